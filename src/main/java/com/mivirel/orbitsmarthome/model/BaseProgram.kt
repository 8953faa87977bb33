package com.mivirel.orbitsmarthome.model

import com.mivirel.orbitsmarthome.shared.OrbitTime
import com.mivirel.orbitsmarthome.shared.Utilities
import org.joda.time.DateTime
import org.joda.time.DateTimeConstants
import org.joda.time.DateTimeZone
import org.joda.time.Interval
import org.json.JSONObject
import java.util.UUID
import kotlin.math.roundToInt
import kotlin.math.roundToLong

/**
 * A program to water zones on a device
 */
abstract class BaseProgram() : Comparable<BaseProgram> {

    var weekdays = BooleanArray(7)
    var name: String? = ""
    var runType = RunType.NOT_SET
    var zones: MutableList<ZoneDurationItem> = ArrayList()
    var programId = UUID.randomUUID().toString()
    var groupProgramId = ""
    var isPending: Boolean = false
        protected set
    var startDate: DateTime = DateTime.now()
        private set
    var isGrowInEnabled: Boolean = false
        private set
    /**
     * Returns a fresh list; changes must go through addStartTime, setStartTime, removeStartTime or
     * clearStartTimes.
     */
    val startTimes: List<DateTime>
        get() = ArrayList(mStartTimes)
    private var mStartTimes: MutableList<DateTime> = ArrayList()
    var mEndDate: DateTime? = null
    var endDate: DateTime?
        get() = mEndDate
        set(date) {
            // The end date is stored as the end of its day in the device timer's time. With no
            // timer known, it stays in the date's own zone, and null clears it.
            val timer = Model.getInstance().getTimerById(deviceId)
            mEndDate = if (date != null && timer != null) {
                OrbitTime.getTime(timer, Utilities.withTimeAtEndOfDay(date))
            } else if (date == null) {
                null
            } else {
                Utilities.withTimeAtEndOfDay(date)
            }
        }
    var deviceId: String?
        get() = mDeviceId
        set(deviceId) {
            // Every assignment, including those from clear and copyProgram, recomputes
            // isGrowInEnabled from the device's flag. An unknown id turns it off.
            val device = Model.getInstance().getDeviceById(deviceId)
            isGrowInEnabled = device != null && device.isProgramStartEndDateEnabled
            this.mDeviceId = deviceId
        }
    /**
     * Any value of 0 or less means no interval watering: one cycle per start time.
     */
    var intervalHours: Int = -1

    abstract fun getJSON(): JSONObject

    val stringRunType: String
        get() {
            when (runType) {
                RunType.INTERVAL -> return "interval"
                RunType.WEEK_DAYS -> return "days"
                RunType.EVEN_DAYS -> return "even"
                RunType.RUN_ONCE -> return "run_once"
                RunType.ODD_DAYS -> return "odd"
                RunType.NOT_SET -> return "not_set"
                else -> return "not_set"
            }
        }

    fun getUIName(): String? {
        if (name != null) {
            var alpha = ""
            // The suffix is added only when Utilities.isAlpha is true and the program is pending.
            if (Utilities.isAlpha() && isPending) {
                alpha = " (Pending)"
            }
            return name + alpha
        }

        return null
    }

    // Kotlin callers read the name as a property; Java callers keep getUIName().
    val uiName: String? get() = getUIName()

    val runTimes: List<ZoneDurationItem>
        get() = getRunTimes(null)

    enum class RunType {
        NOT_SET, RUN_ONCE, INTERVAL, WEEK_DAYS, EVEN_DAYS, ODD_DAYS
    }

