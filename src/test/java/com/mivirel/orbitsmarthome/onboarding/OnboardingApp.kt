package com.mivirel.orbitsmarthome.onboarding

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.mivirel.orbitsmarthome.AppHost
import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.model.User
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import java.lang.ref.WeakReference
import java.net.HttpURLConnection
import java.net.URL
import java.util.UUID

/** The onboarding tests' steps: the app started from its launcher, taps and typing on its screens, and the cloud
 *  stand-in read as another client would. */
object OnboardingApp {
    val app get() = RuntimeEnvironment.getApplication()

    fun str(id: Int, vararg args: Any): String = app.getString(id, *args)

    fun newEmail() = "o" + UUID.randomUUID().toString().take(8) + "@example.com"

    /** Signs a new user up through the app's Model (as the sign-up screen does); answers the e-mail address. */
    fun signUp(): String {
        AppHost.pointAppAtServer()
        val email = newEmail()
        val user = User(email = email, password = "secret12", firstName = "Ann", lastName = "Lee").apply { acceptAgreements() }
        var ok: Boolean? = null
        Model.getInstance().createUser(WeakReference(app), user) { success, _ -> ok = success }
        check(AppHost.runUntil { ok != null } && ok == true) { "sign-up failed" }
        return email
    }

    /** Calls the cloud stand-in's REST route as another client would; answers the JSON. */
    fun rest(method: String, path: String, body: JSONObject? = null, apiKey: String? = Model.getInstance().apiKey): Any {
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

    /** The texts shown: the open dialogs' first, then the activity's. */
    fun texts(activity: Activity): List<String> {
        val out = mutableListOf<String>()
        ShadowDialog.getShownDialogs().filter { it.isShowing }.forEach { d -> d.window?.decorView?.let { walk(it, out) } }
        walk(activity.window.decorView, out)
        return out
    }

    private fun walk(v: View, out: MutableList<String>) {
        if (v.visibility != View.VISIBLE) return
        if (v is TextView && !v.text.isNullOrBlank()) out += v.text.toString()
        if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i), out)
    }

    /** Waits until the screen (or an open dialog) shows [text]. */
    fun see(activity: Activity, text: String, timeoutMs: Long = 10_000) {
        assertTrue("\"$text\" not shown; shown: ${texts(activity)}", AppHost.runUntil(timeoutMs) { text in texts(activity) })
    }

    /** Taps the shown view with this text (an open dialog's first), or its first clickable parent. */
    fun tap(activity: Activity, text: String) {
        see(activity, text)
        val roots = ShadowDialog.getShownDialogs().filter { it.isShowing }.mapNotNull { it.window?.decorView }.reversed() + activity.window.decorView
        val view = roots.firstNotNullOfOrNull { find(it, text) }!!
        var target: View = view
        while (!target.isClickable && target.parent is View) target = target.parent as View
        target.performClick()
        AppHost.runUntil(300) { false }
    }

    private fun find(v: View, text: String): View? {
        if (!v.isShown) return null
        if (v is TextView && v.text.toString() == text) return v
        if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i), text)?.let { return it }
        return null
    }

    /** Taps the shown view with this id. */
    fun tap(activity: Activity, id: Int) {
        assertTrue("view ${activity.resources.getResourceEntryName(id)} not shown", AppHost.runUntil { activity.findViewById<View>(id)?.isShown == true })
        activity.findViewById<View>(id).performClick()
        AppHost.runUntil(300) { false }
    }

    fun type(activity: Activity, id: Int, text: String) {
        val field = activity.findViewById<EditText>(id)
        assertTrue("field ${activity.resources.getResourceEntryName(id)} not shown", field?.isShown == true)
        field.setText(text)
    }

    /** Waits until a fragment of type T is resumed and shown, and returns it. */
    inline fun <reified T : Fragment> shown(activity: FragmentActivity, timeoutMs: Long = 10_000): T = shown(activity, T::class.java, timeoutMs)

    fun <T : Fragment> shown(activity: FragmentActivity, type: Class<T>, timeoutMs: Long = 10_000): T {
        var found: T? = null
        val ok = AppHost.runUntil(timeoutMs) {
            found = activity.supportFragmentManager.fragments.firstOrNull { type.isInstance(it) && it.isResumed && !it.isHidden }?.let { type.cast(it) }
            found != null
        }
        assertTrue("${type.simpleName} not shown; shown: ${activity.supportFragmentManager.fragments.map { it.javaClass.simpleName }} ${texts(activity)}", ok)
        return found!!
    }
}
