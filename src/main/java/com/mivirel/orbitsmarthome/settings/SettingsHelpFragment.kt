/*
 * Shows the help settings screen and sends taps on its two entries through one click handler: the
 * FAQ entry shows the FAQ page in a frame via showHelp, and the device-help entry asks the host
 * activity for the device help settings page. Any other clicked id gets a "coming soon" toast.
 */
package com.mivirel.orbitsmarthome.settings

import android.os.Bundle
import android.view.View

import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.databinding.FragmentSettingsHelpBinding
import com.mivirel.orbitsmarthome.model.networking.NetworkConstants
import com.mivirel.orbitsmarthome.shared.OrbitFragment
import com.mivirel.orbitsmarthome.shared.viewBinding

class SettingsHelpFragment : OrbitFragment(R.layout.fragment_settings_help),
    View.OnClickListener {
    private val binding by viewBinding(FragmentSettingsHelpBinding::bind)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupToolbar(binding.helpToolbar.root, R.string.settings_help)

        binding.settingsHelpFeedbackFAQ.setOnClickListener(this)

        binding.settingsHelpDeviceHelp.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        val activity = activity
        // Ignores the click when isFragmentActive rejects the current activity, so nothing is
        // opened for it.
        if (!isFragmentActive(activity)) {
            return
        }
        when (v.id) {
            R.id.settings_help_feedback_FAQ -> showHelp(
                NetworkConstants.FAQ_URL,
                R.id.help_settings_FAQ_frame
            )

            R.id.settings_help_device_help -> {
                // A null activity gives a null listener and skips the call; a non-null activity
                // without this interface throws ClassCastException.
                val listener = activity as SettingsFragment.OnShowSettingsOptionListener?
                // 17 selects the device help settings page
                listener?.onShowSettings(
                    SettingsFragment.HELP_DEVICE,
                    null,
                    0
                )
            }

            else -> showToast(R.string.settings_help_coming_soon_header)
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(): SettingsHelpFragment {
            return SettingsHelpFragment()
        }
    }
}
