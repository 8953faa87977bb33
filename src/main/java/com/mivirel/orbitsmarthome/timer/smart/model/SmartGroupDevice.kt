/*
 * Holds one device id, serialized as {"device_id": "..."}, which is the element shape of a
 * SmartGroup's devices list, and converts it to and from JSON with a new Moshi per call.
 */
package com.mivirel.orbitsmarthome.timer.smart.model

import com.mivirel.orbitsmarthome.kotlinModel.interfaces.OrbitParcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.squareup.moshi.Moshi

@JsonClass(generateAdapter = true)
data class SmartGroupDevice(
    @Json(name = "device_id")
    val id: String
) : OrbitParcelable {
    override fun toJson(): String {
        return Moshi.Builder().build().adapter(SmartGroupDevice::class.java).toJson(this)
    }

    companion object {
        @JvmStatic
        fun fromJson(json: String): SmartGroupDevice? {
            return Moshi.Builder().build().adapter(SmartGroupDevice::class.java).fromJson(json)
        }
    }
}
