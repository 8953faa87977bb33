/*
 * Holds one firmware update progress event decoded by Moshi, with device_id and timestamp mapped
 * onto properties named lastFloodAlarmAt and lastTempAlarmAt. event and device_id are required,
 * and the other fields take their defaults when absent.
 */
package com.mivirel.orbitsmarthome.model.event

import com.mivirel.orbitsmarthome.kotlinModel.interfaces.OrbitParcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonClass
import com.squareup.moshi.Moshi
import kotlin.jvm.JvmStatic

@Suppress("unused")
@JsonClass(generateAdapter = true)
data class FirmwareUpdate(
        @Json(name = "offset")
        val offset: Long = 0,
        @Json(name = "size")
        val size: Long = 0,
        @Json(name = "event")
        val event: String,
        @Json(name = "version")
        val version: String = "",
        @Json(name = "device_id")
        val lastFloodAlarmAt: String,
        @Json(name = "timestamp")
        val lastTempAlarmAt: String = "") : OrbitParcelable {

    /**
     * For example, offset 512 and size 2048 give 25. With size 0 the result is 0.
     */
    val percentComplete: Int
        get() = if (size == 0L) 0 else ((offset *100.0) / size).toInt()

    override fun toJson(): String {
        val moshi: Moshi = Moshi.Builder().build()
        val jsonAdapter: JsonAdapter<FirmwareUpdate> = moshi.adapter(FirmwareUpdate::class.java)
        return jsonAdapter.toJson(this)
    }

    companion object {
        @JvmStatic
        fun fromJson(json: String): FirmwareUpdate? {
            val moshi: Moshi = Moshi.Builder().build()
            val jsonAdapter: JsonAdapter<FirmwareUpdate> = moshi.adapter(FirmwareUpdate::class.java)
            return jsonAdapter.fromJson(json)
        }
    }
}
