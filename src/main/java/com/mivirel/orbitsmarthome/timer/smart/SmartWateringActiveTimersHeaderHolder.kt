/*
 * Binds the header row: a description text from a string resource, plus the device card's image,
 * name, MAC and zone count taken from one SmartProgramTimerData.
 */
package com.mivirel.orbitsmarthome.timer.smart

import androidx.annotation.StringRes
import androidx.recyclerview.widget.RecyclerView

import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.databinding.ViewHolderTimerHeaderBinding
import com.mivirel.orbitsmarthome.model.OrbitCache

class SmartWateringActiveTimersHeaderHolder(val binding: ViewHolderTimerHeaderBinding) : RecyclerView.ViewHolder(binding.root) {
    /**
     * The description defaults to R.string.account_timers_description, and
     * SmartWaterTimerRecyclerAdapter passes its own smart-water text instead. The station count is
     * the size of the zones list.
     */
    fun onBind(data : SmartProgramTimerData, @StringRes alternateDescription : Int = R.string.account_timers_description) {
        binding.accountTimersDescription.text = binding.root.resources.getString(alternateDescription)
        binding.deviceCard.deviceImage = OrbitCache.Drawables.getDrawable(binding.root.context, data.imageRes)
        binding.deviceCard.deviceName = data.deviceName
        binding.deviceCard.deviceMac = data.macAddress
        binding.deviceCard.deviceStationCount = data.zones.size
    }
}
