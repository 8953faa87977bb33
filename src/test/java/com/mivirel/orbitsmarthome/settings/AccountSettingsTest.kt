/*
 * These Robolectric tests drive the account and notification settings screens against the test
 * server. Each test creates an account with timers through newAccount, opens settings, goes into a
 * fragment and edits its views. It then polls the server with AppHost.runUntil until the saved
 * user or device record shows the change. So the assertions check what the cloud kept, not the
 * local model, and the polling allows for saves that finish later.
 */
package com.mivirel.orbitsmarthome.settings

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import android.widget.CompoundButton
import com.google.android.material.button.MaterialButtonToggleGroup
import com.mivirel.orbitsmarthome.AppHost
import com.mivirel.orbitsmarthome.AppTestRunner
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.notification.OrbitGCMListenerService
import com.mivirel.orbitsmarthome.onboarding.pairing.OnboardingActivity
import com.mivirel.orbitsmarthome.settings.SettingsSteps.findText
import com.mivirel.orbitsmarthome.shared.SignedInApp.call
import com.mivirel.orbitsmarthome.settings.SettingsSteps.newAccount
import com.mivirel.orbitsmarthome.settings.SettingsSteps.openSettings
import com.mivirel.orbitsmarthome.model.CloudAccount.rest
import com.mivirel.orbitsmarthome.settings.SettingsSteps.see
import com.mivirel.orbitsmarthome.settings.SettingsSteps.serverGet
import com.mivirel.orbitsmarthome.settings.SettingsSteps.shown
import com.mivirel.orbitsmarthome.settings.SettingsSteps.tap
import com.mivirel.orbitsmarthome.settings.SettingsSteps.tapInDialog
import com.mivirel.orbitsmarthome.settings.SettingsSteps.timer
import com.mivirel.orbitsmarthome.settings.notifications.NotificationsFragment
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(AppTestRunner::class)
class AccountSettingsTest {
    /**
     * Fetches the user record again on every call, so each runUntil poll sees the latest server
     * state. The !! requires Model to hold a signed-in user.
     */
    private fun user() = serverGet("users/${Model.getInstance().user!!.id}")

    /** Account edits the names (saved on back); the password dialog takes only a long enough password with a number
     *  that both fields repeat, and the cloud then signs in with it. The testing entry is not offered outside alpha builds. */
    @Test
    fun editNamesAndChangePassword() {
        newAccount(timer("Front yard"))
        val home = openSettings()
        assertFalse(home.findViewById<View>(R.id.settings_testing).isShown)
        tap(home, R.id.settings_account)
        shown<AccountFragment>(home)
        home.findViewById<EditText>(R.id.account_user_first_name).setText("Maya")
        home.findViewById<EditText>(R.id.account_user_last_name).setText("Ortiz")
        // Nothing else submits the typed names, so this back press is the only thing that can
        // trigger the save checked below.
        home.onBackPressed()
        // Both names are checked in one predicate, so a save that stores only one of them keeps
        // polling and fails rather than passing early.
        assertTrue(AppHost.runUntil { user().let { it.optString("first_name") == "Maya" && it.optString("last_name") == "Ortiz" } })

        tap(home, R.id.settings_account)
        shown<AccountFragment>(home)
        tap(home, R.id.account_change_password)
        val dialog = ShadowDialog.getLatestDialog()
        // The Done button is found by its label inside the dialog's decor view, not by an id.
        val done = findText(dialog.window!!.decorView, home.getString(R.string.done))!!
        // Sets both fields and reports whether Done became enabled, so each assertion tests the
        // dialog's live validation without submitting.
        fun type(password: String, confirmation: String): Boolean {
            // The two password fields carry fixed numeric ids rather than generated R ids.
            dialog.findViewById<EditText>(23456).setText(password)
            dialog.findViewById<EditText>(23457).setText(confirmation)
            return done.isEnabled
        }
        // Each rejected case breaks exactly one rule: "abc1" has a digit but only four characters,
        // "abcdefgh" is eight characters with no digit, and the third pair differs only in its
        // last digit.
        assertFalse("too short", type("abc1", "abc1"))
        assertFalse("no number", type("abcdefgh", "abcdefgh"))
        assertFalse("not repeated", type("garden123", "garden124"))
        assertTrue(type("garden123", "garden123"))
        done.performClick()
        assertTrue(AppHost.runUntil { !dialog.isShowing })
        // Opening a fresh session with the new password proves the server took the change; the
        // reply must include orbit_api_key.
        val session = JSONObject().put("session", JSONObject().put("email", Model.getInstance().user!!.email).put("password", "garden123"))
        assertTrue(rest("POST", "session", session).toString().contains("orbit_api_key"))
    }

