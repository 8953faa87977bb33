/*
 * Describes a station that is currently watering: its program, station, run time and start time,
 * and whether a rain sensor is holding it. The field-based constructor stores the values and
 * writes them to JSON for setJSON. The JSON constructor reads them back with defaults and keeps
 * the start time from lying in the future.
 */
package com.mivirel.orbitsmarthome.model.event;

import com.mivirel.orbitsmarthome.shared.OrbitTime;

import org.joda.time.DateTime;
import org.json.JSONException;
import org.json.JSONObject;

public class WateringProgressEvent extends TimerSocketEvent {
    private final String mProgramLetter;
    private final int mStation;
    private final double mRunTime;
    private DateTime mStartedWatering;
    private boolean mRainSensorHold;

    public WateringProgressEvent(String deviceId, String programLetter, int station, double runTime, DateTime startedWatering){
        super(WATERING_IN_PROGRESS_EVENT, deviceId);

        mProgramLetter = programLetter;
        mStation = station;
        mRunTime = runTime;
        mStartedWatering = startedWatering;

        JSONObject event = new JSONObject();

        try {
            event.put("device_id", deviceId);
            event.put("timestamp", generateTimestamp());
            event.put("event", "watering_in_progress_notification");

            event.put("program", programLetter);
            event.put("current_station", station);
            event.put("started_watering_station_at", mStartedWatering.toString());
            // mRainSensorHold still has its default of false here, and the run time is kept only
            // in the field, not written to JSON.
            event.put("rain_sensor_hold", mRainSensorHold);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        setJSON(event);
    }

    public WateringProgressEvent(JSONObject jsonObject){
        super(jsonObject);

        mProgramLetter = jsonObject.optString("program", "");
        mStation = jsonObject.optInt("current_station", 1);
        // run_time arrives in minutes, defaults to 0 and is passed through OrbitTime.fromMinutes.
        mRunTime = OrbitTime.fromMinutes(jsonObject.optDouble("run_time", 0));

        String startedWateringStr = jsonObject.optString("started_watering_station_at", "");

        try {
            DateTime parsedTime = new DateTime(startedWateringStr);

            // A start time later than now is replaced by now, as is one that fails to parse, so
            // the stored start is never after the moment of parsing.
            if(parsedTime.isBeforeNow()){
                mStartedWatering = parsedTime;

            } else {
                mStartedWatering = DateTime.now();
            }

        } catch(IllegalArgumentException e){
            mStartedWatering = DateTime.now();
        }

        // Falls back to the field's current value, false, when the key is absent.
        mRainSensorHold = jsonObject.optBoolean("rain_sensor_hold", mRainSensorHold);
    }

    public String getProgramLetter() {
        return mProgramLetter;
    }

    public int getStation() {
        return mStation;
    }

    public double getRunTime() {
        return mRunTime;
    }

    public DateTime getStartedWateringTime(){
        return mStartedWatering;
    }

    public boolean isRainSensorHold() {
        return mRainSensorHold;
    }
}
