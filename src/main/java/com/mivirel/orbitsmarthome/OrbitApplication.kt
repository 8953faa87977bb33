/*
 * Sets up process-wide services when the app process starts. It publishes itself as a static
 * context and loads the server URL choice. It registers the lifecycle observer that opens the web
 * socket and tags crash reports and an app_open analytics event with device details. It also
 * registers a connectivity receiver and, on Android O and later, creates five high-importance
 * notification channels. The companion fields have private setters, so only this class assigns
 * them, and they hold nothing usable until onCreate has run.
 */
package com.mivirel.orbitsmarthome

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.IntentFilter
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import androidx.annotation.RequiresApi
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.multidex.MultiDexApplication
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.mivirel.orbitsmarthome.model.networking.NetworkConstants
import com.mivirel.orbitsmarthome.model.networking.NetworkReceiver
import com.mivirel.orbitsmarthome.shared.PreferenceUtils
import com.mivirel.orbitsmarthome.shared.Utilities

class OrbitApplication : MultiDexApplication() {

    override fun onCreate() {
        super.onCreate()
        // This is assigned first because the following lines read context, and reading a lateinit
        // property before assignment throws UninitializedPropertyAccessException.
        context = this
        NetworkConstants.loadShouldUseProductionUrl(context)
        // ProcessLifecycleOwner reports events for the whole app rather than for one activity, and
        // the observer's ON_CREATE handler connects the web socket.
        ProcessLifecycleOwner.get().lifecycle.addObserver(ApplicationLifecycleObserver())
        firebaseCrashlytics = FirebaseCrashlytics.getInstance()
        // Custom keys set here are attached to every crash report recorded after this point.
        firebaseCrashlytics?.setCustomKey("OS", Build.VERSION.SDK_INT)
        firebaseCrashlytics?.setCustomKey("device", Build.DEVICE)
        firebaseCrashlytics?.setCustomKey("model", Build.MODEL)
        firebaseCrashlytics?.setCustomKey("manufacturer", Build.MANUFACTURER)
        firebaseAnalytics = FirebaseAnalytics.getInstance(context)
        firebaseAnalytics?.let {
            val bundle = Bundle()
            // Unlike the Crashlytics key, the analytics bundle takes the SDK level as a string.
            bundle.putString("OS", Build.VERSION.SDK_INT.toString())
            bundle.putString("device", Build.DEVICE)
            bundle.putString("model", Build.MODEL)
            bundle.putString("manufacturer", Build.MANUFACTURER)
            it.logEvent("app_open", bundle)
        }
        firebaseAnalytics?.let {
            // The stored DARK_MODE int is turned into a readable theme name before being set as a
            // user property.
            val currentAppTheme = PreferenceUtils.getInt(context, "DARK_MODE")
            it.setUserProperty("theme", NetworkConstants.getThemeModeString(currentAppTheme, resources))
        }

        // This receiver is registered at runtime on the application context, so it follows the
        // process rather than any single screen.
        val networkReceiver: BroadcastReceiver = NetworkReceiver()
        val filter = IntentFilter()
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE")
        registerReceiver(networkReceiver, filter)
        NetworkConstants.loadShouldUseProductionUrl(context)
        // Notification channels exist only from API 26, and addChannel is marked as requiring it,
        // so every call stays inside this check.
        if (Utilities.isOreoOrGreater()) {
            // Rain Delay Channel
            val rainDelayChannelName = getString(R.string.notifications_rain_delay_channel_name)
            val rainDelayChannelDescription = getString(R.string.notifications_rain_delay_channel_description)
            // Notifications must be posted with one of these id strings to land in the matching
            // channel, while the name and description are what users see in system settings.
            addChannel("rain_delay", rainDelayChannelName, rainDelayChannelDescription)

            // Watering Complete Channel
            val wateringCompleteChannelName = getString(R.string.notifications_watering_complete_channel_name)
            val wateringCompleteChannelDescription = getString(R.string.notifications_watering_complete_channel_description)
            addChannel("watering_complete", wateringCompleteChannelName, wateringCompleteChannelDescription)

            // Fault Channel
            val faultChannelName = getString(R.string.notifications_fault_channel_name)
            val faultChannelDescription = getString(R.string.notifications_fault_channel_description)
            addChannel("fault", faultChannelName, faultChannelDescription)

            // FS Statuses Channel
            val fsStatusesChannelName = getString(R.string.notifications_flood_channel_name)
            val fsStatusesChannelDescription = getString(R.string.notifications_flood_channel_description)
            // The fs_status_update channel takes its name and description from the flood string
            // resources.
            addChannel("fs_status_update", fsStatusesChannelName, fsStatusesChannelDescription)

            // Default Channel
            val defaultChannelName = getString(R.string.notifications_default_channel_name)
            val defaultChannelDescription = getString(R.string.notifications_default_channel_description)
            addChannel("default_channel", defaultChannelName, defaultChannelDescription)
        }
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private fun addChannel(channelId: String, channelName: CharSequence, channelDescription: String) {
        // Every channel is created with high importance, and running this on each launch is
        // allowed. For an existing id the system updates only the name and description and keeps
        // the user's importance, light and vibration settings.
        val notificationChannel = NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH)
        notificationChannel.description = channelDescription
        notificationChannel.enableLights(true)
        notificationChannel.lightColor = Color.BLUE
        notificationChannel.enableVibration(true)
        (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?)?.createNotificationChannel(notificationChannel)
    }

    companion object {
        @JvmStatic
        var firebaseAnalytics: FirebaseAnalytics? = null
            private set
        @JvmStatic
        var firebaseCrashlytics: FirebaseCrashlytics? = null
            private set

        @JvmStatic
        lateinit var context: Context
            private set

    }
}
