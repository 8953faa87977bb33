package com.mivirel.orbitsmarthome.flood

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.ContextWrapper
import android.hardware.Camera
import android.view.SurfaceView
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.mivirel.orbitsmarthome.camera.CameraPreviewFragment
import com.mivirel.orbitsmarthome.floodSensor.global.FloodSensorButtonClickHelper
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ImageView
import androidx.core.content.ContextCompat
import android.widget.TextView
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.AppHost
import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.model.CloudAccount
import android.graphics.Bitmap
import java.io.ByteArrayOutputStream
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowCamera
import org.robolectric.shadows.ShadowDialog
import java.net.HttpURLConnection
import java.net.URL

/** What the flood-sensor tests share: an account made through the app's own Model call, and devices as they would be. */
object FloodApp {
    /**
     * A new account, as a fresh start of the app would have it: signed up through the app's Model (CloudAccount), with a
     * sprinkler timer beside which home's device switcher offers "Flood sensors"; on a phone's screen (robolectric.properties).
     */
    fun signUp() {
        CloudAccount.freshStart()
        // a fresh process: the set-up's buttons ignore a tap within 250 ms of the last one (by the clock since boot,
        // which starts again with each test while this static goes on)
        FloodSensorButtonClickHelper::class.java.getDeclaredField("lastClickedInstance").apply { isAccessible = true }.setLong(null, 0L)
        CloudAccount.signUp()
        rest("POST", "devices", """{"device":{"type":"sprinkler_timer","mac_address":"${newMac()}","name":"Front yard","hardware_version":"WT25G2-0001","is_connected":true}}""")
    }

    /** A REST call to the cloud stand-in with the signed-in user's key (what the app or another client would send). */
    fun rest(method: String, path: String, body: String? = null): String {
        val c = URL(AppHost.server.baseUrl() + "/" + path).openConnection() as HttpURLConnection
        c.requestMethod = method
        c.setRequestProperty("orbit-api-key", Model.getInstance().apiKey)
        c.setRequestProperty("Content-Type", "application/json")
        if (body != null) { c.doOutput = true; c.outputStream.use { it.write(body.toByteArray()) } }
        return (if (c.responseCode < 400) c.inputStream else c.errorStream).bufferedReader().readText()
    }

    /** A flood sensor that has joined its hub: created on the account, then reporting as the device does. Returns its id. */
    fun addSensor(name: String, room: String, report: String = """{"is_connected":true,"status":{"provisioned":true,"temp_f":70},"battery":{"percent":90}}"""): String {
        val id = JSONObject(rest("POST", "devices", """{"device":{"type":"flood_sensor","mac_address":"${newMac()}","name":"$name","location_name":"$room","hardware_version":"FS1-0001"}}""")).getString("id")
        AppHost.server.report(id, report)
        return id
    }

    private var macs = (System.nanoTime() / 1000) and 0xffffffL

    /** A MAC address no device has yet (the server holds one device per address). */
    fun newMac(): String = String.format("aa:bb:%02x:%02x:%02x:%02x", (macs shr 24) and 0xff, (macs shr 16) and 0xff, (macs shr 8) and 0xff, (macs++) and 0xff)

    fun devices(): JSONArray = JSONArray(rest("GET", "devices"))

    /** The device as the server holds it. */
    fun server(id: String) = JSONObject(rest("GET", "devices/$id"))

