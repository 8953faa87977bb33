package com.mivirel.orbitsmarthome.onboarding

import com.mivirel.orbitsmarthome.AppTestRunner
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.shared.AlphaBitmapOnHost
import com.mivirel.orbitsmarthome.onboarding.OnboardingApp.rest
import com.mivirel.orbitsmarthome.onboarding.OnboardingApp.shown
import com.mivirel.orbitsmarthome.onboarding.OnboardingApp.tap
import com.mivirel.orbitsmarthome.onboarding.pairing.ChooseMeshFragment
import com.mivirel.orbitsmarthome.onboarding.pairing.PostalCodeFragment
import com.mivirel.orbitsmarthome.onboarding.pairing.mesh.HoseTapSuccessFragment
import org.json.JSONArray
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import standin.device.BleDevice

/** A first-generation hub, which heads a mesh of its own: on "add a hose tap" a hose tap is paired, moved into
 *  the hub's mesh, and its address screen follows. The test leaves its screens (see PairingSteps). */
@RunWith(AppTestRunner::class)
@Config(shadows = [AlphaBitmapOnHost::class])                  // the address screen's country list draws glyphs
class HubMeshPairingTest {
    @After
    fun leave() = OnboardingApp.leave()

    @Test
    fun addsAHoseTapToTheHubsMesh() {
        val hub = BleDevice.meshHub("44:67:55:00:20:0B")
        val onboarding = PairingSteps.hub(hub)
        val hubId = Model.getInstance().getDeviceByMac(hub.state.macAddress)!!.id

        tap(onboarding, R.id.confirmation_button)                                 // "add a hose tap"
        val hoseTap = BleDevice.meshHoseTap("44:67:55:00:20:0C")
        PairingSteps.tapNearby(onboarding, hoseTap, R.string.ht_only, beforeWeBegin = true)
        shown<ChooseMeshFragment>(onboarding, 30_000)                             // the hub's mesh, picked as the only one
        tap(onboarding, R.id.next_button)
        shown<HoseTapSuccessFragment>(onboarding, 30_000)
        tap(onboarding, R.id.confirmation_button)
        shown<PostalCodeFragment>(onboarding, 30_000)

        val tapId = Model.getInstance().getDeviceByMac(hoseTap.state.macAddress)!!.id
        val meshes = rest("GET", "meshes") as JSONArray
        val mesh = (0 until meshes.length()).map { meshes.getJSONObject(it) }.single { it.optString("bridge_device_id") == hubId }
        assertTrue(mesh.toString(), mesh.getJSONArray("devices").toString().contains("\"$tapId\""))
    }
}
