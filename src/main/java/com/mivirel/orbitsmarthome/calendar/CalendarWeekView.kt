/*
 * Builds a week header of seven day slots, Sunday first, from an inflated layout whose slots are
 * reached through `binding`. `setWeekInfo` writes each slot's day-of-month, wires its click
 * listener, accents today's number when the shown week contains it, and fills temperature and icon
 * from `CalendarManager`. A tap goes from `onClick` to `setCurrentlyClickedDayOfWeek`, which
 * informs the single registered listener and then moves the one-slot selection background. Days
 * travel between these methods as Joda day-of-week constants, Monday = 1 through Sunday = 7, and
 * any other value is ignored by every dispatcher.
 */
package com.mivirel.orbitsmarthome.calendar

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.calendar.CalendarManager.DayInfo.SmartStatus
import com.mivirel.orbitsmarthome.databinding.CalendarWeekHeaderSlotBinding
import com.mivirel.orbitsmarthome.databinding.CalendarWeekHeaderViewBinding
import com.mivirel.orbitsmarthome.model.OrbitCache
import com.mivirel.orbitsmarthome.shared.Utilities
import org.joda.time.DateTime
import org.joda.time.DateTimeConstants

/**
 * This dynamic View is in charge of displaying the Calendar "Week" header.
 */
class CalendarWeekView : LinearLayout, View.OnClickListener {
    /*___________________________________________________________________________________________*/
    // MARK: Private Properties
    private val binding: CalendarWeekHeaderViewBinding
    /*___________________________________________________________________________________________*/
    // MARK: Init
    constructor(context: Context) : super(context) {
        // Inflating with `this` as root attaches the layout's children to this `LinearLayout` and
        // returns it, so `bind` finds the seven slots among this view's own children. Each
        // constructor repeats this because `binding` is a non-null `val` that must be set in every
        // path.
        binding = CalendarWeekHeaderViewBinding.bind(View.inflate(context, R.layout.calendar_week_header_view, this))
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        binding = CalendarWeekHeaderViewBinding.bind(View.inflate(context, R.layout.calendar_week_header_view, this))
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        binding = CalendarWeekHeaderViewBinding.bind(View.inflate(context, R.layout.calendar_week_header_view, this))
    }
    /*___________________________________________________________________________________________*/
    // MARK: Public Method
    /**
     * Method to update the info to be displayed on the view.
     *
     * @param  now             - DateTime for which day we need our weekly info for.
     * @param  weeksFromNow    - Number of weeks from now to be able to easily change between
     *                         previous and next weeks
     * @param  calendarManager - Source of the per-day weather info
     */
    fun setWeekInfo(now: DateTime?, weeksFromNow: Int, calendarManager: CalendarManager) {
        // With no reference date nothing is rewritten, so every slot keeps whatever text, colour
        // and weather it showed before.
        if (now == null) {
            return
        }
        // A negative `weeksFromNow` moves back and a positive one moves forward. Only the week
        // matters, because every slot below re-anchors this date with `withDayOfWeek`.
        var weekDateTime = now.plusWeeks(weeksFromNow)
        if (weekDateTime == null) {
            return
        }

        // Set up the Sunday view.
        binding.calendarWeekViewSunday.weekDayHeader.text = resources.getString(R.string.sunday)
        // Joda weeks run Monday to Sunday, so `withDayOfWeek(SUNDAY)` lands after Saturday and one
        // week is taken off. For example, from Wednesday the 10th, Monday is the 8th and `SUNDAY`
        // gives the 14th. One week earlier is the 7th, so the row reads 7 to 13.
        setUpView(binding.calendarWeekViewSunday, weekDateTime.withDayOfWeek(DateTimeConstants.SUNDAY).minusWeeks(1).dayOfMonth)

        // Set up the Monday view.
        binding.calendarWeekViewMonday.weekDayHeader.text = resources.getString(R.string.monday)
        setUpView(binding.calendarWeekViewMonday, weekDateTime.withDayOfWeek(DateTimeConstants.MONDAY).dayOfMonth)

        // Set up the Tuesday view.
        binding.calendarWeekViewTuesday.weekDayHeader.text = resources.getString(R.string.tuesday)
        setUpView(binding.calendarWeekViewTuesday, weekDateTime.withDayOfWeek(DateTimeConstants.TUESDAY).dayOfMonth)

        // Set up the Wednesday view.
        binding.calendarWeekViewWednesday.weekDayHeader.text = resources.getString(R.string.wednesday)
        setUpView(binding.calendarWeekViewWednesday, weekDateTime.withDayOfWeek(DateTimeConstants.WEDNESDAY).dayOfMonth)

        // Set up the Thursday view.
        binding.calendarWeekViewThursday.weekDayHeader.text = resources.getString(R.string.thursday)
        setUpView(binding.calendarWeekViewThursday, weekDateTime.withDayOfWeek(DateTimeConstants.THURSDAY).dayOfMonth)

        // Set up the Friday view.
        binding.calendarWeekViewFriday.weekDayHeader.text = resources.getString(R.string.friday)
        setUpView(binding.calendarWeekViewFriday, weekDateTime.withDayOfWeek(DateTimeConstants.FRIDAY).dayOfMonth)

        // Set up the Saturday view.
        binding.calendarWeekViewSaturday.weekDayHeader.text = resources.getString(R.string.saturday)
        setUpView(binding.calendarWeekViewSaturday, weekDateTime.withDayOfWeek(DateTimeConstants.SATURDAY).dayOfMonth)
        // On a Sunday the reference date is moved one week back. This affects only the same-week
        // test and the weather lookups below, because the day numbers above were already written
        // from the unshifted date.
        if (now.dayOfWeek == DateTimeConstants.SUNDAY) {
            weekDateTime = weekDateTime.minusWeeks(1)
        }
        // Highlight today's date if the shown week contains it.
        if (Utilities.areInSameWeek(weekDateTime, now)) {
            // Only the day-of-month text colour changes. Nothing in this method resets the accent
            // on other slots.
            setCurrentDayText(now.dayOfWeek)
        }
        // `i` follows Joda numbering, so 1 is Monday and 7 is Sunday. `setWeatherForDay(Int, …)`
        // maps each value to its slot, placing Sunday's weather in the first slot.
        for (i in 1..7) {
            val dayInfo = calendarManager.getDayInfo(Utilities.withDayOfWeek(weekDateTime, i))
            val weatherModel = dayInfo.weather
            // A day without weather data is skipped, so its slot keeps any temperature and icon it
            // showed earlier.
            if (weatherModel != null) {
                setWeatherForDay(i, weatherModel.tempHigh, weatherModel.weatherDrawableId)
            }
        }
    }

