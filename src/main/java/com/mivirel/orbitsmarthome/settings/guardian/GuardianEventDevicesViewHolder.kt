/*
 * Binds one row of a Guardian event device list. It looks up the row's device by id, then fills in
 * the name, address, MAC text and connection icon. It shows only the switches that fit the device,
 * choosing by Bluetooth-only setup, flow support and device type. A click on any switch sends the
 * device and the states of all three switches to the listener, so the listener gets the whole row
 * each time. Each bind replaces the click listeners, so they always act on the device bound last.
 */
package com.mivirel.orbitsmarthome.settings.guardian

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.databinding.ViewGuardianEventDevicesItemBinding
import com.mivirel.orbitsmarthome.model.Device
import com.mivirel.orbitsmarthome.model.FloodSensor
import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.model.SprinklerTimer

class GuardianEventDevicesViewHolder (private val binding: ViewGuardianEventDevicesItemBinding, private val listener:OnGuardianEventDeviceListener) : RecyclerView.ViewHolder(binding.root) {

    /**
     * Takes the device with the states of its valve-shutoff-failure, off-mode and flood-alert
     * switches, read at the moment one of them is clicked.
     */
    interface OnGuardianEventDeviceListener {
        fun onGuardianEventDeviceListener(device: Device, valveShutoffFailure:Boolean,
                                          timerOFFMode:Boolean, floodAlert: Boolean )
    }
    fun onBindView(config: GuardianDeviceConfig, context:Context){
        // An unknown device id hides the row and detaches its switch listeners before returning,
        // so a reused holder cannot act on its previous row's device.
        val device = Model.getInstance().getDeviceById(config.device_id) ?: run {
            binding.root.visibility = View.GONE
            binding.deviceValveShutoffFailure.setOnClickListener(null)
            binding.deviceSprinklerOffMode.setOnClickListener(null)
            binding.deviceFloodAlert.setOnClickListener(null)
            return
        }
        binding.root.visibility = View.VISIBLE
        binding.deviceName.text = device.name
        // Sprinkler timers show their address on a single line; every other device shows its
        // location name instead.
        binding.deviceAddress.text =
            if( device is SprinklerTimer) device.address.toStringSingleLine()
            else device.locationName
        binding.deviceMacAddress.text = context.getString(R.string.device_mac_address_header, device.macAddress)
        binding.deviceImage.setImageResource(device.defaultImage)
        // A connected device gets the OK icon; a disconnected one gets the red alert icon.
        binding.deviceConnectionStatus.setImageResource(
            if(device.isConnected) R.drawable.ok_flood_sensor
            else R.drawable.red_filled_alert
        )
        //setup
        if(device.isDeviceBluetoothOnlySetup){
            binding.deviceValveShutoffFailure.visibility = View.GONE
            binding.deviceValveShutoffFailure.isChecked = false
            binding.deviceSprinklerOffMode.visibility = View.GONE
            binding.deviceSprinklerOffMode.isChecked = false
            binding.deviceFloodAlert.visibility = View.GONE
            binding.deviceFloodAlert.isChecked = false
        }else{
            // The flow check comes before the type checks. A flow-enabled sprinkler timer
            // therefore shows both the valve-failure and off-mode switches, not only off-mode.
            if(device.isFlowEnabled){
                binding.deviceValveShutoffFailure.visibility = View.VISIBLE
                binding.deviceValveShutoffFailure.isChecked = config.valve_shutoff_failure
                binding.deviceSprinklerOffMode.visibility = View.VISIBLE
                binding.deviceSprinklerOffMode.isChecked = config.off_mode_on_shutoff
                binding.deviceFloodAlert.visibility = View.GONE
                binding.deviceFloodAlert.isChecked = false
            }else if(device is SprinklerTimer){
                binding.deviceSprinklerOffMode.visibility = View.VISIBLE
                binding.deviceSprinklerOffMode.isChecked = config.off_mode_on_shutoff

                binding.deviceValveShutoffFailure.visibility = View.GONE
                binding.deviceValveShutoffFailure.isChecked = false

                binding.deviceFloodAlert.visibility = View.GONE
                binding.deviceFloodAlert.isChecked = false
            }else if(device is FloodSensor){
                binding.deviceFloodAlert.visibility = View.VISIBLE
                binding.deviceFloodAlert.isChecked = config.flood_alert

                binding.deviceValveShutoffFailure.visibility = View.GONE
                binding.deviceValveShutoffFailure.isChecked = false

                binding.deviceSprinklerOffMode.visibility = View.GONE
                binding.deviceSprinklerOffMode.isChecked = false
            }
        }
        //click events
        binding.deviceValveShutoffFailure.setOnClickListener {
            listener.onGuardianEventDeviceListener(device, binding.deviceValveShutoffFailure.isChecked ,binding.deviceSprinklerOffMode.isChecked,
            binding.deviceFloodAlert.isChecked)}
        binding.deviceSprinklerOffMode.setOnClickListener {
            listener.onGuardianEventDeviceListener(device, binding.deviceValveShutoffFailure.isChecked,
                binding.deviceSprinklerOffMode.isChecked,
                binding.deviceFloodAlert.isChecked
            )
        }
        binding.deviceFloodAlert.setOnClickListener {
            listener.onGuardianEventDeviceListener(device, binding.deviceValveShutoffFailure.isChecked,
                binding.deviceSprinklerOffMode.isChecked,
                binding.deviceFloodAlert.isChecked)
        }
    }
}
