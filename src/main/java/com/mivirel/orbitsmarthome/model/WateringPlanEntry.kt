/*
 * Builds one dated watering-plan entry from JSON. Start times and per-station run times go into an
 * enabled, interval-type Program bound to the timer's device id. The entry's date is read in the
 * timer's timezone, and zone reports are kept for lookup by station. Without a timer, run times
 * are skipped and the date keeps its parsed zone. Entries sort newest first.
 */
package com.mivirel.orbitsmarthome.model

import com.mivirel.orbitsmarthome.model.networking.Networker
import com.mivirel.orbitsmarthome.shared.OrbitTime
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.json.JSONObject

class WateringPlanEntry(json: JSONObject, timer: SprinklerTimer?): Comparable<WateringPlanEntry> {

    val program = Program()
    val date: DateTime
    private val zoneReports: ArrayList<ZoneReport>

    init {
        timer?.let {
            program.deviceId = it.id
        }

        // Start-time strings that Networker.parseTime cannot turn into a time are skipped
        // silently.
        val startTimes = json.optJSONArray("start_times")
        if (startTimes != null) {
            for (i in 0 until startTimes.length()) {
                val timeStr = startTimes.optString(i)
                val time = Networker.parseTime(timeStr)
                if (time != null) {
                    program.addStartTime(time)
                }
            }
        }

        val runTimes = json.optJSONArray("run_times")
        // Run times need the timer to resolve station numbers into zones. Entries with no station
        // (-1) or an unknown zone are dropped, and a missing run_time becomes zero minutes.
        if (runTimes != null && timer != null) {
            for (i in 0 until runTimes.length()) {
                val runObj = runTimes.optJSONObject(i)
                if (runObj != null) {
                    val num = runObj.optInt("station", -1)
                    val duration = OrbitTime.fromMinutes(runObj.optDouble("run_time", 0.0))
                    val zone = timer.getZone(num)
                    if (zone != null && num != -1) {
                        program.addRunTime(ZoneDurationItem(zone, duration))
                    }
                }
            }
        }
        program.setEnabled(true)
        // The interval start is midnight of the day the entry is constructed, in the default zone,
        // not the entry's own date.
        program.setIntervalStart(DateTime.now().withTimeAtStartOfDay())
        program.runType = BaseProgram.RunType.INTERVAL

        date = if (timer != null) {
            DateTime(json.optString(DATE)).withZone(DateTimeZone.forID(timer.timezoneId))
        } else {
            DateTime(json.optString(DATE))
        }

        zoneReports = ArrayList()
        val reports = json.optJSONArray("zone_reports")
        if (reports != null) {
            for (i in 0 until reports.length()) {
                val reportJson = reports.optJSONObject(i)
                val report = ZoneReport(reportJson)
                zoneReports.add(report)
            }
        }
    }

    /**
     * Returns the first report whose station matches, or null when none does.
     */
    fun getZoneReport(station: Int) = zoneReports.firstOrNull {
        it.station == station
    }

    companion object {
        private const val DATE = "date"
    }

    /**
     * The comparison is reversed, so a later date compares as smaller and sorting puts the most
     * recent entry first.
     */
    override fun compareTo(other: WateringPlanEntry): Int = other.date.compareTo(this.date)
}
