/*
 * Singleton Bluetooth connection listener that only writes a debug log when called, ignoring both
 * the status and the device it receives.
 */
package com.mivirel.orbitsmarthome.onboarding.pairing

import com.mivirel.orbitsmarthome.model.bluetooth.BluetoothDeviceFinder
import com.mivirel.orbitsmarthome.model.bluetooth.OrbitBluetooth
import com.mivirel.orbitsmarthome.shared.Utilities

internal object ReconnectedDeviceListener : BluetoothDeviceFinder.OnDeviceConnectedListener {
    override fun didConnectToDevice(status: Int, device: OrbitBluetooth.Device?) {
        Utilities.logD("Device reconnected to bluetooth")
    }
}
