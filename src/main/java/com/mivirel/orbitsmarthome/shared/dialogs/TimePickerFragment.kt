/*
 * Shows a time picker dialog whose result, or a delete request, is posted on the default EventBus
 * as a TimePickerFinishedEvent rather than returned to a caller. Callers build it through
 * newInstance, which packs the starting time, a key and an optional index into the arguments.
 * onCreateDialog reads those arguments to seed the picker and to decide whether the delete button
 * appears. Both result paths rebuild the event from the same key and index getters, so those
 * arguments must survive until the user answers.
 */
package com.mivirel.orbitsmarthome.shared.dialogs

import android.app.Dialog
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.os.Bundle
import android.widget.TimePicker
import androidx.fragment.app.DialogFragment
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.program.TimePickerFinishedEvent
import com.mivirel.orbitsmarthome.shared.utils.asPair
import java.util.Calendar
import org.greenrobot.eventbus.EventBus
import org.joda.time.DateTime

class TimePickerFragment : androidx.fragment.app.DialogFragment(), TimePickerDialog.OnTimeSetListener, DialogInterface.OnClickListener {

    /**
     * Read on every access from the arguments, so it stays valid after the fragment is recreated.
     */
    private val key: String?
        get() = arguments?.getString(KEY_KEY,"")

    /**
     * Falls back to -1 when the two-argument newInstance built the fragment, since that overload
     * never stores an index.
     */
    private val index: Int?
        get() = arguments?.getInt(INDEX_KEY, -1)

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Use the current time as the default values for the picker
        val c = Calendar.getInstance()
        var hour = c.get(Calendar.HOUR_OF_DAY)
        var min = c.get(Calendar.MINUTE)

        arguments?.let {
            // A stored hour and minute replace the current time; when newInstance got a null time,
            // neither key exists and the current time stays.
            hour = it.getInt(TIME_HOUR_KEY, c.get(Calendar.HOUR_OF_DAY))
            min = it.getInt(TIME_MIN_KEY, c.get(Calendar.MINUTE))
        }

        // True only when newInstance was given a null time; with no arguments at all it is false.
        val isNull: Boolean =  arguments?.getBoolean(
            TIME_NULL_KEY,
            false
        ) ?: false

        // Create a new instance of TimePickerDialog and return it
        val dialog = TimePickerDialog(
            requireActivity(), R.style.Theme_App_PickerDialog, this,
            hour, min, false)
        // The delete button appears only when an existing time was supplied, since a null time
        // leaves nothing to delete.
        if (!isNull) {
            // Add delete button
            dialog.setButton(TimePickerDialog.BUTTON_NEUTRAL, getString(R.string.delete), this)
        }

        return dialog
    }



    override fun onTimeSet(view: TimePicker, hourOfDay: Int, minute: Int) {
        // The event is posted only while the picker view is on screen.
        if (!view.isShown) {
            return
        }
        EventBus.getDefault().post(
            key?.asPair(index)?.let {
                TimePickerFinishedEvent(hourOfDay, minute, false, it.first, it.second)
            }
        )
    }

    /**
     * This listener is registered only for the neutral delete button, so every call means delete:
     * the event carries -1 for hour and minute and true for its third flag.
     */
    override fun onClick(dialog: DialogInterface, which: Int) {
        EventBus.getDefault().post(
            key?.asPair(index)?.let {
                TimePickerFinishedEvent(-1, -1, true,  it.first, it.second)
            }
        )
    }

    companion object {

        private const val TIME_HOUR_KEY: String = "hour"
        private const val TIME_MIN_KEY: String = "min"
        private const val TIME_NULL_KEY: String = "null"
        private const val KEY_KEY = "key"
        private const val INDEX_KEY = "index"

        @JvmStatic
        fun newInstance(time: DateTime?, key: String?): TimePickerFragment {
            val f = TimePickerFragment()
            // Supply hour and min input as arguments.
            val args = Bundle()
            time?.let {
                args.putInt(TIME_HOUR_KEY, it.hourOfDay)
                args.putInt(TIME_MIN_KEY, it.minuteOfHour)
            }
            // Stored even when time is non-null, so onCreateDialog can tell a missing time from a
            // supplied one.
            args.putBoolean(TIME_NULL_KEY, time == null)
            args.putString(KEY_KEY, key)

            f.arguments = args
            return f
        }

        @JvmStatic
        fun newInstance(time: DateTime?, key: String?, index: Int): TimePickerFragment {
            val f = TimePickerFragment()
            // Supply hour and min input as arguments.
            val args = Bundle()
            time?.let {
                args.putInt(TIME_HOUR_KEY, it.hourOfDay)
                args.putInt(TIME_MIN_KEY, it.minuteOfHour)
            }
            args.putBoolean(TIME_NULL_KEY, time == null)
            args.putString(KEY_KEY, key)
            args.putInt(INDEX_KEY, index)

            f.arguments = args
            return f
        }
    }
}
