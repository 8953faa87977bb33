package com.mivirel.orbitsmarthome.model.listeners

import com.mivirel.orbitsmarthome.model.event.FirmwareUpdateEvent

/**
 * Notifies watchers of the progress / state of a firmware update to a device
 *
 */
interface FirmwareUpdateStatusWatcher {
    /**
     * Called once per posted update, on the notifying handler's thread.
     */
    fun onFirmwareUpdate(socketEvent: FirmwareUpdateEvent)
}
