/*
 * Builds and shows a confirmation dialog for accepting or rejecting the licence agreement, with
 * title, message, button text and logging tags chosen by the accepted flag. Its button backs out
 * of the current screen and, only on acceptance, asks the fragment tagged "auth" to create the
 * server account.
 */
package com.mivirel.orbitsmarthome.onboarding.pairing

import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.shared.dialogs.OrbitAlertDialogBuilder

internal class AcceptedDialogRunnable constructor(private val activity:OnboardingActivity, private val accepted:Boolean) : Runnable {
    override fun run() {
        val builder = OrbitAlertDialogBuilder(activity, "Account", "Confirmation", if (accepted) "accept_eula" else "reject_eula")
        builder.setTitle(if (accepted) R.string.eula_accept_title else R.string.eula_reject_title)
        builder.setMessage(if (accepted) R.string.eula_accept_message else R.string.eula_reject_message)
        builder.addButton(if (accepted) R.string.eula_accept else R.string.eula_reject) {
            activity.onBackPressed()
            if (accepted) {
                (activity.supportFragmentManager.findFragmentByTag("auth") as AuthenticationFragment?)?.createServerAccount()
            }
        }
        builder.show()
    }
}
