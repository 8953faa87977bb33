/*
 * Forwards flood-sensor update events to registered watchers and runs the callbacks on the
 * supplied Handler's thread. A null handler discards the event.
 */
package com.mivirel.orbitsmarthome.model.listeners

import android.os.Handler

import com.mivirel.orbitsmarthome.model.event.FloodSensorUpdateEvent

object FloodSensorStatusUpdateEvent :
    GenericEventListeners<FloodSensorUpdateWatcher>() {
    fun notifyListeners(handler: Handler?, socketEvent: FloodSensorUpdateEvent) {
        handler?.post {
            for (l in listeners) {
                l?.floodSensorUpdate(socketEvent)
            }
        }
    }
}
