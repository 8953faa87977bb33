/*
 * Turns a flood-sensor update into an alarm-change EventLog. It looks up the device in the shared
 * Model to fill in the device's name and user id, and returns null when the device id is unknown.
 */
@file:JvmName("FloodSensorUpdateEventKt")

package com.mivirel.orbitsmarthome.model.event

import com.mivirel.orbitsmarthome.floodSensor.model.EventLog
import com.mivirel.orbitsmarthome.floodSensor.model.enums.MessageType
import com.mivirel.orbitsmarthome.model.Model

fun FloodSensorUpdateEvent.toEventLog(): EventLog? {

    val device = Model.getInstance().getDeviceById(this.deviceId)
    if (device != null)
    {
        return EventLog(this.deviceId, device.name, device.userId,
            userName = null,
            messageType = MessageType.FsAlarmChange,
            message = "",
            timestamp = this.timeStamp.toString(),
            data = this.floodStatus)
    }
    else
    {
        return null
    }
}
