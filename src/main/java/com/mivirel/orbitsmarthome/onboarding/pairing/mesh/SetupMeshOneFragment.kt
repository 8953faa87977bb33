/*
 * Shows a mesh setup screen with a single confirmation button that reports completion to the
 * hosting activity. The activity must implement OnMeshSetupScreenFinishedListener, since the cast
 * in onAttach throws otherwise.
 */
package com.mivirel.orbitsmarthome.onboarding.pairing.mesh

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.databinding.FragmentSetupMeshOneBinding
import com.mivirel.orbitsmarthome.shared.OrbitFragment
import com.mivirel.orbitsmarthome.shared.viewBinding

class SetupMeshOneFragment : OrbitFragment(R.layout.fragment_setup_mesh_one), View.OnClickListener {

    /**
     * Holds the host activity only between onAttach and onDetach, so a late click does nothing.
     */
    private var onMeshSetupScreenFinishedListener: OnMeshSetupScreenFinishedListener? = null

    // View Binding
    private val binding: FragmentSetupMeshOneBinding by viewBinding(FragmentSetupMeshOneBinding::bind)

    /*
     * OrbitFragment Overrides
     */

    override fun onAttach(context: Context) {
        super.onAttach(context)

        try {
            // A host that doesn't implement the listener fails here with a descriptive
            // ClassCastException.
            onMeshSetupScreenFinishedListener = context as OnMeshSetupScreenFinishedListener
        } catch (exception: ClassCastException) {
            throw ClassCastException("$context must implement OnMeshSetupScreenFinishedListener.")
        }
    }

    override fun onDetach() {
        super.onDetach()
        onMeshSetupScreenFinishedListener = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The toolbar comes from the included back-toolbar layout rather than the fragment's root
        // view.
        setupToolbar(binding.backToolbar.root, R.string.mesh_setup_title)
        binding.confirmationButton.setOnClickListener(this)
    }

    /*
     * View.OnClickListener Compliance
     */

    override fun onClick(v: View) {
        // Every click counts as confirmation, because the confirmation button is the only view
        // given this listener; the tag tells the host which screen finished.
        onMeshSetupScreenFinishedListener?.onMeshSetupScreenFinished(tag)
    }

    /**
     * Takes no arguments, so a re-created instance needs no saved state to rebuild this screen.
     */
    companion object {
        @JvmStatic
        fun newInstance(): Fragment = SetupMeshOneFragment()
    }
}
