/*
 * Callbacks a program tab uses to save, delete, take a picked time or open the duration picker,
 * plus a validation flag.
 */
package com.mivirel.orbitsmarthome.program

import com.mivirel.orbitsmarthome.model.ZoneDurationItem

interface ProgramTabListener {
    fun save()
    fun delete()
    fun timeSet(event: TimePickerFinishedEvent)
    fun showDurationPicker(item: ZoneDurationItem?, showPlayButton : Boolean, showAddButton : Boolean)
    var validatedProgram : Boolean //Whether the program has already been validated
}
