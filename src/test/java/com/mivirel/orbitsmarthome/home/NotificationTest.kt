/*
 * Tests push notifications from delivery to user action under Robolectric. Each test signs a user
 * in through HomeApp, and `push()` fakes an incoming push broadcast and runs the listener service
 * by hand so it posts a notification. The test then reads the shadow NotificationManager's
 * notifications and acts on them as a user would, by starting the content intent or sending an
 * action's PendingIntent. The monthly reminder test goes through the boot broadcast and the shadow
 * AlarmManager instead of a push.
 */
package com.mivirel.orbitsmarthome.home

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import com.mivirel.orbitsmarthome.AppHost
import com.mivirel.orbitsmarthome.AppTestRunner
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.floodSensor.home.FloodSensorHomeActivity
import com.mivirel.orbitsmarthome.home.HomeApp.str
import com.mivirel.orbitsmarthome.notification.OrbitGCMListenerService
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPendingIntent

/** A push received and its screen opened from the notification, its rain delay action, the monthly reminder. */
@RunWith(AppTestRunner::class)
class NotificationTest {
    /**
     * JUnit runs this after every test, including failed ones, so `HomeApp.close()` is reached
     * whatever the test did.
     */
    @After
    fun leave() = HomeApp.close()

    /**
     * This is a getter rather than a stored value, so it reads the current Application on every
     * access.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * The list is re-read on every access, so it reflects notifications posted or cancelled since
     * the last read, and `single()` on it asserts that exactly one is showing.
     */
    private val posted: List<Notification> get() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications

    /** A push as the host hands it on: the broadcast reaches GcmReceiver, which starts the app's listener service. */
    private fun push(deviceId: String?, tag: String?, category: String, title: String, body: String, args: String? = null, delay: Int = 0) {
        // The event JSON always says "rain_delay" whatever category is passed, and
        // `JSONObject.put` with a null value leaves the key out, so a null deviceId gives an event
        // with no device_id at all.
        val intent = Intent("com.google.android.c2dm.intent.RECEIVE").addCategory("com.mivirel.orbitsmarthome.pro").setPackage(app.packageName)
            .putExtra("title_loc_key", title).putExtra("body_loc_key", body).putExtra("category", category)
            .putExtra("event", JSONObject().put("event", "rain_delay").put("device_id", deviceId).put("rain_delay", delay).toString())
        // The tag and body args are optional extras, and leaving the tag out is how an untagged
        // push is built.
        if (tag != null) intent.putExtra("tag", tag)
        // The body args travel as one JSON array string, for example `["Basement", "66.2"]`.
        if (args != null) intent.putExtra("body_loc_args", args)
        // The broadcast is sent before any service runs.
        app.sendBroadcast(intent)
        // The condition never becomes true, so this just runs the host for its whole budget of 200
        // and lets the receiver handle the broadcast.
        AppHost.runUntil(200) { false }
        // Robolectric records a started service instead of running it, so the test takes the
        // recorded intent and fails with "no service started" if the receiver started nothing.
        val started = shadowOf(app).nextStartedService ?: error("no service started")
        // This runs the service's onCreate and then onStartCommand (flags 0, startId 1) on the
        // recorded intent, which is where the notification gets posted.
        Robolectric.buildService(OrbitGCMListenerService::class.java, started).create().startCommand(0, 1)
    }

    /**
     * Calling `toString()` on a null CharSequence gives the text "null" in Kotlin, so a missing
     * title fails the equality check rather than throwing.
     */
    private fun Notification.title() = extras.getCharSequence(Notification.EXTRA_TITLE).toString()
    private fun Notification.text() = extras.getCharSequence(Notification.EXTRA_TEXT).toString()

    @Test
    fun aFloodSensorAlarmOpensTheFloodSensorsFromTheNotification() {
        val a = HomeApp.signIn()
        push(a.deviceId, "fs_status_update", "flood_sensor_alarm_water", "notifications_flood_channel_name",
            "notification_flood_sensor_water_alarm_body", """["Basement", "66.2"]""")
        val alarm = posted.single()
        assertEquals("fs_status_update", alarm.channelId)
        // The expected value traced through: (66.2 − 32) × 5/9 = 19.0, which appears in the body
        // as 19.
        assertEquals(str(R.string.notification_flood_sensor_water_alarm_body, "Basement", "19"), alarm.text())      // 66.2 °F converted for a metric user

        // The shadow exposes the Intent the PendingIntent wraps, so the test can start it directly
        // as a tap would.
        val tapped = shadowOf(alarm.contentIntent as android.app.PendingIntent).savedIntent
        val shown = AppHost.follow(AppHost.start(tapped)).get()
        // The class name is the failure message, so a failure shows which screen came up instead.
        assertTrue(shown.javaClass.name, shown is FloodSensorHomeActivity)
    }