    /**
     * Routes a smart-watering status to the slot for the given Joda day constant. Values outside
     * 1–7 change nothing.
     */
    private fun setupIsSmartDay(dayOfWeek: Int, smartDay: SmartStatus) {
        when (dayOfWeek) {
            DateTimeConstants.SUNDAY -> setSmartForDay(binding.calendarWeekViewSunday, smartDay)
            DateTimeConstants.MONDAY -> setSmartForDay(binding.calendarWeekViewMonday, smartDay)
            DateTimeConstants.TUESDAY -> setSmartForDay(binding.calendarWeekViewTuesday, smartDay)
            DateTimeConstants.WEDNESDAY -> setSmartForDay(binding.calendarWeekViewWednesday, smartDay)
            DateTimeConstants.THURSDAY -> setSmartForDay(binding.calendarWeekViewThursday, smartDay)
            DateTimeConstants.FRIDAY -> setSmartForDay(binding.calendarWeekViewFriday, smartDay)
            DateTimeConstants.SATURDAY -> setSmartForDay(binding.calendarWeekViewSaturday, smartDay)
            else -> {}
        }
    }

    private fun setSmartForDay(dayView: CalendarWeekHeaderSlotBinding, smartStatus: SmartStatus) {
        // Only `SmartScheduled` shows the marker. Every other status sets it to `GONE`, which also
        // frees its layout space.
        if (smartStatus == SmartStatus.SmartScheduled) {
            dayView.calendarWeekSlotSmartDay.visibility = VISIBLE
        } else {
            dayView.calendarWeekSlotSmartDay.visibility = GONE
        }
    }

