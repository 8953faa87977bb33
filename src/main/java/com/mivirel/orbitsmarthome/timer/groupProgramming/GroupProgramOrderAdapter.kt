/*
 * Shows a drag-to-reorder list of only the selected timers, backed by the full data list.
 * recyclerHelper translates adapter positions into indices of data through getItem, and its
 * visibleItemCount sets the row count, so each method converts a position before touching data. A
 * drag swaps the contents of two data entries instead of reordering the list itself. A swipe
 * clears the entry's selected flag and hides it. Drag start is passed on to an optional
 * ChangeOrderStartedListener.
 */
package com.mivirel.orbitsmarthome.timer.groupProgramming

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.mivirel.orbitsmarthome.databinding.ViewHolderDeviceZonesCardBinding
import com.mivirel.orbitsmarthome.shared.FancyRecyclerHelper
import com.mivirel.orbitsmarthome.shared.views.DeviceZonesCard
import com.mivirel.orbitsmarthome.shared.views.ItemTouchRecyclerAdapter

class GroupProgramOrderAdapter(
        var data: List<GroupProgramTimerData>,
        private val changeOrderStartedListener: ChangeOrderStartedListener?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>()
        , ItemTouchRecyclerAdapter
        , GroupProgramTimerHolder.OnTimerSelectedListener {
    interface ChangeOrderStartedListener {
        fun changeOrderStarted(viewHolder: RecyclerView.ViewHolder)
    }

    // Unselected timers start out hidden
    private val recyclerHelper = FancyRecyclerHelper(data.size).apply {
        for ((i: Int, item: GroupProgramTimerData) in data.withIndex()) {
            if (!item.selected) {
                hideItem(i)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return GroupProgramTimerHolder(
                ViewHolderDeviceZonesCardBinding.inflate(LayoutInflater.from(parent.context), parent, false),
                this
        )
    }

    override fun getItemCount(): Int {
        return recyclerHelper.visibleItemCount
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val dataPosition = recyclerHelper.getItem(position)
        (holder as GroupProgramTimerHolder).onBind(data[dataPosition], DeviceZonesCard.SelectionType.HAMBURGER)
    }

    override fun onMoveItem(fromPosition: Int, toPosition: Int) {
        val dataFromPosition = recyclerHelper.getItem(fromPosition)
        val dataToPosition = recyclerHelper.getItem(toPosition)
        // The snapshot is needed because the next line overwrites the "from" entry; without it the
        // second copy would write the "to" values back onto themselves and both rows would show
        // the same timer.
        val temp = GroupProgramTimerData(data[dataFromPosition])
        data[dataFromPosition].copy(data[dataToPosition])
        data[dataToPosition].copy(temp)
        // Both rows now hold swapped contents, and RecyclerView is told about the move using
        // adapter positions, not data indices.
        notifyItemMoved(fromPosition, toPosition)
    }

    //Nothing to be done here
    override fun onTimerSelected(position: Int, selected: Boolean) {
    }

    override fun onSwipeItem(position: Int) {
        val dataPosition = recyclerHelper.getItem(position)

        // Clearing selected keeps the flag in step with the hidden state, so the entry would start
        // hidden again if a new adapter were built from this data.
        data[dataPosition].selected = false
        recyclerHelper.hideItem(dataPosition)
        notifyItemRemoved(position)
    }

    //Nothing to be done here
    override fun onClick(position: Int) {
    }

    // If no listener was given, the drag start is ignored.
    override fun onMoveStarted(viewHolder: RecyclerView.ViewHolder) {
        changeOrderStartedListener?.changeOrderStarted(viewHolder)
    }
}
