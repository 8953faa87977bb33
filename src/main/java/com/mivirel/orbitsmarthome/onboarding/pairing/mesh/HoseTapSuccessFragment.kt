/*
 * Shows the success screen once a hose tap is set up and tells the host activity when the user
 * confirms. The host must implement OnMeshSetupScreenFinishedListener, which is captured in
 * onAttach and cleared in onDetach. The host receives this fragment's tag along with the finish
 * call.
 */
package com.mivirel.orbitsmarthome.onboarding.pairing.mesh

import android.content.Context
import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment

import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.databinding.FragmentHoseTapSuccessBinding
import com.mivirel.orbitsmarthome.shared.OrbitFragment
import com.mivirel.orbitsmarthome.shared.viewBinding

class HoseTapSuccessFragment : OrbitFragment(R.layout.fragment_hose_tap_success),
    View.OnClickListener {

    private val binding by viewBinding(FragmentHoseTapSuccessBinding::bind)

    private var onMeshSetupScreenFinishedListener: OnMeshSetupScreenFinishedListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            onMeshSetupScreenFinishedListener = context as OnMeshSetupScreenFinishedListener
        } catch (e: ClassCastException) {
            // Fails fast at attach if the host lacks the interface, naming it in the message.
            throw ClassCastException(
                "$context must implement OnMeshSetupScreenFinishedListener."
            )
        }
    }

    override fun onDetach() {
        super.onDetach()
        onMeshSetupScreenFinishedListener = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupToolbar(binding.backToolbar.root, R.string.mesh_setup_title_set_up)

        binding.confirmationButton.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        // The view id is not checked, so every view that registers this fragment as its click
        // listener finishes the screen. Here only the confirmation button does. tag is null if the
        // fragment was added without one.
        onMeshSetupScreenFinishedListener?.onMeshSetupScreenFinished(tag)
    }

    companion object {

        @JvmStatic
        fun newInstance(): Fragment {
            return HoseTapSuccessFragment()
        }
    }
}
