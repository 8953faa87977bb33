/*
 * Shows a screen where the user accepts two agreements by ticking two checkboxes, and reports the
 * outcome to the host activity through AgreementListener. onAttach requires the host to implement
 * the listener, and onViewCreated routes every checkbox and button event back to this fragment.
 * Continue marks each unchecked box with an error and reports acceptance only when both are
 * ticked. The ALLOW_BACK_PRESS argument, set by newInstance, controls three things: whether back
 * navigation works, whether the header shows, and whether decline reports at once or only after a
 * chain of three confirmation dialogs.
 */
package com.mivirel.orbitsmarthome.onboarding.pairing.eula

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import androidx.fragment.app.Fragment
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.databinding.FragmentAgreementsBinding
import com.mivirel.orbitsmarthome.shared.OrbitFragment
import com.mivirel.orbitsmarthome.shared.dialogs.OrbitAlertDialogBuilder
import com.mivirel.orbitsmarthome.shared.orbitExtensions.getBooleanArg
import com.mivirel.orbitsmarthome.shared.viewBinding

class AgreementsFragment: OrbitFragment(R.layout.fragment_agreements), CompoundButton.OnCheckedChangeListener, View.OnClickListener {
    private val binding by viewBinding(FragmentAgreementsBinding::bind)

    private var agreementListener: AgreementListener? = null

    interface AgreementListener {
        fun onAccepted(accepted: Boolean)
        /**
         * Takes a title string resource and one or more raw resource ids; onClick always passes
         * exactly one raw file.
         */
        fun onAgreementClicked(titleString: Int, vararg htmlString: Int)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // A host that does not implement AgreementListener makes attach fail at once, with a
            // message naming that context.
            agreementListener = context as AgreementListener
        } catch (e: ClassCastException) {
            throw ClassCastException("$context must implement OnAgreementClickedListener")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.backToolbar.root.apply {
            setupToolbar(this, R.string.eula_title)
            // Without back navigation, the toolbar loses its navigation icon and the extra header
            // becomes visible.
            if(!getBooleanArg(ALLOW_BACK_PRESS)) {
                navigationIcon = null
                binding.agreementsHeader.visibility = View.VISIBLE
            }
        }
        // This fragment is the single handler for both checkboxes and all four buttons, so the
        // handlers below switch on view id.
        binding.EULACheckBox.setOnCheckedChangeListener(this)
        binding.DATACheckBox.setOnCheckedChangeListener(this)
        binding.EULALearnMore.setOnClickListener(this)
        binding.DATALearnMore.setOnClickListener(this)
        binding.declineButton.setOnClickListener(this)
        binding.continueButton.setOnClickListener(this)
    }

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        when (buttonView?.id) {
            R.id.EULA_check_box -> {
                if (isChecked) {
                    // Clears the error that checkError set when Continue was pressed while this
                    // box was unchecked.
                    buttonView.error = null
                    binding.EULAAcceptText.visibility = View.VISIBLE
                } else
                    binding.EULAAcceptText.visibility = View.GONE
            }
            R.id.DATA_check_box -> {
                if (isChecked) {
                    buttonView.error = null
                    binding.DATAAcceptText.visibility = View.VISIBLE
                } else
                    binding.DATAAcceptText.visibility = View.GONE
            }
        }
    }

    override fun onBackPressed(): Boolean {
        // Returns the inverse of the argument, so the result is true exactly when back navigation
        // is not allowed.
        return !getBooleanArg(ALLOW_BACK_PRESS)
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.EULA_learn_more -> agreementListener?.onAgreementClicked(R.string.eula_accept_title_page, R.raw.eula)
            R.id.DATA_learn_more -> agreementListener?.onAgreementClicked(R.string.data_accept_title, R.raw.gdpr)
            R.id.decline_button -> {
                // When back is allowed (no account yet), decline reports onAccepted(false) at once;
                // the delete-account confirmations are for an existing account.
                if (getBooleanArg(ALLOW_BACK_PRESS)) {
                    agreementListener?.onAccepted(false)
                    return
                }
                // If the fragment is no longer attached to an activity, no dialog is shown and
                // nothing is reported.
                val hostActivity = activity ?: return
                OrbitAlertDialogBuilder(
                    hostActivity
                    )
                    .setTitle(R.string.are_you_sure_agreements_title)
                    .setMessage(R.string.eula_reject_message_home)
                    .addButton(R.string.back, null)
                    .addButton(R.string.delete_account) {
                        OrbitAlertDialogBuilder(
                            hostActivity
                            )
                            .setTitle(R.string.are_you_sure_title)
                            .setMessage(R.string.eula_reject_message_2)
                            .addButton(R.string.delete_account) {
                                // Only this third dialog's delete button reports
                                // onAccepted(false); every back button just closes its dialog
                                // without calling the listener.
                                OrbitAlertDialogBuilder(
                                    hostActivity,
                                    "RejectedAgreements",
                                    "Input",
                                    "no_agree_GDPR_EULA")
                                    .setTitle(R.string.delete_account)
                                    .setMessage(R.string.eula_reject_message_3)
                                    .addButton(R.string.back, null)
                                    .addButton(R.string.delete_account) { agreementListener?.onAccepted(false) }
                                    .show()
                            }
                            .addButton(R.string.back, null)
                            .show()
                    }
                    .show()
            }
            R.id.continue_button -> {
                // Both boxes are checked before the result is tested, so each unchecked box gets
                // its own error. For example, if both are unchecked, both show errors and
                // onAccepted is not called.
                val eulaError = checkError(binding.EULACheckBox)
                if (checkError(binding.DATACheckBox) || eulaError) {
                    return
                }
                agreementListener?.onAccepted(true)
            }
        }
    }

    /**
     * Returns true and sets the error text when the box is unchecked; otherwise it returns false
     * and leaves any existing error alone.
     */
    private fun checkError(checkBox: CheckBox): Boolean {
        if (!checkBox.isChecked)
            checkBox.error = getString(R.string.eula_error)
        else return false
        return true
    }

    companion object {
        private const val ALLOW_BACK_PRESS = "ALLOW_BACK_PRESS"
        @JvmStatic
        fun newInstance(allowBackPress: Boolean): Fragment =
            AgreementsFragment().apply {
                // getBooleanArg reads this bundle later to decide the back, header and decline
                // behaviour.
                arguments = Bundle().apply {
                    putBoolean(ALLOW_BACK_PRESS, allowBackPress)
                }
            }
    }
}
