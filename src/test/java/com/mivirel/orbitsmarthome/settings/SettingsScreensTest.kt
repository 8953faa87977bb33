package com.mivirel.orbitsmarthome.settings

import android.graphics.PixelFormat
import android.view.View
import android.widget.CompoundButton
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.getbase.floatingactionbutton.FloatingActionsMenu
import com.google.android.gms.maps.MapView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.mivirel.orbitsmarthome.AppHost
import com.mivirel.orbitsmarthome.AppTestRunner
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.home.HomeActivity
import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.settings.SettingsSteps.newAccount
import com.mivirel.orbitsmarthome.settings.SettingsSteps.openDevice
import com.mivirel.orbitsmarthome.settings.SettingsSteps.openSettings
import com.mivirel.orbitsmarthome.settings.SettingsSteps.see
import com.mivirel.orbitsmarthome.settings.SettingsSteps.shown
import com.mivirel.orbitsmarthome.settings.SettingsSteps.tap
import com.mivirel.orbitsmarthome.settings.SettingsSteps.tapInDialog
import com.mivirel.orbitsmarthome.settings.SettingsSteps.tapText
import com.mivirel.orbitsmarthome.settings.SettingsSteps.timer
import com.mivirel.orbitsmarthome.settings.devices.AutoTurnOffFragment
import com.mivirel.orbitsmarthome.settings.devices.DeviceDetailFragment
import com.mivirel.orbitsmarthome.settings.devices.DevicesFragment
import com.mivirel.orbitsmarthome.settings.devices.DevicesMapFragment
import com.mivirel.orbitsmarthome.settings.devices.GrantAccessFragment
import com.mivirel.orbitsmarthome.settings.devices.PermissionsFragment
import com.mivirel.orbitsmarthome.settings.devices.WeatherParamsFragment
import com.mivirel.orbitsmarthome.settings.devices.WeatherStationSelectionFragment
import com.mivirel.orbitsmarthome.settings.history.WateringHistoryFragment
import com.mivirel.orbitsmarthome.settings.meshes.MeshDetailFragment
import com.mivirel.orbitsmarthome.settings.meshes.MeshSettingsFragment
import com.mivirel.orbitsmarthome.settings.notifications.NotificationsFragment
import com.mivirel.orbitsmarthome.shared.SignedInApp.call
import com.mivirel.orbitsmarthome.shared.views.CellView
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The settings screens as the user sees them on a phone (1080x1920): each one opened over Settings has a background of
 * its own, the views its job uses are in the window with the texts they show, and a picture of each is written to
 * target/screens/settings/ to look at.
 */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SettingsScreensTest {
    private val dir = File("target/screens/settings")

    private fun picture(home: HomeActivity, name: String) {
        AppHost.runUntil(300) { false }
        AppHost.writePng(home, File(dir, "$name.png"))
    }

    /** The screen opened over Settings covers it: an opaque background of its own, the whole frame. */
    private fun covers(home: HomeActivity, screen: Fragment) {
        val root = screen.requireView()
        val name = screen.javaClass.simpleName
        assertTrue("$name has no background", root.background != null)
        assertEquals("$name's background lets the screen below show", PixelFormat.OPAQUE, root.background.opacity)
        val frame = home.findViewById<View>(R.id.home_frame_layout)
        assertTrue("$name does not fill its frame", root.width == frame.width && root.height == frame.height)
    }

    /** [view] is on the screen, inside the window, with a size. */
    private fun inWindow(view: View) {
        val shown = android.graphics.Rect()
        val name = view.resources.getResourceEntryName(view.id)
        assertTrue("$name is not shown", view.isShown)
        assertTrue("$name is not inside the window: $shown", view.getGlobalVisibleRect(shown) && shown.width() > 0 && shown.height() > 0)
    }

    private fun noNullTitles(home: HomeActivity) {
        val texts = AppHost.visibleTexts(home)
        assertFalse("a row titled null: $texts", texts.any { it == "null" || it.startsWith("null") })
    }

    /** Settings, the devices list (and its add menu), the map, and the device screen top to bottom. */
    @Test
    fun settingsDevicesMapAndDevice() {
        newAccount(timer("Front yard"), timer("Back garden", lat = 40.70))
        val home = openSettings()
        picture(home, "01-settings")
        see(home, listOf(home.getString(R.string.settings_orbit_account), home.getString(R.string.settings_devices_locations),
            home.getString(R.string.settings_help), home.getString(R.string.settings_help_feedback)))

        tap(home, R.id.settings_devices)
        val devices = shown<DevicesFragment>(home)
        see(home, listOf("Front yard", "Back garden"))
        covers(home, devices)
        picture(home, "02-devices")
        val fab = home.findViewById<FloatingActionsMenu>(R.id.devices_fab)
        inWindow(fab)
        fab.expand()
        AppHost.runUntil(500) { false }
        inWindow(home.findViewById(R.id.add_device_code))
        inWindow(home.findViewById(R.id.add_device_normal))
        picture(home, "03-devices-add-menu")
        fab.collapse()
        AppHost.runUntil(500) { false }

        devices.requireView().findViewById<androidx.appcompat.widget.Toolbar>(R.id.settings_devices_toolbar).menu.performIdentifierAction(R.id.item_map_all, 0)
        val mapScreen = shown<DevicesMapFragment>(home)
        covers(home, mapScreen)
        val map = mapScreen.requireView().findViewById<MapView>(R.id.devices_map)
        assertTrue(AppHost.runUntil { map.childCount >= 2 })
        (0 until map.childCount).map { map.getChildAt(it) }.first { it.contentDescription == "Front yard" }.performClick()
        assertTrue(AppHost.runUntil { "1 Main St" in AppHost.visibleTexts(home).joinToString() })
        picture(home, "04-devices-map")
        home.onBackPressed()

        openDevice(home, "Front yard", fromDevices = true)
        val device = shown<DeviceDetailFragment>(home)
        covers(home, device)
        noNullTitles(home)
        for (id in listOf(R.id.settings_devices_name, R.id.settings_devices_address, R.id.settings_devices_control_button))
            inWindow(home.findViewById(id))
        picture(home, "05-device-top")
        val scroll = home.findViewById<View>(R.id.settings_devices_remove).parent.parent as ScrollView
        scroll.scrollTo(0, scroll.getChildAt(0).height)
        picture(home, "06-device-bottom")
        for (id in listOf(R.id.settings_devices_remove, R.id.settings_reset_device_connection)) inWindow(home.findViewById(id))
        val rows = listOf(R.id.settings_devices_restrictions, R.id.settings_devices_auto_turn_off, R.id.settings_manage_permissions,
            R.id.weather_preferences, R.id.settings_reset_device_connection, R.id.settings_devices_remove)
        for (id in rows) {
            val title = home.findViewById<View>(id).findViewById<TextView>(R.id.text).text.toString()
            assertTrue("row ${home.resources.getResourceEntryName(id)} titled \"$title\"", title.isNotBlank() && title != "null")
        }
    }

    /** The device's own screens: restrictions, weather delay and station, auto turn-off, permissions and sharing. */
    @Test
    fun deviceScreens() {
        AppHost.server.add("weather_stations", JSONObject().put("id", "kslc").put("station_id", "KSLC").put("personal_weather_station", false)
            .put("location", JSONObject().put("type", "Point").put("coordinates", JSONArray().put(-111.9).put(40.78))).toString())
        val (id) = newAccount(timer("Front yard"))
        AppHost.server.report(id, JSONObject().put("weather_station_id", "kslc").toString())
        val home = openSettings()
        openDevice(home, "Front yard")

        tap(home, R.id.settings_devices_restrictions)
        val restrictions = shown<WateringRestrictionsFragment>(home)
        covers(home, restrictions)
        assertFalse("NEXT is offered in Settings", home.findViewById<View>(R.id.next_button).isShown)
        home.findViewById<CompoundButton>(R.id.water_restrictions_enable_switch).isChecked = true
        for (switch in listOf(R.id.weekdays_enabled_switch, R.id.even_enabled_switch, R.id.odd_enabled_switch)) {
            val label = home.findViewById<CompoundButton>(switch).text
            assertTrue("a mode switch without a label", !label.isNullOrBlank())
        }
        AppHost.runUntil(300) { false }                                // laid out now that they show
        val days = home.findViewById<android.view.ViewGroup>(R.id.weekday_layout)
        val monday = days.getChildAt(1) as CellView
        val before = monday.cellState
        for (action in listOf(android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP)) {   // a finger on Monday
            monday.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, action, monday.width / 2f, monday.height / 3f, 0))
        }
        assertNotEquals("Monday looks the same taken out", before, monday.cellState)
        picture(home, "07-restrictions")
        home.onBackPressed()
        shown<DeviceDetailFragment>(home)

        tap(home, R.id.weather_preferences)
        val weather = shown<WeatherParamsFragment>(home)
        covers(home, weather)
        see(home, listOf("KSLC"))
        val percent = home.findViewById<View>(R.id.rain_delay_percent_layout)
        inWindow(percent.findViewById(R.id.up))
        inWindow(percent.findViewById(R.id.down))
        val value = percent.findViewById<TextView>(R.id.unit_value)
        val was = value.text.toString().toFloat()
        AppHost.click(percent.findViewById(R.id.up))
        assertEquals(was + 1, value.text.toString().toFloat(), 0.01f)
        picture(home, "08-weather-delay")
        tap(home, R.id.map_selection)
        covers(home, shown<WeatherStationSelectionFragment>(home))
        inWindow(home.findViewById(R.id.pws_switch))
        picture(home, "09-weather-station")
        home.onBackPressed()
        shown<WeatherParamsFragment>(home)
        home.onBackPressed()
        shown<DeviceDetailFragment>(home)

        tap(home, R.id.settings_devices_auto_turn_off)
        covers(home, shown<AutoTurnOffFragment>(home))
        picture(home, "10-auto-turn-off")
        home.onBackPressed()
        shown<DeviceDetailFragment>(home)

        tap(home, R.id.settings_manage_permissions)
        covers(home, shown<PermissionsFragment>(home))
        see(home, listOf(home.getString(R.string.this_is_your_timer), home.getString(R.string.managers), home.getString(R.string.guests)))
        val add = SettingsSteps.findText(home.window.decorView, home.getString(R.string.managers))!!.parent as View
        inWindow(add.findViewById(R.id.add_user_button))
        picture(home, "11-permissions")
        AppHost.click(add.findViewById(R.id.add_user_button))
        val grant = shown<GrantAccessFragment>(home)
        covers(home, grant)
        for (button in listOf(R.id.manager_button, R.id.guest_button, R.id.generate_access_code_button_text, R.id.code_char_one, R.id.code_char_six))
            inWindow(home.findViewById(button))
        picture(home, "12-grant-access")
    }

    /** Account, help and its light guide, feedback, notifications and watering history. */
    @Test
    fun accountHelpFeedbackNotificationsAndHistory() {
        newAccount(timer("Front yard"))
        val home = openSettings()
        tap(home, R.id.settings_account)
        covers(home, shown<AccountFragment>(home))
        noNullTitles(home)
        for (id in listOf(R.id.account_user_first_name, R.id.account_user_last_name, R.id.account_change_password, R.id.unit_preferences))
            inWindow(home.findViewById(id))
        picture(home, "13-account")
        val scroll = home.findViewById<View>(R.id.settings_logout).parent.parent as ScrollView
        scroll.scrollTo(0, scroll.getChildAt(0).height)
        picture(home, "14-account-bottom")
        inWindow(home.findViewById(R.id.settings_logout))
        home.onBackPressed()
        shown<SettingsFragment>(home)

        tap(home, R.id.settings_help)
        covers(home, shown<SettingsHelpFragment>(home))
        noNullTitles(home)
        see(home, listOf(home.getString(R.string.settings_row_device_help), home.getString(R.string.settings_row_faq)))
        picture(home, "15-help")
        tap(home, R.id.settings_help_device_help)
        covers(home, shown<InstructionsFragment>(home))
        see(home, listOf(home.getString(R.string.led_first_time_pairing)))
        picture(home, "16-device-lights")
        home.onBackPressed()
        shown<SettingsHelpFragment>(home)
        home.onBackPressed()
        shown<SettingsFragment>(home)

        tap(home, R.id.settings_feedback)
        covers(home, shown<FeedbackFragment>(home))
        inWindow(home.findViewById(R.id.star_rating))
        inWindow(home.findViewById(R.id.feedback_text))
        picture(home, "17-feedback")
        home.onBackPressed()
        shown<SettingsFragment>(home)

        tap(home, R.id.settings_notifications)
        covers(home, shown<NotificationsFragment>(home))
        see(home, listOf("Front yard"))
        picture(home, "18-notifications")
    }

    /** Meshes and a mesh's detail with its member's menu; the request-access screen from the devices list. */
    @Test
    fun meshesAndRequestAccess() {
        val (bridge, tap) = newAccount(timer("Front yard", hardware = "WT25G2-0001"), timer("Garden tap", hardware = "HT25-0001"))
        val model = Model.getInstance()
        call { model.createMeshWithDevice(ByteArray(16) { it.toByte() }, model.getDeviceById(bridge)!!, it) }
        call { model.moveDeviceToMesh(model.getDeviceById(tap)!!, model.getMeshByDeviceId(bridge)!!, it) }
        val home = openSettings()
        openDevice(home, "Front yard")                                  // "Create a mesh" names the timer's mesh
        tap(home, R.id.settings_devices_create_mesh)
        tapInDialog(home.getString(R.string.okay))
        val name = home.getString(R.string.mesh_default_name, "Front yard")
        assertTrue(AppHost.runUntil { name in SettingsSteps.serverText("meshes") })
        home.onBackPressed()
        home.onBackPressed()
        val tabs = home.findViewById<BottomNavigationView>(R.id.bottom_navigation)
        tabs.selectedItemId = R.id.page_home
        tabs.selectedItemId = R.id.page_bhyve
        assertTrue(AppHost.runUntil { home.findViewById<View>(R.id.settings_meshes)?.isShown == true })
        tap(home, R.id.settings_meshes)
        covers(home, shown<MeshSettingsFragment>(home))
        see(home, listOf(name))
        picture(home, "19-meshes")
        tapText(home.window.decorView, name)
        covers(home, shown<MeshDetailFragment>(home))
        see(home, listOf("Front yard", "Garden tap"))
        inWindow(home.findViewById(R.id.mesh_member_view_holder_more))
        assertTrue("the member's menu button shows nothing", (home.findViewById<android.widget.ImageView>(R.id.mesh_member_view_holder_more)).drawable != null)
        picture(home, "20-mesh-detail")
        home.onBackPressed()
        home.onBackPressed()
        shown<SettingsFragment>(home)

        tap(home, R.id.settings_devices)
        shown<DevicesFragment>(home)
        home.findViewById<View>(R.id.add_device_code).performClick()
        val request = shown<GrantAccessFragment>(home)
        covers(home, request)
        assertFalse("the request screen offers Manager/Guest", home.findViewById<View>(R.id.manager_guest_button_group).isShown)
        see(home, listOf(home.getString(R.string.grant_access_instructions_onboarding)))
        inWindow(home.findViewById(R.id.code_char_one))
        inWindow(home.findViewById(R.id.generate_access_code_button_text))
        picture(home, "21-request-access")

        home.onBackPressed()
        shown<DevicesFragment>(home)
        home.onBackPressed()
        shown<SettingsFragment>(home)
        if (home.findViewById<View>(R.id.settings_watering_history).isShown) {       // offered for a smart timer
            tap(home, R.id.settings_watering_history)
            covers(home, shown<WateringHistoryFragment>(home))
            picture(home, "22-watering-history")
        }
    }
}
