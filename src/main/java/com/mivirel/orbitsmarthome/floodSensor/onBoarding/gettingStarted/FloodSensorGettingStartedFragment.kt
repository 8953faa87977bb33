/*
 * Shows the first flood-sensor onboarding screen. The view is bound, the toolbar gets the
 * getting-started title, and the binding receives a callback whose next action asks the hosting
 * FloodSensorOnBoardingActivity to advance. The fragment keeps no state beyond that callback.
 */
package com.mivirel.orbitsmarthome.floodSensor.onBoarding.gettingStarted

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Lifecycle
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.databinding.FragmentFloodSensorGettingStartedBinding
import com.mivirel.orbitsmarthome.floodSensor.onBoarding.FloodSensorOnBoardingActivity
import com.mivirel.orbitsmarthome.floodSensor.onBoarding.callback.FloodSensorOnBoardingCallback
import com.mivirel.orbitsmarthome.shared.OrbitFragment
import com.mivirel.orbitsmarthome.shared.viewBinding

class FloodSensorGettingStartedFragment :
    OrbitFragment(R.layout.fragment_flood_sensor_getting_started) {

    private val binding: FragmentFloodSensorGettingStartedBinding by viewBinding(
        FragmentFloodSensorGettingStartedBinding::bind)
    private val gettingStartedCallback = object : FloodSensorOnBoardingCallback {
        override fun onClickNext() {
            // isAtLeast(INITIALIZED) holds in every lifecycle state except DESTROYED, so a click
            // after the fragment is destroyed does nothing. The cast requires
            // FloodSensorOnBoardingActivity to be the host.
            if (lifecycle.currentState.isAtLeast(Lifecycle.State.INITIALIZED)) {
                (activity as FloodSensorOnBoardingActivity).next()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar(binding.floodSensorGettingStartedToolbar, R.string.pairing_getting_started_title)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        binding.gettingStartedCallback = gettingStartedCallback
    }
}
