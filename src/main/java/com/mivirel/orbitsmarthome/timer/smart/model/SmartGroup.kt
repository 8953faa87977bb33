/*
 * Describes a device group by its id, its type tag and its devices, each wrapped as a
 * SmartGroupDevice object, and converts it to and from JSON with a new Moshi per call.
 */
package com.mivirel.orbitsmarthome.timer.smart.model

import com.mivirel.orbitsmarthome.kotlinModel.interfaces.OrbitParcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.squareup.moshi.Moshi

@JsonClass(generateAdapter = true)
data class SmartGroup(
    @Json(name = "type")
    val type: String = SMART_GROUP_TYPE,
    @Json(name = "devices")
    val ids: List<SmartGroupDevice>,
    @Json(name = "id")
    val id: String
) : OrbitParcelable {
    companion object {
        const val SMART_GROUP_TYPE = "smart_watering_device_group"

        @JvmStatic
        fun fromJson(json: String): SmartGroup? {
            return Moshi.Builder().build().adapter(SmartGroup::class.java).fromJson(json)
        }
    }

    override fun toJson(): String {
        return Moshi.Builder().build().adapter(SmartGroup::class.java).toJson(this)
    }
}
