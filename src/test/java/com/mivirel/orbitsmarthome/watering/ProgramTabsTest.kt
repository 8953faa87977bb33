package com.mivirel.orbitsmarthome.watering

import androidx.appcompat.widget.Toolbar
import com.google.android.material.tabs.TabLayout
import com.mivirel.orbitsmarthome.AppHost
import com.mivirel.orbitsmarthome.AppTestRunner
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.program.ProgramTabsFragment
import com.mivirel.orbitsmarthome.watering.WateringApp.programs
import com.mivirel.orbitsmarthome.watering.WateringApp.str
import com.mivirel.orbitsmarthome.watering.WateringApp.tap
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

/** W3: a hose tap's basic program turned advanced in the tabbed editor. */
@RunWith(AppTestRunner::class)
class ProgramTabsTest {
    @Test
    fun turnsABasicProgramIntoAnAdvancedOne() {
        val a = WateringApp.signInWithTimer(zones = 2, hardware = "HT34-0001")
        WateringApp.addProgram(a, "Garden", "a", listOf(1, 2), basic = true)
        val home = WateringApp.home()
        WateringApp.tab(home, R.id.page_program)
        tap(home, "Garden")
        tap(home, str(R.string.edit))
        val tabs = WateringApp.shown<ProgramTabsFragment>(home)
        val tabLayout = tabs.requireView().findViewById<TabLayout>(R.id.program_tab_layout)
        assertTrue(tabLayout.getTabAt(0)!!.isSelected)                     // a basic program opens on the basic tab

        tabLayout.getTabAt(1)!!.select()
        tap(home, str(R.string.okay))                                       // the advanced-program info
        tabs.requireView().findViewById<Toolbar>(R.id.program_tab_toolbar).menu.performIdentifierAction(R.id.action_program_save, 0)
        assertTrue(AppHost.runUntil { !programs(a).single().getBoolean("is_basic_program") })
    }
}
