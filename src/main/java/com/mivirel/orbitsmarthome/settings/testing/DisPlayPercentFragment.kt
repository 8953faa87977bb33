package com.mivirel.orbitsmarthome.settings.testing

import android.app.Dialog
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.databinding.FragmentValueInputBinding
import com.mivirel.orbitsmarthome.shared.dialogs.OrbitAlertDialogBuilder
import kotlin.jvm.JvmStatic

/**
 * A simple dialog for entering a value to send.
 */
class DisPlayPercentFragment : DialogFragment(), TextView.OnEditorActionListener {

    //region -- Private variables --
    private lateinit var editTextView: EditText
    /**
     * The listener is held only in this field, not in arguments, so a recreated fragment has none
     * until it is set again.
     */
    private var mOnValueSetListener: OnValueSetListener? = null
    //endregion

    //region -- Life cycle Methods --

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        val binding = FragmentValueInputBinding.inflate(layoutInflater, null, false)

        // A null or missing MESSAGE_KEY leaves the label empty.
        binding.valueText.text = arguments?.getString(MESSAGE_KEY)
        binding.valueEditText.setOnEditorActionListener(this)
        editTextView = binding.valueEditText

        return OrbitAlertDialogBuilder(requireContext())
                .setContentView(binding.root)
                .setTitle("Send Value")
                .addButton(R.string.done, object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        onDoneClicked()
                    }
                })
                .create()
    }

    //endregion

    //region -- Public Methods --

    private fun onDoneClicked() {
        // Empty or non-integer text is not reported to the listener. There is no range
        // check, so any Int, including a negative one, is passed on.
        val value = editTextView.text.toString().toIntOrNull() ?: return
        mOnValueSetListener?.onValuesSet(value)
    }

    override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        // Close the dialog on the "enter" key or the "done" action
        if (event?.keyCode == KeyEvent.KEYCODE_ENTER || actionId == EditorInfo.IME_ACTION_DONE) {
            // Dismissing here does not call the listener; only the Done button reports a value.
            dialog?.dismiss()
        }
        // Returning false leaves the action unconsumed, so the default editor handling still runs.
        return false
    }

    fun setDismissListener(dismissListener: OnValueSetListener?) {
        mOnValueSetListener = dismissListener
    }


    interface OnValueSetListener {
        fun onValuesSet(value: Int)
    }

    companion object {
        private const val MESSAGE_KEY = "MESSAGE_KEY"
        @JvmStatic
        fun newInstance(message: String?): DisPlayPercentFragment {
            val arguments = Bundle()
            arguments.putString(MESSAGE_KEY, message)
            val fragment = DisPlayPercentFragment()
            fragment.arguments = arguments
            return fragment
        }
    }
    //endregion
}