    /** Units and the Google Home and Alexa timers are user preferences the cloud keeps (also the first time one is
     *  chosen). */
    @Test
    fun chooseUnitsAndVoiceAssistantTimers() {
        newAccount(timer("Front yard"), timer("Back garden"))
        // The test expects spinner position 1 in both voice-assistant lists to map to this second
        // timer's id.
        val second = Model.getInstance().allTimers[1].id
        val home = openSettings()
        tap(home, R.id.settings_account)
        shown<AccountFragment>(home)
        // Checking the metric button alone, with no save action, must be enough to reach the
        // cloud.
        home.findViewById<MaterialButtonToggleGroup>(R.id.unit_preferences).check(R.id.unit_preference_metric)
        assertTrue(AppHost.runUntil { user().getJSONObject("preferences").optString("units") == "metric" })
        home.findViewById<Spinner>(R.id.alexa_device_spinner).setSelection(1)
        assertTrue(AppHost.runUntil { user().getJSONObject("preferences").optString("alexa_bhyve_device_id") == second })
        home.findViewById<Spinner>(R.id.google_home_device_spinner).setSelection(1)
        assertTrue(AppHost.runUntil { user().getJSONObject("preferences").optString("google_home_bhyve_device_id") == second })
    }

    /** Unlinking the Flume account ends its water meter too: Account then offers linking again. */
    @Test
    fun unlinkTheWaterMeter() {
        newAccount(timer("Front yard"))
        // Seeds the server with a Flume location owned by this user, holding one meter, meter-1.
        AppHost.server.add("flume_locations", JSONObject().put("user_id", Model.getInstance().user!!.id).put("name", "Cabin")
            .put("devices", JSONArray().put(JSONObject().put("id", "meter-1").put("type", 2))).toString())
        // Sets meter-1 as the default Flume device, so the account screen opens in the linked
        // state and shows the deintegration entry tapped below.
        call { Model.getInstance().updateUserPrefs(RuntimeEnvironment.getApplication(), "flume_default_device_id", "meter-1", it) }
        val home = openSettings()
        tap(home, R.id.settings_account)
        shown<AccountFragment>(home)
        tap(home, R.id.settings_flume_deintegration)
        tapInDialog(home.getString(R.string.yes))
        // Polled because the unlink finishes after the dialog closes; once it does, the link entry
        // returns and the unlink entry is hidden.
        assertTrue(AppHost.runUntil { home.findViewById<View>(R.id.settings_flume_integration).isShown })
        assertFalse(home.findViewById<View>(R.id.settings_flume_deintegration).isShown)
    }

    /** Log out asks first, then signs out and opens the sign-in screen. */
    @Test
    fun logOut() {
        newAccount(timer("Front yard"))
        val home = openSettings()
        tap(home, R.id.settings_account)
        shown<AccountFragment>(home)
        tap(home, R.id.settings_logout)
        tapInDialog(home.getString(R.string.logout))
        // The started intent must target the onboarding activity, and the test checks that by
        // class name.
        val next = shadowOf(home).nextStartedActivity
        assertEquals(OnboardingActivity::class.java.name, next.component!!.className)
        // A null apiKey shows the session was cleared locally, not just the screen changed.
        assertNull(Model.getInstance().apiKey)
        assertTrue(home.isFinishing)
    }

    /** A timer whose notifications are switched off shows no push notification; the others still do. */
    @Test
    fun switchOffATimersNotifications() {
        val (front, back) = newAccount(timer("Front yard"), timer("Back garden"))
        val home = openSettings()
        tap(home, R.id.settings_notifications)
        shown<NotificationsFragment>(home)
        see(home, listOf("Front yard", "Back garden"))
        (findText(home.window.decorView, "Front yard") as CompoundButton).performClick()

        // The shadowed NotificationManager counts posted notifications, so the count can be
        // compared before and after each push.
        val notifications = shadowOf(RuntimeEnvironment.getApplication().getSystemService(android.app.NotificationManager::class.java))
        fun push(deviceId: String) {
            // Builds a push data bundle whose body arguments and event JSON both carry the target
            // device id.
            val data = Bundle().apply {
                putString("title_loc_key", "notification_monthly_reminder")
                putString("body_loc_key", "notification_monthly_reminder_message")
                putString("body_loc_args", JSONArray().put(deviceId).toString())
                putString("tag", "watering_complete")
                putString("event", JSONObject().put("device_id", deviceId).toString())
            }
            // Creates the listener service with a RECEIVE intent carrying the bundle and starts
            // it, delivering one push.
            Robolectric.buildService(OrbitGCMListenerService::class.java, Intent("com.google.android.c2dm.intent.RECEIVE").putExtras(data)).create().startCommand(0, 1)
        }
        // A baseline is taken because notifications may already be posted. The Front yard push
        // must leave the count unchanged, and the Back garden push must add exactly one.
        val before = notifications.size()
        push(front)
        assertEquals(before, notifications.size())
        push(back)
        assertEquals(before + 1, notifications.size())
    }
}
