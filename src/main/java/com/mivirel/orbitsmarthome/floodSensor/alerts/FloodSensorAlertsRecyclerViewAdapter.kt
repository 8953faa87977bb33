/*
 * Turns a list of AlertCard objects into data-bound alert rows for a RecyclerView. Each view
 * holder gets the shared FloodSensorAlertsCallback once, when it is created, and binding then only
 * swaps the row's AlertCard, so clicks on every row reach the same callback.
 */
package com.mivirel.orbitsmarthome.floodSensor.alerts

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.mivirel.orbitsmarthome.databinding.LayoutFloodSensorAlertsListItemBinding
import com.mivirel.orbitsmarthome.floodSensor.alerts.callback.FloodSensorAlertsCallback
import com.mivirel.orbitsmarthome.floodSensor.model.AlertCard

class FloodSensorAlertsRecyclerViewAdapter(private val alertCards: ArrayList<AlertCard>, private val callback: FloodSensorAlertsCallback) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FloodSensorAlertsViewHolder {
        val binding = LayoutFloodSensorAlertsListItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return FloodSensorAlertsViewHolder(binding, callback)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as FloodSensorAlertsViewHolder).bind(alertCards[position])
    }

    override fun getItemCount() = alertCards.size

    inner class FloodSensorAlertsViewHolder(private val itemBinding: LayoutFloodSensorAlertsListItemBinding, val callback: FloodSensorAlertsCallback) : RecyclerView.ViewHolder(itemBinding.root) {

        init {
            itemBinding.callBack = callback
        }

        fun bind( alertCard: AlertCard) {
            itemBinding.alertCard = alertCard
            // Applies the new card to the views right away instead of on the next frame, so a
            // recycled row is drawn with this card rather than its previous one.
            itemBinding.executePendingBindings()
        }

    }

}
