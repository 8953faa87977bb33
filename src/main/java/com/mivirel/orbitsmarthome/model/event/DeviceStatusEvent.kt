/*
 * Reads signal strength and a timestamp from a device status event's JSON, on top of what
 * TimerSocketEvent parses. A missing rssi becomes MIN_RSSI (-90), and an unparseable time becomes
 * the current time.
 */
package com.mivirel.orbitsmarthome.model.event

import org.joda.time.DateTime
import org.json.JSONObject

open class DeviceStatusEvent(eventJson: JSONObject) : TimerSocketEvent(eventJson) {
    open val rssi: Double
    val timeStamp: DateTime
    val updated: String

    init {
        rssi = eventJson.optDouble("rssi", MIN_RSSI)
        // Holds the name of the key that was chosen, not the date text itself.
        updated = if (eventJson.optString("timestamp").isNotBlank()) "timestamp"
                  else "status_updated_at"
        timeStamp = try {
            DateTime(eventJson.optString(updated))
        } catch (e: IllegalArgumentException) {
            DateTime.now()
        }
    }

    companion object {
        const val MIN_RSSI = -90.0
        const val MAX_RSSI =-58.0
        const val HT_ACCEPTABLE_RSSI = -75.0
    }
}
