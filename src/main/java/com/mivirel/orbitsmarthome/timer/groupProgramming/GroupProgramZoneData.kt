package com.mivirel.orbitsmarthome.timer.groupProgramming

/**
 * Class holding data to display within the body of group program zone card views
 * @param zoneName Display name of the zone
 * @param zoneNumber Number representing the zone
 * @param duration Duration set for the zone, 0 when unset
 */
data class GroupProgramZoneData(val zoneName: String, val zoneNumber: Int, var duration: Double = 0.0)
