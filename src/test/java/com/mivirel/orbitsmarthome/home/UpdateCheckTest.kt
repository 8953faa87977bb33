/*
 * Tests the launch-time update check. A signed-out app sees two android builds listed by the
 * server and is offered the newer one. Ignoring the offer stores that build number and lets the
 * launch go on to onboarding.
 */
package com.mivirel.orbitsmarthome.home

import com.mivirel.orbitsmarthome.AppHost
import com.mivirel.orbitsmarthome.AppTestRunner
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.home.HomeApp.str
import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.onboarding.pairing.OnboardingActivity
import com.mivirel.orbitsmarthome.shared.PreferenceUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment

/** The update check at launch (once a process, so a class of its own): a newer build of the app is offered. */
@RunWith(AppTestRunner::class)
class UpdateCheckTest {
    @Test
    fun offersANewerBuildAndGoesOnOnceItIsIgnored() {
        val app = RuntimeEnvironment.getApplication()
        Model.getInstance().logout(app)
        AppHost.pointAppAtServer()
        // Build 400 is newer than 370, and only build 400 has a download url.
        AppHost.server.add("apps", """[{"name":"Orbit","os":"android","version":"2.0.5","build":"370"},
            {"name":"Orbit","os":"android","version":"2.1.0","build":"400","url":"${AppHost.server.baseUrl()}/orbit.apk"}]""")

        val splash = AppHost.launch()
        assertTrue(HomeApp.texts(splash.get()).toString(), HomeApp.shows(splash.get(), str(R.string.update_checker_update_available_message, "Orbit")))
        HomeApp.tap(splash.get(), str(R.string.update_checker_ignore))
        // The ignored build is stored as its build number (400), not its version name.
        assertEquals(400, PreferenceUtils.getInt(app, "IGNORED_VERSION_SHARED_PREFERENCES_KEY"))
        // Being signed out, the launch goes on to onboarding once the offer is ignored.
        assertTrue(AppHost.follow(splash).get() is OnboardingActivity)
    }
}
