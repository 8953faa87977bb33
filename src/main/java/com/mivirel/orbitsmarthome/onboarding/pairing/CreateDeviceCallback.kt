/*
 * Handles the server's answer to a device creation request. On success the web socket is
 * reconnected, and RetryWebSocketCallback then runs the verify runnable. On failure the request is
 * sent again with this same callback, so each failure comes back here, until the activity's retry
 * counter reaches five. At that point the connecting dialog is hidden and the countdown runnable
 * runs.
 */
package com.mivirel.orbitsmarthome.onboarding.pairing

import com.mivirel.orbitsmarthome.model.Device
import com.mivirel.orbitsmarthome.model.DeviceUtils2
import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.model.bluetooth.OrbitBluetooth

class CreateDeviceCallback internal constructor(
        internal val activity: OnboardingActivity,
        internal val verifyDeviceRunnable: Runnable,
        private val pairingDeviceType: Int) : Model.ModelNetworkCallback {
    /**
     * Handles the result of creating the device on the server. On success the web socket is
     * reconnected and the device verified; otherwise creation is retried up to five times before
     * giving up.
     */
    override fun onNetworkRequestFinished(success: Boolean, message: String?) {
        // Runs first on every result, so it comes before both the web socket connect and any
        // repeated create.
        Model.getInstance().okayWebSocketCanConnectAgain()
        if (success) {
            activity.log("Device Created")
            Model.getInstance().connectWebSocket(RetryWebSocketCallback(this), false)
        } else {
            activity.log("Error creating device...\n$message")
            // If mRetry starts at 0, five retries follow the first failure, and the sixth failure
            // gives up.
            if (activity.mRetry < 5) {
                // Wait briefly before retrying.
                try {
                    // Blocks the calling thread for half a second before the request is sent
                    // again.
                    Thread.sleep(500)
                } catch (e: InterruptedException) {
                    //do nothing
                }

                activity.mRetry++
                val deviceSubclass: Device = DeviceUtils2.getDeviceSubclass(
                        OrbitBluetooth.Device
                                .convertBluetoothTypeToServerType(pairingDeviceType))
                activity.updateDeviceAttributes(deviceSubclass)
                Model.getInstance().createDevice(deviceSubclass, this)
            } else {
                try {
                    activity.hideConnectingDialog()
                    activity.onCountdownRun(false)
                    activity.showWrongAccountForTimerDialogIfNecessary(message)
                    activity.mCountdownRunnable.run()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

}
