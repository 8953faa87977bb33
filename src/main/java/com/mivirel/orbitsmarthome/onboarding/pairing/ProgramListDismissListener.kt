/*
 * Ends pairing on the activity when the program list fragment reports that it was dismissed.
 */
package com.mivirel.orbitsmarthome.onboarding.pairing

import com.mivirel.orbitsmarthome.onboarding.SelectProgramsFragment

class ProgramListDismissListener internal constructor(
        private val callback: ProgramsClickListener)
    : SelectProgramsFragment.OnDismissListener {
    override fun onDismiss() {
        callback.activity.finishedPairing()
    }
}
