/*
 * Turns protobuf messages from sprinkler timers into app events and changes to the shared Model.
 * convertProtobufMessageToEvent looks at a message's case and sends it to private handlers for
 * timer mode, watering status, rain delay and battery, which build TimerSocketEvent objects.
 * Timestamps arrive either as ISO-8601 strings or as UTC epoch seconds; epoch seconds go through
 * OrbitTime for the device before use. handleProtobufMessage applies Bluetooth messages for a
 * known device to the Model singleton (program schedules, active program flags, device info,
 * settings) and then passes the message on to BluetoothDispacher listeners. Two small helpers map
 * protobuf program ids to program letters.
 */
package com.mivirel.orbitsmarthome.model.bluetooth;

import com.mivirel.orbitsmarthome.nimbus.srp6.SRP6CryptoParams;
import com.mivirel.orbitsmarthome.nimbus.srp6.SRP6VerifierGenerator;
import com.mivirel.orbitsmarthome.nimbus.srp6.XRoutineWithUserIdentity;
import com.mivirel.orbitsmarthome.model.BaseProgram;
import com.mivirel.orbitsmarthome.model.BatteryStatusEvent;
import com.mivirel.orbitsmarthome.model.Device;
import com.mivirel.orbitsmarthome.model.DeviceUtils2;
import com.mivirel.orbitsmarthome.model.MFICode;
import com.mivirel.orbitsmarthome.model.Model;
import com.mivirel.orbitsmarthome.model.Program;
import com.mivirel.orbitsmarthome.model.SprinklerTimer;
import com.mivirel.orbitsmarthome.model.Zone;
import com.mivirel.orbitsmarthome.model.ZoneDurationItem;
import com.mivirel.orbitsmarthome.model.event.LowBatterySocketEvent;
import com.mivirel.orbitsmarthome.model.event.RainDelayEvent;
import com.mivirel.orbitsmarthome.model.event.TimerModeChangedEvent;
import com.mivirel.orbitsmarthome.model.event.TimerSocketEvent;
import com.mivirel.orbitsmarthome.model.event.WateringCompleteEvent;
import com.mivirel.orbitsmarthome.model.event.WateringProgressEvent;
import com.mivirel.orbitsmarthome.model.modelUtils.ModelUtils;
import com.mivirel.orbitsmarthome.shared.FileLogger;
import com.mivirel.orbitsmarthome.shared.OrbitTime;
import com.mivirel.orbitsmarthome.shared.Utilities;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

/**
 * Holds only static methods, so it keeps no state of its own. Everything it reads or writes lives
 * in the Model singleton and in the Device objects that Model returns.
 */
