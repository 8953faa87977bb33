package com.mivirel.orbitsmarthome.settings.devices

import android.view.View
import android.widget.AdapterView
import com.mivirel.orbitsmarthome.model.Device
import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.model.SprinklerTimer

/**
 * timer must be a SprinklerTimer, and flumeDevices must hold SimpleStringAdapterData in adapter
 * order, or the casts fail.
 */
internal class FlumeSelectedListener(private val timer: Device, private val flumeDevices: List<*>) : AdapterView.OnItemSelectedListener {

    override fun onNothingSelected(parent: AdapterView<*>?) {
        (timer as SprinklerTimer).flumeDeviceId = ""
    }

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        val item = flumeDevices[position] as SimpleStringAdapterData
        val changed = (timer as SprinklerTimer).flumeDeviceId != item.id
        timer.flumeDeviceId = item.id
        // The device screen's own save covers only its name, notes and smart switch, so a new
        // choice is saved here.
        if (changed) Model.getInstance().updateDevice(timer)
    }

}
