/*
 * Chooses the next onboarding screen when the pairing network request ends. A NEEDS_UPDATE message
 * starts the update flow. Otherwise, a bridge-ready device leads to the connection-strength screen
 * when any model device satisfies requiresGen2Bridge, and to postal code entry in every other
 * case.
 */
package com.mivirel.orbitsmarthome.onboarding.pairing

import com.mivirel.orbitsmarthome.model.Device
import com.mivirel.orbitsmarthome.model.DeviceUtils
import com.mivirel.orbitsmarthome.model.Model

private class FinishedPairingCallback constructor(private val activity:OnboardingActivity, private val device:Device) : Model.ModelNetworkCallback {
    override fun onNetworkRequestFinished(success:Boolean, message:String?) {
        if ("NEEDS_UPDATE" == message) {
            activity.onUpdateRequested()
        } else {
            if (device.isTopologyBridgeReady && Model.getInstance().allDevices.any {
                    DeviceUtils.requiresGen2Bridge(it.deviceType)
                }) {
                activity.showBridgeDevicesConnectionStrengthFragment()
            } else {
                activity.showPostalCodeFragment()
            }
        }
    }
}
