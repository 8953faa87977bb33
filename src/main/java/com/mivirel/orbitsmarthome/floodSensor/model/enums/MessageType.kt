/*
 * Maps message type strings in JSON to these constants through Moshi @Json names, both when
 * parsing and when writing JSON.
 */
package com.mivirel.orbitsmarthome.floodSensor.model.enums

import com.squareup.moshi.Json

enum class MessageType {
    @Json(name = "fault")
    Fault,

    @Json(name = "connection_status_change")
    ConnectionStatusChange,

    @Json(name = "st_change_mode_request")
    StChangeModeRequest,

    @Json(name = "st_change_mode")
    StChangeMode,

    @Json(name = "st_rain_delay_request")
    StRainDelayRequest,

    @Json(name = "st_rain_delay")
    StRainDelay,

    @Json(name = "st_skip_active_station")
    StSkipActiveStation,

    @Json(name = "st_wl_override")
    StWlOverride,

    @Json(name = "st_watering_status_change")
    StWateringStatusChange,

    @Json(name = "st_program_change")
    StProgramChange,

    @Json(name = "fs_alarm_change")
    FsAlarmChange,

    /**
     * These two wire names carry no fs_ prefix, unlike fs_alarm_change and fs_alarm_ack.
     */
    @Json(name = "low_battery")
    FsLowBattery,

    @Json(name = "fs_alarm_ack")
    FsAlarmAck,

    @Json(name = "battery_ok")
    FsBatteryOk
}
