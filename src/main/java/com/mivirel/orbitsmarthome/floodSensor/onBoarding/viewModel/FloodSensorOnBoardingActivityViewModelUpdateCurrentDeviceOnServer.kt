/*
 * Sends the current onboarding device to the server and, if the reply succeeds with a body, swaps
 * in the server copy before posting the response.
 */
package com.mivirel.orbitsmarthome.floodSensor.onBoarding.viewModel

import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

suspend fun FloodSensorOnBoardingActivityViewModel.updateCurrentDeviceOnServer() {
    // coroutineScope returns only after its async child finishes, so the await below never has to
    // suspend.
    val deferredResponse = coroutineScope {
        async {
            updateCurrentDeviceOnServerDeferredResponse(
                currentDeviceToOnBoard
            )
        }
    }

    val response = deferredResponse.await()

    // Null or failed responses are still posted, and the local device stays unchanged.
    if (response == null || !response.isSuccessful) {
        serverDeviceResponse.postValue(response)
        return
    }

    val updatedDevice = response.body() ?: run {
        serverDeviceResponse.postValue(response)
        return
    }

    // The server copy has no local image data, so carry it over from the previous device.
    val imageData = currentDeviceToOnBoard.imageData
    currentDeviceToOnBoard = updatedDevice
    currentDeviceToOnBoard.imageData = imageData

    serverDeviceResponse.postValue(response)
}
