/*
 * Collects a name for the program being built and, on next, asks the host's ProgramNavHandler to
 * advance. When the host calls updateProgram, the name and the active timer's id are written into
 * the activity's temporary program. If nothing was typed, the hint text is used as the name.
 */
package com.mivirel.orbitsmarthome.onboarding.basicProgam

import android.content.Context
import android.os.Bundle
import android.view.View
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.databinding.FragmentBasicProgramNameBinding
import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.model.Program
import com.mivirel.orbitsmarthome.onboarding.setup.hosetap.ProgramUpdater
import com.mivirel.orbitsmarthome.shared.OrbitFragment
import com.mivirel.orbitsmarthome.shared.viewBinding

class ProgramNameFragment : OrbitFragment(R.layout.fragment_basic_program_name), ProgramUpdater {
    private val binding by viewBinding(FragmentBasicProgramNameBinding::bind)

    private var programNavHandler: ProgramNavHandler? = null

    companion object {
        fun newInstance(): ProgramNameFragment = ProgramNameFragment()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // The host activity must implement ProgramNavHandler; otherwise attaching throws a
            // ClassCastException.
            programNavHandler = context as ProgramNavHandler
        } catch (e: ClassCastException) {
            throw ClassCastException("$context must implement ProgramTypeOnboardingNavListener.")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupToolbar(binding.programNameToolbar.root, R.string.ht_program_name)

        binding.programNameNext.setOnClickListener {
            // Navigation goes ahead only when isFragmentActive accepts the current activity.
            if (isFragmentActive(activity)) {
                programNavHandler?.goToNextScreen(this@ProgramNameFragment)
            }
        }
    }

    override fun updateProgram(program: Program) {
        (activity as? ProgramNavHandler)?.viewModel?.tempProgram.let { p ->
            val activeTimer = Model.getInstance().activeTimer

            // The name is read straight from the edit text, so this needs the fragment's view to
            // exist.
            val programNameText = binding.programNameEditText.text.toString()

            // An empty name falls back to the hint text
            if (programNameText.isEmpty()) {
                p?.name = binding.programNameEditText.hint.toString()
            } else {
                p?.name = programNameText
            }

            // deviceId comes from the Model singleton's active timer and is null when there is
            // none.
            p?.deviceId = activeTimer?.id
        }
    }
}
