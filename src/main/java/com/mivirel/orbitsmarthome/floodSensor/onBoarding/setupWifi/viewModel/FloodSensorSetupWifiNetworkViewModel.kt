/*
 * Wraps one access point for a row's data binding and forwards a tap, through onSelected, to the
 * callback the adapter supplies.
 */
package com.mivirel.orbitsmarthome.floodSensor.onBoarding.setupWifi.viewModel

import androidx.databinding.BaseObservable

import com.mivirel.orbitsmarthome.onboarding.pairing.socket.TimerJsonSocket.AccessPoint

class FloodSensorSetupWifiNetworkViewModel(
    val accessPoint: AccessPoint,
    private val onWifiNetworkSelected: (AccessPoint) -> Unit
) : BaseObservable() {

    fun onSelected() {
        onWifiNetworkSelected(accessPoint)
    }

}
