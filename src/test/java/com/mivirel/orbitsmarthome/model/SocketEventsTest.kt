/*
 * Tests the model's live link to the cloud. Each test signs up a fresh account through
 * CloudAccount, pairs one or more timers and opens the model's web socket. It then has the server
 * or a second client change something, and polls with AppHost.runUntil until the change shows in
 * the timer's status or in the events the two watchers recorded. Model.getInstance() is shared by
 * every test, so state is reset by CloudAccount.freshStart before the watchers are added.
 */
package com.mivirel.orbitsmarthome.model

import android.content.Context
import com.mivirel.orbitsmarthome.AppHost
import com.mivirel.orbitsmarthome.AppTestRunner
import com.mivirel.orbitsmarthome.model.CloudAccount.await
import com.mivirel.orbitsmarthome.model.listeners.RunModeChangedEvent
import com.mivirel.orbitsmarthome.model.listeners.RunModeChangedEventWatcher
import com.mivirel.orbitsmarthome.model.listeners.WateringEvent
import com.mivirel.orbitsmarthome.model.listeners.WateringEventWatcher
import org.joda.time.DateTime
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import java.net.ServerSocket
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread

/** The cloud service's web socket events change the model's timer and reach its watchers. */
@RunWith(AppTestRunner::class)
class SocketEventsTest {
    private val model = Model.getInstance()
    /**
     * These are copy-on-write lists, so a watcher can append from whichever thread delivers the
     * event while the test thread polls them with contains.
     */
    private val watered = CopyOnWriteArrayList<Pair<String, Boolean>>()
    private val modes = CopyOnWriteArrayList<Pair<String, DeviceUtils2.RunMode>>()
    private val wateringWatcher = object : WateringEventWatcher {
        // Each event is kept as a (device id, completed) pair, so assertions can tell a start
        // (false) from a finish (true) for one timer.
        override fun onWateringEvent(deviceId: String, completed: Boolean) { watered += deviceId to completed }
    }
    private val modeWatcher = object : RunModeChangedEventWatcher {
        override fun onRunModeChangedEvent(deviceId: String, mode: DeviceUtils2.RunMode) { modes += deviceId to mode }
    }

    /**
     * freshStart comes before the watchers are added, so events raised while resetting are not
     * recorded.
     */
    @Before
    fun start() {
        CloudAccount.freshStart()
        WateringEvent.add(wateringWatcher)
        RunModeChangedEvent.add(modeWatcher)
    }

    /**
     * The watchers are registered on WateringEvent and RunModeChangedEvent, not on this instance,
     * so without this removal they would keep receiving events in later tests.
     */
    @After
    fun stop() {
        WateringEvent.remove(wateringWatcher)
        RunModeChangedEvent.remove(modeWatcher)
    }

    /**
     * This needs a signed-up account. The zones are added locally, pushed with updateDevice, and
     * only then is the socket opened. await's first value is the success flag both calls must
     * return.
     */
    private fun timerWithTwoZones(): SprinklerTimer {
        val timer = CloudAccount.pairTimer("Back yard")
        timer.addZone(Zone(1, "Lawn"))
        timer.addZone(Zone(2, "Roses"))
        assertTrue(await { model.updateDevice(timer, it) }.first)
        assertTrue(await { model.connectWebSocket(it, true) }.first)
        return timer
    }

    /** An open that fails while the app is signed in with a timer is followed by another: a server takes the
     *  connection and ends it unanswered, once the app is pointed back at the stand-in. */
    @Test
    fun aFailedOpenIsRetried() {
        CloudAccount.signUp()
        CloudAccount.pairTimer("Back yard")
        // Port 0 lets the system pick a free port for a server that accepts one connection and
        // never answers.
        ServerSocket(0).use { server ->
            val settings = CloudAccount.context.getSharedPreferences("APPLICATION_PREFERENCES", Context.MODE_PRIVATE)
            // commit writes synchronously, so the next connect already reads the new base URL.
            fun pointAt(url: String) = settings.edit().putString("SERVER_BASE_URL", url).commit()
            pointAt("http://127.0.0.1:${server.localPort}")
            // The URL is pointed back at AppHost.server before the accepted connection is closed,
            // so the retry that follows the failure can succeed.
            val ending = thread { server.accept().use { pointAt(AppHost.server.baseUrl()) } }
            // The current socket is closed first, so that connectWebSocket really opens a new one,
            // aimed at the unanswering server.
            model.closeWebSocket()
            model.connectWebSocket(null, true)
            // The thread ends only after it accepted and closed a connection. A later connected
            // state therefore proves the model tried again.
            assertTrue(AppHost.runUntil { !ending.isAlive })
            assertTrue(AppHost.runUntil { model.isWebSocketConnected })
        }
    }

