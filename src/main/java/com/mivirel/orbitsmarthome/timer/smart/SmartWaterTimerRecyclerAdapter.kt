/*
 * Shows a header card followed by checkable timer cards. data[0] feeds the header and every later
 * entry is a timer row, so adapter positions equal data indices. Checking a card reaches
 * onTimerSelected through SmartWateringTimerHolder. That call updates the entry's selected flag
 * and tells the listener whether every timer entry is now selected. selectAll goes the other way:
 * it sets every timer entry and refreshes only the rows that changed.
 */
package com.mivirel.orbitsmarthome.timer.smart

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.databinding.ViewHolderDeviceZonesCardBinding
import com.mivirel.orbitsmarthome.databinding.ViewHolderTimerHeaderBinding
import com.mivirel.orbitsmarthome.shared.views.DeviceZonesCard

class SmartWaterTimerRecyclerAdapter(var data : List<SmartProgramTimerData>,
                                     private var onAllSelectedListener: SmartWateringZoneAdapter.OnAllChangedListener) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>(), SmartWateringTimerHolder.OnTimerSelectedListener {

    /**
     * These values serve both as positions and as view types: position 0 gets type 0 (header), and
     * any other position gets type 1 (timer).
     */
    companion object {
        private const val HEADER_POSITION = 0
        private const val TIMER_POSITION = 1
    }

    override fun getItemCount() = data.size

    override fun getItemViewType(position: Int) = when(position) {
        HEADER_POSITION -> HEADER_POSITION
        else -> TIMER_POSITION
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when(viewType) {
            HEADER_POSITION -> SmartWateringActiveTimersHeaderHolder(ViewHolderTimerHeaderBinding.inflate(inflater))
            else -> SmartWateringTimerHolder(ViewHolderDeviceZonesCardBinding.inflate(inflater), this)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when(getItemViewType(position)) {
            HEADER_POSITION -> {
                val nuHolder = holder as SmartWateringActiveTimersHeaderHolder
                nuHolder.onBind(data[position], R.string.account_timers_smart_water_description)
            }
            TIMER_POSITION -> {
                val nuHolder = holder as SmartWateringTimerHolder
                nuHolder.onBind(data[position], DeviceZonesCard.SelectionType.CHECK, false)
            }
        }
    }

    /**
     * The position comes from the holder's layoutPosition, and it indexes data directly because
     * the header is data[0].
     */
    override fun onTimerSelected(position: Int, selected: Boolean) {
        data[position].selected = selected
        onAllSelectedListener.onAllChanged(allSelected())
    }

    /**
     * With four entries, index 0 is skipped and the result is true only if entries 1 to 3 are all
     * selected. With only the header entry, the filtered list is empty and all() returns true.
     */
    private fun allSelected() : Boolean {
        return data.filterIndexed { i, _ -> i != HEADER_POSITION }.all { it.selected }
    }

    /**
     * The header entry is skipped, and only rows whose flag actually flips get notifyItemChanged.
     * The all-selected listener is not called here.
     */
    fun selectAll(enabled : Boolean) {
        data.forEachIndexed { i, zone ->
            if(i != HEADER_POSITION && zone.selected != enabled) {
                zone.selected = enabled
                notifyItemChanged(i)
            }
        }
    }

    override fun onClick(position: Int) {
        // do nothing
    }

    override fun onMoveStarted(viewHolder: RecyclerView.ViewHolder) {
        // do nothing
    }

}
