package com.mivirel.orbitsmarthome.watering

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.mivirel.orbitsmarthome.AppHost
import com.mivirel.orbitsmarthome.AppTestRunner
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.program.ProgramFragment
import com.mivirel.orbitsmarthome.timer.SavedProgramsFragment
import com.mivirel.orbitsmarthome.watering.WateringApp.programs
import com.mivirel.orbitsmarthome.watering.WateringApp.str
import com.mivirel.orbitsmarthome.watering.WateringApp.tap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

/** W4: the saved programs: browse, duplicate, delete. */
@RunWith(AppTestRunner::class)
class SavedProgramsTest {
    @Test
    fun duplicatesOneSavedProgramAndDeletesAnother() {
        val a = WateringApp.signInWithTimer()
        val morning = WateringApp.addProgram(a, "Morning", "a", listOf(1, 2))
        WateringApp.addProgram(a, "Spare", "", enabled = false)
        val home = WateringApp.home()
        WateringApp.tab(home, R.id.page_program)
        val slots = home.findViewById<RecyclerView>(R.id.timer_devices_slots_recycler)
        WateringApp.row(slots, slots.adapter!!.itemCount - 1).performClick()   // the last row: other programs
        val saved = WateringApp.shown<SavedProgramsFragment>(home)
        val list = saved.requireView().findViewById<RecyclerView>(R.id.saved_programs_recycler)
        fun rowOf(name: String) = (0 until list.adapter!!.itemCount - 1).map { WateringApp.row(list, it) }
            .first { it.findViewById<TextView>(R.id.timer_program_saved_title).text == name }

        rowOf("Morning").findViewById<View>(R.id.timer_program_saved_duplicate).performClick()
        val copy = WateringApp.shown<ProgramFragment>(home)
        copy.requireView().findViewById<Toolbar>(R.id.program_toolbar).menu.performIdentifierAction(R.id.action_program_save, 0)
        assertTrue(AppHost.runUntil { programs(a).size == 3 })
        val twin = programs(a).single { it.getString("name") == "Morning" && it.getString("id") != morning.getString("id") }
        assertEquals(listOf(1, 2), WateringApp.stations(twin))
        assertEquals("a", programs(a).single { it.getString("id") == morning.getString("id") }.getString("program"))

        AppHost.runUntil { saved.isVisible }
        rowOf("Spare").findViewById<View>(R.id.timer_program_saved_delete).performClick()
        tap(home, str(R.string.delete))
        assertTrue(AppHost.runUntil { programs(a).none { it.getString("name") == "Spare" } })
    }
}
