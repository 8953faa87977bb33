/*
 * Onboarding screen where the user sets how long each zone runs in a basic program. On view
 * creation it fills a station-keyed map from the host's temporary program run times, lists those
 * run times in a recycler and enables the continue button from that map. Picker results come in
 * through onDurationPickerFinished, which updates the map, the adapter and the button.
 * updateProgram later writes the map, ordered by station, into the host's temporary program for
 * the active timer.
 */
package com.mivirel.orbitsmarthome.onboarding.basicProgam

import android.content.Context
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.databinding.FragmentBasicProgramDurationBinding
import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.model.Program
import com.mivirel.orbitsmarthome.model.ZoneDurationItem
import com.mivirel.orbitsmarthome.onboarding.setup.hosetap.ProgramUpdater
import com.mivirel.orbitsmarthome.shared.OrbitFragment
import com.mivirel.orbitsmarthome.shared.dialogs.TimeSliderDialogFragment
import com.mivirel.orbitsmarthome.shared.viewBinding

class ProgramDurationFragment : OrbitFragment(R.layout.fragment_basic_program_duration), ProgramUpdater {

    companion object {
        fun newInstance(): ProgramDurationFragment = ProgramDurationFragment()
    }

    private var programNavHandler: ProgramNavHandler? = null
    /**
     * Keyed by station, so a later pick for the same station replaces the earlier one, and a
     * sorted view of the map yields station order.
     */
    private var runTimes: HashMap<Int, ZoneDurationItem> = HashMap()

    private val binding: FragmentBasicProgramDurationBinding by viewBinding(
        FragmentBasicProgramDurationBinding::bind
    )

    override fun onAttach(context: Context) {
        super.onAttach(context)

        try {
            // Any host that does not implement ProgramNavHandler fails at attach time, before any
            // view work runs.
            programNavHandler = context as ProgramNavHandler
        } catch (e: ClassCastException) {
            throw ClassCastException("$context must implement ProgramTypeOnboardingNavListener.")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val toolbarBinding = binding.programDurationToolbar
        setupToolbar(toolbarBinding.root, R.string.ht_how_long)
        val host = this.activity as ProgramNavHandler

        // Run times whose zone or station is null are skipped and never enter the map.
        host.viewModel.tempProgram.runTimes.forEach { item ->
            item.zone?.station?.let {
                runTimes[it] = item
            }
        }

        updateView()

        binding.basicProgramDurationButton.setOnClickListener {
            programNavHandler?.goToNextScreen(this)
        }

        // Setup zones recycler from the run times of the program being edited
        val zones = host.viewModel.tempProgram.runTimes

        activity.let { activity ->
            if(isFragmentActive(activity)) {
                binding.zonesRecycler.layoutManager = LinearLayoutManager(requireActivity())

                // The host activity is also cast to the picker listener, so it must implement that
                // interface or this line throws.
                binding.zonesRecycler.adapter = ZonesRecyclerAdapter(zones, activity as TimeSliderDialogFragment.OnShowDurationPickerListener)
            }
        }

    }


    /**
     * Progress updater functionality - writes the durations selected per zone, sorted by
     * station, into the ViewModel.tempProgram value of the ProgramNavHandler
     */

    override fun updateProgram(program: Program) {
        // update program models
        val program = (this@ProgramDurationFragment.activity as? ProgramNavHandler)?.viewModel?.tempProgram

        val timer = Model.getInstance().activeTimer
        timer?.let {
            // For example, picks for stations 3, 1 and 2 are passed as the durations of stations
            // 1, 2 and 3, in that order.
            val selectedDurations = runTimes.toSortedMap().values.toList()
            program?.setRunTimes(timer.id, selectedDurations)
        }
    }

    private fun updateView() {
        val hosetapNumZones = Model.getInstance().activeTimer?.zones?.size ?: 0
        // With no active timer the zone count is 0, so any entry in the map disables the button;
        // it also stays off until the host reports a user-selected duration.
        if (runTimes.size <= hosetapNumZones && programNavHandler?.durationsSelectedByUser?.isNotEmpty() == true) {
            binding.basicProgramDurationButton.isClickable = true
            binding.basicProgramDurationButton.isEnabled = true
        } else {
            binding.basicProgramDurationButton.isClickable = false
            binding.basicProgramDurationButton.isEnabled = false
        }
    }

    fun onDurationPickerFinished(item: ZoneDurationItem?) {
        // Picker results that arrive while isFragmentActive reports false are dropped.
        if (!isFragmentActive(this.activity)) {
            return
        }

        if (item != null) {
            val zone = item.zone
            if (zone != null) {
                // The map is updated before the adapter and button, so updateView sees the new
                // entry.
                runTimes[zone.station] = item
                (binding.zonesRecycler.adapter as? ZonesRecyclerAdapter)?.onDurationPickerClosed(item)
                updateView()
            }
        }
    }

}
