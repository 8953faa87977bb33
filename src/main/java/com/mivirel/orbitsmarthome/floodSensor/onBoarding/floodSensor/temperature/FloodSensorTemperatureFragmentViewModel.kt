/*
 * Keeps the editable high and low temperature thresholds for onboarding, filled with defaults when
 * the view model is created.
 */
package com.mivirel.orbitsmarthome.floodSensor.onBoarding.floodSensor.temperature

import androidx.lifecycle.ViewModel
import com.mivirel.orbitsmarthome.floodSensor.global.getTemperatureInUserDefinedUnits
import com.mivirel.orbitsmarthome.floodSensor.model.TemperatureThresholdFields

class FloodSensorTemperatureFragmentViewModel : ViewModel() {
    val temperatureFields = TemperatureThresholdFields()

    init {
        // Default thresholds, converted to the user's temperature units
        temperatureFields.highTempThreshold.set(getTemperatureInUserDefinedUnits(98).toString())
        // Both defaults are stored as strings with toString, since the threshold fields take text.
        temperatureFields.lowTempThreshold.set(getTemperatureInUserDefinedUnits(38).toString())
    }
}
