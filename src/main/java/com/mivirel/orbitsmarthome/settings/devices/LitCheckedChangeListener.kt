/*
 * Keeps a device's lit flag in step with a toggle. Each change updates the model and, only while
 * Bluetooth is connected to this device, is also sent to the device directly.
 */
package com.mivirel.orbitsmarthome.settings.devices

import android.widget.CompoundButton
import com.mivirel.orbitsmarthome.model.Device
import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.model.bluetooth.BluetoothDeviceFinder
import com.mivirel.orbitsmarthome.model.bluetooth.BluetoothMessageSender

internal class LitCheckedChangeListener(val device: Device) : CompoundButton.OnCheckedChangeListener
{
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean)
    {
        device.isLit = isChecked

        // The model update runs even when Bluetooth is not connected.
        Model.getInstance().updateDevice(device)
        if (BluetoothDeviceFinder.getInstance().isConnected(device)) {
            BluetoothMessageSender.sendLit(device, device.isLit)
        }
    }
}
