package com.mivirel.orbitsmarthome.watering

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.mivirel.orbitsmarthome.AppHost
import com.mivirel.orbitsmarthome.AppTestRunner
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.calendar.CalendarFragment
import com.mivirel.orbitsmarthome.calendar.CalendarManager
import com.mivirel.orbitsmarthome.calendar.CalendarMonthAdapter
import com.mivirel.orbitsmarthome.calendar.daySlot.CalendarDaySlotView
import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.model.ZoneDurationItem
import com.mivirel.orbitsmarthome.remote.RemoteFragment
import com.mivirel.orbitsmarthome.watering.WateringApp.device
import com.mivirel.orbitsmarthome.watering.WateringApp.text
import com.mivirel.orbitsmarthome.watering.WateringApp.visible
import org.joda.time.DateTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows
import org.robolectric.shadows.ShadowDialog
import java.util.Locale

/** Water now from the home page's manual-watering tile, and the watering calendar. */
@RunWith(AppTestRunner::class)
class RemoteAndCalendarTest {
    /**
     * Null means the device has no status or no watering_status, which these tests read as no run
     * going.
     */
    private fun watering(a: WateringApp.Account) = device(a).optJSONObject("status")?.optJSONObject("watering_status")

    @Test
    fun watersAZoneNowStopsAndRunsAProgram() {
        val a = WateringApp.signInWithTimer(zones = 3)
        // Slot "a" waters stations 1 and 3, so its first station is 1, as checked further down.
        WateringApp.addProgram(a, "Morning", "a", listOf(1, 3))
        val home = WateringApp.home()

        AppHost.click(visible(home, R.id.manual_watering_view))
        var remote = WateringApp.shown<RemoteFragment>(home)
        AppHost.click(remote.requireView().findViewById<View>(2))                     // zone 2's cell: its duration picker
        // Gives the duration dialog time to show before getLatestDialog reads it.
        AppHost.runUntil(1_000) { false }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_remote_duration_play).performClick()
        assertTrue(AppHost.runUntil { watering(a)?.optInt("current_station") == 2 })
        assertTrue(AppHost.runUntil { home.supportFragmentManager.fragments.none { it is RemoteFragment } })   // the start is confirmed

        WateringApp.tab(home, R.id.page_zones)                                       // back on the home page, it shows the run
        WateringApp.tab(home, R.id.page_home)
        // visible() skips hidden views, so the stop button is only found once the home page itself
        // shows the run.
        AppHost.click(visible(home, R.id.home_running_stop))
        assertTrue(AppHost.runUntil { watering(a) == null })

