package com.mivirel.orbitsmarthome.watering

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.mivirel.orbitsmarthome.AppHost
import com.mivirel.orbitsmarthome.AppTestRunner
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.timer.legacysmartwatering.ZonesSmartWateringFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.json.JSONObject

/** W6: smart watering turned on for one zone, from the program page. */
@RunWith(AppTestRunner::class)
class SmartWateringTest {
    @Test
    fun turnsSmartWateringOnForOneZone() {
        val a = WateringApp.signInWithTimer(zones = 2, extra = JSONObject().put("water_sense_mode", "off"))
        val home = WateringApp.home()
        WateringApp.tab(home, R.id.page_program)
        home.findViewById<View>(R.id.timer_devices_smart_cell).performClick()
        val smart = WateringApp.shown<ZonesSmartWateringFragment>(home)
        val rows = smart.requireView().findViewById<RecyclerView>(R.id.optimize_smart_watering_recycler)
        WateringApp.row(rows, 2).findViewById<View>(R.id.smart_watering_zone_switch).performClick()   // zone 2

        home.onBackPressed()
        fun zone(station: Int) = WateringApp.device(a).getJSONArray("zones").let { z -> (0 until z.length()).map { z.getJSONObject(it) } }.single { it.getInt("station") == station }
        assertTrue(AppHost.runUntil { zone(2).optBoolean("smart_watering_enabled") })
        assertEquals(false, zone(1).optBoolean("smart_watering_enabled"))
        assertEquals("auto", WateringApp.device(a).getString("water_sense_mode"))
    }
}
