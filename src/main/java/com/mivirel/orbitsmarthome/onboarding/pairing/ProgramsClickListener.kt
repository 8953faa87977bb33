/*
 * Handles the programs button. When Utilities.isAlpha() is true and the default programs contain
 * the current onboarding device type, it shows a program list fragment, and pairing finishes once
 * that fragment is dismissed. In every other case pairing finishes at once.
 */
package com.mivirel.orbitsmarthome.onboarding.pairing

import android.view.View
import androidx.fragment.app.FragmentManager
import com.mivirel.orbitsmarthome.model.DeviceUtils
import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.onboarding.SelectProgramsFragment
import com.mivirel.orbitsmarthome.shared.Utilities

internal class ProgramsClickListener(
    internal val activity: OnboardingActivity,
    private val fragmentManager: FragmentManager)
    : View.OnClickListener {
    override fun onClick(v: View) {
        if (Utilities.isAlpha()) {
            val model = Model.getInstance()
            val devices = model.defaultPrograms
            if (activity.containsDeviceType(devices)) {
                val programListFragment = SelectProgramsFragment
                    .newInstance(DeviceUtils.getDeviceTypeString(
                        activity.mOnboardingSession.current())
                    )
                programListFragment.setDismissListener(ProgramListDismissListener(this))
                // The fragment is shown under the tag PROGAM_LIST, spelled as it is, so any lookup
                // by tag must use the same string.
                programListFragment.show(fragmentManager, "PROGAM_LIST")
            } else {
                activity.finishedPairing()
            }
        } else {
            activity.finishedPairing()
        }
    }
}
