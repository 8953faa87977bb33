/*
 * Shows a mesh setup screen whose only action is a confirmation button that tells the hosting
 * activity this step is done. The activity must implement OnMeshSetupScreenFinishedListener; it is
 * captured on attach and released on detach.
 */
package com.mivirel.orbitsmarthome.onboarding.pairing.mesh

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.databinding.FragmentSetupMeshTwoBinding
import com.mivirel.orbitsmarthome.shared.OrbitFragment
import com.mivirel.orbitsmarthome.shared.viewBinding

class SetupMeshTwoFragment : OrbitFragment(R.layout.fragment_setup_mesh_two), View.OnClickListener {

    /**
     * Null outside the attached period, so the safe call in onClick does nothing once the fragment
     * has detached.
     */
    private var onMeshSetupScreenFinishedListener: OnMeshSetupScreenFinishedListener? = null

    private val binding: FragmentSetupMeshTwoBinding by viewBinding(FragmentSetupMeshTwoBinding::bind)

    /*
     * OrbitFragment Overrides
     */

    override fun onAttach(context: Context) {
        super.onAttach(context)

        try {
            // Fails at attach time if the host doesn't implement the listener, rather than failing
            // silently later on a click.
            onMeshSetupScreenFinishedListener = context as OnMeshSetupScreenFinishedListener
        } catch (exception: ClassCastException) {
            throw ClassCastException("$context must implement OnMeshSetupScreenFinishedListener.")
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Clearing the listener keeps the fragment from holding on to the old activity after
        // detach.
        onMeshSetupScreenFinishedListener = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar(binding.backToolbar.root, R.string.mesh_setup_title)
        binding.confirmationButton.setOnClickListener(this)
    }

    /*
     * View.OnClickListener Compliance
     */

    override fun onClick(v: View) {
        // No view id check is needed, because only the confirmation button is given this listener;
        // the tag lets the host tell this step apart from the others.
        onMeshSetupScreenFinishedListener?.onMeshSetupScreenFinished(tag)
    }

    companion object {
        @JvmStatic
        fun newInstance(): Fragment = SetupMeshTwoFragment()
    }
}
