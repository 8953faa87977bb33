package com.mivirel.orbitsmarthome.notification

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.os.Bundle
import android.widget.Toast

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

import com.google.android.gms.gcm.GcmListenerService
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.model.OrbitCache
import com.mivirel.orbitsmarthome.shared.Crashlytics
import com.mivirel.orbitsmarthome.shared.OrbitTime
import com.mivirel.orbitsmarthome.shared.Utilities
import com.mivirel.orbitsmarthome.shared.deepLinking.DeepLinkHelper
import com.mivirel.orbitsmarthome.splash.SplashScreenActivity

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * This service is used to respond to push notifications sent to the device.
 * <p>
 * Notification data read by this service
 *    "title_loc_key"
 *    "body_loc_key"
 *    "body_loc_args"
 *    "icon"
 *    "tag"
 *    "category"
 *    "event"
 */
class OrbitGCMListenerService : GcmListenerService() {

    // Notification Priority
    enum class MessagePriority {
        HIGH, DEFAULT
    }

    /**
     * Receives push notifications and posts a notification for them.
     */
    @Suppress("MemberVisibilityCanBePrivate")
    override fun onMessageReceived(from: String, notificationData: Bundle) {
        // The full bundle is logged, so every key the server sends appears in debug output.
        Utilities.logD("Bundle: %s", notificationData.toString())

        // Look up the icon to use for the notification.
        var iconLookup = R.drawable.n_icon
        // "n_icon" is used when the "icon" key is absent or names no drawable of the app.
        val iconName = notificationData.getString("icon", "n_icon")
        try {
            iconLookup = resources.getIdentifier(iconName, "drawable", packageName).takeIf { it != 0 } ?: iconLookup
        } catch (e: IllegalArgumentException) {
            //Do nothing
        }


        // Get the various strings needed for the notification
        val title = notificationData.getString("title_loc_key")
        val body = notificationData.getString("body_loc_key")
        val bodyArgs = notificationData.getString("body_loc_args")
        val category = notificationData.getString("category")

        // Fetch Channel information
        val channel = notificationData.getString("tag")
        // Without a tag there is no channel and no notification id to build, so the message is
        // recorded and dropped before anything is shown.
        if (channel == null) {
            Crashlytics.recordException(RuntimeException(String.format("Notification Tag: null\nNotificationData: %s", notificationData)))
            return
        }

        // Fetch 'data' information
        val dataPayload = notificationData.getString("event")
        // Build the tag from the various data pieces of the notification. Note that the data piece is not nonnull.
        val tagBuilder = StringBuilder(channel)
        // StringBuilder.append writes "null" for a null category, so the tag is still built when
        // the category is missing.
        tagBuilder.append(category)

        // These defaults apply when "event" is missing or not valid JSON: an empty device id and a
        // zero delay. The notification is still shown.
        var macId = ""
        var rainDelay = 0
        if (dataPayload == null) {
            Crashlytics.recordException(RuntimeException(String.format("Notification: null\nNotificationData: %s", notificationData)))
        } else {
            try {
                val event = NotificationEvent(JSONObject(dataPayload))
                rainDelay = event.rainDelay

                // Add more specifics to the tag
                try {
                    // The tag grows by the device id and then each station id, in order. Example:
                    // channel "rain_delay", category "rain_delay_auto", device "ab12", stations 1
                    // and 2 give "rain_delayrain_delay_autoab1212".
                    event.deviceId?.let { macId = it }
                    tagBuilder.append(macId)

                    event.stations?.forEach { stationId -> tagBuilder.append(stationId) }
                } catch (e: JSONException) {
                    //It's okay. The 'data' is optional and thus wont be present for certain notifications.
                }
            } catch (e: JSONException) {
                // Data payload not valid JSON
            }
        }

        // Both title and body are required
        if (body == null || title == null) {
            val errorMessage = "Ill formatted notification. Body or title not found: $notificationData"
            Crashlytics.recordException(RuntimeException(errorMessage))
        } else {
            // Don't accept notifications if the user does not wish to receive them
            if (!Model.areNotificationsEnabled(macId)) {
                // This check runs after the event is parsed because it needs macId, which stays
                // empty when the event carried no device id.
                return
            }

            // Don't send FS online notifications during onboarding
            if (channel == "device_connected" && Model.getInstance().onboardingFloodSensors) {
                return
            }

            // Fetch the language specific strings from 'resource ids'
            val bodyStringLookup: String
            val titleStringLookup: String
            try {
                // getIdentifier yields 0 for an unknown name, and getString(0) throws
                // Resources.NotFoundException, which drops the notification.
                bodyStringLookup = getStringResourceByName(body, bodyArgs)
                titleStringLookup = getStringResourceByName(title)
            } catch (e: Resources.NotFoundException) {
                val errorMessage = "Ill formatted notification. Body or title resource not found: $notificationData"
                Crashlytics.recordException(RuntimeException(errorMessage))
                return
            }

            // Hash the tag
            val tag = tagBuilder.toString()
            // Equal tags give equal ids, so a later notification for the same channel, category,
            // device and stations replaces the earlier one instead of stacking.
            val notificationId = hash(tag)

            /**
             * Build deep link payload
             */
            val intent = Intent(this, SplashScreenActivity::class.java)
            // The notification id is the request code, so each notification keeps its own
            // navigation extra.
            if (category != null) {
                when {
                    // Only an exact "flood_sensor" and the "flood_sensor_alarm" prefix get a link;
                    // any other "flood_sensor..." category opens the splash screen without one.
                    category.startsWith("flood_sensor") -> {
                        when {
                            category == "flood_sensor" ->
                                intent.putExtra("navigation_link", DeepLinkHelper.generateFloodSensorValue())
                            category.startsWith("flood_sensor_alarm") ->
                                intent.putExtra("navigation_link", DeepLinkHelper.generateFloodSensorAlarmValue())
                        }
                    }
                }
            }

            //Pending Intent
            val pendingIntent = PendingIntent.getActivity(this, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

            // "set_off_mode" shares the "fault" channel, and any unknown tag falls back to
            // "default_channel".
            val channelId = getChannel(channel)
            val notificationBuilder = NotificationCompat.Builder(applicationContext, channelId)
            notificationBuilder.setContentTitle(titleStringLookup)
            notificationBuilder.setContentText(bodyStringLookup)
            notificationBuilder.setTicker(titleStringLookup)
            notificationBuilder.setContentIntent(pendingIntent)

            // Alarm categories get a red light (100 ms on, 30 ms off) and a vibration pattern that
            // starts with a 1000 ms wait, then alternates on and off in 1000 ms steps.
            if (category != null && category.startsWith("flood_sensor_alarm")) {
                setPriority(notificationBuilder, MessagePriority.HIGH)
                notificationBuilder.setLights(OrbitCache.Colors.getColor(applicationContext, R.color.red_button_background), 100, 30)
                notificationBuilder.setVibrate(longArrayOf(1000, 1000, 1000, 1000, 1000))
            } else {
                setPriority(notificationBuilder, MessagePriority.DEFAULT)
            }

            notificationBuilder.setDefaults(Notification.DEFAULT_ALL)
            val bigTextStyle = NotificationCompat.BigTextStyle().bigText(bodyStringLookup)
            notificationBuilder.setStyle(bigTextStyle)
            notificationBuilder.setSmallIcon(iconLookup)
            notificationBuilder.setAutoCancel(true)

            // Configure notification actions
            if (category != null) {
                // The receiver reads these extras back: action_id cancels this notification,
                // action_title picks the action, and action_delay and device_id go into the rain
                // delay request.
                val notificationBroadcastIntent = Intent(applicationContext, NotificationBroadcastReceiver::class.java)
                notificationBroadcastIntent.putExtra("action_id", notificationId)
                notificationBroadcastIntent.putExtra("action_delay", rainDelay)
                notificationBroadcastIntent.putExtra("action_title", category)
                notificationBroadcastIntent.putExtra("device_id", macId)

                // These setPriority calls run after the one above, so rain and freeze delay
                // categories always end up high priority. Other categories get no action button.
                when (category) {
                    "rain_delay_auto", "freeze_delay_auto" -> {
                        val title = getString(R.string.rain_delay_auto_cancel_action)
                        notificationBuilder.addAction(buildAction(R.drawable.ic_clear, title, notificationBroadcastIntent))
                        setPriority(notificationBuilder, MessagePriority.HIGH)
                    }
                    "rain_delay_manual" -> {
                        val title = getString(R.string.rain_delay_manual_set_action)
                        notificationBuilder.addAction(buildAction(R.drawable.rain_delay, title, notificationBroadcastIntent))
                        setPriority(notificationBuilder, MessagePriority.HIGH)
                    }
                }

            }

            // Will display the notification in the notification bar if permitted.
            val notificationManager = NotificationManagerCompat.from(applicationContext)
            notificationManager.notify(notificationId, notificationBuilder.build())
        }
    }

    /**
     * Fetches the notification channel from the provided identifier
     *
     * @param channelId - a string representing an identifier for a push notification channel, defined on the server.
     * @return the id of the matching notification channel or the 'default' channel
     */
    private fun getChannel(channelId: String): String {
        return when (channelId) {
            "fault", "set_off_mode" -> "fault"
            "rain_delay" -> "rain_delay"
            "watering_complete" -> "watering_complete"
            "fs_status_update" -> "fs_status_update"
            else -> "default_channel"
        }
    }

    /**
     * Sets the priority of the notification
     *
     * @param messagePriority - The priority to set
     */
    private fun setPriority(builder: NotificationCompat.Builder,
                            messagePriority: MessagePriority) {
        if (Utilities.isNuggetOrGreater()) {
            setPriorityPostNugget(builder, messagePriority)
        } else {
            setPriorityPreNugget(builder, messagePriority)
        }
    }

    /**
     * Sets the priority of the notification
     *
     * @param messagePriority - The priority to set
     */
    private fun setPriorityPreNugget(builder: NotificationCompat.Builder,
                                      messagePriority: MessagePriority) {
        when (messagePriority) {
            MessagePriority.HIGH -> builder.setPriority(NotificationCompat.PRIORITY_HIGH)
            MessagePriority.DEFAULT -> builder.setPriority(NotificationCompat.PRIORITY_DEFAULT)
        }
    }

    /**
     * Sets the priority of the notification
     *
     * @param messagePriority - The priority to set
     */
    private fun setPriorityPostNugget(builder: NotificationCompat.Builder,
                                      messagePriority: MessagePriority) {
        when (messagePriority) {
            MessagePriority.HIGH -> builder.setPriority(NotificationCompat.PRIORITY_HIGH)
            MessagePriority.DEFAULT -> builder.setPriority(NotificationCompat.PRIORITY_DEFAULT)
        }
    }

    /**
     * Hashes the tag into a notification id using String.hashCode().
     *
     * @param tag The tag
     * @return the Int representation of the hash code
     */
    private fun hash(tag: String): Int {
        // String.hashCode depends only on the characters, so the same tag always maps to the same
        // id, and the receiver cancels by that id.
        return tag.hashCode()
    }

    /**
     * Builds notification actions
     *
     * @param iconResID Icon to use for the notification action
     * @param actionName Name of the action that the user sees
     * @param intent Broadcast intent. The intent will be received by `NotificationBroadcastReceiver`
     * @return the notification action
     */
    private fun buildAction(iconResID: Int, actionName: String,
                            intent: Intent): NotificationCompat.Action {
        // The notification id ("action_id") is the request code, so each notification's action
        // keeps its own extras.
        val pendintIntent = PendingIntent.getBroadcast(applicationContext, intent.getIntExtra("action_id", 0), intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        return NotificationCompat.Action(iconResID, actionName, pendintIntent)
    }

    @Throws(Resources.NotFoundException::class)
    private fun getStringResourceByName(stringName: String): String {
        return getStringResourceByName(stringName, null)
    }

    @Throws(Resources.NotFoundException::class)
    private fun getStringResourceByName(stringName: String, bodyArgs: String?): String {
        val resId = resources.getIdentifier(stringName, "string", packageName)

        // With no arguments the raw string is returned, and format specifiers in it are left as
        // written.
        if (bodyArgs == null) {
            return getString(resId)
        }

        // This stays empty if bodyArgs is not a JSON array, and the string is then formatted with
        // no arguments.
        var args: Array<Any> = arrayOf()

        try {
            val jsonArray = JSONArray(bodyArgs)

            args = Array<Any>(jsonArray.length(), { _ -> "" })
            (0 until args.size).forEach {
                // optString turns a JSON null into the text "null" and any other value into its
                // string form, so every argument is passed as a String.
                args[it] = jsonArray.optString(it)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        // This must run before formatting because it rewrites args in place.
        parseTemperatureArgs(resId, args)

        return getString(resId, *args)
    }

    /**
     * Certain notifications take arguments for temperature. Given the argument is passed from JSON,
     * the value is a String. This function converts the string arguments in temperature to their correct value
     *
     * i.e. "66.2" -> 19
     *
     * @param stringRes the string resource ID found
     * @param args the arguments currently derived from JSON
     */
    private fun parseTemperatureArgs(stringRes: Int, args: Array<Any>) {
        when (stringRes) {
            R.string.notification_flood_sensor_water_alarm_body,
            R.string.notification_flood_sensor_water_ok_body,
            R.string.notification_flood_sensor_temp_ok_body,
            R.string.notification_flood_sensor_low_temp_alarm_body,
            R.string.notification_flood_sensor_high_temp_alarm_body -> {
                // Only index 1 holds a temperature. A "null" text comes from a JSON null; any
                // other value must parse as a Float. Example: "66.2" (°F) becomes "19" when
                // converted.
                if (args.size > 1 && args[1].toString() != "null") {
                    args[1] = Utilities.convertFromFToCIfNecessaryAndRound(args[1].toString().toFloat()).toString()
                }
            }
        }
    }

    /**
     * Receiver used to handle push notification actions. <p>
     * * Currently supported actions:
     *     1.) Cancel an automatic rain or freeze delay
     *     2.) Set a manual rain delay
     */
    class NotificationBroadcastReceiver : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {

            val extras = intent.extras

            if (extras != null) {

                // Fetch action data
                val notificationId = extras.getInt("action_id")
                val rainDelaySeconds = extras.getInt("action_delay", 0)
                val rainDelayMinutes = OrbitTime.fromHours(rainDelaySeconds)
                // Without a title no action can be chosen, so the method returns before the
                // notification is cancelled.
                val actionTitle = extras.getString("action_title") ?: return
                val floodsensorId = extras.getString("device_id")

                // Close the notification
                val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                // This cancel runs before the login check, so the notification is dismissed even
                // when the delay cannot be sent.
                notificationManager.cancel(notificationId)

                val model = Model.getInstance()

                if (!model.isUserLoggedIn(context)) {
                    Toast.makeText(context.applicationContext, R.string.unable_to_login, Toast.LENGTH_LONG).show()
                    return
                }

                // Send the requested rain delay
                when (actionTitle) {
                    "rain_delay_manual" -> {
                        // action_delay is 0 when the event carried no delay.
                        model.sendRainDelay(rainDelayMinutes, floodsensorId)
                    }
                    "rain_delay_auto", "freeze_delay_auto" -> {
                        // if the title is auto, then this is a 'cancel' action. Send a rain delay of 0
                        model.sendRainDelay(0.0, floodsensorId)
                    }
                }
            }
        }
    }
}
