/*
 * Reads and writes the one-key wrapper {"device": {...}} and hands the inner object to the Bridge
 * adapter obtained from Moshi. Other keys are skipped. A missing or null device fails, and a
 * repeated device key keeps the last value.
 */
package com.mivirel.orbitsmarthome.floodSensor.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class BridgeOnBoardingApiModelJsonAdapter(moshi: Moshi) : JsonAdapter<BridgeOnBoardingApiModel>() {
    private val options: JsonReader.Options = JsonReader.Options.of("device")
    private val bridgeAdapter: JsonAdapter<Bridge> = moshi.adapter(Bridge::class.java, emptySet(),
            "device")

    override fun fromJson(reader: JsonReader): BridgeOnBoardingApiModel {
        var device: Bridge? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // The Bridge adapter consumes the whole nested object, including its closing
                    // brace, before control returns to this loop.
                    device = bridgeAdapter.fromJson(reader)
                    if (device == null) {
                        throw Util.unexpectedNull("device", "device", reader)
                    }
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // device is required. Its absence is only known once the whole object has been read, so
        // Util.missingProperty is thrown here, after endObject.
        return BridgeOnBoardingApiModel(
                device = device ?: throw Util.missingProperty("device", "device", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: BridgeOnBoardingApiModel?) {
        // Null is refused; wrap this adapter with nullSafe() to write JSON null.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("device")
        bridgeAdapter.toJson(writer, value.device)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(" + "BridgeOnBoardingApiModel" + ")"
    }
}
