package com.mivirel.orbitsmarthome.watering

import android.widget.EditText
import androidx.appcompat.widget.Toolbar
import com.mivirel.orbitsmarthome.AppHost
import com.mivirel.orbitsmarthome.AppTestRunner
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.watering.WateringApp.str
import com.mivirel.orbitsmarthome.watering.WateringApp.tap
import com.mivirel.orbitsmarthome.zones.ZonesFragment
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowDialog

/** W9: a zone's detail: rename it and test-water it. */
@RunWith(AppTestRunner::class)
class ZoneDetailTest {
    @Test
    fun renamesAZoneAndTestWatersIt() {
        val a = WateringApp.signInWithTimer(zones = 2)
        val home = WateringApp.home()
        WateringApp.tab(home, R.id.page_zones)
        val grid = WateringApp.shown<ZonesFragment>(home).requireView().findViewById<RecyclerView>(R.id.zones_recycler)
        WateringApp.row(grid, 0).findViewById<android.view.View>(R.id.zone_card_view).performClick()
        val detail = WateringApp.next(home)

        detail.findViewById<android.view.View>(R.id.zone_detail_zone_area).performClick()
        AppHost.runUntil(1_000) { false }
        ShadowDialog.getLatestDialog().findViewById<EditText>(NAME_BOX).setText("Roses")
        tap(detail, str(R.string.done))

        detail.findViewById<Toolbar>(R.id.zone_detail_toolbar).menu.performIdentifierAction(R.id.action_zone_test, 0)
        AppHost.runUntil(1_000) { false }
        ShadowDialog.getLatestDialog().findViewById<android.view.View>(R.id.dialog_remote_duration_play).performClick()
        assertTrue(AppHost.runUntil {
            WateringApp.device(a).optJSONObject("status")?.optJSONObject("watering_status")?.optInt("current_station") == 1
        })

        detail.onBackPressed()
        assertTrue(AppHost.runUntil { detail.isFinishing })
        val zone1 = WateringApp.device(a).getJSONArray("zones").let { z -> (0 until z.length()).map { z.getJSONObject(it) } }.single { it.getInt("station") == 1 }
        assertEquals("Roses", zone1.getString("name"))
    }

    private companion object {
        val NAME_BOX = com.mivirel.orbitsmarthome.shared.dialogs.NameDialogFragment::class.java.getDeclaredField("NAME_ID").run { isAccessible = true; getInt(null) }
    }
}
