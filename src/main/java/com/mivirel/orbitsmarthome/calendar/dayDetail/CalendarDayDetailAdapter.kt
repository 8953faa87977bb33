/*
 * Lists a day's stacked watering runs as groups. Each run gets a header row followed by one detail
 * row per run time of its program, and a single footer row comes after all groups. getItemCount
 * refills mHeaders with the header positions, and the other methods look positions up in it. To
 * bind a detail row, the adapter walks back to the row's header and adds up the durations of the
 * zones before it to get the row's start time.
 */
package com.mivirel.orbitsmarthome.calendar.dayDetail

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.calendar.CalendarFooterViewHolder
import com.mivirel.orbitsmarthome.databinding.HolderCalendarDayDetailBinding
import com.mivirel.orbitsmarthome.databinding.HolderCalendarDayDetailHeaderBinding
import com.mivirel.orbitsmarthome.model.networking.StackedWateringRunTime

class CalendarDayDetailAdapter(
    private val stackedWateringRuntimes: List<StackedWateringRunTime>,
    private val onHistoryButtonClickedListener: OnHistoryButtonClickedListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    interface OnHistoryButtonClickedListener {
        fun onHistoryButtonClicked()
    }

    /**
     * Holds the positions of the header rows, in the same order as stackedWateringRuntimes, and is
     * refilled on every getItemCount call.
     */
    private val mHeaders = ArrayList<Int>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Any view type other than the three constants also gets a footer holder.
        return when (viewType) {
            FOOTER_TYPE -> CalendarFooterViewHolder(inflater.inflate(
                R.layout.view_holder_calendar_footer, parent, false))
            HEADER_TYPE -> {
                val calendarDayDetailHeaderViewHolder: CalendarDayDetailHeaderViewHolder =
                    CalendarDayDetailHeaderViewHolder(HolderCalendarDayDetailHeaderBinding.inflate(inflater, parent, false), onHistoryButtonClickedListener)
                calendarDayDetailHeaderViewHolder
            }
            DETAIL_TYPE -> {
                val calendarDayDetailViewHolder: CalendarDayDetailViewHolder =
                    CalendarDayDetailViewHolder(HolderCalendarDayDetailBinding.inflate(inflater, parent, false))
                calendarDayDetailViewHolder
            }

            else -> CalendarFooterViewHolder(inflater.inflate(
                R.layout.view_holder_calendar_footer, parent, false))
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Reading itemCount first refills mHeaders before the contains check below.
        return if (itemCount - 1 == position) {
            FOOTER_TYPE
        } else if (mHeaders.contains(position)) {
            HEADER_TYPE
        } else {
            DETAIL_TYPE
        }
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        // Walk back to the header this position belongs to
        var headerIndex = position
        while (!mHeaders.contains(headerIndex)) {
            --headerIndex
        }

        // A header's index in mHeaders equals the index of its run in stackedWateringRuntimes. For
        // the footer, the walk stops at the last header and nothing is bound.
        val stackedWateringRunTime = stackedWateringRuntimes[mHeaders.indexOf(headerIndex)]
        val program = stackedWateringRunTime.program

        when (getItemViewType(position)) {
            HEADER_TYPE -> {
                (viewHolder as CalendarDayDetailHeaderViewHolder).onBindView(stackedWateringRunTime)
            }
            DETAIL_TYPE -> {
                // itemPos counts from 1 after the header, and programItemIndex is the zone item's
                // 0-based index. The last bind argument alternates within a group: false on the
                // first detail row and true on the second.
                val itemPos = position - headerIndex
                val programItemIndex = itemPos - 1

                var time = stackedWateringRunTime.startTime

                var programItem = program.getZoneDurationItem(programItemIndex - programItemIndex, time)
                // Example: for item 2 with a start of 6:00, where items 0 and 1 last 600 and 300
                // seconds, the loop fetches items 1 and 2 and leaves time at 6:15. A null item
                // adds no time.
                var index = programItemIndex
                // The zone starts after the runs of the zones before it (items 0 to k-1).
                while (index > 0) {
                    index--
                    if (programItem != null) {
                        time = time.plusSeconds(programItem.seconds)
                    }
                    programItem = program.getZoneDurationItem(programItemIndex - index, time)
                }

                (viewHolder as CalendarDayDetailViewHolder).onBindView(
                    programItem,
                    time,
                    itemPos % 2 == 0
                )
            }
        }
    }

    override fun getItemCount(): Int {
        mHeaders.clear()
        var currentIndex = 0
        // Example: runs with 3 and 2 run times give headers at 0 and 4, detail rows at 1 to 3 and
        // 5 to 6, and the footer at 7, for a count of 8.
        for (jsonObject in stackedWateringRuntimes) {
            mHeaders.add(currentIndex++)
            currentIndex += jsonObject.program.getRunTimes(jsonObject.startTime).size
        }

        // One extra slot for the footer when there is any content
        return when (currentIndex) {
            // currentIndex is 0 only when there are no runs, because each run adds a header.
            0 -> 0
            else -> currentIndex + 1
        }
    }

    companion object {
        private const val HEADER_TYPE = 0
        private const val DETAIL_TYPE = 1
        private const val FOOTER_TYPE = 2
    }
}
