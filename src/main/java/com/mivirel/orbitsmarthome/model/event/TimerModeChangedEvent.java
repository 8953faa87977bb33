/*
 * Carries a timer run-mode change (off, auto or manual), with an optional manual program and
 * per-station run times, and turns it into device commands. The two field-based constructors go
 * through setupEvent, which copies the inputs and builds the JSON body for setJSON. The JSON
 * constructor instead parses mode, program and stations. Both paths fill mRunMode, mManualProgram
 * (-1 for none, 0–3 for programs a–d, 4 for all) and mManualRunTimes, and createMeshFrames and
 * createProtobufFrame build their mesh or protobuf output from those three fields alone.
 */
package com.mivirel.orbitsmarthome.model.event;

import com.mivirel.orbitsmarthome.model.DeviceUtils2;
import com.mivirel.orbitsmarthome.model.DeviceUtils2.RunMode;
import com.mivirel.orbitsmarthome.model.Model;
import com.mivirel.orbitsmarthome.model.Program;
import com.mivirel.orbitsmarthome.model.SprinklerTimer;
import com.mivirel.orbitsmarthome.model.Zone;
import com.mivirel.orbitsmarthome.model.ZoneDurationItem;
import com.mivirel.orbitsmarthome.model.bluetooth.OrbitPbApi;
import com.mivirel.orbitsmarthome.model.bluetooth.actions.Action;
import com.mivirel.orbitsmarthome.model.bluetooth.actions.ActionFactory;
import com.mivirel.orbitsmarthome.model.bluetooth.messages.MeshFrame;
import com.mivirel.orbitsmarthome.model.bluetooth.messages.MeshFrameFactory;
import com.mivirel.orbitsmarthome.model.bluetooth.messages.ProtobufFrame;
import com.mivirel.orbitsmarthome.model.bluetooth.messages.ProtobufFrameFactory;
import com.mivirel.orbitsmarthome.shared.OrbitTime;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TimerModeChangedEvent extends TimerSocketEvent implements Action.Mesh, Action.Protobuf {
    private RunMode mRunMode;
    /**
     * -1 means no program was named; parseManualProgram changes it only for a recognised letter or
     * "all".
     */
    private int mManualProgram = -1;
    /**
     * Each item holds seconds for one zone; zones carry 1-based station numbers that the frame
     * builders turn 0-based.
     */
    private List<ZoneDurationItem> mManualRunTimes;

    public TimerModeChangedEvent(String deviceId, RunMode timerMode, String programLetter, List<ZoneDurationItem> runTimes) {
        super(SPRINKLER_TIMER_MODE_CHANGED_EVENT, deviceId);
        setupEvent(deviceId, timerMode, programLetter, runTimes, generateTimestamp());
    }

    /**
     * After setupEvent writes the given timestamp, reformatted, into the JSON, the event's own
     * timestamp is replaced by the parsed string, so it no longer reflects construction time.
     */
    public TimerModeChangedEvent(String deviceId, RunMode timerMode, String programLetter, List<ZoneDurationItem> runTimes, String timestamp) {
        super(SPRINKLER_TIMER_MODE_CHANGED_EVENT, deviceId);
        setupEvent(deviceId, timerMode, programLetter, runTimes, timestamp);
        setTimestamp(new DateTime(timestamp));
    }

    public TimerModeChangedEvent(JSONObject event) {
        super(event);

        // The mode defaults to "off" and is upper-cased to match the enum constant names; a value
        // with no matching constant makes valueOf throw IllegalArgumentException.
        mRunMode = DeviceUtils2.RunMode.valueOf(event.optString("mode", "off").toUpperCase());
        // A missing program yields "", which matches no case, so mManualProgram stays -1.
        parseManualProgram(event.optString("program", ""));
        parseRunTimes(event.optJSONArray("stations"));
    }

    private void setupEvent(String deviceId, RunMode timerMode, String programLetter, List<ZoneDurationItem> runTimes, String timestamp) {
        mRunMode = timerMode;

        // Copies the caller's list so later changes to it do not alter this event; null becomes an
        // empty list.
        mManualRunTimes = runTimes == null ? new ArrayList<>() : new ArrayList<>(runTimes);
        parseManualProgram(programLetter);

        JSONObject event = new JSONObject();

        try {
            event.put("device_id", deviceId);
            // The incoming string is parsed and written again in the UTC format of
            // generateTimestamp.
            event.put("timestamp", generateTimestamp(new DateTime(timestamp)));
            event.put("mode", timerMode.getMode());
            event.put("event", "change_mode");

            // program is written only when given, so parsing this JSON back leaves mManualProgram
            // at -1.
            if (programLetter != null) {
                event.put("program", programLetter);
            }

            if (runTimes != null && runTimes.size() > 0) {
                JSONArray jsonArray = new JSONArray();

                for(ZoneDurationItem zoneDurationItem : runTimes) {
                    JSONObject station = new JSONObject();
                    station.put("station", zoneDurationItem.getZone().getStation());
                    // JSON run times are in minutes: 300 seconds becomes 5.0.
                    station.put("run_time", zoneDurationItem.getSeconds() / 60.0);
                    jsonArray.put(station);
                }

                event.put("stations", jsonArray);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        setJSON(event);
    }

    /**
     * Only the exact lowercase strings match; anything else, including uppercase letters, leaves
     * the current value untouched.
     */
    private void parseManualProgram(String manualProgram) {
        if (manualProgram == null) {
            return;
        }

        switch (manualProgram) {
            case "a":
                mManualProgram = 0;
                break;

            case "b":
                mManualProgram = 1;
                break;

            case "c":
                mManualProgram = 2;
                break;

            case "d":
                mManualProgram = 3;
                break;

            case "all":
                mManualProgram = 4;
                break;
        }
    }

    private void parseRunTimes(JSONArray runTimes) {
        // Reset first so that a missing stations array still leaves an empty, non-null list.
        mManualRunTimes = new ArrayList<>();

        if (runTimes == null) {
            return;
        }

        // Zones are looked up on the model's active timer, not on the timer named by this event's
        // device id.
        SprinklerTimer timer = Model.getInstance().getActiveTimer();

        for (int i = 0; i < runTimes.length(); i++) {
            JSONObject zoneDurationJson = runTimes.optJSONObject(i);

            // A missing station defaults to 1; entries with a station of 0 or below are dropped
            // below.
            int station = zoneDurationJson.optInt("station", 1);
            double seconds = OrbitTime.fromMinutes(zoneDurationJson.optDouble("run_time", 0));

            if (station > 0) {
                Zone zone;

                // When the active timer knows the station, a new Zone is built from its zone so
                // that edits here do not touch the timer's zone; otherwise a Zone is made from the
                // station number and an empty string.
                if (timer != null && (zone = timer.getZone(station)) != null) {
                    zone = new Zone(zone);

                } else {
                    zone = new Zone(station, "");
                }

                mManualRunTimes.add(new ZoneDurationItem(zone, seconds));
            }
        }
    }

    public RunMode getRunMode() {
        return mRunMode;
    }

    public int getManualProgram() {
        return mManualProgram;
    }

    public List<ZoneDurationItem> getRunTimes() {
        // Returns a new list on each call; the ZoneDurationItem objects themselves are shared.
        return new ArrayList<>(mManualRunTimes);
    }

    @Override
    public List<MeshFrame> createMeshFrames() {
        List<MeshFrame> frames = new ArrayList<>();

        // A mode not listed adds no frames, and an empty list is returned.
        switch (mRunMode) {
            case MANUAL:
                // Manual mode with neither run times nor a program means stop watering.
                if (mManualRunTimes.size() == 0 && mManualProgram == -1) {
                    frames.add(MeshFrameFactory.deviceControlStopWatering().write());

                } else if (mManualRunTimes.size() == 1) {
                    ZoneDurationItem zoneDurationItem = mManualRunTimes.get(0);
                    frames.add(
                        MeshFrameFactory.deviceControlStation(zoneDurationItem.getZone().getStation() - 1, zoneDurationItem.getSeconds())
                            .write()
                    );

                } else {
                    // With no named program, the run times are first written into program slot 0
                    // and slot 0 is then run. With a named program, or all (4), that program is
                    // run as stored and the run times are not sent.
                    if (mManualProgram == -1) {
                        Program program = new Program();
                        program.addRunTimes(mManualRunTimes);
                        program.setDeviceId(getDeviceId());
                        // Always saving manual runs to program A
                        frames.addAll(((Action.Mesh) ActionFactory.setProgram(0, program)).createMeshFrames());
                    }

                    frames.add(
                            MeshFrameFactory.deviceControlRunProgram(mManualProgram == -1 ? 0 : mManualProgram).write()
                    );
                }

                // Every manual branch ends with a status read, so the device reports its new
                // state.
                frames.add(MeshFrameFactory.getDeviceStatus().read());
                break;

            case OFF:
            case AUTO:
                frames.add(
                    MeshFrameFactory.deviceControlSetRunMode(mRunMode).write()
                );
                break;
        }

        return frames;
    }

    @Override
    public ProtobufFrame createProtobufFrame() {
        SprinklerTimer timer = getTimer();
        // Without a known timer, three program slots are assumed, which sizes the all-programs
        // mask.
        int numberOfSlots = timer != null ? timer.getNumberOfAvailableSlots() : 3;

        OrbitPbApi.TimerMode.Builder timerModeBuilder = OrbitPbApi.TimerMode.newBuilder();

        switch (mRunMode) {
            case AUTO:
                timerModeBuilder.setMode(OrbitPbApi.TimerMode.Mode.autoMode);
                break;

            case OFF:
                timerModeBuilder.setMode(OrbitPbApi.TimerMode.Mode.offMode);
                break;

            case MANUAL:
                timerModeBuilder.setMode(OrbitPbApi.TimerMode.Mode.manualMode);
                break;
        }

        // Manual parameters are attached whatever the mode, so AUTO and OFF frames also carry
        // program flags and station entries.
        OrbitPbApi.ManualModeParams.Builder manualModeParamsBuilder = OrbitPbApi.ManualModeParams.newBuilder();

        switch (mManualProgram) {
            case -1:
                // Each program sets one bit: a is bit 0 and d is bit 3, and no program sends 0.
                manualModeParamsBuilder.setActiveProgramFlags(0x00);
                break;

            case 0:
                manualModeParamsBuilder.setActiveProgramFlags(0b00000001);
                break;

            case 1:
                manualModeParamsBuilder.setActiveProgramFlags(0b00000010);
                break;

            case 2:
                manualModeParamsBuilder.setActiveProgramFlags(0b00000100);
                break;

            case 3:
                manualModeParamsBuilder.setActiveProgramFlags(0b00001000);
                break;

            case 4:
                // For all programs with 3 slots, 0xFFFFFFFF << 3 is 0xFFFFFFF8, and its complement
                // is 0b111, flagging programs a to c.
                manualModeParamsBuilder.setActiveProgramFlags(~(0xFFFFFFFF << numberOfSlots));
                break;
        }

        for (ZoneDurationItem zoneDuration : mManualRunTimes) {
            OrbitPbApi.StationInfo.Builder stationInfoBuilder = OrbitPbApi.StationInfo.newBuilder();
            stationInfoBuilder.setRunTimeSec(zoneDuration.getSeconds());
            // Stations are 1-based in the model and 0-based in the frame, so station 1 becomes id
            // 0.
            stationInfoBuilder.setStationId(zoneDuration.getZone().getStation() - 1);

            manualModeParamsBuilder.addStationInfo(stationInfoBuilder.build());
        }

        timerModeBuilder.setManualModeParams(manualModeParamsBuilder.build());

        OrbitPbApi.Message.Builder messageBuilder = ProtobufFrameFactory.newMessageBuilder();
        messageBuilder.setTimerMode(timerModeBuilder.build());

        return new ProtobufFrame(messageBuilder.build());
    }
}
