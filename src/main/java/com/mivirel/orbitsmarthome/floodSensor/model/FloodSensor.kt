/*
 * Models a flood sensor device that is sent to and from the server as JSON with Moshi, mapping the
 * server's snake_case field names onto IDevice properties. Construction always rewrites the MAC
 * address through DeviceUtils2, and the derived flags read the battery and status objects, giving
 * false when either is missing. toJson and fromJson each build a new Moshi instance and look up
 * the adapter for this class.
 */
package com.mivirel.orbitsmarthome.floodSensor.model

import com.mivirel.orbitsmarthome.kotlinModel.interfaces.OrbitParcelable
import com.mivirel.orbitsmarthome.model.DeviceUtils2
import com.squareup.moshi.Json
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonClass
import com.squareup.moshi.Moshi

/**
 * macAddress and type have no default and are non-null, so Moshi fails to parse JSON that omits
 * them. Fields with defaults, such as thresholds, take those defaults when their key is absent.
 */
@JsonClass(generateAdapter = true)
data class FloodSensor(
    @Json(name = "id")
    override var id: String = "",
    @Json(name = "mac_address")
    override var macAddress: String,
    @Json(name = "ble_network_key")
    override val bleNetWorkKey: String?,
    @Json(name = "battery")
    override val batteryLevel: BatteryLevel?,
    @Json(name = "force_attributes")
    override val forceAttributes: Boolean = false,
    @Json(name = "hardware_version")
    override val hardwareVersion: String = "",
    @Json(name = "firmware_version")
    override val firmwareVersion: String = "",
    @Json(name = "wifi_version")
    override val wifiVersion: String = "",
    @Json(name = "name")
    override var name: String = "",
    @Json(name = "type")
    override val type: String,
    @Json(name = "address")
    override
    var address: OrbitAddress = OrbitAddress(),
    @Json(name = "timezone")
    override val timezone: OrbitTimeZone?,
    @Json(name = "last_connected_at")
    override val lastConnectedAt: String = "",
    @Json(name = "is_connected")
    override var isConnected: Boolean = false,
    @Json(name = "image_data")
    override var imageData: String?,
    @Json(name = "image_url")
    override var imageUrl: String?,
    @Json(name = "status")
    val status: FloodStatus?,
    @Json(name = "temp_alarm_thresholds")
    var thresholds: TempThresholds = TempThresholds(98.0, 38.0),
    @Json(name = "location_name")
    var roomLocation: String = "",
    @Json(name = "user_id")
    val userId: String = "",
    @Json(name = "is_in_alert_state")
    var isInAlertState: Boolean = false,
    @Json(name = "auto_shutoff")
    var isAutoShutoff: Boolean = false,
    @Json(name = "notes")
    var notes: String? = ""
) : OrbitParcelable, IDevice {

    // The init block runs after every constructor call, including Moshi parsing and copy(). A
    // later assignment to the var macAddress skips this normalization.
    init {
        // Normalize the MAC address as received from the server
        this.macAddress = DeviceUtils2.parseMacAddressFromServer(macAddress)
    }

    val isLowBattery: Boolean get() {
        return batteryLevel?.isLow?: false
    }

    val isHighTemp: Boolean get() {
        return status?.isHighTemp?: false
    }

    val isLowTemp: Boolean get() {
        return status?.isLowTemp?: false
    }

    val isFloodAlarm: Boolean get() {
        return status?.isFloodAlarm?: false
    }

    val isConnectedAndProvisioned: Boolean get() {
        // This is false when status is null or its isProvisioned is null.
        return isConnected == true && status?.isProvisioned == true
    }

    override fun toJson(): String {
        val moshi = Moshi.Builder().build()
        val adapter: JsonAdapter<FloodSensor> = moshi.adapter(FloodSensor::class.java)
        return adapter.toJson(this)
    }

    companion object {

        @JvmStatic
        fun fromJson(json: String): FloodSensor? {
            val moshi = Moshi.Builder().build()
            val adapter: JsonAdapter<FloodSensor> = moshi.adapter(FloodSensor::class.java)
            // This returns null for the JSON literal null and throws on malformed JSON or a
            // missing required field.
            return adapter.fromJson(json)
        }
    }

}
