/*
 * Shows the active timer's first lite program as a fixed list of six rows: start times, zones,
 * schedule, watering budget, an email button and a calendar button. When today's watering budget
 * is zero, the list is skipped and a do-not-water message with an email button is shown instead.
 * The hosting context must implement OnRedundantCalendarButtonClickedListener; onAttach enforces
 * this and onDetach clears it. The adapter reads the program from Model on every bind and count
 * rather than keeping a copy. It uses the position as the view type, so each row gets its own
 * holder.
 */
package com.mivirel.orbitsmarthome.timer;

import android.content.Context;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivirel.orbitsmarthome.R;
import com.mivirel.orbitsmarthome.model.BaseProgram;
import com.mivirel.orbitsmarthome.model.BaseTimer;
import com.mivirel.orbitsmarthome.model.LiteProgram;
import com.mivirel.orbitsmarthome.model.LiteTimer;
import com.mivirel.orbitsmarthome.model.Model;
import com.mivirel.orbitsmarthome.model.ZoneDurationItem;
import com.mivirel.orbitsmarthome.shared.views.CellView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.joda.time.DateTime;

public class LiteProgramFragment extends Fragment implements View.OnClickListener {
    /**
     * Set only between onAttach and onDetach; the calendar row's tap reaches it through this
     * fragment's onClick.
     */
    private OnRedundantCalendarButtonClickedListener mOnRedundantCalendarButtonClickedListener;

    /**
     * Joda pattern for the full month name, used as the toolbar subtitle.
     */
    private static final String MONTH_FORMAT_STRING = "MMMM";

    public static LiteProgramFragment newInstance() {
        // The bundle is left empty; nothing reads arguments back.
        Bundle args = new Bundle();

        LiteProgramFragment fragment = new LiteProgramFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            mOnRedundantCalendarButtonClickedListener = (OnRedundantCalendarButtonClickedListener) context;
        } catch(ClassCastException e) {
            // Rethrown with the host's name so a host that does not implement the interface fails
            // at attach with a clear message.
            throw new ClassCastException(context.toString() + " must implement OnRedundantCalendarButtonClickedListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mOnRedundantCalendarButtonClickedListener = null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lite_program, container, false);

        Toolbar toolbar = (Toolbar) view.findViewById(R.id.timer_devices_toolbar);
        toolbar.setNavigationIcon(R.drawable.header_timer_icon);
        toolbar.setTitle(R.string.title_program);
        toolbar.setSubtitle(DateTime.now().toString(MONTH_FORMAT_STRING, Locale.getDefault()));

        // The cast assumes the active timer is a LiteTimer. With no active timer, the inflated
        // layout is returned without a list or any message set up.
        LiteTimer liteTimer = (LiteTimer) Model.getInstance().getActiveTimer();
        if (liteTimer != null) {
            View specialMessageLayout = view.findViewById(R.id.special_message_layout);
            if (liteTimer.getPrograms().size() > 0) {
                LiteProgram liteProgram = (LiteProgram) liteTimer.getPrograms().get(0);
                // A zero budget for the current moment short-circuits the screen: the recycler
                // never gets an adapter, and the email button is wired here because the list's
                // email row will not exist.
                if (liteProgram.getWateringBudget(DateTime.now()) == 0) {
                    specialMessageLayout.setVisibility(View.VISIBLE);
                    View emailButton = view.findViewById(R.id.email_button);
                    emailButton.setOnClickListener(mOnSendEmailListener);
                    emailButton.setVisibility(View.VISIBLE);
                    ((TextView) view.findViewById(R.id.no_programs_text)).setText(R.string.welcome_message_do_not_water);
                    return view;
                }
            }

            RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.lite_program_recycler);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            // The fragment itself is the calendar listener; its onClick forwards to the host.
            LiteProgramAdapter adapter = new LiteProgramAdapter(this, mOnSendEmailListener);
            recyclerView.setAdapter(adapter);

            // The count is 6 when the timer has a program and 0 otherwise. So the no-programs text
            // and the message layout appear only when the program list is empty.
            view.findViewById(R.id.no_programs_text).setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
            specialMessageLayout.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
        }

        return view;
    }

    // region OnClickListener

    @Override
    public void onClick(View v) {
        // Called from the calendar row, whose listener is this fragment.
        mOnRedundantCalendarButtonClickedListener.onRedundantCalendarButtonClicked();
    }

