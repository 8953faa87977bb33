/*
 * After a successful server request, sends the time to the device only if it is connected over
 * Bluetooth. Devices with isNewDateTimeEnabled get setEpochTime and the others get setDateTime. A
 * failed request or no connection sends nothing.
 */
package com.mivirel.orbitsmarthome.onboarding.pairing

import com.mivirel.orbitsmarthome.model.Device
import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.model.bluetooth.BluetoothDeviceFinder
import com.mivirel.orbitsmarthome.model.bluetooth.BluetoothMessageSender

internal class PostalCodeCallback(private val device: com.mivirel.orbitsmarthome.model.Device)
    : Model.ModelNetworkCallback {
    override fun onNetworkRequestFinished(success: Boolean, message: String?) {
        // On success, send the current time out to the connected bluetooth device.
        if (success && BluetoothDeviceFinder.getInstance().isConnected(device)) {
            if (device.isNewDateTimeEnabled) {
                BluetoothMessageSender.setEpochTime(device)
            } else {
                BluetoothMessageSender.setDateTime(device)
            }
        }
    }
}
