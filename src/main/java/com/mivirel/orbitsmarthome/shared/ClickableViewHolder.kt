/*
 * Registers itself as the item view's click listener at construction and forwards each click, with
 * its adapter position, to an optional listener. With no listener set, clicks are ignored.
 */
package com.mivirel.orbitsmarthome.shared

import android.view.View
import androidx.recyclerview.widget.RecyclerView

// A view holder whose item view reports clicks to a listener
class ClickableViewHolder private constructor(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

    private var mClickListener: OnViewHolderClickedListener? = null

    init {
        itemView.setOnClickListener(this)
    }

    constructor(itemView: View, listener: OnViewHolderClickedListener?) : this(itemView) {
        mClickListener = listener
    }

    override fun onClick(v: View) {
        // bindingAdapterPosition is RecyclerView.NO_POSITION, -1, while the holder is unbound.
        mClickListener?.onViewHolderClicked(bindingAdapterPosition, v)
    }

    interface OnViewHolderClickedListener {
        fun onViewHolderClicked(position:Int, v: View)
    }
}
