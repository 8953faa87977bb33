/*
 * Clears the fragment's program-changed flag, rebuilds its calendar manager on the calling thread,
 * then queues UpdateManagerUiAction on the UI thread.
 */
package com.mivirel.orbitsmarthome.calendar

internal class UpdateManagerRunnable(val fragment: CalendarFragment) : Runnable {
    override fun run() {
        fragment.mProgramChangedCalled = false
        fragment.resetCalendarManager(true)
        fragment.runOnUiThread(UpdateManagerUiAction(this))
    }
}
