/*
 * Asks the timer to skip its currently running station, taking nothing beyond the device id. It
 * can be sent as a JSON payload with the skip_active_station event, as a mesh frame list, or as a
 * protobuf message, depending on which Action interface the caller uses.
 */
package com.mivirel.orbitsmarthome.model.event;

import com.mivirel.orbitsmarthome.model.bluetooth.OrbitPbApi;
import com.mivirel.orbitsmarthome.model.bluetooth.actions.Action;
import com.mivirel.orbitsmarthome.model.bluetooth.messages.MeshFrame;
import com.mivirel.orbitsmarthome.model.bluetooth.messages.MeshFrameFactory;
import com.mivirel.orbitsmarthome.model.bluetooth.messages.ProtobufFrame;
import com.mivirel.orbitsmarthome.model.bluetooth.messages.ProtobufFrameFactory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The {@link TimerSocketEvent} sent from the client when they wish to skip the active station.
 */
public class SkipStationEvent extends TimerSocketEvent implements Action.Mesh, Action.Protobuf {

    public SkipStationEvent(final String deviceId) {
        super(8, deviceId);
        JSONObject json = new JSONObject();
        try {
            json.put("device_id", deviceId);
            json.put("event", "skip_active_station");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setJSON(json);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<MeshFrame> createMeshFrames() {
        List<MeshFrame> list = new ArrayList<>();
        // The skip write frame comes first and the device status read second, so in list order the
        // status is requested after the skip.
        list.add(MeshFrameFactory.deviceControlSkipCurrentStation().write());
        list.add(MeshFrameFactory.getDeviceStatus().read());
        return list;
    }

    @Override
    public ProtobufFrame createProtobufFrame() {
        // No fields are set on SkipCurrentStation, so its presence in the message is the whole
        // request.
        final OrbitPbApi.SkipCurrentStation.Builder skip =
                OrbitPbApi.SkipCurrentStation.newBuilder();

        final OrbitPbApi.Message.Builder message =
                ProtobufFrameFactory.newMessageBuilder();
        message.setSkipCurrentStation(skip.build());
        return new ProtobufFrame(message.build());
    }
}
