/*
 * Checks two Help screens of settings: the blinking light of the device LED guide, and the
 * feedback screen's star rating and message. ledGuideBlinks draws the light's view into a bitmap
 * over and over and collects the colours at its centre. rateTheAppAndSendFeedback taps the last
 * star with made-up touch events, reads the saved rating back from the user's cloud record, then
 * follows the store link and sends typed feedback. Both tests start from a new account and the
 * settings tab, using SettingsSteps.
 */
package com.mivirel.orbitsmarthome.settings

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.RatingBar
import androidx.appcompat.widget.Toolbar
import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.settings.SettingsSteps.serverGet
import com.mivirel.orbitsmarthome.settings.SettingsSteps.tapInDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.robolectric.Shadows.shadowOf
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
import org.robolectric.annotation.GraphicsMode

@RunWith(AppTestRunner::class)
class HelpTest {
    /** Help › device help shows the LED guide, whose lights blink their patterns (the first: blue, then off). */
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
        // Polls for up to 5_000, drawing the view into a fresh ARGB bitmap on each pass; the set
        // keeps distinct colours, so blue and gray pass in either order and at any time.
        val blinked = AppHost.runUntil(5_000) {
            val pixels = Bitmap.createBitmap(light.width, light.height, Bitmap.Config.ARGB_8888)
            light.draw(Canvas(pixels))
            // Samples the centre pixel; for a 100 by 100 view that is pixel (50, 50).
            seen += pixels.getPixel(light.width / 2, light.height / 2)
            Color.BLUE in seen && Color.GRAY in seen
        }
        // On failure, the message lists every colour seen, in hex.
        assertTrue("colours seen: ${seen.map { Integer.toHexString(it) }}", blinked)
    }

    /** Four or more stars are kept on the cloud as the user's rating and offer the store page; typed feedback is
     *  sent, thanked for, and OK leaves the screen. */
    @Test
    fun rateTheAppAndSendFeedback() {
        newAccount(timer("Front yard"))
        val home = openSettings()
        tap(home, R.id.settings_feedback)
        val screen = shown<FeedbackFragment>(home).requireView()
        val stars = screen.findViewById<RatingBar>(R.id.star_rating)
        val review = screen.findViewById<View>(R.id.review_button)
        // The review button stays hidden until a rating is given.
        assertFalse(review.isShown)
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {       // a tap on the last star
            // x = width - paddingRight - 1 is the last pixel inside the bar's content, so the
            // touch lands on the last star at mid-height; a DOWN then an UP at the same point make
            // a tap.
            stars.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, stars.width - stars.paddingRight - 1f, stars.height / 2f, 0))
        }
        // optDouble gives NaN when the rating is missing, and NaN never equals 5.0, so the wait
        // continues until the rating is saved.
        val rating = { serverGet("users/${Model.getInstance().user!!.id}").getJSONObject("preferences").optDouble("user_rating") }
        assertTrue(AppHost.runUntil { rating() == 5.0 && review.isShown })
        tap(home, R.id.review_button)
        // The review button must start an activity with the store URL for this app's package.
        assertEquals("market://details?id=${home.packageName}", shadowOf(home).nextStartedActivity.dataString)

        screen.findViewById<EditText>(R.id.feedback_text).setText("The calendar is handy")
        // Feedback is sent from the toolbar's menu item, run as a tap on it would.
        screen.findViewById<Toolbar>(R.id.back_toolbar).menu.performIdentifierAction(R.id.settings_feedback_submit_button, 0)
        // OK on the thanks dialog must return to the settings screen.
        tapInDialog(home.getString(R.string.okay))
        shown<SettingsFragment>(home)
    }
}
