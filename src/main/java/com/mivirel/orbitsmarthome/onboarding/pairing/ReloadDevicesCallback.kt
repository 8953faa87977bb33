/*
 * Handles a server request's result. A failure whose message contains "not found" only shows a
 * toast. Any other result, success or not, reloads devices and passes this callback to
 * DeviceLookupCallback.
 */
package com.mivirel.orbitsmarthome.onboarding.pairing

import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.model.Device
import com.mivirel.orbitsmarthome.model.Model

internal class ReloadDevicesCallback(
    internal val activity: OnboardingActivity,
    internal val model: Model, internal val oldDevices: List<Device>,
    internal val verifyDeviceRunnable: Runnable
) : Model.ModelNetworkCallback {
    override fun onNetworkRequestFinished(success: Boolean, message: String?) {
        if (!success && !message.isNullOrBlank() && message.contains("not found")) {
            activity.showToastLong(R.string.device_not_found)
        } else {
            Model.getInstance().reloadDevices(DeviceLookupCallback(this))
        }
    }
}
