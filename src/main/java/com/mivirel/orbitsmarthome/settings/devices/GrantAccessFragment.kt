/*
 * Shows a six-box access-code screen with one button that either asks the server for a new device
 * authorization code or submits a code the user typed or pasted. onViewCreated gives each box a
 * TextWatcher that moves focus forward and calls changeButton. changeButton switches the button
 * between generate and submit mode, depending on whether any box holds text. onClick picks its
 * branch from the button's current label. Generate locks the boxes, sends the manager or guest
 * permissions and fills the boxes with the returned code. Submit checks for six letters or digits
 * and sends them. The shared mCodeGenerated flag silences the watchers while a generated code is
 * written in. An empty device id means onboarding, where a newly appeared device is made active
 * and reported to the host context through OnTimerAccessGrantedListener.
 */
package com.mivirel.orbitsmarthome.settings.devices

import android.content.ClipData
import android.content.ClipDescription
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.databinding.FragmentGrantAccessBinding
import com.mivirel.orbitsmarthome.model.DeviceAuthorization
import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.shared.OrbitFragment
import com.mivirel.orbitsmarthome.shared.dialogs.OrbitAlertDialogBuilder
import com.mivirel.orbitsmarthome.shared.viewBinding
import java.lang.ref.WeakReference
import org.json.JSONObject

/**
 * Implements the four view listener interfaces itself, so this one instance handles the button
 * and, through setupCodeBox, clicks, focus changes, keys and long clicks on every code box.
 */
