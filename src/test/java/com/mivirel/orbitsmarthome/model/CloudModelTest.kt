/*
 * Tests Model against the server end to end. Each test starts from `CloudAccount.freshStart()`,
 * signs up a new user and pairs a timer. It saves programs, zones, landscape values, mesh or
 * topology through Model calls, and waits for each callback with `await`. It then signs out and
 * back in, or reloads, and checks what comes back. Schedules are checked by listing a program's
 * `getWateringIntervals` over a fixed span, or the stacked runs from WateringStacker, as short
 * strings.
 */
package com.mivirel.orbitsmarthome.model

import android.util.Base64
import com.mivirel.orbitsmarthome.AppHost
import com.mivirel.orbitsmarthome.AppTestRunner
import com.mivirel.orbitsmarthome.model.CloudAccount.await
import com.mivirel.orbitsmarthome.model.CloudAccount.context
import com.mivirel.orbitsmarthome.model.modelUtils.WateringStacker
import com.mivirel.orbitsmarthome.model.networkTopology.NetworkTopology
import com.mivirel.orbitsmarthome.model.networkTopology.NetworkTopologyBridgeDevice
import com.mivirel.orbitsmarthome.model.networkTopology.NetworkTopologyCreator
import com.mivirel.orbitsmarthome.model.networkTopology.NetworkTopologyDevice
import com.mivirel.orbitsmarthome.model.networkTopology.TopologyModel
import kotlinx.coroutines.runBlocking
import org.joda.time.DateTime
import org.joda.time.Interval
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import java.lang.ref.WeakReference
import java.util.Locale
import kotlin.concurrent.thread

/**
 * Issues 4 and 5: an account on the cloud service (found through the app's setting), and what the screens save through
 * Model comes back from it after the next sign-in, and waters as scheduled.
 */
@RunWith(AppTestRunner::class)
class CloudModelTest {
    /**
     * The same Model singleton is shared by every test, which is why `freshStart` runs before each
     * one.
     */
    private val model = Model.getInstance()

    /**
     * JUnit runs this before every test.
     */
    @Before
    fun start() = CloudAccount.freshStart()

