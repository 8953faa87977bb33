/*
 * Renders the rows of the mesh settings screens: a section header, a mesh summary, a mesh's bridge
 * and each member timer, each as a nested holder of one abstract base. Each bind method looks its
 * data up in the Model singleton by id and keeps only that id, so later clicks act on whatever was
 * last bound. The member and bridge rows open a popup menu from their "more" button. The member
 * and group rows pass menu choices and row clicks on to an OnShowSettingsOptionListener. onBind
 * has to run before any click, because the click handlers read the stored id.
 */
package com.mivirel.orbitsmarthome.settings.meshes

import android.view.MenuItem
import android.view.View
import android.widget.AdapterView

import androidx.appcompat.widget.PopupMenu
import androidx.recyclerview.widget.RecyclerView

import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.databinding.ViewHolderMeshBinding
import com.mivirel.orbitsmarthome.databinding.ViewHolderMeshBridgeBinding
import com.mivirel.orbitsmarthome.databinding.ViewHolderMeshDeviceBinding
import com.mivirel.orbitsmarthome.databinding.ViewHolderMeshHeaderBinding
import com.mivirel.orbitsmarthome.model.Mesh
import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.model.OrbitCache.Colors
import com.mivirel.orbitsmarthome.model.bluetooth.BluetoothMessageSender
import com.mivirel.orbitsmarthome.settings.SettingsFragment
import com.mivirel.orbitsmarthome.settings.SettingsFragment.OnShowSettingsOptionListener
import com.mivirel.orbitsmarthome.shared.Utilities.logD

import java.lang.ref.WeakReference

import kotlinx.android.extensions.LayoutContainer

/**
 * The private constructor means only the nested holders below can extend this class. containerView
 * satisfies LayoutContainer with the row's root view.
 */
