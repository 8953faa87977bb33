/*
 * Builds the Action objects that the Bluetooth layer turns into request frames for a timer. An
 * Action.Protobuf produces one ProtobufFrame, an Action.Mesh produces a list of MeshFrames, and
 * the private MeshProtobufAction type lets one action offer both forms. Each action is an
 * anonymous object whose create method calls ProtobufFrameFactory or MeshFrameFactory, so frame
 * contents are built when that method runs, not when the action is obtained. Actions without
 * parameters are lazy properties created once and shared. Actions with parameters are new objects
 * that capture their arguments. Most mesh frames go through createReadFrames or createWriteFrames,
 * which tag them with READ_VALUE or WRITE_VALUE, while setProgram calls write() on each frame
 * itself.
 */
package com.mivirel.orbitsmarthome.model.bluetooth.actions

import com.mivirel.orbitsmarthome.model.Device
import com.mivirel.orbitsmarthome.model.FirmwareVersion
import com.mivirel.orbitsmarthome.model.Mesh
import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.model.Program
import com.mivirel.orbitsmarthome.model.SprinklerTimer
import com.mivirel.orbitsmarthome.model.bluetooth.OrbitBluetooth
import com.mivirel.orbitsmarthome.model.bluetooth.messages.MeshFrame
import com.mivirel.orbitsmarthome.model.bluetooth.messages.MeshFrameFactory
import com.mivirel.orbitsmarthome.model.bluetooth.messages.ProtobufFrame
import com.mivirel.orbitsmarthome.model.bluetooth.messages.ProtobufFrameFactory
import com.mivirel.orbitsmarthome.model.networking.NetworkConstants
import com.mivirel.orbitsmarthome.onboarding.pairing.socket.TimerJsonSocket
import org.joda.time.DateTime

/**
 * Class that contains a list to actions to be used in connections.
 *
 */
object ActionFactory {
    @JvmStatic
    fun setHostName(bluetoothDevice: OrbitBluetooth.Device?): Action {
        return object : Action.Protobuf {
            /**
             * The device lookup runs when the frame is built, not when setHostName is called, so
             * the DNS flag is read as it stands at that moment; when getDeviceByMac returns null
             * the host URL branch is taken.
             */
            override fun createProtobufFrame(): ProtobufFrame {
                val model = Model.getInstance()
                val device = model.getDeviceByMac(bluetoothDevice?.macAddress)

                // A device with broken DNS gets the host IP instead of the host URL
                // so the lookup bypasses the broken DNS
                val hostname =
                        if (device != null && device.isDNSBroke) NetworkConstants.deviceHostIP
                        else NetworkConstants.deviceHostUrl

                return ProtobufFrameFactory.setHostname(hostname)
            }
        }
    }

    /**
     * The lazy delegate creates this object on first access and returns the same instance
     * afterwards; it holds no fields, so sharing it only shares the call to the frame factory.
     */
    @JvmStatic
    val wifiStatus: Action by lazy {
        object : Action.Protobuf {
            override fun createProtobufFrame(): ProtobufFrame {
                return ProtobufFrameFactory.getWifiStatus()
            }
        }
    }

    /**
     * The access point, the manual network and the DHCP flag are captured as given, nulls
     * included, and passed through unchanged when the frame is built.
     */
    @JvmStatic
    fun apConnect(
        accessPointDescription: TimerJsonSocket.AccessPointDescription?,
        manualNetwork: TimerJsonSocket.AccessPointManualNetwork?,
        useDhcp: Boolean
    ): Action {
        return object : Action.Protobuf {
            override fun createProtobufFrame(): ProtobufFrame {
                return ProtobufFrameFactory.apConnect(accessPointDescription, manualNetwork, useDhcp)
            }
        }
    }

    @JvmStatic
    val apDisconnect: Action by lazy {
        object : Action.Protobuf {
            override fun createProtobufFrame(): ProtobufFrame {
                return ProtobufFrameFactory.apDisconnect()
            }
        }
    }

    @JvmStatic
    val apReconnect: Action by lazy {
        object : Action.Protobuf {
            override fun createProtobufFrame(): ProtobufFrame {
                return ProtobufFrameFactory.apReconnect()
            }
        }
    }

    @JvmStatic
    val apList: Action by lazy {
        object : Action.Protobuf {
            override fun createProtobufFrame(): ProtobufFrame {
                return ProtobufFrameFactory.getApList()
            }
        }
    }

