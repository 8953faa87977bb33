/*
 * Converts EventLog objects to and from JSON objects with snake_case keys, handing each value to a
 * Moshi adapter for its type. Reading walks the object's keys, matches each against a fixed name
 * list, rejects null where a field is required, and clears a bit in a mask for each field it
 * reads; unknown keys are skipped. It then builds EventLog through its defaults constructor,
 * looked up by reflection once and cached, passing the mask so that fields that were not read take
 * their defaults. Writing emits all eight keys in a fixed order.
 */
package com.mivirel.orbitsmarthome.floodSensor.model

import com.mivirel.orbitsmarthome.floodSensor.model.enums.MessageType
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class EventLogJsonAdapter(
    moshi: Moshi
) : JsonAdapter<EventLog>() {

    /**
     * The position of each name is the index selectName returns, so the when branches in fromJson
     * depend on this order; reordering names means renumbering the branches.
     */
    private val options: JsonReader.Options = JsonReader.Options
        .of(
            "device_id",
            "device_name",
            "user_id",
            "user_name",
            "message_type",
            "message",
            "timestamp",
            "data"
        )

    /**
     * One adapter serves every non-null string field; the non-null rule is enforced by the checks
     * in fromJson.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "id")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "userName")

    private val messageTypeAdapter: JsonAdapter<MessageType> =
        moshi.adapter(MessageType::class.java, emptySet(), "messageType")

    private val nullableFloodStatusAdapter: JsonAdapter<FloodStatus?> =
        moshi.adapter(FloodStatus::class.java, emptySet(), "data")

    /**
     * Caches the reflective lookup; volatile makes a stored reference visible to other threads,
     * and threads racing on the first call just look it up more than once.
     */
    @Volatile
    private var constructorRef: Constructor<EventLog>? = null

    override fun fromJson(
        reader: JsonReader
    ): EventLog {
        var id: String? = null
        var deviceName: String? = null
        var userId: String? = null
        var userName: String? = null
        var messageType: MessageType? = null
        var message: String? = null
        var timestamp: String? = null
        var data: FloodStatus? = null
        // Cleared bits mark parameters that were read, so the defaults constructor keeps their values
        var mask = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> {
                    id = this.stringAdapter.fromJson(reader)
                    if (id == null) {
                        throw Util.unexpectedNull("id", "device_id", reader)
                    }
                    // Bit 0 belongs to id: -1 and 0xFFFFFFFE gives -2. Each parameter has the bit
                    // of its position, so reading only device_id and timestamp leaves 0xFFFFFFBE.
                    mask = mask and 0xFFFFFFFE.toInt()
                }

                1 -> {
                    deviceName = this.stringAdapter.fromJson(reader)
                    if (deviceName == null) {
                        throw Util.unexpectedNull("deviceName", "device_name", reader)
                    }
                    mask = mask and 0xFFFFFFFD.toInt()
                }

                2 -> {
                    userId = this.stringAdapter.fromJson(reader)
                    if (userId == null) {
                        throw Util.unexpectedNull("userId", "user_id", reader)
                    }
                    mask = mask and 0xFFFFFFFB.toInt()
                }

                3 -> {
                    userName = this.nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xFFFFFFF7.toInt()
                }

                // This branch leaves the mask unchanged; an absent message_type is caught after
                // the loop.
                4 -> {
                    messageType = this.messageTypeAdapter.fromJson(reader)
                    if (messageType == null) {
                        throw Util.unexpectedNull("messageType", "message_type", reader)
                    }
                }

                5 -> {
                    message = this.stringAdapter.fromJson(reader)
                    if (message == null) {
                        throw Util.unexpectedNull("message", "message", reader)
                    }
                    mask = mask and 0xFFFFFFDF.toInt()
                }

                6 -> {
                    timestamp = this.stringAdapter.fromJson(reader)
                    if (timestamp == null) {
                        throw Util.unexpectedNull("timestamp", "timestamp", reader)
                    }
                    mask = mask and 0xFFFFFFBF.toInt()
                }

                7 -> {
                    data = this.nullableFloodStatusAdapter.fromJson(reader)
                }

                -1 -> {
                    // selectName leaves an unmatched name unread, so both the name and its value
                    // are skipped to keep the reader on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // The parameter list is EventLog's eight properties followed by the Int mask and the
        // marker type, the shape of Kotlin's synthetic constructor for default arguments; it must
        // track any change to EventLog's properties.
        val localConstructor: Constructor<EventLog> =
            this.constructorRef ?: EventLog::class.java.getDeclaredConstructor(
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                MessageType::class.java,
                String::class.java,
                String::class.java,
                FloodStatus::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }

        // Reached only when the key was absent, since a null value already threw inside the loop.
        if (messageType == null) {
            throw Util.missingProperty("messageType", "message_type", reader)
        }

        // Fields that were never read arrive as null with their bit still set, and the constructor
        // uses the mask to pick which arguments get defaults; the trailing null fills the marker
        // slot.
        return localConstructor.newInstance(
            id,
            deviceName,
            userId,
            userName,
            messageType,
            message,
            timestamp,
            data,
            mask,
            null
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value: EventLog?
    ) {
        if (value == null) {
            throw NullPointerException(
                "value was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        writer.beginObject()
        writer.name("device_id")
        this.stringAdapter.toJson(writer, value.id)

        writer.name("device_name")
        this.stringAdapter.toJson(writer, value.deviceName)

        writer.name("user_id")
        this.stringAdapter.toJson(writer, value.userId)

        writer.name("user_name")
        // A null userName or data goes to the writer as a null value instead of being rejected.
        this.nullableStringAdapter.toJson(writer, value.userName)

        writer.name("message_type")
        this.messageTypeAdapter.toJson(writer, value.messageType)

        writer.name("message")
        this.stringAdapter.toJson(writer, value.message)

        writer.name("timestamp")
        this.stringAdapter.toJson(writer, value.timestamp)

        writer.name("data")
        this.nullableFloodStatusAdapter.toJson(writer, value.data)

        writer.endObject()
    }

    override fun toString(): String = buildString(30) {
        append("GeneratedJsonAdapter(").append("EventLog").append(')')
    }
}
