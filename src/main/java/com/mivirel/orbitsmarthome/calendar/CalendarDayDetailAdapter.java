/*
 * Lays out one calendar day's scheduled watering as a flat list. Each stacked run gets a header
 * row, then one detail row per zone duration item of its program, and a single footer row ends the
 * list when there is any run. getItemCount rebuilds mHeaders, the list of header positions, on
 * every call, and getItemViewType and onBindViewHolder both read it to map a position back to its
 * run and item. A detail row's start time is the run's start plus the durations of the earlier
 * items. Clicking a header calls the history listener given through
 * setOnHistoryButtonClickedListener.
 */
package com.mivirel.orbitsmarthome.calendar;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.mivirel.orbitsmarthome.R;
import com.mivirel.orbitsmarthome.model.BaseProgram;
import com.mivirel.orbitsmarthome.model.OrbitCache;
import com.mivirel.orbitsmarthome.model.Zone;
import com.mivirel.orbitsmarthome.model.ZoneDurationItem;
import com.mivirel.orbitsmarthome.model.networking.StackedWateringRunTime;
import com.mivirel.orbitsmarthome.shared.OrbitTime;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.joda.time.DateTime;

/**
 * Uses the raw RecyclerView.Adapter type, so each bind casts the holder to the class that
 * onCreateViewHolder made for that view type.
 */
class CalendarDayDetailAdapter extends RecyclerView.Adapter {
    private final List<StackedWateringRunTime> mStackedWateringRunTimes;
    /**
     * Holds the adapter positions of the header rows in run order, so entry i is the header of
     * mStackedWateringRunTimes entry i. Only getItemCount fills it.
     */
    private final List<Integer> mHeaders;

    private static final int HEADER_TYPE = 0;
    private static final int DETAIL_TYPE = 1;
    private static final int FOOTER_TYPE = 2;
    /**
     * Each header holder gets this listener when it is created, so a listener set after holders
     * exist does not reach them.
     */
    private OnHistoryButtonClickedListener mOnHistoryButtonClickedListener;


    /**
     * Keeps the list reference that dayInfo returns. mHeaders stays empty until getItemCount first
     * runs.
     */
    CalendarDayDetailAdapter(CalendarManager.DayInfo dayInfo) {
        mStackedWateringRunTimes = dayInfo.getStackedRunTimes();
        mHeaders = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());

