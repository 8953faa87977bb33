/*
 * Lists flood sensors as rows in a RecyclerView. Each row's binding gets a fresh item view model
 * built from its OrbitBarcode. The list changes by full replacement, by appending, or by editing
 * one sensor's RSSI in place.
 */
package com.mivirel.orbitsmarthome.floodSensor.onBoarding.floodSensor.signalStrength.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import com.mivirel.orbitsmarthome.databinding.ViewFloodSensorSignalStrengthItemBinding
import com.mivirel.orbitsmarthome.floodSensor.onBoarding.floodSensor.signalStrength.viewModel.FloodSensorSignalStrengthItemViewModel
import com.mivirel.orbitsmarthome.model.OrbitBarcode

class FloodSensorSignalStrengthAdapter : RecyclerView.Adapter<ViewHolder>() {

    /**
     * Holds references to the caller's OrbitBarcode objects, so an RSSI update also changes the
     * objects the caller holds.
     */
    private val mFloodSensors = ArrayList<OrbitBarcode>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val viewBinding = ViewFloodSensorSignalStrengthItemBinding.inflate(layoutInflater, parent, false)
        return RecyclerHolder(viewBinding = viewBinding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val floodSensor = mFloodSensors[position]
        (holder as RecyclerHolder).bind(floodSensor)
    }

    override fun getItemCount(): Int = mFloodSensors.size

    fun add(floodSensor: OrbitBarcode) {
        // Taken before adding, so it is the new item's index. With three items it is 3.
        val position = mFloodSensors.size
        if (mFloodSensors.add(floodSensor)) {
            notifyItemInserted(position)
        }
    }

    fun set(floodSensors: List<OrbitBarcode>) {
        mFloodSensors.clear()
        mFloodSensors.addAll(floodSensors)
        // Whole-list refresh, because any row may have changed.
        notifyDataSetChanged()
    }

    fun updateRSSI(deviceId: String, rssi: Int) {
        // Only the first sensor with a matching id is updated, and an unknown id is ignored.
        val index = mFloodSensors.indexOfFirst { it.id == deviceId }
        if (index > -1) {
            mFloodSensors[index].rssi = rssi
            notifyItemChanged(index)
        }
    }

    inner class RecyclerHolder(private val viewBinding: ViewFloodSensorSignalStrengthItemBinding) :
        ViewHolder(viewBinding.root) {
        fun bind(floodSensor: OrbitBarcode) {
            // A new item view model is made on every bind, so the row picks up the latest RSSI.
            viewBinding.viewModel = FloodSensorSignalStrengthItemViewModel(floodSensor = floodSensor)
        }
    }
}
