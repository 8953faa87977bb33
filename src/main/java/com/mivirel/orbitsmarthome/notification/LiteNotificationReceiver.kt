/*
 * Runs a monthly reminder driven by the user's notify_lite_monthly_reminder preference. When the
 * preference is true, an alarm broadcast shows a notification naming the current month, and every
 * broadcast received schedules the next alarm for noon on the first of the following month. A boot
 * broadcast only reschedules, which restores the alarm after a restart. resetNotificationAlarm can
 * start the cycle from elsewhere and also writes the preference as true.
 */
package com.mivirel.orbitsmarthome.notification

import android.app.AlarmManager
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import androidx.core.app.NotificationCompat

import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.home.HomeActivity
import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.shared.Utilities

import java.util.Locale

import org.joda.time.DateTime

/**
 * Receives the monthly reminder alarm (and boot broadcasts), shows the monthly reminder
 * notification and schedules the next alarm
 */
class LiteNotificationReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // With no user loaded, the broadcast is dropped and no next alarm is set, so the cycle
        // stops until resetNotificationAlarm is called again.
        val user = Model.getInstance().user
        if (user == null) {
            return
        }
        val keyExists = user.getPreference("notify_lite_monthly_reminder")
        var lite = false
        // A missing preference counts as off.
        if (keyExists != null) {
            lite = keyExists as Boolean
        }
        if (lite) {
            val action = intent.action
            if (action == null || action != "android.intent.action.BOOT_COMPLETED") {
                sendNotification(context)
            }
            //the alarm is canceled after it's fired so we need to set the next one
            resetNotificationAlarm(context)
        }
    }

    private fun sendNotification(context: Context) {
        // Request code 0 with FLAG_CANCEL_CURRENT replaces any earlier pending intent for
        // HomeActivity with this one.
        val contentIntent = PendingIntent.getActivity(context, 0, Intent(context, HomeActivity::class.java), PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE)

        val builder = NotificationCompat.Builder(context, NotificationConstants.DEFAULT_CHANNEL)
        builder.setContentTitle(context.getString(R.string.notification_monthly_reminder))
        builder.setContentText(context.getString(R.string.notification_monthly_reminder_message, DateTime.now().toString(DATE_FORMAT, Locale.getDefault())))
        builder.setTicker(context.getString(R.string.notification_monthly_reminder))
        builder.setContentIntent(contentIntent)
        builder.setPriority(NotificationCompat.PRIORITY_DEFAULT)
        builder.setDefaults(NotificationCompat.DEFAULT_ALL)
        builder.setStyle(
                NotificationCompat.BigTextStyle().bigText(context.getString(R.string.notification_monthly_reminder_message, DateTime.now().toString(DATE_FORMAT, Locale.getDefault())))
        )
        builder.setSmallIcon(context.resources.getIdentifier(NotificationConstants.DEFAULT_ICON, "drawable", context.packageName))
        builder.setAutoCancel(true)

        val inst = context.applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Id 0 means a new reminder replaces one still on screen rather than stacking beside it.
        inst.notify(0, builder.build())
    }

    companion object {
        /**
         * MMMM is the Joda pattern for the full month name, so the message names the current month
         * in the device locale.
         */
        var DATE_FORMAT = "MMMM"

        //reschedules based on the first day of next month
        fun resetNotificationAlarm(context: Context) {
            // withDayOfMonth(1) follows plusMonths(1), so a start on the 31st first clamps to the
            // next month's last day and then moves to its first day at 12:00:00.000 local time.
            val next_month = DateTime.now().plusMonths(1).withDayOfMonth(1).withTime(12, 0, 0, 0)
            val alarm = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            val intent = getNotificationIntent(context)
            //alarm manager can behave different between before and after marshmallow
            //to make sure our notification fires, check the OS version
            if (Utilities.isMarshmallowOrGreater()) {
                // setAndAllowWhileIdle lets the alarm fire even while the device is dozing.
                alarm.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, next_month.millis, intent)
            } else {
                alarm.set(AlarmManager.RTC_WAKEUP, next_month.millis, intent)
            }
            setLiteNotificationPreference(context, true)
        }

        private fun getNotificationIntent(context: Context): PendingIntent {
            // The same request code and target each time give an equal PendingIntent, so setting a
            // new alarm replaces the pending one instead of adding another.
            return PendingIntent.getBroadcast(context, 0, Intent(context, LiteNotificationReceiver::class.java), PendingIntent.FLAG_IMMUTABLE)
        }

        private fun setLiteNotificationPreference(context: Context, isNotificationSet: Boolean) {
            Model.getInstance().updateUserPrefs(context.applicationContext, "notify_lite_monthly_reminder", isNotificationSet, null)
        }
    }

}
