/*
 * Carries a picked date with a one-based month, or -1 fields with isDeleted set, plus the caller's
 * key.
 */
package com.mivirel.orbitsmarthome.shared.dialogs

class DatePickerFinishedEvent(
    val day: Int,
    val month: Int,
    val year: Int,
    val isDeleted: Boolean,
    val key: String
)
