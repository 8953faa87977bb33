/*
 * Whatever the send result, lets the web socket connect again, reconnects it, and then runs the
 * verify runnable once that connect finishes, successful or not.
 */
package com.mivirel.orbitsmarthome.onboarding.pairing

import com.mivirel.orbitsmarthome.model.Model

internal class ServerSendCallback internal constructor(private val verifyDeviceRunnable: Runnable) : Model.ModelNetworkCallback {
    override fun onNetworkRequestFinished(success: Boolean, message: String?) {
        Model.getInstance().okayWebSocketCanConnectAgain()
        Model.getInstance().connectWebSocket(object : Model.ModelNetworkCallback {
            override fun onNetworkRequestFinished(success: Boolean, message: String?) {
                verifyDeviceRunnable.run()
            }
        }, false)
    }
}
