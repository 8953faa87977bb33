package com.mivirel.orbitsmarthome.flood

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.mivirel.orbitsmarthome.AppHost
import com.mivirel.orbitsmarthome.AppTestRunner
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.flood.FloodApp.addSensor
import com.mivirel.orbitsmarthome.flood.FloodApp.dialog
import com.mivirel.orbitsmarthome.flood.FloodApp.server
import com.mivirel.orbitsmarthome.flood.FloodApp.tap
import com.mivirel.orbitsmarthome.flood.FloodApp.tapId
import com.mivirel.orbitsmarthome.flood.FloodApp.tapInDialog
import com.mivirel.orbitsmarthome.flood.FloodApp.texts
import com.mivirel.orbitsmarthome.flood.FloodApp.waitFor
import com.mivirel.orbitsmarthome.floodSensor.alerts.viewModel.FloodSensorAlertsViewModel
import com.mivirel.orbitsmarthome.floodSensor.details.FloodSensorDetailsFragment
import com.mivirel.orbitsmarthome.floodSensor.history.viewModel.FloodSensorEventHistoryViewModel
import com.mivirel.orbitsmarthome.floodSensor.model.TempThresholds
import com.mivirel.orbitsmarthome.floodSensor.summary.viewModel.FloodSensorSummaryViewModel
import com.mivirel.orbitsmarthome.model.listeners.FloodSensorStatusUpdateEvent
import com.mivirel.orbitsmarthome.model.listeners.GenericEventListeners
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayInputStream

/** The flood-sensor dashboard and what it leads to, each from the app's start (home's device switcher). */
@RunWith(AppTestRunner::class)
class FloodSensorsTest {
    /**
     * Every test gets its own account, so sensors made by earlier tests in the same process never
     * show on its dashboard.
     */
    @Before
    fun newAccount() = FloodApp.signUp()

    /** Sensors grouped by room, and the alert summary dialog when one detects water. */
    @Test
    fun dashboardShowsSensorsByRoomAndSummarisesAnAlert() {
        // The id is kept so the test can later report this sensor offline.
        val sink = addSensor("Sink", "Kitchen")
        addSensor("Heater", "Garage")
        // A report whose flood_alarm_status is "alarm" is what makes the dashboard open its alert
        // summary dialog.
        addSensor("Dishwasher", "Kitchen", """{"is_connected":true,"status":{"provisioned":true,"flood_alarm_status":"alarm"}}""")
        val dashboard = FloodApp.openDashboard()
        waitFor(dashboard, "Dishwasher")
        // dialogOn is used rather than a non-null dialog, because a dialog left open by an earlier
        // screen would otherwise pass.
        assertTrue(AppHost.runUntil { FloodApp.dialogOn(dashboard) })
        // rooms in first-seen order, each followed by its sensors
        assertEquals(listOf("Kitchen", "Sink", "Dishwasher", "Garage", "Heater"),
            texts(dashboard).filter { it in setOf("Kitchen", "Garage", "Sink", "Heater", "Dishwasher") })
        assertTrue(FloodApp.dialogTexts().contains(dashboard.getString(R.string.alert_summery_dialog_message)))
        assertTrue(tapInDialog(dashboard.getString(R.string.ignore)))
        // The wait's result is not asserted; the following assertNull is the check that fails if
        // the dialog stays.
        AppHost.runUntil { dialog() == null }
        assertNull(dialog())
        // a sensor first seen healthy goes offline: the summary shows again
        assertTrue("no web socket", AppHost.webSocketOpens())
        AppHost.server.report(sink, """{"is_connected":false}""")
        // The summary shows again even though the user ignored it before, because a new sensor has
        // a problem.
        assertTrue(AppHost.runUntil { FloodApp.dialogOn(dashboard) })
    }

