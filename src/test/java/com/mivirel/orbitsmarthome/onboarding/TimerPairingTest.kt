package com.mivirel.orbitsmarthome.onboarding

import android.Manifest
import android.content.Intent
import android.hardware.Camera
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import android.view.View
import android.view.ViewGroup
import android.widget.Spinner
import androidx.fragment.app.FragmentActivity
import com.mivirel.orbitsmarthome.AppHost
import com.mivirel.orbitsmarthome.AppTestRunner
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.home.HomeActivity
import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.model.bluetooth.OrbitPbApi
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
import com.mivirel.orbitsmarthome.onboarding.pairing.ManualNetworkFragment
import com.mivirel.orbitsmarthome.onboarding.pairing.PairingLandingRouteFragment
import com.mivirel.orbitsmarthome.onboarding.pairing.PostalCodeFragment
import com.mivirel.orbitsmarthome.onboarding.pairing.TimerWiFiFragment
import com.mivirel.orbitsmarthome.onboarding.setup.OnboardingZoneSetupActivity
import com.mivirel.orbitsmarthome.shared.views.CellView
import com.mivirel.orbitsmarthome.shared.views.TestingViewCell
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowCamera
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowWifiInfo
import standin.device.BleDevice
import standin.device.DeviceState
import standin.device.SocketDevice
import java.util.Base64

/** A timer: paired over Bluetooth, joined to the home Wi-Fi, its address, its name; its zones,
 *  taken over from another account, the pairing finished. Each test leaves its screens (see PairingSteps). */
@RunWith(AppTestRunner::class)
@Config(shadows = [AlphaBitmapOnHost::class])                  // the address screen's country list draws glyphs
class TimerPairingTest {
    @After
    fun leave() = OnboardingApp.leave()

    /** The whole way of a new timer, with each screen's check of what is typed on the way: a secured network needs a
     *  password and the timer refuses a wrong one; the address needs a postal code; the name must not be empty; then the zone set-up opens. */
    @Test
    fun pairsATimerJoinsItToTheHomeWifiAndGivesItsAddressAndName() {
        val device = BleDevice.timer("44:67:55:00:20:01")
        val onboarding = PairingSteps.pickTimerNearby(device)
        type(onboarding, R.id.password_text_field, "")
        tap(onboarding, R.id.connect_button)
        assertEquals(str(R.string.enter_a_password), ShadowToast.getTextOfLatestToast()?.toString())
        type(onboarding, R.id.password_text_field, "hunter23")
        tap(onboarding, R.id.connect_button)
        assertTrue(AppHost.runUntil(15_000) { ShadowToast.getTextOfLatestToast()?.toString() == str(R.string.timer_password_wrong) })
        see(onboarding, str(R.string.connect_to_network))
        assertNull(device.state.joined)
        PairingSteps.joinGarden(onboarding)

        assertEquals("Garden", device.state.joined?.ssid)
        assertTrue(device.isProvisioned)
        val id = Model.getInstance().getDeviceByMac(device.state.macAddress)!!.id
        assertEquals("446755002001", (rest("GET", "devices/$id") as JSONObject).getString("mac_address").replace(":", "").uppercase())

        type(onboarding, R.id.postal_code_text_field, "")
        tap(onboarding, R.id.next_button)
        assertEquals(str(R.string.postal_please_enter), ShadowToast.getTextOfLatestToast()?.toString())
        PairingSteps.address(onboarding)
        type(onboarding, R.id.device_name_text_field, "")
        tap(onboarding, R.id.next_button)
        assertEquals(str(R.string.device_name_invalid), ShadowToast.getTextOfLatestToast()?.toString())
        type(onboarding, R.id.device_name_text_field, "Front yard")
        tap(onboarding, R.id.next_button)
        tap(onboarding, str(R.string.continue_string))
        val next = shadowOf(onboarding).nextStartedActivity
        assertEquals(OnboardingZoneSetupActivity::class.java.name, next.component?.className)
        assertTrue(AppHost.runUntil {
            val stored = rest("GET", "devices/$id") as JSONObject
            stored.optString("name") == "Front yard" && stored.optJSONObject("address")?.optString("postal_code") == "84101"
        })
        assertEquals("1 Main St", (rest("GET", "devices/$id") as JSONObject).getJSONObject("address").getString("line_1"))
    }

    /** The Wi-Fi step's advanced screen: a network the timer does not list is joined by its name, security and password (asked
     *  for once the security is not open), with DHCP off and a static address; the address screen follows. */
    @Test
    fun joinsATimerToAHiddenNetworkWithAStaticAddress() {
        val device = BleDevice.timer("44:67:55:00:20:05")
        device.state.addAccessPoint(DeviceState.AccessPoint("Attic", 50, "wpa2", "secret99", 11).apply { hidden = true })
        val onboarding = PairingSteps.pickTimerNearby(device)
        tap(onboarding, R.id.network_spinner_manual)
        shown<ManualNetworkFragment>(onboarding)
        type(onboarding, R.id.manual_network_ssid, "Attic")
        val password = onboarding.findViewById<View>(R.id.manual_network_password)
        assertTrue(!password.isShown)                                              // an open network takes none
        onboarding.findViewById<Spinner>(R.id.manual_network_security).setSelection(OrbitPbApi.SecType.wpa2.ordinal)
        assertTrue(AppHost.runUntil { password.isShown })
        type(onboarding, R.id.manual_network_password, "secret99")
        tap(onboarding, R.id.manual_network_dhcp)                                  // off: a static address
        for ((id, ip) in listOf(R.id.manual_network_ip to "192.168.7.20", R.id.manual_network_subnet to "255.255.255.0",
                R.id.manual_network_gateway to "192.168.7.1", R.id.manual_network_dns_primary to "192.168.7.1",
                R.id.manual_network_dns_secondary to "192.168.7.2")) type(onboarding, id, ip)
        tap(onboarding, R.id.manual_network_connect)
        shown<PostalCodeFragment>(onboarding, 30_000)
        assertEquals("Attic", device.state.joined?.ssid)
        assertTrue(!device.state.apConnect.useDhcp && device.state.apConnect.ipv4Address == 0x1407a8c0)   // 192.168.7.20, low byte first
    }

