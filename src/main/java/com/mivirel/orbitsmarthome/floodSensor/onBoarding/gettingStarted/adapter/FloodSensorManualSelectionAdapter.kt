/*
 * Lists barcodes of devices waiting to be provisioned. Callers append through add, usually after
 * checking contains. Each row binds a fresh item view model around the list's own OrbitBarcode
 * object. That item view model toggles selection on the object and then calls isViewModelValid so
 * the owner can recount. Selection state therefore lives in the barcodes held in
 * unprovisionedDevices, not in the row views.
 */
package com.mivirel.orbitsmarthome.floodSensor.onBoarding.gettingStarted.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.mivirel.orbitsmarthome.databinding.ViewUnprovisionedItemBinding
import com.mivirel.orbitsmarthome.floodSensor.onBoarding.gettingStarted.viewModel.FloodSensorManualSelectionItemViewModel
import com.mivirel.orbitsmarthome.model.OrbitBarcode

class FloodSensorManualSelectionAdapter(
    private val isViewModelValid: () -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val unprovisionedDevices: ArrayList<OrbitBarcode> = arrayListOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val binding = ViewUnprovisionedItemBinding.inflate(layoutInflater, parent, false)
        return RecyclerHolder(binding)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as RecyclerHolder).bind(unprovisionedDevices[position])
    }

    override fun getItemCount(): Int = unprovisionedDevices.size

    /**
     * ArrayList.add always returns true, so every append is announced. The new item sits in the
     * last slot; for example, a third item is inserted at position 2.
     */
    fun add(unprovisionedDevice: OrbitBarcode) {
        val added = unprovisionedDevices.add(unprovisionedDevice)
        if (added) {
            notifyItemInserted(unprovisionedDevices.size - 1)
        }
    }

    fun clear() {
        unprovisionedDevices.clear()
        notifyDataSetChanged()
    }

    /**
     * Matches on macAddress only, so two barcodes with the same MAC count as one device even if
     * their other fields differ.
     */
    fun contains(new: OrbitBarcode): Boolean {
        return unprovisionedDevices.any { it.macAddress == new.macAddress }
    }

    inner class RecyclerHolder(private var viewBinding: ViewUnprovisionedItemBinding) :
        RecyclerView.ViewHolder(viewBinding.root) {
        fun bind(unprovisionedDevice: OrbitBarcode) {
            // A new item view model is made on every bind, but it wraps the same OrbitBarcode
            // instance, so checkbox toggles survive row recycling.
            viewBinding.viewModel = FloodSensorManualSelectionItemViewModel(unprovisionedDevice, isViewModelValid)
        }
    }
}