class GrantAccessFragment : OrbitFragment(R.layout.fragment_grant_access), View.OnClickListener,
    View.OnFocusChangeListener, View.OnKeyListener, View.OnLongClickListener {

    /* Class variables ********************************************************************************************** */

    // Interface Variables =================================================================================================================
    private var mOnTimerAccessGrantedListener: OnTimerAccessGrantedListener? = null

    // Fragment variables =================================================================================================================
    private var mDeviceId: String? = null
    /**
     * Set to true once generation starts; while it is true, every box watcher returns early. It is
     * reset to false only at view creation and when generation fails.
     */
    private var mCodeGenerated: Boolean = false
    /**
     * Label used in submit mode; it is filled in onViewCreated before any watcher can call
     * changeButton.
     */
    private var mSubmitAccessCodeText: String? = null

    /**
     * Read from the arguments on every access; a missing or non-matching value falls back to
     * MANAGER, so the manager button is preselected by default.
     */
    private val permissionType: PermissionRecyclerAdapter.PermissionType
        get() {
            return (arguments?.getSerializable(PERMISSION_TYPE) as? PermissionRecyclerAdapter.PermissionType)
                ?: PermissionRecyclerAdapter.PermissionType.MANAGER
        }

    /**
     * When true, isButtonTextSubmit reports submit mode even with all six boxes empty.
     */
    private var mOnlySubmit = false

    private val binding: FragmentGrantAccessBinding by viewBinding(FragmentGrantAccessBinding::bind)


    /* Automatic Class Methods - called by the system **************************************************************** */
    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Fails fast at attach if the host context does not implement the listener, rethrowing
        // with a message that names the context.
        mOnTimerAccessGrantedListener = try {
            context as OnTimerAccessGrantedListener
        } catch (e: ClassCastException) {
            throw ClassCastException(context.toString() + " must implement OnTimerAccessGrantedListener")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Copies the argument id once; the toolbar title and the onboarding check below read this
        // copy.
        mDeviceId = deviceId
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Initialize toolbar
        setupToolbar(
            binding.backToolbar.root, if (!mDeviceId.isNullOrEmpty()) {
                // A non-empty id picks the grant-access title; an empty id, meaning onboarding,
                // picks the request-access title.
                R.string.grant_access_toolbar_title
            } else
                R.string.request_access_toolbar_title
        )

        // Initialize fragment variables
        mCodeGenerated = false

        // Setup generate access code button
        binding.generateAccessCodeButtonText.text = getString(R.string.generate_access_code_button)
        mSubmitAccessCodeText = getString(R.string.submit_access_code_button)

        binding.generateAccessCodeButtonText.setOnClickListener(this)

        // In onboarding only the instruction text changes; the manager/guest toggle and its info
        // text are made visible only in the other branch.
        if (mDeviceId?.isEmpty() == true) {
            binding.accessText.setText(R.string.grant_access_instructions_onboarding)
        } else {
            binding.managerGuestButtonGroup.visibility = View.VISIBLE

            // Preselects the toggle from the argument; any other PermissionType value leaves the
            // group as it is.
            when (permissionType) {
                PermissionRecyclerAdapter.PermissionType.MANAGER -> binding.managerGuestButtonGroup.check(
                    R.id.manager_button
                )
                PermissionRecyclerAdapter.PermissionType.GUEST -> binding.managerGuestButtonGroup.check(
                    R.id.guest_button
                )
                else -> {}
            }
            binding.managerInfoText.visibility = View.VISIBLE
        }

        // Setup components
        setupCodeBox(binding.codeCharOne)
        // Boxes one to five share this watcher shape: count is the number of characters just
        // inserted. With 1 (a typed character) focus moves to the next box; with 0 (a deletion,
        // for example from focusPreviousViewAndClear) focus stays. Both cases re-evaluate the
        // button.
        binding.codeCharOne.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Ignores changes while a generated code is shown, so writing it into the boxes
                // does not hop focus or relabel the button.
                if (mCodeGenerated) {
                    return
                }
                when (count) {
                    0 -> {
                        changeButton()
                    }
                    1 -> {
                        binding.codeCharTwo.requestFocus()
                        changeButton()
                    }
                }
            }
        })
        setupCodeBox(binding.codeCharTwo)
        binding.codeCharTwo.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (mCodeGenerated) {
                    return
                }
                when (count) {
                    0 -> {
                        changeButton()
                    }
                    1 -> {
                        binding.codeCharThree.requestFocus()
                        changeButton()
                    }
                }
            }
        })
        setupCodeBox(binding.codeCharThree)
        binding.codeCharThree.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (mCodeGenerated) {
                    return
                }
                when (count) {
                    0 -> {
                        changeButton()
                    }
                    1 -> {
                        binding.codeCharFour.requestFocus()
                        changeButton()
                    }
                }
            }
        })
        setupCodeBox(binding.codeCharFour)
        binding.codeCharFour.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (mCodeGenerated) {
                    return
                }
                when (count) {
                    0 -> {
                        changeButton()
                    }
                    1 -> {
                        binding.codeCharFive.requestFocus()
                        changeButton()
                    }
                }
            }
        })
        setupCodeBox(binding.codeCharFive)
        binding.codeCharFive.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (mCodeGenerated) {
                    return
                }
                when (count) {
                    0 -> {
                        changeButton()
                    }
                    1 -> {
                        binding.codeCharSix.requestFocus()
                        changeButton()
                    }
                }
            }
        })
        setupCodeBox(binding.codeCharSix)
        // The last box has no next box, so a typed character hides the keyboard and drops focus
        // instead of moving on.
        binding.codeCharSix.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (mCodeGenerated) {
                    return
                }
                when (count) {
                    0 -> {
                        changeButton()
                    }
                    1 -> {
                        val imm =
                            activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                        imm.hideSoftInputFromWindow(binding.codeCharSix.windowToken, 0)
                        binding.codeCharSix.clearFocus()
                        binding.codeCharSix.isSelected = false
                        changeButton()
                    }
                }
            }
        })
    }

    override fun onDetach() {
        super.onDetach()
        // Released on detach so the host is no longer referenced once this fragment leaves it.
        mOnTimerAccessGrantedListener = null
    }


    /* Event Handling ************************************************************************************************ */
    // View Listener Methods =================================================================================================================
    private fun setupCodeBox(codeChar: EditText?) {
        // Registers this fragment for clicks, focus changes, keys and long clicks on a box; a null
        // box is skipped.
        codeChar?.setOnClickListener(this)
        codeChar?.onFocusChangeListener = this
        codeChar?.setOnKeyListener(this)
        codeChar?.setOnLongClickListener(this)
    }

    override fun onClick(view: View) {
        // The activity seen at click time is the one used by the request callbacks
        val clickActivity = activity
        // The click is ignored unless isFragmentActive accepts the activity seen at click time.
        if (!isFragmentActive(clickActivity)) {
            return
        }

        when (view.id) {
            R.id.generate_access_code_button_text -> {
                // Authorize button was pressed, collect input data
                val deviceAuthorization = DeviceAuthorization()
                mDeviceId?.let { deviceAuthorization.deviceId = it }
                // The branch is chosen by comparing the button's label with the generate string,
                // so the label that changeButton sets decides which request runs.
                if (binding.generateAccessCodeButtonText.text.toString() == getString(R.string.generate_access_code_button)) {
                    // Permissions come from the toggle only here; the submit branch sends only the
                    // id and the code.
                    setDeviceAuthorizationPermissions(deviceAuthorization)
                    // Locks the boxes and the button for the request. Only the failure path
                    // unlocks them, so after success the screen stays read-only and shows the
                    // code.
                    mCodeGenerated = true
                    binding.codeCharOne.isEnabled = false
                    binding.codeCharTwo.isEnabled = false
                    binding.codeCharThree.isEnabled = false
                    binding.codeCharFour.isEnabled = false
                    binding.codeCharFive.isEnabled = false
                    binding.codeCharSix.isEnabled = false
                    binding.generateAccessCodeButtonText.isClickable = false
                    binding.generateAccessCodeButtonText.isEnabled = false

                    val dialog = OrbitAlertDialogBuilder(context = requireContext())
                        .makeProgressDialog()
                        .setMessage(R.string.loading)
                        .setCancelable(false)
                        .show()
                    // Holds the dialog weakly so the pending callback does not keep it reachable;
                    // dismissOrbitDialog takes this reference.
                    val weakDialog = WeakReference(dialog)

                    Model.getInstance().generateDeviceAuthorizationCode(deviceAuthorization, object : Model.SecureModelNetworkCallback {
                        override fun onNetworkRequestFinished(success: Boolean, responseData: JSONObject?) {
                            // If the fragment is no longer active, the callback returns before
                            // dismissing the dialog or touching views.
                            if (!isFragmentActive(clickActivity)) {
                                return
                            }
                            dismissOrbitDialog(weakDialog)
                            if (success && responseData != null) {
                                // A missing authorization_code key gives an empty string, which
                                // skips the clipboard, toast and box fill while the controls stay
                                // disabled.
                                val authorizationCode = responseData.optString("authorization_code", "")
                                if (authorizationCode.isNotEmpty()) {
                                    // If the clipboard service cannot be obtained, neither the
                                    // copy nor the toast happens, but the boxes are still filled
                                    // below.
                                    val clip = ClipData.newPlainText(getString(R.string.device_access_code), authorizationCode)
                                    (clickActivity?.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager)?.run {
                                        setPrimaryClip(clip)
                                        showToast(getString(R.string.device_authorization_generated, authorizationCode))
                                    }

                                    // mCodeGenerated is already true, so the watchers ignore these
                                    // writes; characters past the sixth are dropped by
                                    // setCharacterAtIndex.
                                    setCodeCharacters(authorizationCode)
                                }
                            } else {
                                // On failure this restores the editable state from before the
                                // request, clears the flag so the watchers work again, and reports
                                // the error.
                                binding.codeCharOne.isEnabled = true
                                binding.codeCharTwo.isEnabled = true
                                binding.codeCharThree.isEnabled = true
                                binding.codeCharFour.isEnabled = true
                                binding.codeCharFive.isEnabled = true
                                binding.codeCharSix.isEnabled = true
                                binding.generateAccessCodeButtonText.isClickable = true
                                binding.generateAccessCodeButtonText.isEnabled = true
                                mCodeGenerated = false
                                showToast(R.string.device_authorization_generated_error)
                            }
                        }
                    })
                } else {
                    // Validate code
                    if (validateCode()) {
                        // Send request to API
                        deviceAuthorization.authorizationCode = code
                        // Snapshot taken before submitting; after success the new device is the
                        // first entry not in this copy. For example, old [A, B] and new [A, B, C]
                        // gives C. contains relies on the device type's equality.
                        val oldDevices = ArrayList(Model.getInstance().allDevicesCollection)
                        Model.getInstance().sendAuthorizationCode(deviceAuthorization, object : Model.ModelNetworkCallback {
                            override fun onNetworkRequestFinished(success: Boolean, responseData: String?) {
                                if (success) {
                                    // Runs before the active check below, so
                                    // okayWebSocketCanConnectAgain is called even if the screen
                                    // has already gone.
                                    Model.getInstance().okayWebSocketCanConnectAgain()
                                } else {
                                    // A failed submit only shows a toast; the boxes keep the code
                                    // so the user can try again.
                                    showToast(R.string.device_authorization_access_error)
                                    return
                                }

                                // The response can arrive after the fragment has left the screen.
                                if (!isFragmentActive(clickActivity)) {
                                    return
                                }

                                // Reads the argument id again; empty means onboarding.
                                if (deviceId?.isEmpty() == true) {
                                    // Set activeTimerId to the new added item
                                    showToast(R.string.device_added_success)
                                    val impl = Model.getInstance()
                                    val newDevice = impl.allDevicesCollection.find {
                                        !oldDevices.contains(it)
                                    }
                                    // Only a device that was found becomes active and triggers
                                    // going back. The listener is called either way, with null
                                    // when no new device appeared.
                                    newDevice?.let { impl.setActiveTimerId(context, it.id) }
                                    newDevice?.also {
                                        clickActivity?.onBackPressed()
                                    }
                                    mOnTimerAccessGrantedListener?.onTimerAddedButNotConnected(newDevice?.id)
                                } else {
                                    // Granting access to an existing device just pops this
                                    // fragment through its own onBackPressed.
                                    onBackPressed()
                                }
                            }
                        })
                    } else {
                        // Code is invalid
                        showToast(getString(R.string.device_authorization_invalid_code))
                    }
                }
            }
            // Tapping an empty box redirects to the first empty one, so the code is entered left
            // to right; tapping a filled box leaves focus where it is.
            R.id.code_char_one,
            R.id.code_char_two,
            R.id.code_char_three,
            R.id.code_char_four,
            R.id.code_char_five,
            R.id.code_char_six -> {
                if ((view as EditText).length() == 0) {
                    focusFirstEmptyChar()
                }
            }
            else -> {}
        }
    }

    /**
     * Manager implies device control as well; guest gets control only. With neither button
     * checked, both flags keep DeviceAuthorization's defaults.
     */
    private fun setDeviceAuthorizationPermissions(deviceAuthorization: DeviceAuthorization) {
        when (binding.managerGuestButtonGroup.checkedButtonId) {
            R.id.manager_button -> {
                deviceAuthorization.canManageUsers = true
                deviceAuthorization.canControlDevice = true
            }
            R.id.guest_button -> deviceAuthorization.canControlDevice = true
        }
    }


    /**
     * Never null: a missing argument, a missing key or a stored null all give an empty string,
     * which the class treats as onboarding.
     */
    override val deviceId: String
        get() {
            return arguments?.getString(DEVICE_ID_KEY, "") ?: ""
        }


    /**
     * Applies the same redirect as a tap whenever focus arrives by any route, including the
     * watchers' requestFocus. For example, focus landing on an empty box four while box two is
     * empty jumps back to box two.
     */
    override fun onFocusChange(view: View, hasFocus: Boolean) {
        if (hasFocus && view is TextView) {
            if (view.length() == 0) {
                focusFirstEmptyChar()
            }
        }
    }

    /**
     * Delete acts on key release and returns false, so the box still handles the key itself. Enter
     * is consumed, and other keys fall through to the default handling.
     */
    override fun onKey(view: View, keyCode: Int, keyEvent: KeyEvent): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_DEL -> {
                if (keyEvent.action == KeyEvent.ACTION_UP) {
                    focusPreviousViewAndClear(view)
                }
            }
            KeyEvent.KEYCODE_ENTER -> {
                clearFocusDropKeyboard(view)
                return true
            }
        }
        return false
    }

    /**
     * Consumes the long click, which suppresses the normal paste menu, unless the clipboard holds
     * a one-character plain-text clip. A six-character clip is spread across the boxes; plain text
     * of any other length, non-plain clips and an empty clipboard are all swallowed.
     */
    override fun onLongClick(view: View): Boolean {
        val clipboard = activity?.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
        // we'll only accept plain text ClipData
        if (clipboard != null && clipboard.hasPrimaryClip() &&
            clipboard.primaryClipDescription?.hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN) == true
        ) {
            val clipData: ClipData? = clipboard.primaryClip
            val item: ClipData.Item? = clipData?.getItemAt(0)
            val possibleCode: CharSequence? = item?.text
            // A clip item without text returns false, so the normal long-click behavior still
            // runs.
            if (item == null || possibleCode == null) {
                return false
            }
            return when (possibleCode.length) {
                1 -> {
                    // let the normal behavior take place
                    false
                }
                6 -> {
                    // The watchers are not silenced here, so each setText moves focus box to box
                    // and the sixth hides the keyboard. Non-alphanumeric characters are rejected
                    // only later, by validateCode on submit.
                    setCodeCharacters(possibleCode.toString())
                    clearFocusDropKeyboard(view)
                    true
                }
                else -> {
                    true
                }
            }
        }
        return true
    }

