/*
 * Builds a list of watering run times for a sprinkler timer, held in stackWateringMap by timer id,
 * and answers queries about it. get expands each active program's watering intervals day by day up
 * to fourteen months ahead. It sorts them by start time and program letter, then passes them to
 * stackProgramsInSchedule, which shifts or trims overlapping runs. refresh, getContaining and
 * getNext all read through get, so they see the stored list until get is called with refresh set.
 */
package com.mivirel.orbitsmarthome.model.modelUtils

import com.mivirel.orbitsmarthome.model.DeviceUtils2
import com.mivirel.orbitsmarthome.model.Program
import com.mivirel.orbitsmarthome.model.SprinklerTimer
import com.mivirel.orbitsmarthome.model.bluetooth.BluetoothDeviceFinder
import com.mivirel.orbitsmarthome.model.networking.StackedWateringRunTime
import com.mivirel.orbitsmarthome.shared.KotlinUtils
import com.mivirel.orbitsmarthome.shared.OrbitTime
import com.mivirel.orbitsmarthome.shared.Utilities
import org.joda.time.DateTime
import org.joda.time.Interval
import org.joda.time.Minutes

object WateringStacker {
    /**
     * Keyed by timer id; an entry is removed only when get is called with refresh set.
     */
    private val stackWateringMap = HashMap<String, List<StackedWateringRunTime>>()

    private val FUTURE_MONTHS = 14
    /**
     * MAX_DAYS sets how far back the window starts when past days are included; FUTURE_MONTHS sets
     * how far ahead it ends.
     */
    private val MAX_DAYS = 64

    operator fun get(timer: SprinklerTimer, refresh: Boolean = false): List<StackedWateringRunTime> {
        // Dropping the entry lets the lambda below build the list again. The result is filtered
        // again to runs whose end is still ahead, since a stored list ages.
        if(refresh) stackWateringMap.remove(timer.id)
        return KotlinUtils.getSettingDefault(stackWateringMap, timer.id, fun (timerId: String): List<StackedWateringRunTime> {
            if(timer.timerStatus.runMode == DeviceUtils2.RunMode.OFF) return listOf()
            //Get availability from own data or local bluetooth
            val connected = if(timer.isConnected) true else BluetoothDeviceFinder.getInstance().isConnected(timer)

            val rainDelay = timer.timerStatus.remainingRainDelayLeft
            // The window starts 64 days back at midnight when no rain delay is left and the timer
            // is either offline or connected and running. Otherwise it starts at now plus the rain
            // delay, taken as seconds: a delay of 3600 starts one hour from now, and a connected
            // idle timer with no delay starts now.
            val start = if((connected && timer.timerStatus.isRunning || !connected) && rainDelay < 1) {
                timer.now().minusDays(MAX_DAYS).withTimeAtStartOfDay()
            } else {
                timer.now().plus((rainDelay * 1000).toLong())
            }
            val end = timer.now().plusMonths(FUTURE_MONTHS)

            var time: DateTime = start
            val stackedIntervals: ArrayList<StackedWateringRunTime> = ArrayList(980)

            val activePrograms = ArrayList<Program>()
            for(i in 0 until timer.allActiveProgramCount) {
                val program = timer.getActiveProgram(i)
                if(program != null && (program.isSmart || program.isEnabled)) {
                    activePrograms.add(program)
                }
            }
            //iterate days and obtain watering intervals
            while (time.isBefore(end)) {
                // On the first pass time may fall mid-day, so that day's interval runs only from
                // start to the end of the day; later days begin at midnight.
                val dayInterval = OrbitTime.getInterval(time, Utilities.withTimeAtEndOfDay(time))
                for (p in activePrograms) {
                    val currentIntervals = p.getWateringIntervals(dayInterval)
                            .filterNotNull()
                            .map { i -> StackedWateringRunTime(p, i, time) }
                    stackedIntervals.addAll(currentIntervals)
                }
                time = time.plusDays(1).withTimeAtStartOfDay()
            }

            // Runs with equal starts put a null letter first, then compare letters ignoring case.
            stackedIntervals.sortWith(Comparator { lhs: StackedWateringRunTime, rhs: StackedWateringRunTime ->
                when {
                    lhs.startTime.isBefore(rhs.startTime) -> -1
                    rhs.startTime.isBefore(lhs.startTime) -> 1
                    else -> {
                        //sort by letter
                        val lhsLetter = lhs.activeLetter
                        val rhsLetter = rhs.activeLetter
                        when {
                            lhsLetter == null && rhsLetter == null -> 0
                            lhsLetter == null -> -1
                            rhsLetter == null -> 1
                            else -> return@Comparator lhsLetter.compareTo(rhsLetter, true)
                        }
                    }
                }
            })

            return stackProgramsInSchedule(stackedIntervals)
        }).filter {
            it.endTime.isAfterNow
        }
    }


