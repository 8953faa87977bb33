/*
 * Carries a timer's remaining battery percentage, either parsed from an incoming socket JSON
 * object or built for sending. When built for sending, the constructor also writes a timestamp,
 * the low_battery event name and the device id into the payload.
 */
package com.mivirel.orbitsmarthome.model.event;

import org.json.JSONException;
import org.json.JSONObject;

public class LowBatterySocketEvent extends TimerSocketEvent {

    private static final String BATTERY_PERCENT = "percent_remaining";

    private final int mPercentRemaining;

    public LowBatterySocketEvent(JSONObject event){
        super(event);
        // Reads 0 when the percent_remaining key is missing or not numeric.
        mPercentRemaining = event.optInt(BATTERY_PERCENT);
    }

    public LowBatterySocketEvent(final String deviceId, int percentRemaining) {
        super(3, deviceId);
        mPercentRemaining = percentRemaining;

        final JSONObject json = new JSONObject();
        try {
            json.put(BATTERY_PERCENT, percentRemaining);
            json.put("timestamp", generateTimestamp());
            json.put("event", "low_battery");
            json.put("device_id", deviceId);
        }catch (JSONException ignored){
            ignored.printStackTrace();
        }
        setJSON(json);
    }

    public int getPercentRemaining() {
        return mPercentRemaining;
    }
}
