/*
 * Holds the manual selection screen state. Discovered barcodes enter through
 * onUnprovisionedDeviceFound into the adapter, and every add, clear or row toggle reruns
 * updateIsValid to refresh the observable isValid and selectedCount.
 */
package com.mivirel.orbitsmarthome.floodSensor.onBoarding.gettingStarted.viewModel

import androidx.databinding.ObservableField
import androidx.lifecycle.ViewModel
import com.mivirel.orbitsmarthome.floodSensor.onBoarding.gettingStarted.adapter.FloodSensorManualSelectionAdapter
import com.mivirel.orbitsmarthome.model.OrbitBarcode

class FloodSensorManualSelectionViewModel : ViewModel() {
    /**
     * Latches true once any accepted device has type "bridge"; clearAdapter does not reset it.
     */
    private var bridgeDeviceDetected: Boolean = false

    val isValid = ObservableField(false)
    val selectedCount = ObservableField(0)

    val adapter = FloodSensorManualSelectionAdapter {
        updateIsValid()
    }

    private fun updateIsValid() {
        // For example, three listed devices with two checked give isValid true and selectedCount
        // 2; with none checked they give false and 0.
        val selectedDevicesCount = adapter.unprovisionedDevices.count { it.isSelected }
        isValid.set(selectedDevicesCount > 0)
        selectedCount.set(selectedDevicesCount)
    }

    fun onUnprovisionedDeviceFound(unprovisionedDevice: OrbitBarcode) {
        // Duplicates by MAC are dropped before the bridge check, so a repeated device neither
        // re-adds a row nor changes the flag.
        if (adapter.contains(unprovisionedDevice)) {
            return
        }

        if (bridgeDeviceDetected.not()) {
            bridgeDeviceDetected = unprovisionedDevice.type == "bridge"
        }

        adapter.add(unprovisionedDevice)
        updateIsValid()
    }

    fun getSelectedUnprovisionedDevices(): ArrayList<OrbitBarcode> {
        // Returns a new list holding the same barcode objects, so later changes to those objects
        // show in both lists.
        return adapter.unprovisionedDevices.filterTo(ArrayList()) { it.isSelected }
    }

    fun clearAdapter() {
        adapter.clear()
        updateIsValid()
    }
}
