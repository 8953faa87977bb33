package com.mivirel.orbitsmarthome.model

import org.joda.time.DateTime
import org.json.JSONObject

data class FlumeDevice(val id: String,
                       val type: Int,
                       val connected: Boolean,
                       val lastSeen: DateTime?,
                       val locationId: Int,
                       var locationName: String = "") {

    /**
     * Missing fields fall back to "", -1 and false. An empty or absent last_seen gives a null
     * lastSeen, and any other value is parsed by Joda's DateTime(String). locationName is never
     * read from JSON and stays "".
     */
    constructor(jsonObject: JSONObject) : this(
            jsonObject.optString(ID, ""),
            jsonObject.optInt(TYPE, -1),
            jsonObject.optBoolean(CONNECTED, false),
            jsonObject.optString(LAST_SEEN, "").let { if (it.isNotEmpty()) DateTime(it) else null },
            jsonObject.optInt(LOCATION_ID, -1))

    companion object {
        /** Key for the device id nested JSON field. */
        private const val ID = "id"
        /** Key for the device type nested JSON field. */
        private const val TYPE = "type"
        /** Key for the device connected nested JSON field. */
        private const val CONNECTED = "connected"
        /** Key for the last_seen timestamp nested JSON field. */
        private const val LAST_SEEN = "last_seen"
        /** Key for the location id nested JSON field. */
        private const val LOCATION_ID = "location_id"
    }
}
