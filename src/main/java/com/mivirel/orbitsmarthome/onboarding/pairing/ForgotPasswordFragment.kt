/*
 * Drives a two-step password reset: the user enters an email, Model sends a reset request, and a
 * code form then slides in where the user enters the received code and a new password twice.
 * Whether the code container is visible is what decides which step is showing. That flag is saved
 * with mFinished when state is saved, restored in onViewCreated, and read by onResume and
 * onBackPressed. Back from the code step animates back to the email step until a reset has
 * succeeded. A successful reset marks the fragment finished, shows a toast and calls the
 * activity's onBackPressed.
 */
package com.mivirel.orbitsmarthome.onboarding.pairing

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.databinding.FragmentPasswordForgotBinding
import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.shared.OrbitFragment
import com.mivirel.orbitsmarthome.shared.Utilities
import com.mivirel.orbitsmarthome.shared.viewBinding

/**
 * Start screen for the forgot password flow
 * supports back traversal to get email and reissue reset code
 */
class ForgotPasswordFragment : OrbitFragment(R.layout.fragment_password_forgot), View.OnClickListener {

    /**
     * The binding is only usable while a view exists, so the getters below check view first and
     * return null or false without one.
     */
    private val binding by viewBinding(FragmentPasswordForgotBinding::bind)
    /**
     * Set true only after a successful reset and kept in saved state, so onBackPressed stops
     * pulling the user back to the email step.
     */
    private var mFinished = false

    /**
     * The code step counts as showing only when a view exists and the code container is VISIBLE;
     * with no view this is false.
     */
    private val isCodeVisible: Boolean
        get() = view != null && binding.forgotCodeContainer.visibility == View.VISIBLE

    private val email: String?
        get() = if (view != null) binding.forgotEmail.text.toString() else null

    private fun getPassword(): String? {
        return if (view != null) binding.forgotNewPassword.text.toString() else null
    }

    private val token: String?
        get() = if (view != null) binding.forgotCode.text.toString() else null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Only the code step needs restoring: when the saved flag is true, the containers are
        // switched directly without the showCode animation.
        if (null != savedInstanceState) {
            if (savedInstanceState.getBoolean(KEY_CODE_SHOWING, false)) {
                binding.forgotEmailContainer.visibility = View.GONE
                binding.forgotCodeContainer.visibility = View.VISIBLE
            }
            mFinished = savedInstanceState.getBoolean(KEY_FINISHED)
        }

        binding.let {
            it.forgotCodeButton.setOnClickListener(this)
            it.forgotEmailButton.setOnClickListener(this)
            it.forgotCodeAlready.setOnClickListener(this)
            // Caps the reset code at CODE_LIMIT characters: pasting "1234567" sets the text to
            // "123456" with the cursor at 6. The setText call re-enters this watcher, but the new
            // length is 6, so it does not loop.
            it.forgotCode.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(charSequence: CharSequence, s: Int, i: Int, i1: Int) {}

                override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
                    this@ForgotPasswordFragment.view?.let { _ ->
                        val code = binding.forgotCode
                        if (charSequence.length > CODE_LIMIT) {
                            code.setText(charSequence.subSequence(0, CODE_LIMIT))
                            code.setSelection(CODE_LIMIT)
                        }
                    }
                }

