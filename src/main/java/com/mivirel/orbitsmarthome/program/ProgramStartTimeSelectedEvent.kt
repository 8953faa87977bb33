/*
 * Carries a chosen program start time, which may be null.
 */
package com.mivirel.orbitsmarthome.program

import org.joda.time.DateTime

data class ProgramStartTimeSelectedEvent(
    var time: DateTime?
)
