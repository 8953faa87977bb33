/*
 * Builds the request frames sent to a sprinkler timer over its protobuf message protocol. Each
 * public method fills one OrbitPbApi sub-message from its arguments, places it in a fresh
 * top-level Message from newMessageBuilder, and hands that builder to createFromBuilder, which
 * builds it and wraps it in a new ProtobufFrame. The class has no fields, so calls share no state,
 * need no order and each returns its own frame. Program frames turn letter IDs into ProgramId
 * values through getProgramId, and several settings methods send a SetSettings message with only
 * one field filled.
 */
package com.mivirel.orbitsmarthome.model.bluetooth.messages;

import com.google.protobuf.ByteString;
import com.mivirel.orbitsmarthome.model.Device;
import com.mivirel.orbitsmarthome.model.FirmwareVersion;
import com.mivirel.orbitsmarthome.model.Mesh;
import com.mivirel.orbitsmarthome.model.Model;
import com.mivirel.orbitsmarthome.model.Program;
import com.mivirel.orbitsmarthome.model.SprinklerTimer;
import com.mivirel.orbitsmarthome.model.ZoneDurationItem;
import com.mivirel.orbitsmarthome.model.bluetooth.OrbitPbApi;
import com.mivirel.orbitsmarthome.onboarding.pairing.socket.TimerJsonSocket;
import com.mivirel.orbitsmarthome.shared.OrbitTime;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

/**
 * A final holder of static factory methods with no fields, so each frame depends only on its
 * arguments plus what some methods read themselves, such as the current clock in setProgram.
 */
public final class ProtobufFrameFactory {
    /**
     * Only the server host name is set on SetSettings; every other settings field is left at its
     * builder default.
     */
    public static ProtobufFrame setHostname(String hostname) {
        OrbitPbApi.SetSettings.Builder builderNewBuilder = OrbitPbApi.SetSettings.newBuilder();
        builderNewBuilder.setServerHostName(hostname);
        OrbitPbApi.SetSettings setSettingsBuild = builderNewBuilder.build();
        OrbitPbApi.Message.Builder builderNewMessageBuilder = newMessageBuilder();
        builderNewMessageBuilder.setSetSettings(setSettingsBuild);
        return createFromBuilder(builderNewMessageBuilder);
    }

    /**
     * The request carries no fields: an empty GetApList placed in the Message is the whole
     * request.
     */
    public static ProtobufFrame getApList() {
        OrbitPbApi.GetApList getApListBuild = OrbitPbApi.GetApList.newBuilder().build();
        OrbitPbApi.Message.Builder builderNewMessageBuilder = newMessageBuilder();
        builderNewMessageBuilder.setGetApList(getApListBuild);
        return createFromBuilder(builderNewMessageBuilder);
    }

    public static ProtobufFrame setDateTime(DateTime newDateTime) {
        OrbitPbApi.SetDateTime.Builder builderNewBuilder = OrbitPbApi.SetDateTime.newBuilder();
        // The Joda pattern writes the wall time in the DateTime's own zone followed by its offset
        // with a colon, so 14:05:09 in a zone at +02:00 ends in "T14:05:09+02:00".
        builderNewBuilder.setCurrentTimeIso8601(newDateTime.toString("yyyy-MM-dd'T'HH:mm:ssZZ"));
        OrbitPbApi.SetDateTime setDateTimeBuild = builderNewBuilder.build();
        OrbitPbApi.Message.Builder builderNewMessageBuilder = newMessageBuilder();
        builderNewMessageBuilder.setSetDateTime(setDateTimeBuild);
        return createFromBuilder(builderNewMessageBuilder);
    }

