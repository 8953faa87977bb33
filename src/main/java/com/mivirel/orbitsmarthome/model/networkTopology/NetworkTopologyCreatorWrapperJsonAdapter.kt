/*
 * Reads and writes NetworkTopologyCreatorWrapper JSON, handing the nested object to the
 * NetworkTopologyCreator adapter obtained from Moshi. fromJson ignores every key except
 * network_topology and requires that key with a non-null value; if the key repeats, the last value
 * wins. toJson writes only that one key.
 */
package com.mivirel.orbitsmarthome.model.networkTopology

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class NetworkTopologyCreatorWrapperJsonAdapter(
  moshi: Moshi
) : JsonAdapter<NetworkTopologyCreatorWrapper>() {
  private val options: JsonReader.Options = JsonReader.Options.of("network_topology")

  private val networkTopologyCreatorAdapter: JsonAdapter<NetworkTopologyCreator> =
      moshi.adapter(NetworkTopologyCreator::class.java, emptySet(), "topology")

  override fun toString(): String = buildString(51) {
      append("GeneratedJsonAdapter(").append("NetworkTopologyCreatorWrapper").append(')') }

  override fun fromJson(reader: JsonReader): NetworkTopologyCreatorWrapper {
    var topology: NetworkTopologyCreator? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit null fails here with unexpectedNull, while a missing key fails after the
          // loop with missingProperty, so either case throws.
          topology = networkTopologyCreatorAdapter.fromJson(reader) ?: throw Util.unexpectedNull("topology",
              "network_topology", reader)
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return NetworkTopologyCreatorWrapper(
        topology = topology ?: throw Util.missingProperty("topology", "network_topology", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: NetworkTopologyCreatorWrapper?) {
    // A null wrapper is rejected rather than written as a JSON null.
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("network_topology")
    networkTopologyCreatorAdapter.toJson(writer, value.topology)
    writer.endObject()
  }
}
