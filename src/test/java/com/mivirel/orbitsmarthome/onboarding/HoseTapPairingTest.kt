package com.mivirel.orbitsmarthome.onboarding

import com.mivirel.orbitsmarthome.AppTestRunner
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.shared.AlphaBitmapOnHost
import com.mivirel.orbitsmarthome.onboarding.OnboardingApp.rest
import com.mivirel.orbitsmarthome.onboarding.OnboardingApp.shown
import com.mivirel.orbitsmarthome.onboarding.pairing.PostalCodeFragment
import com.mivirel.orbitsmarthome.onboarding.setup.hosetap.HTZoneSetupActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import standin.device.BleDevice

/** O4 for a hose tap: paired over Bluetooth alone (no hub), given its address and name; its zone set-up is the hose
 *  tap's. */
@RunWith(AppTestRunner::class)
@Config(shadows = [AlphaBitmapOnHost::class])                  // the address screen's country list draws glyphs
class HoseTapPairingTest {
    @Test
    fun pairsAHoseTapOverBluetooth() {
        OnboardingApp.signUp()
        val hoseTap = BleDevice.meshHoseTap("44:67:55:00:20:08")
        val onboarding = PairingSteps.tapNearby(hoseTap, R.string.ht_only, beforeWeBegin = true)
        shown<PostalCodeFragment>(onboarding, 30_000)
        val next = PairingSteps.addressAndName(onboarding)

        assertEquals(HTZoneSetupActivity::class.java.name, next.component?.className)
        assertTrue(hoseTap.isProvisioned)
        val id = Model.getInstance().getDeviceByMac(hoseTap.state.macAddress)!!.id
        assertEquals("Front yard", (rest("GET", "devices/$id") as JSONObject).getString("name"))
    }
}
