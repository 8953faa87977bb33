package com.mivirel.orbitsmarthome.shared

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.mivirel.orbitsmarthome.AppHost
import com.mivirel.orbitsmarthome.AppTestRunner
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.shared.dialogs.OrbitAlertDialogBuilder
import com.mivirel.orbitsmarthome.shared.dialogs.PhotoPickerDialogFragment
import android.widget.FrameLayout
import android.widget.ListView
import android.graphics.drawable.ColorDrawable
import android.webkit.WebView
import com.mivirel.orbitsmarthome.shared.OrbitWebViewFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

/** The shared screens as a phone draws them: the app's own dialog (OrbitAlertDialogBuilder), which every part's
 *  messages use, reads top to bottom (title, message, buttons), its buttons inside the window and tappable; the photo
 *  picker names its choices; a web page opened over another screen hides it. */
@RunWith(AppTestRunner::class)
class SharedScreensTest {
    private fun activity(): AppCompatActivity {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        controller.get().setTheme(R.style.AppTheme)
        return controller.setup().get()
    }

    private fun top(view: View) = IntArray(2).also { view.getLocationOnScreen(it) }[1]

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)                         // the picture draws the dialog's text
    fun aMessageReadsFromTitleToButtons() {
        val activity = activity()
        var continued = false
        OrbitAlertDialogBuilder(activity)
            .setTitle(R.string.update_checker_status)
            .setMessage(R.string.update_checker_status_updated)
            .addButton(R.string.continue_string) { continued = true }
            .show()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog()
        ScreenPictures.write(activity, dialog, "app_dialog")

        val title = dialog.findViewById<TextView>(R.id.orbit_dialog_title)
        val message = dialog.findViewById<TextView>(R.id.orbit_dialog_message)
        val button = dialog.findViewById<ViewGroup>(R.id.orbit_dialog_button_container).getChildAt(0) as TextView
        val cancel = dialog.findViewById<TextView>(R.id.orbit_dialog_cancel)
        assertEquals(activity.getString(R.string.update_checker_status), title.text.toString())
        assertEquals(activity.getString(R.string.continue_string), button.text.toString())
        assertEquals(activity.getString(R.string.cancel), cancel.text.toString())
        assertTrue(top(title) < top(message))
        assertTrue(top(message) < top(button))
        assertTrue(top(button) < top(cancel))
        assertTrue(title.height > 0 && message.height > 0)

        AppHost.click(button)
        assertTrue(continued)
    }

    @Test
    fun aProgressDialogShowsItsMessageWithoutATitle() {
        val activity = activity()
        OrbitAlertDialogBuilder(activity).makeProgressDialog().setMessage(R.string.connecting).show()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.title_bar).visibility)
        val message = dialog.findViewById<TextView>(R.id.orbit_dialog_message)
        assertEquals(activity.getString(R.string.connecting), message.text.toString())
        assertTrue(message.isShown && message.height > 0)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)                         // the picture draws the dialog's text
    fun thePhotoPickerOffersTheCameraTheLibraryAndCancel() {
        val activity = activity()
        PhotoPickerDialogFragment.newInstance("None").show(activity.supportFragmentManager, "photo")
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog()
        ScreenPictures.write(activity, dialog, "photo_picker_dialog")

        fun list(v: View): ListView? = v as? ListView ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { list(g.getChildAt(it)) } }
        val choices = list(dialog.window!!.decorView)!!
        assertEquals(listOf(R.string.zone_image_picker_take_photo, R.string.zone_image_picker_choose_from_library, R.string.zone_image_picker_cancel).map { activity.getString(it) },
            (0 until choices.adapter.count).map { choices.adapter.getItem(it).toString() })
        for (i in 0 until choices.childCount) assertTrue(choices.getChildAt(i).height > 0)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)                         // the picture draws the screen's text
    fun aWebPageOpenedOverAScreenHidesIt() {
        val activity = activity()
        val container = View.generateViewId()
        activity.setContentView(FrameLayout(activity).apply {
            addView(TextView(activity).apply { text = activity.getString(R.string.device_country_search_title); textSize = 40f })
            addView(FrameLayout(activity).apply { id = container })
        })
        activity.supportFragmentManager.beginTransaction().add(container, OrbitWebViewFragment.newInstance("https://help.example/")).commitNow()
        shadowOf(Looper.getMainLooper()).idle()
        ScreenPictures.write(activity, "web_page_over_a_screen")

        val page = activity.findViewById<FrameLayout>(container).getChildAt(0) as ViewGroup
        assertTrue(page.getChildAt(0) is WebView)
        assertEquals(android.graphics.Color.WHITE, (page.background as ColorDrawable).color)
        assertEquals(activity.window.decorView.findViewById<View>(android.R.id.content).height, page.height)
        assertTrue(page.isClickable)                                    // the screen below gets no taps
    }
}
