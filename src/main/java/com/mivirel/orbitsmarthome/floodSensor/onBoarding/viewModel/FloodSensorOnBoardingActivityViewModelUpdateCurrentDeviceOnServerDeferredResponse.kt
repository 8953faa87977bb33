/*
 * Reads the shared api key from Model and asks FloodSensorNetworker to update the given device,
 * returning its Retrofit response or null.
 */
package com.mivirel.orbitsmarthome.floodSensor.onBoarding.viewModel

import com.mivirel.orbitsmarthome.floodSensor.model.IDevice
import com.mivirel.orbitsmarthome.floodSensor.networker.FloodSensorNetworker
import com.mivirel.orbitsmarthome.model.Model
import retrofit2.Response

internal suspend fun FloodSensorOnBoardingActivityViewModel.updateCurrentDeviceOnServerDeferredResponse(currentDevice: IDevice): Response<IDevice>? {
    val key = Model.getInstance().apiKey

    return FloodSensorNetworker.updateDeviceAsync(key, currentDevice)
}
