/*
 * Builds seven-byte payloads for mesh messages to sprinkler timers and sensors, and wraps each one
 * in a MeshFrame through MeshFrame.create under an id from MessageType. Query builders send only
 * the id. Setter builders pack values into bit ranges of a new, zero-filled byte array using the
 * ByteHelper writers. The nested @IntDef interfaces hold the numeric codes these fields carry;
 * their SOURCE retention means only lint checks them. Device-control builders share
 * createDeviceControlData, which fills the command field before each caller adds its arguments,
 * and the schedule builders read a Program together with its slot id.
 */
package com.mivirel.orbitsmarthome.model.bluetooth.messages;

import android.graphics.Color;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mivirel.orbitsmarthome.model.BaseProgram;
import com.mivirel.orbitsmarthome.model.DeviceUtils2;
import com.mivirel.orbitsmarthome.model.Program;
import com.mivirel.orbitsmarthome.model.SprinklerTimer;
import com.mivirel.orbitsmarthome.model.ZoneDurationItem;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Duration;

import static com.mivirel.orbitsmarthome.model.bluetooth.ByteHelper.writeValue;
import static com.mivirel.orbitsmarthome.model.bluetooth.ByteHelper.writeValueBitToBit;
import static com.mivirel.orbitsmarthome.model.bluetooth.ByteHelper.writeValueToBit;
import static com.mivirel.orbitsmarthome.model.bluetooth.messages.MeshFrame.create;
import static org.joda.time.DateTimeZone.UTC;

/**
 * Final, with only static members and no fields, so no builder keeps state between calls.
 */
public final class MeshFrameFactory {

    /**
     * Device kind codes, numbered 0 to 4 in sequence rather than as bit flags.
     */
    @IntDef({DeviceType.FLOOD_SENSOR, DeviceType.HOSETAP_TIMER, DeviceType.MOISTURE_SENSOR, DeviceType.RAIN_SENSOR, DeviceType.UNDERGROUND_TIMER})
    @Retention(RetentionPolicy.SOURCE)

    public @interface DeviceType {
        int FLOOD_SENSOR = 0x0004;
        int HOSETAP_TIMER = 0x0000;
        int MOISTURE_SENSOR = 0x0003;
        int RAIN_SENSOR = 0x0002;
        int UNDERGROUND_TIMER = 0x0001;
    }

    /**
     * Sub-commands for CONFIGURE_DEVICE; configureDeviceCommand writes the chosen one into bits 0
     * to 7, and only SET_BRIDGE_ID and SET_BLE_BRIDGE_ID also carry a bridge id.
     */
    @IntDef({DeviceConfigure.CLEAR_NETWORK_SETTINGS, DeviceConfigure.ERASE_APP_RUN_BOOTLOADER, DeviceConfigure.SET_BLE_BRIDGE_ID, DeviceConfigure.SET_BRIDGE_ID})
    @Retention(RetentionPolicy.SOURCE)
    public @interface DeviceConfigure {
        byte CLEAR_NETWORK_SETTINGS = 2;
        byte ERASE_APP_RUN_BOOTLOADER = 3;
        byte SET_BLE_BRIDGE_ID = 1;
        byte SET_BRIDGE_ID = 0;
    }

    /**
     * Package-private; the values 0 to 6 must fit the four-bit field at bits 0 to 3 that
     * createDeviceControlData fills, which has room for 16 codes at most.
     */
    @IntDef({ControlCommand.RESET_WATCHDOG, ControlCommand.RUN_MANUAL_ALL_STATIONS, ControlCommand.RUN_MANUAL_PROGRAM, ControlCommand.RUN_MANUAL_STATION, ControlCommand.SET_RUN_MODE, ControlCommand.SKIP_CURRENT_STATION, ControlCommand.STOP_WATERING})
    @Retention(RetentionPolicy.SOURCE)

    @interface ControlCommand {
        byte RESET_WATCHDOG = 6;
        byte RUN_MANUAL_ALL_STATIONS = 4;
        byte RUN_MANUAL_PROGRAM = 3;
        byte RUN_MANUAL_STATION = 2;
        byte SET_RUN_MODE = 5;
        byte SKIP_CURRENT_STATION = 1;
        byte STOP_WATERING = 0;
    }

    /**
     * The charging-pulse phases CHARGING_PULSE_ON_1 and CHARGING_PULSE_ON_2 (1 and 2) count up to
     * ON (3), the off pulses take 4 and 5, and OFF is 0.
     */
    @IntDef({ValveStatus.CHARGING_PULSE_OFF_1, ValveStatus.CHARGING_PULSE_OFF_2, ValveStatus.CHARGING_PULSE_ON_1, ValveStatus.CHARGING_PULSE_ON_2, ValveStatus.OFF, ValveStatus.ON})
    @Retention(RetentionPolicy.SOURCE)

