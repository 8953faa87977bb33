/*
 * Binds one device to a row in the pro devices list. It highlights the active timer and shows the
 * connection status, the run mode, the device name with the owner's names, the address, the MAC
 * and an end icon that follows selection mode. onBind stores the device id and the selection mode
 * for later use by onClick. In selection mode, onClick reports a toggle to the selection listener;
 * otherwise it asks the weakly held settings listener to open device details. onBind must run
 * before a tap on the row can do anything useful.
 */
package com.mivirel.orbitsmarthome.settings.devices

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.databinding.ViewHolderDeviceProBinding
import com.mivirel.orbitsmarthome.model.Device
import com.mivirel.orbitsmarthome.model.DeviceAuthorization
import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.model.OrbitCache
import com.mivirel.orbitsmarthome.model.SprinklerTimer
import com.mivirel.orbitsmarthome.model.bluetooth.BluetoothDeviceFinder
import com.mivirel.orbitsmarthome.settings.SettingsFragment
import com.mivirel.orbitsmarthome.shared.Utilities
import com.mivirel.orbitsmarthome.shared.ViewUtils
import com.mivirel.orbitsmarthome.shared.orbitExtensions.getContext
import java.lang.ref.WeakReference

/**
 * The settings listener is held only through a WeakReference, so a tap outside selection mode does
 * nothing once it has been cleared. A null selection listener makes taps in selection mode do
 * nothing.
 */
class ProDevicesViewHolder(val binding: ViewHolderDeviceProBinding,
                           private val mListenerWeakReference: WeakReference<SettingsFragment.OnShowSettingsOptionListener>,
                           private val mTimerSelectionToggledListener: OnTimerSelectionToggledListener?)
    : RecyclerView.ViewHolder(binding.root), View.OnClickListener {

    private var mTimerId: String? = null
    private var mInSelectionMode = false

    fun onBind(device: Device?, inSelectionMode: Boolean, isSelected: Boolean) {
        // Callers must always pass a device; a null one fails at once with a NullPointerException.
        if (device == null) throw NullPointerException("Timer cannot be null in pro list view.")
        val instance = Model.getInstance()
        binding.deviceRowSelectableContainer.setOnClickListener(this)
        val activeTimer = instance.activeTimer
        // Ids are compared ignoring case, so "AB12" matches "ab12". Every other row clears its
        // background and resets the border, so a recycled row does not keep the highlight.
        if (activeTimer != null && device.id.equals(activeTimer.id, ignoreCase = true)) {
            binding.deviceRowContainer.setBackgroundColor(OrbitCache.Colors.getColor(getContext(), R.color.active_device_highlight))
            binding.timerImageView.borderColor = OrbitCache.Colors.getColor(getContext(), R.color.accent)
        } else {
            binding.deviceRowContainer.background = null
            binding.timerImageView.borderColor = OrbitCache.Colors.getColor(getContext(), R.color.white)
        }
        ViewUtils.setDeviceImage(getContext(), binding.timerImageView, device)
        val resources = binding.root.resources
        // A device counts as connected if it reports this itself or if the Bluetooth finder holds
        // a connection to it; ivConnection is hidden only in that case.
        if (device.isConnected || BluetoothDeviceFinder.getInstance().isConnected(device)) {
            binding.ivConnection.visibility = View.GONE
            binding.deviceConnection.text = resources.getString(R.string.mesh_view_holder_status_format,
                    getContext().getString(R.string.connection_status_connected))
        } else {
            binding.ivConnection.visibility = View.VISIBLE
            binding.deviceConnection.text = resources.getString(R.string.mesh_view_holder_status_format,
                    getContext().getString(R.string.connection_status_disconnected))
        }
        // Only a SprinklerTimer has a run mode. For any other device the text is cleared, so a
        // recycled row loses the status it showed before.
        if (device is SprinklerTimer) {
            binding.deviceImageStatus.text = device.getTimerStatus().getRunModeString()
        } else {
            binding.deviceImageStatus.text = null
        }

        // Find the owners name and display it.
        val auths = instance.getAuthorizationsForDevice(device.id)
        // Picks the authorization for the device's userId from the device's authorizations; if
        // none matches, only the device name is shown.
        val auth = DeviceAuthorization.getUserAuth(auths, device.userId)
        val builder = StringBuilder()
        builder.append(device.name)
        // Each non-empty name is added on its own line. For example, a device name plus a full
        // name with an empty business name gives two lines.
        if (auth != null) {
            if (auth.fullName.isNotEmpty()) {
                Utilities.addNewLineIfNotEmpty(builder)
                builder.append(auth.fullName)
            }
            if (auth.businessName.isNotEmpty()) {
                Utilities.addNewLineIfNotEmpty(builder)
                builder.append(auth.businessName)
            }
        }
        binding.ownerName.text = builder.toString()

        // And the address.
        val address = device.address
        binding.deviceAddress.text = address.toString()
        binding.deviceMac.text = resources.getString(R.string.device_mac, device.macAddress)

        // Outside selection mode the chevron always shows. In selection mode a selected row shows
        // a check and an unselected row shows nothing.
        if (inSelectionMode) {
            if (isSelected) {
                binding.rowEndImage.setImageResource(R.drawable.ic_large_check)
            } else {
                binding.rowEndImage.setImageDrawable(null)
            }
        } else {
            binding.rowEndImage.setImageResource(R.drawable.chevron_right)
        }
        // These values are kept for onClick, which runs when the container wired up above is
        // tapped.
        mTimerId = device.id
        mInSelectionMode = inSelectionMode
    }

    override fun onClick(v: View) {
        if (mInSelectionMode) {
            mTimerSelectionToggledListener?.onDeviceSelectionToggled(mTimerId)
        } else if (mListenerWeakReference.get() != null) {
            mListenerWeakReference.get()?.onShowSettings(SettingsFragment.DEVICE_DETAILS, mTimerId, 0)
        }
    }

    /**
     * Receives the id of a row tapped while the list is in selection mode.
     */
    interface OnTimerSelectionToggledListener {
        fun onDeviceSelectionToggled(deviceID: String?)
    }
}
