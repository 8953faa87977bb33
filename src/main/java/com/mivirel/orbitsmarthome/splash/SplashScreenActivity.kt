/*
 * Gates app start behind a chain of asynchronous steps, and only navigates once the
 * loading-circles animation reports that it has stopped. showServerStatus sets serverGood and
 * calls setup, which creates notification channel groups, registers a local receiver for
 * "registrationComplete" and runs the update check. Then registerForNotifications enqueues push
 * registration, the broadcast (or a Play Services failure) reaches
 * finishedRegisteringForNotifications, and loginUser loads user data before
 * stopAnimatingToLaunchActivity stops the circles. Losing connectivity at any step shows the
 * disconnected text and registers a one-shot network listener that resumes through showConnecting.
 * serverGood and isGCMReceiverRegistered are the flags that stop setup from running too early or
 * registering twice.
 */
package com.mivirel.orbitsmarthome.splash

import android.app.NotificationChannelGroup
import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Toast
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.mivirel.orbitsmarthome.OrbitApplication
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.databinding.ActivitySplashBinding
import com.mivirel.orbitsmarthome.floodSensor.global.setThemeFromPreferences
import com.mivirel.orbitsmarthome.home.HomeActivity
import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.model.ServerStatus
import com.mivirel.orbitsmarthome.model.networking.Networker
import com.mivirel.orbitsmarthome.notification.RegistrationIntentService
import com.mivirel.orbitsmarthome.onboarding.pairing.OnboardingActivity
import com.mivirel.orbitsmarthome.shared.Crashlytics
import com.mivirel.orbitsmarthome.shared.OrbitTime
import com.mivirel.orbitsmarthome.shared.ServerStatusActivity
import com.mivirel.orbitsmarthome.shared.UpdateChecker
import com.mivirel.orbitsmarthome.shared.Utilities
import com.mivirel.orbitsmarthome.shared.deepLinking.DeepLinkHelper
import kotlin.LazyThreadSafetyMode
import org.joda.time.DateTime
import org.joda.time.Minutes

/**
 * The flow runs server status OK, then setup, then the update check, then notification
 * registration, then login and data loading, then the animation stops, and finally onboarding,
 * home or a deep link opens.
 */
class SplashScreenActivity : ServerStatusActivity(), LoadingCirclesView.OnStopAnimatingListener, UpdateChecker.OnNotUpdatedListener, UpdateChecker.DebugLogger {

    /**
     * Connectivity broadcast receiver used below Nougat. Non-null means a wait for connectivity is
     * pending. It clears itself on the first connected broadcast, so onDestroy only unregisters it
     * if connectivity never came back.
     */
    private var mNetworkReceiver: BroadcastReceiver? = null
    /**
     * Nougat-and-later counterpart of mNetworkReceiver, with the same meaning: non-null while a
     * wait for the network is pending.
     */
    private var mNetworkCallback: ConnectivityManager.NetworkCallback? = null
    /**
     * Registered with LocalBroadcastManager for "registrationComplete" in registerGCMReceiver and
     * unregistered in onPause. The reference is not nulled, and each registration replaces it.
     */
    private var mRegistrationBroadcastReceiver: BroadcastReceiver? = null // handles when a token is refreshed

    /**
     * NONE mode has no locking, so the first access must come from a single thread. setContentView
     * in onCreate makes that first access on the main thread, and later background callers only
     * touch the view inside runOnUiThread.
     */
    private val binding: ActivitySplashBinding by lazy(LazyThreadSafetyMode.NONE) {
        ActivitySplashBinding.inflate(layoutInflater)
    }

    // lifecycle callbacks
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        // appendDebugText checks the same flag, so in non-alpha builds the view stays hidden and
        // nothing is written to it.
        if (Utilities.isAlpha()) {
            binding.debugTextView.visibility = View.VISIBLE
        }

