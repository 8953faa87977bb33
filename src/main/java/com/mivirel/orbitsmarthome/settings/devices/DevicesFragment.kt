/*
 * Lists the user's devices in settings, with search, a selection mode for choosing which devices
 * to map, and a floating menu for adding a device. onAttach captures the host activity as the
 * settings listener, and onViewCreated builds the list adapter from it, so the host must be
 * attached before the view is created. Toolbar clicks switch selection mode and open a map of the
 * selected devices or of all devices, and search text filters the adapter. Watering events,
 * subscribed from onCreate to onDestroy, redraw the matching row. Selected ids survive the trip to
 * the map in mSelectedDeviceIDs, and the active timer id survives recreation through the saved
 * state.
 */
package com.mivirel.orbitsmarthome.settings.devices

import android.app.SearchManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.getbase.floatingactionbutton.FloatingActionsMenu
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.databinding.FragmentSettingsDevicesBinding
import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.model.listeners.WateringEvent
import com.mivirel.orbitsmarthome.model.listeners.WateringEventWatcher
import com.mivirel.orbitsmarthome.onboarding.pairing.OnboardingActivity
import com.mivirel.orbitsmarthome.settings.SettingsFragment
import com.mivirel.orbitsmarthome.settings.SettingsFragment.OnShowSettingsOptionListener
import com.mivirel.orbitsmarthome.shared.OrbitFragment
import com.mivirel.orbitsmarthome.shared.viewBinding
import java.util.Locale

class DevicesFragment : OrbitFragment(R.layout.fragment_settings_devices), View.OnClickListener, WateringEventWatcher, Toolbar.OnMenuItemClickListener, DevicesRecyclerAdapter.OnRequestShowHelpListener, DevicesRecyclerAdapter.OnSelectedTimerCountChangedListener, FloatingActionsMenu.OnFloatingActionsMenuUpdateListener, SearchView.OnQueryTextListener {

    private val binding by viewBinding(FragmentSettingsDevicesBinding::bind)

    private var mDevicesRecyclerAdapter: DevicesRecyclerAdapter? = null
    /**
     * Set only when the map is opened. Null means selection mode was off, and an empty list means
     * selection mode was on with nothing picked. onViewCreated hands the ids to the new adapter
     * and then clears the field.
     */
    private var mSelectedDeviceIDs: ArrayList<String>? = null

    /**
     * The map entry whose title switches between mapping all devices and mapping the selected
     * ones, following the selection count.
     */
    private var mMapAllItem: MenuItem? = null
    private var mFadeInAnimation: Animation? = null
    private var mFadeOutAnimation: Animation? = null

