/*
 * Wraps a device status event whose JSON is parsed into a nullable FloodStatus, and reports the
 * sensor's last temperature converted from Fahrenheit when necessary.
 */
package com.mivirel.orbitsmarthome.model.event

import com.mivirel.orbitsmarthome.floodSensor.model.FloodStatus
import com.mivirel.orbitsmarthome.shared.Utilities

import org.json.JSONObject

class FloodSensorUpdateEvent(eventJson: JSONObject) : DeviceStatusEvent(eventJson) {

    private val eventJson: JSONObject = eventJson
    val floodStatus: FloodStatus? = FloodStatus.fromJson(eventJson.toString())
    /**
     * A missing status or temperature falls back to 0.0 °F before conversion.
     */
    fun getTemp(): Float {
        return Utilities.convertFromFToCIfNecessary(
            (floodStatus?.lastTempF ?: 0.0).toFloat()
        )
    }
}
