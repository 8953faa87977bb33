/*
 * Backs one row of the manual selection list. It resolves the device type's string resource once
 * at construction, and on each checkbox click it flips the barcode's isSelected and then calls
 * isViewModelValid so the owner can recount.
 */
package com.mivirel.orbitsmarthome.floodSensor.onBoarding.gettingStarted.viewModel

import androidx.databinding.BaseObservable
import com.mivirel.orbitsmarthome.model.DeviceUtils2
import com.mivirel.orbitsmarthome.model.OrbitBarcode

class FloodSensorManualSelectionItemViewModel(
    val unprovisionedDevice: OrbitBarcode,
    private val isViewModelValid: () -> Unit
) : BaseObservable() {
    val displayType: Int =
        DeviceUtils2.getDeviceTypeStringResourceByServerType(unprovisionedDevice.type)

    fun onCheckboxClicked() {
        unprovisionedDevice.isSelected = unprovisionedDevice.isSelected.not()
        isViewModelValid()
    }
}
