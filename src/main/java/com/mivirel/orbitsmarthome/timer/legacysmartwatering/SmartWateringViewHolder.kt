/*
 * One row per zone in the smart-watering list, showing the station number, the name and a smart
 * switch, with the number dimmed while the zone is not smart. Binding copies the zone into the
 * views and then attaches this holder to the switch. A toggle writes isSmart straight onto the
 * Zone, notifies the optional listener, and when smart watering is turned on it also sets the
 * active timer to AUTO water mode through Model.updateTimer.
 */
package com.mivirel.orbitsmarthome.timer.legacysmartwatering

import android.widget.CompoundButton

import androidx.recyclerview.widget.RecyclerView

import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.databinding.ViewHolderSmartWateringBinding
import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.model.OrbitCache
import com.mivirel.orbitsmarthome.model.TimerStatus
import com.mivirel.orbitsmarthome.model.Zone
import com.mivirel.orbitsmarthome.shared.Utilities

class SmartWateringViewHolder(val binding: ViewHolderSmartWateringBinding, private val listener: OnZoneSmartChangedListener?) : RecyclerView.ViewHolder(binding.root), CompoundButton.OnCheckedChangeListener {
    private var mZone: Zone? = null
    private val mEnabledColor: Int
    private val mDisabledColor: Int

    init {
        mEnabledColor = OrbitCache.Colors.getColor(itemView.context, R.color.white)
        mDisabledColor = OrbitCache.Colors.getColor(itemView.context, R.color.half_white)
    }

    fun onBindViewHolder(zone: Zone?) {
        mZone = zone
        // With a null zone, the station is formatted as the text "null".
        val zoneNumber = String.format("%d", mZone?.station)
        val zoneText = mZone?.name
        val zoneChecked = mZone?.isSmart ?: false

        if (binding.smartWateringZoneNumber.contentText != zoneNumber) binding.smartWateringZoneNumber.contentText = zoneNumber
        if (binding.smartWateringZoneName.text != zoneText) binding.smartWateringZoneName.text = zoneText
        // The listener from the previous bind is still attached here, but mZone already holds the
        // new zone, so onCheckedChanged returns at its equality check.
        if (binding.smartWateringZoneSwitch.isChecked != zoneChecked) binding.smartWateringZoneSwitch.isChecked = zoneChecked
        binding.smartWateringZoneSwitch.setOnCheckedChangeListener(this)
        updateCell()
    }

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        if (mZone?.isSmart == isChecked) return

        val model = Model.getInstance()
        val device = model.activeDevice
        if (device != null) {
            // Same rule as the header switch: on a device that is not smart capable, turning the
            // switch on is undone and a dialog is shown.
            if (!device.isSmartCapable && isChecked) {
                buttonView.isChecked = false
                Utilities.showNoSmartDialog(itemView.context, device.deviceType)
                return
            }
            mZone?.isSmart = isChecked
            updateCell()
            listener?.onZoneSmartChanged()
            if (isChecked) {
                val tempModel = Model.getInstance()
                val timer = tempModel.activeTimer
                // Turning any zone smart moves the timer to AUTO, and the timer is sent to the
                // model only when it was not AUTO already.
                if (timer != null && (timer.timerStatus.waterMode !== TimerStatus.WaterMode.AUTO)) {
                    timer.timerStatus.waterMode = TimerStatus.WaterMode.AUTO
                    Model.getInstance().updateTimer(timer, null)
                }
            }
        }
    }

    private fun updateCell() {
        if (mZone?.isSmart == true) binding.smartWateringZoneNumber.contentColor = mEnabledColor else binding.smartWateringZoneNumber.contentColor = mDisabledColor
    }

    interface OnZoneSmartChangedListener {
        fun onZoneSmartChanged()
    }
}
