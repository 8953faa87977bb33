package com.mivirel.orbitsmarthome.settings

import android.widget.CompoundButton
import android.widget.EditText
import com.google.android.material.button.MaterialButtonToggleGroup
import com.mivirel.orbitsmarthome.AppHost
import com.mivirel.orbitsmarthome.AppTestRunner
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.onboarding.pairing.PostalCodeFragment
import com.mivirel.orbitsmarthome.settings.SettingsSteps.newAccount
import com.mivirel.orbitsmarthome.settings.SettingsSteps.openDevice
import com.mivirel.orbitsmarthome.settings.SettingsSteps.openSettings
import com.mivirel.orbitsmarthome.settings.SettingsSteps.see
import com.mivirel.orbitsmarthome.settings.SettingsSteps.serverGet
import com.mivirel.orbitsmarthome.settings.SettingsSteps.shown
import com.mivirel.orbitsmarthome.settings.SettingsSteps.tap
import com.mivirel.orbitsmarthome.settings.SettingsSteps.tapInDialog
import com.mivirel.orbitsmarthome.settings.SettingsSteps.timer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import android.text.format.DateUtils
import android.view.View
import android.view.ViewGroup
import com.mivirel.orbitsmarthome.shared.views.TimeSelectorView
import com.google.android.gms.maps.MapView
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.net.ConnectivityManager
import org.robolectric.Shadows.shadowOf
import android.content.DialogInterface
import com.mivirel.orbitsmarthome.settings.devices.AutoTurnOffFragment
import com.mivirel.orbitsmarthome.shared.views.CellView
import androidx.core.graphics.drawable.toBitmap
import com.mivirel.orbitsmarthome.settings.devices.WeatherParamsFragment
import com.mivirel.orbitsmarthome.settings.devices.WeatherStationSelectionFragment
import org.json.JSONArray
import org.json.JSONObject
import android.widget.Spinner
import com.mivirel.orbitsmarthome.shared.SignedInApp.call
import org.robolectric.RuntimeEnvironment
import java.util.Base64
import com.mivirel.orbitsmarthome.onboarding.pairing.PBUpdaterFragment

@RunWith(AppTestRunner::class)
class DeviceDetailTest {
    /** The device screen renames the device, edits its notes, smart watering and address; the cloud keeps them. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)                         // the address screen's country list draws glyphs
    fun editNameNotesSmartWateringAndAddress() {
        val (id) = newAccount(timer("Front yard"))
        val home = openSettings()
        openDevice(home, "Front yard")
        home.findViewById<EditText>(R.id.settings_devices_name).setText("Side lawn")
        home.findViewById<EditText>(R.id.settings_devices_notes).setText("Valve box by the fence")
        home.findViewById<CompoundButton>(R.id.settings_devices_smart_switch).isChecked = false
        tap(home, R.id.settings_devices_address)                    // leaves the screen: the edits are saved
        assertTrue(AppHost.runUntil { serverGet("devices/$id").optString("name") == "Side lawn" })
        val saved = serverGet("devices/$id")
        assertEquals("Valve box by the fence", saved.getString("notes"))
        assertEquals("off", saved.getString("water_sense_mode"))

        shown<PostalCodeFragment>(home)
        home.findViewById<EditText>(R.id.address_one_code_text_field).setText("9 Elm Rd")
        home.findViewById<EditText>(R.id.postal_code_text_field).setText("84102")
        home.onBackPressed()                                        // back confirms the address
        assertTrue(AppHost.runUntil { serverGet("devices/$id").getJSONObject("address").optString("line_1") == "9 Elm Rd" })
        see(home, listOf("9 Elm Rd"))
    }

    /** "Set active" makes another timer the active one, and the home screen shows it. */
    @Test
    fun makeADeviceTheActiveOne() {
        val (first, second) = newAccount(timer("Front yard"), timer("Back garden"))
        val home = openSettings()
        assertEquals(first, Model.getInstance().activeTimerId)
        openDevice(home, "Back garden")
        tap(home, R.id.settings_devices_control_button)
        assertTrue(AppHost.runUntil { Model.getInstance().activeTimerId == second && home.supportFragmentManager.backStackEntryCount == 0 })
        see(home, listOf("Back garden"), hidden = listOf("Front yard"))
    }

