/*
 * Retries the connection with the original follow-up action after the retry button is pressed.
 */
package com.mivirel.orbitsmarthome.settings.devices

import android.view.View

internal class RetryProvisionedClickListener(private val listener: BluetoothConnectedListener)
    : View.OnClickListener {

    override fun onClick(view: View?) {
        listener.fragment.connectToBluetooth(listener.postAction)
    }
}