    @interface ValveStatus {
        byte CHARGING_PULSE_OFF_1 = 4;
        byte CHARGING_PULSE_OFF_2 = 5;
        byte CHARGING_PULSE_ON_1 = 1;
        byte CHARGING_PULSE_ON_2 = 2;
        byte OFF = 0;
        byte ON = 3;
    }

    /**
     * Mode codes 0 to 5, one value per mode rather than bit flags, so each value names exactly one
     * mode.
     */
    @IntDef({TimerMode.ALARM_STATUS, TimerMode.IDLE, TimerMode.LOW_BATTERY, TimerMode.OFF, TimerMode.RAIN_DELAY, TimerMode.WATERING_IN_PROGRESS})
    @Retention(RetentionPolicy.SOURCE)

    public @interface TimerMode {
        byte ALARM_STATUS = 5;
        byte IDLE = 1;
        byte LOW_BATTERY = 2;
        byte OFF = 0;
        byte RAIN_DELAY = 3;
        byte WATERING_IN_PROGRESS = 4;
    }

    @IntDef({MeshCommand.COMMAND_FAILED, MeshCommand.MESSAGE_FROM_BRIDGE, MeshCommand.READ_VALUE, MeshCommand.READ_VALUE_RESPONSE, MeshCommand.SEND_MESSAGE_TO_BRIDGE, MeshCommand.WRITE_VALUE, MeshCommand.WRITE_VALUE_RESPONSE})
    @Retention(RetentionPolicy.SOURCE)

    public @interface MeshCommand {
        byte COMMAND_FAILED = 0;            // Indicates that a given command has failed
        byte MESSAGE_FROM_BRIDGE = 6;       // Indicates that the message was sent from a bridge
        byte READ_VALUE = 1;                // Issue a read command
        byte READ_VALUE_RESPONSE = 2;       // The response from a read command
        byte SEND_MESSAGE_TO_BRIDGE = 5;    // Send a copy of this message to the bridge
        byte WRITE_VALUE = 3;               // Issue a write command
        byte WRITE_VALUE_RESPONSE = 4; // The response from a write command
    }

    /**
     * Message ids, each handed to MeshFrame.create as a short; the schedule ids run from 0x0010 to
     * 0x0016 and the flood sensor ids start at 0x0020.
     */
    @IntDef({MessageType.ACTIVE_PROGRAMS, MessageType.CONFIGURE_DEVICE, MessageType.CONFIGURE_FLOW_SENSOR, MessageType.DEVICE_CONTROL, MessageType.DEVICE_HEALTH, MessageType.DEVICE_INFO, MessageType.DEVICE_STATUS, MessageType.ENABLE_FLOW_SENSOR_DATA_STREAM, MessageType.FLOOD_SENSOR_CONFIGURATION, MessageType.FLOOD_SENSOR_ALARM_STATUS_ACK, MessageType.IDENTIFY_DEVICE, MessageType.INSTANTANEOUS_FLOW_RATE, MessageType.LAST_WATER_CYCLE_INFO, MessageType.MANUAL_PRESET_RUNTIME, MessageType.RAIN_DELAY, MessageType.RSSI, MessageType.SCHEDULE_INFO_0, MessageType.SCHEDULE_INFO_1, MessageType.SCHEDULE_INFO_2, MessageType.SCHEDULE_START_TIMES, MessageType.SCHEDULE_STATION_BASE, MessageType.SCHEDULE_VALID_TIMES, MessageType.UTC_TIME, MessageType.VALVE_STATUS, MessageType.FLOOD_SENSOR_CONTROL})
    @Retention(RetentionPolicy.SOURCE)

    public @interface MessageType {
        short ACTIVE_PROGRAMS = 0x0009;
        short CONFIGURE_DEVICE = 0x0000;
        short CONFIGURE_FLOW_SENSOR = 0x000F;
        short DEVICE_CONTROL = 0x000D;
        short DEVICE_HEALTH = 0x0003;
        short DEVICE_INFO = 0x0001;
        short DEVICE_STATUS = 0x0002;
        short ENABLE_FLOW_SENSOR_DATA_STREAM = 0x000E;
        short FLOOD_SENSOR_CONFIGURATION = 0x0020;
        short FLOOD_SENSOR_ALARM_STATUS_ACK = 0x0021;
        short FLOOD_SENSOR_CONTROL = 0x0022;
        short IDENTIFY_DEVICE = 0x0004;
        short INSTANTANEOUS_FLOW_RATE = 0x000B;
        short LAST_WATER_CYCLE_INFO = 0x000C;
        short MANUAL_PRESET_RUNTIME = 0x0007;
        short RAIN_DELAY = 0x000A;
        short RAIN_DELAY_NEW = 0x0018;
        short RSSI = 0x0006;
        short SCHEDULE_INFO_0 = 0x0010;
        short SCHEDULE_INFO_1 = 0x0011;
        short SCHEDULE_INFO_2 = 0x0012;
        short SCHEDULE_START_TIMES = 0x0014;
        short SCHEDULE_STATION_BASE = 0x0016;
        short SCHEDULE_VALID_TIMES = 0x0013;
        short UTC_TIME = 0x0005;
        short VALVE_STATUS = 0x0008;
    }