    /** The weather-delay thresholds are saved on leaving; the station map shows the official stations near the
     *  timer (personal ones only when asked for), and opening a station's window makes it the timer's station on the cloud. */
    @Test
    fun weatherDelayThresholdsAndStation() {
        for ((station, lat, personal) in listOf(Triple("KSLC", 40.78, false), Triple("KUTPWS1", 40.75, true))) {
            AppHost.server.add("weather_stations", JSONObject().put("id", station.lowercase()).put("station_id", station).put("personal_weather_station", personal)
                .put("location", JSONObject().put("type", "Point").put("coordinates", JSONArray().put(-111.9).put(lat))).toString())
        }
        val (id) = newAccount(timer("Front yard"))
        AppHost.server.report(id, JSONObject().put("weather_station_id", "kutpws1").toString())   // the cloud's pick for the timer's place
        val home = openSettings()
        openDevice(home, "Front yard")
        tap(home, R.id.weather_preferences)
        see(home, listOf("KUTPWS1"))
        shown<WeatherParamsFragment>(home).requireView().findViewById<View>(R.id.rain_delay_percent_layout).findViewById<EditText>(R.id.unit_value).setText("55")
        tap(home, R.id.map_selection)
        assertTrue(AppHost.runUntil { serverGet("devices/$id").optJSONObject("weather_delay_thresholds")?.optInt("precip_prob") == 55 })

        val map = shown<WeatherStationSelectionFragment>(home).requireView().findViewById<MapView>(R.id.map_view)
        val stations = { (0 until map.childCount).map { map.getChildAt(it) }.filter { it.javaClass == View::class.java && it.contentDescription == null } }
        assertTrue("${(0 until map.childCount).map { map.getChildAt(it) }}", AppHost.runUntil { stations().size == 2 })
        home.findViewById<CompoundButton>(R.id.pws_switch).isChecked = false
        assertTrue(AppHost.runUntil { stations().size == 1 })
        stations().single().performClick()
        assertTrue(AppHost.runUntil { SettingsSteps.findText(map, "KSLC") != null })
        assertTrue(AppHost.runUntil { serverGet("devices/$id").optString("weather_station_id") == "kslc" })
    }

    /** An auto turn-off date picked for a timer, repeated each year, reaches the cloud when the screen is left. */
    @Test
    fun autoTurnOffDate() {
        val (id) = newAccount(timer("Front yard"))
        val home = openSettings()
        openDevice(home, "Front yard")
        tap(home, R.id.settings_devices_auto_turn_off)
        shown<AutoTurnOffFragment>(home)
        home.findViewById<CompoundButton>(R.id.auto_turn_off_switch).isChecked = true
        tap(home, R.id.auto_turn_off_time)
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        picker.updateDate(2027, 5, 1)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertTrue("date not shown (picker shown: ${picker.datePicker.isShown})", AppHost.runUntil { home.findViewById<android.widget.TextView>(R.id.auto_turn_off_time).text.isNotEmpty() })
        home.findViewById<CompoundButton>(R.id.auto_turn_off_annually_switch).isChecked = true
        home.onBackPressed()
        assertTrue("${serverGet("devices/$id").optJSONObject("scheduled_modes")}", AppHost.runUntil { serverGet("devices/$id").optJSONObject("scheduled_modes")?.optJSONObject("off")?.optString("at")?.startsWith("2027-06-01") == true })
        assertTrue(serverGet("devices/$id").getJSONObject("scheduled_modes").getJSONObject("off").getBoolean("annually"))
    }

    /** Removing a device deauthorizes it: the cloud no longer has it and the list no longer shows it. */
    @Test
    fun deleteADevice() {
        val (_, second) = newAccount(timer("Front yard"), timer("Back garden"))
        val home = openSettings()
        openDevice(home, "Back garden")
        tap(home, R.id.settings_devices_remove)
        tapInDialog(home.getString(R.string.device_deauthorize))
        assertTrue(AppHost.runUntil { SettingsSteps.serverText("devices").let { second !in it } })
        see(home, listOf("Front yard"), hidden = listOf("Back garden"))
    }

    /** The Off button turns the timer off on the cloud and Auto turns it back on; when the timer has dropped off
     *  the cloud, "Reset connection" has the cloud reach it again. */
    @Test
    fun switchAutoOffAndResetConnection() {
        val (id) = newAccount(timer("Front yard"))
        val home = openSettings()
        openDevice(home, "Front yard")
        val runMode = { serverGet("devices/$id").getJSONObject("status").optString("run_mode") }
        tap(home, R.id.devices_run_mode_off_button)
        assertTrue(AppHost.runUntil { runMode() == "off" })
        tap(home, R.id.devices_run_mode_auto_button)
        assertTrue(AppHost.runUntil { runMode() == "auto" })
        AppHost.server.report(id, JSONObject().put("is_connected", false).toString())
        tap(home, R.id.settings_reset_device_connection)
        tapInDialog(home.getString(R.string.device_reset))
        assertTrue(AppHost.runUntil { serverGet("devices/$id").optBoolean("is_connected") })
    }

