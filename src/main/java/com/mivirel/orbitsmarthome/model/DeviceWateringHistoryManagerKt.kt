/*
 * Holds the JSON keys and the metadata table file name used by the watering history cache, and
 * converts between DateTime values and the per-day date strings used as file names. Parsing tries
 * the dashed pattern first, reports any failure, then falls back to the compact pattern.
 */
@file:JvmName("DeviceWateringHistoryManagerKt")

package com.mivirel.orbitsmarthome.model

import com.mivirel.orbitsmarthome.shared.Crashlytics
import com.mivirel.orbitsmarthome.shared.Utilities
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.format.DateTimeFormat

internal const val DATE_KEY = "date"

internal const val URL_KEY = "url"

internal const val FORMAT_VERSION_KEY = "format_version"

/**
 * Read into Entry.version, the first field Entry.compareTo compares.
 */
internal const val LAST_UPDATED_KEY = "version"

internal const val FORMAT_VERSION_FILE_NAME = "format_version_table.json"

private const val HISTORY_URL_DATE_FORMAT = "YYYY-MM-dd"
private const val HISTORY_URL_DATE_FORMAT_STUPID = "YYYYMMdd"


internal fun getDateFormatted(date: DateTime): String
= date.toString(HISTORY_URL_DATE_FORMAT)


internal fun getDateFromString(dateString: String?): DateTime? {
    // Null or empty input gives null, which Entry turns into DateTime(0).
    if(dateString.isNullOrEmpty()) return null

    //Normal case
    val stupidIso = try {
        DateTimeFormat.forPattern(HISTORY_URL_DATE_FORMAT).parseLocalDateTime(dateString)
    } catch (e: IllegalArgumentException) {
        Utilities.logD("Badd Argument: $dateString")
        val exception = kotlin.run {
            val instance = Model.getInstance()
            val info = "Invalid Date: $dateString:${instance.user}"
            RuntimeException(info)
        }

        // The failure is only recorded; if the compact pattern also fails, its
        // IllegalArgumentException reaches the caller.
        Crashlytics.recordException(exception)

        //try Stupid date
        DateTimeFormat.forPattern(HISTORY_URL_DATE_FORMAT_STUPID).parseLocalDateTime(dateString)
    }

    // If the local time falls into a DST gap, add an hour so the date is valid.
    val localTime = if (DateTimeZone.getDefault().isLocalDateTimeGap(stupidIso)) stupidIso.plusHours(1) else stupidIso
    // Fields are kept and only the zone changes, so a day parsed at 00:00 stays 00:00 in UTC,
    // matching the UTC day keys getForDate builds.
    return localTime.toDateTime().withZoneRetainFields(DateTimeZone.UTC)
}
