/*
 * Pairs a nullable Zone with a duration, reports that duration in seconds and minutes through
 * OrbitTime, and makes copies that can clone the zone and scale the duration.
 */
package com.mivirel.orbitsmarthome.model

import com.mivirel.orbitsmarthome.shared.OrbitTime

data class ZoneDurationItem @JvmOverloads constructor(var zone: Zone?, var duration: Double = DEFAULT_DURATION) {

    val seconds: Int
        get() = OrbitTime.toSeconds(duration)

    val minutes: Int
        get() = OrbitTime.toMinutes(duration)

    @JvmOverloads
    fun copy(deepCopy: Boolean = false): ZoneDurationItem {
        // Without deepCopy, both items share one Zone instance.
        return ZoneDurationItem(if (deepCopy) Zone(zone) else zone, duration)
    }

    fun copy(deepCopy: Boolean, budget: Double): ZoneDurationItem {
        val instance = copy(deepCopy)
        // For example, a budget of 0.5 halves a default 10-minute duration to 5 minutes.
        instance.duration *= budget
        return instance
    }

    companion object {
        val DEFAULT_DURATION = OrbitTime.minutes(10)
    }

}
