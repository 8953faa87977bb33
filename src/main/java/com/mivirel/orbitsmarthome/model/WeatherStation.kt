/*
 * Describes a weather station read from JSON, using -420.0 as the coordinate placeholder when
 * location data is absent. Equality and hashing use only stationId, so stations that share a
 * stationId but differ in coordinates compare equal and collapse in sets or map keys. Because
 * every field is a val, the lazily computed isValid and latLng stay consistent after their first
 * access.
 */
package com.mivirel.orbitsmarthome.model

import android.text.TextUtils

import com.google.android.gms.maps.model.LatLng

import org.json.JSONObject

data class WeatherStation(
    val id: String = "",
    val stationId: String = "",
    val lat: Double = -420.0,
    val long: Double = -420.0,
    val timezoneId: String = "",
    val isPersonal: Boolean = false
) {

    /**
     * -420.0 lies outside both ranges, so a station without coordinates is never valid, and an
     * empty stationId also fails.
     */
    val isValid: Boolean by lazy{
        (lat in -90.0..90.0) and (long in -180.0..180.0) and !TextUtils.isEmpty(stationId)
    }

    val latLng : LatLng by lazy {
        LatLng(lat, long)
    }

    /**
     * The coordinates array is read with index 1 as latitude and index 0 as longitude.
     */
    constructor(jsonObject: JSONObject) : this(
        jsonObject.optString(ID),
        jsonObject.optString(STATION_ID),
        coordinate(jsonObject,1),
        coordinate(jsonObject,0),
        jsonObject.optString(TIMEZONE_ID),
        jsonObject.optBoolean(PERSONAL_WEATHER_STATION)
    )

    override fun equals(other: Any?): Boolean {
        return other is WeatherStation && stationId == other.stationId
    }

    override fun hashCode(): Int {
        return stationId.hashCode()
    }

    companion object {

        const val ID = "id"
        const val STATION_ID = "station_id"
        const val LOCATION = "location"
        const val COORDINATES = "coordinates"
        const val TIMEZONE_ID = "timezone_id"
        const val PERSONAL_WEATHER_STATION = "personal_weather_station"

        // -420.0 marks a missing location or coordinates array
        private fun coordinate(jsonObject: JSONObject, index: Int): Double {
            // If the array exists but lacks the index, optDouble yields NaN instead of -420.0, and
            // NaN also fails the isValid range checks.
            return jsonObject
                .optJSONObject(
                    LOCATION
                )
                ?.optJSONArray(
                    COORDINATES
                )
                ?.optDouble(
                    index
                ) ?: -420.0
        }
    }
}