    /**
     * Each of the single-setting actions below captures its one argument and forwards it unchanged
     * to the matching ProtobufFrameFactory call.
     */
    @JvmStatic
    fun setLocked(isLocked: Boolean): Action {
        return object : Action.Protobuf {
            override fun createProtobufFrame(): ProtobufFrame {
                return ProtobufFrameFactory.setLocked(isLocked)
            }
        }
    }

    @JvmStatic
    fun setIdleLitPercent(litPercent: Int): Action {
        return object : Action.Protobuf {
            override fun createProtobufFrame(): ProtobufFrame {
                return ProtobufFrameFactory.setIdleLitPercent(litPercent)
            }
        }
    }

    @JvmStatic
    fun setActiveLitPercent(litPercent: Int): Action {
        return object : Action.Protobuf {
            override fun createProtobufFrame(): ProtobufFrame {
                return ProtobufFrameFactory.setActiveLitPercent(litPercent)
            }
        }
    }

    @JvmStatic
    fun setIdleTimeoutSec(idleTimeoutSec: Int): Action {
        return object : Action.Protobuf {
            override fun createProtobufFrame(): ProtobufFrame {
                return ProtobufFrameFactory.setIdleTimeoutSec(idleTimeoutSec)
            }
        }
    }

    @JvmStatic
    fun setLit(isLit: Boolean): Action {
        return object : Action.Protobuf {
            override fun createProtobufFrame(): ProtobufFrame {
                return ProtobufFrameFactory.setLit(isLit)
            }
        }
    }

    /**
     * Sends the lock, both lit percentages, the idle timeout and the lit flag in one frame; the
     * factory receives them in a different order from this signature (active before idle).
     */
    @JvmStatic
    fun setSettingsWt26(isLocked: Boolean, activeLitPercent: Int, idleLitPercent: Int, idleTimeoutSec: Int, isLit: Boolean): Action {
        return object : Action.Protobuf {
            override fun createProtobufFrame(): ProtobufFrame {
                return ProtobufFrameFactory.setSettingsWt26(
                    isLocked,
                    activeLitPercent,
                    idleLitPercent,
                    idleTimeoutSec,
                    isLit
                )
            }
        }
    }

    @JvmStatic
    val updateStatus: Action by lazy {
        object : Action.Protobuf {
            override fun createProtobufFrame(): ProtobufFrame {
                return ProtobufFrameFactory.getUpdateStatus()
            }
        }
    }

    @JvmStatic
    val settings: Action by lazy {
        object : Action.Protobuf {
            override fun createProtobufFrame(): ProtobufFrame {
                return ProtobufFrameFactory.getSettings()
            }
        }
    }

    /**
     * Works over both transports: the mesh form reads the MeshFrameFactory.getDeviceInfo() frame,
     * and the protobuf form sends a getDeviceInfo request.
     */
    @JvmStatic
    val deviceInfo: Action by lazy {
        object : MeshProtobufAction {
            override fun createMeshFrames(): List<MeshFrame>
            {
                return createReadFrames(MeshFrameFactory.getDeviceInfo())
            }

            override fun createProtobufFrame(): ProtobufFrame {
                return ProtobufFrameFactory.getDeviceInfo()
            }
        }
    }

    @JvmStatic
    fun setSettingsDebug(logEnabled: Boolean): Action {
        return object : Action.Protobuf {
            override fun createProtobufFrame(): ProtobufFrame {
                return ProtobufFrameFactory.setSettingsDebug(logEnabled)
            }
        }
    }

    @JvmStatic
    val deviceStatusInfo: Action by lazy {
        object : MeshProtobufAction {
            override fun createMeshFrames(): List<MeshFrame>
            {
                return createReadFrames(MeshFrameFactory.getDeviceStatus())
            }

            override fun createProtobufFrame(): ProtobufFrame {
                return ProtobufFrameFactory.getDeviceStatusInfo()
            }
        }
    }

    /**
     * The two forms use different requests: mesh reads the device health frame, while protobuf
     * asks for battery status.
     */
    @JvmStatic
    val deviceHealth: Action by lazy {
        object : MeshProtobufAction {
            override fun createMeshFrames(): List<MeshFrame>
            {
                return createReadFrames(MeshFrameFactory.getDeviceHealth())
            }

            override fun createProtobufFrame(): ProtobufFrame {
                return ProtobufFrameFactory.getBatteryStatus()
            }
        }
    }

    @JvmStatic
    fun getStartUpdate(firmwareVersion: FirmwareVersion?): Action {
        return object : Action.Protobuf {
            override fun createProtobufFrame(): ProtobufFrame {
                return ProtobufFrameFactory.getStartUpdate(firmwareVersion)
            }
        }
    }

