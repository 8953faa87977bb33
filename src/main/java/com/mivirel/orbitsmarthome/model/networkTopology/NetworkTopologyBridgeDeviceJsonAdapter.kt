/*
 * Converts NetworkTopologyBridgeDevice to and from JSON, reading and writing only the device_id
 * field through a String adapter. fromJson scans the object by name, skips unknown fields and
 * rejects a null or absent id. toJson refuses a null value outright.
 */
package com.mivirel.orbitsmarthome.model.networkTopology

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class NetworkTopologyBridgeDeviceJsonAdapter(
    moshi: Moshi
) : JsonAdapter<NetworkTopologyBridgeDevice>() {
    /**
     * Index 0 from selectName means device_id; any other name yields -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("device_id")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "deviceId")

    override fun toString(): String = buildString(49) {
            append("GeneratedJsonAdapter(").append("NetworkTopologyBridgeDevice")
            append(')')
        }

    override fun fromJson(reader: JsonReader): NetworkTopologyBridgeDevice {
        var deviceId: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null throws here; if device_id repeats, the last one wins,
                    // so {"device_id":"a","device_id":"b"} gives "b".
                    deviceId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("deviceId",
                            "device_id", reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Consuming the value lets the loop resume at the next name.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Throws when device_id never appeared, for example with an empty object {}.
        return NetworkTopologyBridgeDevice(
            deviceId = deviceId ?: throw Util.missingProperty("deviceId", "device_id", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: NetworkTopologyBridgeDevice?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("device_id")
        stringAdapter.toJson(writer, value.deviceId)
        writer.endObject()
    }
}
