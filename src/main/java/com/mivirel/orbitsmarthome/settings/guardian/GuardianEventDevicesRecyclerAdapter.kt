/*
 * Lists Guardian device configs, one row each, and writes the alert choices a row reports back
 * into the matching config object. Reassigning orbitDevicesAvailable redraws every row. Listener
 * updates change the shared GuardianDeviceConfig instances directly, so whoever supplied the list
 * sees the changes without a redraw.
 */
package com.mivirel.orbitsmarthome.settings.guardian

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.mivirel.orbitsmarthome.databinding.ViewGuardianEventDevicesItemBinding
import com.mivirel.orbitsmarthome.model.Device
import com.mivirel.orbitsmarthome.shared.orbitExtensions.context

class GuardianEventDevicesRecyclerAdapter constructor():
    RecyclerView.Adapter<GuardianEventDevicesViewHolder>(),
    GuardianEventDevicesViewHolder.OnGuardianEventDeviceListener
{
    // The list type is read-only, but its elements are still edited through their var fields.
    var orbitDevicesAvailable: List<GuardianDeviceConfig> = mutableListOf()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): GuardianEventDevicesViewHolder {
        val binding = ViewGuardianEventDevicesItemBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return GuardianEventDevicesViewHolder(binding, this)
    }

    override fun onBindViewHolder(holder: GuardianEventDevicesViewHolder, position: Int) {
        holder.onBindView(config = orbitDevicesAvailable[position], context = holder.context)
    }

    override fun getItemCount(): Int {
        return orbitDevicesAvailable.size
    }

    override fun onGuardianEventDeviceListener(device: Device, valveShutoffFailure: Boolean, timerOFFMode: Boolean, floodAlert: Boolean) {
        // Configs are matched by device id. A device with no config in the list is ignored, and if
        // ids repeat, only the first match is updated.
        orbitDevicesAvailable.find { it.device_id == device.id }?.apply {
            this.valve_shutoff_failure = valveShutoffFailure
            this.off_mode_on_shutoff = timerOFFMode
            this.flood_alert = floodAlert
        }
    }
}
