package com.mivirel.orbitsmarthome.shared

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import com.mivirel.orbitsmarthome.AppHost
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.model.DeviceUtils2
import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.model.User
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import java.lang.ref.WeakReference
import java.net.HttpURLConnection
import java.net.URL
import java.util.UUID

/** The shared part's tests start here: an account made and a timer added through the app's own Model calls (as the
 *  sign-up screen and the pairing flow make them), then the app launched and followed to its home screen. */
object SignedInApp {
    fun start(): ActivityController<Activity> {
        val app = RuntimeEnvironment.getApplication()
        AppHost.pointAppAtServer(app)
        val model = Model.getInstance()
        val user = User(email = "u${UUID.randomUUID()}@example.com", password = "secret12", firstName = "Ann", lastName = "Lee")
        user.acceptAgreements()
        call { model.createUser(WeakReference(app), user, it) }
        val timer = DeviceUtils2.getDeviceSubclass(JSONObject()
            .put("type", "sprinkler_timer").put("name", "Front yard").put("mac_address", mac())
            .put("hardware_version", "HT25-0001").put("num_stations", 2)
            .put("zones", JSONArray().put(JSONObject().put("station", 1).put("name", "Lawn")).put(JSONObject().put("station", 2).put("name", "Roses"))))
        call { model.createDevice(timer, it) }
        return AppHost.follow(AppHost.launch())
    }

    /** Starts the app signed in, opens its settings tab and taps the views [taps] in turn. */
    fun openSettings(vararg taps: Int): Activity {
        val home = start().get()
        click(home, R.id.page_bhyve)
        taps.forEach { click(home, it) }
        return home
    }

    /** Runs one Model call to its end and checks that it succeeded. */
    fun call(request: (Model.ModelNetworkCallback) -> Unit) {
        var result: Boolean? = null
        var message: String? = null
        request(Model.ModelNetworkCallback { success, m -> result = success; message = m })
        assertTrue("no answer", AppHost.runUntil { result != null })
        assertTrue("failed: $message", result!!)
    }

    /** Taps the view [id] of the screen, as the user would, and lets the app answer. */
    fun click(activity: Activity, id: Int) {
        AppHost.click(activity.findViewById<View>(id))
        AppHost.runUntil(300) { false }
    }

    /** Taps the row whose text holds [text] (or, with [id], that row's view [id]). */
    fun clickText(activity: Activity, text: String, id: Int = 0) {
        var found: View? = null
        fun walk(v: View) {
            if (found != null || v.visibility != View.VISIBLE) return
            if (v is TextView && v.text.contains(text)) found = v
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(activity.window.decorView)
        var v: View? = found
        assertNotNull("no \"$text\" on the screen: ${AppHost.visibleTexts(activity)}", v)
        while (v != null && !(if (id == 0) v.isClickable else v.findViewById<View>(id) != null)) v = v.parent as? View
        AppHost.click((if (id == 0) v else v!!.findViewById(id))!!)
        AppHost.runUntil(300) { false }
    }

    /** Picks [position] in the list dialog shown last. */
    fun pickInDialog(position: Int) {
        val list = ShadowDialog.getLatestDialog().findViewById<ListView>(android.R.id.list)
            ?: (ShadowDialog.getLatestDialog().window!!.decorView.let { d -> findList(d) })!!
        list.performItemClick(list.adapter.getView(position, null, list), position, position.toLong())
        AppHost.runUntil(300) { false }
    }

    /** The device [id] as the cloud holds it. */
    fun serverDevice(id: String): JSONObject {
        val connection = URL(AppHost.server.baseUrl() + "/devices/" + id).openConnection() as HttpURLConnection
        connection.setRequestProperty("orbit-api-key", Model.getInstance().apiKey)
        return JSONObject(connection.inputStream.reader().readText())
    }

    private fun findList(v: View): ListView? =
        v as? ListView ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { findList(g.getChildAt(it)) } }

    private fun mac() = (1..6).joinToString(":") { "%02X".format((0..255).random()) }
}