    /**
     * "See alert" on the summary dialog opens the alerts tab, a card for each sensor's leak or temperature alarm; a
     * sensor that goes offline gets its card, which goes when it is back; a card opens its sensor's summary.
     */
    @Test
    fun alertsTabCardsEachAlertAndFollowsConnection() {
        // Two sensors in alarm (a leak and a low temperature) and one healthy sensor, whose id is
        // kept so it can be taken offline and back.
        addSensor("Sink", "Kitchen", """{"is_connected":true,"status":{"provisioned":true,"flood_alarm_status":"alarm"}}""")
        addSensor("Pipe", "Garage", """{"is_connected":true,"status":{"provisioned":true,"temp_alarm_status":"low_temp_alarm"}}""")
        val heater = addSensor("Heater", "Garage")
        val dashboard = FloodApp.openDashboard()
        assertTrue(AppHost.runUntil { FloodApp.dialogOn(dashboard) })
        assertTrue(tapInDialog(dashboard.getString(R.string.see_alert)))
        // Collects "name: message" for each alert card that is shown, reading the message from the
        // same parent as the name; a set, so card order is not checked.
        fun cards(): Set<String> {
            val out = mutableSetOf<String>()
            fun walk(v: View) {
                // Views that are not shown, such as those on another tab, are skipped along with
                // their children.
                if (!v.isShown) return
                if (v.id == R.id.flood_sensor_alerts_device_name_text_view)
                    out += (v as TextView).text.toString() + ": " + (v.parent as View).findViewById<TextView>(R.id.flood_sensor_alerts_device_alert_message_text_view).text
                if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
            }
            walk(dashboard.window.decorView)
            return out
        }
        val leak = "Sink: " + dashboard.getString(R.string.flood_sensor_leak_detected_message)
        val cold = "Pipe: " + dashboard.getString(R.string.flood_sensor_low_temp_message)
        val offline = "Heater: " + dashboard.getString(R.string.flood_sensor_offline_message)
        // At first only the two alarms have cards; the healthy Heater has none.
        assertTrue(cards().toString(), AppHost.runUntil { cards() == setOf(leak, cold) })
        assertTrue("no web socket", AppHost.webSocketOpens())
        AppHost.server.report(heater, """{"is_connected":false}""")
        assertTrue(cards().toString(), AppHost.runUntil { cards() == setOf(leak, cold, offline) })
        // Reconnecting has to remove the offline card again, leaving exactly the two alarm cards.
        AppHost.server.report(heater, """{"is_connected":true}""")
        assertTrue(cards().toString(), AppHost.runUntil { cards() == setOf(leak, cold) })
        // The tap lands on the card's name text, and tap climbs to its clickable parent.
        assertTrue(tap(dashboard, "Sink"))
        assertTrue(AppHost.runUntil { dashboard.findViewById<TextView>(R.id.device_name)?.text?.toString() == "Sink" })
    }

    /** The alerts tab's lists and a sensor's summary stop listening for sensor events once the user leaves them. */
    @Test
    fun screensLeftStopListeningForSensorEvents() {
        addSensor("Sink", "Kitchen")
        // Reads the private listener list registered for FloodSensorStatusUpdateEvent through
        // reflection; the list is live, so each call to listening() sees its current contents.
        val events = GenericEventListeners::class.java.getDeclaredField("backing").apply { isAccessible = true }
            .get(FloodSensorStatusUpdateEvent) as List<*>
        val before = events.toList()                                    // the screens of earlier tests in this process
        fun listening() = events - before
        val dashboard = FloodApp.openDashboard()
        // Dismisses the alert summary if one opened, so that the taps reach the dashboard.
        dialog()?.dismiss()
        assertTrue(tap(dashboard, dashboard.getString(R.string.title_alerts)))
        // The "Event history" tab label appearing shows that the alerts screen and its view model
        // are up.
        waitFor(dashboard, dashboard.getString(R.string.title_event_history))
        assertTrue(listening().toString(), listening().any { it is FloodSensorAlertsViewModel })
        assertTrue(tap(dashboard, dashboard.getString(R.string.menu_home)))
        FloodApp.openSummary(dashboard, "Sink")
        assertTrue(listening().toString(), listening().any { it is FloodSensorSummaryViewModel })
        // Back from the summary returns to the dashboard's home list, whose room header "Kitchen"
        // marks the return.
        dashboard.onBackPressed()
        waitFor(dashboard, "Kitchen")
        // A wait rather than a single check, since listeners may be removed only after the
        // screens' lifecycle callbacks have run.
        assertTrue(listening().toString(), AppHost.runUntil {
            listening().none { it is FloodSensorAlertsViewModel || it is FloodSensorEventHistoryViewModel || it is FloodSensorSummaryViewModel } })
    }

    /** The event history tab pairs each alarm with its end on one card, from the server's event log; the sensor's
     *  connection reads "connected". */
    @Test
    fun historyPairsEachAlarmWithItsEnd() {
        val sink = addSensor("Sink", "Kitchen")
        // The alarm and then the ok report make one start and one end, which the history should
        // show on a single card.
        AppHost.server.report(sink, """{"status":{"flood_alarm_status":"alarm"}}""")
        Thread.sleep(5)   // a later time stamp, as a real device's next report has
        AppHost.server.report(sink, """{"status":{"flood_alarm_status":"ok"}}""")
        // A battery at 10 percent is expected to produce a low-battery entry in the history.
        AppHost.server.report(sink, """{"battery":{"percent":10}}""")
        val dashboard = FloodApp.openDashboard()
        dialog()?.dismiss()
        assertTrue(tap(dashboard, dashboard.getString(R.string.title_alerts)))
        waitFor(dashboard, dashboard.getString(R.string.title_event_history))
        assertTrue(tap(dashboard, dashboard.getString(R.string.title_event_history)))
        // Each history line starts with its message followed by " - "; only that prefix is
        // checked, not what follows.
        val leak = dashboard.getString(R.string.flood_sensor_history_leak_message) + " - "
        assertTrue(texts(dashboard).toString(), AppHost.runUntil { texts(dashboard).any { it.startsWith(leak) } })
        val shown = texts(dashboard)
        assertTrue(shown.toString(), shown.any { it.startsWith(dashboard.getString(R.string.flood_sensor_history_no_leak_message) + " - ") })
        assertTrue(shown.toString(), shown.any { it.startsWith(dashboard.getString(R.string.flood_sensor_history_low_battery_message) + " - ") })
        assertTrue(shown.toString(), shown.any { it.startsWith(dashboard.getString(R.string.flood_sensor_history_connected_message) + " - ") })
    }

