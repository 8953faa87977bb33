package com.mivirel.orbitsmarthome.shared

import com.mivirel.orbitsmarthome.model.event.DeviceStatusEvent
import com.mivirel.orbitsmarthome.model.listeners.DeviceStatusChangedEvent
import com.mivirel.orbitsmarthome.model.listeners.DeviceStatusWatcher

/**
 * Collects the newest status event of each device while started, and hands the whole collection,
 * keyed by device id, to the listener after every event.
 */
object RssiAggregator : DeviceStatusWatcher {

    private val events = LinkedHashMap<String, DeviceStatusEvent>()
    private var listener: ((Map<String, DeviceStatusEvent>) -> Unit)? = null

    /**
     * Starts collecting anew; a listener given earlier is replaced.
     */
    fun start(listener: (Map<String, DeviceStatusEvent>) -> Unit) {
        events.clear()
        this.listener = listener
        DeviceStatusChangedEvent.add(this)
    }

    fun stop() {
        DeviceStatusChangedEvent.remove(this)
        listener = null
        events.clear()
    }

    override fun onNewDeviceStatus(socketEvent: DeviceStatusEvent) {
        val deviceId = socketEvent.deviceId ?: return
        events[deviceId] = socketEvent
        listener?.invoke(HashMap(events))
    }
}
