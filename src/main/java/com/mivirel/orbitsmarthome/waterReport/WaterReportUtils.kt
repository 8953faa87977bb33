/*
 * Builds water-report figures for a sprinkler timer from the watering history that
 * DeviceWateringHistoryManager keeps for each timer id. Each query follows the same path. It picks
 * the zones, using all the timer's zones when none are given, then fetches each zone's watering
 * events by station. It keeps that station's irrigations that start strictly inside the date range
 * and totals their gallons or run minutes. updateWaterReportProgramData writes per-program totals
 * into the passed list, while gallonsPerZone reads that list's selection flags to decide which
 * irrigations count.
 */
package com.mivirel.orbitsmarthome.waterReport

import com.mivirel.orbitsmarthome.OrbitApplication
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.model.DeviceWateringHistoryManager
import com.mivirel.orbitsmarthome.model.OrbitCache
import com.mivirel.orbitsmarthome.model.SprinklerTimer
import com.mivirel.orbitsmarthome.model.WateringHistory
import com.mivirel.orbitsmarthome.model.Zone
import com.mivirel.orbitsmarthome.shared.OrbitTime
import org.joda.time.DateTime

object WaterReportUtils {

    /**
     * Returns true as soon as one irrigation of one zone records a volume of zero or more; a null
     * timer, a null zone list or only negative volumes give false.
     */
    fun timerHasGallonsData(timer: SprinklerTimer?): Boolean {
        if (timer == null)
            return false
        // Check and determine if any of the zones have data
        val zones = timer.zones ?: return false
        return zones.any({ zone ->
            // Get zone history
            val history = DeviceWateringHistoryManager.getManager(timer.id).wateringHistory
            // Check that zone contains history events
            val events = history.getWateringEvents(zone.station)
            (events.any {
                // Check that the zone contains irrigation events
                it.getIrrigationsWithStation(zone.station).any {
                    // Check that irrigation has gallons
                    it.volume >= 0
                }
            })
        })
    }

    fun updateWaterReportProgramData(timer: SprinklerTimer, zones: List<Zone>?, startDate: DateTime, endDate: DateTime, programData: List<WaterReportProgramData>) {
        // A null or empty zone list means all the timer's zones; if those are null too, nothing is
        // counted and every program stays at -1 gallons after the reset below.
        val filteredZones = if (zones.isNullOrEmpty() && timer.zones != null) timer.zones else zones
        val waterHistory = DeviceWateringHistoryManager.getManager(timer.id).wateringHistory

        for (data in programData) {
            // -1 marks a program with no irrigations in the range, so the caller can tell it apart
            // from zero. The first matching volume replaces it and later ones are added.
            data.gallonValue = -1
            data.runTimeValue = 0
        }

        filteredZones?.let { zones ->
            for (zone in zones) {
                waterHistory.getWateringEvents(zone.station).asSequence()
                        .flatMap {
                            // Start times are compared strictly, so an irrigation that starts
                            // exactly at startDate or endDate is left out.
                            it.getIrrigationsWithStation(zone.station)
                                    .filter { it.startTime != null && it.startTime.isAfter(startDate) && it.startTime.isBefore(endDate) }
                                    .asSequence()
                        }
                        .forEach {
                            // The list needs an entry for every index getProgramIndex can return:
                            // six when the timer has more than three slots and five otherwise, or
                            // this lookup throws.
                            val position = getProgramIndex(it.programLetter, timer)
                            programData[position].programName = it.programName
                            programData[position].runTimeValue += OrbitTime.toMinutes(it.runTime)
                            // Example: a program at -1 gets a 12 gallon irrigation, so max(-1, 0)
                            // + 12 = 12; a later 5 gallon irrigation makes it 17.
                            programData[position].gallonValue = maxOf(programData[position].gallonValue, 0) + it.volume.toInt()
                        }
            }
        }
    }

    fun getWaterUsedForZonesInTimeRange(timer: SprinklerTimer, zones: List<Zone>?, programData: List<WaterReportProgramData>, startDate: DateTime, endDate: DateTime, returnMinutes: Boolean): List<Int> {
        val filteredZones = if (zones.isNullOrEmpty() && timer.zones != null) timer.zones else zones
        val waterHistory = DeviceWateringHistoryManager.getManager(timer.id).wateringHistory
        // One total per zone, in zone order; an empty list when no zones are available.
        return filteredZones?.map({ gallonsPerZone(it, waterHistory, startDate, endDate, returnMinutes, programData, timer) }) ?: listOf()
    }


