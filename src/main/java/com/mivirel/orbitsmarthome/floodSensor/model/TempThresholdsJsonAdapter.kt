/*
 * Parses and writes TempThresholds as a JSON object with two required numeric keys, high_temp_f
 * and low_temp_f, and one double adapter serves both. Unknown keys are skipped, and a repeated key
 * keeps its last value.
 */
package com.mivirel.orbitsmarthome.floodSensor.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class TempThresholdsJsonAdapter(
  moshi: Moshi
) : JsonAdapter<TempThresholds>() {
  private val options: JsonReader.Options = JsonReader.Options.of("high_temp_f", "low_temp_f")

  /**
   * Requested for the primitive double type, so both fields are read and written as plain JSON
   * numbers.
   */
  private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.javaPrimitiveType,
      emptySet(), "highTempF")

  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("TempThresholds").append(')') 
  }

  override fun fromJson(reader: JsonReader): TempThresholds {
    var highTempF: Double? = null
    var lowTempF: Double? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
          0 -> {
              highTempF = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("highTempF",
                      "high_temp_f", reader)
          }
          1 -> {
              lowTempF = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("lowTempF",
                      "low_temp_f", reader)
          }
          -1 -> {
              // Unknown name, skip it.
              reader.skipName()
              reader.skipValue()
          }
      }
    }
    reader.endObject()
    // Both keys must appear: {"high_temp_f": 90} fails on lowTempF. If both are absent, the error
    // names highTempF because it is checked first.
    return TempThresholds(
      highTempF = highTempF ?: throw Util.missingProperty("highTempF", "high_temp_f", reader),
      lowTempF = lowTempF ?: throw Util.missingProperty("lowTempF", "low_temp_f", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: TempThresholds?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Keys are always written in the same order, high then low, whatever order they were read in.
    writer.beginObject()
    writer.name("high_temp_f")
    doubleAdapter.toJson(writer, value.highTempF)
    writer.name("low_temp_f")
    doubleAdapter.toJson(writer, value.lowTempF)
    writer.endObject()
  }
}
