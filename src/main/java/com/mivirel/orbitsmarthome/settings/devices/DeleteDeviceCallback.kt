/*
 * Runs when the delete request finishes. It starts a reload of the active data whether or not the
 * delete succeeded, and the reload's callback takes over dismissing the dialog and leaving the
 * screen.
 */
package com.mivirel.orbitsmarthome.settings.devices

import android.app.Activity
import android.widget.Toast
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.model.bluetooth.BluetoothDeviceFinder
import com.mivirel.orbitsmarthome.shared.dialogs.OrbitAlertDialogBuilder
import java.lang.ref.WeakReference

class DeleteDeviceCallback(
    val fragment: DeviceDetailFragment,
    val hostActivity: Activity?,
    val dialogHolder: WeakReference<OrbitAlertDialogBuilder>?,
    private val macAddress: String
) : Model.ModelNetworkCallback {

    override fun onNetworkRequestFinished(success: Boolean, original_message: String?) {
        // The reload uses the activity captured at construction, so it runs even if the fragment
        // has since been detached.
        Model.getInstance().loadAllTheActiveThings(hostActivity, DeleteDeviceLoadedCallback(this))

        val activity = fragment.activity as Activity?
        if (success) {
            // After a successful delete, the finder is closed if it is connected to this MAC
            // address or if any connection is still in progress.
            if ((BluetoothDeviceFinder.getInstance().isConnected(macAddress) || BluetoothDeviceFinder.getInstance().isConnecting))
                BluetoothDeviceFinder.getInstance().close()
        } else if (activity != null) {
            // The failure toast uses the application context and appears only while the fragment
            // is attached.
            Toast.makeText(activity.applicationContext, R.string.device_delete_error, Toast.LENGTH_LONG).show()
        }
    }
}
