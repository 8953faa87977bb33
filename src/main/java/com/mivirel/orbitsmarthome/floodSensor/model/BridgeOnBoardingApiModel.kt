/*
 * Wraps one Bridge under the JSON key "device" for bridge onboarding and converts itself to and
 * from JSON through Moshi. Because of @JsonClass(generateAdapter = true), Moshi finds
 * BridgeOnBoardingApiModelJsonAdapter by name, and that adapter in turn asks Moshi for a Bridge
 * adapter.
 */
package com.mivirel.orbitsmarthome.floodSensor.model

import com.mivirel.orbitsmarthome.kotlinModel.interfaces.OrbitParcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.squareup.moshi.Moshi
import java.io.IOException

@JsonClass(generateAdapter = true)
data class BridgeOnBoardingApiModel(
    @Json(name = "device")
    val device: Bridge
) :
    OrbitParcelable {


    override fun toJson(): String {
        // A fresh Moshi with no custom adapters is built on every call.
        val moshi = Moshi.Builder().build()
        val jsonAdapter = moshi.adapter(BridgeOnBoardingApiModel::class.java)
        return jsonAdapter.toJson(this)
    }


    companion object {
        @Throws(IOException::class)
        @JvmStatic
        fun fromJson(json: String): BridgeOnBoardingApiModel? {
            val moshi = Moshi.Builder().build()
            val jsonAdapter = moshi.adapter(BridgeOnBoardingApiModel::class.java)
            return jsonAdapter.fromJson(json)
        }

    }

}