    /**
     * Written by scheduleInfo0 into the five-bit field at bits 3 to 7, which holds values up to
     * 31, so codes 0 to 5 fit.
     */
    @IntDef({ScheduleType.EVEN_DAYS, ScheduleType.INTERVAL, ScheduleType.NOT_SET, ScheduleType.ODD_DAYS, ScheduleType.DAY_OF_WEEK, ScheduleType.RUN_ONCE})
    @Retention(RetentionPolicy.SOURCE)

    public @interface ScheduleType {
        int EVEN_DAYS = 4;
        int INTERVAL = 2;
        int NOT_SET = 0;
        int ODD_DAYS = 5;
        int DAY_OF_WEEK = 3;
        int RUN_ONCE = 1;
    }

    /**
     * TEMP_ALARM is 1 and BATTERY_VOLTAGE_ALARM is 2, the same order as TEMPERATURE and BATTERY in
     * FloodSensorControlCommand.
     */
    @IntDef({FloodSensorConfigType.FLOOD_ALARM, FloodSensorConfigType.BATTERY_VOLTAGE_ALARM, FloodSensorConfigType.TEMP_ALARM})
    @Retention(RetentionPolicy.SOURCE)

    public @interface FloodSensorConfigType {
        int FLOOD_ALARM = 0;
        int BATTERY_VOLTAGE_ALARM = 2;
        int TEMP_ALARM = 1;
    }

