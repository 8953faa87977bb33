/*
 * Converts TransferDeviceWrapper to and from JSON with Moshi, passing the nested object to a
 * TransferDevice adapter that it takes from the Moshi instance at construction. When reading, it
 * walks the object's keys, matches device_transfer by index and skips every other key. It fails if
 * that value is null or missing. When writing, it rejects a null wrapper and emits an object with
 * one key.
 */
package com.mivirel.orbitsmarthome.floodSensor.networker

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class TransferDeviceWrapperJsonAdapter(
    moshi: Moshi
) : JsonAdapter<TransferDeviceWrapper>() {
  /**
   * selectName returns 0 for device_transfer and -1 for any other key, which the when branches in
   * fromJson rely on.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("device_transfer")

  private val transferDeviceAdapter: JsonAdapter<TransferDevice> =
      moshi.adapter<TransferDevice>(TransferDevice::class.java, emptySet(), "deviceTransfer")

  override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("TransferDeviceWrapper").append(')')
  }

  override fun fromJson(reader: JsonReader): TransferDeviceWrapper {
    var deviceTransfer: TransferDevice? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null throws here at once. If the key appears twice, the later value overwrites
          // the earlier one.
          deviceTransfer = transferDeviceAdapter.fromJson(reader) ?: throw Util.unexpectedNull("deviceTransfer", "device_transfer", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Reaching this with deviceTransfer still null means the key never appeared, so the error is
    // missingProperty rather than unexpectedNull.
    return TransferDeviceWrapper(
        deviceTransfer = deviceTransfer ?: throw Util.missingProperty("deviceTransfer", "device_transfer", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: TransferDeviceWrapper?) {
    if (value_ == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("device_transfer")
    transferDeviceAdapter.toJson(writer, value_.deviceTransfer)
    writer.endObject()
  }
}
