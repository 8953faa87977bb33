/*
 * Models one sprinkler timer device. It takes in server JSON through update(JSONObject), or
 * another instance through update(Device), and writes its own fields back through getJson. Zones
 * are kept sorted by station number. Non-smart programs live in mPrograms, and the slots they
 * occupy are held in mActivePrograms; smart programs live in an ordered list. Slot numbers below
 * getNumberOfAvailableSlots() index the active-slot array, and higher numbers continue into the
 * smart list in list order, so addProgram, setActiveProgram, getActiveProgram and
 * setCurrentProgramLetter all share one slot numbering. The Bluetooth setup hooks send
 * configuration and program actions over an EncryptedConnection in a fixed order.
 */
package com.mivirel.orbitsmarthome.model;

import android.content.Context;

import com.mivirel.orbitsmarthome.R;
import com.mivirel.orbitsmarthome.model.bluetooth.BluetoothDeviceFinder;
import com.mivirel.orbitsmarthome.model.bluetooth.EncryptedConnection;
import com.mivirel.orbitsmarthome.model.bluetooth.actions.ActionFactory;
import com.mivirel.orbitsmarthome.model.networking.Networker;
import com.mivirel.orbitsmarthome.shared.OrbitTime;
import com.mivirel.orbitsmarthome.shared.Utilities;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SprinklerTimer extends Device {

    /**
     * One key shared by update(JSONObject) and getJson, so reading and writing the thresholds use
     * the same name.
     */
    private static final String WEATHER_DELAY_THRESHOLDS = "weather_delay_thresholds";
    private static final int DAYS_BEHIND = 64;

    /**
     * Source-only retention means these constants are checked at compile time and leave no
     * annotation at runtime. setManualProgram maps A to D onto active slots 0 to 3, and maps ALL
     * onto every available slot.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ManualType {
        int PROGRAM_NONE = -1;
        int PROGRAM_A = 0;
        int PROGRAM_B = 1;
        int PROGRAM_C = 2;
        int PROGRAM_D = 3;
        /**
         * Runs all of the preset programs.
         **/
        int PROGRAM_ALL = 4;
    }

    /**
     * Final, so the one TimerStatus lives as long as the timer. update(Device) copies values into
     * it rather than replacing it, so references held elsewhere see the new values.
     */
    private final TimerStatus mStatus;
    private String mFlumeDeviceId;
    private String mNotes = null;
    /**
     * getJson writes this object only when isSet() is true. setKValue and setOffset change it in
     * place.
     */
    private final FlowSensorCalibration mFlowSensorCalibration = new FlowSensorCalibration();
    /**
     * addZone keeps this list sorted by ascending station number with one entry per station.
     * getZone and removeZone stop at the first match.
     */
    private List<Zone> mZones = new ArrayList<>();
    /**
     * All non-smart programs.
     */
    private final List<Program> mPrograms;
    /**
     * Only the active program slots. (0-4)
     */
    private final Program[] mActivePrograms;
    /**
     * Smart program slots.
     */
    private final List<Program> mSmartPrograms;
    /**
     * Held in arrival order, not station order. setLandscapeDescriptions rebuilds the list, and
     * updateLandscapeDescription appends stations it does not know yet.
     */
    private List<LandscapeDescription> mZoneLandscapeDescriptions = new ArrayList<>();
    /**
     * A null value means there is no suggested time, and getJson then writes JSON null for it.
     */
    private DateTime mSuggestedStartTime = null;
    private RestrictedFrequency mRestrictedFrequency = new RestrictedFrequency();
    private WeatherDelayThresholds mWeatherDelayThreshold = new WeatherDelayThresholds();
    /**
     * Matches the fallback that update(JSONObject) uses when "num_stations" is missing.
     */
    private int mStationCount = 6;
    /**
     * Ten minutes, expressed in seconds.
     */
    private int mManualPresetRunTimeSec = (int) OrbitTime.minutes(10);
    /**
     * Null means no scheduled switch to off. getJson then sends an empty "at", which
     * update(JSONObject) reads back as null.
     */
    private DateTime mModeScheduleOff = null;
    private DateTime mModeScheduleAuto = null;
    private boolean mModeScheduleOffIsAnnual;
    private boolean mModeScheduleAutoIsAnnual;

    /**
     * The active-slot array has a fixed length of five. Every slot loop below is also bounded by
     * getNumberOfAvailableSlots().
     */
    public SprinklerTimer() {
        super();
        setType(DeviceUtils2.ServerType.SPRINKLER_TIMER);
        mStatus = new TimerStatus();
        mPrograms = new ArrayList<>();
        mActivePrograms = new Program[5];
        mSmartPrograms = new ArrayList<>();
    }

    /**
     * Calls the no-argument constructor first, so the status object and the collections exist
     * before update(json) fills them.
     */
    public SprinklerTimer(final JSONObject json) {
        this();
        update(json);
    }

    /**
     * Merges another timer into this one. Non-timer input returns at once, and so does null,
     * because instanceof is false for null. Scalar fields and mWeatherDelayThreshold are taken as
     * references. Zones are merged by station, and zones that exist only here are kept. Programs
     * and landscape descriptions are not touched.
     */
    @Override
    public void update(final Device device) {
        if (!(device instanceof SprinklerTimer)) {
            return;
        }
        super.update(device);
        final SprinklerTimer timer = (SprinklerTimer) device;
        mNotes = timer.mNotes;
        mStationCount = timer.mStationCount;
        mModeScheduleOff = timer.mModeScheduleOff;
        mModeScheduleAuto = timer.mModeScheduleAuto;
        mSuggestedStartTime = timer.mSuggestedStartTime;
        mWeatherDelayThreshold = timer.mWeatherDelayThreshold;
        mManualPresetRunTimeSec = timer.mManualPresetRunTimeSec;
        mModeScheduleOffIsAnnual = timer.mModeScheduleOffIsAnnual;
        mModeScheduleAutoIsAnnual = timer.mModeScheduleAutoIsAnnual;
        mFlumeDeviceId = timer.mFlumeDeviceId;
        // The other instance's status is copied only while this device is connected and has no
        // open Bluetooth link to its MAC address. With a live link, the local status is kept.
        if (shouldUpdateTimerStatus()) {
            mStatus.copy(timer.mStatus, this);
        }
        // Goes through the setter, so this timer holds its own RestrictedFrequency rather than the
        // other timer's object.
        setWaterRestrictions(timer.mRestrictedFrequency);
        // A matching station copies the values into the existing Zone. An unknown station is added
        // as a new Zone built from the source zone, so the two timers do not share Zone objects.
        for (final Zone zone : timer.getZones()) {
            final Zone existingZone = getZone(zone.getStation());
            if (existingZone != null) {
                existingZone.copy(zone);
            } else {
                addZone(new Zone(zone));
            }
        }

    }

    /**
     * The parent parses first, and then a null JSON stops here. Missing keys behave differently
     * from field to field: num_stations falls back to 6 and notes to an empty string, while the
     * flume id and the manual runtime keep their current values.
     */
    @Override
    public void update(final JSONObject json) {
        super.update(json);
        if (json == null) {
            return;
        }

        setStationCount(json.optInt("num_stations", 6));
        setNotes(json.optString("notes"));
        mFlumeDeviceId = json.optString("flume_device_id", mFlumeDeviceId);
        mManualPresetRunTimeSec = json.optInt("manual_preset_runtime_sec", mManualPresetRunTimeSec);
        // Auto and off are handled alike. A missing sub-object leaves that schedule as it is. An
        // empty or unparsable "at" clears the time to null. A missing "annually" keeps the current
        // flag.
        JSONObject scheduledModes = json.optJSONObject("scheduled_modes");
        if (scheduledModes != null) {
            JSONObject autoModeSchedule = scheduledModes.optJSONObject("auto");
            if (autoModeSchedule != null) {
                final String scheduledTime = autoModeSchedule.optString("at");
                DateTime dateTime;
                if (scheduledTime.length() > 0) {
                    try {
                        // Any parse failure becomes null instead of propagating, so one bad
                        // schedule string cannot stop the rest of the update.
                        dateTime = new DateTime(scheduledTime);
                    } catch (Exception e) {
                        dateTime = null;
                    }
                } else {
                    dateTime = null;
                }
                setModeScheduleAuto(dateTime);
                setModeScheduleAutoIsAnnual(autoModeSchedule.optBoolean("annually", mModeScheduleAutoIsAnnual));
            }
            JSONObject offModeSchedule = scheduledModes.optJSONObject("off");
            if (offModeSchedule != null) {
                final String scheduledTime = offModeSchedule.optString("at");
                DateTime dateTime;
                if (scheduledTime.length() > 0) {
                    try {
                        dateTime = new DateTime(scheduledTime);
                    } catch (Exception e) {
                        dateTime = null;
                    }
                } else {
                    dateTime = null;
                }
                setModeScheduleOff(dateTime);
                setModeScheduleOffIsAnnual(offModeSchedule.optBoolean("annually", mModeScheduleOffIsAnnual));
            }
        }

        // An empty or missing value leaves the previous suggested start time in place instead of
        // clearing it.
        final String dateString = json.optString("suggested_start_time");
        if (dateString.length() != 0) {
            final DateTime date = Networker.parseTime(dateString);
            setSuggestedStartTime(date);
        }
        // Replaced as a whole object when present, and kept when the key is missing.
        final JSONObject weatherJsonObject = json.optJSONObject(WEATHER_DELAY_THRESHOLDS);
        if (weatherJsonObject != null) {
            mWeatherDelayThreshold = new WeatherDelayThresholds(weatherJsonObject);
        }

        // Merged through addZone: a known station has its values copied in, and a new station is
        // inserted in station order. Stations left out of this array stay in the timer.
        final JSONArray jsonZones = json.optJSONArray("zones");

        if (jsonZones != null) {
            for (int i = 0; i < jsonZones.length(); i++) {
                addZone(new Zone(jsonZones.optJSONObject(i)));
            }
        }

        final JSONObject status = json.optJSONObject("status");
        // Read from the top-level object, not from status, so the water mode is set even when
        // status is missing. Enum.valueOf throws IllegalArgumentException for a name that is not a
        // constant, so the text is uppercased first, turning "auto" into AUTO.
        mStatus.setWaterMode(TimerStatus.WaterMode.valueOf(json.optString("water_sense_mode", TimerStatus.WaterMode.AUTO.getType()).toUpperCase()));
        if (status != null) { // no status means a sync is needed
            // A missing run_mode falls back to the OFF constant's own mode string.
            mStatus.setRunMode(DeviceUtils2.RunMode.valueOf(status.optString("run_mode", DeviceUtils2.RunMode.OFF.getMode()).toUpperCase()));
            mStatus.setWeatherCause(TimerStatus.WeatherCause.valueOf(status.optString("rain_delay_cause", "auto").toUpperCase()));
            mStatus.setRssi(status.optDouble("rssi", -90));
            // The server sends the delay in whole hours, and OrbitTime.fromHours converts it. A
            // missing value gives 0.
            final double receivedRainDelay = OrbitTime.fromHours(status.optInt("rain_delay"));
            mStatus.setRainDelay(receivedRainDelay);
            String startedRainDelayAt = status.optString("rain_delay_started_at", "");
            // Both a JSON null and empty text are kept away from the parser. Unlike the schedule
            // times, a malformed value here is not caught and propagates out of update.
            if (!status.isNull("rain_delay_started_at") && startedRainDelayAt.length() > 0) {
                final DateTime startedRainDelay = new DateTime(startedRainDelayAt);
                mStatus.setStartedRainDelay(startedRainDelay);
            }
            mStatus.setWeatherType(TimerStatus.WeatherType.valueOf(status.optString("rain_delay_weather_type", "rain").toUpperCase(Locale.US)));

            final JSONObject wateringStatus = status.optJSONObject("watering_status");

            if (wateringStatus != null) {
                // Each entry becomes a ZoneDurationItem: a copy of the known zone, or a blank
                // Zone(station, "") for an unknown station, together with run_time minutes
                // converted by OrbitTime.fromMinutes. For example, {"station":3,"run_time":5}
                // gives zone 3 with fromMinutes(5). The list is then set as an unnamed current
                // program.
                final JSONArray stations = wateringStatus.optJSONArray("stations");
                // A station list in watering_status describes a manual run.
                if (stations != null && stations.length() > 0) {
                    List<ZoneDurationItem> zones = new ArrayList<>();

                    for (int i = 0; i < stations.length(); i++) {
                        JSONObject zoneJson = stations.optJSONObject(i);
                        // Entries that are not JSON objects are skipped instead of producing a
                        // station 0.
                        if (zoneJson == null) {
                            continue;
                        }

                        int station = zoneJson.optInt("station");
                        final double duration = OrbitTime.fromMinutes(zoneJson.optDouble("run_time", 0));
                        Zone stationZone = getZone(station);
                        if (stationZone != null) {
                            // A copy, so the manual-run item does not share this timer's own Zone
                            // object.
                            stationZone = new Zone(stationZone);
                        } else {
                            stationZone = new Zone(station, "");
                        }
                        zones.add(new ZoneDurationItem(stationZone, duration));
                    }
                    setManualProgram(ManualType.PROGRAM_NONE, zones);
                } else if (wateringStatus.has("program")) {
                    final String program = wateringStatus.optString("program", "");
                    setCurrentProgramLetter(program);
                }

                // Converted into the device's own time zone, taken from getTimezoneId(), so
                // displayed start times follow the device rather than the phone.
                String startedWateringTime = wateringStatus.optString("started_watering_station_at");
                if (!wateringStatus.isNull("started_watering_station_at") && startedWateringTime.length() != 0) {
                    DateTime wateringStationAt = new DateTime(startedWateringTime);
                    DateTimeZone timeZone = DateTimeZone.forID(getTimezoneId());
                    mStatus.setStartedWateringTime(wateringStationAt.withZone(timeZone));
                }

                // A missing current_station gives 0.
                mStatus.setCurrentStation(wateringStatus.optInt("current_station"));

                final boolean rainSensorHold = wateringStatus.optBoolean("rain_sensor_hold");
                mStatus.setRainSensorHold(rainSensorHold);
            }
        } else {
            // Inherited flag. A reply without a status object marks the device for a later sync.
            mNeedsSync = true;
        }

        // Rebuilt on every call. When the key is missing, null is passed to the
        // RestrictedFrequency constructor.
        setWaterRestrictions(new RestrictedFrequency(json.optJSONObject("restricted_frequency")));
    }

    /**
     * Gets the JSON object that represents this object.
     *
     * @return The JSON object representing this object.
     */
    @Override
    public JSONObject getJson() {
        // Every field below goes into the nested "device" object built by the parent. Each put has
        // its own try, so one failing key does not stop the keys after it.
        final JSONObject json = super.getJson();
        final JSONObject device = json.optJSONObject("device");

        try {
            device.put("num_stations", getStationCount());
        } catch (final JSONException e) {
        }

        try {
            device.put("water_sense_mode", getTimerStatus().getWaterModeString());
        } catch (final JSONException e) {
        }

        try {
            device.put("notes", getNotes());
        } catch (final JSONException e) {
        }

        try {
            device.put("manual_preset_runtime_sec", getManualPresetRuntimeSec());
        } catch (final JSONException e) {
        }

        try {
            device.put("flume_device_id", mFlumeDeviceId);
        } catch (final JSONException e) {
        }

        try {
            device.put(WEATHER_DELAY_THRESHOLDS, mWeatherDelayThreshold.toJSON());
        } catch (final JSONException e) {
        }

        try {
            if (getSuggestedStartTime() != null) {
                // Only the time of day is sent, as "HH:mm", so any date part of the stored value
                // is dropped.
                final String dateString = getSuggestedStartTime().toString("HH:mm");
                device.put("suggested_start_time", dateString);
            } else {
                device.put("suggested_start_time", JSONObject.NULL);
            }
        } catch (final JSONException e) {
        }

        try {
            JSONObject scheduledModesJson = new JSONObject();
            JSONObject autoModeScheduleJson = new JSONObject();
            JSONObject offModeScheduleJson = new JSONObject();
            try {
                // The DateTime object itself is stored, and it renders in Joda's ISO-8601 form
                // when the JSON is written. Null becomes "", which update(JSONObject) reads back
                // as no schedule.
                offModeScheduleJson.put("at", getModeScheduleOff() == null ? "" : getModeScheduleOff());
                offModeScheduleJson.put("annually", getModeScheduleOffIsAnnual());
            } catch (JSONException e) {
            }
            try {
                autoModeScheduleJson.put("at", getModeScheduleAuto() == null ? "" : getModeScheduleAuto());
                autoModeScheduleJson.put("annually", getModeScheduleAutoIsAnnual());
            } catch (JSONException e) {
            }
            try {
                scheduledModesJson.put("auto", autoModeScheduleJson);
            } catch (JSONException e) {
            }
            try {
                scheduledModesJson.put("off", offModeScheduleJson);
            } catch (JSONException e) {
            }

            device.put("scheduled_modes", scheduledModesJson);
        } catch (JSONException e) {
        }

        // A null result is sent as an explicit JSON null rather than leaving the key out.
        final JSONObject restrictedFrequencyJson = mRestrictedFrequency.toJSON();
        try {
            if (restrictedFrequencyJson == null) {
                device.put("restricted_frequency", JSONObject.NULL);
            } else {
                device.put("restricted_frequency", restrictedFrequencyJson);
            }
        } catch (final JSONException e) {
        }

        final JSONArray jsonForZones = new JSONArray();
        // Zones come from the sorted list, so the array is in ascending station order.
        Utilities.forEach(getZones(), zone -> jsonForZones.put(zone.getJSON()));
        try {
            device.put("zones", jsonForZones);
        } catch (final JSONException e) {
        }

        // Calibration is sent only once it has been set, so an unset calibration is never posted.
        if (mFlowSensorCalibration.isSet()) {
            try {
                device.put("flow_sensor_calibration", new JSONObject(mFlowSensorCalibration.toJson()));
            } catch (JSONException e) {
                // no-op
            }
        }

        // Status is attached in two cases. The first is an open Bluetooth link to a device where
        // isHT3X() is true; this also turns on force attributes. The second is force attributes
        // already set on a device with a MAC address that has never connected and was set up over
        // Bluetooth only.
        boolean sendStatus = false;
        if (BluetoothDeviceFinder.getInstance().isConnected(getMacAddress()) && isHT3X()) {
            setForceAttributes(true);
            sendStatus = true;
        } else if (isForceAttributes() && getMacAddress() != null && getLastConnected() == null
                && isDeviceBluetoothOnlySetup()) {
            sendStatus = true;
        }
        if (sendStatus) {
            try {
                device.put("status", getTimerStatus().getJson());
            } catch (JSONException e) {
            }
        }
        return json;
    }

    /**
     * A null timer is ignored; any other value goes through update(Device).
     */
    public void updateTimer(final SprinklerTimer timer) {
        if (timer == null) {
            return;
        }
        update(timer);
    }

    public int getStationCount() { return mStationCount; }

    public void setStationCount(final int stationCount) {
        mStationCount = stationCount;
    }

    public String getNotes() {
        return mNotes;
    }

    public void setNotes(final String notes) {
        mNotes = notes;
    }

    public void setFlumeDeviceId(final String flumeDeviceId) {
        mFlumeDeviceId = flumeDeviceId;
    }

    public String getFlumeDeviceId() {
        return mFlumeDeviceId;
    }

    public void setKValue(final Float kValue) {
        mFlowSensorCalibration.setKValue(kValue);
    }

    public void setOffset(final Float offset) {
        mFlowSensorCalibration.setOffset(offset);
    }

    public DateTime getSuggestedStartTime() {
        return mSuggestedStartTime;
    }

    public void setSuggestedStartTime(final DateTime suggestedStartTime) {
        mSuggestedStartTime = suggestedStartTime;
    }

    public WeatherDelayThresholds getWeatherDelayThreshold() {
        return mWeatherDelayThreshold;
    }

    public RestrictedFrequency getWaterRestrictions() {
        return mRestrictedFrequency;
    }

    /**
     * Stores a new RestrictedFrequency built from the argument, not the caller's object itself.
     */
    public void setWaterRestrictions(final RestrictedFrequency restrictions) {
        mRestrictedFrequency = new RestrictedFrequency(restrictions);
    }

    /**
     * Loops over a snapshot, so a concurrent replacement of the list does not disturb the loop.
     * Returns the first description for the station, or null.
     */
    public LandscapeDescription getLandscapeDescription(final int station) {
        List<LandscapeDescription> copy = new ArrayList<>(mZoneLandscapeDescriptions);
        for (LandscapeDescription landscapeDescription : copy) {
            if (landscapeDescription != null && landscapeDescription.getStation() == station) {
                return landscapeDescription;
            }
        }
        return null;
    }

    /**
     * Example: stations 1, 2 and 3 are held and the new list has 2 and 4. The old object for 2 is
     * kept and receives the new values, 1 and 3 are dropped, and the object for 4 is appended.
     * Null entries in the list are skipped.
     */
    public synchronized void setLandscapeDescriptions(final List<LandscapeDescription> list) {
        // Existing objects are kept for stations still in the new list, and stations not in it are
        // dropped. The new values are then merged into the kept objects, and unknown stations are
        // appended. Server answers come on the network's threads, so both changes hold the timer's lock.
        List<LandscapeDescription> oldList = new ArrayList<>(mZoneLandscapeDescriptions);
        List<LandscapeDescription> newList = new ArrayList<>();

        for (LandscapeDescription newLandscapeDescription : list) {
            if (newLandscapeDescription == null) {
                continue;
            }
            for (LandscapeDescription oldLandscapeDescription : oldList) {
                if (oldLandscapeDescription == null) {
                    continue;
                }
                if (oldLandscapeDescription.getStation() == newLandscapeDescription.getStation()) {
                    newList.add(oldLandscapeDescription);
                    break;
                }
            }
        }

        mZoneLandscapeDescriptions = newList;

        for (LandscapeDescription landscapeDescription : list) {
            updateLandscapeDescription(landscapeDescription);
        }
    }

    /**
     * Synchronized on the timer, so the call from setLandscapeDescriptions re-enters the lock it
     * already holds. A known station is merged into the existing object; otherwise the argument
     * itself is appended.
     */
    public synchronized void updateLandscapeDescription(final LandscapeDescription landscape) {
        if (landscape == null) {
            return;
        }
        List<LandscapeDescription> copy = new ArrayList<>(mZoneLandscapeDescriptions);

        for (LandscapeDescription landscapeDescription : copy) {
            if (landscapeDescription != null && landscapeDescription.getStation() ==
                (landscape.getStation())) {
                landscapeDescription.updateLandscapeDescription(landscape);
                return;
            }
        }

        mZoneLandscapeDescriptions.add(landscape);
    }

    /**
     * Returns true as soon as any smart program's long-term program marks the date as a watering
     * day. The local flag never changes, so the fallback result is false.
     */
    public boolean isLongTermWateringDay(final DateTime date) {
        List<Program> copy = new ArrayList<>(mSmartPrograms);
        boolean watering = false;
        for (Program program : copy) {
            if (program != null) {
                if (program.getLongTermProgram().isWateringDay(date)) {
                    return true;
                }
            }
        }
        return watering;
    }

    /**
     * Indicates if the given date falls before the last day of any smart program's watering plan.
     *
     * @param aDate The date to check.
     * @return Whether the date is within a watering plan.
     */
    public boolean isDateWithinWateringPlan(DateTime aDate) {
        // The date is normalized to the start of its day, and the plan's last day must be strictly
        // after that moment. A last day at the same midnight therefore counts as outside the plan.
        aDate = aDate.withTimeAtStartOfDay();
        List<Program> copy = new ArrayList<>(mSmartPrograms);
        for (Program program : copy) {
            if (program == null) {
                continue;
            }
            DateTime lastDayOfPlan = program.getLastDayOfWateringPlan();
            if (lastDayOfPlan != null && lastDayOfPlan.isAfter(aDate)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sorted insert by station. Example: stations 1, 3 and 5, adding 4; at index 2 station 5 is
     * greater, so 4 goes in there, giving 1, 3, 4, 5. When the station already exists, the values
     * are copied into the existing Zone and the argument is not stored.
     */
    public void addZone(final Zone zone) {
        final int station = zone.getStation();

        for (int i = 0; i < mZones.size(); i++) {
            final Zone currentZone = mZones.get(i);

            if (currentZone.getStation() == station) { // Update it if one already exists
                currentZone.copy(zone);
                return;

            } else if (currentZone.getStation() > zone.getStation()) {
                // Insert it in place.
                mZones.add(i, zone);
                return;
            }
        }

        //Otherwise, add it to the end.
        mZones.add(zone);
    }

    /**
     * Linear search that returns the live Zone, so changes to it change the timer.
     */
    public Zone getZone(final int station) {
        for (Zone zone : mZones) {
            if (zone != null && zone.getStation() == station) {
                return zone;
            }
        }
        return null;
    }

    /**
     * Returns right after removal, so the for-each loop never continues over a changed list, which
     * would throw ConcurrentModificationException.
     */
    public void removeZone(final int station) {
        for (Zone zone : mZones) {
            if (zone != null && zone.getStation() == station) {
                mZones.remove(zone);
                return;
            }
        }
    }

    /**
     * A new list holding the same Zone objects. Changes to the list do not affect the timer, but
     * changes to the zones do.
     */
    public List<Zone> getZones() {
        return new ArrayList<>(mZones);
    }

    /**
     * Fills the configured station count and the number of zones into one string resource, then
     * wraps that text in a header resource.
     */
    public String getStationsConnectedString(final Context context) {
        int stations = getStationCount();
        int setStations = getZones().size();
        String stationsSetup = context.getString(R.string.device_stations_set_up, stations, setStations);
        return context.getString(R.string.device_stations_header, stationsSetup);
    }

    /**
     * Only zones whose flow data reports isSetUp() are averaged. Example: 2.0 and 4.0 GPM give
     * 3.0. With no such zones the result is 0.
     */
    public double getAverageFlowRate() {
        double averageFlowRate = 0;
        int count = 0;
        for (Zone zone : getZones()) {
            FlowData data = zone.getFlowData();
            if (data != null) {
                if (data.isSetUp()) {
                    averageFlowRate += data.getFlowRateGPM();
                    count++;
                }
            }
        }
        if (count > 0) {
            averageFlowRate /= count;
        }
        return averageFlowRate;
    }

    /**
     * Returns 0 for an unknown station or for missing flow data. Unlike the average, it does not
     * check isSetUp().
     */
    public double getFlowRateForZone(final int station) {
        Zone zone = getZone(station);
        if (zone == null) {
            return 0;
        }
        FlowData data = zone.getFlowData();
        if (data == null) {
            return 0;
        }
        return data.getFlowRateGPM();
    }

    /**
     * Synchronized, so concurrent adds cannot both miss an existing id. A smart program is merged
     * by id or appended. A non-smart program is merged by id, or placed into its active slots and
     * then appended.
     */
    public synchronized boolean addProgram(final BaseProgram baseProgram) {
        if (!(baseProgram instanceof Program)) {
            // Any BaseProgram that is not a Program is rejected with an exception rather than a
            // false result.
            throw new IllegalArgumentException("Cannot add a " + baseProgram.getClass().getSimpleName() + " to a " + getClass().getSimpleName() + ".");
        }

        Program program = (Program) baseProgram;

        if (program.isSmart() && program.getActiveLetter() == null) {
            // A smart program needs an active letter.
            return false;
        }

        if (program.isSmart()) {
            if (updateIfCopy(program, mSmartPrograms)) {
                return true;
            } else {
                return mSmartPrograms.add(program);
            }
        }

        if (updateIfCopy(program, mPrograms)) {
            return true;
        }

        // New program, and since they are not being added in a specific order here, we need to
        // check if it goes into a specific slot.
        setActiveIfNeeded(program);
        return mPrograms.add(program);
    }

    /**
     * A non-smart program also has the first slot holding its id cleared, so the slot array does
     * not keep a removed program.
     */
    public boolean removeProgram(final String programId) {
        final Program programToRemove = getProgram(programId);
        if (programToRemove == null) {
            return false;
        }
        if (programToRemove.isSmart()) {
            return mSmartPrograms.remove(programToRemove);
        } else {
            for (int i = 0; i < mActivePrograms.length; i++) {
                Program activeProgram = mActivePrograms[i];
                if (activeProgram != null && activeProgram.getProgramId().equals(programId)) {
                    mActivePrograms[i] = null;
                    break;
                }
            }
            return mPrograms.remove(programToRemove);
        }
    }

    /**
     * Non-smart programs are searched before smart ones, and a null id returns null without
     * searching.
     */
    public Program getProgram(final String programId) {
        if (programId == null) {
            return null;
        }
        for (Program program : mPrograms) {
            if (program.getProgramId().equals(programId)) {
                return program;
            }
        }
        for (Program program : mSmartPrograms) {
            if (program.getProgramId().equals(programId)) {
                return program;
            }
        }
        return null;
    }

    /**
     * Holds only the non-smart programs.
     */
    public List<BaseProgram> getPrograms() {
        return new ArrayList<>(mPrograms);
    }

    /**
     * First smart program whose own active slot equals the argument, or null.
     */
    public Program getSmartProgram(final int activeSlot) {
        for (Program smartProgram : mSmartPrograms) {
            if (smartProgram.getActiveSlot() == activeSlot) {
                return smartProgram;
            }
        }
        return null;
    }

    /**
     * Counts all available slots, whether or not they are filled, plus every smart program.
     */
    public int getAllActiveProgramCount() {
        return getNumberOfAvailableSlots() + mSmartPrograms.size();
    }

    /**
     * Example: with 4 available slots and 2 smart programs, slots 0 to 3 read the array (an empty
     * slot gives null), 4 and 5 give the smart programs at positions 0 and 1, and 6 or a negative
     * slot give null.
     */
    public Program getActiveProgram(final int activeSlot) {
        List<Program> smartPrograms = new ArrayList<>(mSmartPrograms);
        int numberOfP = getNumberOfAvailableSlots();
        if (activeSlot >= numberOfP + smartPrograms.size() || activeSlot < 0) {
            return null;
        }
        int indexInSmartProgram = (activeSlot - numberOfP);
        if (indexInSmartProgram >= 0) {
            return smartPrograms.get(indexInSmartProgram);
        } else {
            return mActivePrograms[activeSlot];
        }
    }

    public List<BaseProgram> getSortedPrograms() {
        List<BaseProgram> sortedPrograms = new ArrayList<>(getPrograms());
        // Uses the natural ordering of BaseProgram, on a new list, so mPrograms keeps its order.
        Collections.sort(sortedPrograms);
        return sortedPrograms;
    }

    /**
     * Enabled smart programs come first, then enabled slotted programs. The loop covers all five
     * array entries, not just the available ones.
     */
    public List<BaseProgram> getScheduledPrograms() {
        List<BaseProgram> scheduledPrograms = new ArrayList<>();

        for (Program program : new ArrayList<>(mSmartPrograms)) {
            if (program != null && program.isEnabled()) {
                scheduledPrograms.add(program);
            }
        }
        for (Program program : Arrays.copyOf(mActivePrograms, mActivePrograms.length)) {
            if (program != null && program.isEnabled()) {
                scheduledPrograms.add(program);
            }
        }

        return scheduledPrograms;
    }

    public boolean isSlotSmart(final String slot) {
        return DeviceUtils.isSlotSmart(slot, getDeviceType());
    }

    @Override
    public void onPreBluetoothSetup(final EncryptedConnection conn, final boolean setup) {
        super.onPreBluetoothSetup(conn, setup);

        if (getDeviceType() == 6) {
            conn.sendAction(ActionFactory.getConfigureFlowSensor(), null);
            conn.sendAction(ActionFactory.configureFlowSensor(1), null);
        }
    }

    @Override
    public void onPostBluetoothSetup(final EncryptedConnection conn, final boolean setup) {
        super.onPostBluetoothSetup(conn, setup);

        if (getDeviceType() == 10) {
            return;
        }


        conn.sendAction(ActionFactory.getDeviceStatusInfo(), null);

        if (isLocallyProgrammable() && setup) {
            conn.sendAction(ActionFactory.getLoadPrograms(), null);
        } else {
            for (final BaseProgram program : getPrograms()) {
                // Only Program instances can be sent.
                if (!(program instanceof Program)) {
                    continue;
                }
                conn.sendAction(ActionFactory.setProgram((Program) program), null);
            }
            conn.sendAction(ActionFactory.setActivePrograms(this), null);
        }

        // On setup the preset runtime is read from the device; after that, the stored value is
        // written to it.
        if (isManualPresetRuntimeEnabled()) {
            if (setup) {
                conn.sendAction(ActionFactory.getManualPresetRunTime(), null);
            } else {
                conn.sendAction(ActionFactory.setManualPresetRuntime(getManualPresetRuntimeSec()), null);
            }
        }

    }

    /**
     * setActiveProgram clears any earlier slot that holds the same id, so a program marked active
     * in several slots ends up only in the last one.
     */
    private void setActiveIfNeeded(final Program program) {
        for (int activeIndex = 0; activeIndex < getNumberOfAvailableSlots(); activeIndex++) {
            if (program.isActive(activeIndex)) {
                setActiveProgram(program, activeIndex);
            }
        }
    }

    /**
     * Merges into the first program with the same id and refreshes its slot placement. Returns
     * false when no program has that id.
     */
    private boolean updateIfCopy(final Program program, final List<Program> programs) {
        for (Program existingProgram : programs) {
            if (existingProgram.getProgramId().equals(program.getProgramId())) {
                existingProgram.copyProgram(program);
                setActiveIfNeeded(existingProgram); // Update active slot if related.
                return true;
            }
        }
        return false; // no copy found
    }

    public Program getCurrentProgram() {
        return getTimerStatus().getCurrentProgram();
    }

    /**
     * Sets the current program which the timer is running, looking it up by letter in the
     * visible active slots first and then among the smart programs.
     *
     * @param currentProgram The letter of the program that the timer is running.
     */
    void setCurrentProgramLetter(final String currentProgram) {
        // The letter is stored before the lookup, and null stops after clearing it. When no slot
        // or smart program matches, the current program is left as it was.
        mStatus.setCurrentProgramLetter(currentProgram);
        if (currentProgram == null) {
            return;
        }

        // getSlot only knows lowercase letters, so "B" gives -1 and goes to the smart search,
        // which ignores case. With 4 available slots, "b" reads slot 1, while "e" maps to slot 4,
        // which is not visible, and so is searched among the smart programs.
        final int activeSlot = getSlot(currentProgram);
        // We don't know if active or smart slot, so look through both.
        if (isSlotVisible(activeSlot)) {
            // An empty visible slot sets the current program to null without searching the smart
            // programs.
            mStatus.setCurrentProgram(mActivePrograms[activeSlot]);
        } else {
            List<Program> smartPrograms = new ArrayList<>(mSmartPrograms);
            for (Program smartProgram : smartPrograms) {
                if (smartProgram.getActiveLetter() != null && smartProgram.getActiveLetter().equalsIgnoreCase(currentProgram)) {
                    mStatus.setCurrentProgram(smartProgram);
                    break;
                }
            }
        }
    }

    /**
     * Counts filled entries only within the available slots.
     */
    public int getActiveProgramCount() {
        int count = 0;
        for (int i = 0; i < getNumberOfAvailableSlots(); i++) {
            if (mActivePrograms[i] != null) {
                count++;
            }
        }
        return count;
    }

    /**
     * @return A list of enabled non smart programs.
     */
    public List<Program> getEnabledCustomPrograms(final int station) {
        // Only programs in available slots are considered. Programs in mPrograms that hold no slot
        // are left out.
        List<Program> enabledPrograms = new ArrayList<>();
        for (int i = 0; i < getNumberOfAvailableSlots(); i++) {
            final Program program = mActivePrograms[i];
            if (program != null && program.isEnabled() &&
                    (program.containsZone(station))) {
                enabledPrograms.add(program);
            }
        }
        return enabledPrograms;
    }

    /**
     * Same letter lookup as setCurrentProgramLetter, but without changing the status. An empty
     * visible slot returns null without a smart search.
     */
    public Program getActiveProgram(final String letter) {
        if (letter == null) {
            return null;
        }
        final int activeSlot = getSlot(letter);
        if (isSlotVisible(activeSlot)) {
            return mActivePrograms[activeSlot];
        } else {
            // check smart programs. assume active letter set.
            for (Program smartProgram : mSmartPrograms) {
                if (smartProgram.getActiveLetter() != null && smartProgram.getActiveLetter().equalsIgnoreCase(letter)) {
                    return smartProgram;
                }
            }
        }
        return null;
    }

    /**
     * An index within the available slots first clears any other slot holding the same id, then
     * writes this slot. A higher index updates the first smart program with the same id, or the
     * one already active at that index. Otherwise it inserts the program at position index minus
     * the available count, which must not exceed the smart list's size or List.add throws.
     */
    void setActiveProgram(final Program program, final int activeIndex) {
        if (activeIndex < getNumberOfAvailableSlots()) {
            for (int i = 0; i < getNumberOfAvailableSlots(); i++) {
                Program activeForSlot = mActivePrograms[i];
                if (activeForSlot != null && activeForSlot.getProgramId().equals(program.getProgramId())) {
                    mActivePrograms[i] = null;
                    break;
                }
            }
            mActivePrograms[activeIndex] = program;
            return;
        }

        List<Program> smartPrograms = new ArrayList<>(mSmartPrograms);
        boolean foundCopy = false;
        for (Program smartProgram : smartPrograms) {
            if (smartProgram.getProgramId().equals(program.getProgramId()) || smartProgram.isActive(activeIndex)) {
                // Already have copy, so update and return.
                if (smartProgram != program) { // Only if not the same reference.
                    smartProgram.copyProgram(program);
                }
                foundCopy = true;
                break;
            }
        }

        if (!foundCopy && program.getActiveLetter() != null) {
            // Only programs with an active letter are added.
            mSmartPrograms.add(activeIndex - getNumberOfAvailableSlots(), program);
        }
    }

    /**
     * Sets the current manual Run
     *
     * @param manualType Which manual program is running.
     * @param durations  For PROGRAM_ALL, it is rebuilt from all active programs. For manualType
     *                   PROGRAM_NONE, it is the custom run times.
     */
    public void setManualProgram(final int manualType, List<ZoneDurationItem> durations) {
        // A null list is replaced with an empty one. For A to D the durations are ignored and the
        // slot's program is used, possibly null. PROGRAM_ALL clears and refills the caller's list
        // in place. PROGRAM_NONE with an empty list sets no current program.
        if (durations == null) {
            durations = new ArrayList<>();
        }
        Program program = null;
        if (manualType != ManualType.PROGRAM_NONE) {
            if (manualType == ManualType.PROGRAM_A) {
                program = mActivePrograms[0];
            } else if (manualType == ManualType.PROGRAM_B) {
                program = mActivePrograms[1];
            } else if (manualType == ManualType.PROGRAM_C) {
                program = mActivePrograms[2];
            } else if (manualType == ManualType.PROGRAM_D) {
                program = mActivePrograms[3];
            } else if (manualType == ManualType.PROGRAM_ALL) {
                durations.clear(); // Recreate the durations for all here.
                for (int i = 0; i < getNumberOfAvailableSlots(); i++) {
                    final Program activeProgram = mActivePrograms[i];
                    if (activeProgram != null) {
                        durations.addAll(activeProgram.getRunTimes());
                    }
                }
            }
        } else {
            if (durations.size() > 0) {
                program = new Program();
                program.addRunTimes(durations);
            }
        }
        mStatus.setCurrentProgram(program);
    }

    /**
     * Decided by the slot that the program reports for itself.
     */
    public boolean isProgramInVisibleSlot(final Program program) {
        return isSlotVisible(program.getActiveSlot());
    }

    /**
     * @param activeSlot The slot to check
     * @return If the slot is one of the Active Programs.
     */
    private boolean isSlotVisible(final int activeSlot) {
        // Example: with 4 available slots, slots 0 to 3 are visible and slot 4 is not.
        if (activeSlot == -1) {
            return false;
        }
        int lastVisibleSlot = getNumberOfAvailableSlots() - 1;
        return activeSlot >= 0 && activeSlot <= lastVisibleSlot;
    }

    /**
     * Case-sensitive: only lowercase "a" to "g" map to 0 to 6, and anything else gives -1.
     */
    private static int getSlot(final String letter) {
        switch (letter) {
            case "a":
                return 0;
            case "b":
                return 1;
            case "c":
                return 2;
            case "d":
                return 3;
            case "e":
                return 4;
            case "f":
                return 5;
            case "g":
                return 6;
            default:
                return -1;
        }
    }

    /**
     * @return A copy of all smart programs.
     */
    List<Program> getSmartPrograms() {
        return new ArrayList<>(mSmartPrograms);
    }

    /**
     * @return list of  smart programs containing the station.
     */
    public List<Program> getSmartProgramsWithZone(final int station) {
        // Returns every smart program that contains the station, whether or not it is enabled.
        List<Program> smartPrograms = new ArrayList<>(mSmartPrograms);
        List<Program> enabledProgramsForStation = new ArrayList<>();
        for (Program program : smartPrograms) {
            if (program != null && program.containsZone(station)) {
                enabledProgramsForStation.add(program);
            }
        }
        return enabledProgramsForStation;
    }

    public DateTime getModeScheduleOff() {
        return mModeScheduleOff;
    }

    public void setModeScheduleOff(final DateTime modeScheduleOff) {
        mModeScheduleOff = modeScheduleOff;
    }

    public DateTime getModeScheduleAuto() {
        return mModeScheduleAuto;
    }

    public void setModeScheduleAuto(final DateTime modeScheduleAuto) {
        mModeScheduleAuto = modeScheduleAuto;
    }

    public boolean getModeScheduleOffIsAnnual() {
        return mModeScheduleOffIsAnnual;
    }

    public void setModeScheduleOffIsAnnual(final boolean modeScheduleOffIsAnnual) {
        mModeScheduleOffIsAnnual = modeScheduleOffIsAnnual;
    }

    public boolean getModeScheduleAutoIsAnnual() {
        return mModeScheduleAutoIsAnnual;
    }

    public void setModeScheduleAutoIsAnnual(final boolean modeScheduleAutoIsAnnual) {
        mModeScheduleAutoIsAnnual = modeScheduleAutoIsAnnual;
    }

    /**
     * Types 6, 21, 22 and 23 make sure starting zones exist before the parent records the type.
     * Every other type goes straight to the parent.
     */
    @Override
    public void setHardwareType(final int type) {
        switch (type) {
            case 6:
            case 21:
                break;
            case 22:
                // Types 22 and 23 start with 2 and 4 zones when fewer exist. Only stations not
                // yet present are added, through the sorted insert of addZone.
                if (mZones.size() < 2) {
                    addMissingZone(1);
                    addMissingZone(2);
                }
                break;
            case 23:
                if (mZones.size() < 4) {
                    addMissingZone(1);
                    addMissingZone(2);
                    addMissingZone(3);
                    addMissingZone(4);
                }
                break;
            default:
                super.setHardwareType(type);
                return;
        }
        // Adds directly rather than through addZone. This happens only when the list is empty, so
        // the station order still holds.
        if (mZones.size() < 1) {
            mZones.add(new Zone(1, ""));
        }
        super.setHardwareType(type);
    }

    private void addMissingZone(final int station) {
        if (getZone(station) == null) {
            addZone(new Zone(station, ""));
        }
    }

    /**
     * Device type 6 needs a minimum of 1.0 GPM; every other type needs 0.
     */
    public double getMinFlowRateGPM() {
        if (getDeviceType() != 6) {
            return 0.0;
        }
        return 1.0;
    }

    public boolean isFlowCalibrated() {
        // Strictly greater: type 6 needs an average above 1.0, and other types need any positive
        // average.
        return getAverageFlowRate() > getMinFlowRateGPM();
    }

    public boolean isLocallyProgrammable() {
        return DeviceUtils.isLocallyProgrammable(getDeviceType());
    }

    private boolean shouldUpdateTimerStatus() {
        // Server status is accepted only while the device is connected and no Bluetooth link to
        // its MAC address is open.
        return !BluetoothDeviceFinder.getInstance().isConnected(getMacAddress()) && isConnected();
    }

    @Override
    public boolean isProgramStartEndDateEnabled() {
        boolean bridgeEnabled = true;
        // A bridgeable device whose mesh bridge is another device also needs that bridge to allow
        // start and end dates. The equals check keeps a device from asking itself.
        if (isBridgeable()) {
            Mesh mesh = Model.getInstance().getMeshById(getMeshId());
            if (mesh != null) {
                Device bridge = Model.getInstance().getDeviceById(mesh.getBridgeDeviceId());
                if (bridge != null && !this.equals(bridge)) {
                    bridgeEnabled = bridge.isProgramStartEndDateEnabled();
                }
            }
        }
        return DeviceUtils.isProgramStartEndDateEnabled(getDeviceType(), getFirmwareVersionInt())
                && bridgeEnabled;
    }

    public TimerStatus getTimerStatus() {
        return mStatus;
    }

    /**
     * Only the two lists are emptied; mActivePrograms is left as it is.
     */
    public void clearPrograms() {
        mPrograms.clear();
        mSmartPrograms.clear();
    }

    public int getManualPresetRuntimeSec() {
        return mManualPresetRunTimeSec;
    }

    public void setManualPresetRunTimeSec(final int manualPresetRunTimeSec) {
        mManualPresetRunTimeSec = manualPresetRunTimeSec;
        // Also sets the force-attributes flag, which getJson reads when deciding whether to attach
        // status.
        setForceAttributes(true);
    }

    public int getMaxRuntime() {
        return DeviceUtils.getMaxRuntime(getDeviceType());
    }

    public boolean shouldShowSprinklerShape() {
        return DeviceUtils.shouldShowSprinklerShape(getDeviceType());
    }

    public boolean isHourlyInterval() {
        return DeviceUtils.isHourlyInterval(getDeviceType());
    }

    public boolean isSlotBasicProgramable(int slot) {
        return DeviceUtils.isSlotBasicProgrammable(getDeviceType(), slot);
    }

    public int getBluetoothFlowRateMillis() {
        // With no Bluetooth connection to this device, a fixed 1500 ms is returned instead of the
        // per-type value.
        if (BluetoothDeviceFinder.getInstance().isConnected(this)) {
            return DeviceUtils.getBluetoothFlowRateMillis(getDeviceType());
        } else {
            return 1500;
        }
    }
}
