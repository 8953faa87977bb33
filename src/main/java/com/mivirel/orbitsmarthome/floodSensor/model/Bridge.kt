/*
 * Holds a bridge device record from the server, mapping snake_case JSON keys onto the IDevice
 * properties. Moshi code generation produces the adapter, and keys that have defaults may be
 * missing from the input. Every construction normalizes the MAC address before the object is used.
 */
package com.mivirel.orbitsmarthome.floodSensor.model

import com.mivirel.orbitsmarthome.kotlinModel.interfaces.OrbitParcelable
import com.mivirel.orbitsmarthome.model.DeviceUtils2
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.squareup.moshi.Moshi
import java.io.IOException

@JsonClass(generateAdapter = true)
data class Bridge(
    @Json(name = "id") override var id: String = "",
    @Json(name = "mac_address") override var macAddress: String,
    @Json(name = "ble_network_key") override val bleNetWorkKey: String?,
    @Json(name = "battery") override val batteryLevel: BatteryLevel?,
    @Json(name = "force_attributes") override val forceAttributes: Boolean = false,
    @Json(name = "hardware_version") override val hardwareVersion: String = "",
    @Json(name = "firmware_version") override val firmwareVersion: String = "",
    @Json(name = "wifi_version") override val wifiVersion: String = "",
    @Json(name = "name") override var name: String = "",
    @Json(name = "type") override val type: String,
    @Json(name = "address") override var address: OrbitAddress = OrbitAddress(),
    @Json(name = "timezone") override val timezone: OrbitTimeZone?,
    @Json(name = "last_connected_at") override val lastConnectedAt: String = "",
    @Json(name = "is_connected") override val isConnected: Boolean = false,
    @Json(name = "image_data") override var imageData: String?,
    @Json(name = "image_url") override var imageUrl: String?,
) : OrbitParcelable, IDevice {
    /**
     * Runs after the constructor assigns the properties, so both parsed and hand-built instances
     * store the result of DeviceUtils2.parseMacAddressFromServer instead of the raw input.
     */
    init {
        macAddress = DeviceUtils2.parseMacAddressFromServer(macAddress)
    }

    override fun toJson(): String = Moshi.Builder().build().adapter(Bridge::class.java).toJson(this)

    companion object {
        // Returns null when the input is the JSON literal null; malformed JSON raises IOException,
        // and a missing mac_address or type raises JsonDataException.
        @JvmStatic
        @Throws(IOException::class)
        fun fromJson(json: String): Bridge? =
            Moshi.Builder().build().adapter(Bridge::class.java).fromJson(json)
    }
}
