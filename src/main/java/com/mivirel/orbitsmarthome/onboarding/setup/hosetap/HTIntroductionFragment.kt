/*
 * Shows the first screen of hose tap onboarding and hands its Next button to the host activity.
 * The host must implement HTOnNextClickedInterface, or attaching fails. The fragment itself is the
 * click listener for both the toolbar navigation icon and the Next button, and onClick tells them
 * apart by view id.
 */
package com.mivirel.orbitsmarthome.onboarding.setup.hosetap

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.databinding.FragmentHtIntroductionBinding
import com.mivirel.orbitsmarthome.shared.OrbitFragment
import com.mivirel.orbitsmarthome.shared.viewBinding

class HTIntroductionFragment : OrbitFragment(R.layout.fragment_ht_introduction), View.OnClickListener {

    private val binding by viewBinding(FragmentHtIntroductionBinding::bind)

    private var mOnNextListener: HTOnNextClickedInterface? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // The failed cast is rethrown with a message that names the host class.
        mOnNextListener = try {
            context as HTOnNextClickedInterface
        } catch (e: ClassCastException) {
            throw ClassCastException(
                context.javaClass.toString()
                        + " must implement HTOnNextClickedInterface"
            )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Toolbar
        with(binding.htIntroToolbar.root) {
            setNavigationOnClickListener(this@HTIntroductionFragment)
            setupToolbar(this, R.string.ht_onboarding_intro_title)
        }

        binding.nextButton.setOnClickListener(this)
    }

    override fun onDetach() {
        super.onDetach()

        // Cleared so that a click arriving after detach calls nothing.
        mOnNextListener = null
    }

    override fun onClick(v: View) {
        when(v.id) {
            // Any view other than the Next button, in practice the toolbar navigation icon, goes
            // back.
            R.id.next_button -> { mOnNextListener?.onNextClicked(this) }
            else -> { activity?.onBackPressed() }
        }
    }

    companion object {
        fun newInstance(): Fragment {
            return HTIntroductionFragment()
        }
    }
}
