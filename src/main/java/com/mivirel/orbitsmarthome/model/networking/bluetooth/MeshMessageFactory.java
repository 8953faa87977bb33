/*
 * Converts between the app's timer and program model and 32-bit mesh message values.
 * handleMeshMessage unpacks an incoming value by message id and passes the result to Model, either
 * as JSON socket events or as program changes. The build methods pack model state into the same
 * bit layouts and return packets from PacketManager.buildMeshMessage. Reading a program back takes
 * several round trips, staged in the static mTempPrograms map under a device id plus program id
 * key: SCHEDULE_INFO stages a program, the SCHEDULE_INFO pages list the stations to expect, and
 * the station messages fill in run times. When the last expected station arrives, the program is
 * saved to Model and its staged entry is removed.
 */
package com.mivirel.orbitsmarthome.model.networking.bluetooth;

import android.util.SparseArray;

import com.mivirel.orbitsmarthome.model.Model;
import com.mivirel.orbitsmarthome.model.Program;
import com.mivirel.orbitsmarthome.model.Timer;
import com.mivirel.orbitsmarthome.model.ZoneDurationItem;
import com.mivirel.orbitsmarthome.model.event.RainDelayEvent;
import com.mivirel.orbitsmarthome.model.event.SkipStationEvent;
import com.mivirel.orbitsmarthome.model.event.TimerModeChangedEvent;
import com.mivirel.orbitsmarthome.model.event.WateringProgressEvent;
import com.mivirel.orbitsmarthome.shared.Utilities;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

/**
 * Bluetooth Mesh Message Factory
 */
public class MeshMessageFactory {

    /**
     * Staged programs being read back, keyed by getTempProgramKey. A single static map serves
     * every device, so an entry lives until it is removed or replaced under the same key.
     */
    private static SparseArray<MeshProgram> mTempPrograms = new SparseArray<>();