    @Test
    fun setsAndCancelsARainDelayFromTheNotificationsAction() {
        val a = HomeApp.signIn()
        HomeApp.home()
        // Reads rain_delay from the device as `HomeApp.device` returns it, and gives 0 when the
        // key is absent because that is `optLong`'s default.
        fun delay() = HomeApp.device(a).getJSONObject("status").optLong("rain_delay")
        push(a.deviceId, "rain_delay", "rain_delay_manual", "notifications_rain_delay_channel_name", "notifications_rain_delay_channel_description", delay = 24)
        // A manual rain-delay push carries exactly one action, the "set" one.
        val set = posted.single().actions.single()
        assertEquals(str(R.string.rain_delay_manual_set_action), set.title)
        // Sending the action's PendingIntent stands for pressing the button, and the wait then
        // needs the device to report the push's delay of 24.
        set.actionIntent.send()
        assertTrue(AppHost.runUntil { delay() == 24L })
        // Running the action also removes its notification.
        assertTrue(posted.isEmpty())

        // An automatic rain-delay push carries a single action too, and here it clears the delay
        // back to 0.
        push(a.deviceId, "rain_delay", "rain_delay_auto", "notifications_rain_delay_channel_name", "notifications_rain_delay_channel_description", delay = 24)
        posted.single().actions.single().actionIntent.send()
        assertTrue(AppHost.runUntil { delay() == 0L })
    }

    @Test
    fun dropsPushesItCannotShow() {
        val a = HomeApp.signIn()
        // This push has no tag.
        push(a.deviceId, null, "rain_delay_auto", "notifications_rain_delay_channel_name", "notifications_rain_delay_channel_description")
        // The event JSON of this push has no device_id.
        push(null, "rain_delay", "rain_delay_auto", "notifications_rain_delay_channel_name", "notifications_rain_delay_channel_description")
        // The title key of this push matches no string resource.
        push(a.deviceId, "rain_delay", "rain_delay_auto", "no_such_string", "notifications_rain_delay_channel_description")
        // None of the three pushes above posted anything.
        assertTrue(posted.isEmpty())
        // an unknown tag goes to the default channel
        push(a.deviceId, "something_new", "other", "notifications_rain_delay_channel_name", "notifications_rain_delay_channel_description")
        // Only this push is showing, and its channel is the default one.
        assertEquals("default_channel", posted.single().channelId)
    }

    @Test
    fun theMonthlyReminderIsArmedAtBootAndShownWhenItFires() {
        // The user is signed in with the monthly reminder preference turned on.
        HomeApp.signIn(preferences = JSONObject().put("notify_lite_monthly_reminder", true))
        HomeApp.home()
        // After the boot broadcast, the reminder should be scheduled but not yet shown.
        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        AppHost.runUntil(200) { false }
        assertTrue(posted.isEmpty())
        // `peekNextScheduledAlarm` gives the earliest scheduled alarm, or null, which fails the
        // test with "no alarm armed".
        val alarm = shadowOf(app.getSystemService(AlarmManager::class.java)).peekNextScheduledAlarm() ?: error("no alarm armed")
        // triggerAtTime is in milliseconds since the epoch, and Joda reads it in the default time
        // zone, so the checks below are in local time.
        val at = org.joda.time.DateTime(alarm.triggerAtTime)
        assertEquals(1, at.dayOfMonth)
        assertEquals(12, at.hourOfDay)

        // `operation` is the PendingIntent the alarm was scheduled with, and sending it fires the
        // reminder without waiting for the trigger time.
        alarm.operation!!.send()
        AppHost.runUntil(200) { false }
        assertEquals(str(R.string.notification_monthly_reminder), posted.single().title())
    }
}
