/*
 * Callback interface that hands a clicked flood sensor to its listener.
 */
package com.mivirel.orbitsmarthome.floodSensor.home.callback

import com.mivirel.orbitsmarthome.floodSensor.model.FloodSensor

interface FloodSensorClickCallback {
    fun onClick(floodSensor: FloodSensor)
}
