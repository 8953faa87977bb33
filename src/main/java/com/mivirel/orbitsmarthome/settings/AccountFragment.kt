/*
 * Shows and edits the signed-in user's account settings: it fills the name, email and business
 * fields from Model's current user, and saves unit, timer and default-device choices through
 * Model.updateUserPrefs while an updating dialog is shown. onViewCreated loads the user into mUser
 * and wires the controls, and clicks on the action rows land in onClick, which dispatches by view
 * id to the logout, agreements, password and integration flows. The change-password dialog is
 * built in code with fixed view ids and held in mDialog; getDialogView finds those views so the
 * text watchers, validation and submit steps can share them. onAttach must find both listener
 * interfaces on the host before any of this runs.
 */
package com.mivirel.orbitsmarthome.settings

import android.content.Context
import android.content.Intent
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import android.text.TextUtils
import android.text.method.PasswordTransformationMethod
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.IdRes
import androidx.appcompat.app.AppCompatDelegate
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.databinding.FragmentSettingsAccountBinding
import com.mivirel.orbitsmarthome.databinding.PasswordEditTextLayoutBinding
import com.mivirel.orbitsmarthome.databinding.ViewThemeSelectionBinding
import com.mivirel.orbitsmarthome.floodSensor.global.setThemeFromPreferences
import com.mivirel.orbitsmarthome.model.AdapterDataGenerator
import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.model.OrbitCache
import com.mivirel.orbitsmarthome.model.User
import com.mivirel.orbitsmarthome.onboarding.pairing.OnboardingActivity
import com.mivirel.orbitsmarthome.onboarding.pairing.eula.AgreementsFragment
import com.mivirel.orbitsmarthome.settings.devices.SimpleStringAdapter
import com.mivirel.orbitsmarthome.settings.guardian.GuardianAccountSetupFragment
import com.mivirel.orbitsmarthome.shared.OrbitFragment
import com.mivirel.orbitsmarthome.shared.PreferenceUtils
import com.mivirel.orbitsmarthome.shared.Utilities
import com.mivirel.orbitsmarthome.shared.dialogs.OrbitAlertDialogBuilder
import com.mivirel.orbitsmarthome.shared.setListenerForPasswordVisibilityToggle
import com.mivirel.orbitsmarthome.shared.setTextChangedForPasswordVisibilityCapability
import com.mivirel.orbitsmarthome.shared.viewBinding
import com.mivirel.orbitsmarthome.splash.SplashScreenActivity
import org.joda.time.DateTime

/**
 * Acts as its own click listener, so every row given `this` as its listener is routed through
 * onClick by view id.
 */
class AccountFragment : OrbitFragment(R.layout.fragment_settings_account), View.OnClickListener {
    // MARK: - Compatible fragment factory methods
    companion object {
        /**
         * Ids given to views created in code inside the password dialog, so getDialogView can look
         * them up later through mDialog.findViewById; each must differ from the others for the
         * lookups to return the right view.
         */
        private const val PASSWORD_TEXT_VIEW_ID = 23456
        private const val PASSWORD_CONFIRMATION_TEXT_VIEW_ID = 23457
        private const val PASSWORD_SUBTITLE_TEXT_VIEW_ID = 23458
        private const val PASSWORD_CONFIRMATION_VISIBILITY_ICON = 23459
        private const val PASSWORD_VISIBILITY_ICON = 234510

        @JvmStatic
        fun newInstance(): AccountFragment = AccountFragment()
    }

    /**
     * Only usable while the fragment's view exists, which is why getUser checks view before
     * reading it.
     */
    internal val binding: FragmentSettingsAccountBinding
        by viewBinding(FragmentSettingsAccountBinding::bind)

    // Need references to listeners, in order to fire back up the hierarchy
    private var mAgreementsListener: AgreementsFragment.AgreementListener? = null
    /**
     * Set in onAttach and used by the settingsFlumeIntegration and settingsGuardianIntegration
     * clicks to open the matching link screen.
     */
    private var mShowSettingsListener: SettingsFragment.OnShowSettingsOptionListener? = null