    /**
     * This method iterates an ordered list of intervals and removes any redundant time from intervals that start after it.
     */
    internal fun stackProgramsInSchedule(events: List<StackedWateringRunTime>): List<StackedWateringRunTime> {
        val result = ArrayList<StackedWateringRunTime>(events.size)

        //iterate remaining events ordered
        events.forEachIndexed { index, current ->
            //first element always added
            when {
                result.size == 0 -> {
                    result.add(current)
                }
                else -> {
                    var start = current.startTime
                    var end = current.endTime

                    //prune past elements
                    var next: StackedWateringRunTime? = null
                    val size = result.size
                    var winner = StackedWateringRunTime(result.last())
                    var inset = 1
                    // Walks back over earlier input events. An event on a day of month at or after
                    // current's ends the walk at once. An earlier-day event in the same month
                    // removes result entries starting after current, trims the newest remaining
                    // one to end at current's start, and ends the walk. Example: a kept run from
                    // 23:30 to 01:30 before a current run at 01:00 is cut to end at 01:00.
                    for (i in index - 1 downTo 0) {
                        next = StackedWateringRunTime(events[i])
                        winner = result[size - inset]

                        //stop at an event on the same or a later day, or in another month
                        if (next.startTime.dayOfMonth >= current.startTime.dayOfMonth) {
                            break
                        }
                        if (next.startTime.monthOfYear == current.startTime.monthOfYear) {
                            if (winner.startTime.isAfter(current.startTime)) {
                                //subtract inset and remove
                                result.removeAt(size - inset)
                                inset++
                                continue
                            }
                            // Replace end time if it exists.
                            if (winner.endTime.isAfter(current.startTime)) {
                                winner.runInterval = winner.runInterval.withEnd(current.startTime)
                            }
                        }
                        break
                    }

                    // When the nearest earlier event is on the same or a later day of month, an
                    // overlap shifts current instead. A run from 06:00 to 06:30 after a kept run
                    // ending 06:20 becomes 06:20 to 06:50, keeping its length in whole minutes.
                    if (winner.endTime.isAfter(current.startTime) && next != null && next.startTime.dayOfMonth >= current.startTime.dayOfMonth) {
                        start = winner.endTime
                        end = current.endTime.plusMinutes(Math.abs(Minutes.minutesBetween(current.startTime, winner.endTime).minutes))
                    }
                    // A run whose end falls before its start is dropped.
                    if (end.millis >= start.millis) {
                        result.add(StackedWateringRunTime(current.program, Interval(start, end), current.originalStart))
                    }
                }
            }
        }

        return result.filter { it.endTime.isAfterNow }
    }

    fun refresh(timer: SprinklerTimer?) {
        // A null timer does nothing.
        if(timer != null) {
            get(timer, true)
        }
    }

    fun getContaining(timer: SprinklerTimer, time: DateTime): StackedWateringRunTime? {
        val runTimes = get(timer)

        // The search stops at the first run starting after time, so it relies on the list being in
        // start order. Joda's contains includes the start and excludes the end.
        for(rt in runTimes) {
            if(rt.startTime.isAfter(time)) {
                return null
            } else if(rt.runInterval.contains(time)) {
                return rt
            }
        }
        return null
    }

    fun getNext(timer: SprinklerTimer, station: Int) : DateTime? {
        // Returns null when neither a regular program nor a smart program includes the station.
        if(!(timer.programs.any{it.containsZone(station)} || timer.getSmartProgramsWithZone(station).any())) {
            return null;
        }
        // Only the first run that includes the station with a duration above 0.01 is checked. If
        // its computed time has passed, null is returned rather than a later run.
        val wateringRunTime = get(timer).firstOrNull{
            it.program.containsZone(station, it.originalStart) && (it.program.getZoneDurationItem(it.program.getZonePosition(station, it.originalStart), it.originalStart)?.duration ?: 0.0) > 0.01
        }

        if(wateringRunTime != null) {
            var syntheticOffset = 0.0
            var pos = 0
            // Adds the durations of the program's zones numbered below station, indexing duration
            // items by the order of the zones the program contains. Example: station 3 in a
            // program with zones 1 and 3 at 600 and 300 adds only 600.
            for(i in 1 until station) {
                if(wateringRunTime.program.containsZone(i, wateringRunTime.originalStart)) {
                    val dur = wateringRunTime.program.getZoneDurationItem(pos, wateringRunTime.originalStart)?.duration ?: 0.0
                    syntheticOffset += dur
                    pos++
                }
            }

            // The offset is taken as seconds with any fraction dropped, so the example above
            // starts ten minutes after the run.
            val nextTime =  wateringRunTime.startTime.plusSeconds(syntheticOffset.toInt())

            if(nextTime.isAfterNow) {
                return nextTime
            }
        }
        return null
    }
}
