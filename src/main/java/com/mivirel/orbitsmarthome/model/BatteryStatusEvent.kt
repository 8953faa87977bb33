/*
 * Represents a timer's battery report as a socket event, building the JSON payload from percent,
 * charging and the event type. It can also be read from JSON, where a missing percent becomes -1,
 * which makes isValid return false.
 */
package com.mivirel.orbitsmarthome.model

import com.mivirel.orbitsmarthome.model.event.TimerSocketEvent

import org.json.JSONException
import org.json.JSONObject

/**
 * Event sent serverside with the timer's current battery status.
 */
data class BatteryStatusEvent constructor(
        val percent: Int,
        val charging: Boolean,
        val eventType: String = "battery_status"
): TimerSocketEvent(createEventJson(percent, charging, eventType)) {

    fun isValid(): Boolean {
        return percent >= 0
    }

    companion object {
        val BATTERY_PERCENT_UPDATE_THRESHOLD = 50

        private const val PERCENT = "percent"
        private const val CHARGING = "charging"

        private fun createEventJson(percent: Int, charging: Boolean, eventType: String): JSONObject {
            val json = JSONObject()
            json.put(PERCENT, percent)
            json.put(CHARGING, charging)
            json.put("event", eventType)
            return json
        }
    }

    /**
     * This constructor never reads an event field from the input, so the event type always takes
     * its default value.
     */
    constructor(jsonObject: JSONObject) : this(
            jsonObject.optInt(PERCENT, -1),
            jsonObject.optBoolean(CHARGING, false))

}
