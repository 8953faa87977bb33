package com.mivirel.orbitsmarthome.home

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.mivirel.orbitsmarthome.AppHost
import com.mivirel.orbitsmarthome.model.CloudAccount
import com.mivirel.orbitsmarthome.model.CloudAccount.rest
import com.mivirel.orbitsmarthome.model.Model
import org.json.JSONArray
import org.json.JSONObject
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import java.lang.ref.WeakReference
import java.util.UUID

/** The start and home tests' way in: an account with a timer on the cloud stand-in, signed in through the app's Model. */
object HomeApp {
    class Account(val email: String, val apiKey: String, val userId: String, val deviceId: String)

    /** A new user who owns a connected Wi-Fi timer "Front yard" (and [others]; pairing done elsewhere), signed in through Model.login. */
    fun signIn(device: JSONObject = JSONObject(), preferences: JSONObject = JSONObject(), others: List<String> = emptyList()): Account {
        CloudAccount.freshStart()                          // the Model of an earlier test of the class signed out
        val email = "h" + UUID.randomUUID().toString().take(8) + "@example.com"
        val user = rest("POST", "users", JSONObject().put("user", JSONObject().put("email", email).put("password", "secret12")
            .put("first_name", "Ann").put("preferences", preferences))) as JSONObject
        val key = user.getString("orbit_api_key")
        val deviceId = timer(key, "Front yard", device)
        others.forEach { timer(key, it) }
        var done: Boolean? = null
        Model.getInstance().login(WeakReference(RuntimeEnvironment.getApplication()), email, "secret12") { ok, _ -> done = ok }
        check(AppHost.runUntil { done != null } && done == true) { "login failed" }
        // The session's devices, as the app loads them once signed in (the splash would wait for them, but under
        // Robolectric its endless loading animation ends after two sweeps: requests/build.md)
        done = null
        Model.getInstance().loadAllTheActiveThings(RuntimeEnvironment.getApplication()) { ok, _ -> done = ok }
        check(AppHost.runUntil { done != null } && done == true) { "loading the devices failed" }
        return Account(email, key, user.getString("user_id"), deviceId)
    }

    /** A connected Wi-Fi timer with two zones of [key]'s user (paired elsewhere); answers its id. */
    private fun timer(key: String, name: String, device: JSONObject = JSONObject()): String {
        val zoneList = JSONArray()
        for (station in 1..2) zoneList.put(JSONObject().put("station", station).put("name", "Zone $station"))
        val json = JSONObject().put("type", "sprinkler_timer").put("name", name)
            .put("mac_address", UUID.randomUUID().toString().takeLast(12)).put("hardware_version", "WT25G2-0001")
            .put("firmware_version", "0050").put("is_connected", true).put("num_stations", 6).put("zones", zoneList)
            .put("timezone", JSONObject().put("timezone_id", java.util.TimeZone.getDefault().id))
        device.keys().forEach { json.put(it, device.get(it)) }
        val id = (rest("POST", "devices", JSONObject().put("device", json), key) as JSONObject).getString("id")
        AppHost.server.report(id, """{"status":{"run_mode":"auto"}}""")   // what the timer reports once online
        return id
    }

    /** Starts the app from its launcher and follows it to the home screen, with the timer loaded. */
    fun home(): HomeActivity {
        val started = AppHost.follow(AppHost.launch())
        shown = started
        val home = started.get()
        check(home is HomeActivity) { "the app showed ${home.javaClass.name}: ${AppHost.visibleTexts(home)}" }
        check(AppHost.runUntil { Model.getInstance().activeTimer != null }) { "no active timer" }
        check(AppHost.webSocketOpens()) { "no web socket" }
        return home
    }

    private var shown: ActivityController<Activity>? = null

    /** Closes the home screen at the end of a test, as leaving the app would: else it would go on listening to the
     *  Model, which outlives each test's Application, and act in the next test. */
    fun close() {
        shown?.pause()?.stop()?.destroy()
        shown = null
    }

    fun device(a: Account): JSONObject = rest("GET", "devices/${a.deviceId}", apiKey = a.apiKey) as JSONObject

    fun str(id: Int, vararg args: Any): String = RuntimeEnvironment.getApplication().getString(id, *args)

    /** The texts the format string [id] gives, whatever its placeholders are filled with. */
    fun pattern(id: Int): Regex =
        RuntimeEnvironment.getApplication().getString(id).split(Regex("%\\d\\$[-+0-9.]*[sdf]")).joinToString(".*") { Regex.escape(it) }.toRegex(RegexOption.DOT_MATCHES_ALL)

    /** The texts shown: the open dialogs' first, then the activity's. */
    fun texts(activity: Activity): List<String> =
        ShadowDialog.getShownDialogs().filter { it.isShowing }.flatMap { d -> d.window?.decorView?.let { AppHost.visibleTexts(it) }.orEmpty() } +
            AppHost.visibleTexts(activity)

    /** Waits until a shown text contains [part]. */
    fun shows(activity: Activity, part: String, timeoutMs: Long = 5_000): Boolean =
        AppHost.runUntil(timeoutMs) { texts(activity).any { it.contains(part) } }

    /** Taps the shown view with exactly [text] (dialogs first), or its nearest clickable parent, and lets the app react. */
    fun tap(activity: Activity, text: String, waitMs: Long = 500) {
        fun walk(v: View): View? {
            if (v.visibility != View.VISIBLE) return null
            if (v is TextView && v.text?.toString() == text) return v
            if (v is ViewGroup) for (i in v.childCount - 1 downTo 0) walk(v.getChildAt(i))?.let { return it }
            return null
        }
        var found: View? = null
        val roots = { ShadowDialog.getShownDialogs().filter { it.isShowing }.reversed().mapNotNull { it.window?.decorView } + activity.window.decorView }
        check(AppHost.runUntil(5_000) { found = roots().firstNotNullOfOrNull { walk(it) }; found != null }) { "no \"$text\" shown: ${texts(activity)}" }
        var target = found!!
        while (!target.isClickable && target.parent is View) target = target.parent as View
        drawFrame(target.rootView)
        AppHost.click(target)
        AppHost.runUntil(waitMs) { false }
    }

    /** Draws the screen once, as a phone does on each frame (Robolectric draws none): a pager moves to the page it
     *  scrolls to while it is drawn. */
    private fun drawFrame(root: View) {
        if (root.width > 0 && root.height > 0) root.draw(Canvas(Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)))
    }

    /** Taps the shown view [id] that reacts to taps (once there is one) and lets the app react. */
    fun click(activity: Activity, id: Int, waitMs: Long = 300) {
        fun walk(v: View): View? {
            if (v.visibility != View.VISIBLE) return null
            if (v.id == id && v.hasOnClickListeners()) return v
            if (v is ViewGroup) for (i in v.childCount - 1 downTo 0) walk(v.getChildAt(i))?.let { return it }
            return null
        }
        var found: View? = null
        check(AppHost.runUntil(5_000) { found = walk(activity.window.decorView); found != null }) { "no ${activity.resources.getResourceEntryName(id)} to tap" }
        AppHost.click(found!!)
        AppHost.runUntil(waitMs) { false }
    }
}
