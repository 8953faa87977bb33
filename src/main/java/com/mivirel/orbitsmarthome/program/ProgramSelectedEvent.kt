/*
 * Names the chosen program by id; the duplicate flag defaults to false.
 */
package com.mivirel.orbitsmarthome.program

data class ProgramSelectedEvent(
    var programId: String,
    var duplicate: Boolean = false
)
