/*
 * Adapter callbacks for moving an item between positions and swiping one away.
 */
package com.mivirel.orbitsmarthome.shared.views

interface ItemTouchRecyclerAdapter {
    fun onMoveItem(from: Int, to: Int)
    fun onSwipeItem(position: Int)
}
