/*
 * Shows a hose tap onboarding screen with two ways to continue, over Bluetooth or over Wi-Fi, and
 * passes the user's choice to the host Activity. onAttach binds the listener first, and the button
 * handlers set in onViewCreated rely on it.
 */
package com.mivirel.orbitsmarthome.onboarding.setup.hosetap

import android.content.Context
import android.os.Bundle
import android.view.View
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.databinding.FragmentHtConnectionBothBinding
import com.mivirel.orbitsmarthome.shared.OrbitFragment
import com.mivirel.orbitsmarthome.shared.viewBinding

/**
 * [ConnectionBothBTWIFIFragment] uses view binding to show onboarding fragment.
 */
class ConnectionBothBTWIFIFragment : OrbitFragment(R.layout.fragment_ht_connection_both) {
    companion object {
        @JvmStatic
        fun newInstance() = ConnectionBothBTWIFIFragment()
    }

    /**
     * Set only in onAttach; the cast there throws if the host does not implement the interface, so
     * the field stays null only until the fragment is attached.
     */
    private var onConnectionBothBTWIFIFragmentListener: OnConnectionBothBTWIFIFragmentListener? = null
    private val binding by viewBinding(FragmentHtConnectionBothBinding::bind)

    interface OnConnectionBothBTWIFIFragmentListener {
        fun onBlueToothConnectionSelected()
        fun onBridgeConnectionBadRSSISelected()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The rethrown ClassCastException names the host in its message, so a host without the
        // interface fails as soon as it attaches.
        onConnectionBothBTWIFIFragmentListener =
            try {
                context as OnConnectionBothBTWIFIFragmentListener
            } catch (e: ClassCastException) {
                throw ClassCastException(
                    context.toString()
                            + " must implement OnConnectionBothBTWIFIFragmentListener."
                )
            }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupToolbar(
            binding.htConnectionToolbar.root,
            R.string.ht_onboarding_title
        )

        binding.htContinueViaBtButton.setOnClickListener { continueViaBTClicked() }
        // The Wi-Fi button reports the bad-RSSI bridge callback, so the host handles it as a
        // bridge connection with weak signal.
        binding.htConnectViaWifiButton.setOnClickListener { connectViaWifiClicked() }
    }

    private fun continueViaBTClicked() {
        // The ?. call does nothing if no listener has been set yet.
        onConnectionBothBTWIFIFragmentListener?.onBlueToothConnectionSelected()
    }

    private fun connectViaWifiClicked() {
        onConnectionBothBTWIFIFragmentListener?.onBridgeConnectionBadRSSISelected()
    }
}