    /**
     * The `Int` overload only picks the slot. The `CalendarWeekHeaderSlotBinding` overload does
     * the drawing.
     */
    private fun setWeatherForDay(dayOfWeek: Int, temperatureForDayOfWeek: Int, weatherDrawableForDay: Int) {
        when (dayOfWeek) {
            DateTimeConstants.MONDAY -> setWeatherForDay(
                binding.calendarWeekViewMonday, temperatureForDayOfWeek, weatherDrawableForDay
            )
            DateTimeConstants.TUESDAY -> setWeatherForDay(
                binding.calendarWeekViewTuesday, temperatureForDayOfWeek, weatherDrawableForDay
            )
            DateTimeConstants.WEDNESDAY -> setWeatherForDay(
                binding.calendarWeekViewWednesday, temperatureForDayOfWeek, weatherDrawableForDay
            )
            DateTimeConstants.THURSDAY -> setWeatherForDay(
                binding.calendarWeekViewThursday, temperatureForDayOfWeek, weatherDrawableForDay
            )
            DateTimeConstants.FRIDAY -> setWeatherForDay(
                binding.calendarWeekViewFriday, temperatureForDayOfWeek, weatherDrawableForDay
            )
            DateTimeConstants.SATURDAY -> setWeatherForDay(
                binding.calendarWeekViewSaturday, temperatureForDayOfWeek, weatherDrawableForDay
            )
            DateTimeConstants.SUNDAY -> setWeatherForDay(
                binding.calendarWeekViewSunday, temperatureForDayOfWeek, weatherDrawableForDay
            )
            else -> {}
        }
    }

    private fun setWeatherForDay(dayView: CalendarWeekHeaderSlotBinding, temperatureForDayOfWeek: Int, weatherDrawableForDay: Int) {
        with (dayView) {
            // 404 marks an unknown temperature.
            calendarWeekSlotTemperature.text =
                if (Utilities.getWeatherConversion(404) != temperatureForDayOfWeek)
                    // The value is compared with the converted sentinel, not the raw 404. A change
                    // to `getWeatherConversion` therefore changes which temperature shows `--`.
                    // The icon below is set in both cases.
                    String.format(calendarWeekSlotTemperature.context
                        .getString(R.string.current_weather_header), temperatureForDayOfWeek)
                else "--"
            calendarWeekSlotWeatherImage.setImageResource(weatherDrawableForDay)
        }
    }

    /**
     * Takes a Joda day constant, such as `now.dayOfWeek`, and accents that slot.
     */
    private fun setCurrentDayText(dayOfWeek: Int) {
        when (dayOfWeek) {
            DateTimeConstants.SUNDAY -> setCurrentDay(binding.calendarWeekViewSunday)
            DateTimeConstants.MONDAY -> setCurrentDay(binding.calendarWeekViewMonday)
            DateTimeConstants.TUESDAY -> setCurrentDay(binding.calendarWeekViewTuesday)
            DateTimeConstants.WEDNESDAY -> setCurrentDay(binding.calendarWeekViewWednesday)
            DateTimeConstants.THURSDAY -> setCurrentDay(binding.calendarWeekViewThursday)
            DateTimeConstants.FRIDAY -> setCurrentDay(binding.calendarWeekViewFriday)
            DateTimeConstants.SATURDAY -> setCurrentDay(binding.calendarWeekViewSaturday)
            else -> {}
        }
    }

    /**
     * The colour is looked up through `OrbitCache.Colors` with the slot's own context.
     */
    private fun setCurrentDay(day: CalendarWeekHeaderSlotBinding) {
        with (day) {
            calendarWeekSlotDayOfMonth.setTextColor(
                OrbitCache.Colors.getColor(root.context, R.color.accent))
        }
    }

    private fun setUpView(view: CalendarWeekHeaderSlotBinding, dayOfMonth: Int) {
        view.run {
            calendarWeekSlotDayOfMonth.text = dayOfMonth.toString()
            // Every slot root shares this one listener, so `onClick` must tell the slots apart by
            // view id.
            root.setOnClickListener(this@CalendarWeekView)
        }
    }
    /*___________________________________________________________________________________________*/
    // MARK: View.OnClickListener
    override fun onClick(v: View) {
        // The ids here must match the slot roots' ids in the layout. A slot with any other id is
        // ignored and no selection event fires.
        when (v.id) {
            R.id.calendar_week_view_sunday -> setCurrentlyClickedDayOfWeek(DateTimeConstants.SUNDAY)
            R.id.calendar_week_view_monday -> setCurrentlyClickedDayOfWeek(DateTimeConstants.MONDAY)
            R.id.calendar_week_view_tuesday -> setCurrentlyClickedDayOfWeek(DateTimeConstants.TUESDAY)
            R.id.calendar_week_view_wednesday -> setCurrentlyClickedDayOfWeek(DateTimeConstants.WEDNESDAY)
            R.id.calendar_week_view_thursday -> setCurrentlyClickedDayOfWeek(DateTimeConstants.THURSDAY)
            R.id.calendar_week_view_friday -> setCurrentlyClickedDayOfWeek(DateTimeConstants.FRIDAY)
            R.id.calendar_week_view_saturday -> setCurrentlyClickedDayOfWeek(DateTimeConstants.SATURDAY)
            else -> {}
        }
    }

