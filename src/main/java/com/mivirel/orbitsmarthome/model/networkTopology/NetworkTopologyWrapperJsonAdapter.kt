/*
 * Reads and writes NetworkTopologyWrapper as a JSON object holding one network_topology field,
 * handing the nested value to the NetworkTopology adapter from the same Moshi instance. Reading
 * matches names against a one-entry options table and skips unknown fields. It builds the wrapper
 * only after the object closes, so a missing field is reported there.
 */
package com.mivirel.orbitsmarthome.model.networkTopology

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class NetworkTopologyWrapperJsonAdapter(moshi: Moshi) : JsonAdapter<NetworkTopologyWrapper>() {
  /**
   * Index 0 maps to network_topology, and selectName returns -1 for any other name.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("network_topology")

  /**
   * The "topology" argument is used in the error raised if no adapter for NetworkTopology can be
   * found.
   */
  private val networkTopologyAdapter: JsonAdapter<NetworkTopology> =
      moshi.adapter(NetworkTopology::class.java, emptySet(), "topology")

  override fun toString(): String = StringBuilder(44)
      .append("GeneratedJsonAdapter(").append("NetworkTopologyWrapper").append(')')
      .toString()

  override fun fromJson(reader: JsonReader): NetworkTopologyWrapper? {
    var topology: NetworkTopology? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit JSON null is rejected because the property is non-nullable, and a repeated
          // key overwrites the earlier value.
          topology = networkTopologyAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("topology", "network_topology", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()

    // Throws JsonDataException if the key never appeared, for example with input {} or
    // {"other":1}.
    return NetworkTopologyWrapper(
        topology = topology ?: throw Util.missingProperty("topology", "network_topology", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: NetworkTopologyWrapper?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("network_topology")
    networkTopologyAdapter.toJson(writer, value.topology)
    writer.endObject()
  }
}
