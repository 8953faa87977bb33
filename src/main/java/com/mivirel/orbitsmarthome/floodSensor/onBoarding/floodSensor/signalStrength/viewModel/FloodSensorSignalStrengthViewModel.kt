/*
 * Feeds the signal strength list: sensor lists and RSSI updates go straight to the adapter, and
 * the adapter's item count is copied into an observable field.
 */
package com.mivirel.orbitsmarthome.floodSensor.onBoarding.floodSensor.signalStrength.viewModel

import androidx.databinding.ObservableField
import androidx.lifecycle.ViewModel
import com.mivirel.orbitsmarthome.floodSensor.onBoarding.floodSensor.signalStrength.adapter.FloodSensorSignalStrengthAdapter
import com.mivirel.orbitsmarthome.model.OrbitBarcode

class FloodSensorSignalStrengthViewModel : ViewModel() {
    val adapter = FloodSensorSignalStrengthAdapter()
    var isValid = ObservableField(true)
    var sensorCount = ObservableField(0)

    fun setFloodSensorsInAdapter(floodSensors: List<OrbitBarcode>) {
        adapter.set(floodSensors)
        // The count is read back from the adapter after set, so it shows what the adapter holds.
        sensorCount.set(adapter.itemCount)
    }

    fun setValid(): Boolean {
        isValid.set(true)
        return true
    }
    
    fun updateRSSI(deviceId: String, rssi: Int) {
        adapter.updateRSSI(deviceId, rssi)
    }
}
