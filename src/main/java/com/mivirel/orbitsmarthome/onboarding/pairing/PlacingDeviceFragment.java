/*
 * Pairing step that asks the user to place a mesh device and shows its live link quality on a
 * SignalStrengthIndicatorView. While the fragment is resumed it starts scanning on the device's
 * range finder from MeshMessageHandler and listens for updates, which it passes straight to the
 * indicator. Pausing removes the listener and stops scanning. The next button hands control back
 * to the host activity through OnDevicePlacedListener, which the host must implement.
 */
package com.mivirel.orbitsmarthome.onboarding.pairing;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.mivirel.orbitsmarthome.R;
import com.mivirel.orbitsmarthome.model.Mesh;
import com.mivirel.orbitsmarthome.model.Model;
import com.mivirel.orbitsmarthome.model.bluetooth.MeshMessageHandler;
import com.mivirel.orbitsmarthome.shared.FragmentNavigationOnClickListener;
import com.mivirel.orbitsmarthome.shared.OrbitFragment;

public class PlacingDeviceFragment extends OrbitFragment implements View.OnClickListener,
        MeshMessageHandler.RangeFinder.OnRangeUpdatedListener {
    private static final String DEVICE_ID_KEY = "DEVICE_ID_KEY";

    private SignalStrengthIndicatorView mIndicatorView;
    private OnDevicePlacedListener mOnDevicePlacedListener;

    /**
     * Stores the device id in the fragment's arguments under DEVICE_ID_KEY.
     */
    public static Fragment newInstance(String deviceId) {
        Bundle args = new Bundle();
        args.putString(DEVICE_ID_KEY, deviceId);

        Fragment fragment = new PlacingDeviceFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Fails fast with a ClassCastException naming the host class when the host does not implement
     * OnDevicePlacedListener.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            mOnDevicePlacedListener = (OnDevicePlacedListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(
                    context.getClass() + " must implement " + OnDevicePlacedListener.class.getSimpleName());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View  result = inflater.inflate(R.layout.fragment_place_device, container, false);

        Toolbar toolbar = (Toolbar)result.findViewById(R.id.placing_device_back_toolbar);
        toolbar.setNavigationOnClickListener(new FragmentNavigationOnClickListener(getActivity()));
        toolbar.setTitle(R.string.mesh_title);

        result.findViewById(R.id.next_button).setOnClickListener(this);

        // The text uses the mesh of the active timer, not the device id; with no such mesh the
        // layout's own text stays.
        Mesh mesh = Model.getInstance().getMeshById(Model.getInstance().getActiveTimerId());
        if (mesh != null) {
            TextView infoText = (TextView) result.findViewById(R.id.device_info_text);
            String infoTextStr = getString(R.string.mesh_placing_info, mesh.getName());
            infoText.setText(infoTextStr);
        }

        mIndicatorView = (SignalStrengthIndicatorView)result.findViewById(
                R.id.strength_indicator_view);

        return result;
    }

    /**
     * Scanning and listening happen only while resumed; with a null device id nothing is started.
     */
    @Override
    public void onResume() {
        super.onResume();

        String deviceId = getDeviceId();
        if (deviceId != null) {
            MeshMessageHandler.getInstance().getRangeFinder(deviceId).startScanning();
            MeshMessageHandler.getInstance().getRangeFinder(deviceId).addListener(this);
        }
    }

    /**
     * Undoes onResume in reverse order: the listener is removed first, then scanning stops.
     */
    @Override
    public void onPause() {
        super.onPause();

        String deviceId = getDeviceId();
        if (deviceId != null) {
            MeshMessageHandler.getInstance().getRangeFinder(deviceId).removeListener(this);
            MeshMessageHandler.getInstance().getRangeFinder(deviceId).stopScanning();
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.next_button) {
            mIndicatorView.isGood();
            // The host is notified whatever the current signal level is.
            mOnDevicePlacedListener.onDevicePlaced();
        }
    }

    /**
     * Each update recolours the bar and changes its height and text through setSignalStrength.
     */
    @Override
    public void onLinkQualityUpdated(double linkQuality) {
        mIndicatorView.setSignalStrength(linkQuality);
    }

    /**
     * Implemented by the host activity, as onAttach checks.
     */
    interface OnDevicePlacedListener {
        void onDevicePlaced();
    }
}
