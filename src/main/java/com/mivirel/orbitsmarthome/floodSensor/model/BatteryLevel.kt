/*
 * Moshi-serialised battery reading, with a percent and a charging flag, that can convert itself to
 * and from JSON.
 */
package com.mivirel.orbitsmarthome.floodSensor.model

import com.mivirel.orbitsmarthome.kotlinModel.interfaces.OrbitParcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.squareup.moshi.Moshi
import java.io.IOException

@JsonClass(generateAdapter = true)
data class BatteryLevel(
    @Json(name = "percent") var percent: Int = -1,
    @Json(name = "charging") val charging: Boolean = false) : OrbitParcelable {

    /**
     * The default percent of -1 also counts as low, since it is at or below 20.
     */
    val isLow: Boolean
        get() = percent <= LOW_BATTERY_PERCENT

    override fun toJson(): String {
        return Moshi.Builder().build().adapter(BatteryLevel::class.java).toJson(this)
    }

    companion object {

        const val LOW_BATTERY_PERCENT = 20

        @Throws(IOException::class)
        @JvmStatic
        fun fromJson(json: String): BatteryLevel? {
            // A fresh Moshi instance is built on each call, as in toJson.
            return Moshi.Builder().build().adapter(BatteryLevel::class.java).fromJson(json)
        }
    }
}
