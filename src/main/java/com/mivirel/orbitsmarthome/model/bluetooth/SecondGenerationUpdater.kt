/*
 * Runs a firmware update of one second-generation hose tap over Bluetooth, from getting a
 * connection and sending the start-update frame to reporting the result. startUpdateProcess uses
 * an existing connection or asks BluetoothDeviceFinder to find and connect. startUpdate then
 * checks the battery and fetches the encrypted connection, and startOTAUpdateProcess hands the
 * image and callback to V2UpdateMessageHandler before sending the start frame. Block transfer
 * happens in V2UpdateMessageHandler, which shares the sentLastBlock flag with this class.
 * onDeviceConnectionChanged reads that flag: a disconnect before the last block restarts the whole
 * process, and a connection change after it reports success.
 */
package com.mivirel.orbitsmarthome.model.bluetooth

import android.bluetooth.BluetoothGatt
import com.mivirel.orbitsmarthome.model.BatteryStatusEvent
import com.mivirel.orbitsmarthome.model.Device
import com.mivirel.orbitsmarthome.model.HoseTapUpdater
import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.model.SprinklerTimer
import com.mivirel.orbitsmarthome.model.bluetooth.BluetoothConnection.ConnectionStatus
import com.mivirel.orbitsmarthome.model.bluetooth.BluetoothDeviceFinder.ConnectionResult
import com.mivirel.orbitsmarthome.model.bluetooth.OTAConnection.UpdateStatus
import com.mivirel.orbitsmarthome.model.bluetooth.debug.BTLog
import com.mivirel.orbitsmarthome.model.bluetooth.messages.MessageFrame
import com.mivirel.orbitsmarthome.model.bluetooth.messages.OTAV2InfoFrame
import com.mivirel.orbitsmarthome.shared.KotlinUtils
import java.util.HashMap

/**
 * One instance per MAC, obtained through getUpdater. It registers for connection changes when
 * created and on each update start, and unregisters after reporting done or a connection error.
 */
