/*
 * Works the watering program screens end to end. Each test signs in with a new timer through
 * WateringApp, seeds programs on the server, then opens the program tab and works the UI with taps
 * and toolbar actions. Results are checked on the server's copy of the programs through
 * programs(a), and on screen through WateringApp.find. Each check is polled with AppHost.runUntil,
 * because saves and reloads finish only after the tap returns.
 */
package com.mivirel.orbitsmarthome.watering

import android.app.TimePickerDialog
import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.mivirel.orbitsmarthome.AppHost
import com.mivirel.orbitsmarthome.AppTestRunner
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.model.CloudAccount.rest
import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.program.ProgramFragment
import com.mivirel.orbitsmarthome.program.ProgramTabsFragment
import com.mivirel.orbitsmarthome.timer.SavedProgramsFragment
import com.mivirel.orbitsmarthome.timer.groupProgramming.ProgramRunTimeFragment
import com.mivirel.orbitsmarthome.watering.WateringApp.programs
import com.mivirel.orbitsmarthome.watering.WateringApp.str
import com.mivirel.orbitsmarthome.watering.WateringApp.tap
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowDialog

/** The program page and its editors, each from the app's start on a four-slot timer or a hose tap. */
@RunWith(AppTestRunner::class)
class ProgramsTest {
    /** The program page's slots A–D. */
    @Test
    fun turnsASlotOffAndPicksASavedProgramIntoAnother() {
        // a is the signed-in account, used for every server read and write below.
        val a = WateringApp.signInWithTimer()
        WateringApp.addProgram(a, "Morning", "a")
        // "Spare" has an empty slot and is disabled, so it appears only among the saved programs.
        WateringApp.addProgram(a, "Spare", "", enabled = false)
        val home = WateringApp.home()
        WateringApp.tab(home, R.id.page_program)
        // The slots are read only once "Morning" shows, so the list is loaded before it is used.
        assertTrue(AppHost.runUntil { WateringApp.find(home, "Morning") != null })
        // Looks up the slot list again on each call, so a rebuilt list is never read through a
        // stale view.
        fun slot(index: Int) = WateringApp.row(WateringApp.visible(home, R.id.timer_devices_slots_recycler) as RecyclerView, index)

        // Slot 0 holds "Morning", slot "a", and its switch must clear that program's enabled flag
        // on the server.
        AppHost.click(slot(0).findViewById<View>(R.id.holder_timer_devices_switch))
        assertTrue(AppHost.runUntil { !programs(a).first { it.getString("name") == "Morning" }.getBoolean("enabled") })

        // Slot 1 is empty. Picking "Spare" into it must store slot "b" on the server and show the
        // name on the page.
        AppHost.click(slot(1))
        tap(home, str(R.string.pick))
        tap(home, "Spare")
        assertTrue(AppHost.runUntil { programs(a).first { it.getString("name") == "Spare" }.optString("program") == "b" })
        assertTrue(AppHost.runUntil { WateringApp.find(home, "Spare") != null })
    }

