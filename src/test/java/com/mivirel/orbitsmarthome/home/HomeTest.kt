package com.mivirel.orbitsmarthome.home

import com.mivirel.orbitsmarthome.AppHost
import com.mivirel.orbitsmarthome.AppTestRunner
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.home.HomeApp.device
import com.mivirel.orbitsmarthome.home.HomeApp.shows
import com.mivirel.orbitsmarthome.home.HomeApp.str
import com.mivirel.orbitsmarthome.home.HomeApp.tap
import com.mivirel.orbitsmarthome.home.HomeApp.texts
import org.json.JSONObject
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

/** H7/H8 the home screen of the active timer and its state message. */
@RunWith(AppTestRunner::class)
class HomeTest {

    @Test
    fun aTimerThatIsOffOffersToEnableWatering() {
        val a = HomeApp.signIn()
        AppHost.server.report(a.deviceId, """{"status":{"run_mode":"off"}}""")
        val home = HomeApp.home()
        assertTrue(texts(home).toString(), shows(home, str(R.string.welcome_message_off)))
        tap(home, str(R.string.enable_watering))
        assertTrue(AppHost.runUntil { device(a).getJSONObject("status").optString("run_mode") == "auto" })
    }
}
