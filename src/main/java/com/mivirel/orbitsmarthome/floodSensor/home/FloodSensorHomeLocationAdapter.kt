/*
 * Lists room sections, each row holding its own two-column grid of sensors. set copies the given
 * list into the adapter's own list and refreshes every row. Each bind then feeds that section's
 * sensors to a new FloodSensorAdapter in the row's grid. Every inner adapter shares the click
 * callback passed in by the fragment.
 */
package com.mivirel.orbitsmarthome.floodSensor.home

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mivirel.orbitsmarthome.databinding.FragmentFloodSensorHomeBinding
import com.mivirel.orbitsmarthome.floodSensor.home.callback.FloodSensorClickCallback
import com.mivirel.orbitsmarthome.floodSensor.model.FloodSensorLocation

class FloodSensorHomeLocationAdapter(
    private val context: Context?,
    private val floodSensorClickCallback: FloodSensorClickCallback
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val floodSensorLocations = ArrayList<FloodSensorLocation>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = FragmentFloodSensorHomeBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return RecyclerHolder(binding)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only creates RecyclerHolder.
        val recyclerHolder = holder as RecyclerHolder
        val floodSensorLocation: FloodSensorLocation = floodSensorLocations[position]

        recyclerHolder.bind(floodSensorLocation)
    }

    override fun getItemCount(): Int {
        return floodSensorLocations.size
    }

    fun set(floodSensorLocations: List<FloodSensorLocation>) {
        this.floodSensorLocations.clear()
        this.floodSensorLocations.addAll(floodSensorLocations)

        // Redraws every row, since the old and new lists are not compared.
        notifyDataSetChanged()
    }

    inner class RecyclerHolder(private val binding: FragmentFloodSensorHomeBinding) :
        RecyclerView.ViewHolder(binding.root) {
        private val floodSensorHomeRV: RecyclerView = binding.floodSensorHomeRv

        fun bind(floodSensorLocation: FloodSensorLocation) {
            binding.floodSensorLocation = floodSensorLocation

            floodSensorHomeRV.setHasFixedSize(true)
            floodSensorHomeRV.isNestedScrollingEnabled = false
            // A new layout manager and adapter are made on every bind, so a recycled row shows
            // only the section it is now bound to.
            floodSensorHomeRV.layoutManager =
                GridLayoutManager(context, 2)

            val floodSensorAdapter = FloodSensorAdapter(floodSensorClickCallback)
            floodSensorHomeRV.adapter = floodSensorAdapter
            floodSensorAdapter.set(floodSensorLocation.floodSensors)
        }
    }
}
