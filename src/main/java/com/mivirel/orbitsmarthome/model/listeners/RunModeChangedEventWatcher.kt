/*
 * Callback contract that receives a device ID and its new run mode.
 */
package com.mivirel.orbitsmarthome.model.listeners

import com.mivirel.orbitsmarthome.model.DeviceUtils2

interface RunModeChangedEventWatcher {
    fun onRunModeChangedEvent(deviceId: String, mode: DeviceUtils2.RunMode)
}
