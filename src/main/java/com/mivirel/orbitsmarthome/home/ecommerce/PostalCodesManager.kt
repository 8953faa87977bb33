/*
 * Resolves the active timer's postal code, falling back to "all" when it is missing or empty. It
 * also stores and reads one date string per postal code in SharedPreferences, under a prefixed
 * key.
 */
package com.mivirel.orbitsmarthome.home.ecommerce

import android.content.SharedPreferences
import com.mivirel.orbitsmarthome.model.Model

object PostalCodesManager {

    private const val PREFIX = "POSTAL_CODE_"

    val currentPostalCode: String
        get() = Model.getInstance().activeTimer?.address?.postalCode?.ifEmpty { null } ?: "all"

    fun savePostalCode(preferences: SharedPreferences?, code: String, date: String) {
        preferences?.let {
            with(it.edit()) {
                putString(PREFIX + code, date)
                apply()
            }
        }
    }

    fun getLastDate(preferences: SharedPreferences?, code: String): String? {
        // Returns null when preferences is null or no date has been saved for the code.
        return preferences?.getString(PREFIX + code, null)
    }
}
