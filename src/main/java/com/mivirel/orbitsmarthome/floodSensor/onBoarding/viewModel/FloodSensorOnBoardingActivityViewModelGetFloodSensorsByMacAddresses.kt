/*
 * Requests flood sensors for a string of MAC addresses with the shared API key, suspends until the
 * reply arrives, then hands the reply's body to the view model's handler.
 */
package com.mivirel.orbitsmarthome.floodSensor.onBoarding.viewModel

import com.mivirel.orbitsmarthome.floodSensor.networker.FloodSensorNetworker
import com.mivirel.orbitsmarthome.model.Model
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

internal suspend fun FloodSensorOnBoardingActivityViewModel.getFloodSensorsByMacAddresses(macAddresses: String) =
    coroutineScope {

        val deferredResponse =
            async { FloodSensorNetworker.getFloodSensorsByMacAddressesAsync(Model.getInstance().apiKey, macAddresses) }

        handleGetByMacAddressesResponse(deferredResponse.await().body())
    }
