package com.mivirel.orbitsmarthome.settings

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.mivirel.orbitsmarthome.AppHost
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.home.HomeActivity
import com.mivirel.orbitsmarthome.model.DeviceUtils2
import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.model.User
import com.mivirel.orbitsmarthome.model.networking.NetworkConstants
import org.json.JSONObject
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicInteger

/** Steps the settings tests share: an account made as the app makes it, the app started from its launcher, taps. */
object SettingsSteps {
    private val accounts = AtomicInteger()

    /** Signs a new user up and creates their devices with the Model calls the sign-up and pairing screens make. */
    fun newAccount(vararg devices: JSONObject): String {
        val context = RuntimeEnvironment.getApplication()
        AppHost.pointAppAtServer(context)
        val email = "user${accounts.incrementAndGet()}.${System.nanoTime()}@example.com"
        val user = User(email = email, password = "Secret123", firstName = "Ann", lastName = "Lee")
        user.acceptAgreements()
        call { Model.getInstance().createUser(WeakReference(context), user, it) }
        for (json in devices) call { Model.getInstance().createDevice(DeviceUtils2.getDeviceSubclass(json), it) }
        return email
    }

    /** A Wi-Fi timer as pairing reports it; each gets its own MAC address. */
    fun timer(name: String, lat: Double = 40.76, lng: Double = -111.89, hardware: String = "WT25-0001"): JSONObject =
        JSONObject().put("type", "sprinkler_timer").put("name", name).put("hardware_version", hardware)
            .put("firmware_version", "0040").put("num_stations", 6).put("mac_address", "%012x".format(System.nanoTime() and 0xffffffffffffL))
            .put("location", JSONObject().put("type", "Point").put("coordinates", org.json.JSONArray().put(lng).put(lat)))
            .put("address", JSONObject().put("line_1", "1 Main St").put("city", "Salt Lake City").put("state", "UT").put("postal_code", "84101").put("country", "US"))

    /** Starts the app from its launcher, as the user does, and opens the settings tab of the home screen. */
    fun openSettings(): HomeActivity {
        val home = AppHost.follow(AppHost.launch()).get() as HomeActivity
        home.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.page_bhyve
        shown<SettingsFragment>(home)
        return home
    }

    /** Waits for the app's network call to answer. */
    fun call(request: (Model.ModelNetworkCallback) -> Unit) {
        var result: Pair<Boolean, String?>? = null
        request(Model.ModelNetworkCallback { success, message -> result = success to message })
        assertTrue("no answer", AppHost.runUntil { result != null })
        assertTrue("failed: ${result?.second}", result!!.first)
    }

    /** Waits until a fragment of type T is resumed and returns it. */
    inline fun <reified T : Fragment> shown(activity: FragmentActivity): T = shown(activity, T::class.java)

    fun <T : Fragment> shown(activity: FragmentActivity, type: Class<T>): T {
        var found: T? = null
        fun search(fragments: List<Fragment>) {
            for (f in fragments) {
                if (type.isInstance(f) && f.isResumed) found = type.cast(f)
                search(f.childFragmentManager.fragments)
            }
        }
        assertTrue("${type.simpleName} not shown", AppHost.runUntil { found = null; search(activity.supportFragmentManager.fragments); found != null })
        return found!!
    }

    /** Taps a view. */
    fun tap(activity: Activity, id: Int) {
        val view = activity.findViewById<View>(id)
        assertTrue("no view to tap", view != null && view.isShown)
        view.performClick()
        AppHost.runUntil(200) { false }
    }

    /** Taps the shown view with this text (or the first clickable view that holds it). */
    fun tapText(root: View, text: String) {
        val view = findText(root, text) ?: throw AssertionError("\"$text\" not shown")
        var target: View = view
        while (!target.isClickable && target.parent is View) target = target.parent as View
        target.performClick()
        AppHost.runUntil(200) { false }
    }

    fun findText(root: View, text: String): View? {
        if (!root.isShown) return null
        if (root is TextView && root.text.toString() == text) return root
        if (root is ViewGroup) for (i in 0 until root.childCount) findText(root.getChildAt(i), text)?.let { return it }
        return null
    }

    fun texts(activity: Activity) = AppHost.visibleTexts(activity)

    /** What the cloud stand-in holds at this path, read with the signed-in user's key. */
    fun serverGet(path: String): String {
        val connection = java.net.URL(NetworkConstants.getBaseUrl(*path.split("/").toTypedArray())).openConnection() as java.net.HttpURLConnection
        connection.setRequestProperty("orbit-api-key", Model.getInstance().apiKey)
        return connection.inputStream.bufferedReader().readText()
    }
}
