/*
 * Runs a firmware update for the single device whose MAC address this instance holds. It connects
 * to the device, has it switch to bootloader mode with a mesh command, then scans again until the
 * device shows up in bootloader mode, and finally opens an OTAConnection that sends the update
 * data. The flow loops through startScanning, onBluetoothDeviceFound, connectAndStart and
 * putInBootloaderMode, sharing updateInfo, progressCallback, otaConnection and
 * goingToBootloaderMode across those steps. Outcomes reach the caller through
 * progressCallback.onProgressFinished, and getUpdater hands back the same instance for a given MAC
 * so its state carries over between calls.
 */
package com.mivirel.orbitsmarthome.model.bluetooth

import com.mivirel.orbitsmarthome.model.BatteryStatusEvent
import com.mivirel.orbitsmarthome.model.Device
import com.mivirel.orbitsmarthome.model.HoseTapUpdater
import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.model.SprinklerTimer
import com.mivirel.orbitsmarthome.model.bluetooth.BluetoothConnection.ConnectionStatus
import com.mivirel.orbitsmarthome.model.bluetooth.BluetoothDeviceFinder.ConnectionResult
import com.mivirel.orbitsmarthome.model.bluetooth.BluetoothDeviceFinder.getInstance
import com.mivirel.orbitsmarthome.model.bluetooth.OTAConnection.UpdateStatus
import com.mivirel.orbitsmarthome.model.bluetooth.actions.ActionFactory
import com.mivirel.orbitsmarthome.model.bluetooth.debug.BTCode
import com.mivirel.orbitsmarthome.model.bluetooth.debug.BTLog
import com.mivirel.orbitsmarthome.model.bluetooth.messages.MeshFrameFactory
import com.mivirel.orbitsmarthome.shared.Analytics
import com.mivirel.orbitsmarthome.shared.Utilities.logD

class MeshUpdater private constructor(private val macAddress: String) : HoseTapUpdater, BluetoothDeviceFinder.OnTimerUpdatedListener {
    /**
     * Once set on the successful mesh-command path, this stays true until the next
     * startUpdateProcess resets it, so later bootloader requests in the same run return early.
     */
    private var goingToBootloaderMode = false

    private var progressCallback: UpdateProgressCallback? = null
    /**
     * While this is non-null and not DISCONNECTED, connectAndStart ignores every further device
     * found.
     */
    private var otaConnection: OTAConnection? = null

    private var updateInfo: UpdateInfo? = null

    /**
     * Picks one of three entry paths: a device object the finder already knows goes to
     * connectAndStart, an existing connection with no device object goes straight to bootloader
     * mode, and anything else starts a scan.
     */
    override fun startUpdateProcess(updateInfo: UpdateInfo, callback: UpdateProgressCallback?) {
        this.updateInfo = updateInfo

        // reset state
        closeAndClearOtaConnection()
        goingToBootloaderMode = false
        progressCallback = callback

        val deviceToUpdate = getInstance().getBluetoothDevice(macAddress)
        if (deviceToUpdate != null) {
            logD("Start Update Device Non Null")

            connectAndStart(deviceToUpdate)
        } else if (getInstance().isConnected(macAddress)) { // hose tap is connected start update
            logD("Start Update Device Connected")
            putInBootloaderMode()
        } else { // need to find device
            startScanning()
        }
    }

    /**
     * Connects first when needed. If the connection fails but a device is returned, it retries
     * with that device. If the connection fails and no device is returned, nothing further happens
     * and nothing is reported.
     */
    private fun putInBootloaderMode(bluetoothDevice: OrbitBluetooth.Device) {
        if (getInstance().isConnected(bluetoothDevice.macAddress)) {
            putInBootloaderMode()
            return
        }

        getInstance().connectToDevice(bluetoothDevice, true) { result, connectedDevice ->
            if (result == ConnectionResult.SUCCESS)
                putInBootloaderMode()
            else if (connectedDevice != null) {
                this@MeshUpdater.putInBootloaderMode(connectedDevice)
            }
        }
    }

    private fun putInBootloaderMode() {
        // Stops the bootloader command from being sent twice while one request is in progress. The
        // flag is cleared when no connection exists, the device is not a sprinkler timer, or the
        // battery check stops the update.
        if (goingToBootloaderMode)
            return

        BTLog.Mesh.log("Going to bootloader mode")
        goingToBootloaderMode = true

        val connection = getInstance().getConnectionForDevice(macAddress)
        if (connection == null) {
            goingToBootloaderMode = false
            startScanning()
            return
        }

        // The id is read here so the later asynchronous callbacks address the same mesh node.
        val bluetoothId = connection.bluetoothDeviceId

        // only sprinkler timers (device type 6) are sent to bootloader mode
        val device: Device? = Model.getInstance().getDeviceByMac(macAddress)
        if (device == null || device.deviceType != 6) {
            goingToBootloaderMode = false
            progressCallback?.onProgressFinished(UpdateStatus.FAILURE)
            return
        }

        // The battery is checked inside the reply to the device-health action, and the reply's
        // result value is not inspected. A missing or invalid battery reading lets the update
        // proceed; only a valid reading below the threshold stops it.
        connection.sendAction(ActionFactory.deviceHealth) { result ->
            val timerBatteryLevel = (device as SprinklerTimer).getBatteryLevel()
            if (timerBatteryLevel != null && timerBatteryLevel.isValid() && timerBatteryLevel.percent < BatteryStatusEvent.BATTERY_PERCENT_UPDATE_THRESHOLD) {
                goingToBootloaderMode = false
                progressCallback?.onProgressFinished(UpdateStatus.REQUIREMENTS_NOT_MET)
            } else {
                val msg = MeshFrameFactory.configureDeviceCommand(3, bluetoothId).write()
                connection.sendMeshMessage(msg, bluetoothId) {
                    BTLog.Mesh.log("Go to bootloader mode %s", it)

                    // After the command, the connection is dropped and a scan begins, so the
                    // device is picked up again through onBluetoothDeviceFound and reaches
                    // connectAndStart.
                    connection.abortConnection()
                    this@MeshUpdater.startScanning()
                }
            }
        }
    }

