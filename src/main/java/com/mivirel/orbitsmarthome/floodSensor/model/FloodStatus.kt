/*
 * Holds a flood sensor's reported state as Moshi-mapped fields and derives alarm checks from its
 * two alarm-status enums. The flood and temperature flags combine into isOk and isNotOk, so a
 * missing temperature status counts as not ok. The companion maps RSSI to a signal level within
 * fixed bounds and converts the model to and from JSON.
 */
package com.mivirel.orbitsmarthome.floodSensor.model

import com.mivirel.orbitsmarthome.floodSensor.model.enums.FloodAlarmStatus
import com.mivirel.orbitsmarthome.floodSensor.model.enums.TemperatureAlarmStatus
import com.mivirel.orbitsmarthome.kotlinModel.interfaces.OrbitParcelable
import com.mivirel.orbitsmarthome.onboarding.OnboardingUtils
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.squareup.moshi.Moshi

@JsonClass(generateAdapter = true)
data class FloodStatus(
    @Json(name = "provisioned") val isProvisioned: Boolean?,
    @Json(name = "flood_alarm_status") val floodAlarmStatus: FloodAlarmStatus?,
    @Json(name = "temp_alarm_status") val tempAlarmStatus: TemperatureAlarmStatus?,
    @Json(name = "alarm_acked_at") val ackedAt: String?,
    @Json(name = "temp_f") val lastTempF: Double?,
    @Json(name = "last_flood_alarm_at") val lastFloodAlarmAt: String?,
    @Json(name = "last_temp_alarm_at") val lastTempAlarmAt: String?,
    @Json(name = "status_updated_at") val updateAt: String?,
    @Json(name = "rssi") val rssi: Double?,
    @Json(name = "identify_enabled") var identifyEnabled: Boolean =  false,
    @Json(name = "onboard_complete") val onboardingComplete: Boolean =  false,
    @Json(name = "is_connected") val isConnected: Boolean = false
) : OrbitParcelable {

    val isHighTemp: Boolean get() {
        return this.tempAlarmStatus == TemperatureAlarmStatus.HighTempAlarm
    }

    val isLowTemp: Boolean get() {
        return this.tempAlarmStatus == TemperatureAlarmStatus.LowTempAlarm
    }

    val isTempOk: Boolean get() {
        return this.tempAlarmStatus == TemperatureAlarmStatus.Ok
    }

    val isFloodAlarm: Boolean get() {
        return this.floodAlarmStatus == FloodAlarmStatus.FloodAlarm
    }

    fun isOk(): Boolean {
        // With floodAlarmStatus null and tempAlarmStatus Ok, this returns true. With
        // tempAlarmStatus null it returns false, because isTempOk needs an exact Ok.
        return !isFloodAlarm && isTempOk
    }

    fun isNotOk() : Boolean {
        return !isOk()
    }

    companion object {
        /**
         * These are the strongest and weakest bounds passed to OnboardingUtils. The model stores
         * rssi as a Double, so callers must convert it to Int first.
         */
        const val FS_MAX_RSSI = -65
        const val FS_MIN_RSSI = -100

        @JvmStatic
        fun calculateSignalLevel(rssi: Int, numLevels: Int): Int {
            // A numLevels of zero or less returns 0 without delegating.
            if (numLevels <= 0) return 0
            return OnboardingUtils.calculateSignalLevel(
                rssi,
                numLevels,
                FS_MAX_RSSI,
                FS_MIN_RSSI
            )
        }

        @JvmStatic
        fun fromJson(json: String): FloodStatus? {
            return Moshi.Builder().build().adapter(FloodStatus::class.java).fromJson(json)
        }
    }

    override fun toJson(): String {
        return Moshi.Builder().build().adapter(FloodStatus::class.java).toJson(this)
    }
}
