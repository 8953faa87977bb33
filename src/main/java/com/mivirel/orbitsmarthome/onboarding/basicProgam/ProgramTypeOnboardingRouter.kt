/*
 * Routes the program setup screens of onboarding: given the fragment that just finished, it picks
 * the next fragment and its tag, then swaps it into the host activity's container with a
 * back-stack entry. Before routing, a fragment implementing ProgramUpdater is given the handler's
 * view model tempProgram. In HTZoneSetupActivity, finishing BasicProgramFragment launches the home
 * activity instead. An imported program turns leaving HTZoneSetupFragment into a non-cancelable
 * dialog whose OK jumps straight to ProgramNameFragment, skipping ProgramTypeFragment.
 * determineNextFragment and determineNextTag are separate lookups that must keep the same
 * branches.
 */
package com.mivirel.orbitsmarthome.onboarding.basicProgam

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.home.HomeActivity
import com.mivirel.orbitsmarthome.onboarding.setup.hosetap.HTZoneSetupActivity
import com.mivirel.orbitsmarthome.onboarding.setup.hosetap.HTZoneSetupFragment
import com.mivirel.orbitsmarthome.onboarding.setup.hosetap.ProgramUpdater
import com.mivirel.orbitsmarthome.onboarding.setup.hosetap.SelectedProgramType
import com.mivirel.orbitsmarthome.program.BasicProgramFragment
import com.mivirel.orbitsmarthome.shared.dialogs.OrbitAlertDialogBuilder

class ProgramTypeOnboardingRouter(
    private val activity: AppCompatActivity,
    private val handler: ProgramNavHandler
) {
    companion object {
        /**
         * Each tag serves both as the fragment's tag and as its back-stack entry name in
         * gotoNextFragment.
         */
        const val PROGRAM_TYPE_FRAGMENT_TAG = "programTypeFragmentTag"
        const val PROGRAM_NAME_FRAGMENT_TAG = "programNameFragmentTag"
        const val PROGRAM_START_TIME_FRAGMENT_TAG = "programStartTimeFragmentTag"
        const val PROGRAM_FREQUENCY_FRAGMENT_TAG = "programFrequencyFragmentTag"
        const val PROGRAM_DURATION_FRAGMENT_TAG = "programDurationFragmentTag"
        const val PROGRAM_ADVANCED_SETUP_FRAGMENT_TAG = "programAdvancedFragmentTag"
        const val PROGRAM_BASIC_SUMMARY_FRAGMENT_TAG = "programBasicSummaryFragmentTag"
    }

    fun goToNextScreen(fragment: Fragment) {
        // This runs before any of the exits below, so the leaving fragment gets tempProgram even
        // when navigation ends in the home launch or the dialog.
        if (fragment is ProgramUpdater) {
            val program = handler.viewModel.tempProgram
            fragment.updateProgram(program) }
        // BasicProgramFragment is the last step in setup, so no transaction is made; in
        // HomeActivity the same fragment falls through to the normal route.
        if (fragment is BasicProgramFragment && activity is HTZoneSetupActivity) {
                activity.launchHomeActivity()
                return
            }

        // Only the step after zone setup differs for an imported program; every other fragment
        // routes normally below.
        if (activity is HTZoneSetupActivity && activity.programImportedFromDevice) {
                if (fragment is HTZoneSetupFragment) {
                    OrbitAlertDialogBuilder(activity)
                        .setTitle(R.string.program_successfully_imported)
                        .setMessage(R.string.program_imported_onboarding_info)
                        .addButton(R.string.okay) {
                            // The fragment and tag are paired here by hand, since the dialog
                            // bypasses determineNextFragment and determineNextTag.
                            gotoNextFragment(ProgramNameFragment.newInstance(), PROGRAM_NAME_FRAGMENT_TAG)
                        }
                        .hideCancelButton()
                        .setCancelable(false)
                        .show()

                        // Returning keeps the normal route from also pushing ProgramTypeFragment
                        // while the dialog is open.
                        return
                }
            }
            // For example, a finished ProgramStarttimeFragment yields ProgramFrequencyFragment
            // with PROGRAM_FREQUENCY_FRAGMENT_TAG.
            val nextFragment = determineNextFragment(fragment)
            val nextTag = determineNextTag(fragment)
            gotoNextFragment(nextFragment, nextTag)

    }

    private fun determineNextFragment(currentFragment: Fragment): Fragment
    {
        return when (currentFragment) {
            is ProgramTypeFragment -> {
            // BASIC walks name, start time, frequency and duration; any other type goes straight
            // to the summary fragment.
            when (handler.selectedProgramType) {
                SelectedProgramType.BASIC -> ProgramNameFragment.newInstance()
                else -> BasicProgramFragment.newInstance()
                }
            }
            is ProgramNameFragment -> ProgramStarttimeFragment.newInstance()
            is ProgramStarttimeFragment -> ProgramFrequencyFragment.newInstance()
            is ProgramFrequencyFragment -> ProgramDurationFragment.newInstance()
            is ProgramDurationFragment -> BasicProgramFragment.newInstance()
            is HTZoneSetupFragment -> ProgramTypeFragment.newInstance()
            else -> BasicProgramFragment.newInstance()
        }
    }

    /**
     * Each branch must give the tag for the fragment chosen by the same branch of
     * determineNextFragment, or back-stack names stop matching screens.
     */
    private fun determineNextTag(currentFragment: Fragment): String {
        return when (currentFragment) {
            is ProgramTypeFragment -> {
                when (handler.selectedProgramType) {
                    SelectedProgramType.BASIC -> PROGRAM_NAME_FRAGMENT_TAG
                    else -> PROGRAM_BASIC_SUMMARY_FRAGMENT_TAG
                } }
            is ProgramNameFragment -> PROGRAM_START_TIME_FRAGMENT_TAG
            is ProgramStarttimeFragment -> PROGRAM_FREQUENCY_FRAGMENT_TAG
            is ProgramFrequencyFragment -> PROGRAM_DURATION_FRAGMENT_TAG
            is ProgramDurationFragment -> PROGRAM_BASIC_SUMMARY_FRAGMENT_TAG
            is HTZoneSetupFragment -> PROGRAM_TYPE_FRAGMENT_TAG
            else -> PROGRAM_BASIC_SUMMARY_FRAGMENT_TAG
        }
    }

    private fun gotoNextFragment(fragment: Fragment, tag: String) {
        val fragmentTransaction = activity.supportFragmentManager.beginTransaction()
        // Forward steps slide in from the right, and popping back plays the reverse slide.
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right)
        when (activity) {
            is HTZoneSetupActivity -> {
                fragmentTransaction.replace(R.id.ht_frame, fragment, tag)
            }
            is HomeActivity -> {
                fragmentTransaction.replace(R.id.home_frame_layout, fragment, tag)
            }
        }
        // The entry lets the back button return to the previous step with the reverse animation.
        fragmentTransaction.addToBackStack(tag)
        // This allows committing after the activity has saved its state, as can happen from the
        // dialog callback, at the cost of the transaction not being restored.
        fragmentTransaction.commitAllowingStateLoss()
    }
}
