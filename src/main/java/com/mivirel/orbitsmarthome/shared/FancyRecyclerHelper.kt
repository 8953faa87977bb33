package com.mivirel.orbitsmarthome.shared

import java.util.HashSet
import java.util.Locale

/**
 * Keeps track of which of a fixed number of items (indices 0 until totalItemCount) are hidden, and
 * maps between item indices and positions among the visible items only.
 */
class FancyRecyclerHelper(// The total number of potential items in the recycler list.
    val totalItemCount: Int
) {

    // Represents the set of items that are currently hidden.
    private val hiddenItems: MutableSet<Int>

    // Gets the number of currently visible items.
    val visibleItemCount: Int
        get() = totalItemCount - hiddenItems.size

    /**
     * The count must be at least 1, so a helper over an empty list cannot be built.
     */
    init {
        if (totalItemCount <= 0) {
            throw IllegalArgumentException("The total number of items must be greater than 0. " + "%d is invalid".format(Locale.getDefault(), totalItemCount))
        }

        // The initial capacity is the largest number of items that can ever be hidden.
        hiddenItems = HashSet(totalItemCount)
    }

    // Marks the given item as "hidden".
    fun hideItem(item: Int): Boolean {
        // Don't add the hidden item if it's outside of our possible range
        // Also note that hiddenItems is a set, so if the same item is added
        // it will have no effect
        return item in 0..(totalItemCount - 1) && hiddenItems.add(item)
    }

    // Marks the given item as "visible".
    fun showItem(item: Int): Boolean {
        // Any index can be passed. An index that was never hidden, or is out of range, just
        // returns false.
        return hiddenItems.remove(item)
    }

    /**
     * Both ends are included. Nothing happens when start > end.
     */
    fun showRange(start: Int, end: Int) {
        for (i in start..end) {
            showItem(i)
        }
    }

    /**
     * Both ends are included. Indices outside 0 until totalItemCount are skipped by hideItem.
     */
    fun hideRange(start: Int, end: Int) {
        for (i in start..end) {
            hideItem(i)
        }
    }

    // Returns if the given item is "hidden" or not.
    fun isItemHidden(item: Int): Boolean {
        return hiddenItems.contains(item)
    }

    // Gets the position of the given item if it was actually in the list of items.
    // Otherwise, returns -1.
    fun getPosition(item: Int): Int {
        // Each hidden index below the item moves it one place earlier. With 5 items and {1, 3}
        // hidden, item 4 is at position 2.
        var position = item
        if (item >= totalItemCount || item < 0 || hiddenItems.contains(item)) return -1
        // Filter out all items less than the given item.
        // If they were hidden, then decrement the output position
        for (index in hiddenItems) {
            // The item itself is not hidden here, so only smaller hidden indices are counted.
            if (item >= index) position--
        }
        return position
    }

    // Gets the underlying item that corresponds to the given position.
    fun getItem(position: Int): Int {
        // i counts the visible items seen so far. With 5 items and {1, 3} hidden, position 2 gives
        // item 4.
        var i = 0
        for (index in 0 until totalItemCount) {
            // Only visible items advance the position in the user's view
            if (!hiddenItems.contains(index)) {
                i++
            }

            // If this is the position we're looking for, then return
            // the underlying index
            if (position == i - 1) {
                return index
            }
        }
        // The position is negative, or not below visibleItemCount.
        return -1
    }

    // Hides all items in the list.
    // "Show" must be called to show individual items.
    fun hideAll() {
        for (i in 0 until totalItemCount) {
            hideItem(i)
        }
    }

}
