/*
 * Describes one firmware release built from a JSON object, with each absent key replaced by a
 * fallback ("" for text, -1 for sizes, "-" for the version). The JSON constructor parses the
 * release date, using the current time when it is blank. It sets isUpdated when the message
 * contains "up-to-date" in any case. Identity rests only on firmwareFile: equals and hashCode
 * compare that field alone, so versions sharing a file name collapse together in sets and maps.
 */
package com.mivirel.orbitsmarthome.model

import org.joda.time.DateTime
import org.json.JSONObject

data class FirmwareVersion(
        val hardwareVersion: String,
        private val firmwareVersion: String,
        val wifiVersion: String,
        val firmwareFile: String,
        val firmwareFileSize: Int,
        val firmwareWifiFile: String,
        val firmwareWifiFileSize: Int,
        val url: String,
        val releaseDate: DateTime = DateTime.now(),
        val isUpdated: Boolean = true) {

    constructor(jsonObject: JSONObject) : this(
            jsonObject.optString(HARDWARE_VERSION, ""),
            jsonObject.optString(FIRMWARE_VERSION, "-"),
            jsonObject.optString(WIFI_VERSION, ""),
            jsonObject.optString(FIRMWARE_FILE, ""),
            jsonObject.optInt(FIRMWARE_FILE_SIZE, -1),
            jsonObject.optString(FIRMWARE_WIFI_FILE, ""),
            jsonObject.optInt(FIRMWARE_WIFI_FILE_SIZE, -1),
            jsonObject.optString(URL, ""),
            parseReleaseDate(jsonObject.optString(RELEASE_DATE, "")),
            jsonObject.optString(MESSAGE, "").contains("up-to-date", true))

    // Last run of digits in the version string, or -420 when there is none
    val firmwareVersionNumber: Int by lazy {
        // A match with no capture groups has only the whole match in groups, so last() is that
        // run: "v1.2.37" gives 37, and the default "-" gives -420.
        Regex("\\d+").findAll(firmwareVersion).lastOrNull()?.groups?.last()?.value?.toInt() ?: -420
    }

    companion object {
        private const val HARDWARE_VERSION = "hardware_version"
        private const val FIRMWARE_VERSION = "firmware_version"
        private const val WIFI_VERSION = "wifi_version"
        private const val FIRMWARE_FILE = "firmware_file"
        private const val FIRMWARE_FILE_SIZE = "firmware_file_size"
        private const val FIRMWARE_WIFI_FILE = "firmware_wifi_file"
        private const val FIRMWARE_WIFI_FILE_SIZE = "firmware_wifi_file_size"
        private const val URL = "url"
        private const val RELEASE_DATE = "release_date"
        private const val MESSAGE = "message"

        private fun parseReleaseDate(releaseDate: String): DateTime {
            return if(releaseDate.isNotBlank()) {
                // Joda parses an ISO-8601 string here and throws IllegalArgumentException on
                // anything else.
                DateTime(releaseDate)
            } else DateTime.now()
        }
    }

    /**
     * Hashes the same single field that equals compares, keeping the two consistent.
     */
    override fun hashCode(): Int {
        return firmwareFile.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        if(other is FirmwareVersion) return firmwareFile == other.firmwareFile
        return false
    }

    /**
     * Prints only the file and its size, not the version strings.
     */
    override fun toString(): String {
        return "$firmwareFile -- $firmwareFileSize"
    }
}
