/*
 * Holds a flow sensor's calibration, stored as "coefficient" and "constant" through Moshi.
 * Float.MAX_VALUE marks a value never set. isSet needs both fields to differ from it.
 */
package com.mivirel.orbitsmarthome.model

import com.mivirel.orbitsmarthome.kotlinModel.interfaces.OrbitParcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.squareup.moshi.Moshi
import java.io.IOException

@JsonClass(generateAdapter = true)
data class FlowSensorCalibration(
    @Json(name = "coefficient")
    var kValue: Float = Float.MAX_VALUE,
    @Json(name = "constant")
    var offset: Float = Float.MAX_VALUE
) : OrbitParcelable {
    companion object {
        @JvmStatic
        @Throws(IOException::class)
        fun fromJson(json: String): FlowSensorCalibration? =
            Moshi.Builder().build().adapter(FlowSensorCalibration::class.java).fromJson(json)
    }

    override fun toJson(): String = Moshi.Builder().build().adapter(FlowSensorCalibration::class.java).toJson(this)

    fun isSet() = kValue != Float.MAX_VALUE && offset != Float.MAX_VALUE
}
