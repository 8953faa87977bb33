/*
 * Broadcasts a device connection change to registered watchers through the given Handler, and
 * skips delivery when the handler is null.
 */
package com.mivirel.orbitsmarthome.model.listeners

import android.os.Handler

object DeviceConnectionChangedEvent :
    GenericEventListeners<DeviceConnectionChangedEventWatcher>() {
    fun notifyListeners(
        handler: Handler?,
        changed: Boolean,
        deviceId: String
    ) {
        handler?.post {
            for (l in listeners) {
                // The changed flag arrives at each watcher as its connected parameter.
                l?.onDeviceConnectionChangedEvent(
                    changed,
                    deviceId
                )
            }
        }
    }
}