    /** A socket that ends while its open is still being completed (here its caller, answered, closes it) is opened again. */
    @Test
    fun aSocketEndedAsItOpensIsOpenedAgain() {
        CloudAccount.signUp()
        CloudAccount.pairTimer("Back yard")
        // The socket is stopped, closed and allowed again, so the connect below starts from a
        // closed socket that may reconnect.
        model.disconnectWebSocketUntilFurtherNotice()
        model.closeWebSocket()
        model.okayWebSocketCanConnectAgain()
        // The callback closes the socket as soon as the open reports back, and the assertion
        // expects the model to open it again.
        model.connectWebSocket({ _, _ -> model.closeWebSocket() }, true)
        assertTrue(AppHost.runUntil { model.isWebSocketConnected })
    }

    @Test
    fun aManualRunIsFollowedStationByStationAndLandsInTheHistory() {
        CloudAccount.signUp()
        val timer = timerWithTwoZones()

        model.startManualZones(listOf(ZoneDurationItem(timer.getZone(1), 2.0), ZoneDurationItem(timer.getZone(2), 2.0)))
        // Station 2 being current means the run has moved past zone 1. A false watering event must
        // already have arrived by then.
        assertTrue(AppHost.runUntil { timer.timerStatus.currentStation == 2 })          // watering_in_progress_notification
        assertEquals(DeviceUtils2.RunMode.MANUAL, timer.timerStatus.runMode)
        assertTrue(watered.contains(timer.id to false))
        assertTrue(AppHost.runUntil { watered.contains(timer.id to true) })             // watering_complete
        // A finished manual run leaves no current program.
        assertNull(timer.timerStatus.currentProgram)

        assertTrue(await { model.loadActiveTimerExtraThings(it) }.first)
        val history = DeviceWateringHistoryManager.getManager(timer.id)
        // The history file for today arrives after loadActiveTimerExtraThings answers, so it is
        // polled rather than read at once.
        assertTrue(AppHost.runUntil { history.getForDate(DateTime.now()) != null })            // the day's file, fetched after the answer
        val today = history.getForDate(DateTime.now())!!.wateringHistoryEvent
        // Sorting makes the check independent of the order of the events. Each of stations 1 and 2
        // must appear exactly once.
        assertEquals(listOf(1, 2), (0 until today.irrigationEventCount).map { today.getIrrigationEvent(it).station }.sorted())
    }

    @Test
    fun modeAndRainDelaySetOnAnotherPhoneReachTheTimer() {
        val email = CloudAccount.signUp()
        val timer = timerWithTwoZones()
        val otherPhone = CloudAccount.otherPhone(email)

        // get waits up to five seconds for the other phone's message to be sent before the test
        // polls for its effect.
        otherPhone.sendText(JSONObject().put("event", "change_mode").put("device_id", timer.id).put("mode", "auto").toString(), true).get(5, TimeUnit.SECONDS)
        assertTrue(AppHost.runUntil { modes.contains(timer.id to DeviceUtils2.RunMode.AUTO) })
        assertEquals(DeviceUtils2.RunMode.AUTO, timer.timerStatus.runMode)

        otherPhone.sendText(JSONObject().put("event", "rain_delay").put("device_id", timer.id).put("delay", 24).toString(), true).get(5, TimeUnit.SECONDS)
        assertTrue(AppHost.runUntil { timer.timerStatus.rainDelay > 0 })
        // A delay of 24 hours is stored as 24 × 3600 = 86 400 seconds exactly. The remaining delay
        // may fall short of that by up to 60 seconds of elapsed time.
        assertEquals(24 * 3600.0, timer.timerStatus.rainDelay, 0.0)
        assertEquals(24 * 3600.0, timer.timerStatus.remainingRainDelayLeft, 60.0)
        // A watering event with completed false is also expected after the rain delay is set.
        assertTrue(AppHost.runUntil { watered.contains(timer.id to false) })
        otherPhone.abort()
    }

    @Test
    fun whatADeviceReportsReachesThatDeviceAndNotTheActiveOne() {
        CloudAccount.signUp()
        val front = CloudAccount.pairTimer("Front yard").id
        val side = CloudAccount.pairTimer("Side yard").id
        assertTrue(await { model.connectWebSocket(it, true) }.first)
        // The first paired timer is the active one, so a report from the second tests updates to a
        // non-active device.
        assertEquals(front, model.activeTimerId)

        // The battery and connection values are reported for the side timer only. The front timer
        // must keep no battery level and stay disconnected.
        AppHost.server.report(side, """{"is_connected":true,"battery":{"percent":15,"charging":false}}""")
        assertTrue(AppHost.runUntil { model.getDeviceById(side)!!.batteryLevel != null })      // battery_status
        assertEquals(15, model.getDeviceById(side)!!.batteryLevel!!.percent)
        assertNull(model.getDeviceById(front)!!.batteryLevel)
        assertTrue(model.getDeviceById(side)!!.isConnected)                                    // device_connected
        assertFalse(model.getDeviceById(front)!!.isConnected)
    }
}
