/*
 * Finishes a device deletion once the data reload completes: it dismisses the progress dialog,
 * then leaves the screen if the fragment is still active.
 */
package com.mivirel.orbitsmarthome.settings.devices

import com.mivirel.orbitsmarthome.model.Model

internal class DeleteDeviceLoadedCallback(private val parent: DeleteDeviceCallback) : Model.ModelNetworkCallback {

    override fun onNetworkRequestFinished(success: Boolean, message: String?) {
        // The dialog is dismissed before the activity check, so it closes even when the screen is
        // gone.
        parent.fragment.dismissOrbitDialog(parent.dialogHolder)

        if (!parent.fragment.isFragmentActive(parent.hostActivity))
            return

        Model.getInstance().hasSprinklerTimer()

        if (parent.fragment.isFragmentActive(parent.hostActivity))
            parent.hostActivity?.onBackPressed()
    }
}
