/*
 * Runs the temperature threshold step of flood sensor onboarding. The fragment's own view model
 * holds the editable thresholds, and the onboarding view model is shared at activity scope. Both
 * view models and the next callback are handed to the data-bound layout. On next, the thresholds
 * are checked and copied into the activity view model before a server update is requested.
 */
package com.mivirel.orbitsmarthome.floodSensor.onBoarding.floodSensor.temperature

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.databinding.FragmentFloodSensorTemperatureBinding
import com.mivirel.orbitsmarthome.floodSensor.onBoarding.callback.FloodSensorOnBoardingCallback
import com.mivirel.orbitsmarthome.floodSensor.onBoarding.viewModel.FloodSensorOnBoardingActivityViewModel
import com.mivirel.orbitsmarthome.shared.OrbitFragment
import com.mivirel.orbitsmarthome.shared.viewBinding

class FloodSensorTemperatureFragment :
    OrbitFragment(R.layout.fragment_flood_sensor_temperature) {

    private val binding: FragmentFloodSensorTemperatureBinding by viewBinding(
        FragmentFloodSensorTemperatureBinding::bind
    )
    private lateinit var activityViewModel: FloodSensorOnBoardingActivityViewModel
    private lateinit var viewModel: FloodSensorTemperatureFragmentViewModel

    private val nextCallback = object: FloodSensorOnBoardingCallback {
        override fun onClickNext() {
            // Both checks must pass, the thresholds and the activity's next-click flag; if either
            // fails, nothing happens here.
            if (viewModel.temperatureFields.temperatureThresholdsValid() && activityViewModel.onClickNextIsValid) {
                activityViewModel.setTemperatureThresholds(viewModel.temperatureFields)
                activityViewModel.updateCurrentDeviceOnServer()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(this).get(FloodSensorTemperatureFragmentViewModel::class.java)
        // Scoped to the activity, so every fragment of that activity that asks for it gets this
        // same instance.
        activityViewModel = ViewModelProvider(requireActivity()).get(FloodSensorOnBoardingActivityViewModel::class.java)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar(binding.floodSensorTemperatureToolbar, R.string.flood_sensor_temperature_title)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        binding.viewModel = viewModel
        binding.activityViewModel = activityViewModel
        binding.nextCallback = nextCallback
    }

    override fun onResume() {
        // Runs on every resume, before super, so the flag checked in nextCallback starts from its
        // reset state.
        activityViewModel.resetOnClickNextValidity()
        super.onResume()
    }
}
