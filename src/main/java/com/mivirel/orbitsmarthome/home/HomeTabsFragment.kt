/*
 * Hosts the home screen's two-tab layout: a left page showing either the irrigation home or the
 * flood-sensor home, chosen by a boolean argument, and a "For You" card page fed by an
 * activity-scoped HomeTabsViewModel. The lifecycle sets things up in order: onAttach requires a
 * settings listener from the host, onCreate reads the argument and registers model and Bluetooth
 * listeners that onDestroy removes, and onViewCreated wires tabs, pager and the card observer,
 * then fills the toolbar and may stack an agreements, disconnected or firmware screen. Connection,
 * low-battery and history events are turned into toolbar refreshes or calls on the child home
 * fragment. The isIrrigation flag and the Model's active timer are the shared state that most
 * methods read.
 */
package com.mivirel.orbitsmarthome.home

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.widget.PopupMenu
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.tabs.TabLayout
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.databinding.FragmentTabsHomeBinding
import com.mivirel.orbitsmarthome.databinding.HomeCustomTabBinding
import com.mivirel.orbitsmarthome.floodSensor.home.FloodSensorHomeActivity
import com.mivirel.orbitsmarthome.floodSensor.home.FloodSensorHomeFragment
import com.mivirel.orbitsmarthome.floodSensor.home.FloodSensorHomeScreenFragment
import com.mivirel.orbitsmarthome.home.ecommerce.CardServiceFactory
import com.mivirel.orbitsmarthome.home.ecommerce.ForYouFragment
import com.mivirel.orbitsmarthome.home.ecommerce.PostalCodesManager
import com.mivirel.orbitsmarthome.model.Device
import com.mivirel.orbitsmarthome.model.DeviceUtils2
import com.mivirel.orbitsmarthome.model.DeviceWateringHistoryManager
import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.model.SprinklerTimer
import com.mivirel.orbitsmarthome.model.User
import com.mivirel.orbitsmarthome.model.bluetooth.BluetoothDeviceFinder
import com.mivirel.orbitsmarthome.model.bluetooth.BluetoothDispacher
import com.mivirel.orbitsmarthome.model.bluetooth.BluetoothMessageSender
import com.mivirel.orbitsmarthome.model.bluetooth.OrbitBluetooth
import com.mivirel.orbitsmarthome.model.bluetooth.OrbitPbApi
import com.mivirel.orbitsmarthome.model.event.LowBatterySocketEvent
import com.mivirel.orbitsmarthome.model.listeners.DeviceConnectionChangedEvent
import com.mivirel.orbitsmarthome.model.listeners.DeviceConnectionChangedEventWatcher
import com.mivirel.orbitsmarthome.model.listeners.HistoryLoadedEvent
import com.mivirel.orbitsmarthome.model.listeners.HistoryLoadedEventWatcher
import com.mivirel.orbitsmarthome.model.listeners.LowBatteryEvent
import com.mivirel.orbitsmarthome.model.listeners.LowBatteryEventWatcher
import com.mivirel.orbitsmarthome.onboarding.pairing.eula.AgreementsFragment
import com.mivirel.orbitsmarthome.settings.ImageTextAdapterData
import com.mivirel.orbitsmarthome.settings.SettingsFragment
import com.mivirel.orbitsmarthome.settings.devices.DevicesMapFragment
import com.mivirel.orbitsmarthome.settings.guardian.GuardianEventDevicesFragment
import com.mivirel.orbitsmarthome.shared.OrbitBluetoothUpdaterFragment
import com.mivirel.orbitsmarthome.shared.OrbitFragment
import com.mivirel.orbitsmarthome.shared.PreferenceUtils
import com.mivirel.orbitsmarthome.shared.Utilities
import com.mivirel.orbitsmarthome.shared.dialogs.OrbitAlertDialogBuilder
import com.mivirel.orbitsmarthome.shared.viewBinding
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.joda.time.DateTime

