/*
 * Request body that assigns a device to a user, serialized by Moshi with snake_case keys; every
 * construction reformats the MAC address for the server.
 */
package com.mivirel.orbitsmarthome.floodSensor.networker

import com.mivirel.orbitsmarthome.model.DeviceUtils2
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TransferDevice(
    @Json(name = "mac_address")
    var macAddress: String,
    @Json(name = "user_id")
    val userId: String,
    @Json(name = "device_transfer_id")
    val deviceId: String = "") {

    init {
        macAddress = DeviceUtils2.formatMacAddressForServer(macAddress)
    }
}