public final class ProtobufMessageHandler {
    /**
     * Builds zero or more events for one message. eventId is also the device id used for every
     * Model lookup. Only the TIMERMODE, WATERINGSTATUS, SETRAINDELAY, BATTERYSTATUS and
     * DEVICESTATUSINFO cases add events; any other case returns an empty list.
     */
    public static List<TimerSocketEvent> convertProtobufMessageToEvent(String eventId, OrbitPbApi.Message message) {
        List<TimerSocketEvent> eventList = new ArrayList<>();

        if (Utilities.isAlpha()) {
            String timestamp;
            if (message.hasTimestampIso8601()) {
                timestamp = message.getTimestampIso8601();
            } else {
                DateTime nowTime = getDateTimeFromSecondsEpoch(eventId, message.getTimestampSecEpochUTC());
                timestamp = nowTime.toString();
            }
        }

        switch (message.getMessageCase()) {
            case TIMERMODE:
                if (message.hasTimerMode()) {
                    // The ISO timestamp string is preferred. Epoch seconds are used only when
                    // present, and if the message has neither, no timer mode event is added.
                    if (message.hasTimestampIso8601()) {
                        eventList.add(getTimerModeEvent(eventId, message.getTimestampIso8601(), message.getTimerMode()));
                    } else if (message.hasTimestampSecEpochUTC()) {
                        eventList.add(getTimerModeEvent(eventId, message.getTimestampSecEpochUTC(), message.getTimerMode()));
                    }
                }
                break;
            case WATERINGSTATUS:
                if (message.hasWateringStatus()) {
                    // handleWateringStatusEvent returns null for a status other than in-progress
                    // or complete, and the result is added unchecked, so the list can hold null.
                    eventList.add(handleWateringStatusEvent(message.getWateringStatus(), message, eventId));
                }
                break;
            case SETRAINDELAY:
                if (message.hasSetRainDelay()) {
                    eventList.add(handleRainDelayEvent(message.getSetRainDelay(), eventId));
                }
                break;
            case BATTERYSTATUS:
                if (message.hasBatteryStatus()) {
                    eventList.add(handleBatteryStatusEvent(message.getBatteryStatus(), eventId));
                }
                break;
            // One status message can yield several events, always in this order: timer mode,
            // watering status, rain delay, battery status, then low battery.
            case DEVICESTATUSINFO:
                OrbitPbApi.DeviceStatusInfo deviceStatusInfo = message.getDeviceStatusInfo();
                if (deviceStatusInfo.hasTimerMode()) {
                    if (message.hasTimestampIso8601()) {
                        eventList.add(getTimerModeEvent(eventId, message.getTimestampIso8601(), deviceStatusInfo.getTimerMode()));
                    } else {
                        eventList.add(getTimerModeEvent(eventId, message.getTimestampSecEpochUTC(), deviceStatusInfo.getTimerMode()));
                    }
                }
                if (deviceStatusInfo.hasWateringStatus()) {
                    eventList.add(handleWateringStatusEvent(deviceStatusInfo.getWateringStatus(), message, eventId));
                }
                if (deviceStatusInfo.hasRainDelay()) {
                    // When the rain delay has an end time, the hours left are measured from that
                    // end time against the phone's current clock. Otherwise they come from the
                    // delay length in minutes.
                    if (deviceStatusInfo.getRainDelay().hasDelayEndTimeSecEpochUtc()) {
                        eventList.add(handleRainDelayEventEndTime(deviceStatusInfo.getRainDelay(), eventId));
                    } else {
                        eventList.add(handleRainDelayEvent(deviceStatusInfo.getRainDelay(), eventId));
                    }
                }
                if (deviceStatusInfo.hasBatteryStatus()) {
                    eventList.add(handleBatteryStatusEvent(deviceStatusInfo.getBatteryStatus(), eventId));
                }
                if (deviceStatusInfo.hasDeviceStatus()) {
                    // This reads the same battery status as the battery event above, so one
                    // low-battery status yields both a battery event and a low-battery event.
                    if (deviceStatusInfo.getDeviceStatus() == OrbitPbApi.DeviceStatus.lowBattery) {
                        eventList.add(handleLowBatteryEvent(deviceStatusInfo.getBatteryStatus(), eventId));
                    }
                }
                break;
        }

        return eventList;
    }

    /**
     * The hours left come from the rain delay minutes through OrbitTime.fromMinutes. The start and
     * end epoch values are passed to the event unchanged.
     */
    private static TimerSocketEvent handleRainDelayEvent(OrbitPbApi.SetRainDelay message, String eventId) {
        double hoursLeft = OrbitTime.fromMinutes(message.getRainDelayTimeMins());
        int delayStartTime = message.getDelayStartTimeSecEpochUtc();
        int delayEndTime = message.getDelayEndTimeSecEpochUtc();
        OrbitPbApi.ProgramDelayType delayType = message.getDelayType();
        return new RainDelayEvent(eventId, hoursLeft, delayStartTime, delayEndTime, delayType);
    }

    private static TimerSocketEvent handleRainDelayEventEndTime(OrbitPbApi.SetRainDelay message, String eventId) {
        int delayStartTime = message.getDelayStartTimeSecEpochUtc();
        int delayEndTime = message.getDelayEndTimeSecEpochUtc();
        // The current time is whole seconds since the epoch, in the same unit as the end time. For
        // example, an end of 1,000,000 with now at 999,100 gives 900 seconds, passed to
        // fromSeconds. A delay that has already ended gives a negative difference, which is passed
        // on as is.
        int currentTime = (int)(System.currentTimeMillis()/1000L);
        int differenceSeconds = delayEndTime - currentTime;

        double hoursLeft = OrbitTime.fromSeconds(differenceSeconds);
        OrbitPbApi.ProgramDelayType delayType = message.getDelayType();
        return new RainDelayEvent(eventId, hoursLeft, delayStartTime, delayEndTime, delayType);
    }

