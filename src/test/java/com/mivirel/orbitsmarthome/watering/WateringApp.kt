package com.mivirel.orbitsmarthome.watering

import android.app.Activity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.mivirel.orbitsmarthome.AppHost
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.home.HomeActivity
import com.mivirel.orbitsmarthome.model.Model
import org.json.JSONArray
import org.json.JSONObject
import org.robolectric.RuntimeEnvironment
import java.lang.ref.WeakReference
import java.net.HttpURLConnection
import java.net.URL
import java.util.UUID

/** The watering tests' way in: an account with a timer on the cloud stand-in, the app started and the home screen shown. */
object WateringApp {
    class Account(val apiKey: String, val userId: String, val deviceId: String)

    /** Calls the cloud stand-in's REST route as another client (the pairing, a device) would; answers the JSON. */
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

    /** A new user, signed in through the app's Model, who owns a timer of [hardware] with [zones] zones set up. */
    fun signInWithTimer(zones: Int = 3, hardware: String = "WT25G2-0001", extra: JSONObject = JSONObject()): Account {
        AppHost.pointAppAtServer()
        val email = "w" + UUID.randomUUID().toString().take(8) + "@example.com"
        val user = rest("POST", "users", JSONObject().put("user", JSONObject().put("email", email).put("password", "secret12"))) as JSONObject
        val key = user.getString("orbit_api_key")
        val zoneList = JSONArray()
        for (station in 1..zones) zoneList.put(JSONObject().put("station", station).put("name", "Zone $station"))
        val device = JSONObject(extra.toString()).put("type", "sprinkler_timer").put("name", "Front yard")
            .put("mac_address", UUID.randomUUID().toString().takeLast(12)).put("hardware_version", hardware)
            .put("firmware_version", "0050").put("is_connected", true).put("num_stations", 6).put("zones", zoneList)
            .put("timezone", JSONObject().put("timezone_id", java.util.TimeZone.getDefault().id))
        val deviceId = (rest("POST", "devices", JSONObject().put("device", device), key) as JSONObject).getString("id")
        var done = false
        Model.getInstance().login(WeakReference(RuntimeEnvironment.getApplication()), email, "secret12") { ok, msg ->
            check(ok) { "login: $msg" }
            done = true
        }
        check(AppHost.runUntil { done }) { "login did not finish" }
        return Account(key, user.getString("user_id"), deviceId)
    }

    /** Starts the app from its launcher and follows it to the home screen, with the timer loaded. */
    fun home(): HomeActivity {
        val home = AppHost.follow(AppHost.launch()).get()
        check(home is HomeActivity) { "the app showed ${home.javaClass.name}: ${AppHost.visibleTexts(home)}" }
        check(AppHost.runUntil { Model.getInstance().activeTimer != null }) { "no active timer" }
        return home
    }

    /** Taps a tab of the home screen's bottom navigation (R.id.page_program, page_zones, page_calendar, ...). */
    fun tab(home: Activity, page: Int) {
        home.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = page
        AppHost.runUntil(2_000) { false }
    }

    /** The fragment shown with [tag], once it is there. */
    inline fun <reified T : Fragment> shown(home: FragmentActivity, timeoutMs: Long = 5_000): T {
        var found: T? = null
        AppHost.runUntil(timeoutMs) {
            found = home.supportFragmentManager.fragments.filterIsInstance<T>().lastOrNull()
                ?: home.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.filterIsInstance<T>().lastOrNull()
            found?.view != null
        }
        return checkNotNull(found) { "${T::class.java.simpleName} not shown: ${AppHost.visibleTexts(home)}" }
    }

    fun texts(activity: Activity) = AppHost.visibleTexts(activity)
}
