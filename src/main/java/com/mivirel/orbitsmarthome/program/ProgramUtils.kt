/*
 * Loads programs from the active timer, tells whether an edited program differs from its saved
 * copy, and validates a program before it is saved. isValidProgram derives five flags and maps the
 * first matching combination to a message. It then shows that message in an alert, so it has a UI
 * side effect as well as a result.
 */
package com.mivirel.orbitsmarthome.program

import android.content.Context
import androidx.annotation.StringRes
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.model.BaseProgram
import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.model.Program
import com.mivirel.orbitsmarthome.shared.dialogs.OrbitAlertDialogBuilder

object ProgramUtils {

    fun hasProgramChanged(programId: String?, tempProgram: Program?): Boolean {
        // With no id the program is compared to a default Program, so an untouched new one counts
        // as unchanged; equality is Program's own equals.
        val originalProgram = programId?.let { getProgram(it) } ?: Program()
        return originalProgram != tempProgram
    }

    /**
     * Any RuntimeException, including no active timer or an unknown id, gives a new WEEK_DAYS
     * program, so callers cannot tell a miss from a hit.
     */
    fun getProgram(id: String) = try {
        Model.getInstance().activeTimer?.getProgram(id) ?: throw RuntimeException()
    } catch (e: RuntimeException) {
        Program().apply {
            runType = BaseProgram.RunType.WEEK_DAYS
        }
    }

    fun isValidProgram(program: Program?, context: Context): Boolean {
        // A null program counts as missing its name and start times but not its zone or run type.
        val missingName = program?.name?.isEmpty() ?: true
        val missingZone = program?.hasRunTimes() == false ||  program?.hasValidDurations() == false
        val missingStartTimes = program?.startTimes?.isEmpty() ?: true
        // True for intervalHours 0 through 23 with two or more start times, for example 12 hours
        // and two times; 24 is not flagged.
        val spreadDayWithMultipleStartTimes = program?.intervalHours in 0..23 && (program?.startTimes?.size ?: 0) > 1
        // Only WEEK_DAYS programs can miss a run type: either all weekdays are false or there is
        // no weekdays array.
        val missingRunType: Boolean = (program?.runType == BaseProgram.RunType.WEEK_DAYS &&
                program?.weekdays?.none { bool -> bool } ?: true)

        val allMissing = missingName && missingZone && missingStartTimes && missingRunType
        val missingNameZone = missingName && missingZone
        val missingNameStart = missingName && missingStartTimes
        val missingNameType = missingName && missingRunType
        val missingZoneStart = missingZone && missingStartTimes
        val missingZoneType = missingZone && missingRunType
        val missingStartType = missingStartTimes && missingRunType
        val missingNameZoneStart = missingName && missingZone && missingStartTimes
        val missingNameStartType = missingName && missingStartTimes && missingRunType
        val missingNameZoneType = missingName && missingZone && missingRunType
        val missingZoneStartType = missingZone && missingStartTimes && missingRunType

        // Cases run from most to fewest missing parts: the four-way case comes first, then
        // triples, pairs and singles. For example, missing only zone and run type selects
        // program_complete_name_start.
        @StringRes val messageResId: Int = when {
            allMissing -> R.string.program_incomplete_all
            missingNameZoneStart -> R.string.program_complete_type
            missingNameStartType -> R.string.program_complete_zone
            missingNameZoneType -> R.string.program_complete_start
            missingZoneStartType -> R.string.program_complete_name
            missingNameZone -> R.string.program_complete_start_type
            missingNameStart -> R.string.program_complete_zone_type
            missingNameType -> R.string.program_complete_start_zone
            missingZoneStart -> R.string.program_complete_name_type
            missingZoneType -> R.string.program_complete_name_start
            missingStartType -> R.string.program_complete_name_zone
            missingName -> R.string.program_incomplete_name
            missingZone -> R.string.program_incomplete_zone
            missingStartTimes -> R.string.program_incomplete_start
            missingRunType -> R.string.program_incomplete_type
            // Reached only when all four completeness checks pass.
            spreadDayWithMultipleStartTimes -> R.string.program_invalid_interval_start_times
            else -> 0
        }

        // Zero means no problem was found; any other message shows the alert and makes the method
        // return false.
        if (messageResId != 0) {
            OrbitAlertDialogBuilder(context, "Program", "Error", "validation")
                .setTitle(R.string.program_incomplete)
                .setMessage(messageResId)
                .addButton(R.string.okay, null)
                .show()

            return false
        }

        return true
    }
}
