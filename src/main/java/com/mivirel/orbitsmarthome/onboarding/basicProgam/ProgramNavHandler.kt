/*
 * Defines what a host activity provides to the program-setup fragments: shared duration choices,
 * program type and view model, plus a request to move to the next screen.
 */
package com.mivirel.orbitsmarthome.onboarding.basicProgam

import androidx.fragment.app.Fragment
import com.mivirel.orbitsmarthome.onboarding.setup.hosetap.SelectedProgramType
import com.mivirel.orbitsmarthome.program.ProgramViewModel

interface ProgramNavHandler {
    var durationsSelectedByUser : HashMap<Int, Double>
    var selectedProgramType : SelectedProgramType
    var viewModel : ProgramViewModel
    fun goToNextScreen(fromFragment : Fragment, advancedClicked : Boolean = false )
}
