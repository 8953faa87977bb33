/*
 * Reads one notification payload into read-only properties: event kind as an int code, device id,
 * timestamp, rain delay, pump flag and station numbers. Missing fields keep their defaults, which
 * are -1 for event and delay, null for device, time and stations, and false for pump.
 */
package com.mivirel.orbitsmarthome.notification

import org.joda.time.DateTime
import org.json.JSONObject

class NotificationEvent(eventJSON: JSONObject) {
    internal enum class NotificationEventType private constructor(val value: Int) {
        INVALID_TYPE(-1),
        RAIN_DELAY_TYPE(0),
        WATERING_COMPLETE_TYPE(1),
        FAULT_TYPE(2)
    }

    var event = NotificationEventType.INVALID_TYPE.value
        private set
    var rainDelay = -1
        private set
    var timeStamp: DateTime? = null
        private set
    var isPumpFault: Boolean = false
        private set
    var stations: IntArray? = null
        private set
    var deviceId: String? = null
        private set

    init {

        // Only rain_delay, watering_complete and fault map to codes 0, 1 and 2; any other value
        // leaves -1.
        when (eventJSON.optString(NotificationConstants.NOTIFICATION_EVENT, "")) {
            NotificationConstants.EVENT_RAIN_DELAY -> event = NotificationEventType.RAIN_DELAY_TYPE.value
            NotificationConstants.EVENT_WATERING_COMPLETE -> event = NotificationEventType.WATERING_COMPLETE_TYPE.value
            NotificationConstants.EVENT_FAULT -> event = NotificationEventType.FAULT_TYPE.value
        }

        deviceId = eventJSON.optString(NotificationConstants.DEVICE_ID, deviceId)
        // Joda parses the text as ISO-8601. Without a timestamp it stays null.
        timeStamp = eventJSON.optString(NotificationConstants.NOTIFICATION_TIMESTAMP, "").let { if (it.isEmpty()) null else DateTime(it) }
        rainDelay = eventJSON.optInt(NotificationConstants.EVENT_RAIN_DELAY, rainDelay)

        isPumpFault = eventJSON.optBoolean(NotificationConstants.NOTIFICATION_PUMP, false)
        // Stations are read only when pump is false; with pump true, stations stays null.
        if (!isPumpFault) {
            val stationsJSON = eventJSON.optJSONArray(NotificationConstants.NOTIFICATION_STATIONS)
            if (stationsJSON != null) {
                stations = IntArray(stationsJSON.length())
                var i = 0
                // The loop uses the element values only for counting; i indexes each slot, which
                // gets the JSON entry at that index or -1 if it can't be read as an int, so ["3",
                // "x"] gives [3, -1].
                for (station in stations!!) {
                    if (stations != null) {
                        stations!![i] = stationsJSON.optInt(i, -1)
                    }
                    i++
                }
            }
        }
    }
}