    /**
     * Check if this program will water on a certain date.
     *
     * @param date what date to check if this program will water on
     * @return <code>true</code> if this program will water on date, <code>false</code> otherwise
     */
    open fun isWateringDay(date: DateTime): Boolean {
        // Disabled, before the start day or after the end date is never a watering day, whatever
        // the run type. This also keeps disabled interval programs from reaching the exception
        // below.
        if (!isEnabled) {
            return false
        } else if (date.isBefore(startDate)) {
            return false
        } else if (mEndDate != null && date.isAfter(mEndDate)) {
            return false
        }

        when (runType) {
            // weekdays is indexed from Sunday at 0, while Joda numbers Monday 1 through Sunday 7,
            // so each day is mapped explicitly.
            RunType.WEEK_DAYS -> return when (date.dayOfWeek) {
                DateTimeConstants.SUNDAY -> weekdays[0]
                DateTimeConstants.MONDAY -> weekdays[1]
                DateTimeConstants.TUESDAY -> weekdays[2]
                DateTimeConstants.WEDNESDAY -> weekdays[3]
                DateTimeConstants.THURSDAY -> weekdays[4]
                DateTimeConstants.FRIDAY -> weekdays[5]
                DateTimeConstants.SATURDAY -> weekdays[6]
                else -> false
            }
            RunType.ODD_DAYS -> return date.dayOfMonth % 2 == 1
            RunType.EVEN_DAYS -> return date.dayOfMonth % 2 == 0
            // A run-once program runs on its start day. Only the calendar day is compared, so any
            // time on that day matches.
            RunType.RUN_ONCE -> return date.withTimeAtStartOfDay() == startDate.withTimeAtStartOfDay()

            // Subclasses take care of interval watering themselves
            RunType.INTERVAL -> {
                // Interval programs must be answered by a subclass override; reaching this line
                // throws.
                throw UnsupportedOperationException(javaClass.simpleName + " does not report watering days for " +
                        "interval watering. Subclasses must handle interval watering.")
            }
            RunType.NOT_SET -> return false
            else -> return false
        }
    }

    private var mDeviceId: String? = null

    private var mRunOnceDate: DateTime? = null

    val zoneDurationItems: List<ZoneDurationItem>
        get() = ArrayList(zones)

    abstract val isEnabled: Boolean

    abstract val isSmart: Boolean

    /**
     * Set the start date for this program. <code>startDate</code> is set to the start of its day. If the new start
     * date is after the end date, the end date is cleared.
     *
     * @param date the start date to set for this program, or <code>null</code> for now
     * @return Start date of the program
     */
    open fun setStartDate(date: DateTime?): DateTime {
        val device = Model.getInstance().getTimerById(deviceId)
        var startDate: DateTime
        if (date == null) {
            startDate = device?.now() ?: DateTime.now()
        } else {
            startDate = device?.let { OrbitTime.getTime(it, date) } ?: date
        }

        // Stored at the start of its day, so isWateringDay accepts any time on that day.
        startDate = startDate.withTimeAtStartOfDay()
        // Joda treats a null instant as now, so without an end date this compares against now.
        // Clearing an end date that is already null changes nothing.
        if (startDate.isAfter(mEndDate)) {
            endDate = null
        }
        this.startDate = startDate
        return startDate
    }

    /**
     * @return the interval start time.
     */
    abstract fun getIntervalStart(date: DateTime?): DateTime

    @SuppressWarnings("WeakerAccess")
    open fun getRunTimes(date: DateTime?): List<ZoneDurationItem> {
        return ArrayList(zones)
    }

    /**
     * Query for a run time at a station.
     *
     * @param zonePosition the station number to find the run time at
     * @return the run time for <code>zonePosition</code> or <code>null</code> if <code>zonePosition</code> is not found.
     */
    @SuppressWarnings("WeakerAccess")
    open fun getRunTime(zonePosition: Int): ZoneDurationItem? {
        for (item in zones) {
            if (item.zone != null && item.zone!!.station == zonePosition) {
                return item
            }
        }
        return null
    }

    /**
     * Query for a run time by its position in the run times.
     *
     * @param zonePosition the index in the run times
     * @param dateTime date to look the run time up for
     * @return the run time at <code>zonePosition</code> or <code>null</code> if <code>zonePosition</code> is out of range.
     */
    open fun getZoneDurationItem(zonePosition: Int, dateTime: DateTime?): ZoneDurationItem? {
        // dateTime is ignored here; an out-of-range index returns null.
        return if (zonePosition in 0 until zones.size) {
            zones.get(zonePosition)
        } else null
    }

    /**
     * Returns the first matching index, or -1; the date is not used here.
     */
    open fun getZonePosition(zone: Int, date: DateTime): Int {
        // Search the position in the run times list, even if it has 0 duration
        for ((i, item) in zones.withIndex()) {
            if (item.zone != null && item.zone!!.station == zone) {
                return i
            }
        }
        return -1
    }

    /**
     * Generate a new program ID.
     */
    fun newProgramId() {
        programId = UUID.randomUUID().toString()
    }

