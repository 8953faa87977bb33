/*
 * Runs the manual-selection step of flood-sensor onboarding. While the screen is resumed, it scans
 * over Bluetooth through the BluetoothDeviceFinder singleton and passes each matching
 * unprovisioned device to an activity-scoped view model. On next, it hands the selected devices to
 * FloodSensorOnBoardingActivity for provisioning. The view models are fetched in onCreate, before
 * onActivityCreated and onResume use them. onResume and onPause bracket the scan and the listener
 * registration.
 */
package com.mivirel.orbitsmarthome.floodSensor.onBoarding.gettingStarted

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.databinding.FragmentFloodSensorManualSelectionBinding
import com.mivirel.orbitsmarthome.floodSensor.onBoarding.FloodSensorOnBoardingActivity
import com.mivirel.orbitsmarthome.floodSensor.onBoarding.callback.FloodSensorOnBoardingCallback
import com.mivirel.orbitsmarthome.floodSensor.onBoarding.gettingStarted.viewModel.FloodSensorManualSelectionViewModel
import com.mivirel.orbitsmarthome.floodSensor.onBoarding.viewModel.FloodSensorOnBoardingActivityViewModel
import com.mivirel.orbitsmarthome.model.OrbitBarcode
import com.mivirel.orbitsmarthome.model.bluetooth.BluetoothDeviceFinder
import com.mivirel.orbitsmarthome.model.bluetooth.OrbitBluetooth
import com.mivirel.orbitsmarthome.shared.OrbitBluetoothFragment
import com.mivirel.orbitsmarthome.shared.viewBinding

/**
 * Lists unprovisioned devices found over Bluetooth so the user can choose which ones to
 * provision.
 */
class FloodSensorManualSelectionFragment :
    OrbitBluetoothFragment(R.layout.fragment_flood_sensor_manual_selection),
    BluetoothDeviceFinder.OnTimerUpdatedListener {

    private val binding: FragmentFloodSensorManualSelectionBinding by viewBinding(
        FragmentFloodSensorManualSelectionBinding::bind)
    private val manualSelectionCallback = object : FloodSensorOnBoardingCallback {
        override fun onClickNext() {
            // Next is ignored once the fragment is destroyed, and also unless the shared activity
            // view model reports the click as valid; that flag is reset on every resume.
            if (lifecycle.currentState.isAtLeast(Lifecycle.State.INITIALIZED) &&
                activityViewModel.onClickNextIsValid
            ) {
                (activity as FloodSensorOnBoardingActivity).provisionDevices(
                    viewModel.getSelectedUnprovisionedDevices())
            }
        }
    }
    private lateinit var viewModel: FloodSensorManualSelectionViewModel
    private lateinit var activityViewModel: FloodSensorOnBoardingActivityViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both view models are scoped to the activity, so the selection list and the next-validity
        // flag are shared through the activity and outlive a recreated fragment.
        viewModel = ViewModelProvider(requireActivity()).get(
            FloodSensorManualSelectionViewModel::class.java)
        activityViewModel = ViewModelProvider(requireActivity()).get(
            FloodSensorOnBoardingActivityViewModel::class.java)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar(
            binding.floodSensorManualSelectionToolbar, R.string.flood_sensor_manual_selection_title)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        binding.viewModel = viewModel
        binding.callback = manualSelectionCallback
    }

    override fun onResume() {
        super.onResume()
        // Each return to the foreground starts from an empty device list and a reset next flag
        // before the new scan, so devices from an earlier scan are not kept.
        viewModel.clearAdapter()
        activityViewModel.resetOnClickNextValidity()
        scanForUnprovisionedDevices()
    }

    override fun onPause() {
        super.onPause()
        // Removing the listener and stopping the scan here pairs with scanForUnprovisionedDevices,
        // so neither continues while the fragment is paused.
        BluetoothDeviceFinder.getInstance().removeOnTimerUpdatedListener(this)
        BluetoothDeviceFinder.getInstance().stopScanningForDevices()
    }

    override fun onBluetoothDeviceFound(bluetoothDevice: OrbitBluetooth.Device) {
        // Only unprovisioned devices of Bluetooth types 10 and 14 are offered
        if (!bluetoothDevice.isProvisioned &&
            (bluetoothDevice.deviceType == 10 ||
                        bluetoothDevice.deviceType == 14)) {
            // The device is recorded as an OrbitBarcode built from its MAC address and the
            // server-side type converted from its Bluetooth type.
            viewModel.onUnprovisionedDeviceFound(
                OrbitBarcode(bluetoothDevice.macAddress,
                    OrbitBluetooth.Device.convertBluetoothTypeToServerType(
                        bluetoothDevice.deviceType).type))
        }
    }

    // Private

    private fun scanForUnprovisionedDevices() {
        // When the permission check returns false, no scan starts, and the list stays empty until
        // a later resume succeeds.
        if (!requestAllPermissionsIfUnavailable(true)) {
            return
        }
        // The shared finder is closed before this fragment registers as timer listener and starts
        // scanning.
        BluetoothDeviceFinder.getInstance().close()
        BluetoothDeviceFinder.getInstance().addOnTimerUpdatedListener(this)
        BluetoothDeviceFinder.getInstance().scanForDevices()
    }
}
