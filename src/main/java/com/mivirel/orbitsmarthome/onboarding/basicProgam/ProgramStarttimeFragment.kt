/*
 * Lets the user choose a program's first start time and then continue. onAttach takes the host as
 * a ProgramNavHandler. The fragment registers on EventBus in onCreate and unregisters in
 * onDestroy, so the time picker's TimePickerFinishedEvent reaches timeSet. timeSet moves the
 * chosen time to a future moment and writes it into the view model's tempProgram, and updateView
 * then redraws from that program. updateProgram fills the same first slot from the active timer's
 * suggested start time.
 */
package com.mivirel.orbitsmarthome.onboarding.basicProgam

import android.content.Context
import android.os.Bundle
import android.view.View
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.databinding.FragmentBasicProgramStartTimeBinding
import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.model.Program
import com.mivirel.orbitsmarthome.onboarding.setup.hosetap.ProgramUpdater
import com.mivirel.orbitsmarthome.program.TimePickerFinishedEvent
import com.mivirel.orbitsmarthome.shared.OrbitFragment
import com.mivirel.orbitsmarthome.shared.dialogs.TimePickerFragment
import com.mivirel.orbitsmarthome.shared.viewBinding
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.joda.time.DateTime
import java.util.Locale

class ProgramStarttimeFragment : OrbitFragment(R.layout.fragment_basic_program_start_time), ProgramUpdater  {
    /**
     * Set once in onAttach and stays null before that; used only to request navigation.
     */
    private var programNavHandler: ProgramNavHandler? = null
    private val binding: FragmentBasicProgramStartTimeBinding by viewBinding(FragmentBasicProgramStartTimeBinding::bind)

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that does not implement ProgramNavHandler fails here at attach time, not later on
        // a button click.
        programNavHandler = try {
            context as ProgramNavHandler
        } catch (e: ClassCastException) {
            throw ClassCastException("$context must implement ProgramTypeOnboardingNavListener.")
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered for the fragment's whole life, not only while its view exists, so each
        // handler checks isFragmentActive before using state.
        EventBus.getDefault().register(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar(binding.programStartTimeToolbar.root, R.string.ht_program_start_time)
        // Runs before the listeners are wired, so the continue button's enabled state already
        // matches any start time the program has.
        updateView()
        with(binding) {
            basicProgramStartTimeButton.setOnClickListener {
                // This click only works once updateView has enabled the button, which needs at
                // least one start time.
                programNavHandler?.goToNextScreen(this@ProgramStarttimeFragment)
            }
            setTimeViewHolder.setOnClickListener {
                showTimePicker()
            }
        }

    }

    private fun showTimePicker(){
        // The picker opens at the current hour and minute with seconds zeroed. Its result comes
        // back as an event, not a return value.
        val time = TimePickerFragment.newInstance(
            DateTime().withTime(DateTime.now().hourOfDay, DateTime.now().minuteOfHour, 0, 0), PROGRAM_START_TIME)
        time.show(requireActivity().supportFragmentManager, PROGRAM_START_TIME_PICKER)
    }

    /**
     * Reads tempProgram through a direct cast of the activity and switches between the "add" and
     * "show/edit" layouts.
     */
    private fun updateView(){
        val tempProgram = (activity as  ProgramNavHandler).viewModel.tempProgram
        if (tempProgram.startTimes.isNotEmpty()){
            binding.blueButtonStartTime.visibility = View.GONE
            binding.addStartTimeTextView.visibility = View.GONE
            binding.startTimeTextView.visibility = View.VISIBLE
            // Only the first start time is shown, for example 18:30 as "6:30 PM" in an English
            // locale.
            binding.startTimeTextView.text = tempProgram.startTimes[0].toString("h:mm a",  Locale.getDefault())
            binding.editButton.visibility = View.VISIBLE
            binding.basicProgramStartTimeButton.isEnabled = true
            binding.basicProgramStartTimeButton.isClickable = true
        }
        else {
            binding.blueButtonStartTime.visibility = View.VISIBLE
            binding.addStartTimeTextView.visibility = View.VISIBLE
            binding.startTimeTextView.visibility = View.GONE
            binding.startTimeTextView.text = getString(R.string.add_start_time)
            binding.editButton.visibility = View.GONE
            // With no start time, the continue button can be neither clicked nor enabled.
            binding.basicProgramStartTimeButton.isClickable = false
            binding.basicProgramStartTimeButton.isEnabled = false
        }
    }

    @Subscribe
    fun onMessageEvent(event: TimePickerFinishedEvent) {
        // Events that arrive while the fragment is inactive are dropped.
        if (!isFragmentActive(activity)) return
        timeSet(event.hourOfDay, event.minuteOfHour)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    private fun timeSet(hourOfDay: Int, minute: Int) {
        if (!isFragmentActive(activity)) return
        // When device is non-null, its clock is used as "now"; otherwise the phone's clock is.
        val device = device

        // A time already past today is moved to the next day.
        val now = device?.now() ?: DateTime.now()
        var time = now.withTime(hourOfDay, minute, 0, 0)
        // Example: with now at 14:00, picking 09:15 gives 09:15 tomorrow. Picking exactly 14:00 is
        // not before now, so it stays today.
        if (time.isBefore(now)) {
            time = time.plusDays(1)
        }
        val program = (activity as? ProgramNavHandler)?.viewModel?.tempProgram
        val startTimes = program?.startTimes
        // Slot 0 is replaced when it exists, otherwise the time is appended. Any later start times
        // are left untouched.
        if (program != null && startTimes != null && startTimes.isNotEmpty()) {
                program.setStartTime(0, time)
            } else {
                program?.addStartTime(time)
            }

        // The start date follows the adjusted time, so a time pushed to tomorrow also starts
        // tomorrow.
        program?.setStartDate(time)
        updateView()
    }

    companion object {
        /**
         * PROGRAM_START_TIME is passed into the picker, and PROGRAM_START_TIME_PICKER is its
         * fragment-manager tag.
         */
        const val PROGRAM_START_TIME = "program start time"
        const val PROGRAM_START_TIME_PICKER = "program start time picker"

        fun newInstance(): ProgramStarttimeFragment {
            return ProgramStarttimeFragment()
        }
    }

    /**
     * Returns with no change when there is no active timer or no suggestion. Otherwise it applies
     * the same replace-or-append rule. Unlike timeSet, it does not shift past times, set the start
     * date or refresh the view.
     */
    override fun updateProgram(program: Program) {
        val program = (activity as? ProgramNavHandler)?.viewModel?.tempProgram
        val suggestStartTime = Model.getInstance().activeTimer?.suggestedStartTime

        if (suggestStartTime == null) {
            return
        }
        if (program != null && program.startTimes != null && program.startTimes.isNotEmpty()){
            program.setStartTime(0, suggestStartTime)
        }else {
                program?.addStartTime(suggestStartTime)
        }
    }
}
