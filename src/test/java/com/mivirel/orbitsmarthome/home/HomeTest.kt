package com.mivirel.orbitsmarthome.home

import android.graphics.Rect
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.util.SparseArray
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.mivirel.orbitsmarthome.AppHost
import com.mivirel.orbitsmarthome.AppTestRunner
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.home.HomeApp.device
import com.mivirel.orbitsmarthome.home.HomeApp.shows
import com.mivirel.orbitsmarthome.home.HomeApp.str
import com.mivirel.orbitsmarthome.home.HomeApp.tap
import com.mivirel.orbitsmarthome.home.HomeApp.texts
import com.mivirel.orbitsmarthome.model.CloudAccount
import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.model.bluetooth.BluetoothDeviceFinder
import com.mivirel.orbitsmarthome.onboarding.pairing.OnboardingActivity
import com.mivirel.orbitsmarthome.program.ProgramFragment
import com.mivirel.orbitsmarthome.watering.WateringApp
import org.joda.time.DateTime
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.device.BleDevice
import java.util.Base64

/** The home screen of the active timer: its state and next-watering messages, the rain delay, a running program,
 *  the device switcher, Bluetooth from the header, an offline timer, a firmware update over
 *  Bluetooth, the "For you" cards, an edit saved on leaving. */
@RunWith(AppTestRunner::class)
class HomeTest {
    /**
     * JUnit runs this after each test, failed ones included, so a home screen left open cannot act
     * in the next test's sign-in.
     */
    @After
    fun leave() = HomeApp.close()

    @Test
    fun aTimerThatIsOffOffersToEnableWatering() {
        val a = HomeApp.signIn()
        // This report replaces the "auto" mode that signIn reported, and it comes before home() so
        // the first load already sees the timer off.
        AppHost.server.report(a.deviceId, """{"status":{"run_mode":"off"}}""")
        val home = HomeApp.home()
        assertTrue(texts(home).toString(), shows(home, str(R.string.welcome_message_off)))
        tap(home, str(R.string.enable_watering))
        assertTrue(AppHost.runUntil { device(a).getJSONObject("status").optString("run_mode") == "auto" })
    }

    @Test
    fun showsTheNextWateringAndItsZoneDurations() {
        val a = HomeApp.signIn()
        // The program waters stations 1 and 2 on days 0 through 6.
        WateringApp.addProgram(WateringApp.Account(a.apiKey, a.userId, a.deviceId), "Morning", "a", listOf(1, 2), days = (0..6).toList())
        val home = HomeApp.home()
        // the program runs every day at 6:00: next today, or tomorrow once 6:00 has passed
        val days = listOf(DateTime.now(), DateTime.now().plusDays(1))
        // Both texts are built because which one shows depends on the clock; the test passes if
        // either is on screen.
        val next = listOf(R.string.welcome_message_today, R.string.welcome_message_tomorrow).map { str(R.string.welcome_message, "Morning", "6:00 AM", str(it), "") }
        assertTrue(texts(home).toString(), AppHost.runUntil { texts(home).any { it in next } })
        // Tapping the next-watering message opens the list of zone durations.
        tap(home, texts(home).first { it in next })
        assertTrue(texts(home).toString(), shows(home, str(R.string.zone_name_zone_card, "2", "Zone 2")))
        assertTrue(texts(home).toString(), texts(home).contains(str(R.string.watering_for_minutes, 10)))
        // Zone 2 follows zone 1's 10 minutes, so it runs 6:10 to 6:20 AM. Joda's "E" gives the
        // short day name, built for both today and tomorrow.
        val zone2 = days.map { str(R.string.watering_start_time, it.toString("E"), "6:10 AM", "6:20 AM") }
        assertTrue(texts(home).toString(), texts(home).any { it in zone2 })
        // each row reads as one zone: its name over its duration and times, inside the screen's margins
        val rows = home.findViewById<RecyclerView>(R.id.zone_duration_recycler)
        // Only the rows the RecyclerView has laid out are checked.
        for (row in (0 until rows.childCount).map { rows.getChildAt(it) }) {
            // This builds a view's box in screen coordinates: left and top from
            // getLocationOnScreen, plus its width and height.
            fun box(id: Int) = row.findViewById<View>(id).let { v -> IntArray(2).also { v.getLocationOnScreen(it) }.let { Rect(it[0], it[1], it[0] + v.width, it[1] + v.height) } }
            val (card, name, duration, times) = listOf(R.id.single_zone_duration_card, R.id.zone_name, R.id.watering_for_label, R.id.watering_time_label).map { box(it) }
            assertTrue("$card $name $duration $times", name.bottom <= duration.top && duration.bottom <= times.top && card.contains(name) && card.contains(times))
            // Strict inequalities keep the card off both edges of the list.
            assertTrue("$card", card.left > 0 && card.right < rows.width)
        }
    }

