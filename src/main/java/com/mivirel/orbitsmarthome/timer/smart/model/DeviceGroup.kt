/*
 * Wraps a SmartGroup under the JSON key "device_group", the body shape the group API's POST and
 * PUT calls send, and converts it to and from JSON text.
 */
package com.mivirel.orbitsmarthome.timer.smart.model

import com.mivirel.orbitsmarthome.kotlinModel.interfaces.OrbitParcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.squareup.moshi.Moshi

@JsonClass(generateAdapter = true)
data class DeviceGroup(
    @Json(name = "device_group")
    val group: SmartGroup
) : OrbitParcelable {
    override fun toJson(): String {
        return Moshi.Builder().build().adapter(DeviceGroup::class.java).toJson(this)
    }

    companion object {
        @JvmStatic
        fun fromJson(json: String): DeviceGroup? {
            // Returns null for the JSON literal null, and malformed input throws.
            return Moshi.Builder().build().adapter(DeviceGroup::class.java).fromJson(json)
        }
    }
}