    /**
     * Shared by the do-not-water message's button and the list's email row, so both send the same
     * request.
     */
    View.OnClickListener mOnSendEmailListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            BaseTimer timer = Model.getInstance().getActiveTimer();
            if (timer != null) {
                List<BaseProgram> programs = timer.getPrograms();
                // Only the first program's id is sent; with no timer or no programs, the tap does
                // nothing.
                if (programs.size() > 0) {
                    // Captured before the request starts so the callback does not need the view.
                    final Context appContext = v.getContext().getApplicationContext();
                    Model.getInstance().sendEmailRequest(programs.get(0).getProgramId(), new Model.ModelNetworkCallback() {
                        @Override
                        public void onNetworkRequestFinished(boolean wasSuccessful, @Nullable String errorMessage) {
                            // The application context, taken at the tap, is used for the toast
                            // rather than the fragment's, which is gone once the screen is left.
                            Toast.makeText(appContext,
                                    (wasSuccessful) ? R.string.program_email_schedule_success :
                                            R.string.program_email_schedule_failure, Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        }
    };

    // endregion

    // region ViewHolders

    private class ProgramStartTimesViewHolder extends RecyclerView.ViewHolder {
        /**
         * Holds a header and a container that is refilled with one text row per formatted start
         * time.
         */
        private LinearLayout mStartTimesLayout;
        private TextView mHeaderText;

        private ProgramStartTimesViewHolder(View itemView) {
            super(itemView);
            mStartTimesLayout = (LinearLayout) itemView.findViewById(R.id.program_start_times_layout);
            mHeaderText = (TextView) itemView.findViewById(R.id.header_text_view);
        }

        private void onBind(List<String> startTimes, String headerText) {
            mHeaderText.setText(headerText);
            // Cleared first because a rebind would otherwise append a second copy of every time.
            mStartTimesLayout.removeAllViews();

            for (String startTime : startTimes) {
                mStartTimesLayout.addView(getTextView(startTime));
            }
        }

        private View getTextView(String startTime) {
            // Inflated against the container with attach false, so it gets the container's layout
            // params; addView in onBind attaches it.
            TextView toReturn = (TextView) LayoutInflater.from(itemView.getContext()).inflate(R.layout.start_time_and_zone_text_layout, mStartTimesLayout, false);
            toReturn.setText(startTime);

            return toReturn;
        }
    }

    private class ProgramZonesViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout mZones;
        private TextView mHeaderText;

        private ProgramZonesViewHolder(View itemView) {
            super(itemView);
            // Shares the container id with the start-times holder because both are inflated from
            // the same list layout.
            mZones = (LinearLayout) itemView.findViewById(R.id.program_start_times_layout);
            mHeaderText = (TextView) itemView.findViewById(R.id.header_text_view);
        }

        private void onBind(List<ZoneDurationItem> zoneDurationItems, String headerText) {
            mHeaderText.setText(headerText);
            // Cleared first so rebinding replaces the zone rows instead of appending to them.
            mZones.removeAllViews();

            for (ZoneDurationItem zoneDurationItem : zoneDurationItems) {
                RelativeLayout durationLayout =
                        (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.lite_program_zones, mZones, false);

                CellView zoneNumberCell = (CellView) durationLayout.findViewById(R.id.zone_number_cell);
                zoneNumberCell.setContentText(Integer.toString(zoneDurationItem.zone.getStation()));

                TextView zoneNameText = (TextView) durationLayout.findViewById(R.id.zone_name_text);
                zoneNameText.setText(zoneDurationItem.zone.getName());

                TextView zoneDurationText = (TextView) durationLayout.findViewById(R.id.zone_duration_text);
                // The duration value is passed straight into the string's format argument; no unit
                // conversion happens here.
                zoneDurationText.setText(getString(R.string.program_lite_zone_duration, zoneDurationItem.duration));

                mZones.addView(durationLayout);
            }
        }
    }

    private class ProgramIntervalViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout mWeekDaysLayout;
        private TextView mEvenOddIntervalLayout;

        private ProgramIntervalViewHolder(View itemView) {
            super(itemView);
            mWeekDaysLayout = (LinearLayout) itemView.findViewById(R.id.program_weekdays_cells);
            mEvenOddIntervalLayout = (TextView) itemView.findViewById(R.id.even_odd_interval_layout);

            // Turns off toggling on every weekday cell once, at creation, so the cells only
            // display state.
            for (int i = 0; i < mWeekDaysLayout.getChildCount(); ++i) {
                CellView cell = (CellView) mWeekDaysLayout.getChildAt(i);
                cell.setCanToggleState(false);
            }
        }

        private void onBind(LiteProgram liteProgram) {
            // The first enabled mode wins, in this order: weekdays, even days, odd days, then the
            // monthly interval.
            if (liteProgram.isWeekdaysEnabled()) {
                mWeekDaysLayout.setVisibility(View.VISIBLE);
                mEvenOddIntervalLayout.setVisibility(View.GONE);

                for (int i = 0; i < mWeekDaysLayout.getChildCount(); ++i) {
                    CellView cell = (CellView) mWeekDaysLayout.getChildAt(i);
                    // Cell i reads index i of getWeekdays(), so the array needs at least as many
                    // entries as there are cells.
                    boolean cellIsEnabled = liteProgram.getWeekdays()[i];
                    cell.setCellState((cellIsEnabled) ? CellView.CellViewState.ACTIVE : CellView.CellViewState.INACTIVE);
                }
            } else if (liteProgram.isEvenEnabled()) {
                mWeekDaysLayout.setVisibility(View.GONE);
                mEvenOddIntervalLayout.setVisibility(View.VISIBLE);
                mEvenOddIntervalLayout.setText(getString(R.string.program_lite_even_days_enabled));
            } else if (liteProgram.isOddEnabled()) {
                mWeekDaysLayout.setVisibility(View.GONE);
                mEvenOddIntervalLayout.setVisibility(View.VISIBLE);
                mEvenOddIntervalLayout.setText(getString(R.string.program_lite_odd_days_enabled));
            } else {
                mWeekDaysLayout.setVisibility(View.GONE);
                mEvenOddIntervalLayout.setVisibility(View.VISIBLE);
                int[] intervals = liteProgram.getWateringIntervals();
                int monthOfYear = DateTime.now().getMonthOfYear();

                // Joda months run 1 to 12, so March reads intervals[2]; the array needs an entry
                // for each month.
                int interval = intervals[monthOfYear - 1];
                // An interval of 1 gets the every-day wording; any other value, such as 3, is
                // passed into the interval format string.
                if (interval == 1) {
                    mEvenOddIntervalLayout.setText(getString(R.string.program_lite_every_day_interval_enabled));
                } else {
                    mEvenOddIntervalLayout.setText(getString(R.string.program_lite_interval_enabled, interval));
                }
            }
        }
    }

    /**
     * Reuses the interval row's layout: the weekday cells are hidden and its text view shows the
     * budget percent.
     */
    private class WateringBudgetViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout mWeekDaysLayout;
        private TextView mEvenOddIntervalLayout;
        private TextView mHeaderText;

        private WateringBudgetViewHolder(View itemView) {
            super(itemView);
            mHeaderText = (TextView) itemView.findViewById(R.id.header_text_view);
            mWeekDaysLayout = (LinearLayout) itemView.findViewById(R.id.program_weekdays_cells);
            mEvenOddIntervalLayout = (TextView) itemView.findViewById(R.id.even_odd_interval_layout);
        }

        private void onBind(LiteProgram liteProgram) {
            mHeaderText.setText(R.string.program_watering_budget);
            mWeekDaysLayout.setVisibility(View.GONE);
            // The budget is computed for the current moment at each bind, so it can change between
            // rebinds.
            mEvenOddIntervalLayout.setText(getString(R.string.program_watering_budget_percent, liteProgram.getWateringBudget(DateTime.now())));
        }
    }

    /**
     * Serves both button rows; the label and listener are supplied at bind time, not at creation.
     */
    private class CalendarButtonViewHolder extends RecyclerView.ViewHolder {
        private View mRedundantButton;
        private TextView mTextView;

        private CalendarButtonViewHolder(View itemView) {
            super(itemView);
            mRedundantButton = itemView.findViewById(R.id.calendar_button);
            mTextView = (TextView) itemView.findViewById(R.id.settings_devices_control_button);
        }

        private void onBind (String toDisplay, View.OnClickListener onClickListener) {
            mRedundantButton.setOnClickListener(onClickListener);
            mTextView.setText(toDisplay);
        }
    }

    // endregion

    // region Adapter

    private class LiteProgramAdapter extends RecyclerView.Adapter {
        /**
         * These values serve as both view types and positions, because getItemViewType returns the
         * position. Positions 4 and 5 match no case in onCreateViewHolder and fall to the button
         * holder.
         */
        private static final int START_TIMES_TYPE = 0;
        private static final int ZONES_TYPE = 1;
        private static final int INTERVAL_TYPE = 2;
        private static final int WATERING_BUDGE_TYPE = 3;
        private static final int EMAIL_BUTTON_POSITION = 4;
        private static final int CALENDAR_BUTTON_POSITION = 5;

        /**
         * Hour without a leading zero plus an AM/PM marker, e.g. 7:05 PM in an English locale.
         */
        private static final String DATE_FORMAT_STRING = "h:mm a";

        private View.OnClickListener mOnCalendarViewClickedListener;
        private View.OnClickListener mOnEmailViewClickedListener;

        private LiteProgramAdapter(View.OnClickListener onCalendarViewClickedListener,
                                   View.OnClickListener onEmailViewClickedListener) {
            mOnCalendarViewClickedListener = onCalendarViewClickedListener;
            mOnEmailViewClickedListener = onEmailViewClickedListener;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            RecyclerView.ViewHolder viewHolder;
            switch(viewType) {
                case START_TIMES_TYPE:
                    viewHolder = new ProgramStartTimesViewHolder(inflater.inflate(R.layout.view_holder_lite_program_list_view, parent, false));
                    break;
                case ZONES_TYPE:
                    viewHolder = new ProgramZonesViewHolder(inflater.inflate(R.layout.view_holder_lite_program_list_view, parent, false));
                    break;
                case INTERVAL_TYPE:
                    viewHolder = new ProgramIntervalViewHolder(inflater.inflate(R.layout.view_holder_lite_program_interval, parent, false));
                    break;
                case WATERING_BUDGE_TYPE:
                    viewHolder = new WateringBudgetViewHolder(inflater.inflate(R.layout.view_holder_lite_program_interval, parent, false));
                    break;
                default:
                    viewHolder = new CalendarButtonViewHolder(inflater.inflate(R.layout.view_holder_lite_program_calendar_button, parent, false));
                    break;
            }

            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            BaseTimer timer = Model.getInstance().getActiveTimer();
            // With no timer or no programs, nothing is bound; getItemCount is 0 in that case
            // anyway.
            if (timer != null && timer.getPrograms().size() > 0) {
                // Fetches the active timer again and casts its first program to LiteProgram.
                LiteProgram liteProgram = (LiteProgram) Model.getInstance().getActiveTimer().getPrograms().get(0);
                switch(getItemViewType(position)) {
                case START_TIMES_TYPE:
                    List<DateTime> rawTimes = liteProgram.getStartTimes();
                    List<String> startTimes = new ArrayList<>();
                    for (DateTime time : rawTimes) {
                        startTimes.add(time.toString(DATE_FORMAT_STRING, Locale.getDefault()));
                    }
                    ((ProgramStartTimesViewHolder) holder).onBind(startTimes, getString(R.string.program_start_times));
                    break;
                case ZONES_TYPE:
                    ((ProgramZonesViewHolder) holder).onBind(liteProgram.getZoneDurationItems(), getString(R.string.title_zones));
                    break;
                case INTERVAL_TYPE:
                    ((ProgramIntervalViewHolder) holder).onBind(liteProgram);
                    break;
                case WATERING_BUDGE_TYPE:
                    ((WateringBudgetViewHolder) holder).onBind(liteProgram);
                    break;
                default:
                    CalendarButtonViewHolder toUse = ((CalendarButtonViewHolder) holder);
                    // Both button rows share one holder type, so the position decides the label
                    // and the listener. The inner default covers positions the count of 6 never
                    // produces.
                    switch(position) {
                    case EMAIL_BUTTON_POSITION:
                        toUse.onBind(getString(R.string.program_email_schedule), mOnEmailViewClickedListener);
                        break;
                    case CALENDAR_BUTTON_POSITION:
                        toUse.onBind(getString(R.string.program_redundant_calendar_text), mOnCalendarViewClickedListener);
                        break;
                    default:
                        break;
                    }
                }
            }
        }

        @Override
        public int getItemCount() {
            // Read live from Model, so the count follows whatever program is active when the list
            // asks.
            BaseTimer timer = Model.getInstance().getActiveTimer();
            // Four View Holders + 2 Buttons
            return (timer != null && timer.getPrograms().size() > 0) ? 6 : 0;
        }

        @Override
        public int getItemViewType(int position) {
            // Giving each position its own type keeps rows from reusing another row's holder, so
            // each cast in onBindViewHolder matches.
            return position;
        }
    }

    // endregion

    public interface OnRedundantCalendarButtonClickedListener {
        /**
         * Called when the calendar row in the list is tapped.
         */
        void onRedundantCalendarButtonClicked();
    }
}
