/*
 * Callback interface for receiving flood-sensor update events.
 */
package com.mivirel.orbitsmarthome.model.listeners

import com.mivirel.orbitsmarthome.model.event.FloodSensorUpdateEvent

interface FloodSensorUpdateWatcher {
    fun floodSensorUpdate(socketEvent: FloodSensorUpdateEvent)
}
