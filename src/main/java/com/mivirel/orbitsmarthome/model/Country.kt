/*
 * Wraps one country entry from JSON, and its init block fills the code, English name and display
 * name from that object, preferring the native name. compareTo puts US, MX and CA first in that
 * order, then sorts the rest by English name.
 */
package com.mivirel.orbitsmarthome.model

import com.mivirel.orbitsmarthome.shared.Utilities

import org.json.JSONObject

data class Country @JvmOverloads constructor(
    val countryJson: JSONObject?,
    var name: String? = null,
    var cCA2Code: String? = null,
    var englishName: String? = null
): Comparable<Country> {

    companion object {
        const val JSON_COUNTRY_UNITED_STATES_CCA2 = "US"
        private const val JSON_COUNTRY_MEXICO_CCA2 = "MX"
        private const val JSON_COUNTRY_CANADA_CCA2 = "CA"
        private const val JSON_COUNTRY_NAME_KEY = "name"
        private const val JSON_COUNTRY_NATIVE_KEY = "native"
        private const val JSON_COUNTRY_COMMON_KEY = "common"
        private const val JSON_COUNTRY_CCA2_KEY = "cca2"
        private val JSON_COUNTRY_CCA2_ARRAY = arrayOf(
            JSON_COUNTRY_UNITED_STATES_CCA2,
            JSON_COUNTRY_MEXICO_CCA2,
            JSON_COUNTRY_CANADA_CCA2
        )
    }

    init {
        countryJson?.let {
            // getJSONObject and getString throw JSONException when a key is missing, which
            // Countries catches to drop the entry.
            val countryName = it.getJSONObject(JSON_COUNTRY_NAME_KEY)
            val nativeName = countryName.getJSONObject(JSON_COUNTRY_NATIVE_KEY).getString(JSON_COUNTRY_COMMON_KEY)
            cCA2Code = it.getString(JSON_COUNTRY_CCA2_KEY)
            englishName = countryName.getString(JSON_COUNTRY_COMMON_KEY)
            // Falls back to the English name when the native one is empty or Utilities.isPrintable
            // rejects it.
            name = if ((nativeName.isNotEmpty()) && Utilities.isPrintable(nativeName)) {
                nativeName
            } else {
                englishName
            }
        }
    }

    override fun compareTo(other: Country): Int {
        // An incomplete other always sorts before this one.
        if (other.englishName == null || other.cCA2Code == null) {
            return 1
        }
        // Preferred countries are sorted ahead of all others
        JSON_COUNTRY_CCA2_ARRAY.forEach {
            if (cCA2Code == it && other.cCA2Code == it) return 0
            if (cCA2Code == it) return -1
            if (other.cCA2Code == it) return 1
        }
        // This is a case-sensitive String comparison, and a null englishName on this side returns
        // 1.
        return englishName?.compareTo(other.englishName!!) ?: 1
    }
}
