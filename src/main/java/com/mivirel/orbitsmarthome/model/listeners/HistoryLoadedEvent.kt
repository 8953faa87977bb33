/*
 * Tells registered watchers that history loading finished, passing the changed flag through a
 * Runnable posted to the given Handler, if there is one.
 */
package com.mivirel.orbitsmarthome.model.listeners

import android.os.Handler

object HistoryLoadedEvent :
    GenericEventListeners<HistoryLoadedEventWatcher?>() {
    fun notifyListeners(
        handler: Handler?,
        changed: Boolean
    ) {
        handler?.post(object : Runnable {
            override fun run() {
                for (l in listeners) {
                    l?.onHistoryLoaded(changed)
                }
            }
        })
    }
}
