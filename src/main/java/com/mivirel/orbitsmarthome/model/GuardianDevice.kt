package com.mivirel.orbitsmarthome.model

import org.json.JSONObject

/**
 * A Guardian device.
 * @param guardianUid is the [GuardianDevice.UID]
 * @param guardianName is the [GuardianDevice.GUARDIAN_NAME]
 */
class GuardianDevice(val guardianUid: String, val guardianName: String, val valveStatus: Int) : Device() {

    /**
     * A missing uid or name becomes "", and a missing motor_state becomes 8.
     */
    constructor(jsonObject: JSONObject) : this(
            jsonObject.optString(UID, ""),
            jsonObject.optString(GUARDIAN_NAME, ""),
            jsonObject.optInt("motor_state", 8)
    )

    companion object {
        /** Key for the guardianUid nested JSON field. */
        private const val UID = "uid"
        /** Key for the guardianName nested JSON field. */
        private const val GUARDIAN_NAME = "name"
    }
}
