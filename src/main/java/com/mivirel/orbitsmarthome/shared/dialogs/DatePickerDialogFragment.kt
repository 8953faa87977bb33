/*
 * Shows a date-picker dialog and reports its outcome on the default EventBus as a
 * DatePickerFinishedEvent tagged with the caller's key. newInstance writes the start date (with a
 * zero-based month), the min/max bounds, a null-date flag and the delete label into the arguments.
 * onCreateDialog reads them back and falls back to today's date when no date was stored. Setting a
 * date posts a one-based month. The neutral delete button posts -1 for every field with isDeleted
 * true. Receivers tell dialogs apart by key.
 */
package com.mivirel.orbitsmarthome.shared.dialogs

import android.app.DatePickerDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.widget.DatePicker
import androidx.fragment.app.DialogFragment
import com.mivirel.orbitsmarthome.R
import java.util.Calendar
import org.greenrobot.eventbus.EventBus
import org.joda.time.DateTime

class DatePickerDialogFragment : DialogFragment(),
    DialogInterface.OnClickListener,
    DatePickerDialog.OnDateSetListener {

    companion object {
        private const val TIME_DAY_KEY = "day"
        private const val TIME_MONTH_KEY = "month"
        private const val TIME_YEAR_KEY = "year"
        private const val KEY_KEY = "key"
        private const val TIME_NULL_KEY = "null"
        private const val DEFAULT_MIN_DATE_KEY = "DEFAULT_MIN_DATE_KEY"
        private const val DEFAULT_MAX_DATE_KEY = "DEFAULT_MAX_DATE_KEY"
        private const val DELETE_TEXT_KEY = "DELETE_TEXT_KEY"

        /**
         * Computed once when the companion initialises, keeping the current time of day and
         * default zone but replacing the date, e.g. 1 Jan 2010 at the moment's clock time.
         */
        val DEFAULT_MIN_DATE_MILLIS = DateTime.now().withDate(2010, 1, 1).millis
        val DEFAULT_MAX_DATE_MILLIS = DateTime.now().withDate(2038, 1, 19).millis

        @JvmOverloads
        fun newInstance(
            time: DateTime?,
            key: String?,
            deleteText: String? = null,
            minDate: Long = DEFAULT_MIN_DATE_MILLIS,
            maxDate: Long = DEFAULT_MAX_DATE_MILLIS,
        ): DatePickerDialogFragment {
            val fragment = DatePickerDialogFragment()
            val bundle = Bundle()
            // With a null time no date keys are written, so onCreateDialog falls back to the
            // calendar's current day, month and year.
            if (time != null) {
                bundle.putInt(TIME_DAY_KEY, time.dayOfMonth)
                bundle.putInt(
                    TIME_MONTH_KEY,
                    time.monthOfYear - 1
                ) // DateTime months start at 1, DatePicker months start at 0
                bundle.putInt(TIME_YEAR_KEY, time.year)
            }

            bundle.putLong(DEFAULT_MIN_DATE_KEY, minDate)
            bundle.putLong(DEFAULT_MAX_DATE_KEY, maxDate)

            // This flag is read back as isNull. It hides the delete button when the dialog started
            // without a date.
            bundle.putBoolean(TIME_NULL_KEY, time == null)
            bundle.putString(KEY_KEY, key)
            bundle.putString(DELETE_TEXT_KEY, deleteText)

            fragment.arguments = bundle
            return fragment
        }
    }

    private val key: String
        get() {
            val arguments = requireArguments()
            // Bundle returns the default for a stored null too, so a null key passed to
            // newInstance comes back as "". requireArguments throws if the fragment has no
            // arguments.
            return arguments.getString(KEY_KEY, "")
        }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val c = Calendar.getInstance()
        var day = c[Calendar.DAY_OF_MONTH]
        var month = c[Calendar.MONTH]
        var year = c[Calendar.YEAR]
        // Without arguments this stays false, so the delete button is still added.
        var isNull = false
        var deleteText: String? = null

        var minDate = DEFAULT_MIN_DATE_MILLIS
        var maxDate = DEFAULT_MAX_DATE_MILLIS

        arguments?.let {
            day = it.getInt(TIME_DAY_KEY, day)
            month = it.getInt(TIME_MONTH_KEY, month)
            year = it.getInt(TIME_YEAR_KEY, year)
            isNull = it.getBoolean(TIME_NULL_KEY, false)
            // A null deleteText given to newInstance also falls back to the localized delete
            // string here.
            deleteText = it.getString(DELETE_TEXT_KEY, getString(R.string.delete))

            minDate = it.getLong(DEFAULT_MIN_DATE_KEY, minDate)
            maxDate = it.getLong(DEFAULT_MAX_DATE_KEY, maxDate)
        }

        val dialog = DatePickerDialog(
            requireActivity(), R.style.Theme_App_PickerDialog_Day, this, year, month, day
        )

        // Only this neutral button is wired to onClick. That is why onClick does not inspect
        // `which`.
        if (!isNull) {
            dialog.setButton(DialogInterface.BUTTON_NEUTRAL, deleteText, this)
        }

        dialog.datePicker.minDate = minDate

        dialog.datePicker.maxDate = maxDate

        return dialog
    }

    /**
     * Reports a deletion: day, month and year are -1 and isDeleted is true, under the same key.
     */
    override fun onClick(dialog: DialogInterface, which: Int) {
        EventBus.getDefault().post(
            DatePickerFinishedEvent(
                -1, -1, -1, true, key
            )
        )
    }

    override fun onDateSet(view: DatePicker, year: Int, month: Int, dayOfMonth: Int) {
        // only report the date while the picker is visible
        if (!view.isShown) return

        // Converts back to a one-based month, e.g. picker month 0 is posted as 1 (January).
        EventBus.getDefault().post(
            DatePickerFinishedEvent(
                dayOfMonth, month + 1, year, false, key
            )
        )
    }
}
