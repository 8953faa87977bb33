/*
 * Shows a list of smart-zone choices with a back toolbar and a next button, and hands the next
 * step to the host activity. The host must implement HTOnNextClickedInterface: onAttach keeps it
 * as the listener and onDetach clears it, so only clicks between those two calls reach the host.
 * The toolbar's navigation icon and the next button both send their clicks to onClick, which tells
 * them apart by view id.
 */
package com.mivirel.orbitsmarthome.onboarding.setup.hosetap

import android.content.Context
import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager

import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.databinding.FragmentSmartZoneSetupBinding
import com.mivirel.orbitsmarthome.onboarding.setup.OnboardingSmartZoneAdapter
import com.mivirel.orbitsmarthome.shared.OrbitFragment
import com.mivirel.orbitsmarthome.shared.viewBinding

class SmartZoneSetupFragment : OrbitFragment(R.layout.fragment_smart_zone_setup), View.OnClickListener {
    private val binding by viewBinding(FragmentSmartZoneSetupBinding::bind)
    // Used to broadcast when the user has clicked the next button.
    private var mOnNextListener: HTOnNextClickedInterface? = null
    
    override fun onAttach(context: Context) {
        super.onAttach(context)
        //Make sure that the context implements HTOnNextClickedInterface
        if (context is HTOnNextClickedInterface) {
            mOnNextListener = context
        } else {
            // Fails at attach time so that a host lacking the callback is caught at once, instead
            // of next clicks being silently dropped.
            throw ClassCastException(context.javaClass.toString().toString() + " must implement HTOnNextClickedInterface")
        }
    }
    
    override fun onDetach() {
        super.onDetach()
        mOnNextListener = null
    }
    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(binding) {
            backToolbar.root.apply {
                setTitle(R.string.onboarding_zone_smart_choice_title)
                setNavigationOnClickListener(this@SmartZoneSetupFragment)
            }
            onboardingZoneSmartRecycler.apply {
                layoutManager = LinearLayoutManager(requireContext())
                adapter = OnboardingSmartZoneAdapter()
            }
            nextButton.setOnClickListener(this@SmartZoneSetupFragment)
        }
    }
    
    override fun onClick(v: View) {
        // Any id other than next_button, such as the toolbar's navigation icon, is treated as a
        // request to go back.
        when (v.id) {
            R.id.next_button -> {
                // Passes this fragment so the host knows which step finished; the safe call does
                // nothing once the fragment is detached.
                mOnNextListener?.onNextClicked(this)
            }
            else -> {
                // default to back requested.
                activity?.onBackPressed()
            }
        }
    }
    
    companion object {
        @JvmStatic()
        fun newInstance(): Fragment {
            return SmartZoneSetupFragment().apply {
                // An empty bundle is set so arguments is never null for this fragment.
                arguments = Bundle()
            }
        }
    }
}