    /**
     * Holds the change-password dialog once openChangePasswordDialog has run; while it is null,
     * getDialogView returns null and the loading helpers do nothing.
     */
    private var mDialog: OrbitAlertDialogBuilder? = null

    /**
     * Assigned in onViewCreated from Model's user; if there was no user, the fragment logs out
     * first and this stays unassigned, so reading it then throws.
     */
    private lateinit var mUser: User

    // MARK: - Getter
    fun getUser(): User {
        // The edited texts are copied back into mUser only while the view exists; otherwise the
        // values last stored in mUser are returned as they are.
        if (view != null) {
            mUser.firstName = binding.accountUserFirstName.text.toString()
            mUser.lastName = binding.accountUserLastName.text.toString()
            mUser.businessName = binding.accountBusinessNameEditText.text.toString()
        }
        return mUser
    }

    /**
     * Returns null when the dialog is not open or the view with this id is not found.
     */
    private fun getPasswordTextView(): EditText? {
        return getDialogView(PASSWORD_TEXT_VIEW_ID) as EditText?
    }

    private fun getPasswordConfirmationTextView(): EditText? {
        return getDialogView(PASSWORD_CONFIRMATION_TEXT_VIEW_ID) as EditText?
    }

    /**
     * Cast to a non-null type, so this throws if the dialog or the subtitle view is missing; it is
     * read only from the changePassword callback.
     */
    private val subtitleTextView: TextView
        get() = getDialogView(PASSWORD_SUBTITLE_TEXT_VIEW_ID) as TextView

    /**
     * Both getters read the live field text each time, so they return null rather than a stale
     * value when the dialog is not present.
     */
    private val password: String?
        get() {
            return getPasswordTextView()?.text?.toString()
        }
    private val confirmationPassword: String?
        get() {
            return getPasswordConfirmationTextView()?.text?.toString()
        }

    // MARK: - Initialization
    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Attaching fails fast with ClassCastException unless the host context implements both
        // listener interfaces.
        mAgreementsListener = if (context is AgreementsFragment.AgreementListener) {
            context
        } else {
            throw ClassCastException(context.toString() + " must implement AgreementsFragment.AgreementListener")
        }

