/*
 * Reads and writes a FloodStatus as a JSON object with snake_case keys through Moshi. fromJson
 * matches each key against a fixed options table and hands its value to a typed delegate adapter
 * built once in the constructor. It also records in a bitmask which of the three non-null booleans
 * actually appeared. It then builds the object through FloodStatus's default-arguments
 * constructor, found by reflection once and cached in constructorRef, so absent booleans take
 * their declared defaults. toJson writes all twelve keys back in the same order using the same
 * delegates.
 */
package com.mivirel.orbitsmarthome.floodSensor.model

import com.mivirel.orbitsmarthome.floodSensor.model.enums.FloodAlarmStatus
import com.mivirel.orbitsmarthome.floodSensor.model.enums.TemperatureAlarmStatus
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class FloodStatusJsonAdapter(moshi: Moshi) : JsonAdapter<FloodStatus>() {
  /**
   * Each name's position is the index selectName returns, and fromJson's when branches depend on
   * it, so inserting or reordering a name shifts every later branch.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("provisioned",
      "flood_alarm_status", "temp_alarm_status", "alarm_acked_at", "temp_f",
      "last_flood_alarm_at", "last_temp_alarm_at", "status_updated_at", "rssi",
      "identify_enabled", "onboard_complete", "is_connected")

  /**
   * The boxed type gives a null-safe delegate, so a JSON null for provisioned decodes to a Kotlin
   * null instead of failing.
   */
  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "isProvisioned")

  private val nullableFloodAlarmStatusAdapter: JsonAdapter<FloodAlarmStatus?> =
      moshi.adapter(FloodAlarmStatus::class.java, emptySet(), "floodAlarmStatus")

  private val nullableTemperatureAlarmStatusAdapter: JsonAdapter<TemperatureAlarmStatus?> =
      moshi.adapter(TemperatureAlarmStatus::class.java, emptySet(), "tempAlarmStatus")

  /**
   * Shared by the four string keys, alarm_acked_at, last_flood_alarm_at, last_temp_alarm_at and
   * status_updated_at.
   */
  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "ackedAt")

  /**
   * Shared by temp_f and rssi.
   */
  private val nullableDoubleAdapter: JsonAdapter<Double?> =
      moshi.adapter(Double::class.javaObjectType, emptySet(), "lastTempF")

  /**
   * Primitive delegate for the three non-null keys; fromJson still guards its result with an
   * unexpectedNull throw.
   */
  private val booleanAdapter: JsonAdapter<Boolean> =
      moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "identifyEnabled")

  @Volatile
  private var constructorRef: Constructor<FloodStatus>? = null

  override fun toString(): String = buildString(33) {
    append("GeneratedJsonAdapter(").append("FloodStatus").append(')')
  }

  /**
   * Nullable locals stay null when their key is absent; the three booleans start at false, but
   * that value is ignored while their mask bit stays set.
   */
  override fun fromJson(reader: JsonReader): FloodStatus {
    var isProvisioned: Boolean? = null
    var floodAlarmStatus: FloodAlarmStatus? = null
    var tempAlarmStatus: TemperatureAlarmStatus? = null
    var ackedAt: String? = null
    var lastTempF: Double? = null
    var lastFloodAlarmAt: String? = null
    var lastTempAlarmAt: String? = null
    var statusUpdatedAt: String? = null
    var rssi: Double? = null
    var identifyEnabled: Boolean = false
    var onboardingComplete: Boolean = false
    var isConnected: Boolean = false
    // A set bit means the constructor default is used for that parameter.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // A result of -1 means the name is not in options.
      when (reader.selectName(options)) {
        0 -> isProvisioned = nullableBooleanAdapter.fromJson(reader)
        1 -> floodAlarmStatus = nullableFloodAlarmStatusAdapter.fromJson(reader)
        2 -> tempAlarmStatus = nullableTemperatureAlarmStatusAdapter.fromJson(reader)
        3 -> ackedAt = nullableStringAdapter.fromJson(reader)
        4 -> lastTempF = nullableDoubleAdapter.fromJson(reader)
        5 -> lastFloodAlarmAt = nullableStringAdapter.fromJson(reader)
        6 -> lastTempAlarmAt = nullableStringAdapter.fromJson(reader)
        7 -> statusUpdatedAt = nullableStringAdapter.fromJson(reader)
        8 -> rssi = nullableDoubleAdapter.fromJson(reader)
        9 -> {
          // A JSON null here throws a JsonDataException naming the property, the key and the
          // reader path instead of falling back to the default.
          identifyEnabled = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("identifyEnabled", "identify_enabled", reader)
          // Clears bit 9 (0x200) so the constructor keeps the parsed value.
          mask0 = mask0 and 0xfffffdff.toInt()
        }
        10 -> {
          onboardingComplete = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("onboardingComplete", "onboard_complete", reader)
          // Clears bit 10 (0x400).
          mask0 = mask0 and 0xfffffbff.toInt()
        }
        11 -> {
          // A connection log's data tells whether the device connected or disconnected.
          isConnected = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isConnected", "is_connected", reader)
          // Clears bit 11 (0x800).
          mask0 = mask0 and 0xfffff7ff.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue drops the whole value, nested objects and arrays included, so parsing
          // resumes at the next key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The parameter types must match the declared constructor exactly: the twelve fields, then the
    // Int mask and the marker type; any mismatch makes getDeclaredConstructor throw
    // NoSuchMethodException.
    val localConstructor: Constructor<FloodStatus> = this.constructorRef
        ?: FloodStatus::class.java.getDeclaredConstructor(
            Boolean::class.javaObjectType,
            FloodAlarmStatus::class.java,
            TemperatureAlarmStatus::class.java,
            String::class.java,
            Double::class.javaObjectType,
            String::class.java,
            String::class.java,
            String::class.java,
            Double::class.javaObjectType,
            Boolean::class.javaPrimitiveType,
            Boolean::class.javaPrimitiveType,
            Boolean::class.javaPrimitiveType,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { this.constructorRef = it }
    // The final null fills the marker parameter.
    return localConstructor.newInstance(
      isProvisioned,
      floodAlarmStatus,
      tempAlarmStatus,
      ackedAt,
      lastTempF,
      lastFloodAlarmAt,
      lastTempAlarmAt,
      statusUpdatedAt,
      rssi,
      identifyEnabled,
      onboardingComplete,
      isConnected,
      mask0,
      null
    )
  }

  override fun toJson(writer: JsonWriter, value: FloodStatus?) {
    // Unlike a missing field on input, a null value is rejected outright; callers that need null
    // must use the nullSafe wrapper.
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // Keys follow the order of options; a null from a nullable delegate is written or dropped
    // according to the writer's serializeNulls setting.
    writer.name("provisioned")
    nullableBooleanAdapter.toJson(writer, value.isProvisioned)
    writer.name("flood_alarm_status")
    nullableFloodAlarmStatusAdapter.toJson(writer, value.floodAlarmStatus)
    writer.name("temp_alarm_status")
    nullableTemperatureAlarmStatusAdapter.toJson(writer, value.tempAlarmStatus)
    writer.name("alarm_acked_at")
    nullableStringAdapter.toJson(writer, value.ackedAt)
    writer.name("temp_f")
    nullableDoubleAdapter.toJson(writer, value.lastTempF)
    writer.name("last_flood_alarm_at")
    nullableStringAdapter.toJson(writer, value.lastFloodAlarmAt)
    writer.name("last_temp_alarm_at")
    nullableStringAdapter.toJson(writer, value.lastTempAlarmAt)
    writer.name("status_updated_at")
    // The value for status_updated_at comes from the updateAt property, while fromJson passes it
    // in as the statusUpdatedAt constructor argument.
    nullableStringAdapter.toJson(writer, value.updateAt)
    writer.name("rssi")
    nullableDoubleAdapter.toJson(writer, value.rssi)
    writer.name("identify_enabled")
    booleanAdapter.toJson(writer, value.identifyEnabled)
    writer.name("onboard_complete")
    booleanAdapter.toJson(writer, value.onboardingComplete)
    writer.name("is_connected")
    booleanAdapter.toJson(writer, value.isConnected)
    writer.endObject()
  }
}
