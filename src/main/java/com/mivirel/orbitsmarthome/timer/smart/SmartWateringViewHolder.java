/*
 * Zone row of the smart watering list, showing the zone's station number, name and smart switch,
 * and greying the number cell when smart watering is off. Turning the switch writes straight to
 * the bound Zone. It then tells the adapter through OnZoneSmartChangedListener so the header
 * switch is recomputed. When turning on, it puts the active timer in AUTO water mode and sends the
 * timer through Model.updateTimer.
 */
package com.mivirel.orbitsmarthome.timer.smart;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivirel.orbitsmarthome.R;
import com.mivirel.orbitsmarthome.model.ColorCache;
import com.mivirel.orbitsmarthome.model.Device;
import com.mivirel.orbitsmarthome.model.Model;
import com.mivirel.orbitsmarthome.model.SprinklerTimer;
import com.mivirel.orbitsmarthome.model.TimerStatus;
import com.mivirel.orbitsmarthome.model.Zone;
import com.mivirel.orbitsmarthome.shared.Utilities;
import com.mivirel.orbitsmarthome.shared.views.CellView;
import com.mivirel.orbitsmarthome.shared.views.OrbitRadialView;

class SmartWateringViewHolder extends RecyclerView.ViewHolder implements CompoundButton.OnCheckedChangeListener {

    private final CellView mZoneNumberCellView;
    private final TextView mZoneNameTextView;
    private final Switch mSmartSwitch;
    private final OrbitRadialView mRadialView;
    /**
     * Colors for the station cell: white when the zone is smart, half white when it is not.
     */
    private final int mDisabledColor;
    private final int mEnabledColor;
    private final OnZoneSmartChangedListener mListener;

    /**
     * The zone from the latest bind; onCheckedChanged compares against it and writes to it.
     */
    private Zone mZone;

    SmartWateringViewHolder(View view, final OnZoneSmartChangedListener listener) {
        super(view);
        mZoneNumberCellView = (CellView) view.findViewById(R.id.smart_watering_zone_number);
        mZoneNameTextView = (TextView) view.findViewById(R.id.smart_watering_zone_name);
        mSmartSwitch = (Switch) view.findViewById(R.id.smart_watering_zone_switch);
        mRadialView = (OrbitRadialView) view.findViewById(R.id.smart_watering_moist_good_dry_picker);
        mEnabledColor = ColorCache.getColor(view.getContext(), R.color.white);
        mDisabledColor = ColorCache.getColor(view.getContext(), R.color.half_white);
        mListener = listener;
    }

    public void onBindViewHolder(Zone zone) {
        mZone = zone;

        // Station number as text, formatted in the default locale; for example 3 becomes "3".
        String stationString = String.format("%d", mZone.getStation());
        String name = mZone.getName();
        boolean isSmart = mZone.isSmart();

        // Each view is set only when its shown value differs, so rebinding the same zone leaves
        // the views as they are.
        if (!mZoneNumberCellView.getContentText().equals(stationString)) {
            mZoneNumberCellView.setContentText(stationString);
        }

        if (!mZoneNameTextView.getText().equals(name)) {
            mZoneNameTextView.setText(name);
        }

        // mZone already holds the new zone, so if the listener from an earlier bind fires here, it
        // returns at its first check.
        if (mSmartSwitch.isChecked() != isSmart) {
            mSmartSwitch.setChecked(isSmart);
        }

        // Attached after the switch state is set, so the first bind's setChecked reaches no
        // listener.
        mSmartSwitch.setOnCheckedChangeListener(this);
        // Always selects item 1 of the radial picker, whatever the zone.
        mRadialView.setSelectedItem(1);

        updateCell();
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        if (mZone.isSmart() == b) {
            return;
        }

        Device currentDevice = Model.getInstance().getActiveDevice();
        if (currentDevice == null) {
            return;
        }

        // Resetting the switch calls this handler again with false, and that call returns at the
        // first check because the zone is still not smart.
        if (!currentDevice.isSmartCapable() && b) {
            //Prevent non smart devices from turning on smart watering.
            compoundButton.setChecked(false);
            Utilities.showNoSmartDialog(itemView.getContext(), currentDevice.isHubRequiredForWifi());
            return;
        }


        mZone.setSmart(b);
        updateCell();

        if (mListener != null) {
            mListener.onZoneSmartChanged();
        }

        // Only turning a zone on moves the timer to AUTO; turning one off leaves the water mode
        // unchanged.
        if (b) {

            SprinklerTimer timer = Model.getInstance().getActiveTimer();
            // The timer is sent only when its mode actually changes, so repeated toggles do not
            // send it again.
            if (timer != null && timer.getTimerStatus().getWaterMode() != TimerStatus.WaterMode.AUTO) {
                timer.getTimerStatus().setWaterMode(TimerStatus.WaterMode.AUTO);
                Model.getInstance().updateTimer(timer, null);
            }
        }
    }

    private void updateCell() {
        if (mZone.isSmart()) {
            mZoneNumberCellView.setContentColor(mEnabledColor);
            mZoneNumberCellView.setBorderColor(mEnabledColor);
        } else {
            mZoneNumberCellView.setContentColor(mDisabledColor);
            mZoneNumberCellView.setBorderColor(mDisabledColor);
        }
    }

    interface OnZoneSmartChangedListener {
        void onZoneSmartChanged();
    }
}
