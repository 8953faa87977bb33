/*
 * Binds one zone's card in the water report. The card shows the zone's number and name, when it
 * last watered, a horizontal bar scaled to the zone's share of the largest usage, and a usage
 * label in minutes, gallons, liters or a dash. The click listener is set once at construction and
 * reads the mutable station field when tapped. Each bind rewrites that field, so a recycled holder
 * reports the zone it currently shows.
 */
package com.mivirel.orbitsmarthome.waterReport

import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.databinding.ViewWaterUsedByZoneCardBinding
import com.mivirel.orbitsmarthome.model.Zone
import com.mivirel.orbitsmarthome.shared.Utilities
import org.joda.time.DateTime
import java.util.Locale

class WaterReportZoneHolder(
    private val binding: ViewWaterUsedByZoneCardBinding,
    clickListener: WaterReportZoneClickListener
) : RecyclerView.ViewHolder(binding.root) {

    /**
     * Stays 1 until a bind supplies a zone, so a tap before any bind reports station 1.
     */
    var station = 1

    init {
        // station is read when the click happens, not when the listener is set.
        binding.waterReportZoneCard.setOnClickListener {
            clickListener.zoneClicked(station)
        }
    }

    fun onBindView(
        position: Int,
        zone: Zone?,
        lastWateredDate: DateTime?,
        waterUsedPerZone: List<Int>,
        isMinutesMode: Boolean,
        hasGallonsData: Boolean
    ) {
        // A null zone leaves the card, including station, as the previous bind left it.
        if (zone == null) return

        // station is set before the empty-list check below, so an empty usage list still updates
        // the click target but leaves texts and bar unchanged.
        station = zone.station

        // Largest water amount is 100%. Everything else is based of amount of gallons for value with the max water amount has the length
        val maxGallons = waterUsedPerZone.maxOrNull() ?: return
        // The date is formatted in the device locale as an abbreviated month and day, plus a
        // 12-hour time with marker.
        val lastWateredDateString = if (lastWateredDate != null) {
            binding.root.context.getString(
                R.string.water_history_zone_last_watered_date,
                lastWateredDate.toString("MMM d", Locale.getDefault()),
                lastWateredDate.toString("h:mm aa", Locale.getDefault())
            )
        } else {
            binding.root.context.getString(R.string.device_never)
        }

        // position indexes the usage list directly, so the list must follow the adapter's row
        // order and have an entry for every row.
        val usedGallons = waterUsedPerZone[position]
        // Example: usages [30, 120, 0] give max 120, so the rows get 0.25, 1 and 0. If the max is
        // zero or below, every entry hits the first branch, so no division by zero occurs.
        val percentOfFullBar = when {
            usedGallons <= 0 -> 0f
            usedGallons == maxGallons -> 1f
            else -> (usedGallons.toDouble() / maxGallons).toFloat()
        }

        binding.flumeZoneNameText.text =
            binding.root.context.getString(
                R.string.water_history_zone_name,
                zone.station,
                zone.name
            )
        binding.flumeLastWateredZoneDate.text =
            binding.root.context.getString(
                R.string.water_history_zone_last_watered,
                lastWateredDateString
            )

        // Fill and empty weights always sum to 1, so 0.25 fill leaves 0.75 empty space in the row.
        val emptyParams = binding.waterReportZoneEmptyView.layoutParams as LinearLayout.LayoutParams
        emptyParams.weight = (1F - percentOfFullBar)

        val fillParams = binding.waterReportZoneFillView.layoutParams as LinearLayout.LayoutParams
        fillParams.weight = (percentOfFullBar)

        // Editing layoutParams in place does not re-measure the views, so a layout pass is
        // requested.
        binding.waterReportZoneFillView.requestLayout()
        binding.waterReportZoneEmptyView.requestLayout()

        // Minutes mode wins. Otherwise a dash appears only for zero usage without gallons data.
        // The same integer is then shown as gallons or liters, with no conversion here.
        if (isMinutesMode) {
            binding.flumeNumGallonsMinutes.text = binding.root.context.getString(
                R.string.water_report_zone_card_minutes,
                waterUsedPerZone[position]
            )
        } else if (!hasGallonsData && waterUsedPerZone[position] <= 0) {
            binding.flumeNumGallonsMinutes.text = binding.root.context.getString(
                R.string.water_report_dash
            )
        } else if (Utilities.isImperial) {
            binding.flumeNumGallonsMinutes.text = binding.root.context.getString(
                R.string.water_report_zone_card_gallons,
                waterUsedPerZone[position]
            )
        } else {
            binding.flumeNumGallonsMinutes.text = binding.root.context.getString(
                R.string.water_report_zone_card_liters,
                waterUsedPerZone[position]
            )
        }
    }

    interface WaterReportZoneClickListener {
        fun zoneClicked(station: Int)
    }
}
