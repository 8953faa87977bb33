package com.mivirel.orbitsmarthome.model.listeners

/**
 * Notified when the device history has been loaded.
 *
 */
interface HistoryLoadedEventWatcher {
    /**
     * Receives the changed flag exactly as given to notifyListeners.
     */
    fun onHistoryLoaded(changed: Boolean)
}
