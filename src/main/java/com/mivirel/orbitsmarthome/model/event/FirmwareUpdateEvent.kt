/*
 * Pulls firmware update progress from an event's JSON by decoding the whole object as a
 * FirmwareUpdate.
 */
package com.mivirel.orbitsmarthome.model.event

import org.json.JSONObject

class FirmwareUpdateEvent(eventJson: JSONObject) : TimerSocketEvent(eventJson) {
    val progress: Long
    val size: Long
    val percentComplete: Int
    private val eventJson: JSONObject
    private val firmwareUpdate: FirmwareUpdate?

    companion object {
    }

    init {
        this.eventJson = eventJson
        firmwareUpdate = FirmwareUpdate.fromJson(eventJson.toString())
        // The zeros apply only when fromJson returns null. A missing event or device_id throws out
        // of this constructor instead.
        progress = if (firmwareUpdate != null) firmwareUpdate.offset else 0L
        size = if (firmwareUpdate != null) firmwareUpdate.size else 0L
        percentComplete = if (firmwareUpdate != null) firmwareUpdate.percentComplete else 0
    }
}
