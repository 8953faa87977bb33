/*
 * Shows the basic program summary and, as a ProgramUpdater, writes the user's basic choices into a
 * Program. The host must implement ProgramNavHandler, which goNext uses to move to the next
 * screen. The fragment registers on the EventBus in onCreate and unregisters in onDetach. While it
 * is registered, a TimePickerFinishedEvent from the duration dialog opened by onShowDurationPicker
 * reaches timeSet. updateProgram reads the frequency text from the summary adapter and the run
 * times held by the base class. It then fills in the device, intervals, run times, start time and
 * state.
 */
package com.mivirel.orbitsmarthome.program

import android.content.Context
import android.os.Bundle
import android.view.View

import androidx.fragment.app.DialogFragment

import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.databinding.FragmentBasicProgramSummaryBinding
import com.mivirel.orbitsmarthome.model.BaseProgram
import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.model.Program
import com.mivirel.orbitsmarthome.model.SprinklerTimer
import com.mivirel.orbitsmarthome.model.ZoneDurationItem
import com.mivirel.orbitsmarthome.onboarding.basicProgam.BasicAndAdvancedProgramUtils
import com.mivirel.orbitsmarthome.onboarding.basicProgam.BasicProgramSummaryAdapter
import com.mivirel.orbitsmarthome.onboarding.basicProgam.ProgramNavHandler
import com.mivirel.orbitsmarthome.onboarding.setup.hosetap.ProgramUpdater
import com.mivirel.orbitsmarthome.shared.viewBinding
import com.mivirel.orbitsmarthome.shared.dialogs.TimeSliderDialogFragment

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class BasicProgramFragment : BasicProgramCoreFragment(), ProgramUpdater {
    private val binding by viewBinding(FragmentBasicProgramSummaryBinding::bind)
    var programNavHandler: ProgramNavHandler? = null
    
    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            programNavHandler = context as ProgramNavHandler
        } catch (e: ClassCastException) {
            // Rethrows with the host's description in the message, so a host that lacks the
            // interface is named in the crash.
            throw ClassCastException(
                context.toString() + " must implement ProgramTypeOnboardingNavListener."
            )
        }
    }
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(binding) {
            basicSummaryToolbar.root.visibility = View.VISIBLE
            setupToolbar(binding.basicSummaryToolbar.root, R.string.ht_basic_summary)
            // Assumes the base class has already attached a BasicProgramSummaryAdapter, or the
            // cast throws; after enabling showDoneButton only the last row is refreshed.
            with(basicSummaryRecyclerView.adapter as BasicProgramSummaryAdapter) {
                showDoneButton = true
                notifyItemChanged(itemCount - 1)
            }
        }
    }
    
    override fun onDetach() {
        super.onDetach()
        EventBus.getDefault().unregister(this)
    }
    
    /**
     * Triggered when the user would like to modify a zone-basis duration item.
     *
     * @param item the item to edit.
     * @param showPlayButton whether the duration picker shows its play button.
     * @param showAddButton whether the duration picker shows its add button.
     */
    fun onShowDurationPicker(
        item: ZoneDurationItem,
        showPlayButton: Boolean,
        showAddButton: Boolean
    ) {
        // Does nothing when the fragment is not active, so no dialog is shown over a screen that
        // is going away.
        if (isFragmentActive(activity)) {
            val activeDevice = Model.getInstance().activeDevice
            // Seconds are offered only when an active device exists and reports seconds as
            // enabled.
            val fragment: DialogFragment = TimeSliderDialogFragment.newInstance(
                item,
                showPlayButton,
                showAddButton,
                activeDevice != null && activeDevice.isSecondsEnabled()
            )
            // A failure to show the dialog is printed rather than crashing the screen.
            try {
                activity?.let { fragment.show(it.supportFragmentManager, "ht zone setup duration picker") }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
    
    /**
     * {@inheritDoc}
     *
     * @param program the program to update.
     */
    override fun updateProgram(program: Program) {
        val activeTimer: SprinklerTimer? = Model.getInstance().activeTimer
        // deviceId becomes null when no timer is active, and the run times below are then not set.
        program.deviceId = activeTimer?.id
        
        val frequencyString: String?
        with(binding.basicSummaryRecyclerView.adapter as BasicProgramSummaryAdapter) {
            frequencyString = this.frequencyAsString
        }
        
        // The run type is always INTERVAL here; the adapter's frequency text is then parsed into
        // the program's intervals.
        program.runType = BaseProgram.RunType.INTERVAL
        BasicAndAdvancedProgramUtils.setProgramIntervalsFromString(
            requireContext(),
            frequencyString,
            program
        )
        
        // get the program run times in chronological order.
        activeTimer?.let { timer ->
            program.setRunTimes(timer.id, runTimes.toSortedMap().values.toList())
        }

        // If the timer has a suggested start, it replaces the first start time or is added when
        // there are none. For example, [6:00, 18:00] becomes [suggested, 18:00], and [] becomes
        // [suggested]. With no suggestion, the start times stay as they were.
        activeTimer?.suggestedStartTime?.let { suggestedStart ->
            when {
                program.startTimes.isNotEmpty() -> {
                    program.setStartTime(0, suggestedStart)
                }
                else -> {
                    program.addStartTime(suggestedStart)
                }
            }
        }
        // The state is set to BASIC only after every other field has been filled in.
        program.programState = Program.ProgramState.BASIC
    }
    
    /**
     * An event handler for when the time picker has updated the zone duration time.
     * @param event the event to process.
     */
    @Subscribe
    fun onMessageEvent(event: TimePickerFinishedEvent) {
        // Hands the picked duration to the base class's timeSet, which applies it to the zone's
        // run time.
        timeSet(event)
    }
    
    fun goNext() {
        programNavHandler?.goToNextScreen(this)
    }

    companion object {
        /**
         * Takes no arguments; the nav handler is supplied later by onAttach.
         */
        fun newInstance(): BasicProgramFragment = BasicProgramFragment()
    }
}
