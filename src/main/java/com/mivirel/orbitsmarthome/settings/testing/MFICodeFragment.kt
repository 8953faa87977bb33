/*
 * Shows a dialog with one code field. Tapping Done passes the field's text to the listener
 * registered through setDismissListener. Pressing enter or the IME done action in the field
 * dismisses the dialog without calling the listener. If no listener was set, the Done tap is
 * dropped.
 */
package com.mivirel.orbitsmarthome.settings.testing

import android.app.Dialog
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.shared.dialogs.OrbitAlertDialogBuilder
import kotlin.jvm.JvmStatic

/**
 * A simple dialog for entering an MFi code.
 */
class MFICodeFragment : DialogFragment(), TextView.OnEditorActionListener {

    //region -- Private variables --
    private var mfiCode: TextView? = null
    private var mOnValuesSetListener: OnValuesSetListener? = null
    //endregion

    //region -- Life cycle Methods --

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        val view = LayoutInflater.from(activity).inflate(R.layout.fragment_mfi_code, null)

        // The cast is nullable, so if the view is not found, mfiCode stays null and no editor
        // listener is attached.
        mfiCode = view.findViewById<View>(R.id.mfi_code) as TextView?
        mfiCode?.setOnEditorActionListener(this)

        return OrbitAlertDialogBuilder(requireContext())
                .setContentView(view)
                .setTitle(R.string.weather_preferences)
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
        // An empty field is passed on as an empty string without any check. If mfiCode is null,
        // the nullable toString() yields the text "null".
        mOnValuesSetListener?.onValuesSet(mfiCode?.text.toString())
    }

    /**
     * && binds tighter than ||, so either an enter key event or the done action alone triggers the
     * dismiss.
     */
    override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        // Close the dialog on the "enter" key or the "done" action
        if (event != null && event.keyCode == KeyEvent.KEYCODE_ENTER || actionId == EditorInfo.IME_ACTION_DONE) {
            dialog?.dismiss()
        }
        // Returning false leaves the event unconsumed, so the editor's default handling still
        // runs.
        return false
    }

    /**
     * This replaces any earlier listener. It is held only in a field, so a fragment re-created by
     * the framework starts with none.
     */
    fun setDismissListener(dismissListener: OnValuesSetListener) {
        mOnValuesSetListener = dismissListener
    }

    interface OnValuesSetListener {
        fun onValuesSet(code: String)
    }

    companion object {
        @JvmStatic
        fun newInstance(): MFICodeFragment {
            // An empty bundle is attached so that arguments is non-null.
            val arguments = Bundle()
            val fragment = MFICodeFragment()
            fragment.arguments = arguments
            return fragment
        }
    }
    //endregion
}
