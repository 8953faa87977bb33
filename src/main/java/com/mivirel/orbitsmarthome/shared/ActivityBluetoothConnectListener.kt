/*
 * Reports the status and possibly null device of a finished Bluetooth connection attempt.
 */
package com.mivirel.orbitsmarthome.shared

import com.mivirel.orbitsmarthome.model.bluetooth.OrbitBluetooth

interface ActivityBluetoothConnectListener {
    fun connectionFinished(status: Int, device: OrbitBluetooth.Device?)
}