    /** After the pairing, the user picks a zone and tests it (the timer waters it, the button shows "Stop"), stops
     *  the test and names the zone; then smart watering and the watering restrictions lead back. Frames follow the clock
     *  here, as on a phone (by default the host runs an animation to its end at once: the one-minute test would end as
     *  it starts). */
    @Test
    fun setsUpTestsAndNamesAZoneThenSmartWateringAndRestrictions() {
        val device = BleDevice.timer("44:67:55:00:20:02")
        val onboarding = PairingSteps.pickTimerNearby(device)
        PairingSteps.joinGarden(onboarding)
        val setup = OnboardingApp.open(PairingSteps.addressAndName(onboarding)) as OnboardingZoneSetupActivity
        val id = Model.getInstance().getDeviceByMac(device.state.macAddress)!!.id
        fun stored() = rest("GET", "devices/$id") as JSONObject
        ShadowChoreographer.setPaused(true)
        fun cells(v: View): List<CellView> = (if (v is CellView && v.isShown) listOf(v) else emptyList()) +
            ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { cells(g.getChildAt(it)) } } ?: emptyList())
        cells(setup.window.decorView).first { it.contentText == "2" }.performClick()
        tap(setup, R.id.next_button)
        tap(setup, str(R.string.okay))
        tap(setup, R.id.onboarding_zone_testing_button)
        val button = setup.findViewById<CellView>(R.id.onboarding_zone_testing_button)
        assertTrue(AppHost.runUntil(15_000) { button.contentText == str(R.string.stop) })
        assertEquals(2, stored().getJSONObject("status").getJSONObject("watering_status").getInt("current_station"))

        val cell = setup.findViewById<TestingViewCell>(R.id.onboarding_zone_testing_cell)
        assertTrue(AppHost.runUntil { cell.isTesting && !cell.isAnimating })           // taps are ignored while it grows
        tap(setup, R.id.onboarding_zone_testing_button)
        assertTrue(AppHost.runUntil { !stored().getJSONObject("status").has("watering_status") })
        type(setup, R.id.onboarding_zone_name, "Roses")
        tap(setup, R.id.next_button)
        tap(setup, str(R.string.onboarding_zone_smart))
        tap(setup, R.id.next_button)
        tap(setup, str(R.string.yes))
        tap(setup, R.id.water_restrictions_enable_switch)
        tap(setup, R.id.even_enabled_switch)
        tap(setup, R.id.next_button)
        assertTrue(AppHost.runUntil { setup.isFinishing })                    // back to the screen the user added it from
        assertEquals("Roses", stored().getJSONArray("zones").getJSONObject(0).getString("name"))
        assertEquals("even", stored().getJSONObject("restricted_frequency").getString("type"))
    }

    /** A timer still registered to another account: the app asks, and on "take over" the timer is moved to this
     *  account and the pairing goes on. */
    @Test
    fun takesOverATimerRegisteredToAnotherAccount() {
        OnboardingApp.signUp()
        val theirs = rest("POST", "devices", JSONObject().put("device", JSONObject()
            .put("type", "sprinkler_timer").put("mac_address", "44:67:55:00:20:03").put("name", "Theirs"))) as JSONObject
        OnboardingApp.signUp()
        val onboarding = PairingSteps.tapNearby(BleDevice.timer("44:67:55:00:20:03"), R.string.timer)
        see(onboarding, str(R.string.pairing_yes_take_over), 30_000)            // asked once the link is up and the cloud refuses
        tap(onboarding, str(R.string.pairing_yes_take_over))
        shown<PairingLandingRouteFragment>(onboarding, 30_000)

        val id = Model.getInstance().getDeviceByMac("44:67:55:00:20:03")!!.id
        assertEquals(theirs.getString("id"), id)
        assertEquals(Model.getInstance().user?.id, (rest("GET", "devices/$id") as JSONObject).getString("user_id"))
    }

    /** "later" at the zone set-up prompt ends the pairing: home opens in a task of its own (nothing to go back to). */
    @Test
    fun finishesThePairingWithoutTheZoneSetUp() {
        val onboarding = PairingSteps.pickTimerNearby(BleDevice.timer("44:67:55:00:20:04"))
        PairingSteps.joinGarden(onboarding)
        val home = PairingSteps.addressAndName(onboarding, R.string.later)
        assertEquals(HomeActivity::class.java.name, home.component?.className)
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK, home.flags)
        assertTrue(onboarding.isFinishing)
    }
}
