/*
 * Shows a dialog listing the devices from the shared model and reports the tapped one to a
 * listener. The adapter reads the model's device list once when the dialog is built. Each view
 * holder binds one device and keeps it. A tap picks a listener, passes it that device and
 * dismisses the dialog. Cancelling the dialog calls the host activity's back handling instead.
 */
package com.mivirel.orbitsmarthome.settings.testing

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.model.Device
import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.shared.dialogs.OrbitAlertDialogBuilder

class SelectDeviceFragment: DialogFragment() {
    /**
     * This is held only in this field, so a fragment recreated by the system starts with it null,
     * and onClick then falls back to the parent fragment or activity.
     */
    private var mOnDeviceSelectedListener: OnDeviceSelectedListener? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val view: View = LayoutInflater.from(requireActivity())
                .inflate(R.layout.fragment_select_device, null)
        val recyclerView = view.findViewById<RecyclerView>(R.id.device_recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = DeviceRecyclerAdapter()
        return OrbitAlertDialogBuilder(requireContext())
                .setContentView(view)
                .setOnCancelListener { activity?.onBackPressed() }
                .setTitle(R.string.choose_your_device)
                .create()
    }

    /**
     * Sets the device-selected callback that onClick uses first.
     */
    fun setDismissListener(listener: OnDeviceSelectedListener?) {
        mOnDeviceSelectedListener = listener
    }

    interface OnDeviceSelectedListener {
        fun onDeviceSelected(device: Device?)
    }

    inner class DeviceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        private val mImage: ImageView
        private val mText: TextView
        /**
         * Stays null until onBind runs, and is replaced each time the holder is rebound to another
         * position.
         */
        private var mDevice: Device? = null
        fun onBind(device: Device) {
            mImage.setImageResource(device.iconRes)
            mText.text = device.name
            mDevice = device
        }

        override fun onClick(v: View) {
            // With no listener set, a host implementing the interface is used; the dialog closes either way.
            val listener = mOnDeviceSelectedListener
                    ?: parentFragment as? OnDeviceSelectedListener
                    ?: activity as? OnDeviceSelectedListener
            listener?.onDeviceSelected(mDevice)
            dismiss()
        }

        /**
         * Assigns the two view fields before any onBind call can read them.
         */
        init {
            itemView.setOnClickListener(this)
            mImage = itemView.findViewById(R.id.image_view)
            mText = itemView.findViewById(R.id.name_text)
        }
    }

    inner class DeviceRecyclerAdapter : RecyclerView.Adapter<DeviceViewHolder>() {
        /**
         * Fetched once when the adapter is constructed in onCreateDialog. The adapter never
         * refetches it and never sends change notifications.
         */
        private val mDeviceList: List<Device> = Model.getInstance().allDevices

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DeviceViewHolder {
            // Inflated against the parent without attaching, so the row gets layout params from
            // the RecyclerView, which adds the row itself.
            return DeviceViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.view_holder_device_lite, parent, false))
        }

        override fun getItemCount(): Int {
            return mDeviceList.size
        }

        override fun onBindViewHolder(holder: DeviceViewHolder, position: Int) {
            holder.onBind(mDeviceList[position])
        }
    }

    companion object {
        fun newInstance(): SelectDeviceFragment {
            return SelectDeviceFragment()
        }
    }
}
