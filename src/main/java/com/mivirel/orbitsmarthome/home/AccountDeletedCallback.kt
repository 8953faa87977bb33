/*
 * Shows a dialog that cannot be cancelled once an account deletion request finishes, and restarts
 * the app when the user taps okay. The success flag and message are ignored, so the same dialog
 * appears either way.
 */
package com.mivirel.orbitsmarthome.home

import android.view.View
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.shared.dialogs.OrbitAlertDialogBuilder

class AccountDeletedCallback(private val activity: HomeActivity) : Model.ModelNetworkCallback {
    override fun onNetworkRequestFinished(success: Boolean, message: String?) {
        OrbitAlertDialogBuilder(activity, "RejectedAgreements", "Input", "no_agree_GDPR_EULA")
            .setCancelable(false)
            .setTitle(R.string.account_deleted)
            .setMessage(R.string.account_deleted_message)
            .addButton(R.string.okay, object : View.OnClickListener {
                override fun onClick(view: View) {
                    // Relaunching is the only way out, because the dialog cannot be cancelled.
                    activity.relaunchApp()
                }
            }).show()
    }
}