        AppHost.click(visible(home, R.id.manual_watering_view))
        remote = WateringApp.shown<RemoteFragment>(home)
        // Fires the toolbar's programs item directly, without opening the overflow menu.
        remote.requireView().findViewById<Toolbar>(R.id.remote_toolbar).menu.performIdentifierAction(R.id.action_remote_programs, 0)
        WateringApp.tap(home, "Morning")
        assertTrue(AppHost.runUntil { watering(a)?.optString("program") == "a" })
        assertEquals(1, watering(a)!!.getInt("current_station"))
        // the remote opened from the running home page offers to stop the run
        AppHost.runUntil { home.supportFragmentManager.fragments.none { it is RemoteFragment } }
        AppHost.click(visible(home, R.id.manual_watering_view))
        remote = WateringApp.shown<RemoteFragment>(home)
        // With a run going, this button stops it rather than starting one, so the check is that
        // watering_status goes away.
        AppHost.click(remote.requireView().findViewById<View>(R.id.remote_duration_play_button))
        assertTrue(AppHost.runUntil { watering(a) == null })
        Model.getInstance().stopWatering()                                             // no run left going into the next test
        AppHost.runUntil { watering(a) == null }
    }

    @Test
    fun showsTheComingRunsOfADayAndTheHistoryOfToday() {
        val a = WateringApp.signInWithTimer(zones = 3)
        // Days 0 through 6 make the program run every day, tomorrow included.
        WateringApp.addProgram(a, "Morning", "a", listOf(1, 2), days = (0..6).toList())
        val home = WateringApp.home()
        WateringApp.tab(home, R.id.page_calendar)
        val calendar = WateringApp.shown<CalendarFragment>(home)

        // tomorrow: both zones of the program, each after the one before it
        openDay(calendar, DateTime.now().plusDays(1))
        val runs = calendar.requireView().findViewById<RecyclerView>(R.id.calendar_day_detail_recycler)
        // At least three rows: the program's, then one per zone.
        assertTrue(AppHost.runUntil { (runs.adapter?.itemCount ?: 0) >= 3 })
        assertTrue(text(WateringApp.row(runs, 0)).contains("Morning"))
        assertTrue(text(WateringApp.row(runs, 1)).contains("6:00 AM"))
        // The start is 06:00 and each station runs 10, so zone 2 follows zone 1 at 6:10.
        assertTrue(text(WateringApp.row(runs, 2)).contains("6:10 AM"))
        // a program saved elsewhere comes from the web socket while the day is open: the day stays, and the month marks it
        WateringApp.addProgram(a, "Evenings", "b", listOf(3), days = (0..6).toList())
        // Leaves time for the web socket to push the new program while the day stays open.
        AppHost.runUntil(3_000) { false }
        val monthLayout = calendar.requireView().findViewById<View>(R.id.calendar_month_layout)
        assertEquals(View.INVISIBLE, monthLayout.visibility)
        AppHost.click(calendar.requireView().findViewById<View>(R.id.calendar_back_button))
        AppHost.runUntil(1_000) { false }
        // Colour of programs in slot "b", the slot of the program just saved.
        val slotB = calendar.requireContext().getColor(R.color.slot_b_program)
        // marks() redraws the cell on each poll, so this passes once the month view has rebound
        // with the new program.
        assertTrue(AppHost.runUntil { slotB in marks(slot(calendar, DateTime.now().plusDays(1))) })
        // back in the month view, the months start right under the title: no blank band where the day view's week strip was
        assertTrue(AppHost.runUntil { monthLayout.isLaidOut && !monthLayout.isLayoutRequested })
        assertEquals(0, monthLayout.top)

        // zone 3 watered now (the program waters 1 and 2): the history loaded after it reaches the calendar's day
        Model.getInstance().startManualZones(listOf(ZoneDurationItem(Model.getInstance().activeTimer!!.getZone(3), 60.0)))
        assertTrue(AppHost.runUntil { watering(a) != null })
        AppHost.runUntil(2_000) { false }
        Model.getInstance().stopWatering()
        assertTrue(AppHost.runUntil { watering(a) == null })
        // Loaded after the stop, so the history can hold the run just ended.
        Model.getInstance().queueLoadHistory(a.deviceId, null)
        assertTrue(AppHost.runUntil(10_000) {
            // Waits until today's history holds a run that has already started before the day is
            // opened.
            CalendarManager.getHistoryManager(a.deviceId).getDayInfo(DateTime.now()).stackedRunTimes
                .any { it.startTime.isBeforeNow }
        })
        openDay(calendar, DateTime.now())
        // Only the rows between the first and the last are searched for zone 3.
        assertTrue(AppHost.runUntil { (1 until (runs.adapter?.itemCount ?: 0) - 1).any { text(WateringApp.row(runs, it)).contains("Zone 3") } })
        // Tapping the first row's layout brings up the day's history list, checked below.
        AppHost.click(WateringApp.row(runs, 0).findViewById<View>(R.id.calendar_detail_relative_layout))
        val history = calendar.requireView().findViewById<RecyclerView>(R.id.calendar_day_history_recycler)
        assertTrue(AppHost.runUntil { history.visibility == View.VISIBLE && (history.adapter?.itemCount ?: 0) > 0 })
    }

    /** Taps [day] in the month view, then the list of the day's runs. */
    private fun openDay(calendar: CalendarFragment, day: DateTime) {
        // The tap goes to the background view held by the cell's parent, not to the cell.
        AppHost.click((slot(calendar, day).parent as View).findViewById<View>(R.id.background))
        AppHost.runUntil(1_000) { false }
        AppHost.click(calendar.requireView().findViewById<View>(R.id.calendar_list_button))
        AppHost.runUntil(1_000) { false }
    }

    /** [day]'s cell in the month view. */
    private fun slot(calendar: CalendarFragment, day: DateTime): CalendarDaySlotView {
        val months = calendar.requireView().findViewById<RecyclerView>(R.id.calendar_recycler_view)
        val adapter = months.adapter as CalendarMonthAdapter
        // The month title as the adapter writes it, in the default locale.
        val title = day.toString("MMMM YYYY", Locale.getDefault())
        val first = adapter.getPositionOfMonth(day)
        // Positions after the month's own position are searched, up to the one before last,
        // keeping those whose title matches and taking the first cell with the same day number;
        // first() throws if no cell is found.
        return (first + 1 until adapter.itemCount - 1).asSequence().filter { adapter.getMonthTitle(it) == title }
            .mapNotNull { p -> cells(WateringApp.row(months, p)).firstOrNull { it.dayOfMonth == day.dayOfMonth } }.first()
    }

    /** The colours of the program marks a cell draws. */
    private fun marks(slot: CalendarDaySlotView): List<Int> {
        // createBitmap rejects a zero width or height, which a cell not yet laid out would have,
        // hence the minimum of 1.
        val canvas = Canvas(Bitmap.createBitmap(maxOf(slot.width, 1), maxOf(slot.height, 1), Bitmap.Config.ARGB_8888))
        slot.draw(canvas)
        // The Robolectric shadow records each drawCircle call, so the paint colours come back in
        // drawing order.
        val drawn = Shadows.shadowOf(canvas)
        return (0 until drawn.circlePaintHistoryCount).map { drawn.getDrawnCircle(it).paint.color }
    }

    /**
     * Depth-first walk that collects every CalendarDaySlotView under the view; any other leaf adds
     * nothing.
     */
    private fun cells(v: View): List<CalendarDaySlotView> =
        if (v is CalendarDaySlotView) listOf(v) else if (v is android.view.ViewGroup) (0 until v.childCount).flatMap { cells(v.getChildAt(it)) } else emptyList()
}
