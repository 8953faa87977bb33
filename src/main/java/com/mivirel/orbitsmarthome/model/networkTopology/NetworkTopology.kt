/*
 * Models a network topology as the server's JSON describes it, splitting its members into bridge
 * devices and ordinary devices. copyAndAdd returns a new instance with one more member rather than
 * changing this one. The JSON helpers round-trip the whole object through Moshi.
 */
package com.mivirel.orbitsmarthome.model.networkTopology

import android.util.Base64
import com.mivirel.orbitsmarthome.kotlinModel.interfaces.OrbitParcelable
import com.mivirel.orbitsmarthome.model.Device
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.squareup.moshi.Moshi
import java.io.IOException

@JsonClass(generateAdapter = true)
data class NetworkTopology(
    @Json(name = "id") val id: String,
    @Json(name = "user_id") val userId: String,
    @Json(name = "network_key") val networkKey: String,
    @Json(name = "name") val name: String = "",
    @Json(name = "bridge_devices") val bridgeDevices: Set<NetworkTopologyBridgeDevice>? = emptySet(),
    @Json(name = "devices") val devices: Set<NetworkTopologyDevice>? = emptySet()
) : OrbitParcelable {

    /**
     * Decoded with Base64 flag 0 (DEFAULT) on every construction, so copy() decodes it again and a
     * malformed networkKey makes construction throw. Being declared in the body, it is left out of
     * equals and copy.
     */
    val bleNetworkKey: ByteArray = Base64.decode(networkKey, 0)

    fun copyAndAdd(device: Device): NetworkTopology {
        // Bridgeable devices go in bridgeDevices, all others in devices.
        return if (device.isTopologyBridgeable) {
            // A null set counts as empty; Set plus drops an equal entry, so adding the same device
            // id twice leaves the bridge set unchanged.
            copy(bridgeDevices = (bridgeDevices ?: emptySet()) + NetworkTopologyBridgeDevice(device.id))
        } else {
            copy(devices = (devices ?: emptySet()) + NetworkTopologyDevice(device))
        }
    }

    companion object {
        @JvmStatic
        @Throws(IOException::class)
        fun fromJson(json: String): NetworkTopology? {
            // Returns null only for a literal JSON null; malformed or incomplete JSON throws
            // instead.
            val moshi = Moshi.Builder().build()
            return moshi.adapter(NetworkTopology::class.java).fromJson(json)
        }
    }

    override fun toJson(): String {
        // A new Moshi instance is built per call.
        val moshi = Moshi.Builder().build()
        return moshi.adapter(NetworkTopology::class.java).toJson(this)
    }
}
