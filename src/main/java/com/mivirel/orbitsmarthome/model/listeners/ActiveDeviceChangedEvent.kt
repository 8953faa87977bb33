/*
 * Broadcasts a newly active sprinkler timer to registered watchers on the given Handler's thread.
 * A null handler means nothing is delivered.
 */
package com.mivirel.orbitsmarthome.model.listeners

import android.os.Handler

import com.mivirel.orbitsmarthome.model.SprinklerTimer

object ActiveDeviceChangedEvent :
    GenericEventListeners<ActiveDeviceChangedWatcher>() {
    fun notifyListeners(handler: Handler?, timer: SprinklerTimer) {
        handler?.post {
            for (l in listeners) {
                l?.onActiveDeviceChanged(timer)
            }
        }
    }
}
