/*
 * Offers a choice between smart and traditional watering and reports the pick to the host
 * activity. The host must implement OnWateringSmartSelectedListener. The listener is taken in
 * onAttach and cleared in onDetach, so clicks reach the host only while the fragment is attached.
 * The toolbar's back arrow goes through the same onClick and ends in the back action.
 */
package com.mivirel.orbitsmarthome.onboarding.setup

import android.content.Context
import android.os.Bundle
import android.view.View
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.databinding.FragmentSmartChoiceBinding
import com.mivirel.orbitsmarthome.shared.OrbitFragment
import com.mivirel.orbitsmarthome.shared.viewBinding

class SmartChoiceFragment : OrbitFragment(R.layout.fragment_smart_choice), View.OnClickListener {

    companion object {
        @JvmStatic
        fun newInstance(): SmartChoiceFragment {
            return SmartChoiceFragment()
        }
    }

    private val binding by viewBinding(FragmentSmartChoiceBinding::bind)

    private var mOnWateringSmartSelectedListener: OnWateringSmartSelectedListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // A host lacking the interface makes attaching fail, with a message naming the
            // package.
            mOnWateringSmartSelectedListener = context as OnWateringSmartSelectedListener
        } catch (e: ClassCastException) {
            throw ClassCastException(context.packageName + " must implement OnWateringSmartSelectedListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        mOnWateringSmartSelectedListener = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.intelligentDecisionBackToolbar.root.run {
            setTitle(R.string.onboarding_zone_smart_choice_title)
            // The navigation button has no matching option id, so its clicks fall into the else
            // branch of onClick.
            setNavigationOnClickListener(this@SmartChoiceFragment)
        }

        binding.smartWateringOption.setOnClickListener(this)
        binding.traditionalOption.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.smart_watering_option -> {
                mOnWateringSmartSelectedListener?.onSmartSelected()
            }
            R.id.traditional_option -> {
                mOnWateringSmartSelectedListener?.onTraditionalSelected()
            }
            else -> {
                // When the fragment is detached, activity is null and the click does nothing.
                activity?.onBackPressed()
            }
        }
    }

    /**
     * The host activity implements this interface and decides what follows each choice.
     */
    interface OnWateringSmartSelectedListener {
        fun onSmartSelected()

        fun onTraditionalSelected()
    }
}
