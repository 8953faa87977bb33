/*
 * Shows the flood sensor getting-started screen and sends its scan and manual QR code clicks to
 * FloodSensorOnBoardingActivity. The binding is inflated in onCreateView, the toolbar is set up in
 * onViewCreated and the click callback is bound in onActivityCreated. This order sets the lateinit
 * binding before it is read.
 */
package com.mivirel.orbitsmarthome.floodSensor.onBoarding.gettingStarted

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Lifecycle
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.databinding.FragmentFloodSensorQRCodeBinding
import com.mivirel.orbitsmarthome.floodSensor.onBoarding.FloodSensorOnBoardingActivity
import com.mivirel.orbitsmarthome.floodSensor.onBoarding.callback.FloodSensorOnBoardingCallback
import com.mivirel.orbitsmarthome.shared.OrbitFragment

class FloodSensorQRCodeFragment : OrbitFragment() {

    private lateinit var fragmentFloodSensorQRCodeBinding: FragmentFloodSensorQRCodeBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        fragmentFloodSensorQRCodeBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_flood_sensor_q_r_code, container, false)
        return fragmentFloodSensorQRCodeBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val toolbar = this.view!!.findViewById<View>(R.id.flood_sensor_q_r_code_toolbar) as Toolbar
        setupToolbar(
            toolbar,
            R.string.pairing_getting_started_title
        )
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The property initializer has already run at construction, so the layout gets a non-null
        // callback here.
        fragmentFloodSensorQRCodeBinding.qrCodeCallback = qRCodeCallback
    }

    private val qRCodeCallback = object : FloodSensorOnBoardingCallback {
        override fun onClickScanQRCode() {
            // INITIALIZED sits above only DESTROYED, so this check passes unless the fragment has
            // been destroyed.
            if (lifecycle.currentState.isAtLeast(Lifecycle.State.INITIALIZED)) {
                (activity as FloodSensorOnBoardingActivity).next()
            }
        }

        override fun onClickManualQRCode() {
            if (lifecycle.currentState.isAtLeast(Lifecycle.State.INITIALIZED)) {
                (activity as FloodSensorOnBoardingActivity).manualQRCodeSelection()
            }
        }
    }
}
