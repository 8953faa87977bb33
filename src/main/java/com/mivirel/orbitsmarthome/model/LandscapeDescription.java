/*
 * Holds one station's soil, plant and irrigation parameters, loads them from a server JSON object
 * or from another instance, and writes them back out with getJSON. The UI reads values by index
 * through getAttribute, which converts units, turns stored fractions into percents and fills in
 * derived numbers such as runtime, cycle count, ETo and ETc. It writes them back through
 * updateValue, which reverses those conversions. Some local edits stamp mCacheTimeStamp, and
 * getAttribute compares that stamp with the day's zone report to decide whether the report or the
 * local value wins. Efficiency and coefficient helpers rescale values from runtime or percentage
 * offsets, bounded by the active timer's maximum runtime.
 */
package com.mivirel.orbitsmarthome.model;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;

import com.mivirel.orbitsmarthome.R;
import com.mivirel.orbitsmarthome.shared.OrbitTime;
import com.mivirel.orbitsmarthome.shared.Utilities;

import java.util.Arrays;

import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Defines a LandscapeDescription. Uses helper functions to make things look pretty/nice on the ui side.
 */
public class LandscapeDescription {

    /*
     * Indices of the landscape description attributes, as used by getAttribute and updateValue.
     */
    public static final int APPLICATION_RATE = 0;
    /**
     * Each index selects one case in getAttribute and, for indices 0 to 11, one in updateValue, so
     * renumbering changes which field a UI row reads and writes.
     */
    public static final int IRRIGATION_EFFICIENCY = 1;
    public static final int PLANT_FACTOR = 2;
    public static final int MICRO_CLIMATE_FACTOR = 3;
    public static final int MAX_ALLOWABLE_DEPLETION = 4;
    public static final int FIELD_CAPACITY = 5;
    public static final int PERMANENT_WILTING_POINT = 6;
    public static final int ROOT_DEPTH = 7;
    /**
     * Private although it lies in the editable range, so only this class can name it; because its
     * value is below 11, getAttribute still flags it as editable.
     */
    private static final int ALLOWABLE_SOIL_ACCUMULATION = 8;
    public static final int INFILTRATION_RATE = 9;
    public static final int RAINFALL_EFFICIENCY = 10;
    public static final int NUMBER_CYCLES = 11;
    //Calculated values
    private static final int AVAILABLE_WATER = 12;
    /**
     * Indices 12 to 23 have getAttribute cases only; updateValue has no case for them, so these
     * rows only display derived or reported values.
     */
    private static final int FIELD_CAPACITY_DEPTH = 13;
    private static final int PERMANENT_WILTING_POINT_DEPTH = 14;
    private static final int PLANT_AVAILABLE_WATER = 15;
    private static final int READILY_AVAILABLE_WATER = 16;
    private static final int REPLENISHMENT_POINT = 17;
    private static final int STANDARD_RUNTIME = 18;
    private static final int MAX_RUNTIME_BEFORE_RUNOFF = 19;
    private static final int ET_O = 20;
    private static final int LANDSCAPE_COEFFICIENT = 21;
    private static final int ET_C = 22;
    private static final int CURRENT_WATER_LEVEL = 23;

    /**
     * The values the user is allowed to edit are the ones before {@link #NUMBER_CYCLES}, which is
     * worked out from the runtime, and the calculated values
     * (such as {@link #AVAILABLE_WATER}, {@link #READILY_AVAILABLE_WATER} etc...)
     */
    private static final int EDITABLE_VALUE_COUNT = NUMBER_CYCLES;

    /**
     * Identity fields; updateLandscapeDescription(JSONObject) keeps the old value of any of these
     * whose key is missing from the object.
     */
    private String mId = null;
    private int mStation = 0;
    /**
     * Holds the last JSON object loaded, which is the baseline read by hasAnyValueChanged and
     * getMonthlyETOFromJSON; the copy path shares this reference rather than building a new
     * object.
     */
    private JSONObject mJSON = null;
    private String mDeviceId = null;

    /**
     * Stored as a fraction; getAttribute shows it times 100, and updateValue divides the entered
     * percent by 100.
     */
    private double mMaxAllowableDepletion;
    private double mFieldCapacity;
    private double mPermanentWiltingPoint;
    /**
     * Root depth, allowable soil accumulation, application rate and infiltration rate are kept in
     * the units the server sent; getAttribute passes them through
     * Utilities.convertToMetricIfNecessary, and updateValue passes entries through
     * Utilities.convertCMtoInchesIfNecessary.
     */
    private double mRootDepth;
    private double mIrrigationEfficiency;
    private double mApplicationRate;
    private double mAllowableSoilAccumulation;
    private double mInfiltrationRate;
    private double mPlantFactor;
    private double mMicroClimateFactor;
    /**
     * Field capacity depth and the replenishment point bound the water level scale used by
     * setMoisturePercent and the CURRENT_WATER_LEVEL attribute: the replenishment point maps to 0
     * percent and field capacity depth to 100 percent.
     */
    private double mFieldCapacityDepth = 0;
    private double mPermanentWiltingPointDepth;
    private double mAvailableWater;
    private double mPlantAvailableWater;
    private double mReadilyAvailableWater;
    private double mReplenishmentPoint;
    /**
     * Never read from JSON on load; it is set by setMoisturePercent or from a zone report inside
     * getAttribute, and getJSON writes it out.
     */
    private double mCurrentWaterLevel = 0;
    /**
     * -1 marks the coefficient as unset; getJSON omits it, and hasAnyValueChanged uses -1 as the
     * default for a missing key, so an unset value compares equal.
     */
    private double mLandscapeCoefficient = -1;
    /**
     * -1 marks ETc as not given; getAttribute then derives ETc from the monthly ETo and the
     * landscape coefficient, and getJSON leaves the key out.
     */
    private double mETC = -1;
    private double mETO;
    /**
     * Twelve monthly ETo totals indexed by month minus one, or null when no valid monthly array
     * was loaded; wherever it is non-null it is read instead of mETO.
     */
    private double[] mMonthlyETO = null;
    /**
     * Minutes; used as the divisor when the cycle count is computed.
     */
    private int mMaxRuntimeBeforeRunoff;
    private double mSchedulingMultiplier;
    /**
     * -1 means unset; getJSON writes this value, and getAttribute shows it as a percent, only when
     * it lies from 0 to 1.
     */
    private double mRainfallEfficiency = -1;

