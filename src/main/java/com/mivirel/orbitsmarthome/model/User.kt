/*
 * Models an account user that round-trips through JSON. The secondary constructor reads a flat
 * JSON object and fills in defaults for missing keys. toJson writes the fields back, nested under
 * a "user" key. Agreement acceptance is tracked as two UTC timestamps that are compared against
 * one fixed cutoff; acceptAgreements sets both to that cutoff, so hasAcceptedAgreements returns
 * true afterwards. Free-form preferences live in a mutable map, read and written through
 * getPreference and putPreference.
 */
package com.mivirel.orbitsmarthome.model

import com.mivirel.orbitsmarthome.shared.Utilities
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.json.JSONObject
import java.util.HashMap

data class User(
    var id: String = "",
    var email: String = "",
    var password: String = "",
    var lastName: String = "",
    var firstName: String = "",
    var businessName: String = "",
    var businessAddress: DeviceAddress = DeviceAddress(),
    var acceptedEULAAt: DateTime? = null,
    var acceptedGDPRAt: DateTime? = null,
    var preferencesMap: MutableMap<String, Any> = HashMap(),
    var hasFlume: Boolean = false,
    var hasGuardian: Boolean = false
) {

    /**
     * Computed once at construction from preferencesMap, so later putPreference calls or a new map
     * do not change it. A value stored under this key that is not a String yields null.
     */
    val flumeDefaultDeviceId: String? = getPreference(FLUME_DEFAULT_DEVICE_ID) as? String

    /**
     * Missing string keys become empty strings and missing booleans become false. An absent
     * business_address object falls back to a default DeviceAddress. Empty date strings become
     * null through parseDate.
     */
    constructor(jsonObject: JSONObject) : this(
        id = jsonObject.optString(ID, ""),
        email = jsonObject.optString(EMAIL, ""),
        password = jsonObject.optString(PASSWORD, ""),
        lastName = jsonObject.optString(LAST_NAME, ""),
        firstName = jsonObject.optString(FIRST_NAME, ""),
        businessName = jsonObject.optString(BUSINESS_NAME, ""),
        businessAddress = jsonObject.optJSONObject(BUSINESS_ADDRESS)?.let { DeviceAddress(it) }
            ?: DeviceAddress(),
        acceptedEULAAt = parseDate(jsonObject.optString(EULA_PREFERENCE, "")),
        acceptedGDPRAt = parseDate(jsonObject.optString(GDPR_PREFERENCE, "")),
        preferencesMap = parsePreferences(jsonObject.optJSONObject(PREFERENCES)),
        hasFlume = jsonObject.optBoolean(HAS_FLUME_INTEGRATION, false),
        hasGuardian = jsonObject.optBoolean(HAS_GUARDIAN_INTEGRATION, false)
    )

    fun acceptAgreements() {
        acceptedEULAAt = AGREEMENTS_LAST_UPDATED_AT
        acceptedGDPRAt = AGREEMENTS_LAST_UPDATED_AT
    }

    /**
     * Empty id and password are left out of the output. Preferences are written only when the map
     * has entries, and the address only when isValid() holds.
     */
    fun toJson(): JSONObject {
        val result = JSONObject()
        val user = JSONObject()
        if (id.isNotEmpty()) user.put(ID, id)
        user.put(EMAIL, email)
        if (password.isNotEmpty()) user.put(PASSWORD, password)
        user.put(LAST_NAME, lastName)
        user.put(FIRST_NAME, firstName)
        user.put(BUSINESS_NAME, businessName)
        // A null acceptance date removes the key instead of writing a value, since JSONObject.put
        // drops mappings whose value is null.
        user.put(EULA_PREFERENCE, acceptedEULAAt)
        user.put(GDPR_PREFERENCE, acceptedGDPRAt)
        if (preferencesMap.isNotEmpty()) {
            val preferences = JSONObject()
            for ((key, value) in preferencesMap) {
                preferences.put(key, value)
            }
            user.put(PREFERENCES, preferences)
        }
        if (businessAddress.isValid()) {
            user.put(BUSINESS_ADDRESS, businessAddress.toJson())
        }
        user.put(HAS_FLUME_INTEGRATION, this.hasFlume)
        user.put(HAS_GUARDIAN_INTEGRATION, this.hasGuardian)
        result.put(USER, user)
        return result
    }

    fun getFullName(): String {
        val sb = StringBuilder()
        sb.append(firstName)
        Utilities.appendStringWithSpace(sb, lastName)
        return sb.toString()
    }

    fun putPreference(key: String, value: Any) {
        preferencesMap[key] = value
    }

    fun getPreference(key: String): Any? {
        return preferencesMap[key]
    }

    /**
     * The trailing trim strips whitespace that the append helpers leave at either end, such as
     * when the first or last parts are empty.
     */
    override fun toString(): String {
        val sb = StringBuilder()
        sb.append(getFullName())
        Utilities.appendStringWithSpace(sb, email)
        Utilities.appendLine(sb, businessName)
        Utilities.appendLine(sb, businessAddress.toString())
        return sb.toString().trim()
    }

    /**
     * True only when both dates equal the cutoff, or when both lie after it. With the EULA date at
     * the cutoff and the GDPR date one day later, the first clause fails on GDPR and the second
     * fails on EULA, so the result is false.
     */
    fun hasAcceptedAgreements(): Boolean =
        AGREEMENTS_LAST_UPDATED_AT.isEqual(acceptedEULAAt) && AGREEMENTS_LAST_UPDATED_AT.isEqual(
            acceptedGDPRAt
        )
                ||

                AGREEMENTS_LAST_UPDATED_AT.isBefore(acceptedEULAAt) && AGREEMENTS_LAST_UPDATED_AT.isBefore(
            acceptedGDPRAt
        )

    companion object {
        private const val EMAIL = "email"
        private const val HAS_FLUME_INTEGRATION = "has_flume"
        private const val HAS_GUARDIAN_INTEGRATION = "has_guardian"
        private const val USER = "user"
        private const val ID = "id"
        private const val PASSWORD = "password"
        private const val LAST_NAME = "last_name"
        private const val FIRST_NAME = "first_name"
        private const val BUSINESS_NAME = "business_name"
        private const val BUSINESS_ADDRESS = "business_address"
        private const val PREFERENCES = "preferences"
        private const val EULA_PREFERENCE = "eula_accepted_at"
        private const val GDPR_PREFERENCE = "gdpr_accepted_at"

        // Cutoff instant in UTC. acceptAgreements stores it, and hasAcceptedAgreements compares
        // both acceptance dates against it.
        val AGREEMENTS_LAST_UPDATED_AT = DateTime(2010, 1, 1,0,0,0, DateTimeZone.UTC)

        const val FLUME_DEFAULT_DEVICE_ID = "flume_default_device_id"

        // Non-empty text goes through Joda's DateTime(Object) string parsing, which throws
        // IllegalArgumentException on unparseable input. The result is shifted to UTC so that
        // comparisons with the cutoff share one zone.
        private fun parseDate(date: String): DateTime? {
            return when {
                date.isEmpty() -> null
                else -> DateTime(date).withZone(DateTimeZone.UTC)
            }
        }

        // Copies each top-level key into a HashMap pre-sized to the key count. Values keep their
        // org.json types, so nested objects and arrays are stored as-is. Null input yields an
        // empty map.
        private fun parsePreferences(jsonObject: JSONObject?): MutableMap<String, Any> {
            val result: MutableMap<String, Any> =
                HashMap(jsonObject?.length() ?: 0)
            if (jsonObject == null) return result

            val keys = jsonObject.keys()
            while (keys.hasNext()) {
                val key = keys.next()
                result[key] = jsonObject[key]
            }
            return result
        }
    }
}
