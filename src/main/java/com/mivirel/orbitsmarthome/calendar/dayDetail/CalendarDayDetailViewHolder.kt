/*
 * Fills one row of a calendar day's detail list from a zone-duration entry. The time line shows
 * the run's start time and its formatted run length, and the header shows the zone's station and
 * name. The row's background is highlighted or cleared. All strings are read from resources once,
 * when the holder is created, and are reused on every bind. getRunTimeString builds the run length
 * from hour, minute and second pieces, with delimiters only between pieces that are present.
 */
package com.mivirel.orbitsmarthome.calendar.dayDetail

import androidx.recyclerview.widget.RecyclerView
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.databinding.HolderCalendarDayDetailBinding
import com.mivirel.orbitsmarthome.model.OrbitCache
import com.mivirel.orbitsmarthome.model.ZoneDurationItem
import com.mivirel.orbitsmarthome.shared.OrbitTime
import com.mivirel.orbitsmarthome.shared.orbitExtensions.context
import org.joda.time.DateTime
import java.util.Locale

class CalendarDayDetailViewHolder(val binding: HolderCalendarDayDetailBinding)
    : RecyclerView.ViewHolder(binding.root) {
    private val headerText = itemView.resources.getString(R.string.calendar_detail_view_header)
    private val timeText = itemView.resources.getString(R.string.calendar_detail_header_subtext)
    private val runtimeLessThanMinute = itemView.resources.getString(R.string.water_zone_history_less_than_one_minute)

    private val runtimeSecondFormat = itemView.resources.getString(R.string.runtime_second_format)
    private val runtimeMinuteFormat = itemView.resources.getString(R.string.runtime_minute_format)
    private val runtimeHourFormat = itemView.resources.getString(R.string.runtime_hour_format)
    private val runtimeDelimiter = itemView.resources.getString(R.string.time_deliminator)
    private val runtimeFormat = itemView.resources.getString(R.string.runtime_format)

    /**
     * Called to bind the view holder's views.
     *
     * @param zoneDurationItem the zone history for this view
     * @param dateTime the start time of the run cycle
     * @param isHighlighted if this view should be highlighted
     */
    fun onBindView(zoneDurationItem: ZoneDurationItem?, dateTime: DateTime, isHighlighted: Boolean){
        // A null item leaves both texts unchanged, and only the background below is updated.
        zoneDurationItem?.let {
            binding.dayDetailTimeText.text = String.format(timeText, dateTime.toString("h:mm a", Locale.getDefault()), getRunTimeString(it.seconds))
            binding.dayDetailZoneText.text = String.format(headerText, it.zone?.station, it.zone?.name)
        }

        // The else branch clears the background so that a recycled holder does not keep a
        // highlight from an earlier row.
        binding.calendarDayHeaderLayout.background = if(isHighlighted) {
            OrbitCache.Drawables.getDrawable(context, R.drawable.highlighted_zone_detail_background)
        } else {
            null
        }
    }

    /**
     * Gets the run time string for a duration in seconds.
     *
     * @return the formatted time string
     */
    private fun getRunTimeString(secondsRaw: Int) : String {
        // A run of zero seconds shows the less-than-a-minute text instead of an empty duration.
        if(secondsRaw == 0){
            return runtimeLessThanMinute
        }

        // For example, 3725 seconds leaves 5 here.
        val seconds = secondsRaw % 60
        val minutes = OrbitTime.toMinutes(secondsRaw.toDouble(), rounded = false) % 60
        val hours = OrbitTime.toHours(secondsRaw.toDouble(), rounded = false)
        // With hours and seconds present but no minutes, this delimiter is set while delimiterMS
        // stays empty, so only one delimiter separates the hour and second pieces.
        val delimiterHS = if(hours > 0 && (minutes > 0 || seconds > 0)) runtimeDelimiter else ""
        val delimiterMS = if(minutes > 0 && seconds > 0) runtimeDelimiter else ""
        val hourRun = if(hours > 0) String.format(runtimeHourFormat, hours) else ""
        val minuteRun = if(minutes > 0) String.format(runtimeMinuteFormat, minutes) else ""
        val secondRun = if(seconds > 0) String.format(runtimeSecondFormat, seconds) else ""

        // runtimeFormat takes five arguments in this order, and missing pieces are passed as empty
        // strings.
        return String.format(runtimeFormat, hourRun, delimiterHS, minuteRun, delimiterMS, secondRun)
    }
}
