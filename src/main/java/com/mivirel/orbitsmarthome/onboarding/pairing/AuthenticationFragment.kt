/*
 * Drives one screen in one of two modes, chosen by the boolean that newInstance stores in the
 * arguments. onViewCreated shows or hides fields for that mode. A tap on the main button runs
 * checkFields, then either asks the host to show the agreements or signs in. The host must later
 * call createServerAccount to finish sign-up. The three host listeners are held only between
 * onAttach and onDetach, and network callbacks reach the host through them.
 */
package com.mivirel.orbitsmarthome.onboarding.pairing

import android.content.Context
import android.os.Bundle
import android.util.Patterns
import android.view.View
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.databinding.FragmentAuthenticationBinding
import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.model.User
import com.mivirel.orbitsmarthome.shared.OrbitFragment
import com.mivirel.orbitsmarthome.shared.PasswordVisibilityToggleUtils
import com.mivirel.orbitsmarthome.shared.Utilities
import com.mivirel.orbitsmarthome.shared.setListenerForPasswordVisibilityToggle
import com.mivirel.orbitsmarthome.shared.viewBinding
import java.lang.ref.WeakReference

/**
 * Sign-up and sign-in screen. Creating an account first shows the agreements; the account is made
 * on the server once they are accepted (see createServerAccount). Logging in goes to the server at
 * once.
 */
class AuthenticationFragment : OrbitFragment(R.layout.fragment_authentication), View.OnClickListener {

    /**
     * Valid only while the view exists; createServerAccount checks view before reading it.
     */
    private val binding by viewBinding(FragmentAuthenticationBinding::bind)

    private var mOnAuthenticationPerformedListener: OnAuthenticationPerformedListener? = null
    private var mOnForgotPasswordListener: OnForgotPasswordListener? = null
    private var mOnShowEULAListener: OnShowEULAListener? = null

    interface OnAuthenticationPerformedListener {
        fun onAuthenticationPerformed(createAccount: Boolean)
    }

    interface OnForgotPasswordListener {
        fun onForgotPassword()
    }

    interface OnShowEULAListener {
        fun onShowAgreements()
    }

