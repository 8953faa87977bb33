/*
 * Builds the outgoing request that tells a flood sensor to identify itself for a given time, and
 * stores it as this event's JSON.
 */
package com.mivirel.orbitsmarthome.model.event

import org.json.JSONException
import org.json.JSONObject

class FloodSensorIdentifyEvent(deviceId: String, durationMillis: Long) : TimerSocketEvent(15, deviceId) {
    private val durationMillis: Long


    companion object {
        private const val IDENTIFY_TIME_MS = "identify_time_ms"
    }

    init {
        this.durationMillis = durationMillis
        val json = JSONObject()
        // If a put fails, the error is only printed, and the partly filled JSON is still set
        // below.
        try {
            json.put("device_id", deviceId)
            json.put("event", "fs_identify")
            json.put(IDENTIFY_TIME_MS, durationMillis)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        setJSON(json)
    }
}