// Private Methods =================================================================================================================

    private fun validateCode(): Boolean {
        val code = code
        // The joined box text must be exactly six ASCII letters or digits. For example, "AB12cd"
        // passes, while "AB12c" (one empty box) or "AB-2cd" fails.
        return code.matches(Regex("^[A-Za-z0-9]{6}$"))
    }


    /**
     * Writes one character per box in order; a shorter code leaves the later boxes untouched.
     */
    private fun setCodeCharacters(code: String) {
        val chars = code.toCharArray()
        for ((index, char) in chars.withIndex()) {
            setCharacterAtIndex(char.toString(), index)
        }
    }

    private fun setCharacterAtIndex(string: String, index: Int) {
        when (index) {
            0 -> binding.codeCharOne.setText(string)
            1 -> binding.codeCharTwo.setText(string)
            2 -> binding.codeCharThree.setText(string)
            3 -> binding.codeCharFour.setText(string)
            4 -> binding.codeCharFive.setText(string)
            5 -> binding.codeCharSix.setText(string)
        }
    }

    /**
     * Checks boxes one to five in order; if all are filled, it focuses box six without checking
     * whether it is empty.
     */
    private fun focusFirstEmptyChar() {
        if (binding.codeCharOne.length() == 0) {
            focusView(binding.codeCharOne)
        } else if (binding.codeCharTwo.length() == 0) {
            focusView(binding.codeCharTwo)
        } else if (binding.codeCharThree.length() == 0) {
            focusView(binding.codeCharThree)
        } else if (binding.codeCharFour.length() == 0) {
            focusView(binding.codeCharFour)
        } else if (binding.codeCharFive.length() == 0) {
            focusView(binding.codeCharFive)
        } else {
            focusView(binding.codeCharSix)
        }
    }

    private fun focusView(view: View?) {
        view?.requestFocus()
        // If the activity is gone or is not an InputMethodManager source, only the focus request
        // happens.
        val imm = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        imm?.showSoftInput(view, 0)
    }

    /**
     * Backspace in box N empties box N-1 and focuses it, which fires that box's watcher with count
     * 0. Box one has no previous box, so the keyboard is hidden instead.
     */
    private fun focusPreviousViewAndClear(charView: View) {
        when (charView.id) {
            R.id.code_char_five -> {
                binding.codeCharFour.requestFocus()
                binding.codeCharFour.setText("")
            }
            R.id.code_char_four -> {
                binding.codeCharThree.requestFocus()
                binding.codeCharThree.setText("")
            }
            R.id.code_char_one -> {
                clearFocusDropKeyboard(charView)
            }
            R.id.code_char_six -> {
                binding.codeCharFive.requestFocus()
                binding.codeCharFive.setText("")
            }
            R.id.code_char_three -> {
                binding.codeCharTwo.requestFocus()
                binding.codeCharTwo.setText("")
            }
            R.id.code_char_two -> {
                binding.codeCharOne.requestFocus()
                binding.codeCharOne.setText("")
            }
        }
    }

    /**
     * Hides the keyboard and unfocuses the view, then the root view takes focus so no code box
     * regains it by default.
     */
    private fun clearFocusDropKeyboard(view: View) {
        val imm = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        imm?.hideSoftInputFromWindow(view.windowToken, 0)
        view.clearFocus()
        view.isSelected = false
        // move the focus to the fragment's root view
        this.view?.requestFocus()
    }

    /**
     * Generate mode while all six boxes are empty, submit mode as soon as any box has text. In
     * submit mode the button is enabled only when all six are filled, so three filled boxes show a
     * disabled submit button. Returns early when detached, because getString needs a context.
     */
    private fun changeButton() {
        if (context == null) return
        if (isButtonTextSubmit()) {
            binding.generateAccessCodeButtonText.text = mSubmitAccessCodeText
            if (isSubmitEnabled()) {
                binding.generateAccessCodeButtonText.isClickable = true
                binding.generateAccessCodeButtonText.isEnabled = true
            } else {
                binding.generateAccessCodeButtonText.isClickable = false
                binding.generateAccessCodeButtonText.isEnabled = false
            }
        } else {
            binding.generateAccessCodeButtonText.text = getString(R.string.generate_access_code_button)
            binding.generateAccessCodeButtonText.isClickable = true
            binding.generateAccessCodeButtonText.isEnabled = true
        }
    }

    private fun isButtonTextSubmit(): Boolean {
        // True if mOnlySubmit is set or at least one box holds text.
        return mOnlySubmit || binding.codeCharOne.length() != 0 || binding.codeCharTwo.length() != 0 ||
            binding.codeCharThree.length() != 0 || binding.codeCharFour.length() != 0 ||
            binding.codeCharFive.length() != 0 || binding.codeCharSix.length() != 0
    }

    private fun isSubmitEnabled(): Boolean {
        // True only when every box holds text; it does not check the character type.
        return binding.codeCharOne.length() != 0 && binding.codeCharTwo.length() != 0 &&
            binding.codeCharThree.length() != 0 && binding.codeCharFour.length() != 0 &&
            binding.codeCharFive.length() != 0 && binding.codeCharSix.length() != 0
    }

    private val code: String
        get() {
            // Box texts are joined in order; empty boxes add nothing, so the result can be shorter
            // than six characters.
            return binding.codeCharOne.text.toString() + binding.codeCharTwo.text.toString() +
                binding.codeCharThree.text.toString() + binding.codeCharFour.text.toString() +
                binding.codeCharFive.text.toString() + binding.codeCharSix.text.toString()
        }


    // Fragment Override Methods =================================================================================================================
    override fun onBackPressed(): Boolean {
        // Pops the back stack only while the fragment is active, and always reports the press as
        // handled.
        if (isFragmentActive()) {
            fm?.popBackStack()
        }
        return true
    }


    /* Nested Classes ************************************************************************************************ */
    interface OnTimerAccessGrantedListener {
        /**
         * Called after a successful onboarding submit, with the id of the device that appeared or
         * null if none was found.
         */
        fun onTimerAddedButNotConnected(deviceId: String?)
    }


    /* Companion ***************************************************************************************************** */
    companion object {
        // Constants =================================================================================================================
        private const val PERMISSION_TYPE = "PERMISSION_TYPE"

        /**
         * Stores both values in the arguments bundle that the deviceId and permissionType getters
         * read back; a null deviceId reads back as empty and so selects onboarding.
         */
        @JvmStatic
        fun newInstance(deviceId: String?, permissionType: PermissionRecyclerAdapter.PermissionType): GrantAccessFragment {
            return GrantAccessFragment().apply {
                arguments = Bundle().apply {
                    putString(DEVICE_ID_KEY, deviceId)
                    putSerializable(PERMISSION_TYPE, permissionType)
                }
            }
        }
    }
}
