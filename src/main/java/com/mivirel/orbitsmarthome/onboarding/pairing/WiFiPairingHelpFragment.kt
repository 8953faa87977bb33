/*
 * Shows a Wi-Fi pairing help screen whose buttons either hand control back to the host activity,
 * open an external support page, or open a learn-more dialog that can jump to the system Wi-Fi
 * settings. The host must implement OnStartPairingClickedListener: onAttach casts the context to
 * it and stores it, and onResume and the start button then call it. Attaching also tells the
 * shared Model to drop its web socket.
 */
package com.mivirel.orbitsmarthome.onboarding.pairing

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.databinding.FragmentExplanationHelpBinding
import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.shared.OrbitFragment
import com.mivirel.orbitsmarthome.shared.dialogs.OrbitAlertDialogBuilder
import com.mivirel.orbitsmarthome.shared.viewBinding

class WiFiPairingHelpFragment : OrbitFragment(R.layout.fragment_explanation_help), View.OnClickListener {

    /** [OrbitFragment] */
    private val binding by viewBinding(FragmentExplanationHelpBinding::bind)

    private var mStartClickedListener: OnStartPairingClickedListener? = null

    /** [Fragment] */
    override fun onAttach(context: Context) {
        super.onAttach(context)

        // This runs on every attach and before the listener check, so the socket is dropped even
        // when the cast below throws.
        Model.getInstance().disconnectWebSocketUntilFurtherNotice()

        // A host that does not implement the interface fails right away with a message naming the
        // context, instead of failing later on a click.
        val listener = try {
            (context as OnStartPairingClickedListener)
        } catch (e: ClassCastException) {
            throw ClassCastException("$context must implement OnStartPairingClickedListener")
        }

        mStartClickedListener = listener
    }

    /** [Fragment] */
    override fun onResume() {
        super.onResume()
        // This is called on every resume, including returns from the browser or settings screens
        // started in onClick, so the strength popup is asked for again each time.
        mStartClickedListener?.showWiFiStrengthPopup()
    }

    /** [Fragment] */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.helpStartPairingButton.setOnClickListener(this)
        binding.helpMoreInfo.setOnClickListener(this)
        binding.helpLearnMoreButton.setOnClickListener(this)
    }

    /** [View.OnClickListener] */
    override fun onClick(v: View) {
        // Clicks that arrive after the fragment stops being active are ignored, so none of the
        // actions below start an activity or dialog from an inactive screen.
        if (!isFragmentActive) {
            return
        }

        when (v.id) {
            R.id.help_start_pairing_button -> {
                mStartClickedListener?.onStartPairingClicked()
            }
            R.id.help_more_info -> {
                val uri = Uri.parse("https://support.vendor.example/en_us/search?q=pairing")
                startActivity(Intent(Intent.ACTION_VIEW, uri))
            }
            R.id.help_learn_more_button -> {
                // A null view, when there is no activity or the fragment is detached, skips the
                // dialog.
                getLearnMoreView()?.let { learnMoreView ->
                    val pairingActivity = requireActivity()
                    OrbitAlertDialogBuilder(pairingActivity, "Pairing", "Help", "learn_more").apply {
                        setTitle(R.string.pairing_learn_more)
                        setContentView(learnMoreView)
                        addButton(R.string.okay, null)
                        addButton(R.string.pairing_open_settings, {
                            // Fall back to the general Wi-Fi settings if the IP settings action is unavailable
                            val intentString = if (Intent(android.provider.Settings.ACTION_WIFI_IP_SETTINGS).resolveActivity(pairingActivity.packageManager) == null) {
                                android.provider.Settings.ACTION_WIFI_SETTINGS
                            } else {
                                android.provider.Settings.ACTION_WIFI_IP_SETTINGS
                            }
                            startActivity(Intent(intentString))
                        })
                        show()
                    }
                }
            }
        }
    }

    /** Local helper functions */
    private fun getLearnMoreView(): View? {
        if (activity == null || isDetached) {
            return null
        }

        // The view is inflated without a parent, so the dialog that receives it supplies the
        // layout parameters.
        return LayoutInflater.from(activity)
            .inflate(R.layout.dialog_pairing_learn_more, null, false)
    }

    interface OnStartPairingClickedListener {
        fun onStartPairingClicked()
        fun showWiFiStrengthPopup()
    }

    /** Companion Object */
    companion object {
        @JvmStatic
        fun newInstance(): WiFiPairingHelpFragment {
            return WiFiPairingHelpFragment().apply {
                arguments = Bundle()
            }
        }
    }

}
