/*
 * Relays firmware update progress events to registered watchers by posting one loop over them to
 * the supplied Handler, or drops them when it is null.
 */
package com.mivirel.orbitsmarthome.model.listeners

import android.os.Handler

import com.mivirel.orbitsmarthome.model.event.FirmwareUpdateEvent

object FirmwareUpdateStatusEvent :
    GenericEventListeners<FirmwareUpdateStatusWatcher>() {
    fun notifyListeners(
        handler: Handler?,
        socketEvent: FirmwareUpdateEvent
    ) {
        handler?.post {
            for (l in listeners) {
                l?.onFirmwareUpdate(socketEvent)
            }
        }
    }
}
