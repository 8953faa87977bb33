/*
 * Shows one row per device and RSSI pair, building each row from its inflated item binding and
 * filling it through the view holder's onBindView.
 */
package com.mivirel.orbitsmarthome.onboarding.setup.bridgeConnection

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.mivirel.orbitsmarthome.databinding.ViewDeviceSignalStrengthItemBinding
import com.mivirel.orbitsmarthome.model.Device

class BridgeDevicesConnectionStrengthRecyclerAdapter : RecyclerView.Adapter<BridgeDevicesConnectionStrengthViewHolder>() {
    /**
     * Assigning a new list redraws every row. The fragment instead changes entries of the assigned
     * list in place and notifies single items.
     */
    var connectableDevices = emptyList<Pair<Device, Double>>()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BridgeDevicesConnectionStrengthViewHolder {
        val binding = ViewDeviceSignalStrengthItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return BridgeDevicesConnectionStrengthViewHolder(binding)
    }

    override fun onBindViewHolder(holder: BridgeDevicesConnectionStrengthViewHolder, position: Int) {
        // Passes the device and its RSSI to the holder as separate arguments.
        holder.onBindView(connectableDevices[position].first, connectableDevices[position].second)
    }

    override fun getItemCount(): Int = connectableDevices.size
}
