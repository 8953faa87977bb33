/*
 * Reads and writes the onboarding model as a JSON object whose only known field is "device". It
 * hands the sensor's own JSON to a FloodSensor adapter taken from Moshi. fromJson collects the
 * field while it scans and builds the model only after endObject. toJson writes the object back
 * with that single field.
 */
package com.mivirel.orbitsmarthome.floodSensor.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * A [JsonAdapter] for [FloodSensorOnBoardingApiModel].
 */
public class FloodSensorOnBoardingApiModelJsonAdapter(moshi: Moshi) :
  JsonAdapter<FloodSensorOnBoardingApiModel>() {
  /**
   * selectName returns 0 for "device" and -1 for any other name.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("device")

  private val floodSensorAdapter: JsonAdapter<FloodSensor> =
    moshi.adapter(FloodSensor::class.java, emptySet(), "device")

  public override fun toString(): String =
    buildString(51) {
      append("GeneratedJsonAdapter(")
      append("FloodSensorOnBoardingApiModel")
      append(')')
    }

  public override fun fromJson(reader: JsonReader): FloodSensorOnBoardingApiModel {
    var device: FloodSensor? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null throws here instead of leaving device null. If "device" appears twice, the
        // later value wins.
        0 -> device = floodSensorAdapter.fromJson(reader) ?: throw Util.unexpectedNull("device",
            "device", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // For {"device":{...},"extra":1}, both the "extra" name and its value are skipped.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // An object with no "device" field throws a missing-property error.
    return FloodSensorOnBoardingApiModel(
      device = device ?: throw Util.missingProperty("device", "device", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value: FloodSensorOnBoardingApiModel?): Unit {
    // Null is rejected here, and the message points callers to nullSafe() wrapping instead.
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("device")
    floodSensorAdapter.toJson(writer, value.device)
    writer.endObject()
  }
}
