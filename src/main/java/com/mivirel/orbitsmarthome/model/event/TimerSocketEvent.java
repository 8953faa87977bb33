/*
 * Base for timer events exchanged as JSON, holding the event type, device id, timestamp and JSON
 * body. Locally created events start with the current time and no JSON, and a subclass must call
 * setJSON once it has built the body. Parsed events keep the incoming object, read the type from
 * its "event" key and record how far the sent timestamp lies from the local clock. getEventType
 * and getEventString translate between the integer constants and wire strings, and
 * getEventString(Context) turns constants into localized text.
 */
package com.mivirel.orbitsmarthome.model.event;

import android.content.Context;

import com.mivirel.orbitsmarthome.R;
import com.mivirel.orbitsmarthome.model.Model;
import com.mivirel.orbitsmarthome.model.SprinklerTimer;
import com.mivirel.orbitsmarthome.shared.OrbitTime;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.json.JSONObject;

public class TimerSocketEvent
{
    /**
     * Marks int values that should be one of the constants below; with SOURCE retention it has no
     * effect at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface EventType {}

    static final int SPRINKLER_TIMER_MODE_CHANGED_EVENT = 0;
    static final int RAIN_DELAY_EVENT = 1;
    static final int WATERING_IN_PROGRESS_EVENT = 2;
    static final int LOW_BATTERY_EVENT = 3;
    static final int AC_STATUS_CHANGED_EVENT = 4;
    static final int SPRINKLER_TIMER_FAULT_EVENT = 5;
    static final int WATERING_COMPLETE_EVENT = 6;
    static final int PROGRAM_CHANGED_EVENT = 7;
    static final int SKIP_STATION_EVENT = 8;
    static final int SYNC_EVENT = 9;
    static final int FLOW_SENSOR_STATE_CHANGED_EVENT = 10;
    static final int ENABLE_FLOW_SENSOR_EVENT = 11;
    static final int MANUAL_PRESET_RUNTIME_EVENT = 12;
    static final int START_UPDATE_EVENT = 13;
    static final int FLOOD_SENSOR_UPDATE_EVENT = 14;
    static final int FLOOD_SENSOR_IDENTIFY_EVENT = 15;
    static final int ONBOARDING_COMPLETE_EVENT = 16;
    static final int CLEAR_LOW_BATTERY_EVENT = 17;

    private final @EventType int mEventType;
    private final String mDeviceId;
    private DateTime mTimestamp;
    /**
     * Null after the field-based constructor until a subclass calls setJSON.
     */
    private JSONObject mJSON;
    /**
     * Stays 0 for locally created events, which never set it.
     */
    private long mServerMillisOffset;

    public TimerSocketEvent(@EventType int eventType, String deviceId) {
        mTimestamp = new DateTime();
        mEventType = eventType;
        mDeviceId = deviceId;
    }

    public TimerSocketEvent(JSONObject jsonObject){
        // Captured before parsing so that the fallback timestamp and the offset share one instant.
        DateTime now = DateTime.now();

        mJSON = jsonObject;
        mDeviceId = jsonObject.optString("device_id");

        try {
            // optString returns "" for a missing key; when the value cannot be parsed, the catch
            // uses now, which makes the offset 0.
            mTimestamp = new DateTime(jsonObject.optString("timestamp"));

        } catch (IllegalArgumentException e) {

            mTimestamp = now;
        }

        mEventType = getEventType(jsonObject);
        // Positive when the sender's timestamp is ahead of local time: a timestamp 5 seconds ahead
        // gives 5000.
        mServerMillisOffset = mTimestamp.getMillis() - now.getMillis();
    }

    void setJSON(JSONObject json) {
        mJSON = json;
    }

    String generateTimestamp(){
        return generateTimestamp(new DateTime());
    }

    /**
     * Builds a new formatter on each call and writes the instant in UTC with milliseconds and a
     * numeric offset of +0000.
     */
    String generateTimestamp(DateTime dateTime){
        TimeZone tz = TimeZone.getTimeZone("UTC");
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
        df.setTimeZone(tz);

        return df.format(dateTime.toDate());
    }

    @EventType
    private int getEventType(JSONObject jsonObject){
        @EventType final int eventType;
        String event = jsonObject.optString("event", "");

        switch(event){
            case "change_mode":
                eventType = SPRINKLER_TIMER_MODE_CHANGED_EVENT;
                break;

            case "rain_delay":
                eventType = RAIN_DELAY_EVENT;
                break;

            case "watering_in_progress_notification":
                eventType = WATERING_IN_PROGRESS_EVENT;
                break;

            case "ac_status_changed":
                eventType = AC_STATUS_CHANGED_EVENT;
                break;

            case "sprinkler_timer_fault":
                eventType = SPRINKLER_TIMER_FAULT_EVENT;
                break;

            case "watering_complete":
                eventType = WATERING_COMPLETE_EVENT;
                break;

            case "program_changed":
                eventType = PROGRAM_CHANGED_EVENT;
                break;

            case "flow_sensor_state_changed":
                eventType = FLOW_SENSOR_STATE_CHANGED_EVENT;
                break;

            case "set_manual_preset_runtime":
                eventType = MANUAL_PRESET_RUNTIME_EVENT;
                break;

            case "sync":
                eventType = SYNC_EVENT;
                break;

            case "fs_status_update":
                eventType = FLOOD_SENSOR_UPDATE_EVENT;
                break;

            case "onboarding_complete":
                eventType = ONBOARDING_COMPLETE_EVENT;
                break;

            case "clear_low_battery":
                eventType = CLEAR_LOW_BATTERY_EVENT;
                break;

            default:
                eventType = LOW_BATTERY_EVENT;
            break;
        }

        return eventType;
    }

