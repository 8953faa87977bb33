package com.mivirel.orbitsmarthome.floodSensor.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.io.IOException

/**
 * Json adapter which maps a json to a FloodSensorDeviceApiModel object and vice-versa.
 *
 * This class is used by the [Moshi] to make the json conversion.
 *
 * @param moshi [Moshi] instance. In most of the situations the default moshi instance build should be used.
 */
class FloodSensorDeviceApiModelJsonAdapter(moshi: Moshi) : JsonAdapter<FloodSensorDeviceApiModel>() {
    /**
     * The position of "device" here is the index 0 matched in fromJson.
     */
    private val options: Options = Options.of("device")

    private val floodSensorAdapter: JsonAdapter<FloodSensor> = moshi.adapter(FloodSensor::class.java, emptySet(),
            "floodSensor")

    override fun toString(): String {
        return "GeneratedJsonAdapter(FloodSensorDeviceApiModel)"
    }

    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): FloodSensorDeviceApiModel {

        var floodSensor: FloodSensor? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    floodSensor = floodSensorAdapter.fromJson(reader)
                    // A "device" key holding JSON null fails here, separately from the key being
                    // absent.
                    floodSensor ?: throw Util.unexpectedNull("floodSensor", "device", reader)
                }

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        reader.endObject()

        // Reached only when no "device" key was seen. A repeated key overwrites the earlier value.
        floodSensor ?: throw Util.missingProperty("floodSensor", "device", reader)

        // The constructor also rewrites the MAC address into server format.
        return FloodSensorDeviceApiModel(floodSensor)

    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value: FloodSensorDeviceApiModel?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name(
                "device"
        )

        floodSensorAdapter.toJson(writer, value.floodSensor)
        writer.endObject()

    }
}
