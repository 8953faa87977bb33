/*
 * Shows a confirmation dialog whose yes button deletes every device in the model's collection.
 * After the delete call for the last device, it reloads the active things and shows a toast.
 */
package com.mivirel.orbitsmarthome.settings.testing

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import com.mivirel.orbitsmarthome.OrbitApplication
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.shared.Utilities
import com.mivirel.orbitsmarthome.shared.dialogs.OrbitAlertDialogBuilder
import kotlin.jvm.JvmStatic

/**
 * A simple dialog for deleting all devices while testing.
 */
class DeleteDevicesFragment : DialogFragment() {

    //region -- Life cycle Methods --

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        val view = LayoutInflater.from(activity).inflate(R.layout.fragment_delete_devices, null)

        return OrbitAlertDialogBuilder(requireContext())
                .setContentView(view)
                .setTitle("Select To Delete")
                .addButton(R.string.yes, View.OnClickListener {
                    // The size is read once before the loop so the last-index check compares
                    // against the starting count.
                    val deviceCollection = Model.getInstance().allDevicesCollection
                    val numberOfDevices = deviceCollection.size
                    Utilities.logD("Deleting $numberOfDevices device(s).")

                    // Each device is passed to deleteDevice with a null second argument, so
                    // nothing here waits on a per-device result.
                    deviceCollection.forEachIndexed { index, device ->
                            Model.getInstance().deleteDevice(device, null)
                        // This is true only for the final index. With 3 devices the indices are 0,
                        // 1 and 2, and only 2 passes 2 >= 2. An empty collection runs no
                        // iteration, so it gets no reload and no toast.
                        if (index >= numberOfDevices - 1) {
                            Model.getInstance().loadAllTheActiveThings(null, null)
                            // The application context keeps the toast independent of whether this
                            // dialog is still attached.
                            Toast.makeText(OrbitApplication.context, "Deleted devices.", Toast.LENGTH_LONG).show()
                        }
                    }
                })
                .create()
    }
    //endregion

    //region -- Public Methods --

    companion object {

        /**
         * Lets Java callers write DeleteDevicesFragment.newInstance() without going through
         * Companion.
         */
        @JvmStatic
        fun newInstance(): DeleteDevicesFragment {
            return DeleteDevicesFragment()
        }
    }
    //endregion
}