    /**
     * Acts only on READ_VALUE_RESPONSE and WRITE_VALUE messages from a timer that Model knows by
     * MAC address. Returns true only for DEVICE_STATUS, and false for every other id, including
     * messages that are ignored.
     */
    static boolean handleMeshMessage(PacketManager packetManager, byte[] data, String macAddress) {
        log("Mesh message: " + PacketManager.getByteString(data, 1));

        Timer timer = Model.getInstance().getTimerByMac(macAddress);

        int command = packetManager.getMeshMessageCommand(data);

        if (timer == null || (command != MeshCommand.READ_VALUE_RESPONSE && command != MeshCommand.WRITE_VALUE)) {
            // no more work to do here
            log("no work to do");
            return false;
        }
        // The destination device id forms half of the staging key, so it must match the device id
        // that the build methods stage under for lookups to succeed.
        short deviceId = packetManager.getMeshDestinationDeviceId(data);
        short messageId = packetManager.getMeshMessageId(data);
        int value = packetManager.getMeshMessageData(data);

        switch (messageId) {
            case MeshId.BRIDGE_DEVICE_ID:
                // Only the low 16 bits are read, and they are only logged.
                short id = (short) (value & 0xFFFF);
                log("Mesh device id: " + id);
                break;

            case MeshId.DEVICE_INFO: {
                // Layout: bits 0-3 device type, bits 5-7 firmware, bits 8-23 hardware, and bits
                // 24-29 station count for the two timer types. Example: 0x0C012340 gives type 0,
                // firmware 2, hardware 0x0123 = 291 and 12 stations.
                int deviceType = (value & 0x0F);
                int firmware = (value >>> 5) & 0x07;
                int hardware = (value >>> 8) & 0xFFFF;
                int stationCount = 0;

                switch (deviceType) {
                    case DeviceType.HOSETAP_TIMER:
                    case DeviceType.UNDERGROUND_TIMER:
                        stationCount = (value >>> 24) & 0x3F;
                        // The station count is stored on both Model and the timer; buildSetProgram
                        // and buildLoadProgramForZonesToDownload later read it back to choose how
                        // many schedule pages to send.
                        Model.getInstance().setStationCount(stationCount);
                        timer.setStationCount(stationCount);
                        break;
                    case DeviceType.RAIN_SENSOR:
                        break;
                    case DeviceType.MOISTURE_SENSOR:
                        break;
                    default:
                        break;
                }

                // Both versions are stored as decimal strings. For sensor types the station count
                // is not changed, but the versions are still updated.
                timer.setHardwareVersion(String.valueOf(hardware));
                timer.setFirmwareVersion(String.valueOf(firmware));

                Model.getInstance().updateTimer(timer);

                log("DEVICE_INFO -- %d | %d | %d", firmware, hardware, stationCount);

                break;
            }

            case MeshId.DEVICE_STATUS: {
                byte mode = (byte) (value & 0x0F); // first nibble
                switch (mode) {
                    case TimerMode.OFF:
                        Model.getInstance().handleSocketEvent(new TimerModeChangedEvent(timer.getId(), "off", null, null).getJSON().toString());

                        log("DEVICE_STATUS -- OFF");
                        break;
                    case TimerMode.RAIN_DELAY: {
                        // The event is given the whole value divided by 3600 with integer
                        // division, while the logged minutes round the low 24 bits up to the next
                        // minute. Because the case falls through, a rain delay also reports the
                        // "auto" mode.
                        int rainDelaySeconds = (value & 0xFFFFFF);
                        int rainDelayMins = (int) Math.ceil(rainDelaySeconds / 60d);
                        Model.getInstance().handleSocketEvent(new RainDelayEvent(timer.getId(), value / 60 / 60).getJSON().toString());

                        log("DEVICE_STATUS -- RAIN_DELAY :: %d", rainDelayMins);
                    }
                    // falls through to IDLE
                    case TimerMode.IDLE:
                        Model.getInstance().handleSocketEvent(new TimerModeChangedEvent(timer.getId(), "auto", null, null).getJSON().toString());

                        log("DEVICE_STATUS -- IDLE");
                        break;
                    case TimerMode.LOW_BATTERY:
                        log("DEVICE_STATUS -- LOW_BATTERY");
                        break;
                    case TimerMode.WATERING_IN_PROGRESS: {
                        // Layout: bits 4-6 program id, bits 7-13 station group, bits 14-28 seconds
                        // remaining. The event receives whole minutes, so 150 seconds becomes 2.
                        // Program id 0 or 7 yields a null letter.
                        int program = (value >>> 4) & 0x07;
                        int stationGroup = (value >>> 7) & 0x7F;
                        int secondsRemaining = (value >>> 14) & 0x7FFF;
                        String programLetter = getProgramLetterFromId(program);
                        Model.getInstance().handleSocketEvent(new WateringProgressEvent(timer.getId(), programLetter, stationGroup, secondsRemaining / 60, DateTime.now()).getJSON().toString());

                        log("DEVICE_STATUS -- WATERING_IN_PROGRESS :: %s %d %d", programLetter, stationGroup, secondsRemaining);
                        break;
                    }
                }
                // Any mode, including one that no case handles, returns true from here.
                return true;
            }
            case MeshId.BATTERY_LEVEL:
                // These ids are only logged as bytes; no model state changes.
                logArray("BATTERY_LEVEL -- %s", value);
                break;
            case MeshId.IDENTIFY_DEVICE:
                logArray("IDENTIFY_DEVICE -- %s", value);
                break;
            case MeshId.UTC_TIME:
                logArray("UTC_TIME -- %s", value);
                break;
            case MeshId.LOCAL_TIME_OFFSET:
                logArray("LOCAL_TIME_OFFSET -- %s", value);
                break;
            case MeshId.MANUAL_PRESET_RUNTIME:
                logArray("MANUAL_PRESET_RUNTIME -- %s", value);
                break;
            case MeshId.VALVE_STATUS: {
                // Layout: group in the low 6 bits, valve state in bits 8-11 (see ValveStatus),
                // time in bits 16-31. The decoded values are only logged.
                int group = (value & 0x3F);
                int valveStatus = (value >>> 8) & 0xF;
                int valveTime = (value >>> 16) & 0xFFFF;
                log("VALVE_STATUS -- (%d) %d :: %d", group, valveStatus, valveTime);
                break;
            }

            case MeshId.ACTIVE_PROGRAMS: {
                // Bit i of the mask stands for program i, from 1 to 6, the same layout that
                // buildActivePrograms writes. Example: 0x06 marks programs 1 and 2 active. Only
                // programs currently staged in mTempPrograms are changed; bits 0 and 7 are never
                // read.
                byte activeMask = (byte) (value & 0xFF);

                for (int programId = 1; programId <= 6; programId++) {
                    MeshProgram meshProgram = getMeshTempProgram((byte) programId, deviceId);
                    Program program = null;
                    if (meshProgram != null) {
                        program = meshProgram.getProgram();
                    }

                    if (program == null) {
                        continue;
                    }

                    boolean isActive = ((activeMask >>> programId) & 0x01) == 1;
                    // Leaves the program alone when its enabled flag already matches the mask bit.
                    if ((isActive && program.isEnabled()) || (!isActive && !program.isEnabled())) {
                        continue;
                    }

                    program.setEnabled(isActive);
                }

                log("ACTIVE_PROGRAMS -- %d", activeMask);
                break;
            }

            case MeshId.RAIN_DELAY:
                // The value is seconds, turned into whole hours by integer division: 7200 gives 2
                // and 5399 gives 1.
                Model.getInstance().handleSocketEvent(new RainDelayEvent(timer.getId(), value / 60 / 60).getJSON().toString());
                log("RAIN_DELAY -- %d", value);
                break;
            case MeshId.INSTANTANEOUS_FLOW_RATE:
                logArray("INSTANTANEOUS_FLOW -- %s", value);
                break;
            case MeshId.LAST_WATER_CYCLE_INFO:
                logArray("LAST_WATER_CYCLE -- %s", value);
                break;
            case MeshId.DEVICE_CONTROL: {
                // The command code is in the low nibble. Only SKIP_STATION produces a model event;
                // the other codes are accepted and do nothing.
                int controlCommand = (value & 0x0F);
                switch (controlCommand) {
                    case DeviceControlCommand.SKIP_STATION: // skip station
                        Model.getInstance().handleSocketEvent(new SkipStationEvent(timer.getId()).getJSON().toString());
                        break;
                    case DeviceControlCommand.STOP_WATERING:
                        break;
                    case DeviceControlCommand.RUN_PROGRAMS_MANUALLY:
                        break;
                    case DeviceControlCommand.RUN_ALL_STATIONS:
                        break;
                }
                break;
            }

            case MeshId.SCHEDULE_INFO:            // type
                handleScheduleType(timer, value, deviceId);
                break;

            case MeshId.SCHEDULE_INFO_1: { // budget + groups 1-16
                // Layout: bits 0-2 program id, bits 8-15 watering budget, bits 16-31 a flag per
                // station for stations 1-16. The message counts as page 1 of the zone request.
                int programId = value & 0x07;
                int budget = (value >>> 8) & 0xFF;
                int groupFlags = (value >>> 16) & 0xFFFF;

                MeshProgram meshProgram = getMeshTempProgram((byte) programId, deviceId);

                if (meshProgram != null && meshProgram.getProgram() != null) {
                    meshProgram.getProgram().setWateringBudget(budget);

                    updatePendingStations(meshProgram, 16, 0, groupFlags, 1);
                }

                log("SCHEDULE_INFO_1 -- Budget: %d", budget);
                break;
            }
            case MeshId.SCHEDULE_INFO_2: { // groups 17-40

                int programId = value & 0x07;
                // The 24 flag bits in bits 8-31 map to stations 17-40 as page 2.
                // updatePendingStations does its own null check, so no check is needed here.
                int groupFlags = ((value >>> 8) & 0xFFFFFF);

                MeshProgram meshProgram = getMeshTempProgram((byte) programId, deviceId);

                updatePendingStations(meshProgram, 24, 16, groupFlags, 2);
                break;
            }
            case MeshId.SCHEDULE_INFO_3: { // groups 41-64
                int programId = value & 0x07;
                int groupFlags = ((value >>> 8) & 0xFFFFFF);

                MeshProgram meshProgram = getMeshTempProgram((byte) programId, deviceId);

                // The same layout as page 2, mapped to stations 41-64 as page 3.
                updatePendingStations(meshProgram, 24, 40, groupFlags, 3);
                break;
            }
            case MeshId.SCHEDULE_START_TIMES_0_1: {// start times 0-1
                // Fills start-time slots 0 and 1 of the staged program.
                setProgramStartTime(value, deviceId, 0);
                break;
            }
            case MeshId.SCHEDULE_START_TIMES_2_3: {// start times 2-3
                // Fills start-time slots 2 and 3.
                setProgramStartTime(value, deviceId, 2);
                break;
            }
            default: {
                // Any id not listed above is treated as a station message, including
                // SCHEDULE_STATION_BASE. Layout: bits 0-2 program id, bits 3-8 zero-based station,
                // bits 9-14 run-time position, bits 15-30 seconds. Example: a station field of 4
                // means station 5.
                int programId = value & 0x07;
                int station = ((value >>> 3) & 0x3F) + 1;
                int stationIndex = (((value >>> 9) & 0x3F));
                int seconds = (((value >>> 15) & 0xFFFF));

                logArray("Some schedule station message %s", value);

                MeshProgram meshProgram = getMeshTempProgram((byte) programId, deviceId);
                if (meshProgram != null && meshProgram.getProgram() != null) {

                    Program program = meshProgram.getProgram();
                    // The duration is stored in whole minutes, so 90 seconds becomes 1.
                    program.addRunTime(new ZoneDurationItem(timer.getZone(station), seconds / 60));

                    // Saving waits until the last station listed by the schedule pages has
                    // arrived. The program is created when the timer has no program with its id,
                    // and updated otherwise. Program id 0 is never saved, but its staged entry is
                    // still removed.
                    if (meshProgram.receivedPendingStation(station)) {
                        if (programId != 0) {
                            if (timer.getProgram(program.getProgramId()) == null) {

                                Model.getInstance().createProgram(program);
                            } else {
                                Model.getInstance().updateProgram(program, null);
                            }
                        }

                        // Removing the entry ends the read-back; later messages for this key find
                        // no staged program and are skipped.
                        removeMeshTempProgram((byte) programId, deviceId);
                    }
                }

                break;
            }
        }
        return false;
    }

