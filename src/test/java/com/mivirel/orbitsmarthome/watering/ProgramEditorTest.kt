package com.mivirel.orbitsmarthome.watering

import android.widget.EditText
import androidx.appcompat.widget.Toolbar
import com.mivirel.orbitsmarthome.AppHost
import com.mivirel.orbitsmarthome.AppTestRunner
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.program.ProgramFragment
import com.mivirel.orbitsmarthome.watering.WateringApp.programs
import com.mivirel.orbitsmarthome.watering.WateringApp.rest
import com.mivirel.orbitsmarthome.watering.WateringApp.str
import com.mivirel.orbitsmarthome.watering.WateringApp.tap
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

/** W2: a program in the classic editor (a four-slot timer). */
@RunWith(AppTestRunner::class)
class ProgramEditorTest {
    @Test
    fun editsAProgramAsksWhenItChangesElsewhereAndDeletesIt() {
        val a = WateringApp.signInWithTimer()
        val id = WateringApp.addProgram(a, "Morning", "a").getString("id")
        val home = WateringApp.home()
        WateringApp.tab(home, R.id.page_program)
        tap(home, "Morning")
        tap(home, str(R.string.edit))
        var editor = WateringApp.shown<ProgramFragment>(home)
        editor.requireView().findViewById<EditText>(R.id.program_name_edit).setText("Evening")

        // another phone changes the program meanwhile: the editor asks what to do
        rest("PUT", "sprinkler_timer_programs/$id", JSONObject().put("sprinkler_timer_program", JSONObject().put("budget", 50)), a.apiKey)
        assertTrue(AppHost.runUntil { WateringApp.find(home, str(R.string.program_update_dialog_title)) != null })
        tap(home, str(R.string.program_ignore))

        editor.requireView().findViewById<Toolbar>(R.id.program_toolbar).menu.performIdentifierAction(R.id.action_program_save, 0)
        assertTrue(AppHost.runUntil { programs(a).single().getString("name") == "Evening" })
        assertEquals(100, programs(a).single().getInt("budget"))   // "Ignore" kept the editor's copy

        tap(home, "Evening")
        tap(home, str(R.string.edit))
        editor = WateringApp.shown<ProgramFragment>(home)
        editor.requireView().findViewById<Toolbar>(R.id.program_toolbar).menu.performIdentifierAction(R.id.action_program_delete, 0)
        tap(home, str(R.string.delete))
        assertTrue(AppHost.runUntil { programs(a).isEmpty() })
    }
}
