/*
 * Screen that lists the active timer's zones for smart watering. Its adapter puts one header row
 * at position 0 and one row per zone after it, reading everything from Model's active timer on
 * each bind. The header and zone rows report switch changes back to the adapter, which refreshes
 * the other kind of row so the all-zones switch and the zone switches agree. The fragment is
 * registered on the EventBus from onCreate to onDestroy, receives the time picker's result, and
 * stores it as the timer's suggested start time.
 */
package com.mivirel.orbitsmarthome.timer.smart;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivirel.orbitsmarthome.R;
import com.mivirel.orbitsmarthome.model.Model;
import com.mivirel.orbitsmarthome.model.ScreenActivityManager;
import com.mivirel.orbitsmarthome.model.SprinklerTimer;
import com.mivirel.orbitsmarthome.model.TimerStatus;
import com.mivirel.orbitsmarthome.model.Zone;
import com.mivirel.orbitsmarthome.program.TimePickerFinishedEvent;
import com.mivirel.orbitsmarthome.shared.FragmentNavigationOnClickListener;
import com.mivirel.orbitsmarthome.shared.OrbitFragment;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.joda.time.DateTime;

public class ZonesSmartWateringFragment extends OrbitFragment {

    /**
     * Tag under which the header row shows the time picker.
     */
    public static final String SMART_WATERING_TIME_PICKER = "smart_watering_time_picker";
    /**
     * Key given to the time picker and compared with event.key in onMessageEvent.
     */
    public static final String SMART_WATERING_SUGGESTED_START_TIME = "smart_watering_suggested_start_time";

    private RecyclerView mRecycler;

    public static ZonesSmartWateringFragment newInstance() {
        ZonesSmartWateringFragment fragment = new ZonesSmartWateringFragment();

        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered for the whole fragment lifetime and paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Each time the screen comes back to the foreground it reports itself to
        // ScreenActivityManager.
        ScreenActivityManager.getInstance().startScreen(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_zone_smart_watering, container, false);

        Toolbar toolbar = view.findViewById(R.id.zone_smart_watering_toolbar);
        toolbar.setTitle(R.string.title_smart_watering);
        toolbar.setNavigationOnClickListener(new FragmentNavigationOnClickListener(getActivity()));
        mRecycler = (RecyclerView) view.findViewById(R.id.optimize_smart_watering_recycler);
        mRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter holds the fragment manager weakly and passes it to the header for the time
        // picker and the restrictions screen.
        mRecycler.setAdapter(new OptimizeSmartWateringRecyclerAdapter(getFragmentManager()));

        return view;
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void onMessageEvent(TimePickerFinishedEvent event) {

        SprinklerTimer timer = Model.getInstance().getActiveTimer();
        if (timer == null) {
            return;
        }

        // Events that carry other keys are ignored here.
        if (event.key.equals(SMART_WATERING_SUGGESTED_START_TIME)) {
            // A deleted result clears the suggested start time, and the header then shows it as
            // empty text.
            if (event.deleted) {
                timer.setSuggestedStartTime(null);
            } else {
                DateTime dateTime = new DateTime();
                // Keeps today's date and sets the picked hour and minute; for example, 6 and 15
                // give 06:15:00 today.
                dateTime = dateTime.withTime(event.hourOfDay, event.minuteOfHour, 0, 0);
                timer.setSuggestedStartTime(dateTime);
            }
            // Only the header row shows this time, so item 0 is the only row redrawn.
            mRecycler.getAdapter().notifyItemChanged(0);
        }
    }

    public class OptimizeSmartWateringRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements SmartWateringHeaderViewHolder.OnAllSwitchChangedListener, SmartWateringViewHolder.OnZoneSmartChangedListener {

        /**
         * Position 0 is always the header, and every other position is a zone row.
         */
        static final int HEADER_VIEW_TYPE = 0;
        static final int ZONE_VIEW_TYPE = 1;

        private final WeakReference<FragmentManager> mFragmentManager;

        OptimizeSmartWateringRecyclerAdapter(final FragmentManager fragmentManager) {
            mFragmentManager = new WeakReference<>(fragmentManager);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            View view;
            switch (viewType) {
                case HEADER_VIEW_TYPE: {
                    view = layoutInflater.inflate(R.layout.view_holder_smart_watering_header, parent, false);
                    return new SmartWateringHeaderViewHolder(view, mFragmentManager, this);
                }
                case ZONE_VIEW_TYPE:
                // Any unknown view type falls through to a zone row.
                default: {
                    view = layoutInflater.inflate(R.layout.view_holder_smart_watering, parent, false);
                    return new SmartWateringViewHolder(view, this);
                }
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            // With no active timer nothing is bound, and rows keep their last contents.
            final SprinklerTimer timer = Model.getInstance().getActiveTimer();
            if (timer == null) {
                return;
            }

            switch (getItemViewType(position)) {
                case HEADER_VIEW_TYPE: {
                    SmartWateringHeaderViewHolder headerVH = (SmartWateringHeaderViewHolder) holder;
                    headerVH.onBindViewHolder();
                    break;
                }
                case ZONE_VIEW_TYPE: {
                    // Zone rows are shifted by the header, so position 3 shows zone index 2.
                    int zonePosition = position - 1;
                    SmartWateringViewHolder zoneVH = (SmartWateringViewHolder) holder;
                    Zone zone = timer.getZones().get(zonePosition);
                    zoneVH.onBindViewHolder(zone);
                    break;
                }
            }
        }

        @Override
        public int getItemCount() {
            SprinklerTimer timer = Model.getInstance().getActiveTimer();
            if (timer == null) {
                // Without an active timer only the header row is counted.
                return 1;
            }
            return timer.getZones().size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return HEADER_VIEW_TYPE;
            } else {
                return ZONE_VIEW_TYPE;
            }
        }

        @Override
        public void onAllSwitchChanged(boolean isChecked) {
            if (isChecked) {
                //Only switch the timer to auto mode when the zones are turned smart.
                SprinklerTimer timer = Model.getInstance().getActiveTimer();
                // Model.updateTimer is called only when the water mode actually changes.
                if (timer != null && timer.getTimerStatus().getWaterMode() != TimerStatus.WaterMode.AUTO) {
                    timer.getTimerStatus().setWaterMode(TimerStatus.WaterMode.AUTO);
                    Model.getInstance().updateTimer(timer, null);
                }
            }

            // Redraws every zone row but not the header, whose switch already shows the new state.
            // For example, 4 zones give a count of 5 and redraw positions 1 to 4.
            notifyItemRangeChanged(1, getItemCount() - 1);
        }

        @Override
        public void onZoneSmartChanged() {
            // One zone change can change whether all zones are smart, so the header recomputes its
            // switch.
            notifyItemChanged(0);
        }
    }

}
