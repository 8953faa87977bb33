/*
 * Callback contract that receives a device ID and whether its watering completed.
 */
package com.mivirel.orbitsmarthome.model.listeners

interface WateringEventWatcher {
    fun onWateringEvent(deviceId: String, completed: Boolean)
}
