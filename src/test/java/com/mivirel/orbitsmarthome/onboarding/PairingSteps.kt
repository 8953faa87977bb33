package com.mivirel.orbitsmarthome.onboarding

import android.content.Intent
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.onboarding.OnboardingApp.addDevice
import com.mivirel.orbitsmarthome.onboarding.OnboardingApp.app
import com.mivirel.orbitsmarthome.onboarding.OnboardingApp.see
import com.mivirel.orbitsmarthome.onboarding.OnboardingApp.shown
import com.mivirel.orbitsmarthome.onboarding.OnboardingApp.str
import com.mivirel.orbitsmarthome.onboarding.OnboardingApp.tap
import com.mivirel.orbitsmarthome.onboarding.OnboardingApp.type
import com.mivirel.orbitsmarthome.onboarding.pairing.DeviceNameFragment
import com.mivirel.orbitsmarthome.onboarding.pairing.OnboardingActivity
import com.mivirel.orbitsmarthome.onboarding.pairing.PairingLandingRouteFragment
import com.mivirel.orbitsmarthome.onboarding.pairing.PostalCodeFragment
import com.mivirel.orbitsmarthome.onboarding.pairing.TimerWiFiFragment
import com.mivirel.orbitsmarthome.onboarding.pairing.mesh.SetupMeshFourFragment
import com.mivirel.orbitsmarthome.onboarding.pairing.mesh.SetupMeshOneFragment
import com.mivirel.orbitsmarthome.onboarding.pairing.mesh.SetupMeshTwoFragment
import org.robolectric.Shadows.shadowOf
import standin.device.BleDevice
import standin.device.DeviceState

/**
 * The pairing tests' steps through the add-device screens. A test that pairs leaves its screens at its end
 * (OnboardingApp.leave): the add-device screen clears the pairing's mesh and MAC in Model only when destroyed, and a
 * second pairing in the process would otherwise fail.
 */
object PairingSteps {
    val garden = DeviceState.AccessPoint("Garden", 60, "wpa2", "hunter22", 6)

    /** Powers [device] up beside the phone (the home network in its reach), picks its type on the add-device screens and
     *  taps it in the list of devices nearby. */
    fun tapNearby(device: BleDevice, type: Int, beforeWeBegin: Boolean = false): OnboardingActivity =
        tapNearby(addDevice(), device, type, beforeWeBegin)

    /** As above, on the add-device screens already open (the device type list shown). */
    fun tapNearby(onboarding: OnboardingActivity, device: BleDevice, type: Int, beforeWeBegin: Boolean = false): OnboardingActivity {
        device.install(app)
        device.state.addAccessPoint(garden)
        tap(onboarding, str(type))
        if (beforeWeBegin) tap(onboarding, str(R.string.begin))
        tap(onboarding, device.state.macAddress)
        return onboarding
    }

    /** A new user's hub paired over Bluetooth, joined to the home Wi-Fi, given its address and name: the screen that
     *  offers to add a hose tap follows. */
    fun hub(hub: BleDevice): OnboardingActivity {
        OnboardingApp.signUp()
        val onboarding = tapNearby(hub, R.string.bh1, beforeWeBegin = true)
        shown<SetupMeshOneFragment>(onboarding, 30_000)
        tap(onboarding, R.id.confirmation_button)
        shown<SetupMeshTwoFragment>(onboarding)
        tap(onboarding, R.id.confirmation_button)
        waitForNetworks(onboarding)
        joinGarden(onboarding)
        type(onboarding, R.id.postal_code_text_field, "84101")
        tap(onboarding, R.id.next_button)
        shown<DeviceNameFragment>(onboarding)
        tap(onboarding, R.id.next_button)
        shown<SetupMeshFourFragment>(onboarding)
        return onboarding
    }

    /** A timer paired over Bluetooth, the Wi-Fi route chosen; stops at the list of networks in the timer's reach. */
    fun pickTimerNearby(device: BleDevice): OnboardingActivity {
        OnboardingApp.signUp()
        val onboarding = tapNearby(device, R.string.timer)
        shown<PairingLandingRouteFragment>(onboarding, 30_000)
        tap(onboarding, R.id.pairing_landing_route_connect)
        waitForNetworks(onboarding)
        return onboarding
    }

    fun waitForNetworks(onboarding: OnboardingActivity) {
        shown<TimerWiFiFragment>(onboarding)
        see(onboarding, str(R.string.connect_to_network), 30_000)
    }

    /** The device joins the home network with the password typed: the address screen follows. */
    fun joinGarden(onboarding: OnboardingActivity) {
        type(onboarding, R.id.password_text_field, garden.passphrase)
        tap(onboarding, R.id.connect_button)
        shown<PostalCodeFragment>(onboarding, 30_000)
    }

    /** Gives the paired device its address and name, then answers the zone set-up prompt with [answer]; returns the
     *  activity the app then opens (the zone set-up on "Continue"). */
    fun addressAndName(onboarding: OnboardingActivity, answer: Int = R.string.continue_string): Intent {
        address(onboarding)
        type(onboarding, R.id.device_name_text_field, "Front yard")
        tap(onboarding, R.id.next_button)
        tap(onboarding, str(answer))
        return shadowOf(onboarding).nextStartedActivity
    }

    /** Gives the paired device its address (1 Main St, 84101): the name screen follows. */
    fun address(onboarding: OnboardingActivity) {
        type(onboarding, R.id.address_one_code_text_field, "1 Main St")
        type(onboarding, R.id.postal_code_text_field, "84101")
        tap(onboarding, R.id.next_button)
        shown<DeviceNameFragment>(onboarding)
    }
}
