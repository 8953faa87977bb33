package com.mivirel.orbitsmarthome.settings

import android.widget.TextView
import com.mivirel.orbitsmarthome.AppHost
import com.mivirel.orbitsmarthome.AppTestRunner
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.bluetooth.BluetoothApp
import com.mivirel.orbitsmarthome.model.Device
import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.onboarding.pairing.OnboardingActivity
import com.mivirel.orbitsmarthome.model.bluetooth.BluetoothDeviceFinder
import com.mivirel.orbitsmarthome.model.CloudAccount.rest
import com.mivirel.orbitsmarthome.settings.SettingsSteps.newAccount
import com.mivirel.orbitsmarthome.settings.SettingsSteps.openDevice
import com.mivirel.orbitsmarthome.settings.SettingsSteps.openSettings
import com.mivirel.orbitsmarthome.settings.SettingsSteps.tap
import com.mivirel.orbitsmarthome.settings.SettingsSteps.tapInDialog
import com.mivirel.orbitsmarthome.settings.SettingsSteps.timer
import com.mivirel.orbitsmarthome.shared.SignedInApp.call
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import standin.device.BleDevice
import standin.device.DeviceState

@RunWith(AppTestRunner::class)
class BluetoothSettingsTest {
    /** A timer paired over Bluetooth, once the phone has let go, is taken back under Bluetooth control from its
     *  settings screen, and let go again. */
    @Test
    fun controlATimerOverBluetooth() {
        val device = BleDevice.timer("44:67:55:00:20:01")
        val timer = pairedAndLetGo(device)
        val home = openSettings()
        openDevice(home, device.state.macAddress)                      // not yet named: listed by its MAC address
        val button = home.findViewById<TextView>(R.id.settings_devices_control_bluetooth_button)
        assertEquals(home.getString(R.string.control_via_bluetooth), button.text.toString())
        tap(home, R.id.settings_devices_control_bluetooth_button)
        assertTrue(AppHost.runUntil(60_000) { button.text.toString() == home.getString(R.string.disconnect_bluetooth) })
        assertEquals(home.getString(R.string.bluetooth_connected), ShadowToast.getTextOfLatestToast())
        assertTrue(BluetoothDeviceFinder.getInstance().isConnected(timer))
        tap(home, R.id.settings_devices_control_bluetooth_button)
        assertEquals(home.getString(R.string.control_via_bluetooth), button.text.toString())
        assertTrue(AppHost.runUntil { !BluetoothDeviceFinder.getInstance().isConnected(timer) })
    }

    /** "Update Wi-Fi settings" on a Bluetooth timer connects to it and opens the Wi-Fi set-up for it, which lists
     *  the networks the timer sees. */
    @Test
    fun changeATimersWifi() {
        val device = BleDevice.timer("44:67:55:00:20:02")
        device.state.addAccessPoint(DeviceState.AccessPoint("Garden", 60, "wpa2", "pass1234", 6))
        val timer = pairedAndLetGo(device)
        val home = openSettings()
        openDevice(home, device.state.macAddress)
        tap(home, R.id.settings_update_wifi_settings)
        assertTrue(AppHost.runUntil(60_000) { shadowOf(home).peekNextStartedActivity() != null })
        val setup = shadowOf(home).nextStartedActivity
        assertEquals(OnboardingActivity::class.java.name, setup.component!!.className)
        assertEquals(OnboardingActivity.OnboardingState.UPDATING_WIFI_SETTINGS.ordinal, setup.getIntExtra("ONBOARDING_STATE", -1))
        assertEquals(timer.id, setup.getStringExtra("device_id"))
        val wifi = AppHost.follow(AppHost.start(setup)).get()
        assertTrue(AppHost.runUntil(30_000) { AppHost.visibleTexts(wifi).any { "Garden" in it } })
    }

    /** "Move to another mesh" of a hose tap that another phone removes while the app asks to confirm: the "Okay"
     *  ends the move at once, with no connecting dialog left on the screen. */
    @Test
    fun moveAHoseTapRemovedMeanwhile() {
        val (bridge, hoseTap, other) = newAccount(timer("Front yard", hardware = "WT25G2-0001"),
            timer("Garden tap", hardware = "HT25-0001"), timer("Back garden", hardware = "WT25G2-0001"))
        val model = Model.getInstance()
        call { model.createMeshWithDevice(ByteArray(16) { it.toByte() }, model.getDeviceById(bridge)!!, it) }
        call { model.createMeshWithDevice(ByteArray(16) { (it + 16).toByte() }, model.getDeviceById(other)!!, it) }
        call { model.moveDeviceToMesh(model.getDeviceById(hoseTap)!!, model.getMeshByDeviceId(bridge)!!, it) }
        val home = openSettings()
        BleDevice.meshHoseTap("44:67:55:00:40:02").install(home)      // Bluetooth on, another hose tap near
        openDevice(home, "Garden tap")
        tap(home, R.id.settings_devices_move_mesh)
        rest("DELETE", "devices/$hoseTap", apiKey = model.apiKey)      // removed on another phone
        call { model.reloadDevices(it) }
        tapInDialog(home.getString(R.string.okay))
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }

    /** A timer paired over Bluetooth (a cloud record and a mesh key), then let go by the phone. */
    private fun pairedAndLetGo(device: BleDevice): Device {
        BluetoothApp.signUp()
        assertEquals(BluetoothDeviceFinder.ConnectionResult.SUCCESS, BluetoothApp.connect(device))
        BluetoothDeviceFinder.getInstance().close()
        val timer = Model.getInstance().getDeviceByMac(device.state.macAddress)!!
        assertTrue(AppHost.runUntil { !BluetoothDeviceFinder.getInstance().isConnected(timer) })
        return timer
    }
}
