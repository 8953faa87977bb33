/*
 * Holds the scanned-device adapter and an observable validity flag that is true only when every
 * listed device has been marked found. Each list replacement or found event recomputes the flag.
 */
package com.mivirel.orbitsmarthome.floodSensor.onBoarding.detectQRCodeDevices

import android.annotation.SuppressLint

import androidx.databinding.ObservableField
import androidx.lifecycle.ViewModel

import com.mivirel.orbitsmarthome.model.OrbitBarcode

class FloodSensorDetectQRCodeViewModel : ViewModel()
{
	val adapter = FloodSensorDetectQRCodeDevicesAdapter()
	val isValid = ObservableField<Boolean>( false )

	@SuppressLint("NotifyDataSetChanged")
	fun setDevices(devices: ArrayList<OrbitBarcode>)
	{
		adapter.devices = devices
		updateIsValid()
	}

	fun onDeviceFound(mac: String)
	{
		adapter.found(mac)
		updateIsValid()
	}

	private fun updateIsValid()
	{
		var isValid = true

		// An empty list counts as valid, because `any` finds no unselected device.
		if (adapter.devices.any { !it.isSelected })
		{
			isValid = false
		}

		this.isValid.set(isValid)
	}
}
