/*
 * Maps the temperature alarm JSON strings ok, high_temp_alarm and low_temp_alarm to constants
 * through Moshi.
 */
package com.mivirel.orbitsmarthome.floodSensor.model.enums

import com.squareup.moshi.Json

enum class TemperatureAlarmStatus{
    @Json(name = "ok")
    Ok,
    @Json(name = "high_temp_alarm")
    HighTempAlarm,

    @Json(name = "low_temp_alarm")
    LowTempAlarm,

}
