/*
 * Reads and writes Abilities as a JSON object through Moshi's reader and writer. fromJson matches
 * keys against a fixed options table and collects both flags into nullable locals. It builds the
 * object only after the whole JSON object is consumed, so key order does not matter. toJson always
 * writes both keys in a fixed order.
 */
package com.mivirel.orbitsmarthome.kotlinModel.dataClasses

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class AbilitiesJsonAdapter(moshi: Moshi) : JsonAdapter<Abilities>() {
  /**
   * The order here fixes what selectName returns: 0 for control_device, 1 for manage_users and -1
   * for any other key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("control_device", "manage_users")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "controlDevices")

  override fun toString(): String = buildString(31) {
      append("GeneratedJsonAdapter(").append("Abilities").append(')') }

  override fun fromJson(reader: JsonReader): Abilities {
    var controlDevices: Boolean? = null
    var manageUsers: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // A repeated key overwrites the earlier value, and an explicit JSON null throws instead of
      // being stored.
      when (reader.selectName(options)) {
        0 -> controlDevices = booleanAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("controlDevices", "control_device", reader)
        1 -> manageUsers = booleanAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("manageUsers", "manage_users", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // If either key is absent, this throws a missing-property error instead of defaulting to
    // false.
    return Abilities(
        controlDevices = controlDevices ?: throw Util.missingProperty("controlDevices",
            "control_device", reader),
        manageUsers = manageUsers ?: throw Util.missingProperty("manageUsers", "manage_users",
            reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: Abilities?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("control_device")
    booleanAdapter.toJson(writer, value.controlDevices)
    writer.name("manage_users")
    booleanAdapter.toJson(writer, value.manageUsers)
    writer.endObject()
  }
}
