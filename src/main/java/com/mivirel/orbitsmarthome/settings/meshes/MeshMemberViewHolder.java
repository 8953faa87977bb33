/*
 * Binds one mesh-member row for a sprinkler timer. It reads the timer by id from the shared Model
 * and fills in the name, battery percent with a warning color, last-connected time, connection
 * state and run mode. It also opens a popup of actions. The id saved by onBind is read again at
 * click time to look up the Device for menu visibility and for the identify command. The same id
 * is passed to the settings listener for the move action.
 */
package com.mivirel.orbitsmarthome.settings.meshes;

import android.content.Context;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.mivirel.orbitsmarthome.R;
import com.mivirel.orbitsmarthome.model.BatteryStatusEvent;
import com.mivirel.orbitsmarthome.model.Device;
import com.mivirel.orbitsmarthome.model.Model;
import com.mivirel.orbitsmarthome.model.OrbitCache;
import com.mivirel.orbitsmarthome.model.SprinklerTimer;
import com.mivirel.orbitsmarthome.model.TimerStatus;
import com.mivirel.orbitsmarthome.model.bluetooth.BluetoothMessageSender;
import com.mivirel.orbitsmarthome.settings.SettingsFragment;

import org.joda.time.DateTime;

class MeshMemberViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, PopupMenu.OnMenuItemClickListener {

    private final TextView mName;
    private final TextView mBatteryLevel;
    private final TextView mLastConnected;
    private final TextView mConnectionStatus;
    private final TextView mStatus;
    private String mDeviceId;
    /**
     * Supplied by the constructor's caller and used only by the move action.
     */
    private final SettingsFragment.OnShowSettingsOptionListener mOnShowSettingsListener;

    MeshMemberViewHolder(View itemView, SettingsFragment.OnShowSettingsOptionListener onShowSettingsListener) {
        super(itemView);

        mOnShowSettingsListener = onShowSettingsListener;

        mName = itemView.findViewById(R.id.mesh_member_name_text);
        mBatteryLevel = itemView.findViewById(R.id.mesh_member_battery_text);
        mLastConnected = itemView.findViewById(R.id.mesh_member_last_connected_text);
        mConnectionStatus = itemView.findViewById(R.id.mesh_member_connection_status_text);
        mStatus = itemView.findViewById(R.id.mesh_member_status_text);

        itemView.findViewById(R.id.mesh_member_view_holder_more).setOnClickListener(this);
    }

    void onBind(String deviceId) {
        mDeviceId = deviceId;
        SprinklerTimer timer = Model.getInstance().getTimerById(deviceId);
        // Unlike the bridge row, there is no placeholder: a missing timer returns before any view
        // is touched.
        if(timer == null) {
            return;
        }

        Context context = itemView.getContext();
        if(context == null) {
            return;
        }

        String name = timer.getName();
        mName.setText(context.getString(R.string.mesh_view_holder_name_format, name));
        BatteryStatusEvent batteryLevel = timer.getBatteryLevel();
        // The battery line shows only for a present, valid reading. Visibility is set on both
        // branches because holders are reused.
        if(batteryLevel != null && batteryLevel.isValid()) {
            int percent = batteryLevel.getPercent();

            mBatteryLevel.setVisibility(View.VISIBLE);
            mBatteryLevel.setText(context.getString(R.string.mesh_member_view_holder_battery_format,
                    percent));

            // Color bands: below 10 uses the red color, 10 to 19 yellow, 20 and up white; e.g. 15
            // is yellow and 9 is red.
            if(percent < 10) {
                mBatteryLevel.setTextColor(OrbitCache.Colors.getColor(itemView.getContext(), R.color.background_dialog_red));
            } else if(percent < 20) {
                mBatteryLevel.setTextColor(OrbitCache.Colors.getColor(itemView.getContext(), R.color.yellow_body_background));
            } else {
                mBatteryLevel.setTextColor(OrbitCache.Colors.getColor(itemView.getContext(), R.color.text_white));
            }

        } else {
            mBatteryLevel.setVisibility(View.GONE);
        }

        DateTime lastConnected = timer.getLastConnected();
        mLastConnected.setText(context.getString(R.string.mesh_member_view_holder_last_connected_format,
                lastConnected == null ? "" : lastConnected.toString("MM/dd/YY 'at' h:mma")));

        mConnectionStatus.setText(context.getString(R.string.mesh_member_view_holder_connection_status_format,
                context.getString(timer.isConnected() ? R.string.connection_status_connected : R.string.connection_status_disconnected)));

        // Run-mode text comes from the status object's own string, built with the row's context.
        TimerStatus timerStatus = timer.getTimerStatus();
        mStatus.setText(context.getString(R.string.mesh_member_view_holder_status_format,
                timerStatus.getRunModeUIString(itemView.getContext())));
    }

    /**
     * Promote is visible only when the device exists and is a bridge. Because the menu is rebuilt
     * on each click, this follows the current Model state.
     */
    @Override
    public void onClick(View v) {
        PopupMenu menu = new PopupMenu(itemView.getContext(), v);
        menu.setOnMenuItemClickListener(this);
        menu.inflate(R.menu.menu_mesh_member_more);

        Device device = Model.getInstance().getDeviceById(mDeviceId);
        menu.getMenu().findItem(R.id.mesh_promote).setVisible(device != null && device.isBridge());
        menu.show();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch(item.getItemId()) {
            // Sends the Bluetooth identify command with 20 as its second argument; the item counts
            // as handled even when the device is no longer found.
            case R.id.mesh_identify: {
                Device device = Model.getInstance().getDeviceById(mDeviceId);
                if(device != null) {
                    BluetoothMessageSender.INSTANCE.sendIdentifyDevice(device, 20);
                }
                return true;
            }
            case R.id.mesh_promote: {
                return true;
            }
            // Passes MOVE_MESH and this row's device id to the settings listener, with 0 as the
            // third argument.
            case R.id.mesh_move : {
                // 16 selects the move-mesh settings option
                mOnShowSettingsListener.onShowSettings(
                        SettingsFragment.MOVE_MESH,
                        mDeviceId,
                        0);
                return true;
            }
        }
        // Unmatched ids return false, leaving them unhandled.
        return false;
    }

}
