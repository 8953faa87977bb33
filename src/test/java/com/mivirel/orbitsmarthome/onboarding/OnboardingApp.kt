package com.mivirel.orbitsmarthome.onboarding

import android.app.Activity
import android.hardware.Camera
import android.view.SurfaceView
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.mivirel.orbitsmarthome.AppHost
import com.mivirel.orbitsmarthome.camera.CameraPreviewFragment
import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.model.CloudAccount
import com.mivirel.orbitsmarthome.onboarding.pairing.OnboardingActivity
import org.json.JSONObject
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.util.UUID

/** The onboarding tests' steps: the app started from its launcher, taps and typing on its screens, and the cloud
 *  stand-in read as another client would. */
object OnboardingApp {
    val app get() = RuntimeEnvironment.getApplication()

    fun str(id: Int, vararg args: Any): String = app.getString(id, *args)

    fun newEmail() = "o" + UUID.randomUUID().toString().take(8) + "@example.com"

    /** A new user signed up through the app's Model (as the sign-up screen does), after the last one signed out. */
    fun signUp(): String {
        CloudAccount.freshStart()
        return CloudAccount.signUp()
    }

    /** The add-device screens, as the Devices screen's "add device" button opens them. */
    fun addDeviceIntent(): Intent = Intent(app, OnboardingActivity::class.java)
        .putExtra(OnboardingActivity.ONBOARDING_STATE, OnboardingActivity.OnboardingState.NEW_DEVICE.ordinal)

    fun addDevice(): OnboardingActivity = open(addDeviceIntent()) as OnboardingActivity

    private val opened = mutableListOf<ActivityController<Activity>>()

    /** Starts the activity of [intent], as the host does, to be left with [leave]. */
    fun open(intent: Intent): Activity = AppHost.start(intent).also { opened += it }.get()

    /** The user leaves the screens opened: the host pauses, stops and destroys them. */
    fun leave() {
        opened.forEach { it.pause().stop().destroy() }
        opened.clear()
    }

    /** Calls the cloud stand-in's REST route as another client would (by default with the signed-in user's key). */
    fun rest(method: String, path: String, body: JSONObject? = null, apiKey: String? = Model.getInstance().apiKey) =
        CloudAccount.rest(method, path, body, apiKey)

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
        AppHost.click(target)
        AppHost.runUntil(300) { false }
    }

    private fun find(v: View, text: String): View? {
        if (!v.isShown) return null
        if (v is TextView && v.text.toString() == text) return v
        if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i), text)?.let { return it }
        return null
    }

    /** The shown views with this id, the open dialogs' first, then the activity's from the back to the front. */
    private fun shownViews(activity: Activity, id: Int): List<View> {
        val out = mutableListOf<View>()
        fun walk(v: View) {
            if (!v.isShown) return
            if (v.id == id) out += v
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        ShadowDialog.getShownDialogs().filter { it.isShowing }.mapNotNull { it.window?.decorView }.forEach { walk(it) }
        walk(activity.window.decorView)
        return out
    }

    /** Taps the shown view with this id (an open dialog's, else the front screen's). */
    fun tap(activity: Activity, id: Int) {
        assertTrue("view ${activity.resources.getResourceEntryName(id)} not shown", AppHost.runUntil { shownViews(activity, id).isNotEmpty() })
        val views = shownViews(activity, id)
        AppHost.click(if (ShadowDialog.getShownDialogs().any { it.isShowing && it.findViewById<View>(id)?.isShown == true }) views.first() else views.last())
        AppHost.runUntil(300) { false }
    }

    fun type(activity: Activity, id: Int, text: String) {
        val field = shownViews(activity, id).lastOrNull() as? EditText
        assertTrue("field ${activity.resources.getResourceEntryName(id)} not shown", field != null)
        field!!.setText(text)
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

    /** Holds a QR code of [text] before the phone's back camera while [activity] shows the camera preview: the host makes
     *  the preview's surface (the camera opens on it), and the camera hands on a frame (NV21) of the code. */
    fun showQrCode(activity: FragmentActivity, text: String) {
        fun <T> all(v: View, type: Class<T>): List<T> = (if (type.isInstance(v)) listOf(type.cast(v)) else emptyList()) +
            ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { all(g.getChildAt(it), type) } } ?: emptyList())
        val holder = shadowOf(all(activity.window.decorView, SurfaceView::class.java).first()).fakeSurfaceHolder
        holder.callbacks.toList().forEach { it.surfaceCreated(holder) }
        val preview = activity.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.first { it is CameraPreviewFragment }
        fun field(target: Any, name: String) = target.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(target)
        val source = field(preview, "cameraSource")!!
        val width = field(source, "previewWidth") as Int
        val height = field(source, "previewHeight") as Int
        val side = minOf(width, height) * 3 / 4
        val code = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side)
        val frame = ByteArray(width * height * 3 / 2) { if (it < width * height) 0xff.toByte() else 0x80.toByte() }
        for (y in 0 until code.height) for (x in 0 until code.width) if (code[x, y]) frame[(y + (height - code.height) / 2) * width + x + (width - code.width) / 2] = 0
        shadowOf(field(source, "camera") as Camera).invokePreviewCallback(frame)
    }
}
