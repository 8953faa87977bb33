/*
 * Converts BatteryLevel to and from a JSON object with the keys "percent" and "charging". Reading
 * records in a bit mask which keys appeared. It then builds the object through a constructor found
 * by reflection, which fills absent fields with their declared defaults. Writing always emits both
 * keys.
 */
package com.mivirel.orbitsmarthome.floodSensor.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class BatteryLevelJsonAdapter(
    moshi: Moshi
) : JsonAdapter<BatteryLevel>() {
      /**
       * Index order matters: selectName returns 0 for "percent" and 1 for "charging", and the
       * branches in fromJson match on those numbers.
       */
      private val options: JsonReader.Options = JsonReader.Options.of("percent",
"charging")

      private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
          "percent")

      private val booleanAdapter: JsonAdapter<Boolean> =
          moshi.adapter(Boolean::class.java, emptySet(), "charging")

      /**
       * Found by reflection on the first read and reused after that; volatile so a constructor
       * stored by one thread is visible to others.
       */
      @Volatile
      private var constructorRef: Constructor<BatteryLevel>? = null

      override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("BatteryLevel").append(')')
      }

      override fun fromJson(reader: JsonReader): BatteryLevel {
        var percent: Int? = 0
        var charging: Boolean? = false
        // A set bit i means parameter i was absent and should take its default, so the mask starts
        // with every bit set.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
          when (reader.selectName(options)) {
            0 -> {
              // An explicit JSON null is rejected with a JsonDataException rather than treated as
              // an absent key.
              percent = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("percent",
                  "percent", reader)
              // Clears bit 0; for {"percent": 80} the mask ends as 0xfffffffe, so only charging
              // takes its default.
              mask0 = mask0 and 0xfffffffe.toInt()
            }
            1 -> {
              charging = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("charging",
                  "charging", reader)
              mask0 = mask0 and 0xfffffffd.toInt()
            }
            -1 -> {
              // Unknown name, skip it.
              reader.skipName()
              reader.skipValue()
            }
          }
        }
        reader.endObject()
        // Kotlin's synthetic default-argument constructor takes the two values, the mask and a
        // marker argument, which is passed as null.
        val localConstructor: Constructor<BatteryLevel>? = constructorRef
            ?: BatteryLevel::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
            Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
        // The placeholder values 0 and false for missing keys are ignored because their mask bits
        // stay set.
        return localConstructor!!.newInstance(
            percent,
            charging,
            mask0,
            null
        )
      }

      override fun toJson(writer: JsonWriter, value: BatteryLevel?) {
        if (value == null) {
          throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Both keys are written each time under the same names the reader accepts, so the output
        // can be read back by fromJson.
        writer.beginObject()
        writer.name("percent")
        intAdapter.toJson(writer, value.percent)
        writer.name("charging")
        booleanAdapter.toJson(writer, value.charging)
        writer.endObject()
      }
    }
