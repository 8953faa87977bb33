/*
 * Pairs a device id with a network device id and converts itself to and from JSON with Moshi,
 * which finds the generated adapter through the @JsonClass annotation. The secondary constructor
 * builds an instance from a Device, getting the network id from the device's MAC through the
 * companion helper.
 */
package com.mivirel.orbitsmarthome.model.networkTopology

import com.mivirel.orbitsmarthome.kotlinModel.interfaces.OrbitParcelable
import com.mivirel.orbitsmarthome.model.Device
import com.mivirel.orbitsmarthome.model.DeviceUtils2
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.squareup.moshi.Moshi

@JsonClass(generateAdapter = true)
data class NetworkTopologyDevice(
    @Json(name = "device_id")
    val deviceId: String,

    @Json(name = "network_device_id")
    val networkDeviceId: String): OrbitParcelable {

    /**
     * Runs the server formatting before cutting, so substring throws if the formatted MAC has
     * fewer than six characters.
     */
    constructor(device: Device) : this(
        deviceId = device.id,
        networkDeviceId = getNetworkIdFromMac(device.macAddress)
    )

    override fun toJson(): String = Moshi.Builder().build().adapter<NetworkTopologyDevice>(NetworkTopologyDevice::class.java).toJson(this)

    companion object {
        // Builds a new Moshi instance on each call, as toJson does, so no adapter is shared
        // between calls.
        @JvmStatic
        fun fromJson(json: String): NetworkTopologyDevice? = Moshi.Builder().build().adapter<NetworkTopologyDevice>(NetworkTopologyDevice::class.java).fromJson(json)

        // The network id is the server-formatted MAC without its first six characters
        fun getNetworkIdFromMac(macAddress: String): String = DeviceUtils2.formatMacAddressForServer(macAddress).substring(6)
    }

}
