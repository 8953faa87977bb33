/*
 * Shows a searchable list of devices grouped under owner-name headers, and reports a tapped device
 * or a map request to the host through ActiveDeviceCallback. When the view is created, the device
 * list is generated and the recycler is filled with a sectioned copy of it. The toolbar's search
 * and map items are wired at the same time. Each query change rebuilds filteredList from devices
 * and gives the adapter a freshly sectioned list, and clearing the query restores the full list.
 * Headers and device rows share one list, so devices are sorted by owner before the headers are
 * inserted.
 */
package com.mivirel.orbitsmarthome.home

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.databinding.FragmentActiveDeviceBinding
import com.mivirel.orbitsmarthome.floodSensor.home.FloodSensorHomeActivity
import com.mivirel.orbitsmarthome.model.AdapterDataGenerator
import com.mivirel.orbitsmarthome.model.DeviceAuthorization
import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.model.OrbitCache
import com.mivirel.orbitsmarthome.settings.ImageTextAdapterData
import com.mivirel.orbitsmarthome.shared.OrbitFragment
import com.mivirel.orbitsmarthome.shared.viewBinding
import java.util.Locale

class ActiveDeviceFragment : OrbitFragment(R.layout.fragment_active_device) {
    private val binding: FragmentActiveDeviceBinding by viewBinding(FragmentActiveDeviceBinding::bind)
    /**
     * Filled in onViewCreated. filter and buildSectionedList read it, so they must not run before
     * the view exists.
     */
    private lateinit var devices: MutableList<ImageTextAdapterData>
    /**
     * Holds the latest search matches. It is empty both when no query is active and when a query
     * matched nothing.
     */
    private val filteredList = mutableListOf<ImageTextAdapterData>()
    private lateinit var adapter: ActiveDeviceAdapter
    /**
     * Null until setCallback is called. Without a callback, a tap only closes the fragment and the
     * map item does nothing.
     */
    private var callback: ActiveDeviceCallback? = null
    /**
     * Lowercasing uses the default locale for both the query and the device fields.
     */
    private fun String.lower(): String = this.lowercase(Locale.getDefault())

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.btnClose.setOnClickListener {
            activity?.supportFragmentManager?.popBackStackImmediate()
        }
        devices = AdapterDataGenerator.generateHomeScreen(context).toMutableList()
        // Under the flood sensor host, the first selected entry is unselected and every entry with
        // the flood id is marked selected instead.
        if (activity is FloodSensorHomeActivity) {
            devices.find { it.isSelected }?.isSelected = false
            devices.filter { it.id == "FLOOD_ID" }.forEach { it.isSelected = true }
        }
        initRecycler()
        binding.apply {
            tvTitle.visibility = View.GONE
            tvSubtitle.visibility = View.GONE
            headerSeparator.visibility = View.GONE
        }
        binding.apply {
            searchBarActiveDevice.apply {
                visibility = View.VISIBLE
                inflateMenu(R.menu.active_device_menu)
                title = getString(R.string.active_devices_title)

                //Set search menu item
                val searchItem = menu.findItem(R.id.search_item)
                // Null when the inflated menu has no search item, in which case search setup is
                // skipped.
                if (searchItem != null) {
                    val searchView = searchItem.actionView as SearchView

                    searchView.setOnQueryTextListener(buildOnQueryTextListener())
                    searchView.queryHint = getString(R.string.search_active_device)
                    this@ActiveDeviceFragment.context?.let {
                        val searchText =
                            searchView.findViewById<EditText>(R.id.search_src_text)
                        searchText.setTextColor(ContextCompat.getColor(it, R.color.white))
                    }
                }

                //Set map menu item listener
                setOnMenuItemClickListener {
                    when (it.itemId) {
                        R.id.map_item -> {
                            // With no stored matches, the ids of all devices are sent. A search
                            // that matched nothing therefore also sends every device.
                            val listDevicesId =
                                filteredList.ifEmpty { devices }.map { data -> data.id }
                            callback?.openMapFragment(listDevicesId)
                            true
                        }
                        else -> false
                    }
                }
            }
        }

    }

    private fun buildOnQueryTextListener(): SearchView.OnQueryTextListener {
        return object : SearchView.OnQueryTextListener {
            /**
             * Returning false leaves submit handling to SearchView's default behaviour.
             */
            override fun onQueryTextSubmit(query: String?): Boolean {
                return false
            }

            override fun onQueryTextChange(newText: String?): Boolean {
                newText?.let {
                    // A non-empty query filters the list. An empty query clears the filter and
                    // shows all devices again.
                    if(it.isNotEmpty()){
                        filter(it)
                    } else {
                        filteredList.clear()
                        adapter.loadNewData(buildSectionedList(devices))
                    }
                }
                return false
            }

        }
    }

    /**
     * Matches case-insensitively by substring against the name, MAC address or address. For
     * example, query "AB" becomes "ab" and matches a MAC "AB:12", which lowercases to "ab:12". A
     * blank MAC or address is never matched, so such devices match only by name. The adapter
     * always receives the sectioned result, which may be empty.
     */
    fun filter(query: String) {
        var searchText = query
        searchText = searchText.lower()
        filteredList.clear()
        for (item in devices) {
            val macAddress = item.macAddress
            val address = item.address
            val deviceName = item.text
            if ((deviceName?.lower()?.contains(searchText) == true) ||
                (macAddress.isNotEmpty() && macAddress.lower().contains(searchText)) ||
                (address.isNotEmpty() && address.lower().contains(searchText))
            )
                filteredList.add(item)
        }
        adapter.loadNewData(buildSectionedList(filteredList))
    }

    private fun initRecycler() {
        val myList = buildSectionedList(devices)
        // A tap first pops this fragment off the back stack, then passes the item to the callback.
        adapter = ActiveDeviceAdapter(myList) { clickedItem ->
            activity?.supportFragmentManager?.popBackStackImmediate()
            callback?.onItemClicked(clickedItem)
        }
        val dv = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
        val dvdr = OrbitCache.Drawables.getDrawable(
            requireContext(),
            R.drawable.background_divider_small
        )
        // If the cached divider can't be loaded, the decoration keeps its default drawable.
        if (dvdr != null) {
            dv.setDrawable(dvdr)
        }
        val layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        binding.rvActiveDevices.layoutManager = layoutManager
        binding.rvActiveDevices.addItemDecoration(dv)
        binding.rvActiveDevices.adapter = adapter

    }

    /**
     * Returns header strings mixed with device items. Example: current user u1 and device owners
     * [u2, u1, u3] sort to [u1, u3, u2], giving [full name, u1 device, u3 owner name, u3 device,
     * u2 owner name, u2 device]. A header is added whenever a device's userId differs from the
     * previous group's. This groups correctly because sortDevices keeps each owner's devices
     * together. Empty input gives an empty list with no header.
     */
    private fun buildSectionedList(devices: MutableList<ImageTextAdapterData>): MutableList<Any> {
        if (devices.isEmpty()) {
            return mutableListOf()
        }
        val user = Model.getInstance().user
        var currentUserId = user?.id ?: ""
        // Sorts the passed list in place, so the devices field or filteredList is reordered as
        // well.
        sortDevices(devices, currentUserId)
        val resultList = mutableListOf<Any>()
        // The header is the user's full name, or UNKNOWN if the user is null.
        if (devices.any { it.userId == currentUserId })
            resultList.add(
                Model.getInstance().user?.let {
                    it.getFullName()
                } ?: UNKNOWN
            )

        devices.forEach { deviceData ->
            if (deviceData.userId != currentUserId) {
                // The owner name is looked up from the authorizations of the group's first device.
                val ownerName = getDeviceOwnerName(deviceData.id, deviceData.userId)
                currentUserId = deviceData.userId
                resultList.add(ownerName)
            }
            resultList.add(deviceData)

        }
        return resultList
    }

    /**
     * The current user's devices come first, in their existing order, since sortWith is stable.
     * Other owners follow in descending userId order, so u3 comes before u2.
     */
    private fun sortDevices(devices: MutableList<ImageTextAdapterData>, currentUserId: String) {
        devices.sortWith { device1, device2 ->

            when {
                device1.userId == currentUserId && device2.userId == currentUserId -> device1.userId.compareTo(
                    device2.userId
                )
                device1.userId == currentUserId -> -1
                device2.userId == currentUserId -> 1
                else -> device2.userId.compareTo(device1.userId)
            }
        }
    }

    fun setCallback(listener: ActiveDeviceCallback) {
        callback = listener
    }

    interface ActiveDeviceCallback {
        fun onItemClicked(item: ImageTextAdapterData)
        fun openMapFragment(devices: List<String>)
    }

    /**
     * Falls back to UNKNOWN when the device has no authorization for that user.
     */
    private fun getDeviceOwnerName(deviceId: String, userId: String): String {
        return Model.getInstance().getAuthorizationsForDevice(deviceId).let {
            DeviceAuthorization.getUserAuth(it, userId)?.let { userAuth ->
                userAuth.fullName
            } ?: UNKNOWN
        }
    }

    companion object {
        const val UNKNOWN = "unknown"
    }
}
