/*
 * Lists scanned barcode devices in a RecyclerView and binds each row through a new item view
 * model. Replacing the device list redraws every row. A found event marks one device by MAC
 * address and redraws only that row. The owning view model reads the selection flags after each
 * change.
 */
package com.mivirel.orbitsmarthome.floodSensor.onBoarding.detectQRCodeDevices

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.mivirel.orbitsmarthome.databinding.ViewDeviceFoundBinding
import com.mivirel.orbitsmarthome.model.OrbitBarcode

@SuppressLint("NotifyDataSetChanged")
class FloodSensorDetectQRCodeDevicesAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>()
{
	/**
	 * Only assigning a new list triggers the full refresh; adding to or changing the current list
	 * in place does not notify the adapter.
	 */
	var devices: ArrayList<OrbitBarcode> = ArrayList()
		set(value)
		{
			field = value
			notifyDataSetChanged()
		}

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder
	{
		val viewBinding = ViewDeviceFoundBinding.inflate(LayoutInflater.from(parent.context), parent, false)

		return RecyclerHolder(viewBinding)
	}

	@SuppressLint("NotifyDataSetChanged")
	override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int)
	{
		val recyclerHolder = holder as RecyclerHolder
		val unprovisionedDevice = devices[position]
		recyclerHolder.bind(unprovisionedDevice)
	}

	override fun getItemCount(): Int =
			devices.size

	@SuppressLint("NotifyDataSetChanged")
	fun found(mac: String)
	{

		// Only the first device whose MAC matches is marked. An unknown MAC, or a device that is
		// already selected, changes nothing and skips the redraw.
		val index = devices.indexOfFirst( {  it.macAddress == mac })
		if ( index != -1)
		{
			devices[index].run {
				if (! isSelected)
				{
					isSelected = true
					notifyItemChanged(index)
				}
			}


		}

	}

	inner class RecyclerHolder(private var viewBinding: ViewDeviceFoundBinding) : RecyclerView.ViewHolder(viewBinding.root)
	{
		fun bind(unprovisionedDevice: OrbitBarcode)
		{
			viewBinding.viewModel = FloodSensorDetectQRCodeDeviceItemViewModel(unprovisionedDevice)

		}
	}
}
