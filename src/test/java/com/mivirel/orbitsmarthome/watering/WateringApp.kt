package com.mivirel.orbitsmarthome.watering

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.mivirel.orbitsmarthome.AppHost
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.home.HomeActivity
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

/** The watering tests' way in: an account with a timer on the cloud stand-in, the app started and the home screen shown. */
object WateringApp {
    class Account(val apiKey: String, val userId: String, val deviceId: String)

    /** A new user, signed in through the app's Model, who owns a timer of [hardware] with [zones] zones set up. */
    fun signInWithTimer(zones: Int = 3, hardware: String = "WT25G2-0001", extra: JSONObject = JSONObject()): Account {
        CloudAccount.freshStart()                                       // the Model of an earlier test of the class signed out
        val email = "w" + UUID.randomUUID().toString().take(8) + "@example.com"
        val user = rest("POST", "users", JSONObject().put("user", JSONObject().put("email", email).put("password", "secret12"))) as JSONObject
        val key = user.getString("orbit_api_key")
        val zoneList = JSONArray()
        for (station in 1..zones) zoneList.put(JSONObject().put("station", station).put("name", "Zone $station"))
        val device = JSONObject(extra.toString()).put("type", "sprinkler_timer").put("name", "Front yard")
            .put("mac_address", UUID.randomUUID().toString().takeLast(12)).put("hardware_version", hardware)
            .put("firmware_version", "0050").put("is_connected", true).put("num_stations", 6).put("zones", zoneList)
            .put("timezone", JSONObject().put("timezone_id", java.util.TimeZone.getDefault().id))
            .put("status", JSONObject().put("run_mode", "auto"))                 // as a new timer reports it: watering on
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

    /** The activity that [from] starts next, started as the host would (its controller stops and starts it). */
    fun next(from: Activity): ActivityController<Activity> {
        var intent: android.content.Intent? = null
        check(AppHost.runUntil(5_000) { intent = org.robolectric.Shadows.shadowOf(from).nextStartedActivity; intent != null }) { "nothing started" }
        return AppHost.start(intent!!).also { AppHost.runUntil(500) { false } }
    }

    /** The fragment of type [T] that is shown, once it is there. */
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

    /** All the texts within [v], joined. */
    fun text(v: View): String =
        if (v is TextView) v.text.toString() else if (v is ViewGroup) (0 until v.childCount).joinToString(" ") { text(v.getChildAt(it)) } else ""

    /** The shown view with [id] (of the fragments on screen, not those hidden behind). */
    fun visible(activity: Activity, id: Int): View {
        fun walk(v: View): View? {
            if (v.visibility != View.VISIBLE) return null
            if (v.id == id) return v
            if (v is ViewGroup) for (i in v.childCount - 1 downTo 0) walk(v.getChildAt(i))?.let { return it }
            return null
        }
        var found: View? = null
        AppHost.runUntil(5_000) { found = walk(activity.window.decorView); found != null }
        return checkNotNull(found) { "no view ${activity.resources.getResourceEntryName(id)} shown: ${texts(activity)}" }
    }

    fun str(id: Int, vararg args: Any): String = RuntimeEnvironment.getApplication().getString(id, *args)

    /** The shown view with exactly [text] (dialogs first, the newest on top), or null. */
    fun find(activity: Activity, text: String): View? {
        fun walk(v: View): View? {
            if (v.visibility != View.VISIBLE) return null
            if (v is TextView && v.text?.toString() == text) return v
            if (v is ViewGroup) for (i in v.childCount - 1 downTo 0) walk(v.getChildAt(i))?.let { return it }
            return null
        }
        for (d in ShadowDialog.getShownDialogs().reversed()) if (d.isShowing) d.window?.decorView?.let { walk(it) }?.let { return it }
        return walk(activity.window.decorView)
    }

    /** Taps the shown view with [text] (or its nearest clickable parent) and lets the app react. */
    fun tap(activity: Activity, text: String, waitMs: Long = 500) {
        var v: View? = null
        check(AppHost.runUntil(5_000) { v = find(activity, text); v != null }) { "no \"$text\" shown: ${texts(activity)} ${dialogTexts()}" }
        var target = v!!
        while (!target.isClickable && target.parent is View) target = target.parent as View
        AppHost.click(target)
        AppHost.runUntil(waitMs) { false }
    }

    /** The row view at [position] of a list, scrolled into view (once the list has laid it out). */
    fun row(list: RecyclerView, position: Int): View {
        var holder: RecyclerView.ViewHolder? = null
        AppHost.runUntil(5_000) {
            holder = list.findViewHolderForAdapterPosition(position)
            if (holder == null) list.scrollToPosition(position)
            holder != null
        }
        return checkNotNull(holder) { "no row $position of ${list.adapter?.itemCount}" }.itemView
    }

    fun dialogTexts(): List<String> = ShadowDialog.getShownDialogs().filter { it.isShowing }.flatMap { d ->
        val out = mutableListOf<String>()
        fun walk(v: View) {
            if (v.visibility != View.VISIBLE) return
            if (v is TextView && !v.text.isNullOrBlank()) out += v.text.toString()
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        d.window?.decorView?.let { walk(it) }
        out
    }

    /** The stand-in's programs of [a]'s timer. */
    fun programs(a: Account): List<JSONObject> {
        val list = rest("GET", "sprinkler_timer_programs?device_id=${a.deviceId}", apiKey = a.apiKey) as JSONArray
        return (0 until list.length()).map { list.getJSONObject(it) }
    }

    /** Saves a program on the stand-in, as the app on another phone would. */
    fun addProgram(a: Account, name: String, slot: String, stations: List<Int> = listOf(1), enabled: Boolean = true, basic: Boolean = false,
                   days: List<Int> = listOf(1, 3, 5)): JSONObject {
        val runTimes = JSONArray()
        stations.forEach { runTimes.put(JSONObject().put("station", it).put("run_time", 10)) }
        val p = JSONObject().put("device_id", a.deviceId).put("name", name).put("program", slot).put("enabled", enabled)
            .put("start_times", JSONArray().put("06:00")).put("budget", 100)
            .put("frequency", JSONObject().put("type", "days").put("days", JSONArray(days)))
            .put("run_times", runTimes).put("is_basic_program", basic)
        if (basic) p.put("frequency", JSONObject().put("type", "interval").put("interval", 2).put("interval_start_time", "2026-01-01T00:00:00Z"))
        return rest("POST", "sprinkler_timer_programs", JSONObject().put("sprinkler_timer_program", p), a.apiKey) as JSONObject
    }

    /** Opens a zone's detail from the home screen's zones tab: the zone at [position] of the grid. */
    fun openZone(home: HomeActivity, position: Int = 0): Activity = zoneScreen(home, position).get()

    /** As [openZone], the controller of the zone's detail screen. */
    fun zoneScreen(home: HomeActivity, position: Int = 0): ActivityController<Activity> {
        tab(home, R.id.page_zones)
        val grid = shown<com.mivirel.orbitsmarthome.zones.ZonesFragment>(home).requireView().findViewById<RecyclerView>(R.id.zones_recycler)
        AppHost.click(row(grid, position).findViewById<View>(R.id.zone_card_view))
        return next(home)
    }

    /** The stand-in's zone [station] of [a]'s timer, and its landscape description. */
    fun zone(a: Account, station: Int): JSONObject =
        device(a).getJSONArray("zones").let { z -> (0 until z.length()).map { z.getJSONObject(it) } }.single { it.getInt("station") == station }

    fun landscape(a: Account, station: Int): JSONObject =
        (rest("GET", "landscape_descriptions/${a.deviceId}", apiKey = a.apiKey) as JSONArray).let { l -> (0 until l.length()).map { l.getJSONObject(it) } }
            .single { it.getInt("station") == station }

    /** The stations a stand-in program waters, in order. */
    fun stations(program: JSONObject): List<Int> =
        program.getJSONArray("run_times").let { r -> (0 until r.length()).map { r.getJSONObject(it).getInt("station") } }

    fun device(a: Account): JSONObject = rest("GET", "devices/${a.deviceId}", apiKey = a.apiKey) as JSONObject
}
