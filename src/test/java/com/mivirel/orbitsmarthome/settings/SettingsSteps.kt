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
import com.mivirel.orbitsmarthome.model.CloudAccount
import com.mivirel.orbitsmarthome.model.CloudAccount.rest
import com.mivirel.orbitsmarthome.shared.SignedInApp.call
import com.mivirel.orbitsmarthome.settings.devices.DeviceDetailFragment
import com.mivirel.orbitsmarthome.settings.devices.DevicesFragment
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicInteger

/** Steps the settings tests share: an account made as the app makes it, the app started from its launcher, taps. */
object SettingsSteps {
    private val accounts = AtomicInteger()

    /** A device as pairing saves it ([saved], through the app) and as it then reports itself to the cloud ([reported]). */
    class Paired(val saved: JSONObject, val reported: JSONObject)

    /** Signs a new user up and creates their devices with the Model calls the sign-up and pairing screens make; each
     *  device then reports its hardware, firmware and place, as a device does. Answers the devices' ids. */
    fun newAccount(vararg devices: Paired): List<String> {
        val context = RuntimeEnvironment.getApplication()
        CloudAccount.freshStart()                          // the Model of an earlier test of the class signed out
        val email = "settings${accounts.incrementAndGet()}.${System.nanoTime()}@example.com"
        val user = User(email = email, password = "Secret123", firstName = "Ann", lastName = "Lee")
        user.acceptAgreements()
        call { Model.getInstance().createUser(WeakReference(context), user, it) }
        val ids = devices.map { paired ->
            call { Model.getInstance().createDevice(DeviceUtils2.getDeviceSubclass(paired.saved), it) }
            // the cloud's id by MAC: a reload the sign-up started may still replace the app's list
            val id = JSONArray(serverText("devices?mac_address=" + paired.saved.getString("mac_address"))).getJSONObject(0).getString("id")
            AppHost.server.report(id, paired.reported.toString())
            id
        }
        call { Model.getInstance().reloadDevices(it) }
        return ids
    }

    /** A timer (a Wi-Fi one by default) with its own MAC address, at an address in Salt Lake City. */
    fun timer(name: String, lat: Double = 40.76, lng: Double = -111.89, hardware: String = "WT25-0001", connected: Boolean = true) = Paired(
        JSONObject().put("type", "sprinkler_timer").put("name", name).put("mac_address", "%012x".format(System.nanoTime() and 0xffffffffffffL))
            .put("address", JSONObject().put("line_1", "1 Main St").put("city", "Salt Lake City").put("state", "UT").put("postal_code", "84101").put("country", "US")),
        JSONObject().put("hardware_version", hardware).put("firmware_version", "0040").put("is_connected", connected)
            .put("status", JSONObject().put("run_mode", "auto"))
            .put("location", JSONObject().put("type", "Point").put("coordinates", JSONArray().put(lng).put(lat))))

    /** Starts the app from its launcher, as the user does, and opens the settings tab of the home screen. */
    fun openSettings(): HomeActivity {
        val home = AppHost.follow(AppHost.launch()).get() as HomeActivity
        home.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.page_bhyve
        shown<SettingsFragment>(home)
        assertTrue("no web socket", AppHost.webSocketOpens())
        return home
    }

    /** From the settings tab (or the devices list): Devices, then the row of the device named [name]. */
    fun openDevice(home: HomeActivity, name: String, fromDevices: Boolean = false): DeviceDetailFragment {
        if (!fromDevices) tap(home, R.id.settings_devices)
        shown<DevicesFragment>(home)
        assertTrue("\"$name\" not listed", AppHost.runUntil { findText(home.window.decorView, name) != null })
        tapText(home.window.decorView, name)
        return shown(home)
    }

    /** Taps the button with this text in the dialog shown last. */
    fun tapInDialog(text: String) {
        fun button(v: View): View? = if (!v.isShown) null else if (v is TextView && v.isClickable && v.text.toString() == text) v
            else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { button(g.getChildAt(it)) } }
        var found: View? = null
        assertTrue("no dialog with \"$text\"", AppHost.runUntil { found = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let { button(it.window!!.decorView) }; found != null })
        AppHost.click(found!!)
        AppHost.runUntil(200) { false }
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
        AppHost.click(view)
        AppHost.runUntil(200) { false }
    }

    /** Taps the first shown view whose text holds [text] (or the clickable view around it). */
    fun tapText(root: View, text: String) {
        val view = findText(root, text) ?: throw AssertionError("\"$text\" not shown")
        var target: View = view
        while (!target.isClickable && target.parent is View) target = target.parent as View
        AppHost.click(target)
        AppHost.runUntil(200) { false }
    }

    fun findText(root: View, text: String): View? {
        if (!root.isShown) return null
        if (root is TextView && text in root.text.toString()) return root
        if (root is ViewGroup) for (i in 0 until root.childCount) findText(root.getChildAt(i), text)?.let { return it }
        return null
    }

    fun texts(activity: Activity) = AppHost.visibleTexts(activity)

    /** Waits until the screen shows each of [shown] (in some text) and none of [hidden]; else fails with what it shows. */
    fun see(activity: Activity, shown: List<String>, hidden: List<String> = emptyList()) {
        fun seen(t: List<String>, s: String) = t.any { s in it }
        val ok = AppHost.runUntil { texts(activity).let { t -> shown.all { seen(t, it) } && hidden.none { seen(t, it) } } }
        assertTrue("wanted $shown without $hidden; shown: ${texts(activity)}", ok)
    }

    /** What the cloud stand-in holds at this path, read with the signed-in user's key. */
    fun serverGet(path: String): JSONObject = JSONObject(serverText(path))

    fun serverText(path: String): String = rest("GET", path, apiKey = Model.getInstance().apiKey).toString()

    /** Another user on their own phone: signs up through the cloud's REST route; answers their api key. */
    fun otherUser(firstName: String): String = (rest("POST", "users", JSONObject().put("user", JSONObject()
        .put("email", "other${accounts.incrementAndGet()}.${System.nanoTime()}@example.com").put("password", "Secret123")
        .put("first_name", firstName).put("last_name", "Ray"))) as JSONObject).getString("orbit_api_key")
}
