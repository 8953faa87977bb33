/*
 * Holds weather delay thresholds, keeping precipitation in inches, wind speed in mph and freeze
 * temperature in Fahrenheit as the stored form. The public precipitationMin, windSpeed and
 * freezeTemp properties pass every read and write through Utilities conversion helpers, while
 * toJSON writes the stored values directly. The JSONObject constructor and toJSON share the same
 * four keys, so output from toJSON reads back unchanged, and any missing key falls back to its
 * default.
 */
package com.mivirel.orbitsmarthome.model

import com.mivirel.orbitsmarthome.shared.Utilities

import org.json.JSONException
import org.json.JSONObject

class WeatherDelayThresholds {

    var precipitationProb: Int
    /**
     * Kept in inches; only the precipitationMin accessors convert it, and toJSON writes this raw
     * value.
     */
    private var precipitationIn: Float
    private var windSpeedMPH: Float
    private var freezeTempF: Float

    var precipitationMin: Float
        get() = Utilities.convertToMetricIfNecessary(this.precipitationIn.toDouble(), false)
        set(precipitationMMPH) {
            this.precipitationIn = Utilities.convertFromCMToInIfNecessary(precipitationMMPH.toDouble())
        }

    var windSpeed: Float
        get() = Utilities.convertFromMPHToKPMIfNecessary(this.windSpeedMPH)
        set(windSpeedKPH) {
            windSpeedMPH = Utilities.convertFromKPMToMPHIfNecessary(windSpeedKPH)
        }

    var freezeTemp: Float
        get() = Utilities.convertFromFToCIfNecessary(this.freezeTempF)
        set(freezeTempC) {
            freezeTempF = Utilities.convertFromCToFIfNecessary(freezeTempC)
        }

    @JvmOverloads constructor(
        precipitationProb: Int = PRECIP_PROB_DEFAULT,
        precipitationIn: Float = PRECIP_IN_DEFAULT,
        windSpeedMPH: Float = WIND_SPEED_DEFAULT,
        freezeTempF: Float = FREEZE_DEFAULT
    ) {
        this.precipitationProb = precipitationProb
        this.precipitationIn = precipitationIn
        this.windSpeedMPH = windSpeedMPH
        this.freezeTempF = freezeTempF
    }

    /**
     * optInt and optDouble return the given fallback when a key is absent or not numeric, so an
     * empty object yields 30, 0.125, 20 and 37.
     */
    constructor(jsonObject: JSONObject) : this(
        jsonObject.optInt(PRECIP_PROB, PRECIP_PROB_DEFAULT),
        jsonObject.optDouble(PRECIP_IN, PRECIP_IN_DEFAULT.toDouble()).toFloat(),
        jsonObject.optDouble(WIND_SPEED_MPH, WIND_SPEED_DEFAULT.toDouble()).toFloat(),
        jsonObject.optDouble(FREEZE_TEMP_F, FREEZE_DEFAULT.toDouble()).toFloat()
    )

    /**
     * Serializes the backing fields rather than the converted properties, so the written numbers
     * never pass through the Utilities conversions.
     */
    @Throws(JSONException::class)
    fun toJSON(): JSONObject {
        val json = JSONObject()
        json.put(PRECIP_PROB, precipitationProb)
        json.put(PRECIP_IN, precipitationIn)
        json.put(WIND_SPEED_MPH, windSpeedMPH)
        json.put(FREEZE_TEMP_F, freezeTempF)
        return json
    }

    companion object {

        private const val PRECIP_PROB = "precip_prob"
        private const val PRECIP_IN = "precip_in"
        private const val WIND_SPEED_MPH = "wind_speed_mph"
        private const val FREEZE_TEMP_F = "freeze_temp_f"
        private const val PRECIP_IN_DEFAULT = 0.125f
        private const val PRECIP_PROB_DEFAULT = 30
        private const val WIND_SPEED_DEFAULT = 20f
        private const val FREEZE_DEFAULT = 37f

    }
}
