/*
 * Converts OrbitAddress to and from a JSON object with six string keys. fromJson reads the keys in
 * any order and skips unknown ones. It records which keys were present in a bit mask, then builds
 * the object through a constructor found by reflection, which fills in defaults for absent keys.
 * toJson always writes all six keys in a fixed order.
 */
package com.mivirel.orbitsmarthome.floodSensor.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class OrbitAddressJsonAdapter(
  moshi: Moshi
) : JsonAdapter<OrbitAddress>() {
  /**
   * The index order here sets the case numbers in fromJson and the bit each field clears in mask0:
   * line_1 is case 0 and bit 0, up to country at case 5 and bit 5.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("line_1", "line_2", "city",
      "state", "postal_code", "country")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "lineOne")

  @Volatile
  private var constructorRef: Constructor<OrbitAddress>? = null

  override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("OrbitAddress").append(')') 
  }

  override fun fromJson(reader: JsonReader): OrbitAddress {
    var lineOne: String? = null
    var lineTwo: String? = null
    var city: String? = null
    var state: String? = null
    var postalCode: String? = null
    var country: String? = null
    // Starts with every bit set, and each key read clears its own bit, so a bit still set marks a
    // field absent from the JSON. A key that is present but holds JSON null throws instead of
    // clearing its bit.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
          0 -> {
              lineOne = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("lineOne",
                      "line_1", reader)
              mask0 = mask0 and 0xfffffffe.toInt()
          }
          1 -> {
              lineTwo = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("lineTwo",
                      "line_2", reader)
              mask0 = mask0 and 0xfffffffd.toInt()
          }
          2 -> {
              city = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("city", "city",
                      reader)
              mask0 = mask0 and 0xfffffffb.toInt()
          }
          3 -> {
              state = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("state", "state",
                      reader)
              mask0 = mask0 and 0xfffffff7.toInt()
          }
          4 -> {
              postalCode = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("postalCode",
                      "postal_code", reader)
              mask0 = mask0 and 0xffffffef.toInt()
          }
          5 -> {
              country = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("country",
                      "country", reader)
              mask0 = mask0 and 0xffffffdf.toInt()
          }
          -1 -> {
              // Unknown name, skip it.
              reader.skipName()
              reader.skipValue()
          }
      }
    }
    reader.endObject()
    @Suppress("DEPRECATION")
    val localConstructor: Constructor<OrbitAddress> = this.constructorRef ?: OrbitAddress::class.java.getDeclaredConstructor(String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    return localConstructor.newInstance(
        lineOne,
        lineTwo,
        city,
        state,
        postalCode,
        country,
        mask0,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value: OrbitAddress?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("line_1")
    stringAdapter.toJson(writer, value.lineOne)
    writer.name("line_2")
    stringAdapter.toJson(writer, value.lineTwo)
    writer.name("city")
    stringAdapter.toJson(writer, value.city)
    writer.name("state")
    stringAdapter.toJson(writer, value.state)
    writer.name("postal_code")
    stringAdapter.toJson(writer, value.postalCode)
    writer.name("country")
    stringAdapter.toJson(writer, value.country)
    writer.endObject()
  }
}
