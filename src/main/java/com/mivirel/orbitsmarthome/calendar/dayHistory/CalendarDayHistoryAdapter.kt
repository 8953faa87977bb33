package com.mivirel.orbitsmarthome.calendar.dayHistory

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.calendar.CalendarFooterViewHolder
import com.mivirel.orbitsmarthome.calendar.CalendarManager
import com.mivirel.orbitsmarthome.databinding.HolderCalendarDayHistoryBinding
import com.mivirel.orbitsmarthome.model.Model
import org.joda.time.Interval

/**
 * The history adapter handles the view holders for the history lists.
 *
 * @param dayInfo the model calendar day info
 */
class CalendarDayHistoryAdapter(private val dayInfo: CalendarManager.DayInfo) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    companion object {
        private const val HISTORY_TYPE = 0
        private const val FOOTER_TYPE = 1
    }

    /**
     * One entry per zone, each holding the intervals that zone runs on this day.
     */
    private val zones = mutableListOf<ZoneHistory>()

    init {
        // Calculate historical zones
        val model = Model.getInstance()

        // Without an active timer the list stays empty, so no rows and no footer are shown.
        model.activeTimer?.let {
            dayInfo.stackedRunTimes.forEach { runTime ->
                var startTime = runTime.startTime
                // Zones in a program run back to back. A 6:00 start with runs of 300 and 600
                // seconds gives 6:00–6:05 and 6:05–6:15.
                runTime.program.getRunTimes(startTime).forEach { programZone ->
                    val interval = Interval(startTime, startTime.plusSeconds(programZone.seconds))
                    val zone = programZone.zone
                    zone?.let { nullSafeZone ->
                        val list = zones.indexOf(ZoneHistory(nullSafeZone))
                        if (list >= 0) {
                            zones[list].startTimes.add(interval)
                        } else {
                            val times = mutableListOf<Interval>()
                            times.add(interval)

                            zones.add(ZoneHistory(nullSafeZone, times))
                        }
                    }

                    // Advanced even for a null zone, so its run still takes up time before the
                    // next zone.
                    startTime = startTime.plusSeconds(programZone.seconds)
                }
            }

            // Timer zones with no runs this day still get a row with an empty interval list.
            val zoneNames = it.zones
            zoneNames.forEach { zone ->
                val index = zones.indexOf(ZoneHistory(zone))
                if (index < 0) {
                    zones.add(ZoneHistory(zone, mutableListOf()))
                }
            }

            // Sorted only after every zone is added, so row order follows ZoneHistory's ordering.
            zones.sort()
        }
    }

    /**
     * Called when a new view hoder needs to be created.
     *
     * @param parent the parent viewgroup of the view
     * @param viewType the type of view that needs to be created for this holder
     * @return the newly created calendar day history view holder
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            HISTORY_TYPE -> {
                val binding =  HolderCalendarDayHistoryBinding.inflate(layoutInflater, parent, false)
                CalendarDayHistoryViewHolder(binding)
            }
            else -> {
                val view = layoutInflater.inflate(R.layout.view_holder_calendar_footer, parent, false)
                CalendarFooterViewHolder(view)
            }
        }
    }

    /**
     * Called to bind the data to the views for the view holders. Only history view holders are
     * bound; the footer has no data.
     *
     * @param holder the view holder to bind
     * @param position the position of the view holder
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            HISTORY_TYPE -> (holder as CalendarDayHistoryViewHolder).onBindView(zones[position], dayInfo)
        }
    }

    /**
     * Gets the type of item at the current location.
     *
     * @param position the position of the view holder
     * @return the type of view holder
     */
    override fun getItemViewType(position: Int): Int {
        // The footer is the last item. With 3 zones, positions 0–2 are history rows and 3 is the
        // footer.
        return if(itemCount-1 != position) {
            HISTORY_TYPE
        } else {
            FOOTER_TYPE
        }
    }

    /**
     * Gets the count of the items being displayed.
     *
     * @return the number of items for the calendar day history adapter
     */
    override fun getItemCount(): Int {
        return if(zones.size == 0){
            0
        } else {
            // Footer
            zones.size + 1
        }
    }
}