    /**
     * The program letter reaches only the protobuf frame; the mesh form calls createWriteFrames
     * with no frames.
     */
    @JvmStatic
    fun deleteProgram(programLetter: String) : Action {
        return object : MeshProtobufAction {
            override fun createMeshFrames(): List<MeshFrame> = createWriteFrames()

            override fun createProtobufFrame(): ProtobufFrame {
                return ProtobufFrameFactory.deleteProgram(programLetter)
            }
        }
    }

    /**
     * The mesh program id comes from the active letter, so "c" gives 3; the protobuf frame is
     * still built from the program alone.
     */
    @JvmStatic
    fun setProgram(program: Program): Action {
        val programId = getProgramId(program.activeLetter)
        return setProgram(programId, program)
    }

    /**
     * programId is used only by the mesh frames; createProtobufFrame ignores it.
     */
    @JvmStatic
    fun setProgram(programId: Int, program: Program): Action {
        return object : MeshProtobufAction {
            override fun createProtobufFrame(): ProtobufFrame {
                return ProtobufFrameFactory.setProgram(program)
            }

            override fun createMeshFrames(): List<MeshFrame> {
                val frames = mutableListOf<MeshFrame>()
                // This first schedule frame is added whether or not the timer is known.
                frames.add(MeshFrameFactory.scheduleInfo0(programId, program).write())

                // The remaining schedule frames are only sent when the program's timer is known
                val timer = Model.getInstance().getTimerById(program.deviceId)
                if (timer != null) {
                    frames.add(MeshFrameFactory.scheduleValid(programId, program).write())
                    frames.add(MeshFrameFactory.scheduleStart(programId, program).write())
                    // Each run time with a zone adds one station frame, in run-time order, and run
                    // times whose zone is null are skipped. Example: a known timer with three run
                    // times, one without a zone, gives 1 + 1 + 1 + 2 = 5 frames; an unknown timer
                    // gives 1.
                    for (runTime in program.runTimes) {
                        runTime.zone?.let { zone ->
                            frames.add(MeshFrameFactory.scheduleStation(programId, program, zone.station).write())
                        }
                    }
                }

                // These frames have write() applied one by one and are returned as built, without
                // going through createWriteFrames.
                return frames
            }
        }
    }

    /**
     * Maps the active letter to a mesh program id by exact, case-sensitive match: "a" through "g"
     * give 1 through 7, while null, "A" or any other string gives 0.
     */
    @JvmStatic
    private fun getProgramId(activeLetter: String?): Int {
        var programId = 0
        if (activeLetter != null) {
            when (activeLetter) {
                "a" -> programId = 1
                "b" -> programId = 2
                "c" -> programId = 3
                "d" -> programId = 4
                "e" -> programId = 5
                "f" -> programId = 6
                "g" -> programId = 7
            }
        }
        return programId
    }

    @JvmStatic
    val loadPrograms: Action by lazy {
        object : MeshProtobufAction {
            /**
             * All six frames go out as one read batch, in the order listed.
             */
            override fun createMeshFrames(): List<MeshFrame> {
                // Schedule info 0-2, valid times, start times and station base
                return createReadFrames(
                    MeshFrameFactory.emptyFrame(16),
                    MeshFrameFactory.emptyFrame(17),
                    MeshFrameFactory.emptyFrame(18),
                    MeshFrameFactory.emptyFrame(19),
                    MeshFrameFactory.emptyFrame(20),
                    MeshFrameFactory.emptyFrame(22)
                )
            }

            override fun createProtobufFrame(): ProtobufFrame {
                return ProtobufFrameFactory.loadPrograms()
            }
        }
    }

    /**
     * The whole timer goes to both factories, which take what they need from it when the frame is
     * built.
     */
    @JvmStatic
    fun setActivePrograms(timer: SprinklerTimer): Action {
        return object : MeshProtobufAction {
            override fun createMeshFrames(): List<MeshFrame> {
                return createWriteFrames(MeshFrameFactory.activeProgram(timer))
            }

            override fun createProtobufFrame(): ProtobufFrame {
                return ProtobufFrameFactory.setActivePrograms(timer)
            }
        }
    }

    /**
     * Mesh only: this action has no protobuf form for reading the time.
     */
    @JvmStatic
    val dateTime: Action by lazy {
        object : Action.Mesh {
            override fun createMeshFrames(): List<MeshFrame> {
                // UTC time message
                return createReadFrames(MeshFrameFactory.emptyFrame(5))
            }
        }
    }

