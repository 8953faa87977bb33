/*
 * Pairs a device ID with a nullable message type, compared by value.
 */
package com.mivirel.orbitsmarthome.floodSensor.model

import com.mivirel.orbitsmarthome.floodSensor.model.enums.MessageType

data class EventGroup(
    val deviceID: String,
    val messageType: MessageType?
)
