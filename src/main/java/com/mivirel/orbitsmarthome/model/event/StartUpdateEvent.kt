/*
 * Builds the socket message that starts a firmware update on a device, carrying the device id, the
 * firmware file and its size.
 */
package com.mivirel.orbitsmarthome.model.event

import com.mivirel.orbitsmarthome.model.FirmwareVersion

import org.json.JSONException
import org.json.JSONObject

class StartUpdateEvent
    (
    deviceId: String,
    firmwareVersion: FirmwareVersion
    ) :
    TimerSocketEvent(
        13,
        deviceId
    ) {
    init {
        val JSON = JSONObject()
        try {
            JSON.put("device_id", deviceId)
            JSON.put(
                "event",
                eventString
            )
            JSON.put("version", firmwareVersion.firmwareFile)
            JSON.put("size", firmwareVersion.firmwareFileSize)
        } catch (ex: JSONException) {
            ex.printStackTrace()
        }
        // setJSON still runs after a JSONException, so a partially filled message can be stored.
        setJSON(JSON)
    }
}
