/*
 * Carries one device's flow sensor report: the current cycle's run time in seconds, the flow rate
 * in gallons per minute and the cycle volume in gallons. Parsing a received JSON object reads the
 * three values. Building one locally goes the other way: it stores the values, then writes them
 * into a new JSON object with a timestamp, the event name and the device id, and hands that object
 * to the base class.
 */
package com.mivirel.orbitsmarthome.model.event;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A {@link TimerSocketEvent} representing a Flow Sensor State Changed event.
 */
public class FlowSensorStateChangedEvent extends TimerSocketEvent {
    private static final String CYCLE_RUN_TIME_SEC = "cycle_run_time_sec";
    private static final String FLOW_RATE_GPM = "flow_rate_gpm";
    private static final String CYCLE_VOLUME_GAL = "cycle_volume_gal";

    private int mCycleRunTimeSec;
    private double mFlowRateGPM;
    private double mCycleVolumeGal;

    public FlowSensorStateChangedEvent(JSONObject json) {
        super(json);
        // optInt and optDouble fall back to zero when a key is missing or can't be converted, so a
        // malformed field reads as no flow.
        mCycleRunTimeSec = json.optInt(CYCLE_RUN_TIME_SEC, 0);
        mFlowRateGPM = json.optDouble(FLOW_RATE_GPM, 0);
        mCycleVolumeGal = json.optDouble(CYCLE_VOLUME_GAL, 0);
    }

    public FlowSensorStateChangedEvent(@NonNull final String deviceId,
                                       double pFlowRateGPM,
                                       double pCycleVolumeGallons,
                                       int pCycleRunSeconds) {
        super(10, deviceId);
        this.mFlowRateGPM = pFlowRateGPM;
        this.mCycleVolumeGal = pCycleVolumeGallons;
        this.mCycleRunTimeSec = pCycleRunSeconds;

        JSONObject json = new JSONObject();
        try {
            json.put(CYCLE_RUN_TIME_SEC, mCycleRunTimeSec);
            json.put(FLOW_RATE_GPM, mFlowRateGPM);
            json.put(CYCLE_VOLUME_GAL, mCycleVolumeGal);
            json.put("timestamp", generateTimestamp());
            json.put("event", "flow_sensor_state_changed");
            json.put("device_id", deviceId);
        }
        catch (JSONException e) {
            // A failed put is only logged; setJSON still runs with whatever keys were written
            // before the failure.
            e.printStackTrace();
        }
        setJSON(json);
    }


    public int getCycleRunTimeSec() {
        return mCycleRunTimeSec;
    }

    public void setCycleRunTimeSec(int cycleRunTimeSec) {
        this.mCycleRunTimeSec = cycleRunTimeSec;
    }

    public double getFlowRateGPM() {
        return mFlowRateGPM;
    }

    public void setFlowRateGPM(int flowRateGPM) {
        this.mFlowRateGPM = flowRateGPM;
    }

    public double getCycleVolumeGal() {
        return mCycleVolumeGal;
    }

    public void setCycleVolumeGal(int cycleVolumeGal) {
        this.mCycleVolumeGal = cycleVolumeGal;
    }
}