    @Test
    fun signsInWithItsOwnPasswordOnlyAndLoadsTheSavedTimerProgramAndLandscape() {
        val email = CloudAccount.signUp()
        assertTrue(model.isUserLoggedIn(context))
        val timer = CloudAccount.pairTimer("Front yard")
        // The coordinates are [longitude, latitude]: the load below gives lat 40.7 and long
        // -111.9.
        AppHost.server.report(timer.id, """{"location":{"coordinates":[-111.9,40.7]}}""")     // where the timer stands
        timer.addZone(Zone(1, "Lawn"))
        timer.addZone(Zone(2, "Roses"))
        assertTrue(await { model.updateDevice(timer, it) }.first)

        val program = program(timer, "b", "Mornings", 80, 6, 30, 1 to 600.0, 2 to 90.0) {
            runType = BaseProgram.RunType.WEEK_DAYS
            // Index 0 is Sunday here: the true entries at 1, 3 and 5 give the Monday, Wednesday
            // and Friday cycles checked below.
            weekdays = booleanArrayOf(false, true, false, true, false, true, false)
        }
        assertTrue(await { model.createProgram(program, it) }.first)

        // the user works in metric units: a root depth of 30.48 cm is kept in inches
        assertTrue(await { model.updateUserPrefs(context, "units", "metric", it) }.first)
        // The landscape values must be loaded before `getLandscapeDescription(2)` has anything to
        // update.
        assertTrue(await { model.loadLandscapeDescription(timer.id, it) }.first)
        val roses = timer.getLandscapeDescription(2)
        // 30.48 cm is 12 inches, which is the root_depth read back as 12.0 further down.
        roses.updateValue(30.48, LandscapeDescription.ROOT_DEPTH)
        assertTrue(await { model.updateLandscapeDescriptions(roses, it) }.first)

        model.logout(context)
        assertFalse(model.isUserLoggedIn(context))
        val (ok, message) = await { model.login(WeakReference(context), email, "wrong123", it) }
        // The message check shows that the failure came from the password.
        assertFalse(ok)                                                          // only the sign-up's password
        assertTrue(message, message!!.contains("Invalid email or password"))
        assertFalse(model.isUserLoggedIn(context))
        assertTrue(await { model.login(WeakReference(context), email, "secret12", it) }.first)
        // Signing in alone does not fill the model, so this reload loads the devices, programs and
        // landscape.
        assertTrue(await { model.loadAllTheActiveThings(context, it) }.first)

        assertEquals(email, model.user!!.email)
        assertEquals(listOf("Front yard"), model.allDevices.map { it.name })
        val loaded = model.activeTimer!!
        assertEquals(timer.id, loaded.id)
        assertEquals(40.7 to -111.9, loaded.lat to loaded.long)
        assertEquals(listOf("Lawn", "Roses"), loaded.zones.map { it.name })
        val saved = loaded.getActiveProgram("b")
        assertEquals("Mornings", saved.name)
        assertArrayEquals(booleanArrayOf(false, true, false, true, false, true, false), saved.weekdays)
        assertEquals("06:30", saved.startTimes.single().toString("HH:mm"))
        assertEquals(listOf(1 to 600, 2 to 90), saved.runTimes.map { it.zone!!.station to it.seconds })
        // it waters on Mondays, Wednesdays and Fridays at 06:30 for 80 % of its 690 s
        val monday = DateTime(2027, 3, 1, 0, 0, loaded.now().zone)
        assertEquals(listOf("Mon 06:30 552", "Wed 06:30 552", "Fri 06:30 552"), cycles(saved, monday, 7))
        assertEquals(12.0, loaded.getLandscapeDescription(2).getJSON().getDouble("root_depth"), 0.001)
        assertEquals("metric", model.user!!.getPreference("units"))
    }

    @Test
    fun meshAndTopologyComeBackAfterSignIn() {
        val email = CloudAccount.signUp()
        val timer = CloudAccount.pairTimer("Side yard")
        // The key is just 16 distinct bytes, and the check is only that it comes back byte for
        // byte.
        val key = ByteArray(16) { it.toByte() }
        assertTrue(await { model.createMeshWithDevice(key, timer, it) }.first)
        // `createNetworkTopology` is a suspend function, hence `runBlocking`.
        runBlocking { TopologyModel.createNetworkTopology(NetworkTopologyCreator.buildFrom(timer)) }

        model.logout(context)
        // Signing out empties TopologyModel's in-memory topologies, so the topology found later
        // came from the reload.
        assertTrue(TopologyModel.topologies.isEmpty())
        assertTrue(await { model.login(WeakReference(context), email, "secret12", it) }.first)
        assertTrue(await { model.loadAllTheActiveThings(context, it) }.first)

        val mesh = model.getMeshByDeviceId(timer.id)!!
        assertArrayEquals(key, mesh.bluetoothNetworkKey)
        assertEquals(mesh.id, model.getDeviceById(timer.id)!!.meshId)
        // The topology arrives after the reload's callback, so the test waits for it.
        assertTrue(AppHost.runUntil { TopologyModel.getTopologyByDeviceId(timer.id) != null })
        assertEquals(TopologyModel.getTopologyByDeviceId(timer.id)!!.id, model.getDeviceById(timer.id)!!.topologyId)

        // a device added to another topology joins that topology's own devices, not those of the first one listed
        val yard = CloudAccount.pairTimer("Back yard")
        // This builds a second topology by hand that holds only yard as both bridge and device,
        // with the same key in Base64 without line breaks.
        val other = NetworkTopology("other", model.user!!.id, Base64.encodeToString(key, Base64.NO_WRAP),
            bridgeDevices = setOf(NetworkTopologyBridgeDevice(yard.id)), devices = setOf(NetworkTopologyDevice(yard)))
        // `copyAndAdd` returns a new topology, and it must still hold yard's bridge and device
        // after timer is added.
        val added = other.copyAndAdd(timer)
        assertTrue(NetworkTopologyBridgeDevice(yard.id) in added.bridgeDevices!! && NetworkTopologyDevice(yard) in added.devices!!)
    }