    /**
     * The level comes from millivolts through the device-specific
     * ModelUtils.calculateBatteryLevel. A device not found in Model gets a fixed level of 5 with
     * no calculation.
     */
    public static TimerSocketEvent handleLowBatteryEvent(OrbitPbApi.BatteryStatus message, String eventId) {
        Device device = Model.getInstance().getDeviceById(eventId);
        if (device != null) {
            int voltage = message.getBatteryLevelMV();
            int level = ModelUtils.calculateBatteryLevel(voltage, device);
            return new LowBatterySocketEvent(eventId, level);
        }
        return new LowBatterySocketEvent(eventId, 5);

    }

    /**
     * Unlike handleLowBatteryEvent, this also stores the status on the device and logs voltage and
     * level under the device MAC. An unknown device yields level 100, and nothing is stored or
     * logged.
     */
    private static TimerSocketEvent handleBatteryStatusEvent(OrbitPbApi.BatteryStatus message, String eventId) {
        BatteryStatusEvent batteryStatusEvent;
        int voltage = message.getBatteryLevelMV();
        Device device = Model.getInstance().getDeviceById(eventId);
        if (device != null) {
            int batteryLevel = ModelUtils.calculateBatteryLevel(voltage, device);
            batteryStatusEvent = new BatteryStatusEvent(batteryLevel, false, "battery_status");
            device.setBatteryStatus(batteryStatusEvent);
            FileLogger.logBattery(device.getMacAddress(), voltage, batteryLevel);
        } else {
            batteryStatusEvent = new BatteryStatusEvent(100, false, "battery_status");
        }
        return batteryStatusEvent;
    }

    /**
     * Returns a WateringProgressEvent while watering is in progress and a WateringCompleteEvent
     * when watering is complete. For any other status, or when no status is set, it returns null.
     */
    private static TimerSocketEvent handleWateringStatusEvent(OrbitPbApi.WateringStatus message, OrbitPbApi.Message wrapper, String eventId) {
        TimerSocketEvent wateringStatusEvent = null;
        if (message.hasStatus()) {
            switch (message.getStatus()) {
                case wateringInProgress:
                    int currentRunTime = 0;
                    int timeOffset = 0;
                    int totalZoneTime;
                    // The offset is computed only when remaining time, current station and a
                    // non-empty queue are all present. Otherwise it stays 0, and the event's time
                    // is just the message timestamp.
                    if (message.hasCurrentTimeRemainingSec() && message.hasCurrentStationId() && message.getWaterEventQueueList().size() > 0) {
                        currentRunTime = message.getCurrentTimeRemainingSec();
                        totalZoneTime = 0;
                        // The first queue entry whose station matches the current one gives the
                        // zone's full run time. If no entry matches, the total stays 0, so the
                        // offset below comes out negative and is clamped.
                        for (int i = 0; i < message.getWaterEventQueueList().size(); i++) {
                            if (message.getWaterEventQueue(i).getStationId() == message.getCurrentStationId()) {
                                totalZoneTime = message.getWaterEventQueue(i).getRunTimeSec();
                                break;
                            }
                        }
                        // Offset is the time already watered in this zone. For example, a run time
                        // of 600 s with 450 s remaining gives 150 s, and the event time moves back
                        // 150 s to the zone's start.
                        timeOffset = totalZoneTime - currentRunTime;
                        if (timeOffset < 0) {
                            timeOffset = 0;
                        }

                    }
                    if (wrapper.hasTimestampIso8601()) {
                        // The zone number is the station id plus one, the same conversion used for
                        // manual-mode items and program run times further down.
                        wateringStatusEvent = new WateringProgressEvent(
                                eventId,
                                convertProgramIdToProgramLetter(message),
                                message.getCurrentStationId() + 1,
                                message.getCurrentTimeRemainingSec(),
                                new DateTime(wrapper.getTimestampIso8601()).minusSeconds(timeOffset)
                        );
                    } else {
                        // The offset is taken off the raw epoch seconds before conversion. The ISO
                        // branch above instead subtracts it from the parsed DateTime; both give
                        // the same back-dated start.
                        DateTime nowTime = getDateTimeFromSecondsEpoch(eventId, wrapper.getTimestampSecEpochUTC() - timeOffset);
                        wateringStatusEvent = new WateringProgressEvent(
                                eventId,
                                convertProgramIdToProgramLetter(message),
                                message.getCurrentStationId() + 1,
                                message.getCurrentTimeRemainingSec(),
                                nowTime
                        );
                    }

                    break;
                case wateringComplete:
                    wateringStatusEvent = new WateringCompleteEvent(eventId);

                    break;

            }
        }
        return wateringStatusEvent;
    }

