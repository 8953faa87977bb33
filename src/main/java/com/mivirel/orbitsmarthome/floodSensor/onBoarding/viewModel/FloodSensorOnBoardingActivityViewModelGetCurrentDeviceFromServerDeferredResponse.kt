/*
 * Looks up a device on the server by MAC address, sending the shared API key and the barcode's
 * type, and returns the networker's result unchanged.
 */
package com.mivirel.orbitsmarthome.floodSensor.onBoarding.viewModel

import com.mivirel.orbitsmarthome.floodSensor.networker.FloodSensorNetworker
import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.model.OrbitBarcode

internal suspend fun getCurrentDeviceFromServerDeferredResponse(
    macAddress: String, device: OrbitBarcode
) = FloodSensorNetworker.getDeviceByMacAddressAsync(
    Model.getInstance().apiKey,
    macAddress, device.type
)
