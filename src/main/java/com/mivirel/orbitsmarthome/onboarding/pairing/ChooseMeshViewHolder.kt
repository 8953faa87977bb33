/*
 * Binds one mesh row of a pairing list: it fills in the name, device count, bridge address and
 * online status from the Model singleton, and it drives the row's radio-style button. A tap
 * anywhere on the row checks that button. Any change to checked reports this holder's adapter
 * position to the listener; unchecking reports nothing. onBindView changes the button only when
 * its state differs from whether this row is selectedItem, so rebinding an unchanged row never
 * calls the listener.
 */
package com.mivirel.orbitsmarthome.onboarding.pairing

import android.text.TextUtils
import android.view.View
import android.widget.CompoundButton
import androidx.recyclerview.widget.RecyclerView
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.databinding.HolderChooseMeshBinding
import com.mivirel.orbitsmarthome.model.Mesh
import com.mivirel.orbitsmarthome.model.Model

class ChooseMeshViewHolder(
    val binding: HolderChooseMeshBinding,
    private val mOnMeshSelectedListener: OnMeshSelectedListener
) : RecyclerView.ViewHolder(binding.root), CompoundButton.OnCheckedChangeListener,
    View.OnClickListener {
    
    fun interface OnMeshSelectedListener {
        fun onMeshSelected(adapterPosition: Int)
    }
    
    init {
        binding.selectedButton.setOnCheckedChangeListener(this)
        binding.meshView.setOnClickListener(this)
    }

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        if (isChecked) {
            // bindingAdapterPosition is RecyclerView.NO_POSITION (-1) when the holder is not bound
            // to an adapter position, and that value is passed on unchanged.
            mOnMeshSelectedListener.onMeshSelected(bindingAdapterPosition)
        }
    }

    override fun onClick(v: View) {
        // Setting the button programmatically goes through onCheckedChanged, so a row tap and a
        // button tap reach the listener the same way; tapping a row that is already checked causes
        // no change and no call.
        binding.selectedButton.isChecked = true
    }

    fun onBindView(mesh: Mesh?, selectedItem: Int) {
        val context = itemView.context

        // A null mesh returns before any view is touched, so a recycled holder keeps whatever
        // texts and visibility it showed before.
        if (mesh == null) {
            return
        }

        // Set normal visibility
        binding.apply {
            meshDeviceCountText.visibility = View.VISIBLE
            meshStatusText.visibility = View.VISIBLE
        }

        val bridgeDevice = Model.getInstance().getDeviceById(mesh.bridgeDeviceId)
        val deviceAddress = bridgeDevice?.address
        if (deviceAddress != null) {
            // The address row is shown only when the bridge device exists and has a non-null
            // address; otherwise it is collapsed with GONE.
            binding.meshAddressText.visibility = View.VISIBLE
            binding.meshAddressText.text = deviceAddress.toString()
        } else {
            binding.meshAddressText.visibility = View.GONE
        }

        var meshName = mesh.name
        // An empty or null name falls back to the default name formatted with the bridge device's
        // name; without a bridge device the name stays empty.
        if (TextUtils.isEmpty(meshName)) {
            val meshBridgeDevice = Model.getInstance().getDeviceById(mesh.bridgeDeviceId)
            if (meshBridgeDevice != null) {
                meshName = itemView.resources.getString(R.string.mesh_default_name, meshBridgeDevice.name)
            }
        }

        binding.meshNameText.text = meshName
        binding.meshDeviceCountText.text = context.getString(
            R.string.mesh_device_count, mesh.deviceCount
        )

        val meshBridgeDevice = Model.getInstance().getDeviceById(mesh.bridgeDeviceId)
        val connectedString = context.getString(
            if (meshBridgeDevice != null) {
                // Status: with no bridge device it is unbridged. A bridge that was never connected
                // (lastConnected null) or is not connected now is offline. Otherwise it is online.
                if (
                    meshBridgeDevice.lastConnected == null || !meshBridgeDevice.isConnected
                ) R.string.mesh_offline
                else R.string.mesh_online
            } else {
                R.string.mesh_unbridged
            }
        )

        binding.meshStatusText.text = context.getString(R.string.mesh_view_holder_status_format, connectedString)

        // Example: selectedItem 3 on the row at position 3 while the button is unchecked, so the
        // xor is true and the button is set checked, which fires the listener with 3.
        val shouldBeChecked = selectedItem == bindingAdapterPosition
        if (binding.selectedButton.isChecked.xor(shouldBeChecked)) {
            binding.selectedButton.isChecked = shouldBeChecked
        }
    }
}