    /**
     * Converts epoch seconds to a device-adjusted DateTime and hands its string form to the String
     * overload, so both overloads build the event from a timestamp string.
     */
    private static TimerSocketEvent getTimerModeEvent(String eventId, int timestamp, OrbitPbApi.TimerMode message) {
        DateTime nowTime = getDateTimeFromSecondsEpoch(eventId, timestamp);
        return getTimerModeEvent(eventId, nowTime.toString(), message);
    }

    /**
     * Multiplying by 1000L keeps the product in long, because current epoch seconds times 1000
     * does not fit in an int. The device found by eventId, null if unknown, is passed to
     * OrbitTime.getTime with the UTC instant.
     */
    private static DateTime getDateTimeFromSecondsEpoch(String eventId, int timestamp) {
        return OrbitTime.getTime(Model.getInstance().getDeviceById(eventId), new DateTime(timestamp * 1000L, DateTimeZone.UTC));
    }

    /**
     * Manual and off modes map directly. Every other mode, including any value not listed, becomes
     * AUTO.
     */
    private static TimerSocketEvent getTimerModeEvent(String eventId, String timestamp, OrbitPbApi.TimerMode message) {
        String letters =  null;
        ArrayList<ZoneDurationItem> items = new ArrayList<>();
        DeviceUtils2.RunMode mode;

        switch (message.getMode()) {
            case manualMode:
                mode = DeviceUtils2.RunMode.MANUAL;
                break;
            case offMode:
                mode = DeviceUtils2.RunMode.OFF;
                break;
            default:
                mode = DeviceUtils2.RunMode.AUTO;
                break;
        }
        if (message.hasManualModeParams()) {
            OrbitPbApi.ManualModeParams manualModeParams = message.getManualModeParams();
            if (manualModeParams.hasActiveProgramFlags()) {
                int programFlags = manualModeParams.getActiveProgramFlags();
                // Only flag values 1, 2, 4, 5 and 7 set letters; any other value leaves letters
                // null. Value 5 gives "d" only for a known device with more than three available
                // slots.
                switch (programFlags) {
                    case 7:
                        letters = "all";
                        break;
                    case 2:
                        letters = "b";
                        break;
                    case 4:
                        letters = "c";
                        break;
                    case 5:
                        Device device =  Model.getInstance().getDeviceById(eventId);
                        if (device != null) {
                            if (device.getNumberOfAvailableSlots() > 3) {
                                letters = "d";
                            }
                        }
                        break;
                    case 1:
                        letters = "a";
                        break;
                }
            }
            List<OrbitPbApi.StationInfo> stationInfo = manualModeParams.getStationInfoList();
            // Each station entry becomes a zone numbered station id plus one, with an empty name,
            // paired with its run time in seconds. Without manual mode params the list stays
            // empty.
            for (OrbitPbApi.StationInfo info : stationInfo) {
                items.add(new ZoneDurationItem(new Zone(info.getStationId() + 1, ""), info.getRunTimeSec()));
            }
        }

        return new TimerModeChangedEvent(eventId, mode, letters, items, timestamp);
    }

