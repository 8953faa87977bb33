/*
 * Supplies one scrollable day page per pager position: a CalendarDayView built from 24 shared hour
 * labels and the stacked watering run times CalendarManager returns for that page's date. A
 * position maps to a date as a day offset from the position of today, counted from the fixed mNow.
 * The adapter also keeps the scroll anchored while a day view zooms, forwards slot clicks to one
 * outside listener, and clears the manager's cache before every rebuild of the pages.
 */
package com.mivirel.orbitsmarthome.calendar;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.mivirel.orbitsmarthome.R;
import com.mivirel.orbitsmarthome.model.networking.StackedWateringRunTime;

import java.util.List;

import org.joda.time.DateTime;

class CalendarDayPagerAdapter extends PagerAdapter
        implements CalendarDayView.OnScaleListener,CalendarDayView.OnWateringDaySlotViewClickedListener  {

    private final DateTime mNow;
    private final int mTotalDays;

    /**
     * Page index that shows mNow's own day; lower positions are past days, higher ones future
     * days.
     */
    private final int mPositionOfToday;
    private String[] mDateArr;
    private final CalendarManager mCalendarManager;
    private OnWateringDayPagerAdapterClickedListener mOnWateringDayPagerAdapterClickedListener;

    interface OnWateringDayPagerAdapterClickedListener {
        void onWateringDayPagerAdapterClicked();
    }

    CalendarDayPagerAdapter(int totalDays, Context context, CalendarManager calendarManager, int positionOfToday, DateTime now) {
        mTotalDays = totalDays;
        populateDateArray(context.getResources());
        mCalendarManager = calendarManager;
        mPositionOfToday = positionOfToday;
        mNow = now;
    }

    /**
     * Builds labels starting at midnight: the counter runs 12 to 35, so index 0 (12 % 12 == 0)
     * shows 12 and flips to AM, indexes 1-11 show 1-11 AM, index 12 (24) shows 12 and flips back
     * to PM, and indexes 13-23 show 1-11 PM.
     */
    private void populateDateArray(Resources resources) {
        mDateArr = new String[24];

        String toAmHour = resources.getString(R.string.calendar_AM_hour);
        String toPmHour = resources.getString(R.string.calendar_PM_hour);

        boolean isAmHour = false;//toggled whenever the day hour is a multiple of 12
        int pagerDayHour = 12;
        int amOrPmHour;

        for (int i = 0; i < mDateArr.length; i++) {
            amOrPmHour = pagerDayHour % 12;// 0 - 11
            if (amOrPmHour == 0) {//12am / 12pm (toggle if on multiple of 12)
                amOrPmHour = 12;
                isAmHour = !isAmHour;
            }
            //toggle text pending what increment this is
            String formatString = isAmHour ? toAmHour : toPmHour;
            mDateArr[i] = String.format(formatString, amOrPmHour);

            //increase by one hour
            pagerDayHour++;
        }
    }


    @Override
    @NonNull
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Each call builds a fresh page. The ScrollView, not the day view, is the key handed to
        // the pager, which is why isViewFromObject compares identity and destroyItem removes the
        // key directly.
        Context context = container.getContext();
        CalendarDayView calendarDayView = new CalendarDayView(context, mDateArr, getDayWateringPrograms(position));
        calendarDayView.setOnWateringDaySlotViewClickedListener(this);
        int padding = (int) context.getResources().getDimension(R.dimen.activity_horizontal_margin);
        calendarDayView.setPadding(padding, padding, padding, padding * 2);
        calendarDayView.setOnScaleListener(this);

        ScrollView scrollView = new ScrollView(context);
        scrollView.addView(calendarDayView);

        scrollView.setFillViewport(true);
        scrollView.setLayerType(View.LAYER_TYPE_SOFTWARE, new Paint());

        container.addView(scrollView);
        return scrollView;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view == o;
    }

    @Override
    public int getCount() {
        return mTotalDays;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public void onScale(float scaleFactor, float maximumValueImpossibleToReach, CalendarDayView calendarDayView) {
        ScrollView scrollView = (ScrollView) calendarDayView.getParent();
        int scrollY = scrollView.getScrollY();
        float curHeight = scaleFactor * maximumValueImpossibleToReach;
        int deltaY = (int) (curHeight - (maximumValueImpossibleToReach - scrollY));
        scrollView.smoothScrollTo(0, deltaY);
    }

    /**
     * With today at position 500, position 503 gives mNow plus 3 days, cut to the start of that
     * day in mNow's time zone; positions below today give negative offsets.
     */
    DateTime getDateAtPosition(int position) {
        int plusDays = position - mPositionOfToday;
        return mNow.plusDays(plusDays).withTimeAtStartOfDay();
    }

    private List<StackedWateringRunTime> getDayWateringPrograms(int position) {
        DateTime pagerDay = getDateAtPosition(position);
        return mCalendarManager.getStackedWateringRunTimes(pagerDay);
    }

    void setOnWateringDayPagerAdapterClickedListener(OnWateringDayPagerAdapterClickedListener onWateringDayPagerAdapterClickedListener) {
        this.mOnWateringDayPagerAdapterClickedListener = onWateringDayPagerAdapterClickedListener;
    }

    @Override
    public void onWateringDaySlotViewClicked() {
        // Relays a slot click from any page to the single listener stored by the setter.
        mOnWateringDayPagerAdapterClickedListener.onWateringDayPagerAdapterClicked();
    }

    @Override
    public void notifyDataSetChanged() {
        //Clear the cached run times first, then rebuild the pages
        mCalendarManager.clearCache();
        super.notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Returning POSITION_NONE for every page makes notifyDataSetChanged destroy and re-create
        // all live pages, so they reload run times after the cache is cleared.
        return POSITION_NONE;
    }
}
