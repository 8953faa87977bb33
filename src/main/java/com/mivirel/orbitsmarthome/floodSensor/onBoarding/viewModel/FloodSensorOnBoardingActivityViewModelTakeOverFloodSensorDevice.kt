/*
 * Sends a take-over request for one flood sensor and suspends until it returns; only after that
 * does it run the handler for all creation requests succeeding.
 */
package com.mivirel.orbitsmarthome.floodSensor.onBoarding.viewModel

import com.mivirel.orbitsmarthome.floodSensor.model.FloodSensor
import com.mivirel.orbitsmarthome.floodSensor.networker.FloodSensorNetworker
import com.mivirel.orbitsmarthome.model.Model
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

internal suspend fun FloodSensorOnBoardingActivityViewModel.takeOverFloodSensorDevice(floodSensor: FloodSensor){
coroutineScope {
        async {
            // A missing user or user id is sent as an empty string.
            FloodSensorNetworker.takeOverFloodSensorDeviceAsync(
                Model.getInstance().apiKey, floodSensor,
                Model.getInstance().user?.id ?: ""
            )
        }.await()
    }

 onAllFloodSensorCreateRequestsFinishedSuccessfully()
}
