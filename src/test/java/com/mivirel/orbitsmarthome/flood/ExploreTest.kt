package com.mivirel.orbitsmarthome.flood

import com.mivirel.orbitsmarthome.AppHost
import com.mivirel.orbitsmarthome.AppTestRunner
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AppTestRunner::class)
class ExploreTest {
    @Test
    fun explore() {
        val prev = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { t, e -> System.err.println("UNCAUGHT in " + t.name); e.printStackTrace(); System.err.flush(); prev?.uncaughtException(t, e) }
        FloodApp.signUp()
        FloodApp.addSensor("aa:bb:cc:00:00:01", "Sink", "Kitchen")
        FloodApp.addSensor("aa:bb:cc:00:00:02", "Heater", "Garage")
        val shown = AppHost.follow(AppHost.launch()).get()
        println("screen: " + shown.javaClass.name)
        println(FloodApp.texts(shown))
    }
}
