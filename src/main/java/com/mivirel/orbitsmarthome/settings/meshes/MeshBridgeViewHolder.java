/*
 * Binds one mesh-bridge row in a RecyclerView. It looks up the device by id in the shared Model,
 * then shows either a placeholder text or the device's name, address, last-connected time and
 * online status. A more-options view opens a popup menu whose choices return to onMenuItemClick.
 * onBind stores the id that the click handler later logs.
 */
package com.mivirel.orbitsmarthome.settings.meshes;

import android.content.Context;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.mivirel.orbitsmarthome.R;
import com.mivirel.orbitsmarthome.model.Device;
import com.mivirel.orbitsmarthome.model.DeviceAddress;
import com.mivirel.orbitsmarthome.model.Model;
import com.mivirel.orbitsmarthome.shared.Utilities;

import org.joda.time.DateTime;

class MeshBridgeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, PopupMenu.OnMenuItemClickListener {

    private final TextView mName;
    private final TextView mAddress;
    private final TextView mLastConnected;
    private final TextView mStatus;
    private final TextView mNoBridgeText;
    /**
     * Container for the detail text views, hidden as a group when no device is found.
     */
    private final View mAllTheView;
    private final View mMoreMeshOptionsView;
    /**
     * Id from the latest onBind; the click handler reads it at click time.
     */
    private String mDeviceId;

    MeshBridgeViewHolder(View itemView) {
        super(itemView);

        mName = itemView.findViewById(R.id.mesh_bridge_name_text);
        mAddress = itemView.findViewById(R.id.mesh_bridge_address_text);
        mLastConnected = itemView.findViewById(R.id.mesh_bridge_last_connected_text);
        mStatus = itemView.findViewById(R.id.mesh_bridge_status_text);
        mNoBridgeText = itemView.findViewById(R.id.no_bridge_text);
        mMoreMeshOptionsView = itemView.findViewById(R.id.mesh_bridge_view_holder_more);
        // Set once per holder; because holders are recycled, the handler reads mDeviceId when
        // clicked instead of capturing an id here.
        mMoreMeshOptionsView.setOnClickListener(this);

        mAllTheView = itemView.findViewById(R.id.text_views);
    }

    void onBind(String deviceId) {
        mDeviceId = deviceId;
        Device device = Model.getInstance().getDeviceById(deviceId);
        // A missing device shows only the placeholder. Visibility is reset on the found path too,
        // since a recycled holder may still carry hidden views from an earlier row.
        if(device == null) {
            mNoBridgeText.setVisibility(View.VISIBLE);
            mMoreMeshOptionsView.setVisibility(View.GONE);
            mAllTheView.setVisibility(View.GONE);
            return;
        }

        mNoBridgeText.setVisibility(View.GONE);
        mMoreMeshOptionsView.setVisibility(View.VISIBLE);
        mAllTheView.setVisibility(View.VISIBLE);

        Context context = itemView.getContext();
        if(context == null) {
            return;
        }

        String name = device.getName();
        mName.setText(context.getString(R.string.mesh_view_holder_name_format, name));
        DeviceAddress address = device.getAddress();
        // A null address or last-connected time fills the format with an empty string instead of
        // dropping the line.
        mAddress.setText(context.getString(R.string.mesh_view_holder_address_format,
                                           address == null ? "" : address.toStringSingleLine()));
        DateTime lastConnected = device.getLastConnected();
        // Pattern puts the literal word "at" between the two-digit-year date and a 12-hour time
        // with its AM/PM marker.
        mLastConnected.setText(context.getString(R.string.mesh_member_view_holder_last_connected_format,
                                               lastConnected == null ? "" : lastConnected.toString("MM/dd/YY 'at' h:mma")));

        mStatus.setText(context.getString(R.string.mesh_bridge_view_holder_status_format,
                context.getString(device.isConnected() ? R.string.mesh_online : R.string.mesh_offline)));
    }

    /**
     * Builds a new PopupMenu, anchored on the clicked view, on every click.
     */
    @Override
    public void onClick(View v) {
        PopupMenu menu = new PopupMenu(itemView.getContext(), v);
        menu.setOnMenuItemClickListener(this);
        menu.inflate(R.menu.menu_mesh_bridge_more);
        menu.show();

        Utilities.logD("Device Id Clicked: %s", mDeviceId);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Menu info exists only for AdapterView context menus, so the cast and log run only when
        // it is present.
        ContextMenu.ContextMenuInfo info = item.getMenuInfo();
        if(info != null) {
            long infoId = ((AdapterView.AdapterContextMenuInfo) info).id;
            Utilities.logD("Info Id: %d", infoId);
        }

        // Only the identify item returns true, marking it handled; any other id falls through to
        // false.
        switch(item.getItemId()) {
            case R.id.mesh_identify: {
                return true;
            }
        }

        return false;

    }
}
