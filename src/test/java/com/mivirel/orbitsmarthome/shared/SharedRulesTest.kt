/*
 * Checks shared helpers directly, without screen flows: each test builds one helper, feeds it
 * inputs at the edges of its rule and asserts the exact result. Most run on the host JVM alone.
 * The signal-strength test posts through the main looper and idles it so that each report lands
 * before the next one. The picker test draws into a real bitmap under native graphics. The
 * aggregator is started and stopped within its own test.
 */
package com.mivirel.orbitsmarthome.shared

import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import android.view.View.MeasureSpec
import com.mivirel.orbitsmarthome.AppTestRunner
import com.mivirel.orbitsmarthome.floodSensor.alertsHistory.FloodSensorAlertsHistoryContainerFragment
import com.mivirel.orbitsmarthome.floodSensor.home.FloodSensorHomeActivity
import com.mivirel.orbitsmarthome.floodSensor.model.FloodStatus
import com.mivirel.orbitsmarthome.floodSensor.model.enums.FloodAlarmStatus
import com.mivirel.orbitsmarthome.floodSensor.model.enums.TemperatureAlarmStatus
import com.mivirel.orbitsmarthome.model.SprinklerTimer
import com.mivirel.orbitsmarthome.model.event.DeviceStatusEvent
import com.mivirel.orbitsmarthome.model.listeners.DeviceStatusChangedEvent
import com.mivirel.orbitsmarthome.model.modelUtils.ModelUtils
import com.mivirel.orbitsmarthome.shared.deepLinking.DeepLinkHelper
import com.mivirel.orbitsmarthome.shared.flume.FlumeWebViewClient
import com.mivirel.orbitsmarthome.shared.views.OrbitRadialView
import org.joda.time.DateTime
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** The rules the shared jobs rest on, where a slip would give a wrong result. */
@RunWith(AppTestRunner::class)
class SharedRulesTest {
    @Test
    fun flumeReportsALinkOnlyWhenItsCallbackCarriesAGrant() {
        // Collects every success flag the client reports, in order, so the test can see both the
        // count and the values.
        val reports = mutableListOf<Boolean>()
        val start = "https://portal.flumewater.com/oauth/authorize?redirect_uri=x&state=7"
        val client = FlumeWebViewClient(start, object : FlumeWebViewClient.OnAuthorizationFinishedListener {
            override fun authorizationFinished(success: Boolean) { reports += success }
        })
        client.onPageFinished(null, start)                                          // the page as first loaded
        client.onPageFinished(null, "https://cloud.example/flume/authorize/7?state=7&error=access_denied")
        client.onPageFinished(null, "https://cloud.example/flume/authorize/7?code=1")
        // After the start page, a denied callback and a callback with a code but no state, exactly
        // one report has arrived, and it is a failure.
        assertEquals(listOf(false), reports)
        // A callback with both state and code reports true, and a load error afterwards adds a
        // further false.
        client.onPageFinished(null, "https://cloud.example/flume/authorize/7?state=7&code=1")
        client.onReceivedError(null, -2, "host not found", start)
        assertEquals(listOf(false, true, false), reports)
    }

    @Test
    fun aNotificationsLinkLeadsToTheScreenItNames() {
        // The flood alarm link names both the flood sensor home screen and its alerts history. The
        // plain flood link names the activity only, with no fragment.
        val alarm = DeepLinkHelper.getDeepLinkInfo(Uri.parse(DeepLinkHelper.generateFloodSensorAlarmValue()))!!
        assertEquals(FloodSensorHomeActivity::class.java, alarm.activity)
        assertEquals(FloodSensorAlertsHistoryContainerFragment::class.java, alarm.fragment)
        val plain = DeepLinkHelper.getDeepLinkInfo(Uri.parse(DeepLinkHelper.generateFloodSensorValue()))!!
        assertEquals(FloodSensorHomeActivity::class.java, plain.activity)
        assertNull(plain.fragment)
        // A class name the helper does not know still yields info, just with no activity, while an
        // empty URI yields no info at all.
        assertNull(DeepLinkHelper.getDeepLinkInfo(Uri.parse("class com.example.Other"))!!.activity)
        assertNull(DeepLinkHelper.getDeepLinkInfo(Uri.parse("")))
    }

    @Test
    fun batteryVoltsReadAsAPercentWithinZeroToHundred() {
        // The hardware type is set to 6 here so that the battery is read for this kind of device.
        val hoseTap = SprinklerTimer().apply { setHardwareType(6) }
        // 2650 reads as halfway, 50. 2000 and 3200 read as the two ends, 0 and 100.
        assertEquals(50, ModelUtils.calculateBatteryLevel(2650, hoseTap))
        assertEquals(0, ModelUtils.calculateBatteryLevel(2000, hoseTap))
        assertEquals(100, ModelUtils.calculateBatteryLevel(3200, hoseTap))
    }

    @Test
    fun sectionedListsSkipEmptySections() {
        // Three sections of 2, 0 and 3 items give a flat list of 5.
        val sizes = listOf(2, 0, 3)
        val source = object : PositionHelper.PositionDataSource {
            override fun numberOfSections(source: PositionHelper.PositionDataSource) = sizes.size
            override fun numberOfItemsInSection(source: PositionHelper.PositionDataSource, section: Int) = sizes[section]
        }
        assertEquals(5, PositionHelper.getTotalCount(source))
        // Flat position 2 is past section 0's two items. It skips the empty section 1 and lands on
        // section 2, item 0. Position 5 is one past the end and gives (-1, -1).
        assertEquals(PositionHelper.Offset(2, 0), PositionHelper.getSectionAndItem(source, 2))
        assertEquals(PositionHelper.Offset(-1, -1), PositionHelper.getSectionAndItem(source, 5))
        // Section 2, item 2 maps back to 2 + 0 + 2 = 4.
        assertEquals(4, PositionHelper.getPosition(source, 2, 2))
    }