        switch (viewType) {
            case HEADER_TYPE: {
                return (new CalendarDayDetailHeaderViewHolder(layoutInflater.inflate(R.layout.holder_calendar_day_detail_header,
                        parent,
                        false), mOnHistoryButtonClickedListener));
            }
            case DETAIL_TYPE: {
                return (new CalendarDayDetailViewHolder(layoutInflater.inflate(R.layout.holder_calendar_day_detail,
                        parent,
                        false)));
            }
            // Any view type other than header or detail, FOOTER_TYPE included, gets the footer
            // holder shared with the month adapter.
            case FOOTER_TYPE:
            default: {
                return (new CalendarMonthAdapter.CalendarFooterViewHolder(layoutInflater.inflate(R.layout.view_holder_calendar_footer,
                        parent,
                        false)));
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Calling getItemCount here also refreshes mHeaders before the header lookup. Example:
        // runs with 3 and 2 items put headers at 0 and 4, giving 7 data rows and the footer at
        // position 7.
        if (getItemCount() - 1 == position) {
            return FOOTER_TYPE;
        }
        else {
            return mHeaders.contains(position) ? HEADER_TYPE : DETAIL_TYPE;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Walks back from position to the nearest header at or before it. When there is any run,
        // position 0 is a header, so the walk stops. With headers at 0 and 4, position 6 stops at
        // 4.
        int headerOffset = position;
        while (!mHeaders.contains(headerOffset)) {
            headerOffset--;
        }

        // A header's index in mHeaders equals its run's index, so header position 4 maps to run
        // entry 1.
        int headerIndex = mHeaders.indexOf(headerOffset);
        StackedWateringRunTime stackedRunTime = mStackedWateringRunTimes.get(headerIndex);
        BaseProgram program = stackedRunTime.getProgram();

        switch (getItemViewType(position)) {
            case HEADER_TYPE: {
                ((CalendarDayDetailHeaderViewHolder) holder).onBindView(stackedRunTime);
                break;
            }
            case DETAIL_TYPE: {
                // dataOffset counts rows from the header, with 1 for the first detail row, so
                // programIndex is the item index. Position 6 gives dataOffset 2 and item 1. An
                // even dataOffset also sets fill, so the second, fourth and later rows under a
                // header are highlighted.
                int dataOffset = position - headerOffset;
                int programIndex = dataOffset - 1;
                DateTime scheduledTime = stackedRunTime.getStartTime();

                // The item is fetched with the run's start time, the same argument getItemCount
                // passes to getRunTimes, so item indices line up with the counted rows.
                ZoneDurationItem zdi = program.getZoneDurationItem(programIndex, scheduledTime);
                // The zone starts after the runs of the zones before it, items 0 to programIndex - 1.
                // A null item adds no time.
                for (int i = programIndex - 1; i >= 0; i--) {
                    ZoneDurationItem before = program.getZoneDurationItem(i, scheduledTime);
                    if (before != null) {
                        scheduledTime = scheduledTime.plusSeconds(before.getSeconds());
                    }
                }

                ((CalendarDayDetailViewHolder) holder).onBindView(zdi, scheduledTime, dataOffset % 2 == 0);
                break;
            }
        }
    }

    @Override
    public int getItemCount() {
        // Clears and rebuilds the header positions on every call so they follow the current run
        // list. Each run adds a header even when its program has no items for that start time.
        mHeaders.clear();

        int size = 0;
        for (StackedWateringRunTime stackedRunTime : mStackedWateringRunTimes) {
            mHeaders.add(size);
            BaseProgram program = stackedRunTime.getProgram();
            List<ZoneDurationItem> zdis = program.getRunTimes(stackedRunTime.getStartTime());
            size += zdis.size() + 1; // +1 is for the header
        }

        // An empty day yields 0 rows and no footer. Otherwise one footer row follows the last
        // item.
        return size != 0 ? size + 1 : size; //+1 is for the footer

    }

    /**
     * Header row for one stacked run. Its whole layout is clickable and reports to the listener
     * captured at creation.
     */
    private class CalendarDayDetailHeaderViewHolder
            extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        private final RelativeLayout mRelativeLayout;
        private final TextView mHeaderText;
        private final ImageView mSmartIcon;
        private final OnHistoryButtonClickedListener mOnHistoryButtonClickedListener;
        private final String mHeaderFormat;
        private final String mSmartHeaderName;
        private final String mManualProgramName;

        CalendarDayDetailHeaderViewHolder(View view, OnHistoryButtonClickedListener onHistoryButtonClickedListener) {
            super(view);
            mHeaderText = view.findViewById(R.id.calendar_detail_header_text);
            mRelativeLayout = view.findViewById(R.id.calendar_detail_relative_layout);
            mSmartIcon = view.findViewById(R.id.calendar_detail_smart_icon);
            mRelativeLayout.setOnClickListener(this);
            mOnHistoryButtonClickedListener = onHistoryButtonClickedListener;

            Resources resources = view.getResources();
            mHeaderFormat = resources.getString(R.string.calendar_detail_header);
            mSmartHeaderName = resources.getString(R.string.calendar_detail_header_smart);
            mManualProgramName = resources.getString(R.string.calendar_manual_program);
        }

        public void onBindView(StackedWateringRunTime stackedRunTime) {
            // Smart runs show the fixed smart title and the icon. Other runs fill mHeaderFormat
            // with the upper-cased active letter, or the manual program label when there is no
            // letter, plus the program's UI name.
            if (stackedRunTime.isSmart()) {
                mHeaderText.setText(mSmartHeaderName);
                mSmartIcon.setVisibility(View.VISIBLE);
            }
            else {
                String letter = stackedRunTime.getActiveLetter() != null ? stackedRunTime.getActiveLetter().toUpperCase() : mManualProgramName;
                mHeaderText.setText(String.format(mHeaderFormat,
                                                  letter,
                                                  stackedRunTime.getProgram().getUIName()));
                mSmartIcon.setVisibility(View.INVISIBLE);
            }

            // The background stays gray for a null letter or any letter outside a to g. Letter d
            // is blue on smart runs and purple otherwise, and e, f and g share blue. The switch
            // matches lower-case letters, unlike the upper-cased title text.
            int color = R.color.gray_background;

            String letter = stackedRunTime.getActiveLetter();
            if (letter != null) {
                switch (letter) {
                    case "a": {
                        color = R.color.green_button_background;
                        break;
                    }
                    case "b": {
                        color = R.color.red_button_background;
                        break;
                    }
                    case "c": {
                        color = R.color.yellow_button_background;
                        break;
                    }
                    case "d": {
                        color = stackedRunTime.isSmart() ? R.color.blue_background : R.color.purple_button_background;
                        break;
                    }
                    case "e":
                    case "f":
                    case "g": {
                        color = R.color.blue_background;
                        break;
                    }
                }
            }

            mRelativeLayout.setOnClickListener(this);
            mRelativeLayout.setBackgroundColor(OrbitCache.Colors.getColor(mRelativeLayout.getContext(), color));
        }

        @Override
        public void onClick(View v) {
            // With a null listener the click does nothing.
            if (mOnHistoryButtonClickedListener != null) {
                mOnHistoryButtonClickedListener.onHistoryButtonClicked();
            }
        }
    }

    /**
     * Detail row for one zone run: the zone's station and name, its start time and run length, on
     * an alternating background.
     */
    private class CalendarDayDetailViewHolder extends RecyclerView.ViewHolder {
        private final TextView mDetailZone;
        private final TextView mDetailTime;
        private final String mHeaderText;
        private final String mTimeText;
        private final String mRuntimeSecondFormat;
        private final String mRuntimeMinuteFormat;
        private final String mRuntimeHourFormat;
        private final String mRuntimeDelimiter;
        private final String mRuntimeLessThanMinute;
        private final String mRuntimeFormat;
        private final LinearLayout mDetailLayout;

        /**
         * Reads all format strings once per holder, so binding only has to format them.
         */
        CalendarDayDetailViewHolder(View view) {
            super(view);

            Resources resources = view.getResources();
            mHeaderText = resources.getString(R.string.calendar_detail_view_header);
            mTimeText = resources.getString(R.string.calendar_detail_header_subtext);

            // Runtime text resources
            mRuntimeLessThanMinute = resources.getString(R.string.water_zone_history_less_than_one_minute);
            mRuntimeSecondFormat = resources.getString(R.string.runtime_second_format);
            mRuntimeMinuteFormat = resources.getString(R.string.runtime_minute_format);
            mRuntimeHourFormat = resources.getString(R.string.runtime_hour_format);
            mRuntimeDelimiter = resources.getString(R.string.time_deliminator);
            mRuntimeFormat = resources.getString(R.string.runtime_format);

            mDetailZone = view.findViewById(R.id.day_detail_zone_text);
            mDetailTime = view.findViewById(R.id.day_detail_time_text);
            mDetailLayout = view.findViewById(R.id.calendar_day_header_layout);

        }

        /**
         * Texts are set only for a non-null item, and the zone line only when the item has a zone.
         * The background is set in every case and cleared to null when fill is false.
         */
        public void onBindView(ZoneDurationItem zdi, DateTime scheduledTime, boolean fill) {
            if (zdi != null) {
                // Formats the start time on a 12-hour clock with an AM/PM marker, in the device's
                // default locale.
                String time =scheduledTime.toString("h:mm a", Locale.getDefault());
                String runtime = getRunTimeString(zdi.getSeconds());

                mDetailTime.setText(String.format(mTimeText, time, runtime));
                Zone zone = zdi.getZone();
                if (zone != null) {
                    mDetailZone.setText(String.format(mHeaderText, zone.getStation(), zone.getName()));
                }
            }

            mDetailLayout.setBackground(fill ? ContextCompat.getDrawable(mDetailLayout.getContext(), R.drawable.highlighted_zone_detail_background) : null);
        }

        /**
         * Builds the run length from hour, minute and second parts, leaving each part empty when
         * it is zero. Zero seconds returns the less-than-a-minute text instead.
         */
        private String getRunTimeString(int sec){
            if (sec == 0) {
                return mRuntimeLessThanMinute;
            }
            int seconds = sec % 60;
            int minutes = OrbitTime.toMinutes(sec, false) % 60;
            int hours = OrbitTime.toHours(sec, false);

            String hourString = "";
            String minuteString = "";
            String secondString= "";
            String delimiter = mRuntimeDelimiter;

            if(seconds > 0){
                secondString = String.format(mRuntimeSecondFormat, seconds);
            }
            if(minutes  > 0){
                minuteString = String.format(mRuntimeMinuteFormat, minutes);
            }
            if(hours >0){
                hourString = String.format(mRuntimeHourFormat, hours);
            }

            // mRuntimeFormat takes five strings: hours, delimiter, minutes, delimiter, seconds.
            // The first delimiter appears only when there are hours and some part after them, and
            // the second only when both minutes and seconds are present. So hours with seconds but
            // no minutes still get exactly one delimiter between them.
            return String.format(mRuntimeFormat,
                    hourString,
                    (hourString.isEmpty() || (minuteString.isEmpty() && secondString.isEmpty())) ? "" : delimiter,
                    minuteString,
                    (minuteString.isEmpty() || secondString.isEmpty()) ? "" : delimiter,
                    secondString);
        }
    }

    /**
     * Call this before header holders are created, because each holder copies the listener in its
     * constructor.
     */
    void setOnHistoryButtonClickedListener(OnHistoryButtonClickedListener callback) {
        mOnHistoryButtonClickedListener = callback;
    }

    interface OnHistoryButtonClickedListener {
        void onHistoryButtonClicked();
    }
}
