package com.mivirel.orbitsmarthome.shared

import android.app.Activity
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.fragment.app.FragmentActivity
import com.mivirel.orbitsmarthome.AppHost
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.AppTestRunner
import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.model.networking.NetworkConstants
import com.mivirel.orbitsmarthome.settings.SettingsFragment
import com.mivirel.orbitsmarthome.settings.guardian.GuardianAccountSetupFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.net.URL

/** Jobs: read a help page, and link a Flume account, in the app's web view. */
@RunWith(AppTestRunner::class)
class WebPagesTest {
    private fun webView(activity: Activity): WebView? {
        fun find(v: View): WebView? = v as? WebView ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        return find(activity.window.decorView)
    }

    @Test
    fun theFrequentQuestionsOpenInTheWebView() {
        val home = SignedInApp.openSettings(R.id.settings_help, R.id.settings_help_feedback_FAQ)
        assertEquals(NetworkConstants.FAQ_URL, shadowOf(webView(home)!!).lastLoadedUrl)
    }

    @Test
    fun linkingFlumeReloadsTheUserAndLeavesThePage() {
        val home = SignedInApp.openSettings(R.id.settings_account, R.id.settings_flume_integration)
        grant(home)
        assertEquals(home.getString(R.string.flume_link_success), ShadowToast.getTextOfLatestToast())

        assertTrue(AppHost.runUntil(15_000) { Model.getInstance().user!!.hasFlume && webView(home) == null })
    }

    /** The user leaves the app while the linked Flume account loads: the app keeps running, and on the user's
     *  return the page has closed. */
    @Test
    fun linkingFlumeThenLeavingTheAppWhileItLoads() {
        val app = SignedInApp.start()
        val home = app.get()
        listOf(R.id.page_bhyve, R.id.settings_account, R.id.settings_flume_integration).forEach { SignedInApp.click(home, it) }
        grant(home)
        assertEquals(home.getString(R.string.flume_link_success), ShadowToast.getTextOfLatestToast())
        app.pause().stop().saveInstanceState(Bundle())
        AppHost.runUntil(10_000) { false }                                 // the wait and the reload of the user
        assertTrue(Model.getInstance().user!!.hasFlume)
        app.restart().resume().postResume()
        assertTrue(AppHost.runUntil { webView(home) == null })
    }

    /** The user leaves the app while the linked Guardian account loads: the app keeps running, and on the user's
     *  return the Guardian set-up has replaced the page. */
    @Test
    fun linkingGuardianThenLeavingTheAppWhileItLoads() {
        val app = SignedInApp.start()
        val home = app.get() as FragmentActivity
        listOf(R.id.page_bhyve, R.id.settings_account).forEach { SignedInApp.click(home, it) }
        // what the account screen's Guardian row does (the row shows in alpha builds only)
        SignedInApp.call { Model.getInstance().getGuardianUrl(it) }
        (home as SettingsFragment.OnShowSettingsOptionListener).onShowSettings(SettingsFragment.GUARDIAN_LINK, null, -1)
        grant(home)
        assertEquals(home.getString(R.string.guardian_link_success), ShadowToast.getTextOfLatestToast())
        app.pause().stop().saveInstanceState(Bundle())
        AppHost.runUntil(7_000) { false }                                  // the wait and the load of the locations
        app.restart().resume().postResume()
        assertTrue(AppHost.runUntil { webView(home) == null && home.supportFragmentManager.fragments.any { it is GuardianAccountSetupFragment && it.isResumed } })
    }

    /** The user signs in on the partner's page shown, which sends the browser back to the cloud with the grant; the
     *  app's web view then finishes loading that address. */
    private fun grant(home: Activity) {
        assertTrue(AppHost.runUntil { webView(home) != null })
        val page = webView(home)!!
        val authorize = Uri.parse(shadowOf(page).lastLoadedUrl)
        val back = Uri.parse(authorize.getQueryParameter("redirect_uri")).buildUpon()
            .appendQueryParameter("state", authorize.getQueryParameter("state")).appendQueryParameter("code", "granted").build().toString()
        URL(back).readBytes()
        shadowOf(page).webViewClient.onPageFinished(page, back)
    }
}
