/*
 * Shows an alert explaining the location permission and reports the result to the hosting context.
 * The message is one of four, chosen by the denied and bluetooth flags stored by newInstance.
 * onAttach requires the context to implement LocationExplanationListener. The OK button reports
 * the stored denied flag, while cancelling reports true.
 */
package com.mivirel.orbitsmarthome.onboarding.pairing

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.shared.dialogs.OrbitAlertDialogBuilder

class LocationExplanationDialog : DialogFragment() {

    /**
     * onDismiss receives true when the dialog was cancelled or location was denied.
     */
    interface LocationExplanationListener {
        fun onDismiss(denied: Boolean)
    }

    private var mListener: LocationExplanationListener? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val arguments = requireArguments()
        val context = requireContext()
        val builder = OrbitAlertDialogBuilder(context, "Pairing", "Info", "location")
        builder.setOnCancelListener { notifyListener(true) }
        // OK forwards the stored denied flag, so newInstance(false, true) reports false.
        builder.addButton(R.string.okay) { notifyListener(arguments.getBoolean(DENIED_KEY)) }
        if (arguments.getBoolean(DENIED_KEY)) {
            // takeIf yields the bluetooth message only when the bluetooth flag is set; otherwise
            // it yields null and the elvis picks the plain message. For example, denied=true with
            // bluetooth=false shows location_denied.
            builder.setMessage(R.string.location_denied_bluetooth.takeIf { arguments.getBoolean(BLUETOOTH_KEY) }
                    ?: R.string.location_denied)

        } else {
            builder.setMessage(R.string.location_explanation_bluetooth.takeIf { arguments.getBoolean(BLUETOOTH_KEY) }
                    ?: R.string.location_explanation)
        }
        return builder.create()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that does not implement the listener fails here with a message naming the
        // context.
        mListener = try {
            context as LocationExplanationListener
        } catch (e: ClassCastException) {
            throw ClassCastException("$context must implement LocationExplanationListener")
        }
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        notifyListener(true)
    }

    /**
     * The value passed is the denied flag or true for cancellation, and it goes straight to
     * onDismiss.
     */
    private fun notifyListener(canceled: Boolean) {
        mListener?.onDismiss(canceled)
    }

    companion object {

        private const val DENIED_KEY = "denied"
        private const val BLUETOOTH_KEY = "bluetooth"

        /**
         * Both flags are stored in the arguments bundle, which onCreateDialog reads back.
         */
        @JvmStatic
        fun newInstance(denied: Boolean, isBluetoothPairing: Boolean): LocationExplanationDialog {
            val arguments = Bundle()
            arguments.putBoolean(DENIED_KEY, denied)
            arguments.putBoolean(BLUETOOTH_KEY, isBluetoothPairing)
            val fragment = LocationExplanationDialog()
            fragment.arguments = arguments
            return fragment
        }
    }
}