    /**
     * Stops any scan already running and re-registers this updater before scanning again.
     */
    private fun startScanning() {
        getInstance().stopScanningForDevices()
        getInstance().removeOnTimerUpdatedListener(this)
        getInstance().addOnTimerUpdatedListener(this)
        getInstance().scanForDevices()
    }

    private fun startOTAUpdateProcess() {
        getInstance().stopScanningForDevices()
        getInstance().removeOnTimerUpdatedListener(this)

        // If either value is missing, the method returns without calling the callback.
        if (updateInfo == null || otaConnection == null)
            return

        otaConnection!!.start(updateInfo!!.data, updateInfo!!.version, progressCallback)
    }

    override fun onBluetoothDeviceFound(btDevice: OrbitBluetooth.Device) {
        connectAndStart(btDevice)
    }

    private fun connectAndStart(btDevice: OrbitBluetooth.Device) {
        if (otaConnection != null && (otaConnection?.connectionStatus != ConnectionStatus.DISCONNECTED)) {
            return
        }

        // A device with a broken bootloader that is in bootloader mode is accepted whatever its
        // MAC address. Any other device must match this updater's MAC.
        val brokenBootLoaderDeviceFound = btDevice.isBrokenBootloader() && btDevice.isBootloaderMode
        if (btDevice.macAddress != macAddress && !brokenBootLoaderDeviceFound)
            return

        getInstance().stopScanningForDevices()
        getInstance().removeOnTimerUpdatedListener(this)
        try {
            // Blocks the calling thread for 300 ms between stopping the scan and continuing.
            Thread.sleep(300)
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }

        if (brokenBootLoaderDeviceFound) {
            Analytics.logEventError("BrokenBootloader")
        }

        // A matching device that is not yet in bootloader mode is sent through the bootloader step
        // instead of being connected for OTA.
        if (!brokenBootLoaderDeviceFound && !btDevice.isBootloaderMode) {
            putInBootloaderMode(btDevice)
            return
        }

        // check battery level, and fail if the level is too low
        val timer = Model.getInstance().getDeviceByMac(macAddress)
        // Applies the same battery rule as putInBootloaderMode, because a device found while
        // scanning bypasses that check.
        if (timer != null && timer.deviceType == 6) {
            val timerBatteryLevel = (timer as SprinklerTimer).getBatteryLevel()
            if (timerBatteryLevel != null && timerBatteryLevel.isValid() && timerBatteryLevel.percent < BatteryStatusEvent.BATTERY_PERCENT_UPDATE_THRESHOLD) {
                progressCallback?.onProgressFinished(UpdateStatus.REQUIREMENTS_NOT_MET)
                closeAndClearOtaConnection()
                return
            }
        }

        otaConnection = OTAConnection(btDevice)
        // The new connection is disconnected and aborted before connecting, the same call
        // closeAndClearOtaConnection makes.
        otaConnection?.disconnectAndAbortConnection()
        otaConnection?.connectAndPrepareForCommunication(120.0) {
            BTLog.log("Connected to ota connection: %s (errno: %s)", it == 0, BTCode.connectionResult(it))

            // On GATT error 133 the failure is reported and otaConnection is kept. Any other
            // failure clears the connection and rescans, and this method sets no retry limit.
            when (it) {
                ConnectionResult.SUCCESS -> startOTAUpdateProcess()
                ConnectionResult.GATT_ERROR_133 -> progressCallback?.onProgressFinished(UpdateStatus.GATT_ERROR_133)
                else -> {
                    this@MeshUpdater.closeAndClearOtaConnection()
                    this@MeshUpdater.startScanning()
                }
            }
        }
    }

    private fun closeAndClearOtaConnection() {
        otaConnection?.disconnectAndAbortConnection()
        otaConnection = null
    }

    companion object {
        /**
         * Holds one updater per MAC address, and entries are never removed.
         */
        private val sUpdaters = HashMap<String, MeshUpdater>()

        /**
         * Get updater by mac address.
         *
         * @param macAddress
         *                  the mac address of the device to update
         *
         * @return
         *         the updateManager for the device
         */
        @JvmStatic fun getUpdater(macAddress: String): MeshUpdater {
            // Locking on the map means concurrent callers asking for the same MAC get one shared
            // instance.
            synchronized(sUpdaters) {
                var updater = sUpdaters[macAddress]
                if (updater == null) {
                    updater = MeshUpdater(macAddress)
                    sUpdaters[macAddress] = updater
                }
                return updater
            }
        }
    }
}
