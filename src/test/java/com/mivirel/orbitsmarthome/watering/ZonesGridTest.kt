package com.mivirel.orbitsmarthome.watering

import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.mivirel.orbitsmarthome.AppHost
import com.mivirel.orbitsmarthome.AppTestRunner
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.watering.WateringApp.str
import com.mivirel.orbitsmarthome.watering.WateringApp.tap
import com.mivirel.orbitsmarthome.zones.ZonesFragment
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

/** W8: the zones grid's setup: add a zone, remove one. */
@RunWith(AppTestRunner::class)
class ZonesGridTest {
    @Test
    fun addsAZoneAndRemovesAnother() {
        val a = WateringApp.signInWithTimer(zones = 2)
        val home = WateringApp.home()
        WateringApp.tab(home, R.id.page_zones)
        val zones = WateringApp.shown<ZonesFragment>(home)
        zones.requireView().findViewById<Toolbar>(R.id.zones_toolbar).menu.performIdentifierAction(R.id.action_zones_setup, 0)
        val grid = zones.requireView().findViewById<RecyclerView>(R.id.zones_recycler)
        AppHost.runUntil(500) { false }
        fun stations() = WateringApp.device(a).getJSONArray("zones").let { z -> (0 until z.length()).map { z.getJSONObject(it).getInt("station") } }.sorted()

        WateringApp.row(grid, 3).findViewById<View>(R.id.view_holder_zone_setup_cell).performClick()   // station 4
        assertTrue(AppHost.runUntil { stations() == listOf(1, 2, 4) })

        WateringApp.row(grid, 0).findViewById<View>(R.id.view_holder_zone_setup_cell).performClick()   // station 1
        tap(home, str(R.string.delete))
        zones.requireView().findViewById<Toolbar>(R.id.zones_toolbar).menu.performIdentifierAction(R.id.action_zones_done, 0)
        assertTrue(AppHost.runUntil { stations() == listOf(2, 4) })
    }
}
