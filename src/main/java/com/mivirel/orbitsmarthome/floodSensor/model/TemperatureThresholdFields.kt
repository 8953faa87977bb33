/*
 * Holds the high and low temperature threshold text for a data-bound form, checks it on each edit
 * and exposes both values converted to Fahrenheit. Each text change runs the high check, then the
 * low check, then the spread check. The first two write per-field error string resource ids, and
 * the spread check then reads them. reset() clears every error and restores the default values.
 */
package com.mivirel.orbitsmarthome.floodSensor.model

import androidx.databinding.BaseObservable
import androidx.databinding.ObservableField
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.floodSensor.global.convertTemperatureToFahrenheit
import com.mivirel.orbitsmarthome.floodSensor.global.getTemperatureInUserDefinedUnits
import com.mivirel.orbitsmarthome.shared.Utilities
import kotlin.math.roundToInt

class TemperatureThresholdFields: BaseObservable() {

    //Threshold values and validation errors
    var highTempThreshold = ObservableField<String>()
    var lowTempThreshold = ObservableField<String>()
    /**
     * Hold string resource ids, or null when the field has no error.
     */
    var highTempError = ObservableField<Int?>()
    var lowTempError = ObservableField<Int?>()
    var temperatureThresholdsValid = ObservableField(true) //Default to true

    /**
     * The text is rounded to the nearest whole number before conversion, so text like "98.5" is accepted.
     */
    val highTempThresholdInFahrenheit: Double
        get() = convertTemperatureToFahrenheit(highTempThreshold.get()?.toDouble()?.roundToInt()).toString().toDouble()
    val lowTempThresholdInFahrenheit: Double
        get() = convertTemperatureToFahrenheit(lowTempThreshold.get()?.toDouble()?.roundToInt()).toString().toDouble()

    /**
     * A null value counts as invalid, so only an explicit true passes.
     */
    fun temperatureThresholdsValid() = temperatureThresholdsValid.get() != null && temperatureThresholdsValid.get() != false

    /**
     * The parameters match a text-changed callback, but only s is used, as the new high value
     * paired with the stored low text. A null low field becomes the string "null", which parses to
     * null and gives a required-field error.
     */
    fun onHighTemperatureChanged(s: CharSequence, start: Int, before: Int, count: Int) = setValidation(
            s.toString().toDoubleOrNull(),
            lowTempThreshold.get().toString().toDoubleOrNull())

    fun onLowTemperatureChanged(s: CharSequence, start: Int, before: Int, count: Int) = setValidation(
            highTempThreshold.get().toString().toDoubleOrNull(),
            s.toString().toDoubleOrNull()
    )
    private fun setValidation(
            highTemp: Double?,
            lowTemp: Double?) {

        // All three checks always run, so both error fields are refreshed. The spread check must
        // come last because it reads the errors the first two have just set.
        val highTemperatureThresholdValid = isHighTemperatureThresholdValid(highTemp)
        val lowTemperatureThresholdValid = isLowTemperatureThresholdValid(lowTemp)
        val temperatureSpreadValid = isTemperatureSpreadValid(highTemp, lowTemp)

        temperatureThresholdsValid.set(
                highTemperatureThresholdValid
                        && lowTemperatureThresholdValid
                        && temperatureSpreadValid
        )
    }

    /**
     * Marks the form valid and clears both errors without running any check.
     */
    private fun resetValidity() {
        temperatureThresholdsValid.set(true)
        highTempError.set(null)
        lowTempError.set(null)
    }

    private fun resetValues() {
        // The defaults come from getTemperatureInUserDefinedUnits applied to the fixed inputs 98
        // and 38.
        highTempThreshold.set(
            getTemperatureInUserDefinedUnits(98).toString()
        )

        lowTempThreshold.set(
            getTemperatureInUserDefinedUnits(38).toString()
        )
    }

    fun reset() {
        resetValidity()
        resetValues()
    }

    private fun isHighTemperatureThresholdValid(highTemp: Double?): Boolean {

        // The bounds are inclusive: with imperial units, 257 and -40 pass, 257.5 sets the max
        // error and -40.5 sets the min error. The else branch clears the error.
        val temperatureThresholdValid = when {
            highTemp != null && highTemp > maxTemp -> {
                highTempError.set(maxTempErrorMessage)
                false
            }
            highTemp != null && highTemp < -40 -> {
                highTempError.set(R.string.temperature_min_exceeded)
                false
            }
            highTemp == null -> {
                highTempError.set(R.string.required_field)
                false
            }
            else -> {
                highTempError.set(null)
                true
            }
        }
        return temperatureThresholdValid
    }

    private fun isLowTemperatureThresholdValid(lowTemp: Double?): Boolean {

        // Applies the same rules as the high check but writes to lowTempError.
        val floodThresholdValid = when {
            lowTemp != null && lowTemp > maxTemp -> {
                lowTempError.set(maxTempErrorMessage)
                false
            }
            lowTemp != null && lowTemp < -40 -> {
                lowTempError.set(R.string.temperature_min_exceeded)
                false
            }
            lowTemp == null -> {
                lowTempError.set(R.string.required_field)
                false
            }
            else -> {
                lowTempError.set(null)
                true
            }
        }

        return floodThresholdValid
    }

    private fun isTemperatureSpreadValid(highTemp: Double?, lowTemp: Double?): Boolean {
        // Fires only when both values parsed and neither field has an error. With imperial units,
        // a high of 50 and a low of 45 fails because 50 < 45 + 10, so both fields get the spread
        // message; a high of 55 passes. This check never clears errors.
        val temperatureSpreadValid = if (
                highTemp != null &&
                lowTemp != null &&
                highTempError.get() == null &&
                lowTempError.get() == null &&
                highTemp < lowTemp + spread
        ) {
            highTempError.set(spreadErrorMessage)
            lowTempError.set(spreadErrorMessage)
            false
        } else true

        return temperatureSpreadValid
    }

    /**
     * These four values are read from Utilities.isImperial once, when the object is created.
     */
    private val maxTemp = if (Utilities.isImperial) {
        257
    } else {
        125
    }

    private val spread = if (Utilities.isImperial) {
        10
    } else 5

    private val spreadErrorMessage = if (Utilities.isImperial) {
        R.string.temperature_f_spread_error
    } else {
        R.string.temperature_c_spread_error
    }

    private val maxTempErrorMessage = if (Utilities.isImperial) {
        R.string.temperature_f_max_exceeded
    } else {
        R.string.temperature_c_max_exceeded
    }
}
