package com.mivirel.orbitsmarthome.model.listeners

import com.mivirel.orbitsmarthome.model.Program

/**
 * Notifies watchers when a program changes
 *
 */
interface ProgramChangedWatcher {
    /**
     * lifecycle and updatedIndex arrive exactly as the notifier passed them.
     */
    fun onProgramChanged(
        program: Program,
        lifecycle: Int,
        updatedIndex: Int
    )
}