    /**
     * With no arguments or no key, the screen is in login mode.
     */
    private val isCreateAccount: Boolean
        get() = arguments?.getBoolean(CREATE_ACCOUNT_KEY, false) ?: false

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity must implement all three listeners.
        try {
            // The first cast that fails is caught and rethrown with a message naming all three
            // interfaces.
            mOnAuthenticationPerformedListener = context as OnAuthenticationPerformedListener
            mOnForgotPasswordListener = context as OnForgotPasswordListener
            mOnShowEULAListener = context as OnShowEULAListener
        } catch (e: ClassCastException) {
            throw ClassCastException("$context must implement OnAuthenticationPerformedListener, OnForgotPasswordListener and OnShowEULAListener.")
        }
    }

    override fun onDetach() {
        // Callbacks that finish after detach find null listeners and reach no activity.
        mOnAuthenticationPerformedListener = null
        mOnForgotPasswordListener = null
        mOnShowEULAListener = null
        super.onDetach()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Read once and used for every visibility choice below.
        val createAccount = isCreateAccount
        // Names and confirmations are only asked when creating an account; the forgot password
        // link only when logging in. The app has no biometric sign-in, so the box stays hidden.
        val createOnly = if (createAccount) View.VISIBLE else View.GONE
        binding.firstNameTextField.visibility = createOnly
        binding.lastNameTextField.visibility = createOnly
        binding.emailConfirmTextField.visibility = createOnly
        binding.passwordConfirmTextField.visibility = createOnly
        binding.confirmPasswordVisibilityButton.visibility = createOnly
        binding.authenticationForgotPassword.visibility = if (createAccount) View.GONE else View.VISIBLE
        binding.biometricsCheckBox.visibility = View.GONE
        // Only the label changes; the same click path handles both modes.
        binding.loginButton.setText(if (createAccount) R.string.button_create_account else R.string.button_login)

        binding.passwordVisibilityButton.setListenerForPasswordVisibilityToggle(binding.passwordTextField)
        binding.confirmPasswordVisibilityButton.setListenerForPasswordVisibilityToggle(binding.passwordConfirmTextField)
        binding.authenticationForgotPassword.setOnClickListener(this)
        binding.loginButton.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            // Only the host listener acts; this fragment does nothing more.
            R.id.authentication_forgot_password -> mOnForgotPasswordListener?.onForgotPassword()
            R.id.login_button -> {
                // The first failed check shows its message and stops.
                val error = checkFields()
                // An error is a string resource id; 0 means every check passed.
                if (error != 0) {
                    showToast(error)
                    return
                }
                if (isCreateAccount) {
                    // Sign-up stops here; the account is created only when the host calls
                    // createServerAccount.
                    mOnShowEULAListener?.onShowAgreements()
                } else {
                    login()
                }
            }
        }
    }

    /**
     * Returns 0 when the fields can be sent, else the message to show.
     */
    private fun checkFields(): Int {
        // The email is trimmed but the password is not, so spaces in the password count.
        val email = binding.emailTextField.text.toString().trim()
        val password = binding.passwordTextField.text.toString()
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            return R.string.email_invalid
        }
        if (password.isEmpty()) {
            return R.string.enter_a_password
        }
        // Login mode checks only the email and password.
        if (!isCreateAccount) {
            return 0
        }
        // Checks run in this order and the first failing one wins: names, email confirmation,
        // length, digit, password confirmation.
        return when {
            binding.firstNameTextField.text.toString().isBlank()
                    || binding.lastNameTextField.text.toString().isBlank() -> R.string.name_required
            // The confirmation is trimmed too, so trailing spaces in either field still match.
            email != binding.emailConfirmTextField.text.toString().trim() -> R.string.emails_do_not_match
            password.length < PasswordVisibilityToggleUtils.MINIMUM_PASSWORD_LENGTH -> R.string.password_too_short
            // The pattern must match the whole text, so a single digit anywhere satisfies it; a
            // long enough "abcdefgh" fails here.
            !password.matches(".*[0-9].*".toRegex()) -> R.string.password_no_number
            // The confirmation is compared without trimming.
            password != binding.passwordConfirmTextField.text.toString() -> R.string.passwords_do_not_match
            else -> 0
        }
    }

    private fun login() {
        // With no activity, the tap does nothing.
        val context = activity ?: return
        val model = Model.getInstance()
        val email = binding.emailTextField.text.toString().trim()
        val password = binding.passwordTextField.text.toString()
        // Only the application context is passed, wrapped in a weak reference.
        model.login(WeakReference(context.applicationContext), email, password, object : Model.ModelNetworkCallback {
            override fun onNetworkRequestFinished(success: Boolean, message: String?) {
                if (!success) {
                    Utilities.logD("Failed Login - Message: $message")
                    // A failed login only shows a toast; the user details are not fetched.
                    showToast(R.string.unable_to_login)
                    return
                }
                // The user's details are loaded before moving on, so the next screens have them.
                model.getUserInfo(context.applicationContext, object : Model.ModelNetworkCallback {
                    override fun onNetworkRequestFinished(success: Boolean, message: String?) {
                        // Whether or not the user details loaded, the host is told a login
                        // happened, with createAccount false.
                        mOnAuthenticationPerformedListener?.onAuthenticationPerformed(false)
                    }
                })
            }
        })
    }

    /**
     * Creates the account on the server from the fields, with the agreements accepted. Called
     * once the user accepts them.
     */
    fun createServerAccount() {
        val context = activity ?: return
        // Without a view the binding cannot be read, so nothing is sent.
        if (view == null) return
        val user = User(
            email = binding.emailTextField.text.toString().trim(),
            password = binding.passwordTextField.text.toString(),
            firstName = binding.firstNameTextField.text.toString().trim(),
            lastName = binding.lastNameTextField.text.toString().trim()
        )
        // Called before the user is handed to createUser.
        user.acceptAgreements()
        Model.getInstance().createUser(WeakReference(context.applicationContext), user, object : Model.ModelNetworkCallback {
            override fun onNetworkRequestFinished(success: Boolean, message: String?) {
                if (success) {
                    // true tells the host this was a new account.
                    mOnAuthenticationPerformedListener?.onAuthenticationPerformed(true)
                } else {
                    Utilities.logD("Failed Create Account - Message: $message")
                    showToast(R.string.unable_to_create_account)
                }
            }
        })
    }

    companion object {
        private const val CREATE_ACCOUNT_KEY = "CREATE_ACCOUNT"

        @JvmStatic
        fun newInstance(createAccount: Boolean): AuthenticationFragment {
            val fragment = AuthenticationFragment()
            // Read back by isCreateAccount on each access.
            fragment.arguments = Bundle().apply { putBoolean(CREATE_ACCOUNT_KEY, createAccount) }
            return fragment
        }
    }
}
