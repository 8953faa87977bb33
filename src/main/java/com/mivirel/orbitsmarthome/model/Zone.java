/*
 * Models one sprinkler zone: its station number, name and image, the optional smart-watering
 * survey answers, catch-cup test results, spray geometry and flow data. A zone is built empty,
 * copied from another zone, or parsed from a JSON object, and getJSON writes the same keys back
 * while leaving out optional fields that are unset. Numeric survey fields use -1 for "unanswered",
 * and string fields use null, or an empty string after JSON parsing; the copy and serialize paths
 * skip such values. The get...String methods turn stored keys into localized text through a
 * Context. The catch-cup methods work on a sorted copy of the volumes to derive an application
 * rate and a distribution-uniformity percentage. getRainFallString and isOverWatering read the
 * active timer from the Model singleton, so their results depend on that shared state.
 */
package com.mivirel.orbitsmarthome.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Base64;

import com.mivirel.orbitsmarthome.OrbitApplication;
import com.mivirel.orbitsmarthome.R;
import com.mivirel.orbitsmarthome.shared.Utilities;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Zone {
    /**
     * Application rates per sprinkler key that setSprinklerType passes to
     * LandscapeDescription.updateValue; only drip, rotor and spray have entries there.
     */
    final private static double APPLICATION_RATE_DRIP = 1;
    final private static double APPLICATION_RATE_ROTOR = 0.75;
    final private static double APPLICATION_RATE_SPRAY = 1.75;
    final private static double APPLICATION_RATE_DEFAULT = 1;

    /**
     * Minimum acceptable distribution uniformity, as a whole percentage, per sprinkler key;
     * hasBadDistributionUniformity compares getCupDistributionUniformity against these, and the
     * default value covers a null or unlisted type.
     */
    final private static int DISTRIBUTION_UNIFORMITY_DRIP = 85;
    final private static int DISTRIBUTION_UNIFORMITY_ROTOR = 75;
    final private static int DISTRIBUTION_UNIFORMITY_SPRAY = 65;
    final private static int DISTRIBUTION_UNIFORMITY_DEFAULT = 65;

    /**
     * Image held in memory; when set, getJSON sends it as base64 image_data instead of image_url.
     */
    private Bitmap mBitmap;
    private int mZoneStation;
    private String mZoneName;
    /**
     * Minutes the catch-cup test ran; getApplicationRate returns 0 while this is 0 or negative.
     */
    private double mCatchCupRunTime;
    private boolean mSmart;
    /**
     * -1 means unanswered; otherwise setSunShade stores 24 for sunny answers and 1 for shady ones,
     * and getSunShade splits the range at 12.
     */
    private int mHoursSun;
    private boolean mEnabled;
    private int mNumSprinklers;
    private String mSprinklerType;
    private int mSlopeGrade;
    private String mLandscapeType;
    private String mSoilType;
    private String mImageUrl;
    /**
     * Raw cup readings in entry order; the statistics methods sort a copy and never this array.
     */
    private int[] mCatchCupVolumes;
    /**
     * Cached percentage that getRainFallString recomputes from the active timer each time it is
     * called; -1 means unknown.
     */
    private int mRainFall;
    private Geometry mGeometry;
    private FlowData mFlowData;

    /**
     * Starts every optional survey field unanswered (-1 or null) and creates empty Geometry and
     * FlowData, so later code can test isTypeSet or isSetUp without a null check on a fresh zone.
     */
    public Zone(int zoneStation, String zoneName) {
        mZoneStation = zoneStation;
        mZoneName = zoneName;

        mHoursSun = -1;
        mRainFall = -1;
        mEnabled = true;
        mSlopeGrade = -1;
        mSoilType = null;
        mNumSprinklers = -1;
        mCatchCupRunTime = 0;
        mSprinklerType = null;
        mLandscapeType = null;
        mCatchCupVolumes = null;
        mGeometry = new Geometry();
        mFlowData = new FlowData();
    }

    /**
     * Runs the basic constructor first so that copy finds all defaults in place, then applies the
     * source's values over them.
     */
    public Zone(Zone zone) {
        this(zone.mZoneStation, zone.mZoneName);
        copy(zone);
    }

    /**
     * Optional fields are overwritten only when the source has them set, so copying onto an
     * existing zone keeps the target's own value. When called from the copy constructor, skipped
     * fields keep the -1 and empty Geometry/FlowData defaults that the other constructors
     * assign.
     */
    public void copy(Zone zone) {
        // These core fields are copied even when the source holds null or zero, unlike the
        // optional fields below.
        mZoneStation = zone.mZoneStation;
        mImageUrl = zone.mImageUrl;
        mZoneName = zone.mZoneName;
        mEnabled = zone.mEnabled;
        mSmart = zone.mSmart;
        mCatchCupRunTime = zone.mCatchCupRunTime;

        // The bitmap is assigned only when the source has a live, non-recycled bitmap; a recycled
        // source bitmap would fail in createScaledBitmap, and in that case the target keeps its
        // current image.
        Bitmap bitmap = zone.getImage();
        if (bitmap != null && !bitmap.isRecycled()) {
            mBitmap = Bitmap.createScaledBitmap(bitmap,
                    bitmap.getWidth(),
                    bitmap.getHeight(),
                    false);
        }

        if (zone.mHoursSun != -1) {
            mHoursSun = zone.mHoursSun;
        }

        if (zone.mSoilType != null) {
            mSoilType = zone.mSoilType;
        }

        if (zone.mSlopeGrade != -1) {
            mSlopeGrade = zone.mSlopeGrade;
        }

        if (zone.mNumSprinklers != -1) {
            mNumSprinklers = zone.mNumSprinklers;
        }

        if (zone.mSprinklerType != null) {
            mSprinklerType = zone.mSprinklerType;
        }

        if (zone.mLandscapeType != null) {
            mLandscapeType = zone.mLandscapeType;
        }

        if (zone.mCatchCupVolumes != null) {
            // Arrays.copyOf gives this zone its own array, so later edits to the source's cups do
            // not show up here.
            mCatchCupVolumes = Arrays.copyOf(zone.mCatchCupVolumes, zone.mCatchCupVolumes.length);
        }

        // Geometry and flow data are taken only when the source actually has them configured, and
        // new instances are built through their copy constructors instead of sharing the source's
        // objects.
        if (zone.mGeometry != null && zone.mGeometry.isTypeSet()) {
            mGeometry = new Geometry(zone.mGeometry);
        }

        if (zone.mFlowData!= null && zone.mFlowData.isSetUp()) {
            mFlowData = new FlowData(zone.mFlowData);
        }
    }

    /**
     * Starts from station 1 with an empty name and all defaults; a null object leaves the zone in
     * exactly that state.
     */
    public Zone(JSONObject jsonObject) {
        this(1, "");

        if (jsonObject == null) {
            return;
        }

        // optString and optInt fall back to "" and 0 when a key is missing, so a JSON object
        // without name or station yields an empty name and station 0, and getName then shows the
        // localized default name.
        mZoneName = jsonObject.optString("name");
        mZoneStation = jsonObject.optInt("station");
        mEnabled = jsonObject.optBoolean("enabled", true);

        mSlopeGrade = jsonObject.optInt("slope_grade", -1);
        // Missing soil and landscape keys become "" rather than null; the get...String methods map
        // "" to "" through the switch default, and getJSON skips empty strings.
        mSoilType = jsonObject.optString("soil_type", "");

        mNumSprinklers = jsonObject.optInt("num_sprinklers", -1);
        mLandscapeType = jsonObject.optString("landscape_type", "");
        mCatchCupRunTime = jsonObject.optDouble("catch_cup_run_time", 0);

        mSmart = jsonObject.optBoolean("smart_watering_enabled", false);
        // The fallback is the current mImageUrl, which is still unset at this point, so a missing
        // key leaves the URL null.
        mImageUrl = jsonObject.optString("image_url", getImageUrl());

        // Maps the sun_shade key to hours of sun; a missing key yields "", which setSunShade turns
        // into -1.
        setSunShade(jsonObject.optString("sun_shade", ""));

        JSONObject geometryJsonObject = jsonObject.optJSONObject("geometry");
        if (geometryJsonObject != null) {
            mGeometry = new Geometry(geometryJsonObject);
        } else {
            mGeometry = new Geometry();
        }

        // Runs after geometry parsing so the sprinkler type decides the geometry shape; for
        // example, "impact" forces ARC even if the parsed geometry said CIRCLE. Unlisted keys such
        // as "drip" or "mixed" keep the parsed type.
        mSprinklerType = jsonObject.optString("sprinkler_type", "");
        if (!mSprinklerType.isEmpty()) {
            switch (mSprinklerType) {
                case "impact":
                    mGeometry.setType(Geometry.GeoType.ARC);
                    break;
                case "rotary":
                case "rotor":
                case "spray":
                    mGeometry.setType(Geometry.GeoType.CIRCLE);
                    break;
                case "oscillator":
                    mGeometry.setType(Geometry.GeoType.RECTANGLE);
                    break;
            }
        }

        JSONObject flowJsonObject = jsonObject.optJSONObject("flow_data");
        // A flow_data object that does not report isSetUp is ignored, and the empty FlowData from
        // the base constructor stays.
        if(flowJsonObject != null) {
            FlowData flowData = new FlowData(flowJsonObject);
            if(flowData.isSetUp())
                mFlowData = flowData;
        }

        JSONArray catchCupVolumesJSONArray = jsonObject.optJSONArray("catch_cup_volumes");
        if (catchCupVolumesJSONArray != null) {
            int[] catchCupVolumes = new int[catchCupVolumesJSONArray.length()];
            for (int i = 0; i < catchCupVolumes.length; i++) {
                // optInt returns 0 for an entry that is missing or not numeric, so bad entries
                // count as empty cups and lower the averages.
                catchCupVolumes[i] = catchCupVolumesJSONArray.optInt(i);
            }
            setCatchCupVolumes(catchCupVolumes);
        }
    }

    @Override
    public String toString() {
        return "Zone{" +
                "mSmart=" + mSmart +
                ", mEnabled=" + mEnabled +
                ", mHoursSun=" + mHoursSun +
                ", mSlopeGrade=" + mSlopeGrade +
                ", mZoneName='" + mZoneName + '\'' +
                ", mZoneStation=" + mZoneStation +
                ", mSoilType='" + mSoilType + '\'' +
                ", mImageUrl='" + mImageUrl + '\'' +
                ", mNumSprinklers=" + mNumSprinklers +
                ", mSprinklerType='" + mSprinklerType + '\'' +
                ", mLandscapeType='" + mLandscapeType + '\'' +
                ", mCatchCupVolumes=" + Arrays.toString(mCatchCupVolumes) +
                ", mGeometry=" + mGeometry +
                ", mFlowData=" + mFlowData +
                '}';
    }

    /**
     * Returns the stored name as is, with "" for null, unlike getName, which substitutes a
     * localized default.
     */
    public String getZonesSetName() {
        if (mZoneName == null)
            return "";
        return mZoneName;
    }

    public void setSmart(boolean smart) {
        mSmart = smart;
    }

    public boolean isSmart() {
        return mSmart;
    }

    public void setImage(Bitmap image) {
        mBitmap = image;
    }

    public Bitmap getImage() {
        return mBitmap;
    }

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    public void setStation(int zoneStation) {
        mZoneStation = zoneStation;
    }

    public int getStation() {
        return mZoneStation;
    }

    public void setName(String name) {
        mZoneName = name;
    }

    /**
     * With no name set, the default string is formatted with the station number, for example "Zone
     * 3"-style text for station 3; this uses the application Context, not a passed-in one.
     */
    public String getName() {
        if (mZoneName == null || mZoneName.length() == 0) {
            Context context = OrbitApplication.getContext();
            return context.getString(R.string.zone_name_default, mZoneStation);
        }

        return mZoneName;
    }

    public void setCatchCupRunTime(double preRun) {
        mCatchCupRunTime = preRun;
    }

    public double getCatchCupRunTime() {
        return mCatchCupRunTime;
    }

    public void setSprinklerCount(int numSprinkler) {
        mNumSprinklers = numSprinkler;
    }

    public int getSprinklerCount() {
        return mNumSprinklers;
    }

    /**
     * Returns "" while the count is unanswered (-1). Otherwise it uses the localized sprinkler
     * type, or the generic sprinkler word when the type is unknown, and picks the singular format
     * only for exactly 1.
     */
    public String getSprinklerCountString(Context context) {
        if (mNumSprinklers == -1) {
            return "";
        }

        String sprinklerString = getSprinklerTypeString(context);
        if (sprinklerString.length() == 0) {
            sprinklerString = context.getString(R.string.zone_sprinkler);
        }

        if (mNumSprinklers == 1) {
            return context.getString(R.string.zone_head_count_single, mNumSprinklers, sprinklerString);
        } else {
            return context.getString(R.string.zone_head_count_multiple, mNumSprinklers, sprinklerString);
        }
    }

    public void setSoilType(String soilType) {
        mSoilType = soilType;
    }

    public String getSoilType() {
        return mSoilType;
    }

    /**
     * Only the six listed soil keys produce text; null, "" and any other key produce "".
     */
    public String getSoilTypeString(Context context) {
        if (mSoilType == null) {
            return "";
        }
        switch (mSoilType) {
            case "sandy":
                return context.getString(R.string.zone_soil_type_sand);
            case "sandy_loam":
                return context.getString(R.string.zone_soil_type_sandy_loam);
            case "loam":
                return context.getString(R.string.zone_soil_type_loam);
            case "clay_loam":
                return context.getString(R.string.zone_soil_type_clay_loam);
            case "clay":
                return context.getString(R.string.zone_soil_type_clay);
            case "other":
                return context.getString(R.string.zone_soil_type_unknown);
        }

        return "";
    }

    public void setLandscapeType(String landscapeType) {
        mLandscapeType = landscapeType;
    }

    public String getLandscapeType() {
        return mLandscapeType;
    }

    /**
     * Only the six listed plant keys produce text; null, "" and unlisted keys produce "".
     */
    public String getLandscapeTypeString(Context context) {
        if (mLandscapeType == null) {
            return "";
        }

        switch (mLandscapeType) {
            case "trees":
                return context.getString(R.string.zone_plant_type_trees);
            case "shrubs_perennials":
                return context.getString(R.string.zone_plant_type_shrubs_perennials);
            case "cool_season_turf":
                return context.getString(R.string.zone_plant_type_cool_season_turf);
            case "warm_season_turf":
                return context.getString(R.string.zone_plant_type_warm_season_turf);
            case "annual_flowers":
                return context.getString(R.string.zone_plant_type_annual_flowers);
            case "desert_plants":
                return context.getString(R.string.zone_plant_type_desert_plants);
        }

        return "";
    }

    public void setSlopeGrade(int slopeGrade) {
        mSlopeGrade = slopeGrade;
    }

    public int getSlopeGrade() {
        return mSlopeGrade;
    }

    /**
     * Only the grades 0, 4, 7 and 13 have labels; -1 (unanswered) and any other value give "".
     */
    public String getSlopeString(Context context) {
        switch (mSlopeGrade) {
            case 0:
                return context.getString(R.string.zone_slope_grade_zero);
            case 4:
                return context.getString(R.string.zone_slope_grade_four);
            case 7:
                return context.getString(R.string.zone_slope_grade_seven);
            case 13:
                return context.getString(R.string.zone_slope_grade_thirteen);
            default:
                return "";
        }
    }

    public void setHoursSun(int hoursSun) {
        mHoursSun = hoursSun;
    }

    public int getHoursSun() {
        return mHoursSun;
    }

    /**
     * The five known keys collapse to two values: sunny keys and unknown keys give 24 hours, shady
     * keys give 1. Reading it back through getSunShade therefore gives only "mostly_sunny" or
     * "mostly_shady", so "full_sun" is written back as "mostly_sunny".
     */
    public void setSunShade(String sunShadeKey) {
        if (sunShadeKey == null || sunShadeKey.isEmpty()) {
            mHoursSun = -1;
            return;
        }

        switch (sunShadeKey) {
            case "full_sun":
                mHoursSun = 24;
                break;
            case "partial_shade":
                mHoursSun = 1;
                break;
            case "mostly_sunny":
                mHoursSun = 24;
                break;
            case "mostly_shady":
                mHoursSun = 1;
                break;
            case "full_shade":
                mHoursSun = 1;
                break;
            default:
                mHoursSun = 24;
                break;
        }
    }

    /**
     * Splits at 12 hours: 12 or less is shady and 13 or more is sunny. It does not check for -1,
     * which would also read as shady, so callers check for -1 first, as getJSON and getSunString
     * do.
     */
    public String getSunShade() {
        String sunShade;
        if (mHoursSun <= 12) {
            sunShade = "mostly_shady";
        } else {
            sunShade = "mostly_sunny";
        }

        return sunShade;
    }

    public String getSunString(Context context) {
        if (mHoursSun ==  -1) {
            return "";
        }

        String sunShade = getSunShade();
        switch (sunShade) {
            case "mostly_shady":
                return context.getString(R.string.zone_mostly_shade);
            case "mostly_sunny":
                return context.getString(R.string.zone_mostly_sun);
        }

        return "";
    }

    public int getRainFall() {
        return mRainFall;
    }

    public void setRainFall(int rainFall) {
        mRainFall = rainFall;
    }

    /**
     * Returns "" when there is no active timer or no landscape description for this station. It
     * also overwrites mRainFall as a side effect, so getRainFall reflects the last call of this
     * method.
     */
    public String getRainFallString(Context context) {
        SprinklerTimer timer = Model.getInstance().getActiveTimer();
        if (timer == null) {
            return "";
        }
        LandscapeDescription landscapeDescription =
                timer.getLandscapeDescription(mZoneStation);
        if (landscapeDescription == null) {
            return "";
        }

        // The efficiency fraction is scaled to a rounded percentage: 0.456 gives 46 and "some
        // rain", 0.8 gives 80 and "mostly rain", and a negative value is stored as -1 and shows
        // nothing.
        mRainFall = (int)Math.round(landscapeDescription.getRainfallEfficiency() * 100.0);
        if (mRainFall < 0) {
            mRainFall = -1;
            return "";
        } else if (mRainFall == 0) {
            return context.getString(R.string.none_rain);
        } else if (0 < mRainFall && mRainFall < 80) {
            return context.getString(R.string.some_rain);
        } else {
            return context.getString(R.string.mostly_rain);
        }
    }

    /**
     * Stores the key, then pushes the matching application rate into the given landscape
     * description and reshapes the geometry to fit the head type.
     */
    public void setSprinklerType(final String sprinklerKey, final LandscapeDescription landscapeDescription) {
        mSprinklerType = sprinklerKey;
        // Returning on null is required because a switch on a null String throws
        // NullPointerException; a null key leaves both the landscape description and the geometry
        // untouched.
        if (mSprinklerType == null) {
            return;
        }

        if(landscapeDescription != null){
            // Only drip, rotor and spray update the description; other keys, such as "impact",
            // leave its values as they were.
            switch (sprinklerKey){
                case "drip":
                    landscapeDescription.updateValue(APPLICATION_RATE_DRIP, 0);
                    break;
                case "rotor":
                    landscapeDescription.updateValue(APPLICATION_RATE_ROTOR, 0);
                    break;
                case "spray":
                    landscapeDescription.updateValue(APPLICATION_RATE_SPRAY, 0);
                    break;
            }
        }

        if (mGeometry == null) {
            return;
        }

        // Drip clears the geometry, and "mixed" and unknown keys fall to the circle default; the
        // shape setters are called with -1 for each dimension.
        switch (mSprinklerType) {
            case "drip":
                mGeometry.clear();
                break;
            case "spray":
            case "rotor":
            case "rotary":
                mGeometry.setTypeCircle(-1);
                break;
            case "impact":
                mGeometry.setTypeArc(-1, -1);
                break;
            case "oscillator":
                mGeometry.setTypeRectangle(-1, -1);
                break;
            default:
                mGeometry.setTypeCircle(-1);
                break;
        }
    }

    public String getSprinklerType() {
        return mSprinklerType;
    }

    public String getSprinklerTypeString(Context context) {
        if (mSprinklerType == null) {
            return "";
        }

        switch (mSprinklerType) {
            case "impact":
                return context.getString(R.string.zone_head_type_impact);
            case "rotary":
                return context.getString(R.string.zone_head_type_rotary);
            case "drip":
                return context.getString(R.string.zone_head_type_drip);
            case "rotor":
                return context.getString(R.string.zone_head_type_rotor);
            case "mixed":
                return context.getString(R.string.zone_head_type_mixed);
            case "spray":
                return context.getString(R.string.zone_head_type_spray);
            case "oscillator":
                return context.getString(R.string.zone_head_type_oscillator);
        }

        return "";
    }

    /**
     * Both this and isGeometryValueSetUp test isValueSet, so a geometry whose type is set but
     * whose dimensions are not counts as not set up.
     */
    public boolean isGeometrySetUp() {
        return mGeometry != null && mGeometry.isValueSet();
    }

    public boolean isGeometryValueSetUp() {
        return mGeometry != null && mGeometry.isValueSet();
    }

    public FlowData getFlowData(){
        return mFlowData;
    }

    public void setFlowData(final FlowData flowData){
        mFlowData = flowData;
    }

    /**
     * Arc radius is truncated by the int cast while rectangle sides are rounded, so 12.7 ft shows
     * as 12 for an arc and 13 for a rectangle side. The arc's angle is truncated the same way.
     */
    public String getSprinklerShapeString(Context context) {
        if (!isGeometryValueSetUp()) {
            return "";
        }

        switch (mGeometry.getType()) {
            case ARC:
                String runStr = Utilities.getFootDistanceWithUnit(context, (int)mGeometry.getRadius());
                int direction = (int)mGeometry.getAngle();
                return context.getString(R.string.zone_head_arc_format, runStr, direction);
            case RECTANGLE:
                int width = (int)Math.round(mGeometry.getWidth());
                String widthStr = Utilities.getFootDistanceWithUnit(context, width);

                int length = (int)Math.round(mGeometry.getLength());
                String lengthStr = Utilities.getFootDistanceWithUnit(context, length);
                return context.getString(R.string.zone_head_rectangle_format, widthStr, lengthStr);
            case CIRCLE:
                String runLength = Utilities.getFootDistanceWithUnit(context, (int)mGeometry.getRadius());
                return context.getString(R.string.zone_head_circle_format, runLength);
        }

        return "";
    }

    /**
     * Stores a private copy so the caller's array can change without affecting the zone; null
     * clears the readings.
     */
    public void setCatchCupVolumes(int[] catchCupVolumes) {
        if (catchCupVolumes == null) {
            mCatchCupVolumes = null;
        } else {
            mCatchCupVolumes = Arrays.copyOf(catchCupVolumes, catchCupVolumes.length);
        }
    }

    /**
     * Returns a copy, so callers cannot reorder or edit the stored readings through the result.
     */
    public int[] getCatchCupVolumes() {
        if (mCatchCupVolumes == null) {
            return null;
        }

        return Arrays.copyOf(mCatchCupVolumes, mCatchCupVolumes.length);
    }

    /**
     * An empty array has length 0 and takes the plural format, so only null returns "".
     */
    public String getCatchCupString(Context context) {
        if (mCatchCupVolumes == null) {
            return "";
        }

        int numCups = mCatchCupVolumes.length;

        if(numCups == 1) {
            return context.getString(R.string.zone_cup_count_single, numCups);
        } else {
            return context.getString(R.string.zone_cup_count_multiple, numCups);
        }
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        mImageUrl = imageUrl;
    }

    /**
     * Without any cup readings this always reports a first-time setup. With readings, it is
     * first-time only while all five survey fields are still at their unset markers; an empty
     * string does not count as unset here.
     */
    public boolean isFirstTimeSmartSetup() {
        if (mCatchCupVolumes != null && mCatchCupVolumes.length != 0) {
            return mHoursSun == -1 &&
                    mSoilType == null &&
                    mNumSprinklers == -1 &&
                    mSprinklerType == null &&
                    mLandscapeType == null;
        }

        return true;
    }

    public boolean isSmartWateringSetup() {
        return mSmart;
    }

    /**
     * True only for a smart zone whose station appears in at least one enabled program of the
     * active timer; with no active timer it returns false.
     */
    public boolean isOverWatering() {
        if (!mSmart) {
            return false;
        }

        Model model = Model.getInstance();
        SprinklerTimer timer = model.getActiveTimer();
        if (timer == null) {
            return false;
        }

        // Checks every program slot of the timer. Any enabled program that contains this station
        // counts.
        for (int i=0; i<timer.getNumberOfAvailableSlots(); i++) {
            Program program = timer.getActiveProgram(i);
            if (program != null && program.isEnabled() && program.containsZone(mZoneStation)) {
                return true;
            }
        }

        return false;
    }

    /**
     * No cup readings give a uniformity of 100 (see getCupDistributionUniformity), so a zone that
     * was never tested is never flagged.
     */
    public boolean hasBadDistributionUniformity() {
        double distributionUniformity = getCupDistributionUniformity();
        if (mSprinklerType == null) {
            return distributionUniformity < DISTRIBUTION_UNIFORMITY_DEFAULT;
        }

        switch (mSprinklerType) {
            case "drip":
                return distributionUniformity < DISTRIBUTION_UNIFORMITY_DRIP;
            case "rotor":
                return distributionUniformity < DISTRIBUTION_UNIFORMITY_ROTOR;
            case "spray":
                return distributionUniformity < DISTRIBUTION_UNIFORMITY_SPRAY;
            default:
                return distributionUniformity < DISTRIBUTION_UNIFORMITY_DEFAULT;
        }
    }

    /**
     * The rate is the mean cup volume times 3.66, divided by run time times 16.25, then passed
     * through the unit conversion helper. For example, cups averaging 25 over 5 minutes give 91.5
     * / 81.25, about 1.13, before conversion.
     */
    public double getApplicationRate() {
        int[] catchCupVolumes = getCatchCupVolumesSorted();
        double runTime = mCatchCupRunTime;
        if (runTime <= 0) {
            return 0;
        }

        double averageCupVolume = getAverageCupVolume(catchCupVolumes);
        return Utilities.convertToMetricIfNecessary((averageCupVolume * 3.66) / (runTime * 16.25));
    }

    /**
     * The result is the lower-quartile mean divided by the overall mean, as a rounded percentage.
     * For example, sorted cups 5, 10, 20, 25, 30, 40, 50, 60 give a lower quartile of (5+10)/2 =
     * 7.5 and a mean of 30, so the result is 25.
     */
    public int getCupDistributionUniformity() {
        int[] catchCupVolumes = getCatchCupVolumesSorted();
        double averageCupVolume = getAverageCupVolume(catchCupVolumes);
        double averageLowerQuartileCupVolume = getAverageLowerQuartileCupVolume(catchCupVolumes);

        // Guards division by zero: with no readings, or all-zero readings, both means are 0 and
        // the result is 100.
        if (averageCupVolume == 0) {
            if (averageLowerQuartileCupVolume == 0) {
                return 100;
            } else {
                return 0;
            }
        }

        return (int)Math.round((averageLowerQuartileCupVolume/averageCupVolume) * 100);
    }

    /**
     * Works on a copy so that sorting never reorders mCatchCupVolumes; null becomes an empty
     * array, so the statistics methods need no null check.
     */
    private int[] getCatchCupVolumesSorted() {
        if (mCatchCupVolumes == null) {
            return new int[0];
        }

        int[] catchCupVolumes = Arrays.copyOf(mCatchCupVolumes, mCatchCupVolumes.length);
        Arrays.sort(catchCupVolumes);

        return catchCupVolumes;
    }

    public double getAverageCupVolume() {
        return getAverageCupVolume(getCatchCupVolumesSorted());
    }

    /**
     * Plain arithmetic mean. An empty array returns 0 instead of dividing by zero.
     */
    private double getAverageCupVolume(int[] catchCupVolumes) {
        double averageValue = 0;

        if (catchCupVolumes != null && catchCupVolumes.length != 0) {
            for (int volume : catchCupVolumes) {
                averageValue += volume;
            }
            averageValue /= catchCupVolumes.length;
        }

        return averageValue;
    }

    public double getAverageLowerQuartileCupVolume() {
        return getAverageLowerQuartileCupVolume(getCatchCupVolumesSorted());
    }

    /**
     * Expects ascending input. It averages the first ceil(n/4) values, so at least one cup is
     * always used: 1 cup uses 1, 5 cups use 2 and 8 cups use 2.
     */
    private double getAverageLowerQuartileCupVolume(int[] catchCupVolumes) {
        double averageLowerQuartileValue = 0;

        if (catchCupVolumes != null && catchCupVolumes.length != 0) {
            int endIndex = (int) Math.ceil(catchCupVolumes.length / 4.0);
            for (int index = 0; index < endIndex; index++) {
                averageLowerQuartileValue += catchCupVolumes[index];
            }
            averageLowerQuartileValue /= endIndex;
        }

        return averageLowerQuartileValue;
    }

    /**
     * Zones are equal when they have the same station and the same name, with two null names
     * counting as equal; the survey data, images and geometry are ignored.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Zone)) {
            return false;
        }

        Zone zone = (Zone)obj;
        return mZoneStation == zone.mZoneStation &&
               (mZoneName == null && zone.mZoneName == null || mZoneName != null && mZoneName.equals(zone.mZoneName));
    }

    /**
     * Each put has its own try block, so one failing key does not keep later keys out of the
     * object. Optional values are written only when answered, that is non-negative or non-empty.
     */
    public JSONObject getJSON() {
        JSONObject object = new JSONObject();

        try {
            object.put("name", mZoneName);
        } catch (JSONException jse) {
            jse.printStackTrace();
        }

        try {
            object.put("station", mZoneStation);
        } catch (JSONException jse)  {
            jse.printStackTrace();
        }

        try {
            object.put("smart_watering_enabled", mSmart);
        } catch (JSONException jse)  {
            jse.printStackTrace();
        }

        try {
            object.put("catch_cup_run_time", mCatchCupRunTime);
        } catch (JSONException jse)  {
            jse.printStackTrace();
        }

        // Hours are written back as one of two sun_shade keys, not as a number; see getSunShade.
        if (mHoursSun >= 0) {
            try {
                object.put("sun_shade", getSunShade());
            } catch (JSONException jse) {
                jse.printStackTrace();
            }
        }

        if (mNumSprinklers >= 0) {
            try {
                object.put("num_sprinklers", mNumSprinklers);
            } catch (JSONException jse) {
                jse.printStackTrace();
            }
        }

        if (mSoilType != null && mSoilType.length() > 0) {
            try {
                object.put("soil_type", mSoilType);
            } catch (JSONException jse)  {
                jse.printStackTrace();
            }
        }

        // A slope grade of 0 is a real answer and is written; only -1 is skipped.
        if (mSlopeGrade >= 0) {
            try {
                object.put("slope_grade", mSlopeGrade);
            } catch (JSONException jse)  {
                jse.printStackTrace();
            }
        }

        if (mSprinklerType != null && mSprinklerType.length() > 0) {
            try {
                object.put("sprinkler_type", mSprinklerType);
            } catch (JSONException jse)  {
                jse.printStackTrace();
            }
        }

        if (mLandscapeType != null && mLandscapeType.length() > 0) {
            try {
                object.put("landscape_type", mLandscapeType);
            } catch (JSONException jse)  {
                jse.printStackTrace();
            }
        }

        // An in-memory bitmap takes priority: when one is present the URL is not sent, even if it
        // is set.
        try {
            if (mBitmap != null) {
                object.put("image_data", getEncodedImage());
            } else if (mImageUrl != null && mImageUrl.length() > 0) {
                object.put("image_url", mImageUrl);
            }
        } catch (JSONException jse) {
            jse.printStackTrace();
        }

        try {
            // Uses isValueSet, so a geometry that has only a type and no dimensions is left out.
            if (mGeometry != null && mGeometry.isValueSet()) {
                object.put("geometry", mGeometry.getJSON());
            }
        } catch (JSONException jse)  {
            jse.printStackTrace();
        }

        try {
            if (mFlowData != null && mFlowData.isSetUp())
                object.put("flow_data", mFlowData.toJson());
        } catch (JSONException jse){

        }

        // An empty array is still written, as an empty catch_cup_volumes list; only null is
        // skipped.
        if (mCatchCupVolumes != null) {
            JSONArray catchCupVolumes = new JSONArray();
            for (int volume : mCatchCupVolumes) {
                catchCupVolumes.put(volume);
            }

            try {
                object.put("catch_cup_volumes", catchCupVolumes);
            } catch (JSONException jse) {
                jse.printStackTrace();
            }
        }

        return object;
    }

    /**
     * Compresses mBitmap to JPEG at quality 90 and encodes it as base64 on one line, since NO_WRAP
     * adds no line breaks. It requires mBitmap to be non-null, which getJSON checks before
     * calling.
     */
    private String getEncodedImage() {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        Bitmap icon = mBitmap;
        icon.compress(Bitmap.CompressFormat.JPEG, 90, byteArrayOutputStream);

        byte[] byteArray = byteArrayOutputStream.toByteArray();
        String encoded = Base64.encodeToString(byteArray, Base64.NO_WRAP);

        return encoded;
    }

    public Geometry getGeometry() {
        return mGeometry;
    }

    /**
     * Accepts null; the other geometry methods in this class check for null before using it.
     */
    public void setGeometry(Geometry geometry) {
        mGeometry = geometry;
    }
}