    /** A sensor's card opens its summary: connection, water and temperature status, battery. */
    @Test
    fun cardOpensTheSensorsSummary() {
        // 71.5 °F is (71.5 − 32) × 5 / 9 ≈ 21.9 °C, so the summary's temperature starts with "22".
        addSensor("Sink", "Kitchen", """{"is_connected":true,"status":{"provisioned":true,"temp_f":71.5},"battery":{"percent":64}}""")
        val dashboard = FloodApp.openDashboard()
        FloodApp.openSummary(dashboard, "Sink")
        waitFor(dashboard, dashboard.getString(R.string.device_summary_header))
        // Texts are trimmed because the summary's values may carry surrounding spaces.
        val shown = texts(dashboard).map { it.trim() }
        assertTrue(shown.toString(), shown.contains(dashboard.getString(R.string.flood_sensor_device_status_connected)))
        assertTrue(shown.toString(), shown.contains(dashboard.getString(R.string.flood_sensor_alert_water_never_message)))
        assertTrue(shown.toString(), shown.contains(dashboard.getString(R.string.flood_sensor_alert_temp_no_message)))
        assertTrue(shown.toString(), shown.any { it.startsWith("22") })   // 71.5 °F
    }

    /** Thresholds in the user's units (°C here), checked (range, spread, required), then saved on the server in °F. */
    @Test
    fun thresholdsAreCheckedThenSaved() {
        val sink = addSensor("Sink", "Kitchen")
        val dashboard = FloodApp.openDashboard()
        FloodApp.openSummary(dashboard, "Sink")
        assertTrue(tapId(dashboard, R.id.flood_sensor_edit_temp))
        assertTrue(AppHost.runUntil { dialog() != null })
        val high = dialog()!!.findViewById<EditText>(R.id.view_flood_sensor_alert_temp_summary_dialog_high_temp_edit_text)
        val low = dialog()!!.findViewById<EditText>(R.id.view_flood_sensor_alert_temp_summary_dialog_low_temp_edit_text)
        // Enters both values, taps Save, and runs the app for 300 ms; the dialog must still be
        // open, and each field's error must equal the expected string, or be absent when null is
        // given.
        fun refused(h: String, l: String, highError: Int?, lowError: Int?) {
            high.setText(h); low.setText(l)
            assertTrue(tapInDialog(dashboard.getString(R.string.save)))
            AppHost.runUntil(300) { false }
            assertNotNull("$h/$l saved", dialog())
            assertEquals("$h/$l", highError?.let { dashboard.getString(it) }, high.error?.toString())
            assertEquals("$h/$l", lowError?.let { dashboard.getString(it) }, low.error?.toString())
        }
        // 126 °C is over the Celsius maximum, so only the high field is flagged.
        refused("126", "4", R.string.temperature_c_max_exceeded, null)
        // −41 is below the minimum, so only the low field is flagged.
        refused("30", "-41", null, R.string.temperature_min_exceeded)
        refused("8", "4", R.string.temperature_c_spread_error, R.string.temperature_c_spread_error)   // less than 5 °C apart
        // An empty high field is flagged as required, while the valid low field keeps no error.
        refused("", "4", R.string.required_field, null)

        // 30 °C is 30 × 9 / 5 + 32 = 86 °F, and 4 °C is 39.2 °F, which is stored as 39.
        high.setText("30"); low.setText("4")
        assertTrue(tapInDialog(dashboard.getString(R.string.save)))
        // Saving is asynchronous, so the test waits until the server holds the new high threshold.
        assertTrue(AppHost.runUntil { server(sink).optJSONObject("temp_alarm_thresholds")?.optDouble("high_temp_f") == 86.0 })
        assertEquals(39.0, server(sink).getJSONObject("temp_alarm_thresholds").getDouble("low_temp_f"), 0.0)
        // TempThresholds.fromJson must read the stored object back as the same pair of °F values.
        assertEquals(TempThresholds(86.0, 39.0), TempThresholds.fromJson(server(sink).getJSONObject("temp_alarm_thresholds").toString()))
        // After saving, the summary shows the high threshold in °C again.
        assertTrue(AppHost.runUntil { texts(dashboard).any { it.startsWith("30") } })

        // a value with a decimal part is saved to the nearest degree
        assertTrue(tapId(dashboard, R.id.flood_sensor_edit_temp))
        assertTrue(AppHost.runUntil { dialog() != null })
        // The expected 88 follows from rounding 30.6 to 31 °C first (87.8 °F, stored as 88);
        // converting 30.6 °C directly gives 87.08 °F, which would round to 87.
        dialog()!!.findViewById<EditText>(R.id.view_flood_sensor_alert_temp_summary_dialog_high_temp_edit_text).setText("30.6")
        assertTrue(tapInDialog(dashboard.getString(R.string.save)))
        assertTrue(AppHost.runUntil { server(sink).optJSONObject("temp_alarm_thresholds")?.optDouble("high_temp_f") == 88.0 })
    }

