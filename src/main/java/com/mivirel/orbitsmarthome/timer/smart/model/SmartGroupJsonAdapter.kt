package com.mivirel.orbitsmarthome.timer.smart.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * Creates the JSON adapter for [SmartGroup] using the given [moshi] instance.
 */
fun SmartGroup.Companion.jsonAdapter(moshi: Moshi): JsonAdapter<SmartGroup> = SmartGroupJsonAdapter(moshi)

/**
 * Reads and writes [SmartGroup] as {"type": ..., "devices": [{"device_id": ...}], "id": ...}.
 * Moshi finds it by name for the @JsonClass(generateAdapter = true) on SmartGroup.
 */
internal class SmartGroupJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SmartGroup>() {
    private val options: JsonReader.Options = JsonReader.Options.of("type", "devices", "id")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "type")

    private val listOfSmartGroupDeviceAdapter: JsonAdapter<List<SmartGroupDevice>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, SmartGroupDevice::class.java),
            emptySet(), "ids")

    override fun toString(): String = buildString(32) {
        append("GeneratedJsonAdapter(").append("SmartGroup").append(')') }

    override fun fromJson(reader: JsonReader): SmartGroup {
        var type: String? = null
        var ids: List<SmartGroupDevice>? = null
        var id: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader)
                1 -> ids = listOfSmartGroupDeviceAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ids",
                    "devices", reader)
                2 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val devices = ids ?: throw Util.missingProperty("ids", "devices", reader)
        val groupId = id ?: throw Util.missingProperty("id", "id", reader)
        // A missing "type" takes the data class default.
        return if (type == null) SmartGroup(ids = devices, id = groupId) else SmartGroup(type, devices, groupId)
    }

    override fun toJson(writer: JsonWriter, value: SmartGroup?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("type")
        stringAdapter.toJson(writer, value.type)
        writer.name("devices")
        listOfSmartGroupDeviceAdapter.toJson(writer, value.ids)
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.endObject()
    }
}
