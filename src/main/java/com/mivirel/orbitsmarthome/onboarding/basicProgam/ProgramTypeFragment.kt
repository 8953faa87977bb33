/*
 * Offers a choice between a basic and an advanced program. Each button stores the chosen
 * SelectedProgramType on the host when the host is an HTZoneSetupActivity, then asks the
 * ProgramNavHandler to advance. The advanced path passes advancedClicked as true so the handler
 * can branch. onAttach requires the host to implement ProgramNavHandler and throws
 * ClassCastException otherwise.
 */
package com.mivirel.orbitsmarthome.onboarding.basicProgam

import android.content.Context
import android.os.Bundle
import android.view.View
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.databinding.FragmentProgramTypeSelectionBinding
import com.mivirel.orbitsmarthome.onboarding.setup.hosetap.HTZoneSetupActivity
import com.mivirel.orbitsmarthome.onboarding.setup.hosetap.SelectedProgramType
import com.mivirel.orbitsmarthome.shared.OrbitFragment
import com.mivirel.orbitsmarthome.shared.viewBinding

class ProgramTypeFragment : OrbitFragment(R.layout.fragment_program_type_selection) {
    private var programNavHandler: ProgramNavHandler? = null
    private val binding: FragmentProgramTypeSelectionBinding by viewBinding(FragmentProgramTypeSelectionBinding::bind)
    override fun onAttach(context: Context) {
        super.onAttach(context)
        programNavHandler = try {
            context as ProgramNavHandler
        } catch (e: ClassCastException) {
            throw ClassCastException("$context must implement ProgramTypeOnboardingNavListener.")
        }
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar(binding.programTypeToolbar.root, R.string.ht_program_type)
        with(binding) {
            basicProgramButton.setOnClickListener {
                (activity as? HTZoneSetupActivity)?.selectedProgramType = SelectedProgramType.BASIC
                // advancedClicked keeps its default of false here.
                programNavHandler?.goToNextScreen(this@ProgramTypeFragment)
            }
            advancedProgramButton.setOnClickListener {
                (activity as? HTZoneSetupActivity)?.selectedProgramType = SelectedProgramType.ADVANCED
                // Passing true tells the handler this came from the advanced button.
                programNavHandler?.goToNextScreen(this@ProgramTypeFragment, true)
            }
        }

    }

    companion object {
        fun newInstance(): ProgramTypeFragment {
            return ProgramTypeFragment()
        }
    }
}
