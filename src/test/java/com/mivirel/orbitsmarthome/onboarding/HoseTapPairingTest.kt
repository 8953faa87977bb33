package com.mivirel.orbitsmarthome.onboarding

import android.app.TimePickerDialog
import android.widget.EditText
import android.widget.NumberPicker
import com.mivirel.orbitsmarthome.AppHost
import com.mivirel.orbitsmarthome.AppTestRunner
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.home.HomeActivity
import com.mivirel.orbitsmarthome.home.HomeApp
import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.shared.AlphaBitmapOnHost
import com.mivirel.orbitsmarthome.onboarding.OnboardingApp.rest
import com.mivirel.orbitsmarthome.onboarding.OnboardingApp.see
import com.mivirel.orbitsmarthome.onboarding.OnboardingApp.shown
import com.mivirel.orbitsmarthome.onboarding.OnboardingApp.str
import com.mivirel.orbitsmarthome.onboarding.OnboardingApp.tap
import com.mivirel.orbitsmarthome.onboarding.OnboardingApp.type
import com.mivirel.orbitsmarthome.onboarding.pairing.PostalCodeFragment
import com.mivirel.orbitsmarthome.onboarding.setup.hosetap.HTRunTimeFragment
import com.mivirel.orbitsmarthome.onboarding.setup.hosetap.HTWateringScheduleFragment
import com.mivirel.orbitsmarthome.onboarding.setup.hosetap.HTZoneSetupActivity
import com.mivirel.orbitsmarthome.onboarding.setup.hosetap.HTZoneSetupFragment
import com.mivirel.orbitsmarthome.onboarding.setup.hosetap.HTZoneStartTimeFragment
import com.mivirel.orbitsmarthome.shared.views.CellView
import com.mivirel.orbitsmarthome.shared.views.TimeSelectorView
import com.mivirel.orbitsmarthome.watering.WateringApp
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import standin.device.BleDevice

/** Hose taps: paired over Bluetooth alone (no hub), given its address and name, with its zone set-up and
 *  schedule; the basic program wizard. Each test leaves its screens (see PairingSteps). */
@RunWith(AppTestRunner::class)
@Config(shadows = [AlphaBitmapOnHost::class])                  // the address screen's country list draws glyphs
class HoseTapPairingTest {
    @After
    fun leave() {
        OnboardingApp.leave()
        HomeApp.close()
    }

    /** A hose tap paired over Bluetooth alone (no hub), given its address and name, the hose tap's
     *  zone set-up opens; its zone is tested (the tap waters, the button shows "Stop", the 20-second test runs out, its
     *  flow is measured) and named, then its program is made step by step: name and start time, run time, watering days; the app then goes
     *  home. Frames follow the clock, as on a phone (see TimerPairingTest). */
    @Test
    fun setsUpTheHoseTapZoneAndItsSchedule() {
        OnboardingApp.signUp()
        val hoseTap = BleDevice.meshHoseTap("44:67:55:00:20:09")
        val onboarding = PairingSteps.tapNearby(hoseTap, R.string.ht_only, beforeWeBegin = true)
        shown<PostalCodeFragment>(onboarding, 30_000)
        val setup = OnboardingApp.open(PairingSteps.addressAndName(onboarding)) as HTZoneSetupActivity
        assertTrue(hoseTap.isProvisioned)
        val id = Model.getInstance().getDeviceByMac(hoseTap.state.macAddress)!!.id
        assertEquals("Front yard", (rest("GET", "devices/$id") as JSONObject).getString("name"))
        ShadowChoreographer.setPaused(true)
        shown<HTZoneSetupFragment>(setup)
        tap(setup, R.id.ht_onboarding_zone_testing_button)
        val button = setup.findViewById<CellView>(R.id.ht_onboarding_zone_testing_button)
        assertTrue(AppHost.runUntil(15_000) { button.contentText == str(R.string.stop) })
        assertTrue(hoseTap.state.current() != null)
        assertTrue(AppHost.runUntil(40_000) { hoseTap.state.current() == null && button.contentText == str(R.string.onboarding_zone_test) })
        see(setup, str(R.string.ht_onboarding_setup_testing_finished_body))     // the 20-second test ran out: naming opens
        type(setup, R.id.ht_zone_name, "Lawn")
        tap(setup, R.id.next_button)

        shown<HTZoneStartTimeFragment>(setup)
        type(setup, R.id.ht_program_name, "Mornings")
        tap(setup, R.id.ht_start_time)
        (ShadowDialog.getLatestDialog() as TimePickerDialog).apply { updateTime(6, 30) }.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick()
        AppHost.runUntil(300) { false }
        tap(setup, R.id.next_button)
        shown<HTRunTimeFragment>(setup)
        tap(setup, R.id.next_button)
        shown<HTWateringScheduleFragment>(setup)
        tap(setup, R.id.program_even)
        tap(setup, R.id.next_button)

        assertTrue(AppHost.runUntil { shadowOf(setup).nextStartedActivity?.component?.className == HomeActivity::class.java.name })
        assertTrue(AppHost.runUntil { (rest("GET", "sprinkler_timer_programs?device_id=$id") as JSONArray).length() == 1 })
        val program = (rest("GET", "sprinkler_timer_programs?device_id=$id") as JSONArray).getJSONObject(0)
        assertEquals("Mornings", program.getString("name"))
        assertEquals("06:30", program.getJSONArray("start_times").getString(0))
        assertEquals("even", program.getJSONObject("frequency").getString("type"))
        val zone = (rest("GET", "devices/$id") as JSONObject).getJSONArray("zones").getJSONObject(0)
        assertEquals("Lawn", zone.getString("name"))
        // the tap's 30 pulses a second, 0.00228498 gal each, measured while it watered
        assertEquals(0.00228498 * 30 * 60, zone.getJSONObject("flow_data").getDouble("flow_rate_gpm"), 0.001)
    }

