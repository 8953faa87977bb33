/*
 * Sends one flood sensor to the server for creation with the shared model's API key, then suspends
 * inside a coroutine scope until the reply arrives.
 */
package com.mivirel.orbitsmarthome.floodSensor.onBoarding.viewModel

import com.mivirel.orbitsmarthome.floodSensor.model.FloodSensor
import com.mivirel.orbitsmarthome.floodSensor.model.ResponseCombo
import com.mivirel.orbitsmarthome.floodSensor.networker.FloodSensorNetworker
import com.mivirel.orbitsmarthome.model.Model
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

internal suspend fun FloodSensorOnBoardingActivityViewModel.createFloodSensorDevice(floodSensor: FloodSensor) =
    coroutineScope {
        val createFloodSensorDevice = async {
            FloodSensorNetworker.createFloodSensorDeviceAsync(
                Model.getInstance().apiKey,
                floodSensor
            )
        }
        // The sent sensor and the awaited reply are bundled into one ResponseCombo for the
        // creation handler.
        handleFloodSensorCreationResonse(ResponseCombo(floodSensor, createFloodSensorDevice.await()))
    }
