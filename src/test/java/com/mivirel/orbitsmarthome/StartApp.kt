package com.mivirel.orbitsmarthome

import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.annotation.GraphicsMode
import java.io.File
import kotlin.system.exitProcess

/**
 * The README's start command: `mvn -B -q test-compile exec:java`. Robolectric (the app's host) builds the Application
 * from the manifest, with its content providers, and launches the launcher activity against the cloud stand-in; the app
 * goes on as its code decides. Prints the screen shown and writes it to target/screen.png.
 * Robolectric has no "run an app" entry point, so main() hands a one-method Robolectric class to JUnitCore.
 */
fun main() {
    System.setProperty("robolectric.usePreinstrumentedJars", "false")
    val result = JUnitCore.runClasses(StartApp::class.java)
    result.failures.forEach { println(it.trace) }
    exitProcess(if (result.wasSuccessful()) 0 else 1)
}

@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        AppHost.pointAppAtServer()
        println("cloud stand-in: " + AppHost.server.baseUrl())
        val shown = AppHost.follow(AppHost.launch()).get()
        println("screen: " + shown.javaClass.name)
        AppHost.visibleTexts(shown).forEach { println("  " + it) }
        val png = File("target/screen.png")
        AppHost.writePng(shown, png)
        println("picture: " + png.absolutePath)
    }
}
