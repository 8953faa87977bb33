/*
 * Shows a flood sensor's event history through a data-bound layout driven by a view model that the
 * fragment builds itself. The view model is created in onCreate and handed to the binding with a
 * no-op callback in onActivityCreated. It is asked to load events on every onResume and cleared in
 * onDestroy, so its lifetime matches this fragment instance.
 */
package com.mivirel.orbitsmarthome.floodSensor.history

import android.os.Bundle
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.databinding.FragmentFloodSensorEventHistoryBinding
import com.mivirel.orbitsmarthome.floodSensor.history.callback.FloodSensorEventHistoryCallback
import com.mivirel.orbitsmarthome.floodSensor.history.viewModel.FloodSensorEventHistoryViewModel
import com.mivirel.orbitsmarthome.shared.OrbitFragment
import com.mivirel.orbitsmarthome.shared.viewBinding

/**
 * This fragment holds the UI which displays the event history of a flood sensor.
 */
class FloodSensorEventHistoryFragment : OrbitFragment(R.layout.fragment_flood_sensor_event_history) {

    /**
     * View binding instance
     */
    private val binding: FragmentFloodSensorEventHistoryBinding by viewBinding(FragmentFloodSensorEventHistoryBinding::bind)

    private lateinit var viewModel: FloodSensorEventHistoryViewModel


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A new instance is built on each onCreate. It is assigned before onActivityCreated and
        // onResume read it, which the lateinit field relies on.
        viewModel = FloodSensorEventHistoryViewModel()
    }

    /**
     * Reloads the events
     */
    override fun onResume() {
        super.onResume()

        viewModel.loadEvents()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cleared here to pair with the construction in onCreate.
        viewModel.onCleared()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        binding.floodSensorEventHistoryViewModel = viewModel
        binding.callback = floodSensorEventHistoryCallback
    }

    private val floodSensorEventHistoryCallback: FloodSensorEventHistoryCallback =
        object : FloodSensorEventHistoryCallback {
            // nothing to implement, the interface has no members.
        }

    companion object {
        fun newInstance(): FloodSensorEventHistoryFragment = FloodSensorEventHistoryFragment()
    }

}
