/*
 * Starts protobuf firmware updates, building a new ProtobufUpdate for every call and keeping no
 * reference to it.
 */
package com.mivirel.orbitsmarthome.model.bluetooth

import com.mivirel.orbitsmarthome.model.Device
import com.mivirel.orbitsmarthome.model.FirmwareVersion

object ProtobufUpdateWatcher {
    private val update: ProtobufUpdate? = null

    fun startUpdate(device: Device, firmwareVersion: FirmwareVersion, callback: PBUpdateProgressChangedListener) {
        ProtobufUpdate(device, firmwareVersion, callback).startUpdate()
    }

    interface PBUpdateProgressChangedListener {
        /**
         * Gets progress as a current count out of a total.
         */
        fun onProgressUpdated(current: Int, total: Int)
    }
}
