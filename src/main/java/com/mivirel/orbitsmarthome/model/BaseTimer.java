/*
 * Holds the shared state of a watering timer: zones keyed by station number, per-station landscape
 * descriptions, location, address and time zone data, a water restriction program, an image and an
 * owner id. Subclasses supply programs, station count, connection status, type and JSON. The
 * constructor builds the restriction program through generateRestrictedProgram and tags it with
 * the timer id, and setId keeps that tag in step when the id changes. updateTimerAndZones merges
 * another timer into this one, updating matching zones in place and adding the rest, so code
 * already holding a zone sees the new values.
 */
package com.mivirel.orbitsmarthome.model;

import android.content.Context;
import android.graphics.Bitmap;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.util.Base64;

import com.mivirel.orbitsmarthome.R;
import com.mivirel.orbitsmarthome.model.networking.StackedWateringRunTime;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.joda.time.DateTime;
import org.joda.time.Interval;
import org.json.JSONObject;

public abstract class BaseTimer {

    /**
     * addZone keeps this list ascending by station when it is already sorted; setZones stores
     * whatever order it is given.
     */
    private List<Zone> mZones = new ArrayList<Zone>();
    private List<LandscapeDescription> mZoneLandscapeDescriptions = new ArrayList<>();
    /**
     * Package-visible so subclasses in this package can read and write it; updateTimerAndZones
     * copies it directly.
     */
    int mStationCount;

    private DateTime mSuggestedStartTime = null;

    private double mLat = 0;
    private double mLong = 0;
    private String mName = null;
    private String mUserId = null;

    private TimerAddress mAddress = new TimerAddress();

    private String mForecastId = null;
    /**
     * A random UUID until setId replaces it; field initializers run before the constructor body,
     * so the restriction program receives this value.
     */
    private String mTimerId = UUID.randomUUID().toString();

    private int mDSTOffset = 0;
    private int mRawOffset = 0;

    private String mTimezoneID = null;
    private String mTimezoneName = null;

    private String mNotes = null;

    private BaseProgram mRestrictedProgram;
    private WeatherForecast mForecast;
    private Bitmap mBitmap;
    private String mImageURL;

    abstract public BaseProgram getProgram(String id);
    abstract public List<BaseProgram> getPrograms();
    abstract public List<BaseProgram> getScheduledPrograms();
    abstract public boolean addProgram(BaseProgram program);
    abstract public boolean removeProgram(String programId);

    abstract public int getAllActiveProgramCount();
    abstract public BaseProgram getActiveProgram(int index);

    @NonNull
    abstract public List<StackedWateringRunTime> getStackedPrograms(Interval intervalToSimulate);

    abstract public int getStationCount();
    abstract public void setStationCount(int stationCount);

    abstract public boolean isConnected();

    abstract public JSONObject getJSON();

    abstract public String getType();
    abstract public void setType(String type);

    /**
     * Because generateRestrictedProgram is called here, a subclass override decides the program
     * type; the device id ties the program to this timer.
     */
    BaseTimer() {
        mRestrictedProgram = generateRestrictedProgram();
        mRestrictedProgram.setDeviceId(mTimerId);
    }

    /**
     * Returns a plain Program; subclasses can override this to return another BaseProgram.
     */
    public BaseProgram generateRestrictedProgram() {
        return new Program();
    }

