/*
 * Shows and edits a timer's scheduled turn-off and turn-on dates, each with its own
 * repeat-annually flag. onViewCreated fills the switches and date labels from the model's timer
 * for deviceId and then attaches this fragment as their listener. Switch changes and picker
 * results write straight into that timer object, which is looked up again by id on each event, and
 * onPause hands it to updateDevice. Picked dates come back as a DatePickerFinishedEvent on the
 * default EventBus, which the fragment joins in onCreate and leaves in onDestroy.
 */
package com.mivirel.orbitsmarthome.settings.devices

import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView

import androidx.fragment.app.FragmentManager

import com.google.android.material.switchmaterial.SwitchMaterial
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.databinding.FragmentAutoTurnOffBinding
import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.model.OrbitCache
import com.mivirel.orbitsmarthome.shared.OrbitFragment
import com.mivirel.orbitsmarthome.shared.dialogs.DatePickerDialogFragment
import com.mivirel.orbitsmarthome.shared.dialogs.DatePickerFinishedEvent
import com.mivirel.orbitsmarthome.shared.viewBinding

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

class AutoTurnOffFragment : OrbitFragment(R.layout.fragment_auto_turn_off), View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Bound to the fragment's view, so it is only usable between onViewCreated and view
     * destruction; the handlers below check view before touching it.
     */
    private val binding by viewBinding(FragmentAutoTurnOffBinding::bind)

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Registered for the whole fragment lifetime rather than the view's, so events can arrive
        // while no view exists, which is why onMessageEvent returns early when view is null.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()

        EventBus.getDefault().unregister(this)
    }

    override fun onPause() {
        super.onPause()

        // The dates and annual flags are edited on the model's timer; leaving the screen sends them.
        Model.getInstance().getTimerById(deviceId)?.let { Model.getInstance().updateDevice(it) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val toolbar = binding.autoOffToolbar
        setupToolbar(toolbar, R.string.device_auto_turn_off_title)

        val timer = Model.getInstance().getTimerById(deviceId)

        // With no timer for deviceId nothing is filled or wired, leaving the layout defaults and
        // no click or switch handling.
        timer?.apply {
            val turnOffTime = modeScheduleOff
            // Each isChecked is set before its listener is attached, so filling the screen does
            // not call onCheckedChanged and write back into the timer.
            binding.autoTurnOffAnnuallySwitch.isChecked = modeScheduleOffIsAnnual
            binding.autoTurnOffAnnuallySwitch.setOnCheckedChangeListener(this@AutoTurnOffFragment)
            val turnOnTime = modeScheduleAuto
            binding.autoTurnOnAnnuallySwitch.isChecked = modeScheduleAutoIsAnnual
            binding.autoTurnOnAnnuallySwitch.setOnCheckedChangeListener(this@AutoTurnOffFragment)
            val formatter = DateTimeFormat.shortDate()
            // onBoolean tells whether a turn-off date exists and offBoolean whether a turn-on date
            // exists; each drives the matching main switch and row state.
            val onBoolean = turnOffTime != null
            val offBoolean = turnOnTime != null

            binding.autoTurnOffSwitch.isChecked = onBoolean
            binding.autoTurnOffSwitch.setOnCheckedChangeListener(this@AutoTurnOffFragment)

            binding.autoTurnOnSwitch.isChecked = offBoolean
            binding.autoTurnOnSwitch.setOnCheckedChangeListener(this@AutoTurnOffFragment)

            binding.autoTurnOffTime.setOnClickListener(this@AutoTurnOffFragment)
            if (onBoolean) {
                binding.autoTurnOffTime.text = formatter.print(turnOffTime)
            }

            binding.autoTurnOnTime.setOnClickListener(this@AutoTurnOffFragment)
            if (offBoolean) {
                binding.autoTurnOnTime.text = formatter.print(turnOnTime)
            }
            setUpDateTextAndSwitch(onBoolean, binding.autoTurnOffTime, binding.shutOffDateText,
                    binding.autoTurnOffAnnuallySwitch, binding.repeatAnnuallyOffText)
            setUpDateTextAndSwitch(offBoolean, binding.autoTurnOnTime, binding.shutOnDateText,
                    binding.autoTurnOnAnnuallySwitch, binding.repeatAnnuallyOnText)
        }
    }

    override fun onClick(v: View) {
        val timer = Model.getInstance().getTimerById(deviceId)

        var fm: FragmentManager

        timer?.apply {
            when (v.id) {
                R.id.auto_turn_off_time -> {
                    // If getFm yields null, the return leaves onClick without showing a dialog.
                    fm = getFm() ?: return
                    // The key is given both to the dialog and as its tag; onMessageEvent compares
                    // event.key with AUTO_OFF_PICKER to decide which date the result sets.
                    DatePickerDialogFragment.newInstance(modeScheduleOff, AUTO_OFF_PICKER).show(fm, AUTO_OFF_PICKER)
                }
                R.id.auto_turn_on_time -> {
                    fm = getFm() ?: return
                    DatePickerDialogFragment.newInstance(modeScheduleAuto, AUTO_ON_PICKER).show(fm, AUTO_ON_PICKER)
                }
            }
        }
    }

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {

        if (view == null) return

        val timer = Model.getInstance().getTimerById(deviceId)
        timer?.apply {
            when (buttonView.id) {
                R.id.auto_turn_off_switch -> {
                    setUpDateTextAndSwitch(isChecked, binding.autoTurnOffTime, binding.shutOffDateText, binding.autoTurnOffAnnuallySwitch, binding.repeatAnnuallyOffText)
                    // Switching on only enables the row; the date stays null until one is picked.
                    // Switching off clears the date but leaves the annual flag as it was.
                    if (!isChecked)
                        modeScheduleOff = null
                }
                R.id.auto_turn_on_switch -> {
                    setUpDateTextAndSwitch(isChecked, binding.autoTurnOnTime, binding.shutOnDateText, binding.autoTurnOnAnnuallySwitch, binding.repeatAnnuallyOnText)
                    if (!isChecked)
                        modeScheduleAuto = null
                }
                R.id.auto_turn_off_annually_switch -> {
                    modeScheduleOffIsAnnual = isChecked
                }
                R.id.auto_turn_on_annually_switch -> {
                    modeScheduleAutoIsAnnual = isChecked
                }
            }
        }

    }

    /**
     * For enabled = false: the date label is disabled and emptied, the caption and annual caption
     * turn disabled_gray, and the annual switch is disabled but keeps its checked state.
     */
    private fun setUpDateTextAndSwitch(enabled: Boolean, date: TextView, text: TextView, annuallySwitch: SwitchMaterial, annualText: TextView) {
        date.isEnabled = enabled

        if (!enabled) date.text = null

        val textColor = if (enabled) R.color.text_color else R.color.disabled_gray

        val color = OrbitCache.Colors.getColor(text.context, textColor)

        text.setTextColor(color)

        annuallySwitch.isEnabled = enabled
        annualText.setTextColor(color)
    }

    @Subscribe
    fun onMessageEvent(event: DatePickerFinishedEvent) {

        if (view == null) return

        val timer = Model.getInstance().getTimerById(deviceId)

        timer?.apply {
            // The day is built in the default time zone at start of day; event.month goes straight
            // into Joda's withDate, which takes months 1 to 12. A deleted result gives null, which
            // empties the label and clears the date while the main switch stays on.
            val dateTime = if (event.isDeleted) null else DateTime().withDate(event.year, event.month, event.day).withTimeAtStartOfDay()

            // Matched ignoring case; any other key, not only AUTO_ON_PICKER, falls to the turn-on
            // branch.
            if (AUTO_OFF_PICKER.equals(event.key, true)) {
                binding.autoTurnOffTime.text = dateTime?.let { DateTimeFormat.shortDate().print(it) }
                modeScheduleOff = dateTime
            } else {
                binding.autoTurnOnTime.text = dateTime?.let { DateTimeFormat.shortDate().print(it) }
                modeScheduleAuto = dateTime
            }
        }
    }

    companion object {

        //region Constants

        private const val AUTO_ON_PICKER = "auto_on_picker"
        private const val AUTO_OFF_PICKER = "auto_off_picker"

        //endregion

        //region Builder

        @JvmStatic
        fun newInstance(timerID: String): AutoTurnOffFragment {

            val fragment = AutoTurnOffFragment()

            val bundle = Bundle()
            // The id is stored under this literal key; the fragment's own code here never reads it
            // back.
            bundle.putString("DEVICE_ID_KEY", timerID)

            fragment.arguments = bundle

            return fragment
        }

        //endregion
    }
}
