/*
 * Broadcasts low-battery socket events to registered watchers and runs every callback on the
 * supplied Handler's thread. A null handler drops the event.
 */
package com.mivirel.orbitsmarthome.model.listeners

import android.os.Handler

import com.mivirel.orbitsmarthome.model.event.LowBatterySocketEvent

object LowBatteryEvent :
    GenericEventListeners<LowBatteryEventWatcher>() {
    fun notifyListeners(
        handler: Handler?,
        socketEvent: LowBatterySocketEvent
    ) {
        handler?.post {
            for (l in listeners) {
                l?.onLowBatteryEvent(socketEvent)
            }
        }
    }
}
