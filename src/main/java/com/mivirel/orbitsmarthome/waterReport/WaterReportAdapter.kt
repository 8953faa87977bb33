/*
 * Feeds a list of per-zone water-usage cards for the active timer. setZoneRuntimes asks
 * WaterReportUtils for one value per zone, using the fragment's filtered zones, program data and
 * start and end dates, and the size of that list is the item count. Each bind picks the zone at
 * its position and passes the whole value list, the zone's last watering time and the display
 * flags to WaterReportZoneHolder.
 */
package com.mivirel.orbitsmarthome.waterReport

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.mivirel.orbitsmarthome.databinding.ViewWaterUsedByZoneCardBinding
import com.mivirel.orbitsmarthome.model.DeviceWateringHistoryManager
import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.model.SprinklerTimer
import com.mivirel.orbitsmarthome.model.WateringHistory
import com.mivirel.orbitsmarthome.shared.utils.asPair
import java.lang.ref.WeakReference

class WaterReportAdapter(
    var state: WaterReportFragment.WaterReportTimeFrame,
    private val clickListener: WaterReportZoneHolder.WaterReportZoneClickListener,
    fragment: WaterReportFragment
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Captured once at construction, while onBindViewHolder reads the active timer afresh and uses
     * this only as a fallback source of zones.
     */
    val timer: SprinklerTimer?

    private val fragment: WeakReference<WaterReportFragment>
    var isMinutesMode = false

    //Values to show in the zone holders
    private var zoneValue: List<Int> = emptyList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Recomputes the values each time a holder is created. The item count comes from
        // zoneValue, which starts empty, so this only runs after setZoneRuntimes has been called
        // once.
        setZoneRuntimes()
        val binding = ViewWaterUsedByZoneCardBinding.inflate(inflater, parent, false)
        return WaterReportZoneHolder(binding, clickListener)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        fragment.get().asPair(Model.getInstance().activeTimer)?.apply {
            val history: WateringHistory =
                DeviceWateringHistoryManager.getManager(second.id).wateringHistory
            val holder_ = holder as WaterReportZoneHolder
            // Prefers the fragment's filtered zones and falls back to the timer's zones only when
            // filteredZones is null.
            val zone = first.filteredZones?.get(position) ?: timer?.zones?.get(position)

            // With no zone, the station number is taken as position + 1, so position 0 reads
            // station 1's last watering time.
            holder_.onBindView(
                position,
                zone,
                history.getLastWateringTime(zone?.station ?: position + 1),
                zoneValue,
                isMinutesMode,
                first.hasGallonsData
            )
        }
    }

    fun setZoneRuntimes() {
        fragment.get().asPair(Model.getInstance().activeTimer)?.apply{
            zoneValue = WaterReportUtils.getWaterUsedForZonesInTimeRange(
                second,
                first.filteredZones,
                first.waterReportProgramData,
                first.startDate,
                first.endingDate,
                isMinutesMode
            )
        }
    }

    override fun getItemCount(): Int {
        return zoneValue.size
    }

    init {
        timer = Model.getInstance().activeTimer
        this.fragment = WeakReference(fragment)
    }
}