    public static ProtobufFrame setEpochTime(DateTime newDateTime) {
        OrbitPbApi.SetEpochTime.Builder builderNewBuilder = OrbitPbApi.SetEpochTime.newBuilder();
        // Millis are the same in every zone, so withZone(UTC) leaves the instant unchanged;
        // dividing by 1000 truncates, so 1500 ms becomes 1 s, and the int cast keeps only 32 bits
        // of larger values.
        builderNewBuilder.setTimeSecEpochUTC((int) (newDateTime.withZone(DateTimeZone.UTC).getMillis() / 1000));
        // The offset is taken at this instant, so it includes daylight saving; a zone at +02:00
        // gives 7200000 ms, sent as 7200 s.
        builderNewBuilder.setTimezoneOffsetSec(newDateTime.getZone().getOffset(newDateTime) / 1000);
        OrbitPbApi.SetEpochTime setEpochTimeBuild = builderNewBuilder.build();
        OrbitPbApi.Message.Builder builderNewMessageBuilder = newMessageBuilder();
        builderNewMessageBuilder.setSetEpochTime(setEpochTimeBuild);
        return createFromBuilder(builderNewMessageBuilder);
    }

    /**
     * Empty request message; its presence alone selects the query.
     */
    public static ProtobufFrame getDeviceStatusInfo() {
        OrbitPbApi.GetDeviceStatusInfo getDeviceStatusInfoBuild = OrbitPbApi.GetDeviceStatusInfo.newBuilder().build();
        OrbitPbApi.Message.Builder builderNewMessageBuilder = newMessageBuilder();
        builderNewMessageBuilder.setGetDeviceStatusInfo(getDeviceStatusInfoBuild);
        return createFromBuilder(builderNewMessageBuilder);
    }

    /**
     * Empty request message, built the same way as getDeviceStatusInfo.
     */
    public static ProtobufFrame getDeviceInfo() {
        OrbitPbApi.GetDeviceInfo getDeviceInfoBuild = OrbitPbApi.GetDeviceInfo.newBuilder().build();
        OrbitPbApi.Message.Builder builderNewMessageBuilder = newMessageBuilder();
        builderNewMessageBuilder.setGetDeviceInfo(getDeviceInfoBuild);
        return createFromBuilder(builderNewMessageBuilder);
    }

    /**
     * Empty request message, built the same way as the other getters.
     */
    public static ProtobufFrame getBatteryStatus() {
        OrbitPbApi.GetBatteryStatus getBatteryStatusBuild = OrbitPbApi.GetBatteryStatus.newBuilder().build();
        OrbitPbApi.Message.Builder builderNewMessageBuilder = newMessageBuilder();
        builderNewMessageBuilder.setGetBatteryStatus(getBatteryStatusBuild);
        return createFromBuilder(builderNewMessageBuilder);
    }

    /**
     * Sends an ApDisconnect with no fields set.
     */
    public static ProtobufFrame apDisconnect() {
        OrbitPbApi.ApDisconnect apDisconnectBuild = OrbitPbApi.ApDisconnect.newBuilder().build();
        OrbitPbApi.Message.Builder builderNewMessageBuilder = newMessageBuilder();
        builderNewMessageBuilder.setApDisconnect(apDisconnectBuild);
        return createFromBuilder(builderNewMessageBuilder);
    }

    /**
     * Sends an ApConnect with no SSID, passphrase or address fields, unlike apConnect below, which
     * fills them.
     */
    public static ProtobufFrame apReconnect() {
        OrbitPbApi.ApConnect apConnectBuild = OrbitPbApi.ApConnect.newBuilder().build();
        OrbitPbApi.Message.Builder builderNewMessageBuilder = newMessageBuilder();
        builderNewMessageBuilder.setApConnect(apConnectBuild);
        return createFromBuilder(builderNewMessageBuilder);
    }

    public static ProtobufFrame getWifiStatus() {
        OrbitPbApi.GetWifiServerStatus getWifiServerStatusBuild = OrbitPbApi.GetWifiServerStatus.newBuilder().build();
        OrbitPbApi.Message.Builder builderNewMessageBuilder = newMessageBuilder();
        builderNewMessageBuilder.setGetWifiServerStatus(getWifiServerStatusBuild);
        return createFromBuilder(builderNewMessageBuilder);
    }

