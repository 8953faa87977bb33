/*
 * Holds the Guardian location and device ids plus per-device configs, and turns them into JSON
 * with the devices written as an array built from each config's own toJson. The JSON constructor
 * reads only the two ids and turns missing keys into empty strings. The device configs are not
 * parsed from the object, so the caller must pass them in.
 */
package com.mivirel.orbitsmarthome.model

import com.mivirel.orbitsmarthome.settings.guardian.GuardianDeviceConfig
import org.json.JSONArray
import org.json.JSONObject

data class IntegrationConfiguration(
    val guardianLocationId: String,
    val guardianDeviceID: String,
    val orbitDevicesConfigs: List<GuardianDeviceConfig>
) {
    companion object {
        private const val GUARDIAN_LOCATION_ID = "guardian_location_id"
        private const val GUARDIAN_DEVICE_NAME = "guardian_device_id"

        private const val GUARDIAN_DEVICES = "devices"
    }

    constructor(
        jsonObject: JSONObject,
        orbitDevicesConfigs: List<GuardianDeviceConfig>
    ): this(
        jsonObject.optString(GUARDIAN_LOCATION_ID, ""),
        jsonObject.optString(GUARDIAN_DEVICE_NAME, ""),
        orbitDevicesConfigs
    )

    fun toJson(): JSONObject {
        return JSONObject().also {
            it.put(GUARDIAN_LOCATION_ID, guardianLocationId)
            it.put(GUARDIAN_DEVICE_NAME, guardianDeviceID)
            val devices = JSONArray()
            orbitDevicesConfigs.forEach { guardianDeviceConfig ->
                devices.put(guardianDeviceConfig.toJson())
            }
            it.put(GUARDIAN_DEVICES, devices)
        }
    }
}
