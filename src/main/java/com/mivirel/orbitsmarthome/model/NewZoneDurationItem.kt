/*
 * Groups a device id with the list of zone duration items for it.
 */
package com.mivirel.orbitsmarthome.model

data class NewZoneDurationItem(
    val deviceId: String,
    val zones: List<ZoneDurationItem>
)