    /**
     * This timestamp is for caching values such as current_water_level or etc and keeping the local
     * values when the cache is newer than the zone report.
     *
     * Note that it is null by default, and is set when values are edited locally.
     */
    private DateTime mCacheTimeStamp;

    /**
     * Written by updateValue for NUMBER_CYCLES; the cycle count that getAttribute shows is
     * computed from runtimes, not read from here.
     */
    private int mNumberOfCycles = 4;

    /**
     * Construction goes through the JSON or copy update methods, so any field they do not supply
     * keeps the default declared above.
     */
    private LandscapeDescription() {}

    /**
     * Package-private; a null object leaves every field at its default.
     */
    LandscapeDescription(JSONObject json) {
        this();
        updateLandscapeDescription(json);
    }

    /**
     * Copy constructor; the monthly ETo array is duplicated, but the stored JSON baseline is
     * shared.
     */
    public LandscapeDescription(LandscapeDescription description) {
        this();
        updateLandscapeDescription(description);
    }

    @Override
    public boolean equals(Object obj) {
        // Compares identity, every input and derived value, and the monthly array by content;
        // mCurrentWaterLevel, mNumberOfCycles, the cache timestamp and the stored JSON are not
        // compared, so descriptions that differ only in those are equal.
        if (!(obj instanceof LandscapeDescription)) {
            return false;
        }
        LandscapeDescription ld = (LandscapeDescription) obj;
        // Null-safe id test: two nulls match, while one null or two different strings fail; for
        // example, null against "a" reaches the second clause and returns false.
        if ((mId != null || ld.mId != null) && (mId == null || ld.mId == null || !mId.equals(ld.mId))) return false;
        if ((mDeviceId != null || ld.mDeviceId != null) && (mDeviceId == null || ld.mDeviceId == null || !mDeviceId.equals(ld.mDeviceId))) return false;
        return mStation == ld.mStation &&
                mMaxAllowableDepletion == ld.mMaxAllowableDepletion &&
                mFieldCapacity == ld.mFieldCapacity &&
                mPermanentWiltingPoint == ld.mPermanentWiltingPoint &&
                mRootDepth == ld.mRootDepth &&
                mIrrigationEfficiency == ld.mIrrigationEfficiency &&
                mApplicationRate == ld.mApplicationRate &&
                mAllowableSoilAccumulation == ld.mAllowableSoilAccumulation &&
                mInfiltrationRate == ld.mInfiltrationRate &&
                mPlantFactor == ld.mPlantFactor &&
                mMicroClimateFactor == ld.mMicroClimateFactor &&
                mFieldCapacityDepth == ld.mFieldCapacityDepth &&
                mPermanentWiltingPointDepth == ld.mPermanentWiltingPointDepth &&
                mAvailableWater == ld.mAvailableWater &&
                mPlantAvailableWater == ld.mPlantAvailableWater &&
                mReadilyAvailableWater == ld.mReadilyAvailableWater &&
                mReplenishmentPoint == ld.mReplenishmentPoint &&
                mLandscapeCoefficient == ld.mLandscapeCoefficient &&
                mETO == ld.mETO &&
                mETC == ld.mETC &&
                Arrays.equals(mMonthlyETO, ld.mMonthlyETO) &&
                mMaxRuntimeBeforeRunoff == ld.mMaxRuntimeBeforeRunoff &&
                mSchedulingMultiplier == ld.mSchedulingMultiplier &&
                mRainfallEfficiency == ld.mRainfallEfficiency;

    }

