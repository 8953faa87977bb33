/*
 * Wraps a FloodSensor under the JSON key "device" and converts it to and from JSON with Moshi. The
 * constructor reformats the sensor's MAC address through DeviceUtils2, so both parsed and
 * hand-built instances carry the server form.
 */
package com.mivirel.orbitsmarthome.floodSensor.model

import com.mivirel.orbitsmarthome.kotlinModel.interfaces.OrbitParcelable
import com.mivirel.orbitsmarthome.model.DeviceUtils2
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.squareup.moshi.Moshi
import java.io.IOException

@JsonClass(generateAdapter = true)
class FloodSensorDeviceApiModel(@Json(name = "device") val floodSensor: FloodSensor) : OrbitParcelable {
    init {
        // This changes the passed FloodSensor itself, so the caller's object also holds the
        // reformatted address; parsing runs it too because the adapter builds through this
        // constructor.
        floodSensor.macAddress = DeviceUtils2.formatMacAddressForServer(floodSensor.macAddress)
    }

    override fun toJson(): String {
        return Moshi.Builder()
                .build()
                .adapter(FloodSensorDeviceApiModel::class.java)
                .toJson(this)
    }

    companion object {
        @JvmStatic
        @Throws(IOException::class)
        fun fromJson(json: String): FloodSensorDeviceApiModel? {
            return Moshi.Builder()
                    .build()
                    .adapter(FloodSensorDeviceApiModel::class.java)
                    .fromJson(json)
        }
    }
}
