/*
 * After devices reload, treats the first device missing from the earlier snapshot as the new one.
 * That device is updated on the server and then verified. If no device is new, a toast is shown
 * and the connecting dialog is hidden.
 */
package com.mivirel.orbitsmarthome.onboarding.pairing

import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.model.Device
import com.mivirel.orbitsmarthome.model.Model

internal class DeviceLookupCallback(private val callback: ReloadDevicesCallback) : Model.ModelNetworkCallback {
    override fun onNetworkRequestFinished(success: Boolean, message: String?) {
        // Runs whether or not the reload succeeded.
        callback.model.reestablishWebSocketConnection()
        val oldDevices = callback.oldDevices
        val devices = callback.model.allDevicesCollection
        var newDevice: Device? = null
        for (device in devices) {
            if (!oldDevices.contains(device)) {
                // We found a new device. This must be the one.
                newDevice = device
                break
            }
        }
        if (newDevice != null) {
            callback.activity.showToastLong(R.string.device_transfer_success)
            callback.model.updateDevice(newDevice, object : Model.ModelNetworkCallback {
                override fun onNetworkRequestFinished(success: Boolean, message: String?) {
                    // Verification runs whether or not the update succeeded.
                    callback.verifyDeviceRunnable.run()
                }
            })
        } else {
            callback.activity.showToastLong(R.string.device_not_found)
            callback.activity.hideConnectingDialog()
        }
    }
}