    /**
     * A null dateTime stands for the current time, resolved by getTime.
     */
    @JvmStatic
    fun setDateTime(dateTime: DateTime?): Action {
        return object : MeshProtobufAction {
            override fun createMeshFrames(): List<MeshFrame> {
                return createWriteFrames(MeshFrameFactory.utcTime(getTime()))
            }

            override fun createProtobufFrame(): ProtobufFrame {
                return ProtobufFrameFactory.setDateTime(getTime())
            }

            /**
             * getTime runs on each frame build, so with a null argument the mesh frame and the
             * protobuf frame, or two builds of the same action, each take DateTime.now() at their
             * own moment.
             */
            private fun getTime(): DateTime {
                return dateTime ?: DateTime.now()
            }
        }
    }

    /**
     * Builds the same mesh frame as setDateTime; only the protobuf request differs, using
     * ProtobufFrameFactory.setEpochTime.
     */
    @JvmStatic
    fun setEpochTime(dateTime: DateTime?): Action {
        return object : MeshProtobufAction {
            override fun createMeshFrames(): List<MeshFrame> {
                return createWriteFrames(MeshFrameFactory.utcTime(getTime()))
            }

            override fun createProtobufFrame(): ProtobufFrame {
                return ProtobufFrameFactory.setEpochTime(getTime())
            }

            private fun getTime(): DateTime {
                return dateTime ?: DateTime.now()
            }
        }
    }

    @JvmStatic
    val manualPresetRunTime: Action by lazy {
        object : Action.Mesh {
            override fun createMeshFrames(): List<MeshFrame> {
                return createReadFrames(MeshFrameFactory.getManualPresetRunTime())
            }
        }
    }

    /**
     * Only the protobuf form carries the configuration; the mesh form returns an empty list, so
     * over mesh this action yields no frames.
     */
    @JvmStatic
    fun configureDevice(device: Device, mesh: Mesh): Action {
        return object : MeshProtobufAction {
            override fun createProtobufFrame(): ProtobufFrame {
                return ProtobufFrameFactory.configureDevice(device, mesh)
            }

            override fun createMeshFrames(): List<MeshFrame> {
                return emptyList()
            }
        }
    }

    /**
     * All six values go straight into a single mesh write frame; there is no protobuf form.
     */
    @JvmStatic
    fun identifyDevice(
        identifyTime: Int,
        period: Int,
        color1: Int,
        color2: Int,
        color3: Int,
        colorDurationMillis: Int
    ): Action {
        return object : Action.Mesh {
            override fun createMeshFrames(): List<MeshFrame> {
                return createWriteFrames(
                    MeshFrameFactory.dentifyDevice(identifyTime, period, color1, color2, color3, colorDurationMillis)
                )
            }
        }
    }

    /**
     * A new action is built per call, so each one carries its own sequence number.
     */
    @JvmStatic
    fun getRssi(sequenceNumber: Byte): Action {
        return object : Action.Mesh {
            override fun createMeshFrames(): List<MeshFrame> {
                val rssiFrame = MeshFrameFactory.meshRssi()
                // The sequence number is set before the frame goes to createReadFrames, so prepare
                // receives it already in place.
                rssiFrame.sequenceNumber = sequenceNumber
                return createReadFrames(rssiFrame)
            }
        }
    }

    /**
     * Available over both transports; the mesh form sends its reset frame as a write.
     */
    @JvmStatic
    val factoryReset: Action by lazy {
        object : MeshProtobufAction {
            override fun createProtobufFrame(): ProtobufFrame {
                return ProtobufFrameFactory.factoryReset()
            }
            override fun createMeshFrames(): List<MeshFrame> {
                return createWriteFrames(
                    MeshFrameFactory.factoryReset()
                )
            }
        }
    }

    @JvmStatic
    val testWatchdog: Action by lazy {
        object : Action.Protobuf {
            override fun createProtobufFrame(): ProtobufFrame {
                return ProtobufFrameFactory.testWatchdog()
            }
        }
    }

    @JvmStatic
    fun sendEnableWAC(enabled: Boolean): Action {
        return object : Action.Protobuf {
            override fun createProtobufFrame(): ProtobufFrame {
                return ProtobufFrameFactory.sendEnableWAC(enabled)
            }
        }
    }

