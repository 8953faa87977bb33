/*
 * Asks the user to confirm deleting a zone and lists the programs named in its arguments.
 * newInstance stores the names in the argument bundle, which is kept when the fragment is
 * recreated. onCreateDialog joins the names into the message behind a single delete-all button.
 * The context the fragment attaches to must implement ZoneDeleteOnDialogPositiveClick. The button
 * reports back only while attached, because onDetach clears the listener.
 */
package com.mivirel.orbitsmarthome.zones

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.shared.dialogs.OrbitAlertDialogBuilder
import kotlin.jvm.JvmStatic

class ZonesDeleteProgramDialogFragment : DialogFragment() {

    private var mListener: ZoneDeleteOnDialogPositiveClick? = null

    companion object {
        private const val PROGRAM_NAMES = "program names"

        @JvmStatic
        fun newInstance(programNames: Array<String?>?): ZonesDeleteProgramDialogFragment {
            val fragment = ZonesDeleteProgramDialogFragment()
            val bundle = Bundle()
            // A null array is stored as is and yields an empty program list in the message.
            bundle.putStringArray(PROGRAM_NAMES, programNames)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        var programNamesText = StringBuilder()
        // Each name gets two line breaks before it, so ["A", "B"] becomes "\n\nA\n\nB".
        arguments?.getStringArray(PROGRAM_NAMES)?.forEach {
            programNamesText.append("\n\n" + it)
        }

        // The joined names fill the programs string, which is itself inserted into the main
        // confirmation message.
        return OrbitAlertDialogBuilder(requireActivity(), "Zone", "Confirmation", "program_delete")
            .setTitle(R.string.are_you_sure_delete_zone_title)
            .setMessage(
                getString(
                    R.string.are_you_sure_delete_zone,
                    getString(
                        R.string.are_you_sure_delete_zone_programs,
                        programNamesText.toString()
                    )
                )
            )
            .addButton(R.string.delete_all) {
                // If the fragment is detached, mListener is null and the tap does nothing.
                mListener?.onDialogPositiveClick(this)
            }
            .create()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // A context that is not a listener fails here at attach time rather than later on
            // click.
            mListener = context as ZoneDeleteOnDialogPositiveClick
        } catch (e: ClassCastException) {
            throw ClassCastException("$context must implement NoticeDialogListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        mListener = null
    }

    interface ZoneDeleteOnDialogPositiveClick {
        fun onDialogPositiveClick(dialog: DialogFragment)
    }
}