/** Tabs holder for Home Fragment */
class HomeTabsFragment :
    OrbitBluetoothUpdaterFragment(R.layout.fragment_tabs_home),
    FloodSensorHomeScreenFragment,
    BluetoothDeviceFinder.OnDeviceConnectionChangedListener,
    BluetoothDispacher.BluetoothMessageReceivedListener,
    DeviceConnectionChangedEventWatcher,
    LowBatteryEventWatcher,
    HistoryLoadedEventWatcher {

    companion object {
        /**
         * Prefix for a per-device preference key; the device MAC address is appended, so each
         * device keeps its own last-update date.
         */
        private const val UPDATED_TODAY = "UPDATED_TODAY"
        const val HOME_TAB_IS_IRRIGATION = "home_fragment_is_irrigation"
        const val ACTIVE_DEVICE_FRAGMENT_TAG = "active_device_fragment"
        const val AGREEMENTS_FRAGMENT_TAG = "AGREEMENTS_FRAGMENT_TAG"
        const val DISCONNECTED_FRAGMENT_TAG = "DISCONNECTED_FRAGMENT_TAG"
        /**
         * Holds 30 000 ms, the same value onDeviceConnectionChangedEvent passes to
         * startDisconnectHandler as a local constant.
         */
        const val DISCONNECTED_TIMEOUT_MILLIS = 30_000
        /**
         * Tab and page positions: findHomeFragment and findForYouFragment build their tag lookups
         * from pages 0 and 1, so these must match the pager's page order.
         */
        const val FOR_YOU_TAB_INDEX = 1
        const val SCHEDULE_TAB_INDEX = 0

        @JvmStatic
        fun newInstance(isIrrigation: Boolean) = HomeTabsFragment().apply {
            arguments = Bundle().apply {
                putBoolean(HOME_TAB_IS_IRRIGATION, isIrrigation)
            }
        }
    }

    /*************
     * View Elements
     *************/
    private val binding by viewBinding(FragmentTabsHomeBinding::bind)
    /**
     * Reassigned by every inflateCustomTabView call, so setTabAsSelected and the red-dot update in
     * the device picker act on whichever tab view was inflated most recently. It is first set in
     * onViewCreated before the tab listener is attached, so it is initialised before
     * setTabAsSelected can run.
     */
    private lateinit var customTabViewBinding: HomeCustomTabBinding

    /*************
     * State and Variables
     *************/
    private var isIrrigation = false
    // Whether the low battery dialog has already been shown to the user.
    private val lowBatShown = AtomicBoolean(false)
    // whether or not there are new cards
    private var thereAreNewCards = false
    /**
     * Set while the agreements screen is pending; showDisconnectedScreenIfApplicable and
     * showUpdateFirmwareScreenIfApplicable return early while it is true.
     */
    private var agreementsShowing = false
    /**
     * Filled in onAttach from the host context; launchUpdateWifi uses it to open the settings
     * screen.
     */
    private var showSettingsListener: SettingsFragment.OnShowSettingsOptionListener? = null
    /**
     * Created on first use in startDisconnectHandler; until then, removeCallbacks calls on it do
     * nothing because of the safe call.
     */
    private var disconnectTimeoutHandler: Handler? = null
    // Timer for if we show disconnected screen
    private val disconnectTimeoutRunnable =
        Runnable {
            // Check if we're disconnected
            if (view == null) {
                // The handler can fire after the view is destroyed, so the runnable does nothing
                // once there is no view.
                return@Runnable
            }

            val activeTimer = Model.getInstance().activeTimer
            // Re-checks the connection when the delay expires, so a timer that reconnected within
            // the delay never shows the disconnected message.
            if (activeTimer != null && !activeTimer.isConnected) {
                findHomeFragment()?.updateMessageViewPagerDisconnected()
            }
        }

    /**
     * Lazy, so it reads isIrrigation on first access; it must not be touched before onCreate has
     * read the argument, or the flood-sensor fragment is chosen for good.
     */
    internal val homeFragment: OrbitFragment by lazy {
        when {
            isIrrigation -> HomeFragment.newInstance()
            else -> FloodSensorHomeFragment.newInstance()
        }
    }

    /**
     * Uses the host activity's private preferences; null if the fragment is not attached when
     * first read.
     */
    private val preferences: SharedPreferences? by lazy { activity?.getPreferences(Context.MODE_PRIVATE) }
    /**
     * Scoped to the activity, so card data and its LiveData are shared with other fragments of the
     * same activity and outlive this fragment's view. The gateway and factory are built only on
     * first access.
     */
    private val viewModel: HomeTabsViewModel by lazy {
        // scoped to the activity
        val amazonGateway = CardServiceFactory.create()
        val factory = HomeTabsViewModel.Factory(amazonGateway)
        ViewModelProvider(requireActivity(), factory).get(HomeTabsViewModel::class.java)
    }

    /**
     * Container that full-screen and guardian fragments are added into; it differs between
     * irrigation and flood-sensor layouts.
     */
    private val homeLayoutId
        get() = if (isIrrigation) R.id.home_frame_layout else R.id.home_flood_sensor_frame_layout

    private val leftTabTitle
        get() =
            if (isIrrigation) {
                getString(R.string.schedule_tab_title)
            } else {
                getString(R.string.sensors)
            }

    /*************
     * Lifecycle Methods
     *************/

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity must implement the listener; otherwise the cast failure is rethrown
        // with a message naming the context.
        showSettingsListener =
            try {
                context as SettingsFragment.OnShowSettingsOptionListener
            } catch (e: ClassCastException) {
                throw ClassCastException("$context must implement OnShowSettingsOptionListener")
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // With no arguments, isIrrigation stays false and the fragment acts as the flood-sensor
        // home.
        arguments?.let {
            isIrrigation = it.getBoolean(HOME_TAB_IS_IRRIGATION)
        }

        // These four registrations are removed in onDestroy, so listeners live for the whole
        // fragment, not only while a view exists; handlers check view or isFragmentActive before
        // touching UI.
        DeviceConnectionChangedEvent.add(this)
        LowBatteryEvent.add(this)
        HistoryLoadedEvent.add(this)
        BluetoothDeviceFinder.getInstance().addOnDeviceConnectionChangedListener(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Build our pager adapter

        // Attach the tabs to the view pager
        val inflater = LayoutInflater.from(context)
        // The left tab's custom view is inflated before the tab listener is added, which
        // initialises customTabViewBinding before setTabAsSelected can read it.
        val customTabView = inflateCustomTabView(inflater, view as ViewGroup, leftTabTitle, false)
        val tabLayoutHome = binding.tabLayoutHome

        tabLayoutHome.getTabAt(SCHEDULE_TAB_INDEX)?.customView = customTabView
        tabLayoutHome.addOnTabSelectedListener(buildOnTabSelectedListener())
        val viewPager = binding.homeTabViewPager

        // Each page is built by HomeViewPagerAdapter from isIrrigation; the tag lookups below
        // assume it names pages in the "android:switcher:<pager id>:<position>" form that
        // FragmentPagerAdapter uses.
        viewPager.adapter = HomeViewPagerAdapter(childFragmentManager, isIrrigation)
        // Observed with the view lifecycle, so emissions stop when the view is destroyed and
        // resume with the latest value for a new view.
        viewModel.cardData.observe(
            viewLifecycleOwner,
            Observer { response ->
                // Always reset with the Tab 1 selected when we re-fetch cards
                tabLayoutHome.getTabAt(SCHEDULE_TAB_INDEX)?.let { setTabAsSelected(true, it) }

                // CardData updates the For You tab and shows the tabs only when cards exist; Error
                // hides the tab strip entirely.
                when (response) {
                    is HomeTabsViewModel.CardResponse.CardData -> {
                        // The connection popup is wired only here, so the toolbar connection icon
                        // has no click handler until a CardData response arrives.
                        binding.homeToolbar.timerConnectedIcon.setOnClickListener(buildConnectionOnClickListener())

                        (activity as? HomeTabHandler)?.apply {
                            // Arguments are handed to the activity through HomeTabHandler, which
                            // makes them available to the For You page when the pager creates it.
                            val arguments = Bundle().apply {
                                putParcelableArrayList("cards_param", ArrayList(response.cards))
                                putInt("total_pages_param", response.totalPages)
                            }
                            forYouFragmentArguments = arguments
                        }

                        // If the response has cards but the existing For You page's adapter holds
                        // none, the page is detached and reattached, which destroys and rebuilds
                        // its view so it picks up the new data. The detach is committed
                        // immediately so it finishes before the attach is queued.
                        findForYouFragment()?.let { fragment ->
                            val cardListIsEmpty =
                                response.cards.isNotEmpty() && fragment.adapter?.dataSet?.isEmpty() == true
                            if (cardListIsEmpty) {
                                // Detach and attach in one transaction cancel out, so each has its own.
                                childFragmentManager
                                    .beginTransaction()
                                    .detach(fragment)
                                    .commitNowAllowingStateLoss()
                                childFragmentManager
                                    .beginTransaction()
                                    .attach(fragment)
                                    .commitAllowingStateLoss()
                            }
                        }

                        // Kept so the device picker can show the red dot again later, when the
                        // postal code changes.
                        thereAreNewCards = response.hasNewCards
                        val customTabTitle = getString(R.string.for_you_tab_title)
                        val forYouTabView =
                            inflateCustomTabView(
                                LayoutInflater.from(context),
                                view,
                                customTabTitle,
                                thereAreNewCards
                            )
                        // Example: a first response with hasNewCards true gives the For You tab a
                        // visible red dot; a later response with hasNewCards false swaps in a view
                        // whose dot is invisible.
                        tabLayoutHome.getTabAt(FOR_YOU_TAB_INDEX)?.apply {
                            // The tab keeps an earlier custom view beside a new one unless it is cleared first.
                            customView = null
                            customView = forYouTabView
                        }
                        // An empty card list hides the whole tab strip, leaving only the schedule
                        // page visible.
                        tabLayoutHome.visibility =
                            if (response.cards.isNotEmpty()) View.VISIBLE else View.GONE
                    }

                    is HomeTabsViewModel.CardResponse.Error -> {
                        tabLayoutHome.visibility = View.GONE
                    }
                }
            }
        )
        // Flood-sensor mode always asks for FS1 cards; irrigation mode uses the active timer's
        // type, or NONE when there is no active timer.
        val cardsDeviceType: DeviceUtils2.DeviceType =
            when {
                isIrrigation ->
                    Model.getInstance().activeTimer?.newDeviceType
                        ?: DeviceUtils2.DeviceType.NONE
                else -> DeviceUtils2.DeviceType.FS1
            }
        // With null preferences (no activity) the call is still made; fetchCards handles it.
        viewModel.fetchCards(preferences, cardsDeviceType)

        // Setup our initial state
        Model.getInstance().activeTimer?.let { timer ->
            loadConnectionIcons(timer)

            // Order matters: agreements run before the disconnected and firmware checks because
            // both return early while agreementsShowing is true.
            loadWeather(timer)
            showAgreementsIfApplicable()
            showDisconnectedScreenIfApplicable()
            showUpdateFirmwareScreenIfApplicable()
        }
    }

    override fun onResume() {
        super.onResume()

        // Load any initial data
        Model.getInstance().queueLoadHistory(
            deviceId,
            object : Model.ModelNetworkCallback {
                override fun onNetworkRequestFinished(success: Boolean, message: String?) {
                    // The callback passes true whatever the success flag, so the weather header is
                    // repainted from whatever history is cached, on the UI thread.
                    runOnUiThread { onHistoryLoaded(true) }
                }
            }
        )
        // Runs on every resume so the name and device-picker arrow follow devices added or removed
        // while the fragment was paused.
        populateHeaderView()
    }

    override fun onDestroy() {
        // Mirrors the registrations in onCreate; without them the model and Bluetooth finder keep
        // calling a destroyed fragment.
        DeviceConnectionChangedEvent.remove(this)
        LowBatteryEvent.remove(this)
        HistoryLoadedEvent.remove(this)
        BluetoothDeviceFinder.getInstance()
            .removeOnDeviceConnectionChangedListener(this)

        super.onDestroy()
    }

    fun showUpdateFirmwareScreenIfApplicable() {
        // Why would you show this in fragment not active?
        if (!isFragmentActive(requireActivity()) || agreementsShowing) return

        // Only devices flagged Bluetooth-updatable go through the checks; any other device returns
        // without effect.
        val device: Device? = Model.getInstance().activeDevice

        if (device?.isBluetoothUpdatable == true) {
            // We want to only show this once per day per device
            if (Model.getInstance().showDisconnectedView(device.id)) return

            // An update needs a live Bluetooth link, so a device not connected over Bluetooth is
            // skipped without recording a date.
            if (!BluetoothDeviceFinder.getInstance().isConnected(device)) return

            // The stored date defaults to DateTime(0), far in the past, so a device never updated
            // passes the day check.
            if (!isNextDay(
                    PreferenceUtils.getDate(
                        requireActivity(),
                        "$UPDATED_TODAY${device.macAddress}",
                        DateTime(0)
                    )
                )
            ) {
                return
            }

            // Skips while the disconnected screen is showing, so two full-screen flows never
            // stack.
            val fm = getFm() ?: return

            val f = fm.findFragmentByTag(DISCONNECTED_FRAGMENT_TAG)
            if (f != null) return

            // The date is written before updateDevice runs, so even a failed or cancelled update
            // blocks another attempt for the same day.
            PreferenceUtils.writeDate(
                requireActivity(),
                "$UPDATED_TODAY${device.macAddress}", DateTime.now()
            )
            updateDevice(false)
        }
    }

    /**
     * Returns true when the item was handled; false when no active device exists, the view is
     * gone, or the item id is unknown.
     */
    fun onMenuItemClick(menuItem: MenuItem): Boolean {
        val device = Model.getInstance().activeDevice
        if (device == null) {
            return false
        } else {
            view ?: return false
        }
        when (menuItem.itemId) {
            // Acts as a toggle: a device connected over Bluetooth is disconnected by MAC,
            // otherwise a connection is started without the WiFi follow-up.
            R.id.connect_bluetooth -> {
                // The user has decided to connect to Bluetooth
                if (BluetoothDeviceFinder.getInstance()
                    .isConnected(device)
                ) {
                    // disconnect from bluetooth
                    BluetoothDeviceFinder.getInstance()
                        .disconnect(device.macAddress)
                } else {
                    connectToBluetooth(false)
                }
                return true
            }

            // Bluetooth-capable devices must first connect over Bluetooth; the WiFi settings
            // screen then opens from the connect callback. Others open it straight away.
            R.id.update_wifi_settings -> {
                // The user has decided to update WiFi settings
                if (device.isBluetoothCapable) {
                    // This action requires a Bluetooth connection
                    Model.getInstance().setPairingDeviceMac(device.macAddress)
                    connectToBluetooth(true)
                } else {
                    launchUpdateWifi()
                }
                return true
            }
        }
        return false
    }

    private fun showAgreementsIfApplicable() {
        // Agreements are only checked when Utilities.isAlpha() returns true; otherwise
        // agreementsShowing keeps its previous value.
        if (!Utilities.isAlpha()) return

        val u: User? = Model.getInstance().user
        // No user or agreements already accepted both clear the flag, letting the disconnected and
        // firmware screens run.
        if (u == null || u.hasAcceptedAgreements()) {
            agreementsShowing = false
            return
        }

        val fm = getFm() ?: return

        val f = fm.findFragmentByTag(AGREEMENTS_FRAGMENT_TAG)
        // An agreements screen already on the stack leaves agreementsShowing as it was and adds no
        // second copy.
        if (f != null) return

        val devices =
            Model.getInstance().allTimers

        // Any running timer defers the agreements screen; null entries in the timer list are
        // skipped.
        for (t in devices) {
            if (t == null) continue

            if (t.timerStatus.isRunning) {
                agreementsShowing = false
                return
            }
        }

        agreementsShowing = true
        showAgreementsFragment()
    }

    /**
     * True when the date is more than a day old or falls on a different day of the month than now.
     * Example: a date from day 5 at 10:00 checked on day 5 at 15:00 gives false; checked on day 6
     * at 09:00 gives true because the day differs.
     */
    private fun isNextDay(date: DateTime): Boolean {
        val today = DateTime.now()

        val yesterday = today.minusDays(1)
        return (
            date.isBefore(yesterday) ||
                date.dayOfMonth != today.dayOfMonth
            )
    }

    private fun populateHeaderView() {
        // The device count is the sprinkler timers plus at most one for guardian devices; a device
        // of deviceType 10 or any set-up guardian device adds that one.
        val sprinklerTimerCount = Model.getInstance().sprinklerTimerCount
        val hasTimerDevice =
            Model.getInstance().allDevices.any { 10 == it.deviceType }
        val guardianCount =
            if (hasTimerDevice.not()) {
                if (Model.getInstance().setupGuardianDevices.isEmpty()) 0 else 1
            } else {
                1
            }
        // Example: one sprinkler timer and no guardian gives 1, so the arrow is hidden; two
        // timers, or one timer plus a guardian, gives 2 and enables the device picker.
        val deviceCount = sprinklerTimerCount + guardianCount

        // Set name
        if (!isIrrigation) {
            // Flood-sensor mode always shows a fixed title; irrigation mode shows the active
            // timer's name only when at least one device is counted.
            binding.homeToolbar.homeActiveTimerName.text = getString(R.string.flood_sensors)
        } else if (deviceCount > 0) {
            val activeDev = Model.getInstance().activeTimer
            if (activeDev != null) {
                binding.homeToolbar.homeActiveTimerName.text = activeDev.name
            }
        }

        // Set mode
        if (deviceCount > 1) {
            binding.homeToolbar.moreArrow.visibility = View.VISIBLE
            val onClick = buildLogoClickListener()

            binding.homeToolbar.homeActiveTimerName.setOnClickListener(onClick)
            binding.homeToolbar.ivLogo.setOnClickListener(onClick)
        } else {
            binding.homeToolbar.moreArrow.visibility = View.GONE
            // Without the picker arrow, the name gets 8 dp top padding, converted to pixels for
            // the screen density.
            val top = Utilities.convertToPx(resources, 8f, TypedValue.COMPLEX_UNIT_DIP).toInt()
            val txt = binding.homeToolbar.homeActiveTimerName
            txt.setPadding(txt.paddingLeft, top, txt.paddingRight, txt.paddingBottom)
        }
    }

    /**
     * Wraps the base-class connect with a listener that shows a toast for any status and opens
     * WiFi settings only when the status is 0 and a WiFi update was requested.
     */
    private fun connectToBluetooth(isUpdatingWiFi: Boolean) {
        connectToBluetooth(
            deviceId,
            object : BluetoothDeviceFinder.OnDeviceConnectedListener {
                override fun didConnectToDevice(status: Int, btDevice: OrbitBluetooth.Device?) {
                    showBluetoothToast(status)
                    if (status == 0 && isUpdatingWiFi) {
                        launchUpdateWifi()
                    }
                }
            }
        )
    }

    private fun launchUpdateWifi() {
        // Opens settings option 4 for the current device through the host activity's listener;
        // nothing happens if the listener is null.
        showSettingsListener?.onShowSettings(
            4,
            deviceId,
            0
        )
    }

    fun showDisconnectedScreenIfApplicable() {
        // Returns early while agreements are pending or a disconnected screen is already added, so
        // it is never stacked twice.
        if (agreementsShowing) return

        val fm = getFm() ?: return

        val f = fm.findFragmentByTag(DISCONNECTED_FRAGMENT_TAG)
        if (f != null) return

        // We want to only show this if the device was disconnected
        val device = Model.getInstance().getDeviceById(deviceId)
        // Shown only when the model still flags the device, the device is not controllable and the
        // fragment is active; the flag is cleared before showing, so it appears once until the
        // model sets it again.
        if (device != null &&
            Model.getInstance().showDisconnectedView(device.id) &&
            device.isNotControllable &&
            isFragmentActive()
        ) {
            Model.getInstance().setShowDisconnectedView(device.id, false)
            showDisconnectedFragment()
        }
    }

    /**
     * Each click builds a fresh picker; showFullScreenFragment ignores it if a picker with the
     * same tag is already on the stack.
     */
    private fun buildLogoClickListener(): View.OnClickListener? = View.OnClickListener {
        val f = ActiveDeviceFragment()
        f.setCallback(buildActiveDeviceCallback())
        showFullScreenFragment(f, ACTIVE_DEVICE_FRAGMENT_TAG)
    }

    private fun buildActiveDeviceCallback() = object : ActiveDeviceFragment.ActiveDeviceCallback {
        // Picking the device already shown just closes the picker. Otherwise guardian ids open the
        // guardian screen, the flood id starts the flood-sensor activity, and choosing a timer
        // from the flood-sensor home starts HomeActivity. The active-timer change below runs only
        // when getTimerById finds a timer for the picked id.
        override fun onItemClicked(data: ImageTextAdapterData) {
            // Pick this timer
            val pickedSprinklerTimer =
                data.id == Model.getInstance().activeTimerId && homeFragment !is FloodSensorHomeFragment
            val pickedFloodSensor =
                "FLOOD_ID" == data.id && homeFragment is FloodSensorHomeFragment
            if (pickedSprinklerTimer || pickedFloodSensor) {
                // the current device was picked again,
                // just pop this fragment
                getFm()?.popBackStackImmediate()
                return
            }

            // Replaces the home container and is added to the back stack under the same tag, so
            // back returns to the previous home screen with the reverse slide animation.
            if ("GUARDIAN_ID" == data.id) {
                // If they pick the guardian, then go to the guardian fragment
                getFm()?.let { fm ->
                    fm.beginTransaction().apply {
                        setCustomAnimations(
                            R.anim.slide_in_right,
                            R.anim.slide_out_left,
                            R.anim.slide_in_left,
                            R.anim.slide_out_right
                        )
                        replace(
                            homeLayoutId,
                            GuardianEventDevicesFragment.newInstance(data.macAddress, false),
                            "GUARDIAN_EVENT_DEVICES_FRAGMENT_TAG"
                        )
                        addToBackStack("GUARDIAN_EVENT_DEVICES_FRAGMENT_TAG")
                        commit()
                    }
                }
                return
            }

            if ("FLOOD_ID" == data.id) {
                // switching to flood sensor
                val activityIntent = Intent(activity, FloodSensorHomeActivity::class.java)
                this@HomeTabsFragment.startActivity(activityIntent)
            } else if (homeFragment is FloodSensorHomeFragment) {
                // switching away from flood sensor to sprinkler
                val activityIntent = Intent(activity, HomeActivity::class.java)
                this@HomeTabsFragment.startActivity(activityIntent)
            }

            // Get current postal code before we change it
            val prevPostalCode = PostalCodesManager.currentPostalCode

            // Set our active timer
            val timer = Model.getInstance().getTimerById(data.id)
            timer?.let { t ->
                // Check if the active value has changed
                if (prevPostalCode != t.postalCode && thereAreNewCards) {
                    customTabViewBinding.redDotView.visibility = View.VISIBLE
                }

                // actually set the active timer
                Model.getInstance().setActiveTimerId(context, t.id)

                // The dialog stays up until loadActiveTimerExtraThings reports back, and is only
                // dismissed if the fragment is still active.
                showIndeterminateDialog(R.string.setting_active_timer, null)
                Model.getInstance().loadActiveTimerExtraThings(
                    object : Model.ModelNetworkCallback {
                        override fun onNetworkRequestFinished(success: Boolean, message: String?) {
                            if (!isFragmentActive()) return

                            dismissUpdatingDialog()

                            // The child home page is updated only while visible: a running timer
                            // shows the running view, otherwise the message view, then weather and
                            // the firmware check are refreshed.
                            findHomeFragment()?.let { home ->
                                if (home.isVisible) {
                                    if (t.timerStatus.isRunning) {
                                        home.showRunningViewFragment()
                                    } else {
                                        home.showMessageViewFragment()
                                    }

                                    // Load our history data
                                    onHistoryLoaded(true)
                                    showUpdateFirmwareScreenIfApplicable()
                                }
                            }
                        }
                    }
                )
            }
        }

        // Hides the keyboard before covering the screen with the map, using the current view's
        // window token.
        override fun openMapFragment(devices: List<String>) {
            // Hide soft input keyboard
            val imm = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

            imm.hideSoftInputFromWindow(view?.windowToken, 0)

            // Show devices map screen
            showFullScreenFragment(
                DevicesMapFragment.newInstance(devices),
                "map_fragment"
            )
        }
    }

    /**
     * Builds the popup for the toolbar connection icon from the active timer's device; nothing
     * opens if the device is not found.
     */
    private fun buildConnectionOnClickListener() = View.OnClickListener { v ->
        val device = Model.getInstance().getDeviceById(Model.getInstance().activeTimerId)

        if (device == null) {
            return@OnClickListener
        }

        // Setup the popup menu
        val tabItems = binding.homeToolbar
        val popupMenu = PopupMenu(tabItems.root.context, v)
        // With no HomeFragment at page 0, it selects the schedule tab, waits 500 ms on the main
        // thread, then handles the item, and returns false because the handling happens later.
        popupMenu.setOnMenuItemClickListener { item ->
            val fragment = findHomeFragment()
            if (fragment != null) {
                onMenuItemClick(item)
            } else {
                CoroutineScope(Dispatchers.Main).launch {
                    val tabLayoutHome = binding.tabLayoutHome
                    tabLayoutHome
                        .getTabAt(SCHEDULE_TAB_INDEX)
                        ?.select()
                    delay(500)
                    onMenuItemClick(item)
                }
                false
            }
        }
        popupMenu.inflate(R.menu.menu_connection)

        val menu = popupMenu.menu
        val updateWifiItem = menu.findItem(R.id.update_wifi_settings)
        // The WiFi item is shown only for WiFi-enabled devices; the Bluetooth item title follows
        // the current link state or is hidden for devices not Bluetooth-controllable.
        updateWifiItem.isVisible = device.isWiFiEnabled

        if (device.isBluetoothControllable) {
            val connectBluetoothItem = menu.findItem(R.id.connect_bluetooth)
            connectBluetoothItem.setTitle(
                // The device has Bluetooth
                if (BluetoothDeviceFinder.getInstance()
                    .isConnected(device)
                ) {
                    // and it's currently connected over Bluetooth
                    R.string.disconnect_bluetooth
                } else {
                    // and it's not currently connected over Bluetooth
                    R.string.control_via_bluetooth
                }
            )
        } else {
            // The device can't be controlled over Bluetooth
            val connectBluetoothItem = menu.findItem(R.id.connect_bluetooth)
            connectBluetoothItem.isVisible = false
        }

        popupMenu.show()
    }

    /**
     * The "as?" cast yields null when page 0 is not a HomeFragment, as in flood-sensor mode, or
     * has not been created yet.
     */
    private fun findHomeFragment() =
        childFragmentManager.findFragmentByTag("android:switcher:${R.id.home_tab_view_pager}:0") as? HomeFragment

    private fun findForYouFragment() =
        childFragmentManager.findFragmentByTag("android:switcher:${R.id.home_tab_view_pager}:1") as? ForYouFragment

    /**
     * TabLayout calls onTabUnselected for the old tab before onTabSelected for the new one, so the
     * pager ends on the newly selected position.
     */
    private fun buildOnTabSelectedListener() = object : TabLayout.OnTabSelectedListener {
        override fun onTabReselected(tab: TabLayout.Tab) {
            // NO-OP
        }

        override fun onTabSelected(tab: TabLayout.Tab) {
            when (tab.position) {
                SCHEDULE_TAB_INDEX -> setTabAsSelected(true, tab)
                FOR_YOU_TAB_INDEX -> setTabAsSelected(true, tab)
                else -> {
                    // NO-OP
                }
            }
        }

        override fun onTabUnselected(tab: TabLayout.Tab) {
            setTabAsSelected(false, tab)
        }
    }

    /**
     * Inflated without attaching to the parent; the red dot starts visible from the layout and is
     * made invisible only when redDotVisibility is false.
     */
    private fun inflateCustomTabView(
        inflater: LayoutInflater,
        parent: ViewGroup,
        tabTitle: String,
        redDotVisibility: Boolean
    ): View {
        customTabViewBinding = HomeCustomTabBinding.inflate(inflater, parent, false)
        val tvTabTitle = customTabViewBinding.tvTabTitle
        tvTabTitle.text = tabTitle
        val redDotView = customTabViewBinding.redDotView
        if (!redDotVisibility) {
            redDotView.visibility = View.INVISIBLE
        }
        return customTabViewBinding.root
    }

    /**
     * Calling it again restarts the countdown, because any pending run is removed first; only one
     * disconnect check is ever queued.
     */
    fun startDisconnectHandler(delay: Int) {
        if (disconnectTimeoutHandler == null) {
            // The no-argument Handler binds to the calling thread's Looper, so this must first be
            // called on a thread that has one, such as the main thread.
            disconnectTimeoutHandler = Handler()
        }
        disconnectTimeoutHandler?.removeCallbacks(disconnectTimeoutRunnable)
        disconnectTimeoutHandler?.postDelayed(disconnectTimeoutRunnable, delay.toLong())
    }

    /**
     * Moves the pager to the tab's position even when unselecting; selecting also hides the red
     * dot, so opening a tab clears its new-card marker.
     */
    private fun setTabAsSelected(selected: Boolean, tab: TabLayout.Tab) {
        val tvTabTitle = customTabViewBinding.tvTabTitle
        val redDotView = customTabViewBinding.redDotView
        val viewPager = binding.homeTabViewPager
        viewPager.currentItem = tab.position

        if (selected) {
            redDotView.visibility = View.INVISIBLE
            tvTabTitle.typeface = Typeface.DEFAULT_BOLD
        } else {
            tvTabTitle.typeface = Typeface.DEFAULT
        }
    }

    /**
     * A fragment with the same tag already present is left alone, preventing duplicates from
     * repeated taps or events. The new one is added over the home container, so the home view
     * stays underneath, and back pops it.
     */
    internal fun showFullScreenFragment(f: Fragment, tag: String) {
        val fm = getFm() ?: return

        val foundFragment = fm.findFragmentByTag(tag)
        if (foundFragment != null) {
            return
        }

        // commitAllowingStateLoss lets this run from callbacks after state is saved, at the cost
        // of the transaction being lost if the activity is recreated.
        fm.beginTransaction()
            .setCustomAnimations(
                android.R.anim.fade_in,
                android.R.anim.fade_out,
                android.R.anim.fade_in,
                android.R.anim.fade_out
            )
            .add(homeLayoutId, f, tag)
            .addToBackStack(tag)
            .commitAllowingStateLoss()
    }

    private fun loadWeather(timer: SprinklerTimer) {
        binding.homeToolbar.highTemperature.visibility = View.VISIBLE
        binding.homeToolbar.lowTemperature.visibility = View.VISIBLE
        binding.homeToolbar.currentWeather.visibility = View.VISIBLE
        // History is looked up for the timer's own notion of now, so the forecast matches the
        // device's day rather than the phone's.
        val manager = DeviceWateringHistoryManager.getManager(timer.id)
        val now = timer.now()

        // Get the weather
        val data = manager.getForDate(now)

        var weatherHigh: String? = null
        var weatherLow: String? = null
        var resId = -1

        if (data != null) {
            // A temperature equal to Utilities.getWeatherConversion(404) is treated as missing and
            // shows the no-data text instead.
            if (data.forecast.tempHigh != Utilities.getWeatherConversion(404)) {
                weatherHigh = getString(R.string.high_weather, data.forecast.tempHigh)
            }

            if (data.forecast.tempLow != Utilities.getWeatherConversion(404)) {
                weatherLow = getString(R.string.low_weather, data.forecast.tempLow)
            }

            // Without history data resId stays -1, which maps to the unknown-weather icon below.
            resId = data.forecast.weatherDrawableId
        }

        binding.homeToolbar.highTemperature.text =
            weatherHigh ?: getString(R.string.no_weather_data)
        binding.homeToolbar.lowTemperature.text =
            weatherLow ?: getString(R.string.no_weather_data_low)
        binding.homeToolbar.currentWeather.setImageResource(
            if (resId == -1) {
                R.drawable.weather_unknown
            } else {
                resId
            }
        )
    }

    /**
     * Only the active timer's events matter; events for other devices or with no view are ignored.
     */
    override fun onDeviceConnectionChangedEvent(connected: Boolean, deviceId: String) {
        if (view == null) return
        val timer = Model.getInstance().activeTimer

        if (timer != null && deviceId == timer.id) {
            loadConnectionIcons(timer)
            if (connected) {
                // A reconnect cancels any pending disconnect check, so the disconnected message is
                // never shown for a short dropout.
                disconnectTimeoutHandler?.removeCallbacks(disconnectTimeoutRunnable)

                if (findHomeFragment() is HomeFragment) {
                    if (findHomeFragment() != null && !timer.timerStatus.isRunning) {
                        findHomeFragment()?.showMessageViewFragment()
                    }
                }

                showUpdateFirmwareScreenIfApplicable()
            } else {
                // A disconnect only shows the disconnected message if the timer is still not
                // connected after 30 s.
                val DISCONNECTED_DELAY = 30000
                startDisconnectHandler(DISCONNECTED_DELAY)
            }
        }
    }

    override fun onLowBatteryEvent(socketEvent: LowBatterySocketEvent) {
        // Why would we handle a low battery event if the view is destroyed
        if (!isFragmentActive(requireActivity())) return

        val d = Model.getInstance().getDeviceById(socketEvent.deviceId)
        val activeTimerId = Model.getInstance().activeTimerId

        // Only events for a known device that is also the active timer are handled.
        if (d == null ||
            activeTimerId != socketEvent.deviceId
        ) {
            return
        }

        when (socketEvent.eventString) {
            "low_battery" -> {
                // getAndSet makes the dialog show once per fragment instance; later low-battery
                // events are dropped even for another device.
                if (lowBatShown.getAndSet(true)) {
                    return
                }

                OrbitAlertDialogBuilder(requireActivity()).apply {
                    setTitle(R.string.low_battery_info_header)
                    setMessage(
                        getString(
                            R.string.low_battery_info,
                            getString(d.deviceTypeStringResource)
                        )
                    )
                    addButton(R.string.okay, null)
                    show()
                }
            }
        }
    }

    /**
     * Bluetooth status 1 is passed on as connected and 0 as disconnected; other statuses and
     * devices unknown to the model are ignored.
     */
    override fun onDeviceConnectionChanged(btDevice: OrbitBluetooth.Device, status: Int) {
        val device = Model.getInstance().getDeviceByMac(btDevice.macAddress) ?: return

        when (status) {
            1 -> {
                onDeviceConnectionChangedEvent(true, device.id)
            }

            0 -> {
                onDeviceConnectionChangedEvent(false, device.id)
            }
        }
    }

    override fun onBluetoothMessageReceived(
        bluetoothDevice: OrbitBluetooth.Device?,
        message: OrbitPbApi.Message?
    ) {
        // Each progress message is logged and followed by a new status request, so progress keeps
        // being polled for as long as the device replies with progress. Example: offset 512 of
        // size 2048 logs 25%.
        if (message?.messageCase == OrbitPbApi.Message.MessageCase.UPDATEPROGRESS) {
            // Update firmware progress message arrived
            val up = message.updateProgress
            Utilities.logD(
                "Progress: %1\$d/%2\$d -- %3\$f%%",
                up.imageOffset,
                up.imageSize,
                (up.imageOffset / up.imageSize.toDouble()) * 100
            )

            try {
                // Blocks the calling thread for 500 ms, which spaces out the status requests.
                Thread.sleep(500)
            } catch (e: InterruptedException) {
                // ignored
            }

            // Reads the base class's device property once, so the null check and the send use the
            // same value.
            val device = device

            device?.let { BluetoothMessageSender.sendGetUpdateStatus(it) }
        }
    }

    /**
     * Forwards to page 0 when it implements FloodSensorHomeScreenFragment, then rebuilds the
     * toolbar header.
     */
    override fun refreshData() {
        (childFragmentManager.findFragmentByTag("android:switcher:${R.id.home_tab_view_pager}:0") as? FloodSensorHomeScreenFragment)?.refreshData()
        populateHeaderView()
    }

    /**
     * A false flag is ignored; otherwise weather is redrawn for the active timer only while the
     * fragment is active.
     */
    override fun onHistoryLoaded(historyLoaded: Boolean) {
        if (!historyLoaded) return

        val active = Model.getInstance().activeTimer
        if (active != null) {
            if (!isFragmentActive(requireActivity())) {
                return
            }

            loadWeather(active)
        }
    }

    /**
     * The icon is chosen in priority order: Bluetooth connected, then WiFi connected, then a
     * never-connected device whose mesh has no bridge, else WiFi-disconnected. The battery
     * indicator is shown only in the two connected cases and only for a valid level.
     */
    private fun loadConnectionIcons(timer: Device) {
        // Inside FloodSensorHomeActivity the connection icon and battery indicator are left
        // untouched.
        if (activity is FloodSensorHomeActivity) {
            // do not show any connectivity on flood sensor home
            return
        }
        binding.homeToolbar.timerConnectedIcon.visibility = View.VISIBLE
        val level = timer.getBatteryLevel()
        val meshId = timer.meshId
        val mesh = Model.getInstance().getMeshById(meshId)
        when {
            BluetoothDeviceFinder.getInstance().isConnected(timer) -> {
                binding.homeToolbar.timerConnectedIcon.setImageResource(R.drawable.ic_bt_connected)
                if (level != null && level.isValid()) {
                    binding.homeToolbar.homeBatteryIndicator.visibility = View.VISIBLE
                    binding.homeToolbar.homeBatteryIndicator.setBatteryPercent(level.percent)
                } else {
                    binding.homeToolbar.homeBatteryIndicator.visibility = View.GONE
                }
            }
            timer.isConnected -> {
                binding.homeToolbar.timerConnectedIcon.setImageResource(R.drawable.ic_wifi_connected)
                if (level != null && level.isValid()) {
                    binding.homeToolbar.homeBatteryIndicator.visibility = View.VISIBLE
                    binding.homeToolbar.homeBatteryIndicator.setBatteryPercent(level.percent)
                } else {
                    binding.homeToolbar.homeBatteryIndicator.visibility = View.GONE
                }
            }
            // Requires a mesh record: with no mesh found, a never-connected device falls through
            // to the WiFi-disconnected icon.
            timer.lastConnected == null && mesh != null && TextUtils.isEmpty(mesh.bridgeDeviceId) -> {
                // device has never had a connection
                binding.homeToolbar.timerConnectedIcon.setImageResource(R.drawable.ic_bt_disconnected)
                binding.homeToolbar.homeBatteryIndicator.visibility = View.GONE
            }
            else -> {
                binding.homeToolbar.timerConnectedIcon.setImageResource(R.drawable.ic_wifi_disconnected)
                binding.homeToolbar.homeBatteryIndicator.visibility = View.GONE
            }
        }
        binding.homeToolbar.timerConnectedIcon.invalidate()
    }

    private fun showDisconnectedFragment() {
        showFullScreenFragment(DisconnectedFragment.newInstance(), DISCONNECTED_FRAGMENT_TAG)
    }

    private fun showAgreementsFragment() =
        showFullScreenFragment(
            AgreementsFragment.newInstance(false),
            AGREEMENTS_FRAGMENT_TAG
        )

    /**
     * Returns false, so the base class does not log a screen view automatically for this fragment.
     */
    override fun shouldAutoTrackScreen(): Boolean = false
}
