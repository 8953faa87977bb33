/*
 * Holds a postal address that Moshi maps to and from JSON with snake_case keys. Every field
 * defaults to an empty string, so keys missing from the input leave empty values rather than
 * nulls. toJson and fromJson each build a new Moshi instance on every call rather than sharing
 * one.
 */
package com.mivirel.orbitsmarthome.floodSensor.model

import com.mivirel.orbitsmarthome.kotlinModel.interfaces.OrbitParcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.squareup.moshi.Moshi
import java.io.IOException
import kotlin.jvm.JvmStatic

@JsonClass(generateAdapter = true)
data class OrbitAddress(

  @Json(name = "line_1")
  var lineOne: String = "",

  @Json(name = "line_2")
  var lineTwo: String = "",

  @Json(name = "city")
  var city: String = "",

  @Json(name = "state")
  var state: String = "",

  @Json(name = "postal_code")
  var postalCode: String = "",

  @Json(name = "country")
  var country: String = ""
) : OrbitParcelable {
  override fun toJson(): String {
    return Moshi
        .Builder()
        .build()
        .adapter(OrbitAddress::class.java)
        .toJson(this)
  }

  companion object {
    @JvmStatic
    @Throws(IOException::class)
    fun fromJson(json: String): OrbitAddress? {
      return Moshi
          .Builder()
          .build()
          .adapter(OrbitAddress::class.java)
          .fromJson(json)
    }
  }
}