    /**
     * Only enableWac is set on SetHomeKitParams; the sub-message is built inline rather than
     * stored in a local first.
     */
    public static ProtobufFrame sendEnableWAC(final boolean enableWac) {
        OrbitPbApi.SetHomeKitParams.Builder builderNewBuilder = OrbitPbApi.SetHomeKitParams.newBuilder();
        builderNewBuilder.setEnableWac(enableWac);
        OrbitPbApi.Message.Builder builderNewMessageBuilder = newMessageBuilder();
        builderNewMessageBuilder.setSetHomeKitParams(builderNewBuilder.build());
        return createFromBuilder(builderNewMessageBuilder);
    }

    /**
     * Empty GetHomeKitParams request; the reply carries the values that sendEnableWAC writes.
     */
    public static ProtobufFrame readWacMode() {
        OrbitPbApi.Message.Builder builderNewMessageBuilder = newMessageBuilder();
        builderNewMessageBuilder.setGetHomeKitParams(OrbitPbApi.GetHomeKitParams.newBuilder().build());
        return createFromBuilder(builderNewMessageBuilder);
    }

    /**
     * ByteString.copyFrom copies both arrays, so changing salt or vkey after this call does not
     * alter the frame; both arrays must be non-null.
     */
    public static ProtobufFrame setSRPVectors(final byte[] salt, final byte[] vkey) {
        OrbitPbApi.MfiSaltVerifier.Builder builderNewBuilder = OrbitPbApi.MfiSaltVerifier.newBuilder();
        builderNewBuilder.setSalt(ByteString.copyFrom(salt));
        builderNewBuilder.setVerifier(ByteString.copyFrom(vkey));
        OrbitPbApi.Message.Builder builderNewMessageBuilder = newMessageBuilder();
        builderNewMessageBuilder.setMfiSaltVerifier(builderNewBuilder.build());
        return createFromBuilder(builderNewMessageBuilder);
    }

    /**
     * Empty GetMfiSaltVerifier request, the read counterpart of setSRPVectors.
     */
    public static ProtobufFrame getSRPVectors() {
        OrbitPbApi.Message.Builder builderNewMessageBuilder = newMessageBuilder();
        builderNewMessageBuilder.setGetMfiSaltVerifier(OrbitPbApi.GetMfiSaltVerifier.newBuilder().build());
        return createFromBuilder(builderNewMessageBuilder);
    }

    /**
     * Image size and version string come from firmwareVersion, which must be non-null;
     * updateViaWiFi is set to true on every call.
     */
    public static ProtobufFrame getStartUpdate(FirmwareVersion firmwareVersion) {
        OrbitPbApi.UpdateAvailable.Builder builderNewBuilder = OrbitPbApi.UpdateAvailable.newBuilder();
        builderNewBuilder.setImageSize(firmwareVersion.getFirmwareFileSize());
        builderNewBuilder.setVersionString(firmwareVersion.getFirmwareFile());
        builderNewBuilder.setUpdateViaWiFi(true);
        OrbitPbApi.Message.Builder builderNewMessageBuilder = newMessageBuilder();
        builderNewMessageBuilder.setUpdateAvailable(builderNewBuilder.build());
        return createFromBuilder(builderNewMessageBuilder);
    }

    /**
     * Empty UpdateGetProgress request, used to poll after getStartUpdate.
     */
    public static ProtobufFrame getUpdateStatus() {
        OrbitPbApi.UpdateGetProgress updateGetProgressBuild = OrbitPbApi.UpdateGetProgress.newBuilder().build();
        OrbitPbApi.Message.Builder builderNewMessageBuilder = newMessageBuilder();
        builderNewMessageBuilder.setUpdateGetProgress(updateGetProgressBuild);
        return createFromBuilder(builderNewMessageBuilder);
    }

