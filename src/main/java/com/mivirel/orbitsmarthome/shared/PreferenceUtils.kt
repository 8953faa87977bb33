package com.mivirel.orbitsmarthome.shared

import android.content.Context
import android.content.SharedPreferences
import org.joda.time.DateTime

/**
 * Reads and writes the app's own settings (theme, tips shown, prompts answered, ignored update).
 * A date is kept as its milliseconds since the epoch.
 */
object PreferenceUtils {
    private const val PREFERENCES_NAME = "ORBIT_PREFERENCES"

    private fun preferences(context: Context): SharedPreferences =
        context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)

    @JvmStatic
    @JvmOverloads
    fun getBoolean(context: Context, key: String, defaultValue: Boolean = false): Boolean =
        preferences(context).getBoolean(key, defaultValue)

    @JvmStatic
    fun writeBoolean(context: Context, key: String, value: Boolean) {
        preferences(context).edit().putBoolean(key, value).apply()
    }

    @JvmStatic
    @JvmOverloads
    fun getInt(context: Context, key: String, defaultValue: Int = 0): Int =
        preferences(context).getInt(key, defaultValue)

    @JvmStatic
    fun writeInt(context: Context, key: String, value: Int) {
        preferences(context).edit().putInt(key, value).apply()
    }

    /**
     * A date never written reads as [defaultValue], the epoch unless given.
     */
    @JvmStatic
    @JvmOverloads
    fun getDate(context: Context, key: String, defaultValue: DateTime = DateTime(0L)): DateTime {
        val prefs = preferences(context)
        return if (prefs.contains(key)) DateTime(prefs.getLong(key, 0L)) else defaultValue
    }

    @JvmStatic
    fun writeDate(context: Context, key: String, value: DateTime) {
        preferences(context).edit().putLong(key, value.millis).apply()
    }
}
