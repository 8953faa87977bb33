/*
 * Posts each new device status event to the registered DeviceStatusWatchers on the supplied
 * Handler. Nothing is sent without a handler.
 */
package com.mivirel.orbitsmarthome.model.listeners

import android.os.Handler

import com.mivirel.orbitsmarthome.model.event.DeviceStatusEvent

object DeviceStatusChangedEvent :
    GenericEventListeners<DeviceStatusWatcher>() {
    fun notifyListeners(handler: Handler?, socketEvent: DeviceStatusEvent) {
        handler?.post {
            for (l in listeners) {
                l?.onNewDeviceStatus(socketEvent)
            }
        }
    }
}
