package com.mivirel.orbitsmarthome.watering

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.mivirel.orbitsmarthome.AppHost
import com.mivirel.orbitsmarthome.AppTestRunner
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.calendar.CalendarFragment
import com.mivirel.orbitsmarthome.calendar.CalendarMonthAdapter
import com.mivirel.orbitsmarthome.calendar.daySlot.CalendarDaySlotView
import com.mivirel.orbitsmarthome.program.ProgramFragment
import com.mivirel.orbitsmarthome.program.ProgramTabsFragment
import com.mivirel.orbitsmarthome.remote.RemoteFragment
import com.mivirel.orbitsmarthome.timer.SavedProgramsFragment
import com.mivirel.orbitsmarthome.timer.groupProgramming.ProgramRunTimeFragment
import com.mivirel.orbitsmarthome.timer.legacysmartwatering.ZonesSmartWateringFragment
import com.mivirel.orbitsmarthome.watering.WateringApp.str
import com.mivirel.orbitsmarthome.watering.WateringApp.tap
import com.mivirel.orbitsmarthome.zones.ZonesFragment
import org.joda.time.DateTime
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.util.Locale

/** The watering screens as the user sees them, drawn at a phone's size into target/screens/watering: each is the
 *  screen on top (opaque, not drawn over the one below), and the views a job taps lie inside the window. */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class WateringScreensTest {
    /** Draws the activity's screen at a phone's size, and any dialog shown over it (centred, as the host shows it). */
    private fun picture(activity: Activity, name: String) {
        AppHost.runUntil(300) { false }
        val width = 1080
        val height = 1920
        val root = activity.window.decorView
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, width, height)
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        root.draw(canvas)
        for (d in ShadowDialog.getShownDialogs().filter { it.isShowing }) {
            canvas.drawColor(0x66000000)
            val top = d.window!!.decorView
            top.measure(View.MeasureSpec.makeMeasureSpec(width * 9 / 10, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST))
            top.layout(0, 0, top.measuredWidth, top.measuredHeight)
            canvas.save()
            canvas.translate((width - top.measuredWidth) / 2f, (height - top.measuredHeight) / 2f)
            top.draw(canvas)
            canvas.restore()
        }
        val file = File("target/screens/watering/$name.png")
        file.parentFile?.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    @Test
    fun programsPageAndTheClassicEditor() {
        val a = WateringApp.signInWithTimer()
        WateringApp.addProgram(a, "Morning", "a", listOf(1, 2))
        WateringApp.addProgram(a, "Spare", "", enabled = false)
        val home = WateringApp.home()
        WateringApp.tab(home, R.id.page_program)
        assertTrue(AppHost.runUntil { WateringApp.find(home, "Morning") != null })
        picture(home, "programs")

        tap(home, "Morning")
        picture(home, "programs-slot-dialog")
        tap(home, str(R.string.edit))
        val editor = WateringApp.shown<ProgramFragment>(home)
        picture(home, "program-editor")
        val rows = editor.requireView().findViewById<RecyclerView>(R.id.program_recycler)
        rows.scrollToPosition(rows.adapter!!.itemCount - 1)
        AppHost.runUntil(500) { false }
        picture(home, "program-editor-bottom")
        AppHost.click(WateringApp.row(rows, rows.adapter!!.itemCount - 2))             // the run-time screen
        WateringApp.shown<ProgramRunTimeFragment>(home)
        picture(home, "program-run-times")
    }

    @Test
    fun savedProgramsAndSmartWatering() {
        val a = WateringApp.signInWithTimer(extra = org.json.JSONObject().put("water_sense_mode", "off"))
        WateringApp.addProgram(a, "Morning", "a", listOf(1, 2))
        WateringApp.addProgram(a, "Spare", "", enabled = false)
        val home = WateringApp.home()
        WateringApp.tab(home, R.id.page_program)
        val slots = WateringApp.visible(home, R.id.timer_devices_slots_recycler) as RecyclerView
        AppHost.click(WateringApp.row(slots, slots.adapter!!.itemCount - 1))
        WateringApp.shown<SavedProgramsFragment>(home)
        picture(home, "saved-programs")
        home.onBackPressed()
        AppHost.runUntil(1_000) { false }
        AppHost.click(WateringApp.visible(home, R.id.timer_devices_smart_cell))
        WateringApp.shown<ZonesSmartWateringFragment>(home)
        picture(home, "smart-watering")
    }

    @Test
    fun hoseTapTabbedEditor() {
        val a = WateringApp.signInWithTimer(zones = 2, hardware = "HT34-0001")
        WateringApp.addProgram(a, "Garden", "a", listOf(1, 2), basic = true)
        val home = WateringApp.home()
        WateringApp.tab(home, R.id.page_program)
        picture(home, "hose-tap-programs")
        tap(home, "Garden")
        tap(home, str(R.string.edit))
        val tabs = WateringApp.shown<ProgramTabsFragment>(home)
        picture(home, "program-basic-tab")
        tabs.requireView().findViewById<TabLayout>(R.id.program_tab_layout).getTabAt(1)!!.select()
        AppHost.runUntil(1_000) { false }
        picture(home, "program-advanced-info")
        tap(home, str(R.string.okay))
        picture(home, "program-advanced-tab")
    }

    @Test
    fun zonesGridAndAZonesDetail() {
        WateringApp.signInWithTimer(zones = 3)
        val home = WateringApp.home()
        WateringApp.tab(home, R.id.page_zones)
        WateringApp.shown<ZonesFragment>(home)
        picture(home, "zones")
        val detail = WateringApp.openZone(home)
        AppHost.runUntil(1_000) { false }
        picture(detail, "zone-detail")
        val list = detail.findViewById<RecyclerView>(R.id.zone_detail_recycler)
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        AppHost.runUntil(500) { false }
        picture(detail, "zone-detail-bottom")
        list.scrollToPosition(0)
        AppHost.runUntil(500) { false }
        AppHost.click(WateringApp.row(list, 0).findViewById(R.id.zone_smart_watering_settings_layout))
        AppHost.runUntil(1_000) { false }
        picture(detail, "zone-smart-settings")
        val sections = detail.findViewById<RecyclerView>(R.id.smart_attr_recycler)
        for ((title, name) in listOf(R.string.zone_soil_type to "soil", R.string.zone_sun to "sun", R.string.zone_slope to "slope",
                R.string.zone_plant_type to "plant", R.string.zone_head_type to "head-type")) {
            val at = (0 until sections.adapter!!.itemCount).firstOrNull { WateringApp.text(WateringApp.row(sections, it)).contains(str(title)) } ?: continue
            AppHost.click(WateringApp.row(sections, at))
            AppHost.runUntil(1_000) { false }
            picture(detail, "zone-smart-$name")
            detail.onBackPressed()
            AppHost.runUntil(1_000) { false }
        }
    }

    @Test
    fun calendarMonthDayAndList() {
        val a = WateringApp.signInWithTimer(zones = 3)
        WateringApp.addProgram(a, "Morning", "a", listOf(1, 2), days = (0..6).toList())
        val home = WateringApp.home()
        WateringApp.tab(home, R.id.page_calendar)
        val calendar = WateringApp.shown<CalendarFragment>(home)
        picture(home, "calendar-month")
        val day = DateTime.now().plusDays(1)
        val months = calendar.requireView().findViewById<RecyclerView>(R.id.calendar_recycler_view)
        val adapter = months.adapter as CalendarMonthAdapter
        val title = day.toString("MMMM YYYY", Locale.getDefault())
        val cell = (adapter.getPositionOfMonth(day) + 1 until adapter.itemCount - 1).asSequence().filter { adapter.getMonthTitle(it) == title }
            .mapNotNull { p -> cells(WateringApp.row(months, p)).firstOrNull { it.dayOfMonth == day.dayOfMonth } }.first()
        AppHost.click((cell.parent as View).findViewById(R.id.background))
        AppHost.runUntil(1_000) { false }
        picture(home, "calendar-day")
        AppHost.click(calendar.requireView().findViewById(R.id.calendar_list_button))
        AppHost.runUntil(1_000) { false }
        picture(home, "calendar-day-list")
    }

    @Test
    fun manualWatering() {
        WateringApp.signInWithTimer(zones = 3)
        val home = WateringApp.home()
        picture(home, "home")
        AppHost.click(WateringApp.visible(home, R.id.manual_watering_view))
        val remote = WateringApp.shown<RemoteFragment>(home)
        picture(home, "manual-watering")
        WateringApp.click(remote.requireView().findViewById(2))
        AppHost.runUntil(1_000) { false }
        picture(home, "manual-watering-duration")
    }

    private fun cells(v: View): List<CalendarDaySlotView> =
        if (v is CalendarDaySlotView) listOf(v) else if (v is android.view.ViewGroup) (0 until v.childCount).flatMap { cells(v.getChildAt(it)) } else emptyList()
}
