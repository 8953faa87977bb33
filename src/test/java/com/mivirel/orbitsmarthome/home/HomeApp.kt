package com.mivirel.orbitsmarthome.home

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.mivirel.orbitsmarthome.AppHost
import com.mivirel.orbitsmarthome.model.Model
import org.json.JSONArray
import org.json.JSONObject
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import java.lang.ref.WeakReference
import java.net.HttpURLConnection
import java.net.URL
import java.util.UUID

/** The start and home tests' way in: an account with a timer on the cloud stand-in, signed in through the app's Model. */
object HomeApp {
    class Account(val apiKey: String, val userId: String, val deviceId: String)

    /** Calls the cloud stand-in's REST route as another client (another phone, a device) would; answers the JSON. */
    fun rest(method: String, path: String, body: JSONObject? = null, apiKey: String? = null): Any {
        val c = URL(AppHost.server.baseUrl() + "/" + path).openConnection() as HttpURLConnection
        c.requestMethod = method
        c.setRequestProperty("Content-Type", "application/json")
        if (apiKey != null) c.setRequestProperty("orbit-api-key", apiKey)
        if (body != null) {
            c.doOutput = true
            c.outputStream.use { it.write(body.toString().toByteArray()) }
        }
        val text = (if (c.responseCode < 400) c.inputStream else c.errorStream).bufferedReader().readText()
        check(c.responseCode < 400) { "$method $path: ${c.responseCode} $text" }
        return if (text.trim().startsWith("[")) JSONArray(text) else JSONObject(text)
    }

    /** A new user who owns a connected Wi-Fi timer (pairing done elsewhere), signed in through Model.login. */
    fun signIn(device: JSONObject = JSONObject(), zones: Int = 2, preferences: JSONObject = JSONObject()): Account {
        AppHost.pointAppAtServer()
        val email = "h" + UUID.randomUUID().toString().take(8) + "@example.com"
        val user = rest("POST", "users", JSONObject().put("user", JSONObject().put("email", email).put("password", "secret12")
            .put("first_name", "Ann").put("preferences", preferences))) as JSONObject
        val key = user.getString("orbit_api_key")
        val zoneList = JSONArray()
        for (station in 1..zones) zoneList.put(JSONObject().put("station", station).put("name", "Zone $station"))
        val json = JSONObject().put("type", "sprinkler_timer").put("name", "Front yard")
            .put("mac_address", UUID.randomUUID().toString().takeLast(12)).put("hardware_version", "WT25G2-0001")
            .put("firmware_version", "0050").put("is_connected", true).put("num_stations", 6).put("zones", zoneList)
            .put("timezone", JSONObject().put("timezone_id", java.util.TimeZone.getDefault().id))
        device.keys().forEach { json.put(it, device.get(it)) }
        val deviceId = (rest("POST", "devices", JSONObject().put("device", json), key) as JSONObject).getString("id")
        var done: Boolean? = null
        Model.getInstance().login(WeakReference(RuntimeEnvironment.getApplication()), email, "secret12") { ok, _ -> done = ok }
        check(AppHost.runUntil { done != null } && done == true) { "login failed" }
        return Account(key, user.getString("user_id"), deviceId)
    }

    /** Starts the app from its launcher and follows it to the home screen, with the timer loaded. */
    fun home(): HomeActivity {
        val home = AppHost.follow(AppHost.launch()).get()
        check(home is HomeActivity) { "the app showed ${home.javaClass.name}: ${AppHost.visibleTexts(home)}" }
        check(AppHost.runUntil { Model.getInstance().activeTimer != null }) { "no active timer" }
        return home
    }

    fun device(a: Account): JSONObject = rest("GET", "devices/${a.deviceId}", apiKey = a.apiKey) as JSONObject

    fun str(id: Int, vararg args: Any): String = RuntimeEnvironment.getApplication().getString(id, *args)

    /** The texts shown: the open dialogs' first, then the activity's. */
    fun texts(activity: Activity): List<String> {
        val out = mutableListOf<String>()
        fun walk(v: View) {
            if (v.visibility != View.VISIBLE) return
            if (v is TextView && !v.text.isNullOrBlank()) out += v.text.toString()
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        ShadowDialog.getShownDialogs().filter { it.isShowing }.forEach { d -> d.window?.decorView?.let { walk(it) } }
        walk(activity.window.decorView)
        return out
    }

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
        target.performClick()
        AppHost.runUntil(waitMs) { false }
    }
}