    /** A program in the classic editor (a four-slot timer). */
    @Test
    fun editsAProgramAsksWhenItChangesElsewhereAndDeletesIt() {
        val a = WateringApp.signInWithTimer()
        // The ids let the test change these exact programs on the server as another phone would.
        val id = WateringApp.addProgram(a, "Morning", "a").getString("id")
        val spare = WateringApp.addProgram(a, "Spare", "", enabled = false).getString("id")
        val home = WateringApp.home()
        WateringApp.tab(home, R.id.page_program)
        tap(home, "Morning")
        tap(home, str(R.string.edit))
        var editor = WateringApp.shown<ProgramFragment>(home)
        // The name is edited but not yet saved, so the editor holds unsaved changes while the
        // server changes underneath it.
        editor.requireView().findViewById<EditText>(R.id.program_name_edit).setText("Evening")

        // another phone changes another program, then this one: the editor asks about this one only
        rest("PUT", "sprinkler_timer_programs/$spare", JSONObject().put("sprinkler_timer_program", JSONObject().put("budget", 70)), a.apiKey)
        // A change to another program reaches the Model without any dialog in this editor.
        assertTrue(AppHost.runUntil { Model.getInstance().activeTimer!!.getProgram(spare)?.getWateringBudget(null) == 70 })
        assertEquals(null, WateringApp.find(home, str(R.string.program_update_dialog_title)))
        // A change to the program being edited raises the update dialog.
        rest("PUT", "sprinkler_timer_programs/$id", JSONObject().put("sprinkler_timer_program", JSONObject().put("budget", 50)), a.apiKey)
        assertTrue(AppHost.runUntil { WateringApp.find(home, str(R.string.program_update_dialog_title)) != null })
        tap(home, str(R.string.program_ignore))

        // Saves through the toolbar's menu action, as tapping its save item does.
        editor.requireView().findViewById<Toolbar>(R.id.program_toolbar).menu.performIdentifierAction(R.id.action_program_save, 0)
        assertTrue(AppHost.runUntil { programs(a).single { it.getString("id") == id }.getString("name") == "Evening" })
        // 100 is the budget the editor held, so the 50 sent from "another phone" is overwritten.
        assertEquals(100, programs(a).single { it.getString("id") == id }.getInt("budget"))   // "Ignore" kept the editor's copy
        assertEquals(70, Model.getInstance().activeTimer!!.getProgram(spare)!!.getWateringBudget(null))   // no reload under way undid it

        // The renamed program is opened again from its new name, deleted, and the deletion is
        // confirmed.
        tap(home, "Evening")
        tap(home, str(R.string.edit))
        editor = WateringApp.shown<ProgramFragment>(home)
        editor.requireView().findViewById<Toolbar>(R.id.program_toolbar).menu.performIdentifierAction(R.id.action_program_delete, 0)
        tap(home, str(R.string.delete))
        assertTrue(AppHost.runUntil { programs(a).none { it.getString("id") == id } })
    }

    /** A hose tap's basic program turned advanced in the tabbed editor. */
    @Test
    fun turnsABasicProgramIntoAnAdvancedOne() {
        // Two zones, with the hardware string given here, make the device the hose tap the test
        // names.
        val a = WateringApp.signInWithTimer(zones = 2, hardware = "HT34-0001")
        // A basic program watering stations 1 and 2.
        WateringApp.addProgram(a, "Garden", "a", listOf(1, 2), basic = true)
        val home = WateringApp.home()
        WateringApp.tab(home, R.id.page_program)
        tap(home, "Garden")
        tap(home, str(R.string.edit))
        val tabs = WateringApp.shown<ProgramTabsFragment>(home)
        val tabLayout = tabs.requireView().findViewById<TabLayout>(R.id.program_tab_layout)
        assertTrue(tabLayout.getTabAt(0)!!.isSelected)                     // a basic program opens on the basic tab

        // Switching to the advanced tab shows an info dialog, which must be dismissed before
        // saving.
        tabLayout.getTabAt(1)!!.select()
        tap(home, str(R.string.okay))                                       // the advanced-program info
        tabs.requireView().findViewById<Toolbar>(R.id.program_tab_toolbar).menu.performIdentifierAction(R.id.action_program_save, 0)
        // The one program on the server must no longer be marked basic.
        assertTrue(AppHost.runUntil { !programs(a).single().getBoolean("is_basic_program") })
    }