class SecondGenerationUpdater private constructor(private val macAddress: String) :
    HoseTapUpdater, BluetoothDeviceFinder.OnDeviceConnectionChangedListener {
    /**
     * Set on every startUpdateProcess call and kept, so a disconnect can restart the update with
     * the same image and version.
     */
    private var updateInfo: UpdateInfo? = null
    /**
     * The connection the start frame goes through; it is aborted and cleared at the start of each
     * attempt and when the battery check fails.
     */
    private var encryptedConnection: EncryptedConnection? = null
    /**
     * Also copied into V2UpdateMessageHandler, so block progress and handler failures reach the
     * same listener.
     */
    private var progressCallback: UpdateProgressCallback? = null

    /**
     * getUpdater caches instances by MAC, so this registration happens once per address.
     */
    init {
        BluetoothDeviceFinder.getInstance().addOnDeviceConnectionChangedListener(this)
    }

    override fun startUpdateProcess(
        updateInfo: UpdateInfo,
        callback: UpdateProgressCallback?
    ) {
        this.updateInfo = updateInfo
        // A finished earlier update must not count as this one's last block.
        V2UpdateMessageHandler.sentLastBlock = false
        // Removing and then adding re-registers this instance after an earlier run unregistered
        // it, without stacking it on top of the init registration.
        BluetoothDeviceFinder.getInstance().removeOnDeviceConnectionChangedListener(this)
        BluetoothDeviceFinder.getInstance().addOnDeviceConnectionChangedListener(this)
        // Aborts the connection left by any previous attempt, including the stale one when a
        // disconnect triggers a restart.
        closeAndClearOtaConnection()
        progressCallback = callback
        val device = BluetoothDeviceFinder.getInstance().getBluetoothDevice(macAddress)
        // Only a known device that is already connected skips the search; otherwise the finder
        // searches, connects and reports the result through the listener below.
        if (device != null && BluetoothDeviceFinder.getInstance().isConnected(macAddress)) {
            startUpdate(device)
        } else {
            if (BluetoothDeviceFinder.getInstance().isConnecting()) {
                BluetoothDeviceFinder.getInstance().getBluetoothDevice(macAddress)
            }
            BluetoothDeviceFinder.getInstance().findAndConnectToDevice(macAddress,
                object : BluetoothDeviceFinder.OnDeviceConnectedListener {
                    override fun didConnectToDevice(
                        reason: Int,
                        device: OrbitBluetooth.Device?
                    ) {
                        if (device == null) {
                            // status 1: error
                            callback?.onProgressFinished(UpdateStatus.FAILURE)
                            BluetoothDeviceFinder.getInstance()
                                .removeOnDeviceConnectionChangedListener(this@SecondGenerationUpdater)
                            return
                        }
                        when (reason) {
                            ConnectionResult.SUCCESS -> startUpdate(
                                device
                            )
                            // Timeout and device-not-found report status 2 and, unlike the other
                            // failure branches, leave this updater registered for connection
                            // changes.
                            ConnectionResult.TIMED_OUT, ConnectionResult.DEVICE_NOT_FOUND -> callback?.onProgressFinished(
                                2
                            )
                            else -> {
                                callback?.onProgressFinished(UpdateStatus.FAILURE)
                                BluetoothDeviceFinder.getInstance()
                                    .removeOnDeviceConnectionChangedListener(this@SecondGenerationUpdater)
                            }
                        }
                    }
                })
        }
    }

    private fun startUpdate(btDevice: OrbitBluetooth.Device) {
        // The battery check only applies when this hose tap is second-gen updatable.
        val hoseTap: Device? =
            Model.getInstance().getDeviceByMac(macAddress)
        if (hoseTap != null && hoseTap.isSecondGenUpdatable) {

            // Don't update a device that is low on battery.
            val batteryLevel = (hoseTap as SprinklerTimer).batteryLevel
            // A null battery level does not block the update; only a known percent below the
            // threshold does.
            if (batteryLevel != null && batteryLevel.percent < BatteryStatusEvent.BATTERY_PERCENT_UPDATE_THRESHOLD) {
                // status 3: battery too low
                progressCallback?.onProgressFinished(UpdateStatus.REQUIREMENTS_NOT_MET)
                closeAndClearOtaConnection()
                return
            }
        }
        // The lookup uses the MAC of the device that was found, not the macAddress field.
        encryptedConnection =
            BluetoothDeviceFinder.getInstance().getConnectionForDevice(btDevice.macAddress)
        // With no encrypted connection yet, status 1 is reported and this updater stops listening
        // for connection changes.
        if (encryptedConnection == null) {
            progressCallback?.onProgressFinished(UpdateStatus.FAILURE)
            BluetoothDeviceFinder.getInstance().removeOnDeviceConnectionChangedListener(this)
        } else {
            startOTAUpdateProcess()
        }
    }

    private fun closeAndClearOtaConnection() {
        encryptedConnection?.disconnectAndAbortConnection()
        encryptedConnection = null
    }

    private fun startOTAUpdateProcess() {
        // startUpdate is reached only through startUpdateProcess, which sets updateInfo first, so
        // this block runs whenever the connection exists.
        updateInfo?.let {
            val updateData: ByteArray = it.data
            val version: Int = it.version

            // V2UpdateMessageHandler cuts blocks from updateData and reports to this callback, so
            // both must be set before the start frame goes out.
            V2UpdateMessageHandler.updateData = updateData
            V2UpdateMessageHandler.progressCallback = progressCallback
            encryptedConnection?.setConnectionPriority(BluetoothGatt.CONNECTION_PRIORITY_HIGH)
            // The start frame carries the CRC and the size of the whole image, not of a single
            // block.
            val crc = OrbitBluetooth.computeCrc(updateData, updateData.size)
            val startInfoFrame = OTAV2InfoFrame.createStartUpdate(
                version, updateData.size.toLong(), 0, crc
            )
            val messageFrame = MessageFrame.create(
                MessageFrame.Type.OTA_V2_START_UPDATE, startInfoFrame.packFrame(),
                0.toByte()
            )
            BTLog.logD("Send start update message to device.")
            // Sent directly on the encrypted connection.
            encryptedConnection?.sendMessages(listOf(messageFrame), null)
        }
    }

    override fun onDeviceConnectionChanged(device: OrbitBluetooth.Device, change: Int) {

        // don't attend to other devices
        if (device.macAddress != macAddress) {
            return
        }

        when (change) {
            // A disconnect before the handler marked the last block starts over with the stored
            // image and callback; startUpdateProcess resets sentLastBlock and reconnects.
            ConnectionStatus.DISCONNECTED -> if (!V2UpdateMessageHandler.sentLastBlock) {
                updateInfo?.let {
                    startUpdateProcess(
                        it,
                        progressCallback
                    )
                }
            } else {
                // status 0: done
                progressCallback?.onProgressFinished(UpdateStatus.SUCCESS)
                BluetoothDeviceFinder.getInstance()
                    .removeOnDeviceConnectionChangedListener(this)
            }
            ConnectionStatus.CONNECTED -> {
                // A connection event counts as success only after the last block was sent;
                // otherwise it is ignored.
                if (V2UpdateMessageHandler.sentLastBlock) {
                    progressCallback?.onProgressFinished(UpdateStatus.SUCCESS)
                    BluetoothDeviceFinder.getInstance()
                        .removeOnDeviceConnectionChangedListener(this)
                }
            }
        }
    }

    companion object {
        /**
         * Entries are never removed, so each updater and its listener registration stay alive for
         * the whole process.
         */
        private val sUpdaters = HashMap<String, SecondGenerationUpdater>()

        @JvmStatic
        fun getUpdater(macAddress: String): SecondGenerationUpdater {
            // Synchronizing on the map means concurrent callers for one MAC share a single
            // instance; the lambda builds the updater only when the map has none.
            synchronized(sUpdaters) { return KotlinUtils.getSettingDefault(sUpdaters, macAddress) { SecondGenerationUpdater(macAddress) } }
        }
    }
}