    @Test
    fun signalStrengthKeepsEachDevicesNewestReadingUntilStopped() {
        // Replaced with the whole map each time the aggregator calls back.
        var seen: Map<String, DeviceStatusEvent> = emptyMap()
        val main = Handler(Looper.getMainLooper())
        fun report(device: String, rssi: Int) {
            // Posts the status through the main handler, then idles the main looper so the
            // aggregator sees it before the next report.
            DeviceStatusChangedEvent.notifyListeners(main, DeviceStatusEvent(JSONObject().put("device_id", device).put("rssi", rssi)))
            shadowOf(Looper.getMainLooper()).idle()
        }
        RssiAggregator.start { seen = it }
        // Device "a" reports twice, so only its newer -50 may remain beside "b"'s -60.
        report("a", -80); report("b", -60); report("a", -50)
        assertEquals(mapOf("a" to -50.0, "b" to -60.0), seen.mapValues { it.value.rssi })
        RssiAggregator.stop()
        // After stop, this report must not reach the callback, so "a" still reads -50.
        report("a", -40)
        assertEquals(-50.0, seen.getValue("a").rssi, 0.0)
    }

    @Test
    fun aFloodAlarmOnTheIrrigationScreensShowsOnceUntilItChangesOrEnds() {
        // Only the flood and temperature states vary. Every other FloodStatus field is fixed.
        fun status(flood: FloodAlarmStatus, temp: TemperatureAlarmStatus = TemperatureAlarmStatus.Ok) =
            FloodStatus(true, flood, temp, null, 70.0, null, null, null, -60.0)
        // put returns whether the screen should show a new alert for that sensor's status.
        val alerts = IrrigationFloodSensorNewAlertHelper(emptyList())
        // An Ok status raises nothing. The first flood alarm does.
        assertFalse(alerts.put("basement", status(FloodAlarmStatus.Ok)))
        assertTrue(alerts.put("basement", status(FloodAlarmStatus.FloodAlarm)))
        alerts.silence()
        assertFalse(alerts.put("basement", status(FloodAlarmStatus.FloodAlarm)))       // the same alarm again: silenced
        // The same flood alarm with a changed temperature state counts as a new alert, even after
        // silence.
        assertTrue(alerts.put("basement", status(FloodAlarmStatus.FloodAlarm, TemperatureAlarmStatus.LowTempAlarm)))
        assertTrue(alerts.put("garage", status(FloodAlarmStatus.FloodAlarm)))
        assertEquals(setOf("basement", "garage"), alerts.alertSummary.keys)
        // A sensor back to Ok drops out of the summary, leaving only "basement".
        alerts.put("garage", status(FloodAlarmStatus.Ok))
        assertEquals(setOf("basement"), alerts.alertSummary.keys)
    }

    @Test
    fun aDateNeverWrittenReadsAsTheGivenDefault() {
        val app = RuntimeEnvironment.getApplication()
        val fallback = DateTime(2021, 4, 1, 0, 0)
        // The key has never been written, so the fallback comes back.
        assertEquals(fallback, PreferenceUtils.getDate(app, "LAST_ASKED_DATE", fallback))
        // The epoch (0 ms) is written to show that a stored zero is read back as itself, not taken
        // as unset.
        PreferenceUtils.writeDate(app, "LAST_ASKED_DATE", DateTime(0L))
        assertEquals(0L, PreferenceUtils.getDate(app, "LAST_ASKED_DATE", fallback).millis)
    }

    /** A segmented picker with a left padding draws its cells inside the padding, and a tap picks the cell drawn there;
     *  given fewer labels, its selection stays among them. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)                         // the highlight is read from the drawn pixels
    fun aPaddedSegmentedPickerDrawsAndReadsItsCellsInsideThePadding() {
        // The view is 400 by 100 with two labels and 100 px of left padding, so its cells share
        // the remaining 300 px.
        val picker = OrbitRadialView(RuntimeEnvironment.getApplication()).apply {
            setLabels(arrayOf("Off", "Auto"))
            setPadding(100, 0, 0, 0)
            measure(MeasureSpec.makeMeasureSpec(400, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY))
            layout(0, 0, 400, 100)
        }
        val bitmap = Bitmap.createBitmap(400, 100, Bitmap.Config.ARGB_8888).also { picker.draw(Canvas(it)) }
        assertEquals(0, bitmap.getPixel(50, 20))                                       // the padding stays blank
        assertTrue(bitmap.getPixel(200, 20) != 0)                                      // the first cell, from 100 to 250, is filled
        picker.setSelectedItem(1)
        // A down and up at x = 200 fall inside the first cell, so the selection moves from 1 to 0.
        picker.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 200f, 50f, 0))
        picker.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 200f, 50f, 0))
        assertEquals(0, picker.selectedItemIndex)
        picker.setSelectedItem(1)                                                      // fewer labels than the selection
        // The selection index 1 no longer exists once only one label is left, and the picker falls
        // back to "Off".
        picker.setLabels(arrayOf("Off"))
        assertEquals("Off", picker.selectedItem)
    }
}
