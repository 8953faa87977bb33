/*
 * Shows an onboarding screen that explains notifications and hands the Next tap to the host
 * activity. The message is built by inserting a device-type name into a format string. onAttach
 * requires the host to implement HTOnNextClickedInterface and throws if it does not. onDetach
 * clears that reference, so a click that arrives after detach does nothing.
 */
package com.mivirel.orbitsmarthome.onboarding.setup.hosetap

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment

import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.databinding.FragmentAboutNotificationsBinding
import com.mivirel.orbitsmarthome.model.DeviceUtils
import com.mivirel.orbitsmarthome.shared.OrbitFragment
import com.mivirel.orbitsmarthome.shared.viewBinding

class AboutNotificationsFragment : OrbitFragment(R.layout.fragment_about_notifications),
    View.OnClickListener {
    private var mOnNextListener: HTOnNextClickedInterface? = null
    private val binding: FragmentAboutNotificationsBinding by viewBinding(FragmentAboutNotificationsBinding::bind)

    companion object {
        fun newInstance(): Fragment {
            return AboutNotificationsFragment()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The failed cast is rethrown with the host's class name, so the crash message identifies
        // which activity lacks the interface.
        mOnNextListener = try {
            context as HTOnNextClickedInterface
        } catch (e: ClassCastException) {
            throw ClassCastException(context.javaClass.toString() + " must implement HTOnNextClickedInterface")
        }
    }

    override fun onDetach() {
        super.onDetach()
        mOnNextListener = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar(view, R.string.notification_about_title)
        binding.nextButton.setOnClickListener(this)
        // The device-type name is looked up first and then passed as the format argument of the
        // notification_about string.
        binding.message.text =
            getString(R.string.notification_about, getString(DeviceUtils.getDeviceTypeStringResource(6)))
    }

    override fun onClick(v: View) {
        // Only clicks from the next button are forwarded, even though the fragment is a general
        // click listener.
        if (v.id == R.id.next_button) {
            mOnNextListener?.onNextClicked(this)
        }
    }
}