    /** The saved programs: browse, duplicate, delete. */
    @Test
    fun duplicatesOneSavedProgramAndDeletesAnother() {
        val a = WateringApp.signInWithTimer()
        val morning = WateringApp.addProgram(a, "Morning", "a", listOf(1, 2))
        WateringApp.addProgram(a, "Spare", "", enabled = false)
        val home = WateringApp.home()
        WateringApp.tab(home, R.id.page_program)
        val slots = home.findViewById<RecyclerView>(R.id.timer_devices_slots_recycler)
        // The slot list's last row leads to the saved programs.
        AppHost.click(WateringApp.row(slots, slots.adapter!!.itemCount - 1))   // the last row: other programs
        val saved = WateringApp.shown<SavedProgramsFragment>(home)
        val list = saved.requireView().findViewById<RecyclerView>(R.id.saved_programs_recycler)
        // Searches every item but the list's last one for the row titled with the given name.
        fun rowOf(name: String) = (0 until list.adapter!!.itemCount - 1).map { WateringApp.row(list, it) }
            .first { it.findViewById<TextView>(R.id.timer_program_saved_title).text == name }

        // The buttons for duplicate and delete are reached only on an opened row, and the 300 ms
        // wait lets the row settle.
        fun swipeOpen(row: View) = (row as com.daimajia.swipe.SwipeLayout).open(false).also { AppHost.runUntil(300) { false } }   // as a finger swipes it left
        swipeOpen(rowOf("Morning"))
        AppHost.click(rowOf("Morning").findViewById<View>(R.id.timer_program_saved_duplicate))
        // Duplicating opens the editor on a copy, and saving it makes a third program.
        val copy = WateringApp.shown<ProgramFragment>(home)
        copy.requireView().findViewById<Toolbar>(R.id.program_toolbar).menu.performIdentifierAction(R.id.action_program_save, 0)
        assertTrue(AppHost.runUntil { programs(a).size == 3 })
        // The copy keeps the name and stations but gets a new id, while the original stays in slot
        // "a".
        val twin = programs(a).single { it.getString("name") == "Morning" && it.getString("id") != morning.getString("id") }
        assertEquals(listOf(1, 2), WateringApp.stations(twin))
        assertEquals("a", programs(a).single { it.getString("id") == morning.getString("id") }.getString("program"))

        // Waits for the saved list to show again after the editor closes. No check depends on it.
        AppHost.runUntil { saved.isVisible }
        swipeOpen(rowOf("Spare"))
        AppHost.click(rowOf("Spare").findViewById<View>(R.id.timer_program_saved_delete))
        // The deletion must be confirmed in the dialog before it reaches the server.
        tap(home, str(R.string.delete))
        assertTrue(AppHost.runUntil { programs(a).none { it.getString("name") == "Spare" } })
    }

    /** A new program whose run times are set on the timers' run-time screen. */
    @Test
    fun createsAProgramWithTheRunTimesSetForTheTimersZones() {
        // Starts with a two-zone timer and no programs, so the first slot is empty.
        val a = WateringApp.signInWithTimer(zones = 2)
        val home = WateringApp.home()
        WateringApp.tab(home, R.id.page_program)
        // Tapping the empty first slot opens the editor for a new program.
        AppHost.click(WateringApp.row(home.findViewById(R.id.timer_devices_slots_recycler), 0))
        val editor = WateringApp.shown<ProgramFragment>(home)
        val rows = editor.requireView().findViewById<RecyclerView>(R.id.program_recycler)
        editor.requireView().findViewById<EditText>(R.id.program_name_edit).setText("Lawn")
        AppHost.click(WateringApp.row(rows, 1))                             // the "add start time" row
        // Waits up to 2 s for the time picker, then sets 7:30 and confirms, which adds one start
        // time.
        AppHost.runUntil(2_000) { ShadowDialog.getLatestDialog() is TimePickerDialog }
        (ShadowDialog.getLatestDialog() as TimePickerDialog).apply { updateTime(7, 30) }.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppHost.runUntil(500) { false }
        // The last row holds the frequency choices, and "odd" is picked there.
        val last = rows.adapter!!.itemCount - 1
        AppHost.click(WateringApp.row(rows, last).findViewById<View>(R.id.program_odd))

        AppHost.click(WateringApp.row(rows, last - 1))                     // "add timer": the run-time screen
        val runTimes = WateringApp.shown<ProgramRunTimeFragment>(home)
        // "Add all" asks for a run time for all zones, which is accepted as the dialog offers it,
        // before "done" returns to the editor.
        runTimes.requireView().findViewById<Toolbar>(R.id.back_toolbar).menu.performIdentifierAction(R.id.action_add_all, 0)
        AppHost.runUntil(2_000) { WateringApp.find(home, WateringApp.str(R.string.all_zones)) != null }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_remote_duration_accept).performClick()
        AppHost.runUntil(500) { false }
        AppHost.click(runTimes.requireView().findViewById<View>(R.id.done_add_zone))
        AppHost.runUntil(1_000) { false }

        editor.requireView().findViewById<Toolbar>(R.id.program_toolbar).menu.performIdentifierAction(R.id.action_program_save, 0)
        assertTrue(AppHost.runUntil { programs(a).isNotEmpty() })
        // The one saved program must carry slot "a", start "07:30", the odd frequency and both
        // stations.
        val saved = programs(a).single()
        assertEquals("Lawn", saved.getString("name"))
        assertEquals("a", saved.getString("program"))
        assertEquals("07:30", saved.getJSONArray("start_times").getString(0))
        assertEquals("odd", saved.getJSONObject("frequency").getString("type"))
        assertEquals(listOf(1, 2), WateringApp.stations(saved))
    }
}
