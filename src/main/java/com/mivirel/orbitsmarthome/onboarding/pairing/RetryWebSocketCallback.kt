/*
 * Runs the creation callback's verify runnable when the web socket connect finishes, whether or
 * not it succeeded.
 */
package com.mivirel.orbitsmarthome.onboarding.pairing

import com.mivirel.orbitsmarthome.model.Model

internal class RetryWebSocketCallback(
        private val callback: CreateDeviceCallback)
    : Model.ModelNetworkCallback {
    override fun onNetworkRequestFinished(success: Boolean, message: String?) {
        callback.verifyDeviceRunnable.run()
    }
}
