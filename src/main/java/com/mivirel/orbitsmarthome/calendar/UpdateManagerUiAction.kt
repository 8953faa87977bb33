/*
 * The UI-thread half of UpdateManagerRunnable. It rebuilds the month list, the day pager and the
 * week pager from the reset manager, and skips all of this once the fragment is inactive.
 */
package com.mivirel.orbitsmarthome.calendar

internal class UpdateManagerUiAction(private val runnable: UpdateManagerRunnable) : () -> Unit {
    override fun invoke() {
        if (!runnable.fragment.isFragmentActive) { return }
        runnable.fragment.initializeMonthRecycler()
        runnable.fragment.initializeDayPagerAdapter()
        runnable.fragment.initializeCalendarWeekPager()
    }
}