    /**
     * Layout: bits 0-2 program id, with two 12-bit minute-of-day fields at bits 8-19 and 20-31.
     * The value 4095 marks an unset slot, which stays null. Other values count from today's
     * midnight in the default zone, so 390 gives 06:30 today.
     */
    private static void setProgramStartTime(int value, short deviceId, int programIndex) {
        int programId = value & 0x07;
        int startTime0 = (value >>> 8) & 0xFFF;
        int startTime1 = (value >>> 20) & 0xFFF;

        MeshProgram meshProgram = getMeshTempProgram((byte) programId, deviceId);
        if (meshProgram != null && meshProgram.getProgram() != null) {
            DateTime startTime0Date = null;
            DateTime startTime1Date = null;

            if (startTime0 != 4095) {
                try {
                    // If building the date throws, the trace is printed and the slot is left null
                    // instead of aborting the message.
                    startTime0Date = new DateTime().withTimeAtStartOfDay().plusMinutes(startTime0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (startTime1 != 4095) {
                try {
                    startTime1Date = new DateTime().withTimeAtStartOfDay().plusMinutes(startTime1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Slots are always written, so a null overwrites any start time that was there before.
            meshProgram.getProgram().setStartTime(programIndex, startTime0Date);
            meshProgram.getProgram().setStartTime(programIndex + 1, startTime1Date);
        }

        log("SCHEDULE_START_%d -- %d :: (%d, %d)", programIndex, programId, startTime0, startTime1);
    }

    /**
     * Layout: bits 0-2 program id, bits 3-6 schedule type, with type-specific data from bit 8. A
     * new Program is built from the timer's existing active program with that letter, or a
     * placeholder is made when none exists. The result is staged, and then sendLoadProgramMesh is
     * called.
     */
    private static void handleScheduleType(Timer timer, int value, int deviceId) {
        logArray("SCHEDULE_INFO -- %s", value);

        int programId = value & 0x07;
        int scheduleType = ((value >>> 3) & 0x0F);

        String activeLetter = getProgramLetterFromId(programId);
        Program existingProgram = timer.getActiveProgram(activeLetter);

        Program program = null;
        if (existingProgram != null) {
            program = new Program(existingProgram);
        }

        if (program == null) { // generate a program to start retrieving data
            program = new Program();
            program.setActiveLetter(activeLetter);
            program.setName("PROGRAM");
            program.setDeviceId(timer.getId());
        }

        // All four schedule flags are cleared first, so only the decoded type ends up enabled;
        // RUN_ONCE leaves all of them off.
        program.setOddEnabled(false);
        program.setEvenEnabled(false);
        program.setIntervalEnabled(false);
        program.setWeekdaysEnabled(false);

        switch (scheduleType) {
            case ScheduleType.NOT_SET:
                // NOT_SET removes an existing program and returns before staging, so nothing more
                // is requested for this program id.
                if (existingProgram != null) {
                    Model.getInstance().removeProgram(program, null);
                }
                return;
            case ScheduleType.RUN_ONCE: {
                int year = (value >>> 8) & 0xFFFF;

                break;
            }
            case ScheduleType.INTERVAL: {
                // The start is days since the Unix epoch in bits 8-23, and the interval is days in
                // bits 24-31. startDays is a long, so 19000 days × 86,400,000 ms =
                // 1,641,600,000,000 ms is computed without int overflow.
                long startDays = (value >>> 8) & 0xFFFF;
                int intervalDays = (value >>> 24) & 0xFF;

                program.setIntervalEnabled(true);
                program.setInterval(intervalDays);
                program.setIntervalStart(new DateTime(startDays * 24L * 60L * 60L * 1000L));
                break;
            }
            case ScheduleType.DAY_OF_WEEK: {
                // Bit i of bits 8-15 sets dayArray[i] for i from 0 to 6; bit 7 is not read.
                // Example: 0x41 sets indices 0 and 6. buildScheduleInfo packs weekdays the same
                // way.
                int days = (value >>> 8) & 0xFF;

                program.setWeekdaysEnabled(true);

                boolean[] dayArray = new boolean[7];

                for (int i = 0; i < dayArray.length; i++) {
                    dayArray[i] = ((days >> i) & 1) == 1;
                }

                program.setWeekdays(dayArray);
                break;
            }
            case ScheduleType.EVEN_DAYS: {
                program.setEvenEnabled(true);
                break;
            }
            case ScheduleType.ODD_DAYS: {
                program.setOddEnabled(true);
                break;
            }
        }

        // Staging replaces any earlier entry under this key, which also discards its pending
        // stations and pending page requests.
        putMeshTempProgram((byte) programId, (short) deviceId, program);
        BluetoothModel.getInstance().sendLoadProgramMesh(program);
    }

    /**
     * Returns the UTC time packet followed by the local offset packet, both sent with the same
     * command.
     */
    static ArrayList<byte[]> buildSetDateTime(PacketManager packetManager, @MeshCommand byte command) {
        ArrayList<byte[]> setDateTimeList = new ArrayList<>();

        setDateTimeList.addAll(buildUtcTime(packetManager, command));
        setDateTimeList.addAll(buildLocalTime(packetManager, command));

        return setDateTimeList;
    }

    /**
     * With a null program, only SCHEDULE_INFO is built, holding just the program id, so its type
     * field is 0 (NOT_SET).
     */
    static ArrayList<byte[]> buildDeleteProgram(PacketManager packetManager, String activeLetter) {
        int programId = getProgramId(activeLetter);

        return buildSetProgram(packetManager, null, programId);
    }

    /**
     * An unrecognised or null active letter gives program id 0.
     */
    static ArrayList<byte[]> buildSetProgram(PacketManager packetManager, Program program) {
        int programId = getProgramId(program);

        return buildSetProgram(packetManager, program, programId);
    }

    /**
     * With a null program, only the SCHEDULE_INFO message is produced. Pages 2 and 3 are added
     * only when the timer has more than 16 or 40 stations, matching group ranges 17-40 and 41-64.
     * The second start-time pair is always sent, so unused slots are written as unset. One
     * station message follows per run time.
     */
    public static ArrayList<byte[]> buildSetProgram(PacketManager packetManager, Program program, int programId) {

        ArrayList<byte[]> setProgramList = new ArrayList<>();

        byte command = MeshCommand.WRITE_VALUE;

        setProgramList.addAll(buildScheduleInfo(packetManager, command, programId, program));

        if (program != null) {
            // When the timer cannot be found, only the SCHEDULE_INFO packet is returned.
            Timer timer = (Timer) Model.getInstance().getTimerById(program.getDeviceId());

            if (timer != null) {
                int stationCount = timer.getStationCount();

                setProgramList.addAll(buildScheduleInfo1(packetManager, command, programId, program));
                if (stationCount > 16) {
                    setProgramList.addAll(buildScheduleInfo2(packetManager, command, programId, program));
                    if (stationCount > 40) {
                        setProgramList.addAll(buildScheduleInfo3(packetManager, command, programId, program));
                    }
                }

                setProgramList.addAll(buildScheduleStart01(packetManager, command, programId, program));
                setProgramList.addAll(buildScheduleStart23(packetManager, command, programId, program));

                // Station packets follow the order of the run-time list, which also sets the
                // position that buildScheduleStation writes.
                for (ZoneDurationItem zoneRunTime : program.getRunTimes()) {
                    setProgramList.addAll(buildScheduleStation(packetManager, command, programId, program, zoneRunTime.zone.getStation()));
                }
            }
        }

        return setProgramList;
    }

    /**
     * A null timer gives an empty list. Otherwise the order is device status, the active-programs
     * read, then a SCHEDULE_INFO read for each program id from 1 to 6; id 0 is never requested.
     */
    static ArrayList<byte[]> buildLoadProgramsType(PacketManager packetManager, Timer timer) {
        ArrayList<byte[]> loadProgramsList = new ArrayList<>();

        if (timer != null) {
            byte command = MeshCommand.READ_VALUE;

            loadProgramsList.addAll(buildGetDeviceStatus(packetManager));
            loadProgramsList.addAll(buildActivePrograms(packetManager, command, timer));

            for (int programId = 1; programId <= 6; programId++) { // 6 optional programs
                loadProgramsList.addAll(buildScheduleInfo(packetManager, command, programId, null));
            }
        }
        return loadProgramsList;
    }

    /**
     * Requests the schedule pages that list a program's stations. An entry must already be staged
     * under this program id and packetManager.getDeviceId(), because it is used without a null
     * check.
     */
    static ArrayList<byte[]> buildLoadProgramForZonesToDownload(PacketManager packetManager, Program program) {
        ArrayList<byte[]> loadProgramList = new ArrayList<>();
        if (program == null) {
            log("Null program so don't load zones to download");
        } else {

            byte command = MeshCommand.READ_VALUE;
            int programId = getProgramId(program);
            Timer timer = (Timer) Model.getInstance().getTimerById(program.getDeviceId());
            int stationCount = (timer == null) ? 0 : timer.getStationCount();

            MeshProgram meshProgram = getMeshTempProgram((byte) programId, (short) packetManager.getDeviceId());
            // Run times and start times are cleared so that the responses rebuild them from
            // scratch.
            meshProgram.getProgram().clearRunTimes();
            meshProgram.getProgram().clearStartTimes();

            loadProgramList.addAll(buildScheduleInfo1(packetManager, command, programId, null));
            // Page numbers 1, 2 and 3 match the type argument that the handler passes to
            // updatePendingStations. Pages are requested using the same station-count thresholds
            // as buildSetProgram; an unknown timer counts as 0 stations and gets page 1 only.
            meshProgram.addPendingMeshZoneRequest(1);

            if (stationCount > 16) {
                loadProgramList.addAll(buildScheduleInfo2(packetManager, command, programId, null));
                meshProgram.addPendingMeshZoneRequest(2);

                if (stationCount > 40) {
                    loadProgramList.addAll(buildScheduleInfo3(packetManager, command, programId, null));
                    meshProgram.addPendingMeshZoneRequest(3);
                }
            }
        }
        return loadProgramList;
    }

    /**
     * Reads both start-time pairs, then one station message for each station still pending.
     */
    static ArrayList<byte[]> buildLoadProgramFinalData(PacketManager packetManager, Program program) {
        ArrayList<byte[]> loadProgramList = new ArrayList<>();

        if (program != null) {

            byte command = MeshCommand.READ_VALUE;
            int programId = getProgramId(program);

            // The entry staged under this key is reused so its pending stations are kept; a new
            // MeshProgram is staged only when none exists.
            MeshProgram meshProgram = getMeshTempProgram((byte) programId, (short) packetManager.getDeviceId());
            if (meshProgram == null) {
                meshProgram = putMeshTempProgram((byte) programId, (short) packetManager.getDeviceId(), program);
            }

            loadProgramList.addAll(buildScheduleStart01(packetManager, command, programId, null));
            loadProgramList.addAll(buildScheduleStart23(packetManager, command, programId, null));

            // This is the staged entry's own pending list; station responses later remove items
            // from it, which is how the handler detects the last one.
            ArrayList<Integer> programStations = meshProgram.getPendingStations();
            for (int station : programStations) {
                loadProgramList.addAll(buildScheduleStation(packetManager, command, programId, null, station));
            }
        }
        return loadProgramList;
    }

    static ArrayList<byte[]> buildBridgeDeviceId(PacketManager packetManager, @MeshCommand byte command, String bridgeMac) {
        ArrayList<byte[]> deviceIdList = new ArrayList<>();

        // The read or write always carries data 0.
        deviceIdList.add(packetManager.buildMeshMessage(MeshId.BRIDGE_DEVICE_ID, 0, command));

        return deviceIdList;
    }

    static ArrayList<byte[]> buildGetDeviceInfo(PacketManager packetManager) {
        return buildReadMessage(packetManager, MeshId.DEVICE_INFO);
    }

    static ArrayList<byte[]> buildGetDeviceStatus(PacketManager packetManager) {
        return buildReadMessage(packetManager, MeshId.DEVICE_STATUS);
    }

    static ArrayList<byte[]> buildGetBatteryLevel(PacketManager packetManager) {
        return buildReadMessage(packetManager, MeshId.BATTERY_LEVEL);
    }

    static ArrayList<byte[]> buildIdentifyDevice(PacketManager packetManager) {
        // The current time in whole seconds since the epoch is sent as the data.
        int data = (int) (DateTime.now().getMillis() / 1000);

        return buildWriteMessage(packetManager, MeshId.IDENTIFY_DEVICE, data);
    }

    private static ArrayList<byte[]> buildUtcTime(PacketManager packetManager, byte command) {

        DateTime dt = new DateTime();
        // withZone does not change the instant, so this is epoch seconds truncated to int.
        int utcTime = (int) (dt.withZone(DateTimeZone.UTC).getMillis() / 1000);

        return buildMessage(packetManager, MeshId.UTC_TIME, utcTime, command);
    }

    private static ArrayList<byte[]> buildLocalTime(PacketManager packetManager, byte command) {

        DateTime dt = new DateTime();
        // Minutes from UTC at the current instant, including daylight saving. For
        // example, UTC-7 gives -420.
        int localTimeOffset = dt.getZone().getOffset(dt) / 1000 / 60;

        return buildMessage(packetManager, MeshId.LOCAL_TIME_OFFSET, localTimeOffset, command);
    }

    static ArrayList<byte[]> buildManualPresetRunTime(PacketManager packetManager, byte command, short manualRunTimeSeconds) {
        // The cast applies to the seconds before the shift, placing them in bits 16-31: 300
        // seconds gives 300 << 16 = 19,660,800.
        return buildMessage(packetManager, MeshId.MANUAL_PRESET_RUNTIME, (short) manualRunTimeSeconds << 16, command);
    }

    public static ArrayList<byte[]> buildValveStatus(PacketManager packetManager, byte command, short seconds, int groupId) {
        int data = 0;

        // A read sends 0. A write packs the group into the low 7 bits and the seconds from bit 16,
        // so group 3 for 600 seconds gives 39,321,603.
        if (command == MeshCommand.WRITE_VALUE) {
            data |= groupId & 0x7F;
            data |= seconds << 16;
        }

        return buildMessage(packetManager, MeshId.VALVE_STATUS, data, command);
    }

    static ArrayList<byte[]> buildActivePrograms(PacketManager packetManager, byte command, Timer timer) {
        int activePrograms = 0;

        // A read sends an empty mask. A write sets bit i when program i is enabled, for i from 1
        // to 6.
        if (command == MeshCommand.WRITE_VALUE) {
            for (int i = 1; i <= 6; i++) {
                // Example: with programs 1 and 3 enabled, the mask is 2 | 8 = 10.
                activePrograms = activePrograms | (isProgramActive(timer, i) ? (1 << i) : 0);
            }
        }

        return buildMessage(packetManager, MeshId.ACTIVE_PROGRAMS, activePrograms, command);
    }

    public static ArrayList<byte[]> buildRainDelay(PacketManager packetManager, byte command, int rainDelaySeconds) {
        // The seconds are sent unchanged; the handler's RAIN_DELAY case turns received values into
        // hours.
        return buildMessage(packetManager, MeshId.RAIN_DELAY, rainDelaySeconds, command);
    }

    static ArrayList<byte[]> buildGetInstantaneousFlowRate(PacketManager packetManager) {
        return buildReadMessage(packetManager, MeshId.INSTANTANEOUS_FLOW_RATE);
    }

    static ArrayList<byte[]> buildGetLastWaterCycle(PacketManager packetManager) {
        return buildReadMessage(packetManager, MeshId.LAST_WATER_CYCLE_INFO);
    }

    public static ArrayList<byte[]> buildStopWatering(PacketManager packetManager) {
        // Only the control code is sent; the rest of the data is 0.
        int data = DeviceControlCommand.STOP_WATERING;

        return buildWriteMessage(packetManager, MeshId.DEVICE_CONTROL, data);
    }

    public static ArrayList<byte[]> buildSkipWatering(PacketManager packetManager) {
        int data = DeviceControlCommand.SKIP_STATION;

        return buildWriteMessage(packetManager, MeshId.DEVICE_CONTROL, data);
    }

    public static ArrayList<byte[]> buildRunStation(PacketManager packetManager, int groupId, int seconds) {
        int data = DeviceControlCommand.RUN_PROGRAMS_MANUALLY;

        // Layout: code 2 in the low nibble, group in bits 4-9, seconds in bits 16-31. Group 5 for
        // 600 seconds gives 2 | 80 | 39,321,600 = 39,321,682.
        data |= (groupId & 0x3F) << 4;
        data |= (seconds & 0xFFFF) << 16;

        return buildWriteMessage(packetManager, MeshId.DEVICE_CONTROL, data);
    }

    public static ArrayList<byte[]> buildRunProgram(PacketManager packetManager, List<String> activeLetters) {
        int data = 3; // run programs

        for (String activeLetter : activeLetters) {
            // Program id i sets bit i of the field at bit 8, as in buildActivePrograms, so "a" and
            // "b" together give 2 | 4 = 6 there. An unrecognised letter adds 0.
            int programId = getProgramId(activeLetter);
            data |= (programId == 0 ? 0 : 1 << programId) << 8;
        }

        return buildWriteMessage(packetManager, MeshId.DEVICE_CONTROL, data);
    }

    static ArrayList<byte[]> buildRunAllStations(PacketManager packetManager, int seconds) {
        int data = 4; // run all stations

        // The seconds are cast to short and shifted to bit 8, so 600 gives 4 | 153,600 = 153,604.
        // Values above 32,767 turn negative under the cast and set high bits.
        data |= (short) seconds << 8;

        return buildWriteMessage(packetManager, MeshId.DEVICE_CONTROL, data);
    }

    private static ArrayList<byte[]> buildScheduleInfo(PacketManager packetManager, @MeshCommand byte command, int programId, Program program) {
        // The program id fills bits 0-2 and the schedule type fills bits 3-6. A read, or a write
        // with no program, leaves the type at 0.
        int data = programId;

        if (command == MeshCommand.WRITE_VALUE && program != null) {

            // is the program enabled?
            if (!program.isEnabled()) {
                // A disabled program is written as RUN_ONCE for id 0 and as NOT_SET for any other
                // id. Schedule kinds are checked in this order, and only the first enabled one is
                // encoded.
                if (programId == 0) {
                    data |= ScheduleType.RUN_ONCE << 3;
                } else {
                    data |= ScheduleType.NOT_SET << 3;
                }
            }

            // is interval enabled?
            else if (program.isIntervalEnabled()) {
                data |= ScheduleType.INTERVAL << 3;

                DateTime startDate = program.getIntervalStart(program.getIntervalStart(null));
                // The start is whole days since the epoch in bits 8-23 and the interval in bits
                // 24-31, the same layout that handleScheduleType decodes.
                data |= (short) (startDate.getMillis() / 1000 / 60 / 60 / 24) << 8;
                data |= (byte) program.getInterval() << 24;
            }
            // day of week enabled?
            else if (program.isWeekdaysEnabled()) {
                data |= ScheduleType.DAY_OF_WEEK << 3;

                byte weekdayFlags = 0;

                boolean[] dayFlags = program.getWeekdays();
                for (int i = 0; i < dayFlags.length; i++) {
                    // Bit i stands for weekday index i, the inverse of the DAY_OF_WEEK decoding in
                    // handleScheduleType.
                    weekdayFlags |= (byte) (dayFlags[i] ? (1 << i) : 0);
                }

                data |= weekdayFlags << 8;
            }

            // even day enabled?
            else if (program.isEvenEnabled()) {
                data |= ScheduleType.EVEN_DAYS << 3;
            }

            // odd days enabled?
            else if (program.isOddEnabled()) {
                data |= ScheduleType.ODD_DAYS << 3;
            }
        }

        return buildMessage(packetManager, MeshId.SCHEDULE_INFO, data, command);
    }

    // Groups 1-16
    private static ArrayList<byte[]> buildScheduleInfo1(PacketManager packetManager, @MeshCommand byte command, int programId, Program program) {
        int data = 0;

        data |= programId;

        if (command == MeshCommand.WRITE_VALUE && program != null) {
            // The budget takes its low 8 bits at bits 8-15, and stations 1-16 set bits 16-31.
            // Example: stations 1 and 3 give mask 5, shifted to 327,680.
            data |= (program.getWateringBudget(null) & 0xFF) << 8;

            int zoneMask = 0;
            for (int i = 0; i < 16; ++i) {
                zoneMask |= (program.containsZone(i + 1)) ? (1 << i) : 0;
            }

            data |= (0xFFFF & zoneMask) << 16;
        }

        return buildMessage(packetManager, MeshId.SCHEDULE_INFO_1, data, command);
    }

    // Groups 17-40
    private static ArrayList<byte[]> buildScheduleInfo2(PacketManager packetManager, @MeshCommand byte command, int programId, Program program) {
        int data = programId;

        if (command == MeshCommand.WRITE_VALUE && program != null) {
            int zoneMask = 0;
            for (int i = 16; i < 40; ++i) {
                // Station 17 maps to bit 0 of the 24-bit field at bit 8, and station 40 to bit 23.
                zoneMask |= (program.containsZone(i + 1)) ? (1 << (i - 16)) : 0;
            }

            data |= (0xFFFFFF & zoneMask) << 8;
        }

        return buildMessage(packetManager, MeshId.SCHEDULE_INFO_2, data, command);
    }

    // Groups 41-64
    private static ArrayList<byte[]> buildScheduleInfo3(PacketManager packetManager, @MeshCommand byte command, int programId, Program program) {
        int data = programId;

        if (command == MeshCommand.WRITE_VALUE && program != null) {
            int zoneMask = 0;
            for (int i = 40; i < 64; ++i) {
                // Stations 41-64 map to bits 0-23 of the field at bit 8.
                zoneMask |= (program.containsZone(i + 1)) ? (1 << (i - 40)) : 0;
            }

            data |= (0xFFFFFF & zoneMask) << 8;
        }

        return buildMessage(packetManager, MeshId.SCHEDULE_INFO_3, data, command);
    }

    private static ArrayList<byte[]> buildScheduleStart01(PacketManager packetManager, @MeshCommand byte command, int programId, Program program) {
        int data = 0;

        data |= programId;

        if (command == MeshCommand.WRITE_VALUE && program != null) {
            List<DateTime> startTimes = program.getStartTimes();

            if (startTimes.size() > 0) {
                // Each slot holds a 12-bit minute of day; 06:30 gives 390 << 8 = 99,840. A missing
                // slot gets 0xFFF = 4095, which setProgramStartTime reads back as unset.
                data |= (short) startTimes.get(0).getMinuteOfDay() << 8;
            } else {
                data |= 0xFFF00;
            }

            if (startTimes.size() > 1) {
                data |= (short) startTimes.get(1).getMinuteOfDay() << 20;
            } else {
                // 0xFFF00000 is 4095 << 20, which marks the second slot unset.
                data |= 0xFFF00000;
            }
        }

        return buildMessage(packetManager, MeshId.SCHEDULE_START_TIMES_0_1, data, command);
    }

    private static ArrayList<byte[]> buildScheduleStart23(PacketManager packetManager, @MeshCommand byte command, int programId, Program program) {
        int data = 0;

        data |= programId;

        if (command == MeshCommand.WRITE_VALUE && program != null) {
            List<DateTime> startTimes = program.getStartTimes();
            if (startTimes.size() > 2) {
                // The same layout as buildScheduleStart01, for start times 2 and 3.
                data |= (short) startTimes.get(2).getMinuteOfDay() << 8;
            } else {
                data |= 0xFFF00;
            }

            if (startTimes.size() > 3) {
                data |= (short) startTimes.get(3).getMinuteOfDay() << 20;
            } else {
                data |= 0xFFF00000;
            }
        }

        return buildMessage(packetManager, MeshId.SCHEDULE_START_TIMES_2_3, data, command);
    }

    private static ArrayList<byte[]> buildScheduleStation(PacketManager packetManager, @MeshCommand byte command, int programId, Program program, int station) {
        int data = 0;

        data |= programId;

        // The zero-based station goes in bits 3-8, so a read sends only the program id and the
        // station, and the response carries the rest.
        data |= (short) ((station - 1) & 0x3F) << 3;

        if (command == MeshCommand.WRITE_VALUE && program != null) {
            // A write needs a run time for this station. Its list position goes in bits 9-14 and
            // its minutes × 60 in bits 15-30. Example: program 1, station 5, position 2, 10
            // minutes gives 1 + 32 + 1024 + 19,660,800 = 19,661,857.
            ZoneDurationItem zoneDurationItem = program.getRunTime(station);
            data |= (program.getRunTimes().indexOf(zoneDurationItem) & 0x3F) << 9;
            data |= ((zoneDurationItem.duration * 60) & 0xFFFF) << 15;
        }

        return buildMessage(packetManager, MeshId.SCHEDULE_STATION_BASE, data, command);
    }

    /**
     * Wraps a single packet in a list so that every builder can be combined with addAll.
     */
    private static ArrayList<byte[]> buildMessage(PacketManager packetManager, short id, int data, byte command) {
        ArrayList<byte[]> message = new ArrayList<>();

        message.add(packetManager.buildMeshMessage(id, data, command));

        return message;
    }

    private static ArrayList<byte[]> buildReadMessage(PacketManager packetManager, short id) {
        return buildReadMessage(packetManager, id, 0);
    }

    private static ArrayList<byte[]> buildReadMessage(PacketManager packetManager, short id, int data) {
        return buildMessage(packetManager, id, data, MeshCommand.READ_VALUE);
    }

    private static ArrayList<byte[]> buildWriteMessage(PacketManager packetManager, short id, int data) {
        return buildMessage(packetManager, id, data, MeshCommand.WRITE_VALUE);
    }

    private static int getProgramId(Program program) {
        return getProgramId(program.getActiveLetter());
    }

    private static int getProgramId(String activeLetter) {
        // Letters "a" to "f" map to 1-6; null or any other string gives 0.
        if (activeLetter == null) {
            return 0;
        }

        switch (activeLetter) {
            case "a":
                return 1;
            case "b":
                return 2;
            case "c":
                return 3;
            case "d":
                return 4;
            case "e":
                return 5;
            case "f":
                return 6;
            default:
                return 0;
        }
    }

    private static String getProgramLetterFromId(int id) {
        // The inverse of getProgramId: ids 1-6 give "a" to "f", and any other id gives null.
        switch (id) {
            case 1:
                return "a";
            case 2:
                return "b";
            case 3:
                return "c";
            case 4:
                return "d";
            case 5:
                return "e";
            case 6:
                return "f";
            default:
                return null;
        }
    }

    private static boolean isProgramActive(Timer timer, int id) {
        // Uses the int overload of getActiveProgram; a missing program counts as inactive.
        Program program = timer.getActiveProgram(id);

        return program != null && program.isEnabled();
    }

    private static boolean removeMeshTempProgram(byte programId, short deviceId) {
        // Returns true when no staged programs remain for any device.
        mTempPrograms.delete(getTempProgramKey(programId, deviceId));
        return mTempPrograms.size() == 0;
    }

    private static MeshProgram putMeshTempProgram(byte programId, short deviceId, Program program) {
        // Staging always starts with empty pending lists and overwrites any entry under the same
        // key.
        MeshProgram myProgram = new MeshProgram(program);

        mTempPrograms.put(getTempProgramKey(programId, deviceId), myProgram);

        return myProgram;
    }

    private static MeshProgram getMeshTempProgram(byte programId, short deviceId) {
        return mTempPrograms.get(getTempProgramKey(programId, deviceId));
    }

    /**
     * Flag bit i maps to station groupStartIndex + i + 1. For example, with a start index of 16,
     * bit 0 is station 17. After recording the stations, the page is crossed off. While other
     * pages are still outstanding, nothing more is sent; once the last page arrives, zones are
     * requested through BluetoothModel.
     */
    private static void updatePendingStations(MeshProgram meshProgram, int groupCount, int groupStartIndex, int groupFlags, int type) {
        // Also returns early when no program is staged, so a page response for an unknown key has
        // no effect.
        if (meshProgram == null || meshProgram.getProgram() == null) {
            return;
        }

        boolean isGroupActive;
        for (int i = 0; i < groupCount; i++) {
            isGroupActive = ((groupFlags >>> i) & 1) == 1;

            if (isGroupActive) {
                meshProgram.addPendingStation(groupStartIndex + i + 1);
            }
        }

        // A page number that was never registered is still checked. If no page requests were
        // registered at all, the first page response already reports done.
        boolean resultRemove = meshProgram.receivedPendingMeshZoneRequest(type);

        if (resultRemove) {
            BluetoothModel.getInstance().sendLoadProgramZones(meshProgram.getProgram());
        }
    }

    private static int getTempProgramKey(byte programId, short deviceId) {
        // The device id is shifted past the 3-bit program id: device 5 with program 2 gives 40 | 2
        // = 42. Program ids are masked to 0-7 everywhere they are decoded, so they never spill
        // into the device bits.
        return (deviceId << 3) | programId;
    }

    /**
     * The command byte sent with or received in each mesh message; only READ_VALUE_RESPONSE and
     * WRITE_VALUE are handled on receipt.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface MeshCommand {

        byte COMMAND_FAILED = 0x00;
        byte READ_VALUE = 0x01;
        byte READ_VALUE_RESPONSE = 0x02;
        byte WRITE_VALUE = 0x03;
        byte WRITE_VALUE_RESPONSE = 0x04;
        byte SEND_MESSAGE_TO_BRIDGE = 0x05;
        byte MESSAGE_FROM_BRIDGE = 0x06;
    }

    /**
     * Message ids for the value being read or written. Ids 14 and 15 are not listed, and the
     * handler treats any id missing from its switch as a station message.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface MeshId {

        short BRIDGE_DEVICE_ID = 0;
        short DEVICE_INFO = 1;
        short DEVICE_STATUS = 2;
        short BATTERY_LEVEL = 3;
        short IDENTIFY_DEVICE = 4;
        short UTC_TIME = 5;
        short LOCAL_TIME_OFFSET = 6;
        short MANUAL_PRESET_RUNTIME = 7;
        short VALVE_STATUS = 8;
        short ACTIVE_PROGRAMS = 9;
        short RAIN_DELAY = 10;
        short INSTANTANEOUS_FLOW_RATE = 11;
        short LAST_WATER_CYCLE_INFO = 12;
        short DEVICE_CONTROL = 13;
        short SCHEDULE_INFO = 16;
        short SCHEDULE_INFO_1 = 17;
        short SCHEDULE_INFO_2 = 18;
        short SCHEDULE_INFO_3 = 19;
        short SCHEDULE_START_TIMES_0_1 = 20;
        short SCHEDULE_START_TIMES_2_3 = 21;
        short SCHEDULE_STATION_BASE = 22;
    }

    @Retention(RetentionPolicy.SOURCE)
    @interface DeviceControlCommand {

        int STOP_WATERING = 0;
        int SKIP_STATION = 1;
        int RUN_PROGRAMS_MANUALLY = 2;
        int RUN_ALL_STATIONS = 3;
    }

    @Retention(RetentionPolicy.SOURCE)
    @interface DeviceType {

        int HOSETAP_TIMER = 0;
        int UNDERGROUND_TIMER = 1;
        int RAIN_SENSOR = 2;
        int MOISTURE_SENSOR = 3;
    }

    @Retention(RetentionPolicy.SOURCE)
    @interface TimerMode {
        byte OFF = 0x00;
        byte IDLE = 0x01;
        byte LOW_BATTERY = 0x02;
        byte RAIN_DELAY = 0x03;
        byte WATERING_IN_PROGRESS = 0x04;
    }

    @Retention(RetentionPolicy.SOURCE)
    @interface ScheduleType {
        int NOT_SET = 0;
        int RUN_ONCE = 1;
        int INTERVAL = 2;
        int DAY_OF_WEEK = 3;
        int EVEN_DAYS = 4;
        int ODD_DAYS = 5;
    }

    @Retention(RetentionPolicy.SOURCE)
    @interface ValveStatus {

        byte OFF = 0x00;
        byte CHARGING_PULSE_ON_1 = 0x01;
        byte CHARGING_PULSE_ON_2 = 0x02;
        byte ON = 0x03;
        byte CHARGING_PULSE_OFF_1 = 0x04;
        byte CHARGING_PULSE_OFF_2 = 0x05;
    }

    /**
     * Pairs a staged Program with two lists: the station numbers still expected in station
     * messages, and the schedule page numbers (1-3) still awaited.
     */
    private static class MeshProgram {

        private ArrayList<Integer> mPendingStations;
        private ArrayList<Integer> mPendingZoneRequests;
        private Program mProgram;

        MeshProgram(Program program) {
            mProgram = program;
            mPendingStations = new ArrayList<>();
            mPendingZoneRequests = new ArrayList<>();
        }

        Program getProgram() {
            return mProgram;
        }

        void addPendingStation(int page) {
            // Duplicates are kept, so a station added twice must be received twice.
            mPendingStations.add(page);
        }

        boolean receivedPendingStation(int page) {
            // The Integer cast selects remove(Object), which deletes one matching value rather
            // than the element at that index. Returns true once nothing is pending, including when
            // the station was never listed.
            mPendingStations.remove((Integer) page);
            return mPendingStations.isEmpty();
        }

        ArrayList<Integer> getPendingStations() {
            return mPendingStations;
        }

        void addPendingMeshZoneRequest(int id) {
            mPendingZoneRequests.add(id);
        }

        boolean receivedPendingMeshZoneRequest(int id) {
            // The Integer cast removes the page by value; returns true when no requested pages
            // remain.
            mPendingZoneRequests.remove((Integer) id);
            return mPendingZoneRequests.isEmpty();
        }
    }

    private static void log(String message) {
        Utilities.logD(message);
    }

    private static void log(String format, Object... args) {
        Utilities.logD(format, args);
    }

    private static void logArray(String format, int value) {
        // Logs the value formatted by PacketManager.getByteString from its byte array form.
        Utilities.logD(format, PacketManager.getByteString(PacketManager.intToByteArray(value), 1));
    }
}
