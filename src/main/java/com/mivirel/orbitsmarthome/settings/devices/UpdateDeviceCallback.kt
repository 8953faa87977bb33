/*
 * Runs after a device update request. A failure message, if there is one, is shown as a toast, and
 * then the device's programs are always reloaded before the outer callback is told.
 */
package com.mivirel.orbitsmarthome.settings.devices

import com.mivirel.orbitsmarthome.model.Device
import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.shared.dialogs.OrbitAlertDialogBuilder
import java.lang.ref.WeakReference

internal class UpdateDeviceCallback(
    val fragment: DeviceDetailFragment,
    private val device: Device,
    val weakReference: WeakReference<OrbitAlertDialogBuilder>,
    val callback: Model.ModelNetworkCallback?
) : Model.ModelNetworkCallback {

    override fun onNetworkRequestFinished(success: Boolean, message: String?) {
        if (!success && message?.isNotEmpty() == true)
            fragment.showToast(message)
        // The outer callback later receives the result of this programs reload, not the result of
        // the update.
        Model.getInstance().loadPrograms(device.id, UpdateDeviceProgramsCallback(this))
    }
}
