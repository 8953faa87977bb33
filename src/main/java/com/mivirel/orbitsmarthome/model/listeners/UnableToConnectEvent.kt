/*
 * Signals a connection failure to registered watchers on the given Handler's thread; a null
 * handler delivers nothing.
 */
package com.mivirel.orbitsmarthome.model.listeners

import android.os.Handler

object UnableToConnectEvent : GenericEventListeners<UnableToConnectWatcher>() {
    fun notifyListeners(handler: Handler?) {
        handler?.post {
            listeners.forEach { watcher ->
                watcher?.unableToConnect()
            }
        }
    }
}
