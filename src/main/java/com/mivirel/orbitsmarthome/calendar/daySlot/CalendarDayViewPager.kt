/*
 * A ViewPager whose touch interception treats an IllegalArgumentException from the base class as
 * declining to intercept, instead of letting it propagate.
 */
package com.mivirel.orbitsmarthome.calendar.daySlot

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

/**
 *  Custom view pager that ignores IllegalArgumentException thrown while intercepting touch events
 */
class CalendarDayViewPager : ViewPager {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return try {
            super.onInterceptTouchEvent(ev)
        } catch (ex: IllegalArgumentException) {
            // False lets the event go on to the child views.
            false
        }
    }
}
