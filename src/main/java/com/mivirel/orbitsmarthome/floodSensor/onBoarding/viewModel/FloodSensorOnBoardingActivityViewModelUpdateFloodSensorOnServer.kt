/*
 * Sends a flood sensor update to the server with the shared api key; the networker's result is not
 * returned to the caller.
 */
package com.mivirel.orbitsmarthome.floodSensor.onBoarding.viewModel

import com.mivirel.orbitsmarthome.floodSensor.model.FloodSensor
import com.mivirel.orbitsmarthome.floodSensor.networker.FloodSensorNetworker
import com.mivirel.orbitsmarthome.model.Model

suspend fun FloodSensorOnBoardingActivityViewModel.updateFloodSensorOnServer(floodSensor: FloodSensor) {
    val key = Model.getInstance().apiKey
    FloodSensorNetworker.updateDeviceAsync(apiKey = key, device = floodSensor)
}
