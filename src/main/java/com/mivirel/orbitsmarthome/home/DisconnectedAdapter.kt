/*
 * Shows a fixed list of DisconnectedElement rows, each inflated from that element's own layout
 * resource. Because the view type is the position, onCreateViewHolder receives the position and
 * inflates that row's layout. Rows are therefore never recycled into one another's holders.
 */
package com.mivirel.orbitsmarthome.home

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

class DisconnectedAdapter(private val disconnectedElements: List<DisconnectedElement>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView =
            LayoutInflater.from(parent.context).inflate(disconnectedElements[viewType].view,
                parent, false)
        return DisconnectedViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as? DisconnectedViewHolder)?.onBind(disconnectedElements[position])
    }

    override fun getItemCount(): Int {
        return disconnectedElements.size
    }

    override fun getItemViewType(position: Int): Int {
        return position
    }
}
