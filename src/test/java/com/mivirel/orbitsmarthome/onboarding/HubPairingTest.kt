package com.mivirel.orbitsmarthome.onboarding

import com.mivirel.orbitsmarthome.AppTestRunner
import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.shared.AlphaBitmapOnHost
import com.mivirel.orbitsmarthome.onboarding.OnboardingApp.rest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import standin.device.BleDevice

/** A second-generation hub is paired over Bluetooth, joined to the home Wi-Fi, given its address and name; it then
 *  heads a network of its own, and the app offers to add a hose tap to it (HubMeshPairingTest adds one). */
@RunWith(AppTestRunner::class)
@Config(shadows = [AlphaBitmapOnHost::class])                  // the address screen's country list draws glyphs
class HubPairingTest {
    @Test
    fun setsUpAHubOnTheHomeWifi() {
        val hub = BleDevice.hub("44:67:55:00:20:07")
        PairingSteps.hub(hub)

        assertEquals("Garden", hub.state.joined?.ssid)
        val id = Model.getInstance().getDeviceByMac(hub.state.macAddress)!!.id
        assertTrue((rest("GET", "network_topologies").toString() + rest("GET", "meshes")).contains("\"$id\""))
    }
}
