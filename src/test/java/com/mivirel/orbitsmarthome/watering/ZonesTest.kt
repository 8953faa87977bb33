package com.mivirel.orbitsmarthome.watering

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.mivirel.orbitsmarthome.AppHost
import com.mivirel.orbitsmarthome.AppTestRunner
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.model.CloudAccount
import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.shared.views.ZoneBubbleView
import com.mivirel.orbitsmarthome.timer.legacysmartwatering.ZonesSmartWateringFragment
import com.mivirel.orbitsmarthome.watering.WateringApp.str
import com.mivirel.orbitsmarthome.watering.WateringApp.tap
import com.mivirel.orbitsmarthome.zones.ZonesFragment
import com.mivirel.orbitsmarthome.zones.detail.smart.cup.CupView
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowDialog

/** Smart watering per zone, the zones page and a zone's detail. */
@RunWith(AppTestRunner::class)
class ZonesTest {
    /** Smart watering turned on for one zone, from the program page. */
    @Test
    fun turnsSmartWateringOnForOneZone() {
        val a = WateringApp.signInWithTimer(zones = 2, extra = JSONObject().put("water_sense_mode", "off"))
        WateringApp.addProgram(a, "Late", "d", listOf(2))
        val home = WateringApp.home()
        WateringApp.tab(home, R.id.page_program)
        AppHost.click(home.findViewById<View>(R.id.timer_devices_smart_cell))
        val smart = WateringApp.shown<ZonesSmartWateringFragment>(home)
        val rows = smart.requireView().findViewById<RecyclerView>(R.id.optimize_smart_watering_recycler)
        AppHost.click(WateringApp.row(rows, 2).findViewById<View>(R.id.smart_watering_zone_switch))   // zone 2

        home.onBackPressed()
        assertTrue(AppHost.runUntil { WateringApp.zone(a, 2).optBoolean("smart_watering_enabled") })
        assertEquals(false, WateringApp.zone(a, 1).optBoolean("smart_watering_enabled"))
        assertEquals("auto", WateringApp.device(a).getString("water_sense_mode"))
        val line = home.findViewById<TextView>(R.id.smart_watering_programs_label)        // the programs page below reads "on"
        assertTrue(line.text.toString(), AppHost.runUntil { line.text == str(R.string.smart_watering_status_on) })

        // a smart zone that the program of slot D also waters is marked as over-watered on the zones page
        WateringApp.tab(home, R.id.page_zones)
        val grid = WateringApp.shown<ZonesFragment>(home).requireView().findViewById<RecyclerView>(R.id.zones_recycler)
        assertEquals(View.VISIBLE, WateringApp.row(grid, 1).findViewById<View>(R.id.view_holder_zone_setup_warning).visibility)
        assertEquals(View.GONE, WateringApp.row(grid, 0).findViewById<View>(R.id.view_holder_zone_setup_warning).visibility)
    }

    /** The zones grid's setup: add a zone, remove one; a program that also waters another zone goes on without it. */
    @Test
    fun addsAZoneAndRemovesAnother() {
        val a = WateringApp.signInWithTimer(zones = 2)
        WateringApp.addProgram(a, "A", "a", listOf(1, 2))
        val home = WateringApp.home()
        WateringApp.tab(home, R.id.page_zones)
        val zones = WateringApp.shown<ZonesFragment>(home)
        zones.requireView().findViewById<Toolbar>(R.id.zones_toolbar).menu.performIdentifierAction(R.id.action_zones_setup, 0)
        val grid = zones.requireView().findViewById<RecyclerView>(R.id.zones_recycler)
        AppHost.runUntil(500) { false }
        fun stations() = WateringApp.device(a).getJSONArray("zones").let { z -> (0 until z.length()).map { z.getJSONObject(it).getInt("station") } }.sorted()

        AppHost.click(WateringApp.row(grid, 3).findViewById<View>(R.id.view_holder_zone_setup_cell))   // station 4
        assertTrue(AppHost.runUntil { stations() == listOf(1, 2, 4) })

        AppHost.click(WateringApp.row(grid, 0).findViewById<View>(R.id.view_holder_zone_setup_cell))   // station 1
        tap(home, str(R.string.delete))
        zones.requireView().findViewById<Toolbar>(R.id.zones_toolbar).menu.performIdentifierAction(R.id.action_zones_done, 0)
        assertTrue(AppHost.runUntil { stations() == listOf(2, 4) })
        fun programs() = WateringApp.programs(a).map { it.getString("name") to WateringApp.stations(it) }
        assertTrue(programs().toString(), AppHost.runUntil { programs() == listOf("A" to listOf(2)) })
    }

