/*
 * Reads and writes DeviceGroup as a one-key object, {"device_group": {...}}, and hands the inner
 * object to the SmartGroup adapter taken from the Moshi passed in. Reading accepts keys in any
 * order, and writing emits only that one key.
 */
package com.mivirel.orbitsmarthome.timer.smart.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class DeviceGroupJsonAdapter(
    moshi: Moshi
) : JsonAdapter<DeviceGroup>() {
    private val options: JsonReader.Options = JsonReader.Options.of("device_group")

    private val smartGroupAdapter: JsonAdapter<SmartGroup> = moshi.adapter<SmartGroup>(SmartGroup::class.java,
        emptySet(), "group")

    /**
     * Capacity 33 is exactly the length of the text built here.
     */
    override fun toString(): String = buildString(33) {
            append("GeneratedJsonAdapter(").append("DeviceGroup").append(')') }

    override fun fromJson(reader: JsonReader): DeviceGroup {
        var group: SmartGroup? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // Index 0 is the only known key, so if it repeats the last value wins. Unknown keys
            // are skipped together with their values.
            when (reader.selectName(options)) {
                0 -> group = smartGroupAdapter.fromJson(reader) ?: throw Util.unexpectedNull("group",
                    "device_group", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // An absent key throws here, while an explicit null value already threw at index 0, so
        // group is never null.
        return DeviceGroup(
            group = group ?: throw Util.missingProperty("group", "device_group", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: DeviceGroup?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("device_group")
        smartGroupAdapter.toJson(writer, value.group)
        writer.endObject()
    }

}