                override fun afterTextChanged(editable: Editable) {}
            })
        }

    }

    override fun onResume() {
        super.onResume()
        // The screen name passed to startScreen follows the step currently visible, including one
        // restored from saved state.
        startScreen(if (isCodeVisible) FORGOT_TOKEN else FORGOT_EMAIL)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Both flags are written before super so they are stored with the rest of the saved state.
        outState.putBoolean(KEY_CODE_SHOWING, isCodeVisible)
        outState.putBoolean(KEY_FINISHED, mFinished)
        super.onSaveInstanceState(outState)
    }

    override fun onClick(view: View) {
        when (view.id) {
            // On success showCode runs without the activity check, because showCode itself does
            // nothing to views when there is none.
            R.id.forgot_email_button -> Model.getInstance().sendResetRequest(email, object : Model.ModelNetworkCallback {
                override fun onNetworkRequestFinished(success: Boolean, message: String?) {
                    if (success) {
                        showCode()
                    } else {
                        val context = activity
                        if (!isFragmentActive(context)) {
                            return
                        }
                        showToast(R.string.forgot_email_invalid)
                        Utilities.logD("Failed Reset Request - Message: $message")
                    }
                }
            })
            R.id.forgot_code_button -> {
                // The code is checked first, then the passwords, so an empty code is reported even
                // when the passwords are also wrong.
                val token = token
                if (token.isNullOrEmpty()) {
                    showToast(R.string.forgot_code_short)
                    return
                }
                val check = checkPasswords()
                if (PASSWORD_SAME != check) {
                    showToast(getPasswordErrorString(check))
                    return
                }
                // The new password is sent only after checkPasswords returned PASSWORD_SAME.
                Model.getInstance().sendReset(getPassword(), token, object : Model.ModelNetworkCallback {
                    override fun onNetworkRequestFinished(success: Boolean, message: String?) {
                        val context = activity
                        if (!isFragmentActive(context)) {
                            return
                        }
                        if (success) {
                            // Set before leaving so that a later back press is not consumed by
                            // this fragment's onBackPressed.
                            mFinished = true
                            showToast(R.string.forgot_password_reset)
                            context?.onBackPressed()
                        } else {
                            showToast(R.string.forgot_code_invalid)
                            Utilities.logD("Failed Reset - Message: $message")
                        }
                    }
                })
            }
            // Lets a user who already has a code skip sending a new request.
            R.id.forgot_code_already -> showCode()
        }
    }

    /**
     * Helper method to verify password requirements,
     * returns PASSWORD_SAME constant for success
     */
    private fun checkPasswords(): Int {
        // Checks run in order and the first failure wins: "abcdefg" gives PASSWORD_SHORT,
        // "abcdefgh" gives PASSWORD_NO_NUMBER, and "abcdefg1" with confirmation "abcdefg2" gives
        // PASSWORD_ERROR. Without a view this returns PASSWORD_ERROR, which shows the mismatch
        // message.
        if (view == null) {
            return PASSWORD_ERROR
        }
        val password = binding.forgotNewPassword.text.toString()
        val confirmation = binding.forgotNewPasswordConfirmation.text.toString()
        return when {
            password.length < MIN_PASSWORD_LENGTH -> PASSWORD_SHORT
            // matches needs the whole string to fit, so the leading and trailing .* accept a digit
            // anywhere.
            !password.matches(".*[0-9].*".toRegex()) -> PASSWORD_NO_NUMBER
            password != confirmation -> PASSWORD_ERROR
            else -> PASSWORD_SAME
        }
    }

    override fun onBackPressed(): Boolean {
        // Returning true consumes the back press and keeps the user on this fragment.
        if (isCodeVisible && !mFinished) {
            hideCode()
            startScreen(FORGOT_EMAIL)
            return true
        }
        return false
    }

    /**
     * Animates between email and code form.
     */
    private fun showCode() {
        startScreen(FORGOT_TOKEN)
        view?.let { _ ->
            val emailContainer = binding.forgotEmailContainer
            val codeContainer = binding.forgotCodeContainer
            val alreadyButton = binding.forgotCodeAlready

            // this will slide the first view to the left, then replace it
            val slideDistance = emailContainer.right
            emailContainer.animate()
                    .translationX((-slideDistance).toFloat())
                    .withEndAction { emailContainer.visibility = View.GONE }
            codeContainer.visibility = View.VISIBLE
            // Setting x to 1080 puts the code form just off the right edge. Animating translationX
            // to 0 then brings it back to its layout position.
            codeContainer.x = slideDistance.toFloat()

            // slide the code form in and the code button out
            codeContainer.animate().translationX(0f)
            alreadyButton.animate().translationX((-slideDistance).toFloat())
                    .withEndAction { alreadyButton.visibility = View.GONE }
        }
    }

    /**
     * Animates between code and email form.
     */
    private fun hideCode() {
        view?.let { _ ->
            val emailContainer = binding.forgotEmailContainer
            val codeContainer = binding.forgotCodeContainer
            val alreadyButton = binding.forgotCodeAlready

            emailContainer.visibility = View.VISIBLE
            emailContainer.animate().translationX(0f)

            // this will slide the code view to the right, then replace it
            codeContainer.animate().translationX((codeContainer.right * 2).toFloat())
                    .withEndAction { alreadyButton.visibility = View.VISIBLE }
            codeContainer.visibility = View.GONE
            alreadyButton.visibility = View.VISIBLE
            alreadyButton.animate().translationX(0f)
        }
    }

    /**
     * Maps a checkPasswords result to a message. PASSWORD_SAME and any unknown value fall through
     * to unexpected_error.
     */
    private fun getPasswordErrorString(passwordError: Int): Int {
        return when (passwordError) {
            PASSWORD_SHORT -> R.string.password_too_short
            PASSWORD_NO_NUMBER -> R.string.password_no_number
            PASSWORD_ERROR -> R.string.passwords_do_not_match
            else -> R.string.unexpected_error
        }
    }

    override fun shouldAutoTrackScreen(): Boolean {
        return false
    }

    companion object {

        /**
         * Result codes returned by checkPasswords; only PASSWORD_SAME means the passwords may be
         * sent.
         */
        private const val PASSWORD_ERROR = -1
        private const val PASSWORD_SAME = 0
        private const val PASSWORD_SHORT = 1
        private const val PASSWORD_NO_NUMBER = 2

        private const val MIN_PASSWORD_LENGTH = 8
        private const val CODE_LIMIT = 6

        /**
         * Bundle keys for the saved step and mFinished flags.
         */
        private const val KEY_CODE_SHOWING = "CODE_SHOWING"
        private const val KEY_FINISHED = "FINISHED"

        /**
         * Screen names passed to startScreen for the email step and the code step.
         */
        private const val FORGOT_EMAIL = "Forgot_Email"
        private const val FORGOT_TOKEN = "Forgot_Token"


        /**
         * Attaches an empty arguments bundle, since this fragment reads no arguments.
         */
        @JvmStatic
        fun newInstance(): ForgotPasswordFragment {
            val arguments = Bundle()
            val fragment = ForgotPasswordFragment()
            fragment.arguments = arguments
            return fragment
        }
    }
}