    /** An XR timer's manual-control lock and lights switches are saved on the cloud; an indoor timer's manual
     *  preset runtime picked on the dial reaches the cloud and shows on its screen. */
    @Test
    fun lockLightsAndManualPresetRuntime() {
        val (xr, indoor) = newAccount(timer("Front yard", hardware = "WT26-0001"), timer("Garage", hardware = "WT24-0001"))
        val home = openSettings()
        openDevice(home, "Front yard")
        val ui = { serverGet("devices/$xr").optJSONObject("local_ui_settings") ?: JSONObject() }
        home.findViewById<CompoundButton>(R.id.settings_lock_manual_control_switch).isChecked = true
        assertTrue(AppHost.runUntil { ui().optBoolean("lockout_enabled") })
        home.findViewById<CompoundButton>(R.id.settings_lights_enabled_switch).isChecked = false
        assertTrue(AppHost.runUntil { !ui().optBoolean("lights_enabled", true) && ui().optBoolean("lockout_enabled") })
        home.onBackPressed()
        openDevice(home, "Garage", fromDevices = true)
        tap(home, R.id.settings_manual_preset_runtime)
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<TimeSelectorView>(R.id.dialog_remote_duration_slider).time = 90.0
        dialog.findViewById<View>(R.id.dialog_remote_duration_accept).performClick()
        assertTrue(AppHost.runUntil { serverGet("devices/$indoor").optInt("manual_preset_runtime_sec") == 90 })
        see(home, listOf("01:30"))
    }

    /** Watering restrictions switched on start with every day allowed; with Monday and Wednesday taken out they
     *  show a mark of another shape and reach the cloud when the screen is left. A change that cannot be sent is
     *  undone on the timer. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)                         // the day marks are compared by their pixels
    fun wateringRestrictions() {
        val (id) = newAccount(timer("Front yard"))
        val home = openSettings()
        openDevice(home, "Front yard")
        tap(home, R.id.settings_devices_restrictions)
        val days = shown<WateringRestrictionsFragment>(home).requireView().findViewById<ViewGroup>(R.id.weekday_layout)
        val enable = home.findViewById<CompoundButton>(R.id.water_restrictions_enable_switch)
        enable.isChecked = true
        fun shape(day: Int) = (days.getChildAt(day) as CellView).contentDrawable!!.toBitmap().let { b ->
            IntArray(b.width * b.height).also { b.getPixels(it, 0, b.width, 0, 0, b.width, b.height) }.map { it ushr 24 } }
        days.getChildAt(1).performClick()
        enable.isChecked = false                                    // off and on again: every day is allowed, and shown so
        enable.isChecked = true
        assertTrue(shape(0) == shape(1))
        days.getChildAt(1).performClick()
        days.getChildAt(3).performClick()
        assertTrue(shape(0) != shape(1) && shape(0) == shape(2) && shape(1) == shape(3))
        fun pickTime(field: Int, hour: Int) {
            tap(home, field)
            AppHost.runUntil(2_000) { ShadowDialog.getLatestDialog() is TimePickerDialog }
            (ShadowDialog.getLatestDialog() as TimePickerDialog).apply { updateTime(hour, 0) }.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        pickTime(R.id.water_restrictions_time_start, 6)
        pickTime(R.id.water_restrictions_time_end, 9)
        home.onBackPressed()
        assertTrue(AppHost.runUntil { serverGet("devices/$id").optJSONObject("restricted_frequency")?.let { it.optString("type") == "days" && it.optJSONArray("days")?.toString() == "[0,2,4,5,6]" } == true })

        tap(home, R.id.settings_devices_restrictions)                // a start moved while offline is not saved: the timer keeps its own
        shadowOf(home.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        pickTime(R.id.water_restrictions_time_start, 7)
        home.onBackPressed()
        assertEquals(6, Model.getInstance().getTimerById(id)!!.waterRestrictions.getRestrictedStartTime(0).hourOfDay)
    }

    /** "Update" finds the firmware published for the timer's hardware, and the update screen has the cloud install
     *  it on the timer. */
    @Test
    fun updateTheFirmware() {
        AppHost.server.add("firmware_versions", JSONObject().put("hardware_version", "WT25G2-0001").put("firmware_version", "41")
            .put("image_base64", Base64.getEncoder().encodeToString(ByteArray(1000) { it.toByte() })).toString())
        val (id) = newAccount(timer("Front yard", hardware = "WT25G2-0001"))
        val home = openSettings()
        openDevice(home, "Front yard")
        tap(home, R.id.settings_update_device)
        shown<PBUpdaterFragment>(home)
        assertTrue(AppHost.runUntil(10_000) { serverGet("devices/$id").optString("firmware_version") == "41" })
    }

    /** With a Flume meter on the account, the meter picked for a timer on its screen reaches the cloud. */
    @Test
    fun linkAFlumeMeterToATimer() {
        val (id) = newAccount(timer("Front yard"))
        AppHost.server.add("flume_locations", JSONObject().put("user_id", Model.getInstance().user!!.id).put("name", "Cabin")
            .put("devices", JSONArray().put(JSONObject().put("id", "meter-1").put("type", 2))).toString())
        call { Model.getInstance().updateUserPrefs(RuntimeEnvironment.getApplication(), "flume_default_device_id", "meter-1", it) }   // as the account screen's Flume choice
        val home = openSettings()
        openDevice(home, "Front yard")
        home.findViewById<Spinner>(R.id.flume_device_spinner).setSelection(0)
        assertTrue(AppHost.runUntil { serverGet("devices/$id").optString("flume_device_id") == "meter-1" })
    }
}
