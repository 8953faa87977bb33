/*
 * Lists the active timer's zones between a fixed header row and a blank footer row, and colours
 * each zone cell by whether its smart watering is already set up or it is the next zone to set up.
 * Zone i sits at adapter position i + 1 because of the header, so the row count is the zone count
 * plus two. Each cell holder gets updateDataSet as a callback. Until calculateIndex runs, the
 * first zone counts as next.
 */
package com.mivirel.orbitsmarthome.onboarding.setup

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.databinding.ViewHolderOnboardingSmartCellBinding
import com.mivirel.orbitsmarthome.model.Model

class OnboardingSmartZoneAdapter : RecyclerView.Adapter<SmartZoneViewHolder>() {

    companion object {
        private const val HEADER_TYPE = 0
        private const val FOOTER_TYPE = 1
        private const val CELL_TYPE = 2
    }

    // Index of the first zone whose smart watering is not set up yet
    private var mNextIndex = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SmartZoneViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            HEADER_TYPE -> {
                SmartZoneViewHolder.SmartZoneHeaderViewHolder(inflater.inflate(R.layout.view_holder_onboarding_smart_header, parent, false))
            }
            FOOTER_TYPE -> {
                SmartZoneViewHolder.SmartZoneFooterViewHolder(inflater.inflate(R.layout.view_holder_zone_smart_setup_blank, parent, false))
            }
            else -> {
                // The holder gets updateDataSet so that switching a zone's smart flag off can
                // refresh the affected rows.
                SmartZoneViewHolder.SmartZoneCellViewHolder(::updateDataSet, ViewHolderOnboardingSmartCellBinding.inflate(inflater, parent, false))
            }
        }
    }

    override fun onBindViewHolder(holder: SmartZoneViewHolder, position: Int) {
        when (getItemViewType(position)) {
            CELL_TYPE -> {
                // With no active timer the holder is not rebound and keeps whatever it showed
                // before.
                val timer = Model.getInstance().activeTimer ?: return
                // position 0 is the header
                val zone = timer.zones!![position - 1]

                val complete = zone.isSmartWateringSetup
                // For example, at adapter position 3 with mNextIndex 2, this cell is the next one.
                val next = mNextIndex == position - 1
                (holder as SmartZoneViewHolder.SmartZoneCellViewHolder).onBindView(zone, next, complete, position)
            }
        }
    }

    override fun getItemCount(): Int {
        // For example, 3 zones give 5 rows: the header at 0, cells at 1 to 3 and the footer at 4.
        return 2 + (Model.getInstance().activeTimer?.zones?.size ?: 0)
    }

    override fun getItemViewType(position: Int): Int {
        return when {
            position == 0 -> {
                HEADER_TYPE
            }
            // The header test comes first, so with no zones the count is 2 and position 1 is the
            // footer.
            position == itemCount - 1 -> {
                FOOTER_TYPE
            }
            else -> {
                CELL_TYPE
            }
        }
    }

    fun calculateIndex() {
        val timer = Model.getInstance().activeTimer ?: return
        val zones = timer.zones
        // Picks the first zone not yet set up; for [set, unset, unset] mNextIndex becomes 1. If
        // every zone is set up, the previous value stays.
        for (i in 0 until zones.size) {
            val zone = zones[i]
            if (!zone.isSmartWateringSetup) {
                mNextIndex = i
                return
            }
        }
    }

    private fun updateDataSet(adapterPosition: Int) {
        // Refreshes the old next row and the toggled row, recomputes the index, then refreshes the
        // new next row so that both colours move.
        notifyItemChanged(mNextIndex + 1)
        notifyItemChanged(adapterPosition)
        calculateIndex()
        notifyItemChanged(mNextIndex + 1)
    }
}