        // The retry button is only shown by setupError. It hides itself and asks for the server
        // status again, and the answer comes back through showServerStatus.
        binding.retryButton.setOnClickListener {
            binding.progress.visibility = View.VISIBLE
            binding.retryButton.visibility = View.GONE
            checkServerStatus()
        }
        setThemeFromPreferences(null, resources)
    }


    override fun onResume() {
        super.onResume()
        // The listener is set on every resume so that stop() on the circles reaches
        // onStopAnimating. setup also runs on every resume, but it returns at once until
        // serverGood is true; because onPause cleared the receiver flag, setup registers the
        // receiver again.
        binding.splashLoadingCircles.setStopListener(this)
        setup()
    }


    override fun onPause() {
        // Unregistering while paused means a "registrationComplete" sent during the pause is not
        // delivered here. Clearing the flag lets the next onResume register again.
        mRegistrationBroadcastReceiver?.let {
            LocalBroadcastManager.getInstance(this)
                .unregisterReceiver(it)
        }
        isGCMReceiverRegistered = false

        super.onPause()
    } // onPause


    // lifecycle callbacks
    override fun onDestroy() {
        super.onDestroy()

        // unregister our network receiver
        mNetworkReceiver?.let {
            unregisterReceiver(it)
        }
        // The field is cleared before unregistering, so showNotConnected's pending-wait guard no
        // longer sees it.
        mNetworkCallback?.let {
            mNetworkCallback = null
            (getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager)?.unregisterNetworkCallback(it)
        }
    } // onDestroy


    /**
     * Navigation happens here, once the circles have finished stopping, and not when loading
     * completes. The activity may already be finishing by then, hence the guard below.
     */
    override fun onStopAnimating() {
        appendDebugText("FinishedStoppingAnimation")

        // to avoid frightening illegal state exceptions
        if (isDestroyed || isFinishing) {
            return
        }

        // make sure we are still connected before leaving
        if (!Networker.isNetworkConnected(this)) {
            showNotConnected()
            return
        }

        // we're connected, and we got some stuff from the server, lets send it on its way!
        val model = Model.getInstance()
        // Logged-in users go to a resolved deep link or else to HomeActivity. Logged-out users go
        // to OnboardingActivity with NO_HOME_ACTIVITY set to true.
        val intent: Intent = if (model.isUserLoggedIn(this)) {
            appendDebugText("LoggedIn")
            val navigationLinkStringExtra = getIntent().getStringExtra("navigation_link")
            // A missing "navigation_link" extra becomes an empty Uri, so getDeepLinkInfo always
            // receives a non-null Uri. The null check on the extra below still sends that case to
            // home whatever the helper returns.
            val navigationLink = Uri.parse(when {
                navigationLinkStringExtra == null -> ""
                else -> navigationLinkStringExtra
            })
            val deepLinkInfo = DeepLinkHelper.getDeepLinkInfo(navigationLink)
            when {
                navigationLinkStringExtra != null
                        && deepLinkInfo != null -> {
                    Intent(
                        this,
                        deepLinkInfo.activity
                    ).apply {
                        putExtra(
                            "fragment_navigation_link",
                            deepLinkInfo.fragment
                        )
                        putExtra(
                            "parameters_navigation_link",
                            deepLinkInfo.parameters
                        )
                        // NEW_TASK together with CLEAR_TASK starts the deep-link target in a fresh
                        // task, so Back cannot return to the splash or to earlier screens.
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    }
                }
                else -> {
                    if (model.hasDevices()) {
                        model.getActiveDevice()
                    }
                    appendDebugText("DeviceGood-LaunchingHome")
                    Intent(this, HomeActivity::class.java)
                }
            }
        } else {
            appendDebugText("NotLoggedIn-LaunchingOnboarding")
            Intent(this, OnboardingActivity::class.java)
                .apply {
                    putExtra(
                        "NO_HOME_ACTIVITY",
                        true
                    )
                }
        }
        // finish() after startActivity removes the splash, because the home and onboarding intents
        // carry no task-clearing flags.
        startActivity(intent)
        // this activity is done, destroy it
        finish()
    } // onStopAnimating


    /**
     * UpdateChecker calls this when the installed version is current. It continues the same way as
     * setup does when checkForUpdate returns true.
     */
    override fun onNotUpdated() {
        appendDebugText("FinishedCheckingForUpdate")

        // we can only be here because the updater found that the user is on the latest app version
        registerForNotifications()
    }


    /**
     * Implements UpdateChecker.DebugLogger, so the checker's messages appear in the alpha debug
     * trail.
     */
    override fun log(text: String) {
        appendDebugText(text)
    }


    override fun showServerStatus(status: ServerStatus) {
        // Only OK sets serverGood, which is the one condition that lets setup proceed past its
        // guard.
        if (status.status === ServerStatus.Status.OK) {
            serverGood = true
            setup()
        } else {
            val platformMessage = status.message
            // Empty messages, and any message containing the text "null" anywhere, are skipped.
            // statusCustomMessage then keeps whatever text it already had.
            if (!TextUtils.isEmpty(platformMessage) && !(platformMessage!!.contains("null"))) {
                binding.statusCustomMessage.text = platformMessage
            }

            val eta: DateTime = status.completionETA
            // Any other non-OK status calls setup, which does nothing further while serverGood is
            // still false.
            when (status.status) {
                ServerStatus.Status.MAINTENANCE -> setupError(
                    getString(R.string.server_status_maintenance_title),
                    getString(R.string.server_status_maintenance),
                    eta
                )
                ServerStatus.Status.PARTIAL_AVAILABILITY -> setupError(
                    getString(R.string.server_status_partially_available_title),
                    getString(R.string.server_status_partially_available),
                    eta
                )
                ServerStatus.Status.UNAVAILABLE -> setupError(
                    getString(R.string.server_status_unavailable_title),
                    getString(R.string.server_status_unavailable),
                    eta
                )
                else -> setup()
            }
        }
    } // showServerStatus


    /**
     * Wrapped in runOnUiThread because callers include network callbacks and broadcast receivers.
     * Entries are chained with "->", for example
     * "RegisteringBroadcastReceiver->RegisteringForNotifications->".
     */
    fun appendDebugText(text: String) {
        if (Utilities.isAlpha()) {
            runOnUiThread {
                binding.debugTextView
                    .append("$text->")
            }
        }
    } // appendDebugText


    private fun createNotificationChannelGroups() {
        // Notification channel groups only exist from Oreo on, so older versions skip the whole
        // step. On Oreo and later it runs on every setup.
        if (!Utilities.isOreoOrGreater()) {
            return
        }

        (getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager)?.let { manager ->
            manager.createNotificationChannelGroup(
                NotificationChannelGroup(
                    "rain_delay",
                    getString(R.string.notifications_rain_delay_channel_name)
                )
            )
            manager.createNotificationChannelGroup(
                NotificationChannelGroup(
                    "watering_complete",
                    getString(R.string.notifications_watering_complete_channel_name)
                )
            )

            manager.createNotificationChannelGroup(
                NotificationChannelGroup(
                    "fault",
                    getString(R.string.notifications_fault_channel_name)
                )
            )
            manager.createNotificationChannelGroup(
                NotificationChannelGroup(
                    "fs_status_update",
                    getString(R.string.notifications_flood_channel_name)
                )
            )
        }
    }


    /**
     * Runs on every onResume and after an OK server status. The serverGood guard keeps the chain
     * from starting before the server check succeeds.
     */
    private fun setup() {
        if (!serverGood) {
            return
        }

        appendDebugText("RegisteringBroadcastReceiver")
        createNotificationChannelGroups()
        // The receiver is registered before the update check and registration start, so the
        // "registrationComplete" broadcast they lead to has a listener.
        registerGCMReceiver()
        // The update check comes first: onNotUpdated goes on to the registration, which follows
        // at once when this process has already checked.
        if (UpdateChecker.checkForUpdate(this, this, this)) {
            registerForNotifications()
        }
    } // setup

    private fun loginUser() {
        val model = Model.getInstance()
        // Logged out: the active device is reset and the circles are stopped, so onStopAnimating
        // then routes to onboarding.
        if (!model.isUserLoggedIn(this)) {
            appendDebugText("NotLoggedIn")
            // we aren't logged in, so let's launch the onboarding activity for them
            Model.getInstance()
                .resetActiveDevice()
            stopAnimatingToLaunchActivity()
        } else {
            // get the rest of the user's info if they are already logged in
            model.getUserInfo(
                this,
                object : Model.ModelNetworkCallback {
                    override fun onNetworkRequestFinished(success: Boolean, message: String?) {
                        // A null message or "Network Disconnected" leads to showNotConnected. A
                        // message containing "not found" logs out first, so the retry through
                        // showConnecting can take the logged-out path. Any other failure retries
                        // loginUser at once through showConnecting, with no limit on the number of
                        // attempts.
                        if (!success) {
                            if (message != null && message != "Network Disconnected") {
                                if (message.contains("not found")) {
                                    Model.getInstance()
                                        .logout(this@SplashScreenActivity)
                                    showConnecting()
                                } else {
                                    showConnecting()
                                }
                            } else {
                                showNotConnected()
                            }
                            return
                        }
                        appendDebugText("LoadingActiveThings")
                        // The extra load only runs when the model has no sprinkler timer yet;
                        // otherwise the flow goes straight to stopping the animation.
                        if (!Model.getInstance().hasSprinklerTimer()) {
                            Model.getInstance().loadAllTheActiveThings(
                                this@SplashScreenActivity,
                                object : Model.ModelNetworkCallback {
                                    override fun onNetworkRequestFinished(success: Boolean, message: String?) {
                                        appendDebugText("FinishedLoadingActiveThings=$success")
                                        // Only "unable to login" gets special handling: the device
                                        // is reset and, if the activity is still alive, a toast is
                                        // shown and the user is logged out. Every result still
                                        // stops the animation, and onStopAnimating then routes by
                                        // the login state at that moment.
                                        if (!success) {
                                            if (message != null && message == "unable to login") {
                                                Model.getInstance()
                                                    .resetActiveDevice()
                                                if (!isDestroyed) {
                                                    Toast.makeText(
                                                        applicationContext,
                                                        R.string.unable_to_login,
                                                        Toast.LENGTH_LONG
                                                    )
                                                        .show()
                                                    Model.getInstance()
                                                        .logout(this@SplashScreenActivity)
                                                }
                                            } else if (message != null && message == "No timers exist") {
                                            }
                                        }
                                        stopAnimatingToLaunchActivity()
                                    }
                                }
                            )
                        } else {
                            stopAnimatingToLaunchActivity()
                        }
                    }
                }
            )
        }
    } // loginUser


    // MARK: - Utility
    fun stopAnimatingToLaunchActivity() {
        // Does not navigate itself. Stopping the circles leads to onStopAnimating through the
        // listener set in onResume.
        appendDebugText("StoppingAnimation")

        // to avoid frightening illegal state exceptions
        if (isDestroyed) {
            return
        }
        binding.splashLoadingCircles.stop()
    } // stopAnimatingToLaunchActivity

    // shows the loading animation again and resumes logging in
    fun showConnecting() {
        // Runs on the UI thread because network callbacks and broadcast receivers call it. It
        // restarts the animation and the whole login step.
        runOnUiThread {
            binding.splashLoadingCircles.visibility = View.VISIBLE
            binding.disconnectedText.visibility = View.GONE
            binding.splashLoadingCircles.start()
            loginUser()
        }
    }


    fun showNotConnected() {
        // The UI update is posted to the main thread, while listener registration below runs on
        // the calling thread.
        runOnUiThread {
            binding.disconnectedText.visibility = View.VISIBLE
            hideCircles()
        }

        // no reason to go on, we have already registered
        if (mNetworkReceiver != null || mNetworkCallback != null) {
            return
        }

        // register a receiver that will let us know when we have connected to a network so we can proceed
        if (Utilities.isNuggetOrGreater()) {
            // Without a ConnectivityManager, no listener is registered and the screen stays on the
            // disconnected text.
            val connMan = getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return

            // .also stores the callback in mNetworkCallback before it is handed to
            // registerDefaultNetworkCallback. So the field is already set if the first
            // capabilities update arrives immediately.
            connMan.registerDefaultNetworkCallback(object : ConnectivityManager.NetworkCallback() {
                override fun onCapabilitiesChanged(
                    network: Network,
                    networkCapabilities: NetworkCapabilities
                ) {
                    super.onCapabilitiesChanged(network, networkCapabilities)
                    appendDebugText("CapabilitiesChanged::$networkCapabilities")


                    if (!networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_CAPTIVE_PORTAL)
                        && networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                    ) {
                        // we are not behind a captive portal and we have the capability to access the internet.
                        // let's unregister this callback, and proceed!
                        mNetworkCallback = null
                        // The callback unregisters itself after the field is cleared, so a later
                        // showNotConnected can register a new wait.
                        connMan.unregisterNetworkCallback(this)
                        showConnecting()
                    }
                } // onCapabilitiesChanged
            }.also { mNetworkCallback = it }) // connMan
        } else {
            // Fires on every connectivity change but acts only when Networker reports a
            // connection. Disconnect broadcasts are ignored and the receiver stays registered.
            mNetworkReceiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    // make sure we are connected to the network
                    if (Networker.isNetworkConnected(this@SplashScreenActivity)) {
                        // we don't need this anymore since we have received the message. nulling it out.
                        mNetworkReceiver = null
                        // The receiver unregisters itself after the field is cleared, for the same
                        // reason as the callback path.
                        unregisterReceiver(this)
                        // we'll resume connecting now
                        showConnecting()
                    }
                } // onReceive
            }
            registerReceiver(
                mNetworkReceiver,
                IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
            )
        }
    } // showNotConnected

    private fun hideCircles() {
        binding.splashLoadingCircles.visibility = View.GONE
    }


    private fun registerForNotifications() {
        // Reached from setup or onNotUpdated, possibly after the activity has started finishing.
        if (isFinishing || isDestroyed) {
            return
        }

        // we don't care what's on this intent (aka, the 'message') as it is just generic data
        appendDebugText("RegisteringForNotifications")
        // On success, RegistrationIntentService is enqueued with an empty intent, and completion
        // comes back as the "registrationComplete" broadcast. On failure, checkPlayServices has
        // already arranged any continuation itself.
        if (checkPlayServices()) {
            appendDebugText("PlayServicesEnabled")
            //  Start service for registering of the device on firebase
            RegistrationIntentService.enqueueWork(this, Intent())
        } else {
            appendDebugText("PlayServicesNOTEnabled")
        }
    } // registerForNotifications


    /**
     * Called from the token receiver and from the Play Services paths. The check uses the
     * application context rather than this activity.
     */
    fun finishedRegisteringForNotifications() {
        // make sure we are still connected before logging in
        if (Networker.isNetworkConnected(OrbitApplication.context)) {
            loginUser()
            return
        } else {
            showNotConnected()
        }
    } // finishedRegisteringForNotifications

    /**
     * True from registerGCMReceiver until onPause, so repeated setup calls while resumed register
     * only once.
     */
    private var isGCMReceiverRegistered = false

    private fun registerGCMReceiver() {
        // if we've already registered, we don't need to do so again
        if (isGCMReceiverRegistered) {
            return
        }

        // Login proceeds whether or not the token reached the server. A false or missing
        // "sentTokenToServer" extra is only recorded to Crashlytics.
        mRegistrationBroadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {

                appendDebugText("TokenRegistered")
                if (!intent.getBooleanExtra("sentTokenToServer", false)) {
                    // we shouldn't have ended up here
                    Crashlytics.recordException(RuntimeException("Unable to send token to server"))
                }
                finishedRegisteringForNotifications()
            } // onReceive
        } // mRegistrationBroadcastReceiver


        LocalBroadcastManager.getInstance(this)
            .registerReceiver(
                mRegistrationBroadcastReceiver!!,
                IntentFilter("registrationComplete")
            )
        isGCMReceiverRegistered = true
    } // registerGCMReceiver


    /**
     * Returns true only for SUCCESS. A non-resolvable error calls
     * finishedRegisteringForNotifications immediately, while a resolvable one shows the error
     * dialog if the activity is alive.
     */
    private fun checkPlayServices(): Boolean {
        val googleApiAvailability = GoogleApiAvailability.getInstance()
        val resultCode = googleApiAvailability.isGooglePlayServicesAvailable(this)
        if (resultCode != ConnectionResult.SUCCESS) {
            appendDebugText("PlayServicesError $resultCode")
            if (googleApiAvailability.isUserResolvableError(resultCode)) {
                appendDebugText("UserResolvableError")
                if (!isDestroyed && !isFinishing) {
                    appendDebugText("ActivityActive")
                    val errorDialog = googleApiAvailability.getErrorDialog(
                        this,
                        resultCode,
                        PLAY_SERVICES_RESOLUTION_REQUEST
                    )
                    // Cancelling the dialog continues to login on the UI thread, so the user is
                    // not stuck on the splash.
                    errorDialog?.setOnCancelListener { runOnUiThread { finishedRegisteringForNotifications() } }
                    errorDialog?.show()
                }
            } else {
                finishedRegisteringForNotifications()
            }
            return false
        }
        return true
    } // checkPlayServices


    /**
     * Replaces the circles with the status panel and retry button. An ETA line is added only when
     * the ETA is in the future.
     */
    private fun setupError(title: String, message: String, eta: DateTime) {
        binding.splashLoadingCircles.visibility = View.GONE

        // setup UI
        binding.statusLayout.visibility = View.VISIBLE
        binding.progress.visibility = View.GONE
        binding.retryButton.visibility = View.VISIBLE

        var messageWithETA = message
        val etaText = when {
            // For a future ETA, minutesBetween truncates to whole minutes and is converted to
            // seconds. For example, 90 minutes ahead gives 5400 seconds, while 30 seconds ahead
            // gives 0, which becomes the "less than one minute" text.
            eta.isBeforeNow -> ""
            else -> "\n${
                getString(
                    R.string.server_status_uptime,
                    getRunTimeString(Minutes.minutesBetween(
                        DateTime.now(),
                        eta
                    ).minutes
                            * 60)
                )
            }"
        }
        messageWithETA += etaText

        binding.statusMessage.text = messageWithETA
        binding.statusTitle.text = title
    } // setupError

    /**
     * Builds "hours, minutes, seconds" text from whole seconds. Zero returns the
     * less-than-one-minute string, and each part with a zero value becomes empty text.
     */
    private fun getRunTimeString(secondsRaw: Int): String {
        if (secondsRaw == 0) {
            return getString(R.string.water_zone_history_less_than_one_minute)
        }

        // Because setupError passes whole minutes times 60, seconds is always 0 there; for
        // example, 5400 % 60 is 0, so the seconds text is empty.
        val seconds = secondsRaw % 60
        val minutes = OrbitTime.toMinutes(secondsRaw.toDouble(), false) % 60
        val hours = OrbitTime.toHours(secondsRaw.toDouble(), false)

        val secondsText: String = if (seconds > 0) {
            getString(R.string.runtime_second_format, seconds)
        } else {
            ""
        }
        val minutesText: String = if (minutes > 0) {
            getString(R.string.runtime_minute_format, minutes)
        } else {
            ""
        }
        val hoursText: String = if (hours > 0) {
            getString(R.string.runtime_hour_format, hours)
        } else {
            ""
        }

        // The hours delimiter appears only when hours are shown and at least one later part
        // follows. With hours and minutes but no seconds, the result is hours, delimiter, minutes,
        // with no trailing delimiter.
        val hoursDeliminator = when {
            hoursText.isEmpty()
                    || (minutesText.isEmpty() && secondsText.isEmpty()) -> ""
            else -> getString(R.string.time_deliminator)
        }
        // The minutes delimiter appears only when both minutes and seconds are shown.
        val minutesDeliminator = when {
            minutesText.isEmpty()
                    || secondsText.isEmpty() -> ""
            else -> getString(R.string.time_deliminator)
        }

        return getString(
            R.string.runtime_format,
            hoursText,
            hoursDeliminator,
            minutesText,
            minutesDeliminator,
            secondsText
        )
    } // getRunTimeString

    companion object {
        /**
         * Request code passed to getErrorDialog for the Play Services resolution dialog.
         */
        private const val PLAY_SERVICES_RESOLUTION_REQUEST = 9000
        private const val WRITE_EXTERNAL_STORAGE_CODE = 420
    }
} // SplashScreenActivity