    /**
     * DAY gives one value per zone; WEEK, MONTH and YEAR give one value per day from startDate,
     * each summed over all zones.
     */
    fun getTotalCombinedWaterUsedForDateRange(timer: SprinklerTimer, zones: List<Zone>?, state: WaterReportFragment.WaterReportTimeFrame, programData: List<WaterReportProgramData>, startDate: DateTime, endDate: DateTime, returnMinutes: Boolean): List<Int> {
        return when (state) {
            WaterReportFragment.WaterReportTimeFrame.DAY -> getWaterUsedForZonesInTimeRange(timer, zones, programData, startDate, endDate, returnMinutes)
            WaterReportFragment.WaterReportTimeFrame.WEEK, WaterReportFragment.WaterReportTimeFrame.MONTH, WaterReportFragment.WaterReportTimeFrame.YEAR -> {
                var dateRunner = startDate
                val list = mutableListOf<Int>()
                var i = 0
                // Example: startDate at midnight and endDate seven days later give seven entries;
                // if endDate is not a whole number of days later, the last window still runs a
                // full day past it.
                while (dateRunner.isBefore(endDate)) {
                    list.add(i, getWaterUsedForZonesInTimeRange(timer, zones, programData, dateRunner, dateRunner.plusDays(1), returnMinutes).sum())
                    dateRunner = dateRunner.plusDays(1)
                    i++
                }
                list
            }
        }
    }

    /**
     * Letters are matched exactly; e, f, g and the localized smart program label share one color,
     * and any other value gets the transparent fallback.
     */
    fun mapProgramLetterToColor(programLetter: String): Int {
        return when (programLetter) {
            "a" -> OrbitCache.Colors.getColor(OrbitApplication.context, R.color.slot_a_program)
            "b" -> OrbitCache.Colors.getColor(OrbitApplication.context, R.color.slot_b_program)
            "c" -> OrbitCache.Colors.getColor(OrbitApplication.context, R.color.slot_c_program)
            "d" -> OrbitCache.Colors.getColor(OrbitApplication.context, R.color.purple_button_background)
            "e", "f", "g", OrbitApplication.context.getString(R.string.program_s) -> OrbitCache.Colors.getColor(OrbitApplication.context, R.color.smart_icon)
            else -> OrbitCache.Colors.getColor(OrbitApplication.context, R.color.transparent_black_background)
        }
    }

    /**
     * With more than three slots, a to d each get their own index, e to g share 4 and anything
     * else goes to 5; otherwise d to g share 3 and anything else goes to 4.
     */
    private fun getProgramIndex(letter: String, timer: SprinklerTimer): Int =
            if (timer.numberOfAvailableSlots > 3) {
                when (letter) {
                    "a" -> 0
                    "b" -> 1
                    "c" -> 2
                    "d" -> 3
                    "e", "f", "g" -> 4
                    else -> 5
                }
            } else {
                when (letter) {
                    "a" -> 0
                    "b" -> 1
                    "c" -> 2
                    "d", "e", "f", "g" -> 3
                    else -> 4
                }
            }

    // Sums run minutes or gallons of the zone's irrigations in the range whose program is selected
    private fun gallonsPerZone(zone: Zone, waterHistory: WateringHistory, startDate: DateTime, endDate: DateTime, returnMinutes: Boolean, programData: List<WaterReportProgramData>, timer: SprinklerTimer): Int {
        var total = 0

        waterHistory.getWateringEvents(zone.station).asSequence()
                .map {
                    // Program entries match by letter, except that an entry labelled with the
                    // smart program string claims any irrigation whose slot the timer reports as
                    // smart; the first match in list order wins, and first throws if no entry
                    // matches.
                    it.getIrrigationsWithStation(zone.station)
                            .asSequence()
                            .filter { it.startTime != null && it.startTime.isAfter(startDate) && it.startTime.isBefore(endDate) }
                            .filter { irrigation ->
                                val data = programData.first({ program ->
                                    if (program.programLetter == OrbitApplication.context.getString(R.string.program_s) && timer.isSlotSmart(irrigation.programLetter))
                                        true
                                    else program.programLetter == irrigation.programLetter
                                })
                                if (data.isSelected)
                                    true
                                else
                                    false
                            }
                }
                .forEach { if (returnMinutes) {
                    // Run times are summed per watering event and then converted, so OrbitTime
                    // turns each event's total into minutes separately.
                    total += OrbitTime.toMinutes(it.sumByDouble { it.runTime })
                } else {
                    // Negative volumes count as zero here.
                    total += it.sumBy { if (it.volume.toInt() < 0) 0 else it.volume.toInt() }
                }
                }
        return total
    }
}
