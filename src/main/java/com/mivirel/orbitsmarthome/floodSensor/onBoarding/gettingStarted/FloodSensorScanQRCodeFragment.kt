/*
 * Runs the QR code scanning step of flood sensor pairing. When its view is created, it sets the
 * toolbar title and places a CameraPreviewFragment, built with deviceType, into camera_container.
 * Once the activity is created, it gives the layout binding a callback whose manual-entry action
 * forwards to the host FloodSensorOnBoardingActivity.
 */
package com.mivirel.orbitsmarthome.floodSensor.onBoarding.gettingStarted

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.core.app.ActivityCompat
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.camera.CameraPreviewFragment
import com.mivirel.orbitsmarthome.databinding.FragmentFloodSensorScanQrCodeBinding
import com.mivirel.orbitsmarthome.floodSensor.onBoarding.FloodSensorOnBoardingActivity
import com.mivirel.orbitsmarthome.floodSensor.onBoarding.callback.FloodSensorOnBoardingCallback
import com.mivirel.orbitsmarthome.shared.OrbitFragment
import com.mivirel.orbitsmarthome.shared.viewBinding

class FloodSensorScanQRCodeFragment : OrbitFragment(R.layout.fragment_flood_sensor_scan_qr_code), ActivityCompat.OnRequestPermissionsResultCallback {

    private val binding by viewBinding(FragmentFloodSensorScanQrCodeBinding::bind)
    /**
     * Passed unchanged to CameraPreviewFragment.newInstance; nothing in this class reassigns it.
     */
    private var deviceType = 10


    private val qRCodeCallback = object : FloodSensorOnBoardingCallback {
        override fun onClickManualQRCode() {
            // Only a DESTROYED lifecycle fails this check, because INITIALIZED is the lowest state
            // above it. The cast below requires the host activity to be a
            // FloodSensorOnBoardingActivity.
            if (lifecycle.currentState.isAtLeast(Lifecycle.State.INITIALIZED)) {
                (activity as FloodSensorOnBoardingActivity).manualQRCodeSelection()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupToolbar(binding.floodSensorQRCodeToolbar, R.string.pairing_getting_started_title)

        // After recreation, the child fragment manager restores the earlier preview by itself, so
        // adding here without this check would stack a second CameraPreviewFragment in the
        // container.
        if (childFragmentManager.findFragmentById(R.id.camera_container) == null) {
            childFragmentManager.beginTransaction()
                .add(R.id.camera_container, CameraPreviewFragment.newInstance(deviceType))
                .commit()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Assigned after onViewCreated, so the binding is already inflated when the layout's
        // manual QR code click gets wired to the callback.
        binding.qrCodeCallback = qRCodeCallback

    }

}