    /**
     * SSID and passphrase are sent as UTF-8 bytes and securityMode is passed through unchanged, so
     * accessPointDescription and both of those strings must be non-null; DHCPMode is sent as
     * given, whether or not manual addresses are also supplied.
     */
    public static ProtobufFrame apConnect(TimerJsonSocket.AccessPointDescription accessPointDescription, TimerJsonSocket.AccessPointManualNetwork accessPointManualNetwork, boolean DHCPMode) {
        OrbitPbApi.ApConnect.Builder builderNewBuilder = OrbitPbApi.ApConnect.newBuilder();
        builderNewBuilder.setSsid(ByteString.copyFromUtf8(accessPointDescription.ssid));
        builderNewBuilder.setPassphrase(ByteString.copyFromUtf8(accessPointDescription.passPhrase));
        builderNewBuilder.setUseDhcp(DHCPMode);
        builderNewBuilder.setSecType(accessPointDescription.securityMode);
        // With no manual network, all five IPv4 fields stay unset; otherwise each dotted address
        // string goes through convertAddressStringToInt before being stored.
        if (accessPointManualNetwork != null) {
            builderNewBuilder.setIpv4Address(TimerJsonSocket.AccessPointManualNetwork.convertAddressStringToInt(accessPointManualNetwork.ipAddress));
            builderNewBuilder.setIpv4Gateway(TimerJsonSocket.AccessPointManualNetwork.convertAddressStringToInt(accessPointManualNetwork.gateway));
            builderNewBuilder.setIpv4SubnetMask(TimerJsonSocket.AccessPointManualNetwork.convertAddressStringToInt(accessPointManualNetwork.subnetMask));
            builderNewBuilder.setIpv4PrimaryDns(TimerJsonSocket.AccessPointManualNetwork.convertAddressStringToInt(accessPointManualNetwork.primaryDns));
            builderNewBuilder.setIpv4SecondaryDns(TimerJsonSocket.AccessPointManualNetwork.convertAddressStringToInt(accessPointManualNetwork.secondaryDns));
        }
        OrbitPbApi.Message.Builder builderNewMessageBuilder = newMessageBuilder();
        builderNewMessageBuilder.setApConnect(builderNewBuilder.build());
        return createFromBuilder(builderNewMessageBuilder);
    }

    /**
     * Sets only uiLockoutEnabled on SetSettings, the same single-field pattern used by
     * setHostname.
     */
    public static ProtobufFrame setLocked(final boolean isLocked) {
        OrbitPbApi.SetSettings.Builder builderNewBuilder = OrbitPbApi.SetSettings.newBuilder();
        builderNewBuilder.setUiLockoutEnabled(isLocked);
        OrbitPbApi.SetSettings setSettingsBuild = builderNewBuilder.build();
        OrbitPbApi.Message.Builder builderNewMessageBuilder = newMessageBuilder();
        builderNewMessageBuilder.setSetSettings(setSettingsBuild);
        return createFromBuilder(builderNewMessageBuilder);
    }

    /**
     * Empty GetSettings request; its reply holds the values the SetSettings methods write.
     */
    public static ProtobufFrame getSettings() {
        OrbitPbApi.GetSettings getSettingsBuild = OrbitPbApi.GetSettings.newBuilder().build();
        OrbitPbApi.Message.Builder builderNewMessageBuilder = newMessageBuilder();
        builderNewMessageBuilder.setGetSettings(getSettingsBuild);
        return createFromBuilder(builderNewMessageBuilder);
    }

    /**
     * The percent is passed through as given; no range is enforced here.
     */
    public static ProtobufFrame setIdleLitPercent(final int idleUiBrightnessLevelPercent) {
        OrbitPbApi.SetSettings.Builder builderNewBuilder = OrbitPbApi.SetSettings.newBuilder();
        builderNewBuilder.setIdleUiBrightnessLevelPercent(idleUiBrightnessLevelPercent);
        OrbitPbApi.SetSettings setSettingsBuild = builderNewBuilder.build();
        OrbitPbApi.Message.Builder builderNewMessageBuilder = newMessageBuilder();
        builderNewMessageBuilder.setSetSettings(setSettingsBuild);
        return createFromBuilder(builderNewMessageBuilder);
    }

