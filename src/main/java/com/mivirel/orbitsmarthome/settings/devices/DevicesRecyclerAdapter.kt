package com.mivirel.orbitsmarthome.settings.devices

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.databinding.ViewHolderDeviceBinding
import com.mivirel.orbitsmarthome.databinding.ViewHolderDeviceProBinding
import com.mivirel.orbitsmarthome.model.Device
import com.mivirel.orbitsmarthome.model.DeviceUtils2
import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.settings.SettingsFragment
import com.mivirel.orbitsmarthome.shared.BlankViewHolder
import java.lang.ref.WeakReference
import java.util.Locale

class DevicesRecyclerAdapter(listener: SettingsFragment.OnShowSettingsOptionListener) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>(),
    DevicesViewHolder.OnHelpClickedListener,
    ProDevicesViewHolder.OnTimerSelectionToggledListener {

    /**
     * Holders get only this weak reference, so the adapter never keeps the listener alive.
     */
    private val mListenerWeakReference = WeakReference(listener)
    private var mDevicesArray: List<Device> = getDevicesSorted()
    var mFilteredDevicesArray: MutableList<Device> = ArrayList(mDevicesArray)
        private set
    private var mShowHelpListener: OnRequestShowHelpListener? = null
    private var mTimerCountChangedListener: OnSelectedTimerCountChangedListener? = null
    var isInSelectionMode: Boolean = false
        private set

    private var mSelectedDeviceIDs: MutableSet<String> = HashSet()

    override fun getItemViewType(position: Int): Int {
        // The final row is always the blank spacer and every other row uses the pro layout, so
        // DEVICE_VIEW_TYPE is never returned here.
        return if (position == itemCount - 1) {
            BLANK_VIEW_TYPE
        } else {
            PRO_DEVICE_VIEW_TYPE
        }
    }

    override
    fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            DEVICE_VIEW_TYPE -> {
                val binding = ViewHolderDeviceBinding.inflate(inflater, parent, false)
                DevicesViewHolder(binding, mListenerWeakReference, this)
            }
            BLANK_VIEW_TYPE ->                 // Create a new View, which is a blank space for the floating action button of the device list.
                BlankViewHolder(inflater.inflate(R.layout.fab_invisible, parent, false))
            PRO_DEVICE_VIEW_TYPE -> {
                val deviceBinding = ViewHolderDeviceProBinding.inflate(inflater, parent, false)
                ProDevicesViewHolder(deviceBinding, mListenerWeakReference, this)
            }
            else -> BlankViewHolder(inflater.inflate(R.layout.fab_invisible, parent, false))
        }
    }

    override
    fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The blank row's position is past the filtered list, so device is null there. The blank
        // holder gets no bind.
        val device =
            if (mFilteredDevicesArray.size > position) mFilteredDevicesArray[position] else null
        when (getItemViewType(position)) {
            DEVICE_VIEW_TYPE -> (holder as DevicesViewHolder).onBind(device)
            PRO_DEVICE_VIEW_TYPE -> (holder as ProDevicesViewHolder).onBind(
                device,
                isInSelectionMode,
                mSelectedDeviceIDs.contains(device?.id)
            )
        }
    }

    // Plus 1 for the blank space view holder.
    override fun getItemCount(): Int = mFilteredDevicesArray.size + 1

    override fun onHelpClicked() {
        if (mShowHelpListener != null) mShowHelpListener!!.onRequestShowHelp()
    }

    override fun onDeviceSelectionToggled(deviceID: String?) {
        if (deviceID != null) {
            // remove returns false when the ID is absent, so this toggles membership. A null ID
            // changes nothing but still reports the count and refreshes.
            if (!mSelectedDeviceIDs.remove(deviceID)) // Not in the set, add it
                mSelectedDeviceIDs.add(deviceID)
        }
        if (mTimerCountChangedListener != null) mTimerCountChangedListener!!.onSelectedDeviceCountChanged(
            mSelectedDeviceIDs.size
        )
        notifyDataSetChanged()
    }

    fun updateToModelDevices() {
        val model = Model.getInstance()
        val oldDevices: List<Device> = ArrayList(mDevicesArray)
        mDevicesArray = getDevicesSorted()

        // Remove the differences from mFilteredDevicesArray to avoid showing deleted entries.
        val difference = ArrayList<Device>()
        for (device in mFilteredDevicesArray) {
            // Membership uses Device equality, so entries that no longer match a model device are
            // dropped.
            if (!mDevicesArray.contains(device)) difference.add(device)
        }
        mFilteredDevicesArray.removeAll(difference)

        // Add new devices that aren't there, then put the rows in the sorted order, which a new
        // device or a new active device changes and which filterDevices relies on.
        for (newDevice in mDevicesArray) {
            // Devices new since the previous snapshot are added even when they do not match the
            // active filter.
            if (!oldDevices.contains(newDevice)) mFilteredDevicesArray.add(newDevice)
        }
        mFilteredDevicesArray.sortBy { mDevicesArray.indexOf(it) }

        // Remove the deleted devices from the list of selected device IDs that are selected.
        val difference2 = ArrayList<String>()
        for (selectedDeviceID in mSelectedDeviceIDs) {
            // Selected IDs are pruned by model lookup, not by the sorted list, so an ID stays
            // selected while the model still returns its device.
            if (model.getDeviceById(selectedDeviceID) == null)
                difference2.add(selectedDeviceID)
        }
        mSelectedDeviceIDs.removeAll(difference2)
        notifyDataSetChanged()

    }

    fun setShowHelpListener(showHelpListener: OnRequestShowHelpListener?) {
        mShowHelpListener = showHelpListener
    }

    fun setTimerCountChangedListener(timerCountChangedListener: OnSelectedTimerCountChangedListener?) {
        mTimerCountChangedListener = timerCountChangedListener
    }

    /**
     * This function filters the devices recycler view based on the users input of the search box.
     *
     * @param filterQuery The query that the user entered into the search dialog box.
     */
    fun filterDevices(filterQuery: String?) {
        // A null or empty query restores the full sorted list.
        if (filterQuery != null && filterQuery.isNotEmpty()) {
            val finalFilterQuery = filterQuery.lowercase(Locale.getDefault())
            val filteredModelList: MutableList<Device> = java.util.ArrayList()
            for (device in mDevicesArray) {
                val deviceAssignments = Model.getInstance()
                    .getAuthorizationsForDevice(device.id)

                // Get assignments as a string for use in the filter function.
                val deviceAssignmentsStringBuffer = StringBuilder()
                for (assignment in deviceAssignments) {
                    deviceAssignmentsStringBuffer.append(assignment.toString())
                }
                // Match on name, IP address, assignments or MAC address, checked in that order.
                if (device.getName()?.lowercase(Locale.getDefault())?.contains(finalFilterQuery) == true
                    || device.address.toString().lowercase(Locale.getDefault()).contains(finalFilterQuery)
                    || deviceAssignmentsStringBuffer.toString()
                        .lowercase(Locale.getDefault())
                        .contains(finalFilterQuery)
                    || DeviceUtils2.formatMacAddressForServer(device.macAddress).contains(
                        finalFilterQuery
                    )
                ) filteredModelList.add(
                    device
                )
            }
            updateList(filteredModelList)
        } else {
            updateList(mDevicesArray)
        }
    }

    fun startSelectionMode() {
        isInSelectionMode = true
        // Starting selection mode clears earlier picks. endSelectionMode keeps them.
        mSelectedDeviceIDs.clear()
        notifyDataSetChanged()
    }

    fun endSelectionMode() {
        isInSelectionMode = false
        notifyDataSetChanged()
    }

    fun getSelectedDeviceCount(): Int {
        return mSelectedDeviceIDs.size
    }

    fun getSelectedDeviceIDs(): Collection<String> {
        // This returns the live set, so callers see later toggles.
        return mSelectedDeviceIDs
    }

    fun setSelectedDeviceIDs(deviceIDs: Collection<String>) {
        isInSelectionMode = true
        // The set is copied, so later changes to deviceIDs do not affect selection. Unlike
        // startSelectionMode, this does not clear first.
        mSelectedDeviceIDs = HashSet(deviceIDs)
        notifyDataSetChanged()
    }

    interface OnRequestShowHelpListener {
        fun onRequestShowHelp()
    }

    interface OnSelectedTimerCountChangedListener {
        fun onSelectedDeviceCountChanged(count: Int)
    }

    /**
     * Sort the devices in this order:
     * 1. The active device before the other devices
     * 2. By the device sort order
     * Setup guardian devices are appended after the sorted devices.
     */
    private fun getDevicesSorted(): List<Device> {
        val model = Model.getInstance()
        // Entries whose id differs from the active device compare as true and false sorts first,
        // so the active device leads. With no active device every entry compares true and only
        // deviceSortOrder decides. For example, active B with orders A=1, B=5, C=2 gives B, A, C.
        val comparator = Comparator { device1: Device, device2: Device ->
            val device1Order = compareValues(
                device1.id != model.activeDevice?.id,
                device2.id != model.activeDevice?.id
            )
            if (device1Order != 0) device1Order else (compareValues(
                device1.deviceSortOrder,
                device2.deviceSortOrder
            ))
        }

        val sorted = model.getAllDevices().sortedWith(comparator)
        val devices = ArrayList(sorted)
        // Setup guardian devices skip the comparator and always follow the sorted devices in the
        // order the model returns them.
        devices += model.getSetupGuardianDevices()
        return devices
    }

    private fun updateList(newList: List<Device>) {
        removeItems(newList)
        addItems(newList)
    }

    private fun removeItems(newList: List<Device>) {
        // Iterate backwards so removing doesn't cause index issues.
        var i = mFilteredDevicesArray.size
        // Going backwards keeps lower indices valid after each removeAt. Adapter positions equal
        // list indices because the blank row is always last.
        while (--i >= 0) {
            val device = mFilteredDevicesArray[i]
            if (!newList.contains(device)) {
                mFilteredDevicesArray.removeAt(i)
                notifyItemRemoved(i)
            }
        }
    }

    private fun addItems(newList: List<Device>) {
        for (i in newList.indices) {
            val device = newList[i]
            // This only yields newList when the entries kept by removeItems are in newList's
            // order. For example, kept [A, C] against [A, B, C] inserts B at 1 and leaves C
            // matched.
            if (mFilteredDevicesArray.size <= i || device != mFilteredDevicesArray[i]) {
                mFilteredDevicesArray.add(i, device)
                notifyItemInserted(i)
            }
        }
    }

    companion object {
        private const val DEVICE_VIEW_TYPE = 0
        private const val BLANK_VIEW_TYPE = 1
        private const val PRO_DEVICE_VIEW_TYPE = 2
    }
}
