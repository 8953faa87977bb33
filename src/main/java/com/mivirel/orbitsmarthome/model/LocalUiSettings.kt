/*
 * Keeps mutable screen settings and converts them to and from a flat JSON object with one key per
 * field: lockout, active and idle brightness percent, idle timeout in seconds, and lights on.
 */
package com.mivirel.orbitsmarthome.model

import org.json.JSONObject

data class LocalUiSettings(
    var isLocked: Boolean = false,
    var activeLitPercent: Int = ACTIVE_LIT_PERCENT.toInt(),
    var idleLitPercent: Int = IDLE_LIT_PERCENT.toInt(),
    var idleUiTimeoutSec: Int = IDLE_UI_TIMEOUT_SEC_DEFAULT,
    var isLit: Boolean = true
) {
    companion object {
        private const val LOCKOUT_ENABLED = "lockout_enabled"
        private const val ACTIVE_BRIGHTNESS_LEVEL_PCT = "active_brightness_level_pct"
        private const val IDLE_BRIGHTNESS_LEVEL_PCT = "idle_brightness_level_pct"
        private const val IDLE_TIMEOUT_SEC = "idle_timeout_secs"
        private const val LIGHTS_ENABLED = "lights_enabled"

        private const val ACTIVE_LIT_PERCENT: Long = 100L
        private const val IDLE_LIT_PERCENT: Long = 50L
        private const val IDLE_UI_TIMEOUT_SEC_MAX: Long = 65536L
        /**
         * 15 * 60 gives 900 seconds, but this is the default only for the primary constructor.
         */
        private const val IDLE_UI_TIMEOUT_SEC_DEFAULT = (15 * 60).toInt() // 15 mins default
    }

    constructor(
        jsonObject: JSONObject
    ): this(
        isLocked = jsonObject.optBoolean(LOCKOUT_ENABLED, false),
        activeLitPercent = jsonObject.optInt(ACTIVE_BRIGHTNESS_LEVEL_PCT, ACTIVE_LIT_PERCENT.toInt()),
        idleLitPercent = jsonObject.optInt(IDLE_BRIGHTNESS_LEVEL_PCT, IDLE_LIT_PERCENT.toInt()),
        idleUiTimeoutSec = jsonObject.optInt(IDLE_TIMEOUT_SEC, IDLE_UI_TIMEOUT_SEC_MAX.toInt()),
        isLit = jsonObject.optBoolean(LIGHTS_ENABLED, true)
    )

    /**
     * The fields are vars, so the output reflects any change made after construction.
     */
    fun toJson(): JSONObject {
        return JSONObject().also {
            it.put(LOCKOUT_ENABLED, isLocked)
            it.put(ACTIVE_BRIGHTNESS_LEVEL_PCT, activeLitPercent)
            it.put(IDLE_BRIGHTNESS_LEVEL_PCT, idleLitPercent)
            it.put(IDLE_TIMEOUT_SEC, idleUiTimeoutSec)
            it.put(LIGHTS_ENABLED, isLit)
        }
    }
}
