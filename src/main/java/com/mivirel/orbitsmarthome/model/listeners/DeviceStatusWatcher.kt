package com.mivirel.orbitsmarthome.model.listeners

import com.mivirel.orbitsmarthome.model.event.DeviceStatusEvent

/**
 * Updates on a device level.
 *
 */
interface DeviceStatusWatcher {
    /**
     * Runs on the handler thread given to DeviceStatusChangedEvent.notifyListeners.
     */
    fun onNewDeviceStatus(socketEvent: DeviceStatusEvent)
}
