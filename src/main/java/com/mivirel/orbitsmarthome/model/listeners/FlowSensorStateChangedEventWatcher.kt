package com.mivirel.orbitsmarthome.model.listeners

import com.mivirel.orbitsmarthome.model.event.FlowSensorStateChangedSocketEvent

/**
 * Tells watchers that the state of the flow sensor has changed
 *
 */
interface FlowSensorStateChangedEventWatcher {
    /**
     * Called on the handler thread given to FlowSensorStateChangedEvent.notifyListeners.
     */
    fun onFlowSensorStateChanged(socketEvent: FlowSensorStateChangedSocketEvent)
}
