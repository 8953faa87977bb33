/*
 * Holds mutable high and low temperature thresholds mapped to high_temp_f and low_temp_f, and
 * converts itself to and from JSON with Moshi.
 */
package com.mivirel.orbitsmarthome.floodSensor.model

import com.mivirel.orbitsmarthome.kotlinModel.interfaces.OrbitParcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.squareup.moshi.Moshi
import kotlin.jvm.JvmStatic

@JsonClass(generateAdapter = true)
data class TempThresholds (
  @Json(name = "high_temp_f") var highTempF: Double,
  @Json(name = "low_temp_f") var lowTempF: Double
) : OrbitParcelable {

  override fun toJson(): String {
    val moshi = Moshi.Builder().build()
        .run {
          adapter<TempThresholds>(TempThresholds::class.java)
        }
    return moshi.toJson(this)
  }

  companion object {
    @JvmStatic
    fun fromJson(json: String): TempThresholds? {
      // Each call builds a fresh Moshi instance, which uses TempThresholdsJsonAdapter through
      // @JsonClass, so a missing temperature key throws.
      val moshi = Moshi.Builder().build()
          .run {
            adapter<TempThresholds>(TempThresholds::class.java)
          }
      return moshi.fromJson(json)
    }
  }
}