abstract class MeshViewHolder private constructor(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer {

    /**
     * Shows one fixed string resource as a section title and has no click handling.
     */
    class MeshDetailHeaderViewHolder(val binding: ViewHolderMeshHeaderBinding) :
            MeshViewHolder(binding.root) {

        fun onBind(stringId: Int) {
            binding.headerText.setText(stringId)
        }
    }

    /**
     * The listener is held by a strong reference here, unlike MeshGroupViewHolder, which reaches
     * its listener through a WeakReference.
     */
    class MeshMemberViewHolder constructor(val binding: ViewHolderMeshDeviceBinding,
                                           private val mOnShowSettingsListener: OnShowSettingsOptionListener) :
            MeshViewHolder(binding.root), View.OnClickListener, PopupMenu.OnMenuItemClickListener {

        private var mDeviceId: String? = null

        /**
         * The click listener is registered once per holder. Recycling only replaces mDeviceId, so
         * the same handler serves every row this holder later shows.
         */
        init {
            binding.meshMemberViewHolderMore.setOnClickListener(this)
        }

        fun onBind(deviceId: String?) {
            // Stored before the timer lookup, so the menu still acts on this id even when the
            // lookup fails. In that case the method returns early and the views keep their
            // previous text.
            mDeviceId = deviceId
            val timer = Model.getInstance().getTimerById(deviceId) ?: return

            val context = itemView.context
            context ?: return


            val name = timer.name

            binding.meshMemberNameText.text = context.getString(R.string.mesh_view_holder_name_format, name)

            val battery = timer.batteryLevel
            // The battery line is hidden when there is no reading or the reading is not valid.
            if (battery != null && battery.isValid()) {
                val level = battery.percent

                binding.meshMemberBatteryText.visibility = View.VISIBLE
                binding.meshMemberBatteryText.text = context.getString(R.string.mesh_member_view_holder_battery_format, level)
                // The level picks the colour: 9 gives red, 15 fails the first test and passes the
                // second so it gives yellow, and 20 or more gives the normal text colour.
                if (level < 10) {
                    binding.meshMemberBatteryText.setTextColor(Colors.getColor(itemView.context, R.color.background_dialog_red))
                } else if (level < 20) {
                    binding.meshMemberBatteryText.setTextColor(Colors.getColor(itemView.context, R.color.yellow_body_background))
                } else {
                    binding.meshMemberBatteryText.setTextColor(Colors.getColor(itemView.context, R.color.text_color))
                }
            } else {
                binding.meshMemberBatteryText.visibility = View.GONE
            }

            val lastSeen = timer.lastConnected
            // A null last-connected time formats as an empty string, so the label still shows,
            // just without a time.
            binding.meshMemberLastConnectedText.text = context.getString(R.string.mesh_member_view_holder_last_connected_format,
                    lastSeen?.toString("MM/dd/YY 'at' h:mma") ?: "")

            val status = if (timer.isConnected) {
                R.string.connection_status_connected
            } else {
                R.string.connection_status_disconnected
            }
            binding.meshMemberConnectionStatusText.text = context.getString(R.string.mesh_member_view_holder_connection_status_format,
                    context.getString(status))

            val runMode = timer.timerStatus.getRunModeUIString(itemView.context)
            binding.meshMemberStatusText.text = context.getString(R.string.mesh_member_view_holder_status_format,
                    runMode)
        }

        override fun onClick(v: View) {
            val context = binding.root.context
            // A new popup is built on each click, so the promote entry reflects the device's
            // bridge flag at that moment.
            val popupMenu = PopupMenu(context, v)
            popupMenu.setOnMenuItemClickListener(this)
            popupMenu.inflate(R.menu.menu_mesh_member_more)

            // Looked up through getDeviceById rather than getTimerById. The promote entry shows
            // only when a device with this id exists and is a bridge.
            val device = Model.getInstance().getDeviceById(mDeviceId)
            val canPromote = device != null && device.isBridge
            popupMenu.menu.findItem(R.id.mesh_promote).isVisible = canPromote

            popupMenu.show()
        }

        /**
         * Returns true for the three items of this menu, marking the click as handled, and false
         * for any other id.
         */
        override fun onMenuItemClick(item: MenuItem): Boolean {
            when (item.itemId) {
                R.id.mesh_identify -> {
                    val device = Model.getInstance().getDeviceById(mDeviceId)
                    if (device != null) {
                        // Sends an identify command with an argument of 20. Nothing is sent if the
                        // device is no longer in the model.
                        BluetoothMessageSender.sendIdentifyDevice(device, 20)
                    }
                }
                // Asks the listener to open the move-mesh screen for this device, with 0 as the
                // last argument.
                R.id.mesh_move -> mOnShowSettingsListener.onShowSettings(SettingsFragment.MOVE_MESH, mDeviceId, 0)
                R.id.mesh_promote -> {
                    // consumed without an action
                }
                else -> return false
            }

            return true
        }

    }

    /**
     * Shows the bridge of a mesh, or a no-bridge message when the id matches no device.
     */
    class MeshBridgeViewHolder(val binding: ViewHolderMeshBridgeBinding) :
            MeshViewHolder(binding.root), View.OnClickListener, PopupMenu.OnMenuItemClickListener {

        private var mDeviceId: String? = null

        init {
            binding.meshBridgeViewHolderMore.setOnClickListener(this)
        }

        fun onBind(deviceId: String?) {
            mDeviceId = deviceId

            val device = Model.getInstance().getDeviceById(deviceId)

            // Both branches set all three visibilities, because a recycled holder may still be
            // hidden from an earlier bind that had no bridge.
            if (device == null) {
                binding.noBridgeText.visibility = View.VISIBLE
                binding.meshBridgeViewHolderMore.visibility = View.GONE
                binding.textViews.visibility = View.GONE
                return
            } else {
                binding.noBridgeText.visibility = View.GONE
                binding.meshBridgeViewHolderMore.visibility = View.VISIBLE
                binding.textViews.visibility = View.VISIBLE
            }

            val context = itemView.context
            context ?: return

            val name = device.name

            binding.meshBridgeNameText.text = context.getString(R.string.mesh_view_holder_name_format, name)

            // A missing address gives empty text after the label.
            val address = device.address?.toStringSingleLine() ?: ""
            binding.meshBridgeAddressText.text = context.getString(R.string.mesh_view_holder_address_format, address)

            val lastSeen = device.lastConnected
            val timeString = lastSeen?.toString("MM/dd/YY 'at' h:mma") ?: ""
            binding.meshBridgeLastConnectedText.text = context.getString(R.string.mesh_member_view_holder_last_connected_format,
                    timeString)

            // The online or offline label follows whether the bridge is connected at bind time.
            val status = if (device.isConnected) {
                R.string.mesh_online
            } else {
                R.string.mesh_offline
            }
            binding.meshBridgeStatusText.text = context.getString(R.string.mesh_bridge_view_holder_status_format,
                    context.getString(status))
        }

        override fun onClick(v: View) {
            val context = binding.root.context
            val popupMenu = PopupMenu(context, v)
            popupMenu.setOnMenuItemClickListener(this)
            // The bridge menu is shown exactly as inflated, with no items hidden.
            popupMenu.inflate(R.menu.menu_mesh_bridge_more)
            popupMenu.show()
            logD("Device Id Clicked: %s", mDeviceId)
        }

        override fun onMenuItemClick(item: MenuItem): Boolean {
            // The safe cast gives null rather than throwing when the item carries no adapter info.
            // The result reports the identify item as handled and every other item as not.
            val info = item.menuInfo as? AdapterView.AdapterContextMenuInfo
            logD("Info Id: %d", info?.id)

            return item.itemId == R.id.mesh_identify
        }
    }

    /**
     * The listener is optional and weakly held, so this holder does not keep it alive.
     */
    class MeshGroupViewHolder(val binding: ViewHolderMeshBinding,
                              private val mShowSettingsOptionListenerWeakReference: WeakReference<OnShowSettingsOptionListener>?) :
            MeshViewHolder(binding.root), View.OnClickListener {
        private var mMeshId: String? = null

        init {
            // The whole row is the click target.
            binding.root.setOnClickListener(this)
        }

        fun onBind(mesh: Mesh) {
            val context = itemView.context

            binding.meshNameText.text = context.getString(R.string.mesh_view_holder_name_format, mesh.name)
            binding.meshDeviceCountText.text = context.getString(R.string.mesh_view_holder_device_count_format, mesh.deviceCount)

            // With no device for the mesh's bridge id, the row shows the unbridged status and the
            // no-address text instead.
            val bridge = Model.getInstance().getDeviceById(mesh.bridgeDeviceId)
            if (bridge != null) {
                val address = bridge.address?.toStringSingleLine() ?: ""
                binding.meshAddressText.text = context.getString(R.string.mesh_view_holder_address_format, address)
                // The online or offline label follows whether the bridge is connected now.
                val connectionStatus = if (!bridge.isConnected) {
                    R.string.mesh_offline
                } else {
                    R.string.mesh_online
                }

                binding.meshStatusText.text = context.getString(R.string.mesh_view_holder_status_format, context.getString(connectionStatus))
            } else {
                binding.meshStatusText.text = context.getString(R.string.mesh_view_holder_status_format, context.getString(R.string.mesh_unbridged))
                binding.meshAddressText.text = context.getString(R.string.mesh_view_holder_address_format, context.getString(R.string.mesh_address_none))
            }

            // Set last, and read by onClick to open this mesh's detail screen.
            mMeshId = mesh.id
        }

        override fun onClick(v: View) {
            // A click does nothing when no reference was given or the listener has already been
            // collected.
            if (mShowSettingsOptionListenerWeakReference == null) return
            val listener = mShowSettingsOptionListenerWeakReference.get() ?: return
            listener.onShowSettings(SettingsFragment.MESH_DETAIL, mMeshId, 0)
        }

    }
}
