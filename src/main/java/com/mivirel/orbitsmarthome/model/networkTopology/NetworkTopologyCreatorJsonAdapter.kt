/*
 * Reads and writes NetworkTopologyCreator JSON with Moshi, mapping five snake_case keys to the
 * data class properties. fromJson collects whichever keys appear and records in a bit mask which
 * ones were present. It then builds the object through the Kotlin default-argument constructor, so
 * absent properties take the class defaults. toJson always writes all five keys in a fixed order,
 * and the reflected constructor is looked up once and cached.
 */
package com.mivirel.orbitsmarthome.model.networkTopology

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class NetworkTopologyCreatorJsonAdapter(
  moshi: Moshi
) : JsonAdapter<NetworkTopologyCreator>() {
  /**
   * Each name's position here is the index selectName returns, so the order must match the
   * branches of the when in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("user_id",
      "network_key", "name", "bridge_devices", "devices")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "userId")

  @Suppress("DEPRECATION")
  private val nullableSetOfNetworkTopologyBridgeDeviceAdapter:
      JsonAdapter<Set<NetworkTopologyBridgeDevice>> = moshi.adapter(Types.newParameterizedType(Set::class.java,
          NetworkTopologyBridgeDevice::class.java), emptySet(), "bridgeDevices")

  @Suppress("DEPRECATION")
  private val nullableSetOfNetworkTopologyDeviceAdapter: JsonAdapter<Set<NetworkTopologyDevice>> =
      moshi.adapter(Types.newParameterizedType(Set::class.java, NetworkTopologyDevice::class.java), emptySet(),
          "devices")

  @Volatile
  private var constructorRef: Constructor<NetworkTopologyCreator>? = null

  override fun toString(): String = buildString(44) {
      append("GeneratedJsonAdapter(").append("NetworkTopologyCreator").append(')') }

  override fun fromJson(reader: JsonReader): NetworkTopologyCreator {
    var userId: String? = null
    var networkKey: String? = null
    var name: String? = null
    var bridgeDevices: Set<NetworkTopologyBridgeDevice>? = null
    var devices: Set<NetworkTopologyDevice>? = null
    // A set bit means use the default for that parameter, from bit 0 for userId up to bit 4 for
    // devices, and reading a key clears its bit. For example, JSON holding only name leaves
    // 0xfffffffb, so userId, networkKey and both sets take their defaults.
    var mask1: Int = 0xffffffff.toInt()
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit JSON null for a string key throws instead of falling back to the default.
          userId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("userId", "user_id",
              reader)
          mask1 = mask1 and 0xfffffffe.toInt()
        }
        1 -> {
          networkKey = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("networkKey",
              "network_key", reader)
          mask1 = mask1 and 0xfffffffd.toInt()
        }
        2 -> {
          name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
          mask1 = mask1 and 0xfffffffb.toInt()
        }
        3 -> {
          // A JSON null is accepted here and still clears the bit, so the property ends up null
          // rather than the empty-set default.
          bridgeDevices = nullableSetOfNetworkTopologyBridgeDeviceAdapter.fromJson(reader)
          mask1 = mask1 and 0xfffffff7.toInt()
        }
        4 -> {
          devices = nullableSetOfNetworkTopologyDeviceAdapter.fromJson(reader)
          mask1 = mask1 and 0xffffffef.toInt()
        }
        -1 -> {
          // Unknown keys are skipped together with their values.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The trailing Int and marker parameters belong to the default-argument constructor; the mask
    // fills the Int, and null is passed for the marker.
    val localConstructor: Constructor<NetworkTopologyCreator> =
        this.constructorRef ?: NetworkTopologyCreator::class.java.getDeclaredConstructor(String::class.java,
        String::class.java, String::class.java, Set::class.java, Set::class.java,
        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
            this.constructorRef = it }
    return localConstructor.newInstance(
      userId,
      networkKey,
      name,
      bridgeDevices,
      devices,
      mask1,
      null
    )
  }

  override fun toJson(writer: JsonWriter, value: NetworkTopologyCreator?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("user_id")
    stringAdapter.toJson(writer, value.userId)
    writer.name("network_key")
    stringAdapter.toJson(writer, value.networkKey)
    writer.name("name")
    stringAdapter.toJson(writer, value.name)
    writer.name("bridge_devices")
    nullableSetOfNetworkTopologyBridgeDeviceAdapter.toJson(writer, value.bridgeDevices)
    writer.name("devices")
    nullableSetOfNetworkTopologyDeviceAdapter.toJson(writer, value.devices)
    writer.endObject()
  }
}
