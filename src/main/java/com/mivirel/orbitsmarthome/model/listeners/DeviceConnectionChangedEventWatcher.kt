package com.mivirel.orbitsmarthome.model.listeners

/**
 * Notifies watchers of events that can change a device's connectivity status.
 *
 */
interface DeviceConnectionChangedEventWatcher {
    /**
     * Receives the flag passed as changed to DeviceConnectionChangedEvent.notifyListeners.
     */
    fun onDeviceConnectionChangedEvent(
        connected: Boolean,
        deviceId: String
    )
}
