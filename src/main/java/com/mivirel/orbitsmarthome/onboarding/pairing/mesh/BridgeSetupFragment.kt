/*
 * Shows the hub setup screen and tells the hosting activity when the user taps the confirmation
 * text. The host must implement OnBridgePluggedInListener. onAttach captures it by casting the
 * context, and onDetach drops it, so taps reach the host only while the fragment is attached.
 */
package com.mivirel.orbitsmarthome.onboarding.pairing.mesh

import android.content.Context
import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment

import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.databinding.FragmentBridgeSetupBinding
import com.mivirel.orbitsmarthome.shared.OrbitFragment
import com.mivirel.orbitsmarthome.shared.viewBinding

/**
 * Hub setup.
 */
class BridgeSetupFragment : OrbitFragment(R.layout.fragment_bridge_setup), View.OnClickListener {

    private val binding by viewBinding(FragmentBridgeSetupBinding::bind)

    /**
     * Callback the host activity receives once the user confirms the hub is plugged in.
     */
    interface OnBridgePluggedInListener {
        fun onBridgePluggedIn()
    }

    private var onBridgePluggedInListener: OnBridgePluggedInListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            onBridgePluggedInListener = context as OnBridgePluggedInListener
        } catch (e: ClassCastException) {
            // A host without the interface fails at attach time with a message naming the
            // interface, instead of failing later on the first tap.
            throw ClassCastException("$context must implement OnBridgePluggedInListener.")
        }

    }

    override fun onDetach() {
        super.onDetach()
        onBridgePluggedInListener = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupToolbar(view, R.string.mesh_setup_title)

        binding.hubConfirmationText.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.hub_confirmation_text -> {
                // The ?. call means a tap arriving after onDetach, when the reference is null, is
                // silently ignored.
                onBridgePluggedInListener?.onBridgePluggedIn()
            }
        }
    }

    companion object {

        @JvmStatic
        fun newInstance(): Fragment {
            return BridgeSetupFragment()
        }
    }
}
