/*
 * Shows the signal strength of each flood sensor being onboarded and moves the flow on to locating
 * a sensor by its blinking light. Both view models come from the host activity's scope, so this
 * screen shares them with that activity. On every resume the activity view model's sensor list is
 * handed to this screen's view model. While the view exists, the fragment watches for sensor
 * status events and forwards each event's device id and RSSI to the view model.
 */
package com.mivirel.orbitsmarthome.floodSensor.onBoarding.floodSensor.signalStrength

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.databinding.FragmentFloodSensorSignalStrengthBinding
import com.mivirel.orbitsmarthome.floodSensor.onBoarding.FloodSensorOnBoardingActivity
import com.mivirel.orbitsmarthome.floodSensor.onBoarding.callback.FloodSensorOnBoardingCallback
import com.mivirel.orbitsmarthome.floodSensor.onBoarding.floodSensor.signalStrength.viewModel.FloodSensorSignalStrengthViewModel
import com.mivirel.orbitsmarthome.floodSensor.onBoarding.viewModel.FloodSensorOnBoardingActivityViewModel
import com.mivirel.orbitsmarthome.model.event.FloodSensorUpdateEvent
import com.mivirel.orbitsmarthome.model.listeners.FloodSensorStatusUpdateEvent
import com.mivirel.orbitsmarthome.model.listeners.FloodSensorUpdateWatcher
import com.mivirel.orbitsmarthome.shared.OrbitFragment
import com.mivirel.orbitsmarthome.shared.viewBinding

class FloodSensorSignalStrengthFragment : OrbitFragment(R.layout.fragment_flood_sensor_signal_strength),
    FloodSensorUpdateWatcher {

    private val binding: FragmentFloodSensorSignalStrengthBinding by viewBinding(FragmentFloodSensorSignalStrengthBinding::bind)
    private lateinit var viewModel: FloodSensorSignalStrengthViewModel
    private lateinit var activityViewModel: FloodSensorOnBoardingActivityViewModel
    /**
     * Bound into the layout as its callback. The lifecycle check fails only once the fragment is
     * destroyed, and the host must be a FloodSensorOnBoardingActivity or the cast throws.
     */
    private val signalStrengthCallback = object : FloodSensorOnBoardingCallback {
        override fun onClickNext() {
            if (lifecycle.currentState.isAtLeast(Lifecycle.State.INITIALIZED)) {
                val activity = activity as FloodSensorOnBoardingActivity
                activity.locateFloodSensorWithBlinkingLight()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoping to requireActivity() lets the state outlive a recreated fragment and be shared
        // with the activity.
        viewModel = ViewModelProvider(requireActivity()).get(FloodSensorSignalStrengthViewModel::class.java)
        activityViewModel = ViewModelProvider(requireActivity()).get(FloodSensorOnBoardingActivityViewModel::class.java)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs after onViewCreated, so the view binding already exists when the view model and
        // callback are assigned.
        binding.viewModel = viewModel
        binding.callback = signalStrengthCallback
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar(
            toolbar = binding.floodSensorSignalStrengthToolbar,
            titleId = R.string.flood_sensor_signal_strength_title,
        )
        // Registration matches the view's lifetime: the watcher is added here and removed in
        // onDestroyView.
        FloodSensorStatusUpdateEvent.add(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Removing the watcher stops events from reaching a fragment whose binding is gone.
        FloodSensorStatusUpdateEvent.remove(this)
    }

    override fun floodSensorUpdate(socketEvent: FloodSensorUpdateEvent) {
        val deviceId = socketEvent.deviceId
        // Converted to Int because updateRSSI takes an Int.
        val rssi = socketEvent.rssi.toInt()
        viewModel.updateRSSI(deviceId = deviceId, rssi = rssi)
    }

    override fun onResume() {
        // The list is reloaded on each resume, so coming back to this screen rebuilds it from the
        // activity view model.
        super.onResume()
        setup()
    }

    private fun setup() {
        setFloodSensors()
    }

    private fun setFloodSensors() {
        viewModel.setFloodSensorsInAdapter(floodSensors = activityViewModel.floodSensorsToOnBoard)
    }
}
