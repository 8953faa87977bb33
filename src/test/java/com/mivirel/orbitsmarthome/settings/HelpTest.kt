package com.mivirel.orbitsmarthome.settings

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.View
import com.mivirel.orbitsmarthome.AppHost
import com.mivirel.orbitsmarthome.AppTestRunner
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.settings.SettingsSteps.newAccount
import com.mivirel.orbitsmarthome.settings.SettingsSteps.openSettings
import com.mivirel.orbitsmarthome.settings.SettingsSteps.shown
import com.mivirel.orbitsmarthome.settings.SettingsSteps.tap
import com.mivirel.orbitsmarthome.settings.SettingsSteps.timer
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(AppTestRunner::class)
@Config(qualifiers = "h1400dp")
class HelpTest {
    /** S22: Help › device help shows the LED guide, whose lights blink their patterns (the first: blue, then off). */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)                         // the light's colour is read from its pixels
    fun ledGuideBlinks() {
        newAccount(timer("Front yard"))
        val home = openSettings()
        tap(home, R.id.settings_help)
        shown<SettingsHelpFragment>(home)
        tap(home, R.id.settings_help_device_help)
        val light = shown<InstructionsFragment>(home).requireView().findViewById<View>(R.id.blinky)
        val seen = mutableSetOf<Int>()
        val blinked = AppHost.runUntil(5_000) {
            val pixels = Bitmap.createBitmap(light.width, light.height, Bitmap.Config.ARGB_8888)
            light.draw(Canvas(pixels))
            seen += pixels.getPixel(light.width / 2, light.height / 2)
            Color.BLUE in seen && Color.GRAY in seen
        }
        assertTrue("colours seen: ${seen.map { Integer.toHexString(it) }}", blinked)
    }
}
