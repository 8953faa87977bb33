package com.mivirel.orbitsmarthome.onboarding

import com.mivirel.orbitsmarthome.AppHost
import com.mivirel.orbitsmarthome.AppTestRunner
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.onboarding.OnboardingApp.see
import com.mivirel.orbitsmarthome.onboarding.OnboardingApp.str
import com.mivirel.orbitsmarthome.onboarding.OnboardingApp.tap
import com.mivirel.orbitsmarthome.shared.AlphaBitmapOnHost
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import standin.device.BleDevice
import java.util.Base64

/** In a JVM of its own: the firmware published here is offered to every hose tap paired after it. */
@RunWith(AppTestRunner::class)
@Config(shadows = [AlphaBitmapOnHost::class])                  // the address screen's country list draws glyphs
class HoseTapFirmwareTest {
    @After
    fun leave() = OnboardingApp.leave()

    /** The cloud has a newer firmware for the hose tap being paired: the app offers it, and Continue updates the tap over
     *  Bluetooth (through its bootloader) and reconnects to it. */
    @Test
    fun updatesTheHoseTapsFirmwareWhilePairing() {
        OnboardingApp.signUp()
        val hoseTap = BleDevice.meshHoseTap("44:67:55:00:20:0A")
        AppHost.server.add("firmware_versions", JSONObject().put("hardware_version", "ht25-0001").put("firmware_version", "41")
            .put("image_base64", Base64.getEncoder().encodeToString(ByteArray(3000) { (it * 31 + 7).toByte() })).toString())
        val onboarding = PairingSteps.tapNearby(hoseTap, R.string.ht_only, beforeWeBegin = true)
        see(onboarding, str(R.string.update_checker_status_updated_onboarding), 30_000)
        tap(onboarding, str(R.string.continue_string))
        assertTrue(AppHost.runUntil(120_000) { hoseTap.state.firmwareVersion == "41" })
        see(onboarding, str(R.string.update_checker_status_success), 60_000)
    }
}
