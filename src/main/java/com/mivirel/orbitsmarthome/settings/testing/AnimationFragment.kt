/*
 * Builds a titled test dialog whose content is the inflated animation layout. newInstance stores
 * the given Int in the arguments under FILE_KEY before the framework calls onCreateDialog.
 */
package com.mivirel.orbitsmarthome.settings.testing

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import androidx.fragment.app.DialogFragment
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.shared.dialogs.OrbitAlertDialogBuilder
import kotlin.jvm.JvmStatic

/**
 * A simple dialog for testing animations.
 */
class AnimationFragment : DialogFragment() {

    //region -- Life cycle Methods --

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        // The parent is null because the view becomes the dialog's content through the builder
        // rather than being attached to a container here.
        val view = LayoutInflater.from(activity).inflate(R.layout.fragment_animation_test, null)

        return OrbitAlertDialogBuilder(requireContext())
                .setContentView(view)
                .setTitle("Animation Test")
                .create()
    }
    //endregion

    //region -- Public Methods --

    companion object {
        private const val FILE_KEY = "FILE_KEY"
        @JvmStatic
        fun newInstance(message: Int ): AnimationFragment {
            val arguments = Bundle()
            // Values put in the arguments bundle are restored by the framework when it re-creates
            // the fragment, unlike plain fields.
            arguments.putInt(FILE_KEY, message)
            val fragment = AnimationFragment()
            fragment.arguments = arguments
            return fragment
        }
    }
    //endregion
}
