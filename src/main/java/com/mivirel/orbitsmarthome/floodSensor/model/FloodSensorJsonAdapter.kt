/*
 * Converts FloodSensor objects to and from JSON objects with Moshi. fromJson reads each key and
 * finds its position in options. It hands the value to a per-type adapter and records which
 * constructor parameters were read in a bit mask. It then calls FloodSensor's default-argument
 * constructor, found by reflection, so parameters whose bits are still set take their declared
 * defaults. toJson writes each property back under the same snake_case keys. The child adapters
 * are built once from the given Moshi instance, and the reflective constructor is cached after the
 * first decode.
 */
package com.mivirel.orbitsmarthome.floodSensor.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.io.IOException
import java.lang.reflect.Constructor

class FloodSensorJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<FloodSensor>() {
    /**
     * Filled on the first fromJson and reused after that. Volatile makes a constructor stored by
     * one thread visible to the others. Two threads decoding at the same moment may each do the
     * lookup and each store the result.
     */
    @Volatile
    private var constructorRef: Constructor<FloodSensor>? = null

    /**
     * selectName returns a key's index in this list, and each branch of fromJson's when uses that
     * index. Adding or reordering a key means changing its branch, its mask bit, its constructor
     * argument and its toJson line together.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "id",
            "mac_address",
            "ble_network_key",
            "battery",
            "force_attributes",
            "hardware_version",
            "firmware_version",
            "wifi_version",
            "name",
            "type",
            "address",
            "timezone",
            "last_connected_at",
            "is_connected",
            "image_data",
            "image_url",
            "status",
            "temp_alarm_thresholds",
            "location_name",
            "user_id",
            "is_in_alert_state",
            "auto_shutoff",
            "notes"
        )

    /**
     * Shared by every required String field. The trailing name only labels errors raised while
     * Moshi looks up the adapter.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

    /**
     * Used for ble_network_key, image_data, image_url and notes. A JSON null decodes to null and
     * is kept.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "bleNetWorkKey")

    private val nullableBatteryLevelAdapter: JsonAdapter<BatteryLevel?> =
        moshi.adapter(BatteryLevel::class.java, emptySet(), "batteryLevel")

    /**
     * Shared by force_attributes, is_connected, is_in_alert_state and auto_shutoff.
     */
    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "forceAttributes")

    private val orbitAddressAdapter: JsonAdapter<OrbitAddress> =
        moshi.adapter(OrbitAddress::class.java, emptySet(), "address")

    private val nullableOrbitTimeZoneAdapter: JsonAdapter<OrbitTimeZone?> =
        moshi.adapter(OrbitTimeZone::class.java, emptySet(), "timezone")

    private val nullableFloodStatusAdapter: JsonAdapter<FloodStatus?> =
        moshi.adapter(FloodStatus::class.java, emptySet(), "status")

    private val tempThresholdsAdapter: JsonAdapter<TempThresholds> =
        moshi.adapter(TempThresholds::class.java, emptySet(), "thresholds")

    override fun toString(): String {
        return "GeneratedJsonAdapter(FloodSensor)"
    }

    /**
     * Unknown keys are skipped, and a JSON null on a required field throws unexpectedNull. Once
     * the object closes, a missing mac_address or type throws missingProperty. Any other absent
     * field falls back to its constructor default through mask0.
     */
    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): FloodSensor {
        // Locals start as null or false. A false here is only a placeholder; when the field is
        // absent, its set mask bit tells the constructor to use the default instead.
        var id: String? = null
        var macAddress: String? = null
        var wrappedKey: String? = null
        var batteryLevel: BatteryLevel? = null
        var forceAttributes = false
        var hardwareVersion: String? = null
        var firmwareVersion: String? = null
        var wifiVersion: String? = null
        var name: String? = null
        var type: String? = null
        var address: OrbitAddress? = null
        var timezone: OrbitTimeZone? = null
        var lastConnectedAt: String? = null
        var isConnected = false
        var imageData: String? = null
        var imageUrl: String? = null
        var status: FloodStatus? = null
        var thresholds: TempThresholds? = null
        var locationName: String? = null
        var userId: String? = null
        var isInAlertState = false
        var autoShutoff = false
        var notes: String? = null
        // A cleared bit marks a parameter read from JSON; set bits fall back to the constructor's defaults.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName matches the key against options and returns its index, or -1 when the key
            // is not in the list.
            when (reader.selectName(options)) {
                -1 -> {
                    // Both calls are needed to consume the unknown name and its whole value,
                    // including nested objects, so the next hasNext starts at the next key.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    id = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("id", "id", reader)
                    // Bit n matches constructor parameter n, so id, parameter 0, clears bit 0 and
                    // -1 becomes 0xfffffffe. If only id and notes arrive, mask0 ends as
                    // 0xffbffffe.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                // mac_address clears no mask bit. Its absence is caught when the constructor is
                // called, by missingProperty.
                1 -> macAddress = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("macAddress", "mac_address", reader)
                2 -> wrappedKey = nullableStringAdapter.fromJson(reader)
                3 -> batteryLevel = nullableBatteryLevelAdapter.fromJson(reader)
                4 -> {
                    forceAttributes = booleanAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("forceAttributes",
                                    "force_attributes", reader)
                    // forceAttributes is parameter 4, so bit 4 (0x10) is cleared.
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    hardwareVersion = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("hardwareVersion",
                                    "hardware_version", reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                6 -> {
                    firmwareVersion = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("firmwareVersion",
                                    "firmware_version", reader)
                    mask0 = mask0 and 0xffffffbf.toInt()
                }
                7 -> {
                    wifiVersion = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("wifiVersion",
                                    "wifi_version", reader)
                    mask0 = mask0 and 0xffffff7f.toInt()
                }
                8 -> {
                    name = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("name",
                                    "name", reader)
                    mask0 = mask0 and 0xfffffeff.toInt()
                }
                // Like mac_address, type clears no bit and is checked for absence when the
                // constructor is called.
                9 -> type = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("type",
                                "type", reader)
                10 -> {
                    address = orbitAddressAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("address",
                                    "address", reader)
                    mask0 = mask0 and 0xfffffbff.toInt()
                }
                11 -> timezone = nullableOrbitTimeZoneAdapter.fromJson(reader)
                12 -> {
                    lastConnectedAt = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("lastConnectedAt", "last_connected_at", reader)
                    // last_connected_at is parameter 12. Bit 12 is 0x1000, and 0xffffefff clears
                    // it.
                    mask0 = mask0 and 0xffffefff.toInt()
                }
                13 -> {
                    isConnected = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "isConnected",
                            "is_connected",
                            reader)
                    mask0 = mask0 and 0xffffdfff.toInt()
                }
                14 -> imageData = nullableStringAdapter.fromJson(reader)
                15 -> imageUrl = nullableStringAdapter.fromJson(reader)
                16 -> status = nullableFloodStatusAdapter.fromJson(reader)
                17 -> {
                    thresholds = tempThresholdsAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("thresholds",
                                    "temp_alarm_thresholds", reader)
                    mask0 = mask0 and 0xfffdffff.toInt()
                }
                18 -> {
                    locationName = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("roomLocation",
                                    "location_name", reader)
                    mask0 = mask0 and 0xfffbffff.toInt()
                }
                19 -> {
                    userId = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("userId",
                                    "user_id", reader)
                    mask0 = mask0 and 0xfff7ffff.toInt()
                }
                20 -> {
                    isInAlertState = booleanAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("isInAlertState",
                                    "is_in_alert_state", reader)
                    // isInAlertState is parameter 20, so bit 20 (0x100000) is cleared.
                    mask0 = mask0 and 0xffefffff.toInt()
                }
                21 -> {
                    autoShutoff = booleanAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("isAutoShutoff",
                                    "auto_shutoff", reader)
                    mask0 = mask0 and 0xffdfffff.toInt()
                }
                22 -> {
                    notes = nullableStringAdapter.fromJson(reader)
                    // A JSON null here is still a value read from JSON. It clears bit 22, so the
                    // constructor takes the null rather than its default.
                    mask0 = mask0 and 0xffbfffff.toInt()
                }
            }
        }
        // endObject consumes the closing brace before the instance is built. This leaves the
        // reader at the value that follows the object.
        reader.endObject()
        // Kotlin generates this constructor for default arguments: it takes every declared
        // parameter, then an Int mask, then a DefaultConstructorMarker. The types listed here must
        // match FloodSensor's parameter order exactly, or getDeclaredConstructor throws
        // NoSuchMethodException.
        val localConstructor: Constructor<FloodSensor> = this.constructorRef
                ?: FloodSensor::class.java.getDeclaredConstructor(
                        String::class.java, String::class.java, String::class.java, BatteryLevel::class.java,
                        Boolean::class.javaPrimitiveType, String::class.java, String::class.java, String::class.java,
                        String::class.java, String::class.java, OrbitAddress::class.java, OrbitTimeZone::class.java,
                        String::class.java, Boolean::class.javaPrimitiveType, String::class.java, String::class.java,
                        FloodStatus::class.java, TempThresholds::class.java, String::class.java, String::class.java,
                        Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType, String::class.java,
                        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
        // Arguments follow the constructor order. A null or false passed for a parameter whose
        // mask bit is set is replaced by that parameter's default. The final null fills the marker
        // slot.
        return localConstructor.newInstance(
                id,
                macAddress
                        ?: throw Util.missingProperty("macAddress", "mac_address", reader),
                wrappedKey,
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
                status,
                thresholds,
                locationName,
                userId,
                isInAlertState,
                autoShutoff,
                notes,
                mask0,
                null
        )

    }

    /**
     * Writes all 23 keys in the same order as options. A null FloodSensor is rejected; wrap the
     * adapter with nullSafe() to allow it. Null nullable properties go to the writer as null,
     * which JsonWriter drops together with the name unless serializeNulls is on.
     */
    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value: FloodSensor?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("mac_address")
        stringAdapter.toJson(writer, value.macAddress)
        writer.name("ble_network_key")
        // The property bleNetWorkKey is written under ble_network_key, the key decoded into
        // wrappedKey.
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
        writer.name("status")
        nullableFloodStatusAdapter.toJson(writer, value.status)
        writer.name("temp_alarm_thresholds")
        // thresholds goes out under temp_alarm_thresholds, matching option 17 on the decode side.
        tempThresholdsAdapter.toJson(writer, value.thresholds)
        writer.name("location_name")
        // location_name is filled from roomLocation, the same pairing the decode side uses.
        stringAdapter.toJson(writer, value.roomLocation)
        writer.name("user_id")
        stringAdapter.toJson(writer, value.userId)
        writer.name("is_in_alert_state")
        booleanAdapter.toJson(writer, value.isInAlertState)
        writer.name("auto_shutoff")
        // auto_shutoff is written from isAutoShutoff, which the decode side fills from
        // autoShutoff.
        booleanAdapter.toJson(writer, value.isAutoShutoff)
        writer.name("notes")
        nullableStringAdapter.toJson(writer, value.notes)
        writer.endObject()
    }
}
