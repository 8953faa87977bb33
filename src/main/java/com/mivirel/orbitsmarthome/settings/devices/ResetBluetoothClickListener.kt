/*
 * Turns the Bluetooth adapter off and asks the system to turn it back on, giving the user a reset
 * after a failed connection.
 */
package com.mivirel.orbitsmarthome.settings.devices

import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.view.View
import com.mivirel.orbitsmarthome.shared.OrbitBluetoothFragment

internal class ResetBluetoothClickListener(private val listener: BluetoothConnectedListener) : View.OnClickListener {

    override fun onClick(view: View?) {
        // On hardware without Bluetooth the adapter is null, and disabling is skipped.
        BluetoothAdapter.getDefaultAdapter()?.disable()
        // request code for re-enabling Bluetooth
        listener.fragment.startActivityForResult(
            Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), OrbitBluetoothFragment.BLUETOOTH_REQUEST_CODE
        )
    }
}
