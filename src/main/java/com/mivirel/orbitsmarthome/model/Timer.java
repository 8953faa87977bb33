package com.mivirel.orbitsmarthome.model;

import androidx.annotation.IntDef;
import androidx.annotation.Nullable;
import android.util.Base64;

import com.mivirel.orbitsmarthome.model.networking.Networker;
import com.mivirel.orbitsmarthome.model.networking.StackedWateringRunTime;
import com.mivirel.orbitsmarthome.shared.Utilities;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.Interval;
import org.joda.time.Minutes;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Timer extends BaseTimer {
    //Manual program options
    public static final int MANUAL_PROGRAM_A = 0;
    public static final int MANUAL_PROGRAM_B = 1;
    public static final int MANUAL_PROGRAM_C = 2;
    public static final int MANUAL_PROGRAM_ALL = 3;
    public static final int MANUAL_PROGRAM_NONE = -1;

    private TimerStatus mStatus;

    private String mType;

    private String mMacAddress;

    private String mBluetoothNetworkKey;

    private WateringHistory mWateringHistory;

    private String mHardwareVersion;

    private String mFirmwareVersion;

    private String mWifiVersion;

    private boolean mIsConnected;
    private List<Program> mPrograms;

    //WARNING:
    //Never set the active programs directly. Use mutator methods in the timer class, so the timer can
    //ensure that they are correctly added and removed from the mPrograms list.
    private Program[] mActivePrograms;
    /**
     * Smart programs hold letters d–f, and getActiveProgram(int) reaches them from index 3 up.
     */
    private List<Program> mSmartPrograms;
    
    private DateTime mLastConnectedTime;

    // Scheduled mode auto and mode off times.
    private DateTime mModeScheduleOff;
    private DateTime mModeScheduleAuto;

    private boolean mModeScheduleOffIsAnnual;
    private boolean mModeScheduleAutoIsAnnual;

    //Create a new Timer object with default values. Typically used when creating a new timer.
    public Timer() {
        mPrograms = new ArrayList<>();
        mActivePrograms = new Program[3];
        mSmartPrograms = new ArrayList<>();

        mMacAddress = "00deadbeef00";
        mHardwareVersion = null;
        mFirmwareVersion = null;
        mWifiVersion = null;

        mBluetoothNetworkKey = null;
        mModeScheduleOff = null;
        mModeScheduleAuto = null;

        mStatus = new TimerStatus();
        mStatus.setRainDelay(0);
        mStatus.setRunMode(2);
        mType = "sprinkler_timer";
    }

    //Create a Timer object using the server JSON response
    public Timer(JSONObject timerJSON) {
        //Always use default values to begin with. New data can fill it in later
        this();

        if (timerJSON == null) {
            //leave a default status object.
            return;
        }

        // optString returns "" for missing keys, so these fields become empty strings rather than
        // null.
        setType(timerJSON.optString("type"));
        setId(timerJSON.optString("id"));
        setName(timerJSON.optString("name"));
        setStationCount(timerJSON.optInt("num_stations", 6));
        setMacAddress(timerJSON.optString("mac_address"));
        setConnected(timerJSON.optBoolean("is_connected"));
        setForecastId(timerJSON.optString("weather_forecast_id"));
        setUserId(timerJSON.optString("user_id"));
        setFirmwareVersion(timerJSON.optString("firmware_version"));
        setHardwareVersion(timerJSON.optString("hardware_version"));
        setWifiVersion(timerJSON.optString("wifi_version"));
        setURL(timerJSON.optString("image_url"));
        // The null fallback keeps the key unset, so getJSON leaves ble_network_key out.
        setBluetoothNetworkKey(timerJSON.optString("ble_network_key", null));
        setNotes(timerJSON.optString("notes"));

        JSONObject scheduledModes = timerJSON.optJSONObject("scheduled_modes");

        if (scheduledModes != null) {
            JSONObject scheduleModeAuto = scheduledModes.optJSONObject("auto");
            if (scheduleModeAuto != null) {
                String dateOn = scheduleModeAuto.optString("at");
                DateTime onDate = null;
                if (dateOn != null && dateOn.length() > 0) {
                    try {
                        onDate = new DateTime(dateOn);
                    } catch (Exception e) {
                        // unparseable date, leave it unset
                    }
                }
                setModeScheduleAuto(onDate);

                // When "annually" is missing, the current value, false from the default
                // constructor, is kept.
                setModeScheduleAutoIsAnnual(scheduleModeAuto.optBoolean("annually",
                                mModeScheduleAutoIsAnnual));
            }

            JSONObject scheduleModeOff = scheduledModes.optJSONObject("off");
            if (scheduleModeOff != null) {
                String dateOff = scheduleModeOff.optString("at");
                DateTime offDate = null;
                if (dateOff != null && dateOff.length() > 0) {
                    try {
                        offDate = new DateTime(dateOff);
                    } catch (Exception e) {
                        // unparseable date, leave it unset
                    }
                }
                setModeScheduleOff(offDate);

                setModeScheduleOffIsAnnual(scheduleModeOff.optBoolean("annually",
                    mModeScheduleOffIsAnnual));
            }
        }

        //initialize it as it could be used later in the constructor
        TimerAddress address = new TimerAddress();

        // Later sources win: zip_code, then postal_code on the same object, then a full address
        // object replaces both. The country defaults to "US".
        if (timerJSON.has("zip_code")) {
            address.setPostalCode(timerJSON.optString("zip_code", null));
            address.setCountryCode("US");

            setAddress(address);
        }

        if (timerJSON.has("postal_code")) {
            address.setPostalCode(timerJSON.optString("postal_code", null));
            if (timerJSON.has("country")) {
                address.setCountryCode(timerJSON.optString("country"));
            } else {
                address.setCountryCode("US");
            }
            setAddress(address);
        }

        JSONObject addressJSON = timerJSON.optJSONObject("address");
        if (addressJSON != null) {
            setAddress(new TimerAddress(addressJSON));
        }

        JSONObject timezone = timerJSON.optJSONObject("timezone");
        if (timezone != null) {
            setDSTSecondOffset(timezone.optInt("dst_offset"));
            setRawSecondOffset(timezone.optInt("raw_offset"));
            setTimezoneID(timezone.optString("timezone_id"));
            setTimezoneName(timezone.optString("timezone_name"));
        }

        String suggestTime = timerJSON.optString("suggested_start_time");
        if (suggestTime != null && suggestTime.length() != 0) {
            setSuggestedStartTime(Networker.parseTime(suggestTime));
        }

        JSONObject location = timerJSON.optJSONObject("location");
        if (location != null) {
            JSONArray point = location.optJSONArray("coordinates");
            if (point != null){
                if (point.length() >= 2) {
                    //Set longitude / latitude from point
                    setLong(point.optDouble(0));
                    setLat(point.optDouble(1));
                }
            }
        }

        String lastConnected = timerJSON.optString("last_connected_at", null);
        if (!timerJSON.isNull("last_connected_at") && lastConnected != null
                && lastConnected.length() > 0) {
            // Unlike the scheduled mode dates, an unparseable value here throws out of the
            // constructor.
            DateTime lastConnectedTime = new DateTime(lastConnected);
            setLastConnected(lastConnectedTime);
        }

        JSONArray zones = timerJSON.optJSONArray("zones");
        if (zones != null) {
            for (int i = 0; i < zones.length(); i++) {
                JSONObject z = zones.optJSONObject(i);
                addZone(new Zone(z));
            }
        }

        JSONObject status = timerJSON.optJSONObject("status");

        mStatus.setWaterMode(timerJSON.optString("water_sense_mode"));
        if (status != null) {
            mStatus.setRunMode(status.optString("run_mode"));
            mStatus.setRainDelay(status.optInt("rain_delay"));
            String rainDelayTimeString = status.optString("rain_delay_started_at");
            // Android's optString returns the text "null" for a JSON null, so isNull is checked
            // before parsing.
            if (!status.isNull("rain_delay_started_at") && rainDelayTimeString.length() > 0) {
                mStatus.setRainDelayStartTime(new DateTime(rainDelayTimeString));
            }

            //Grab the watering status json to determine which program or
            //quick run time is running
            JSONObject wateringStatus = status.optJSONObject("watering_status");
            if (wateringStatus != null) {

                //If the timer is watering a quick run time (no program),
                //the watering_status json will have a stations key.

                //Create a zone duration item for each station in the wateringStatusJSON,
                //then pass that to setManualProgram
                JSONArray stations = wateringStatus.optJSONArray("stations");
                // A non-empty stations array means a quick run time. Otherwise the program letter,
                // if any, says which program runs.
                if (stations == null || stations.length() == 0) {
                    if (wateringStatus.has("program")) {
                        //the timer is watering a program.
                        setCurrentProgramLetter(wateringStatus.optString("program", null));
                    }
                } else {
                    //the timer is watering a quick run time.
                    List<ZoneDurationItem> runTimes = new ArrayList<>();
                    for (int i=0; i < stations.length(); i++) {
                        JSONObject station = stations.optJSONObject(i);
                        if (station == null)
                            continue;

                        int station_id = station.optInt("station");
                        int run_time = station.optInt("run_time");

                        // Zones are parsed above this, so known stations reuse their zone data.
                        // Unknown stations get a Zone with an empty name.
                        Zone zone = getZone(station_id);
                        if (zone != null)
                            zone = new Zone(zone);
                        else
                            zone = new Zone(station_id, "");

                        runTimes.add(new ZoneDurationItem(zone, run_time));
                    }
                    //set quick run time
                    setManualProgram(MANUAL_PROGRAM_NONE, runTimes);
                }

                String wateredStationAtTimeString =
                        wateringStatus.optString("started_watering_station_at");
                if (!wateringStatus.isNull("started_watering_station_at") &&
                        wateredStationAtTimeString != null &&
                        wateredStationAtTimeString.length() != 0) {
                    // The server offset is subtracted here but added in getNextSmartRuntime. The
                    // int cast keeps offsets only up to about 24.8 days (2^31 ms).
                    mStatus.setStartedWateringTime(new DateTime(wateredStationAtTimeString)
                                .minusMillis((int) Model.getInstance()
                                .getServerMillisOffset()));
                }

                mStatus.setCurrentStation(wateringStatus.optInt("current_station"));
                mStatus.setRainSensorHold(wateringStatus.optBoolean("rain_sensor_hold"));
            }
        }

        Program restrictedProgram = Networker.parseRestrictedProgramResponse(
                timerJSON.optJSONObject("restricted_frequency")
        );
        if (restrictedProgram != null) {
            //Tie the restricted program to this device
            restrictedProgram.setDeviceId(getId());
        }

        //Set the restricted program, even if it is null.
        setWaterRestrictions(restrictedProgram);
    }

    public void setModeScheduleOff(@Nullable DateTime time) {
        mModeScheduleOff = time;
    }

    public void setModeScheduleAuto(@Nullable DateTime time) {
        mModeScheduleAuto = time;
    }

    @Nullable
    public DateTime getModeScheduleOff() {
        return mModeScheduleOff;
    }
    @Nullable
    public DateTime getModeScheduleAuto() {
        return mModeScheduleAuto;
    }

    public void setModeScheduleOffIsAnnual(boolean isAnnual) {
        mModeScheduleOffIsAnnual = isAnnual;
    }

    public boolean getModeScheduleOffIsAnnual() {
        return mModeScheduleOffIsAnnual;
    }

    public void setModeScheduleAutoIsAnnual(boolean isAnnual) {
        mModeScheduleAutoIsAnnual = isAnnual;
    }

    public boolean getModeScheduleAutoIsAnnual() {
        return mModeScheduleAutoIsAnnual;
    }

    private boolean shouldUpdateTimerStatus(){
        return isConnected();
    }


    public void setMacAddress(String macAddress) {
        // The address is stored lowercase. getFormattedMacAddress uppercases it for display.
        mMacAddress = macAddress != null ? macAddress.toLowerCase() : null;
    }

    public String getMacAddress() {
        return mMacAddress;
    }

    public TimerStatus getTimerStatus() {
        return mStatus;
    }

    public void setLastConnected(DateTime t) {
        mLastConnectedTime = t;
    }

    public DateTime getLastConnected() {
        return mLastConnectedTime;
    }

    public void setConnected(boolean connected) {
        mIsConnected = connected;
    }

    @Override
    public boolean isConnected() {
        return mIsConnected;
    }

    public void setHardwareVersion(String hardwareVersion) {
        mHardwareVersion = hardwareVersion;
    }

    public String getHardwareVersion() {
        return mHardwareVersion;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        mFirmwareVersion = firmwareVersion;
    }

    public String getFirmwareVersion() {
        return mFirmwareVersion;
    }

    public void setWifiVersion (String wifiVersion) {
        mWifiVersion = wifiVersion;
    }

    public String getWifiVersion() {
        return mWifiVersion;
    }

    @Override
    public void setType(String type) {
        mType = type;
    }

    @Override
    public String getType() {
        return mType;
    }

    public void setBluetoothNetworkKey(byte[] key) {
        // The key is stored as Base64 without line breaks. The getter decodes it back and returns
        // null when no key is set.
        mBluetoothNetworkKey = Base64.encodeToString(key, Base64.NO_WRAP);
    }

    public void setBluetoothNetworkKey(String key) {
        mBluetoothNetworkKey = key;
    }

    public String getBluetoothNetworkKey() {
        return mBluetoothNetworkKey;
    }

    public byte[] getBluetoothNetworkKeyAsByteArray() {
        return  mBluetoothNetworkKey == null ? null : Base64.decode(mBluetoothNetworkKey, Base64.DEFAULT);
    }

    /**
     * The first history is stored as given, and later ones are merged into it.
     */
    void setWateringHistory(WateringHistory history) {
        if (mWateringHistory == null) {
            mWateringHistory = history;
        } else {
            mWateringHistory.updateWateringHistory(history);
        }
    }

    public WateringHistory getWateringHistory() {
        return mWateringHistory;
    }

    //mac address is set straight from the JSON, so it doesn't have colons in it yet.
    public static String getFormattedMacAddress(String macAddress) {
        if (macAddress == null) {
            macAddress = "";
        } else if (macAddress.length() % 2 == 0) {
            String formattedMac = "";
            for (int i = 0; i < macAddress.length() - 1; i += 2) {
                if (i != 0) {
                    formattedMac += ":";
                }
                formattedMac += macAddress.substring(i, i + 2).toUpperCase();
            }
            macAddress = formattedMac;
        }
        return macAddress;
    }

    /**
     * This takes two characters out of every three. For example, "a1:b2:c3" becomes "A1B2C3". Null
     * becomes "".
     */
    public static String unformatMacAddress(String macAddress) {
        if (macAddress == null) {
            macAddress = "";
        } else {
            String newMacAddress = "";
            for (int i = 0; i < macAddress.length() - 1; i += 3) {
                newMacAddress += macAddress.substring(i, i + 2).toUpperCase();
            }
            macAddress = newMacAddress;
        }
        return macAddress;

    }

    private void setActiveIfNeeded(Program program) {
        for (int letter = 0; letter < 3; letter++) {
            if (program.isActive(letter)) {
                setActiveProgram(program, letter);
            }
        }
    }

    /**
     * If a program with the same id exists, its values are copied into the existing instance and
     * true is returned. The letter slots are then filled with the stored instance, not
     * newProgram.
     */
    private boolean updateIfCopy(Program newProgram, List<Program> programList) {
        String programID = newProgram.getProgramId();
        for (Program program : programList) {
            if (program.getProgramId().equals(programID)) {
                program.copyProgram(newProgram);
                setActiveIfNeeded(program);
                return true;
            }
        }
        return false;
    }

    @Override
    public synchronized boolean addProgram(BaseProgram newBaseProgram) {
        if (!(newBaseProgram instanceof Program))
            throw new IllegalArgumentException("Cannot add a " + newBaseProgram.getClass().getSimpleName() +
                    " to a " + this.getClass().getSimpleName() + ".");
        Program newProgram = (Program)newBaseProgram;
        if (newProgram.getIsSmartProgram() && newProgram.getActiveLetter() == null) {
            //A smart program without a letter doesn't do any watering.
            return false;
        }
        //Try to find if the program already exists, and if so, update existing values
        if (newProgram.getIsSmartProgram()) {
            return updateIfCopy(newProgram, mSmartPrograms) || mSmartPrograms.add(newProgram);

        } else if (!updateIfCopy(newProgram, mPrograms)) {
            setActiveIfNeeded(newProgram);
            return mPrograms.add(newProgram);
        }
        return true;
    }

    @Override
    public Program getProgram(String programId) {
        if (programId == null) {
            return null;
        }

        for (Program program : mPrograms) {
            if (program.getProgramId().equals(programId)) {
                return program;
            }
        }

        for (Program smart_program : mSmartPrograms) {
            if (smart_program.getProgramId().equals(programId)) {
                return smart_program;
            }
        }

        return null;
    }
    /*
    Returns a JSON object containing data for all of the attributes in the timer that can be set by
    the server. Used when creating a new timer, or editing data in a timer.
    */
    @Override
    public JSONObject getJSON() {
        // Each field is put separately, so one failing put does not drop the others. The whole
        // payload is wrapped under "device".
        JSONObject top = new JSONObject();

        JSONObject jsonData = new JSONObject();

        try {
            jsonData.put("id", getId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            jsonData.put("address", getAddress().getJSON());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            jsonData.put("type", getType());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            jsonData.put("mac_address", getMacAddress());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            jsonData.put("num_stations", getStationCount());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            jsonData.put("water_sense_mode", getTimerStatus().getWaterModeString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            if (getImage()!=null) {
                jsonData.put("image_data", getEncodedImage());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            jsonData.put("weather_forecast_id", getForecastId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            jsonData.put("notes", getNotes());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (getBluetoothNetworkKey() != null && getBluetoothNetworkKey().length() > 0) {
            try {
                jsonData.put("ble_network_key", getBluetoothNetworkKey());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (getUserId()!= null) {
            try{
                jsonData.put("user_id", getUserId());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (getName()!=null) {
            try {
                jsonData.put("name", getName());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        try {
            if (getSuggestedStartTime() != null) {
                jsonData.put("suggested_start_time", getSuggestedStartTime().toString("HH:mm"));
            } else {
                // An explicit JSON null is sent when no suggested start time is set.
                jsonData.put("suggested_start_time", JSONObject.NULL);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject scheduledModes = new JSONObject();
        JSONObject autoModeJSON = new JSONObject();
        JSONObject offModeJSON = new JSONObject();

        try {
            // Unset scheduled mode times are sent as an empty string, not omitted.
            offModeJSON.put("at", getModeScheduleOff() == null ? "" : getModeScheduleOff());
            offModeJSON.put("annually", getModeScheduleOffIsAnnual());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            autoModeJSON.put("at", getModeScheduleAuto() == null ? "" : getModeScheduleAuto());
            autoModeJSON.put("annually", getModeScheduleAutoIsAnnual());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            scheduledModes.put("auto", autoModeJSON);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            scheduledModes.put("off", offModeJSON);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            jsonData.put("scheduled_modes", scheduledModes);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        BaseProgram restrictedProgram = getWaterRestrictions();
        JSONObject restrictedFrequencyJSON = new JSONObject();
        // No restriction, or one with a null type, is sent as restricted_frequency: null.
        total: if (restrictedProgram != null) {
            String restrictedToDelete = restrictedProgram.getType();
            if (restrictedToDelete == null) {
                //If the passed program is empty, set the frequency to null in the JSON
                restrictedFrequencyJSON = null;
                break total;
            }
            try {
                restrictedFrequencyJSON.put("type", restrictedToDelete);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (restrictedProgram.isWeekdaysEnabled()) {
                JSONArray daysOfWeekJSON = new JSONArray();
                for (int j = 0; j < restrictedProgram.getWeekdays().length; j++) {
                    if (restrictedProgram.getWeekdays()[j]) {
                        // Days are sent as indexes into the weekdays array.
                        daysOfWeekJSON.put(j);
                    }
                }
                try {
                    restrictedFrequencyJSON.put("days", daysOfWeekJSON);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            JSONArray restrictedTimesJSON = new JSONArray();
            for (int j = 0; j < restrictedProgram.getRestrictedTimesCount(); j++) {
                JSONObject timeJSON = new JSONObject();
                DateTime restrictedStartTime = restrictedProgram.getRestrictedStartTime(j);
                DateTime restrictedEndTime = restrictedProgram.getRestrictedEndTime(j);
                // A time pair missing either end is skipped.
                if (restrictedStartTime == null || restrictedEndTime == null) {
                    continue;
                }
                try {
                    timeJSON.put("start_time", restrictedStartTime.toString("HH:mm"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    timeJSON.put("stop_time", restrictedEndTime.toString("HH:mm"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                restrictedTimesJSON.put(timeJSON);
            }

            try {
                restrictedFrequencyJSON.put("restricted_times", restrictedTimesJSON);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            //If no restricted program is passed, set the frequency to null in the JSON
            restrictedFrequencyJSON = null;
        }
        if (restrictedFrequencyJSON == null) {
            //Null restricted frequency 
            try {
                jsonData.put("restricted_frequency", JSONObject.NULL);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            try {
                jsonData.put("restricted_frequency", restrictedFrequencyJSON);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        JSONArray zonesJSON = new JSONArray();

        List<Zone> zones = getZones();
        for (Zone zone : zones) {
            zonesJSON.put(zone.getJSON());
        }

        try {
            jsonData.put("zones", zonesJSON);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            top.put("device", jsonData);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return top;

    }
    @Override
    public List<BaseProgram> getPrograms() {
        // This returns a copy holding custom programs only. Smart programs are not included.
        return new ArrayList<BaseProgram>(mPrograms);
    }

    @Override
    public synchronized boolean removeProgram(String programID) {
        Program programToDelete = getProgram(programID);
        if (programToDelete == null) {
            return false;
        }
        if (!programToDelete.getIsSmartProgram()) {
            //set active program to null if the one that is being deleted is active.
            for (int letter = 0; letter < 3; letter++) {
                Program activeProgram = mActivePrograms[letter];
                if (activeProgram != null && activeProgram.getProgramId().equals(programID)) {
                    mActivePrograms[letter] = null;
                    // Stop searching since we've found our program.
                    break;
                }
            }
            //all active programs are also kept in mPrograms, so that should be the only
            //list that we need
            return mPrograms.remove(programToDelete);
        } else {
            return mSmartPrograms.remove(programToDelete);
        }
    }

    @Override
    public void setStationCount(int stationCount) {
        mStationCount = stationCount;
    }

    @Override
    public int getStationCount() {
        return mStationCount;
    }

    // May return null if no program is running
    public Program getCurrentProgram(){
        return getTimerStatus().getCurrentProgram();
    }

    /**
     * A, B and C point the status at the program in that slot, which may be null. ALL clears the
     * caller's list and refills it with every active program's run times, but leaves the current
     * program null. NONE wraps non-empty run times in a new program that is in no list. An unknown
     * index clears the current program.
     */
    public void setManualProgram(int index,  List<ZoneDurationItem> runTime){
        if (runTime == null) {
            runTime = new ArrayList<>();
        }
        Program program = null;
        switch (index) {
            case MANUAL_PROGRAM_A:
                program = mActivePrograms[0];
                break;

            case MANUAL_PROGRAM_B:
                program = mActivePrograms[1];
                break;

            case MANUAL_PROGRAM_C:
                program = mActivePrograms[2];
                break;

            case MANUAL_PROGRAM_ALL:
                runTime.clear();
                for (int i = 0; i < 3; i++) {
                    Program program1 = mActivePrograms[i];
                    if (program1 != null) {
                        for (ZoneDurationItem rr : program1.getRunTimes() ){
                            runTime.add(rr);
                        }
                    }
                }
                break;

            case MANUAL_PROGRAM_NONE:
                if(runTime.size() > 0) {
                    program = new Program();
                    program.addRunTimes(runTime);
                }
                break;
        }

        mStatus.setCurrentProgram(program);
    }

    /**
     * Sets the status program letter to @param letter, and sets the status
     * program to either the active program or the smart program with that letter.
     * @param letter the letter of the program that is running or null
     */
    void setCurrentProgramLetter(@Nullable String letter) {
        mStatus.setCurrentProgramLetter(letter);
        if (letter != null) {
            switch (letter) {
                case "a":
                    mStatus.setCurrentProgram(mActivePrograms[0]);
                    break;

                case "b":
                    mStatus.setCurrentProgram(mActivePrograms[1]);
                    break;

                case "c":
                    mStatus.setCurrentProgram(mActivePrograms[2]);
                    break;

                case "d":
                case "e":
                case "f":
                    List<Program> smartPrograms = new ArrayList<>(mSmartPrograms);
                    for (Program smartProgram : smartPrograms) {
                        if (smartProgram.getActiveLetter() != null &&
                                smartProgram.getActiveLetter().equalsIgnoreCase(letter)) {
                            mStatus.setCurrentProgram(smartProgram);
                            break;
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Indexes below 3 are letter slots. First, the one slot already holding the same program id is
     * cleared, so a program occupies at most one letter slot. Indexes of 3 and up refer to smart
     * programs.
     */
    void setActiveProgram(Program program, int activeProgramIndex) {
        if (activeProgramIndex < 3) {
            for (int i = 0; i < 3; i++) {
                //remove the programID if another program had the same id before adding the replacement
                if (mActivePrograms[i] != null &&
                        mActivePrograms[i].getProgramId().equals(program.getProgramId())) {
                    mActivePrograms[i] = null;
                    break;
                }
            }
            mActivePrograms[activeProgramIndex] = program;
        } else {
            //We are dealing with a smart program that should be active, so we need to make it active in the list
            for (Program smartProgram : mSmartPrograms) {
                // A smart program matching by id or by the same active index takes the new values
                // in place, so existing references stay valid.
                if (smartProgram.getProgramId().equals(program.getProgramId()) || smartProgram.isActive(activeProgramIndex)) {
                    if (smartProgram != program)
                        smartProgram.copyProgram(program);
                    return;
                }
            }
            //If the code reaches this point, then the program that is being updated to active doesn't
            //exist in mSmartPrograms. Add it if it is supposed to be active. If it is not supposed to be
            //active, this won't have any effect anyway.
            if (program.getActiveLetter() != null) {
                // List.add with an index throws if activeProgramIndex - 3 is past the end of
                // mSmartPrograms.
                mSmartPrograms.add(activeProgramIndex - 3, program);
            }
        }
    }

    /**
     * Lowercase a–c read the letter slots. d–f return the first smart program whose letter matches
     * ignoring case. Anything else returns null.
     */
    public Program getActiveProgram(String letter) {
        if (letter == null) {
            return null;
        }

        switch (letter) {
            case "a":
                return mActivePrograms[0];

            case "b":
                return mActivePrograms[1];

            case "c":
                return mActivePrograms[2];

            case "d":
            case "e":
            case "f":
                for (Program smartProgram : mSmartPrograms) {
                    if(smartProgram.getActiveLetter() != null &&
                            smartProgram.getActiveLetter().equalsIgnoreCase(letter)) {
                        return smartProgram;
                    }
                }
        }
        return null;
    }

    /**
     * Indexes 0–2 map to the a–c slots, and 3 and up map into mSmartPrograms in list order. For
     * example, index 4 returns smart program 1. Out-of-range or negative indexes return null.
     */
    @Override
    public Program getActiveProgram(int index) {
        //Get the active programs that might be stored in mSmartPrograms
        List<Program> smartPrograms = new ArrayList<>(mSmartPrograms);
        //Get the active programs that will always be stored in mActivePrograms
        Program[] activePrograms = mActivePrograms;

        //Return null if there aren't enough programs in the entire active program list to return a
        //program at that position. This would mean the the program doesn't exist.
        if (index >= activePrograms.length + smartPrograms.size() || index < 0) {
            return null;
        }

        if (index - activePrograms.length >= 0) {
            //The program exists, and is stored in mSmartPrograms
            return smartPrograms.get(index - activePrograms.length);
        } else {
            //The program exists, and it should be stored in mActivePrograms
            return activePrograms[index];
        }
    }

    @Override
    public List<BaseProgram> getScheduledPrograms() {
        // Helper function that lists all scheduled programs
        List<BaseProgram> scheduledPrograms = new ArrayList<>();

        List<Program> smartPrograms = new ArrayList<>(mSmartPrograms);
        for (Program program : smartPrograms) {
            if (program.isEnabled()) {
                scheduledPrograms.add(program);
            }
        }

        // Smart programs come first, then the enabled custom programs in a–c order.
        Program[] activePrograms = Arrays.copyOf(mActivePrograms, 3); // Iterate over a copy of the active programs
        for (Program program : activePrograms) {
            if (program != null && program.isEnabled()) {
                scheduledPrograms.add(program);
            }
        }

        return scheduledPrograms;
    }

    @Override
    public List<StackedWateringRunTime> getStackedPrograms(Interval interval) { 
        DateTime startDate = interval.getStart();
        DateTime endDate = interval.getEnd();

        List<StackedWateringRunTime> events = new ArrayList<>();

        int activeProgramCount = getAllActiveProgramCount();
        // The first day begins at the interval's own start time and later days begin at midnight.
        // Each day window ends at 23:59:59.
        while (startDate.isBefore(endDate)) {
            final Interval dayInterval =
                    new Interval(startDate.getMillis(), new DateTime(startDate).withTime(23, 59, 59, 0).getMillis());
            // The count includes the three letter slots even when they are empty, so the null
            // check below is needed.
            for (int i = 0; i < activeProgramCount; i++) {
                Program program = getActiveProgram(i);
                // Smart programs are kept even when not enabled. Only custom programs are filtered
                // by isEnabled.
                if (program == null || (!program.getIsSmartProgram() && !program.isEnabled())) {
                    // skip missing programs and disabled custom programs
                    continue;
                }

                List<Interval> scheduledIntervalDuringSpecifiedDay;
                //TODO Move this into the baseProgram class
                if (program.getIsSmartProgram()) {
                    scheduledIntervalDuringSpecifiedDay =
                            program.getSmartWateringIntervalsDuringInterval(dayInterval);
                } else {
                    scheduledIntervalDuringSpecifiedDay =
                            program.getWateringIntervalsDuringInterval(dayInterval);
                }
                for (Interval scheduledInterval : scheduledIntervalDuringSpecifiedDay) {
                    if (scheduledInterval == null) {
                        continue;
                    }
                    StackedWateringRunTime stackedWateringRunTime = new StackedWateringRunTime(program, scheduledInterval, startDate);
                    events.add(stackedWateringRunTime);
                }
            }
            startDate = startDate.plusDays(1).withTimeAtStartOfDay();
        }

        //The intervals are stacked, so the end time never goes after another start time
        //loop through StackedWateringRunTimes
        //we care only if the end of one program is after the start of another program.

        //TODO Move this sorting code to the base class
        //Sort the events by start time
        Collections.sort(events, new Comparator<StackedWateringRunTime>() {
            @Override
            public int compare(StackedWateringRunTime lhs, StackedWateringRunTime rhs) {
                int result;
                if (lhs.getStartTime().isBefore(rhs.getStartTime())) {
                    result = -1;
                } else if (rhs.getStartTime().isBefore(lhs.getStartTime())) {
                    result = 1;
                } else {
                    // if the start times are the same order them by their letter so they stack nicely
                    if (lhs.getActiveLetter() == null || rhs.getActiveLetter() == null) {
                        Utilities.logD("GONNA CRASH!!!!!!");
                    }
                    result = lhs.getActiveLetter().compareToIgnoreCase(rhs.getActiveLetter());
                }
                return result;
            }
        });

        return stackProgramsInSchedule(events);
    }

    /**
     * Helper function to stack StackedWateringRunTimes
     *  - Adjust StackedWateringRunTimes so that overlapping run times are moved after one another
     * @param events a List of StackedWateringRunTimes
     * @return a List of StackedWateringRunTimes with times adjusted to stack
     */
    private List<StackedWateringRunTime> stackProgramsInSchedule(List<StackedWateringRunTime> events) {
        // Events must arrive sorted by start time. Each event is checked against those already
        // stacked. If it overlaps the last one, it is pushed to start where that one ends, and its
        // length is kept.
        List<StackedWateringRunTime> stackedEvents = new ArrayList<>();

        for (StackedWateringRunTime event : events) {
            //Add the first event
            if (stackedEvents.size() == 0) {
                stackedEvents.add(event);
                continue;
            }

            //Move the event after the previous one if they overlap
            DateTime tempStart = event.getStartTime();
            DateTime tempEnd = event.getEndTime();

            //Logic for stacking to the latest ongoing program, or just after the most recent program
            int count = 1;
            int size = stackedEvents.size();
            StackedWateringRunTime lastOriginalEvent = null;
            StackedWateringRunTime lastStackedEvent = new StackedWateringRunTime(stackedEvents.get(size - count));
            // indexOf finds the first equal element, so this is the event's position in the sorted
            // input. Subtracting count gives the original event just before it.
            int lastIndex = events.indexOf(event) - count;

            //Start from most recent stacked event and work backwards just to check if this event should be stacked to another event that is ongoing.
            while (lastIndex >= 0) {
                lastOriginalEvent = new StackedWateringRunTime(events.get(lastIndex));
                lastStackedEvent = stackedEvents.get(size - count);

                // An earlier event counts as "previous day" only when both start in the same month
                // and its day of month is lower.
                if (lastOriginalEvent.getStartTime().getDayOfMonth() < event.getStartTime().getDayOfMonth() && lastOriginalEvent.getStartTime().getMonthOfYear() == event.getStartTime().getMonthOfYear()) {
                    if (lastStackedEvent.getStartTime().isAfter(event.getStartTime())) {
                        stackedEvents.remove(size - count);

                        lastIndex -= 1;
                        count++;
                    } else {
                        if (lastStackedEvent.getEndTime().isAfter(event.getStartTime())) {
                            lastStackedEvent.setRunInterval(lastStackedEvent.getRunInterval().withEnd(event.getStartTime()));
                        }

                        break;
                    }
                } else {
                    break;
                }
            }

            // Shifting happens only when the last stacked event still runs past this start and
            // came from the same or a later day of month. The day of month alone is compared.
            if (lastStackedEvent.getEndTime().isAfter(event.getStartTime()) && lastOriginalEvent != null && lastOriginalEvent.getStartTime().getDayOfMonth() >= event.getStartTime().getDayOfMonth()) {
                // Worked example: the event runs 6:00–6:20 and the last stacked event ends at
                // 6:15. That gives 15 minutes, so the event becomes 6:15–6:35.
                int minutes = Math.abs(Minutes.minutesBetween(event.getStartTime(), lastStackedEvent.getEndTime()).getMinutes());
                tempStart = lastStackedEvent.getEndTime();
                tempEnd = new DateTime(event.getEndTime()).plusMinutes(minutes);
            }

            // The original start date is carried over, so the shifted event still records which
            // day it was scheduled for.
            StackedWateringRunTime nextEvent = new StackedWateringRunTime(event.getProgram(), new Interval(tempStart, tempEnd), event.getOriginalStart());
            stackedEvents.add(nextEvent);
        }

        return stackedEvents;
    }

    /**
     * This counts only the filled a–c slots.
     */
    public int getActiveProgramCount() {
        int activeProgramCount = 0;

        for (Program mActiveProgram : mActivePrograms) {
            if (mActiveProgram != null) {
                activeProgramCount++;
            }
        }

        return activeProgramCount;
    }

    /**
     * Only enabled programs in the a–c slots that water the given zone are returned.
     */
    public List<Program> getEnabledCustomPrograms(int zoneId) {
        List<Program> activePrograms = new ArrayList<>();
        for (Program program : mActivePrograms) {
            if (program != null && program.isEnabled() && program.containsZone(zoneId))
                activePrograms.add(program);
        }
        return activePrograms;
    }

    /**
     * This is always 3 plus the smart program count, whether or not the slots hold a program. It
     * differs from getActiveProgramCount, which counts only filled slots.
     */
    @Override
    public int getAllActiveProgramCount() {
        //We need to manually get the size of the list, because it is possible that it contains an
        //element at element 4, but not at element 3.
        return mActivePrograms.length + mSmartPrograms.size();
    }

    List<Program> getSmartPrograms() {
        return new ArrayList<>(mSmartPrograms);
    }

    /**
     * Return all smart program whose watering zones contain the specified zone
     * @param zoneId zone to check
     * @return list of smart program
     */
    public List<Program> getSmartProgramsWithZone(int zoneId) {
        List<Program> smartProgram = new ArrayList<>(mSmartPrograms);
        List<Program> smartProgramWithZone = new ArrayList<>();

        for (Program program: smartProgram) {
            if (program != null && program.containsZone(zoneId)) {
                smartProgramWithZone.add(program);
            }
        }

        return smartProgramWithZone;
    }

    /**
     * Get the next time that any of the timer's smart program will run
     * @return DateTime object representing next smart watering time
     */
    public DateTime getNextSmartRuntime() {
        DateTime nextWatering;
        if (mSmartPrograms.size() == 0) {
            nextWatering = null;
        } else {
            //Current time adjusted by the server's time offset
            DateTime nowAsterisk = DateTime.now().plusMillis(
                    (int)Model.getInstance().getServerMillisOffset());
            //Get the smart watering times that fall between the interval between now and the next
            //month.
            Interval searchInterval = new Interval(nowAsterisk, nowAsterisk.plusMonths(1));
            nextWatering = null;
            List<Program> smartPrograms = new ArrayList<>(mSmartPrograms);
            for (Program smartProgram : smartPrograms) {
                //Get the next watering time
                Interval wateringTime = smartProgram.
                        getNextWateringIntervalDuringInterval(searchInterval);
                //This is the next watering time if:

                //That watering time is valid, and
                if (wateringTime != null &&
                        //(it is the first watering time, or
                        (nextWatering == null ||
                                //it is after the new watering time)
                                nextWatering.isAfter(wateringTime.getStart()))) {
                    nextWatering = wateringTime.getStart();
                }
            }
        }
        return nextWatering;
    }

    @Override
    public void updateTimerAndZones(BaseTimer fullTimer) {

        if (this == fullTimer || fullTimer == null) {
            return;
        }
        //Call the super class in order to deep copy zones
        super.updateTimerAndZones(fullTimer);


        // This throws ClassCastException if fullTimer is another BaseTimer type.
        Timer timer = (Timer)fullTimer;

        mMacAddress = timer.mMacAddress;

        // This is checked before mIsConnected is copied at the end, so the status is taken only if
        // this timer was already connected.
        if (shouldUpdateTimerStatus()) {
            mStatus.copyTimerStatus(timer.mStatus, this);
        }

        mBluetoothNetworkKey = timer.mBluetoothNetworkKey;
        mHardwareVersion = timer.mHardwareVersion;
        mFirmwareVersion = timer.mFirmwareVersion;
        mWifiVersion = timer.mWifiVersion;

        mStationCount = timer.mStationCount;
        mBluetoothNetworkKey = timer.mBluetoothNetworkKey;
        mModeScheduleOff = timer.mModeScheduleOff;
        mModeScheduleAuto = timer.mModeScheduleAuto;
        mModeScheduleOffIsAnnual = timer.mModeScheduleOffIsAnnual;
        mModeScheduleAutoIsAnnual = timer.mModeScheduleAutoIsAnnual;
        // Copy the DST and raw offsets
        setDSTSecondOffset(fullTimer.getDSTSecondOffset());
        setRawSecondOffset(fullTimer.getRawSecondOffset());

        mIsConnected = timer.mIsConnected;
        mLastConnectedTime = timer.mLastConnectedTime;
    }

    @Retention(RetentionPolicy.SOURCE)
    @IntDef(value = {
            MANUAL_PROGRAM_A,
            MANUAL_PROGRAM_B,
            MANUAL_PROGRAM_C,
            MANUAL_PROGRAM_ALL,
            MANUAL_PROGRAM_NONE
    }, flag = true)
    public @interface ManualProgram {}
}
