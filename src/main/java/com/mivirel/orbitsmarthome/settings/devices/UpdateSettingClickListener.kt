/*
 * Lets a dialog button run the same handler as tapping the fragment's update-device setting.
 */
package com.mivirel.orbitsmarthome.settings.devices

import android.view.View

internal class UpdateSettingClickListener(private val listener: BluetoothConnectedListener) : View.OnClickListener {

    override fun onClick(v: View?) {
        listener.fragment.binding.settingsUpdateDevice.performClick()
    }

}
