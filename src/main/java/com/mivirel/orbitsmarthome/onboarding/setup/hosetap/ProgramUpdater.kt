/*
 * Lets a screen write its own settings into a given Program.
 */
package com.mivirel.orbitsmarthome.onboarding.setup.hosetap

import com.mivirel.orbitsmarthome.model.Program

interface ProgramUpdater {
    fun updateProgram(program: Program)
}
