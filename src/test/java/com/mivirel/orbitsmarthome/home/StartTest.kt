/*
 * Tests the app's launch path under Robolectric: what app start sets up (notification channels, a
 * connectivity receiver), where `AppHost.launch()` followed by `AppHost.follow()` lands for a
 * signed-out or signed-in user, and the push registration made at launch. The maintenance test
 * changes the server's system status through `CloudAccount.rest` and resets it in a finally block.
 * `HomeApp.close()` runs after every test.
 */
package com.mivirel.orbitsmarthome.home

import android.app.NotificationManager
import android.content.Intent
import com.google.android.gms.iid.InstanceID
import com.mivirel.orbitsmarthome.AppHost
import com.mivirel.orbitsmarthome.AppTestRunner
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.home.HomeApp.str
import com.mivirel.orbitsmarthome.model.CloudAccount
import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.onboarding.pairing.OnboardingActivity
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Instant

/** The app's start and launch: the status check, then sign-in or home; this phone registered for push. */
@RunWith(AppTestRunner::class)
class StartTest {
    @After
    fun leave() = HomeApp.close()

    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun startsWithItsChannelsAndReceiverAndSendsASignedOutUserToOnboarding() {
        // Signing out and then pointing the app at the server gives a signed-out start.
        Model.getInstance().logout(app)
        AppHost.pointAppAtServer()
        val channels = app.getSystemService(NotificationManager::class.java).notificationChannels.map { it.id }
        // `containsAll` passes even if more channels exist, but each of the five ids must be
        // present.
        assertTrue(channels.containsAll(listOf("rain_delay", "watering_complete", "fault", "fs_status_update", "default_channel")))
        assertTrue(shadowOf(app).registeredReceivers.any { it.intentFilter.hasAction("android.net.conn.CONNECTIVITY_CHANGE") })

        val shown = AppHost.follow(AppHost.launch()).get()
        assertTrue(shown is OnboardingActivity)
        // Reading with a default of false makes a missing NO_HOME_ACTIVITY extra fail the check,
        // just as a false one would.
        assertTrue(shown.intent.getBooleanExtra("NO_HOME_ACTIVITY", false))
    }

    @Test
    fun waitsOutMaintenanceThenRestoresTheSessionAndOpensHome() {
        HomeApp.signIn()
        // The ETA is an ISO-8601 instant 90 × 60 = 5400 s from now.
        val eta = Instant.now().plusSeconds(90 * 60).toString()
        CloudAccount.rest("POST", "standin/system_status", JSONObject().put("status", "maintenance").put("message", "Back soon").put("completion_eta", eta))
        try {
            val splash = AppHost.launch()
            assertTrue(HomeApp.shows(splash.get(), str(R.string.server_status_maintenance_title)))
            assertTrue(HomeApp.texts(splash.get()).toString(), HomeApp.texts(splash.get()).contains("Back soon"))

            CloudAccount.rest("POST", "standin/system_status", JSONObject().put("status", "ok").put("message", "").put("completion_eta", ""))
            // The status goes back to "ok" before the retry, so the retry gets past the check and
            // continues into the signed-in session.
            HomeApp.tap(splash.get(), str(R.string.retry))
            val home = AppHost.follow(splash).get()
            assertTrue("${home.javaClass.name}: ${HomeApp.texts(home)}", home is HomeActivity)
            assertTrue(HomeApp.shows(home, "Front yard"))
        } finally {
            // The finally block resets the server's status even when an assertion fails, so later
            // tests do not start in maintenance.
            CloudAccount.rest("POST", "standin/system_status", JSONObject().put("status", "ok").put("message", "").put("completion_eta", ""))
        }
    }

    @Test
    fun registersThisPhoneForPushAsItLaunches() {
        val a = HomeApp.signIn()
        HomeApp.home()
        // This asks for the token for the app's sender id with scope "GCM".
        val token = InstanceID.getInstance(app).getToken(str(R.string.gcm_defaultSenderId), "GCM", null)
        // the service then holds the phone's token: it can be removed (as a sign-out does) exactly once
        val remove = { runCatching { CloudAccount.rest("DELETE", "mobile_push_subscriptions/$token", apiKey = a.apiKey) }.isSuccess }
        // `runCatching` turns the ≥400 check failure in `rest()` into false, and runUntil repeats
        // the DELETE until one succeeds, that is, once the subscription exists.
        assertTrue(AppHost.runUntil { remove() })
        // A second DELETE fails because the first one removed the only subscription for this
        // token.
        assertFalse(remove())
    }
}