    /**
     * Entry point for Bluetooth messages. A MAC not found in Model is forwarded to listeners with
     * no model change. For a known device, four cases update the model first, and listeners are
     * notified after that on every path.
     */
    static void handleProtobufMessage(final OrbitBluetooth.Device bluetoothDevice, final OrbitPbApi.Message wrapper) {
        Device device = Model.getInstance().getDeviceByMac(bluetoothDevice.getMacAddress());

        if (device == null) {
            BluetoothDispacher.getInstance().notifyListeners(bluetoothDevice, wrapper);
            return;
        }

        switch (wrapper.getMessageCase()) {
            case SETPROGRAMSCHEDULE:
                updateModelWithProgram(device, wrapper.getSetProgramSchedule());
                break;
            case SETACTIVEPROGRAMS:
                updateModelActivePrograms(device, wrapper);
                break;
            case DEVICEINFO:
                // The station count is stored on Model and, for a SprinklerTimer, on the device.
                // The hardware and firmware versions are then set and updateDevice is called with
                // force attributes set.
                Model.getInstance().setStationCount(wrapper.getDeviceInfo().getNumStations());
                Model.getInstance().sendResetConnection(device.getId());
                device.parseHardwareVersionString(wrapper.getDeviceInfo().getHwVersion());
                device.setFirmwareVersion(wrapper.getDeviceInfo().getFwVersion());
                device.setForceAttributes(true);
                if (device instanceof SprinklerTimer) {
                    ((SprinklerTimer) device).setStationCount(wrapper.getDeviceInfo().getNumStations());
                }
                Model.getInstance().updateDevice(device);
                // Only HomeKit-enabled devices whose info reports no MFi setup code get setup
                // vectors. The code is fetched asynchronously, and the lambda runs when that call
                // completes.
                if (device.isHomeKitEnabled()) {
                    if (!wrapper.getDeviceInfo().getHasMfiSetupCode()) {
                        Model.getInstance().getMFICode(device.getMacAddress(), (success, result) -> {
                            // The callback ignores its success flag and reads the code back from
                            // Model. If the code is still absent, nothing is sent.
                            MFICode mfiCode = Model.getInstance().getMFICode(device.getMacAddress());
                            if (mfiCode == null) {
                                return;
                            }
                            String userNameString = "Pair-Setup";

                            byte[] userName = userNameString.getBytes(StandardCharsets.UTF_8);

                            // Builds an SRP-6 verifier with the MFi code as the password and the
                            // fixed identity "Pair-Setup". The x routine includes that identity. A
                            // fresh random salt is made on every run, so each call sends a new
                            // salt and verifier pair.
                            SRP6VerifierGenerator verifierGenerator = new SRP6VerifierGenerator(SRP6CryptoParams.getInstance());
                            verifierGenerator.setXRoutine(new XRoutineWithUserIdentity());

                            byte[] salt = verifierGenerator.generateRandomSalt();
                            BigInteger verifier = verifierGenerator.generateVerifier(salt, userName, mfiCode.getBytes());

                            byte[] v = verifier.toByteArray();

                            // drop the extra leading byte that toByteArray() may add for the sign
                            if (v.length > 384) {
                                v = Arrays.copyOfRange(v, 1, v.length);
                                BluetoothMessageSender.setSRPVectors(device, salt, v);
                            } else {
                                BluetoothMessageSender.setSRPVectors(device, salt, v);
                            }
                        });
                    }
                }
                break;
            case SETSETTINGS:
                // Rain sensor hold and UI lock are applied every time, taking protobuf defaults if
                // unset. Brightness and idle timeout change only when their fields are present.
                OrbitPbApi.SetSettings settings = wrapper.getSetSettings();
                if (device instanceof SprinklerTimer) {
                    ((SprinklerTimer) device).getTimerStatus().setRainSensorHold(settings.getRainSensorEnabled());
                }
                device.setLocked(settings.getUiLockoutEnabled());
                if (settings.hasActiveUiBrightnessLevelPercent()) {
                    device.setActiveLitPercent(settings.getActiveUiBrightnessLevelPercent());
                }
                if (settings.hasIdleUiBrightnessLevelPercent()) {
                    device.setIdleLitPercent(settings.getIdleUiBrightnessLevelPercent());
                }

                if (settings.hasIdleUiTimeoutSec()) {
                    device.setIdleUiTimeout(settings.getIdleUiTimeoutSec());
                }

                Model.getInstance().updateDevice(device);
                break;
        }
        BluetoothDispacher.getInstance().notifyListeners(bluetoothDevice, wrapper);
    }

