/*
 * Header row of the smart watering list. It shows the active timer's suggested start time and
 * icon, has a switch that turns smart watering on or off for every zone of the active timer, and
 * opens the watering restrictions screen. State is read from and written to the active timer in
 * Model, so each bind re-reads the time and recomputes the switch from the zones. Tapping the time
 * opens a TimePickerFragment keyed with SMART_WATERING_SUGGESTED_START_TIME. Flipping the switch
 * updates the zones and then tells the adapter through OnAllSwitchChangedListener.
 */
package com.mivirel.orbitsmarthome.timer.smart;

import android.app.TimePickerDialog;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.mivirel.orbitsmarthome.R;
import com.mivirel.orbitsmarthome.model.Device;
import com.mivirel.orbitsmarthome.model.Model;
import com.mivirel.orbitsmarthome.model.ScreenActivityManager;
import com.mivirel.orbitsmarthome.model.SprinklerTimer;
import com.mivirel.orbitsmarthome.model.Zone;
import com.mivirel.orbitsmarthome.settings.WateringRestrictionsFragment;
import com.mivirel.orbitsmarthome.shared.Utilities;
import com.mivirel.orbitsmarthome.shared.dialogs.TimePickerFragment;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Locale;

import org.joda.time.DateTime;

class SmartWateringHeaderViewHolder extends RecyclerView.ViewHolder implements
        TimePickerDialog.OnTimeSetListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private final TextView mTimeTextView;
    private final Switch mSwitch;
    private final ImageView mImageView;
    private final OnAllSwitchChangedListener mAllListener;
    /**
     * This is the adapter's own weak reference, and each use checks that the manager still exists.
     */
    private final WeakReference<FragmentManager> mFragmentManager;
    /**
     * Cached copy of the timer's suggested start time; a null value shows as empty text.
     */
    private DateTime mSuggestedStartTime;

    SmartWateringHeaderViewHolder(View itemView, WeakReference<FragmentManager> fragmentManager,
                                  OnAllSwitchChangedListener allListener) {
        super(itemView);
        mAllListener = allListener;
        mTimeTextView = (TextView) itemView.findViewById(R.id.smart_watering_suggested_start_time);
        mTimeTextView.setOnClickListener(this);
        mImageView = itemView.findViewById(R.id.wire_image_view);
        mSwitch = (Switch) itemView.findViewById(R.id.smart_watering_enable_all);
        // The switch is set before the listener is attached, so this initial state does not run
        // onCheckedChanged.
        mSwitch.setChecked(areAllZonesSmart());
        mSwitch.setOnCheckedChangeListener(this);
        mFragmentManager = fragmentManager;

        View restriction = itemView.findViewById(R.id.smart_watering_restrictions);
        restriction.setOnClickListener(this);
    }

    private void showTimePicker() {
        FragmentManager manager = mFragmentManager.get();
        if (manager != null) {
            // The picker starts at the cached time and gets the same key that
            // ZonesSmartWateringFragment compares with event.key.
            TimePickerFragment.newInstance(mSuggestedStartTime, ZonesSmartWateringFragment.SMART_WATERING_SUGGESTED_START_TIME)
                    .show(manager, ZonesSmartWateringFragment.SMART_WATERING_TIME_PICKER);
        }
    }

    /**
     * Refreshes the time, icon and switch from the active timer. With no active timer the row
     * keeps whatever it last showed.
     */
    public void onBindViewHolder() {

        SprinklerTimer timer = Model.getInstance().getActiveTimer();
        if (timer == null) {
            return;
        }

        SprinklerTimer sprinklerTimer = Model.getInstance().getActiveTimer();

        if (sprinklerTimer != null) {
            mSuggestedStartTime = sprinklerTimer.getSuggestedStartTime();
            mImageView.setImageDrawable(sprinklerTimer.getIconDrawable(itemView.getContext()));
        }
        // Setting the switch here can call onCheckedChanged, but the new value then equals
        // areAllZonesSmart(), so the handler returns at once.
        mSwitch.setChecked(areAllZonesSmart());

        showTime();
    }

    private void showTime() {
        if (mSuggestedStartTime != null) {
            // Formats with a 12-hour clock in the default locale, for example 7:05 AM.
            mTimeTextView.setText(mSuggestedStartTime.toString("h:mm a", Locale.getDefault()));
        } else {
            mTimeTextView.setText("");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.smart_watering_suggested_start_time: {
                showTimePicker();
                break;
            }
            case R.id.smart_watering_restrictions: {
                // Needs a live fragment manager and an active timer, whose id tells the
                // restrictions screen which timer to show.
                if (mFragmentManager != null && mFragmentManager.get() != null && Model.getInstance().getActiveTimer() != null) {

                    Fragment fragmentToAdd = WateringRestrictionsFragment.newInstance(Model.getInstance().getActiveTimer().getId());
                    ScreenActivityManager.getInstance().startScreen(fragmentToAdd);

                    FragmentTransaction transaction = mFragmentManager.get().beginTransaction();
                    // Slide animations for entering and leaving; the last two are used when the
                    // back stack is popped.
                    transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);
                    transaction.replace(R.id.home_frame_layout, fragmentToAdd, "settings");
                    // The back stack entry lets the back button return to this list.
                    transaction.addToBackStack("settings");
                    transaction.commit();
                }
                break;
            }
        }
    }

    @Override
    public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {

        SprinklerTimer timer = Model.getInstance().getActiveTimer();
        if (timer == null) {
            return;
        }

        // Uses today's date with the chosen hour and minute and zero seconds; for example, 19 and
        // 30 give 7:30 PM today.
        mSuggestedStartTime = new DateTime().withTime(hourOfDay, minute, 0, 0);
        SprinklerTimer sprinklerTimer = Model.getInstance().getActiveTimer();
        if (sprinklerTimer != null) {
            sprinklerTimer.setSuggestedStartTime(mSuggestedStartTime);
        }
        showTime();
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Ignores values that already match the zones' state, which covers the setChecked calls
        // made during bind.
        if (b == areAllZonesSmart()) {
            return;
        }

        Device currentDevice = Model.getInstance().getActiveDevice();
        if (currentDevice == null) {
            return;
        }

        if (!currentDevice.isSmartCapable() && b) {
            //Prevent non smart devices from turning on smart watering.
            compoundButton.setChecked(false);
            // The setChecked(false) above has already called this handler again with false before
            // the dialog is shown.
            Utilities.showNoSmartDialog(itemView.getContext(), currentDevice.isHubRequiredForWifi());
            return;
        }

        List<Zone> zoneList = getActiveTimerZones();

        if (zoneList == null) {
            return;
        }

        // Sets each zone returned for the active timer to the switch's new state.
        for (Zone zone : zoneList) {
            zone.setSmart(b);
        }

        if (mAllListener != null) {
            // The adapter then redraws the zone rows and, when the switch is turned on, may move
            // the timer to AUTO mode.
            mAllListener.onAllSwitchChanged(b);
        }
    }

    interface OnAllSwitchChangedListener {
        void onAllSwitchChanged(boolean isChecked);
    }

    /**
     * Returns true only when there is an active timer and none of its zones is off. An active
     * timer with no zones counts as all smart.
     */
    private boolean areAllZonesSmart() {
        List<Zone> zoneList = getActiveTimerZones();

        if (zoneList == null) {
            return false;
        }

        for (Zone zone : zoneList) {
            if (!zone.isSmart()) {
                return false;
            }
        }
        return true;
    }

    private List<Zone> getActiveTimerZones() {
        SprinklerTimer timer = Model.getInstance().getActiveTimer();
        if (timer == null) {
            return null;
        }
        return timer.getZones();
    }


}