        mShowSettingsListener = if (context is SettingsFragment.OnShowSettingsOptionListener) {
            context
        } else {
            throw ClassCastException(context.toString() + " must implement SettingsFragment.OnShowSettingsOptionListener")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupToolbar(binding.backToolbar.root, R.string.settings_orbit_account)

        val listener = this
        binding.settingsLogout.setOnClickListener(listener)
        binding.accountChangePassword.setOnClickListener(listener)
        binding.reviewAgreements.setOnClickListener(listener)

        // The reset-terms row stays in its layout state and gets no click listener unless
        // Utilities.isAlpha() returns true.
        if (Utilities.isAlpha()) {
            binding.resetTerms.apply {
                visibility = View.VISIBLE
                setOnClickListener(listener)
            }
        }

        // Runs before the user check, so the theme row is set up even when the code below leaves
        // for the splash screen.
        setupThemeView()

        // With no user in Model, logoutUser restarts at the splash screen and onViewCreated
        // returns at once, leaving the remaining views unbound.
        Model.getInstance().user?.let {
            mUser = it
        } ?: return logoutUser()

        binding.accountUserFirstName.setText(mUser.firstName) // only copies
        binding.accountUserLastName.setText(mUser.lastName) // only copies
        binding.accountUserEmail.text = mUser.email // only copies
        binding.accountBusinessName.visibility = View.VISIBLE
        binding.accountBusinessNameEditText.visibility = View.VISIBLE
        binding.accountBusinessNameEditText.setText(mUser.businessName) // only copies

        // Finds the index of the timer whose id matches the stored preference; with 3 timers and a
        // match at the second, the loop stops at 1, and with no match it runs to 3.
        val allTimers = Model.getInstance().allTimers
        var selectedTimer = 0
        val googleHomeDeviceId = mUser.getPreference("google_home_bhyve_device_id")
        for (timer in allTimers) {
            if (timer.getId() == googleHomeDeviceId) break
            selectedTimer++
        }
        // The index found in allTimers is used as an adapter position, and the selected position
        // is used to index allTimers, so the list from generateTimerData and allTimers must be in
        // the same order.
        binding.googleHomeDeviceSpinner.apply {
            adapter = SimpleImageAdapter(AdapterDataGenerator.generateTimerData())
            // A count equal to the list size means no match, so the first entry is selected
            // instead.
            setSelection(if (selectedTimer >= allTimers.size) 0 else selectedTimer)
            onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long,
                ) {
                    // Need context...
                    val context = this@AccountFragment.context ?: return
                    allTimers[position]?.let { timer ->
                        showUpdatingDialog(null)
                        Model.getInstance().updateUserPrefs(context.applicationContext, "google_home_bhyve_device_id", timer.id,
                            object : Model.ModelNetworkCallback {
                                override fun onNetworkRequestFinished(success: Boolean, description: String?) {
                                    dismissUpdatingDialog()
                                }
                            })
                    }
                }

                override fun onNothingSelected(parent: AdapterView<*>?) = Unit
            }
        }

        // The counter is reused for the second preference, so it must start from zero again.
        selectedTimer = 0
        val alexaDeviceId = mUser.getPreference("alexa_bhyve_device_id")
        // Same lookup as above, this time against the alexa_bhyve_device_id preference, with the
        // same fallback to the first entry.
        for (timer in allTimers) {
            if (timer.getId() == alexaDeviceId) break
            selectedTimer++
        }
        binding.alexaDeviceSpinner.apply {
            adapter = SimpleImageAdapter(AdapterDataGenerator.generateTimerData())
            setSelection(if (selectedTimer >= allTimers.size) 0 else selectedTimer)
            onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long,
                ) {
                    // Need context...
                    val context = this@AccountFragment.context ?: return
                    allTimers[position]?.let { timer ->
                        showUpdatingDialog(null)
                        Model.getInstance().updateUserPrefs(context.applicationContext, "alexa_bhyve_device_id", timer.id,
                            object : Model.ModelNetworkCallback {
                                override fun onNetworkRequestFinished(success: Boolean, description: String?) {
                                    dismissUpdatingDialog()
                                }
                            })
                    }
                }

                override fun onNothingSelected(parent: AdapterView<*>?) = Unit
            }
        }

        // The switch reads and writes the Utilities flag directly; no network request is made.
        binding.enableLoggingSwitch.apply {
            isChecked = Utilities.isLoggingEnabled()
            setOnCheckedChangeListener { _, isChecked ->
                Utilities.setLoggingEnabled(isChecked)
            }
        }

        // Decides whether the integrate or the remove row is shown, and fills the default-device
        // spinner.
        setUpFlume()

        if (Utilities.isGuardian()) {
            setUpGuardian()
        }

        // A missing or unknown units value leaves the group as the layout defines it.
        when (mUser.getPreference("units") as String?) {
            "metric" -> binding.unitPreferences.check(R.id.unit_preference_metric)
            "imperial" -> binding.unitPreferences.check(R.id.unit_preference_imperial)
        }

        // Added after the initial check so that loading the stored value does not send an update
        // request.
        binding.unitPreferences.addOnButtonCheckedListener { _, checkedId, isChecked ->
            unitPreferenceChanged(checkedId, isChecked)
        }
    }

    /**
     * Drops the agreements listener so a detached fragment cannot call back into its old host.
     */
    override fun onDetach() {
        super.onDetach()
        mAgreementsListener = null
    }

    /**
     * The flume and guardian rows only reach here once setUpFlume or setUpGuardian has given them
     * this fragment as listener.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.account_change_password -> openChangePasswordDialog()
            R.id.reset_terms -> {
                // DateTime(0) is the Unix epoch; both acceptance times are moved there and the
                // user is sent back to Model, and the toast appears whatever the result.
                mUser.acceptedGDPRAt = DateTime(0)
                mUser.acceptedEULAAt = DateTime(0)

                Model.getInstance().updateUserInfo(activity, mUser) { _, _ ->
                    showToast("Agreements Acceptance Reset.")
                }
            }
            R.id.review_agreements -> {
                // The listener is null after onDetach, and the safe call then skips the request.
                mAgreementsListener?.onAgreementClicked(
                    R.string.view_agreements,
                    R.raw.eula,
                    R.raw.gdpr
                )
            }
            R.id.settings_logout -> {
                // requireActivity throws if the fragment is not attached, and the active check
                // stops the dialog from opening on a fragment that is going away.
                val activity = requireActivity()
                if (!isFragmentActive(activity)) return

                val dialog = OrbitAlertDialogBuilder(activity, "Account", "Confirmation", "log_out")
                dialog.setTitle(R.string.logout_title)
                    .setMessage(R.string.are_you_sure_logout)
                    .addButton(R.string.logout, {
                        // Checked again because the confirmation dialog can be answered after the
                        // fragment has left the active state.
                        if (!isFragmentActive(activity)) return@addButton
                        Model.getInstance().logout(activity)
                        // The onboarding state is passed as an enum ordinal, so the receiving side
                        // must map it back by position; reordering OnboardingState changes which
                        // state is opened.
                        val intent = Intent(activity, OnboardingActivity::class.java).apply {
                            putExtra("NO_HOME_ACTIVITY", true)
                            putExtra(
                                "ONBOARDING_STATE",
                                OnboardingActivity.OnboardingState.AUTHENTICATING.ordinal
                            )
                        }
                        startActivity(intent)
                        // Finishing the current activity keeps Back from returning to the
                        // logged-out settings.
                        activity.finish()
                    })
                dialog.show()
            }
            R.id.settings_flume_integration -> {
                // The callback ignores both result values and opens the FLUME_LINK settings screen
                // with no arguments.
                Model.getInstance().getFlumeUrl { _, _ ->
                    mShowSettingsListener?.onShowSettings(SettingsFragment.FLUME_LINK, null, -1)
                }
            }
            R.id.settings_flume_deintegration -> {
                val context = context ?: return
                OrbitAlertDialogBuilder(context)
                    .setTitle(R.string.deauth_flume_title)
                    .setMessage(R.string.deauth_flume_message)
                    .addButton(R.string.yes, {
                        // After the server call, setUpFlume runs again so the rows switch back to
                        // the integrate option, and the toast shows regardless of success.
                        Model.getInstance().deleteFlumeAuth(this@AccountFragment.context) { _, _ ->
                            setUpFlume()
                            showToast(R.string.flume_deauth_complete_message)
                        }
                    })
                    .show()
            }
            R.id.settings_guardian_integration -> {
                Model.getInstance().getGuardianUrl { _, _ ->
                    mShowSettingsListener?.onShowSettings(SettingsFragment.GUARDIAN_LINK, null, -1)
                }
            }
            R.id.settings_guardian_account -> {
                // The new fragment replaces whatever is in home_frame_layout, and the back stack
                // entry lets Back bring this screen back.
                val containerID = R.id.home_frame_layout
                val tag = "GUARDIAN_ACCOUNT_FRAGMENT_TAG"
                val fragment = GuardianAccountSetupFragment.newInstance()

                parentFragmentManager.beginTransaction().run {
                    this.setCustomAnimations(
                        R.anim.slide_in_right,
                        R.anim.slide_out_left,
                        R.anim.slide_in_left,
                        R.anim.slide_out_right
                    )
                    replace(containerID, fragment, tag)
                    this.addToBackStack(tag)
                    // commitAllowingStateLoss does not throw if the host state has already been
                    // saved, but the transaction can then be lost on restore.
                    commitAllowingStateLoss()
                }
            }
        }
    }

    /**
     * Any stored DARK_MODE value other than MODE_NIGHT_NO or MODE_NIGHT_YES, including the -1
     * written by the system option, is shown as the system default theme.
     */
    private fun setupThemeView() {
        binding.darkModeLayout.visibility = View.VISIBLE
        binding.darkModeLayout.subMessageVisibility = true
        binding.darkModeLayout.subMessage =
            when (PreferenceUtils.getInt(requireContext(), "DARK_MODE")) {
                AppCompatDelegate.MODE_NIGHT_NO -> getString(R.string.light_theme)
                AppCompatDelegate.MODE_NIGHT_YES -> getString(R.string.dark_theme)
                else -> getString(R.string.system_default_theme)
            }

        binding.darkModeLayout.setOnClickListener {
            // This local binding shadows the fragment's binding, which is why the fragment's own
            // binding is reached below through this@AccountFragment.
            val binding = ViewThemeSelectionBinding.inflate(LayoutInflater.from(requireContext()))

            // The popup is focusable, so touches outside it go to the popup rather than to the
            // screen behind.
            val window = PopupWindow(
                binding.root,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                true
            )
            window.showAtLocation(view, Gravity.CENTER, 0, 0)

            // Dimming works by updating the popup root's window parameters through the
            // WindowManager; it has to run after showAtLocation, because the root only has
            // WindowManager.LayoutParams once it is attached to a window.
            val container =
                window.contentView.rootView.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val popupView = window.contentView.rootView
            val params = popupView.layoutParams as WindowManager.LayoutParams
            params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND
            params.dimAmount = .5f
            container.updateViewLayout(window.contentView.rootView, params)

            // The system-default option is enabled only on Android Q or later; on older versions a
            // stored system value checks the light button instead.
            if (Utilities.isQOrLater()) {
                binding.systemDefaultThemeButton.apply {
                    visibility = View.VISIBLE
                    isEnabled = true
                    isClickable = true
                }
            }

            val currentTheme = PreferenceUtils.getInt(requireContext(), "DARK_MODE")
            binding.radioGroup.check(
                when (currentTheme) {
                    AppCompatDelegate.MODE_NIGHT_NO -> R.id.light_theme_button
                    AppCompatDelegate.MODE_NIGHT_YES -> R.id.dark_theme_button
                    else -> if (Utilities.isQOrLater())
                        R.id.system_default_theme_button
                    else
                        R.id.light_theme_button
                }
            )
            binding.radioButtonOkay.setOnClickListener {
                when (binding.radioGroup.checkedRadioButtonId) {
                    // The system-default choice is stored as -1.
                    R.id.light_theme_button -> setThemeFromPreferences(AppCompatDelegate.MODE_NIGHT_NO, resources)
                    R.id.dark_theme_button -> setThemeFromPreferences(AppCompatDelegate.MODE_NIGHT_YES, resources)
                    R.id.system_default_theme_button -> setThemeFromPreferences(-1, resources)
                }

                // The subtitle is read back from the DARK_MODE preference rather than from the
                // chosen button, so it shows whatever setThemeFromPreferences left there.
                this@AccountFragment.binding.darkModeLayout.subMessage =
                    when (PreferenceUtils.getInt(requireContext(), "DARK_MODE")) {
                        AppCompatDelegate.MODE_NIGHT_NO -> getString(R.string.light_theme)
                        AppCompatDelegate.MODE_NIGHT_YES -> getString(R.string.dark_theme)
                        else -> getString(R.string.system_default_theme)
                    }

                window.dismiss()
            }

            binding.radioButtonCancel.setOnClickListener {
                // Cancel closes the popup without touching the theme or the subtitle.
                window?.dismiss()
            }
        }
    }

    /**
     * The toggle listener fires for both the button being unchecked and the one being checked;
     * switching from metric to imperial gives (metric, false), which returns early, and (imperial,
     * true), which sends "imperial", so each change makes one request.
     */
    private fun unitPreferenceChanged(@IdRes checkedId: Int, isChecked: Boolean) {
        val newValue = when (checkedId) {
            R.id.unit_preference_imperial -> {
                if (!isChecked) {
                    return
                }
                "imperial"
            }
            R.id.unit_preference_metric -> {
                if (!isChecked) {
                    return
                }
                "metric"
            }
            else -> return
        }

        // On failure the buttons go back to the units value in mUser's preferences, falling back
        // to imperial when that value is missing or unknown.
        Model.getInstance().updateUserPrefs(context, "units", newValue) { success, description ->
            if (!success) {
                // Guards the binding access, since the callback can arrive after the view has been
                // destroyed.
                if (isFragmentActive()) {
                    binding.unitPreferences.check(
                        when (mUser.getPreference("units") as String?) {
                            "metric" -> R.id.unit_preference_metric
                            "imperial" -> R.id.unit_preference_imperial
                            else -> R.id.unit_preference_imperial
                        }
                    )
                }
            }
        }
    }

    internal fun setUpFlume() {
        // Reads Model's user rather than mUser, and returns when there is no user or no view, so
        // it is safe to call again after the removal callback.
        val user = Model.getInstance().user ?: return

        val view = view ?: return

        // The integrate row appears only when there is no default device id and flumeDevices is
        // non-null and empty; a null device list gives false here and leads to the remove row and
        // spinner.
        if (TextUtils.isEmpty(user.flumeDefaultDeviceId) && Model.getInstance()
                .flumeDevices?.isEmpty() == true
        ) {
            binding.settingsFlumeDeintegration.visibility = View.GONE
            binding.flumeDeviceSpinner.visibility = View.GONE

            binding.settingsFlumeIntegration.apply {
                visibility = View.VISIBLE
                setOnClickListener(this@AccountFragment)
            }

            return
        }

        binding.settingsFlumeIntegration.visibility = View.GONE
        binding.settingsFlumeDeintegration.apply {
            visibility = View.VISIBLE
            setOnClickListener(this@AccountFragment)
        }
        binding.flumeDeviceSpinner.visibility = View.VISIBLE
        // Matches on each item's third component; with 4 items and no match the index reaches 4
        // and the last item, at 3, is selected, unlike the timer spinners, which fall back to the
        // first entry.
        val defaultDevice = user.flumeDefaultDeviceId

        val data =
            AdapterDataGenerator.generateFlumeDeviceData(view.context, false)
        // With no data the spinner is already visible but gets no adapter or listener.
        if (data.isEmpty()) return

        binding.flumeDeviceSpinner.apply {
            adapter = SimpleStringAdapter(data)
            var selectedIndex = 0
            for (dataItem in data) {
                if (dataItem.component3() == defaultDevice) {
                    break
                }
                selectedIndex++
            }
            setSelection(if (selectedIndex >= data.size) selectedIndex - 1 else selectedIndex)
            onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long,
                ) {
                    showUpdatingDialog(null)
                    // The position indexes the same data list given to the adapter, so the id sent
                    // matches the row picked; the dialog closes whatever the result.
                    Model.getInstance().updateUserPrefs(this@AccountFragment.context, "flume_default_device_id", data[position].id, object : Model.ModelNetworkCallback {
                        override fun onNetworkRequestFinished(success: Boolean, description: String?) {
                            dismissUpdatingDialog()
                        }
                    })
                }

                override fun onNothingSelected(parent: AdapterView<*>?) = Unit
            }
        }
    }

    /**
     * Shows the guardian title and exactly one of the account or integrate rows, chosen by the
     * user's hasGuardian flag, and gives the visible row this fragment as click listener.
     */
    private fun setUpGuardian() {
        binding.guardianIntegrationTitle.visibility = View.VISIBLE
        if (Model.getInstance().user?.hasGuardian == true) {
            binding.settingsGuardianAccount.apply {
                visibility = View.VISIBLE
                setOnClickListener(this@AccountFragment)
            }
            binding.settingsGuardianIntegration.visibility = View.GONE
        } else {
            binding.settingsGuardianAccount.visibility = View.GONE
            binding.settingsGuardianIntegration.apply {
                visibility = View.VISIBLE
                setOnClickListener(this@AccountFragment)
            }
        }
    }

    // MARK: - Handle Logout Gracefully
    private fun logoutUser() {
        // Only restarts at the splash screen and finishes the host; Model.logout is not called on
        // this path.
        startActivity(Intent(requireActivity(), SplashScreenActivity::class.java))
        requireActivity().finish()
    }

    // MARK: - Dialogs
    private fun openChangePasswordDialog() {
        // Builds the dialog body in code: a subtitle and two password rows, each given a fixed id
        // so later lookups through mDialog find them.
        val activity = requireActivity()

        val layout = LinearLayout(activity)
        layout.orientation = LinearLayout.VERTICAL
        val padding = resources.getDimension(R.dimen.activity_horizontal_margin).toInt()
        layout.setPadding(padding, padding, padding, padding)
        var newView: View

        val textColor = OrbitCache.Colors.getColor(activity, R.color.text_color)

        // Add Subtitle as TextView
        newView = TextView(activity).apply {
            id = PASSWORD_SUBTITLE_TEXT_VIEW_ID
            setText(R.string.new_password_string)
            gravity = Gravity.CENTER
            setTextColor(textColor)
            setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                resources.getDimensionPixelSize(R.dimen.text_subtitle).toFloat()
            )
        }
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
        layout.addView(newView, LinearLayout.LayoutParams(-1, -2))

        // Add Password EditText
        val passwordDisplayBinding = PasswordEditTextLayoutBinding.inflate(layoutInflater)
        passwordDisplayBinding.passwordEditText.apply {
            transformationMethod = PasswordTransformationMethod.getInstance()
            id = PASSWORD_TEXT_VIEW_ID
            setHint(R.string.new_password_text_field_hint)
            // Each field's watcher passes its own new text together with the other field's current
            // text, so an edit in either field checks both.
            setTextChangedForPasswordVisibilityCapability(this) {
                comparePasswordsForUI(it.toString(), confirmationPassword)
            }
        }
        passwordDisplayBinding.passwordVisibilityButton.apply {
            id = PASSWORD_VISIBILITY_ICON
        }.setListenerForPasswordVisibilityToggle(passwordDisplayBinding.passwordEditText)
        layout.addView(passwordDisplayBinding.root)

        // Add Password Confirmation EditText
        passwordDisplayBinding.root.apply {
            val passwordBinding = PasswordEditTextLayoutBinding.inflate(layoutInflater)
            passwordBinding.passwordEditText.apply {
                transformationMethod = PasswordTransformationMethod.getInstance()
                id = PASSWORD_CONFIRMATION_TEXT_VIEW_ID
                setHint(R.string.password_confirmation_text_field_hint)
                setTextChangedForPasswordVisibilityCapability(this) {
                    comparePasswordsForUI(password, it.toString())
                }
            }
            passwordBinding.passwordVisibilityButton.apply {
                id = PASSWORD_CONFIRMATION_VISIBILITY_ICON
            }.setListenerForPasswordVisibilityToggle(passwordBinding.passwordEditText)
            layout.addView(passwordBinding.root)
        }

        // Done, button index 0, starts disabled and is enabled only by comparePasswordsForUI; the
        // dialog is closed by dismissDialog on cancel or after a successful change.
        mDialog = OrbitAlertDialogBuilder(activity, "Account", "Input", "new_password")
            .setOverrideDismiss(true)
            .setOnCancelListener { dismissDialog() }
            .addButton(
                R.string.done,
                { changePassword(verifyPasswords()) }
            )
            .disableButton(0)
            .setTitle(R.string.change_password)
            .setContentView(layout)
            .show()
    }

    /**
     * A password needs at least 8 characters and one digit; the regex uses a lookahead for a digit
     * and matches the whole string, so "abc" fails on length, "abcdefgh" on the digit and
     * "abcdefg1" passes.
     */
    private fun comparePasswordsForUI(password: String?, confirmationPassword: String?) {
        val passwordTextView = getPasswordTextView()
        val passwordButton = getDialogView(PASSWORD_VISIBILITY_ICON) as ImageButton?

        if (passwordTextView == null || passwordButton == null) return

        // -1 stands for no error; a null password counts as valid at this step.
        var errorResponse =
            password?.let { content ->
                when {
                    content.length < 8 -> R.string.password_too_short
                    !content.matches(Regex("(?=.*[0-9]).*")) -> R.string.password_no_number
                    else -> -1
                }
            } ?: -1

        if (errorResponse == -1) {
            passwordTextView.error = null
            setButtonIconColor(passwordButton, false)

            // The confirmation field is checked only once the password itself passes, so a weak
            // password leaves the confirmation field's state as it was.
            val confirmationTextView = getPasswordConfirmationTextView()
            val confirmationIcon =
                getDialogView(PASSWORD_CONFIRMATION_VISIBILITY_ICON) as ImageButton?

            if (confirmationTextView == null || confirmationIcon == null) return

            // Two null values compare equal here, so an absent pair also counts as a match.
            errorResponse =
                if (password == confirmationPassword) -1 else R.string.passwords_do_not_match

            if (errorResponse == -1) {
                confirmationTextView.error = null
                setButtonIconColor(confirmationIcon, false)
                setEditTextBackgroundColor(
                    confirmationTextView,
                    R.color.green_button_background
                )
            } else {
                setButtonIconColor(confirmationIcon, true)
                confirmationTextView.setError(getString(errorResponse), null)
                setEditTextBackgroundColor(confirmationTextView, R.color.red_button_background)
            }
        } else {
            setButtonIconColor(passwordButton, true)
            passwordTextView.setError(getString(errorResponse), null)
        }

        // errorResponse ends as -1 only when both the strength check and the match check passed,
        // so Done becomes enabled only then.
        mDialog?.enableButton(
            0,
            errorResponse == -1 && errorResponse == -1
        )
    }

    /**
     * Red marks an error and text_black is the normal colour; the int overload of setColorFilter
     * tints with SRC_ATOP.
     */
    private fun setButtonIconColor(button: ImageButton, isError: Boolean) {
        if (isError)
            button.setColorFilter(OrbitCache.Colors.getColor(button.context, R.color.red_button_background))
        else
            button.setColorFilter(OrbitCache.Colors.getColor(button.context, R.color.text_black))
    }

    /**
     * The tint stays on the field's background until dismissDialog clears it from the confirmation
     * field.
     */
    private fun setEditTextBackgroundColor(text: EditText, @ColorRes color: Int) {
        text.background.setColorFilter(
            PorterDuffColorFilter(
                OrbitCache.Colors.getColor(
                    activity,
                    color
                ), PorterDuff.Mode.SRC_ATOP
            )
        )
    }

    /**
     * Returns the password only when it is non-empty and equal to the confirmation; length and
     * digit rules are not checked again, because Done stays disabled until comparePasswordsForUI
     * accepts them.
     */
    private fun verifyPasswords(): String? {
        val view = mDialog ?: return null

        val password = password
        val confirmationPassword = confirmationPassword
        return if (!password.isNullOrEmpty() && password == confirmationPassword) password else null
    }

    private fun changePassword(password: String?) {
        // A null from verifyPasswords means the fields did not agree, so nothing is sent and the
        // dialog stays open.
        if (password == null) return

        showLoadingDialog()
        mUser.password = password

        // On success the dialog is closed; on failure the server's description replaces the
        // subtitle prompt, and a null description leaves it empty.
        Model.getInstance().updateUserInfo(activity, mUser) { success, description ->
            hideLoadingDialog()
            if (success) {
                dismissDialog()
            } else {
                subtitleTextView.text = description
            }
        }
    }

    private fun dismissDialog() {
        // Clears the green or red tint from the confirmation field before closing; does nothing if
        // no dialog was opened.
        mDialog?.let { dialog ->
            getPasswordConfirmationTextView()?.background?.clearColorFilter()

            dialog.dismiss()
        }
    }

    private fun showLoadingDialog() {
        // Both loading helpers pass the call to the dialog and do nothing when no dialog exists.
        mDialog?.showLoading()
    }

    private fun hideLoadingDialog() {
        mDialog?.hideLoading()
    }

    private fun getDialogView(id: Int): View? {
        // The search covers only the dialog's views, so the fixed ids cannot match views in the
        // fragment's own layout.
        return mDialog?.findViewById(id)
    }
}
