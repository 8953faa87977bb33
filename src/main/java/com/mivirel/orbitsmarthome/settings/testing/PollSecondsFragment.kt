package com.mivirel.orbitsmarthome.settings.testing

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.Spinner
import androidx.fragment.app.DialogFragment
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.shared.dialogs.OrbitAlertDialogBuilder
import com.mivirel.orbitsmarthome.shared.utils.asPair

/**
 * Dialog for choosing a command and entering a poll time in seconds.
 */
class PollSecondsFragment : DialogFragment() {

    //region -- Private variables --
    private var mPollTime: EditText? = null
    private var mSpinner: Spinner? = null
    private var mOnValuesSetListener: OnValuesSetListener? = null
    //endregion

    //region -- Life cycle Methods --

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        val view = LayoutInflater.from(activity).inflate(R.layout.fragment_poll_time, null)

        // Entries come from R.array.flood_control, and the command passed to the listener is a
        // position in this array.
        val spinnerAdapter = ArrayAdapter.createFromResource(requireContext(), R.array.flood_control, android.R.layout.simple_spinner_dropdown_item);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // Both views are nullable, so onDoneClicked can skip the callback when either one is
        // missing.
        mPollTime =  view.findViewById<View>(R.id.poll_time) as EditText?

        mSpinner = view.findViewById<View>(R.id.spinner) as Spinner?

        mSpinner?.adapter = spinnerAdapter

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
        // Have Kotlin check if we have all possible values needed. If so, "pair" will be a Pair<>
        asPair(mSpinner, mPollTime)?.let { pair ->
            val spinner = pair.first as Spinner? ?: return@let
            // The casts repeat the null checks; if either fails, the let block returns without
            // notifying the listener.
            val time = pair.second as EditText? ?: return@let
            // toIntOrNull() gives null on empty or non-integer text, so a blank poll
            // time skips the callback.
            val seconds = time.text.toString().toIntOrNull() ?: return@let
            mOnValuesSetListener?.onValuesSet(spinner.selectedItemPosition, seconds)
        }
    }

    fun setDismissListener(listener: OnValuesSetListener?) {
        mOnValuesSetListener = listener
    }

    interface OnValuesSetListener {
        fun onValuesSet(command: Int, pollDuration: Int)
    }
    //endregion

    companion object {
        fun newInstance(): PollSecondsFragment {
            return PollSecondsFragment()
        }
    }
}
