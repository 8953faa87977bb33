/*
 * Lists every available device with a checkbox that shows whether configList holds a
 * GuardianDeviceConfig for it, and turns checkbox clicks into edits of that list. Each bind joins
 * the two lists by device id. Reassigning either property redraws all rows. Click edits change
 * configList in place and do not redraw.
 */
package com.mivirel.orbitsmarthome.settings.guardian

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.mivirel.orbitsmarthome.databinding.ViewGuardianConnectDevicesItemBinding
import com.mivirel.orbitsmarthome.model.Device
import com.mivirel.orbitsmarthome.shared.orbitExtensions.context

class GuardianConnectDevicesRecyclerAdapter:
    RecyclerView.Adapter<GuardianConnectDevicesViewHolder>(),
    GuardianConnectDevicesViewHolder.OnGuardianConnectDeviceListener
{
    var orbitDevicesAvailable: List<Device> = listOf()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    // onGuardianConnectDeviceListener edits this list in place and sends no notification; only
    // reassigning it triggers a full redraw.
    var configList: MutableList<GuardianDeviceConfig> = mutableListOf()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): GuardianConnectDevicesViewHolder {
        val binding = ViewGuardianConnectDevicesItemBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return GuardianConnectDevicesViewHolder(binding, this)
    }

    override fun onBindViewHolder(holder: GuardianConnectDevicesViewHolder, position: Int) {
        // Searches the list once per bind; a device with no config is shown unchecked.
        val found = configList.find { it.device_id == orbitDevicesAvailable[position].id }
        holder.onBindView(
            device = orbitDevicesAvailable[position],
            isInConfig = found != null,
            context = holder.context
        )
    }

    override fun getItemCount(): Int {
        return orbitDevicesAvailable.size
    }

    // Examples, with B as the clicked device: connecting B when the list is [A] adds B; connecting
    // B when the list is empty adds it; connecting B when the list holds only B's configs adds
    // nothing; disconnecting B removes every config with B's id.
    override fun onGuardianConnectDeviceListener(d: Device, connect: Boolean) {
        if (connect) {
            // Add when the list holds a config for some other device
            val hasOtherDevice = configList.any { d.id != it.device_id }
            if (hasOtherDevice) {
                configList.add(GuardianDeviceConfig(device_id = d.id))
                return
            }
        }
        if (connect && configList.isEmpty()) {
            configList.add(GuardianDeviceConfig(device_id = d.id))
        } else if (!connect) {
            configList.removeAll { it.device_id == d.id }
        }
    }
}