    private var mShowSettingsOptionListener: OnShowSettingsOptionListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WateringEvent.add(this)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity must implement the listener. Otherwise attaching fails at once, rather
        // than later when the adapter or a menu action needs it.
        if (context is OnShowSettingsOptionListener) {
            mShowSettingsOptionListener = context
        } else {
            throw RuntimeException("$context must implement SettingsFragment.OnShowSettingsOptionListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        mShowSettingsOptionListener = null
    }

    override fun onDestroy() {
        super.onDestroy()
        WateringEvent.remove(this)
    }

    override fun onResume() {
        super.onResume()
        // The allow-reconnect call comes before connectWebSocket, so each resume asks for a
        // connection after re-enabling it.
        Model.getInstance().okayWebSocketCanConnectAgain()
        Model.getInstance().connectWebSocket(null, true)

        // The callback ignores error, so the list is refreshed from the model whether or not the
        // reload succeeded. The safe call covers a callback that arrives with no adapter.
        Model.getInstance().reloadDevices(object : Model.ModelNetworkCallback {
            override fun onNetworkRequestFinished(error: Boolean, errorString: String?) {
                mDevicesRecyclerAdapter?.updateToModelDevices()
            }
        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar(binding.settingsDevicesToolbar.root, R.string.settings_devices_locations)
        binding.settingsDevicesToolbar.root.setOnMenuItemClickListener(this)

        binding.devicesRecycler.layoutManager = LinearLayoutManager(activity)
        // The non-null assertion relies on onAttach having stored the listener, which happens
        // before onViewCreated.
        mDevicesRecyclerAdapter = DevicesRecyclerAdapter(mShowSettingsOptionListener!!)
        mDevicesRecyclerAdapter!!.setShowHelpListener(this)
        mDevicesRecyclerAdapter!!.setTimerCountChangedListener(this)
        binding.devicesRecycler.adapter = mDevicesRecyclerAdapter

        mFadeInAnimation = AnimationUtils.loadAnimation(context, R.anim.fade_in_fast)
        mFadeOutAnimation = AnimationUtils.loadAnimation(context, R.anim.fade_out_fast)

        // The ids are handed over and then cleared, so a later view rebuild that did not pass
        // through the map does not apply them again.
        if (mSelectedDeviceIDs != null) {
            mDevicesRecyclerAdapter!!.setSelectedDeviceIDs(mSelectedDeviceIDs!!)
        }
        mSelectedDeviceIDs = null

        binding.devicesFab.visibility = View.VISIBLE
        binding.devicesFab.setOnClickListener(this)
        binding.devicesFab.setOnFloatingActionsMenuUpdateListener(this)
        binding.addDeviceNormal.setOnClickListener(this)
        binding.addDeviceCode.setOnClickListener(this)
        binding.fabBackgroundLayout.setOnClickListener(this)
        binding.settingsDevicesToolbar.root.inflateMenu(R.menu.menu_search_picker_map_dropdown)

        // findItem can only find the map entry after the menu is inflated on the line above.
        mMapAllItem = binding.settingsDevicesToolbar.root.menu.findItem(R.id.item_map_all)

        // Matches the state that toggling into selection mode sets: the FAB is hidden, the map
        // title follows the count, and the toggle entry reads cancel.
        if (mDevicesRecyclerAdapter?.isInSelectionMode == true) {
            binding.devicesFab.visibility = View.GONE

            val count = mDevicesRecyclerAdapter?.getSelectedDeviceCount() ?: 0
            onSelectedDeviceCountChanged(count)
            binding.settingsDevicesToolbar.root.menu.findItem(R.id.item_toggle_selection_mode)
                    .setTitle(R.string.cancel)
        }

        val searchManager = activity?.getSystemService(Context.SEARCH_SERVICE) as SearchManager
        val searchItem = binding.settingsDevicesToolbar.root.menu.findItem(R.id.search_item)
        if (searchItem != null) {
            val searchView = searchItem.actionView as SearchView
            searchView.setOnQueryTextListener(this)
            searchView.setSearchableInfo(searchManager.getSearchableInfo(activity?.componentName))
        }

        // While the list scrolls, the FAB shrinks to scale 0. It grows back to scale 1 when
        // scrolling goes idle, over 75 ms each way.
        binding.devicesRecycler.addOnScrollListener(object : FabControlScrollListener() {
            override fun onShow() {
                binding.devicesFab.animate()
                        ?.scaleX(fabScaleFull.toFloat())
                        ?.scaleY(fabScaleFull.toFloat())
                        ?.setDuration(fabAnimationDuration.toLong())
                        ?.start()
            }

            override fun onHide() {
                binding.devicesFab.animate()
                        ?.scaleX(fabScaleNone.toFloat())
                        ?.scaleY(fabScaleNone.toFloat())
                        ?.setDuration(fabAnimationDuration.toLong())
                        ?.start()
            }
        })

        handleSavedInstance(savedInstanceState)
    }

    /**
     * If the saved id differs, ignoring case, from the current active timer, that saved id is made
     * active again. Nothing changes when there is no saved state, no saved id or no active timer.
     */
    private fun handleSavedInstance(savedInstanceState: Bundle?) {
        savedInstanceState?.also {
            val currentDevice = Model.getInstance().activeTimer
            val lastKnownId = it.getString(CURRENT_DEVICE_ID)

            currentDevice?.also { activeTimer ->
                if (lastKnownId != null && !activeTimer.id.equals(lastKnownId, true)) {
                    Model.getInstance().setActiveTimerId(activity, lastKnownId)
                }
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The id is saved only when a timer is active, so handleSavedInstance may find none.
        Model.getInstance().activeTimer?.apply {
            outState.putString(CURRENT_DEVICE_ID, id)
        }
    }

    override fun onClick(v: View?) {
        // Each add option collapses the FAB menu before acting, so the dimmed background is gone
        // when the next screen appears.
        when(v?.id) {
            R.id.devices_fab, R.id.fab_background_layout -> binding.devicesFab.collapse()
            R.id.add_device_code -> {
                binding.devicesFab.collapse()
                (activity as OnShowSettingsOptionListener).onShowSettings(SettingsFragment.GRANT_ACCESS, null, 0)
            }

            R.id.add_device_normal -> {
                binding.devicesFab.collapse()
                val startIntent = Intent(activity, OnboardingActivity::class.java)
                // The onboarding state is passed as the enum's ordinal, an Int, under the
                // ONBOARDING_STATE key.
                startIntent.putExtra("ONBOARDING_STATE", OnboardingActivity.OnboardingState.NEW_DEVICE.ordinal)
                startActivity(startIntent)
            }
        }
    }

    override fun onWateringEvent(deviceId: String, completed: Boolean) {
        invalidateList(deviceId)
    }

    override fun onMenuItemClick(item: MenuItem?): Boolean {
        when (item?.itemId) {
            R.id.help_icon_item -> onRequestShowHelp()
            R.id.item_map_all -> {
                if (!Model.getInstance().hasDevices()) {
                    showToast(R.string.no_timer)

                } else {
                    // Example: in selection mode with 2 rows selected, those 2 ids are mapped and
                    // remembered. In selection mode with 0 selected, every device id is mapped and
                    // an empty list is remembered. Outside selection mode, every id is mapped and
                    // null is remembered.
                    var mrIds = when {
                        mDevicesRecyclerAdapter?.isInSelectionMode == true &&
                                mDevicesRecyclerAdapter!!.getSelectedDeviceCount() > 0 -> {
                            // The ArrayList constructor copies the adapter's ids, so the
                            // remembered list does not follow later changes to the adapter.
                            ArrayList(mDevicesRecyclerAdapter!!.getSelectedDeviceIDs()).also { mSelectedDeviceIDs = it }
                        }

                        else -> {
                            mSelectedDeviceIDs = when (mDevicesRecyclerAdapter?.isInSelectionMode) {
                                true -> ArrayList<String>()
                                else -> null
                            }
                            Model.getInstance().allDevicesCollection.map { it.id }
                        }
                    }

                    mShowSettingsOptionListener?.showSettingsFragment(DevicesMapFragment.newInstance(mrIds))
                }
            }

            R.id.item_map_nearby -> {
            }

            R.id.item_toggle_selection_mode -> {
                // Leaving selection mode resets both titles and shows the FAB again. Entering it
                // hides the FAB so the add menu cannot be opened while rows are being picked.
                if (mDevicesRecyclerAdapter?.isInSelectionMode == true) {
                    mDevicesRecyclerAdapter?.endSelectionMode()
                    item?.setTitle(R.string.menu_map_selection)
                    mMapAllItem?.setTitle(R.string.menu_map_all)
                    binding.devicesFab.visibility = View.VISIBLE

                } else {
                    mDevicesRecyclerAdapter?.startSelectionMode()
                    item?.setTitle(R.string.cancel)
                    binding.devicesFab.visibility = View.GONE
                }
            }

            else -> return false
        }
        // Only the handled ids report true. Any other id falls through to the else branch and
        // returns false.
        return true
    }

    override fun onRequestShowHelp() {
        showHelp("https://support.vendor.example/device-page", R.id.device_settings_help_icon_frame)
    }

    override fun onQueryTextChange(newText: String?): Boolean {
        if (isFragmentActive()) {
            val adapter = binding.devicesRecycler.adapter as DevicesRecyclerAdapter
            // The query is lower-cased with the default locale before filtering, and the list
            // jumps back to the top so the first matches are visible.
            adapter.filterDevices(newText?.lowercase(Locale.getDefault()))
            binding.devicesRecycler.scrollToPosition(0)
        }
        // Returning false leaves the search view's own handling in place.
        return false
    }

    // used for searching devices with the search menu item in this fragment
    override fun onQueryTextSubmit(query: String?): Boolean {
        return false
    }

    /**
     * The two add options appear, and the background layer fades in behind them. onClick collapses
     * the menu when that layer is tapped.
     */
    override fun onMenuExpanded() {
        binding.addDeviceNormal.visibility = View.VISIBLE
        binding.addDeviceCode.visibility = View.VISIBLE

        binding.fabBackgroundLayout.visibility = View.VISIBLE
        binding.fabBackgroundLayout.startAnimation(mFadeInAnimation)
    }

    override fun onMenuCollapsed() {
        binding.addDeviceNormal.visibility = View.GONE
        binding.addDeviceCode.visibility = View.GONE

        binding.fabBackgroundLayout.startAnimation(mFadeOutAnimation)
        binding.fabBackgroundLayout.visibility = View.GONE
    }

    override fun onSelectedDeviceCountChanged(count: Int) {
        // The map title changes only in selection mode. Outside it, the title stays as set when
        // selection mode ended.
        if (mDevicesRecyclerAdapter?.isInSelectionMode == true) {
            if (count > 0) {
                mMapAllItem?.setTitle(R.string.menu_map_selected)
            } else {
                mMapAllItem?.setTitle(R.string.menu_map_all)
            }
        }
    }

    /**
     * mControlsVisible starts true, so the first idle state calls nothing. Only a change calls
     * onShow or onHide. For example, dragging hides the FAB once, settling keeps it hidden, and
     * idle shows it once.
     */
    private abstract class FabControlScrollListener : RecyclerView.OnScrollListener() {
        private var mControlsVisible = true

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            when (newState) {
                RecyclerView.SCROLL_STATE_IDLE -> handleVisibility(true)
                else -> handleVisibility(false)
            }
        }

        private fun handleVisibility(visible: Boolean) {
            if (mControlsVisible == visible) {
                return
            }

            mControlsVisible = visible
            when (mControlsVisible) {
                true -> onShow()
                else -> onHide()
            }
        }

        abstract fun onShow()
        abstract fun onHide()
    }

    /**
     * The position of the first shown device whose id matches, ignoring case, is the adapter
     * position. Null entries are skipped, and no match does nothing.
     */
    fun invalidateList(id: String) {
        // Rows are not redrawn while the fragment is inactive, since the binding may not be usable
        // then.
        if (!isFragmentActive(activity)) {
            return
        }

        mDevicesRecyclerAdapter?.mFilteredDevicesArray?.forEachIndexed { index, device ->
            if (device != null && device.id.equals(id, true)) {
                // Only the first matching row is redrawn, then the whole method returns.
                binding.devicesRecycler.adapter?.notifyItemChanged(index)
                return
            }
        }
    }

    companion object {
        private const val CURRENT_DEVICE_ID = "CURRENT_DEVICE_ID"
        /**
         * The FAB's scale while hidden and while shown. These Int values are converted to Float
         * for the animator.
         */
        private const val fabScaleNone = 0
        private const val fabScaleFull = 1
        private const val fabAnimationDuration = 75

        @JvmStatic
        fun newInstance(): DevicesFragment = DevicesFragment()
    }
}