    /**
     * Merges a server object into this instance; each opt call passes the current field as its
     * fallback, so absent keys leave earlier values untouched, and a partial object updates only
     * the keys it carries.
     */
    private void updateLandscapeDescription(JSONObject json) {
        if (json == null) return;
        // Assigned first because getMonthlyETOFromJSON below reads mJSON, not the parameter.
        mJSON = json;
        mId = json.optString("id", mId);
        mDeviceId = json.optString("device_id", mDeviceId);
        mStation = json.optInt("station", mStation);

        mMaxAllowableDepletion = json.optDouble("max_allowable_depletion", mMaxAllowableDepletion);
        mFieldCapacity = json.optDouble("field_capacity", mFieldCapacity);
        mPermanentWiltingPoint = json.optDouble("permanent_wilting_point", mPermanentWiltingPoint);
        mRootDepth = json.optDouble("root_depth", mRootDepth);
        mIrrigationEfficiency = json.optDouble("efficiency", mIrrigationEfficiency);
        mApplicationRate = json.optDouble("application_rate", mApplicationRate);
        mAllowableSoilAccumulation = json.optDouble("allowable_soil_acc", mAllowableSoilAccumulation);
        mInfiltrationRate = json.optDouble("infiltration_rate", mInfiltrationRate);
        mPlantFactor = json.optDouble("plant_factor", mPlantFactor);
        mMicroClimateFactor = json.optDouble("micro_climate", mMicroClimateFactor);
        mFieldCapacityDepth = json.optDouble("field_capacity_depth", mFieldCapacityDepth);
        mPermanentWiltingPointDepth = json.optDouble("pwp_depth", mPermanentWiltingPointDepth);
        mAvailableWater = json.optDouble("available_water", mAvailableWater);
        mPlantAvailableWater = json.optDouble("plant_available_water", mPlantAvailableWater);
        mReadilyAvailableWater = json.optDouble("readily_available_water", mReadilyAvailableWater);
        mReplenishmentPoint = json.optDouble("replenishment_point", mReplenishmentPoint);
        mMaxRuntimeBeforeRunoff = json.optInt("max_runtime", mMaxRuntimeBeforeRunoff);
        mSchedulingMultiplier = json.optDouble("scheduling_multiplier", mSchedulingMultiplier);
        mRainfallEfficiency = json.optDouble("rainfall_efficiency", mRainfallEfficiency);

        // A monthly_eto key wins over eto, and mETO then keeps its old value; if the array does
        // not hold exactly 12 entries, mMonthlyETO becomes null.
        if (json.has("monthly_eto")) {
            mMonthlyETO = getMonthlyETOFromJSON();
        } else {
            mETO = json.optDouble("eto", mETO);
        }
        // Likewise landscape_coefficient wins over etc, so an object carrying both leaves mETC
        // unchanged.
        if (json.has("landscape_coefficient")) {
            mLandscapeCoefficient = json.optDouble("landscape_coefficient", mLandscapeCoefficient);
        } else {
            mETC = json.optDouble("etc", mETC);
        }
    }

    /**
     * Overwrites every stored field from another description, including id and station, and shares
     * its JSON baseline; mCurrentWaterLevel and mNumberOfCycles are not copied, and a null source
     * changes nothing.
     */
    void updateLandscapeDescription(LandscapeDescription description) {
        if (description == null) return;
        mId = description.mId;
        mDeviceId = description.mDeviceId;
        mStation = description.mStation;

        mMaxAllowableDepletion = description.mMaxAllowableDepletion;
        mFieldCapacity = description.mFieldCapacity;
        mPermanentWiltingPoint = description.mPermanentWiltingPoint;
        mRootDepth = description.mRootDepth;
        mIrrigationEfficiency = description.mIrrigationEfficiency;
        mApplicationRate = description.mApplicationRate;
        mAllowableSoilAccumulation = description.mAllowableSoilAccumulation;
        mInfiltrationRate = description.mInfiltrationRate;
        mPlantFactor = description.mPlantFactor;
        mMicroClimateFactor = description.mMicroClimateFactor;
        mFieldCapacityDepth = description.mFieldCapacityDepth;
        mPermanentWiltingPointDepth = description.mPermanentWiltingPointDepth;
        mAvailableWater = description.mAvailableWater;
        mPlantAvailableWater = description.mPlantAvailableWater;
        mReadilyAvailableWater = description.mReadilyAvailableWater;
        mReplenishmentPoint = description.mReplenishmentPoint;
        mETO = description.mETO;
        mETC = description.mETC;
        mLandscapeCoefficient = description.mLandscapeCoefficient;
        // Copied so that later changes to one instance's months do not show up in the other.
        mMonthlyETO = description.mMonthlyETO != null ? Arrays.copyOf(description.mMonthlyETO, description.mMonthlyETO.length) : null;
        mMaxRuntimeBeforeRunoff = description.mMaxRuntimeBeforeRunoff;
        mSchedulingMultiplier = description.mSchedulingMultiplier;
        mRainfallEfficiency = description.mRainfallEfficiency;

        // A source with no local edits does not clear this instance's timestamp, so its local
        // edits stay ahead of older zone reports.
        if (description.mCacheTimeStamp != null) {
            mCacheTimeStamp = description.mCacheTimeStamp;
        }
        mJSON = description.mJSON;
    }

