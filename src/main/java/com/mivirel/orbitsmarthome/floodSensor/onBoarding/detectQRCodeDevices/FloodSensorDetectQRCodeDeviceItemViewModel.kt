/*
 * Wraps one scanned barcode for data binding and looks up its display string resource once, when
 * created, from the barcode's server type.
 */
package com.mivirel.orbitsmarthome.floodSensor.onBoarding.detectQRCodeDevices

import androidx.databinding.BaseObservable

import com.mivirel.orbitsmarthome.model.DeviceUtils2
import com.mivirel.orbitsmarthome.model.OrbitBarcode

class FloodSensorDetectQRCodeDeviceItemViewModel(val unprovisionedDevice: OrbitBarcode) : BaseObservable()
{
	val displayType: Int = DeviceUtils2.getDeviceTypeStringResourceByServerType(unprovisionedDevice.type)
}
