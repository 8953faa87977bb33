package com.mivirel.orbitsmarthome.model.event;

import org.json.JSONObject;

/**
 * A fault reported by a timer for one of its stations.
 */
public class SprinklerTimerFaultEvent extends TimerSocketEvent {

    private final int mStation;
    private final String mMessage;
    
    public SprinklerTimerFaultEvent(JSONObject event){
        super(event);
        mStation = event.optInt("station",1) ;
        mMessage = event.optString("message");
    }

    public int getStation() {
        return mStation;
    }

    public String getMessage() {
        return mMessage;
    }
}