    @Test
    fun setsAndCancelsARainDelay() {
        val a = HomeApp.signIn()
        val home = HomeApp.home()
        // The rain delay is in hours, so the 24-hour option reads 24 and "3 days" reads 72.
        fun delay() = device(a).getJSONObject("status").optLong("rain_delay")
        val rainDelay = { HomeApp.click(home, R.id.home_rain_delay) }
        rainDelay()
        tap(home, str(R.string.home_rain_delay_24))
        assertTrue(AppHost.runUntil { delay() == 24L })
        // The hours in the message vary, so the format string is matched as a pattern.
        val delayed = HomeApp.pattern(R.string.welcome_message_rain_delay_hours_preface)
        assertTrue(texts(home).toString(), AppHost.runUntil { texts(home).any { delayed.matches(it) } })
        // Pressing the control again while a delay is set cancels it, and the server's delay drops
        // to 0.
        rainDelay()
        assertTrue(AppHost.runUntil { delay() == 0L })
        rainDelay()
        tap(home, str(R.string.button_more))
        tap(home, str(R.string.home_rain_delay_3_days))
        assertTrue(AppHost.runUntil { delay() == 72L })
    }

    @Test
    fun watchesSkipsAndStopsARunningProgram() {
        val a = HomeApp.signIn()
        WateringApp.addProgram(WateringApp.Account(a.apiKey, a.userId, a.deviceId), "Morning", "a", listOf(1, 2))
        val home = HomeApp.home()
        fun watering() = device(a).getJSONObject("status").optJSONObject("watering_status")
        // the program starts (from another phone; its schedule would do the same)
        CloudAccount.otherPhone(a.email).sendText(JSONObject().put("event", "change_mode").put("device_id", a.deviceId)
            .put("mode", "manual").put("program", "a").toString(), true).get()
        assertTrue(texts(home).toString(), shows(home, str(R.string.zone_name_zone_card, "1", "Zone 1")))
        assertTrue(texts(home).contains("Morning"))

        HomeApp.click(home, R.id.home_running_skip)
        // Skip moves the server's watering on to station 2.
        assertTrue(AppHost.runUntil { watering()?.optInt("current_station") == 2 })
        assertTrue(texts(home).toString(), shows(home, str(R.string.zone_name_zone_card, "2", "Zone 2")))
        HomeApp.click(home, R.id.home_running_stop)
        // Stop clears watering_status on the server, and the running card's stop button then
        // leaves the view tree.
        assertTrue(AppHost.runUntil { watering() == null })
        assertTrue(texts(home).toString(), AppHost.runUntil { home.findViewById<View>(R.id.home_running_stop) == null })
    }

    @Test
    fun searchesTheDevicesAndSwitchesTheActiveOne() {
        // Which of the three timers becomes active is not fixed, so the test reads its name from
        // the Model.
        HomeApp.signIn(others = listOf("Back yard", "Side yard"))
        val home = HomeApp.home()
        val name = Model.getInstance().activeTimer!!.name
        // Removing the active name leaves the other two names, which are destructured into target
        // and other.
        val (target, other) = listOf("Front yard", "Back yard", "Side yard") - name
        assertTrue(texts(home).toString(), shows(home, name))
        tap(home, name)
        assertTrue(texts(home).toString(), shows(home, target) && shows(home, other))
        val search = home.findViewById<Toolbar>(R.id.search_bar_active_device).menu.findItem(R.id.search_item).actionView as SearchView
        // a search that matches nothing, then cleared: every device is back
        search.setQuery("Front", false)
        search.setQuery("Frontx", false)
        search.setQuery("", false)
        AppHost.runUntil(300) { false }
        assertTrue(texts(home).toString(), target in texts(home) && other in texts(home))
        // Only the first word is typed, in capitals, so the match must ignore case. For example,
        // "BACK" keeps "Back yard" and drops "Side yard".
        search.setQuery(target.substringBefore(" ").uppercase(), false)
        AppHost.runUntil(300) { false }
        assertTrue(texts(home).toString(), target in texts(home) && other !in texts(home))
        tap(home, target)
        // A tapped result becomes the Model's active timer, and the header then shows it in place
        // of the old name.
        assertTrue(AppHost.runUntil { Model.getInstance().activeTimer?.name == target })
        assertTrue(texts(home).toString(), AppHost.runUntil { target in texts(home) && name !in texts(home) })
    }

