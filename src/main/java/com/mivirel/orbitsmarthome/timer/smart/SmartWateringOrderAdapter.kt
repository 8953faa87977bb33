/*
 * Lists the selected timers so they can be reordered by drag and removed by swipe, under a fixed
 * header at adapter position 0. A FancyRecyclerHelper sized to the full data list turns visible
 * row indices into data indices. init hides every unselected entry, and a swipe hides one more and
 * clears its flag. Because of the header, adapter positions run one ahead of visible indices, and
 * every lookup subtracts one. Drag starts go to the optional ChangeOrderStartedListener.
 */
package com.mivirel.orbitsmarthome.timer.smart

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.databinding.ViewHolderDeviceZonesCardBinding
import com.mivirel.orbitsmarthome.shared.FancyRecyclerHelper
import com.mivirel.orbitsmarthome.shared.views.DeviceZonesCard
import com.mivirel.orbitsmarthome.shared.views.ItemTouchRecyclerAdapter

class SmartWateringOrderAdapter(var data : MutableList<SmartProgramTimerData>,
                                private val changeOrderStartedListener: ChangeOrderStartedListener?) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>(), ItemTouchRecyclerAdapter, SmartWateringTimerHolder.OnTimerSelectedListener {

    companion object {
        private const val HEADER_POSITION = 0
        private const val TIMER_POSITION = 1
    }

    /**
     * Sized to all of data, including unselected entries, so hideItem and getItem work in
     * data-index terms.
     */
    private val recyclerHelper = FancyRecyclerHelper(data.size)

    /**
     * The count is one header row plus the visible rows, so with nothing selected only the header
     * shows.
     */
    override fun getItemCount() = 1 + recyclerHelper.visibleItemCount

    override fun getItemViewType(position: Int) = when(position) {
        HEADER_POSITION -> HEADER_POSITION
        else -> TIMER_POSITION
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when(viewType) {
            HEADER_POSITION -> SmartWateringReorderHeaderHolder(inflater.inflate(R.layout.view_holder_device_reorder_header, parent, false))
            else -> SmartWateringTimerHolder(ViewHolderDeviceZonesCardBinding.inflate(inflater, parent, false), this)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when(getItemViewType(position)) {
            HEADER_POSITION -> {
                val nuHolder = holder as SmartWateringReorderHeaderHolder
                // nothing to bind here
            }
            TIMER_POSITION -> {
                val nuHolder = holder as SmartWateringTimerHolder
                // Adapter position 3, for example, asks the helper for visible index 2, and the
                // data index it returns picks the entry.
                val dataPosition = recyclerHelper.getItem(position - 1)
                nuHolder.onBind(data[dataPosition], DeviceZonesCard.SelectionType.HAMBURGER, false)
            }
        }
    }

    /**
     * The entries swap contents, not list slots. temp holds a copy of data[from], and each entry's
     * copy call is then given the other's values, so the list's object order stays the same.
     */
    override fun onMoveItem(fromPosition: Int, toPosition: Int) {
        // subtract 1 to account for header
        val from = recyclerHelper.getItem(fromPosition - 1)
        val to = recyclerHelper.getItem(toPosition - 1)
        val temp = SmartProgramTimerData(data[from])
        data[from].copy(data[to])
        data[to].copy(temp)
        notifyItemMoved(fromPosition, toPosition)
    }

    override fun onMoveStarted(viewHolder: RecyclerView.ViewHolder) {
        changeOrderStartedListener?.changeOrderStarted(viewHolder)
    }

    /**
     * The flag is cleared before hiding, so the data list itself shows the timer is no longer
     * chosen. notifyItemRemoved uses the adapter position, which includes the header.
     */
    override fun onSwipeItem(position: Int) {
        val dataPosition = recyclerHelper.getItem(position - 1)
        data[dataPosition].selected = false
        recyclerHelper.hideItem(dataPosition)
        notifyItemRemoved(position)
    }

    override fun onTimerSelected(position: Int, selected: Boolean) {
        // do nothing, selection is not handled in this context
    }

    override fun onClick(position: Int) {
        // do nothing
    }

    interface ChangeOrderStartedListener {
        fun changeOrderStarted(viewHolder: RecyclerView.ViewHolder)
    }

    /**
     * This block runs after recyclerHelper's initializer because it is declared below it, and the
     * helper must exist before hideItem is called.
     */
    init {
        for(i in 0 until data.size) {
            if(!data[i].selected) {
                recyclerHelper.hideItem(i)
            }
        }
    }
}