    /**
     * Builds a fresh object on each call and leaves mJSON alone, so hasAnyValueChanged still
     * compares against the last loaded server data.
     */
    public JSONObject getJSON() {
        JSONObject json = new JSONObject();
        try {
            json.put("id", mId);
            json.put("device_id", mDeviceId);
            json.put("station", mStation);

            json.put("max_allowable_depletion", mMaxAllowableDepletion);
            json.put("field_capacity", mFieldCapacity);
            json.put("permanent_wilting_point", mPermanentWiltingPoint);
            json.put("root_depth", mRootDepth);
            json.put("efficiency", mIrrigationEfficiency);
            json.put("application_rate", mApplicationRate);
            json.put("allowable_soil_acc", mAllowableSoilAccumulation);
            json.put("infiltration_rate", mInfiltrationRate);
            json.put("plant_factor", mPlantFactor);
            json.put("micro_climate", mMicroClimateFactor);
            json.put("field_capacity_depth", mFieldCapacityDepth);
            json.put("pwp_depth", mPermanentWiltingPointDepth);
            json.put("available_water", mAvailableWater);
            json.put("plant_available_water", mPlantAvailableWater);
            json.put("readily_available_water", mReadilyAvailableWater);
            json.put("replenishment_point", mReplenishmentPoint);
            json.put("current_water_level", mCurrentWaterLevel);
            json.put("max_runtime", mMaxRuntimeBeforeRunoff);
            json.put("scheduling_multiplier", mSchedulingMultiplier);
            // Skips the -1 unset marker and anything outside 0 to 1; for example, 0.85 is written
            // and -1 is omitted.
            if (mRainfallEfficiency >= 0 && mRainfallEfficiency <= 1) {
                json.put("rainfall_efficiency", mRainfallEfficiency);
            }
            if (mMonthlyETO != null) {
                JSONArray array = new JSONArray();
                // NaN entries, which getMonthlyETOFromJSON gives for null or non-numeric months,
                // go out as JSON null, so the array keeps 12 slots.
                for (double eto : mMonthlyETO) {
                    array.put(Double.isNaN(eto) ? JSONObject.NULL : eto);
                }
                json.put("monthly_eto", array);
            } else {
                json.put("eto", mETO);
            }
            // The -1 markers are left out rather than sent.
            if (mETC != -1) {
                json.put("etc", mETC);
            }
            if (mLandscapeCoefficient != -1) {
                json.put("landscape_coefficient", mLandscapeCoefficient);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Whether or not the user changed any values after the fact.
     * @return true if there are any changed values; false otherwise.
     */
    public boolean hasAnyValueChanged() {
        // Compares each field with the value in the baseline JSON and returns false when nothing
        // has been loaded; the comparison is exact, so a value that differs from the baseline by
        // any amount counts as changed.
        return mJSON != null &&
                (mMaxAllowableDepletion != mJSON.optDouble("max_allowable_depletion") ||
                mFieldCapacity != mJSON.optDouble("field_capacity") ||
                mPermanentWiltingPoint != mJSON.optDouble("permanent_wilting_point") ||
                mRootDepth != mJSON.optDouble("root_depth") ||
                mIrrigationEfficiency != mJSON.optDouble("efficiency") ||
                mApplicationRate != mJSON.optDouble("application_rate") ||
                mAllowableSoilAccumulation != mJSON.optDouble("allowable_soil_acc") ||
                mInfiltrationRate != mJSON.optDouble("infiltration_rate") ||
                mPlantFactor != mJSON.optDouble("plant_factor") ||
                mMicroClimateFactor != mJSON.optDouble("micro_climate") ||
                mFieldCapacityDepth != mJSON.optDouble("field_capacity_depth") ||
                mPermanentWiltingPointDepth != mJSON.optDouble("pwp_depth") ||
                mAvailableWater != mJSON.optDouble("available_water") ||
                mPlantAvailableWater != mJSON.optDouble("plant_available_water") ||
                mReadilyAvailableWater != mJSON.optDouble("readily_available_water") ||
                mReplenishmentPoint != mJSON.optDouble("replenishment_point") ||
                mETO != mJSON.optDouble("eto") ||
                mETC != mJSON.optDouble("etc") ||
                mLandscapeCoefficient != mJSON.optDouble("landscape_coefficient", -1) ||
                !Arrays.equals(mMonthlyETO, getMonthlyETOFromJSON()) ||
                mCurrentWaterLevel != mJSON.optDouble("current_water_level") ||
                mMaxRuntimeBeforeRunoff != mJSON.optDouble("max_runtime") ||
                mSchedulingMultiplier != mJSON.optDouble("scheduling_multiplier") ||
                mRainfallEfficiency != mJSON.optDouble("rainfall_efficiency"));
    }

    /**
     * Reads the array from the stored JSON rather than from a parameter, so mJSON must be
     * non-null; an array of any length other than 12 gives null, and each non-numeric entry
     * becomes NaN.
     */
    private double[] getMonthlyETOFromJSON() {
        final JSONArray array = mJSON.optJSONArray("monthly_eto");
        double[] monthlyETO = null;
        if (array != null && array.length() == 12) {
            monthlyETO = new double[12];
            for (int i = 0; i < array.length(); i++) {
                monthlyETO[i] = array.optDouble(i);
            }
        }
        return monthlyETO;
    }

    public String getId() {
        return mId;
    }

    public String getDeviceId() { return mDeviceId; }

    public int getStation() { return mStation; }

    public double getReadilyAvailableWater() { return mReadilyAvailableWater; }

    /**
     * Maps the water level onto the band from the replenishment point up by readily available
     * water. Example: level 1.5, replenishment 1.0 and RAW 0.8 give 0.5 / 0.8 * 100 = 62.5,
     * rounded to 63. Levels below the band clamp to 0 and levels above it to 100.
     */
    public int getMoisturePercent() {
        return Utilities.clamp((int)Math.round((mCurrentWaterLevel - mReplenishmentPoint) / mReadilyAvailableWater * 100.0), 0, 100);
    }

    public DateTime getCacheTimeStamp() {
        return mCacheTimeStamp;
    }

    /**
     * Scales across field capacity depth rather than RAW: with replenishment 1.0, field capacity
     * depth 1.8 and 50 percent, the level becomes 1.4. The round trip through getMoisturePercent
     * returns the same percent only when that span equals RAW. The timestamp marks a local edit,
     * so getAttribute keeps this level over older reports.
     */
    public void setMoisturePercent(int moisturePercent) {
        moisturePercent = Utilities.clamp(moisturePercent, 0, 100);
        mCurrentWaterLevel = mReplenishmentPoint + (mFieldCapacityDepth - mReplenishmentPoint) * (moisturePercent / 100.0);
        mCacheTimeStamp = DateTime.now();
    }

    public double getSchedulingMultiplier() {
        return mSchedulingMultiplier;
    }

    public double getRainfallEfficiency() {
        return mRainfallEfficiency;
    }

    /**
     * A helper object that contains all of the data you will need to display on the new improved Landscape Description Editor.
     */
    public static class LandscapeAttribute {
        /**
         * The title is parsed as HTML by getTitle, the value is already in display form, and the
         * unit is empty for dimensionless rows.
         */
        public final Spanned attributeTitle;
        public double attributeValue;
        public final String attributeUnit;
        /**
         * Mutable, so a caller can change the value or the editable flag after getAttribute has
         * built the row.
         */
        public boolean editable;

        LandscapeAttribute(Spanned attributeTitle, double attributeValue, String attributeUnit, boolean editable) {
            this.attributeTitle = attributeTitle;
            this.attributeValue = attributeValue;
            this.attributeUnit = attributeUnit;
            this.editable = editable;
        }
    }

    /**
     * Builds one display row by picking the title, unit and converted value for the index. Values
     * come out in display form (fractions times 100, lengths through the metric helper), and
     * updateValue expects the same form back.
     */
    public LandscapeAttribute getAttribute(final int index, final Context context) {
        double attributeValue = 0;
        String attributeUnit = "";
        // Default title for indices that match no case.
        Spanned attributeTitle = getTitle("");
        switch (index) {
            case APPLICATION_RATE: {
                attributeTitle = getTitle(context.getString(R.string.zone_advanced_application_rate));
                attributeUnit = context.getString(Utilities.getUnitPerHourRes());
                attributeValue = Utilities.convertToMetricIfNecessary(mApplicationRate);
                break;
            }
            case IRRIGATION_EFFICIENCY: {
                attributeTitle = getTitle(context.getString(R.string.zone_advanced_irrigation_efficiency));
                attributeUnit = context.getString(R.string.zone_advanced_unit_percent);
                attributeValue = mIrrigationEfficiency * 100;
                break;
            }
            case PLANT_FACTOR: {
                attributeTitle = getTitle(context.getString(R.string.zone_advanced_plant_et));
                attributeValue = mPlantFactor;
                break;
            }
            case MICRO_CLIMATE_FACTOR: {
                attributeTitle = getTitle(context.getString(R.string.zone_advanced_climate_et));
                attributeValue = mMicroClimateFactor;
                break;
            }
            case MAX_ALLOWABLE_DEPLETION: {
                attributeTitle = getTitle(context.getString(R.string.zone_advanced_max_allowable_depletion));
                attributeUnit = context.getString(R.string.zone_advanced_unit_percent);
                attributeValue = mMaxAllowableDepletion * 100;
                break;
            }
            case FIELD_CAPACITY: {
                attributeTitle = getTitle(context.getString(R.string.zone_advanced_field_capacity));
                attributeValue = mFieldCapacity;
                break;
            }
            case PERMANENT_WILTING_POINT: {
                attributeTitle = getTitle(context.getString(R.string.zone_advanced_permanent_wilting_point));
                attributeValue = mPermanentWiltingPoint;
                break;
            }
            case ROOT_DEPTH: {
                attributeTitle = getTitle(context.getString(R.string.zone_advanced_root_zone_depth));
                attributeUnit = context.getString(Utilities.getAdvancedInchUnit());
                attributeValue = Utilities.convertToMetricIfNecessary(mRootDepth);
                break;
            }
            case ALLOWABLE_SOIL_ACCUMULATION: {
                attributeTitle = getTitle(context.getString(R.string.zone_advanced_allowable_soil_accumulation));
                attributeUnit = context.getString(Utilities.getAdvancedInchUnit());
                attributeValue = Utilities.convertToMetricIfNecessary(mAllowableSoilAccumulation);
                break;
            }
            case INFILTRATION_RATE: {
                attributeTitle = getTitle(context.getString(R.string.zone_advanced_infiltration_rate));
                attributeUnit = context.getString(Utilities.getUnitPerHourRes());
                attributeValue = Utilities.convertToMetricIfNecessary(mInfiltrationRate);
                break;
            }
            case RAINFALL_EFFICIENCY: {
                attributeTitle = getTitle(context.getString(R.string.zone_advanced_rainfall_efficiency));
                attributeUnit = context.getString(R.string.zone_advanced_unit_percent);
                // An unset (-1) or out-of-range efficiency leaves the displayed value at 0.
                if (mRainfallEfficiency >= 0 && mRainfallEfficiency <= 1) {
                    attributeValue = mRainfallEfficiency * 100;
                }
                break;
            }
            case NUMBER_CYCLES: {
                attributeTitle = getTitle(context.getString(R.string.zone_advanced_number_cycles));
                // Cycles are the standard runtime divided by the runoff limit, rounded up and
                // capped at 4. Example: 25 minutes with a 10 minute limit gives ceil(2.5) = 3; a
                // limit of 0 divides to infinity and yields 4.
                attributeValue = Math.min(4.0, Math.ceil(calculateAdjustedStandardRunTime() / mMaxRuntimeBeforeRunoff));
                break;
            }
            case AVAILABLE_WATER: {
                attributeTitle = getTitle(context.getString(R.string.zone_advanced_available_water));
                attributeValue = mAvailableWater;
                break;
            }
            case FIELD_CAPACITY_DEPTH: {
                attributeTitle = getTitle(context.getString(R.string.zone_advanced_field_capacity_depth));
                attributeUnit = context.getString(Utilities.getAdvancedInchUnit());
                attributeValue = Utilities.convertToMetricIfNecessary(mFieldCapacityDepth);
                break;
            }
            case PERMANENT_WILTING_POINT_DEPTH: {
                attributeTitle = getTitle(context.getString(R.string.zone_advanced_permanent_wilting_point_depth));
                attributeUnit = context.getString(Utilities.getAdvancedInchUnit());
                attributeValue = Utilities.convertToMetricIfNecessary(mPermanentWiltingPointDepth);
                break;
            }
            case PLANT_AVAILABLE_WATER: {
                attributeTitle = getTitle(context.getString(R.string.zone_advanced_plant_available_water));
                attributeUnit = context.getString(Utilities.getAdvancedInchUnit());
                attributeValue = Utilities.convertToMetricIfNecessary(mPlantAvailableWater);
                break;
            }
            case READILY_AVAILABLE_WATER: {
                attributeTitle = getTitle(context.getString(R.string.zone_advanced_readily_available_water));
                attributeUnit = context.getString(Utilities.getAdvancedInchUnit());
                attributeValue = Utilities.convertToMetricIfNecessary(mReadilyAvailableWater);
                break;
            }
            case REPLENISHMENT_POINT: {
                attributeTitle = getTitle(context.getString(R.string.zone_advanced_replenishment_point));
                attributeUnit = context.getString(Utilities.getAdvancedInchUnit());
                attributeValue = Utilities.convertToMetricIfNecessary(mReplenishmentPoint);
                break;
            }
            case STANDARD_RUNTIME: {
                attributeTitle = getTitle(context.getString(R.string.zone_advanced_standard_runtime));
                attributeUnit = context.getString(R.string.zone_advanced_unit_minute);
                // Truncated to whole minutes, so 25.9 shows as 25.
                attributeValue = (int)calculateAdjustedStandardRunTime();
                break;
            }
            case MAX_RUNTIME_BEFORE_RUNOFF: {
                attributeTitle = getTitle(context.getString(R.string.zone_advanced_max_runtime_before_runoff));
                attributeUnit = context.getString(R.string.zone_advanced_unit_minute);
                attributeValue = mMaxRuntimeBeforeRunoff;
                break;
            }
            case ET_O: {
                attributeTitle = getTitle(context.getString(R.string.zone_advanced_et_o));
                attributeUnit = context.getString(Utilities.getUnitPerDayRes());
                // Today comes from OrbitTime.timerNow for this description's device, and it picks
                // both the history day and the month index.
                DateTime today = OrbitTime.timerNow(Model.getInstance().getDeviceById(getDeviceId()));
                DeviceWateringHistory dwh = DeviceWateringHistoryManager.getManager(getDeviceId()).getForDate(today);
                ZoneReport zr = dwh != null ? dwh.getZoneReport(mStation) : null;
                // A report for this station in today's history supplies ETo directly; otherwise
                // the monthly total or mETO is spread evenly over the month, so 6.2 in a 31-day
                // month shows 0.2 per day.
                if (zr != null) {
                    attributeValue = zr.getConvertedETO();
                } else {
                    double eto = mMonthlyETO == null ? mETO : mMonthlyETO[today.getMonthOfYear() - 1];
                    int daysInMonth = extractDaysInMonth(today);
                    attributeValue = Utilities.convertToMetricIfNecessary(eto) / daysInMonth;
                }
                break;
            }
            case LANDSCAPE_COEFFICIENT: {
                attributeTitle = getTitle(context.getString(R.string.zone_advanced_landscape_coefficient));
                attributeValue = mLandscapeCoefficient;
                break;
            }
            case ET_C: {
                attributeTitle = getTitle(context.getString(R.string.zone_advanced_et_c));
                attributeUnit = context.getString(Utilities.getUnitPerDayRes());
                DateTime today = OrbitTime.timerNow(Model.getInstance().getDeviceById(getDeviceId()));
                DeviceWateringHistory dwh = DeviceWateringHistoryManager.getManager(getDeviceId()).getForDate(today);
                ZoneReport zr = dwh != null ? dwh.getZoneReport(mStation) : null;
                DateTime updatedAt = zr != null ? zr.getUpdatedAt() : null;
                // The report is used when a report exists and there has been no local edit, or
                // when the report was updated after the last local edit; otherwise the local ETc
                // is shown.
                if ((mCacheTimeStamp == null && zr != null) || (updatedAt != null && updatedAt.isAfter(mCacheTimeStamp))) {
                    attributeValue = zr.getConvertedETC();
                } else {
                    double etc = mETC;
                    // With ETc unset (-1) and monthly data present, ETc is today's daily ETo times
                    // the landscape coefficient; for example, 0.2 per day times 0.6 gives 0.12.
                    if (mMonthlyETO != null && mETC == -1) {
                        int daysInMonth = extractDaysInMonth(today);
                        double dailyETO = mMonthlyETO[today.getMonthOfYear() - 1] / daysInMonth;
                        etc = dailyETO * mLandscapeCoefficient;
                    }
                    attributeValue = Utilities.convertToMetricIfNecessary(etc);
                }
                break;
            }
            case CURRENT_WATER_LEVEL: {
                // Uses DateTime.now() here, not the OrbitTime.timerNow value used by ET_O and
                // ET_C.
                DeviceWateringHistory dwh = DeviceWateringHistoryManager.getManager(getDeviceId()).getForDate(DateTime.now());
                ZoneReport zr = dwh != null ? dwh.getZoneReport(getStation()) : null;
                if (zr == null) {
                    attributeValue = mCurrentWaterLevel;
                } else {
                    DateTime updatedAt = zr.getUpdatedAt();
                    // This branch writes mCurrentWaterLevel, so reading the attribute also
                    // refreshes the stored level from a newer report, on the same scale as
                    // setMoisturePercent; the cache timestamp is not moved.
                    if (mCacheTimeStamp == null || (updatedAt != null && updatedAt.isAfter(mCacheTimeStamp))) {
                        double moisturePercent = zr.getMoistureBalancePercent(mReadilyAvailableWater);
                        mCurrentWaterLevel = mReplenishmentPoint + (mFieldCapacityDepth - mReplenishmentPoint) * (moisturePercent / 100.0);
                    }
                    attributeValue = mCurrentWaterLevel;
                }
                attributeTitle = getTitle(context.getString(R.string.zone_advanced_current_water_level));
                attributeUnit = context.getString(Utilities.getAdvancedInchUnit());
                // The conversion runs after both branches, so the stored level stays in stored
                // units.
                attributeValue = Utilities.convertToMetricIfNecessary(attributeValue);
                break;
            }
        }
        // Indices below 11, which are the inputs, are editable. NUMBER_CYCLES and the calculated
        // values from 12 up are read-only. An unknown index gets an empty title and 0.
        return new LandscapeAttribute(attributeTitle, attributeValue, attributeUnit, EDITABLE_VALUE_COUNT > index);
    }

    /**
     * Parses the resource text as HTML; the two-argument overload with legacy mode is chosen when
     * Utilities.isNuggetOrGreater() is true.
     */
    private Spanned getTitle(String text) {
        return Utilities.isNuggetOrGreater() ? Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml(text);
    }

    /**
     * Writes a value entered in display form back to the field for that index, reversing
     * getAttribute's conversions; indices 12 and up match no case and change nothing.
     */
    public void updateValue(final double newValue, int index) {
        switch (index) {
            case APPLICATION_RATE: {
                mApplicationRate = Utilities.convertCMtoInchesIfNecessary(newValue);
                break;
            }
            case IRRIGATION_EFFICIENCY: {
                // Entered as a percent, so 80 becomes 0.8; this path does not stamp the cache
                // timestamp.
                mIrrigationEfficiency = newValue / 100;
                break;
            }
            case PLANT_FACTOR: {
                // Only a real change recomputes the landscape coefficient as plant factor times
                // micro climate factor (0.5 * 1.2 = 0.6), replacing any server value, and stamps
                // the edit time.
                if (mPlantFactor != newValue) {
                    mPlantFactor = newValue;
                    mLandscapeCoefficient = getCalculatedLandscapeCoefficient();
                    mCacheTimeStamp = DateTime.now();
                }
                break;
            }
            case MICRO_CLIMATE_FACTOR: {
                if (mMicroClimateFactor != newValue) {
                    mMicroClimateFactor = newValue;
                    mLandscapeCoefficient = getCalculatedLandscapeCoefficient();
                    mCacheTimeStamp = DateTime.now();
                }
                break;
            }
            case MAX_ALLOWABLE_DEPLETION: {
                final double newPercent = newValue / 100.0;
                // The 0.001 tolerance absorbs rounding from the percent round trip, so re-saving a
                // displayed 50 for a stored 0.5 does not stamp a new edit.
                if (Math.abs(mMaxAllowableDepletion - newPercent) > 0.001) {
                    mMaxAllowableDepletion = newPercent;
                    mCacheTimeStamp = DateTime.now();
                }
                break;
            }
            case FIELD_CAPACITY: {
                if (Math.abs(mFieldCapacity - newValue) > 0.001) {
                    mFieldCapacity = newValue;
                    mCacheTimeStamp = DateTime.now();
                }
                break;
            }
            case PERMANENT_WILTING_POINT: {
                if (Math.abs(mPermanentWiltingPoint - newValue) > 0.001) {
                    mPermanentWiltingPoint = newValue;
                    mCacheTimeStamp = DateTime.now();
                }
                break;
            }
            case ROOT_DEPTH: {
                // Converted before comparing, so the tolerance applies in stored units.
                final double newRootDepth = Utilities.convertCMtoInchesIfNecessary(newValue);
                if (Math.abs(mRootDepth - newRootDepth) > 0.001) {
                    mRootDepth = newRootDepth;
                    mCacheTimeStamp = DateTime.now();
                }
                break;
            }
            case ALLOWABLE_SOIL_ACCUMULATION: {
                // This input, infiltration rate, application rate and rainfall efficiency update
                // without a change test or timestamp.
                mAllowableSoilAccumulation = Utilities.convertCMtoInchesIfNecessary(newValue);
                break;
            }
            case INFILTRATION_RATE: {
                mInfiltrationRate = Utilities.convertCMtoInchesIfNecessary(newValue);
                break;
            }
            case RAINFALL_EFFICIENCY: {
                mRainfallEfficiency = newValue / 100.0;
                break;
            }
            case NUMBER_CYCLES: {
                // The cast truncates, so 2.9 is stored as 2.
                mNumberOfCycles = (int)newValue;
                break;
            }
        }
    }

    /**
     * The standard runtime takes moisture into account. It says "your standard runtime is X minutes"
     * @return the standard run time (hence the name "standard") in minutes
     */
    private double calculateAdjustedStandardRunTime(double irrigationEfficiency) {
        // Gives the minutes needed to apply readily available water at the application rate scaled
        // by efficiency. Example: RAW 0.5, a rate of 1.5 per hour and efficiency 0.8 give 60 * 0.5
        // / 1.2 = 25. A zero rate or efficiency divides to infinity or NaN.
        return 60 * mReadilyAvailableWater / ((mApplicationRate * irrigationEfficiency));
    }

    public double calculateAdjustedStandardRunTime() {
        // Uses the current efficiency, so the result moves whenever changeRuntimeBy or
        // changeEfficiencyByPercentage rescales it.
        return calculateAdjustedStandardRunTime(mIrrigationEfficiency);
    }

    /**
     * Calculates the minimum efficiency before we hit ten percent, in other words, before we can't change our efficiency anymore.
     * @return the efficiency value
     */
    public double calculateMinEfficiency() {
        // Targets a runtime equal to the active timer's maximum; for example, a maximum of 40 with
        // a current runtime of 25 gives an offset of 15, and a longer runtime needs a lower
        // efficiency.
        return calculateEfficiencyLimit(10, OrbitTime.toMinutes(Model.getInstance().getActiveTimer().getMaxRuntime()) - (int)calculateAdjustedStandardRunTime(), true);
    }

    /**
     * Calculates the max efficiency before we hit one hundred and fifty percent, in other words, before we can't change our efficiency anymore.
     * @return the efficiency value
     */
    public double calculateMaxEfficiency() {
        // Targets a runtime of 1 minute, the shortest that changeRuntimeBy accepts, which needs
        // the highest efficiency.
        return calculateEfficiencyLimit(150, 1 - (int)calculateAdjustedStandardRunTime(), false);
    }

    /**
     * Sets mIrrigationEfficiency through changeRuntimeBy, reads it as a percent and then restores
     * the original, so no change remains after the call. If changeRuntimeBy rejects the target,
     * the result is the current efficiency. With findMax true the result is held at or above
     * limit; with false it is held at or below it.
     */
    private double calculateEfficiencyLimit(double limit, int offset, boolean findMax) {
        double originalE = mIrrigationEfficiency;
        changeRuntimeBy(offset, originalE);
        double equationResult = mIrrigationEfficiency * 100;
        mIrrigationEfficiency = originalE;
        return findMax ? Math.max(equationResult, limit) : Math.min(equationResult, limit);
    }

    public double getIrrigationEfficiency() {
        return mIrrigationEfficiency;
    }

    /**
     * The scheduling interval is the time (days) between watering cycles.
     * @return the interval
     */
    public int calculateIntervalForMonth(final DateTime date) {
        // A month's ETo below 3, or a coefficient at or under 0 (including the -1 marker), returns
        // 0. Example: 30 days, RAW 0.5, ETo 6 and coefficient 0.5 give 15 / 3 = 5 days, truncated
        // toward zero.
        double eto = mMonthlyETO == null ? mETO : mMonthlyETO[date.getMonthOfYear() - 1];
        if (eto < 3 || mLandscapeCoefficient <= 0) return 0;
        int daysInMonth = extractDaysInMonth(date);
        return (int)((daysInMonth * mReadilyAvailableWater) / (eto * mLandscapeCoefficient));
    }

    public double getLandscapeCoefficient() {
        return mLandscapeCoefficient;
    }

    /**
     * Used by updateValue, so editing either factor resets the coefficient to their product.
     */
    private double getCalculatedLandscapeCoefficient() {
        return mPlantFactor * mMicroClimateFactor;
    }

    public void changeEfficiencyByPercentage(final int percentage, final double originalE) {
        // Chooses the efficiency that stretches the runtime at originalE by the given percentage.
        // Example: RAW 0.5, rate 1.5, base runtime 25 and +20 give 30 / (1.5 * 1.2 * 25) = 0.667,
        // so the new runtime is 30. No runtime bounds are applied here.
        mIrrigationEfficiency = (60 * mReadilyAvailableWater) / (mApplicationRate * normalize(percentage) * calculateAdjustedStandardRunTime(originalE));
    }

    public void changeRuntimeBy(final int value, final double originalE) {
        // Solves for the efficiency that gives the base runtime plus value minutes; with the
        // numbers above and +5, that is 30 / (1.5 * 30) = 0.667.
        mIrrigationEfficiency = (60 * mReadilyAvailableWater) / (mApplicationRate * (calculateAdjustedStandardRunTime(originalE) + value));
        int maxRuntimeMinutes = OrbitTime.toMinutes(Model.getInstance().getActiveTimer().getMaxRuntime());
        // Rolls back to originalE when the truncated new runtime is above the active timer's
        // maximum in minutes or below 1 minute.
        if (((int)calculateAdjustedStandardRunTime(mIrrigationEfficiency)) > maxRuntimeMinutes || ((int)calculateAdjustedStandardRunTime(mIrrigationEfficiency)) < 1) {
            mIrrigationEfficiency = originalE;
        }
    }

    public void changeLandscapeCoefficientByArbitraryAmountQuestionMark(final int percentage, final double originalKL) {
        // Scales the original coefficient rather than the current one, so repeated calls do not
        // compound: 0.6 with -50 gives 0.3 regardless of earlier calls.
        double newCoefficient = originalKL * normalize(percentage);
        // Zero, negative, NaN or infinite results, such as the 0 from -100 percent, leave the
        // coefficient unchanged.
        if (newCoefficient <= 0 || Double.isNaN(newCoefficient) || Double.isInfinite(newCoefficient)) {
            return;
        }
        mLandscapeCoefficient = newCoefficient;
    }

    private int extractDaysInMonth(final DateTime date) {
        // The day of month of the date returned by Utilities.withLastDayOfMonth serves as the
        // month length that divides the ETo and RAW figures.
        return Utilities.withLastDayOfMonth(date).getDayOfMonth();
    }

    private double normalize(int percentage) {
        // Turns a percent offset into a multiplier: 20 gives 1.2, -10 gives 0.9 and -100 gives 0.
        return percentage / 100.0 + 1;
    }
}