    @Test
    fun showsTheForYouCardsAndOpensTheirLink() {
        // a card for the timer's postal code only, as the shop publishes it
        AppHost.server.add("cards", JSONObject().put("card_type", "discover").put("card_title", "Save water").put("zip_codes", JSONArray().put("84043"))
            .put("card_cta", JSONObject().put("link_url", "https://shop.example/tips").put("cta_text", "Read more")).toString())
        // This JSON is the first parameter, the device, so the address is set on the timer and its
        // postal code matches the card's zip code.
        HomeApp.signIn(JSONObject().put("address", JSONObject().put("postal_code", "84043").put("country", "US")))
        val home = HomeApp.home()
        tap(home, str(R.string.for_you_tab_title))
        assertTrue(texts(home).toString(), shows(home, "Save water"))
        tap(home, "Read more")
        // The card's link opens as a started activity whose data is the URL.
        assertEquals("https://shop.example/tips", shadowOf(home).nextStartedActivity?.dataString)
    }

    @Test
    fun offersToReconnectATimerThatIsOffline() {
        // This overrides timer()'s default of is_connected true.
        val a = HomeApp.signIn(JSONObject().put("is_connected", false))
        val home = HomeApp.home()
        assertTrue(texts(home).toString(), shows(home, str(R.string.device_disconnected)))
        tap(home, str(R.string.reconnect))
        assertTrue(AppHost.runUntil { device(a).getBoolean("is_connected") })
        // the timer is back: the screen closes itself
        assertTrue(texts(home).toString(), AppHost.runUntil { str(R.string.device_disconnected) !in texts(home) })
    }

    @Test
    fun offersToSaveAnEditedProgramWhenLeavingIt() {
        val a = HomeApp.signIn()
        val account = WateringApp.Account(a.apiKey, a.userId, a.deviceId)
        WateringApp.addProgram(account, "Morning", "a")
        val home = HomeApp.home()
        WateringApp.tab(home, R.id.page_program)
        tap(home, "Morning")
        tap(home, str(R.string.edit))
        // The name is set directly on the fragment's field, and back then finds an unsaved edit.
        WateringApp.shown<ProgramFragment>(home).requireView().findViewById<EditText>(R.id.program_name_edit).setText("Evening")
        home.onBackPressed()
        assertTrue(texts(home).toString(), shows(home, str(R.string.programs_discard_changes_title)))
        tap(home, str(R.string.save))
        // single() also checks that saving did not add a second program.
        assertTrue(AppHost.runUntil { WateringApp.programs(account).single().getString("name") == "Evening" })
    }

    @Test
    fun connectsAndDisconnectsBluetoothFromTheHeader() {
        // The account's timer gets the same MAC without colons, so the app can match the Bluetooth
        // device to it.
        val timer = BleDevice.timer("44:67:55:00:30:01")
        HomeApp.signIn(JSONObject().put("mac_address", "446755003001"))
        val home = HomeApp.home()
        // The device is installed only after home has opened, so connecting happens from the
        // header.
        timer.install(home)                                        // next to the phone, Bluetooth on
        connectionMenu(home, R.id.connect_bluetooth, R.string.control_via_bluetooth)
        assertTrue(AppHost.runUntil(60_000) { BluetoothDeviceFinder.getInstance().isConnected(Model.getInstance().activeTimer) })
        assertTrue(timer.isConnected)
        // The same menu item now carries the disconnect title.
        connectionMenu(home, R.id.connect_bluetooth, R.string.disconnect_bluetooth)
        assertTrue(AppHost.runUntil { !timer.isConnected })
    }

