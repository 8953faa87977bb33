/*
 * Runs device onboarding in one activity. The ONBOARDING_STATE intent extra picks the first
 * screen: the sign-in route, the device-type picker, or Wi-Fi re-setup of a known device. After
 * that, each fragment's listener callback picks the next fragment to swap into one of two frames.
 * Shared progress lives in the Model singleton's pairing device, pairing MAC and mesh id, in the
 * device_id extra behind onboardingDeviceId, and in an OnboardingSession of chosen device types.
 * Bluetooth messages, status and connection events arrive through registered watchers and can move
 * the flow forward. Most routes end in finishedPairing or in a zone-setup activity.
 */
package com.mivirel.orbitsmarthome.onboarding.pairing

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.databinding.ActivityOnboardingBinding
import com.mivirel.orbitsmarthome.floodSensor.onBoarding.FloodSensorOnBoardingActivity
import com.mivirel.orbitsmarthome.home.HomeActivity
import com.mivirel.orbitsmarthome.model.Bridge
import com.mivirel.orbitsmarthome.model.Device
import com.mivirel.orbitsmarthome.model.DeviceAddress
import com.mivirel.orbitsmarthome.model.DeviceUtils
import com.mivirel.orbitsmarthome.model.DeviceUtils2
import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.model.OrbitWiFiConnectionManager
import com.mivirel.orbitsmarthome.model.SprinklerTimer
import com.mivirel.orbitsmarthome.model.bluetooth.BluetoothDeviceFinder
import com.mivirel.orbitsmarthome.model.bluetooth.BluetoothDispacher
import com.mivirel.orbitsmarthome.model.bluetooth.BluetoothMessageSender
import com.mivirel.orbitsmarthome.model.bluetooth.OrbitBluetooth
import com.mivirel.orbitsmarthome.model.bluetooth.OrbitPbApi
import com.mivirel.orbitsmarthome.model.bluetooth.ProtobufMessageHandler
import com.mivirel.orbitsmarthome.model.event.DeviceStatusEvent
import com.mivirel.orbitsmarthome.model.listeners.DeviceConnectionChangedEvent
import com.mivirel.orbitsmarthome.model.listeners.DeviceConnectionChangedEventWatcher
import com.mivirel.orbitsmarthome.model.listeners.DeviceStatusChangedEvent
import com.mivirel.orbitsmarthome.model.listeners.DeviceStatusWatcher
import com.mivirel.orbitsmarthome.model.networkTopology.TopologyModel
import com.mivirel.orbitsmarthome.onboarding.OnboardingFragmentHandler
import com.mivirel.orbitsmarthome.onboarding.OnboardingSession
import com.mivirel.orbitsmarthome.onboarding.pairing.eula.AgreementFragment
import com.mivirel.orbitsmarthome.onboarding.pairing.eula.AgreementsFragment
import com.mivirel.orbitsmarthome.onboarding.pairing.mesh.BridgeSetupFragment
import com.mivirel.orbitsmarthome.onboarding.pairing.mesh.ConnectMeshDeviceChoiceFragment
import com.mivirel.orbitsmarthome.onboarding.pairing.mesh.HoseTapSuccessFragment
import com.mivirel.orbitsmarthome.onboarding.pairing.mesh.OnMeshSetupScreenFinishedListener
import com.mivirel.orbitsmarthome.onboarding.pairing.mesh.SetupMeshFourFragment
import com.mivirel.orbitsmarthome.onboarding.pairing.mesh.SetupMeshOneFragment
import com.mivirel.orbitsmarthome.onboarding.pairing.mesh.SetupMeshTwoFragment
import com.mivirel.orbitsmarthome.onboarding.pairing.socket.TimerJsonSocket
import com.mivirel.orbitsmarthome.onboarding.setup.OnboardingZoneSetupActivity
import com.mivirel.orbitsmarthome.onboarding.setup.bridgeConnection.BridgeDevicesConnectionStrengthFragment
import com.mivirel.orbitsmarthome.onboarding.setup.hosetap.ConnectionBTWIFIFragment
import com.mivirel.orbitsmarthome.onboarding.setup.hosetap.ConnectionBothBTWIFIFragment
import com.mivirel.orbitsmarthome.onboarding.setup.hosetap.ConnectionStrengthStatusFragment
import com.mivirel.orbitsmarthome.onboarding.setup.hosetap.HTZoneSetupActivity
import com.mivirel.orbitsmarthome.settings.devices.GrantAccessFragment
import com.mivirel.orbitsmarthome.settings.devices.PermissionRecyclerAdapter
import com.mivirel.orbitsmarthome.shared.CountryPickerFragment
import com.mivirel.orbitsmarthome.shared.OrbitBluetoothActivity
import com.mivirel.orbitsmarthome.shared.Utilities
import com.mivirel.orbitsmarthome.shared.dialogs.OrbitAlertDialogBuilder
import com.mivirel.orbitsmarthome.shared.utils.asPair
import com.mivirel.orbitsmarthome.shared.orbitExtensions.viewBinding
import java.lang.ref.WeakReference
import java.util.Timer
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Receives every onboarding fragment callback. Most callbacks build one transaction with the same
 * four slide animations and replace either onboarding_frame_layout or onboarding_frame_full. They
 * add the transaction to the back stack and commit it with commitAllowingStateLoss, so a callback
 * that arrives after state is saved still navigates. Fragments are found again by their companion
 * tags, and several helpers return early when their tag is already present. That check keeps a
 * repeated event from stacking a second copy of the same screen.
 */
