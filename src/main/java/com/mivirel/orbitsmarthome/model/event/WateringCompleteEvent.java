/*
 * Represents a completed-watering event, either built locally with a JSON body of device id,
 * current UTC timestamp and the event name "watering_complete", or parsed by the base class from
 * incoming JSON.
 */
package com.mivirel.orbitsmarthome.model.event;

import org.json.JSONException;
import org.json.JSONObject;

public class WateringCompleteEvent extends TimerSocketEvent {
    public WateringCompleteEvent(String deviceId){
        super(WATERING_COMPLETE_EVENT, deviceId);

        JSONObject event = new JSONObject();

        try {
            event.put("device_id", deviceId);
            event.put("timestamp", generateTimestamp());
            event.put("event", "watering_complete");
        } catch(JSONException e) {
            e.printStackTrace();
        }

        setJSON(event);

    }

    public WateringCompleteEvent(JSONObject jsonObject){
        super(jsonObject);

    }
}
