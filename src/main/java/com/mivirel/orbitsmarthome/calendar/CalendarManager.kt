/*
 * Builds per-day calendar views of one device's watering. Run times are copied into the day's time
 * zone, kept only if they overlap that day, and clipped to its bounds. They are then bundled with
 * their programs, a long-term smart flag and the day's history forecast into a DayInfo. Managers
 * are held per device id in a shared concurrent map. Both per-day results are cached by start of
 * day, and assigning stackedWateringRunTimes empties both caches.
 */
package com.mivirel.orbitsmarthome.calendar

import com.mivirel.orbitsmarthome.model.BaseProgram
import com.mivirel.orbitsmarthome.model.DeviceWateringHistory
import com.mivirel.orbitsmarthome.model.DeviceWateringHistoryManager
import com.mivirel.orbitsmarthome.model.HistoryWeatherForecast
import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.model.Program
import com.mivirel.orbitsmarthome.model.networking.StackedWateringRunTime
import com.mivirel.orbitsmarthome.shared.Utilities
import com.mivirel.orbitsmarthome.shared.getSettingDefault
import java.util.concurrent.ConcurrentHashMap
import org.joda.time.DateTime
import org.joda.time.Interval

/**
 * The constructor is private, so instances are obtained only through getHistoryManager.
 */
class CalendarManager private constructor(val deviceId: String) {
    companion object {
        private val managers = ConcurrentHashMap<String, CalendarManager>()

        @JvmStatic
        fun getHistoryManager(deviceId: String): CalendarManager {
            return managers.getSettingDefault(deviceId) { CalendarManager(it) }
        }
    }

    var stackedWateringRunTimes: List<StackedWateringRunTime> = emptyList()
        set(value) {
            field = value
            // Clearing on every assignment stops cached days from still holding runs taken from
            // the previous list.
            clear()
        }

    fun clear() {
        clearCache()
    }

    //region Calendar Cache
    private var stackedWateringRunTimeCache = mutableMapOf<DateTime, List<StackedWateringRunTime>>()
    private var dayInfoCache = mutableMapOf<DateTime, DayInfo>()

    fun clearCache() {
        stackedWateringRunTimeCache.clear()
        dayInfoCache.clear()
    }

    fun getDayInfo(date: DateTime): DayInfo {
        // The key is normalised to the start of the day, so any time on the same date reaches one
        // entry.
        return dayInfoCache.getSettingDefault(date.withTimeAtStartOfDay()) { theDate ->
            val timer = Model.getInstance().getTimerById(deviceId)
            val longTermSmart = timer?.let {
                // This is true only when the timer exists, the date lies outside its watering plan
                // and it is a long-term watering day. A missing timer gives false.
                !it.isDateWithinWateringPlan(theDate) && it.isLongTermWateringDay(theDate)
            } ?: false

            val history = DeviceWateringHistoryManager.getManager(deviceId).getForDate(theDate)
            DayInfo(deviceId, theDate, getStackedWateringRunTimes(theDate), getPrograms(theDate), longTermSmart, history?.forecast)
        }
    }

    fun getStackedWateringRunTimes(date: DateTime): List<StackedWateringRunTime> {
        val dateStart = stackedWateringRunTimeCache[date.withTimeAtStartOfDay()]
        if (dateStart != null) {
            return dateStart
        }

        val start = date.withTimeAtStartOfDay()
        val end = Utilities.withTimeAtEndOfDay(start)
        val dateInterval = Interval(start, end)

        val runs = stackedWateringRunTimes.asSequence()
            // Get a copy of the run time
            .map {
                StackedWateringRunTime(it).apply {
                    val zone = start.zone
                    // The interval is rebuilt in the day's zone on the new object, so the clipping
                    // below changes this object's interval rather than assigning to the entries of
                    // stackedWateringRunTimes.
                    runInterval = Interval(it.startTime.withZone(zone), it.endTime.withZone(zone))
                }
            }
            // Include only runs that lie within the date
            .filter { it.runInterval.overlaps(dateInterval) }
            // Clip the run to be within the start and end of the day
            .onEach {
                // For example, a run from 23:00 the previous day to 00:30 passes the filter and is
                // trimmed to 00:00–00:30.
                if (it.runInterval.start.isBefore(start)) {
                    it.runInterval = it.runInterval.withStart(start)
                }
                if (it.runInterval.end.isAfter(end)) {
                    it.runInterval = it.runInterval.withEnd(end)
                }
            }
            .toList()
        // Empty results are cached too, so a day with no runs is not scanned again until the cache
        // is cleared.
        stackedWateringRunTimeCache[start] = runs
        return runs
    }

    private fun getPrograms(date: DateTime): List<BaseProgram> {
        // Runs without a program are dropped, and a program attached to several runs appears once
        // per run.
        return getStackedWateringRunTimes(date)
            .mapNotNull { it.program }
            .toList()
    }

    class DayInfo(
        val deviceId: String,
        val date: DateTime,
        val stackedRunTimes: List<StackedWateringRunTime>,
        val programs: List<BaseProgram>,
        private val longTermSmart: Boolean,
        val weather: HistoryWeatherForecast?
    ) {
        enum class SmartStatus {
            None,
            SmartPossible,
            SmartScheduled
        }

        /**
         * This is recomputed on each read. The first smart program gives SmartPossible, and a
         * smart Program whose watering plan covers the date ends the loop with SmartScheduled.
         * Non-smart programs are ignored. With no smart program, longTermSmart alone still yields
         * SmartPossible.
         */
        val smartStatus: SmartStatus
            get() {
                var status = DayInfo.SmartStatus.None
                for (program in this.programs) {
                    if (!program.isSmart) {
                        continue
                    }
                    status = DayInfo.SmartStatus.SmartPossible
                    if (program is Program && program.isWateringPlan(this.date)) {
                        status = DayInfo.SmartStatus.SmartScheduled
                        break
                    }
                }
                if (status == DayInfo.SmartStatus.None && this.longTermSmart) {
                    status = DayInfo.SmartStatus.SmartPossible
                }
                return status
            }

        /**
         * This asks the history manager again on each call instead of reusing the forecast passed
         * in at construction.
         */
        fun loadDeviceWateringHistory(): DeviceWateringHistory? = DeviceWateringHistoryManager.getManager(deviceId).getForDate(date)
    }
    //endregion
}
