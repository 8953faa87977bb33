package com.mivirel.orbitsmarthome.model.listeners

import android.os.Handler

import com.mivirel.orbitsmarthome.model.Program

object ProgramChangedEvent :
    GenericEventListeners<ProgramChangedWatcher>() {
    /**
     * Notify any classes who want to know about a change that you've updated the current program
     */
    fun notifyListeners(
        handler: Handler?,
        program: Program,
        lifecycle: Int,
        updatedIndex: Int
    ) {
        // lifecycle and updatedIndex are passed through unchanged with no range check; without a
        // handler no watcher hears of the change.
        handler?.post {
            for (l in listeners) {
                l?.onProgramChanged(
                    program,
                    lifecycle,
                    updatedIndex
                )
            }
        }
    }
}
