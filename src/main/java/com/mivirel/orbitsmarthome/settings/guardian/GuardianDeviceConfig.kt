/*
 * Holds one device's Guardian alert settings and converts them to and from JSON with four keys
 * that match the property names. device_id is fixed, while the three flags are mutable so the
 * adapters can edit a config in place.
 */
package com.mivirel.orbitsmarthome.settings.guardian

import org.json.JSONException
import org.json.JSONObject

data class GuardianDeviceConfig(
    val device_id: String,
    var flood_alert: Boolean = false,
    var valve_shutoff_failure: Boolean = false,
    var off_mode_on_shutoff: Boolean = false,
) {
    companion object {
        // JSON Fields
        private const val DEVICE_ID = "device_id"
        private const val FLOOD_ALERT = "flood_alert"
        private const val VALVE_SHUTOFF_FAILURE = "valve_shutoff_failure"
        private const val OFF_MODE_ON_SHUTOFF = "off_mode_on_shutoff"
    }

    /**
     * Missing keys fall back to defaults instead of throwing, so an empty object gives all three
     * flags false and device_id its fallback value.
     */
    constructor(jsonObject: JSONObject) : this(
        device_id = jsonObject.optString(DEVICE_ID, ""),
        flood_alert = jsonObject.optBoolean(FLOOD_ALERT, false),
        valve_shutoff_failure = jsonObject.optBoolean(VALVE_SHUTOFF_FAILURE, false),
        off_mode_on_shutoff = jsonObject.optBoolean(OFF_MODE_ON_SHUTOFF, false),
    )

    @Throws(JSONException::class)
    fun toJson(): JSONObject {
        val jsonObject = JSONObject()
        jsonObject.put(DEVICE_ID, device_id)
        jsonObject.put(FLOOD_ALERT, flood_alert)
        jsonObject.put(VALVE_SHUTOFF_FAILURE, valve_shutoff_failure)
        jsonObject.put(OFF_MODE_ON_SHUTOFF, off_mode_on_shutoff)
        return jsonObject
    }
}
