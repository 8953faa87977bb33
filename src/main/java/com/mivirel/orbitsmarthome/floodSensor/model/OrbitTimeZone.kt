package com.mivirel.orbitsmarthome.floodSensor.model

import com.mivirel.orbitsmarthome.kotlinModel.interfaces.OrbitParcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.squareup.moshi.Moshi
import kotlin.jvm.JvmStatic

/*
* classes annotated with @JsonClass gens custom adapter for converting JSON into and from Java objects
* JSON object class properties require annotation with name in JSON struct
* */

@JsonClass(generateAdapter = true)
data class OrbitTimeZone(
  @Json(name = "timezone_id") val timezoneId: String
) : OrbitParcelable {

  override fun toJson(): String {
    val moshi = Moshi.Builder().build()
      .run {
        adapter<OrbitTimeZone>(OrbitTimeZone::class.java)
      }
    return moshi.toJson(this)
  }

  companion object {
    @JvmStatic
    fun fromJson(json: String): OrbitTimeZone? {
      val moshi = Moshi.Builder().build()
        .run {
          adapter<OrbitTimeZone>(OrbitTimeZone::class.java)
        }
      return moshi.fromJson(json)
    }
  }
}
