/*
 * Shows a dialog with two numeric fields, a warning value and a failure value, and passes both as
 * integers to a listener when Done is pressed. The binding exists from onCreateDialog until
 * onDestroyView. An editor action on the warning field can dismiss the dialog. It also runs range
 * validation on both fields through Utilities.validateText.
 */
package com.mivirel.orbitsmarthome.settings.testing

import android.app.Dialog
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.databinding.FragmentTempConfigBinding
import com.mivirel.orbitsmarthome.shared.Utilities
import com.mivirel.orbitsmarthome.shared.dialogs.OrbitAlertDialogBuilder
import com.mivirel.orbitsmarthome.shared.utils.asPair

class TempAlarmFragment: DialogFragment(), TextView.OnEditorActionListener {

    private var mOnValuesSetListener: OnValuesSetListener? = null

    private var _binding: FragmentTempConfigBinding? = null
    /**
     * Non-null access to _binding. It throws NullPointerException if read before onCreateDialog or
     * after onDestroyView.
     */
    private val binding get() = _binding!!

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        _binding = FragmentTempConfigBinding.inflate(LayoutInflater.from(requireActivity()), null, false)

        // Only the warning field gets this listener, so editor actions on the failure field
        // neither validate nor dismiss.
        binding.alarmWarningEditText.setOnEditorActionListener(this)

        return OrbitAlertDialogBuilder(requireContext())
            .setContentView(binding.root)
            .setTitle(R.string.weather_preferences)
            .addButton(R.string.done, { onDoneClicked() })
            .create()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so the fragment keeps no views after they are destroyed. Any later binding
        // access throws.
        _binding = null
    }

    private fun onDoneClicked() {

        Utilities.logD("TEXT: %s", binding.alarmWarningEditText.text)
        Utilities.logD("TEXT: %s", binding.alarmFailureEditText.text)

        // Argument order is warning field as threshold, failure field as delta. Empty or
        // non-numeric text sends no values.
        val threshold = binding.alarmWarningEditText.text.toString().toIntOrNull() ?: return
        val delta = binding.alarmFailureEditText.text.toString().toIntOrNull() ?: return
        // For example, "40" and "5" send onValuesSet(40, 5). With no listener set, the parsed
        // values are discarded.
        mOnValuesSetListener?.onValuesSet(threshold, delta)
    }

    interface OnValuesSetListener {
        fun onValuesSet(threshold: Int, delta: Int)
    }

    override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        // Enter key events or IME Done dismiss the dialog, and the validation below still runs in
        // the same call.
        if (((event?.keyCode == KeyEvent.KEYCODE_ENTER)
                    || (actionId == EditorInfo.IME_ACTION_DONE))) {
            dialog?.dismiss()
        }
        // Hardware Enter arrives with IME_NULL as the action id, so it is included here.
        if ((actionId == EditorInfo.IME_NULL)
            || (actionId == EditorInfo.IME_ACTION_GO)
            || (actionId == EditorInfo.IME_ACTION_NEXT)
            || (actionId == EditorInfo.IME_ACTION_DONE)) {

            // Validation runs only when asPair returns non-null. The warning field is checked
            // against -127..128 and the failure field against 1..255.
            binding.alarmWarningEditText.asPair(binding.alarmFailureEditText)
                ?.let { (v1, v2) ->
                    Utilities.validateText(v1, MIN_TEMP_ALARM, MAX_TEMP_ALARM)
                    Utilities.validateText(v2, MIN_DELTA_ALARM, MAX_DELTA_ALARM)
                }
        }
        // Returning false leaves the event unconsumed, so the editor's default handling still
        // runs.
        return false
    }

    /**
     * Sets the listener that onDoneClicked calls with the parsed values.
     */
    fun setDismissListener(dismissListener: OnValuesSetListener?) {
        mOnValuesSetListener = dismissListener
    }

    companion object {

        /**
         * These bounds are used only by the editor-action validation. onDoneClicked parses values
         * without checking them against these bounds.
         */
        private const val MIN_TEMP_ALARM = -127
        private const val MAX_TEMP_ALARM = 128

        private const val MIN_DELTA_ALARM = 1
        private const val MAX_DELTA_ALARM = 255

        @JvmStatic
        fun newInstance(): TempAlarmFragment {
            val args = Bundle()
            val fragment = TempAlarmFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
