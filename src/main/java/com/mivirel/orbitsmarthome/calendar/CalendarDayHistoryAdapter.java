/*
 * Lists each zone that one calendar day schedules to water, one row per zone, followed by a footer
 * row when there is any zone. The constructor walks the day's stacked runs and turns each zone
 * duration item into a time interval. It then groups the intervals by zone in ZoneHistory objects
 * and sorts them by station and name. Each row shows the zone's image and name, every run's start
 * time and minutes, the total, and balance figures from the day's watering history report when one
 * is available.
 */
package com.mivirel.orbitsmarthome.calendar;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.mivirel.orbitsmarthome.R;
import com.mivirel.orbitsmarthome.model.DeviceWateringHistory;
import com.mivirel.orbitsmarthome.model.Model;
import com.mivirel.orbitsmarthome.model.Zone;
import com.mivirel.orbitsmarthome.model.ZoneDurationItem;
import com.mivirel.orbitsmarthome.model.ZoneReport;
import com.mivirel.orbitsmarthome.model.networking.StackedWateringRunTime;
import com.mivirel.orbitsmarthome.shared.Utilities;
import com.mivirel.orbitsmarthome.shared.views.CellView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.Interval;

/**
 * Row data is built only in the constructor, so later changes to the day's runs are not picked up
 * by this adapter.
 */
class CalendarDayHistoryAdapter extends RecyclerView.Adapter {
    private final List<ZoneHistory> mZones;
    private final CalendarManager.DayInfo mDayInfo;

    private final static int HISTORY_TYPE = 0;
    private final static int FOOTER_TYPE = 1;

    CalendarDayHistoryAdapter(CalendarManager.DayInfo dayInfo) {
        mDayInfo = dayInfo;
        mZones = new ArrayList<>();
        
        // Without an active timer in Model the list stays empty, so the adapter shows no rows and
        // no footer.
        if (Model.getInstance().getActiveTimer() == null) {
            return;
        }

        for (StackedWateringRunTime stackedRunTime : mDayInfo.getStackedRunTimes()) {
            // Within a run the items play back to back, each interval starting where the previous
            // one ended. Example: a 6:00 start with items of 600 and 300 seconds gives 6:00 to
            // 6:10 and 6:10 to 6:15.
            DateTime scheduledTime = stackedRunTime.getStartTime();
            for (ZoneDurationItem zdi : stackedRunTime.getProgram().getRunTimes(scheduledTime)) {
                Interval runTime = new Interval(scheduledTime, scheduledTime.plusSeconds(zdi.getSeconds()));
                // This holder is only a probe for searching mZones. indexOf matches through
                // ZoneHistory.equals, which compares zones, so a zone that appears in several runs
                // collects all its intervals in one entry.
                ZoneHistory zoneHistory = new ZoneHistory(zdi.getZone());
                if (mZones.indexOf(zoneHistory) >= 0) {
                    mZones.get(mZones.indexOf(zoneHistory)).mStartTimes.add(runTime);
                }
                else {
                    ArrayList<Interval> startTimes = new ArrayList<>();
                    startTimes.add(runTime);
                    mZones.add(new ZoneHistory(zdi.getZone(), startTimes));
                }
                scheduledTime = scheduledTime.plusSeconds(zdi.getSeconds());
            }
        }

        // Sorting goes through ZoneHistory.compareTo, so rows run by station number and then by
        // zone name.
        Collections.sort(mZones);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());

