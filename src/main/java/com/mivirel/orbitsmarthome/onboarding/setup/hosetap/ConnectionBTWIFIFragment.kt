/*
 * Shows the hose-tap connection step, which by default is Bluetooth. newInstance stores a boolean
 * flag in the arguments, and onCreate reads it back, defaulting to true. When the flag is false,
 * onViewCreated swaps the image, title and note for the Wi-Fi versions. The next button then calls
 * either the Bluetooth or the bridge method on the host's OnConnectionBTWIFIFragmentListener.
 * onAttach requires the host to implement that interface and throws otherwise, and onDetach clears
 * the reference.
 */
package com.mivirel.orbitsmarthome.onboarding.setup.hosetap

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment

import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.databinding.FragmentHtConnectionBtWifiBinding
import com.mivirel.orbitsmarthome.model.OrbitCache
import com.mivirel.orbitsmarthome.shared.OrbitFragment
import com.mivirel.orbitsmarthome.shared.viewBinding

class ConnectionBTWIFIFragment :
    OrbitFragment(R.layout.fragment_ht_connection_bt_wifi) {

    private var onConnectionBTWIFIFragmentListener: OnConnectionBTWIFIFragmentListener? = null
    private val binding: FragmentHtConnectionBtWifiBinding by viewBinding(
        FragmentHtConnectionBtWifiBinding::bind
    )
    private var bluetoothOnlyOnboarding: Boolean = true

    override fun onAttach(context: Context) {
        super.onAttach(context)
        onConnectionBTWIFIFragmentListener = try {
            context as OnConnectionBTWIFIFragmentListener
        } catch (e: ClassCastException) {
            throw ClassCastException("$context must implement OnConnectionBTWIFIFragmentListener.")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the arguments are missing or hold no Boolean under the key, this falls back to true,
        // the same value newInstance uses by default.
        bluetoothOnlyOnboarding = arguments?.get(BLUETOOTH_ONBOARDING) as? Boolean ?: true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar(binding.htConnectionToolbar.root, R.string.ht_onboarding_title)
        // Only the bridge mode changes the views; Bluetooth mode keeps the layout's own image and
        // text.
        if(bluetoothOnlyOnboarding == false){
            binding.htConnectionImage.setImageDrawable(
                OrbitCache.Drawables.getDrawable(
                    requireContext(),
                    R.drawable.ic_wifi_check_mark
                )
            )
            binding.htConnectionTitle.text = getString(R.string.ht_connect_wifi_title)
            binding.htConnectionNote.text = getString(R.string.ht_connect_wifi_note)
        }
        binding.htConnectNextButton.setOnClickListener {
            connectClicked()
        }
    }

    override fun onDetach() {
        // Cleared before super so that a click after detach reaches no listener.
        onConnectionBTWIFIFragmentListener = null
        super.onDetach()
    }

    /**
     * The host implements both methods; connectClicked calls exactly one of them per tap, chosen
     * by the onboarding flag.
     */
    interface OnConnectionBTWIFIFragmentListener {
        fun onBlueToothConnectionSelected()
        fun onBridgeConnectionSelected()
    }

    private fun connectClicked() {
        if (bluetoothOnlyOnboarding == true) {
            onConnectionBTWIFIFragmentListener?.onBlueToothConnectionSelected()
        } else {
            onConnectionBTWIFIFragmentListener?.onBridgeConnectionSelected()
        }
    }

    companion object {
        /**
         * The same key is written by newInstance and read back in onCreate.
         */
        private const val BLUETOOTH_ONBOARDING = "bluetooth_onboarding"

        @JvmStatic
        fun newInstance(bluetoothOnlyOnboarding: Boolean = true): Fragment {
            // The flag is passed through the arguments Bundle, so the fragment can read it again
            // in onCreate.
            val args = Bundle().apply {
                putBoolean(BLUETOOTH_ONBOARDING, bluetoothOnlyOnboarding)
            }
            return ConnectionBTWIFIFragment().apply {
                arguments = args
            }
        }
    }
}
