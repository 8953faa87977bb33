package com.mivirel.orbitsmarthome.onboarding

import android.Manifest
import android.hardware.Camera
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.mivirel.orbitsmarthome.AppHost
import com.mivirel.orbitsmarthome.AppTestRunner
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.home.HomeActivity
import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.shared.AlphaBitmapOnHost
import com.mivirel.orbitsmarthome.onboarding.OnboardingApp.addDevice
import com.mivirel.orbitsmarthome.onboarding.OnboardingApp.app
import com.mivirel.orbitsmarthome.onboarding.OnboardingApp.rest
import com.mivirel.orbitsmarthome.onboarding.OnboardingApp.see
import com.mivirel.orbitsmarthome.onboarding.OnboardingApp.shown
import com.mivirel.orbitsmarthome.onboarding.OnboardingApp.str
import com.mivirel.orbitsmarthome.onboarding.OnboardingApp.tap
import com.mivirel.orbitsmarthome.onboarding.OnboardingApp.type
import com.mivirel.orbitsmarthome.onboarding.PairingSteps.garden
import com.mivirel.orbitsmarthome.onboarding.pairing.DeviceNameFragment
import com.mivirel.orbitsmarthome.onboarding.pairing.PostalCodeFragment
import com.mivirel.orbitsmarthome.onboarding.pairing.TimerWiFiFragment
import com.mivirel.orbitsmarthome.onboarding.setup.OnboardingZoneSetupActivity
import com.mivirel.orbitsmarthome.shared.views.CellView
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowCamera
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowWifiInfo
import standin.device.BleDevice
import standin.device.SocketDevice
import java.util.Base64

/** A Wi-Fi timer paired through its own access point; a QR code read by the camera. */
@RunWith(AppTestRunner::class)
@Config(shadows = [AlphaBitmapOnHost::class])                  // the address screen's country list draws glyphs
class PairingTest {
    /** No Bluetooth: the phone joins the timer's own access point (the system's network offer), the timer is sent the
     *  home network over its socket, the phone goes back home, and the timer, once online, is paired. */
    @Test
    fun pairsAWifiTimerThroughItsAccessPoint() {
        OnboardingApp.signUp()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val timer = SocketDevice.timer("44:67:55:00:30:01")
        timer.pointAppAt(app)
        timer.state.addAccessPoint(garden)
        // the phone is on its home network
        val wifi = shadowOf(app.getSystemService(WifiManager::class.java))
        wifi.setConnectionInfo(ShadowWifiInfo.newInstance().also { shadowOf(it).setSSID("Garden") })
        wifi.setScanResults(emptyList())
        val connectivity = shadowOf(app.getSystemService(ConnectivityManager::class.java))

        val onboarding = addDevice()
        tap(onboarding, str(R.string.timer))
        tap(onboarding, R.id.pairing_landing_do_not_see_device_button)
        tap(onboarding, R.id.help_start_pairing_button)
        tap(onboarding, R.id.network_spinner_refresh)
        // the user picks the timer's network in the system's offer
        val timerNetwork = connectivity.networkCallbacks.single { it.javaClass.name.contains("scanAndroidQ") }
        timerNetwork.onAvailable(ShadowNetwork.newInstance(7))
        shown<TimerWiFiFragment>(onboarding)
        see(onboarding, str(R.string.connect_to_network), 30_000)
        type(onboarding, R.id.password_text_field, garden.passphrase)
        tap(onboarding, R.id.connect_button)

        // the app lets the timer's network go, and the phone is back on its home network
        assertTrue(AppHost.runUntil(15_000) { timer.state.joined != null && timerNetwork !in connectivity.networkCallbacks })
        connectivity.networkCallbacks.forEach { it.onAvailable(ShadowNetwork.newInstance(8)) }
        assertTrue(AppHost.runUntil(15_000) { Model.getInstance().getDeviceByMac(timer.state.macAddress) != null })
        assertTrue("no web socket", AppHost.webSocketOpens())                  // the app listens for the timer's news again
        AppHost.server.report(Model.getInstance().getDeviceByMac(timer.state.macAddress)!!.id, """{"is_connected":true}""")
        shown<PostalCodeFragment>(onboarding, 30_000)
        assertEquals("Garden", timer.state.joined?.ssid)
        timer.close()
    }

    /** The flood sensor's set-up reads the hub's and the sensor's addresses off the QR code on the box, through the
     *  camera; a code of another version is refused and the camera goes on scanning. */
    @Test
    fun readsTheDevicesOffAQrCodeWithTheCamera() {
        OnboardingApp.signUp()
        val started = AppHost.start(OnboardingApp.addDeviceIntent())
        tap(started.get(), str(R.string.flood))
        val floodSetup = AppHost.follow(started).get()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_BACK })
        tap(floodSetup, str(R.string.next))

        OnboardingApp.showQrCode(floodSetup as FragmentActivity, Base64.getEncoder().encodeToString(byteArrayOf(1, 0, 14, 0, 0x0A, 1)))
        assertTrue(AppHost.runUntil { ShadowToast.getTextOfLatestToast()?.toString() == str(R.string.flood_sensor_invalid_qr_code) })
        // the code on the box: version 0, then type (hub 14, sensor 10) and MAC tail of each device
        OnboardingApp.showQrCode(floodSetup, Base64.getEncoder().encodeToString(byteArrayOf(0, 0, 14, 0, 0x0A, 1, 0, 10, 0, 0x0A, 2)))
        see(floodSetup, "44:67:55:00:0A:01")
        see(floodSetup, "44:67:55:00:0A:02")
    }
}
