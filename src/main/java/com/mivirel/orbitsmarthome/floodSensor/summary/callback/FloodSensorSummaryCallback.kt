/*
 * Declares the actions a flood sensor summary screen reports to its host: opening details, editing
 * thresholds, saving thresholds and cancelling.
 */
package com.mivirel.orbitsmarthome.floodSensor.summary.callback

import com.mivirel.orbitsmarthome.floodSensor.model.FloodSensor

interface FloodSensorSummaryCallback {
    fun onClickDetails(floodSensor: FloodSensor?)
    fun onEditTemperatureThresholds()
    fun onSaveTemperatureThresholds()
    fun onCancel()
}