    /**
     * Reverses getEventType for most types. FLOOD_SENSOR_UPDATE_EVENT, ONBOARDING_COMPLETE_EVENT
     * and other types without a case return a fixed placeholder string. START_UPDATE_EVENT gives
     * "update_available", which getEventType does not map back.
     */
    public String getEventString() {

        String eventString;

        switch (mEventType) {
            case SPRINKLER_TIMER_MODE_CHANGED_EVENT:
                eventString = "change_mode";
                break;

            case RAIN_DELAY_EVENT:
                eventString = "rain_delay";
                break;

            case WATERING_IN_PROGRESS_EVENT:
                eventString = "watering_in_progress_notification";
                break;

            case LOW_BATTERY_EVENT:
                eventString = "low_battery";
                break;

            case AC_STATUS_CHANGED_EVENT:
                eventString = "ac_status_changed";
                break;

            case SPRINKLER_TIMER_FAULT_EVENT:
                eventString = "sprinkler_timer_fault";
                break;

            case WATERING_COMPLETE_EVENT:
                eventString = "watering_complete";
                break;

            case PROGRAM_CHANGED_EVENT:
                eventString = "program_changed";
                break;

            case SYNC_EVENT:
                eventString = "sync";
                break;

            case FLOW_SENSOR_STATE_CHANGED_EVENT:
                eventString = "flow_sensor_state_changed";
                break;

            case MANUAL_PRESET_RUNTIME_EVENT:
                eventString = "set_manual_preset_runtime";
                break;

            case CLEAR_LOW_BATTERY_EVENT:
                eventString = "clear_low_battery";
                break;

            case START_UPDATE_EVENT:
                eventString = "update_available";
                break;

            default:
                eventString = "-=-=-= BaD eVeNt =-=-=-";
                break;
        }

        return eventString;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    void setTimestamp(DateTime timestamp) {
        this.mTimestamp = timestamp;
    }

    public DateTime getTimestamp() {
        return mTimestamp;
    }

    public @EventType int getEvent(){
        return mEventType;
    }

    /**
     * Covers a different set of types than getEventString(): flood-sensor identify and
     * enable-flow-sensor have text here, while sync, clear-low-battery and others fall to the
     * placeholder.
     */
    public String getEventString(Context context) {

        String eventString;

        switch (mEventType) {
            case SPRINKLER_TIMER_MODE_CHANGED_EVENT:
                eventString = context.getString(R.string.notification_timer_mode_change);
                break;

            case RAIN_DELAY_EVENT:
                eventString = context.getString(R.string.notification_rain_delay);
                break;

            case WATERING_IN_PROGRESS_EVENT:
                eventString = context.getString(R.string.notification_watering_in_progress);
                break;

            case LOW_BATTERY_EVENT:
                eventString = context.getString(R.string.notification_low_battery);
                break;

            case AC_STATUS_CHANGED_EVENT:
                eventString = context.getString(R.string.notification_ac_status);
                break;

            case FLOW_SENSOR_STATE_CHANGED_EVENT:
                eventString = context.getString(R.string.notification_flow_sensor);
                break;

            case ENABLE_FLOW_SENSOR_EVENT:
                eventString = context.getString(R.string.notification_flow_sensor_stream);
                break;

            case SPRINKLER_TIMER_FAULT_EVENT:
                eventString = context.getString(R.string.notification_timer_fault);
                break;

            case MANUAL_PRESET_RUNTIME_EVENT:
                eventString = context.getString(R.string.notification_manual_preset_runtime);
                break;

            case PROGRAM_CHANGED_EVENT:
                eventString = context.getString(R.string.notification_program_changed);
                break;

            case WATERING_COMPLETE_EVENT:
                eventString = context.getString(R.string.notification_watering_complete);
                break;

            case FLOOD_SENSOR_IDENTIFY_EVENT:
                eventString = context.getString(R.string.notification_flood_sensor_identify);
                break;

            default:
                eventString = "-=-=-= BaD eVeNt =-=-=-";
            break;
        }

        return eventString;
    }

    /**
     * Returns null for a missing or empty device id without touching the model; otherwise it
     * returns whatever the model finds for that id.
     */
    public SprinklerTimer getTimer(){
        if (mDeviceId == null || mDeviceId.length() == 0){
            return  null;
        }

        return Model.getInstance().getTimerById(mDeviceId);
    }

    public JSONObject getJSON(){
        return mJSON;
    }

    /**
     * Relies on mJSON having been set, either by the parsing constructor or by setJSON.
     */
    @Override
    public String toString() {
        return getJSON().toString();
    }

    /**
     * Package-private accessor for the offset measured in the parsing constructor.
     */
    long getServerTimeOffset(){

        return mServerMillisOffset;
    }

    /**
     * Multiplying by 1000L keeps the product in long; in int arithmetic, 3,000,000 seconds times
     * 1000 would overflow. The UTC instant is then passed, with the device found by id, to
     * OrbitTime.getTime.
     */
    private static DateTime getDateTimeFromSecondsEpoch(String deviceId, int timePoint){
        DateTime dateTime = new DateTime(timePoint * 1000L, DateTimeZone.UTC);

        return OrbitTime.getTime(Model.getInstance().getDeviceById(deviceId), dateTime);
    }
}
