/*
 * Opens a confirmation dialog naming the device's type, and its single deauthorize button hands
 * off to DeauthorizeConfirmClickListener, which asks the fragment to delete the device. Dismissing
 * the dialog deletes nothing.
 */
package com.mivirel.orbitsmarthome.settings.devices

import android.view.View
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.model.Device
import com.mivirel.orbitsmarthome.shared.dialogs.OrbitAlertDialogBuilder

internal class ConfirmDeleteClickListener(val fragment: DeviceDetailFragment, private val device: Device) : View.OnClickListener {

    /**
     * The clicked view is ignored, and the fragment must be attached because requireActivity is
     * used.
     */
    override fun onClick(d: View?) {
        OrbitAlertDialogBuilder(
            fragment.requireActivity(),
            "Account",
            "Confirmation",
            "deauthorization"
        ).setTitle(R.string.are_you_sure_title)
            .setMessage(fragment.getString(R.string.are_you_sure_delete_device, fragment.getString(device.deviceTypeStringResource)))
            .addButton(R.string.device_deauthorize,
                DeauthorizeConfirmClickListener(this)
            ).show()
    }

}
