/*
 * Builds an outgoing request to enable the flow sensor, with a report interval and a duration, in
 * two forms. The first is a JSON payload handed to the base class through setJSON, and the second
 * is a single mesh write frame built by MeshFrameFactory. Both forms read the same two constructor
 * values, so the JSON fields and the mesh frame carry the same numbers.
 */
package com.mivirel.orbitsmarthome.model.event;

import com.mivirel.orbitsmarthome.model.bluetooth.actions.Action;
import com.mivirel.orbitsmarthome.model.bluetooth.messages.MeshFrame;
import com.mivirel.orbitsmarthome.model.bluetooth.messages.MeshFrameFactory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The {@link TimerSocketEvent} sent from the client to enable the flow sensor along with
 * the interval at which to report and how long to report for.
 */
public class EnableFlowSensorEvent extends TimerSocketEvent implements Action.Mesh {
    private static final String INTERVAL_MS = "interval_ms";
    private static final String DURATION_SEC = "duration_sec";

    /**
     * Kept as fields so createMeshFrames can rebuild the frame later without parsing the JSON
     * back.
     */
    private final int mIntervalMillis;
    private final int mDurationSec;

    public EnableFlowSensorEvent(final String deviceId, final int intervalMillis,
                                 final int durationSec) {
        super(11, deviceId);

        mIntervalMillis = intervalMillis;
        mDurationSec = durationSec;

        JSONObject json = new JSONObject();
        try {
            json.put("device_id", deviceId);
            json.put("event", "enable_flow_sensor");
            json.put(INTERVAL_MS, intervalMillis);
            json.put(DURATION_SEC, durationSec);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached even when a put throws, in which case the payload holds only the keys written
        // before it.
        setJSON(json);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<MeshFrame> createMeshFrames() {
        List<MeshFrame> list = new ArrayList<>();
        list.add(MeshFrameFactory.enableFlowDataStream(mIntervalMillis, mDurationSec).write());
        return list;
    }
}