    /** The basic program wizard, as the program page opens it for a hose tap whose first slot takes basic programs
     *  (an HT31; after pairing only the alpha-only HT31 card leads there): basic, the name left empty (the default name
     *  that the field shows), start time, every 6 hours, the zone's run time; the summary saves it. */
    @Test
    fun makesABasicProgramThroughTheWizard() {
        val account = HomeApp.signIn(JSONObject().put("hardware_version", "HT31-0001").put("num_stations", 1)
            .put("zones", JSONArray().put(JSONObject().put("station", 1).put("name", "Garden"))))
        val home = HomeApp.home()
        WateringApp.tab(home, R.id.page_program)
        WateringApp.row(home.findViewById(R.id.timer_devices_slots_recycler), 0).performClick()
        tap(home, R.id.basic_program_button)
        assertEquals(str(R.string.onboarding_basic_program_default_name), home.findViewById<EditText>(R.id.program_name_edit_text).hint.toString())
        tap(home, R.id.program_name_next)
        tap(home, R.id.set_time_view_holder)
        (ShadowDialog.getLatestDialog() as TimePickerDialog).apply { updateTime(6, 30) }.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick()
        tap(home, R.id.basic_program_start_time_button)
        tap(home, R.id.set_frequency_view_holder)
        ShadowDialog.getLatestDialog().findViewById<NumberPicker>(R.id.number_picker).value = 2           // an HT31's third choice: 6 hours
        tap(home, R.id.item_scroll_picker_accept_button)
        tap(home, R.id.basic_program_frequency_button)
        tap(home, R.id.zone_view_holder)
        ShadowDialog.getLatestDialog().findViewById<TimeSelectorView>(R.id.dialog_remote_duration_slider).time = 600.0
        tap(home, R.id.dialog_remote_duration_accept)
        tap(home, R.id.basic_program_duration_button)
        tap(home, R.id.basic_summary_next)

        fun programs() = rest("GET", "sprinkler_timer_programs?device_id=${account.deviceId}") as JSONArray
        assertTrue(programs().toString(), AppHost.runUntil { programs().length() == 1 })
        val program = programs().getJSONObject(0)
        assertEquals(program.toString(), str(R.string.onboarding_basic_program_default_name), program.getString("name"))
        assertEquals(program.toString(), "06:30", program.getJSONArray("start_times").getString(0))
        assertEquals(program.toString(), 6, program.getJSONObject("frequency").getInt("interval_hours"))
        assertEquals(program.toString(), 10.0, program.getJSONArray("run_times").getJSONObject(0).getDouble("run_time"), 0.01)
    }
}
