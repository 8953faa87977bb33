/*
 * Lists timers with check-style selection, where the first data entry is drawn as a header and
 * every later entry as a timer row. Toggling a row writes the new flag into data and then reports
 * whether every entry is selected to an OnAllChangedListener. selectAll sets the flag on every
 * entry except the header entry and refreshes only the rows that changed.
 */
package com.mivirel.orbitsmarthome.timer.groupProgramming

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.mivirel.orbitsmarthome.databinding.ViewHolderDeviceZonesCardBinding
import com.mivirel.orbitsmarthome.databinding.ViewHolderTimerHeaderBinding
import com.mivirel.orbitsmarthome.shared.views.DeviceZonesCard

class GroupProgramTimerRecyclerAdapter(
        var data: List<GroupProgramTimerData>,
        private val onAllSelectedListener: GroupProgramZoneAdapter.OnAllChangedListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>()
        , GroupProgramTimerHolder.OnTimerSelectedListener {

    /**
     * Despite their names, these are view-type ids returned by getItemViewType, not list
     * positions.
     */
    companion object {
        private const val HEADER_POSITION = 0
        private const val TIMER_POSITION = 1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            HEADER_POSITION -> {
                GroupProgramHeaderHolder(ViewHolderTimerHeaderBinding.inflate(inflater, parent, false))
            }
            else -> {
                GroupProgramTimerHolder(
                        ViewHolderDeviceZonesCardBinding.inflate(inflater, parent, false),
                        this
                )
            }
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            // The header is bound from data[0], so the first entry doubles as the header's device.
            HEADER_POSITION -> (holder as GroupProgramHeaderHolder).onBind(data[position])
            TIMER_POSITION -> (holder as GroupProgramTimerHolder).onBind(data[position], DeviceZonesCard.SelectionType.CHECK)
        }
    }

    override fun onTimerSelected(position: Int, selected: Boolean) {
        data[position].selected = selected
        // allSelected also checks data[0], which selectAll never changes, so the reported value
        // depends on that entry's flag too.
        onAllSelectedListener.onAllChanged(allSelected())
    }

    override fun onMoveStarted(viewHolder: RecyclerView.ViewHolder) {
    }


    private fun allSelected(): Boolean {
        return data.all { it.selected }
    }

    // Position 0 is the header and is left untouched
    fun selectAll(enabled: Boolean) {
        // For example, with three entries and enabled = true, only entries 1 and 2 whose flag was
        // false are changed and redrawn; entry 0 is skipped.
        data.forEachIndexed { i, item ->
            if (i != 0 && item.selected != enabled) {
                item.selected = enabled
                notifyItemChanged(i)
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        return when (position) {
            0 -> HEADER_POSITION
            else -> TIMER_POSITION
        }
    }

    override fun onClick(position: Int) {
    }
}
