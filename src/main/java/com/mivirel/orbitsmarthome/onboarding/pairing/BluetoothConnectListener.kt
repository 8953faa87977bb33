/*
 * Runs when a Bluetooth connection it was subscribed to finishes: it dismisses the progress dialog
 * and continues onboarding with the click listener's device type, ignoring the status and device.
 */
package com.mivirel.orbitsmarthome.onboarding.pairing

import com.mivirel.orbitsmarthome.model.bluetooth.OrbitBluetooth
import com.mivirel.orbitsmarthome.shared.ActivityBluetoothConnectListener
import com.mivirel.orbitsmarthome.shared.dialogs.OrbitAlertDialogBuilder

class BluetoothConnectListener internal constructor(
    private val callback: ConnectButtonClickListener,
    private val dialog: OrbitAlertDialogBuilder) : ActivityBluetoothConnectListener {
    override fun connectionFinished(status: Int, device: OrbitBluetooth.Device?) {
        dialog.dismiss()
        callback.activity.continuePressed(callback.deviceType)
    }
}
