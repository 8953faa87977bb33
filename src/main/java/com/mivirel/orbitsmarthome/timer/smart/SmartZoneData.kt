/*
 * Mutable zone row whose isSmart flag the adapter flips in place.
 */
package com.mivirel.orbitsmarthome.timer.smart

data class SmartZoneData(
    var name: String, var station: Int, var isSmart: Boolean
)