        switch (viewType) {
            case HISTORY_TYPE: {
                return (new CalendarDayHistoryViewHolder(layoutInflater.inflate(R.layout.holder_calendar_day_history,
                                                                                parent,
                                                                                false)));
            }
            case FOOTER_TYPE:
            default: {
                return (new CalendarMonthAdapter.CalendarFooterViewHolder(layoutInflater.inflate(R.layout.view_holder_calendar_footer,
                                                                            parent,
                                                                            false)));
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case HISTORY_TYPE: {
                ((CalendarDayHistoryViewHolder)holder).onBindView(mZones.get(position), position % 2 == 0, mDayInfo);
                break;
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is the footer. With no zones getItemCount is 0, so no position exists.
        return (getItemCount() - 1 == position) ? FOOTER_TYPE : HISTORY_TYPE;
    }

    @Override
    public int getItemCount() {
        return (mZones.size() == 0) ? 0 : (mZones.size() + 1); // For the footer
    }

    /**
     * Collects every run interval for one zone on this day.
     */
    private class ZoneHistory implements Comparable<ZoneHistory> {
        private final Zone mZone;
        private final ArrayList<Interval> mStartTimes;

        private ZoneHistory(Zone zone) {
            mZone = zone;
            mStartTimes = new ArrayList<>();
        }

        private ZoneHistory(Zone zone, ArrayList<Interval> startTimes) {
            mZone = zone;
            mStartTimes = startTimes;
        }

        @Override
        public boolean equals(Object obj) {
            if ((obj instanceof ZoneHistory)) {
                ZoneHistory zh = (ZoneHistory) obj;
                // Equality depends only on the zone, not on the intervals.
                return mZone.equals(zh.mZone);
            }

            return false;
        }

        @Override
        public int compareTo(ZoneHistory obj) {
            // The difference of station numbers sorts in ascending order: stations 2 and 5 give
            // -3, so 2 comes first. Equal stations fall back to name order.
            int compare = mZone.getStation() - obj.mZone.getStation();
            return (compare == 0) ? mZone.getName().compareTo(obj.mZone.getName()) : compare;
        }
    }

    /**
     * Row holder. The image request target is kept between binds so that a recycled holder can
     * cancel the earlier request.
     */
    private class CalendarDayHistoryViewHolder extends RecyclerView.ViewHolder {
        private final CellView mCellView;
        private final LinearLayout mRunTimeLayout;
        private final TextView mBeginBal;
        private final TextView mIrrigation;
        private final TextView mRain;
        private final TextView mET;
        private CustomTarget<Bitmap> mImageTarget;

        private CalendarDayHistoryViewHolder(View view) {
            super(view);
            mCellView = view.findViewById(R.id.calendar_history_zone_image);
            mRunTimeLayout = view.findViewById(R.id.calendar_history_runtime_linear_layout);

            // Each of the four balance rows is a split layout, with left_text holding the fixed
            // label and right_text holding the value set at bind time.
            View beginBalLayout = view.findViewById(R.id.calendar_history_begin_bal_view);
            View irrigationLayout = view.findViewById(R.id.calendar_history_irrigation_view);
            View rainLayout = view.findViewById(R.id.calendar_history_Rain_view);
            View evaporationLayout = view.findViewById(R.id.calendar_history_evaporation_view);

            ShrinkingTextView beginningBalanceText = beginBalLayout.findViewById(R.id.left_text);
            beginningBalanceText.setText(view.getResources().getString(R.string.calendar_beginning_balance));
            ShrinkingTextView irrigationText = irrigationLayout.findViewById(R.id.left_text);
            irrigationText.setText(view.getResources().getString(R.string.calendar_irrigation));
            ShrinkingTextView rainText = rainLayout.findViewById(R.id.left_text);
            rainText.setText(view.getResources().getString(R.string.calendar_rain));
            ShrinkingTextView evaporationText = evaporationLayout.findViewById(R.id.left_text);
            evaporationText.setText(view.getResources().getString(R.string.calendar_ET));

            mBeginBal = beginBalLayout.findViewById(R.id.right_text);
            mIrrigation = irrigationLayout.findViewById(R.id.right_text);
            mRain = rainLayout.findViewById(R.id.right_text);
            mET = evaporationLayout.findViewById(R.id.right_text);
        }

        public void onBindView(ZoneHistory zoneHistory, boolean filled, CalendarManager.DayInfo dayInfo) {
            Zone zone = zoneHistory.mZone;
            mCellView.setLabelText(zone.getName());

            String imageURL = zone.getImageUrl();
            // Clearing the earlier load and the bitmap stops a recycled cell from showing the
            // previous zone's image.
            if (mImageTarget != null) {
                Glide.with(mCellView.getContext()).clear(mImageTarget);
                mImageTarget = null;
            }
            if (imageURL == null) {
                mCellView.setContentBitmap(null);
            }
            else {
                // The returned target is stored so the next bind can clear it. onLoadCleared shows
                // the placeholder when Glide clears the load, and onResourceReady sets the decoded
                // bitmap.
                mImageTarget = Glide.with(mCellView.getContext())
                        .asBitmap()
                        .load(imageURL)
                        .into(new CustomTarget<Bitmap>() {
                            @Override
                            public void onLoadCleared(Drawable placeholder) {
                                mCellView.setContentDrawable(placeholder);
                            }

                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                mCellView.setContentBitmap(resource);
                            }
                        });
            }

            // The first child is kept, and every later child is a run row added by an earlier
            // bind, so this count removes exactly those rows.
            int numberRemoved = mRunTimeLayout.getChildCount() - 1;
            // remove all views except the first and then add what is needed
            mRunTimeLayout.removeViews(1, numberRemoved);
            long totalRunTime = 0;

            for (Interval runTime : zoneHistory.mStartTimes) {
                View view = LayoutInflater.from(mRunTimeLayout.getContext()).inflate(R.layout.view_split_text, mRunTimeLayout, false);
                TextView leftText = view.findViewById(R.id.left_text);
                TextView rightText = view.findViewById(R.id.right_text);

                // getStandardMinutes truncates, so a 90-second run shows 1 minute, and the total
                // adds up the truncated values.
                long minutes = runTime.toDuration().getStandardMinutes();
                totalRunTime += minutes;

                leftText.setText(runTime.getStart().toString("h:mm a", Locale.getDefault()));
                rightText.setText(String.format(mRunTimeLayout.getContext().getResources().getString(R.string.water_zone_history_min), minutes));

                mRunTimeLayout.addView(view);
            }

            // Both totals sections contain a view with the id
            // calendar_history_total_zone_watering_time, so the lookup goes through the section
            // container to reach the right one.
            TextView totalRunTimeView = itemView
                    .findViewById(R.id.run_time_totals)
                    .findViewById(R.id.calendar_history_total_zone_watering_time);

            // A total under 60 minutes shows minutes alone. Otherwise it shows hours and the
            // remaining minutes, so 135 gives 2 and 15.
            totalRunTimeView.setText(totalRunTime < 60 ? String.format(itemView.getResources().getString(R.string.water_zone_history_min), totalRunTime) :
                                                         String.format(itemView.getResources().getString(R.string.calendar_hour_min), totalRunTime / 60, totalRunTime % 60));

            // When there is no history, or no report for this zone's station, the balance texts
            // keep whatever they showed before.
            DeviceWateringHistory dwh = dayInfo.loadDeviceWateringHistory();
            if (dwh != null) {
                ZoneReport zoneReport = dwh.getZoneReport(zone.getStation());
                if (zoneReport != null) {
                    mBeginBal.setText(String.format(itemView.getResources().getString(Utilities.getINUnitRes()),
                            zoneReport.getConvertedBeginningBalance()));
                    mIrrigation.setText(String.format(itemView.getResources().getString(Utilities.getINPlusMinusUnitRes()),
                            zoneReport.getConvertedNetIrrigation()));
                    mRain.setText(String.format(itemView.getResources().getString(Utilities.getINPlusMinusUnitRes()),
                            zoneReport.getConvertedRainfall()));
                    // Evapotranspiration is negated, so the plus/minus format shows it as water
                    // lost.
                    mET.setText(String.format(itemView.getResources().getString(Utilities.getINPlusMinusUnitRes()),
                            -zoneReport.getConvertedETC()));

                    // The ending balance goes into the moisture totals section, found by the same
                    // nested lookup as the run time total.
                    TextView moistureLevel = itemView
                            .findViewById(R.id.moisture_levels_totals)
                            .findViewById(R.id.calendar_history_total_zone_watering_time);

                    moistureLevel.setText(String.format(itemView.getResources().getString(Utilities.getINUnitRes()),
                            zoneReport.getConvertedEndingBalance()));
                }
            }

            // Apply the highlighted background to every other zone
            itemView.setBackground(filled ? itemView.getContext().getDrawable(R.drawable.highlighted_zone_detail_background) : null);
        }
    }
}
