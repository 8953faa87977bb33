/*
 * Reads and writes NetworkTopologyDevice as a JSON object whose two keys map to the two
 * constructor parameters. fromJson collects each field into a nullable local, skips unknown keys,
 * and builds the object only after the closing brace, throwing if either key is missing. toJson
 * writes both keys in a fixed order.
 */
package com.mivirel.orbitsmarthome.model.networkTopology

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class NetworkTopologyDeviceJsonAdapter(
    moshi: Moshi
) : JsonAdapter<NetworkTopologyDevice>() {
    /**
     * The order here sets the indices that selectName returns, so 0 is device_id and 1 is
     * network_device_id in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("device_id", "network_device_id")

    /**
     * One String adapter serves both fields. The last argument only names the property in error
     * messages.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "deviceId")

    override fun fromJson(reader: JsonReader): NetworkTopologyDevice {
        var deviceId: String? = null
        var networkDeviceId: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                // An explicit JSON null fails here at once, while an absent key fails only after
                // the whole object is read.
                0 -> deviceId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("deviceId", "device_id", reader)
                1 -> networkDeviceId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("networkDeviceId", "network_device_id",
                reader)
                -1 -> { 
                    // Index -1 means the key is not in options, so both the name and its value are
                    // consumed to keep the reader aligned.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A duplicate key leaves the last value read, since each match overwrites the local.
        return NetworkTopologyDevice(
                deviceId = deviceId ?: throw Util.missingProperty("deviceId", "device_id", reader),
                networkDeviceId = networkDeviceId ?: throw Util.missingProperty("networkDeviceId", "network_device_id", reader)
            )
    }

    override fun toJson(writer: JsonWriter, value: NetworkTopologyDevice?) {
        // Null input is rejected rather than written as JSON null. A caller that needs null must
        // wrap the adapter.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("device_id")
        stringAdapter.toJson(writer, value.deviceId)
        writer.name("network_device_id")
        stringAdapter.toJson(writer, value.networkDeviceId)
        writer.endObject()
    }

    /**
     * The capacity only sizes the builder. The result is GeneratedJsonAdapter(NetworkTopology
     * Device) without the space.
     */
    override fun toString(): String = buildString(43) { append("GeneratedJsonAdapter(").append("NetworkTopologyDevice").append(')') }
}
