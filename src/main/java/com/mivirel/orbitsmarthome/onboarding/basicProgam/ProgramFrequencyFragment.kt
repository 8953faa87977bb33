/*
 * Lets the user choose how often a basic program repeats, holding the choice as a display string
 * and a run type. When the view is created, both are seeded from the activity's temporary program,
 * the view is refreshed and the picker's preselected index is derived. Picks come back through
 * onFrequencyPicked. updateProgram later turns the stored string back into interval fields on the
 * temporary program.
 */
package com.mivirel.orbitsmarthome.onboarding.basicProgam

import android.content.Context
import android.os.Bundle
import android.view.View
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.databinding.FragmentBasicProgramFrequencyBinding
import com.mivirel.orbitsmarthome.model.BaseProgram
import com.mivirel.orbitsmarthome.model.Program
import com.mivirel.orbitsmarthome.onboarding.setup.hosetap.HTZoneSetupActivity
import com.mivirel.orbitsmarthome.onboarding.setup.hosetap.ProgramUpdater
import com.mivirel.orbitsmarthome.shared.OrbitFragment
import com.mivirel.orbitsmarthome.shared.dialogs.ItemScrollPickerDialogFragment
import com.mivirel.orbitsmarthome.shared.viewBinding

class ProgramFrequencyFragment : OrbitFragment(R.layout.fragment_basic_program_frequency),
    ProgramUpdater {
    companion object {
        const val PROGRAM_FREQUENCY_ITEM_SELECT = "program frequency item select"

        fun newInstance() = ProgramFrequencyFragment()
    }

    private val binding by viewBinding(FragmentBasicProgramFrequencyBinding::bind)

    /**
     * Display string of the chosen frequency. While it is empty nothing has been chosen, and the
     * next button stays disabled.
     */
    var intervalAsString = ""
    var runType: BaseProgram.RunType? = null
    /**
     * Position of intervalAsString within frequencyOptions, used to preselect the picker. indexOf
     * makes it -1 when the string is not among the options.
     */
    var currentFrequencyIndex = 0
    private var programNavHandler: ProgramNavHandler? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // The host activity must implement ProgramNavHandler; any other host makes attaching
            // fail with a ClassCastException.
            programNavHandler = context as ProgramNavHandler
        } catch (e: ClassCastException) {
            throw ClassCastException("$context must implement ProgramTypeOnboardingNavListener.")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar(binding.programFrequencyToolbar.root, R.string.ht_program_frequency)

        (activity as? HTZoneSetupActivity)?.viewModel?.tempProgram?.let { program ->
            intervalAsString = if (program.intervalHours > 0) {
                // A positive intervalHours takes precedence and is mapped as hours with flag true.
                // Otherwise the day count in interval is mapped with flag false, so intervalHours
                // 0 with interval 3 uses the day mapping.
                BasicAndAdvancedProgramUtils.mapNumDaysToStringInterval(
                    requireContext(), program.intervalHours, true
                )
            } else {
                BasicAndAdvancedProgramUtils.mapNumDaysToStringInterval(
                    requireContext(), program.interval, false
                )
            }

            // The run type is copied so updateView can tell an existing interval program from one
            // of another type.
            runType = program.runType
        }

        updateView()


        binding.basicProgramFrequencyButton.setOnClickListener {
            programNavHandler?.goToNextScreen(this@ProgramFrequencyFragment)
        }

        binding.setFrequencyViewHolder.setOnClickListener {
            showItemSelectFragment()
        }

        // Derives the picker index from the same mapping as above, so a saved program opens the
        // picker on its current option.
        programNavHandler?.viewModel?.tempProgram?.let { program ->
            updateCurrentFrequencySelectedIndex(
                if (program.intervalHours > 0) {
                    BasicAndAdvancedProgramUtils.mapNumDaysToStringInterval(
                        requireContext(), program.intervalHours, true
                    )
                } else {
                    BasicAndAdvancedProgramUtils.mapNumDaysToStringInterval(
                        requireContext(), program.interval, false
                    )
                }
            )
        }
    }

    override fun updateProgram(program: Program) {
        (activity as? ProgramNavHandler)?.viewModel?.tempProgram.let { p ->
            BasicAndAdvancedProgramUtils.setProgramIntervalsFromString(
                requireContext(), intervalAsString, p
            )
            // Whatever type the program had before, saving from this screen makes it an interval
            // program.
            p?.runType = BaseProgram.RunType.INTERVAL
        }
    }

    private fun updateView() {
        // Both conditions must hold. A seeded string with a non-interval run type still shows the
        // add-frequency state and disables next.
        if (intervalAsString.isNotEmpty() && runType == BaseProgram.RunType.INTERVAL) {
            binding.blueButtonFrequency.visibility = View.GONE
            binding.addFrequencyTextView.visibility = View.GONE
            binding.frequencyTextView.visibility = View.VISIBLE
            binding.frequencyTextView.text = intervalAsString
            binding.editButtonFrequency.visibility = View.VISIBLE
            binding.basicProgramFrequencyButton.isClickable = true
            binding.basicProgramFrequencyButton.isEnabled = true
        } else {
            binding.blueButtonFrequency.visibility = View.VISIBLE
            binding.addFrequencyTextView.visibility = View.VISIBLE
            binding.frequencyTextView.visibility = View.GONE
            binding.frequencyTextView.text = ""
            binding.editButtonFrequency.visibility = View.GONE
            binding.basicProgramFrequencyButton.isClickable = false
            binding.basicProgramFrequencyButton.isEnabled = false
        }
    }


    private fun showItemSelectFragment() {
        // Opens the picker on the activity's fragment manager with currentFrequencyIndex
        // preselected. The tag constant identifies this dialog.
        ItemScrollPickerDialogFragment.newInstance(
            getString(R.string.ht_program_frequency),
            BasicAndAdvancedProgramUtils.frequencyOptions(requireContext()).toTypedArray(),
            currentFrequencyIndex
        ).show(requireActivity().supportFragmentManager, PROGRAM_FREQUENCY_ITEM_SELECT)
    }

    private fun updateCurrentFrequencySelectedIndex(chosenString: String) {
        currentFrequencyIndex =
            BasicAndAdvancedProgramUtils.frequencyOptions(requireContext()).indexOf(chosenString)
    }



    fun onFrequencyPicked(chosenString: String) {
        // The index, string and run type are all set before updateView, so the view shows the pick
        // and enables next.
        updateCurrentFrequencySelectedIndex(chosenString)
        intervalAsString = chosenString
        runType = BaseProgram.RunType.INTERVAL
        updateView()
    }
}
