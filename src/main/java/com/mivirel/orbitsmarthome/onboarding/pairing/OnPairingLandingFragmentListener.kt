/*
 * Callback that reports which Bluetooth device was picked for connection. The device passed may be
 * null.
 */
package com.mivirel.orbitsmarthome.onboarding.pairing

import com.mivirel.orbitsmarthome.model.bluetooth.OrbitBluetooth

interface OnPairingLandingFragmentListener {
    fun onDeviceSelectedForConnection(bluetoothDevice: OrbitBluetooth.Device?)
}
