/*
 * Backs the zone checklist on the filter screen. zones is the full list shown and filterZones is
 * the selected subset. Each row gets this adapter as its listener, so a checkbox change edits
 * filterZones directly, and a row shows as checked when filterZones contains its zone.
 */
package com.mivirel.orbitsmarthome.waterReport

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.mivirel.orbitsmarthome.databinding.ViewWaterFilterItemBinding
import com.mivirel.orbitsmarthome.model.Zone
import com.mivirel.orbitsmarthome.shared.orbitExtensions.context

class WaterReportFilterAdapter : RecyclerView.Adapter<WaterReportFilterViewHolder>(),
    WaterReportFilterViewHolder.OnFilterItemListener {
    var zones: List<Zone> = emptyList()
        set(value) {
            field = value
            // Rebinds every row, because each row's checked state and last-row flag depend on the
            // whole list.
            notifyDataSetChanged()
        }

    var filterZones: MutableList<Zone> = ArrayList<Zone>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WaterReportFilterViewHolder {
        val binding = ViewWaterFilterItemBinding.inflate(
            LayoutInflater.from(parent.getContext()),
            parent, false
        )
        return WaterReportFilterViewHolder(binding, this@WaterReportFilterAdapter)
    }

    override fun onBindViewHolder(holder: WaterReportFilterViewHolder, position: Int) {
        holder.onBindView(
            holder.context, zones[position],
            position == zones.size - 1,
            filterZones.contains(zones[position])
        )
    }

    override fun getItemCount(): Int {
        return zones.size
    }

    override fun onZoneItemFilterListener(zone: Zone, filter: Boolean) {
        // For example, with two zones already selected, selecting station 5 gives index 4, which
        // is clamped to 2 and so appends the zone; selecting station 1 gives index 0.
        if (filter && !filterZones.contains(zone)) {
            // Insert by station position, kept within the current list bounds
            filterZones.add((zone.station - 1).coerceIn(0, filterZones.size), zone)
        } else if (!filter) {
            filterZones.remove(zone)
        }
    }

    override fun onProgramItemFilterListener(data: WaterReportProgramData, filter: Boolean) {
        TODO("Not yet implemented")
    }
}