    /** A sensor's details: rename, room, auto shut-off and photo reach the server; remove deletes it. */
    @Test
    fun detailsEditsReachTheServerAndRemoveDeletesTheSensor() {
        val sink = addSensor("Sink", "Kitchen")
        addSensor("Heater", "Garage")
        val dashboard = FloodApp.openDashboard()
        FloodApp.openSummary(dashboard, "Sink")
        assertTrue(tapId(dashboard, R.id.flood_sensor_edit_image))
        waitFor(dashboard, dashboard.getString(R.string.device_details_header))

        // each edit is sent with the sensor as the app holds it, and the server's reply replaces it
        val details = (dashboard as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<FloodSensorDetailsFragment>().single().binding.floodSensorDetailsViewModel!!
        // Remembers the sensor object before the edit, then waits until the server holds the value
        // and the view model holds a different object, which shows that the reply replaced it.
        fun saved(field: String, value: Any, edit: () -> Unit) {
            val before = details.floodSensor.get()
            edit()
            assertTrue(field, AppHost.runUntil { server(sink).opt(field) == value && details.floodSensor.get() !== before })
        }
        val name = dashboard.findViewById<EditText>(R.id.flood_sensor_name_edit_text)
        // Edits made before the sensor loads could be overwritten by the load, so this waits for
        // the name first.
        assertTrue(AppHost.runUntil { name.text.toString() == "Sink" })   // the sensor has loaded
        saved("name", "Basement sink") {
            name.setText("Basement sink")
            // The Done action on the keyboard is what sends the rename.
            name.onEditorAction(EditorInfo.IME_ACTION_DONE)
        }
        val room = dashboard.findViewById<Spinner>(R.id.flood_sensor_device_location_spinner)
        // Selects the spinner's position whose item is "Basement"; first throws if no such room is
        // offered.
        saved("location_name", "Basement") { room.setSelection((0 until room.count).first { room.getItemAtPosition(it) == "Basement" }) }
        // Clicking the switch is expected to turn auto shut-off on, which the server then holds as
        // true.
        saved("auto_shutoff", true) { dashboard.findViewById<View>(R.id.flood_sensor_auto_shut_off_switch).performClick() }

        // a photo from the phone's library
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_MEDIA_LOCATION)
        // Registers PNG bytes for this content URI, so the app can read the picked photo through
        // the content resolver.
        val picture = Uri.parse("content://media/external/images/media/7")
        shadowOf(dashboard.contentResolver).registerInputStream(picture, ByteArrayInputStream(FloodApp.png()))
        assertTrue(tapId(dashboard, R.id.flood_sensor_details_device_image))
        assertTrue(AppHost.runUntil { tapInDialog(dashboard.getString(R.string.zone_image_picker_choose_from_library)) })
        // Takes the picker intent the app started and hands back a result with the URI, as the
        // photo library would.
        val pick = shadowOf(dashboard).nextStartedActivityForResult
        shadowOf(dashboard).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(picture))
        // The photo counts as uploaded once the server reports a non-empty image_url.
        assertTrue(AppHost.runUntil { server(sink).optString("image_url").isNotEmpty() })

        assertTrue(tapId(dashboard, R.id.flood_sensor_de_authorize_firmware_text_view))
        // The confirmation dialog may take a moment to open, so the tap on its deauthorize button
        // is retried until it succeeds.
        assertTrue(AppHost.runUntil { tapInDialog(dashboard.getString(R.string.device_deauthorize)) })
        // Removal is confirmed when no device in the server's list has the sensor's id any more.
        assertTrue(AppHost.runUntil { FloodApp.devices().let { all -> (0 until all.length()).none { all.getJSONObject(it).getString("id") == sink } } })
        // back on the dashboard, without it
        assertTrue(texts(dashboard).toString(), AppHost.runUntil { texts(dashboard).let { "Heater" in it && "Basement sink" !in it } })
    }
}
