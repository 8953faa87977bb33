/*
 * Binds a Program's schedule settings into a WateringScheduleView and passes the view's
 * schedule-type changes back to a ProgramFragment. The constructor decides once, from the active
 * timer, whether the interval start date can be edited. onBindView then copies the run type and
 * the fields that go with it into the view. It shows the program's start and end dates only when
 * the interval start date is disabled. Edits made in the view come back through
 * wateringScheduleUpdated.
 */
package com.mivirel.orbitsmarthome.program;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.mivirel.orbitsmarthome.R;
import com.mivirel.orbitsmarthome.model.Model;
import com.mivirel.orbitsmarthome.model.Program;
import com.mivirel.orbitsmarthome.model.SprinklerTimer;
import com.mivirel.orbitsmarthome.shared.views.WateringScheduleView;

import org.joda.time.DateTime;

import java.lang.ref.WeakReference;

class ProgramRecyclerMidViewHolder extends RecyclerView.ViewHolder implements
        WateringScheduleView.OnWateringScheduleUpdatedListener {

    private final WateringScheduleView mWateringScheduleView;

    /**
     * Held as a weak reference so this holder does not keep the fragment reachable, and
     * wateringScheduleUpdated checks that the fragment is still there.
     */
    private final WeakReference<ProgramFragment> mFragment;

    ProgramRecyclerMidViewHolder(View itemView, ProgramFragment fragment) {
        super(itemView);
        mWateringScheduleView = (WateringScheduleView) itemView.findViewById(R.id.watering_schedule_view);
        mWateringScheduleView.setFragment(fragment);
        mWateringScheduleView.setOnWateringScheduleUpdatedListener(this);
        SprinklerTimer timer = Model.getInstance().getActiveTimer();
        // The date is editable when there is no active timer, or when the active timer has program
        // start/end dates turned off.
        mWateringScheduleView.setIntervalStartDateEnabled(timer == null || !timer.isProgramStartEndDateEnabled());
        mFragment = new WeakReference<>(fragment);
    }

    public void onBindView(Program model, boolean completed) {

        int scheduleType = model.getRunType();

        // Only run types 2 through 5 set the schedule type. Any other value leaves the view as an
        // earlier bind left it, because holders are reused.
        switch (scheduleType) {
            case 2: {
                mWateringScheduleView.setScheduleType(model.getRunType());
                mWateringScheduleView.setIntervalDays(model.getInterval());
                mWateringScheduleView.setIntervalStartDate(model.getIntervalStart(null));
                break;
            }
            case 3: {
                mWateringScheduleView.setScheduleType(model.getRunType());
                mWateringScheduleView.setScheduleDays(model.getWeekdays());
                break;
            }
            case 4: {
                mWateringScheduleView.setScheduleType(model.getRunType());
                break;
            }
            case 5: {
                mWateringScheduleView.setScheduleType(model.getRunType());
                break;
            }
        }

        // The start and end date fields are filled only when the interval start date is disabled,
        // the opposite case of the constructor's check.
        if (!mWateringScheduleView.isIntervalStartDateEnabled()) {
            DateTime start = model.getStartDate();
            DateTime end = model.getEndDate();
            mWateringScheduleView.setStartDate(start);
            mWateringScheduleView.setEndDate(end);
        }

        // completed decides whether the whole schedule view accepts input.
        mWateringScheduleView.setEnabled(completed);
    }


    @Override
    public void wateringScheduleUpdated(WateringScheduleView view, int newScheduleType) {
        // The update is dropped if the fragment has already been garbage collected.
        if (mFragment != null && mFragment.get() != null) {
            mFragment.get().updateWithScheduleType(view, newScheduleType);
        }
    }
}