    /**
     * Sequential codes 0 to 3, unlike FloodSensorAlarmFlag, where each value is a single bit.
     */
    @IntDef({FloodSensorControlCommand.BATTERY, FloodSensorControlCommand.HEARTBEAT, FloodSensorControlCommand.LEAK, FloodSensorControlCommand.TEMPERATURE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface FloodSensorControlCommand {
        int LEAK = 0;
        int TEMPERATURE = 1;
        int BATTERY = 2;
        int HEARTBEAT = 3;
    }

    /**
     * Package-private; each flag is one bit, so several flags can be OR-ed into one value.
     */
    @IntDef({FloodSensorAlarmFlag.ALL, FloodSensorAlarmFlag.BATTERY_FAIL_ALARM, FloodSensorAlarmFlag.BATTERY_WARN_ALARM, FloodSensorAlarmFlag.FLOOD_ALARM, FloodSensorAlarmFlag.SELF_TEST_ALARM, FloodSensorAlarmFlag.TEMP_DELTA_ALARM, FloodSensorAlarmFlag.TEMP_THRESHOLD_ALARM})
        @Retention(RetentionPolicy.SOURCE)
        @interface FloodSensorAlarmFlag {
        // ALL works out to 95, binary 1011111; the value 32 is not included, so bit 5 is not among
        // the combined flags.
        int ALL = 1 | 2 | 4 | 8 | 16 | 64;
        int BATTERY_FAIL_ALARM = 16;
        int BATTERY_WARN_ALARM = 8;
        int FLOOD_ALARM = 1;
        int SELF_TEST_ALARM = 64;
        int TEMP_DELTA_ALARM = 4;
        int TEMP_THRESHOLD_ALARM = 2;
    }

    /**
     * Maps a message id to its constant's name, left-justified and padded with spaces to at least
     * 25 characters by %-25s. For example, 0x0005 gives UTC_TIME followed by 17 spaces. Longer
     * names such as ENABLE_FLOW_SENSOR_DATA_STREAM (30 characters) are not cut. Ids with no case,
     * RAIN_DELAY_NEW among them, give 25 spaces.
     */
    public static String getStringName(int type) {

        String messageType;
        // The short MessageType constants are compile-time constants, so they can serve as case
        // labels in a switch on the int parameter.
        switch (type) {
            case MessageType.CONFIGURE_DEVICE :
                messageType = "CONFIGURE_DEVICE";
                break;
            case MessageType.DEVICE_INFO:
                messageType = "DEVICE_INFO";
                break;
            case MessageType.DEVICE_STATUS:
                messageType = "DEVICE_STATUS";
                break;
            case MessageType.FLOOD_SENSOR_CONFIGURATION:
                messageType = "FLOOD_SENSOR_CONFIGURATION";
                break;
            case MessageType.DEVICE_HEALTH:
                messageType = "DEVICE_HEALTH";
                break;
            case MessageType.IDENTIFY_DEVICE:
                messageType = "IDENTIFY_DEVICE";
                break;
            case MessageType.UTC_TIME:
                messageType = "UTC_TIME";
                break;
            case MessageType.RSSI:
                messageType = "RSSI";
                break;
            case MessageType.MANUAL_PRESET_RUNTIME:
                messageType = "MANUAL_PRESET_RUNTIME";
                break;
            case MessageType.VALVE_STATUS:
                messageType = "VALVE_STATUS";
                break;
            case MessageType.ACTIVE_PROGRAMS:
                messageType = "ACTIVE_PROGRAMS";
                break;
            case MessageType.RAIN_DELAY:
                messageType = "RAIN_DELAY";
                break;
            case MessageType.INSTANTANEOUS_FLOW_RATE :
                messageType = "INSTANTANEOUS_FLOW_RATE";
                break;
            case MessageType.LAST_WATER_CYCLE_INFO:
                messageType = "LAST_WATER_CYCLE_INFO";
                break;
            case MessageType.DEVICE_CONTROL:
                messageType = "DEVICE_CONTROL";
                break;
            case MessageType.ENABLE_FLOW_SENSOR_DATA_STREAM:
                messageType = "ENABLE_FLOW_SENSOR_DATA_STREAM";
                break;
            case MessageType.CONFIGURE_FLOW_SENSOR:
                messageType = "CONFIGURE_FLOW_SENSOR";
                break;
            case MessageType.SCHEDULE_INFO_0:
                messageType = "SCHEDULE_INFO_0";
                break;
            case MessageType.SCHEDULE_INFO_1:
                messageType = "SCHEDULE_INFO_1";
                break;
            case MessageType.SCHEDULE_INFO_2:
                messageType = "SCHEDULE_INFO_2";
                break;
            case MessageType.SCHEDULE_VALID_TIMES:
                messageType = "SCHEDULE_VALID_TIMES";
                break;
            case MessageType.SCHEDULE_START_TIMES:
                messageType = "SCHEDULE_START_TIMES";
                break;
            case MessageType.SCHEDULE_STATION_BASE:
                messageType = "SCHEDULE_STATION_BASE";
                break;
            case MessageType.FLOOD_SENSOR_ALARM_STATUS_ACK:
                messageType = "FLOOD_SENSOR_ALARM_STATUS_ACK";
                break;
            case MessageType.FLOOD_SENSOR_CONTROL:
                messageType = "FLOOD_SENSOR_CONTROL";
                break;
            default:
                messageType = "";
                break;
        }

        return String.format("%-25s", messageType);
    }

    /**
     * Package-private; only the RSSI id counts as broadcast, and every other id returns false.
     */
    static boolean isBroadcastMessage(@NonNull final MeshFrame frame) {
        switch (frame.getMessageId()) {
            case MessageType.RSSI:
                return true;
            default:
                return false;
        }
    }

    /**
     * Builds a frame with no payload; the int is narrowed to short, so an id above 32767 wraps
     * around, for example 40000 becomes −25536.
     */
    public static MeshFrame emptyFrame(int messageId) {
        return create((short)messageId);
    }

    /**
     * The sub-command goes in bits 0 to 7. For the two bridge-id sub-commands only, the 16-bit
     * bridgeId goes in bits 8 to 23; every other command, unknown ones included, leaves those bits
     * zero. For example, command 0 with bridgeId 0x1234 puts 0 in the command field and 0x1234 in
     * the bridge field.
     */
    public static MeshFrame configureDeviceCommand(final int command, final short bridgeId) {
        byte[] payload = new byte[7];

        switch (command) {
            case DeviceConfigure.SET_BLE_BRIDGE_ID:
            case DeviceConfigure.SET_BRIDGE_ID:
                // Both bridge cases reach this write through fall-through.
                writeValueBitToBit(payload, bridgeId, 0, 8, 23);
                break;
        }

        writeValueBitToBit(payload, command, 0, 0, 7);       // First 8 bits need to be the command

        return create(MessageType.CONFIGURE_DEVICE, payload);
    }

    public static MeshFrame getDeviceInfo() {
        return create(MessageType.DEVICE_INFO);
    }

    public static MeshFrame getDeviceHealth() {
        return create(MessageType.DEVICE_HEALTH);
    }

    public static MeshFrame getManualPresetRunTime() {
        return create(MessageType.MANUAL_PRESET_RUNTIME);
    }

    public static MeshFrame getDeviceStatus() {
        return create(MessageType.DEVICE_STATUS);
    }

    /**
     * The payload holds seconds in bits 0 to 15 and blinkDurationRatio in bits 16 to 31. The three
     * 3-bit colour codes from getColor go in bits 32–34, 35–37 and 38–40, and colorDuration
     * divided by 5 goes in bits 48 to 55. The division truncates, so 12 becomes 2 and 250 becomes
     * 50; 1275 is the largest input whose quotient, 255, fits in eight bits.
     */
    public static MeshFrame dentifyDevice(final int seconds,
                                          final int blinkDurationRatio,
                                          final int color1,
                                          final int color2,
                                          final int color3,
                                          final int colorDuration) {

        byte[] payload = new byte[7];
        writeValueBitToBit(payload, seconds, 0, 0, 15);
        writeValueBitToBit(payload, blinkDurationRatio, 0, 16, 31);
        writeValueBitToBit(payload, (short)getColor(color1), 0, 32, 34);
        writeValueBitToBit(payload, (short)getColor(color2), 0, 35, 37);
        writeValueBitToBit(payload, (short)getColor(color3), 0, 38, 40);
        writeValueBitToBit(payload, colorDuration / 5, 0, 48, 55);

        return create(MessageType.IDENTIFY_DEVICE, payload);
    }

    /**
     * 1st bit is red
     * 2nd bit is green
     * 3rd bit is blue
     * @param color 32bit color (a mostly transparent color gives 0)
     * @return Only 3 bits (see description)
     */
    private static byte getColor(final int color) {
        // Any alpha of 127 or less gives 0, meaning no colour; above that, each channel turns its
        // bit on only when it is above 127. For example, the opaque colour 0xFFFF8000 has red 255,
        // which sets bit 0, green 128, which sets bit 1, and blue 0, which sets nothing, giving 3.
        if (Color.alpha(color) <= 127)
            return 0;

        byte result = 0;
        result |= Color.red(color) <= 127 ? 0 : (1 << 0);
        result |= Color.green(color) <= 127 ? 0 : (1 << 1);
        result |= Color.blue(color) <= 127 ? 0 : (1 << 2);

        return result;
    }

    /**
     * Time in UTC seconds since the epoch, followed by the zone offset in minutes.
     * @return time MeshFrame or current time if null is sent.
     */
    public static MeshFrame utcTime(@Nullable DateTime dt) {
        byte[] payload = new byte[7];

        // A null dt becomes now in the default zone, so the offset field then comes from the
        // device's own zone.
        if (dt == null)
            dt = DateTime.now();

        // Seconds since the epoch, truncated by integer division and narrowed to int, go in bits 0
        // to 31.
        writeValueBitToBit(payload, (int)(dt.withZone(UTC).getMillis()/1000), 0, 0, 31);
        // The zone offset in minutes at that instant, with daylight saving included, goes in bits
        // 32 to 47. For example, a zone at UTC−5 gives −18,000,000 ms / 1000 / 60 = −300.
        writeValueBitToBit(payload, dt.getZone().toTimeZone().getOffset(dt.getMillis()) / 1000 / 60, 0, 32, 47);

        return create(MessageType.UTC_TIME, payload);
    }

    /**
     * Signal strength request.
     */
    public static MeshFrame meshRssi() {
        return create(MessageType.RSSI);
    }

    /**
     * Sends the same id-only INSTANTANEOUS_FLOW_RATE frame as getFlowRate.
     */
    public static MeshFrame instantaneousFlowFrequency() {
        return create(MessageType.INSTANTANEOUS_FLOW_RATE);
    }

    /**
     * samplingPeriod and samplingDuration each get a 16-bit field, bits 0–15 and 16–31.
     */
    public static MeshFrame enableFlowDataStream(final int samplingPeriod, final int samplingDuration) {
        byte[] payload = new byte[7];
        writeValueBitToBit(payload, samplingPeriod, 0, 0, 15);
        writeValueBitToBit(payload, samplingDuration, 0, 16, 31);
        return create(MessageType.ENABLE_FLOW_SENSOR_DATA_STREAM,
                payload);
    }

    /**
     * The run time gets a 16-bit field, so values up to 65535 seconds fit.
     */
    public static MeshFrame manualPresetRunTime(int secondsRunTime) {
        byte[] payload = new byte[7];
        writeValueBitToBit(payload, secondsRunTime, 0, 0, 15);

        return create(MessageType.MANUAL_PRESET_RUNTIME, payload);
    }

    public static MeshFrame getStationValueStatus() {
        return create(MessageType.VALVE_STATUS);
    }

    /**
     * Bits 0 to 6 mark program slots 0 to 6 of the timer; a slot with no program or with a
     * disabled program stays 0. For example, enabled programs in slots 0 and 2 set bits 0 and 2.
     */
    public static MeshFrame activeProgram(SprinklerTimer timer) {
        byte[] payload = new byte[7];
        for (int i = 0; i < 7; i++) {
            // One bit per program slot
            writeValueToBit(payload, isProgramActive(timer, i), 0, i);
        }

        return create(MessageType.ACTIVE_PROGRAMS, payload);
    }

    public static MeshFrame rainDelay(int rainDelaySeconds) {
        byte[] payload = new byte[7];
        // The delay is sent as a count of seconds relative to now.
        writeValueBitToBit(payload, rainDelaySeconds, 0, 0, 31);

        return create(MessageType.RAIN_DELAY, payload);
    }

    /**
     * Unlike rainDelay, a non-zero delay is sent as an absolute end time: the UTC epoch seconds of
     * now plus the delay. If the clock reads T seconds, a 3600-second delay is written as T +
     * 3600. A zero delay is written as plain 0.
     */
    public static MeshFrame rainDelayNew(int rainDelaySeconds) {
        byte[] payload = new byte[7];
        if (rainDelaySeconds == 0)
            writeValueBitToBit(payload, rainDelaySeconds, 0, 0, 31);
        else
            writeValueBitToBit(payload, DateTime.now().plusSeconds(rainDelaySeconds).withZone(DateTimeZone.UTC).getMillis()/1000, 0, 0, 31);

        return create(MessageType.RAIN_DELAY_NEW, payload);
    }

    public static MeshFrame getFlowRate() {
        return create(MessageType.INSTANTANEOUS_FLOW_RATE);
    }

    public static MeshFrame getLastWaterCycleInfo() {
        return create(MessageType.LAST_WATER_CYCLE_INFO);
    }

    public static MeshFrame deviceControlStopWatering() {
        return create(MessageType.DEVICE_CONTROL, createDeviceControlData(ControlCommand.STOP_WATERING));
    }

    public static MeshFrame deviceControlSkipCurrentStation() {
        return create(MessageType.DEVICE_CONTROL, createDeviceControlData(ControlCommand.SKIP_CURRENT_STATION));
    }

    /**
     * The station goes in the six bits 4 to 9, so values 0 to 63 fit, and runDuration goes in bits
     * 16 to 31, just after the four-bit command field.
     */
    public static MeshFrame deviceControlStation(final int station, final int runDuration) {
        byte[] data = createDeviceControlData(ControlCommand.RUN_MANUAL_STATION);

        writeValueBitToBit(data, station, 0, 4, 9);
        writeValueBitToBit(data, runDuration, 0, 16, 31);

        return create(MessageType.DEVICE_CONTROL, data);
    }

    /**
     * @param program -1 for all programs, 0, 1 or 2 for a single program, 4 for programs 1 to 3
     * @return Message frame.
     */
    public static MeshFrame deviceControlRunProgram(final int program) {
        // Bits 8 to 11 act as a selector: bit 8 means all programs, and bits 9, 10 and 11 stand
        // for programs 0, 1 and 2; case 4 sets all three. Any other value, 3 included, sends the
        // command with no selector bit set.
        byte[] data = createDeviceControlData(ControlCommand.RUN_MANUAL_PROGRAM);
        switch (program) {
            case -1:
                writeValueToBit(data, true, 0, 8);   //RUN_ALL_PROGRAMS
                break;
            case 0:
                writeValueToBit(data, true, 0, 9);   //RUN_MANUAL_PROGRAM_1
                break;
            case 1:
                writeValueToBit(data, true, 0, 10);   //RUN_MANUAL_PROGRAM_2
                break;
            case 2:
                writeValueToBit(data, true, 0, 11);   //RUN_MANUAL_PROGRAM_3
                break;
            case 4:
                writeValueToBit(data, true, 0, 9);   //RUN_PROGRAM_1
                writeValueToBit(data, true, 0, 10);   //RUN_PROGRAM_2
                writeValueToBit(data, true, 0, 11);   //RUN_PROGRAM_3
                break;
        }

        return create(MessageType.DEVICE_CONTROL, data);
    }

    /**
     * runDuration gets 16 bits, bits 8 to 23.
     */
    public static MeshFrame deviceControlAllStations(final int runDuration) {
        byte[] data = createDeviceControlData(ControlCommand.RUN_MANUAL_ALL_STATIONS);

        writeValueBitToBit(data, runDuration, 0, 8, 23);

        return create(MessageType.DEVICE_CONTROL, data);
    }

    /**
     * Only AUTO maps to 1 and every other RunMode maps to 0, written to bits 8 to 15; a null mode
     * throws NullPointerException at the switch.
     */
    public static MeshFrame deviceControlSetRunMode(final DeviceUtils2.RunMode mode) {
        byte[] data = createDeviceControlData(ControlCommand.SET_RUN_MODE);

        short val = 0;
        switch (mode) {
            case AUTO:
                val = 1;
                break;
            default:
                val = 0;
                break;
        }
        writeValueBitToBit(data, val, 0, 8, 15);

        return create(MessageType.DEVICE_CONTROL, data);
    }

    public static MeshFrame resetWatchDog() {
        return create(MessageType.DEVICE_CONTROL, createDeviceControlData(ControlCommand.RESET_WATCHDOG));
    }

    /**
     * Packs the schedule header: id in bits 0 to 2 (slots 0 to 7), ScheduleType in bits 3 to 7, a
     * field that depends on the type from bit 8 on, and getWateringBudget(null) in bits 32 to 39.
     */
    public static MeshFrame scheduleInfo0(final int id, @NonNull final Program program) {
        byte[] data = new byte[7];
        writeValueBitToBit(data, id, 0, 0, 2);

        int type;
        // A disabled program in slot 0 is sent as RUN_ONCE dated today; a disabled program in any
        // other slot is sent as NOT_SET with no date field.
        if (!program.isEnabled()) {
            if (id == 0) {
                writeValueBitToBit(data, daysSinceEpoch(DateTime.now()), 0, 8, 23);
                type = ScheduleType.RUN_ONCE;
            }
            else {
                type = ScheduleType.NOT_SET;
            }
        }
        else if (program.getRunType() == BaseProgram.RunType.INTERVAL) {
            // For an interval program, the start day count goes in bits 8 to 23 and the interval
            // length in bits 24 to 31.
            type = ScheduleType.INTERVAL;
            writeValueBitToBit(data, daysSinceEpoch(program.getIntervalStart(program.getIntervalStart(null))), 0, 8, 23);
            writeValueBitToBit(data, program.getInterval(), 0, 24, 31);
        }
        else {
            if (program.getRunType() == BaseProgram.RunType.WEEK_DAYS) {
                type = ScheduleType.DAY_OF_WEEK;
                // The weekday flags are gathered into one byte, with bit i set for weekdays[i],
                // then masked with 255 so that a set bit 7 reads as 128 rather than a negative
                // byte. For example, flags at indices 0, 2 and 4 give 1 + 4 + 16 = 21.
                byte[] bytes = {0};
                boolean[] weekdays = program.getWeekdays();
                for (int i = 0; i < weekdays.length; i++) {
                    writeValueToBit(bytes, weekdays[i], 0, i);
                }
                writeValueBitToBit(data, bytes[0]&255, 0, 8, 15);
            }
            else if (program.getRunType() == BaseProgram.RunType.EVEN_DAYS) {
                // EVEN_DAYS and ODD_DAYS carry no extra field beyond the type.
                type = ScheduleType.EVEN_DAYS;
            }
            else if (program.getRunType() == BaseProgram.RunType.ODD_DAYS) {
                type = ScheduleType.ODD_DAYS;
            }
            else {
                // Any other run type is sent as NOT_SET.
                type = ScheduleType.NOT_SET;
            }
        }

        writeValueBitToBit(data, type, 0, 3, 7);
        writeValueBitToBit(data, program.getWateringBudget(null), 0, 32, 39);

        return create(MessageType.SCHEDULE_INFO_0, data);
    }

    public static MeshFrame scheduleInfo1(final int id, @NonNull final Program program) {
        byte[] data = new byte[7];
        writeValueBitToBit(data, id, 0, 0, 2);

        // Zone n sets bit n−1 of a four-byte mask for zones 1 to 32, so zones 1 and 3 set bits 0
        // and 2. The mask is then copied into data by writeValue with the arguments 16 and 32.
        byte[] array = new byte[4];
        for (int i = 0; i <= 31; i++) {
            if (program.containsZone(i+1))
                writeValueToBit(array, true, 0, i);
        }
        writeValue(data, array, 16, 32);

        return create(MessageType.SCHEDULE_INFO_1, data);
    }

    public static MeshFrame scheduleInfo2(final int id, @NonNull final Program program) {
        byte[] data = new byte[7];
        writeValueBitToBit(data, id, 0, 0, 2);

        // The same layout covers zones 33 to 64: zone 33 (i = 32) maps to bit 0 and zone 64 to bit
        // 31, which is why the loop subtracts 32.
        byte[] array = new byte[4];
        for (int i = 32; i <= 63; i++) {
            if (program.containsZone(i+1))
                writeValueToBit(array, true, 0, i - 32);
        }
        writeValue(data, array, 16, 32);

        return create(MessageType.SCHEDULE_INFO_2, data);
    }

    public static MeshFrame scheduleValid(final int id, @NonNull final Program program) {
        byte[] data = new byte[7];
        writeValueBitToBit(data, id, 0, 0, 2);

        // Start and end dates become local day numbers: the zone offset is added to the UTC millis
        // before dividing by 86,400,000, so local midnight counts as that day. For example, local
        // midnight of day 1 at UTC+2 is 79,200,000 ms; adding 7,200,000 gives 86,400,000, which is
        // day 1. A null date is sent as 0.
        DateTime dt = program.getStartDate();
        long start = dt == null ? 0 : (dt.getMillis() + dt.getZone().getOffset(dt))/Duration.standardDays(1).getMillis();
        // The start day goes in bits 16 to 31 and the end day, below, in bits 32 to 47.
        writeValueBitToBit(data, start, 0, 16, 31);

        dt = program.getEndDate();
        long end = dt == null ? 0 : (dt.getMillis() + dt.getZone().getOffset(dt))/Duration.standardDays(1).getMillis();
        writeValueBitToBit(data, end, 0, 32, 47);

        return create(MessageType.SCHEDULE_VALID_TIMES, data);
    }

    public static MeshFrame scheduleStart(final int id, @NonNull final Program program) {
        byte[] data = new byte[7];
        writeValueBitToBit(data, id, 0, 0, 2);


        List<DateTime> times = program.getStartTimes();

        // Four 12 bit slots, unused slots are filled with 4095
        int min = 8;
        int max = min + 11;
        // Slot k spans bits 8+12k to 19+12k, so the four slots are 8–19, 20–31, 32–43 and 44–55;
        // start times after the fourth are not sent.
        for (int i = 0; i < 4; i ++) {
            // getMinuteOfDay gives 0 to 1439 in the time's own zone, which fits in 12 bits; for
            // example, 06:30 gives 390.
            writeValueBitToBit(data, i < times.size() ? times.get(i).getMinuteOfDay() : 4093+2, 0, min, max);
            min += 12;
            max += 12;
        }

        return create(MessageType.SCHEDULE_START_TIMES, data);
    }

    /**
     * Station number 1 based.
     * @param id ID of the schedule
     * @param program program the station is part of
     * @param station 1 based station number
     * @return station MeshFrame
     */
    public static MeshFrame scheduleStation(final int id, @NonNull final Program program, final int station) {
        byte[] data = new byte[7];
        writeValueBitToBit(data, id, 0, 0, 2);
        // The station number minus one goes in bits 3 to 8, so stations 1 to 64 map to 0 to 63.
        writeValueBitToBit(data, station-1, 0, 3, 8);

        // The program must hold a run time for this station; a null item makes di.getSeconds()
        // throw.
        ZoneDurationItem di = program.getRunTime(station);

        // The item's position in getRunTimes() goes in bits 9 to 14, and its duration in seconds
        // in the 16-bit field at bits 15 to 30.
        writeValueBitToBit(data, program.getRunTimes().indexOf(di), 0, 9, 14);
        writeValueBitToBit(data, di.getSeconds(), 0, 15, 30);

        return create(MessageType.SCHEDULE_STATION_BASE, data);
   }

    /**
     * A period of zero is written as Short.MAX_VALUE*2+1 = 65535, all sixteen bits of bits 0 to 15
     * set; any other period is written as given.
     */
    public static MeshFrame configureFlowSensor(final int periodSeconds) {
        byte[] data = new byte[7];

        if (periodSeconds == 0)
            writeValueBitToBit(data, Short.MAX_VALUE*2+1, 0, 0, 15);
        else
            writeValueBitToBit(data, periodSeconds, 0, 0, 15);

        return create(MessageType.CONFIGURE_FLOW_SENSOR, data);
    }

    /**
     * Writes 2 into bits 0 to 7 of a CONFIGURE_DEVICE frame, the same value as
     * DeviceConfigure.CLEAR_NETWORK_SETTINGS. The result matches configureDeviceCommand with that
     * sub-command, which writes no bridge id.
     */
    public static MeshFrame factoryReset() {
        final byte[] data = new byte[7];

        writeValueBitToBit(data, (short)2, 0, 0, 7);

        return create(MessageType.CONFIGURE_DEVICE, data);
    }

    /*******************
     * Private Helpers *
     *******************/

    private static byte[] createDeviceControlData(final int command) {
        // Returns a new zero-filled seven-byte array with the command in bits 0 to 3; callers add
        // their arguments from bit 4 up, so no later write should reuse those four bits.
        byte[] data = new byte[7];
        writeValueBitToBit(data, command, 0, 0, 3);

        return data;
    }

    /**
     * An empty slot counts as inactive, and so does a disabled program.
     */
    private static boolean isProgramActive(SprinklerTimer timer, int i) {
        Program p = timer.getActiveProgram(i);
        return p != null && p.isEnabled();
    }

    // Whole days between the epoch and the date taken in UTC
    private static long daysSinceEpoch(@NonNull DateTime date) {
        DateTime dt = date.withZone(UTC);

        // getStandardDays drops any part of a day, so 1.5 days after the epoch gives 1.
        Duration duration = new Duration(new DateTime(0), dt);
        long days = duration.getStandardDays();

        return days;
    }
}
