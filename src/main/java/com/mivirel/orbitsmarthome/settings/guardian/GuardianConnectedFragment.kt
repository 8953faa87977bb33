/*
 * Shows a screen titled with guardian_now_connected_title and no toolbar back arrow, so the Done
 * button is the exit it offers.
 */
package com.mivirel.orbitsmarthome.settings.guardian

import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment

import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.databinding.FragmentGuardianConnectedBinding
import com.mivirel.orbitsmarthome.shared.OrbitFragment
import com.mivirel.orbitsmarthome.shared.viewBinding

class GuardianConnectedFragment: OrbitFragment(R.layout.fragment_guardian_connected) {

    private val binding by viewBinding(FragmentGuardianConnectedBinding::bind)
    companion object {

        const val GUARDIAN_CONNECTED_FRAGMENT_TAG = "GUARDIAN_CONNECTED_FRAGMENT_TAG"
        @JvmStatic
        fun newInstance(): Fragment {
            return GuardianConnectedFragment()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar(binding.guardianBackToolbar.root, R.string.guardian_now_connected_title)
        binding.guardianBackToolbar.root.navigationIcon = null
        binding.guardianConnectedDoneButton.setOnClickListener {
            // Flag 0 pops every entry above the one named GUARDIAN_ACCOUNT_FRAGMENT_TAG and keeps
            // that entry. If fragmentManager is null because the fragment is detached, the click
            // does nothing.
            fragmentManager?.popBackStack("GUARDIAN_ACCOUNT_FRAGMENT_TAG", 0)
        }
    }

}
