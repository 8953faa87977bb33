/*
 * Connection listener for a device item tap, which opens the move-to-mesh flow for that device.
 */
package com.mivirel.orbitsmarthome.settings.devices

import com.mivirel.orbitsmarthome.model.bluetooth.BluetoothDeviceFinder
import com.mivirel.orbitsmarthome.model.bluetooth.OrbitBluetooth

internal class DeviceConnectedMoveListener(private val parent: DeviceItemClickListener) : BluetoothDeviceFinder.OnDeviceConnectedListener
{
    override fun didConnectToDevice(result: Int, device: OrbitBluetooth.Device?)
    {
        // Any result other than 0 is ignored without a message.
        if (result == 0) {
            parent.fragment.showMoveToMesh(parent.device.id)
        }
    }
}
