/*
 * A singleton function that turns the calendar fragment's root view into its generated
 * FragmentCalendarBinding through bind.
 */
package com.mivirel.orbitsmarthome.calendar

import android.view.View
import com.mivirel.orbitsmarthome.databinding.FragmentCalendarBinding

internal object CalendarBindingFunction : (View) -> FragmentCalendarBinding {
    override operator fun invoke(viewInput: View): FragmentCalendarBinding {
        return FragmentCalendarBinding.bind(viewInput)
    }
}
