/*
 * Shows the flood sensor placement step using the onboarding view model shared at activity scope.
 * The toolbar title is a plural chosen by the number of sensors being onboarded. The binding
 * receives that view model and a callback whose Next click advances the host activity.
 */
package com.mivirel.orbitsmarthome.floodSensor.onBoarding.floodSensor

import android.os.Bundle
import android.view.View

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider

import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.databinding.FragmentFloodSensorPlacementBinding
import com.mivirel.orbitsmarthome.floodSensor.onBoarding.FloodSensorOnBoardingActivity
import com.mivirel.orbitsmarthome.floodSensor.onBoarding.callback.FloodSensorOnBoardingCallback
import com.mivirel.orbitsmarthome.floodSensor.onBoarding.viewModel.FloodSensorOnBoardingActivityViewModel
import com.mivirel.orbitsmarthome.shared.OrbitFragment
import com.mivirel.orbitsmarthome.shared.viewBinding

class FloodSensorPlacementFragment : OrbitFragment( R.layout.fragment_flood_sensor_placement )
{
	private lateinit var viewModel: FloodSensorOnBoardingActivityViewModel
	private val binding: FragmentFloodSensorPlacementBinding by viewBinding( FragmentFloodSensorPlacementBinding::bind )

	override fun onCreate(savedInstanceState: Bundle?)
	{
		super.onCreate(savedInstanceState)

		// Scoping to the activity gives every fragment in the flow the same view model instance
		// and the same sensor count.
		viewModel = ViewModelProvider(requireActivity()).get(FloodSensorOnBoardingActivityViewModel::class.java)
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?)
	{
		super.onViewCreated(view, savedInstanceState)

		binding.floodSensorPlacementToolbar.title = resources.getQuantityString( R.plurals.flood_sensor_placement_title, viewModel.floodSensorsToOnBoardCount)
		setupToolbar( binding.floodSensorPlacementToolbar )

	}

	override fun onActivityCreated(savedInstanceState: Bundle?)
	{
		super.onActivityCreated(savedInstanceState)

		binding.placementCallback = placementCallback
		binding.viewModel = viewModel
	}

	private val placementCallback = object : FloodSensorOnBoardingCallback
	{
		override fun onClickNext()
		{
			// This check fails only once the lifecycle is DESTROYED, so a click that arrives after
			// destruction does nothing. The cast requires the host to be
			// FloodSensorOnBoardingActivity.
			if (lifecycle.currentState.isAtLeast(Lifecycle.State.INITIALIZED))
			{
				(activity as FloodSensorOnBoardingActivity).next()
			}
		}
	}

}
