/*
 * Shows the flood sensor alerts list inside FloodSensorHomeActivity. A FloodSensorAlertsViewModel
 * is built in onCreate and given the card-click callback, which the layout also gets. A card click
 * opens that sensor's summary through the host activity. Alerts load on every resume and again
 * whenever the home screen calls refreshData, and the view model is cleared on destroy.
 */
package com.mivirel.orbitsmarthome.floodSensor.alerts

import android.os.Bundle
import androidx.lifecycle.Lifecycle
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.databinding.FragmentFloodSensorAlertsBinding
import com.mivirel.orbitsmarthome.floodSensor.alerts.callback.FloodSensorAlertsCallback
import com.mivirel.orbitsmarthome.floodSensor.alerts.viewModel.FloodSensorAlertsViewModel
import com.mivirel.orbitsmarthome.floodSensor.home.FloodSensorHomeActivity
import com.mivirel.orbitsmarthome.floodSensor.home.FloodSensorHomeScreenFragment
import com.mivirel.orbitsmarthome.shared.OrbitFragment
import com.mivirel.orbitsmarthome.shared.viewBinding

class FloodSensorAlertsFragment : OrbitFragment(R.layout.fragment_flood_sensor_alerts), FloodSensorHomeScreenFragment {

    companion object {
        fun newInstance() = FloodSensorAlertsFragment()
    }

    private val binding by viewBinding(FragmentFloodSensorAlertsBinding::bind)

    private lateinit var viewModel: FloodSensorAlertsViewModel

    private val floodSensorAlertsCallback = object  : FloodSensorAlertsCallback {
        override fun onCardClick(floodSensorID: String) {
            // Lifecycle states rank DESTROYED below INITIALIZED, so this drops only clicks that
            // arrive after the fragment is destroyed. The host must be a FloodSensorHomeActivity
            // for the cast to succeed.
            if(lifecycle.currentState.isAtLeast(Lifecycle.State.INITIALIZED)) {
                (activity as FloodSensorHomeActivity).showFloodSensorSummaryFragment(floodSensorID)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        viewModel = FloodSensorAlertsViewModel(floodSensorAlertsCallback)
    }

    override fun onResume() {
        super.onResume()
        viewModel.loadAlerts()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // This runs after onCreate, so the lateinit viewModel is already set here.
        binding.floodSensorAlertsViewModel = viewModel
        binding.callback = floodSensorAlertsCallback
    }

    override fun refreshData() {
        viewModel.loadAlerts()
    }

    override fun onDestroy() {
        super.onDestroy()
        viewModel.onCleared()
    }

}
