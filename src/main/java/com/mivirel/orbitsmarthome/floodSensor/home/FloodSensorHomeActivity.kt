/*
 * Hosts the flood-sensor part of the app: a bottom navigation bar switches the root screen in the
 * pager container, and detail, summary, settings and agreement screens are stacked over it in the
 * frame layout through the fragment back stack. Back presses are routed by looking up those
 * stacked fragments by tag, and the root tab fragment is refreshed once the back stack empties.
 * While started, the activity listens for back-stack changes and for unable-to-connect events.
 * Between resume and pause it keeps the web socket connected and flood-sensor notifications off.
 * It also shows the alert summary dialog and badge, and hands off to onboarding, splash or home
 * activities.
 */
package com.mivirel.orbitsmarthome.floodSensor.home

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.databinding.ActivityFloodSensorHomeBinding
import com.mivirel.orbitsmarthome.databinding.ViewFloodSensorAlertSummaryDialogContentBinding
import com.mivirel.orbitsmarthome.floodSensor.alertsHistory.FloodSensorAlertsHistoryContainerFragment
import com.mivirel.orbitsmarthome.floodSensor.details.FloodSensorDetailsFragment
import com.mivirel.orbitsmarthome.floodSensor.summary.FloodSensorSummaryFragment
import com.mivirel.orbitsmarthome.home.HomeActivity
import com.mivirel.orbitsmarthome.home.HomeTabHandler
import com.mivirel.orbitsmarthome.home.HomeTabsFragment
import com.mivirel.orbitsmarthome.model.DeviceAddress
import com.mivirel.orbitsmarthome.model.DeviceUtils
import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.model.OrbitCache
import com.mivirel.orbitsmarthome.model.listeners.UnableToConnectEvent
import com.mivirel.orbitsmarthome.model.listeners.UnableToConnectWatcher
import com.mivirel.orbitsmarthome.model.bluetooth.BluetoothDeviceFinder
import com.mivirel.orbitsmarthome.onboarding.pairing.OnboardingActivity
import com.mivirel.orbitsmarthome.onboarding.pairing.PBUpdaterFragment
import com.mivirel.orbitsmarthome.onboarding.pairing.PostalCodeFragment
import com.mivirel.orbitsmarthome.onboarding.pairing.eula.AgreementFragment
import com.mivirel.orbitsmarthome.onboarding.pairing.eula.AgreementsFragment
import com.mivirel.orbitsmarthome.settings.AccountFragment
import com.mivirel.orbitsmarthome.settings.SettingsFragment
import com.mivirel.orbitsmarthome.settings.devices.DeviceDetailFragment
import com.mivirel.orbitsmarthome.settings.devices.GrantAccessFragment
import com.mivirel.orbitsmarthome.settings.guardian.GuardianEventDevicesFragment
import com.mivirel.orbitsmarthome.shared.CountryPickerFragment
import com.mivirel.orbitsmarthome.shared.OrbitActivity
import com.mivirel.orbitsmarthome.shared.Utilities
import com.mivirel.orbitsmarthome.shared.dialogs.OrbitAlertDialogBuilder
import com.mivirel.orbitsmarthome.splash.SplashScreenActivity

import org.greenrobot.eventbus.EventBus

import kotlin.LazyThreadSafetyMode

