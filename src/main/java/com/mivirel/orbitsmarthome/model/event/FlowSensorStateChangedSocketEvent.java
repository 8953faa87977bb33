package com.mivirel.orbitsmarthome.model.event;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A {@link TimerSocketEvent} used to aggregate data from a flow sensor, including the volume of the
 * total flow, the flow rate if water right now and the duration of the total flow.
 */
public class FlowSensorStateChangedSocketEvent extends TimerSocketEvent {
    private static final String CYCLE_RUN_TIME_SEC = "cycle_run_time_sec";
    private static final String FLOW_RATE_GPM = "flow_rate_gpm";
    private static final String CYCLE_VOLUME_GAL = "cycle_volume_gal";

    private int mCycleRunTimeSec;
    private double mFlowRateGPM;
    private double mCycleVolumeGal;

    public FlowSensorStateChangedSocketEvent(final String deviceId,
                                             double flowRate, double volume,
                                             int flowRateRunTimeSec){
        super(10, deviceId);

        this.mFlowRateGPM = flowRate;
        this.mCycleVolumeGal = volume;
        this.mCycleRunTimeSec = flowRateRunTimeSec;

        final JSONObject json = new JSONObject();
        try {
            json.put(CYCLE_RUN_TIME_SEC, flowRateRunTimeSec);
            json.put(FLOW_RATE_GPM, flowRate);
            json.put(CYCLE_VOLUME_GAL, volume);
            json.put("timestamp", generateTimestamp());
            json.put("event", "flow_sensor_state_changed");
            json.put("device_id", deviceId);
        }catch (JSONException ignored){
            ignored.printStackTrace();
        }
        setJSON(json);
    }

    /**
     * Initializing from an incoming socket event.
     */
    public FlowSensorStateChangedSocketEvent(final JSONObject event) {
        super(event);
        mCycleRunTimeSec = event.optInt(CYCLE_RUN_TIME_SEC, 0);
        mFlowRateGPM = event.optDouble(FLOW_RATE_GPM, 0);
        mCycleVolumeGal = event.optDouble(CYCLE_VOLUME_GAL, 0);
    }

    /**
     * @return The length, in seconds of the total flow. Default 0 seconds.
     */
    public int getCycleRunTimeSec() {
        return mCycleRunTimeSec;
    }

    /**
     * Sets the cycle run time (in seconds).
     */
    public void setCycleRunTimeSec(final int cycleRunTimeSec) {
        this.mCycleRunTimeSec = cycleRunTimeSec;
    }


    /**
     * @return The flow rate of the current flow, in gallons per minute.
     */
    public double getFlowRateGPM() {
        return mFlowRateGPM;
    }


    /**
     * Sets the flow rate of the water (in gallons per minute).
     */
    public void setFlowRateGPM(final int flowRateGPM) {
        this.mFlowRateGPM = flowRateGPM;
    }

    /**
     * @return The volume of the total flow, in gallons.
     */
    public double getCycleVolumeGal() {
        return mCycleVolumeGal;
    }

    /*
     * Sets the volume of the cycle, in gallons.
     */
    public void setCycleVolumeGal(final int cycleVolumeGal) {
        this.mCycleVolumeGal = cycleVolumeGal;
    }
}
