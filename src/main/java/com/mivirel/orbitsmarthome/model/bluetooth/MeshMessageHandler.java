/*
 * Turns incoming Bluetooth mesh frames into model updates, socket-style events and log entries,
 * keyed by the frame's message id. Schedules arrive across several frames, so they are rebuilt
 * step by step in a per-device, per-program temporary cache: SCHEDULE_INFO_0 creates the entry and
 * requests its zones, SCHEDULE_INFO_1/2 mark which stations are still pending,
 * SCHEDULE_START_TIMES fills start times, and SCHEDULE_STATION_BASE adds runtimes until nothing is
 * pending, then saves the program and drops the entry. RSSI frames feed every cached RangeFinder,
 * which polls the device and keeps a smoothed link quality for its listeners. One shared instance
 * holds all of this state.
 */
package com.mivirel.orbitsmarthome.model.bluetooth;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import com.mivirel.orbitsmarthome.model.BaseProgram;
import com.mivirel.orbitsmarthome.model.BatteryStatusEvent;
import com.mivirel.orbitsmarthome.model.Device;
import com.mivirel.orbitsmarthome.model.DeviceUtils2;
import com.mivirel.orbitsmarthome.model.Mesh;
import com.mivirel.orbitsmarthome.model.Model;
import com.mivirel.orbitsmarthome.model.Program;
import com.mivirel.orbitsmarthome.model.SprinklerTimer;
import com.mivirel.orbitsmarthome.model.Zone;
import com.mivirel.orbitsmarthome.model.ZoneDurationItem;
import com.mivirel.orbitsmarthome.model.bluetooth.debug.BTLog;
import com.mivirel.orbitsmarthome.model.bluetooth.messages.MeshFrame;
import com.mivirel.orbitsmarthome.model.bluetooth.messages.MeshFrameFactory;
import com.mivirel.orbitsmarthome.model.event.FlowSensorStateChangedSocketEvent;
import com.mivirel.orbitsmarthome.model.event.LowBatterySocketEvent;
import com.mivirel.orbitsmarthome.model.event.RainDelayEvent;
import com.mivirel.orbitsmarthome.model.event.TimerModeChangedEvent;
import com.mivirel.orbitsmarthome.model.event.WateringProgressEvent;
import com.mivirel.orbitsmarthome.model.modelUtils.ModelUtils;
import com.mivirel.orbitsmarthome.shared.Assert;
import com.mivirel.orbitsmarthome.shared.FileLogger;
import com.mivirel.orbitsmarthome.shared.OrbitTime;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.Seconds;

import lombok.SneakyThrows;

public class MeshMessageHandler {

	/**
	 * Single shared instance; the constructor is private, so the temp program cache and range
	 * finders live only here.
	 */
	private static final MeshMessageHandler sHandler = new MeshMessageHandler();

	/**
	 * A temporary programs representing the current state of the program sent via BT Mesh.
	 * <p><ul>
	 *     <li>Key is TempProgramKey as calculated by {@link MeshMessageHandler#getTempProgramKey(byte, short)}
	 *     <li>Value is MeshProgram corresponding to the program identified by the key
	 * </ul>
	 */
	private final SparseArray<MeshProgram> mTempPrograms = new SparseArray<>();
	/**
	 * One RangeFinder per Orbit device id, created on first request and kept for the life of the
	 * handler; every RSSI frame is passed to all of them.
	 */
	private final Map<String, RangeFinder> mRangeFinderMap = new HashMap<>();

	public static MeshMessageHandler getInstance() {
		return sHandler;
	}

	private MeshMessageHandler() {
	}

	/**
	 * Returns the cached finder for the device id or creates, stores and returns a new one, so
	 * repeated calls for the same id share listeners and link quality.
	 */
	public RangeFinder getRangeFinder(final String deviceId) {
		RangeFinder rangeFinder = mRangeFinderMap.get(deviceId);
		if (rangeFinder == null) {
			rangeFinder = new RangeFinder(Model.getInstance().getDeviceById(deviceId));
			mRangeFinderMap.put(deviceId, rangeFinder);
		}
		return rangeFinder;
	}

	/**
	 * Maps a mesh device id to a model Device by asking each mesh in turn for the Orbit id and
	 * stopping at the first one that knows it; returns null when no mesh does or when the model
	 * has no device for that id.
	 */
	private static Device getDeviceFromDeviceId(short deviceId) {
		String orbitId = null;
		List<Mesh> meshes = Model.getInstance().getAllMeshes();
		// bluetooth device ids are unsigned
		final String bluetoothId = String.valueOf(deviceId & 0xffff);
		for (Mesh mesh : meshes) {
			orbitId = mesh.getDeviceIdFromBluetoothDeviceId(bluetoothId);
			if (orbitId != null) {
				break;
			}
		}
		if(orbitId != null) {
			return Model.getInstance().getDeviceById(orbitId);
		}
		return null;
	}

