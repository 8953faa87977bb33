/*
 * Models a weather station that Moshi reads and writes as JSON, with each property mapped to a
 * snake_case key by its @Json name. Identity rests on stationId alone. Two stations with the same
 * stationId compare equal and hash alike, even if their id, location or timezone differ. toJson
 * and fromJson each build a new Moshi and request the WeatherStation adapter on every call.
 */
package com.mivirel.orbitsmarthome.kotlinModel.dataClasses

import android.text.TextUtils
import com.mivirel.orbitsmarthome.kotlinModel.interfaces.OrbitParcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.squareup.moshi.Moshi
import java.io.IOException
import kotlin.jvm.JvmStatic

/**
 * The base Weather Station
 */
@JsonClass(generateAdapter = true)
data class WeatherStation(@Json(name = "id") val id: String = "",
                          @Json(name = "station_id") val stationId: String,
                          @Json(name = "location") val location: Location,
                          @Json(name = "timezone_id") val timezoneId: String,
                          @Json(name = "personal_weather_station") val isPWS: Boolean = false) : OrbitParcelable {

    /**
     * Indicates if this object is valid
     */
    fun isValid(): Boolean {
        // Both bounds are inclusive, so a latitude of 90 passes and 90.1 fails. A blank stationId
        // fails even when the coordinates are in range.
        return location.lat >= -90 && location.lat <= 90 &&
                location.lng >= -180 && location.lng <= 180 &&
                !TextUtils.isEmpty(stationId)
    }

    override fun equals(other: Any?): Boolean {
        // A null or non-WeatherStation argument gives null on the right side, which never equals
        // the non-null stationId, so the result is false.
        return this.stationId == (other as? WeatherStation)?.stationId
    }

    override fun hashCode(): Int {
        // Must stay consistent with equals, so only stationId feeds the hash.
        return this.stationId.hashCode()
    }

    override fun toJson(): String {
        val moshi = Moshi.Builder().build()
        return moshi.adapter<WeatherStation>(WeatherStation::class.java).toJson(this)
    }

    companion object {

        @JvmStatic
        @Throws(IOException::class)
        fun fromJson(json: String): WeatherStation? {
            val moshi = Moshi.Builder().build()
            // Malformed JSON makes the reader throw, which is why IOException is declared.
            return moshi.adapter<WeatherStation>(WeatherStation::class.java).fromJson(json)
        }
    }

}
