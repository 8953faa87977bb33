/*
 * Header row of a smart-watering list: it shows the active timer's icon and suggested start time,
 * a master switch that marks every zone of that timer smart or not, and a button that opens the
 * watering-restrictions screen. Timer and zone data are read from Model.getInstance() on each
 * call. The one thing it keeps is mSuggestedStartTime, which onBindViewHolder loads and onTimeSet
 * overwrites, and showTime renders after either. Fragment work goes through a weak reference to
 * the FragmentManager and is skipped once that reference is cleared.
 */
package com.mivirel.orbitsmarthome.timer.legacysmartwatering

import android.app.TimePickerDialog
import android.view.View
import android.widget.CompoundButton
import android.widget.TimePicker

import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView

import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.databinding.ViewHolderSmartWateringHeaderBinding
import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.model.Zone
import com.mivirel.orbitsmarthome.settings.WateringRestrictionsFragment
import com.mivirel.orbitsmarthome.shared.Utilities
import com.mivirel.orbitsmarthome.shared.dialogs.TimePickerFragment

import java.lang.ref.WeakReference
import java.util.Locale

import org.joda.time.DateTime

class SmartWateringHeaderViewHolder(val binding: ViewHolderSmartWateringHeaderBinding,
                                    fragmentManager: WeakReference<FragmentManager>,
                                    private val mAllListener: OnAllSwitchChangedListener?) : RecyclerView.ViewHolder(binding.root), TimePickerDialog.OnTimeSetListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private var mSuggestedStartTime: DateTime? = null
    private val mFragmentManager: WeakReference<FragmentManager> = fragmentManager


    /**
     * Looked up fresh on each access, so it follows whichever timer is active now, and it is null
     * when no timer is active.
     */
    private val activeTimerZones: List<Zone>?
        get() {
            val model = Model.getInstance()
            val timer = model.activeTimer
            return timer?.zones
        }

    init {

        binding.smartWateringSuggestedStartTime.setOnClickListener(this)
        // The switch state is set before the listener is attached, so this first assignment never
        // runs onCheckedChanged.
        binding.smartWateringEnableAll.isChecked = allZonesSmart()

        binding.smartWateringEnableAll.setOnCheckedChangeListener(this)
        binding.smartWateringRestrictions.setOnClickListener(this)
    }

    private fun showTimePicker() {
        val fm = mFragmentManager.get()
        // Does nothing if the FragmentManager has already been collected.
        if (fm != null) TimePickerFragment.newInstance(mSuggestedStartTime, "smart_watering_suggested_start_time").show(fm, "smart_watering_time_picker")
    }

    fun onBindViewHolder() {
        val model = Model.getInstance()
        val timer = model.activeTimer
        if (timer != null) {
            // Each bind reloads the time from the timer, so the value the timer holds wins over
            // any earlier cached one.
            mSuggestedStartTime = timer.suggestedStartTime
            binding.wireImageView.setImageDrawable(timer.getIconDrawable(itemView.context))
            binding.smartWateringEnableAll.isChecked = allZonesSmart()
            showTime()
        }
    }

    private fun showTime() {
        val str: String
        // A missing time shows as empty text, otherwise as 12-hour time; for example 14:05 shows
        // as "2:05 PM" in an English locale.
        str = if (mSuggestedStartTime != null) {
            mSuggestedStartTime!!.toString("h:mm a", Locale.getDefault())
        } else {
            ""
        }
        binding.smartWateringSuggestedStartTime.text = str
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.smart_watering_suggested_start_time -> showTimePicker()
            R.id.smart_watering_restrictions -> {
                val model = Model.getInstance()
                val timer = model.activeTimer
                if (timer != null) {
                    val fm = mFragmentManager.get()
                    // Added to the back stack so Back returns to this list, and the reverse
                    // animations play then.
                    if (fm != null) fm.beginTransaction().setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right)
                            .replace(R.id.home_frame_layout, WateringRestrictionsFragment.newInstance(timer.id), "settings")
                            .addToBackStack("settings")
                            .commit()
                }
            }
        }
    }

    override fun onTimeSet(view: TimePicker, hourOfDay: Int, minute: Int) {
        val model = Model.getInstance()
        val timer = model.activeTimer
        if (timer != null) {
            // Today's date with the picked hour and minute and zeroed seconds; for example 6 and
            // 30 give 06:30:00.000 today in the default zone.
            mSuggestedStartTime = DateTime().withTime(hourOfDay, minute, 0, 0)
            timer.suggestedStartTime = mSuggestedStartTime
            showTime()
        }
    }

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        // Returns early when the switch already matches the zones, so programmatic assignments
        // that agree with the model, as in onBindViewHolder, write nothing.
        if (isChecked == allZonesSmart()) return

        val model = Model.getInstance()
        val device = model.activeDevice
        if (device != null) {
            // A device that is not smart capable cannot enable smart watering, so the switch is
            // turned back off and a dialog explains why. Turning it off calls this method again
            // with false.
            if (!device.isSmartCapable && isChecked) {
                buttonView.isChecked = false
                Utilities.showNoSmartDialog(itemView.context, device.deviceType)
                return
            }
            val zones = activeTimerZones
            if (zones != null) {
                for (zone in zones) zone.isSmart = isChecked
                // The listener is told only after the zones have really changed.
                if (mAllListener != null) mAllListener.onAllSwitchChanged(isChecked)
            }
        }
    }

    private fun allZonesSmart(): Boolean {
        val zones = activeTimerZones
        // An empty zone list gives true, since all() holds for no elements, while a missing timer
        // gives false.
        return zones?.all { zone -> zone.isSmart } ?: false
    }

    interface OnAllSwitchChangedListener {
        fun onAllSwitchChanged(checked: Boolean)
    }
}