    /**
     * Unlike the lazy properties, this is a function, so each call returns a new action object.
     */
    @JvmStatic
    fun readWacMode(): Action {
        return object : Action.Protobuf {
            override fun createProtobufFrame(): ProtobufFrame {
                return ProtobufFrameFactory.readWacMode()
            }
        }
    }

    /**
     * The salt and vKey arrays are held by reference, so changes made to them before the frame is
     * built show up in what the factory receives.
     */
    @JvmStatic
    fun setSRPVectors(salt: ByteArray, vKey: ByteArray): Action {
        return object : Action.Protobuf {
            override fun createProtobufFrame(): ProtobufFrame {
                return ProtobufFrameFactory.setSRPVectors(salt, vKey)
            }
        }
    }

    @JvmStatic
    val sRPVectors: Action by lazy {
        object : Action.Protobuf {
            override fun createProtobufFrame(): ProtobufFrame {
                return ProtobufFrameFactory.getSRPVectors()
            }
        }
    }

    /**
     * Mesh only; both values pass unchanged into a single write frame.
     */
    @JvmStatic
    fun requestEnableFlowDataStream(intervalMillis: Int, durationSeconds: Int): Action {
        return object : Action.Mesh {
            override fun createMeshFrames(): List<MeshFrame> {
                return createWriteFrames(
                    MeshFrameFactory.enableFlowDataStream(intervalMillis, durationSeconds)
                )
            }
        }
    }

    @JvmStatic
    val requestInstantaneousFlowFrequency: Action by lazy {
        object : Action.Mesh {
            override fun createMeshFrames(): List<MeshFrame> {
                return createReadFrames(MeshFrameFactory.instantaneousFlowFrequency())
            }
        }
    }

    /**
     * Writes the preset run time that the manualPresetRunTime property reads back.
     */
    @JvmStatic
    fun setManualPresetRuntime(durationSeconds: Int): Action {
        return object : Action.Mesh {
            override fun createMeshFrames(): List<MeshFrame> {
                return createWriteFrames(
                    MeshFrameFactory.manualPresetRunTime(durationSeconds)
                )
            }
        }
    }

    @JvmStatic
    fun configureFlowSensor(samplingPeriod: Int): Action {
        return object : Action.Mesh {
            override fun createMeshFrames(): List<MeshFrame> {
                return createWriteFrames(
                    MeshFrameFactory.configureFlowSensor(samplingPeriod)
                )
            }
        }
    }

    /**
     * Builds the same factory frame as configureFlowSensor(samplingPeriod), with a period of 0,
     * but prepares it with READ_VALUE instead of WRITE_VALUE.
     */
    @JvmStatic
    val configureFlowSensor: Action by lazy {
        object : Action.Mesh {
            override fun createMeshFrames(): List<MeshFrame> {
                return createReadFrames(MeshFrameFactory.configureFlowSensor(0))
            }
        }
    }

    /**
     * Protobuf only, whereas the other flow-sensor actions here are mesh only.
     */
    @JvmStatic
    fun sendFlowMeterCalibration(kValue : Float, offset : Float): Action {
        return object : Action.Protobuf {
            override fun createProtobufFrame(): ProtobufFrame {
                return ProtobufFrameFactory.flowMeterCalibration(kValue, offset)
            }
        }
    }

    @JvmStatic
    val resetWatchDog: Action by lazy {
        object : Action.Mesh {
            override fun createMeshFrames(): List<MeshFrame> {
                return createWriteFrames(MeshFrameFactory.resetWatchDog())
            }
        }
    }

    /**
     * Wraps the frames in a list in argument order and has MeshFrame.prepare tag them with
     * READ_VALUE; with no arguments, prepare receives an empty list.
     */
    private fun createReadFrames(vararg frames : MeshFrame): List<MeshFrame> {
        return MeshFrame.prepare(listOf(*frames), MeshFrame.Command.READ_VALUE)
    }

    /**
     * Same as createReadFrames but with WRITE_VALUE, so the only difference between a read and a
     * write action is this command.
     */
    private fun createWriteFrames(vararg frames: MeshFrame): List<MeshFrame> {
        return MeshFrame.prepare(listOf(*frames), MeshFrame.Command.WRITE_VALUE)
    }

    /**
     * Combines both action kinds so one object can serve mesh and protobuf connections; objects
     * typed only as Action.Mesh or Action.Protobuf offer just that one form.
     */
    private interface MeshProtobufAction : Action.Mesh, Action.Protobuf {
        override fun createMeshFrames() : List<MeshFrame>
        override fun createProtobufFrame() : ProtobufFrame
    }

}
