/*
 * Maps the flood alarm JSON strings "ok" and "alarm" to constants through Moshi.
 */
package com.mivirel.orbitsmarthome.floodSensor.model.enums

import com.squareup.moshi.Json

enum class FloodAlarmStatus{
    @Json(name = "ok")
    Ok,
    @Json(name = "alarm")
    FloodAlarm

}