class OnboardingActivity : OrbitBluetoothActivity(),
    ConnectMeshDeviceChoiceFragment.OnConnectionChoiceSelectedListener,
    AuthenticationRouteFragment.OnAuthenticationRouteChosenListener,
    PairingLandingRouteFragment.OnPairingLandingRouteChosenListener,
    MeshCreationSuccessFragment.OnSuccessAcknowledgedListener,
    AuthenticationFragment.OnAuthenticationPerformedListener,
    TimerNotConnectedFragment.OnConnectToWiFiChosenListener,
    NotificationSetupFragment.OnSuccessAcknowledgedListener,
    LocationExplanationDialog.LocationExplanationListener,
    WiFiPairingHelpFragment.OnStartPairingClickedListener,
    PairingLandingFragment.OnPairingLandingScreenListener,
    SelectDeviceTypeFragment.OnDeviceTypeSelectedListener,
    PairingConfirmFragment.OnPairingConfirmedListener,
    WiFiFragment.OnTimerWiFiNetworkConnectedListener,
    TimerWiFiFragment.OnTimerNetworkAssignedListener,
    AddDeviceFragment.OnAddDeviceRouteChosenListener,
    GrantAccessFragment.OnTimerAccessGrantedListener,
    DeviceNameFragment.OnDeviceNameCollectedListener,
    AuthenticationFragment.OnForgotPasswordListener,
    PostalCodeFragment.OnPostalCodeFragmentListener,
    ConnectionBTWIFIFragment.OnConnectionBTWIFIFragmentListener,
    ConnectionBothBTWIFIFragment.OnConnectionBothBTWIFIFragmentListener,
    ConnectionStrengthStatusFragment.OnConnectionStrengthStatusFragmentListener,
    ChooseMeshFragment.OnMeshDecisionMadeListener,
    BridgeSetupFragment.OnBridgePluggedInListener,
    GettingStartedFragment.OnGotStartedListener,
    AuthenticationFragment.OnShowEULAListener,
    PBUpdaterFragment.OnTimerUpdatedListener,
    TimerWiFiFragment.OnCountdownRunListener,
    AgreementsFragment.AgreementListener,
    DeviceConnectionChangedEventWatcher,
    OnMeshSetupScreenFinishedListener,
    OnboardingFragmentHandler,
    DeviceStatusWatcher,
    BluetoothDispacher.BluetoothMessageReceivedListener,
    BridgeDevicesConnectionStrengthFragment.OnBridgeDevicesConnectionStrengthFragmentListener {

    // Only the ordinal of these constants travels in the ONBOARDING_STATE extra, so reordering or
    // inserting constants changes how intents already built are read back.
    enum class OnboardingState {
        AUTHENTICATING,
        NEW_DEVICE,
        UPDATING_WIFI_SETTINGS
    }

    // Inflated lazily through the viewBinding delegate; onCreate passes binding.root to
    // setContentView, and onBackPressed clears the views of the onboardingFrameLayout container
    // through it.
    private val binding: ActivityOnboardingBinding by viewBinding(ActivityOnboardingBinding::inflate)
    // Created anew in each onCreate, so the queued device types do not outlive a recreated
    // activity; reading it before onCreate throws UninitializedPropertyAccessException, and
    // getOnboardingDeviceType depends on it.
    internal lateinit var mOnboardingSession: OnboardingSession
    // True only while finishedPairingDeviceToNetwork waits for an RSSI status from an HT3X device;
    // onNewDeviceStatus ignores status events while it is false, and both the status path and the
    // timeout reset it.
    private var checkingRSSIValue = false
    // Built on the main looper, so the 15-second RSSI timeout runs on the UI thread;
    // onNewDeviceStatus clears every pending callback on it once a usable status arrives.
    private var mRSSITimeoutHandler: Handler? = Handler(Looper.getMainLooper())

    // Used only to log the starting state in onCreate; the when covers all three enum values, so
    // no else branch is needed.
    private val onboardingStateString: String
        get() {
            return when (onboardingState) {
                OnboardingState.AUTHENTICATING -> "OnboardingState.AUTHENTICATING"
                OnboardingState.NEW_DEVICE -> "OnboardingState.NEW_DEVICE"
                OnboardingState.UPDATING_WIFI_SETTINGS -> "OnboardingState.UPDATING_WIFI_SETTINGS"
            }
        }

    // Backed by the activity's own intent under the "device_id" key rather than by a field, so
    // every read sees the latest write; continuePressed forwards the same value to the zone-setup
    // activities under that key.
    internal var onboardingDeviceId: String?
        get() = intent.getStringExtra("device_id")
        private set(deviceId) {
            intent.putExtra("device_id", deviceId)
        }

    // True only in UPDATING_WIFI_SETTINGS; it makes showPostalCodeFragment finish instead of
    // asking for a postal code, and it makes onDestroy send the AP reconnect message.
    private val isUpdatingWiFiSettings: Boolean
        get() = onboardingState == OnboardingState.UPDATING_WIFI_SETTINGS

    // True only in NEW_DEVICE; onNewDeviceStatus acts only in this state, and onDestroy skips the
    // web-socket reset and Bluetooth close when it holds.
    private val isPairingNearbyDevice: Boolean
        get() = onboardingState == OnboardingState.NEW_DEVICE

    // Set true only when AddDeviceFragment reports the INSTALLED route, or through the public
    // setter. Its negation goes to PairingLandingFragment and PairingConfirmFragment. In
    // sendDeviceToServer it picks transferDevice over createDevice when no pairing device exists.
    private var mIsPreviouslyInstalledDeviceRouteChosen: Boolean = false

    // Falls back to NEW_DEVICE for a logged-in user and to AUTHENTICATING otherwise. For example,
    // a logged-in user with no extra gets ordinal 1, which is NEW_DEVICE. The extra must hold an
    // ordinal from 0 to 2, because values()[n] indexes the array directly.
    private val onboardingState: OnboardingState
        get() {
            val defaultState = if (Model.getInstance().isUserLoggedIn(this)) OnboardingState.NEW_DEVICE else OnboardingState.AUTHENTICATING
            val onboardingState = intent.getIntExtra(ONBOARDING_STATE, defaultState.ordinal)
            return OnboardingState.values()[onboardingState]
        }

    // Returns the device type at the session's current position, not a device's raw type; the
    // companion function of the same name maps raw types into these values.
    override fun getOnboardingDeviceType(): Int {
        return mOnboardingSession.current()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(binding.root)

        // A fresh session starts empty; only the UPDATING_WIFI_SETTINGS branch below and later
        // callbacks such as onDeviceTypeSelected fill it.
        mOnboardingSession = OnboardingSession()

        val fragmentManager = supportFragmentManager
        val ft = fragmentManager.beginTransaction()

        Utilities.logD(onboardingStateString)
        when (onboardingState) {
            OnboardingActivity.OnboardingState.AUTHENTICATING -> {
                // The sign-in route goes into onboarding_frame_layout with no back-stack entry, so
                // pressing back on it leaves the activity.
                ft.replace(R.id.onboarding_frame_layout, AuthenticationRouteFragment.newInstance(), AUTHENTICATION_ROUTE_FRAGMENT_TAG)
            }

            OnboardingActivity.OnboardingState.NEW_DEVICE -> {
                val sf = SelectDeviceTypeFragment.newInstance()
                // The picker is placed under ADD_DEVICE_FRAGMENT_TAG, not SELECT_DEVICE_TYPE_TAG;
                // onBackPressed looks for this tag to offer logout when this is the task's root
                // screen.
                ft.replace(R.id.onboarding_frame_full, sf, ADD_DEVICE_FRAGMENT_TAG)
            }

            OnboardingActivity.OnboardingState.UPDATING_WIFI_SETTINGS -> {
                // An unknown device id ends the activity before the transaction is committed and
                // before the watchers are registered; onDestroy still calls remove for them.
                val device = Model.getInstance().getDeviceById(onboardingDeviceId) ?: run {
                    finish()
                    return
                }

                // Queues the mapped type, not the raw one; for example, a raw type of 14 is queued
                // as 5 and a raw type of 22 as 21.
                mOnboardingSession.addDevice(getOnboardingDeviceType(device.deviceType))

                // With a live Bluetooth link the Wi-Fi screen opens at once in update mode.
                // Otherwise the landing screen is shown through showFullFragment, which commits
                // its own separate transaction, so ft stays empty in that case.
                if (BluetoothDeviceFinder.getInstance().isConnected(device)) {
                    ft.replace(R.id.onboarding_frame_layout, TimerWiFiFragment.newInstance(true, device.id), TIMER_WIFI_FRAGMENT_TAG)
                } else {
                    showFullFragment(PairingLandingFragment.newInstance(true, !mIsPreviouslyInstalledDeviceRouteChosen, getOnboardingDeviceType()),
                        PAIRING_LANDING_FRAGMENT_TAG)
                }
            }
        }

        // Commits with commit(), not commitAllowingStateLoss(), because onCreate runs before any
        // state is saved.
        ft.commit()

        //Register for device status
        DeviceStatusChangedEvent.add(this)
        // Both watchers stay registered until onDestroy removes them, except that
        // onNewDeviceStatus also drops the status watcher early once it has handled the pairing
        // device's RSSI.
        DeviceConnectionChangedEvent.add(this)
    }

    override fun onResume() {
        super.onResume()

        // Turns notifications off for the device being onboarded while the activity is in front;
        // onPause turns them back on, so each resume/pause pair restores the previous setting.
        Model.setNotificationsEnabled(onboardingDeviceId, false)
    }

    override fun onStart() {
        super.onStart()
        // Bluetooth protobuf messages reach onBluetoothMessageReceived only between onStart and
        // onStop; while stopped, messages are not relayed into the Model by this activity.
        BluetoothDispacher.getInstance().addMessageListener(this)
    }

    override fun onStop() {
        super.onStop()
        BluetoothDispacher.getInstance().removeMessageListener(this)
    }

    override fun onPause() {
        super.onPause()

        Model.setNotificationsEnabled(onboardingDeviceId, true)
    }

    // The device is looked up before the watchers are removed, so the Wi-Fi update and Bluetooth
    // cleanup below still see it.
    override fun onDestroy() {
        val model = Model.getInstance()
        val device = model.getDeviceById(onboardingDeviceId)

        DeviceStatusChangedEvent.remove(this)
        DeviceConnectionChangedEvent.remove(this)

        // Applies only after a Wi-Fi settings update on a device that is still Bluetooth-connected
        // and Wi-Fi capable.
        if (device != null && isUpdatingWiFiSettings
            && BluetoothDeviceFinder.getInstance().isConnected(device) && device.isWiFiEnabled) {
            // Reset the socket closed status so it can show the user relevant alerts again
            model.okayWebSocketCanConnectAgain()

            // Send an AP Reconnect message to the timer
            BluetoothMessageSender.sendApReconnect(device)
            // CloseBluetoothTask runs 500 ms later on a background java.util.Timer thread, after
            // sendApReconnect has been called on the link.
            Timer().schedule(CloseBluetoothTask(), 500)
        }

        // Runs for AUTHENTICATING and UPDATING_WIFI_SETTINGS; in the update case the web socket is
        // reset a second time after the branch above, and the finder is closed whenever the device
        // is Wi-Fi capable.
        if (!isPairingNearbyDevice) {
            // Reset the socket closed status so it can show the user relevant alerts again
            model.okayWebSocketCanConnectAgain()

            if (device != null && device.isWiFiEnabled) {
                BluetoothDeviceFinder.getInstance().close()
            }
        }

        // Clears the pairing MAC and mesh id held by the Model singleton so a later onboarding
        // does not start with this session's values.
        model.pairingDeviceMac = null
        model.setPairingMeshId(null)
        super.onDestroy()
    }

    // Checks run in a fixed order: logout prompt, grant-access delegation, help cleanup, Wi-Fi
    // socket teardown, forgot-password delegation, the framework pop, then post-pop fixes. The
    // first two return early and skip everything after them.
    override fun onBackPressed() {
        val fragmentManager = supportFragmentManager

        // Logout is offered only when this activity is the task root, the device picker is
        // present, and the back stack is empty, that is, when back would otherwise close the app.
        if (isTaskRoot
            && fragmentManager.findFragmentByTag(ADD_DEVICE_FRAGMENT_TAG) != null
            && fragmentManager.backStackEntryCount <= 0) {

            val alert = OrbitAlertDialogBuilder(this)
            alert.setTitle(R.string.are_you_sure_title)
                .setMessage(R.string.are_you_sure_logout)
                .addButton(R.string.logout) {
                    Model.getInstance().logout(this)

                    // After logout this activity is started again; with no extras, onboardingState
                    // then defaults to AUTHENTICATING if the user is no longer logged in.
                    val i = Intent(this, OnboardingActivity::class.java)
                    startActivity(i)
                    finish()
                }

            alert.show()
            return
        }

        // When the grant-access screen exists, it alone handles back, and no fragment is popped
        // here.
        val grantAccessFragment = fragmentManager.findFragmentByTag(GRANT_ACCESS_FRAGMENT_TAG) as GrantAccessFragment?
        grantAccessFragment?.let {
            grantAccessFragment.onBackPressed()
            return
        }

        if (fragmentManager.findFragmentByTag(HELP_FRAGMENT_TAG) != null) {
            // Clears the Wi-Fi-pairing help screen's frame before the framework pops the entry
            // that added it.
            binding.onboardingFrameLayout.removeAllViews()
        }

        // When the Wi-Fi screen is present and not already being removed, the timer socket is
        // dropped and the Wi-Fi connection manager reset before the pop.
        val timerWiFiFragment = fragmentManager.findFragmentByTag(TIMER_WIFI_FRAGMENT_TAG) as TimerWiFiFragment?
        timerWiFiFragment?.let {
            // Disconnect from TimerJsonSocket
            if (!timerWiFiFragment.isRemoving) {
                TimerJsonSocket.disconnect()

                // reset the Orbit Connection Manager
                OrbitWiFiConnectionManager.getInstance().reset()
            }
        }

        // ForgotPasswordFragment can consume back by returning true; only when it is absent or
        // returns false does the framework pop the back stack.
        val forgotPasswordFragment = fragmentManager.findFragmentByTag(FORGOT_PASSWORD_TAG) as ForgotPasswordFragment?
        if (forgotPasswordFragment == null || !forgotPasswordFragment.onBackPressed()) {
            try {
                // Swallow exceptions thrown by the framework here
                super.onBackPressed()
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        // Runs after the pop: when the country picker is still present, the postal fragment's
        // onResume is invoked directly.
        val fragmentPair = asPair(
            fragmentManager.findFragmentByTag(COUNTRY_PICKER_FRAGMENT_TAG) as CountryPickerFragment?,
            fragmentManager.findFragmentByTag(POSTAL_FRAGMENT_TAG) as PostalCodeFragment?
        )
        if (fragmentPair != null && fragmentPair.first != null) {
            fragmentPair.second?.onResume()
        }

        // After the pop, a grant-access screen still present together with an active timer in the
        // Model ends onboarding through finishedPairing.
        if (fragmentManager.findFragmentByTag(GRANT_ACCESS_FRAGMENT_TAG) != null) {
            val model = Model.getInstance()
            if (model.activeTimer != null) {
                finishedPairing()
            }
        }
    }

    // BluetoothDispacher.BluetoothMessageReceivedListener
    override fun onBluetoothMessageReceived(device: OrbitBluetooth.Device?, message: OrbitPbApi.Message?) {
        message ?: return
        val model = Model.getInstance()

        model.getDeviceByMac(device?.macAddress)?.let { deviceByMac ->
            val events = ProtobufMessageHandler.convertProtobufMessageToEvent(deviceByMac.getId(), message)
            for (e in events) {
                e?.let {
                    model.handleSocketEvent(e.json.toString())
                    model.updateDevice(deviceByMac)
                }
            }
        }
    }

    // EXISTING_ACCOUNT leaves for HomeActivity and finishes. Any other route shows
    // AuthenticationFragment, and its flag is true only for CREATE_ACCOUNT.
    override fun onAuthenticationRouteChosen(routeChosen: AuthenticationRouteFragment.AuthenticationRoute) {
        val ft = supportFragmentManager.beginTransaction()
        ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right)

        if (routeChosen == AuthenticationRouteFragment.AuthenticationRoute.EXISTING_ACCOUNT) {
            val i = Intent(this, HomeActivity::class.java)
            startActivity(i)
            finish()
        } else {
            ft.replace(R.id.onboarding_frame_layout,
                AuthenticationFragment.newInstance(routeChosen == AuthenticationRouteFragment.AuthenticationRoute.CREATE_ACCOUNT), AUTHENTICATION_FRAGMENT_TAG)
        }

        ft.addToBackStack(null)
        ft.commitAllowingStateLoss()
    }

    // After sign-in or sign-up the notification screen fills the full frame; its back-stack entry
    // is named NOTIFICATION_SETUP_TAG, the same name SetupMeshFourFragment's entry uses.
    override fun onAuthenticationPerformed(createAccount: Boolean) {
        val ft = supportFragmentManager.beginTransaction()
        ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right)
        ft.replace(R.id.onboarding_frame_full, NotificationSetupFragment.newInstance(), NOTIFICATION_SETUP_TAG)
        ft.addToBackStack(NOTIFICATION_SETUP_TAG)
        ft.commitAllowingStateLoss()
    }

    // Follows WiFiPairingHelpFragment's start button and puts the phone Wi-Fi screen into the
    // layout frame.
    override fun onStartPairingClicked() {
        val fragmentManager = supportFragmentManager
        val ft = fragmentManager.beginTransaction()
        ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right)
        ft.replace(R.id.onboarding_frame_layout, WiFiFragment.newInstance(), WIFI_FRAGMENT_TAG)
        ft.addToBackStack(null)
        ft.commitAllowingStateLoss()
    }

    // Passes the update flag and the current device id, so in UPDATING_WIFI_SETTINGS the Wi-Fi
    // screen works on the existing device.
    override fun onTimerWiFiNetworkConnected() {
        val ft = supportFragmentManager.beginTransaction()
        ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right)
        ft.replace(R.id.onboarding_frame_layout,
            TimerWiFiFragment.newInstance(isUpdatingWiFiSettings, onboardingDeviceId), TIMER_WIFI_FRAGMENT_TAG)
        ft.addToBackStack(null)
        ft.commitAllowingStateLoss()
    }

    // Created once per activity, so onCountdownRun can remove exactly the instance it posted
    // earlier; the runnable receives this activity.
    internal val mCountdownRunnable: Runnable = CountdownRunnable(this)
    private var mCountdownHandler: Handler? = null
    // Each call cancels any countdown still pending, except the first, which only creates the
    // handler. Run=true shows the connecting dialog and posts the runnable 120000 ms later, that
    // is two minutes. Run=false only hides the dialog, so onCountdownRun(false) works as a full
    // stop.
    override fun onCountdownRun(run: Boolean) {
        if (mCountdownHandler == null) {
            mCountdownHandler = Handler(Looper.getMainLooper())
        } else {
            mCountdownHandler!!.removeCallbacks(mCountdownRunnable)
        }

        if (run) {
            val message = getString(R.string.timer_connecting_wait_message)
            showConnectingDialog(message)

            mCountdownHandler?.postDelayed(mCountdownRunnable, COUNTDOWN_TIMEOUT.toLong())
        } else {
            hideConnectingDialog()
        }
    }

    //The timer is on and has a WiFi connection
    override fun onTimerNetworkAssigned(completed: Boolean) {
        // Completed=true becomes waitForConnection=false below, so the server step does not wait
        // for a connection event; completed=false makes it wait.
        log("Start of waiting for bluetoothDevice to be connected")

        //Make sure the web socket tries to connect
        val model = Model.getInstance()
        // Clears the socket-closed status and connects the web socket before the device is created
        // or updated on the server, so socket events can reach the Model during that step.
        model.okayWebSocketCanConnectAgain()
        model.connectWebSocket(null, true)

        model.pairingDevice?.setNeedsSync(true)

        //Create the timer on the server
        sendDeviceToServer(!completed)
    }

    // Saves the address on the timer through updateDevice with a PostalCodeCallback, then moves
    // straight to the name screen without waiting for that callback; an unknown timer id leaves
    // the screen unchanged.
    override fun onPostalCodeCollected(timerID: String?, deviceAddress: DeviceAddress?) {
        val fragmentManager = supportFragmentManager
        val model = Model.getInstance()
        val timer = model.getDeviceById(timerID)
        timer?.let {
            timer.setAddress(deviceAddress)
            model.updateDevice(timer, PostalCodeCallback(timer))
            val ft = fragmentManager.beginTransaction()
            ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right)
            ft.replace(R.id.onboarding_frame_full, DeviceNameFragment.newInstance(), TIMER_NAME_FRAGMENT_TAG)
            ft.addToBackStack(TIMER_NAME_FRAGMENT_TAG)
            ft.commitAllowingStateLoss()
        }
    }

    // The picker gets the same timer id; after it is popped, onBackPressed calls the postal
    // fragment's onResume directly.
    override fun onCountryClicked(timerID: String?) {
        val fragment = CountryPickerFragment.newInstance(timerID)
        val fragmentManager = supportFragmentManager
        val ft = fragmentManager.beginTransaction()
        ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right)
        ft.replace(R.id.onboarding_frame_full, fragment, COUNTRY_PICKER_FRAGMENT_TAG)
        ft.addToBackStack(COUNTRY_PICKER_FRAGMENT_TAG)
        ft.commitAllowingStateLoss()
    }

    // Starts a background Bluetooth reconnect only for a Bluetooth-capable pairing device whose
    // MAC is not connected yet, using ReconnectedDeviceListener; the postal step follows in every
    // case, even with no pairing device.
    override fun onBlueToothConnectionSelected() {
        val model = Model.getInstance()
        val device = model.pairingDevice

        device?.let {
            if (device.isBluetoothCapable) {
                if (!BluetoothDeviceFinder.getInstance().isConnected(device.macAddress)) {
                    connectToBluetoothInBackground(device, ReconnectedDeviceListener)
                }
            }
        }

        showPostalCodeFragment()
    }

    // Every bridge-route choice goes on to the postal step except a bad RSSI reading, which first
    // shows the connection-strength status screen.
    override fun onBridgeConnectionSelected() {
        showPostalCodeFragment()
    }

    override fun onBridgeConnectionBadRSSISelected() {
        showConnectionStrengthStatusScreen()
    }

    override fun onBridgeConnectionGoodRSSISelected() {
        showPostalCodeFragment()
    }

    override fun onBridgeDevicesConnectionNextClicked() {
        showPostalCodeFragment()
    }

    // Finishes a device once it has a name. It applies the name, marks the active timer or names
    // the bridge's mesh, and then branches on the device's raw type to pick the next step: zone
    // setup, the next queued device, mesh setup, or home.
    override fun onDeviceNameCollected(deviceName: String) {
        val fragmentManager = supportFragmentManager

        // While the station-count screen is on top, a name event is dropped completely.
        if (fragmentManager.findFragmentByTag(TIMER_STATION_COUNT_FRAGMENT_TAG) != null) {
            // Ignore while the station count fragment is shown
            return
        }

        val model = Model.getInstance()

        // When no pairing device is held, the timer named by onboardingDeviceId is renamed and
        // saved instead; if neither exists the call returns with nothing done.
        var device = model.pairingDevice
        if (device == null) {
            val sprinklerTimer = model.getTimerById(onboardingDeviceId) ?: return
            sprinklerTimer.setName(deviceName)
            model.updateTimer(sprinklerTimer)
            device = sprinklerTimer
        }
        // Sends the phone's date and time only when the device is set up over Bluetooth alone and
        // is connected now.
        if (device.isDeviceBluetoothOnlySetup && BluetoothDeviceFinder.getInstance().isConnected(device)) {
            // Send the current date and time to the device
            BluetoothMessageSender.setDateTime(device)
        }

        var timer: SprinklerTimer? = null
        var bridge: Bridge? = null

        // A timer becomes the active timer; a bridge's mesh gets the default mesh name formatted
        // with the bridge's name.
        if (device is SprinklerTimer) {
            timer = device
            model.setActiveTimerId(this, timer.id)
        } else if (device is Bridge) {
            bridge = device
            model.updateMeshName(bridge.meshId, getString(R.string.mesh_default_name, bridge.name), null)
        }

        val deviceId = device.id
        val deviceType = device.deviceType

        // Stored before branching so continuePressed and finishedPairing read the id of this
        // device.
        onboardingDeviceId = deviceId

        // Branches on the device's raw type, not the mapped session type; any type not listed
        // below, such as 11 or 24, leaves the flow on the current screen.
        when (deviceType) {
            0, 1, 2, 3, 4, 6, 8, 9, 12, 13, 18, 19, 20, 21, 22, 23, 25, 26 -> {
                // A bridge in this group skips zone setup: it opens home when a sprinkler timer
                // already exists, and otherwise restarts onboarding.
                if (device.isBridge) {
                    val intent: Intent
                    if (Model.getInstance().hasSprinklerTimer()) {
                        intent = Intent(this, HomeActivity::class.java)
                    } else {
                        intent = Intent(this, OnboardingActivity::class.java)
                    }
                    startActivity(intent)
                    finish()
                    return
                }

                // Continue passes the raw device type to ConnectButtonClickListener, and Later
                // passes the fragment manager to ProgramsClickListener.
                val builder = OrbitAlertDialogBuilder(this, "Pairing", "Prompt", "continue_to_zone_setup")
                builder.setMessage(R.string.onboarding_zone_setup_alert)
                    .addButton(R.string.continue_string, ConnectButtonClickListener(this, deviceType))
                    .addButton(R.string.later, ProgramsClickListener(this, fragmentManager))

                builder.show()
            }

            5, 7, 14 -> {
                // When more than one type is queued, a dialog offers to go on: it clears the
                // pairing state, pops the whole back stack, advances the session, and shows
                // GettingStarted for the next type.
                if (mOnboardingSession.count() > 1) {
                    OrbitAlertDialogBuilder(this)
                        .setContentView(R.layout.pairing_process_dialog_checked)
                        .addButton(R.string.continue_string) {
                            val model = Model.getInstance()
                            model.pairingDeviceMac = null
                            model.setPairingMeshId(null)

                            val fragmentManager = supportFragmentManager
                            fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)

                            mOnboardingSession.next()
                            showFullFragment(GettingStartedFragment.newInstance(false, getOnboardingDeviceType()), GETTING_STARTED_FRAGMENT_TAG)
                        }.show()
                } else {
                    val mesh = model.getMeshById(device.meshId)

                    // Starts true and stays true only if every device in the mesh is a Bridge. A
                    // null mesh or a mesh with zero devices runs no loop turns and also counts as
                    // bridge-only. For example, a mesh holding a bridge and one other device turns
                    // it false.
                    var hasOnlyBridge = true

                    for (i in 0 until (mesh?.deviceCount ?: 0)) {
                        val meshDeviceId = mesh?.getDeviceId(i)
                        if (model.getDeviceById(meshDeviceId) !is Bridge) {
                            hasOnlyBridge = false
                            break
                        }
                    }

                    // A mesh with any non-bridge device ends onboarding now; a bridge-only mesh
                    // goes on to SetupMeshFourFragment.
                    if (!hasOnlyBridge) {
                        finishedPairing()
                    } else {
                        val ft = fragmentManager.beginTransaction()
                        ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right)

                        ft.replace(R.id.onboarding_frame_full,
                            SetupMeshFourFragment.newInstance(mOnboardingSession.count() > 1), "SETUP_MESH_FRAGMENT_FOUR")
                        ft.addToBackStack(NOTIFICATION_SETUP_TAG)
                        ft.commitAllowingStateLoss()
                    }
                }
            }

            // A device of raw type 10 that reaches this point goes straight home.
            10 -> {
                startActivity(Intent(this, HomeActivity::class.java))
                finish()
            }
        }
    }

    // Replaces all queued types with the ones just picked. When the current type is 10, the whole
    // selection goes to FloodSensorOnBoardingActivity together with the NO_HOME_ACTIVITY flag, and
    // this activity is not finished. Any other type shows the pairing landing screen.
    override fun onDeviceTypeSelected(vararg deviceTypes: Int) {
        mOnboardingSession.clearTypes()
        mOnboardingSession.addDevice(*deviceTypes)

        if (getOnboardingDeviceType() == 10) {
            val intent = Intent(this, FloodSensorOnBoardingActivity::class.java)
            intent.putExtra("flood_sensor_on_boarding_types", deviceTypes)
            intent.putExtra("NO_HOME_ACTIVITY", noHomeActivity())
            startActivity(intent)
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
        } else {
            showFullFragment(PairingLandingFragment.newInstance(true, !mIsPreviouslyInstalledDeviceRouteChosen, getOnboardingDeviceType()), PAIRING_LANDING_FRAGMENT_TAG)
        }
    }

    // A single override serves both MeshCreationSuccessFragment's and NotificationSetupFragment's
    // listener, since both declare this callback; either way home opens and onboarding ends.
    override fun onSuccessAcknowledged() {
        val i = Intent(this, HomeActivity::class.java)
        startActivity(i)
        finish()
    }

    // Picks the route after a device connects. Mesh or topology devices go to mesh setup or a mesh
    // choice, and BT-updatable ones also fetch the OTA image list. A device with no mesh and no
    // network key goes to Wi-Fi pairing. Everything else goes through
    // onMeshCreationSuccessAcknowledged.
    override fun onDeviceConnected() {
        val fragmentManager = supportFragmentManager

        // If any mesh or route-choice screen is already present, a repeated connect event returns
        // here instead of opening a second one.
        if (fragmentManager.findFragmentByTag(MESH_CONNECTION_CHOICE_FRAGMENT_TAG) != null
            || fragmentManager.findFragmentByTag(PAIRING_LANDING_ROUTE_FRAGMENT_TAG) != null
            || fragmentManager.findFragmentByTag(CHOOSE_MESH_TAG) != null
            || fragmentManager.findFragmentByTag("SETUP_MESH_FRAGMENT_ONE") != null) {
            // This is to prevent opening up two fragments with this code
            return
        }

        val model = Model.getInstance()
        val device = model.pairingDevice
        device?.let { pairingDevice ->
            onboardingDeviceId = pairingDevice.id
            // Records the device's mesh id, which may be null, as the pairing mesh; only a Bridge
            // also writes it into the session, where onConnectionChoiceWiFiSelected's routing
            // later reads it.
            model.setPairingMeshId(pairingDevice.meshId)

            if (pairingDevice is Bridge) {
                mOnboardingSession.meshId = pairingDevice.meshId
            }

            // Takes the mesh branch for a meshable device that already has a mesh id, or for any
            // topology-enabled device.
            if ((pairingDevice.meshId != null && pairingDevice.isMeshable) || pairingDevice.isTopologyEnabled) {

                if (pairingDevice.isBridge) {
                    showFullFragment(SetupMeshOneFragment.newInstance(), "SETUP_MESH_FRAGMENT_ONE")
                } else if (!pairingDevice.isBTUpdateable) {
                    onMeshCreationSuccessAcknowledged()
                } else {
                    // Among BT-updatable devices: topology devices finish mesh creation, a mesh id
                    // already in the session selects the Wi-Fi choice, existing bridged meshes
                    // bring up the choice screen, and otherwise the Bluetooth choice is taken.
                    if (pairingDevice.isTopologyEnabled) {
                        onMeshCreationSuccessAcknowledged()
                    } else if (!TextUtils.isEmpty(mOnboardingSession.meshId)) {
                        onConnectionChoiceWiFiSelected()
                    } else if (model.bridgedMeshes.size > 0) {
                        showFullFragment(ConnectMeshDeviceChoiceFragment.newInstance(), MESH_CONNECTION_CHOICE_FRAGMENT_TAG)
                    } else {
                        onConnectionChoiceBluetoothSelected()
                    }

                    // Always true inside this branch, so every BT-updatable device also shows a
                    // non-cancelable "initializing" dialog and requests the OTA image list. The
                    // callback receives only a WeakReference to the dialog.
                    if (pairingDevice.isBTUpdateable) {
                        val dialog = OrbitAlertDialogBuilder(this).makeProgressBar(true).setMessage(R.string.initializing)
                            .setCancelable(false).show()
                        val dialogWeakReference = WeakReference(dialog)

                        model.getOtaUpdateImageList(pairingDevice.getId(),
                            DeviceConnectedCallback(this, dialogWeakReference, pairingDevice))
                    }
                }
            } else if (!pairingDevice.hasBluetoothNetworkKey() && pairingDevice.meshId == null) {
                connectToTimerWifi()

            } else {
                onMeshCreationSuccessAcknowledged()
            }
        }
    }

    // The phone Wi-Fi screen takes the location dialog result alone and returns. Otherwise both
    // the landing and the getting-started screens are told when present.
    override fun onDismiss(denied: Boolean) {
        // Check for the fragments that need this here
        var fragment: Fragment?

        fragment = supportFragmentManager.findFragmentByTag(WIFI_FRAGMENT_TAG)
        if (fragment != null) {
            (fragment as WiFiFragment).onLocationDialogDismissed(denied)
            return
        }

        fragment = supportFragmentManager.findFragmentByTag(PAIRING_LANDING_FRAGMENT_TAG)
        if (fragment != null) {
            (fragment as PairingLandingFragment).onLocationDialogDismissed(denied)
        }

        fragment = supportFragmentManager.findFragmentByTag(GETTING_STARTED_FRAGMENT_TAG)
        if (fragment != null) {
            (fragment as GettingStartedFragment).onLocationDialogDismissed(denied)
        }
    }

    // Stacks over the sign-in screen; on back, ForgotPasswordFragment.onBackPressed can keep it in
    // place.
    override fun onForgotPassword() {
        val fragmentManager = supportFragmentManager
        val ft = fragmentManager.beginTransaction()
        ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right)
        ft.replace(R.id.onboarding_frame_layout, ForgotPasswordFragment.newInstance(), FORGOT_PASSWORD_TAG)
        ft.addToBackStack(null)
        ft.commitAllowingStateLoss()
    }

    // Shows nothing during a Wi-Fi settings update or after destruction; the dialog is built on
    // the UI thread, so the method can be called from any thread.
    override fun showWiFiStrengthPopup() {
        if (!isDestroyed && !isUpdatingWiFiSettings) {
            runOnUiThread {
                val dialog = OrbitAlertDialogBuilder(this, "Pairing", "Info", "wifi_strength").setTitle(R.string.pairing_timer_popup_header)
                dialog.setMessage(R.string.pairing_timer_popup).addButton(R.string.okay, null)
                dialog.show()
            }
        }
    }

    // Acts only while the connecting dialog is showing. It then checks that the event's device MAC
    // equals the pairing MAC, ignoring case, and that the device is connected. On a match it stops
    // the countdown, hides the dialog, and continues with finishedPairingDeviceToNetwork on the UI
    // thread. sendDeviceToServer also calls this method directly.
    override fun onDeviceConnectionChangedEvent(connected: Boolean, deviceId: String) {
        Utilities.logD("onDeviceConnectionChangedEvent " + connected.toString() + " " + deviceId)
        // mConnectingDialog is never set back to null after dismiss, so once any connecting dialog
        // has been shown, the isShowing check below is what guards the rest.
        if (mConnectingDialog == null) {
            return
        }

        if (!mConnectingDialog!!.isShowing) {
            log("Dialog isn't here or isn't showing, stopping flow")
            return
        }

        val model = Model.getInstance()

        // A dialog is shown so onCountdownRun will hide it
        val device = model.getDeviceById(deviceId)
        // Runtime exceptions from the lookup, the comparison or the navigation are printed and
        // swallowed, so a bad event cannot end the activity.
        try {
            if (device != null && device.macAddress.equals(model.pairingDeviceMac, ignoreCase = true) && connected) {
                onCountdownRun(false)
                hideConnectingDialog()

                log("Received event, finished pairing")

                runOnUiThread { finishedPairingDeviceToNetwork() }
            } else if (device == null) {
                log("device is null, stopping flow")
            } else if (!connected) {
                log("not connected, stopping flow")
            } else {
                log("device is not the pairing device")
            }
        } catch (e: RuntimeException) {
            e.printStackTrace()
        }

    }

    // Uses add instead of replace, so the screen below keeps its views under the agreements list;
    // it commits with plain commit().
    override fun onShowAgreements() {
        val fragmentManager = supportFragmentManager
        val ft = fragmentManager.beginTransaction()
        val fragment = AgreementsFragment.newInstance(true)
        ft.add(R.id.onboarding_frame_full, fragment, AGREEMENTS_TAG)
        ft.addToBackStack(AGREEMENTS_TAG)
        ft.commit()
    }

    // Forwards the title and every HTML resource id to AgreementFragment; commit() here throws if
    // state has already been saved.
    override fun onAgreementClicked(titleString: Int, vararg htmlString: Int) {
        val fragmentManager = supportFragmentManager
        val ft = fragmentManager.beginTransaction()
        ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right)
        ft.replace(R.id.onboarding_frame_full, AgreementFragment.newInstance(titleString, *htmlString), AGREEMENT_TAG)
        ft.addToBackStack(AGREEMENT_TAG)
        ft.commit()
    }

    // AcceptedDialogRunnable receives this activity and the result, and runs on the UI thread.
    override fun onAccepted(accepted: Boolean) {
        runOnUiThread(AcceptedDialogRunnable(this, accepted))
    }

    // Lets the landing fragment take the same back handling as the system back button, including
    // the logout prompt.
    override fun onPairingLandingBackPressed() {
        onBackPressed()
    }

    // Needs a pairing device. When that device is topology-bridge-ready and any device on the
    // account requires a gen-2 bridge, the bridge connection-strength screen comes next; otherwise
    // the postal step follows.
    override fun onTimerUpdated(connected: Boolean) {
        val model = Model.getInstance()
        val pairingDevice = model.getPairingDevice() ?: return

        // Do they need a gen 2 bridge?
        pairingDevice.isTopologyBridgeable
        if (pairingDevice.isTopologyBridgeReady()) {
            val allDevices = model.getAllDevices()

            var containsGen2Hosetap = false
            for (device in allDevices) {
                if (DeviceUtils.requiresGen2Bridge(device.deviceType)) {
                    containsGen2Hosetap = true
                    break
                }
            }

            if (containsGen2Hosetap) {
                showBridgeDevicesConnectionStrengthFragment()
                return
            }
        }
        showPostalCodeFragment()
    }

    // The updater is added only when onboardingDeviceId is set, but the back-stack entry and the
    // hiding of the four earlier screens are committed either way. Hidden screens keep their
    // state, so popping returns to them.
    override fun onUpdateRequested() {
        val fragmentManager = supportFragmentManager
        val ft = fragmentManager.beginTransaction()
        ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right)
        onboardingDeviceId?.let {
            ft.replace(R.id.onboarding_frame_full, PBUpdaterFragment.newInstance(it), PB_UPDATE_FRAGMENT)
        }

        ft.addToBackStack(PB_UPDATE_FRAGMENT)

        var fragment: Fragment?
        fragment = fragmentManager.findFragmentByTag(TIMER_WIFI_FRAGMENT_TAG)
        fragment?.let { ft.hide(it) }

        fragment = fragmentManager.findFragmentByTag(AUTHENTICATION_FRAGMENT_TAG)
        fragment?.let { ft.hide(it) }

        fragment = fragmentManager.findFragmentByTag(AUTHENTICATION_ROUTE_FRAGMENT_TAG)
        fragment?.let { ft.hide(it) }

        fragment = fragmentManager.findFragmentByTag(PAIRING_LANDING_ROUTE_FRAGMENT_TAG)
        fragment?.let { ft.hide(it) }

        ft.commitAllowingStateLoss()
    }

    // A Wi-Fi-capable device goes to timer Wi-Fi pairing. A device whose mesh already has a bridge
    // closes Bluetooth and shows the hose-tap success screen. Otherwise, existing meshes lead to
    // ChooseMeshFragment. With no meshes, the pairing state is cleared, the back stack emptied,
    // and GettingStarted shown again for the current type.
    override fun onConnectionChoiceWiFiSelected() {
        val model = Model.getInstance()
        val meshes = model.meshes

        val device = model.getDeviceById(onboardingDeviceId)
        device?.let {
            if (it.isWiFiEnabled) {
                connectToTimerWifi()
                return
            } else {
                val mesh = model.getMeshById(device.meshId)
                if (mesh != null && !TextUtils.isEmpty(mesh.bridgeDeviceId)) {
                    BluetoothDeviceFinder.getInstance().close()
                    showFullFragment(HoseTapSuccessFragment.newInstance(), "HOSE_TAP_SETUP_SCREEN")
                    return
                }
            }
        }

        if (meshes.size > 0) {
            showChooseMeshFragment()
        } else {
            model.pairingDeviceMac = null
            model.setPairingMeshId(null)

            val fragmentManager = supportFragmentManager
            fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)

            showFullFragment(GettingStartedFragment.newInstance(false, getOnboardingDeviceType()), GETTING_STARTED_FRAGMENT_TAG)
        }
    }

    // The Bluetooth-only choice skips Wi-Fi pairing and goes straight to the network-finished
    // step.
    override fun onConnectionChoiceBluetoothSelected() {
        finishedPairingDeviceToNetwork()
    }

    // Runs only when the device and its mesh both resolve. A mesh with no bridge device id leads
    // to bridge setup; one with a bridge closes Bluetooth and shows the hose-tap success screen.
    override fun onMeshChosen() {
        val model = Model.getInstance()
        val device = model.getDeviceById(onboardingDeviceId)
        if (device != null && device.meshId != null) {
            val mesh = model.getMeshById(device.meshId)
            if (mesh != null) {
                if (TextUtils.isEmpty(mesh.bridgeDeviceId)) {
                    showBridgeSetupFragment()
                } else {
                    BluetoothDeviceFinder.getInstance().close()
                    showFullFragment(HoseTapSuccessFragment.newInstance(), "HOSE_TAP_SETUP_SCREEN")
                }
            }
        }
    }

    // The progress dialog's reference is not kept, so hideConnectingDialog has no effect on it.
    override fun onBridgePluggedIn() {
        OrbitAlertDialogBuilder(this).makeProgressDialog().setMessage(R.string.mesh_setup_searching_for_hub).show()
    }

    // Follows the mesh setup screens by the tag each finished screen reports: one leads to two,
    // two to Wi-Fi pairing, three to mesh-creation success, and the hose-tap screen to the
    // network-finished step. Four clears the pairing state and either moves to the next queued
    // type or returns to the type picker. Unknown tags do nothing.
    override fun onMeshSetupScreenFinished(fragmentTag: String?) {
        if (fragmentTag == null) {
            return
        }

        when (fragmentTag) {
            "SETUP_MESH_FRAGMENT_ONE" -> showFullFragment(SetupMeshTwoFragment.newInstance(), "SETUP_MESH_FRAGMENT_TWO")
            "SETUP_MESH_FRAGMENT_TWO" -> connectToTimerWifi()
            "SETUP_MESH_FRAGMENT_THREE" -> onMeshCreationSuccessAcknowledged()
            "HOSE_TAP_SETUP_SCREEN" -> {
                val model = Model.getInstance()
                val device = model.pairingDevice
                // A timer finishing the hose-tap screen becomes the active timer, and the Model
                // loads its active data before the network step.
                if (device is SprinklerTimer) {
                    model.setActiveTimerId(this, device.id)
                    model.loadAllTheActiveThings(this, null)
                }
                finishedPairingDeviceToNetwork()
            }


            "SETUP_MESH_FRAGMENT_FOUR" -> {
                val model = Model.getInstance()
                model.pairingDeviceMac = null
                model.setPairingMeshId(null)

                val fragmentManager = supportFragmentManager
                fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)

                // A mapped type of 0 means the companion mapping found no onboarding type, so the
                // picker is shown instead of advancing; after next(), an empty session also falls
                // back to the picker.
                if (mOnboardingSession.empty() || getOnboardingDeviceType() == 0) {
                    showFullFragment(SelectDeviceTypeFragment.newInstance(), SELECT_DEVICE_TYPE_TAG)
                } else {
                    mOnboardingSession.next()
                    if (mOnboardingSession.empty()) {
                        showFullFragment(SelectDeviceTypeFragment.newInstance(), SELECT_DEVICE_TYPE_TAG)
                    } else {
                        showFullFragment(GettingStartedFragment.newInstance(false, getOnboardingDeviceType()), GETTING_STARTED_FRAGMENT_TAG)
                    }
                }
            }

            else -> {
            }
        }
    }

    // A device without Wi-Fi is sent to the server at once as a skipped pairing. A
    // Bluetooth-only-capable device paired nearby chooses its route on the landing-route screen.
    // Every other device goes to timer Wi-Fi pairing. With no pairing device nothing happens.
    override fun onMeshCreationSuccessAcknowledged() {
        val model = Model.getInstance()
        val pairingDevice = model.pairingDevice
        pairingDevice?.let {
            if (!pairingDevice.isWiFiEnabled) {
                pairingRouteChosen(true)
            } else if (isPairingNearbyDevice && !isUpdatingWiFiSettings && pairingDevice.isBluetoothOnlyCapable) {
                showFullFragment(PairingLandingRouteFragment.newInstance(), PAIRING_LANDING_ROUTE_FRAGMENT_TAG)
            } else {
                connectToTimerWifi()
            }
        }

    }

    // Puts the Wi-Fi-pairing help into the layout frame and hides the getting-started, landing and
    // not-connected screens in the same transaction; onBackPressed later clears the layout frame's
    // views when this help screen is present.
    override fun onSkipToWiFiPairing() {
        val fragmentManager = supportFragmentManager
        val ft = fragmentManager.beginTransaction()
        ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right)
        ft.replace(R.id.onboarding_frame_layout, WiFiPairingHelpFragment.newInstance(), HELP_FRAGMENT_TAG)
        ft.addToBackStack(null)

        var fragment: Fragment?
        fragment = fragmentManager.findFragmentByTag(GETTING_STARTED_FRAGMENT_TAG)
        fragment?.let { ft.hide(it) }

        fragment = fragmentManager.findFragmentByTag(PAIRING_LANDING_FRAGMENT_TAG)
        fragment?.let { ft.hide(it) }

        fragment = fragmentManager.findFragmentByTag(DEVICE_NOT_CONNECTED_FRAGMENT)
        if (fragment != null && !fragment.isHidden) ft.hide(fragment)

        ft.commitAllowingStateLoss()
    }

    override fun onSkipWiFiPairing() {
        finishedPairingDeviceToNetwork()
    }

    // Skipping shows a connecting dialog before sendDeviceToServer(false). Because that dialog is
    // showing, the direct onDeviceConnectionChangedEvent call made after the server step can get
    // past its dialog check.
    override fun pairingRouteChosen(skipping: Boolean) {
        if (skipping) {
            val message = getString(R.string.connecting_to_server)
            showConnectingDialog(message)
            sendDeviceToServer(false)
        } else {
            connectToTimerWifi()
        }
    }

    // The INSTALLED choice is stored before routing, because it decides later whether
    // sendDeviceToServer transfers an existing device. CODE opens a guest grant-access screen;
    // INSTALLED and NEW both open the type picker.
    override fun onAddDeviceRouteChosen(chosenRoute: AddDeviceFragment.AddDeviceRoute) {
        mIsPreviouslyInstalledDeviceRouteChosen = chosenRoute == AddDeviceFragment.AddDeviceRoute.INSTALLED

        when (chosenRoute) {
            AddDeviceFragment.AddDeviceRoute.CODE -> {
                showFullFragment(GrantAccessFragment.newInstance(null, PermissionRecyclerAdapter.PermissionType.GUEST), GRANT_ACCESS_FRAGMENT_TAG)
            }

            AddDeviceFragment.AddDeviceRoute.INSTALLED, AddDeviceFragment.AddDeviceRoute.NEW -> {
                showFullFragment(SelectDeviceTypeFragment.newInstance(), SELECT_DEVICE_TYPE_TAG)
            }
        }
    }

    // Handles the first RSSI status of the pairing device during the HT3X wait. For example, -70
    // meets the -75 threshold and shows the BT/Wi-Fi screen, while -80 shows the both-connections
    // screen. After one accepted status, the watcher is removed and the timeout cancelled.
    override fun onNewDeviceStatus(socketEvent: DeviceStatusEvent) {
        val pairingDevice = Model.getInstance().pairingDevice
        if (socketEvent.deviceId != pairingDevice?.id) {
            return
        }

        // With no dialog at all, the first test is null rather than false and does not stop the
        // call; only a dialog that exists and is hidden does.
        if (mConnectingDialog?.isShowing == false || !checkingRSSIValue || isPairingNearbyDevice == false) {
            return
        }

        DeviceStatusChangedEvent.remove(this)
        mRSSITimeoutHandler?.removeCallbacksAndMessages(null)

        hideConnectingDialog()
        checkingRSSIValue = false

        // For a device outside 21 to 23 the dialog is hidden but no next screen is shown.
        if (isHT3X(pairingDevice?.deviceType)) {
            if (socketEvent.rssi >= -75.0) {
                showConnectionBTWIFIFragment(false)
            } else {
                showConnectionBothBTWIFIFragment()
            }
        }
    }

    // An unknown device ends the activity. Otherwise its MAC becomes the pairing MAC and its
    // mapped type is queued. A Bluetooth-capable device then opens the Wi-Fi screen in update mode
    // and hides the not-connected screen if visible.
    override fun onConnectToWiFiChosen() {
        val model = Model.getInstance()

        val device = model.getDeviceById(onboardingDeviceId)

        if (device == null) {
            this.finish()
            return
        }

        model.pairingDeviceMac = device.macAddress
        mOnboardingSession.addDevice(getOnboardingDeviceType(device.deviceType))

        if (device.isBluetoothCapable) {
            val fm = supportFragmentManager
            val ft = fm.beginTransaction()
            ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right)
            ft.replace(R.id.onboarding_frame_layout,
                TimerWiFiFragment.newInstance(true, device.id), TIMER_WIFI_FRAGMENT_TAG)
            ft.addToBackStack(null)
            val notConnectedFragment = fm.findFragmentByTag(DEVICE_NOT_CONNECTED_FRAGMENT)
            if (notConnectedFragment != null && !notConnectedFragment.isHidden) ft.hide(notConnectedFragment)
            ft.commitAllowingStateLoss()
        } else {
            // the device doesn't support bluetooth
            onSkipToWiFiPairing()
        }
    }

    // The MAC and the negated installed-route flag both go to PairingConfirmFragment, which
    // answers through onPairingConfirmed.
    override fun onAskUserIfThisIsTheirDevice(macAddress: String) {
        val fragmentManager = supportFragmentManager
        val ft = fragmentManager.beginTransaction()
        ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right)
        ft.replace(R.id.onboarding_frame_full, PairingConfirmFragment.newInstance(macAddress, !mIsPreviouslyInstalledDeviceRouteChosen), CONFIRM_FRAGMENT_TAG)
        ft.addToBackStack(null)
        ft.commitAllowingStateLoss()
    }

    // A known MAC sets onboardingDeviceId first, and a Bridge also stores its mesh id in the
    // session. A null MAC means the device was not confirmed, and the landing screen returns with
    // its first argument false.
    override fun onPairingConfirmed(bluetoothTimerMac: String?) {
        val model = Model.getInstance()
        val device = model.getDeviceByMac(bluetoothTimerMac)

        device?.let {
            onboardingDeviceId = device.id
            if (device is Bridge) {
                mOnboardingSession.meshId = device.meshId
            }
        }

        val fragmentManager = supportFragmentManager
        val ft = fragmentManager.beginTransaction()
        ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right)
        if (bluetoothTimerMac != null) {
            // Meshable non-bridgeable devices and non-meshable hose taps skip the landing route
            // and go to onDeviceConnected; the transaction begun above is never committed.
            if (device != null && (device.isMeshable && !device.isBridgeable)) {
                onDeviceConnected()
                return
            } else if (device != null && device.isNonMeshableHoseTap) {
                onDeviceConnected()
                return
            }
            ft.replace(R.id.onboarding_frame_layout,
                PairingLandingRouteFragment.newInstance(), PAIRING_LANDING_ROUTE_FRAGMENT_TAG)

        } else {
            ft.replace(R.id.onboarding_frame_layout,
                PairingLandingFragment.newInstance(false, !mIsPreviouslyInstalledDeviceRouteChosen, getOnboardingDeviceType()), PAIRING_LANDING_FRAGMENT_TAG)
        }

        ft.addToBackStack(null)

        // The confirm screen is hidden rather than removed, so popping this entry shows it again.
        val pairingConfirmFragment = fragmentManager.findFragmentByTag(CONFIRM_FRAGMENT_TAG)
        pairingConfirmFragment?.let {
            ft.hide(pairingConfirmFragment)
        }

        ft.commitAllowingStateLoss()
    }

    override fun onSkipWiFi() {
        finishedPairingDeviceToNetwork()
    }

    // Keeps the id of the device that was added without a connection, so onConnectToWiFiChosen can
    // look it up from TimerNotConnectedFragment.
    override fun onTimerAddedButNotConnected(deviceId: String?) {
        onboardingDeviceId = deviceId
        showFullFragment(TimerNotConnectedFragment.newInstance(), DEVICE_NOT_CONNECTED_FRAGMENT)
    }

    // True only for 21, 22 and 23; a null type gives false.
    internal fun isHT3X(type: Int?): Boolean {
        var value = false
        when (type) {
            21, 22, 23 ->
                value = true
        }
        return value
    }

    // Raw types 6 and 21 go to HTZoneSetupActivity; every other type goes to
    // OnboardingZoneSetupActivity in NEW_DEVICE state. Both receive the device id and "setup
    // timer" as the negation of the NO_HOME_ACTIVITY extra, and this activity finishes.
    internal fun continuePressed(deviceType: Int) {
        val intent: Intent
        if (deviceType == 6
            || deviceType == 21) {
            intent = Intent(this, HTZoneSetupActivity::class.java)
        } else {
            intent = Intent(this, OnboardingZoneSetupActivity::class.java)
            intent.putExtra(ONBOARDING_STATE, OnboardingState.NEW_DEVICE.ordinal)
        }
        intent.putExtra("setup timer", !noHomeActivity())
        intent.putExtra("device_id", onboardingDeviceId)
        startActivity(intent)
        finish()
    }

    // Skipped once the activity is finishing or destroyed; it uses the application context for the
    // toast.
    internal fun showToastLong(message: Int) {
        if (!isFinishing && !isDestroyed) {
            Toast.makeText(applicationContext, message, Toast.LENGTH_LONG).show()
        }
    }

    // it is up to the caller to check for the activity state (destroyed or finishing) before calling
    private var mConnectingDialog: OrbitAlertDialogBuilder? = null
    // Overwrites mConnectingDialog, so only the newest dialog can later be dismissed through
    // hideConnectingDialog or tested through isShowing.
    private fun showConnectingDialog(message: String) {
        mConnectingDialog = OrbitAlertDialogBuilder(this).makeProgressDialog().setTitle(R.string.connecting)
            .setMessage(message).setCancelable(false).hideCancelButton().show()
    }

    // Dismisses but keeps the reference; onDeviceConnectionChangedEvent and onNewDeviceStatus then
    // see isShowing as false.
    internal fun hideConnectingDialog() {
        if (!isDestroyed && mConnectingDialog != null) {
            mConnectingDialog?.dismiss()
        }
    }

    // Copies the pairing MAC from the Model onto the device, and for timers also the station
    // count, before the device goes to the server.
    internal fun updateDeviceAttributes(device: Device) {
        val model = Model.getInstance()
        device.macAddress = model.pairingDeviceMac

        // Only timer specific attributes
        if (device is SprinklerTimer) {
            device.setStationCount(model.stationCount)
        }
    }

    // Sends the device to the server by one of three routes. An existing pairing device is
    // updated. An installed-route device is transferred by MAC. Otherwise a new device is created.
    // Each route runs sendDeviceRunnable through its callback.
    private fun sendDeviceToServer(waitForConnection: Boolean) {
        log("Creating device and waiting: " + waitForConnection)

        // Runs after the server call. It records the active timer and device id, and a device that
        // is not set up yet goes on to the connection-event step. A set-up device, or no device at
        // all, hides the dialog and ends onboarding.
        val sendDeviceRunnable = Runnable {
            val model = Model.getInstance()
            model.sendAppConnection()
            val device = model.pairingDevice
            if (device != null) {
                if (device is SprinklerTimer) {
                    model.setActiveTimerId(this, device.id)
                }

                onboardingDeviceId = device.id

                if (!device.isSetUp) {
                    if (!waitForConnection) {
                        // When not waiting, the connection event is simulated here; its dialog
                        // check decides whether finishedPairingDeviceToNetwork runs. When waiting,
                        // the real event from the watcher must arrive instead.
                        onDeviceConnectionChangedEvent(true, device.id)
                    }
                    return@Runnable
                }

                device.setNeedsSync(true)
            }

            hideConnectingDialog()
            finishedPairing()
        }

        val model = Model.getInstance()
        val device = model.pairingDevice
        // An existing pairing device is updated in place, and the server callback then runs
        // sendDeviceRunnable.
        device?.let {
            updateDeviceAttributes(device)
            model.updateDevice(device, ServerSendCallback(sendDeviceRunnable))
            return
        }

        if (mIsPreviouslyInstalledDeviceRouteChosen) {
            // The transfer needs the pairing MAC; without one a "please try again" toast is the
            // only result.
            val macAddress = model.pairingDeviceMac ?: return showToastLong(R.string.please_try_again)

            log("previously installed")

            val allDevices = Model.getInstance().getAllDevices()
            // The device list is copied before the transfer, so ReloadDevicesCallback gets the
            // list as it was before the server changes it.
            val devices = ArrayList<Device>(allDevices)

            model.transferDevice(
                macAddress,
                ReloadDevicesCallback(this, model, devices, sendDeviceRunnable)
            )

        } else {
            val pairingDevice = model.getPairingDevice()
            // With no pairing device the Bluetooth type is 0; the Bluetooth type is converted to a
            // server type before the matching Device subclass is built.
            val type = if (pairingDevice != null) pairingDevice.getDeviceType() else 0
            val serverType = OrbitBluetooth.Device.convertBluetoothTypeToServerType(type)
            val newDevice = DeviceUtils2.getDeviceSubclass(serverType)
            updateDeviceAttributes(newDevice)

            model.createDevice(
                newDevice,
                CreateDeviceCallback(this, sendDeviceRunnable, type)
            )
        }
    }

    internal var mRetry = 0

    // Reset at the start of every check and set true only when the server reports that the MAC
    // address must be unique.
    internal var mWrongAccount = false

    // Scans a server error body. For example,
    // {"errors":[{"attribute":"mac_address","messages":["must be unique"]}]} shows the
    // already-paired dialog for the pairing MAC and sets mWrongAccount. Null, non-JSON, or bodies
    // without that exact message leave the flag false.
    internal fun showWrongAccountForTimerDialogIfNecessary(message: String?) {
        mWrongAccount = false

        if (message == null) {
            return
        }

        var jsonObject: JSONObject? = null
        try {
            jsonObject = JSONObject(message)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        if (jsonObject == null) {
            return
        }

        val errors = jsonObject.optJSONArray("errors") ?: return

        val errorsLength = errors.length()
        for (i in 0 until errorsLength) {
            val jsonError = errors.optJSONObject(i) ?: continue

            val attribute = jsonError.optString("attribute")
            if (attribute == "mac_address") {
                val errorMessages = jsonError.optJSONArray("messages") ?: continue

                val errorMessagesLength = errorMessages.length()
                for (k in 0 until errorMessagesLength) {
                    val messageErrorString = errorMessages.optString(k)
                    if (messageErrorString != null && messageErrorString == "must be unique") {
                        if (!isDestroyed) {
                            val model = Model.getInstance()
                            Utilities.showAlreadyPairedDialog(this, model.pairingDeviceMac)
                        }
                        mWrongAccount = true
                        return
                    }
                }
            }
        }
    }

    // Stops the countdown first. An HT3X device whose topology has bridge devices closes Bluetooth
    // and waits up to 15000 ms for an RSSI status; on timeout the both-connections screen is
    // shown. An HT3X device without bridges shows the BT/Wi-Fi screen. Every other device goes to
    // the postal step.
    private fun finishedPairingDeviceToNetwork() {
        onCountdownRun(false)

        val model = Model.getInstance()
        val device = model.pairingDevice ?: return

        if (isHT3X(device.deviceType)) {
            // check whether the topology has any bridge devices
            val topo = TopologyModel.getTopologyByDeviceId(device.id)
            if (topo != null) {
                val bridgeDevices = topo.bridgeDevices
                if (bridgeDevices != null && bridgeDevices.isNotEmpty()) {
                    // Wait up to 15 seconds for an RSSI status from the device
                    BluetoothDeviceFinder.getInstance().close()
                    // Set before the dialog and the timeout so onNewDeviceStatus accepts a status
                    // that arrives at any moment of the wait.
                    checkingRSSIValue = true
                    val message = getString(R.string.ht_rssi_connecting)
                    showConnectingDialog(message)
                    mRSSITimeoutHandler?.postDelayed({
                        checkingRSSIValue = false
                        hideConnectingDialog()
                        showConnectionBothBTWIFIFragment()
                    }, RSSI_TIMEOUT.toLong())
                    return
                }
            }

            showConnectionBTWIFIFragment(true)
            return
        }

        device.isHubRequiredForWifi
        showPostalCodeFragment()
    }

    // Returns when the screen is already present. The earlier Wi-Fi, auth and route screens are
    // hidden, while the landing screen is detached, which tears down its view until the entry is
    // popped.
    internal fun showBridgeDevicesConnectionStrengthFragment() {
        val fragmentManager = supportFragmentManager
        if (fragmentManager.findFragmentByTag(BRIDGE_CONNECTION_STRENGTH_FRAGMENT_TAG) != null) {
            return
        }

        val ft = fragmentManager.beginTransaction()
        ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right)

        ft.replace(R.id.onboarding_frame_full, BridgeDevicesConnectionStrengthFragment(), BRIDGE_CONNECTION_STRENGTH_FRAGMENT_TAG)
        ft.addToBackStack(BRIDGE_CONNECTION_STRENGTH_FRAGMENT_TAG)

        var fragment: Fragment?
        fragment = fragmentManager.findFragmentByTag(TIMER_WIFI_FRAGMENT_TAG)
        fragment?.let { ft.hide(it) }

        fragment = fragmentManager.findFragmentByTag(AUTHENTICATION_FRAGMENT_TAG)
        fragment?.let { ft.hide(it) }

        fragment = fragmentManager.findFragmentByTag(AUTHENTICATION_ROUTE_FRAGMENT_TAG)
        fragment?.let { ft.hide(it) }

        fragment = fragmentManager.findFragmentByTag(PAIRING_LANDING_ROUTE_FRAGMENT_TAG)
        fragment?.let { ft.hide(it) }

        fragment = fragmentManager.findFragmentByTag(PAIRING_LANDING_FRAGMENT_TAG)
        fragment?.let { ft.detach(it) }

        ft.commitAllowingStateLoss()
    }

    // Internal
    private fun showConnectionBTWIFIFragment(btOnboarding: Boolean) {
        val fragmentManager = supportFragmentManager
        if (fragmentManager.findFragmentByTag(BTWIFI_FRAGMENT_TAG) != null) {
            return
        }

        val ft = fragmentManager.beginTransaction()
        ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right)

        ft.replace(R.id.onboarding_frame_full, ConnectionBTWIFIFragment.newInstance(btOnboarding), BTWIFI_FRAGMENT_TAG)
        ft.addToBackStack(BTWIFI_FRAGMENT_TAG)

        var fragment: Fragment?
        fragment = fragmentManager.findFragmentByTag(TIMER_WIFI_FRAGMENT_TAG)
        fragment?.let { ft.hide(it) }

        fragment = fragmentManager.findFragmentByTag(AUTHENTICATION_FRAGMENT_TAG)
        fragment?.let { ft.hide(it) }

        fragment = fragmentManager.findFragmentByTag(AUTHENTICATION_ROUTE_FRAGMENT_TAG)
        fragment?.let { ft.hide(it) }

        fragment = fragmentManager.findFragmentByTag(PAIRING_LANDING_ROUTE_FRAGMENT_TAG)
        fragment?.let { ft.hide(it) }

        fragment = fragmentManager.findFragmentByTag(PAIRING_LANDING_FRAGMENT_TAG)
        fragment?.let { ft.detach(it) }

        ft.commitAllowingStateLoss()
    }

    // Reached after a weak RSSI, or when no RSSI arrived within 15 seconds; the tag check keeps
    // the timeout and a late path from stacking it twice.
    private fun showConnectionBothBTWIFIFragment() {
        val fragmentManager = supportFragmentManager
        if (fragmentManager.findFragmentByTag(BOTH_BTWIFI_FRAGMENT_TAG) != null) {
            return
        }

        val ft = fragmentManager.beginTransaction()
        ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right)

        ft.replace(R.id.onboarding_frame_full, ConnectionBothBTWIFIFragment.newInstance(), BOTH_BTWIFI_FRAGMENT_TAG)
        ft.addToBackStack(BOTH_BTWIFI_FRAGMENT_TAG)

        var fragment: Fragment?
        fragment = fragmentManager.findFragmentByTag(TIMER_WIFI_FRAGMENT_TAG)
        fragment?.let { ft.hide(it) }

        fragment = fragmentManager.findFragmentByTag(AUTHENTICATION_FRAGMENT_TAG)
        fragment?.let { ft.hide(it) }

        fragment = fragmentManager.findFragmentByTag(AUTHENTICATION_ROUTE_FRAGMENT_TAG)
        fragment?.let { ft.hide(it) }

        fragment = fragmentManager.findFragmentByTag(PAIRING_LANDING_ROUTE_FRAGMENT_TAG)
        fragment?.let { ft.hide(it) }

        fragment = fragmentManager.findFragmentByTag(PAIRING_LANDING_FRAGMENT_TAG)
        fragment?.let { ft.detach(it) }

        ft.commitAllowingStateLoss()
    }

    // Reached only from a bad bridge RSSI; it uses the same tag guard and the same hide-and-detach
    // set as the other connection screens.
    private fun showConnectionStrengthStatusScreen() {
        val fragmentManager = supportFragmentManager
        if (fragmentManager.findFragmentByTag(CONNECTION_STRENGTH_FRAGMENT_TAG) != null) {
            return
        }

        val ft = fragmentManager.beginTransaction()
        ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right)

        ft.replace(R.id.onboarding_frame_full, ConnectionStrengthStatusFragment.newInstance(), CONNECTION_STRENGTH_FRAGMENT_TAG)
        ft.addToBackStack(CONNECTION_STRENGTH_FRAGMENT_TAG)

        var fragment: Fragment?
        fragment = fragmentManager.findFragmentByTag(TIMER_WIFI_FRAGMENT_TAG)
        fragment?.let { ft.hide(it) }

        fragment = fragmentManager.findFragmentByTag(AUTHENTICATION_FRAGMENT_TAG)
        fragment?.let { ft.hide(it) }

        fragment = fragmentManager.findFragmentByTag(AUTHENTICATION_ROUTE_FRAGMENT_TAG)
        fragment?.let { ft.hide(it) }

        fragment = fragmentManager.findFragmentByTag(PAIRING_LANDING_ROUTE_FRAGMENT_TAG)
        fragment?.let { ft.hide(it) }

        fragment = fragmentManager.findFragmentByTag(PAIRING_LANDING_FRAGMENT_TAG)
        fragment?.let { ft.detach(it) }

        ft.commitAllowingStateLoss()
    }

    // set up the fragment to ask for the postal code
    internal fun showPostalCodeFragment() {
        val model = Model.getInstance()
        val device = model.pairingDevice ?: return

        // close the device finder if it is connected or still connecting
        if (device.canWiFiControl() && device.isConnected) {
            if (!BluetoothDeviceFinder.getInstance().isConnected(device)) {
                if (BluetoothDeviceFinder.getInstance().isConnecting) {
                    BluetoothDeviceFinder.getInstance().close()
                }
            } else {
                BluetoothDeviceFinder.getInstance().close()
            }
        }

        if (isUpdatingWiFiSettings) {
            finish()
            return
        }

        if (device.isSetUp) {
            if (device is SprinklerTimer) {
                model.setActiveTimerId(this, device.id)
            }
            onboardingDeviceId = device.id
            finishedPairing()
            return
        } // if it is already setup

        val fragmentManager = supportFragmentManager

        if (fragmentManager.findFragmentByTag(POSTAL_FRAGMENT_TAG) != null) {
            return
        }

        val ft = fragmentManager.beginTransaction()

        ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right)
        ft.replace(R.id.onboarding_frame_full, PostalCodeFragment.newInstance(device.id), POSTAL_FRAGMENT_TAG)
        ft.addToBackStack(POSTAL_FRAGMENT_TAG)

        var fragment: Fragment?
        fragment = fragmentManager.findFragmentByTag(TIMER_WIFI_FRAGMENT_TAG)
        fragment?.let { ft.hide(it) }

        fragment = fragmentManager.findFragmentByTag(AUTHENTICATION_FRAGMENT_TAG)
        fragment?.let { ft.hide(it) }

        fragment = fragmentManager.findFragmentByTag(AUTHENTICATION_ROUTE_FRAGMENT_TAG)
        fragment?.let { ft.hide(it) }

        fragment = fragmentManager.findFragmentByTag(PAIRING_LANDING_ROUTE_FRAGMENT_TAG)
        if (fragment != null && !fragment.isHidden) ft.hide(fragment)

        // Only a landing screen still added is detached: one already replaced lies in the back stack.
        fragment = fragmentManager.findFragmentByTag(PAIRING_LANDING_FRAGMENT_TAG)
        if (fragment != null && fragment.isAdded) ft.detach(fragment)

        ft.commitAllowingStateLoss()
    }

    // verify that our JSON array of active programs contains devices of the current onboarding device type
    internal fun containsDeviceType(programs: JSONArray?): Boolean {
        // A null or empty array gives false before any type lookup is done.
        if (programs == null || programs.length() <= 0) return false

        val type = DeviceUtils.getDeviceTypeString(mOnboardingSession.current())

        // A current session type with no hardware prefix can never match, so it returns false
        // early.
        if (type == DeviceUtils2.HardwareVersionPrefix.NONE) return false

        val programsLength = programs.length()
        for (i in 0 until programsLength) {
            val jsonProgram = programs.optJSONObject(i) ?: continue

            val probableType = jsonProgram.optString("type")

            // The program's "type" text must be the exact name of a HardwareVersionPrefix constant
            // for valueOf to resolve it.
            if (type == DeviceUtils2.HardwareVersionPrefix.valueOf(probableType)) {
                return true
            }
        }

        return false
    }

    // False when the activity has no intent or the NO_HOME_ACTIVITY extra is missing.
    private fun noHomeActivity(): Boolean {
        return intent != null && intent.getBooleanExtra("NO_HOME_ACTIVITY", false)
    }

    // Does nothing once finishing, so repeated calls start home only once. An HT3X session type
    // sends the onboarding-complete event first. CLEAR_TASK removes this activity's task, so back
    // cannot return to onboarding.
    internal fun finishedPairing() {
        if (!isFinishing) {
            if (isHT3X(getOnboardingDeviceType())) {
                Model.getInstance().sendOnboardingCompleteEvent(onboardingDeviceId)
            }

            val i = Intent(this, HomeActivity::class.java)
            i.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK

            // tell the home activity when the active timer already has a program
            val model = Model.getInstance()
            val activeTimer = model.getActiveTimer()

            // Marks the home intent when the active timer already has a program at index 0.
            if (activeTimer?.getActiveProgram(0) != null) {
                i.putExtra(PROGRAM_IMPORTED_FROM_DEVICE, true)
            }

            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
            startActivity(i)
            finish()
        }
    }

    // Passes the pairing device's id to the chooser; without a pairing device nothing is shown.
    private fun showChooseMeshFragment() {
        val pairingDevice = Model.getInstance().pairingDevice
        pairingDevice?.let {
            val newInstance = ChooseMeshFragment.newInstance(pairingDevice.getId())
            showFullFragment(newInstance, CHOOSE_MESH_TAG)
        }
    }

    private fun showBridgeSetupFragment() {
        showFullFragment(BridgeSetupFragment.newInstance(), BRIDGE_SETUP_FRAGMENT_TAG)
    }

    // Uses the layout frame and hides only the screens that are visible, so an already hidden
    // screen is not hidden twice in the same transaction.
    private fun connectToTimerWifi() {
        val fragmentManager = supportFragmentManager
        val ft = fragmentManager.beginTransaction()
        ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right)
        ft.replace(R.id.onboarding_frame_layout, TimerWiFiFragment.newInstance(isUpdatingWiFiSettings, onboardingDeviceId), TIMER_WIFI_FRAGMENT_TAG)
        ft.addToBackStack(null)

        var fragment: Fragment?

        fragment = fragmentManager.findFragmentByTag(PAIRING_LANDING_ROUTE_FRAGMENT_TAG)
        if (fragment != null && !fragment.isHidden) ft.hide(fragment)

        fragment = fragmentManager.findFragmentByTag(PAIRING_LANDING_FRAGMENT_TAG)
        if (fragment != null && !fragment.isHidden) ft.hide(fragment)

        fragment = fragmentManager.findFragmentByTag(MESH_CREATED_FRAGMENT_TAG)
        if (fragment != null && !fragment.isHidden) ft.hide(fragment)

        fragment = fragmentManager.findFragmentByTag("SETUP_MESH_FRAGMENT_TWO")
        if (fragment != null && !fragment.isHidden) ft.hide(fragment)

        fragment = fragmentManager.findFragmentByTag(DEVICE_NOT_CONNECTED_FRAGMENT)
        if (fragment != null && !fragment.isHidden) ft.hide(fragment)

        ft.commitAllowingStateLoss()
    }

    // The back-stack entry has no name, so these screens are popped one at a time or all at once
    // with popBackStackImmediate(null, POP_BACK_STACK_INCLUSIVE), as the session-advancing paths
    // do.
    private fun showFullFragment(fragment: Fragment, tag: String) {
        val ft = supportFragmentManager.beginTransaction()
        ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right)
        ft.replace(R.id.onboarding_frame_full, fragment, tag)
        ft.addToBackStack(null)
        ft.commitAllowingStateLoss()
    }

    // Every message gets the "onboarding" suffix in the log tag.
    internal fun log(message: String, vararg args: Any?) {
        Utilities.logDWithSuffix(LOG_TAG_SUFFIX, message, *args)
    }

    companion object {

        const val CONFIRM_FRAGMENT_TAG = "confirm_fragment"

        private const val LOG_TAG_SUFFIX = "onboarding"

        const val ONBOARDING_STATE = "ONBOARDING_STATE"
        const val PROGRAM_IMPORTED_FROM_DEVICE = "PROGRAM_IMPORTED_FROM_DEVICE"

        /**
         * 15000 ms is 15 seconds of waiting for an HT3X RSSI status; 120000 ms is two minutes
         * before the connection countdown runnable runs.
         */
        private const val RSSI_TIMEOUT = 15000
        private const val COUNTDOWN_TIMEOUT = 120000

        private const val ADD_DEVICE_FRAGMENT_TAG = "add_device"
        private const val AUTHENTICATION_ROUTE_FRAGMENT_TAG = "route"
        private const val AUTHENTICATION_FRAGMENT_TAG = "auth"
        private const val PAIRING_LANDING_ROUTE_FRAGMENT_TAG = "landing_route"
        private const val NOTIFICATION_SETUP_TAG = "notification_setup"
        private const val WIFI_FRAGMENT_TAG = "wifi"
        private const val TIMER_WIFI_FRAGMENT_TAG = "bluetoothDevice"
        const val PAIRING_LANDING_FRAGMENT_TAG = "landing"
        private const val GRANT_ACCESS_FRAGMENT_TAG = "grant_access"
        private const val HELP_FRAGMENT_TAG = "help"
        private const val TIMER_NAME_FRAGMENT_TAG = "name"
        private const val FORGOT_PASSWORD_TAG = "forgot"
        private const val POSTAL_FRAGMENT_TAG = "postal"
        private const val COUNTRY_PICKER_FRAGMENT_TAG = "country"
        private const val AGREEMENTS_TAG = "AGREEMENTS_TAG"
        private const val PB_UPDATE_FRAGMENT = "PB_UPDATE_FRAGMENT"
        private const val BTWIFI_FRAGMENT_TAG = "CONNECTION_BTWIFI_FRAGMENT_TAG"
        private const val BOTH_BTWIFI_FRAGMENT_TAG = "CONNECTION_BOTH_BTWIFI_FRAGMENT_TAG"
        private const val CONNECTION_STRENGTH_FRAGMENT_TAG = "CONNECTION_STRENGTH_FRAGMENT_TAG"
        private const val DEVICE_NOT_CONNECTED_FRAGMENT = "device_not_connected"
        private const val AGREEMENT_TAG = "AGREEMENT_TAG"
        private const val MESH_CONNECTION_CHOICE_FRAGMENT_TAG = "MESH_CONNECTION_CHOICE_FRAGMENT_TAG"
        private const val MESH_CREATED_FRAGMENT_TAG = "mesh_created_tag"
        private const val CHOOSE_MESH_TAG = "choose_mesh_tag"
        private const val BRIDGE_SETUP_FRAGMENT_TAG = "BRIDGE_SETUP_FRAGMENT_TAG"
        private const val BRIDGE_CONNECTION_STRENGTH_FRAGMENT_TAG = "BRIDGE_CONNECTION_STRENGTH_FRAGMENT_TAG"
        private const val TIMER_STATION_COUNT_FRAGMENT_TAG = "station"
        private const val SELECT_DEVICE_TYPE_TAG = "SELECT_DEVICE_TYPE_TAG"
        private const val GETTING_STARTED_FRAGMENT_TAG = "getting_started"

        /**
         * Maps a raw device type to the type queued in the session. For example, 14 gives 5, 24
         * gives 6, 12 gives 9, 19 gives 18, 22 gives 21, and 8 stays 8. Unlisted types such as 7
         * give 0, which onMeshSetupScreenFinished treats as a reason to show the type picker.
         */
        fun getOnboardingDeviceType(deviceType: Int): Int {
            when (deviceType) {
                5, 14 ->
                    return 5

                6, 24 ->
                    return 6

                8, 9, 10, 13, 25 ->
                    return deviceType

                12 ->
                    return 9

                18, 19, 20 ->
                    return 18

                21, 22, 23 ->
                    return 21
                else -> {}
            }
            return 0 // Need to find a better place to put this so we don't have to keep adding to it
        }
    }

    // Public setter for the installed-route flag; it changes the same field onAddDeviceRouteChosen
    // sets, and so affects sendDeviceToServer's choice of transfer.
    fun setmIsPreviouslyInstalledDeviceRouteChosen(previouslyInstalledDeviceRouteChosen: Boolean) {
        mIsPreviouslyInstalledDeviceRouteChosen = previouslyInstalledDeviceRouteChosen
    }
}
