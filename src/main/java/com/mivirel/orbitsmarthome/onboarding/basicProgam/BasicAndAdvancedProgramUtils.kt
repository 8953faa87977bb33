/*
 * Builds the readable frequency labels the user picks from, and turns a chosen label back into a
 * program's interval fields. frequencyOptions lists hour choices first, but only when the model's
 * active timer is hourly, and then day counts 1 through NUM_DAYS. setProgramIntervalsFromString
 * reads the number at the front of such a label and decides between hours and days by looking for
 * the localized hour word. mapNumDaysToStringInterval formats a stored value back into the same
 * kind of label.
 */
package com.mivirel.orbitsmarthome.onboarding.basicProgam

import android.content.Context
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.model.Program

/**
 * Shared helpers for building and parsing program interval strings
 */

object BasicAndAdvancedProgramUtils {

    /**
     * Inclusive upper bound of the day choices, so the list always gets 32 day entries.
     */
    const val NUM_DAYS = 32

    fun getHourOptions(): List<Int>{
        val activeTimer = Model.getInstance().activeTimer

        // Hour choices exist only when there is an active timer and it is hourly; otherwise the
        // empty list leaves only day entries.
        return if(activeTimer != null && activeTimer.isHourlyInterval){
            ArrayList<Int>().apply {
                add(1)
                add(3)
                add(6)
                add(12)
            }
        } else {
            listOf()
        }
    }

    /**
     * Make a readable list of frequencies the user can choose from
     *
     * Return value will look like: { "1 Hour", "3 Hours", "1 Day", "3 Days", ...}
     */
    fun frequencyOptions(context: Context): List<String> {
        val options: MutableList<String> = ArrayList()

        getHourOptions().forEach {
            // Uses the singular format for 1 and the plural for the rest; for example, 3 gets the
            // "hours" format.
            options.add(if (it == 1) {
                context.getString(R.string.basic_program_interval_format_hour,it)
            } else {
                context.getString(R.string.basic_program_interval_format_hours,it)
            })
        }

        for (i in 1 .. NUM_DAYS) {
            options.add(if (i == 1) {
                context.getString(R.string.basic_program_interval_format_day,i)
            } else {
                context.getString(R.string.basic_program_interval_format_days,i)
            })
        }
        return options
    }

    fun setProgramIntervalsFromString(
        context: Context?,
        intervalAsString: String?,
        program: Program?
    ) {
        if (context == null) return

        // Takes the text before the first space, so a label starting "3 " yields 3. A null string
        // returns early, while a label that does not start with digits throws
        // NumberFormatException.
        val frequencyAsInt = intervalAsString?.substringBefore(" ")?.toInt() ?: return

        // Hourly labels set interval to 1 and put the count in intervalHours. Day labels set
        // intervalHours to -1, which the adapter's footer reads as not hourly because it checks
        // intervalHours > 0.
        if (intervalAsString.contains(context.getString(R.string.program_hour))) {
            program?.interval = 1
            program?.intervalHours = frequencyAsInt
        } else {
            program?.intervalHours = -1
            program?.interval = frequencyAsInt
        }
    }

    /**
     * Format interval string to user readable
     */
    fun mapNumDaysToStringInterval(
        context: Context,
        value: Int,
        isHourlyInterval: Boolean
    ): String {
        return if (isHourlyInterval) {
            if (value == 1) context.getString(R.string.basic_program_interval_format_hour,value)
            else context.getString(R.string.basic_program_interval_format_hours,value)
        } else {
            if (value == 1) context.getString(R.string.basic_program_interval_format_day,value)
            else context.getString(R.string.basic_program_interval_format_days,value)
        }
    }
}
