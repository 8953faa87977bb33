/*
 * Wraps a flood sensor under a "device" key for onboarding and converts it to and from JSON with
 * Moshi.
 */
package com.mivirel.orbitsmarthome.floodSensor.model

import com.mivirel.orbitsmarthome.kotlinModel.interfaces.OrbitParcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.squareup.moshi.Moshi
import java.io.IOException

@JsonClass(generateAdapter = true)
data class FloodSensorOnBoardingApiModel(
    @Json(name = "device") val device: FloodSensor
) : OrbitParcelable {
    override fun toJson(): String {
        // A new Moshi instance is built on every call, so no adapter is cached between calls.
        return Moshi.Builder().build().adapter(FloodSensorOnBoardingApiModel::class.java)
            .toJson(this)
    }

    companion object {
        @JvmStatic
        @Throws(IOException::class)
        fun fromJson(json: String): FloodSensorOnBoardingApiModel? {

            return Moshi.Builder().build().adapter(FloodSensorOnBoardingApiModel::class.java)
                .fromJson(json)
        }
    }
}
