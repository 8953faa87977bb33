/*
 * Shows the flood-sensor onboarding step that scans over Bluetooth for the devices whose QR codes
 * were collected. Both view models are scoped to the activity, so the barcode list held by the
 * onboarding view model is handed to the detection view model. A scan starts on each resume once
 * permissions are available, and it stops on pause. The MAC address of each device found goes to
 * the detection view model, and the buttons return control to the activity.
 */
package com.mivirel.orbitsmarthome.floodSensor.onBoarding

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.databinding.FragmentFloodSensorDetectQRCodeDevicesBinding
import com.mivirel.orbitsmarthome.floodSensor.onBoarding.callback.FloodSensorOnBoardingCallback
import com.mivirel.orbitsmarthome.floodSensor.onBoarding.detectQRCodeDevices.FloodSensorDetectQRCodeViewModel
import com.mivirel.orbitsmarthome.floodSensor.onBoarding.viewModel.FloodSensorOnBoardingActivityViewModel
import com.mivirel.orbitsmarthome.model.bluetooth.BluetoothDeviceFinder
import com.mivirel.orbitsmarthome.model.bluetooth.OrbitBluetooth
import com.mivirel.orbitsmarthome.shared.OrbitBluetoothFragment
import com.mivirel.orbitsmarthome.shared.viewBinding

class FloodSensorDetectQRCodeDevicesFragment :
    OrbitBluetoothFragment(R.layout.fragment_flood_sensor_detect_q_r_code_devices),
    BluetoothDeviceFinder.OnTimerUpdatedListener {

    private val binding by viewBinding(FragmentFloodSensorDetectQRCodeDevicesBinding::bind)
    private lateinit var viewModel: FloodSensorDetectQRCodeViewModel
    private lateinit var activityViewModel: FloodSensorOnBoardingActivityViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel =
            ViewModelProvider(requireActivity()).get(FloodSensorDetectQRCodeViewModel::class.java)
        activityViewModel = ViewModelProvider(requireActivity())
            .get(FloodSensorOnBoardingActivityViewModel::class.java)

        // Because both view models are scoped to the activity, a recreated fragment makes this
        // call again on the same instances.
        viewModel.setDevices(activityViewModel.barcodes)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar(binding.floodSensorDetectQRCodeToolbar.root, R.string.pairing_getting_started_title)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Setting these binding variables connects the layout's click handlers to
        // scanDevicesCallback.
        binding.viewModel = viewModel
        binding.scanDevicesCallback = scanDevicesCallback
    }

    override fun onResume() {
        super.onResume()
        scanForUnprovisionedDevices()
    }

    override fun onPause() {
        super.onPause()
        BluetoothDeviceFinder.getInstance().removeOnTimerUpdatedListener(this)
        BluetoothDeviceFinder.getInstance().stopScanningForDevices()
    }

    private val scanDevicesCallback = object : FloodSensorOnBoardingCallback {
        override fun onClickManualQRCode() {
            // This check passes in every lifecycle state except DESTROYED. The cast requires the
            // host activity to be a FloodSensorOnBoardingActivity.
            if (lifecycle.currentState.isAtLeast(Lifecycle.State.INITIALIZED)) {
                (activity as FloodSensorOnBoardingActivity).manualQRCodeSelection()
            }
        }

        override fun onClickNext() {
            if (lifecycle.currentState.isAtLeast(Lifecycle.State.INITIALIZED)) {
                (activity as FloodSensorOnBoardingActivity).provisionDevices(activityViewModel.barcodes)
            }
        }
    }

    private fun scanForUnprovisionedDevices() {
        // A scan starts only when this reports the permissions as available. Otherwise this resume
        // starts no scan.
        if (!requestAllPermissionsIfUnavailable(true)) return

        // The finder is shared through getInstance, so it is closed before this fragment registers
        // as a listener and starts scanning. onPause removes the listener and stops the scan.
        BluetoothDeviceFinder.getInstance().close()
        BluetoothDeviceFinder.getInstance().addOnTimerUpdatedListener(this)
        BluetoothDeviceFinder.getInstance().scanForDevices()
    }

    override fun onBluetoothDeviceFound(bluetoothDevice: OrbitBluetooth.Device) {
        val macAddress = bluetoothDevice.macAddress
        viewModel.onDeviceFound(macAddress)
    }
}
