/*
 * Reads and writes an OrbitTimeZone as a JSON object whose only mapped key is timezone_id; other
 * keys are skipped on read.
 */
package com.mivirel.orbitsmarthome.floodSensor.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class OrbitTimeZoneJsonAdapter(
  moshi: Moshi
) : JsonAdapter<OrbitTimeZone>() {
  private val options: JsonReader.Options = JsonReader.Options.of("timezone_id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "timezoneId")

  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("OrbitTimeZone").append(')') 
  }

  override fun fromJson(reader: JsonReader): OrbitTimeZone {
    var timezoneId: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
          0 -> {
              timezoneId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("timezoneId",
                      "timezone_id", reader)
          }
          -1 -> {
              // Unknown name, skip it.
              reader.skipName()
              reader.skipValue()
          }
      }
    }
    reader.endObject()
    // A missing key fails here with missingProperty, and an explicit null has already thrown
    // unexpectedNull in the loop, so no OrbitTimeZone is built without an id. A repeated key keeps
    // its last value.
    return OrbitTimeZone(
         timezoneId ?: throw Util.missingProperty("timezoneId", "timezone_id", reader)
    )
  }

  /**
   * Writes exactly one key; a null value must be handled by a nullSafe wrapper instead.
   */
  override fun toJson(writer: JsonWriter, value: OrbitTimeZone?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("timezone_id")
    stringAdapter.toJson(writer, value.timezoneId)
    writer.endObject()
  }
}