    @Test
    fun anIntervalProgramKeepsItsFirstDayAndEachRunTypeItsDays() {
        CloudAccount.signUp()
        val timer = CloudAccount.pairTimer("Front yard")
        timer.addZone(Zone(1, "Lawn"))
        assertTrue(await { model.updateDevice(timer, it) }.first)
        // The span starts on the 1st at 00:00 in the timer's zone.
        val march = DateTime(2027, 3, 1, 0, 0, timer.now().zone)

        val program = program(timer, "a", "Every third day", 100, 5, 0, 1 to 300.0) {
            runType = BaseProgram.RunType.INTERVAL
            interval = 3
            // The first day is the 2nd.
            setStartDate(march.plusDays(1))
        }
        assertTrue(await { model.createProgram(program, it) }.first)
        assertTrue(await { model.loadPrograms(timer.id, it) }.first)

        val saved = model.getTimerById(timer.id)!!.getActiveProgram("a")
        // Every third day from the 2nd, within 10 days, gives the 2nd, 5th and 8th, each 300 s
        // because the budget is 100.
        assertEquals(listOf("Tue 05:00 300", "Fri 05:00 300", "Mon 05:00 300"), cycles(saved, march, 10))
        saved.runType = BaseProgram.RunType.ODD_DAYS
        // The span ends at 00:00 on the 11th, exclusive, and the 1st is odd but falls before the
        // first day.
        assertEquals(listOf(3, 5, 7, 9), days(saved, march, 10))              // not before its first day
        saved.runType = BaseProgram.RunType.EVEN_DAYS
        // The 2nd is the first day itself, so it is included.
        assertEquals(listOf(2, 4, 6, 8, 10), days(saved, march, 10))
        saved.setEnabled(false)
        assertEquals(emptyList<Int>(), days(saved, march, 10))

        // every six hours, before any run time is set: no cycle on the days after its first, and no hang
        val hourly = program(timer, "c", "Every six hours", 100, 5, 0) {
            runType = BaseProgram.RunType.INTERVAL
            interval = 1
            intervalHours = 6
            setStartDate(march)
        }
        var hourlyCycles: List<String>? = null
        // If `getWateringIntervals` never returns, the join gives up after 20 s, hourlyCycles
        // stays null and the assertion fails instead of hanging; because the thread is a daemon, a
        // stuck one does not keep the JVM running.
        thread(isDaemon = true) { hourlyCycles = cycles(hourly, march, 3) }.join(20_000)
        assertEquals(emptyList<String>(), hourlyCycles)
    }

    @Test
    fun removingAllZonesDeletesTheProgramThatWateredThem() {
        val timer = timerWithLawnAndRoses()
        assertTrue(await { model.createProgram(program(timer, "a", "Both", 100, 6, 0, 1 to 300.0, 2 to 120.0, schedule = DAILY), it) }.first)

        assertTrue(await { model.removeAllActiveTimerZones(it) }.first)
        // The programs are removed after the callback, hence the wait.
        assertTrue(AppHost.runUntil { model.getTimerById(timer.id)!!.programs.isEmpty() })
        // Loading again from the server shows the program is gone there too, not only in memory.
        assertTrue(await { model.loadPrograms(timer.id, it) }.first)
        assertEquals(emptyList<String>(), model.getTimerById(timer.id)!!.programs.map { it.name })
    }

