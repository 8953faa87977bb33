/*
 * Starts a protobuf-based firmware update for one device. It registers itself with
 * BluetoothDispacher as a message listener, then sends the start-update message through
 * BluetoothMessageSender, either right away if the device is connected or after
 * findAndConnectToDevice succeeds. The callbacks list holds the progress listeners, starting with
 * the one passed to the constructor.
 */
package com.mivirel.orbitsmarthome.model.bluetooth

import com.mivirel.orbitsmarthome.model.Device
import com.mivirel.orbitsmarthome.model.FirmwareVersion
import com.mivirel.orbitsmarthome.model.bluetooth.ProtobufUpdateWatcher.PBUpdateProgressChangedListener

internal class ProtobufUpdate(val device: Device, val firmwareVersion: FirmwareVersion, callback: PBUpdateProgressChangedListener) : BluetoothDispacher.BluetoothMessageReceivedListener {
    val callbacks = ArrayList<PBUpdateProgressChangedListener>(5)

    init {
        callbacks.add(callback)
    }

    fun startUpdate() {
        BluetoothDispacher.getInstance().addMessageListener(this)
        if (BluetoothDeviceFinder.getInstance().isConnected(device)) {
            BluetoothMessageSender.startUpdate(device, firmwareVersion)
        } else {
            // If the connection fails, no start message is sent and no listener is told.
            BluetoothDeviceFinder.getInstance().findAndConnectToDevice(device.macAddress) { result, bluetoothDevice ->
                if (result == BluetoothDeviceFinder.ConnectionResult.SUCCESS)
                    BluetoothMessageSender.startUpdate(device, firmwareVersion)
            }
        }
    }

    override fun onBluetoothMessageReceived(btDevice: OrbitBluetooth.Device?, msg: OrbitPbApi.Message?) {

    }
}