    /**
     * Add a station run time
     *
     * @param newZone item to add
     */
    fun addRunTime(newZone: ZoneDurationItem?): Boolean {
        // Rejects null items, items with no zone and stations already present. The list gets
        // newZone.copy(), not the argument itself.
        if (newZone != null && newZone.zone != null && !containsZone(newZone.zone!!.station)) {
            val item = newZone.copy()
            zones.add(item)
            return true
        }
        return false
    }

    /**
     * Add station run times
     *
     * @param zones items to add
     * @return <code>true</code> if none of the items were added, <code>false</code> otherwise
     */
    fun addRunTimes(zones: List<ZoneDurationItem>): Boolean {
        // The result is inverted: true when no item was added, false once any was. An empty list
        // returns true.
        var success = true
        for (zdi in zones) {
            if (addRunTime(zdi)) {
                success = false
            }
        }
        return success
    }

    /**
     * Remove a station run time. If the stationNumber is not found in the runTimes, nothing is done.
     *
     * @param zoneStation station to remove
     * @return <code>true</code> if <code>station</code> was in the run times and was removed, <code>false</code>
     * otherwise
     */
    fun removeZoneStation(zoneStation: Int): Boolean {
        for (item in zones) {
            if (item.zone?.station == zoneStation) {
                // Returning right after the removal keeps the loop from iterating over a modified
                // list, which would throw ConcurrentModificationException.
                zones.remove(item)
                return true
            }
        }
        return false
    }

    /**
     * Reset the state of this program to be non-programmed.
     */
    open fun clear() {
        name = ""
        // Goes through the deviceId setter, which recomputes isGrowInEnabled for the empty id.
        deviceId = ""
        runType = RunType.NOT_SET
        zones = ArrayList<ZoneDurationItem>()
        weekdays = BooleanArray(7)
        mStartTimes = ArrayList<DateTime>()
        programId = UUID.randomUUID().toString()
        groupProgramId = ""
        isPending = false
        startDate = DateTime.now()
        mEndDate = null
        intervalHours = -1
    }

    fun clearRunTimes() {
        zones.clear()
    }

    open fun containsZone(zoneStation: Int): Boolean {
        var containsZone = false
        for (item in zones) {
            if (item.zone?.station == zoneStation) {
                containsZone = true
                break
            }
        }
        return containsZone
    }

    /**
     * Check if a zone is contained in the run times of this program.
     *
     * @param zone <code>Zone</code> to check if this program waters.
     *
     * @return <code>true</code> if this program waters <code>zone</code>, <code>false</code> otherwise
     */
    fun containsZone(zone: Zone): Boolean {
        return containsZone(zone.station)
    }

    open fun containsZone(zoneStation: Int, dateTime: DateTime): Boolean {
        var containsZone = false
        for (item in zones) {
            if (item.zone?.station == zoneStation) {
                containsZone = true
                break
            }
        }
        return containsZone
    }

    /**
     * Change the run time duration of an existing zone.
     *
     * @param station the station to update
     * @param duration the new run time value of the station
     */
    fun updateRunTime(station: Int, duration: Double) {
        for (item in zones) {
            if (item.zone?.station == station) {
                item.duration = duration
                break
            }
        }
    }

    /**
     * Add to the run time duration of an existing zone.
     *
     * @param station the station to add to
     * @param duration the duration to add to existing value at <code>station</code>
     */
    fun addToZoneRunTime(station: Int, duration: Double) {
        for (item in zones) {
            if (item.zone?.station == station) {
                item.duration = item.duration + duration
                break
            }
        }
    }

    open fun hasValidDurations(): Boolean {
        // False for an empty run time list or for any duration of zero or less.
        for (item in getRunTimes(null)) {
            if (item.duration <= 0.0) {
                return false
            }
        }
        return getRunTimes(null).size > 0
    }

    /**
     * @return the total runtime of this program in seconds
     */
    open fun getTotalRuntime(dateTime: DateTime?): Double {
        var runtime = 0.0
        // Sum of durations in seconds; dateTime is ignored here.
        for (item in zones) {
            runtime += item.duration
        }
        return runtime
    }

    /**
     * Determine if this program only waters the given station.
     *
     * @param station station to check if this program only waters
     * @return <code>true</code> if this program only waters 1 station and that station is <code>station</code>,
     * <code>false</code> otherwise
     */
    fun isStationOnlyRuntime(station: Int): Boolean {
        // False for zero run times or for several.
        val isStationOnly = zones.size == 1 && zones.get(0).zone?.station == station
        return isStationOnly
    }

