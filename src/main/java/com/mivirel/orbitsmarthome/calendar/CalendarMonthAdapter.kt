/*
 * Lays out a scrolling month calendar as one flat RecyclerView list. For each month from
 * HISTORY_MONTHS before now through 13 months after, there is a header row followed by one row per
 * calendar week, and a single footer closes the list. getItemCount builds monthPositions, the
 * header positions in month order, so a month's index in that list minus HISTORY_MONTHS is its
 * offset from now. Binding, clicks and titles map a position back to its month by walking up to
 * the nearest header. Week holders pull per-day data from CalendarManager, and day taps go to an
 * optional OnDayClickedListener.
 */
package com.mivirel.orbitsmarthome.calendar

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.databinding.ViewCalendarDaySlotBinding
import com.mivirel.orbitsmarthome.databinding.ViewCalendarHeaderBinding
import com.mivirel.orbitsmarthome.databinding.ViewWeekViewBinding
import com.mivirel.orbitsmarthome.shared.Utilities
import java.util.Locale
import org.joda.time.DateTime
import org.joda.time.DateTimeConstants

class CalendarMonthAdapter(private val mCalendarManager: CalendarManager,
                           private val now: DateTime) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Header positions in month order: index 0 is the startDate month and index HISTORY_MONTHS is
     * now's month. Only getItemCount fills it.
     */
    private val monthPositions = ArrayList<Int>()
    /**
     * Cached list size, where 0 means not yet computed. Once set it is never recomputed, so the
     * month range stays tied to the now passed in.
     */
    private var itemCount: Int = 0

    /**
     * Last millisecond before the first day of the month 14 months ahead, so the month 13 ahead is
     * the last one laid out.
     */
    private val endDate: DateTime
        get() = now.plusMonths(14).withDayOfMonth(1).withTimeAtStartOfDay().minusMillis(1)

    private val startDate: DateTime
        get() = now.minusMonths(CalendarFragment.HISTORY_MONTHS).withDayOfMonth(1).withTimeAtStartOfDay()

    /**
     * Position of the first week row of now's month, one past its header; it fills monthPositions
     * first if that has not happened yet.
     */
    val currentMonthPosition: Int
        get() {
            if (monthPositions.size == 0) {
                getItemCount()
            }
            return monthPositions[CalendarFragment.HISTORY_MONTHS] + 1
        }

    private var onDayClickedListener: OnDayClickedListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        var holder: RecyclerView.ViewHolder
        when (viewType) {
            WEEK_TYPE -> {
                val binding = ViewWeekViewBinding.inflate(inflater)
                holder = CalendarWeekViewHolder(binding)
            }
            FOOTER_TYPE -> {
                val view = inflater.inflate(R.layout.view_holder_calendar_footer, parent, false)
                holder = CalendarFooterViewHolder(view)
            }
            HEADER_TYPE -> {
                val binding = ViewCalendarHeaderBinding.inflate(inflater, parent, false)
                holder = CalendarMonthHeaderViewHolder(binding)
            }
            else -> {
                // Unknown view types fall back to the footer layout.
                val view = inflater.inflate(R.layout.view_holder_calendar_footer, parent, false)
                holder = CalendarFooterViewHolder(view)
            }
        }
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewType = getItemViewType(position)
        when (viewType) {
            WEEK_TYPE -> {
                // Rows after a header count weeks into that month: with the header at 6, position
                // 8 is week 1, so the row starts one week after the first of the month.
                val weeksSinceMonthStart = position - closestMonthHeader(position) - 1
                val monthIndex = monthPositions.indexOf(closestMonthHeader(position)) - CalendarFragment.HISTORY_MONTHS
                val beginningOfMonth = now.plusMonths(monthIndex).withDayOfMonth(1).withTimeAtStartOfDay()
                val beginningOfWeek = beginningOfMonth.plusWeeks(weeksSinceMonthStart)
                // The Sunday returned by Utilities.withDayOfWeek is passed as the holder's
                // currentWeek, and the holder steps 0 to 6 days from it across its
                // Sunday-to-Saturday slots.
                val endOfWeek = Utilities.withDayOfWeek(beginningOfWeek, DateTimeConstants.SUNDAY)
                (holder as CalendarWeekViewHolder).onBindView(beginningOfMonth, endOfWeek, now)
            }
            HEADER_TYPE -> {

                // The title uses this month's offset from now, formatted as "MMMM YYYY" in the
                // default locale.
                val monthIndex = monthPositions.indexOf(position) - CalendarFragment.HISTORY_MONTHS
                (holder as CalendarMonthHeaderViewHolder).onBindView(now.plusMonths(monthIndex)
                        .toString("MMMM YYYY", Locale.getDefault()))
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        var viewType = WEEK_TYPE
        // The footer check comes first, so the last position is never treated as a header; any
        // other position not in monthPositions is a week row.
        if (itemCount - 1 == position) {
            viewType = FOOTER_TYPE
        } else if (monthPositions.contains(position)) {
            viewType = HEADER_TYPE
        }

        return viewType
    }

    override fun getItemCount(): Int {
        if (itemCount > 0) {
            return itemCount
        }
        var position = 0
        monthPositions.clear()

        var startDate = startDate
        // Each month takes one header plus its week rows. With two months of 5 and 6 weeks,
        // headers land at 0 and 6, position ends at 13, itemCount is 14, and the footer sits at
        // 13.
        while (startDate.isBefore(endDate)) {
            monthPositions.add(position)
            position += numberOfWeeksInMonth(startDate) + 1
            startDate = startDate.plusMonths(1)
        }
        itemCount = position + 1
        return itemCount
    }

    // Number of calendar rows needed, counting the partial weeks at both ends of the month
    private fun numberOfWeeksInMonth(date: DateTime): Int {
        val endOfMonth = date.plusMonths(1).withDayOfMonth(1).minusDays(1)
        val daysInMonth = endOfMonth.dayOfMonth
        val firstDay = date.withDayOfMonth(1)
        val prependedDays = Utilities.getDayOfWeek(firstDay) - 1
        val appendedDays = DateTimeConstants.DAYS_PER_WEEK - Utilities.getDayOfWeek(endOfMonth)
        // Pads the month out to whole rows: 31 days, with the first day at 4 and the last at 6,
        // gives 31 + 3 + 1 = 35, which is 5 rows.
        return (daysInMonth + prependedDays + appendedDays).div(DateTimeConstants.DAYS_PER_WEEK)
    }

    fun onDayClicked(dayOfMonth: Int, adapterPosition: Int) {
        // Zero is what setDayOfMonth stores for slots outside the row's month, so taps on blank
        // slots are dropped.
        if (dayOfMonth == 0) {
            return
        }
        val month = adapterPosition
        val monthStartIndex = closestMonthHeader(month)
        val monthIndex = monthPositions.indexOf(monthStartIndex) - CalendarFragment.HISTORY_MONTHS
        // Keeps now's time of day and only swaps in the month offset and the tapped day number.
        val day = now.plusMonths(monthIndex).withDayOfMonth(dayOfMonth)
        onDayClickedListener?.onDayClicked(day)
    }

    /**
     * Walks back to the header above the position. It needs monthPositions filled and a position
     * of at least 0, since position 0 is the first header and stops the walk.
     */
    private fun closestMonthHeader(position: Int): Int {
        var adapterPosition = position
        while (!monthPositions.contains(adapterPosition)) {
            adapterPosition--
        }
        return adapterPosition
    }

    /**
     * Works for header and week rows alike by resolving the nearest header first.
     */
    fun getMonthTitle(position: Int): String {
        val monthHeaderPosition = closestMonthHeader(position)
        return now.plusMonths(monthPositions.indexOf(monthHeaderPosition) - CalendarFragment.HISTORY_MONTHS)
                .toString("MMMM YYYY", Locale.getDefault())
    }

    fun setOnDayClickedListener(onDayClickedListener: OnDayClickedListener?) {
        this.onDayClickedListener = onDayClickedListener
    }

    fun getPositionOfMonth(selectedDate: DateTime): Int {
        // Months between the selected date and now; positive when the selected date lies in the past
        var monthsBack = 0
        if (selectedDate.monthOfYear != now.monthOfYear || selectedDate.year != now.year) {
            if (selectedDate.isBefore(now)) {
                var runningSelectedDate = selectedDate.withDayOfMonth(1).withTimeAtStartOfDay()
                // With now on March 15 and January 10 selected, the ends of January and February
                // are before now, so monthsBack is 2 and the walk stops at March.
                while (runningSelectedDate.plusMonths(1).minusSeconds(1).isBefore(now)) {
                    runningSelectedDate = runningSelectedDate.plusMonths(1)
                    monthsBack++
                }
            } else {
                var runningSelectedDate = selectedDate.withDayOfMonth(1).withTimeAtStartOfDay()
                // With now on March 15 and May 3 selected, May 1 and April 1 are after now, so
                // monthsBack is -2, which later points 2 months past now.
                while (now.isBefore(runningSelectedDate)) {
                    runningSelectedDate = runningSelectedDate.minusMonths(1)
                    monthsBack--
                }
            }
        }
        var monthIndex = CalendarFragment.HISTORY_MONTHS - monthsBack
        // Dates beyond the last laid-out month clamp to it. Dates too far back, or an empty list,
        // give a negative index and return -1.
        if (monthIndex >= monthPositions.size) {
            monthIndex = monthPositions.size - 1
        }
        return if (monthPositions.size > monthIndex && monthIndex >= 0) monthPositions[monthIndex] else -1
    }

    interface OnDayClickedListener {
        fun onDayClicked(clickedDay: DateTime)
    }

    private inner class CalendarWeekViewHolder(binding: ViewWeekViewBinding)
        : RecyclerView.ViewHolder(binding.root) {
        /**
         * Slots run Sunday to Saturday, so index i is i days after the row start. Joda's dayOfWeek
         * (Monday 1 to Sunday 7) modulo 7 also picks the right slot, with Sunday mapping to 0.
         */
        private val mDayViews: Array<ViewCalendarDaySlotBinding> = arrayOf(binding.sundayDaySlot, binding.mondayDaySlot, binding.tuesdayDaySlot, binding.wednesdayDaySlot, binding.thursdayDaySlot, binding.fridayDaySlot, binding.saturdayDaySlot)

        init {
            mDayViews.forEach { binding ->
                binding.background.setOnClickListener {
                    // Reads the slot's dayOfMonth at tap time, so it follows whatever this
                    // recycled holder last bound.
                    onDayClicked(binding.daySlot.dayOfMonth, bindingAdapterPosition)
                }
            }
        }

        fun onBindView(currentMonth: DateTime, currentWeek: DateTime, highlightDate: DateTime) {
            // A week spanning two months appears under both headers. The month-number check keeps
            // the highlight only in the row belonging to highlightDate's month.
            if (Utilities.areInSameWeek(currentWeek, highlightDate) &&
                    currentMonth.monthOfYear.equals(highlightDate.monthOfYear)) {
                mDayViews[highlightDate.dayOfWeek % DateTimeConstants.DAYS_PER_WEEK].root.setBackgroundResource(R.drawable.current_day_background)
                // The other slots are cleared because holders are recycled and may still carry a
                // highlight from an earlier week.
                turnOffDayBackgrounds(mDayViews[highlightDate.dayOfWeek % DateTimeConstants.DAYS_PER_WEEK])
            } else {
                turnOffDayBackgrounds()
            }

            for (i in mDayViews.indices) {
                val day = currentWeek.plusDays(i)
                // Days outside the row's month get null, which blanks that slot.
                val dayInfo = if (Utilities.areInSameMonth(currentMonth, day))
                    mCalendarManager.getDayInfo(day)
                else
                    null
                setDayOfMonth(mDayViews[i], dayInfo)
            }
        }

        private fun setDayOfMonth(dayView: ViewCalendarDaySlotBinding, dayInfo: CalendarManager.DayInfo?) {
            val dayOfMonthView = dayView.daySlot
            dayOfMonthView.dayOfMonth = dayInfo?.date?.dayOfMonth ?: 0
            val smartImage = dayView.smartIcon
            val weatherImage = dayView.weatherIcon

            if (dayInfo == null) {
                // INVISIBLE rather than GONE keeps every slot the same size.
                weatherImage.visibility = View.INVISIBLE
                smartImage.visibility = View.INVISIBLE
                dayOfMonthView.setWateringProgram(null)
                return
            }

            val smartState = dayInfo.smartStatus
            if (smartState == CalendarManager.DayInfo.SmartStatus.None) {
                smartImage.visibility = View.INVISIBLE
            } else {
                smartImage.visibility = View.VISIBLE
                // The blue bulb marks scheduled smart days and any past day with a smart status;
                // other upcoming days get the plain bulb.
                if (smartState == CalendarManager.DayInfo.SmartStatus.SmartScheduled || dayInfo.date.isBefore(now)) {
                    smartImage.setImageResource(R.drawable.ic_lightbulb_blue)
                } else {
                    smartImage.setImageResource(R.drawable.ic_light_bulb)
                }
            }
            setWeatherImage(weatherImage, dayInfo)

            dayOfMonthView.setWateringProgram(dayInfo.programs)
        }

        private fun setWeatherImage(weatherImage: ImageView, dayInfo: CalendarManager.DayInfo) {
            val weather = dayInfo.weather
            if (weather != null) {
                weatherImage.setImageResource(weather.weatherDrawableId)
                weatherImage.visibility = View.VISIBLE
            } else {
                weatherImage.visibility = View.INVISIBLE
            }
        }

        /**
         * The default null clears every slot. setBackgroundResource(0) removes the background, and
         * the null check skips slots with nothing to clear.
         */
        private fun turnOffDayBackgrounds(root: ViewCalendarDaySlotBinding? = null) {
            mDayViews.forEach {
                if (it != root && it.root.background != null) {
                    it.root.setBackgroundResource(0)
                }
            }
        }
    }

    private class CalendarMonthHeaderViewHolder(val binding: ViewCalendarHeaderBinding)
        : RecyclerView.ViewHolder(binding.root) {

        fun onBindView(month: String) {
            binding.weekCalendarMonthHeader.text = month
        }
    }

    companion object {
        /**
         * View type ids shared by getItemViewType and onCreateViewHolder.
         */
        private const val HEADER_TYPE = 0
        private const val WEEK_TYPE = 1
        private const val FOOTER_TYPE = 2
    }
}
