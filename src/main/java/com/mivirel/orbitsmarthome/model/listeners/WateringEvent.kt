/*
 * Reports a watering event for a device, with a completed flag, to registered watchers on the
 * given Handler's thread.
 */
package com.mivirel.orbitsmarthome.model.listeners

import android.os.Handler

object WateringEvent : GenericEventListeners<WateringEventWatcher>() {
    fun notifyListeners(handler: Handler?, deviceId: String, completed: Boolean) {
        // A null handler drops the event.
        handler?.post {
            listeners.forEach { watcher ->
                watcher?.onWateringEvent(deviceId, completed)
            }
        }
    }
}
