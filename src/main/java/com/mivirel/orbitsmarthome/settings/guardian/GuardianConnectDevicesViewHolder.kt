/*
 * Fills one device row with its name, a location line, MAC address, image, connection icon and
 * checkbox. Each checkbox click passes the device and its new checked state to the listener given
 * at construction.
 */
package com.mivirel.orbitsmarthome.settings.guardian

import android.content.Context
import androidx.recyclerview.widget.RecyclerView

import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.databinding.ViewGuardianConnectDevicesItemBinding
import com.mivirel.orbitsmarthome.model.Device
import com.mivirel.orbitsmarthome.model.SprinklerTimer

class GuardianConnectDevicesViewHolder(
    private val binding: ViewGuardianConnectDevicesItemBinding,
    private val listener: OnGuardianConnectDeviceListener
) : RecyclerView.ViewHolder(binding.root) {
    fun onBindView(device: Device, isInConfig: Boolean, context: Context) {
        binding.deviceName.text = device.name

        // Sprinkler timers show their address on one line; every other device shows its location
        // name.
        binding.deviceAddress.text = when (device) {
            is SprinklerTimer -> {
                device.address.toStringSingleLine()
            }
            else -> {
                device.locationName
            }
        }

        binding.deviceMacAddress.text = context.getString(R.string.device_mac_address_header, device.macAddress)
        binding.deviceImage.setImageResource(device.defaultImage)
        if (device.isConnected) {
            binding.deviceConnectionStatus.setImageResource(R.drawable.ok_flood_sensor)
        } else {
            binding.deviceConnectionStatus.setImageResource(R.drawable.red_filled_alert)
        }

        // Checkbox
        binding.deviceConnectCheckbox.isChecked = isInConfig

        // Listen to Checkbox
        binding.deviceConnectCheckbox.setOnClickListener {
            listener.onGuardianConnectDeviceListener(device, binding.deviceConnectCheckbox.isChecked)
        }

    }

    /**
     * GuardianConnectDevicesRecyclerAdapter implements this and edits its config list from these
     * calls.
     */
    interface OnGuardianConnectDeviceListener {
        fun onGuardianConnectDeviceListener(device: Device, connect: Boolean)
    }
}
