/*
 * Final step of a device update: it closes the progress dialog and forwards the programs reload
 * result to the caller's callback.
 */
package com.mivirel.orbitsmarthome.settings.devices

import com.mivirel.orbitsmarthome.model.Model

internal class UpdateDeviceProgramsCallback(private val parent: UpdateDeviceCallback) : Model.ModelNetworkCallback {

    override fun onNetworkRequestFinished(success: Boolean, message: String?) {
        // If the fragment is inactive, neither the dialog dismissal nor the callback happens.
        if (!parent.fragment.isFragmentActive())
            return
        parent.fragment.dismissOrbitDialog(parent.weakReference.get())
        parent.callback?.onNetworkRequestFinished(success, message)
    }
}
