/*
 * Delivers flow-sensor state changes to registered watchers in one Runnable posted to the given
 * Handler. The list is read when the Runnable runs, so watchers added before then are included.
 */
package com.mivirel.orbitsmarthome.model.listeners

import android.os.Handler

import com.mivirel.orbitsmarthome.model.event.FlowSensorStateChangedSocketEvent

object FlowSensorStateChangedEvent :
    GenericEventListeners<FlowSensorStateChangedEventWatcher>() {
    fun notifyListeners(
        handler: Handler?,
        socketEvent: FlowSensorStateChangedSocketEvent
    ) {
        handler?.post {
            for (l in listeners) {
                l?.onFlowSensorStateChanged(socketEvent)
            }
        }
    }
}
