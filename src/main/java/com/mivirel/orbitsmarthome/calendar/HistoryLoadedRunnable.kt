/*
 * Rebuilds the fragment's calendar manager on the calling thread, then queues
 * HistoryLoadedUiAction on the UI thread.
 */
package com.mivirel.orbitsmarthome.calendar

internal class HistoryLoadedRunnable(val fragment: CalendarFragment) : Runnable {
    override fun run() {
        fragment.resetCalendarManager(true)
        fragment.runOnUiThread(HistoryLoadedUiAction(this))
    }
}
