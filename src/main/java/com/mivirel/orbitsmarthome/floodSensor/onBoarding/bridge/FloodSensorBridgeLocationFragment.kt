/*
 * Shows the bridge address step of flood sensor onboarding. Both view models come from the
 * activity scope, so the typed address and the shared onboarding state outlive this fragment. The
 * layout binds to them and to nextCallback. Next copies the address into the activity view model
 * and updates the device on the server, but only when both checks pass. "Use current location"
 * sets a loading flag and asks for a location with this fragment as the callback, and both
 * location results clear that flag.
 */
package com.mivirel.orbitsmarthome.floodSensor.onBoarding.bridge

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.databinding.FragmentFloodSensorBridgeLocationBinding
import com.mivirel.orbitsmarthome.floodSensor.onBoarding.FloodSensorOnBoardingActivity
import com.mivirel.orbitsmarthome.floodSensor.onBoarding.callback.FloodSensorOnBoardingCallback
import com.mivirel.orbitsmarthome.floodSensor.onBoarding.viewModel.FloodSensorOnBoardingActivityViewModel
import com.mivirel.orbitsmarthome.model.DeviceAddress
import com.mivirel.orbitsmarthome.shared.CurrentLocationFinder
import com.mivirel.orbitsmarthome.shared.OrbitLocationPermissionFragment
import com.mivirel.orbitsmarthome.shared.viewBinding

class FloodSensorBridgeLocationFragment :
    OrbitLocationPermissionFragment(R.layout.fragment_flood_sensor_bridge_location),
    CurrentLocationFinder.LocationCallBack {
    private val binding by viewBinding(FragmentFloodSensorBridgeLocationBinding::bind)
    private lateinit var viewModel: BridgeLocationFragmentViewModel
    private lateinit var activityViewModel: FloodSensorOnBoardingActivityViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoping to requireActivity() returns the same instance to any fragment of that activity,
        // and it needs the fragment to be attached, which holds in onCreate.
        viewModel = ViewModelProvider(requireActivity())[BridgeLocationFragmentViewModel::class.java]
        activityViewModel = ViewModelProvider(requireActivity())[FloodSensorOnBoardingActivityViewModel::class.java]
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar(
            toolbar = binding.floodSensorBridgeLocationToolbar,
            titleId = R.string.flood_sensor_bridge_location_title
        )
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // nextCallback is a property initialized at construction, so it is already set when it is
        // bound here.
        binding.viewModel = viewModel
        binding.activityViewModel = activityViewModel
        binding.nextCallback = nextCallback
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, so the onClickNextIsValid flag that updateBridge checks is
        // reset each time this screen returns to the foreground.
        activityViewModel.resetOnClickNextValidity()
    }

    private val nextCallback = object : FloodSensorOnBoardingCallback {
        override fun onClickNext() {
            updateBridge()
        }

        override fun onClickUseCurrentLocation() {
            viewModel.isLoadingLocation.set(true)
            // The fragment is the LocationCallBack, so the result arrives in onLocationFound or
            // onLocationNotFound.
            getLocation(this@FloodSensorBridgeLocationFragment)
        }

        // Country choice is handed to the host activity, which this cast requires to be a
        // FloodSensorOnBoardingActivity.
        override fun onClickCountry() {
            (activity as FloodSensorOnBoardingActivity).showCountryCode()
        }
    }

    private fun updateBridge() {
        // If either check fails, the click does nothing and this method shows no message.
        if (viewModel.addressFields.addressValid() && activityViewModel.onClickNextIsValid) {
            // The address and countryCode must be copied into the activity view model before the
            // server update, which is called next.
            activityViewModel.setAddress(viewModel.addressFields, viewModel.countryCode)
            activityViewModel.updateCurrentDeviceOnServer()
        }
    }

    override fun onLocationFound(deviceAddress: DeviceAddress?) {
        viewModel.isLoadingLocation.set(false)

        // If the fragment has lost its context, the result is dropped, though the loading flag was
        // already cleared above.
        context?.let { context ->
            if (deviceAddress != null) {
                // This fills the text fields and, through setCountryCode, the country name.
                viewModel.setAddress(deviceAddress, context)
            } else {
                showToast(R.string.cannot_get_location)
            }
        }
    }

    override fun onLocationNotFound() {
        // This only clears the loading flag: the fields stay unchanged and no toast is shown,
        // unlike a null address.
        viewModel.isLoadingLocation.set(false)
    }
}