    open fun getStartTimes(dateTime: DateTime?): List<DateTime> {
        return ArrayList<DateTime>(mStartTimes)
    }

    /**
     * Add a watering start time for this program. Start times are kept in order. If the time (not the date) of the added
     * start time is in between two others, it will be inserted there.
     *
     * @return the index of the added start time in the list of start times
     */
    fun addStartTime(start: DateTime): Int {
        var start = start
        val device = Model.getInstance().getDeviceById(deviceId)
        if (device != null) {
            // Keeps the wall-clock fields and only swaps the zone to the device's, so 06:00 stays
            // 06:00 on the device.
            val zoneStart = start.withZoneRetainFields(DateTimeZone.forID(device.timezoneId))
            if (zoneStart != null) {
                start = zoneStart
            }
        }
        // Search for place to put start time
        var position = -1
        for (i in 0 until mStartTimes.size) {
            val st = mStartTimes[i]
            // Existing times are moved onto the new time's date, so only the time of day decides
            // order. A time equal to an existing one goes after it.
            val currentSt = st.withDate(start.year, start.monthOfYear, start.dayOfMonth)
            if (start.isBefore(currentSt)) {
                position = i
                break
            }
        }

        // Could not find an earlier start time, insert at the end of the list
        if (position == -1) {
            mStartTimes.add(start)
            position = mStartTimes.size - 1
        } else {
            mStartTimes.add(position, start)
        }
        return position
    }

    /**
     * Remove a watering start time from this program.
     *
     * @param position index in list of start times to remove start time at
     * @return <code>true</code> if the start time at <code>position</code> is removed, <code>false</code> otherwise
     */
    fun removeStartTime(position: Int): Boolean {
        if (position < mStartTimes.size && position >= 0) {
            mStartTimes.removeAt(position)
            return true
        }
        return false
    }

    fun clearStartTimes() {
        mStartTimes.clear()
    }

    /**
     * Replace the start time at position<code>position</code> with <code>newTime</code>.
     *
     * @param position the position in start times to change the value to <code>newTime</code>
     * @param newTime the new start time value
     * @return <code>position</code> if a later start time exists, 0 otherwise
     */
    fun setStartTime(position: Int, newTime: DateTime): Int {
        // An out-of-range position returns 0 and leaves the list unchanged.
        if (position < mStartTimes.size && position >= 0) {
            mStartTimes.removeAt(position)
        } else
            return 0

        val device = Model.getInstance().getDeviceById(deviceId)
        val newTimeZone = Model.getInstance().getDeviceById(deviceId)?.let {
            newTime.withZoneRetainFields(DateTimeZone.forID(it.timezoneId)) ?: newTime
        } ?: newTime

        // Start times that come after the new time
        val candidates = mStartTimes.filter { startTime ->
            val st = startTime.withDate(newTimeZone.year, newTimeZone.monthOfYear, newTimeZone.dayOfMonth)
             newTimeZone.isBefore(st)
        }

        // If there is a later start time, put the new time before it, otherwise at the end
        if (candidates.isNotEmpty()) {
            val earliestStartTimeAfterProgramStart = candidates.first()
            mStartTimes.add(mStartTimes.indexOf(earliestStartTimeAfterProgramStart), newTimeZone)
            return position - 0
        } else {
            mStartTimes.add(newTimeZone)
        }
        return 0
    }

    /**
     * @return watering budget for the given date. 0 means do not water
     */
    abstract fun getWateringBudget(date: DateTime?): Int

