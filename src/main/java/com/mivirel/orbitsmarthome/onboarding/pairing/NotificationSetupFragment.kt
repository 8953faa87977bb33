/*
 * Asks during onboarding whether the user wants push notifications and saves the answer as a user
 * preference. Both the yes and skip buttons go through setPreferences, which writes the
 * push_notifications preference and then tells the host activity, captured as a listener in
 * onAttach, that the step is done. Nothing is written or reported while the shared model has no
 * user.
 */
package com.mivirel.orbitsmarthome.onboarding.pairing

import android.content.Context
import android.view.View
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.databinding.FragmentNotificationSetupBinding
import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.shared.OrbitFragment
import com.mivirel.orbitsmarthome.shared.viewBinding
import android.os.Bundle

class NotificationSetupFragment : OrbitFragment(R.layout.fragment_notification_setup),
    View.OnClickListener {

    companion object {
        @JvmStatic
        fun newInstance() : NotificationSetupFragment {
            return NotificationSetupFragment()
        }
    }

    private val binding by viewBinding(FragmentNotificationSetupBinding::bind)
    /**
     * Holds the host activity cast in onAttach. A host that does not implement the interface makes
     * attaching throw.
     */
    private var mOnSuccessAcknowledgedListener: OnSuccessAcknowledgedListener? = null

    interface OnSuccessAcknowledgedListener {
        fun onSuccessAcknowledged()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mOnSuccessAcknowledgedListener = try {
            context as OnSuccessAcknowledgedListener
        } catch (e: ClassCastException) {
            throw ClassCastException("$context must implement OnSuccessAcknowledgedListener.")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.notificationSetupToolbar.let {
            setupToolbar(it.root, R.string.onboarding_notifications_toolbar)
        }
        binding.notificationYesButton.setOnClickListener(this)
        binding.notificationSkipButton.setOnClickListener(this)
    }

    /**
     * Skip stores false and yes stores true under the same preference key.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.notification_skip_button -> {
                setPreferences(false)
            }
            R.id.notification_yes_button -> {
                setPreferences(true)
            }
            else -> {
                activity?.onBackPressed()
            }
        }
    }

    /**
     * If getUser returns null, neither button writes anything and the listener is not called, so
     * the flow does not advance.
     */
    private fun setPreferences(enablePreference: Boolean) {
        // requireActivity throws if the fragment is not attached when the click is handled.
        val context : Context = requireActivity().applicationContext
        val model = Model.getInstance()
        val user = model.getUser()
        if (user != null) {
            model.updateUserPrefs(context, "push_notifications", enablePreference, null)
            mOnSuccessAcknowledgedListener?.onSuccessAcknowledged()
        }
    }
}