    /** A zone's detail: rename it and test-water it. */
    @Test
    fun renamesAZoneAndTestWatersIt() {
        val a = WateringApp.signInWithTimer(zones = 2)
        val detail = WateringApp.openZone(WateringApp.home())

        AppHost.click(detail.findViewById<View>(R.id.zone_detail_zone_area))
        AppHost.runUntil(1_000) { false }
        ShadowDialog.getLatestDialog().findViewById<EditText>(NAME_BOX).setText("Roses")
        tap(detail, str(R.string.done))

        detail.findViewById<Toolbar>(R.id.zone_detail_toolbar).menu.performIdentifierAction(R.id.action_zone_test, 0)
        AppHost.runUntil(1_000) { false }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_remote_duration_play).performClick()
        assertTrue(AppHost.runUntil {
            WateringApp.device(a).optJSONObject("status")?.optJSONObject("watering_status")?.optInt("current_station") == 1
        })

        detail.onBackPressed()
        assertTrue(AppHost.runUntil { detail.isFinishing })
        assertEquals("Roses", WateringApp.zone(a, 1).getString("name"))
        Model.getInstance().stopWatering()                                             // no run left going into the next test
        AppHost.runUntil { WateringApp.device(a).optJSONObject("status")?.optJSONObject("watering_status") == null }

