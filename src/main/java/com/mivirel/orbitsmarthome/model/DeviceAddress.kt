/*
 * Holds a device's postal address as six string fields. It can be built directly, from a JSON
 * object, or from an Android geocoder Address. toJson writes the fields back under the same keys
 * that the JSON constructor reads, and toString and toStringSingleLine format the address for
 * display through Utilities helpers. isSetUp and isValid report which fields are filled, and
 * equals and hashCode use all six fields.
 */
package com.mivirel.orbitsmarthome.model

import android.location.Address
import android.text.TextUtils
import com.mivirel.orbitsmarthome.shared.Utilities
import org.json.JSONException
import org.json.JSONObject

data class DeviceAddress(
        var lineOne: String = "",
        var lineTwo: String = "",
        var city: String = "",
        var state: String = "",
        var postalCode: String = "",
        var countryCode: String = ""
) {

    companion object {
        private const val ADDRESS_CITY = "city"
        private const val ADDRESS_LINE_ONE = "line_1"
        private const val ADDRESS_LINE_TWO = "line_2"
        private const val ADDRESS_STATE = "state"
        private const val COUNTRY_CODE = "country"
        private const val POSTAL_CODE = "postal_code"
    }

    /**
     * A missing key becomes an empty string, so no field ends up null.
     */
    constructor(jsonObject: JSONObject) : this (
            jsonObject.optString(ADDRESS_LINE_ONE, ""),
            jsonObject.optString(ADDRESS_LINE_TWO, ""),
            jsonObject.optString(ADDRESS_CITY, ""),
            jsonObject.optString(ADDRESS_STATE, ""),
            jsonObject.optString(POSTAL_CODE, ""),
            jsonObject.optString(COUNTRY_CODE, "")
    )

    /**
     * Street number and street name are joined with a space and then trimmed, so a null number
     * with "Main St" gives "Main St" and no leading space; lineTwo is always empty here.
     */
    constructor(address: Address) : this (
            (address.subThoroughfare.orEmpty() + " " + address.thoroughfare.orEmpty()).trim(),
            "",
            address.locality.orEmpty(),
            address.adminArea.orEmpty(),
            address.postalCode.orEmpty(),
            address.countryCode.orEmpty()
    )

    @Throws(JSONException::class)
    fun toJson(): JSONObject {
        return JSONObject().apply {
            if (lineOne.isNotEmpty()) {
                put(ADDRESS_LINE_ONE, lineOne)
            }

            if (lineTwo.isNotEmpty()) {
                put(ADDRESS_LINE_TWO, lineTwo)
            }

            if (city.isNotEmpty()) {
                put(ADDRESS_CITY, city)
            }

            if (state.isNotEmpty()) {
                put(ADDRESS_STATE, state)
            }

            if (postalCode.isNotEmpty()) {
                put(POSTAL_CODE, postalCode)
            }

            // Unlike the other fields, the country key is written even when its value is empty.
            put(COUNTRY_CODE, countryCode)
        }
    }

    /**
     * Only postal code and country are checked; street and city may still be blank.
     */
    fun isSetUp(): Boolean {
        return !TextUtils.isEmpty(postalCode) && !TextUtils.isEmpty(countryCode)
    }

    /**
     * True as soon as any single field is non-empty, so an address with only a country counts as
     * valid.
     */
    fun isValid(): Boolean {
        return !TextUtils.isEmpty(lineOne) ||
                !TextUtils.isEmpty(lineTwo) ||
                !TextUtils.isEmpty(city) ||
                !TextUtils.isEmpty(state) ||
                !TextUtils.isEmpty(postalCode) ||
                !TextUtils.isEmpty(countryCode)
    }

    override fun toString(): String {
        val result = StringBuilder(this.lineOne)

        Utilities.appendLine(result, this.lineTwo)

        // City, state and postal code are assembled into one piece before being appended.
        val cityStatePostal = StringBuilder(this.city)
        Utilities.appendStringWithCharacter(cityStatePostal, ',', this.state)
        Utilities.appendStringWithSpace(cityStatePostal, this.postalCode)

        Utilities.appendLine(result, cityStatePostal.toString())

        Utilities.appendLine(result, this.countryCode)

        return result.toString().trim()
    }

    fun toStringSingleLine(): String {
        // Replaces every newline in the toString output with ", " to produce one line.
        return toString().replace("\n", ", ")
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }

        if (other is DeviceAddress) {
            return lineOne == other.lineOne &&
            lineTwo == other.lineTwo &&
            city == other.city &&
            state == other.state &&
            postalCode == other.postalCode &&
            countryCode == other.countryCode
        }

        return false
    }

    override fun hashCode(): Int {
        // Each step adds a field and then multiplies by 31, so field order affects the hash. Int
        // overflow wraps silently.
        var hash = 31 * lineOne.hashCode()
        hash = 31 * (hash + lineTwo.hashCode())
        hash = 31 * (hash + city.hashCode())
        hash = 31 * (hash + state.hashCode())
        hash = 31 * (hash + postalCode.hashCode())
        hash += countryCode.hashCode()
        return hash
    }
}
