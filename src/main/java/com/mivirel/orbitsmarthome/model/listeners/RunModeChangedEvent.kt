/*
 * Broadcasts a device's run-mode change to all registered watchers by posting one task to the
 * given Handler's thread.
 */
package com.mivirel.orbitsmarthome.model.listeners

import android.os.Handler
import com.mivirel.orbitsmarthome.model.DeviceUtils2

object RunModeChangedEvent : GenericEventListeners<RunModeChangedEventWatcher>() {
    fun notifyListeners(handler: Handler?, deviceId: String, mode: DeviceUtils2.RunMode) {
        // With a null handler, nothing is delivered.
        handler?.post {
            listeners.forEach { watcher ->
                watcher?.onRunModeChangedEvent(deviceId, mode)
            }
        }
    }
}
