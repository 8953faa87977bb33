/*
 * Shows a mesh setup screen with two possible exits: the confirmation button hands control back to
 * the hosting activity through OnMeshSetupScreenFinishedListener, while the finished button closes
 * the activity directly. The host activity must implement that listener; it is captured in
 * onAttach and cleared in onDetach. The finished button is wired up only when the model reports a
 * sprinkler timer and the multiple-device flag stored by newInstance is false; otherwise it is
 * hidden.
 */
package com.mivirel.orbitsmarthome.onboarding.pairing.mesh

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.databinding.FragmentSetupMeshFourBinding
import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.shared.OrbitFragment
import com.mivirel.orbitsmarthome.shared.orbitExtensions.getBooleanArg
import com.mivirel.orbitsmarthome.shared.viewBinding

class SetupMeshFourFragment : OrbitFragment(R.layout.fragment_setup_mesh_four), View.OnClickListener {

    /**
     * Set only while the fragment is attached, so clicks that arrive after detach do nothing
     * instead of reaching an old activity.
     */
    private var onMeshSetupScreenFinishedListener: OnMeshSetupScreenFinishedListener? = null

    private val binding: FragmentSetupMeshFourBinding by viewBinding(FragmentSetupMeshFourBinding::bind)

    /*
     * OrbitFragment Overrides
     */

    override fun onAttach(context: Context) {
        super.onAttach(context)

        try {
            // Fails fast at attach time, so a host that doesn't implement the listener crashes
            // here with a clear message rather than quietly ignoring button taps.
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
        setupToolbar(view, R.string.mesh_setup_title)
        binding.confirmationButton.setOnClickListener(this)
        // For example, a sprinkler timer with newInstance(false) shows the finished button;
        // newInstance(true), or no sprinkler timer, hides it.
        if (Model.getInstance().hasSprinklerTimer() && !requestMultipleDeviceSetup()) {
            binding.finishedButton.setOnClickListener(this)
        } else {
            // GONE also removes the button's space from the layout, and no click listener is ever
            // set, so onClick never sees finished_button in this case.
            binding.finishedButton.visibility = View.GONE
        }
    }

    /*
     * View.OnClickListener Compliance
     */

    override fun onClick(v: View) {
        when (v.id) {
            R.id.confirmation_button -> {
                // The fragment's tag is passed so the host can tell which setup screen finished;
                // it is null if the fragment was added without a tag.
                onMeshSetupScreenFinishedListener?.onMeshSetupScreenFinished(tag)
            }
            R.id.finished_button -> {
                val activity = activity
                // The activity is read into a local once, so the activity checked is the same one
                // that gets finished.
                if (isFragmentActive(activity)) activity?.finish()
            }
        }
    }

    /**
     * Falls back to false, so a fragment built without arguments is treated as a single-device
     * setup.
     */
    private fun requestMultipleDeviceSetup() = getBooleanArg(MULTIPLE_DEVICE_KEY, false)

    companion object {
        private const val MULTIPLE_DEVICE_KEY = "MULTIPLE_DEVICE_KEY"

        // The flag is stored in the fragment arguments rather than a field, so it is still there
        // when the system re-creates the fragment.
        @JvmStatic
        fun newInstance(selectedMultipleDeviceSetup: Boolean): Fragment = SetupMeshFourFragment().apply {
            arguments = Bundle().apply {
                putBoolean(MULTIPLE_DEVICE_KEY, selectedMultipleDeviceSetup)
            }
        }
    }
}
