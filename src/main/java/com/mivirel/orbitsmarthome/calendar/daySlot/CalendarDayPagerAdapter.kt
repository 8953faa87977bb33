package com.mivirel.orbitsmarthome.calendar.daySlot

import android.content.Context
import android.graphics.Paint
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import androidx.viewpager.widget.PagerAdapter
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.calendar.CalendarManager
import com.mivirel.orbitsmarthome.model.networking.StackedWateringRunTime
import org.joda.time.DateTime

/**
 * Adapter for the horizontal scrolling of days
 */

class CalendarDayPagerAdapter(
        private val mTotalDays: Int, context: Context, private val calendarManager: CalendarManager,
        private val positionOfToday: Int, private val now: DateTime)
    : PagerAdapter(), CalendarDayView.OnScaleListener, CalendarDayView.OnWateringDaySlotViewClickedListener {

    /**
     * Filled once by the first adapter created and reused by every later one, so the labels keep
     * the first context's strings.
     */
    companion object {
        // Static list of times to share between calendar views
        var dates: List<String> = listOf()
    }

    var onWateringDayPagerAdapterClickedListener: OnWateringDayPagerAdapterClickedListener? = null

    init {
        // Initial setup to populate static list of date labels once
        if (dates.isEmpty()) {
            val amFormat = context.resources.getString(R.string.calendar_AM_hour)
            val pmFormat = context.resources.getString(R.string.calendar_PM_hour)
            // The index is the hour of day: 0 gives "12" with the AM format, 12 gives "12" with
            // PM, and 15 gives "3" with PM.
            dates = (0 until 24).map { (((it + 12) % 12).let { hour -> if (hour == 0) 12 else hour }).let { hour ->
                if (it < 12) amFormat else pmFormat
            }.let { format ->
                String.format(format, (((it + 12) % 12).let { hour -> if (hour == 0) 12 else hour }))
            } }
        }
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val context = container.context
        val calendarDayView = CalendarDayView(context, dates,
                getDayWateringPrograms(position))
        calendarDayView.setOnWateringDaySlotViewClickedListener(this)

        val margins = context.resources.getDimension(R.dimen.activity_horizontal_margin).toInt()
        // The bottom padding is twice the other sides.
        calendarDayView.setPadding(margins, margins, margins, margins * 2)
        calendarDayView.setOnScaleListener(this)


        // Put CalendarDayView into a ScrollView
        val scrollView = ScrollView(context)
        scrollView.addView(calendarDayView)
        scrollView.isFillViewport = true

        // Disable hardware acceleration
        scrollView.setLayerType(View.LAYER_TYPE_SOFTWARE, Paint())

        // The ScrollView, not the day view, is the page object, and destroyItem and
        // isViewFromObject both rely on this.
        container.addView(scrollView)
        return scrollView
    }

    override fun getCount(): Int {
        return mTotalDays
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    /**
     * Called when CalendarDayView is scaled. Scroll to scaled position
     * @param scale - factor of multiplier in zoom
     * @param midPointOfTouch - point on screen where user touched
     * @param calendarDayView - target view
     */
    override fun onScale(scale: Float, midPointOfTouch: Float, calendarDayView: CalendarDayView) {
        // Scroll to position of the touched point when scaled
        val scrollView = calendarDayView.parent as ScrollView

        // Scale the y point
        val scaledPoint = scale * midPointOfTouch
        // Account for scroll
        val scrollPoint = scaledPoint - (midPointOfTouch - scrollView.scrollY)

        // Keeps the touched point under the finger. For example, scale 2, a touch at 300 and
        // scrollY 100 give 600 - (300 - 100) = 400. The cast relies on instantiateItem wrapping
        // every day view in a ScrollView.
        scrollView.smoothScrollTo(0, scrollPoint.toInt())
    }

    /**
     * Get this position's date
     */
    fun getDateAtPosition(position: Int): DateTime {
        // Relative distance from today
        val numberOfDaysPosition = (position - positionOfToday)
        // Get day based off position + today variable
        return now.plusDays(numberOfDaysPosition).withTimeAtStartOfDay()
    }

    /**
     * @return A List<StackedWateringRunTime> for the date at this position
     */
    private fun getDayWateringPrograms(position: Int): List<StackedWateringRunTime> {
        // positionOfToday maps to now's date. With today at 3, position 5 is two days later, taken
        // at the start of that day.
        return calendarManager.getStackedWateringRunTimes(getDateAtPosition(position))
    }

    override fun onWateringDaySlotViewClicked() {
        onWateringDayPagerAdapterClickedListener?.onWateringDayPagerAdapterClicked()
    }

    override fun notifyDataSetChanged() {
        // Cleared before super, so anything rebuilt in response reads after the clear.
        calendarManager.clearCache()
        super.notifyDataSetChanged()
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

    interface OnWateringDayPagerAdapterClickedListener {
        fun onWateringDayPagerAdapterClicked()
    }

}