    /**
     * Keeps at most one slot highlighted at a time.
     */
    private fun changeBackgrounds(clickedView: View) {
        // Clear every day's background, then highlight the clicked one
        binding.calendarWeekViewSunday.root.background = null
        binding.calendarWeekViewMonday.root.background = null
        binding.calendarWeekViewTuesday.root.background = null
        binding.calendarWeekViewWednesday.root.background = null
        binding.calendarWeekViewThursday.root.background = null
        binding.calendarWeekViewFriday.root.background = null
        binding.calendarWeekViewSaturday.root.background = null
        // This runs after the clearing because `clickedView` is one of the seven roots just
        // cleared. Swapping the order would remove the highlight.
        clickedView.background = OrbitCache.Drawables
            .getDrawable(context, R.drawable.current_day_background)
    }

    /**
     * Converts a Joda day constant into the matching slot root. An unmatched value clears nothing
     * and highlights nothing.
     */
    private fun changeBackgrounds(dayOfWeek: Int) {
        when (dayOfWeek) {
            DateTimeConstants.SUNDAY -> changeBackgrounds(binding.calendarWeekViewSunday.root)
            DateTimeConstants.MONDAY -> changeBackgrounds(binding.calendarWeekViewMonday.root)
            DateTimeConstants.TUESDAY -> changeBackgrounds(binding.calendarWeekViewTuesday.root)
            DateTimeConstants.WEDNESDAY -> changeBackgrounds(binding.calendarWeekViewWednesday.root)
            DateTimeConstants.THURSDAY -> changeBackgrounds(binding.calendarWeekViewThursday.root)
            DateTimeConstants.FRIDAY -> changeBackgrounds(binding.calendarWeekViewFriday.root)
            DateTimeConstants.SATURDAY -> changeBackgrounds(binding.calendarWeekViewSaturday.root)
            else -> {}
        }
    }

    /**
     * A user tap always notifies the listener.
     */
    private fun setCurrentlyClickedDayOfWeek(dayOfWeek: Int) {
        setCurrentlyClickedDayOfWeek(dayOfWeek, true)
    }

    /**
     * Public so the owner can set the selection itself. Passing `false` moves the highlight
     * without calling back, so a parent that sets the day does not get its own change echoed back.
     */
    fun setCurrentlyClickedDayOfWeek(currentlyClickedDay: Int, notifyParent: Boolean) {
        if (notifyParent) {
            // The listener is called before the background changes, with the Joda constant. It is
            // also called for values that match no slot.
            mOnCalendarWeekDayChangedListener?.onCalendarWeekDayChanged(currentlyClickedDay)
        }
        changeBackgrounds(currentlyClickedDay)
    }
    /*___________________________________________________________________________________________*/
    // MARK: OnCalendarDayChangedListener Stuff
    interface OnCalendarWeekDayChangedListener {
        /**
         * `newSelectedDay` is a Joda day-of-week constant, Monday = 1 through Sunday = 7.
         */
        fun onCalendarWeekDayChanged(newSelectedDay: Int)
    }

    /**
     * Holds at most one listener. While it is null, taps only move the highlight.
     */
    private var mOnCalendarWeekDayChangedListener: OnCalendarWeekDayChangedListener? = null

    fun setOnCalendarWeekDayChangedListener(onCalendarWeekDayChangedListener: OnCalendarWeekDayChangedListener?) {
        // Replaces any earlier listener, and passing null removes it.
        mOnCalendarWeekDayChangedListener = onCalendarWeekDayChangedListener
    }
}
