/*
 * Supplies a ViewPager with mWeeksAgo + weeksAhead pages, one CalendarWeekView per week, each
 * placed relative to now by its position minus mWeeksAgo. A day picked on any page is stored in
 * mSelectedDay and sent on to onSelectedWeekDayChanged. Then notifyDataSetChanged, together with
 * POSITION_NONE, makes the pager rebuild every live page, so each new view shows that same day.
 */
package com.mivirel.orbitsmarthome.calendar

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import org.joda.time.DateTime
import org.joda.time.DateTimeConstants

class CalendarWeekPagerAdapter(
        private val mCalendarManager: CalendarManager,
        private val mWeeksAgo: Int,
        weeksAhead: Int,
        private var mSelectedDay: Int,
        private val now: DateTime?
) : PagerAdapter(), CalendarWeekView.OnCalendarWeekDayChangedListener {

    interface OnSelectedWeekDayChangedListener {
        fun onSelectedWeekDayChanged(newSelectedDay: Int)
    }

    private val mTotalWeeks: Int = mWeeksAgo + weeksAhead
    var onSelectedWeekDayChanged: OnSelectedWeekDayChangedListener? = null

    /**
     * Returning POSITION_NONE for every object lets notifyDataSetChanged drop and recreate all
     * live pages.
     */
    public override fun getItemPosition(anyObject: Any): Int {
        return PagerAdapter.POSITION_NONE
    }

    override fun getCount() = mTotalWeeks

    override fun isViewFromObject(view: View, anyObject: Any) = view === anyObject

    override fun instantiateItem(viewGroup: ViewGroup, position: Int): Any {
        // Weeks are shifted by one when the reference day is a Sunday
        val isSundayFromNow = if (now?.dayOfWeek == DateTimeConstants.SUNDAY) 1 else 0
        // Example: with mWeeksAgo 4, position 0 gives offset -4 and position 4 gives 0, while on a
        // Sunday they give -3 and 1. A null now counts as not Sunday.
        val week = position + isSundayFromNow
        val weekView = CalendarWeekView(viewGroup.context)
        weekView.setWeekInfo(now, week - mWeeksAgo, mCalendarManager)
        weekView.tag = "viewPagerTag$week"

        weekView.setOnCalendarWeekDayChangedListener(this)
        weekView.setCurrentlyClickedDayOfWeek(mSelectedDay, false)

        viewGroup.addView(weekView)
        return weekView
    }

    override fun destroyItem(viewGroup: ViewGroup, position: Int, anyObject: Any) {
        viewGroup.removeView(anyObject as View)
    }

    override fun onCalendarWeekDayChanged(newSelectedDay: Int) {
        mSelectedDay = newSelectedDay
        onSelectedWeekDayChanged?.onSelectedWeekDayChanged(newSelectedDay)
        notifyDataSetChanged()
    }

    /**
     * Takes the same path as a tap, so the listener fires and the pages are rebuilt.
     */
    public fun setSelectedDay(day: Int) {
        onCalendarWeekDayChanged(day)
    }
}
