/*
 * Holds one card's first and last event for a device; the last-event fields, first date and color
 * can be reassigned after creation.
 */
package com.mivirel.orbitsmarthome.floodSensor.model

data class EventCard(
    val deviceName: String,
    val firstEventMessage: Int,
    var lastEventMessage: Int?,
    var firstEventDateCreated: String?,
    var lastEventDateCreated: String?,
    var color: Int,
    val dateCreated: String,
    val id: String,
    val firstEventTemp: Int? = null,
    val lastEventTemp: Int? = null,
)
