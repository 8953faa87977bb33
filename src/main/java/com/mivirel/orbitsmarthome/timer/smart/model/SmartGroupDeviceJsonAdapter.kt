/*
 * Reads and writes SmartGroupDevice as {"device_id": "..."} and decodes the value with the String
 * adapter from the supplied Moshi. Reading accepts keys in any order and ignores extra keys, and
 * writing emits only device_id.
 */
package com.mivirel.orbitsmarthome.timer.smart.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class SmartGroupDeviceJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SmartGroupDevice>() {
    private val options: JsonReader.Options = JsonReader.Options.of("device_id")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(),
        "id")

    /**
     * Capacity 38 equals the length of the text built here.
     */
    override fun toString(): String = buildString(38) { append("GeneratedJsonAdapter(").append("SmartGroupDevice").append(')') }

    override fun fromJson(reader: JsonReader): SmartGroupDevice {
        var id: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // A repeated device_id keeps its last value, so for
            // {"device_id":"a","x":1,"device_id":"b"} the id is "b" and x is skipped.
            when (reader.selectName(options)) {
                0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "device_id",
                    reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A missing key throws here, while a null value already threw at index 0, so id is never
        // null.
        return SmartGroupDevice(
            id = id ?: throw Util.missingProperty("id", "device_id", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: SmartGroupDevice?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("device_id")
        stringAdapter.toJson(writer, value.id)
        writer.endObject()
    }

}