    /**
     * Rebuilds the program for the message's program id on a copy, so realModelProgram stays
     * unchanged for the equality check at the end. Devices that are not SprinklerTimer are
     * ignored.
     */
    private static void updateModelWithProgram(final Device device, final OrbitPbApi.SetProgramSchedule message) {
        if (!(device instanceof SprinklerTimer)) {
            return;
        }
        SprinklerTimer timer = (SprinklerTimer)device;
        String currentLetter = getProgramLetterFromId(message.getProgramId());
        Program realModelProgram = timer.getActiveProgram(currentLetter);
        //so this method changes the program to match the settings from the timer and then if its different it sends it out or if its the same it does nothing.

        Program localProgram;
        if (realModelProgram == null) {
            localProgram = null;
        }else {
            localProgram = realModelProgram.generateCopy();
        }
        // A new program gets default values, with its name taken from the message when present. An
        // existing program keeps its name whatever the message carries.
        if (localProgram == null) {
            localProgram = new Program();
            localProgram.setActiveLetter(currentLetter);
            localProgram.setName("PROGRAM");
            localProgram.setDeviceId(timer.getId());
            if (message.hasProgramName()){
                localProgram.setName(message.getProgramName());
            }
        }
        // Start times are replaced wholesale. Each one is today's local midnight plus the sent
        // minutes, so 390 becomes 06:30 today.
        localProgram.clearStartTimes();

        DateTime timeNow = new DateTime().withTimeAtStartOfDay();
        for (int i = 0; i < message.getStartTimesMinsFromMidnightCount(); i++) {
            localProgram.addStartTime(timeNow.plusMinutes(message.getStartTimesMinsFromMidnight(i)));
        }

        // The station count is captured before zones may be added, so the check after the loop can
        // tell whether the timer itself needs saving.
        int count = timer.getStationCount();
        localProgram.clearRunTimes();
        localProgram.setDeviceOrder(Collections.singletonList(timer.getId()));
        List<ZoneDurationItem> items = new ArrayList<>();


        // A station with no matching zone gets a new unnamed zone added to the timer before it is
        // paired with its run time.
        for (int i = 0; i < message.getStationInfoCount(); i++) {
            OrbitPbApi.StationInfo stationInfo = message.getStationInfo(i);
            int zoneNo = stationInfo.getStationId() + 1;
            Zone zone = timer.getZone(zoneNo);
            if (zone == null) {
                zone = new Zone(zoneNo, null);
                timer.addZone(zone);
            }
            items.add(new ZoneDurationItem(zone, stationInfo.getRunTimeSec()));
        }

        localProgram.setRunTimes(timer.getId(), items);

        if (count != timer.getStationCount()) {
            Model.getInstance().updateTimer(timer);
        }

        if (message.hasBudgetPercent()) {
            localProgram.setWateringBudget(message.getBudgetPercent());
        }

        // Sets the run type from the message's program type. A NOT_SET type deletes an existing
        // program and returns before interval hours, dates or the equality check are handled.
        switch (message.getProgramTypeCase()) {
            case PROGRAMTYPE_DAYOFWEEK:
                localProgram.setRunType(BaseProgram.RunType.WEEK_DAYS);
                OrbitPbApi.ProgramType_DayOfWeek weekday = message.getProgramTypeDayOfWeek();
                if (weekday != null) {
                    boolean[] days = new boolean[7];
                    for (int i = 0; i < 7; i++) {
                        // Bit i of the day flags sets days[i]. For example, flags 5 (binary 101)
                        // set days[0] and days[2] and clear the rest.
                        days[i] = (weekday.getDayFlags() >> i & 1) == 1;
                    }
                    localProgram.setWeekdays(days);
                }
            break;
            case PROGRAMTYPE_EVEN:
                localProgram.setRunType(BaseProgram.RunType.EVEN_DAYS);
                break;
            case PROGRAMTYPE_INTERVAL:
                localProgram.setRunType(BaseProgram.RunType.INTERVAL);
                OrbitPbApi.ProgramType_Interval interval = message.getProgramTypeInterval();

                if (interval != null) {
                    Utilities.logD("TEST BT RX:" + interval.getIntervalDays(), new Object[0]);
                    localProgram.setInterval(interval.getIntervalDays());
                    if (interval.hasIntervalStartTimeIso8601()) {
                        localProgram.setStartDate(new DateTime(interval.getIntervalStartTimeIso8601()));
                    }
                }
                break;
            case PROGRAMTYPE_ODD:
                localProgram.setRunType(BaseProgram.RunType.ODD_DAYS);
                break;
            case PROGRAMTYPE_NOTSET:
            case PROGRAMTYPE_NOT_SET:
                if (realModelProgram != null) {
                    Model.getInstance().removeProgram(localProgram, null);
                }
                return;
        }

        // Hours from 1 to 23 are stored as is. Hours above 24 wrap, so 30 becomes 6. Exactly 24,
        // or 0 and below, leave the copied value unchanged, and an absent field stores -1.
        if (message.hasIntervalHours()) {
            int hours = message.getIntervalHours();
            if (hours < 24 && hours > 0)
                localProgram.setIntervalHours(hours);
            else if (hours > 24)
                localProgram.setIntervalHours(hours % 24);
        } else
            localProgram.setIntervalHours(-1);

        // A start date of -1 leaves the start date untouched, and 0 means now. Any other value is
        // converted with the long multiply, as in getDateTimeFromSecondsEpoch.
        if (message.hasStartDateSecEpochUtc()) {
            int startDate = message.getStartDateSecEpochUtc();
            if (startDate != -1) {
                long date = startDate * 1000L;
                localProgram.setStartDate(date == 0 ? DateTime.now() : OrbitTime.getTime(timer, new DateTime(date, DateTimeZone.UTC)));
            }
        }

        if (message.hasStopDateSecEpochUtc()) {
            int stopDate = message.getStopDateSecEpochUtc();

            long date = stopDate * 1000L;
            // A stop date of 0 clears the end date to null. Any other value is converted through
            // OrbitTime for the timer.
            localProgram.setEndDate(date == 0 ? null : OrbitTime.getTime(timer, new DateTime(date, DateTimeZone.UTC)));
        }
        boolean isBasic = message.getBasicProgramMode();
        localProgram.setIsBasicProgram(isBasic);
        // The rebuilt program is compared with the original, which may be null. When they match,
        // the model is not written at all.
        boolean isMatch = localProgram.equalsForTimer(realModelProgram);
        if (isMatch) {
            return;
        }
        // A program that differs is always marked enabled. It is then created when none existed
        // before, or sent as an update otherwise.
        localProgram.setEnabled(true);
        if (realModelProgram == null) {
            Model.getInstance().createProgram(localProgram, null, false,true);
        } else {
            Model.getInstance().updateProgram(localProgram, null, true);
        }
    }

