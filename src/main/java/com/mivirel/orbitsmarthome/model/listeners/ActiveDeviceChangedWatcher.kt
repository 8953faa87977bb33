package com.mivirel.orbitsmarthome.model.listeners

import com.mivirel.orbitsmarthome.model.SprinklerTimer

/**
 * Tells watchers which device has become active at run-time.
 *
 */
interface ActiveDeviceChangedWatcher {
    /**
     * Called on the thread of the handler passed to notifyListeners.
     */
    fun onActiveDeviceChanged(timer: SprinklerTimer)
}
