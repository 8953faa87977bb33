/*
 * View holder callbacks for when an item becomes selected and when that ends.
 */
package com.mivirel.orbitsmarthome.shared.views

interface ItemTouchViewHolder {
    fun onItemSelected()
    fun onItemSelectionCleared()
}
