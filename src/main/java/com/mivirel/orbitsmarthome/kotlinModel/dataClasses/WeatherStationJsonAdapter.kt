/*
 * Converts between WeatherStation and JSON for Moshi. fromJson reads object keys one at a time,
 * matches each against options by index and stores the value in a local variable. Unknown keys are
 * skipped. A bitmask tracks which defaultable parameters (id and isPWS) appeared in the JSON. The
 * WeatherStation constructor that accepts that mask is looked up by reflection once, cached in
 * constructorRef and then invoked. toJson writes all five keys in a fixed order.
 */
package com.mivirel.orbitsmarthome.kotlinModel.dataClasses

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class WeatherStationJsonAdapter(
  moshi: Moshi
) : JsonAdapter<WeatherStation>() {
  /**
   * selectName returns the position of a key in this list (0 to 4), so the order here must match
   * the branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "station_id", "location",
      "timezone_id", "personal_weather_station")

  /**
   * Volatile so a constructor cached by one thread is visible to other threads. If two threads
   * race, the lookup simply runs twice.
   */
  @Volatile
  private var constructorRef: Constructor<WeatherStation>? = null

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  private val locationAdapter: JsonAdapter<Location> = moshi.adapter(Location::class.java,
      emptySet(), "location")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "isPWS")

  override fun toString(): String {
    return StringBuilder(36)
        .append("GeneratedJsonAdapter(").append("WeatherStation").append(')')
        .toString()
  }

  override fun fromJson(reader: JsonReader): WeatherStation {
    // Every bit starts set, meaning "use the default" for each defaultable parameter. Reading id
    // clears bit 0 and reading isPWS clears bit 4. For JSON containing only id, the mask ends at
    // 0xfffffffe, so id comes from the JSON and isPWS falls back to false.
    var constructorArg_5: Int = -1
    var id_2: String? = null
    var stationId: String? = null
    var location: Location? = null
    var timezoneId: String? = null
    // The false here is only a placeholder. The constructor ignores it while bit 4 of the mask
    // stays set.
    var isPWS: Boolean? = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          val tmp_0 =
              stringAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("id", "id", reader)
          constructorArg_5 = constructorArg_5 and 0xfffffffe.toInt()
          id_2 = tmp_0
        }
        // stationId has no default value, so it gets no mask bit. If the key is absent, the call
        // to newInstance throws missingProperty.
        1 -> {
          val tmp_1 =
              stringAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("stationId", "station_id", reader)
           // notnull field
          stationId = tmp_1
        }
        2 -> {
          location = locationAdapter.fromJson(reader)
                     ?: throw Util.unexpectedNull("location", "location", reader)
           // notnull field
        }
        3 -> {
          val tmp_3 =
              stringAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("timezoneId", "timezone_id", reader)
           // notnull field
          timezoneId = tmp_3
        }
        4 -> {
          val tmp_4 =
              booleanAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("isPWS", "personal_weather_station", reader)
          // Clears bit 4 (0x10) because isPWS is the fifth constructor parameter.
          constructorArg_5 = constructorArg_5 and 0xffffffef.toInt()
          isPWS = tmp_4
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Reflectively invoke the synthetic defaults constructor
    val localConstructor: Constructor<WeatherStation> = this.constructorRef ?:
            WeatherStation::class.java.getDeclaredConstructor(String::class.java, String::class.java,
            Location::class.java, String::class.java, Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER).also {
      this.constructorRef = it
    }
    // id_2 may still be null when "id" was absent. That is accepted because the set mask bit makes
    // the constructor use "" instead.
    return localConstructor.newInstance(
        id_2, // 0
        stationId ?: throw Util.missingProperty("stationId", "station_id", reader), // 1
        location ?: throw Util.missingProperty("location", "location", reader), // 2
        timezoneId ?: throw Util.missingProperty("timezoneId", "timezone_id", reader), // 3
        isPWS, // 4
        constructorArg_5, // 5
        null)
  }

  override fun toJson(writer: JsonWriter, value: WeatherStation?) {
    if (value == null) {
      // Only non-null values can be written, unless the adapter is wrapped with nullSafe().
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    // id is always written, even when it holds the empty default.
    stringAdapter.toJson(writer, value.id)
    writer.name("station_id")
    stringAdapter.toJson(writer, value.stationId)
    writer.name("location")
    locationAdapter.toJson(writer, value.location)
    writer.name("timezone_id")
    stringAdapter.toJson(writer, value.timezoneId)
    writer.name("personal_weather_station")
    booleanAdapter.toJson(writer, value.isPWS)
    writer.endObject()
  }
}
