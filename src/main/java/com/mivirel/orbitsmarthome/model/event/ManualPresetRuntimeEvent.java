/*
 * Wraps a request to set the timer's manual preset run time, given in seconds, both as a JSON
 * payload with the set_manual_preset_runtime event name and as a one-frame mesh write list.
 */
package com.mivirel.orbitsmarthome.model.event;

import com.mivirel.orbitsmarthome.model.bluetooth.actions.Action;
import com.mivirel.orbitsmarthome.model.bluetooth.messages.MeshFrame;
import com.mivirel.orbitsmarthome.model.bluetooth.messages.MeshFrameFactory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/** The {@link TimerSocketEvent} sent from the client to set the manual preset run-time of the timer.
 */
public class ManualPresetRuntimeEvent extends TimerSocketEvent implements Action.Mesh {

    /**
     * The JSON key is "seconds", not "duration_sec" as in the flow sensor enable event.
     */
    private static final String DURATION_SEC = "seconds";

    private final int mDurationSec;

    public ManualPresetRuntimeEvent(final String deviceId, final int durationSec) {
        super(12, deviceId);

        mDurationSec = durationSec;
        JSONObject json = new JSONObject();
        try {
            json.put("device_id", deviceId);
            json.put("event", "set_manual_preset_runtime");
            json.put(DURATION_SEC, durationSec);
        } catch (JSONException ignored) {
            ignored.printStackTrace();
        }
        setJSON(json);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<MeshFrame> createMeshFrames() {
        List<MeshFrame> list = new ArrayList<>();
        // Only the stored duration feeds the frame, and unlike the rain delay and skip events no
        // status read follows it.
        list.add(MeshFrameFactory.manualPresetRunTime(mDurationSec).write());
        return list;
    }
}