    /**
     * Same single-field pattern, for the active brightness percent; no range check here either.
     */
    public static ProtobufFrame setActiveLitPercent(final int activeUiBrightnessLevelPercent) {
        OrbitPbApi.SetSettings.Builder builderNewBuilder = OrbitPbApi.SetSettings.newBuilder();
        builderNewBuilder.setActiveUiBrightnessLevelPercent(activeUiBrightnessLevelPercent);
        OrbitPbApi.SetSettings setSettingsBuild = builderNewBuilder.build();
        OrbitPbApi.Message.Builder builderNewMessageBuilder = newMessageBuilder();
        builderNewMessageBuilder.setSetSettings(setSettingsBuild);
        return createFromBuilder(builderNewMessageBuilder);
    }

    /**
     * Same single-field pattern; the timeout is in seconds and is passed through unchanged.
     */
    public static ProtobufFrame setIdleTimeoutSec(final int idleUiTimeoutSec) {
        OrbitPbApi.SetSettings.Builder builderNewBuilder = OrbitPbApi.SetSettings.newBuilder();
        builderNewBuilder.setIdleUiTimeoutSec(idleUiTimeoutSec);
        OrbitPbApi.SetSettings setSettingsBuild = builderNewBuilder.build();
        OrbitPbApi.Message.Builder builderNewMessageBuilder = newMessageBuilder();
        builderNewMessageBuilder.setSetSettings(setSettingsBuild);
        return createFromBuilder(builderNewMessageBuilder);
    }

    /**
     * Same single-field pattern, for the uiLightsEnabled flag.
     */
    public static ProtobufFrame setLit(final boolean isLit) {
        OrbitPbApi.SetSettings.Builder builderNewBuilder = OrbitPbApi.SetSettings.newBuilder();
        builderNewBuilder.setUiLightsEnabled(isLit);
        OrbitPbApi.SetSettings setSettingsBuild = builderNewBuilder.build();
        OrbitPbApi.Message.Builder builderNewMessageBuilder = newMessageBuilder();
        builderNewMessageBuilder.setSetSettings(setSettingsBuild);
        return createFromBuilder(builderNewMessageBuilder);
    }

    /**
     * Writes all five UI fields in one SetSettings message, where the single-field methods above
     * each send one field per frame.
     */
    public static ProtobufFrame setSettingsWt26(final boolean isLocked, final int activeLitPercent, final int idleLitPercent, final int idleTimeoutSec, final boolean isLit) {
        OrbitPbApi.SetSettings.Builder builderNewBuilder = OrbitPbApi.SetSettings.newBuilder();
        builderNewBuilder.setUiLockoutEnabled(isLocked);
        builderNewBuilder.setActiveUiBrightnessLevelPercent(activeLitPercent);
        builderNewBuilder.setIdleUiBrightnessLevelPercent(idleLitPercent);
        builderNewBuilder.setIdleUiTimeoutSec(idleTimeoutSec);
        builderNewBuilder.setUiLightsEnabled(isLit);
        OrbitPbApi.SetSettings setSettingsBuild = builderNewBuilder.build();
        OrbitPbApi.Message.Builder builderNewMessageBuilder = newMessageBuilder();
        builderNewMessageBuilder.setSetSettings(setSettingsBuild);
        return createFromBuilder(builderNewMessageBuilder);
    }

    /**
     * Sets only enableDebugOutput on SetSettings.
     */
    public static ProtobufFrame setSettingsDebug(final boolean enableDebugOutput) {
        OrbitPbApi.SetSettings.Builder builderNewBuilder = OrbitPbApi.SetSettings.newBuilder();
        builderNewBuilder.setEnableDebugOutput(enableDebugOutput);
        OrbitPbApi.SetSettings setSettingsBuild = builderNewBuilder.build();
        OrbitPbApi.Message.Builder builderNewMessageBuilder = newMessageBuilder();
        builderNewMessageBuilder.setSetSettings(setSettingsBuild);
        return createFromBuilder(builderNewMessageBuilder);
    }

