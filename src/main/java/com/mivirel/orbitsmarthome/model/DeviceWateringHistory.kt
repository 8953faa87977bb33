/*
 * Builds one day's watering history for a device from a server JSON object paired with its date.
 * The init block parses the device, watering event and weather forecast sections, and the
 * zone_reports array. Lookups then run over the parsed reports by station number.
 */
package com.mivirel.orbitsmarthome.model

import org.joda.time.DateTime
import org.json.JSONObject

data class DeviceWateringHistory(val json: JSONObject, val date: DateTime) {
    val timer: SprinklerTimer
    val wateringHistoryEvent: WateringHistory.Event
    val forecast: HistoryWeatherForecast
    /**
     * Filled only in init; zoneReports exposes this same list as a read-only view.
     */
    private val mZoneReports: ArrayList<ZoneReport> = ArrayList()
    val zoneReports: List<ZoneReport>
        get() = mZoneReports

    init {
        timer = SprinklerTimer(json.optJSONObject("device"))
        wateringHistoryEvent = WateringHistory.Event(json.optJSONObject("watering_events"))
        forecast = HistoryWeatherForecast(
            json.optJSONObject("weather") ?: json.optJSONObject("weather_forecast")
        )
        val reportsArray = json.optJSONArray("zone_reports")
        if (reportsArray != null) {
            val numReports = reportsArray.length()
            // Reports keep the array's order. Without a zone_reports array the list stays empty.
            for (i in 0 until numReports) {
                val reportObject = reportsArray.optJSONObject(i)
                mZoneReports.add(ZoneReport(reportObject))
            }
        }
    }

    val serverDateString: String
        get() = getServerDateString(date)

    /**
     * Linear search that returns the first report whose station matches, or null if none does.
     */
    fun getZoneReport(station: Int): ZoneReport? {
        for (report in mZoneReports) {
            if (report.station == station) {
                return report
            }
        }
        return null
    }

    companion object {
        fun getServerDateString(date: DateTime): String {
            // Produces the year, then two-digit month and day, joined by hyphens, for use where
            // the server expects a date string.
            return date.toString("YYYY-MM-dd")
        }
    }
}
