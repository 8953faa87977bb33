/*
 * Shows an alert summary dialog on the home activity and stores it in the activity's
 * mFSAlertDialog field, so a second run while that dialog is showing does nothing.
 */
package com.mivirel.orbitsmarthome.home

import android.view.View
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.shared.dialogs.OrbitAlertDialogBuilder

class ShowFsAlertRunnable(private val activity: HomeActivity) : Runnable {
    override fun run() {
        if (activity.mFSAlertDialog?.isShowing == true) {
            return
        }
        // See alert opens the alerts screen, Ignore silences the activity's new-alert helper if
        // one is set, and the cancel button is hidden.
        activity.mFSAlertDialog = OrbitAlertDialogBuilder(activity)
            .setContentView(activity.createAlertSummaryView())
            .setTitle(R.string.alert)
            .addButton(R.string.see_alert, object : View.OnClickListener {
                override fun onClick(view: View) {
                    activity.launchFsAlerts()
                }
            }).addButton(R.string.ignore, object : View.OnClickListener {
                override fun onClick(view: View) {
                    activity.mNewAlertHelper?.silence()
                }
            }).hideCancelButton()
        activity.mFSAlertDialog?.show()
    }


}
