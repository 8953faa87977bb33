/*
 * Opens Wi-Fi settings for one device, looked up by id in the shared model; nothing happens if the
 * id is unknown.
 */
package com.mivirel.orbitsmarthome.home

import android.view.View
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.model.bluetooth.BluetoothDeviceFinder
import com.mivirel.orbitsmarthome.shared.dialogs.OrbitAlertDialogBuilder

class PairWifiRunnable(private val activity: HomeActivity, private val deviceId: String) : Runnable {

    override fun run() {
        val device = Model.getInstance().getDeviceById(deviceId) ?: return
        // With a live Bluetooth connection the settings open at once. Otherwise, Bluetooth-capable
        // devices are left alone, and other devices get a pairing dialog whose okay button opens
        // the settings.
        if (BluetoothDeviceFinder.getInstance().isConnected(device)) {
            activity.updateWifiSettings(deviceId)
        } else {
            if (device.isBluetoothCapable) return

            OrbitAlertDialogBuilder(activity, "Pairing", "Info", "change_wifi_settings")
                .setTitle(R.string.settings_pair)
                .setMessage(R.string.settings_pair_dialog_message)
                .addButton(R.string.okay, object : View.OnClickListener {
                    override fun onClick(view: View) {
                        activity.updateWifiSettings(deviceId)
                    }
                })
                .show()
        }
    }



}
