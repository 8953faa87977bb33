package com.mivirel.orbitsmarthome.watering

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.mivirel.orbitsmarthome.AppHost
import com.mivirel.orbitsmarthome.AppTestRunner
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.watering.WateringApp.programs
import com.mivirel.orbitsmarthome.watering.WateringApp.str
import com.mivirel.orbitsmarthome.watering.WateringApp.tap
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

/** W1: the program page's slots A–D. */
@RunWith(AppTestRunner::class)
class ProgramSlotsTest {
    @Test
    fun turnsASlotOffAndPicksASavedProgramIntoAnother() {
        val a = WateringApp.signInWithTimer()
        WateringApp.addProgram(a, "Morning", "a")
        WateringApp.addProgram(a, "Spare", "", enabled = false)
        val home = WateringApp.home()
        WateringApp.tab(home, R.id.page_program)
        assertTrue(AppHost.runUntil { WateringApp.find(home, "Morning") != null })
        val rows = home.findViewById<RecyclerView>(R.id.timer_devices_slots_recycler)

        rows.getChildAt(0).findViewById<View>(R.id.holder_timer_devices_switch).performClick()
        assertTrue(AppHost.runUntil { !programs(a).first { it.getString("name") == "Morning" }.getBoolean("enabled") })

        rows.getChildAt(1).performClick()
        tap(home, str(R.string.pick))
        tap(home, "Spare")
        assertTrue(AppHost.runUntil { programs(a).first { it.getString("name") == "Spare" }.optString("program") == "b" })
        assertTrue(AppHost.runUntil { WateringApp.find(home, "Spare") != null })
    }
}
