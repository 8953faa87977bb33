/*
 * Shows one timer's image, name, MAC address and zone count in the device card of a header row;
 * GroupProgramTimerRecyclerAdapter binds it to the first entry of its data.
 */
package com.mivirel.orbitsmarthome.timer.groupProgramming

import androidx.recyclerview.widget.RecyclerView
import com.mivirel.orbitsmarthome.databinding.ViewHolderTimerHeaderBinding
import com.mivirel.orbitsmarthome.model.OrbitCache

class GroupProgramHeaderHolder(
        val binding: ViewHolderTimerHeaderBinding
) : RecyclerView.ViewHolder(binding.root) {
    fun onBind(data: GroupProgramTimerData) {
        binding.deviceCard.apply {
            deviceImage = OrbitCache.Drawables.getDrawable(binding.root.context, data.imageRes)
            deviceName = data.deviceName
            deviceMac = data.macAddress
            // The station count is the size of the zones list, so an empty list shows zero.
            deviceStationCount = data.zones.size
        }
    }
}
