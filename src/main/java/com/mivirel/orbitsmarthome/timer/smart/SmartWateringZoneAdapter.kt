/*
 * Shows smart-program timers as one header row per timer followed by its zone rows, and lets the
 * user mark zones as smart. Adapter positions pass through recyclerHelper to a flat index where
 * each timer takes one header slot plus zones.size slots, and three helpers walk data to turn that
 * index into a timer, a zone or the header's adapter position. Taps flip isSmart on the shared
 * SmartZoneData objects, refresh rows, and report to allChangedListener whether every selected
 * timer is fully smart.
 */
package com.mivirel.orbitsmarthome.timer.smart

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.mivirel.orbitsmarthome.databinding.ViewHolderDeviceZonesCardBinding
import com.mivirel.orbitsmarthome.databinding.ViewHolderZoneBinding
import com.mivirel.orbitsmarthome.shared.FancyRecyclerHelper
import com.mivirel.orbitsmarthome.shared.views.DeviceZonesCard

class SmartWateringZoneAdapter(
    var data: List<SmartProgramTimerData>,
    private val allChangedListener: OnAllChangedListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), SmartWateringTimerHolder.OnTimerSelectedListener,
    SmartWateringZoneHolder.OnZoneSelectedListener {
    /**
     * Sized and filled only in init from the list given at construction; getItemCount and every
     * position lookup depend on it.
     */
    private val recyclerHelper: FancyRecyclerHelper

    init {
        // Each timer adds one header slot plus one per zone, so timers with 2 and 3 zones give 7
        // items.
        var numberOfItems = 0
        for (timer in data) {
            numberOfItems += timer.zones.size + 1
        }
        recyclerHelper = FancyRecyclerHelper(numberOfItems)
        var startPosition = 0
        for (timer in data) {
            // startPosition is the header's flat index of the current block, so hiding begins at
            // that timer's header.
            if (timer.selected.not()) {
                recyclerHelper.hideRange(startPosition, startPosition + timer.zones.size)
            }
            startPosition += timer.zones.size + 1
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Header cards are inflated without a parent; zone rows inflate against parent without
        // attaching.
        return if (viewType == TIMER_POSITION) {
            val binding = ViewHolderDeviceZonesCardBinding.inflate(inflater)
            SmartWateringTimerHolder(binding, this)
        } else {
            val binding = ViewHolderZoneBinding.inflate(inflater, parent, false)
            SmartWateringZoneHolder(binding, this)
        }
    }

    override fun getItemCount(): Int {
        return recyclerHelper.visibleItemCount
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (getItemViewType(position) == TIMER_POSITION) {
            getTimerFromPosition(position)?.let {
                (holder as SmartWateringTimerHolder).onBind(it, DeviceZonesCard.SelectionType.ADD)
            }
        } else {
            getZoneFromPosition(position)?.let {
                (holder as SmartWateringZoneHolder).onBind(it)
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Any position that does not resolve to a zone, headers included, is drawn as a header.
        return if (getZoneFromPosition(position) == null) {
            TIMER_POSITION
        } else {
            ZONE_POSITION
        }
    }

    override fun onTimerSelected(position: Int, selected: Boolean) {
        // Do nothing...
    }

    override fun onClick(position: Int) {
        getTimerFromPosition(position)?.let {
            // A header tap toggles its whole block: if every zone is smart all are cleared,
            // otherwise all are set, then the header and its zones are redrawn.
            if (it.zones.all { zone ->
                    zone.isSmart
                }) {
                it.zones.forEach { zone ->
                    zone.isSmart = false
                }
            } else {
                it.zones.forEach { zone ->
                    zone.isSmart = true
                }
            }
            notifyItemRangeChanged(position, it.zones.size + 1)
        }
        // A zone tap only ever turns smart on; clearing goes through
        // onRemoveZoneFromSmartWatering.
        getZoneFromPosition(position)?.let {
            it.isSmart = true
            notifyDataSetChanged()
        }
        allChangedListener.onAllChanged(areAllSetToSmart())
    }

    override fun onRemoveZoneFromSmartWatering(position: Int) {
        getZoneFromPosition(position)?.let {
            it.isSmart = false
            notifyItemChanged(position)
            // The header row is redrawn too, since its block's zones changed.
            getTimerFromZonePosition(position)?.let { timer ->
                notifyItemChanged(timer)
            }
            allChangedListener.onAllChanged(areAllSetToSmart())
        }
    }

    override fun onMoveStarted(viewHolder: RecyclerView.ViewHolder) {}

    private fun getTimerFromPosition(position: Int): SmartProgramTimerData? {
        // With 2 and 3 zones the flat layout is 0 header A, 1 to 2 its zones, 3 header B, 4 to 6
        // its zones; index 3 returns B, index 4 matches no header and returns null.
        val fakePosistion = recyclerHelper.getItem(position)
        var startPosition = 0
        data.forEach {
            if (startPosition > fakePosistion) {
                return null
            }
            val timerPosition = startPosition++
            if (timerPosition == fakePosistion) {
                return it
            }
            startPosition += it.zones.size
        }
        return null
    }

    private fun getZoneFromPosition(position: Int): SmartZoneData? {
        val fakePosision = recyclerHelper.getItem(position)
        var startPosition = 0
        data.forEach {
            // Index 5 skips A because 5 - 1 is not below 2, then in B gives 5 - 4 = 1, the second
            // zone of B.
            val zone = startPosition++
            if (zone == fakePosision) {
                return null
            }
            val startZonePosition = fakePosision - startPosition
            if (startZonePosition < it.zones.size) {
                return it.zones[startZonePosition]
            }
            startPosition += it.zones.size
        }
        return null
    }

    /**
     * Returns the header's position for the block that contains the position, whether the
     * position is a header or a zone.
     */
    private fun getTimerFromZonePosition(position: Int): Int? {
        val fakePosision = recyclerHelper.getItem(position)
        var startPosition = 0
        data.forEach {
            if (startPosition <= fakePosision && startPosition + it.zones.size >= fakePosision) {
                // Subtracts the offset inside the block, e.g. flat index 5 in the block starting
                // at 3 returns position - 2.
                return position - (fakePosision - startPosition)
            }
            startPosition += it.zones.size + 1
        }
        return null
    }

    private fun areAllSetToSmart(): Boolean {
        // Only selected timers count, so with none selected the result is true.
        data.filter { it.selected }.let {
            it.forEach { timer ->
                if (timer.zones.all { zone -> zone.isSmart }.not()) {
                    return false
                }
            }
            return true
        }
    }

    /**
     * Covers every timer, selected or not, and redraws everything; allChangedListener is not
     * called here or in removeAll.
     */
    fun selectAll() {
        data.forEach {
            it.zones.forEach { zone ->
                zone.isSmart = true
            }
        }
        notifyDataSetChanged()
    }

    fun removeAll() {
        data.forEach {
            it.zones.forEach { zone ->
                zone.isSmart = false
            }
        }
        notifyDataSetChanged()
    }

    interface OnAllChangedListener {
        fun onAllChanged(allOn: Boolean)
    }

    companion object {
        private const val TIMER_POSITION = 0
        private const val ZONE_POSITION = 1
    }
}
