/*
 * Groups a mutable list of flood sensors under a renamable location name.
 */
package com.mivirel.orbitsmarthome.floodSensor.model

data class FloodSensorLocation(
        var locationName: String,
        val floodSensors: ArrayList<FloodSensor>
)