    @Test
    fun overlappingProgramsWaterOneAfterTheOtherAndEachZoneKnowsItsNextWatering() {
        val timer = timerWithLawnAndRoses()
        model.sendTimerModeChanged(timer.id, DeviceUtils2.RunMode.AUTO)                     // watering on
        assertTrue(AppHost.runUntil { timer.timerStatus.runMode == DeviceUtils2.RunMode.AUTO })
        // For example, at 10:40 hour is 13 and both starts are more than two hours away; late in
        // the evening hour wraps to the early hours, whose runs today are long over, so the next
        // ones come tomorrow.
        val hour = timer.now().plusHours(3).hourOfDay                      // today's runs are ahead, or long over
        // Program a runs 600 s + 300 s = 15 min from hour:00, so it runs hour:00 to hour:15.
        assertTrue(await { model.createProgram(program(timer, "a", "Lawn", 100, hour, 0, 1 to 600.0, 2 to 300.0, schedule = DAILY), it) }.first)
        // Program b's start at hour:05 falls inside a, so it is stacked after a and its 120 s run
        // from hour:15 to hour:17.
        assertTrue(await { model.createProgram(program(timer, "b", "Top-up", 100, hour, 5, 2 to 120.0, schedule = DAILY), it) }.first)

        fun at(time: DateTime) = time.withZone(timer.now().zone).toString("HH:mm")
        val next = WateringStacker[timer, true].take(2)
        assertEquals(listOf("a %02d:00-%02d:15".format(hour, hour), "b %02d:15-%02d:17".format(hour, hour)),
            next.map { "${it.activeLetter} ${at(it.startTime)}-${at(it.endTime)}" })
        // Zone 1 is first in program a, so it starts at hour:00.
        assertEquals("%02d:00".format(hour), at(WateringStacker.getNext(timer, 1)!!))
        // Zone 2 waits for zone 1's 600 s, so it starts at hour:10.
        assertEquals("%02d:10".format(hour), at(WateringStacker.getNext(timer, 2)!!))
    }

    /** A new account's timer with zones 1 (Lawn) and 2 (Roses), saved. */
    private fun timerWithLawnAndRoses(): SprinklerTimer {
        CloudAccount.signUp()
        val timer = CloudAccount.pairTimer("Front yard")
        timer.addZone(Zone(1, "Lawn"))
        timer.addZone(Zone(2, "Roses"))
        assertTrue(await { model.updateDevice(timer, it) }.first)
        return timer
    }

    /** A program as the program editor builds it: enabled, in [letter]'s slot, one start a day, run times in seconds. */
    private fun program(timer: SprinklerTimer, letter: String, title: String, budget: Int, hour: Int, minute: Int,
                        vararg runTimes: Pair<Int, Double>, schedule: Program.() -> Unit) = Program().apply {
        deviceId = timer.id
        name = title
        setActiveLetter(letter)
        setEnabled(true)
        setWateringBudget(budget)
        // The schedule block runs after letter, budget and enabled have been set and before the
        // start time is added.
        schedule()
        // Only the hour and minute matter here: the cycles above fall on the days being checked,
        // not on this date.
        addStartTime(DateTime(2026, 1, 1, hour, minute))
        // Each pair (station, seconds) becomes a ZoneDurationItem for the timer's zone with that
        // station number.
        setRunTimes(timer.id, runTimes.map { ZoneDurationItem(timer.getZone(it.first), it.second) })
    }

    /** The watering cycles of [days] days from [from]: day, start and seconds, as the schedule screens get them. */
    private fun cycles(program: BaseProgram, from: DateTime, days: Int) =
        (program as Program).getWateringIntervals(Interval(from, from.plusDays(days)))
            .map { it.start.withZone(from.zone).toString("EEE HH:mm", Locale.US) + " " + it.toDuration().standardSeconds }

    /**
     * This gives the day of the month each cycle starts on, read in the zone of `from`.
     */
    private fun days(program: BaseProgram, from: DateTime, days: Int) =
        (program as Program).getWateringIntervals(Interval(from, from.plusDays(days))).map { it.start.withZone(from.zone).dayOfMonth }

    private companion object {
        /**
         * DAILY is a weekday schedule with all seven days on.
         */
        val DAILY: Program.() -> Unit = { runType = BaseProgram.RunType.WEEK_DAYS; weekdays = BooleanArray(7) { true } }
    }
}
