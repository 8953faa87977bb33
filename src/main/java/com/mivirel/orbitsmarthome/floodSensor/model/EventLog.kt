/*
 * Maps a JSON event record to EventLog through a Moshi adapter generated from the @Json names, and
 * back again; missing keys take the defaults, but messageType has none, so it must be present.
 */
package com.mivirel.orbitsmarthome.floodSensor.model

import com.mivirel.orbitsmarthome.floodSensor.model.enums.MessageType
import com.mivirel.orbitsmarthome.kotlinModel.interfaces.OrbitParcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.squareup.moshi.Moshi
import java.io.IOException
import kotlin.jvm.JvmStatic

@JsonClass(generateAdapter = true)
data class EventLog(
    @Json(name = "device_id")
    val id: String = "",
    @Json(name = "device_name")
    val deviceName: String = "",
    @Json(name = "user_id")
    val userId: String = "",
    @Json(name = "user_name")
    val userName: String? = "",
    @Json(name = "message_type")
    val messageType: MessageType,
    @Json(name = "message")
    val message: String = "",
    @Json(name = "timestamp")
    val timestamp: String = "",
    @Json(name = "data")
    val data: FloodStatus?
) : OrbitParcelable {
    /**
     * Builds a new Moshi instance on each call.
     */
    override fun toJson(): String = Moshi.Builder().build().adapter(EventLog::class.java).toJson(this)

    companion object {
        // Lets Java call EventLog.fromJson directly; a literal JSON null gives null, and malformed
        // JSON throws IOException.
        @JvmStatic
        @Throws(IOException::class)
        fun fromJson(json: String): EventLog? =
            Moshi.Builder().build().adapter(EventLog::class.java).fromJson(json)
    }
}