    /**
     * Bits 0 to 2 of the flags map to program slots 0 to 2 by index. For example, flags 5 enable
     * slots 0 and 2 and disable slot 1. Only existing programs whose enabled state actually
     * changes are updated.
     */
    private static void updateModelActivePrograms(final Device device, final OrbitPbApi.Message message) {
        if (!(device instanceof SprinklerTimer)) {
            return;
        }
        SprinklerTimer timer = (SprinklerTimer)device;
        int bitFlags = message.getSetActivePrograms().getActiveProgramFlags();
        for (int i = 0; i < 3; i++) {
            Program localProgram = timer.getActiveProgram(i);
            if (localProgram != null) {
                boolean newValue = ((bitFlags >>> i & 0x1) == 1);
                if (newValue == true && localProgram.isEnabled() == true || newValue == false && localProgram.isEnabled() == false) {
                    continue;
                }
                localProgram.setEnabled(newValue);
                Model.getInstance().updateProgram(localProgram, null, true);
            }
        }
    }

    /**
     * Maps only a, b, c and manual. Any other id, or a missing id, gives null, which becomes the
     * progress event's program letter.
     */
    private static String convertProgramIdToProgramLetter(OrbitPbApi.WateringStatus message) {
        if (message.hasCurrentProgramId()) {
            switch (message.getCurrentProgramId()) {
                case a:
                    return "a";
                case c:
                    return "c";
                case b:
                    return "b";
                case manual:
                    return "manual";
            }
        }
        return null;
    }

    /**
     * Maps ids a through f to letters. Any other value returns null, which updateModelWithProgram
     * then passes to getActiveProgram and, for a new program, to setActiveLetter.
     */
    private static String getProgramLetterFromId(OrbitPbApi.ProgramId currentProgramId) {
        switch (currentProgramId) {
            case a:
                return "a";
            case b:
                return "b";
            case c:
                return "c";
            case d:
                return "d";
            case e:
                return "e";
            case f:
                return "f";
        }
        return null;
    }
}