	/**
	 * Parses the mesh message and calls appropriate method to handle message.
	 */
	@SneakyThrows
	@SuppressWarnings("ConstantConditions")
	void handleMeshMessage(final MeshFrame frame) {
		// Command type picks the branch: 0 fails an assertion, 3 is ignored, and every other value
		// is treated as an incoming message dispatched on messageId.
		final int commandType = frame.getCommand();
		final short deviceId = frame.getDestinationDeviceId();
		final short messageId = frame.getMessageId();
		final byte[] meshData = frame.getMeshData();

		// ignore unwatched devices
		final Device device = getDeviceFromDeviceId(deviceId);
		// Frames from devices no mesh knows are dropped unless they are broadcasts, so device may
		// be null only for broadcasts; cases that call Assert.exists or cast device rely on this.
		if (device == null && !frame.isBroadcastMessage()) {
			return;
		}

		// A payload made only of 0xFF bytes, or an empty one, is logged as invalid and ignored
		// before any field is read.
		if (!checkValidData(frame.getMeshData())) {
			return;
		}

		switch (commandType) {
			case 0:
				Assert.fail();
				break;

			default:
				// Incoming message
				switch (messageId) {
					case MeshFrameFactory.MessageType.SCHEDULE_STATION_BASE:
						Assert.exists(device);
						// Payload fields are bit ranges in the little-endian mesh data; here bits
						// 0–2 hold the program id (0–7), 3–8 the station number, 9–14 an index
						// that is only logged, and 15–30 the station runtime.
						final int stationProgramId = ByteHelper.readIntFromLittleEndian(meshData, 0, 0, 2);
						final int stationNumber = ByteHelper.readIntFromLittleEndian(meshData, 0, 3, 8);
						final int stationIndex = ByteHelper.readIntFromLittleEndian(meshData, 0, 9, 14);
						final int stationTime = ByteHelper.readIntFromLittleEndian(meshData, 0, 15, 30);

						// Only frames that belong to a program opened by SCHEDULE_INFO_0 are
						// applied; otherwise the runtime is just logged.
						final MeshProgram meshStationTempProgram = getMeshTempProgram((byte) stationProgramId, deviceId);
						if (meshStationTempProgram != null && meshStationTempProgram.getProgram() != null) {
							final Program program = meshStationTempProgram.getProgram();
							final SprinklerTimer timer = (SprinklerTimer) device;
							program.addRunTime(new ZoneDurationItem(timer.getZone(stationNumber), stationTime));

							// When this station was the last pending one, the rebuilt program is
							// saved: created if the timer has no program with that id yet,
							// otherwise updated. Program id 0 is never saved but its cache entry
							// is still removed, so later frames for it are ignored.
							if (meshStationTempProgram.receivedPendingStation(stationNumber)) {
								if (stationProgramId != 0) {
									if (timer.getProgram(program.getProgramId()) == null) {
										Model.getInstance().createProgram(program, null, false, true);
									} else {
										Model.getInstance().updateProgram(program, null, true);
									}
									FileLogger.logPrograms(device.getMacAddress(), program);
								}
								removeMeshTempProgram((byte) stationProgramId, deviceId);
							}
						}

						BTLog.Mesh.log("SCHEDULE_STATION_BASE -- %d :: %d :: %d :: %d", stationProgramId, stationNumber, stationIndex, stationTime);
						break;

					case MeshFrameFactory.MessageType.UTC_TIME:
						Assert.exists(device);
						// Bits 0–31 hold the device time in epoch seconds and bits 32–47 its
						// timezone offset in minutes; this case only logs the values.
						final long timestamp = ByteHelper.readLongFromLittleEndian(meshData, 0, 0, 31);
						final short timeZoneOffsetMinutes = ByteHelper.readShortFromLittleEndian(meshData, 0, 32, 47);
						// The device offset is in seconds, so minutes are multiplied by 60, e.g.
						// -420 minutes matches a raw offset of -25200.
						final boolean doOffsetsMatch = (device.getRawSecondOffset() == timeZoneOffsetMinutes * 60);
						final DateTime deviceDateTime = new DateTime(timestamp * 1000);
						// Positive when the device clock is behind the phone, e.g. a device time
						// 30 s in the past gives 30.
						final int diffInSeconds = Seconds.secondsBetween(deviceDateTime, DateTime.now()).getSeconds();
						FileLogger.logDeviceTime(device.getMacAddress(), timestamp, timeZoneOffsetMinutes);
						BTLog.Mesh.log("UTC_TIME -- %d :: %d :: %s :: %d :: %s", timestamp, timeZoneOffsetMinutes, doOffsetsMatch, diffInSeconds, deviceDateTime);
						break;

					case MeshFrameFactory.MessageType.RSSI:
						// RSSI frames carry no device match here, so each cached RangeFinder
						// receives the frame and updates its running link quality from it.
						for (RangeFinder rangeFinder : mRangeFinderMap.values()) {
							rangeFinder.addMeshFrame(frame);
						}
						BTLog.Mesh.log("RSSI -- %s", ByteHelper.readShortFromLittleEndian(meshData, 0, 0, 7));
						break;

					case MeshFrameFactory.MessageType.SCHEDULE_START_TIMES:
						setProgramStartTime(meshData, deviceId);
						break;

					case MeshFrameFactory.MessageType.SCHEDULE_VALID_TIMES:
						setProgramStartDate(meshData, deviceId);
						break;

					case MeshFrameFactory.MessageType.SCHEDULE_INFO_0:
						if (device != null) {
							// Unlike most cases this one checks for null itself, so a broadcast
							// schedule header from an unknown device is skipped.
							handleScheduleType((SprinklerTimer) device, meshData, deviceId);
						}
						break;

					case MeshFrameFactory.MessageType.SCHEDULE_INFO_1:
						final int lowProgramId = ByteHelper.readIntFromLittleEndian(meshData, 0, 0, 2);
						// Bits 16–47 are a 32-bit mask of pending stations; INFO_1 covers stations
						// 1–32 (base 0) and counts as zone request 1.
						final int lowZoneMask = ByteHelper.readIntFromLittleEndian(meshData, 0, 16, 47);
						final MeshProgram lowMeshTempProgram = getMeshTempProgram((byte) lowProgramId, deviceId);
						if (lowMeshTempProgram != null && lowMeshTempProgram.getProgram() != null) {
							updatePendingStations(lowMeshTempProgram, 32, 0, lowZoneMask, 1);
						}
						break;

					case MeshFrameFactory.MessageType.SCHEDULE_INFO_2:
						final int highProgramId = ByteHelper.readIntFromLittleEndian(meshData, 0, 0, 2);
						final int highZoneMask = ByteHelper.readIntFromLittleEndian(meshData, 0, 16, 47);
						final MeshProgram highMeshTempProgram = getMeshTempProgram((byte) highProgramId, deviceId);
						// INFO_2 covers stations 33–64 (base 32) as request 2; the null checks
						// happen inside updatePendingStations.
						updatePendingStations(highMeshTempProgram, 32, 32, highZoneMask, 2);
						break;

					case MeshFrameFactory.MessageType.ACTIVE_PROGRAMS:
						Assert.exists(device);
						// Bit i of this byte enables program i for ids 1–7; bit 0 is not read. A
						// mask of 0b00000110 enables programs 1 and 2 and disables the rest.
						final byte activeProgramMask = ByteHelper.readByte(meshData, 0, 0, 7);
						for (int i = 1; i <= 7; i++) {
							// Only programs still in the temp cache for this device are touched;
							// programs already saved and removed from the cache are not changed
							// here.
							final MeshProgram meshActiveProgram = getMeshTempProgram((byte) i, deviceId);
							final Program program = meshActiveProgram != null ? meshActiveProgram.getProgram() : null;
							if (program != null) {
								final boolean shouldBeActive = ((activeProgramMask >>> i) & 1) == 1;
								// Programs whose enabled flag already matches the mask are
								// skipped, so only real changes are applied and logged.
								if ((shouldBeActive && program.isEnabled()) || (!shouldBeActive && !program.isEnabled())) {
									continue;
								}
								program.setEnabled(shouldBeActive);
								FileLogger.logProgramEnabled(device.getMacAddress(), program.getActiveLetter());
							}
						}
						BTLog.Mesh.log("ACTIVE_PROGRAMS -- %d", activeProgramMask);
						break;

					case MeshFrameFactory.MessageType.RAIN_DELAY:
						Assert.exists(device);
						// The delay is added directly to the start time from RainDelayEvent, so it
						// must use the same unit that calculateNewStartTime returns.
						final int delayValue = ByteHelper.readIntFromLittleEndian(meshData, 0, 0, 31);
						int rainDelayStartTime = RainDelayEvent.calculateNewStartTime();
						final int rainDelayEndTime = rainDelayStartTime + delayValue;
						// The delay is routed through the model's socket event handler as JSON, so
						// the app reacts to it the same way as to a server-pushed rain delay.
						Model.getInstance().handleSocketEvent(new RainDelayEvent(device.getId(),
								delayValue, rainDelayStartTime, rainDelayEndTime,
								OrbitPbApi.ProgramDelayType.programDelayType_user).getJSON().toString());
						BTLog.Mesh.log("RAIN_DELAY -- %d", delayValue);
						break;

					case MeshFrameFactory.MessageType.MANUAL_PRESET_RUNTIME:
						// Bits 0–15 hold the manual preset runtime in seconds; it is stored only
						// when the sender is a SprinklerTimer, but always logged.
						final int runtime = ByteHelper.readIntFromLittleEndian(meshData, 0, 0, 15);
						if(device instanceof SprinklerTimer) {
							((SprinklerTimer) device).setManualPresetRunTimeSec(runtime);
							Model.getInstance().updateDevice(device);
						}
						BTLog.Mesh.log("MANUAL_PRESET_RUNTIME -- %s", runtime);
						break;

					case MeshFrameFactory.MessageType.IDENTIFY_DEVICE:
						BTLog.Mesh.log("IDENTIFY_DEVICE -- %s", convertToReadableString(meshData));
						break;

					case MeshFrameFactory.MessageType.LAST_WATER_CYCLE_INFO:
						// Last cycle fields: zone in bits 0–5, duration 8–23, status 24–26, start
						// time 32–55; they are only logged, in zone, status, duration, start
						// order.
						final int zone = ByteHelper.readIntFromLittleEndian(meshData, 0, 0, 5);
						final int duration = ByteHelper.readIntFromLittleEndian(meshData, 0, 8, 23);
						final int status = ByteHelper.readIntFromLittleEndian(meshData, 0, 24, 26);
						final int startTime = ByteHelper.readIntFromLittleEndian(meshData, 0, 32, 55);
						BTLog.Mesh.log("LAST_WATER_CYCLE_INFO -- %d :: %d :: %d :: %d", zone, status, duration, startTime);
						break;

					case MeshFrameFactory.MessageType.INSTANTANEOUS_FLOW_RATE:
						Assert.exists(device);
						final int freq = ByteHelper.readIntFromLittleEndian(meshData, 0, 0, 15);
						final int sDuration = ByteHelper.readIntFromLittleEndian(meshData, 0, 16, 31);
						final int ticks = ByteHelper.readIntFromLittleEndian(meshData, 0, 32, 55);
						// Frequency is converted to a rate by a fixed linear formula, and a
						// frequency of 0 is forced to a rate of 0 instead of the formula's
						// constant term; the tick count is scaled to a total.
						final double fRate = freq != 0 ? 0.3840268315690179 + (0.1310135205953254 * freq) : 0d;
						final double fTotal = 0.00228498 * ticks;
						BTLog.Mesh.log("INSTANTANEOUS_FLOW_RAW -- %dhz :: %dtics :: %ds", freq, ticks, sDuration);
						BTLog.Mesh.log("INSTANTANEOUS_FLOW_CAL -- %fgpm :: %fgal", fRate, fTotal);
						// The converted rate, total and sample duration reach the model as a flow
						// sensor socket event, the same path server updates take.
						Model.getInstance().handleSocketEvent(new FlowSensorStateChangedSocketEvent(device.getId(), fRate, fTotal, sDuration).getJSON().toString());
						break;

					case MeshFrameFactory.MessageType.CONFIGURE_FLOW_SENSOR:
						final int ppg = ByteHelper.readIntFromLittleEndian(meshData, 0, 0, 15);
						if (device != null) {
							// The sensor setting is only written to the file log when the device
							// is known; broadcast frames just log it to BTLog.
							FileLogger.logFlowSensorConfig(device.getMacAddress(), ppg);
						}
						BTLog.Mesh.log("CONFIGURE_FLOW_SENSOR -- %d", ppg);
						break;

					case MeshFrameFactory.MessageType.FLOOD_SENSOR_CONFIGURATION:
						final int sensorConfigType = ByteHelper.readIntFromLittleEndian(meshData, 0, 0, 7);
						final int operationalStatus = ByteHelper.readIntFromLittleEndian(meshData, 0, 8, 15);
						// Type 0 carries no extra data, type 1 an alarm type and unit number, type
						// 2 a device id and gap time; any other type logs nothing.
						switch (sensorConfigType) {
							case 2:
								// uint16 deviceId, uint16 gapTime
								int eepromDeviceId = ByteHelper.readIntFromLittleEndian(meshData, 0, 16, 31);
								int eepromGapTime = ByteHelper.readIntFromLittleEndian(meshData, 0, 32, 47);
								BTLog.Mesh.log("FLOOD_SENSOR_CONFIGURATION -- %d :: %d :: %d :: %d", sensorConfigType, operationalStatus, eepromDeviceId, eepromGapTime);
								break;
							case 1:
								// uint8 type, uint8 alarmUnitNumber
								final int alarmType = ByteHelper.readIntFromLittleEndian(meshData, 0, 16, 23);
								final int alarmUnitNumber = ByteHelper.readIntFromLittleEndian(meshData, 0, 24, 31);
								BTLog.Mesh.log("FLOOD_SENSOR_CONFIGURATION -- %d :: %d :: %d :: %d", sensorConfigType, operationalStatus, alarmType, alarmUnitNumber);
								break;
							case 0:
								BTLog.Mesh.log("FLOOD_SENSOR_CONFIGURATION -- %d :: %d", sensorConfigType, operationalStatus);
								break;
						}
						break;

					case MeshFrameFactory.MessageType.FLOOD_SENSOR_CONTROL:
						final int floodSensorStatus = ByteHelper.readIntFromLittleEndian(meshData, 0, 0, 7);
						final int floodSensorId = ByteHelper.readIntFromLittleEndian(meshData, 0, 8, 23);
						BTLog.Mesh.log("FLOOD_SENSOR_CONTROL -- %d :: %d", floodSensorStatus, floodSensorId);
						break;

					case MeshFrameFactory.MessageType.FLOOD_SENSOR_ALARM_STATUS_ACK:
						BTLog.Mesh.log("FLOOD_SENSOR_ALARM_STATUS_ACK -- %s", convertToReadableString(meshData));
						break;

					case MeshFrameFactory.MessageType.DEVICE_INFO:
						Assert.exists(device);
						// Bits 0–4 give the device kind, 5–7 the hardware version, 8–23 the
						// firmware version.
						final int deviceType = ByteHelper.readIntFromLittleEndian(meshData, 0, 0, 4);
						final int deviceHwVersion = ByteHelper.readIntFromLittleEndian(meshData, 0, 5, 7);
						final int deviceFwVersion = ByteHelper.readIntFromLittleEndian(meshData, 0, 8, 23);

						switch (deviceType) {
							case MeshFrameFactory.DeviceType.HOSETAP_TIMER:
								device.setHardwareTypeAndVersion(6, deviceHwVersion);
								// Bits 24–29 hold the station count for both timer kinds; it is
								// written to the model and to the timer itself.
								final int meshStationCount = ByteHelper.readIntFromLittleEndian(meshData, 0, 24, 29);
								Model.getInstance().setStationCount(meshStationCount);
								((SprinklerTimer) device).setStationCount(meshStationCount);
								break;
							case MeshFrameFactory.DeviceType.UNDERGROUND_TIMER:
								final int configuratorStationCount = ByteHelper.readIntFromLittleEndian(meshData, 0, 24, 29);
								Model.getInstance().setStationCount(configuratorStationCount);
								((SprinklerTimer) device).setStationCount(configuratorStationCount);
								break;
							// For a flood sensor only the hardware type and version are set;
							// station count is left alone.
							case MeshFrameFactory.DeviceType.FLOOD_SENSOR:
								device.setHardwareTypeAndVersion(10, deviceHwVersion);
								break;
						}
						// Firmware is stored as the decimal text of the 16-bit field, e.g. 259
						// becomes "259", for every device kind including unknown ones.
						device.setFirmwareVersion(String.valueOf(deviceFwVersion));
						Model.getInstance().updateDevice(device);
						BTLog.Mesh.log("DEVICE_INFO -- %d :: %d :: %d", deviceType, deviceHwVersion, deviceFwVersion);
						break;

					case MeshFrameFactory.MessageType.DEVICE_CONTROL:
						// Bits 0–5 select the control; only control 5 (run mode) changes state,
						// other values are only logged.
						int control = ByteHelper.readIntFromLittleEndian(meshData, 0, 0, 5);
						BTLog.Mesh.log("DEVICE_CONTROL -- %d", control);
						switch (control) {
							// Currently only listening to device unit control run mode.
							case 5:
								int runMode = ByteHelper.readIntFromLittleEndian(meshData, 0, 8, 15);
								BTLog.Mesh.log("DEVICE_CONTROL :: RUN_MODE -- %d", runMode);
								// A run mode byte of 0 means OFF and any other value means AUTO.
								DeviceUtils2.RunMode pbRunMode = runMode == 0 ? DeviceUtils2.RunMode.OFF : DeviceUtils2.RunMode.AUTO;
								// Force attributes is set before updating so the run mode written
								// below is applied by updateDevice.
								device.setForceAttributes(true);
								((SprinklerTimer) device).getTimerStatus().setRunMode(pbRunMode);
								Model.getInstance().updateDevice(device);
								break;
						}
						break;

					case MeshFrameFactory.MessageType.DEVICE_STATUS:
						Assert.exists(device);
						String watering = null;
						// The low 4 bits give the timer mode; the variables declared next keep
						// their defaults unless the mode case fills them, and those defaults feed
						// the events sent after the switch.
						final int statusEnum = ByteHelper.readByte(meshData, 0, 0, 3);
						final DeviceUtils2.RunMode pbStatus;
						final List<ZoneDurationItem> zoneDurationItemArrayList = new ArrayList<>();
						int wateringDuration = -1;
						int zoneRunTime = -1;
						int programId;
						int zoneId = -1;
						double delayInHrs = 0;
						switch (statusEnum) {
							case MeshFrameFactory.TimerMode.OFF:
								pbStatus = DeviceUtils2.RunMode.OFF;
								BTLog.Mesh.log("DEVICE_STATUS -- OFF");
								break;
							case MeshFrameFactory.TimerMode.IDLE:
								pbStatus = DeviceUtils2.RunMode.AUTO;
								final SprinklerTimer dev = (SprinklerTimer) device;
								// An idle timer is no longer running a program, so the current
								// program and its letter are cleared.
								dev.getTimerStatus().setCurrentProgram(null);
								dev.getTimerStatus().setCurrentProgramLetter(null);
								long timestampIdle = ByteHelper.readLongFromLittleEndian(meshData, 0, 8, 39);
								int idle = ByteHelper.readIntFromLittleEndian(meshData, 0, 40, 47);
								FileLogger.logNextStartTime(device.getMacAddress(), timestampIdle);
								BTLog.Mesh.log("DEVICE_STATUS -- IDLE :: %d :: %d", timestampIdle, idle);
								break;
							case MeshFrameFactory.TimerMode.RAIN_DELAY:
								pbStatus = DeviceUtils2.RunMode.AUTO;
								final int delay = ByteHelper.readIntFromLittleEndian(meshData, 0, 8, 31);
								// The delay is read in minutes; the log rounds it up to whole
								// hours, e.g. 90 minutes logs as 2.00 hrs.
								delayInHrs = OrbitTime.fromMinutes(delay);
								FileLogger.logRainDelay(device.getMacAddress(), delay);
								BTLog.Mesh.log("DEVICE_STATUS -- RAIN_DELAY :: %.2f hrs", Math.ceil(delay / 60.0));
								break;
							case MeshFrameFactory.TimerMode.LOW_BATTERY:
								pbStatus = DeviceUtils2.RunMode.OFF;
								final int lowBattery = ByteHelper.readIntFromLittleEndian(meshData, 0, 8, 23);
								// The raw battery reading is converted to a percentage for this
								// device, stored, pushed to the model, and also sent as a low
								// battery event.
								final int lowBatteryPercentage = ModelUtils.calculateBatteryLevel(lowBattery, device);
								device.setBatteryStatus(new BatteryStatusEvent(lowBatteryPercentage, false, "battery_status"));
								Model.getInstance().updateDevice(device);
								Model.getInstance().handleSocketEvent(new LowBatterySocketEvent(device.getId(), lowBatteryPercentage).getJSON().toString());
								BTLog.Mesh.log("DEVICE_STATUS -- LOW_BATTERY :: %d%% :: %d", lowBatteryPercentage, lowBattery);
								break;
							case MeshFrameFactory.TimerMode.WATERING_IN_PROGRESS:
								// Watering fields: program id bits 4–6, zero-indexed station 7–13,
								// zone runtime 14–29, a multi-active flag at bit 30 and watering
								// duration 32–47.
								programId = ByteHelper.readIntFromLittleEndian(meshData, 0, 4, 6);
								zoneId = ByteHelper.readIntFromLittleEndian(meshData, 0, 7, 13);
								zoneRunTime = ByteHelper.readIntFromLittleEndian(meshData, 0, 14, 29);
								final boolean multiActive = ByteHelper.readBool(meshData, 0, 30);
								wateringDuration = ByteHelper.readIntFromLittleEndian(meshData, 0, 32, 47);
								// Program id 0 or several active stations is reported as MANUAL,
								// which makes the code below skip the run mode update; program id
								// 0 maps to the letter "manual".
								pbStatus = multiActive || programId == 0 ? DeviceUtils2.RunMode.MANUAL : DeviceUtils2.RunMode.AUTO;
								watering = getProgramLetterFromId(programId);

								// stations are zero indexed
								zoneId = zoneId + 1;
								// A zone item is added only when the runtime is non-zero; if the
								// timer does not know the zone, an unnamed Zone with that number
								// is used so the event still names it.
								if (zoneRunTime != 0) {
									Zone foundZone = ((SprinklerTimer) device).getZone(zoneId);
									foundZone = foundZone == null ? new Zone(zoneId, "") : foundZone;
									zoneDurationItemArrayList.add(new ZoneDurationItem(foundZone, wateringDuration));
								}

								BTLog.Mesh.log("DEVICE_STATUS -- WATERING_IN_PROGRESS :: %s %d %d %d", watering, zoneId, zoneRunTime, wateringDuration);
								break;
							case MeshFrameFactory.TimerMode.ALARM_STATUS:
								final int alarmDevices = ByteHelper.readIntFromLittleEndian(meshData, 0, 4, 11);
								final int flowSensorAlarm = ByteHelper.readIntFromLittleEndian(meshData, 0, 12, 19);
								final int detectedFlow = ByteHelper.readIntFromLittleEndian(meshData, 0, 19, 34);
								BTLog.Mesh.log("DEVICE_STATUS -- ALARM_STATUS :: %s %d %d", Integer.toBinaryString(alarmDevices), flowSensorAlarm, detectedFlow);
								// Alarm status returns right away, so it skips the status log, run
								// mode update and every event sent after the switch.
								return;
							default:
								pbStatus = DeviceUtils2.RunMode.OFF;
								break;
						}
						FileLogger.logDeviceStatus(device.getMacAddress(), convertStatus(statusEnum));
						// MANUAL status leaves the stored run mode unchanged; all other statuses
						// force-write their mode to the timer.
						if (pbStatus != DeviceUtils2.RunMode.MANUAL) {
							device.setForceAttributes(true);
							((SprinklerTimer) device).getTimerStatus().setRunMode(pbStatus);
							Model.getInstance().updateDevice(device);
						}

						final String deviceId1 = device.getId();
						final int statusStartTime = RainDelayEvent.calculateNewStartTime();
						// A rain delay event is sent for every status handled below; delayInHrs
						// stays 0 unless the mode was RAIN_DELAY, so other statuses send a
						// zero-length delay.
						final int statusEndTime = statusStartTime + (int) delayInHrs;

						Model.getInstance().handleSocketEvent(new RainDelayEvent(deviceId1, delayInHrs, statusStartTime, statusEndTime,
								OrbitPbApi.ProgramDelayType.programDelayType_user).getJSON().toString());
						// The mode change event carries the program letter and zone list, which
						// are only filled for WATERING_IN_PROGRESS; other modes send null and an
						// empty list.
						Model.getInstance().handleSocketEvent(new TimerModeChangedEvent(deviceId1, pbStatus, watering, zoneDurationItemArrayList).getJSON().toString());
						// Progress is sent only while a zone runs; its start time is now minus
						// (wateringDuration - zoneRunTime) seconds, e.g. 600 and 420 give a start
						// 180 s ago.
						if(zoneRunTime > 0) {
							Model.getInstance().handleSocketEvent(new WateringProgressEvent(deviceId1, watering, zoneId, wateringDuration, DateTime.now().minusSeconds(wateringDuration - zoneRunTime)).getJSON().toString());
						}
						break;
					case MeshFrameFactory.MessageType.DEVICE_HEALTH:
						Assert.exists(device);
						// Bits 32–47 hold the raw battery value and bits 8–15 a flow sensor pulse
						// value that is read but not used.
						final int batteryValue = ByteHelper.readIntFromLittleEndian(meshData, 0, 32, 47);
						final int flowSensorPulse = ByteHelper.readIntFromLittleEndian(meshData, 0, 8, 15);
						final int batteryPercentage = ModelUtils.calculateBatteryLevel(batteryValue, device);

						device.setBatteryStatus(new BatteryStatusEvent(batteryPercentage, false, "battery_status"));
						// Watchers are alerted with the new battery status instead of calling
						// updateDevice.
						Model.getInstance().alertDeviceWatchers(true, device.getId());

						FileLogger.logBattery(device.getMacAddress(), batteryValue, batteryPercentage);
						BTLog.Mesh.log("DEVICE_HEALTH -- %d%% :: %d", batteryPercentage, batteryValue);
						break;

					// Valve number bits 0–5, status 8–11 and valve id 16–31 are only logged.
					case MeshFrameFactory.MessageType.VALVE_STATUS:
						final int valveNumber = ByteHelper.readIntFromLittleEndian(meshData, 0, 0, 5);
						final int valveStatus = ByteHelper.readIntFromLittleEndian(meshData, 0, 8, 11);
						final int valveId = ByteHelper.readIntFromLittleEndian(meshData, 0, 16, 31);
						BTLog.Mesh.log("VALVE_STATUS -- (%d) %d :: %d", valveNumber, valveStatus, valveId);
						break;
				}
				break;

			case 3:
				// not handled
				break;
		}
	}