    /**
     * Empty SyncRequest message; no program IDs or filters are given.
     */
    public static ProtobufFrame loadPrograms() {
        OrbitPbApi.SyncRequest syncRequestBuild = OrbitPbApi.SyncRequest.newBuilder().build();
        OrbitPbApi.Message.Builder builderNewMessageBuilder = newMessageBuilder();
        builderNewMessageBuilder.setSyncRequest(syncRequestBuild);
        return createFromBuilder(builderNewMessageBuilder);
    }

    /**
     * The deletion is a SetProgramSchedule carrying only the program ID and the NotSet type
     * variant; a null or unknown letter maps to the manual program through getProgramId.
     */
    public static ProtobufFrame deleteProgram(String programLetter) {
        OrbitPbApi.SetProgramSchedule.Builder builderNewBuilder = OrbitPbApi.SetProgramSchedule.newBuilder();
        builderNewBuilder.setProgramId(getProgramId(programLetter));
        builderNewBuilder.setProgramTypeNotSet(OrbitPbApi.ProgramType_NotSet.getDefaultInstance());
        OrbitPbApi.SetProgramSchedule setProgramScheduleBuild = builderNewBuilder.build();
        OrbitPbApi.Message.Builder builderNewMessageBuilder = newMessageBuilder();
        builderNewMessageBuilder.setSetProgramSchedule(setProgramScheduleBuild);
        return createFromBuilder(builderNewMessageBuilder);
    }