        // zone 2's name box, left as it is: Done keeps zone 2's own name
        val other = WateringApp.openZone(WateringApp.home(), 1)
        AppHost.click(other.findViewById<View>(R.id.zone_detail_zone_area))
        AppHost.runUntil(1_000) { false }
        tap(other, str(R.string.done))
        assertEquals("Zone 2", other.findViewById<Toolbar>(R.id.zone_detail_toolbar).subtitle?.toString())
    }

    /** A zone's smart attributes, from its detail screen: its soil. */
    @Test
    fun setsTheSoilOfAZone() {
        val a = WateringApp.signInWithTimer(zones = 2)
        val detail = WateringApp.openZone(WateringApp.home())
        smartSection(detail, R.string.zone_soil_type)
        AppHost.click(detail.findViewById<View>(R.id.soil_type_clay))
        assertTrue(AppHost.runUntil { WateringApp.landscape(a, 1).getDouble("field_capacity") == 0.43 })

        detail.onBackPressed()
        detail.onBackPressed()
        assertTrue(AppHost.runUntil { WateringApp.zone(a, 1).optString("soil_type") == "clay" })
    }

    /** A zone's sun and its slope, picked on their screens of its smart settings, are saved on the zone. */
    @Test
    fun setsTheSunAndSlopeOfAZone() {
        val a = WateringApp.signInWithTimer(zones = 2)
        val detail = WateringApp.openZone(WateringApp.home())
        smartSection(detail, R.string.zone_sun)
        AppHost.click(detail.findViewById(R.id.shade_cell_view))
        detail.onBackPressed()
        AppHost.runUntil(1_000) { false }
        section(detail, R.string.zone_slope)
        AppHost.click(detail.findViewById(R.id.sloped_cell_view))
        detail.onBackPressed()
        AppHost.runUntil(1_000) { false }
        detail.onBackPressed()
        assertTrue(AppHost.runUntil { WateringApp.zone(a, 1).optString("sun_shade") == "mostly_shady" })
        assertTrue(AppHost.runUntil { WateringApp.zone(a, 1).optInt("slope_grade", -1) == 4 })
    }

    /** A zone's moisture level set by hand, from its detail screen. */
    @Test
    fun setsAZonesMoistureByHand() {
        val a = WateringApp.signInWithTimer(zones = 2)
        // the service's water balance of the zone (its depths in inches, from field capacity 0.3, wilting point 0.1, roots 6)
        val balance = JSONObject().put("field_capacity_depth", 1.8).put("pwp_depth", 0.6).put("available_water", 1.2)
            .put("readily_available_water", 0.6).put("replenishment_point", 1.2).put("current_water_level", 1.8)
        CloudAccount.rest("PUT", "landscape_descriptions/" + WateringApp.landscape(a, 1).getString("id"), JSONObject().put("landscape_description", balance), a.apiKey)
        val screen = WateringApp.zoneScreen(WateringApp.home())
        val detail = screen.get()
        val rows = detail.findViewById<RecyclerView>(R.id.zone_detail_recycler)
        AppHost.runUntil { Model.getInstance().activeTimer?.getLandscapeDescription(1)?.moisturePercent == 100 }
        AppHost.click(WateringApp.row(rows, rows.adapter!!.itemCount - 1).findViewById<View>(R.id.zone_detail_bubble))
        AppHost.runUntil(1_000) { false }
        detail.findViewById<ZoneBubbleView>(R.id.moisture_level_view).setZonePercentage(70, false)
        screen.pause().stop()                                                          // the level is kept when the screen stops
        // 70 % of the way from the replenishment point to field capacity
        assertTrue(AppHost.runUntil { Math.abs(WateringApp.landscape(a, 1).getDouble("current_water_level") - 1.62) < 0.001 })

        // back on the screen, the level set back to where it stood (0 %, the replenishment point) is kept too
        screen.start().resume()
        detail.findViewById<ZoneBubbleView>(R.id.moisture_level_view).setZonePercentage(0, false)
        detail.onBackPressed()
        assertTrue(AppHost.runUntil { Math.abs(WateringApp.landscape(a, 1).getDouble("current_water_level") - 1.2) < 0.001 })
    }

    /** The catch-cup test of a zone's smart settings, and its results. */
    @Test
    fun runsACatchCupTestAndShowsItsResults() {
        val a = WateringApp.signInWithTimer(zones = 2)
        val detail = WateringApp.openZone(WateringApp.home())
        smartSection(detail, R.string.zone_catch_cups)
        fun next() = AppHost.click(detail.findViewById<View>(R.id.cup_fragment_next).findViewById<View>(R.id.circle_view)).also { AppHost.runUntil(1_000) { false } }

        next()                                                                          // the instructions
        AppHost.click(detail.findViewById<View>(R.id.catch_cup_test_play))             // the test run
        assertTrue(AppHost.runUntil { WateringApp.device(a).optJSONObject("status")?.optJSONObject("watering_status")?.optInt("current_station") == 1 })
        AppHost.click(detail.findViewById<View>(R.id.catch_cup_test_play))
        next()
        val overview = detail.findViewById<RecyclerView>(R.id.cup_overview_recycler)
        for ((cup, volume) in listOf(20f, 10f).withIndex()) {
            AppHost.click(WateringApp.row(overview, cup))                               // a new cup, then its volume
            AppHost.click(WateringApp.row(overview, cup))
            AppHost.runUntil(1_000) { false }
            detail.findViewById<CupView>(R.id.cup_edit_cup_view).setWaterVolume(volume)
            detail.onBackPressed()
            AppHost.runUntil(1_000) { false }
        }
        next()
        assertTrue(AppHost.runUntil { WateringApp.zone(a, 1).optJSONArray("catch_cup_volumes")?.toString() == "[20,10]" })
        assertTrue(WateringApp.zone(a, 1).getDouble("catch_cup_run_time") > 0)
        // uniformity: the lowest quarter of the cups (at least one) against the average: 10 / 15
        assertEquals("67", detail.findViewById<TextView>(R.id.cup_results_distribution_uniformity).text.toString())
    }

    /** A zone's advanced details in edit mode: its inputs take an edit, while the number of cycles, worked out from
     *  the runtime and saved nowhere, stays read-only. */
    @Test
    fun editsTheInputsOfAZonesAdvancedDetailsButNotItsCycles() {
        WateringApp.signInWithTimer(zones = 2)
        val detail = WateringApp.openZone(WateringApp.home())
        smartSection(detail, R.string.zone_advanced_details)
        val rows = detail.findViewById<RecyclerView>(R.id.advanced_details_recycler)
        (rows.parent as View).findViewById<Toolbar>(R.id.back_toolbar).menu.performIdentifierAction(R.id.action_edit, 0)
        AppHost.runUntil(1_000) { false }
        fun value(row: Int) = WateringApp.row(rows, row).findViewById<View>(R.id.holder_advanced_value)
        assertEquals(str(R.string.zone_advanced_number_cycles), WateringApp.row(rows, 13).findViewById<TextView>(R.id.holder_advanced_property).text.toString())
        assertTrue(value(12).isEnabled)                                                // rainfall efficiency
        assertTrue(!value(13).isEnabled)
    }

    /** Opens the zone's smart settings from its detail screen, then the section titled [title]. */
    private fun smartSection(detail: Activity, title: Int) {
        AppHost.click(WateringApp.row(detail.findViewById(R.id.zone_detail_recycler), 0).findViewById<View>(R.id.zone_smart_watering_settings_layout))
        AppHost.runUntil(1_000) { false }
        section(detail, title)
    }

    /** On the zone's smart settings, opens the section titled [title]. */
    private fun section(detail: Activity, title: Int) {
        val sections = detail.findViewById<RecyclerView>(R.id.smart_attr_recycler)
        val section = (0 until sections.adapter!!.itemCount).first { WateringApp.text(WateringApp.row(sections, it)).contains(str(title)) }
        AppHost.click(WateringApp.row(sections, section))
        AppHost.runUntil(1_000) { false }
    }

    private companion object {
        val NAME_BOX = com.mivirel.orbitsmarthome.shared.dialogs.NameDialogFragment::class.java.getDeclaredField("NAME_ID").run { isAccessible = true; getInt(null) }
    }
}
