/*
 * Wraps a single device id as a bridge member of a network topology, serialized under the key
 * device_id. JSON conversion builds a fresh Moshi instance on each call.
 */
package com.mivirel.orbitsmarthome.model.networkTopology

import com.mivirel.orbitsmarthome.kotlinModel.interfaces.OrbitParcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.squareup.moshi.Moshi
import java.io.IOException

@JsonClass(generateAdapter = true)
data class NetworkTopologyBridgeDevice(
    @Json(name = "device_id") val deviceId: String
) : OrbitParcelable {

    override fun toJson(): String {
        val moshi = Moshi.Builder().build()
        return moshi.adapter(NetworkTopologyBridgeDevice::class.java).toJson(this)
    }

    companion object {
        @JvmStatic
        @Throws(IOException::class)
        fun fromJson(json: String): NetworkTopologyBridgeDevice? {
            // Moshi finds the generated adapter through the JsonClass annotation, so an absent or
            // null device_id throws rather than returning null.
            val moshi = Moshi.Builder().build()
            return moshi.adapter(NetworkTopologyBridgeDevice::class.java).fromJson(json)
        }
    }
}