    /**
     * Get all times during an interval when this program will water.
     *
     * @param searchInterval watering intervals will be generated in this interval and a list of all of them
     * will be returned
     *
     * @return list of intervals cover watering times during <code>searchInterval</code>
     */
    fun getWateringIntervalsDuringInterval(searchInterval: Interval): List<Interval> {
        val watering = ArrayList<Interval>()

        var checkDate = searchInterval.start
        // Steps one day at a time, keeping the search start's time of day. Joda's Interval
        // excludes its end instant, so a day starting exactly at the end is not checked.
        while (searchInterval.contains(checkDate.millis)) {

            // A budget of 0 means no watering that day, even on a watering day.
            val budget = getWateringBudget(checkDate)
            if (isWateringDay(checkDate) && budget != 0) {
                if (intervalHours <= 0) { // No interval watering: one cycle per start time
                    for (time in getStartTimes(checkDate)) {

                        val cycleStart = time.withDate(checkDate.year, checkDate.monthOfYear, checkDate.dayOfMonth)
                        // The cycle length scales with the budget percentage: 600 s of run time at
                        // budget 80 gives a 480 s cycle.
                        val cycleEnd = cycleStart.plusSeconds((getTotalRuntime(checkDate) * (budget / 100.0)).roundToInt())
                        // A cycle already under way at the search start is clipped to begin there.
                        // A cycle starting before checkDate's time of day is skipped.
                        val graphStart = Math.max(searchInterval.startMillis, cycleStart.millis)
                        if (cycleEnd.millis > graphStart && !checkDate.isAfter(cycleStart)) {
                            watering.add(Interval(graphStart, cycleEnd.millis, checkDate.zone))
                        }
                    }
                } else if (getStartTimes(checkDate).size > 0) {
                    // Interval start is the cycle start time plus the interval time
                    val cycleTime = 1000 * 60 * 60 * intervalHours
                    // cycleTime above is computed in Int: 6 hours gives 21,600,000 ms. The product
                    // stays within Int range only up to 596 hours.
                    val endTime = Utilities.withTimeAtEndOfDay(checkDate)
                    // The first start time's clock time is placed on checkDate. Later start times
                    // are not used for interval watering.
                    val ivalTime = checkDate.withTime(getStartTimes(checkDate)[0].toLocalTime())

                    var cycleStart = ivalTime.millis
                    // Total runtime is in seconds, so times 1000 gives milliseconds: 600 s at
                    // budget 50 gives 300,000 ms.
                    val durationMillis = (getTotalRuntime(checkDate) * (budget / 100.0) * 1000).roundToLong()

                    // On the program's start day, cycles run forward from the first start time
                    // only. On later days, the interval chain can also add cycles earlier than the
                    // first start time.
                    if (!Utilities.areInSameDay(checkDate, startDate)) {
                        // Leaves only through break@dayLoop. While cycleStart is at or after
                        // checkDate, shown cycles are added going back one interval at a time and
                        // others also move cycleStart back. Once cycleStart is earlier than
                        // checkDate, the inner loop walks forward from the first start time and
                        // exits when the next start reaches the end of the day.
                        dayLoop@ while (true) {
                            if (!checkDate.isBefore(cycleStart) && checkDate.millis != cycleStart) {
                                // Past the cycle start: walk forward from the first start time until the end of the day
                                var nextStart = ivalTime.millis
                                while (true) {
                                    nextStart += cycleTime.toLong()
                                    if (!endTime.isAfter(nextStart)) {
                                        break@dayLoop
                                    }
                                    val cycleEnd = nextStart + durationMillis
                                    val graphStart = Math.max(searchInterval.startMillis, nextStart)
                                    if (cycleEnd > graphStart && !checkDate.isAfter(nextStart)) {
                                        watering.add(Interval(graphStart, cycleEnd, checkDate.getZone()))
                                    }
                                }
                            }

                            val cycleEnd = cycleStart + durationMillis
                            val graphStart = Math.max(searchInterval.startMillis, cycleStart)
                            if (cycleEnd > graphStart && !checkDate.isAfter(cycleStart)) {
                                watering.add(Interval(graphStart, cycleEnd, checkDate.getZone()))
                                // Decrement cycle start
                                cycleStart -= cycleTime.toLong()
                            } else {
                                cycleStart -= cycleTime.toLong()
                            }
                        }
                    } else {
                        // Check after date of ivalTime
                        while (endTime.isAfter(cycleStart)) {
                            val cycleEnd = cycleStart + durationMillis
                            val graphStart = Math.max(searchInterval.startMillis, cycleStart)
                            // If cycleStart in in the interval
                            if (cycleEnd > graphStart && !checkDate.isAfter(cycleStart)) {
                                watering.add(Interval(graphStart, cycleEnd, checkDate.getZone()))
                            }
                            cycleStart += cycleTime.toLong()
                        }
                    }
                }
            }
            checkDate = checkDate.plusDays(1)
        }
        return watering
    }

    open fun equalsForTimer(program: BaseProgram): Boolean {
        // Name, device, IDs and pending state are not compared. Start and end dates count only
        // when both programs have grow-in enabled.
        return equalsWeekdays(program)
                && equalsStartTimes(program)
                && equalsRunTimes(program)
                && !(program.isGrowInEnabled && isGrowInEnabled
                && (program.startDate != startDate || program.mEndDate != mEndDate))
                && program.intervalHours == intervalHours
                && program.runType == runType
    }

