package com.mivirel.orbitsmarthome.model.event;

import org.json.JSONObject;

/**
 * The {@link TimerSocketEvent} containing whether the timer is connected to AC power.
 */
public class ACStatusEvent extends TimerSocketEvent {
    private final boolean mIsConnectedAC;

    public ACStatusEvent(JSONObject event) {
        super(event);
        mIsConnectedAC = event.optBoolean("ac_connected");
    }

    public boolean getConnectedAC() {
        return mIsConnectedAC;
    }
}
