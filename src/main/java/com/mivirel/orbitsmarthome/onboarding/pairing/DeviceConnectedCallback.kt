package com.mivirel.orbitsmarthome.onboarding.pairing

import android.text.format.Formatter
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.model.Device
import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.model.bluetooth.UpdateInfo
import com.mivirel.orbitsmarthome.shared.Utilities
import com.mivirel.orbitsmarthome.shared.dialogs.OrbitAlertDialogBuilder
import java.lang.ref.WeakReference

/**
 * Reference to the activity, the dialog currently showing, and the device we are connecting to.
 */
class DeviceConnectedCallback internal constructor(
        internal val activity: OnboardingActivity,
        internal val weakDialog: WeakReference<OrbitAlertDialogBuilder>,
        internal val device: Device) : Model.ModelNetworkBinaryCallback {

    /**
     * Updates the dialog with the current progress for downloading a firmware update.
     */
    override fun onNetworkRequestProgressUpdated(bytesWritten: Long, bytesTotal: Long) {
        // The dialog may already be collected or dismissed, so updates only reach a dialog that is
        // still showing.
        var dialog: OrbitAlertDialogBuilder?
        dialog = weakDialog.get()
        if (dialog?.isShowing == true) {
            // A first report of zero bytes switches the bar to determinate, with bytesTotal as its
            // maximum.
            if (bytesWritten == 0L) {
                val message = activity.getString(R.string.downloading)
                dialog.setMessage(message)
                dialog.setProgressBarIndeterminate(false, bytesTotal.toInt())
            } else if (bytesWritten >= bytesTotal) {
                val message = activity.getString(R.string.finalizing)
                dialog.setMessage(message)
                dialog.setProgressBarIndeterminate(true)
            } else {
                // Both sizes use the short file-size format, so 524288 of 2097152 bytes reads
                // roughly as "512 KB" of "2 MB", while the bar is set to 524288.
                val downloadedStr = Formatter
                        .formatShortFileSize(activity, bytesWritten)
                val totalStr = Formatter
                        .formatShortFileSize(activity, bytesTotal)
                val message = activity.getString(R.string.dialog_progress_amount_format,
                        downloadedStr,
                        totalStr)
                dialog.updateProgressBarStatus(bytesWritten.toInt(), message)
            }
        }
    }

    /**
     * Dismiss the dialog when the request is skipped.
     */
    override fun onNetworkRequestSkipped() {
        dismissDialog(weakDialog)
    }

    /**
     * Dismiss the dialog for connecting.
     */
    internal fun dismissDialog(dialogWeakReference: WeakReference<OrbitAlertDialogBuilder>?) {
        // Nothing is touched while the activity is finishing. Clearing the reference makes any
        // later call a no-op.
        if (dialogWeakReference != null && !activity.isFinishing) {
            dialogWeakReference.get()?.dismiss()
            dialogWeakReference.clear()
        }
    }

    /**
     * When the request finishes, dismiss the dialog and, if an update was received, show the
     * update status with a button to continue.
     */
    override fun onNetworkRequestFinished(success: Boolean, updateInfo: UpdateInfo?) {
        dismissDialog(weakDialog)
        // The update prompt is built only for a live activity. It can be cancelled only when
        // Utilities.isAlpha() is true.
        if (success && updateInfo != null && !activity.isFinishing && !activity.isDestroyed) {
            OrbitAlertDialogBuilder(activity)
                .setTitle(R.string.update_checker_status)
                .setMessage(R.string.update_checker_status_updated_onboarding)
                .setCancelable(Utilities.isAlpha())
                .addButton(R.string.continue_string,
                ContinueClickListener(this, updateInfo))
                .show()
        }
    }
}
