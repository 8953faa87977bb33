/*
 * Converts Bridge objects to and from JSON with Moshi, mapping snake_case keys such as mac_address
 * and last_connected_at onto Bridge's properties. fromJson walks the object key by key and picks a
 * branch from the key's position in options. Each value goes to one of six per-type adapters built
 * once in the constructor, and a bit mask records which properties were present. Bridge is then
 * built through its default-argument constructor, found by reflection and cached in
 * constructorRef, so properties absent from the JSON can take Bridge's declared defaults. toJson
 * writes all sixteen keys back in the same order.
 */
package com.mivirel.orbitsmarthome.floodSensor.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class BridgeJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Bridge>() {
    /**
     * Key order here is a contract with fromJson: selectName returns a key's index in this list,
     * and that index is both the when branch and the mask0 bit that branch clears. Reordering the
     * list without changing both breaks decoding. Keys not in the list give -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "mac_address",
            "ble_network_key", "battery", "force_attributes", "hardware_version", "firmware_version",
            "wifi_version", "name", "type", "address", "timezone", "last_connected_at",
            "is_connected", "image_data", "image_url")

    /**
     * One String adapter serves every non-null String property: id, mac_address, the three
     * versions, name, type and last_connected_at. The last argument only labels the lookup.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "id")

    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "bleNetWorkKey")

    private val nullableBatteryLevelAdapter: JsonAdapter<BatteryLevel?> =
            moshi.adapter(BatteryLevel::class.java, emptySet(), "batteryLevel")

    /**
     * Shared by force_attributes and is_connected.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
            emptySet(), "forceAttributes")

    private val orbitAddressAdapter: JsonAdapter<OrbitAddress> =
            moshi.adapter(OrbitAddress::class.java, emptySet(), "address")

    private val nullableOrbitTimeZoneAdapter: JsonAdapter<OrbitTimeZone?> =
            moshi.adapter(OrbitTimeZone::class.java, emptySet(), "timezone")

    @Volatile
    private var constructorRef: Constructor<Bridge>? = null
    override fun fromJson(reader: JsonReader): Bridge {
        var localConstructor: Constructor<Bridge>?
        var mask0 = -1
        var id: String? = null
        var macAddress: String? = null
        var bleNetWorkKey: String? = null
        var batteryLevel: BatteryLevel? = null
        // Placeholder passed when the key is absent. Bit 4 then stays set, so the constructor's
        // default applies, and the value must be non-null because the matching parameter is a
        // primitive boolean.
        var forceAttributes: Boolean? = false
        var hardwareVersion: String? = null
        var firmwareVersion: String? = null
        var wifiVersion: String? = null
        var name: String? = null
        var type: String? = null
        var address: OrbitAddress? = null
        var timezone: OrbitTimeZone? = null
        var lastConnectedAt: String? = null
        // Same placeholder role as forceAttributes, for bit 13.
        var isConnected: Boolean? = false
        var imageData: String? = null
        var imageUrl: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // A repeated key overwrites the earlier value; its bit is simply cleared again.
            when (reader.selectName(options)) {
                0 -> {
                    id = stringAdapter.fromJson(reader)
                    // An explicit JSON null for a non-null property fails here through
                    // Util.unexpectedNull, which names both the Kotlin property and the JSON key.
                    // An absent key never reaches this check.
                    if (id == null) {
                        throw Util.unexpectedNull("id", "id", reader)
                    }
                    // Example: if only id and name are read, bits 0 and 8 are cleared, giving
                    // 0xFFFFFEFE (-258). Every other parameter that has a default then takes it.
                    mask0 = mask0 and 0x0001.inv()
                }
                1 -> {
                    // mac_address clears no bit. If the key is absent, that is reported after the
                    // loop by Util.missingProperty.
                    macAddress = stringAdapter.fromJson(reader)
                    if (macAddress == null) {
                        throw Util.unexpectedNull("macAddress", "mac_address", reader)
                    }
                }
                2 -> {
                    // Nullable properties accept JSON null as is and clear no bit.
                    bleNetWorkKey = nullableStringAdapter.fromJson(reader)
                }
                3 -> {
                    batteryLevel = nullableBatteryLevelAdapter.fromJson(reader)
                }
                4 -> {
                    forceAttributes = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "forceAttributes", "force_attributes", reader)
                    mask0 = mask0 and 0x0010.inv()
                }
                5 -> {
                    hardwareVersion = stringAdapter.fromJson(reader)
                    if (hardwareVersion == null) {
                        throw Util.unexpectedNull("hardwareVersion", "hardware_version",
                                reader)
                    }
                    mask0 = mask0 and 0x0020.inv()
                }
                6 -> {
                    firmwareVersion = stringAdapter.fromJson(reader)
                    if (firmwareVersion == null) {
                        throw Util.unexpectedNull("firmwareVersion", "firmware_version",
                                reader)
                    }
                    mask0 = mask0 and 0x0040.inv()
                }
                7 -> {
                    wifiVersion = stringAdapter.fromJson(reader)
                    if (wifiVersion == null) {
                        throw Util.unexpectedNull("wifiVersion", "wifi_version", reader)
                    }
                    mask0 = mask0 and 0x0080.inv()
                }
                8 -> {
                    name = stringAdapter.fromJson(reader)
                    if (name == null) {
                        throw Util.unexpectedNull("name", "name", reader)
                    }
                    mask0 = mask0 and 0x0100.inv()
                }
                9 -> {
                    type = stringAdapter.fromJson(reader)
                    if (type == null) {
                        throw Util.unexpectedNull("type", "type", reader)
                    }
                }
                10 -> {
                    address = orbitAddressAdapter.fromJson(reader)
                    if (address == null) {
                        throw Util.unexpectedNull("address", "address", reader)
                    }
                    mask0 = mask0 and 0x0400.inv()
                }
                11 -> {
                    timezone = nullableOrbitTimeZoneAdapter.fromJson(reader)
                }
                12 -> {
                    lastConnectedAt = stringAdapter.fromJson(reader)
                    if (lastConnectedAt == null) {
                        throw Util.unexpectedNull("lastConnectedAt", "last_connected_at",
                                reader)
                    }
                    mask0 = mask0 and 0x1000.inv()
                }
                13 -> {
                    isConnected = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "isConnected", "is_connected", reader)
                    mask0 = mask0 and 0x2000.inv()
                }
                14 -> {
                    imageData = nullableStringAdapter.fromJson(reader)
                }
                15 -> {
                    imageUrl = nullableStringAdapter.fromJson(reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // endObject runs before construction, which leaves the reader just past this object's
        // closing brace for whatever reads next.
        reader.endObject()
        // Reflective access to the constructor with default parameters
        // The constructor is cached since we call this method multiple times
        localConstructor = this.constructorRef
        // The lookup happens only while no constructor is cached. Its parameter list is the
        // sixteen property types in declaration order, followed by the Int mask and Kotlin's
        // DefaultConstructorMarker. Both Boolean properties must be given as primitive boolean for
        // the signature to match.
        if (localConstructor == null) {
            localConstructor = Bridge::class.java.getDeclaredConstructor(String::class.java,
                    String::class.java, String::class.java, BatteryLevel::class.java,
                    Boolean::class.javaPrimitiveType, String::class.java, String::class.java,
                    String::class.java, String::class.java, String::class.java,
                    OrbitAddress::class.java, OrbitTimeZone::class.java, String::class.java,
                    Boolean::class.javaPrimitiveType, String::class.java, String::class.java,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
            this.constructorRef = localConstructor
        }
        // mac_address and type are checked here, while the arguments are evaluated, so a missing
        // one throws Util.missingProperty before any Bridge is created. Other absent properties
        // pass null or false and rely on their mask bit.
        return localConstructor!!.newInstance(
            id,
            macAddress ?: throw Util.missingProperty("macAddress", "mac_address", reader),
            bleNetWorkKey,
            batteryLevel,
            forceAttributes,
            hardwareVersion,
            firmwareVersion,
            wifiVersion,
            name,
            type ?: throw Util.missingProperty("type", "type", reader),
            address,
            timezone,
            lastConnectedAt,
            isConnected,
            imageData,
            imageUrl,
            mask0,
            /*DefaultConstructorMarker*/null
        )
    }

    override fun toJson(writer: JsonWriter, value: Bridge?) {
        // A null Bridge is rejected rather than written as JSON null; a caller that wants JSON
        // null wraps this adapter with nullSafe().
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Each property goes through the same adapter that reads its key, in the same key order as
        // options.
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("mac_address")
        stringAdapter.toJson(writer, value.macAddress)
        writer.name("ble_network_key")
        nullableStringAdapter.toJson(writer, value.bleNetWorkKey)
        writer.name("battery")
        nullableBatteryLevelAdapter.toJson(writer, value.batteryLevel)
        writer.name("force_attributes")
        booleanAdapter.toJson(writer, value.forceAttributes)
        writer.name("hardware_version")
        stringAdapter.toJson(writer, value.hardwareVersion)
        writer.name("firmware_version")
        stringAdapter.toJson(writer, value.firmwareVersion)
        writer.name("wifi_version")
        stringAdapter.toJson(writer, value.wifiVersion)
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("type")
        stringAdapter.toJson(writer, value.type)
        writer.name("address")
        orbitAddressAdapter.toJson(writer, value.address)
        writer.name("timezone")
        nullableOrbitTimeZoneAdapter.toJson(writer, value.timezone)
        writer.name("last_connected_at")
        stringAdapter.toJson(writer, value.lastConnectedAt)
        writer.name("is_connected")
        booleanAdapter.toJson(writer, value.isConnected)
        writer.name("image_data")
        nullableStringAdapter.toJson(writer, value.imageData)
        writer.name("image_url")
        nullableStringAdapter.toJson(writer, value.imageUrl)
        writer.endObject()
    }

    /**
     * Label shown when the adapter is printed or logged.
     */
    override fun toString(): String {
        return "GeneratedJsonAdapter(" + "Bridge" + ")"
    }
}
