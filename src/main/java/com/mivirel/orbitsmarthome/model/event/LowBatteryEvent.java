/*
 * Holds the remaining battery percentage for one device. It is either read from a received JSON
 * object, or set by the caller, which also writes the percentage, a timestamp, the event name and
 * the device id into a new JSON object.
 */
package com.mivirel.orbitsmarthome.model.event;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

public class LowBatteryEvent extends TimerSocketEvent {
    private static final String BATTERY_PERCENT = "percent_remaining";

    private final int mPercentRemaining;

    public LowBatteryEvent(JSONObject json) {
        super(json);
        // optInt with no fallback gives 0 when the key is absent.
        mPercentRemaining = json.optInt(BATTERY_PERCENT);
    }

    public LowBatteryEvent(@NonNull final String deviceId, int percentRemaining) {
        super(3, deviceId);
        mPercentRemaining = percentRemaining;

        JSONObject json = new JSONObject();
        try {
            json.put(BATTERY_PERCENT, mPercentRemaining);
            json.put("timestamp", generateTimestamp());
            json.put("event", "low_battery");
            json.put("device_id", deviceId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setJSON(json);
    }

    public int getPercentRemaining() {
        return mPercentRemaining;
    }
}
