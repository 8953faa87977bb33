/*
 * Binds one row of the device list. A null device draws an "add device" placeholder row. Any other
 * device draws its connection state, name, MAC, mesh and type-specific lines, and the guardian
 * type overrides several of these. onBind stores the device id and, for a guardian, its uid.
 * onClick then uses these to choose which settings screen the listener opens. On a placeholder
 * row, onClick instead opens a dialog that offers onboarding or help. onBind must run before a
 * click leads anywhere useful.
 */
package com.mivirel.orbitsmarthome.settings.devices

import android.content.Intent
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.databinding.ViewHolderDeviceBinding
import com.mivirel.orbitsmarthome.model.Device
import com.mivirel.orbitsmarthome.model.FloodSensor
import com.mivirel.orbitsmarthome.model.GuardianDevice
import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.model.OrbitCache
import com.mivirel.orbitsmarthome.model.SprinklerTimer
import com.mivirel.orbitsmarthome.model.bluetooth.BluetoothDeviceFinder
import com.mivirel.orbitsmarthome.model.listeners.UnableToConnectEvent
import com.mivirel.orbitsmarthome.onboarding.pairing.OnboardingActivity
import com.mivirel.orbitsmarthome.settings.SettingsFragment
import com.mivirel.orbitsmarthome.shared.dialogs.OrbitAlertDialogBuilder
import java.lang.ref.WeakReference

/**
 * The settings listener is held through a WeakReference, so once it is cleared a row tap does
 * nothing. The help listener is held strongly.
 */