class FloodSensorHomeActivity: OrbitActivity(),
    GrantAccessFragment.OnTimerAccessGrantedListener,
    PostalCodeFragment.OnPostalCodeFragmentListener,
    SettingsFragment.OnShowSettingsOptionListener,
    DeviceDetailFragment.OnTimerChangedListener,
    FragmentManager.OnBackStackChangedListener,
    PBUpdaterFragment.OnTimerUpdatedListener,
    AgreementsFragment.AgreementListener,
    UnableToConnectWatcher, HomeTabHandler {

    companion object {
        /**
         * Every root tab fragment is committed under this one tag, so onBackStackChanged can find
         * whichever tab is current.
         */
        const val FS_HOME: String = "FSHome"
    }

    /**
     * NONE skips locking, so the binding must only be touched from the main thread; the first
     * access in onCreate inflates it.
     */
    private val binding: ActivityFloodSensorHomeBinding by lazy(LazyThreadSafetyMode.NONE) { ActivityFloodSensorHomeBinding.inflate(layoutInflater) }

    private var mUnableToConnect: Boolean = false
    /**
     * Kept so showAlertSummaryDialog does not open a second dialog while one is showing, and so
     * dismissAlertDialog can close it.
     */
    private var alertDialog: OrbitAlertDialogBuilder? = null
    /**
     * Set to true by seeAlerts just before switching to the alerts tab; nothing here resets it.
     */
    var navigatingFromAlertDialog: Boolean = false
    /**
     * Read once in onCreate: 0 selects alerts, 1 selects home and 2 selects the settings tab; it
     * starts at 1, so the home tab opens.
     */
    private var currentIndex = 1
    override var forYouFragmentArguments: Bundle? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(binding.root)

        // Each selection builds a new fragment and replaces the pager content under FS_HOME
        // without adding to the back stack. Returning true lets the item show as selected.
        binding.fsBottomNavigation.setOnNavigationItemSelectedListener {
            val transaction = supportFragmentManager.beginTransaction()
            val fragment = when (it.itemId) {
                R.id.page_fs_alerts -> FloodSensorAlertsHistoryContainerFragment.newInstance()
                R.id.page_fs_bhyve -> SettingsFragment.newInstance()
                R.id.page_fs_home -> HomeTabsFragment.newInstance(false)
                else -> HomeTabsFragment.newInstance(false)
            }
            transaction.replace(R.id.home_flood_sensor_pager, fragment, FS_HOME).commit()

            true
        }
        // Because the listener above is already set, this assignment runs it. With currentIndex 1
        // this is page_fs_home, which loads HomeTabsFragment.newInstance(false).
        binding.fsBottomNavigation.selectedItemId = when (currentIndex) {
            0 -> R.id.page_fs_alerts
            1 -> R.id.page_fs_home
            2 -> R.id.page_fs_bhyve
            else -> R.id.page_fs_home
        }

    }

    override fun onStart() {
        super.onStart()
        // Registered only while started; onStop removes it, so connection failures are only
        // handled while this screen is visible.
        UnableToConnectEvent.add(this)

        supportFragmentManager.addOnBackStackChangedListener(this)

        // Runs on every start, not only on creation, so the same launch intent re-selects its tab
        // each time the activity returns to view.
        intent?.let {
            parseDeepLinkIntent(it)
        }
    }

    override fun onStop() {
        super.onStop()
        UnableToConnectEvent.remove(this)

        supportFragmentManager.removeOnBackStackChangedListener(this)
    }

    override fun onPause() {
        super.onPause()
        // Flood-sensor notifications are turned on for all devices while this screen is in the
        // background; onResume turns them off again.
        val connectedDevices = Model.getInstance().allDevices
        Model.setNotificationsFSEnabled(connectedDevices, true)
    }

    override fun onResume() {
        super.onResume()

        // Each resume first re-allows the web socket and then connects it, before notifications
        // are switched off for the foreground.
        Model.getInstance().okayWebSocketCanConnectAgain()
        Model.getInstance().connectWebSocket(null, true)

        val connectedDevices = Model.getInstance().allDevices
        Model.setNotificationsFSEnabled(connectedDevices, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun showRemoteFragment() {
        // not needed to implement this here;
    }

    /**
     * The "flood_sensor_summary" tag is what onBackPressed looks up to route the back press to
     * this screen.
     */
    fun showFloodSensorSummaryFragment(floodSensorID: String) {
        this.showFragment(FloodSensorSummaryFragment.newInstance(floodSensorID), "flood_sensor_summary")
    }

    /**
     * The badge is set at once, but the dialog is built on the UI thread. A new dialog is created
     * only when none exists or the last one is no longer showing.
     */
    fun showAlertSummaryDialog() {
        this.updateAlertIcon(true)
        runOnUiThread {
            if (alertDialog == null || alertDialog?.isShowing == false) {
                // "See alert" runs seeAlerts; "Ignore" has no action beyond closing the dialog.
                alertDialog = OrbitAlertDialogBuilder(this)
                    .setContentView(createAlertSummaryView())
                    .setTitle(R.string.alert)
                    .addButton(R.string.see_alert) { seeAlerts() }
                    .addButton(R.string.ignore, null)
                    .hideCancelButton()
                if (alertDialog != null) {
                    alertDialog!!.show()
                }
            }
        }
    }

    fun dismissAlertDialog() {
        this.alertDialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
    }

    /**
     * true gets or creates the badge on the alerts item and colours it; false removes the badge
     * entirely.
     */
    fun updateAlertIcon(show: Boolean) {
        if (show) {
            val badge = binding.fsBottomNavigation.getOrCreateBadge(R.id.page_fs_alerts)
            val color = OrbitCache.Colors.getColor(this, R.color.ic_notification_fill_color)
            badge.setBackgroundColor(color)
        } else {
            binding.fsBottomNavigation.removeBadge(R.id.page_fs_alerts)
        }
    }

    fun showFloodSensorDetailsFragment(floodSensorID: String) {
        val fragment = FloodSensorDetailsFragment.newInstance(floodSensorID)
        this.showFragment(fragment, "flood_sensor_details")
    }

    /**
     * On the home tab every back-stack entry is popped. popBackStack is asynchronous, so the loop
     * queues one pop per entry counted at the start. On other tabs only the top entry is popped.
     */
    fun navigateDeauth() {
        if (binding.fsBottomNavigation.selectedItemId == R.id.page_fs_home) {
            for (i in 0 until supportFragmentManager.backStackEntryCount) {
                supportFragmentManager.popBackStack()
            }
        } else {
            supportFragmentManager.popBackStack()
        }
    }

    /**
     * A null fragment is ignored. Settings screens are committed allowing state loss and are
     * tagged "settings" for onBackPressed.
     */
    override fun showSettingsFragment(fragment: Fragment?) {
        fragment?.let {
            this.showFragment(it, "settings", true)
        }
    }

    /**
     * Option 4 calls pairWifi and leaves fragment null, so nothing is pushed afterwards. Other
     * options ask DeviceUtils for a screen.
     */
    override fun onShowSettings(option: Int, deviceId: String?, station: Int) {
        var fragment: Fragment? = null
        if (option == 4) {
            pairWifi(deviceId)
        } else {
            fragment = DeviceUtils.onShowSettings(option, deviceId, station)
        }

        if (fragment != null && !this.isDestroyed) {
            // A details result is rebuilt through showFloodSensorDetailsFragment, so it is tagged
            // "flood_sensor_details" rather than "settings" and gets the details back handling.
            if (fragment is FloodSensorDetailsFragment && deviceId != null) {
                this.showFloodSensorDetailsFragment(deviceId)
            } else {
                this.showSettingsFragment(fragment)
            }
        }
    }

    override fun onAgreementClicked(titleString: Int, vararg htmlString: Int) {
        // Added on top rather than replacing, so the agreements list stays underneath while one
        // agreement is read.
        showFragmentOnTop(AgreementFragment.newInstance(titleString, *htmlString), "AGREEMENTS")
    }

    /**
     * Accepting records the agreements, sends the user to the server and pops through the base
     * back handling, skipping this class's routing. Rejecting deletes the account. In alpha builds
     * this happens only from the dialog button; otherwise it happens at once, and a confirming
     * dialog follows on success.
     */
    override fun onAccepted(accepted: Boolean) {
        if (accepted) {
            val user = Model.getInstance().user
            if (user != null) {
                user.acceptAgreements()
                Model.getInstance().updateUserInfo(this@FloodSensorHomeActivity, user, null)
            }
            super.onBackPressed()
        } else {
            if (Utilities.isAlpha()) {
                Toast.makeText(this, "Account not actually deleted but it will be in non-alpha builds", Toast.LENGTH_LONG).show()
                OrbitAlertDialogBuilder(this, "RejectedAgreements", "Input", "no_agree_GDPR_EULA")
                    .setCancelable(false)
                    .setTitle(R.string.account_deleted)
                    .setMessage(R.string.account_deleted_message)
                    .addButton(R.string.okay, null)

                    .addButton(R.string.delete_account) {
                        // The app is relaunched whether or not the delete succeeded.
                        Model.getInstance().deleteUser(this@FloodSensorHomeActivity, Model.getInstance().user) { success, data ->
                            this@FloodSensorHomeActivity.relaunchApp()
                        }
                    }
                    .show()
            } else {
                Model.getInstance().deleteUser(this@FloodSensorHomeActivity, Model.getInstance().user) { success, data ->
                    if (success) OrbitAlertDialogBuilder(this@FloodSensorHomeActivity, "RejectedAgreements", "Input", "no_agree_GDPR_EULA")
                        .setCancelable(false)
                        .setTitle(R.string.account_deleted)
                        .setMessage(R.string.account_deleted_message)
                        .addButton(R.string.okay) { this.relaunchApp() }
                        .show()
                }
            }
        }
    }

    override fun unableToConnect() {
        // Ignored once the activity is destroyed. Otherwise the toast is posted to the UI thread
        // and the user is sent to the splash screen.
        if (this.isDestroyed) return

        mUnableToConnect = true

        runOnUiThread {
            Toast.makeText(applicationContext, R.string.no_network_connected, Toast.LENGTH_LONG).show()
        }
        val intent = Intent(this, SplashScreenActivity::class.java)
        startActivity(intent)
        finish()
    }

    override fun onTimerChanged() {
        // Any timer change leaves this activity for HomeActivity and finishes it.
        val intent = Intent(this, HomeActivity::class.java)
        startActivity(intent)
        finish()
    }

    fun goToOnboarding() {
        val intent = Intent(this, OnboardingActivity::class.java)
        startActivity(intent)
        finish()
    }

    override fun onAddressPickerClicked(timerID: String) {
        showSettingsFragment(PostalCodeFragment.newInstance(timerID, true))
    }

    /**
     * Only when the ID matches a device are the address saved, the device updated and the postal
     * code screen popped; otherwise that screen stays open.
     */
    override fun onPostalCodeCollected(timerID: String?, deviceAddress: DeviceAddress?) {
        val device = Model.getInstance().getDeviceById(timerID)
        device?.let {
            device.address = deviceAddress
            Model.getInstance().updateDevice(device)
            supportFragmentManager.popBackStack()
        }
    }

    override fun onTimerUpdated(connected: Boolean) {
        // Uses this class's own onBackPressed, so the tag-based routing below decides what closes.
        this.onBackPressed()
    }

    override fun onTimerAddedButNotConnected(deviceId: String?) {
        // not needed to implement this here
    }

    override fun onCountryClicked(timerID: String?) {
        // The picker opens only if the ID belongs to a known timer or device.
        if (Model.getInstance().getTimerById(timerID) != null || Model.getInstance().getDeviceById(timerID) != null) {
            showSettingsFragment(CountryPickerFragment.newInstance(timerID))
        }
    }

    override fun onBackStackChanged() {
        // Acts only once every stacked screen is gone, when the root tab is visible again. If that
        // tab is FloodSensorHomeScreenFragment, its data is refreshed.
        if (supportFragmentManager.backStackEntryCount != 0) {
            return
        }

        val fragment = supportFragmentManager.findFragmentByTag(FS_HOME)
        if (fragment is FloodSensorHomeScreenFragment) {
            fragment.refreshData()
        }
    }

    /**
     * Checks run in a fixed order: details, then summary, then the "settings" tag, then the postal
     * code, guardian and root-tab cases. Anything left falls through to the default back handling.
     */
    override fun onBackPressed() {
        // Determine which sub-FS fragment was previously loaded prior to the back-press
        val floodSensorDetailsFragment = supportFragmentManager.findFragmentByTag("flood_sensor_details")
        val floodSensorSummaryFragment = supportFragmentManager.findFragmentByTag("flood_sensor_summary")
        val fragment = supportFragmentManager.findFragmentByTag("GUARDIAN_EVENT_DEVICES_FRAGMENT_TAG")
        val settingsTagFragment = supportFragmentManager.findFragmentByTag("settings")
        var settingsFragment: SettingsFragment? = null
        var alertsHistoryFragment: FloodSensorAlertsHistoryContainerFragment? = null
        // Scans every attached fragment; if several match a type, the last one wins.
        val fragments = supportFragmentManager.fragments
        for (fragment1 in fragments) {
            if (fragment1 is SettingsFragment) {
                settingsFragment = fragment1
            }
            else if (fragment1 is FloodSensorAlertsHistoryContainerFragment) {
                alertsHistoryFragment = fragment1
            }
        }


        when {
            // Details wins even if a summary fragment is also attached, because it is checked
            // first.
            floodSensorDetailsFragment is FloodSensorDetailsFragment -> {
                handleBackPressedFloodSensorDetailsFragment(floodSensorDetailsFragment)
                closeKeyboard()
                return
            }

            floodSensorSummaryFragment is FloodSensorSummaryFragment -> {
                handleBackPressedFloodSensorSummaryFragment(floodSensorSummaryFragment)
                return
            }

            // AccountFragment falls through after its user info is saved.
            // GuardianEventDevicesFragment is fully handled by the helper, so it returns here.
            settingsTagFragment != null -> {
                handleBackPressedSettingsFragment(settingsTagFragment)
                if (settingsTagFragment is GuardianEventDevicesFragment) return
            }
        }

        // The postal code screen is not popped here; confirming leads to onPostalCodeCollected,
        // which pops it once a device is found.
        if (settingsTagFragment is PostalCodeFragment) {
            settingsTagFragment.confirmPostalCode()
            return
        } else if (fragment is GuardianEventDevicesFragment && fragment.isFragmentActive) {
            // Reached when the guardian screen was found by its own tag rather than as the
            // "settings" fragment; it is told first and then popped.
            fragment.onBackPressed()
            super.onBackPressed()
            return
        } else if ( (settingsFragment != null && settingsFragment.isVisible && settingsTagFragment == null) || (alertsHistoryFragment != null && alertsHistoryFragment.isVisible) ) {
            // On the alerts or settings root tab with nothing stacked over it, back returns to the
            // home tab instead of leaving. On the home tab it falls through.
            if (binding.fsBottomNavigation.selectedItemId != R.id.page_fs_home){
                binding.fsBottomNavigation.selectedItemId = R.id.page_fs_home
                return
            }
        }

        super.onBackPressed()
    }

    /**
     * Uses replace plus addToBackStack under the same tag, so a back pop restores the previous
     * screen. commitAllowingStateLoss avoids the exception commit throws after the state is saved.
     */
    private fun showFragment(fragment: Fragment, tag: String, commitAllowingStateLoss: Boolean = false ) {
        supportFragmentManager.beginTransaction()
            .setCustomAnimations(
                R.anim.slide_in_right, R.anim.slide_out_left,
                R.anim.slide_in_left, R.anim.slide_out_right
            )
            .replace(R.id.home_flood_sensor_frame_layout, fragment, tag)
            .addToBackStack(tag)
            .also {
                if (commitAllowingStateLoss) {
                    it.commitAllowingStateLoss()
                } else {
                    it.commit()
                }
            }
    }

    private fun relaunchApp() {
        // Starts again from the splash screen and finishes this activity.
        val intent = Intent(this, SplashScreenActivity::class.java)
        startActivity(intent)
        finish()
    }

    internal fun createAlertSummaryView() : View {
        // A new view is inflated on each call, so every dialog gets its own content view.
        val viewBinding = ViewFloodSensorAlertSummaryDialogContentBinding.inflate(LayoutInflater.from(this))
        viewBinding.alertMessage.text = getString(R.string.alert_summery_dialog_message)
        return viewBinding.root
    }

    /**
     * Pops one entry, sets the flag and selects the alerts tab.
     */
    private fun seeAlerts() {
        // With an empty back stack this pop does nothing. The tab change below then runs the
        // navigation listener, which loads the alerts history.
        supportFragmentManager.popBackStack()
        navigatingFromAlertDialog = true
        binding.fsBottomNavigation.selectedItemId = R.id.page_fs_alerts
    }

    private fun updateWifiSettings(deviceId: String?) {
        // The watcher is removed so a connection loss during the Wi-Fi update cannot send this
        // activity to the splash screen. This activity is not finished, so the user comes back to
        // it, and onStart registers the watcher again.
        UnableToConnectEvent.remove(this)

        val intent = Intent(this, OnboardingActivity::class.java)
        // The onboarding state is passed as the enum's ordinal.
        intent.putExtra("ONBOARDING_STATE", OnboardingActivity.OnboardingState.UPDATING_WIFI_SETTINGS.ordinal)
        intent.putExtra("device_id", deviceId)
        startActivity(intent)
    }

    private fun pairWifi(deviceId: String?) {
        if (!this.isDestroyed) {
            // A device connected over Bluetooth goes straight to Wi-Fi settings. A device without
            // Bluetooth gets an explanatory dialog first. A Bluetooth-capable device that is not
            // connected, or an unknown ID, does nothing.
            runOnUiThread {
                val device = Model.getInstance().getDeviceById(deviceId)

                if( device != null ) {
                    if (BluetoothDeviceFinder.getInstance().isConnected(device)) {
                        updateWifiSettings(deviceId)
                    } else if (!device.isBluetoothCapable) {
                        OrbitAlertDialogBuilder(this, "Pairing", "Info", "change_wifi_settings")
                            .setTitle(R.string.settings_pair)
                            .setMessage(R.string.settings_pair_dialog_message)
                            .addButton(R.string.okay) {
                                updateWifiSettings(deviceId)
                            }
                            .show()
                    }
                }
            }
        }
    }

    private fun showFragmentOnTop(fragment: Fragment, tag: String) {
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        // Slides in from the bottom on enter and out to the bottom on pop, with no animation for
        // the screen underneath.
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_bottom, 0, 0, R.anim.slide_out_bottom)
        fragmentTransaction.add(R.id.home_flood_sensor_frame_layout, fragment, tag)
        fragmentTransaction.addToBackStack(tag)
        fragmentTransaction.commitAllowingStateLoss()
    }

    private fun parseDeepLinkIntent(intent: Intent) {
        // The extra holds a Class object. as? turns any other type into null, which leaves the tab
        // unchanged; for example, SettingsFragment::class.java selects page_fs_bhyve.
        val fragment = intent.getSerializableExtra("fragment_navigation_link") as? Class<*>

        if (fragment != null) {
            binding.fsBottomNavigation.selectedItemId = when (fragment) {
                FloodSensorAlertsHistoryContainerFragment::class.java -> R.id.page_fs_alerts
                SettingsFragment::class.java -> R.id.page_fs_bhyve
                else -> R.id.page_fs_home
            }
        }
    }

    private fun handleBackPressedFloodSensorDetailsFragment(fragment: FloodSensorDetailsFragment) {
        // An active fragment handles back itself; otherwise the base handling pops it.
        if (fragment.isFragmentActive) {
            fragment.onBackPressed()
        } else {
            super.onBackPressed()
        }
    }

    private fun handleBackPressedFloodSensorSummaryFragment(fragment: FloodSensorSummaryFragment) {
        // Same routing as the details handler: an active fragment handles back itself, otherwise
        // the base handling pops it.
        if (fragment.isFragmentActive) {
            fragment.onBackPressed()
        } else {
            super.onBackPressed()
        }
    }

    private fun handleBackPressedSettingsFragment(settingsFragment: Fragment) {
        // AccountFragment saves its user and toasts any non-empty error. The screen itself is
        // popped later by onBackPressed falling through to the default.
        if (settingsFragment is AccountFragment) {
            Model.getInstance().updateUserInfo(this, settingsFragment.getUser(), Model.ModelNetworkCallback { success, errorDescription ->
                if (!success && errorDescription != null && errorDescription.isNotEmpty()) {
                    Toast.makeText(applicationContext, errorDescription, Toast.LENGTH_LONG).show()
                }
            })
        } else if (settingsFragment is GuardianEventDevicesFragment) {
            // The guardian screen is told about the back press first and then popped through the
            // base handling.
            settingsFragment.onBackPressed()
            super.onBackPressed()
        }
    }

    private fun closeKeyboard() {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // The pager's window token is used to hide the keyboard
        val view = findViewById<View>(R.id.home_flood_sensor_pager)
        // Skipped if the pager view cannot be found.
        if (view != null) {
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }
}
