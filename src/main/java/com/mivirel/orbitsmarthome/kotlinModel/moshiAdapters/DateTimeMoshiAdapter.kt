package com.mivirel.orbitsmarthome.kotlinModel.moshiAdapters

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

import org.joda.time.DateTime

// Converts joda DateTime to and from ISO strings for Moshi
class DateTimeMoshiAdapter {

    @ToJson
    fun toJson(date: DateTime) : String {
        // Switches to ISO chronology and keeps the zone, so the string carries its offset.
        return date.toDateTimeISO().toString()
    }

    @FromJson
    fun fromJson(date: String) : DateTime {
        // Throws IllegalArgumentException when the string is not a parseable ISO date.
        return DateTime(date)
    }

}