    /** A small picture, as a photo library holds it. */
    fun png(): ByteArray {
        val bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)
        return ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
    }

    fun texts(activity: Activity) = AppHost.visibleTexts(activity)

    /** The dialog on top, if one shows. */
    fun dialog(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

    /** Whether the dialog on top is [activity]'s (not one that another screen left open). */
    fun dialogOn(activity: Activity): Boolean {
        var context = dialog()?.context
        while (context is ContextWrapper && context !is Activity) context = context.baseContext
        return context === activity
    }

    fun dialogTexts(): List<String> = dialog()?.window?.decorView?.let { AppHost.visibleTexts(it) }.orEmpty()

    /** Taps the shown view with this text (or its nearest clickable parent), as a finger would; false if none is shown. */
    fun tap(activity: Activity, text: String): Boolean = tap(activity.window.decorView, text)

    fun tapInDialog(text: String): Boolean = dialog()?.window?.decorView?.let { tap(it, text) } ?: false

    fun tap(root: View, text: String): Boolean {
        var hit: View? = null
        fun walk(v: View) {
            if (hit != null || v.visibility != View.VISIBLE) return
            if (v is TextView && v.text?.toString() == text) hit = v
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(root)
        var v: View? = hit ?: return false
        while (v != null && !v.isClickable && v.parent !is AdapterView<*>) v = v.parent as? View
        val list = v?.parent as? AdapterView<*>
        if (list != null) return list.performItemClick(v, list.getPositionForView(v), 0)
        return AppHost.click(v ?: hit!!)
    }

    /** Taps the shown view with this id that has a click listener (layouts share ids). */
    fun tapId(activity: Activity, id: Int): Boolean {
        fun find(v: View): View? {
            if (v.visibility != View.VISIBLE) return null
            if (v.id == id && v.hasOnClickListeners()) return v
            if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i))?.let { return it }
            return null
        }
        return find(activity.window.decorView)?.let { AppHost.click(it) } ?: false
    }

    /** Runs the app until the text is shown; fails with the shown texts otherwise. */
    fun waitFor(activity: Activity, text: String, timeoutMs: Long = 10_000) {
        assertTrue("'$text' not in " + texts(activity), AppHost.runUntil(timeoutMs) { texts(activity).contains(text) })
    }

    /**
     * Holds a QR code in front of the phone's back camera while [activity] shows a camera preview: the host creates the
     * preview's surface (the camera then opens) and the camera delivers a frame (NV21) of the code.
     */
    fun showQrCode(activity: Activity, text: String) {
        val surface = findView(activity.window.decorView) { it is SurfaceView } as SurfaceView
        val holder = shadowOf(surface).fakeSurfaceHolder
        holder.callbacks.toList().forEach { it.surfaceCreated(holder) }
        val preview = (activity as FragmentActivity).supportFragmentManager.fragments
            .flatMap { it.childFragmentManager.fragments }.first { it is CameraPreviewFragment }
        val source = field(preview, "cameraSource")!!
        val camera = field(source, "camera") as Camera
        val width = field(source, "previewWidth") as Int
        val height = field(source, "previewHeight") as Int
        val code = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, minOf(width, height) * 3 / 4, minOf(width, height) * 3 / 4)
        val frame = ByteArray(width * height * 3 / 2) { if (it < width * height) 0xff.toByte() else 0x80.toByte() }
        for (y in 0 until code.height) for (x in 0 until code.width) if (code[x, y]) frame[(y + (height - code.height) / 2) * width + x + (width - code.width) / 2] = 0
        shadowOf(camera).invokePreviewCallback(frame)
    }

    private fun field(target: Any, name: String): Any? =
        target.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(target)

    fun findView(root: View, match: (View) -> Boolean): View? {
        if (match(root)) return root
        if (root is ViewGroup) for (i in 0 until root.childCount) findView(root.getChildAt(i), match)?.let { return it }
        return null
    }

    /** Taps a sensor's card on the dashboard and waits for its summary to load. */
    fun openSummary(dashboard: Activity, name: String) {
        waitFor(dashboard, name)
        assertTrue(tap(dashboard, name))
        assertTrue(AppHost.runUntil { dashboard.findViewById<TextView>(R.id.device_name)?.text?.toString() == name })
    }

    /** Opens the flood-sensor set-up from the app's start as a user does: Settings, Devices, add, "Flood". */
    fun openSetup(): ActivityController<Activity> {
        val started = AppHost.follow(AppHost.launch())
        val home = started.get()
        waitFor(home, "Settings")
        assertTrue(tap(home, "Settings"))
        waitFor(home, home.getString(R.string.settings_devices_locations))
        assertTrue(tap(home, home.getString(R.string.settings_devices_locations)))
        assertTrue(AppHost.runUntil { tapId(home, R.id.fab_expand_menu_button) })
        assertTrue(AppHost.runUntil { tapId(home, R.id.add_device_normal) })
        val onboarding = AppHost.follow(started).get()
        waitFor(onboarding, onboarding.getString(R.string.flood))
        assertTrue(tap(onboarding, onboarding.getString(R.string.flood)))
        return AppHost.follow(AppHost.follow(started))
    }

    /** On the set-up's first screen: "select manually" rather than the QR code, then the device at [mac] among those found over Bluetooth. */
    fun pickFound(setup: Activity, mac: String) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_BACK })
        assertTrue(tap(setup, setup.getString(R.string.next)))
        waitFor(setup, setup.getString(R.string.button_manual_qrcode))
        assertTrue(tap(setup, setup.getString(R.string.button_manual_qrcode)))
        waitFor(setup, mac, 30_000)
        assertTrue(tapId(setup, R.id.unprovisioned_checkbox))
        assertTrue(tap(setup, setup.getString(R.string.button_manual_selection_next)))
    }

    /** Runs the app until the view [id] shows on [activity]. */
    fun shown(activity: Activity, id: Int) =
        assertTrue(texts(activity).toString(), AppHost.runUntil(30_000) { activity.findViewById<View>(id)?.isShown == true })

    /** Runs the app until the set-up's signal-strength row shows the icon [drawable]. */
    fun signalShows(activity: Activity, drawable: Int) {
        val icon = ContextCompat.getDrawable(activity, drawable)!!.constantState
        assertTrue(AppHost.runUntil { findView(activity.window.decorView) { it.id == R.id.flood_sensor_strength_icon && (it as ImageView).drawable?.constantState == icon } != null })
    }

    /** Signs up, then opens the flood-sensor dashboard from the app's start as a user does: home's device switcher, "Flood sensors". */
    fun openDashboard(): Activity {
        val started = AppHost.follow(AppHost.launch())
        val home = started.get()
        // the switcher opens once home counts more than one device (its arrow shows); home fills its header when it
        // resumes, before its own load of the devices ends: going to Settings and back shows them
        if (!AppHost.runUntil(3_000) { home.findViewById<View>(R.id.more_arrow)?.visibility == View.VISIBLE }) {
            assertTrue(tap(home, "Settings"))
            AppHost.runUntil(1_000) { false }
            assertTrue(tap(home, "Home"))
        }
        assertTrue(texts(home).toString(), AppHost.runUntil { home.findViewById<View>(R.id.more_arrow)?.visibility == View.VISIBLE })
        assertTrue(tapId(home, R.id.home_active_timer_name))
        waitFor(home, home.getString(R.string.flood_sensors))
        assertTrue(tap(home, home.getString(R.string.flood_sensors)))
        return AppHost.follow(started).get()
    }
}
