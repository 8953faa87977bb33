package com.mivirel.orbitsmarthome.model.listeners

import com.mivirel.orbitsmarthome.model.event.LowBatterySocketEvent

/**
 * Notifies watchers of a low battery event for a device
 *
 */
interface LowBatteryEventWatcher {
    /**
     * Called on the thread of the handler passed to LowBatteryEvent.notifyListeners.
     */
    fun onLowBatteryEvent(socketEvent: LowBatterySocketEvent)
}
