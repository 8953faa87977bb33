/*
 * Carries a picked hour and minute, a deletion flag, a key and an index.
 */
package com.mivirel.orbitsmarthome.program

class TimePickerFinishedEvent(
    var hourOfDay: Int,
    var minuteOfHour: Int,
    var deleted: Boolean,
    var key: String,
    var index: Int
)
