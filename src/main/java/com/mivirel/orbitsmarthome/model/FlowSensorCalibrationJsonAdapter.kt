/*
 * Converts FlowSensorCalibration to and from a JSON object with keys "coefficient" and "constant".
 * fromJson reads whichever keys appear and records in a bitmask which fields were found. It then
 * calls the constructor that takes this mask, so absent fields keep the class defaults. That
 * constructor is found once by reflection and cached in a volatile field.
 */
package com.mivirel.orbitsmarthome.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class FlowSensorCalibrationJsonAdapter(
    moshi: Moshi
) : JsonAdapter<FlowSensorCalibration>() {
    private val options: JsonReader.Options = JsonReader.Options.of("coefficient", "constant")
    
    private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.javaPrimitiveType,
            emptySet(), "kValue")

    @Volatile
    private var constructorRef: Constructor<FlowSensorCalibration>? = null

    override fun toString(): String = buildString(43) {
            append("GeneratedJsonAdapter(").append("FlowSensorCalibration").append(')') }

    override fun fromJson(reader: JsonReader): FlowSensorCalibration {
        
        // These placeholders reach the constructor only when their mask bit is still set, and in
        // that case the default replaces them.
        var kValue: Float? = 0f
        var offset: Float? = 0f
        // All bits start set; bit 0 stands for kValue and bit 1 for offset, and a cleared bit
        // means the JSON supplied that value. With only "constant" present, the mask ends at
        // 0xfffffffd, so kValue becomes Float.MAX_VALUE.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // kValue was declared non-null, so fail
                    kValue = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("kValue",
                        "coefficient", reader)
                    // Clears bit 0.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    // offset was declared non-null, so fail
                    offset = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("offset",
                        "constant", reader)
                    // Clears bit 1.
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipping both the name and its value keeps the reader in step for the next
                    // key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Reflectively invoke the synthetic defaults constructor (lazily looked up)
        val localConstructor = this.constructorRef ?:
            FlowSensorCalibration::class.java.getDeclaredConstructor(Float::class.java,
                Float::class.java, Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    // Two concurrent first calls may both look the constructor up, but either
                    // stored result works the same.
                    this.constructorRef = it
                }
        // The trailing null fills the marker parameter that sets this constructor apart from the
        // public one.
        return localConstructor.newInstance(
            kValue,
            offset,
            mask0,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value: FlowSensorCalibration?) {
        // Null is rejected here; nullable writes need the nullSafe wrapper.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Both keys are always written, including a Float.MAX_VALUE placeholder, so reading the
        // output back yields equal values.
        writer.beginObject()
        writer.name("coefficient")
        floatAdapter.toJson(writer, value.kValue)
        writer.name("constant")
        floatAdapter.toJson(writer, value.offset)
        writer.endObject()
    }
}