    /** "Update Wi-Fi settings" in the header's Bluetooth menu: home reaches the Bluetooth timer, then opens the Wi-Fi set-up for it. */
    @Test
    fun opensTheWifiSetUpFromTheHeader() {
        val timer = BleDevice.timer("44:67:55:00:30:03")
        val a = HomeApp.signIn(JSONObject().put("mac_address", "446755003003"))
        val home = HomeApp.home()
        timer.install(home)
        connectionMenu(home, R.id.update_wifi_settings, R.string.menu_update_wi_fi_settings)
        // peekNextStartedActivity leaves the intent in place, so nextStartedActivity below still
        // returns it.
        assertTrue(AppHost.runUntil(60_000) { shadowOf(home).peekNextStartedActivity() != null })
        assertTrue(timer.isConnected)
        val setup = shadowOf(home).nextStartedActivity
        assertEquals(OnboardingActivity::class.java.name, setup.component!!.className)
        assertEquals(OnboardingActivity.OnboardingState.UPDATING_WIFI_SETTINGS.ordinal, setup.getIntExtra("ONBOARDING_STATE", -1))
        assertEquals(a.deviceId, setup.getStringExtra("device_id"))
    }

    /** Taps the header's connection icon, then the menu's item [id], which shows [title]. */
    private fun connectionMenu(home: HomeActivity, id: Int, title: Int) {
        // The icon opens a popup; the menu is the first ListView found depth-first in its content.
        HomeApp.click(home, R.id.timer_connected_icon)
        fun list(v: View): ListView? = v as? ListView ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { list(g.getChildAt(it)) } }
        val menu = list(shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView)!!
        // single() fails unless exactly one row has the item id.
        val at = (0 until menu.adapter.count).single { (menu.adapter.getItem(it) as MenuItem).itemId == id }
        assertEquals(str(title), (menu.adapter.getItem(at) as MenuItem).title.toString())
        // The row's view comes from the adapter because the click needs one, and position and id
        // are both the index.
        menu.performItemClick(menu.adapter.getView(at, null, menu), at, at.toLong())
    }

    @Test
    fun updatesAHoseTapsFirmwareOverBluetoothOnceConnected() {
        val hoseTap = BleDevice.hoseTap("44:67:55:00:30:02")
        // The server offers firmware 11 with a 3000-byte image; the device below reports firmware
        // 10, so an update is due.
        AppHost.server.add("firmware_versions", JSONObject().put("hardware_version", "ht31-0001").put("firmware_version", "11")
            .put("image_base64", Base64.getEncoder().encodeToString(ByteArray(3000) { (it * 31 + 7).toByte() })).toString())
        HomeApp.signIn(JSONObject().put("mac_address", "446755003002").put("hardware_version", "HT31-0001").put("firmware_version", "10")
            .put("num_stations", 1).put("zones", JSONArray().put(JSONObject().put("station", 1).put("name", "Garden"))))
        // The hose tap is installed before home opens, so home must find it without being asked.
        hoseTap.install(RuntimeEnvironment.getApplication())           // next to the phone, Bluetooth on
        val home = HomeApp.home()
        // home reaches the Bluetooth-only hose tap by itself, then offers its new firmware
        assertTrue(texts(home).toString(), shows(home, str(R.string.update_checker_status_updated), 60_000))
        tap(home, str(R.string.continue_string))
        assertTrue(AppHost.runUntil(60_000) { hoseTap.state.firmwareVersion == "11" })
    }

    /** The flood sensors' tab bar gets its tab back when its screen is rebuilt from saved state (the app killed in the background). */
    @Test
    fun floodTabBarGetsItsTabBackFromSavedState() {
        val app = RuntimeEnvironment.getApplication()
        val saved = SparseArray<Parcelable>()
        // View state is saved under the view's id, so both bars get id 1. Tab index 2 is the value
        // to recover.
        FloodSensorHomeTabBar(app).apply { id = 1; setSelectedIndex(2) }.saveHierarchyState(saved)
        val parcel = Parcel.obtain()
        // The state goes through a Parcel, as it would when the process is killed. The position is
        // reset to 0 before reading it back.
        Bundle().apply { putSparseParcelableArray("views", saved) }.writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        // The class loader is set so the bar's saved-state class can be unparceled.
        val restored = Bundle.CREATOR.createFromParcel(parcel).apply { classLoader = app.classLoader }.getSparseParcelableArray<Parcelable>("views")
        val bar = FloodSensorHomeTabBar(app).apply { id = 1; restoreHierarchyState(restored) }
        // The selected index is read by reflection from the private mCurrentIndex field.
        assertEquals(2, FloodSensorHomeTabBar::class.java.getDeclaredField("mCurrentIndex").apply { isAccessible = true }.get(bar))
    }
}
