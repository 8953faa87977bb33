package com.mivirel.orbitsmarthome.watering

import com.mivirel.orbitsmarthome.AppTestRunner
import com.mivirel.orbitsmarthome.R
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AppTestRunner::class)
class ProbeTest {
    @Test
    fun probe() {
        Runtime.getRuntime().addShutdownHook(Thread { Thread.getAllStackTraces().forEach { (t, st) -> System.err.println("THREAD " + t.name); st.take(40).forEach { System.err.println("   " + it) } } })
        Thread.setDefaultUncaughtExceptionHandler { t, e -> System.err.println("UNCAUGHT in " + t.name); e.printStackTrace() }
        WateringApp.signInWithTimer()
        val home = WateringApp.home()
        println("HOME: " + WateringApp.texts(home))
        for (p in listOf(R.id.page_program, R.id.page_zones, R.id.page_calendar)) {
            WateringApp.tab(home, p)
            println("TAB $p: " + home.supportFragmentManager.fragments.map { it.javaClass.simpleName } + " " + WateringApp.texts(home))
        }
    }
}