class DevicesViewHolder(
    val binding: ViewHolderDeviceBinding,
    private val mListenerWeakReference: WeakReference<SettingsFragment.OnShowSettingsOptionListener>,
    private val mOnHelpClickedListener: OnHelpClickedListener
) : RecyclerView.ViewHolder(binding.root),
    View.OnClickListener {

    /**
     * Set at the end of every non-null bind. onClick treats null or blank as a guardian row.
     */
    private var mDeviceId: String? = null
    /**
     * Written only when a GuardianDevice is bound, and passed as the item id for GUARDIAN_EDIT.
     */
    private var guardianUid: String? = null

    init {
        // Only this inner container takes taps, not the whole itemView.
        val container = itemView.findViewById<View>(R.id.device_row_selectable_container)
        container.setOnClickListener(this)
    }

    fun onBind(device: Device?) {
        val resources = itemView.resources
        val context = itemView.context

        // The visibility of devicesAddTimerLayout set here is what onClick later checks to tell a
        // placeholder row. INVISIBLE keeps the image's space in the layout, while GONE views
        // collapse.
        if (device == null) {
            binding.deviceProperties.visibility = View.GONE
            binding.image.visibility = View.INVISIBLE
            binding.devicesAddTimerLayout.visibility = View.VISIBLE
            binding.ivConnection.visibility = View.GONE
            binding.deviceRowContainer.background = null
        } else {
            // Either the model's flag or an active Bluetooth link counts as connected.
            if (device.isConnected || BluetoothDeviceFinder.getInstance().isConnected(device)) {
                binding.ivConnection.visibility = View.GONE
                val status = context.getString(R.string.connection_status_connected)
                binding.deviceConnection.text = resources.getString(R.string.mesh_view_holder_status_format, status)
            } else {
                binding.ivConnection.visibility = View.VISIBLE
                binding.ivConnection.setImageResource(R.drawable.red_filled_alert)
                val status = context.getString(R.string.connection_status_disconnected)
                binding.deviceConnection.text = resources.getString(R.string.mesh_view_holder_status_format, status)
            }
            // Every view is set again in this branch because a RecyclerView holder may have last
            // shown the placeholder or another device.
            binding.image.visibility = View.VISIBLE
            binding.image.setImageDrawable(device.getIconDrawable(context))
            binding.deviceProperties.visibility = View.VISIBLE
            binding.devicesAddTimerLayout.visibility = View.GONE

            val activeTimer = Model.getInstance().activeTimer
            // Ids are compared case-insensitively. For example, "ab12" matches an active timer
            // "AB12" and gets the highlight. Otherwise the background is cleared so a recycled row
            // does not keep an old highlight.
            if (activeTimer != null && device.getId().equals(activeTimer.id, ignoreCase = true)) {
                binding.deviceRowContainer.setBackgroundColor(
                    OrbitCache.Colors.getColor(
                        context,
                        R.color.active_device_highlight
                    )
                )
            } else {
                binding.deviceRowContainer.background = null
            }
            binding.deviceName.text = resources.getString(R.string.device_name, device.getName())
            binding.deviceMac.text = resources.getString(R.string.device_mac_address_header, device.macAddress)

            // The mesh line is hidden when no mesh is found for the id or its name is empty.
            val deviceMesh = Model.getInstance().getMeshById(device.getMeshId())
            if (deviceMesh != null && !TextUtils.isEmpty(deviceMesh.name)) {
                binding.deviceMesh.text = resources.getString(R.string.device_mesh_name_header, deviceMesh.name)
                binding.deviceMesh.visibility = View.VISIBLE
            } else {
                binding.deviceMesh.visibility = View.GONE
            }
            // Each type-specific line is hidden in its else branch, so a recycled row never keeps
            // another type's lines.
            if (device is SprinklerTimer) {
                binding.deviceStations.visibility = View.VISIBLE
                binding.deviceStations.text = device.getStationsConnectedString(context)
            } else {
                binding.deviceStations.visibility = View.GONE
            }
            if (device is FloodSensor) {
                binding.deviceLocation.visibility = View.VISIBLE
                binding.deviceLocation.text = resources.getString(R.string.device_location, device.locationName)
            } else {
                binding.deviceLocation.visibility = View.GONE
            }
            // This runs after the generic lines and replaces the name, location, image, status
            // icon, MAC line and status text. The icon's visibility is left as the connection
            // check above set it.
            if (device is GuardianDevice) {
                val location = Model.getInstance().getGuardianLocationByDeviceUid(device.guardianUid)
                val valveStatus = device.valveStatus
                binding.deviceName.text = resources.getString(R.string.device_name, device.guardianName)
                // This is forced visible again because the FloodSensor check above hid it for a
                // non-flood device.
                binding.deviceLocation.visibility = View.VISIBLE
                // A location not yet known for this uid shows an empty name.
                binding.deviceLocation.text = resources.getString(R.string.device_location, location?.guardianLocationName ?: "")
                binding.image.setImageDrawable(
                    OrbitCache.Drawables.getDrawable(
                        context, R.drawable.guardian_default_device_image
                    )
                )

                // Valve status 4 shows the OK icon and smart watering as on
                val healthGoodResId = if (valveStatus == 4) {
                    R.drawable.ok_flood_sensor
                } else {
                    R.drawable.red_filled_alert
                }
                binding.ivConnection.setImageResource(healthGoodResId)
                // The MAC line is reused to show the guardian uid.
                binding.deviceMac.text = resources.getString(R.string.guardian_model_number, device.guardianUid)
                val healthGoodStrId: Int =
                    if (valveStatus == 4) R.string.smart_watering_on else R.string.smart_watering_off
                val guardianWaterIs = resources.getString(healthGoodStrId)
                binding.deviceConnection.text =
                    resources.getString(R.string.mesh_view_holder_status_format, context.getString(R.string.guardian_water_is, guardianWaterIs))
                guardianUid = device.guardianUid
            }

            // Stored last, so onClick sees the id of the device bound most recently.
            mDeviceId = device.getId()
        }
    }

    override fun onClick(view: View) {
        // A placeholder row is told apart by the visibility that onBind set, not by a stored flag.
        if (binding.devicesAddTimerLayout.visibility == View.VISIBLE) {
            val context = itemView.context
            OrbitAlertDialogBuilder(context, "Devices", "Confirmation", "control_timer")
                .setTitle(R.string.device_add_device_dialog_title)
                .setMessage(R.string.device_add_device_dialog_message)
                .addButton(R.string.device_add_timer, object : View.OnClickListener {
                    override fun onClick(view: View) {
                        UnableToConnectEvent.clear()
                        val itemView = itemView
                        val context = itemView.context
                        val intent = Intent(context, OnboardingActivity::class.java)
                        // The state travels as the enum's ordinal int, so the receiver must map it
                        // back by position. Reordering OnboardingState would change what this
                        // value means.
                        intent.putExtra("ONBOARDING_STATE", OnboardingActivity.OnboardingState.NEW_DEVICE.ordinal)
                        itemView.context.startActivity(intent)
                    }
                })
                .addButton(R.string.device_add_device_help, object : View.OnClickListener {
                    override fun onClick(view: View) {
                        mOnHelpClickedListener.onHelpClicked()
                    }
                })
                .show()
        } else {
            if ((mDeviceId == null) || mDeviceId!!.isBlank()) {// without a device id, open the settings by guardian uid
                var listener = mListenerWeakReference.get()
                listener?.onShowSettings(SettingsFragment.GUARDIAN_EDIT, guardianUid, 0)
            } else {
                // An ordinary device opens DEVICE_DETAILS with its id. If the weak reference has
                // been cleared, get() returns null and the tap is ignored.
                var listener = mListenerWeakReference.get()
                listener?.onShowSettings(
                    SettingsFragment.DEVICE_DETAILS,
                    mDeviceId, 0
                )
            }
        }
    }

    /**
     * Called when the help button in the add-device dialog is pressed.
     */
    interface OnHelpClickedListener {
        fun onHelpClicked()
    }

}
