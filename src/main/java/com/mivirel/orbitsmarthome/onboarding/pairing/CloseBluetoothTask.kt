/*
 * Timer task that closes the shared Bluetooth device finder singleton when it fires.
 */
package com.mivirel.orbitsmarthome.onboarding.pairing

import com.mivirel.orbitsmarthome.model.bluetooth.BluetoothDeviceFinder

import java.util.TimerTask

internal class CloseBluetoothTask : TimerTask() {
    override fun run() {
        BluetoothDeviceFinder.getInstance().close()
    }
}