    /**
     * Copies a Program into one SetProgramSchedule: the ID comes from its active letter, the
     * budget from getWateringBudget(null), and the last-change stamp marks the BLE interface with
     * the current time in epoch seconds. The schedule type, stations, start times and optional
     * dates then follow.
     */
    public static ProtobufFrame setProgram(Program program) {
        OrbitPbApi.SetProgramSchedule.Builder builderNewBuilder = OrbitPbApi.SetProgramSchedule.newBuilder();
        builderNewBuilder.setProgramId(getProgramId(program.getActiveLetter()));
        builderNewBuilder.setBudgetPercent(program.getWateringBudget(null));
        builderNewBuilder.setLastChangeId(OrbitPbApi.InterfaceId.bleInterface);
        builderNewBuilder.setLastChangeDateSecEpochUtc((int) (DateTime.now().getMillis() / 1000));
        builderNewBuilder.setGroupWateringPreDelay(program.getPreDelay());
        builderNewBuilder.setGroupWateringPostDelay(program.getPostDelay());
        builderNewBuilder.setProgramName(program.getName());
        builderNewBuilder.setBasicProgramMode(program.isBasic());
        // Interval hours are sent only when positive; zero or negative leaves the field unset.
        if (program.getIntervalHours() > 0) {
            builderNewBuilder.setIntervalHours(program.getIntervalHours());
        }
        // Each run type fills one type variant; any run type without a case here falls to NotSet,
        // the same variant deleteProgram sends.
        switch (program.getRunType()) {
            case EVEN_DAYS:
                builderNewBuilder.setProgramTypeEven(OrbitPbApi.ProgramType_Even.getDefaultInstance());
                break;
            case ODD_DAYS:
                builderNewBuilder.setProgramTypeOdd(OrbitPbApi.ProgramType_Odd.getDefaultInstance());
                break;
            case INTERVAL:
                OrbitPbApi.ProgramType_Interval.Builder builderNewBuilder2 = OrbitPbApi.ProgramType_Interval.newBuilder();
                builderNewBuilder2.setIntervalDays(program.getInterval());
                // The interval start is converted with the program's device through
                // OrbitTime.getTime, then written with the same offset-bearing pattern used by
                // setDateTime.
                builderNewBuilder2.setIntervalStartTimeIso8601(OrbitTime.getTime(Model.getInstance().getDeviceById(program.getDeviceId()), program.getIntervalStart(null)).toString("yyyy-MM-dd'T'HH:mm:ssZZ"));
                builderNewBuilder.setProgramTypeInterval(builderNewBuilder2);
                break;
            case WEEK_DAYS:
                OrbitPbApi.ProgramType_DayOfWeek.Builder builderNewBuilder3 = OrbitPbApi.ProgramType_DayOfWeek.newBuilder();
                boolean[] weekdays = program.getWeekdays();
                int i = 0;
                // Bit i is set when weekdays[i] is true, so {true, false, true} gives 1 | 4 = 5;
                // the array length decides how many bits can be set.
                for (int i2 = 0; i2 < weekdays.length; i2++) {
                    i |= weekdays[i2] ? 1 << i2 : 0;
                }
                builderNewBuilder3.setDayFlags(i);
                builderNewBuilder.setProgramTypeDayOfWeek(builderNewBuilder3);
                break;
            default:
                builderNewBuilder.setProgramTypeNotSet(OrbitPbApi.ProgramType_NotSet.getDefaultInstance());
                break;
        }
        // Station numbers are sent zero-based, so station 1 goes out as ID 0; the run time is sent
        // in seconds as given.
        for (ZoneDurationItem zoneDurationItem : program.getRunTimes()) {
            OrbitPbApi.StationInfo.Builder builderNewBuilder4 = OrbitPbApi.StationInfo.newBuilder();
            builderNewBuilder4.setStationId(zoneDurationItem.getZone().getStation() - 1);
            builderNewBuilder4.setRunTimeSec(zoneDurationItem.getSeconds());
            builderNewBuilder.addStationInfo(builderNewBuilder4);
        }
        // Only the time of day is kept, as minutes since midnight in the DateTime's own zone:
        // 06:30 becomes 390.
        for (DateTime dateTime : program.getStartTimes()) {
            builderNewBuilder.addStartTimesMinsFromMidnight(dateTime.getMinuteOfDay());
        }
        // Start and end dates are optional; when present each is sent as epoch seconds with the
        // same truncating int cast as setEpochTime.
        DateTime startDate = program.getStartDate();
        if (startDate != null) {
            builderNewBuilder.setStartDateSecEpochUtc((int) (startDate.withZone(DateTimeZone.UTC).getMillis() / 1000));
        }
        DateTime endDate = program.getEndDate();
        if (endDate != null) {
            builderNewBuilder.setStopDateSecEpochUtc((int) (endDate.withZone(DateTimeZone.UTC).getMillis() / 1000));
        }
        OrbitPbApi.SetProgramSchedule setProgramScheduleBuild = builderNewBuilder.build();
        OrbitPbApi.Message.Builder builderNewMessageBuilder = newMessageBuilder();
        builderNewMessageBuilder.setSetProgramSchedule(setProgramScheduleBuild);
        return createFromBuilder(builderNewMessageBuilder);
    }

    /**
     * Checks slots 0 to 5 and sets bit i only for a slot holding an enabled program, so enabled
     * programs in slots 0 and 2 give 0b101 = 5; empty or disabled slots leave their bits clear.
     */
    public static ProtobufFrame setActivePrograms(SprinklerTimer sprinklerTimer) {
        OrbitPbApi.SetActivePrograms.Builder builderNewBuilder = OrbitPbApi.SetActivePrograms.newBuilder();
        int i = 0;
        for (int i2 = 0; i2 < 6; i2++) {
            Program activeProgram = sprinklerTimer.getActiveProgram(i2);
            i |= (activeProgram == null || !activeProgram.isEnabled()) ? 0 : 1 << i2;
        }
        builderNewBuilder.setActiveProgramFlags(i);
        OrbitPbApi.SetActivePrograms setActiveProgramsBuild = builderNewBuilder.build();
        OrbitPbApi.Message.Builder builderNewMessageBuilder = newMessageBuilder();
        builderNewMessageBuilder.setSetActivePrograms(setActiveProgramsBuild);
        return createFromBuilder(builderNewMessageBuilder);
    }

