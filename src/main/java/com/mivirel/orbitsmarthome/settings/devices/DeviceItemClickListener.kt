/*
 * Tapping a device item starts a Bluetooth connection to it, and on success the move-to-mesh flow
 * opens.
 */
package com.mivirel.orbitsmarthome.settings.devices

import android.view.View
import com.mivirel.orbitsmarthome.model.Device

internal class DeviceItemClickListener(val fragment: DeviceDetailFragment, val device: Device) : View.OnClickListener
{
    override fun onClick(v: View?)
    {
        fragment.connectToBluetooth(device.id, DeviceConnectedMoveListener(this))
    }
}
