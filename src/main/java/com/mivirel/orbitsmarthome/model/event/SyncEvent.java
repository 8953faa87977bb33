package com.mivirel.orbitsmarthome.model.event;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The {@link TimerSocketEvent} sent from the client to ask for a sync.
 */
public class SyncEvent extends TimerSocketEvent {

    /**
     * Instantiates a new Sync event.
     *
     * @param deviceId the device id
     */
    public SyncEvent(String deviceId) {
        super(8, deviceId);

        JSONObject json = new JSONObject();
        try {
            json.put("device_id", deviceId);
            json.put("event", "sync");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setJSON(json);
    }
}