    /**
     * The mesh device ID string is parsed as a decimal int, so a non-numeric ID throws
     * NumberFormatException before any frame is built; the network key bytes are copied into a
     * ByteString.
     */
    public static ProtobufFrame configureDevice(Device device, Mesh mesh) {
        OrbitPbApi.ConfigureDevice.Builder builderNewBuilder = OrbitPbApi.ConfigureDevice.newBuilder();
        builderNewBuilder.setMeshDeviceId(Integer.parseInt(mesh.getBluetoothDeviceId(device)));
        builderNewBuilder.setMeshNetworkKey(ByteString.copyFrom(mesh.getBluetoothNetworkKey()));
        OrbitPbApi.ConfigureDevice configureDeviceBuild = builderNewBuilder.build();
        OrbitPbApi.Message.Builder builderNewMessageBuilder = newMessageBuilder();
        builderNewMessageBuilder.setConfigureDevice(configureDeviceBuild);
        return createFromBuilder(builderNewMessageBuilder);
    }

    /**
     * Sets the factoryReset flag to true on ResetDevice; no other reset option is filled.
     */
    public static ProtobufFrame factoryReset() {
        OrbitPbApi.ResetDevice.Builder builderNewBuilder = OrbitPbApi.ResetDevice.newBuilder();
        builderNewBuilder.setFactoryReset(true);
        OrbitPbApi.Message.Builder builderNewMessageBuilder = newMessageBuilder();
        builderNewMessageBuilder.setResetDevice(builderNewBuilder.build());
        return createFromBuilder(builderNewMessageBuilder);
    }

    /**
     * Both calibration floats are sent exactly as given, with no scaling or checks.
     */
    public static ProtobufFrame flowMeterCalibration(float kValue, float offset) {
        OrbitPbApi.FlowSensorParams.Builder builderNewBuilder = OrbitPbApi.FlowSensorParams.newBuilder();
        builderNewBuilder.setKValue(kValue);
        builderNewBuilder.setOffset(offset);
        OrbitPbApi.Message.Builder builderNewMessageBuilder = newMessageBuilder();
        builderNewMessageBuilder.setFlowSensorParams(builderNewBuilder.build());
        return createFromBuilder(builderNewMessageBuilder);
    }

    /**
     * Returns a fresh builder on each call, so no two frames share a Message builder.
     */
    public static OrbitPbApi.Message.Builder newMessageBuilder() {
        return OrbitPbApi.Message.newBuilder();
    }

    /**
     * Every public factory ends here: the builder is built once and the immutable Message is
     * wrapped in a new ProtobufFrame.
     */
    private static ProtobufFrame createFromBuilder(OrbitPbApi.Message.Builder builder) {
        return new ProtobufFrame(builder.build());
    }

    /**
     * Only lowercase "a" to "f" match a lettered ID, so "A", the empty string and null all map to
     * the manual program.
     */
    private static OrbitPbApi.ProgramId getProgramId(String programLetter) {
        if (programLetter == null) {
            return OrbitPbApi.ProgramId.manual;
        }
        switch (programLetter) {
            case "a":
                return OrbitPbApi.ProgramId.a;
            case "b":
                return OrbitPbApi.ProgramId.b;
            case "c":
                return OrbitPbApi.ProgramId.c;
            case "d":
                return OrbitPbApi.ProgramId.d;
            case "e":
                return OrbitPbApi.ProgramId.e;
            case "f":
                return OrbitPbApi.ProgramId.f;
            default:
                return OrbitPbApi.ProgramId.manual;
        }
    }

    /**
     * Sets only testWatchdog to true on MfrTest_DutTestCommand and sends it the same way as every
     * other frame.
     */
    public static ProtobufFrame testWatchdog() {
        OrbitPbApi.MfrTest_DutTestCommand.Builder builderNewBuilder = OrbitPbApi.MfrTest_DutTestCommand.newBuilder();
        builderNewBuilder.setTestWatchdog(true);
        OrbitPbApi.Message.Builder builderNewMessageBuilder = newMessageBuilder();
        builderNewMessageBuilder.setMfrTestDutTestCommand(builderNewBuilder.build());
        return createFromBuilder(builderNewMessageBuilder);
    }
}
