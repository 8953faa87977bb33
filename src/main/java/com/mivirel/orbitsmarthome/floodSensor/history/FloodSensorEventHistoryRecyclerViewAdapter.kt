/*
 * Feeds a list of event cards into a RecyclerView, one data-bound row per card. onCreateViewHolder
 * inflates a row binding, and onBindViewHolder looks up the card at the position and hands it to
 * the holder, which sets it on the binding and applies it at once.
 */
package com.mivirel.orbitsmarthome.floodSensor.history

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.mivirel.orbitsmarthome.databinding.LayoutFloodSensorEventHistoryListItemBinding
import com.mivirel.orbitsmarthome.floodSensor.model.EventCard
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Backed by a copy-on-write list, so reads here see a snapshot that other threads can replace
 * without a ConcurrentModificationException. Nothing in this class calls notify after such
 * changes.
 */
class FloodSensorEventHistoryRecyclerViewAdapter(private val eventCards : CopyOnWriteArrayList<EventCard>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup,viewType: Int)
    = FloodSensorEventHistoryRecyclerViewAdapter.FloodSensorEventHistoryViewHolder(LayoutFloodSensorEventHistoryListItemBinding.inflate(LayoutInflater.from(parent.context),parent,false))

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val itemHolder = eventCards.get(position)
        (holder as FloodSensorEventHistoryRecyclerViewAdapter.FloodSensorEventHistoryViewHolder).bind(itemHolder)
    }

    override fun getItemCount(): Int = eventCards.size

    override fun getItemViewType(position: Int): Int {
        // Each position is its own view type, so a holder made for position 3 is only reused for
        // position 3.
        return position
    }

    class FloodSensorEventHistoryViewHolder
            /**
             * Constructor
             * @param itemBinding View binding object
             */
            (
            private val itemBinding: LayoutFloodSensorEventHistoryListItemBinding
    ) : RecyclerView.ViewHolder(itemBinding.root) {

            /**
             * Binds element to the layout fields
             * @param eventCard model holder class instance
             */
            fun bind(eventCard: EventCard) {
                // 7 is the generated binding variable id of the event card
                itemBinding.setVariable(7, eventCard)
                itemBinding.executePendingBindings()
            }
    }
}
