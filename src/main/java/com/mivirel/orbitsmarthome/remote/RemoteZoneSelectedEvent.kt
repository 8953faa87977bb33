/*
 * Carries a lineup position with the zone duration item selected there.
 */
package com.mivirel.orbitsmarthome.remote

import com.mivirel.orbitsmarthome.model.ZoneDurationItem

class RemoteZoneSelectedEvent(
    val lineupPosition: Int,
    val zoneLineupItem: ZoneDurationItem
)
