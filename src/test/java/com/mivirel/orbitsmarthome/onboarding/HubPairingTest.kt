package com.mivirel.orbitsmarthome.onboarding

import com.mivirel.orbitsmarthome.AppTestRunner
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.shared.AlphaBitmapOnHost
import com.mivirel.orbitsmarthome.onboarding.OnboardingApp.rest
import com.mivirel.orbitsmarthome.onboarding.OnboardingApp.shown
import com.mivirel.orbitsmarthome.onboarding.OnboardingApp.tap
import com.mivirel.orbitsmarthome.onboarding.OnboardingApp.type
import com.mivirel.orbitsmarthome.onboarding.pairing.DeviceNameFragment
import com.mivirel.orbitsmarthome.onboarding.pairing.mesh.SetupMeshFourFragment
import com.mivirel.orbitsmarthome.onboarding.pairing.mesh.SetupMeshOneFragment
import com.mivirel.orbitsmarthome.onboarding.pairing.mesh.SetupMeshTwoFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import standin.device.BleDevice

/** O9: a hub is paired over Bluetooth, joined to the home Wi-Fi, given its address and name; it then heads a network of
 *  its own, and the app offers to add a hose tap to it. */
@RunWith(AppTestRunner::class)
@Config(shadows = [AlphaBitmapOnHost::class])                  // the address screen's country list draws glyphs
class HubPairingTest {
    @Test
    fun setsUpAHubOnTheHomeWifi() {
        OnboardingApp.signUp()
        val hub = BleDevice.hub("44:67:55:00:20:07")
        val onboarding = PairingSteps.tapNearby(hub, R.string.bh1, beforeWeBegin = true)
        shown<SetupMeshOneFragment>(onboarding, 30_000)
        tap(onboarding, R.id.confirmation_button)
        shown<SetupMeshTwoFragment>(onboarding)
        tap(onboarding, R.id.confirmation_button)
        PairingSteps.waitForNetworks(onboarding)
        PairingSteps.joinGarden(onboarding)
        type(onboarding, R.id.postal_code_text_field, "84101")
        tap(onboarding, R.id.next_button)
        shown<DeviceNameFragment>(onboarding)
        tap(onboarding, R.id.next_button)
        shown<SetupMeshFourFragment>(onboarding)

        assertEquals("Garden", hub.state.joined?.ssid)
        val id = Model.getInstance().getDeviceByMac(hub.state.macAddress)!!.id
        assertTrue((rest("GET", "network_topologies").toString() + rest("GET", "meshes")).contains("\"$id\""))
    }
}
