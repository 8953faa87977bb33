/*
 * The UI-thread half of HistoryLoadedRunnable. It rebuilds the month list, the day pager and the
 * week pager, in that order, and does nothing if the fragment is no longer active.
 */
package com.mivirel.orbitsmarthome.calendar

internal class HistoryLoadedUiAction(private val runnable: HistoryLoadedRunnable) : () -> Unit {
    override fun invoke() {
        if (!runnable.fragment.isFragmentActive) { return }
        runnable.fragment.initializeMonthRecycler()
        runnable.fragment.initializeDayPagerAdapter()
        runnable.fragment.initializeCalendarWeekPager()
    }
}
