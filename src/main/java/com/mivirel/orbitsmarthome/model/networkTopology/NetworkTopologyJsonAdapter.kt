/*
 * Reads and writes NetworkTopology objects whose fields are three required strings and three
 * optional fields: name, bridge_devices and devices. fromJson fills nullable locals from known
 * keys and records in a bit mask which optional fields appeared. It then calls the class's
 * synthetic default-argument constructor through reflection, so absent optional fields get their
 * Kotlin defaults. toJson always writes all six keys.
 */
package com.mivirel.orbitsmarthome.model.networkTopology

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class NetworkTopologyJsonAdapter(
    moshi: Moshi
) : JsonAdapter<NetworkTopology>() {
    /**
     * Index order here matches the when branches in fromJson, not the constructor's parameter
     * order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id", "user_id", "network_key", "name", "bridge_devices",
        "devices")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

    /**
     * Both set adapters accept JSON null and return null rather than throwing, unlike
     * stringAdapter.
     */
    private val nullableSetOfNetworkTopologyBridgeDeviceAdapter: JsonAdapter<Set<NetworkTopologyBridgeDevice>?> =
        moshi.adapter(Types.newParameterizedType(Set::class.java, NetworkTopologyBridgeDevice::class.java),
        emptySet(), "bridgeDevices")

    private val nullableSetOfNetworkTopologyDeviceAdapter: JsonAdapter<Set<NetworkTopologyDevice>?> =
        moshi.adapter(Types.newParameterizedType(Set::class.java, NetworkTopologyDevice::class.java),
        emptySet(), "devices")

    @Volatile
    private var constructorRef: Constructor<NetworkTopology>? = null

    override fun fromJson(reader: JsonReader): NetworkTopology {
        var id: String? = null
        var name: String? = null
        var networkKey: String? = null
        var bridgeDevices: Set<NetworkTopologyBridgeDevice>? = null
        var userId: String? = null
        var devices: Set<NetworkTopologyDevice>? = null
        // All bits start set, and in the default constructor a set bit means use that parameter's
        // default. Bits 0 to 2 belong to id, userId and networkKey and are never cleared, because
        // those values are always passed.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> {
                    userId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("userId", "user_id", reader)
                }
                2 -> {
                    networkKey = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("networkKey", "network_key", reader)
                }
                3 -> {
                    name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
                    // Clears bit 3, the fourth constructor parameter, so the parsed name replaces
                    // its default.
                    mask = mask and 0xfffffff7.toInt()
                }
                4 -> {
                    // An explicit null still clears bit 4, so null is passed instead of the
                    // default. Only a missing key keeps the default.
                    bridgeDevices = nullableSetOfNetworkTopologyBridgeDeviceAdapter.fromJson(reader)
                    mask = mask and 0xffffffef.toInt()
                }
                5 -> {
                    devices = nullableSetOfNetworkTopologyDeviceAdapter.fromJson(reader)
                    mask = mask and 0xffffffdf.toInt()
                }
                -1 -> { reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The parameter list is the six fields plus the mask int and the marker type. It must
        // match the synthetic constructor or getDeclaredConstructor throws.
        val localConstructor: Constructor<NetworkTopology> = this.constructorRef ?:
        NetworkTopology::class.java.getDeclaredConstructor(String::class.java, String::class.java,
        String::class.java, String::class.java, Set::class.java, Set::class.java,
        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
            this.constructorRef = it
        }

        // Example: JSON with name and devices but no bridge_devices gives mask -1 with bits 3 and
        // 5 cleared (0xFFFFFFD7). Bit 4 stays set, so bridgeDevices takes its default while name
        // and devices use the parsed values. The trailing null fills the marker slot.
        return localConstructor.newInstance(
            id ?: throw Util.missingProperty("id", "id", reader),
            userId ?: throw Util.missingProperty("userId", "user_id", reader),
            networkKey ?: throw Util.missingProperty("networkKey", "network_key", reader),
            name,
            bridgeDevices,
            devices,
            mask,
            null)
    }

    override fun toJson(writer: JsonWriter, value: NetworkTopology?) {
        // Writing never omits keys, so null optional sets come out as explicit JSON nulls.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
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

    override fun toString(): String = buildString(37) { append("GeneratedJsonAdapter(").append("NetworkTopology").append(')') }
}
