/*
 * Pairs a zone with its run intervals for a day. Equality and hashing depend only on the zone,
 * ignoring the intervals, and sorting orders by station number, then by zone name.
 */
package com.mivirel.orbitsmarthome.calendar.dayHistory

import com.mivirel.orbitsmarthome.model.Zone
import org.joda.time.Interval

class ZoneHistory(val zone: Zone, val startTimes: MutableList<Interval> = ArrayList()) : Comparable<ZoneHistory> {
    override fun equals(other: Any?): Boolean {
        return if(other is ZoneHistory)
            this.zone == other.zone
        else
            false
    }

    override fun hashCode(): Int {
        return this.zone.hashCode()
    }

    override fun compareTo(other: ZoneHistory): Int {
        var comp = this.zone.station - other.zone.station
        if(comp == 0)
            comp = this.zone.name.compareTo(other.zone.name)

        return comp
    }
}
