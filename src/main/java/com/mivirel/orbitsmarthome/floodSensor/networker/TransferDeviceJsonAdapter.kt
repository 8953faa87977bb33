/*
 * Converts TransferDevice to and from a JSON object keyed mac_address, user_id and
 * device_transfer_id, using one String adapter for all three. Reading matches each name against
 * options by index, then builds the object through Kotlin's synthetic defaults constructor so that
 * a missing device_transfer_id falls back to the class default. That constructor is found by
 * reflection once and kept in constructorRef. Writing always emits all three keys.
 */
package com.mivirel.orbitsmarthome.floodSensor.networker

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TransferDeviceJsonAdapter(moshi: Moshi) : JsonAdapter<TransferDevice>() {
    private val options: JsonReader.Options = JsonReader.Options.of("mac_address", "user_id",
            "device_transfer_id")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
            emptySet(), "macAddress")

    override fun fromJson(reader: JsonReader): TransferDevice? {
        var macAddress: String? = null
        var userId: String? = null
        var deviceId: String? = null
        reader.beginObject()
        // Each set bit tells the defaults constructor to use the default for that parameter, so
        // starting at -1 means every default applies.
        var mask = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null throws at once, while a repeated key simply overwrites
                    // the value read before it.
                    macAddress = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("macAddress",
                            "mac_address", reader)
                }
                1 -> {
                    userId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("userId", "user_id",
                            reader)
                }
                2 -> {
                    deviceId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("deviceId",
                            "device_transfer_id", reader)
                    // Clears bit 2, the third parameter's bit, so the deviceId just read is kept:
                    // -1 and the inverse of 4 gives -5. If the key never appears the bit stays set
                    // and the null passed below becomes the empty string.
                    mask = mask and 0x00000004.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Reflectively invoke the synthetic defaults constructor.
        val defaultsConstructor: Constructor<TransferDevice>? = this.constructorRef
                ?: TransferDevice::class.java.getDeclaredConstructor(String::class.java,
                        String::class.java, String::class.java, Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                            this.constructorRef = it
                        }
        // A missing mac_address or user_id throws only here, after the whole object has been read,
        // because those parameters have no default.
        return defaultsConstructor!!.newInstance(macAddress ?: throw Util.missingProperty("macAddress",
                "mac_address", reader), userId ?: throw Util.missingProperty("userId",
                "user_id", reader), deviceId, mask, null)
    }

    override fun toJson(writer: JsonWriter, value: TransferDevice?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("mac_address")
        stringAdapter.toJson(writer, value.macAddress)
        writer.name("user_id")
        stringAdapter.toJson(writer, value.userId)
        writer.name("device_transfer_id")
        stringAdapter.toJson(writer, value.deviceId)
        writer.endObject()
    }

    @Volatile
    private var constructorRef: Constructor<TransferDevice>? = null

    override fun toString(): String {
        return (StringBuilder(36)).append("GeneratedJsonAdapter(").append("TransferDevice")
                .append(')').toString()
    }
}