    /**
     * Set the run time at index <code>index</code> to <code>newRunTime</code>.
     *
     * @param index position to set runtime at
     * @param newRunTime new runtime to set
     */
    private fun setRunTime(index: Int, newRunTime: ZoneDurationItem) {
        if (index < zones.size && index >= 0) {
            val item = newRunTime.copy()
            zones.set(index, item)
        }
    }

    private fun equalsStartTimes(program: BaseProgram): Boolean {
        if (program.mStartTimes.size != mStartTimes.size) {
            return false
        }
        for (i in mStartTimes.indices) {
            if (program.mStartTimes[i] != mStartTimes[i]) {
                return false
            }
        }
        return true
    }

    private fun equalsRunTimes(program: BaseProgram): Boolean {
        if (program.zones.size != zones.size) {
            return false
        }
        for (i in zones.indices) {
            if (program.zones[i] != zones[i]) {
                return false
            }
        }
        return true
    }

    private fun equalsWeekdays(program: BaseProgram): Boolean {
        if (program.weekdays.size != weekdays.size) {
            return false
        }
        for (i in weekdays.indices) {
            if (program.weekdays[i] != weekdays[i]) {
                return false
            }
        }
        return true
    }

    /**
     * BasePrograms compare first on their name, then their program ID.
     */
    override fun compareTo(other: BaseProgram): Int {
        // Null names sort after all others, and empty names after non-empty ones. Equal names,
        // ignoring case, fall back to programId.
        val programName = name
        val catName = other.name
        // Both null: fall back to program ID compare
        if (programName == null && catName == null) {
            return programId.compareTo(other.programId, ignoreCase = true)
        }

        // Both aren't null so make sure one isn't null
        if (programName == null) {
            return 1
        } else if (catName == null) {
            return -1
        }

        // Both are not null at this point, catch empty strings
        if (programName.isEmpty() && !catName.isEmpty()) {
            return 1
        } else if (catName.isEmpty() && !programName.isEmpty()) {
            return -1
        }

        var comp = programName.compareTo(catName, ignoreCase = true)
        if (comp == 0) {
            comp = programId.compareTo(other.programId, ignoreCase = true)
        }
        return comp
    }

    /**
     * Two <code>BaseProgram</code>s are considered equal if their state variables are equal.
     */
    override fun equals(obj: Any?): Boolean {
        if (obj === this) {
            return true
        }
        if (obj !is BaseProgram) {
            return false
        }

        // programId, groupProgramId, isPending and the run-once date are not part of equality.
        val program = obj as BaseProgram?
        if (program!!.name != name) {
            return false
        } else if (program.deviceId != deviceId) {
            return false
        } else if (!equalsWeekdays(program)) {
            return false
        } else if (program.runType != runType) {
            return false
        } else if (!equalsStartTimes(program)) {
            return false
        } else if (!equalsRunTimes(program)) {
            return false
        } else if (program.startDate != startDate) {
            return false
        } else if (program.mEndDate != mEndDate) {
            return false
        } else if (program.intervalHours == intervalHours) {
            return true
        } else {
            return false
        }
    }

    abstract fun generateCopy(): BaseProgram

    /**
     * Copying from itself or from null does nothing.
     */
    open fun copyProgram(copy: BaseProgram?) {
        if (this === copy || copy == null) {
            return
        }

        // Run times are copied item by item with copy(true), start times go into a new list and
        // weekdays are cloned, so adding or removing entries on one program leaves the other's
        // lists as they are.
        val copyRunTimes = copy.runTimes
        val runTimesCopy = ArrayList<ZoneDurationItem>(copyRunTimes.size)
        for (item in copyRunTimes) {
            runTimesCopy.add(item.copy(true))
        }
        zones = runTimesCopy
        mStartTimes = ArrayList(copy.mStartTimes)

        name = copy.name
        // Goes through the deviceId setter, so isGrowInEnabled comes from the device's current
        // flag, not from copy.
        deviceId = copy.mDeviceId
        // The copy keeps the same programId; newProgramId gives it a fresh one.
        programId = copy.programId
        groupProgramId = copy.groupProgramId

        weekdays = copy.weekdays.clone()
        runType = copy.runType
        mRunOnceDate = copy.mRunOnceDate
        isPending = copy.isPending
        startDate = copy.startDate
        mEndDate = copy.mEndDate

        intervalHours = copy.intervalHours
    }
}
