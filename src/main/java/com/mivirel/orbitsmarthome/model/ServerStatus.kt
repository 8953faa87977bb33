/*
 * Holds a server status built from a JSON object, turning its status text into a Status value and
 * its two time fields into Joda DateTimes.
 */
package com.mivirel.orbitsmarthome.model

import org.joda.time.DateTime
import org.json.JSONObject

/**
 * class for the server status
 */
data class ServerStatus (val status: Status, val message: String,
                         val completionETA: DateTime, val timeStamp: DateTime) {

    private companion object {
        const val STATUS = "status"
        const val OK = "ok"
        const val MAINTENANCE = "maintenance"
        const val PARTIAL_AVAILABILITY = "partial_availability"
        const val UNAVAILABLE = "unavailable"
        const val MESSAGE = "message"
        const val COMPLETION_ETA = "completion_eta"
        const val TIMESTAMP = "timestamp"

        /**
         * parses a date, falling back to the epoch when it can't be read
         */
        fun parseDate (date: String?): DateTime {
            // Missing time fields arrive as the empty-string default, which DateTime cannot parse,
            // so they become the epoch instead of throwing.
            return try {
                val dt = DateTime(date)
                dt
            } catch (e: Exception) {
                DateTime(0L)
            }
        }
    }

    enum class Status (val status: String) {
        OK("ok"), MAINTENANCE("maintenance"),
        PARTIAL_AVAILABILITY("partial_availability"), UNAVAILABLE("unavailable")
    }

    /**
     * Status text is uppercased to match the enum constant names, so "partial_availability"
     * becomes PARTIAL_AVAILABILITY; a missing status defaults to OK, while an unknown one makes
     * valueOf throw IllegalArgumentException.
     */
    constructor (json: JSONObject): this (Status.valueOf(json.optString(STATUS, OK).toUpperCase()), json.optString(MESSAGE, ""),
        parseDate(json.optString(COMPLETION_ETA, "")), parseDate(json.optString(TIMESTAMP, "")))
}
