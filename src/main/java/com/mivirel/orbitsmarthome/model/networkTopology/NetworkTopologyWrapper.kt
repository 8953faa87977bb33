/*
 * Wraps a network topology under the JSON key network_topology and converts it to and from JSON
 * text. Each call builds a fresh Moshi instance, which finds the generated adapter through the
 * JsonClass annotation.
 */
package com.mivirel.orbitsmarthome.model.networkTopology

import com.mivirel.orbitsmarthome.kotlinModel.interfaces.OrbitParcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.squareup.moshi.Moshi
import java.io.IOException

@JsonClass(generateAdapter = true)
data class NetworkTopologyWrapper(
        @Json(name = "network_topology")
        val topology: NetworkTopology
) : OrbitParcelable {
    override fun toJson(): String {
        return Moshi.Builder().build().adapter<NetworkTopologyWrapper>(NetworkTopologyWrapper::class.java).toJson(this)
    }

    companion object {
        @Throws(IOException::class)
        @JvmStatic
        fun fromJson(json: String): NetworkTopologyWrapper? {
            // Malformed JSON surfaces as IOException. A missing or null network_topology makes the
            // generated adapter throw JsonDataException.
            return Moshi.Builder().build().adapter<NetworkTopologyWrapper>(NetworkTopologyWrapper::class.java).fromJson(json)
        }
    }
}
