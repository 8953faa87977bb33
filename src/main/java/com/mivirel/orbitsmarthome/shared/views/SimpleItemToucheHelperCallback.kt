/*
 * Drives drag-to-reorder and swipe through an ItemTouchHelper: moves and swipes become adapter
 * calls by binding-adapter position, and holders that implement ItemTouchViewHolder hear when a
 * gesture starts and ends. Swiping can be switched off at run time.
 */
package com.mivirel.orbitsmarthome.shared.views

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * Hands the drags (up and down) and swipes (left and right) of an ItemTouchHelper to [adapter], and
 * tells an [ItemTouchViewHolder] when it is picked up and let go.
 */
class SimpleItemToucheHelperCallback(private val adapter: ItemTouchRecyclerAdapter) : ItemTouchHelper.Callback() {

    /**
     * Read by ItemTouchHelper through isItemViewSwipeEnabled; it starts true, so swipes work until
     * they are switched off.
     */
    private var itemViewSwipeEnabled = true

    fun setIsItemViewSwipeEnabled(enabled: Boolean) {
        itemViewSwipeEnabled = enabled
    }

    override fun isItemViewSwipeEnabled(): Boolean = itemViewSwipeEnabled

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int =
        makeMovementFlags(ItemTouchHelper.UP or ItemTouchHelper.DOWN, ItemTouchHelper.START or ItemTouchHelper.END)

    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        adapter.onMoveItem(viewHolder.bindingAdapterPosition, target.bindingAdapterPosition)
        // Returning true tells ItemTouchHelper the item now sits at the target position, so the
        // drag goes on from there.
        return true
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        adapter.onSwipeItem(viewHolder.bindingAdapterPosition)
    }

    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        // Only the start of a drag or swipe is reported here; at its end this is called with the
        // idle state and a null holder, so clearView reports the end instead.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            (viewHolder as? ItemTouchViewHolder)?.onItemSelected()
        }
        super.onSelectedChanged(viewHolder, actionState)
    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        super.clearView(recyclerView, viewHolder)
        (viewHolder as? ItemTouchViewHolder)?.onItemSelectionCleared()
    }
}