    public void setName(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

    public void setUserId(String userId) {
        mUserId = userId;
    }

    public String getUserId() {
        return mUserId;
    }

    public double getLat() {
        return mLat;
    }

    public void setLat(double lat) {
        this.mLat = lat;
    }

    public double getLong() {
        return mLong;
    }

    public void setLong(double mLong) {
        this.mLong = mLong;
    }

    public void setAddress(TimerAddress timerAddress){
        mAddress = timerAddress;
    }

    public String getPostalCode() {
        return mAddress.getPostalCode();
    }
    public void setPostalCode(String postalCode){
        this.mAddress.setPostalCode(postalCode);
    }

    public void setCountryCode(String countryCode) {
        this.mAddress.setCountryCode(countryCode);
    }

    public String getCountryCode() {
        return mAddress.getCountryCode();
    }

    /** Returns address, the address includes the postal code and country code */
    public TimerAddress getAddress(){
        return mAddress;
    }

    public void setNotes(String notes){
        mNotes = notes;
    }

    @Nullable
    public String getNotes(){
        return mNotes;
    }

    public void setId(String deviceId) {
        mTimerId = deviceId;
        // The restriction program is null after setWaterRestrictions(null), hence the check;
        // otherwise it carries the new id too.
        if (mRestrictedProgram != null) {
            mRestrictedProgram.setDeviceId(mTimerId);
        }
    }

    public String getId() {
        return mTimerId;
    }

    @NonNull
    public List<BaseProgram> getSortedPrograms() {
        // Sorting a copy leaves the subclass's own list order untouched; the order comes from
        // BaseProgram's natural ordering.
        List<BaseProgram> sortedProgramList = new ArrayList<>(this.getPrograms());
        Collections.sort(sortedProgramList);
        return sortedProgramList;
    }

    public void setSuggestedStartTime(DateTime newSuggestedStart){
        mSuggestedStartTime = newSuggestedStart;
    }

    public DateTime getSuggestedStartTime(){
        return mSuggestedStartTime;
    }

    public int getDSTSecondOffset() {
        return mDSTOffset;
    }

    public void setDSTSecondOffset(int dstOffset) {
        mDSTOffset = dstOffset;
    }

    public int getRawSecondOffset() {
        return mRawOffset;
    }

    public void setRawSecondOffset(int offset) {
        mRawOffset = offset;
    }

    public String getTimezoneID() {
        return mTimezoneID;
    }

    public void setTimezoneID(String id) {
        this.mTimezoneID = id;
    }

    public String getTimezoneName() {
        return mTimezoneName;
    }

    public void setTimezoneName(String name) {
        this.mTimezoneName = name;
    }

    public void setForecastId(String forecast_id) {
        mForecastId = forecast_id;
    }

    public String getForecastId() {
        return mForecastId;
    }

    void setForecast(WeatherForecast forecast) {
        this.mForecast = forecast;
    }

    public WeatherForecast getForecast() {
        return mForecast;
    }

    /**
     * True only when both the name and the postal code are non-empty; for example, a named timer
     * with an empty postal code is not set up.
     */
    public boolean isSetUp() {
        return getName() != null && getName().length() > 0
                && getAddress() != null && getAddress().getPostalCode() != null && getAddress().getPostalCode().length() > 0;
    }

    /**
     * Fills the inner string with the station count from the subclass and the number of zones set
     * up, then places that inside the header string.
     */
    public String getStationsConnectedString(Context context){
        int mStations = getStationCount();
        int mSetup = getZones().size();
        String mStationsSetUp = context.getString(R.string.device_stations_set_up, mStations, mSetup);
        return context.getString(R.string.device_stations_header, mStationsSetUp);
    }

    void setLandscapeDescriptions(@NonNull List<LandscapeDescription> newSetOfLandscapeDescriptions) {
        // Stations present in both lists keep their existing description objects, and stations
        // absent from the new list are dropped. For example, old stations 1, 2, 3 and new 2, 4
        // keep only 2 here; the loop below then updates 2 from the new data and appends the new 4.
        List<LandscapeDescription> previousSetOfLandscapeDescriptions = new ArrayList<>(mZoneLandscapeDescriptions); //working copy
        List<LandscapeDescription> updatedSetOfLandscapeDescriptions = new ArrayList<>();

        //Identify the set intersection of previousSetOfLandscapeDescriptions and newSetOfLandscapeDescriptions
        for (LandscapeDescription newDescription : newSetOfLandscapeDescriptions)
            for (LandscapeDescription currentDescription : previousSetOfLandscapeDescriptions)
                if (currentDescription.getStation() == newDescription.getStation()) { //find if the stations match
                    updatedSetOfLandscapeDescriptions.add(currentDescription);
                    break; //once the existing description has been kept, we don't need to keep looking
                }

        mZoneLandscapeDescriptions = updatedSetOfLandscapeDescriptions;

        // Runs after the pruning, so each new description either updates a kept one in place or is
        // appended.
        for (LandscapeDescription newLandscapeDescription : newSetOfLandscapeDescriptions){
            updateLandscapeDescription(newLandscapeDescription);
        }
    }

    /** Updates the current descriptions, or adds it, if missing */
    void updateLandscapeDescription(@NonNull LandscapeDescription updatedDescription) {
        // Iterates a copy so the append below cannot disturb the loop; only the first description
        // with the same station is updated before returning.
        List<LandscapeDescription> currentZoneDescriptions = new ArrayList<>(mZoneLandscapeDescriptions);
        for (LandscapeDescription currentDescription : currentZoneDescriptions)
            if (currentDescription.getStation() == updatedDescription.getStation()) {
                //update if station numbers match
                currentDescription.updateLandscapeDescription(updatedDescription);
                return;
            }
        // The passed object itself is stored, not a copy.
        mZoneLandscapeDescriptions.add(updatedDescription);
    }

    @Nullable
    public LandscapeDescription getLandscapeDescription(int station) {
        List<LandscapeDescription> currentZoneDescriptions = new ArrayList<>(mZoneLandscapeDescriptions);
        for (LandscapeDescription currentDescription : currentZoneDescriptions) {
            if (currentDescription.getStation() == station) {
                return currentDescription;
            }
        }

        // Null when no description has that station.
        return null;
    }

    public void setWaterRestrictions(BaseProgram program) {
        // Null clears restrictions; the constructor's default program is then gone until a later
        // non-null call stores a copy.
        if (program == null) {
            mRestrictedProgram = null;
        } else if (mRestrictedProgram == null) {
            // A copy is stored so later changes to the caller's program do not reach this timer.
            mRestrictedProgram = program.generateCopy();
        } else {
            // Copying into the existing object keeps its identity for any code holding it.
            mRestrictedProgram.copyProgram(program);
        }
    }

    public BaseProgram getWaterRestrictions() {
        return mRestrictedProgram;
    }

    @Nullable
    public Zone getZone(int station) {
        for (Zone zone : mZones) {
            if (zone.getStation() == station)
                return zone;
        }
        return null;
    }

    public void addZone(Zone zone) {
        int zoneStation = zone.getStation();

        // Walks the list, assumed ascending by station: a matching station is overwritten in
        // place, otherwise the zone goes before the first higher station. For example, with
        // stations 1, 3, 5, adding 4 inserts at index 2, adding 3 copies into the existing zone,
        // and adding 7 falls through and appends.
        for (int i = 0; i < mZones.size(); i++) {
            Zone z = mZones.get(i); // returns the element at the specified position.
            int s = z.getStation(); // get the station associated
            if (s == zoneStation) {
                z.copy(zone);
                return;
            } else if (z.getStation() > zone.getStation()) {
                mZones.add(i, zone);
                return;
            }
        }
        mZones.add(zone);
    }

    public void removeZone(int station) {
        // Only the first zone with that station is removed; the break is needed because continuing
        // a for-each after remove would throw ConcurrentModificationException.
        for (Zone zone : mZones) {
            if (zone.getStation() == station) {
                mZones.remove(zone);
                break;
            }
        }
    }

    public void setZones(List<Zone> zones) {
        // Copies the list so later changes to the caller's list do not affect the timer, though
        // the zone objects are shared.
        mZones = new ArrayList<>(zones);
    }

    @NonNull
    public List<Zone> getZones() {
        // Returns a new list, so adding or removing through it has no effect here, but the zones
        // in it are the timer's own objects.
        return new ArrayList<>(mZones);
    }

    public void updateTimerAndZones(BaseTimer timer) {
        // Merging a timer into itself, or from null, does nothing.
        if (this == timer || timer == null) return;

        this.mLat = timer.mLat;
        this.mLong = timer.mLong;
        this.mName = timer.mName;
        this.mNotes = timer.mNotes;
        this.mUserId = timer.mUserId;
        this.mTimerId = timer.mTimerId;
        this.mImageURL = timer.mImageURL;
        this.mForecastId = timer.mForecastId;
        // The address is copied through TimerAddress's copy constructor rather than shared.
        this.mAddress = new TimerAddress(timer.mAddress);
        // Same three cases as setWaterRestrictions: null clears, a missing program gets a copy,
        // and an existing one is overwritten in place.
        if (timer.mRestrictedProgram == null) {
            this.mRestrictedProgram = null;
        } else if (this.mRestrictedProgram == null) {
            this.mRestrictedProgram = timer.mRestrictedProgram.generateCopy();
        } else {
            this.mRestrictedProgram.copyProgram(timer.mRestrictedProgram);
        }

        this.mStationCount = timer.mStationCount;

        // Offsets, time zone, forecast, bitmap, landscape descriptions and programs are not merged
        // by this method.
        this.mSuggestedStartTime = timer.mSuggestedStartTime;

        // Zones are matched by station number; zones found only in this timer are kept, not
        // removed.
        for (Zone zone : timer.getZones()){
            Zone currentZone = this.getZone(zone.getStation());
            if (currentZone != null){
                currentZone.setName(zone.getName());
                currentZone.setSmart(zone.isSmart());
                currentZone.setSoilType(zone.getSoilType());
                currentZone.setHoursSun(zone.getHoursSun());
                currentZone.setImageUrl(zone.getImageUrl());
                currentZone.setSlopeType(zone.getSlopeType());
                currentZone.setLandscapeType(zone.getLandscapeType());
                currentZone.setSprinklerType(zone.getSprinklerType());
                currentZone.setSprinklerCount(zone.getSprinklerCount());
                currentZone.setCatchCupVolumes(zone.getCatchCupVolumes());
            }else{
                // Added zones are copies, so the two timers do not share zone objects.
                Zone newZone = new Zone(zone);
                this.addZone(newZone);
            }
        }
    }

    //region image
    public void setImage(Bitmap image) {
        mBitmap = image;
    }

    public Bitmap getImage() {
        return mBitmap;
    }

    public void setURL(String url) {
        mImageURL = url;
    }

    public String getURL() {
        return mImageURL;
    }

    /**
     * Requires an image to have been set. Compresses the bitmap as JPEG at quality 90 and
     * Base64-encodes it with NO_WRAP, giving one string with no line breaks.
     */
    String getEncodedImage() {
        //get bitmap and create stream
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        //read through the stream, construct byte array
        getImage().compress(Bitmap.CompressFormat.JPEG, 90, baos);
        byte[] imageBytes = baos.toByteArray(); // transfers the stream to a byte array
        return Base64.encodeToString(imageBytes, Base64.NO_WRAP); // no line separators
    }

    /**
     * Deauthorizing, granting access and revoking access all reduce to the same ownership test.
     */
    public boolean userIdCanDeauthorizeTimer(@NonNull String userId) {
        return userIdOwnsTimer(userId);
    }

    public boolean userIdCanGrantAccessToTimer(@NonNull String userId) {
        return userIdOwnsTimer(userId);
    }

    public boolean userIdCanRevokeAccessToTimer(@NonNull String userId) {
        return userIdOwnsTimer(userId);
    }

    private boolean userIdOwnsTimer(@NonNull String userId) {
        String currentOwnerId = getUserId();
        // A timer with no owner id gives false for any user; the comparison ignores case, so "ABC"
        // matches "abc".
        return (currentOwnerId != null && currentOwnerId.equalsIgnoreCase(userId));
    }

    //endregion
}