	/**
	 * Returns true as soon as any byte differs from 0xFF; an empty array or one made only of 0xFF
	 * bytes returns false and logs INVALID DATA.
	 */
	private boolean checkValidData(final byte[] bytes) {
		boolean valid = false;
		for(byte b : bytes) {
			if(b == (byte)0xff) {
				continue;
			}
			valid = true;
			break;
		}
		if(!valid) {
			BTLog.Mesh.log("INVALID DATA");
		}
		return valid;
	}

	private void setProgramStartDate(byte[] meshData, short deviceId) {

		// Valid-from and valid-to are read and logged but not applied to the cached program.
		final int validTimesProgramId = ByteHelper.readIntFromLittleEndian(meshData, 0, 0, 2);
		final int validFrom = ByteHelper.readIntFromLittleEndian(meshData, 0, 16, 31);
		final int validTo = ByteHelper.readIntFromLittleEndian(meshData, 0, 32, 47);
		BTLog.Mesh.log("SCHEDULE_VALID_TIMES -- %d :: (%d, %d)", validTimesProgramId, validFrom, validTo);
		final MeshProgram meshTempProgram = getMeshTempProgram((byte) validTimesProgramId, deviceId);
		if (meshTempProgram != null && meshTempProgram.getProgram() == null) {
		}
	}

