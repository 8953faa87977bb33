/*
 * Reads and writes FirmwareUpdate as JSON for Moshi, in the form Moshi's code generation produces.
 * fromJson walks the object's keys, decodes the known ones into locals, and records in a bit mask
 * which defaulted properties were present. It then calls FirmwareUpdate's synthetic defaults
 * constructor, which is found once by reflection and cached. toJson writes all six keys in a fixed
 * order.
 */
package com.mivirel.orbitsmarthome.model.event

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("unchecked_cast")
class FirmwareUpdateJsonAdapter(
        moshi: Moshi
) : JsonAdapter<FirmwareUpdate>() {

    /**
     * Each name's position here is the index selectName returns and fromJson switches on, so
     * reordering this list breaks the mapping.
     */
    private val options: JsonReader.Options =
            JsonReader.Options.of("offset", "size", "event", "version", "device_id", "timestamp")

    private val longAdapter: JsonAdapter<Long> =
            moshi.adapter(Long::class.javaPrimitiveType, emptySet(), "offset")

    private val stringAdapter: JsonAdapter<String> =
            moshi.adapter(String::class.java, emptySet(), "event")

    @Volatile
    private var constructorRef: Constructor<FirmwareUpdate>? = null
    override fun toString(): String =
            StringBuilder(36).apply { append("GeneratedJsonAdapter(").append("FirmwareUpdate").append(')') }.toString()

    override fun fromJson(reader: JsonReader): FirmwareUpdate? {
        var offset: Long = 0L
        var size: Long = 0L
        var event: String? = null
        var version: String? = null
        var lastFloodAlarmAt: String? = null
        var lastTempAlarmAt: String? = null

        // Starts with every bit set, meaning "use the default". Bits 0, 1, 3 and 5 match offset,
        // size, version and timestamp, and reading each one clears its bit. For example, JSON with
        // only offset gives -1 and 0xfffffffe = -2, so only offset comes from the JSON.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    val _temp = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("offset", "offset", reader)
                    offset = _temp.toLong()
                    mask0 = mask0 and 0xfffffffeL.toInt()
                }
                1 -> {
                    val _temp = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("size", "size", reader)
                    size = _temp.toLong()
                    mask0 = mask0 and 0xfffffffdL.toInt()
                }
                // event and device_id have no defaults, so they leave the mask unchanged and are
                // checked as missing only after the loop.
                2 -> event = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("event", "event", reader)
                3 -> {
                    version = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("version", "version", reader)
                    mask0 = mask0 and 0xfffffff7L.toInt()
                }
                4 -> lastFloodAlarmAt = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("lastFloodAlarmAt", "device_id", reader)
                5 -> {
                    lastTempAlarmAt = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("lastTempAlarmAt", "timestamp", reader)
                    mask0 = mask0 and 0xffffffdfL.toInt()
                }
            }
        }
        reader.endObject()
        // The synthetic constructor takes the six properties, then the mask Int, then a marker
        // argument, which is passed as null.
        val localConstructor: Constructor<FirmwareUpdate> = constructorRef ?: FirmwareUpdate::class.java.getDeclaredConstructor(
                Long::class.javaPrimitiveType,
                Long::class.javaPrimitiveType,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        // An unread version or timestamp is passed as null, but its still-set mask bit makes the
        // constructor use the declared default instead. offset and size arrive as 0 with their
        // bits set, so they get their defaults the same way.
        return localConstructor.newInstance(
                offset,
                size,
                event ?: throw Util.missingProperty("event", "event", reader),
                version,
                lastFloodAlarmAt ?: throw Util.missingProperty("lastFloodAlarmAt", "device_id", reader),
                lastTempAlarmAt,
                mask0,
                null
        )
    }

    /**
     * All six keys are always written, in the same order, including fields still holding defaults.
     */
    override fun toJson(writer: JsonWriter, value: FirmwareUpdate?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("offset")
        longAdapter.toJson(writer, value.offset)
        writer.name("size")
        longAdapter.toJson(writer, value.size)
        writer.name("event")
        stringAdapter.toJson(writer, value.event)
        writer.name("version")
        stringAdapter.toJson(writer, value.version)
        writer.name("device_id")
        stringAdapter.toJson(writer, value.lastFloodAlarmAt)
        writer.name("timestamp")
        stringAdapter.toJson(writer, value.lastTempAlarmAt)
        writer.endObject()
    }
}
