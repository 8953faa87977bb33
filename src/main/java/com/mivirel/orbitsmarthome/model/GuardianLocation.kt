package com.mivirel.orbitsmarthome.model

import org.json.JSONObject

data class GuardianLocation(val guardianLocationUid: String, val guardianLocationName: String, val guardianDevices: List<GuardianDevice> = ArrayList()) {

    /**
     * The devices list is passed in by the caller rather than parsed from jsonObject. A missing
     * uid or name becomes "".
     */
    constructor(jsonObject: JSONObject, guardianDevices: List<GuardianDevice>) : this(
            jsonObject.optString(UID, ""),
            jsonObject.optString(NAME, ""),
            guardianDevices
    )

    companion object {
        /** Key for the guardianLocationUid nested JSON field. */
        private const val UID = "uid"
        /** Key for the guardianLocationName nested JSON field. */
        private const val NAME = "name"
    }
}