	/**
	 * Reads four 12-bit start times in minutes after midnight and sets them on the cached
	 * program's slots 0–3, provided SCHEDULE_INFO_0 already opened it.
	 */
	private void setProgramStartTime(byte[] meshData, short deviceId) {

		final int startTimesProgramId = ByteHelper.readIntFromLittleEndian(meshData, 0, 0, 2);
		final int start1Time = ByteHelper.readIntFromLittleEndian(meshData, 0, 8, 19);
		final int start2Time = ByteHelper.readIntFromLittleEndian(meshData, 0, 20, 31);
		final int start3Time = ByteHelper.readIntFromLittleEndian(meshData, 0, 32, 43);
		final int start4Time = ByteHelper.readIntFromLittleEndian(meshData, 0, 44, 55);
		BTLog.Mesh.log("SCHEDULE_START -- %d :: (%d, %d, %d, %d)", startTimesProgramId, start1Time, start2Time, start3Time, start4Time);
		final MeshProgram meshTempProgram = getMeshTempProgram((byte) startTimesProgramId, deviceId);
		if (meshTempProgram != null && meshTempProgram.getProgram() != null) {
			DateTime start1 = null;
			DateTime start2 = null;
			DateTime start3 = null;
			DateTime start4 = null;
			// The 12-bit all-ones value marks an unused slot, which stays null so that slot's
			// start time is cleared.
			if (start1Time != 0b111111111111) {
				try {
					// Minutes are added to the start of the current local day, e.g. 390 gives
					// 06:30 today; a failure is printed and leaves the slot null rather than
					// stopping the other slots.
					start1 = new DateTime().withTimeAtStartOfDay().plusMinutes(start1Time);
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (start2Time != 0b111111111111) {
				try {
					start2 = new DateTime().withTimeAtStartOfDay().plusMinutes(start2Time);
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (start3Time != 0b111111111111) {
				try {
					start3 = new DateTime().withTimeAtStartOfDay().plusMinutes(start3Time);
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (start4Time != 0b111111111111) {
				try {
					start4 = new DateTime().withTimeAtStartOfDay().plusMinutes(start4Time);
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
			// All four slots are written on every call, so a slot missing from this frame is reset
			// to null.
			meshTempProgram.getProgram().setStartTime(0, start1);
			meshTempProgram.getProgram().setStartTime(1, start2);
			meshTempProgram.getProgram().setStartTime(2, start3);
			meshTempProgram.getProgram().setStartTime(3, start4);
		}
	}

	/**
	 * Handles the schedule header that starts a program rebuild: bits 0–2 program id, 3–7 schedule
	 * type, 32–39 watering budget. The program is then cached under this device and its zones are
	 * requested, which starts the INFO_1/INFO_2 and station frames.
	 */
	private void handleScheduleType(SprinklerTimer device, byte[] meshData, int deviceId) {
		BTLog.Mesh.log("SCHEDULE_INFO_0 -- %s", convertToReadableString(meshData));

		final int programId = ByteHelper.readIntFromLittleEndian(meshData, 0, 0, 2);
		final int programTypeId = ByteHelper.readIntFromLittleEndian(meshData, 0, 3, 7);
		final int programBudget = ByteHelper.readIntFromLittleEndian(meshData, 0, 32, 39);
		final String programLetter = getProgramLetterFromId(programId);

		Program program = null;
		// When the timer already has this program, edits go to a new Program built from it, so the
		// device's stored program changes only when the rebuild is saved.
		final Program dProgram = device.getActiveProgram(programLetter);
		if (dProgram != null) {
			program = new Program(dProgram);
		}

		// A program the timer lacks is created with the letter, a placeholder name and the device
		// id, so it can be saved once the station runtimes arrive.
		if (program == null) {
			program = new Program();
			program.setActiveLetter(programLetter);
			program.setName("PROGRAM");
			program.setDeviceId(device.getId());
		}

		program.setWateringBudget(programBudget);

		switch (programTypeId) {
			case 2:
				final long programStartDateDay = ByteHelper.readIntFromLittleEndian(meshData, 0, 8, 23);
				final int programInterval = ByteHelper.readIntFromLittleEndian(meshData, 0, 24, 31);
				// The start day counts days since the Unix epoch, turned into milliseconds: day 1
				// gives 86,400,000 ms.
				final long startMillis = programStartDateDay * 24L * 60L * 60L * 1000L;
				program.setRunType(BaseProgram.RunType.INTERVAL);
				program.setInterval(programInterval);
				program.setIntervalStart(new DateTime(startMillis));
				break;

			// Type 1 consumes its start day field and leaves the run type as it was.
			case 1:
				// start day field, unused
				ByteHelper.readIntFromLittleEndian(meshData, 0, 8, 23);
				break;

			case 4:
				program.setRunType(BaseProgram.RunType.EVEN_DAYS);
				break;

			case 5:
				program.setRunType(BaseProgram.RunType.ODD_DAYS);
				break;

			case 3:
				final int weekdays = ByteHelper.readIntFromLittleEndian(meshData, 0, 8, 15);
				program.setRunType(BaseProgram.RunType.WEEK_DAYS);
				boolean[] bWeekdays = new boolean[7];
				for (int i = 0; i < 7; i++) {
					// Bit i of the weekday byte sets weekday slot i, e.g. 0b0000101 enables slots
					// 0 and 2.
					bWeekdays[i] = ((weekdays >> i) & 1) == 1;
				}
				program.setWeekdays(bWeekdays);
				break;

			// Type 0 means the slot holds no schedule: an existing program is removed, an empty
			// program is logged, and the method returns without caching or requesting zones.
			case 0:
				program.setRunType(BaseProgram.RunType.NOT_SET);
				if (dProgram != null) {
					Model.getInstance().removeProgram(program, null);
				}
				FileLogger.logPrograms(device.getMacAddress(), new Program());
				return;
		}

		// Unknown schedule types reach this point too, with the run type unchanged, and are cached
		// like the known ones.
		putMeshTempProgram((byte) programId, (short) deviceId, program);

		// Sent to retrieve the zones contained by this program, are in SCHEDULE_LOAD_ZONES_* messages.
		BluetoothMessageSender.sendLoadProgramZones(program);
	}

	/**
	 * Converts a program's active letter to its mesh id through the letter overload.
	 */
	private static int getProgramId(final Program program) {
		return getProgramId(program.getActiveLetter());
	}

	/**
	 * Maps letters "a" to "g" to ids 1 to 7; null or any other text returns 0, the same id used
	 * for manual watering.
	 */
	private static int getProgramId(String programLetter) {
		if (programLetter == null) {
			return 0;
		}

		switch (programLetter) {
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
			case "g":
				return 7;
			default:
				return 0;
		}
	}

	/**
	 * Checks whether the program for identified by {@code programId} is active.
	 */
	private static boolean isProgramActive(final SprinklerTimer device, final int programId) {
		final Program program = device.getActiveProgram(programId);
		return program != null && program.isEnabled();
	}

	/**
	 * Removes mesh program from cache which is identified by program and device id.
	 *
	 * @return {@code true} if cache is empty after removal, {@code false}
	 * otherwise.
	 */
	private boolean removeMeshTempProgram(byte programId, short deviceId) {
		// Returns whether the whole cache is empty after removal, across all devices and programs,
		// not just this one.
		int tempProgramKey = getTempProgramKey(programId, deviceId);
		mTempPrograms.delete(tempProgramKey);
		return mTempPrograms.size() == 0;
	}

	/**
	 * Puts the {@code program} into cache identified by {@code programId} and
	 * {@code deviceId}
	 *
	 * @return {@link MeshProgram} which is added to cache
	 */
	private MeshProgram putMeshTempProgram(byte programId, short deviceId, Program program) {
		// A new MeshProgram replaces any earlier entry for the same key, so a repeated schedule
		// header starts with empty pending lists.
		MeshProgram tempProgram = new MeshProgram(program);
		int tempProgramKey = getTempProgramKey(programId, deviceId);
		mTempPrograms.put(tempProgramKey, tempProgram);
		return tempProgram;
	}

	/**
	 * Retrieves the mesh program from cache identified by {@code programId}
	 * which is sent by {@code deviceId}
	 */
	private MeshProgram getMeshTempProgram(byte programId, short deviceId) {
		int tempProgramKey = getTempProgramKey(programId, deviceId);
		return mTempPrograms.get(tempProgramKey);
	}

	/**
	 * Generates a single int key for temp program cache.
	 *
	 * @return a unique int key for each combination of program and device is.
	 */
	private static int getTempProgramKey(byte programId, short deviceId) {
		// Program ids use the low 3 bits and the device id is shifted above them, e.g. program 2
		// on device 5 gives 2 | 40 = 42.
		return programId | (deviceId << 3);
	}

	/**
	 * Calculates zoneIds as per zone flags and adds them to mesh program.
	 * Sends a message to device to send pending zones.
	 */
	private static void updatePendingStations(MeshProgram meshProgram,
											  int numberOfZones, int meshBaseZone, int zoneFlags, int requestNumber) {
		// Returns quietly when SCHEDULE_INFO_0 has not opened this program or it holds no Program.
		if (meshProgram == null || meshProgram.getProgram() == null) {
			return;
		}
		for (int i = 0; i < numberOfZones; i++) {
			// Bit i of the mask marks station meshBaseZone + i + 1 as pending, so an INFO_2 mask
			// of 0b101 adds stations 33 and 35.
			boolean isPending = ((zoneFlags >>> i) & 1) == 1;
			if (isPending) {
				meshProgram.addPendingStation(meshBaseZone + i + 1);
			}
		}

		// Removes this request number from the zone request list; the zone request is re-sent only
		// when other requests are still listed after the removal.
		if (meshProgram.receivedPendingMeshZoneRequest(requestNumber)) {
			return;
		}
		BluetoothMessageSender.sendLoadProgramZones(meshProgram.getProgram());
	}

	/**
	 * Formats bytes as uppercase hex pairs in braces, e.g. {0x01, 0xAB} gives "{ 01 AB }" and an
	 * empty array gives "{ }"; null gives "( NULL )".
	 */
	private static String convertToReadableString(byte[] bytes) {

		if (bytes == null) {
			return "( NULL )";
		}

		StringBuilder sb = new StringBuilder();
		sb.append("{ ");
		for (byte b : bytes) {
			sb.append(String.format("%02X", b));
			sb.append(" ");
		}
		// Drops the trailing space after the last byte before the closing brace is added.
		if (sb.length() > 1) {
			sb.setLength(sb.length() - 1);
		}
		sb.append(" }");
		return sb.toString();
	}

	/**
	 * Names a timer mode for the file log; any value outside the listed modes becomes "ERROR".
	 */
	private static String convertStatus(final int status) {
		final String str;
		switch (status) {
			case MeshFrameFactory.TimerMode.OFF:
				str = "OFF";
				break;
			case MeshFrameFactory.TimerMode.IDLE:
				str = "IDLE";
				break;
			case MeshFrameFactory.TimerMode.RAIN_DELAY:
				str = "RAIN_DELAY";
				break;
			case MeshFrameFactory.TimerMode.LOW_BATTERY:
				str = "LOW_BAT";
				break;
			case MeshFrameFactory.TimerMode.WATERING_IN_PROGRESS:
				str = "WATERING_IN_PROGRESS";
				break;
			case MeshFrameFactory.TimerMode.ALARM_STATUS:
				str = "ALARM_STATUS";
				break;
			default:
				str = "ERROR";
		}

		return str;
	}

	/**
	 * Maps program ids 1 to 7 to letters "a" to "g"; 0 and any other value give "manual".
	 */
	private static String getProgramLetterFromId(int programId) {
		switch (programId) {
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
			case 7:
				return "g";
			default:
				return "manual";

		}
	}

	/**
	 * Maps zero-based slots 0 to 6 to letters "a" to "g"; any other slot returns null.
	 */
	private static String getProgramLetterFromSlot(int key) {
		switch (key) {
			case 0:
				return "a";
			case 1:
				return "b";
			case 2:
				return "c";
			case 3:
				return "d";
			case 4:
				return "e";
			case 5:
				return "f";
			case 6:
				return "g";
			default:
				return null;
		}
	}

	/**
	 * Holds one program being rebuilt from mesh frames, along with the stations and zone requests
	 * still outstanding for it.
	 */
	private static class MeshProgram {

		private final Program mProgram;
		/**
		 * Station numbers still waiting for a SCHEDULE_STATION_BASE frame; one station may be
		 * listed more than once if several masks mark it.
		 */
		private final ArrayList<Integer> mPendingStations;
		private final ArrayList<Integer> mPendingZoneRequests;

		MeshProgram(Program program) {
			this.mProgram = program;
			this.mPendingStations = new ArrayList<>();
			this.mPendingZoneRequests = new ArrayList<>();
		}

		Program getProgram() {
			return mProgram;
		}

		void addPendingStation(int stationNumber) {
			mPendingStations.add(stationNumber);
		}

		boolean receivedPendingStation(int stationNumber) {
			// The cast to Integer selects remove(Object), so the station number is removed as a
			// value rather than used as a list index; one occurrence is removed per call.
			mPendingStations.remove((Integer) stationNumber);
			// True when no station is left, which tells the caller the program is complete and can
			// be saved.
			return mPendingStations.isEmpty();
		}

		ArrayList<Integer> getPendingStations() {
			return mPendingStations;
		}

		void addPendingMeshZoneRequest(int requestNumber) {
			mPendingZoneRequests.add(requestNumber);
		}

		boolean receivedPendingMeshZoneRequest(int requestNumber) {
			// Same value-based removal as for stations; true when no zone request is left after
			// removing this one.
			mPendingZoneRequests.remove((Integer) requestNumber);
			return mPendingZoneRequests.isEmpty();
		}
	}

	/**
	 * Tracks link quality to one device: while scanning it asks the device for RSSI every 100 ms
	 * and turns the replies into a smoothed 0-to-1 style value for listeners.
	 */
	public static final class RangeFinder {

		/**
		 * Static, so an RSSI frame fed to any RangeFinder refreshes the timeout seen by every
		 * instance.
		 */
		private static DateTime timestamp;
		private static final long DELAY = 100L;
		/**
		 * RSSI of -100 maps to 0 and -30 to 1; readings outside this range give values below 0 or
		 * above 1.
		 */
		private static final double MIN_RSSSSSSI = -100D;
		private static final double MAX_RSSSSSSI = -30D;
		/**
		 * Milliseconds without any RSSI frame after which scan resets the link quality to 0.
		 */
		private static final int TIMEOUT = 5000;

		private byte mSequenceNumber = 0;
		private double mRunningLinkQuality;
		private Handler mScanHandler;
		private final Device mDevice;
		private final List<OnRangeUpdatedListener> mListeners;

		public interface OnRangeUpdatedListener {
			void onLinkQualityUpdated(double linkQuality);
		}

		RangeFinder(Device device) {
			mDevice = device;
			mListeners = new ArrayList<>();
			reset();
		}

		/**
		 * Clears the sequence number and starts the running average over from 0.
		 */
		public void reset() {
			mSequenceNumber = 0;
			mRunningLinkQuality = 0;
		}

		public void addListener(OnRangeUpdatedListener listener) {
			mListeners.add(listener);
		}

		public void removeListener(OnRangeUpdatedListener listener) {
			mListeners.remove(listener);
		}

		double getLinkQuality() {
			return mRunningLinkQuality;
		}

		/**
		 * Calling this again while scanning does nothing; scan runs on the main looper, so
		 * listeners are called on the main thread.
		 */
		public void startScanning() {
			if (mScanHandler != null) return;
			mScanHandler = new Handler(Looper.getMainLooper());
			scan();
		}

		public void stopScanning() {
			if (mScanHandler == null) return;
			// Removes the pending scan so the polling loop stops; scan also checks for a null
			// handler, so a callback already running ends without reposting.
			mScanHandler.removeCallbacksAndMessages(null);
			mScanHandler = null;
		}

		private void scan() {
			if (mScanHandler == null) return;

			// Once the last RSSI frame is 5000 ms or more old, link quality drops to 0 so
			// listeners see the device as out of range; before any frame arrives it stays at its
			// current value.
			if(timestamp != null && DateTime.now().getMillis()  - timestamp.getMillis() >= TIMEOUT) {
				mRunningLinkQuality = 0;
			}

			final double linkQuality = getLinkQuality();
			for (OnRangeUpdatedListener listener : mListeners) {
				listener.onLinkQualityUpdated(linkQuality);
			}

			// Each poll uses the next sequence number before asking the device for RSSI, and the
			// loop reposts itself every 100 ms until stopScanning.
			mSequenceNumber = MeshFrame.incrementSequenceNumber(mSequenceNumber, (byte) 1L);
			BluetoothMessageSender.askForRssi(mDevice, mSequenceNumber);

			mScanHandler.postDelayed(this::scan, DELAY);
		}

		void addMeshFrame(MeshFrame frame) {
			Assert.isTrue(frame.getMessageId() == 6);
			timestamp = DateTime.now();
			// The first byte of the payload is the signed RSSI, which is normalized and blended
			// into the running value.
			setLinkQualityWeighted(getLinkQualityFromRssi(ByteHelper.readByte(frame.getMeshData(), 0, 0, 7)));
		}

		private void setLinkQualityWeighted(double linkQuality) {
			double a = 0.85; // weight for past values
			double b = 0.15; // weight for present value
			// An exponential moving average: starting from 0, a reading of 0.5 gives 0.075, and
			// repeated equal readings approach that value.
			mRunningLinkQuality = a * mRunningLinkQuality + b * linkQuality;
		}

		public static double getLinkQualityFromRssi(final int rssi) {
			// Linear normalization, e.g. an RSSI of -65 gives (-65 + 100) / 70 = 0.5.
			return (rssi - MIN_RSSSSSSI) / (MAX_RSSSSSSI - MIN_RSSSSSSI);
		}
	}
}
