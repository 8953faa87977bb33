package com.mivirel.orbitsmarthome.shared.dialogs

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.Gravity
import android.view.KeyEvent
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.model.OrbitCache
import com.mivirel.orbitsmarthome.shared.utils.asPair

/**
 * Creates a dialog with a title and text edit for a user to enter a value.
 */
class NameDialogFragment: DialogFragment(),  TextView.OnEditorActionListener {

    /* The activity that creates an instance of this dialog fragment must
     * implement this interface in order to receive event callbacks.
     * Each method passes the DialogFragment in case the host needs to query it. */
    interface NoticeDialogListener {
        fun onDialogPositiveClick(dialog: DialogFragment, name: String)
    }

    // Use this instance of the interface to deliver action events
    var mListener: NoticeDialogListener? = null

    // State used to maintain the correct program name
    private var mNameEnteredString: String? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        var name: String? = null
        var title = -1
        arguments?.let {
            name = it.getString(NAME_KEY)
            // getInt returns 0 when the key is missing. That means title stays -1 only when there
            // are no arguments.
            title = it.getInt(TITLE_KEY)
        }

        // Get the activity
        val activity = activity as Context?

        // Set the name
        val nameBox = EditText(activity)
        nameBox.id = NAME_ID
        // The text is set before the watcher is attached, so the prefilled name is recorded here
        // as the entered text.
        nameBox.setText(name)
        mNameEnteredString = name
        nameBox.setTextColor(OrbitCache.Colors.getColor(nameBox.context, R.color.text_color))
        nameBox.setHintTextColor(OrbitCache.Colors.getColor(nameBox.context, R.color.gray_background))
        nameBox.isSingleLine = true
        nameBox.gravity = Gravity.CENTER_HORIZONTAL
        nameBox.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_WORDS
        nameBox.imeOptions = EditorInfo.IME_ACTION_DONE
        nameBox.requestFocus()
        nameBox.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // A limit of -1 means no limit. Only the three-argument newInstance stores a
                // limit. Truncating calls setText, which runs this method again; the shorter text
                // is within the limit, so it stops there. With a limit of 5, pasting "abcdefg"
                // leaves "abcde" with the cursor at 5.
                val characterLimit = requireArguments().getInt(LIMIT_KEY, -1)
                if (characterLimit != -1 && s.length > characterLimit) {
                    nameBox.setText(s.subSequence(0, characterLimit))
                    // Ensure the cursor stays at the end of the text
                    nameBox.setSelection(characterLimit)
                }
                // This runs after any truncation, so it records the trimmed text.
                mNameEnteredString = nameBox.text.toString()
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable) {}
        })

        // Set the margins
        val margin = resources.getDimension(R.dimen.activity_horizontal_margin).toInt()
        val params = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT)
        params.setMargins(margin, 0, margin, margin)
        nameBox.layoutParams = params

        // Move the cursor to the end of the name
        name?.let {
            // This must follow setText, or the selection index could exceed the current text
            // length.
            nameBox.setSelection(it.length)
        }

        // Build the alert dialog
        val builder = when (title) {
            // The builder's extra strings depend on the title resource. Any other title, including
            // 0, takes the else branch.
            R.string.program_name_hint -> {
                OrbitAlertDialogBuilder(requireContext(), "Program", "Input", "name")
            }
            R.string.zone_name_hint -> {
                OrbitAlertDialogBuilder(requireContext(), "Zone", "Input", "name")
            }
            else -> {
                OrbitAlertDialogBuilder(requireContext(), "Home", "Error", "name")
            }
        }
        builder.setContentView(nameBox)

        // Set the title
        if (title != -1) {
            // With no arguments, the program name hint is used as the title.
            builder.setTitle(title)
        } else {
            builder.setTitle(R.string.program_name_hint)
        }

        // Set the done handler
        builder.addButton(R.string.done) {
            onDoneClicked()
        }

        // Create the alert dialog
        val dialog = builder.create()

        // Show keyboard
        val window = dialog.window
        // The box already holds focus, so the keyboard opens with the dialog.
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)

        // Set the text listener
        nameBox.setOnEditorActionListener(this)

        return dialog
    }

    // Override the Fragment.onAttach() method to instantiate the NoticeDialogListener
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Verify that the host activity implements the callback interface
        // Instantiate the NoticeDialogListener so we can send events to the host
        mListener =  context as? NoticeDialogListener ?:
                throw ClassCastException("$context must implement NoticeDialogListener")
    }

    override fun onDetach() {
        super.onDetach()
        // Once detached, no further callbacks reach the host.
        mListener = null
    }

    override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        // && binds tighter than ||, so this fires on an Enter key event or on the IME done action.
        // Returning false leaves the event unconsumed.
        if (event != null && event.keyCode == KeyEvent.KEYCODE_ENTER || actionId == EditorInfo.IME_ACTION_DONE) {
            mListener?.onDialogPositiveClick(this, v.text.toString())
            dialog?.dismiss()
        }
        return false
    }

    /**
     * Done reports the last text the watcher saw, not the box's content. Nothing is sent if there
     * is no listener or no recorded text.
     */
    private fun onDoneClicked() {
        // On save clicked
        asPair(mListener, mNameEnteredString)?.also { (listener, nameEnteredString) ->
            listener.onDialogPositiveClick(this, nameEnteredString)
        }
    }

    companion object {

        // Keys
        private const val NAME_KEY = "name"
        private const val TITLE_KEY = "title"
        private const val LIMIT_KEY = "limit"

        // ids
        private const val NAME_ID = 4817

        /**
         * newInstance method for creating a dialog fragment. Pass in string id for title
         * Example : `android.R.string.ok`
         *
         * @param name             name of the program
         * @param stringTitleId    string id
         * @return new NameDialogFragment
         */
        fun newInstance(name: String?, stringTitleId: Int): NameDialogFragment {
            val nameDialogFragment = NameDialogFragment()
            val arguments = Bundle()
            arguments.putString(NAME_KEY, name)
            arguments.putInt(TITLE_KEY, stringTitleId)
            nameDialogFragment.arguments = arguments
            return nameDialogFragment
        }

        /**
         * newInstance method for creating a dialog fragment. Pass in string id for title
         * Example : `android.R.string.ok`
         *
         * @param name             name of the program
         * @param stringTitleId    string id
         * @param characterLimit   a character limit to apply to the name in the dialog's EditText
         * @return new NameDialogFragment
         */
        fun newInstance(name: String?, stringTitleId: Int, characterLimit: Int): NameDialogFragment {
             val nameDialogFragment = NameDialogFragment()
            val arguments = Bundle()
            arguments.putString(NAME_KEY, name)
            arguments.putInt(TITLE_KEY, stringTitleId)
            // LIMIT_KEY is only written here; the two-argument version leaves the name unlimited.
            arguments.putInt(LIMIT_KEY, characterLimit)
            nameDialogFragment.arguments = arguments
            return nameDialogFragment
        }
    }

}
