/*
 * Turns high-level requests about a device into Actions built by ActionFactory and hands each to
 * the encrypted Bluetooth connection found for the device's MAC address. Two private sendAction
 * overloads do all the routing. The Device overload also resolves a mesh-local device ID and stops
 * early when a meshable device has none. The MAC overload sends without any ID. Failures reach
 * callers only as a log line plus onFinished(false) on an optional ResultCallback; most public
 * methods pass null, so their failures show up only in the log. Multi-step methods issue their
 * actions one after another without waiting for any result.
 */
package com.mivirel.orbitsmarthome.model.bluetooth

import android.graphics.Color
import com.mivirel.orbitsmarthome.model.Device
import com.mivirel.orbitsmarthome.model.FirmwareVersion
import com.mivirel.orbitsmarthome.model.Mesh
import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.model.Program
import com.mivirel.orbitsmarthome.model.SprinklerTimer
import com.mivirel.orbitsmarthome.model.bluetooth.actions.Action
import com.mivirel.orbitsmarthome.model.bluetooth.actions.ActionFactory
import com.mivirel.orbitsmarthome.model.bluetooth.debug.BTLog
import com.mivirel.orbitsmarthome.model.event.TimerSocketEvent
import com.mivirel.orbitsmarthome.onboarding.pairing.socket.TimerJsonSocket

object BluetoothMessageSender {

    /**
     * Resolves the ID the device's mesh assigns to it. Returns null for a null device or when no
     * mesh matches device.meshId. The toUShort().toShort() chain keeps the low 16 bits as a signed
     * Short, so an Int ID of 65535 becomes -1 and 65536 becomes 0.
     */
    private fun getDeviceId(device: Device?): Short? {
        device ?: return null
        val mesh = Model.getInstance().getMeshById(device.meshId)
        return (mesh?.getBluetoothDeviceId(device))?.toUShort()?.toShort()
    }

    /**
     * Looks up the live connection through the BluetoothDeviceFinder singleton, keyed only by MAC
     * address. A null result means no connection is currently held for that address.
     */
    private fun getEncryptedConnection(macAddress: String): EncryptedConnection? {
        val deviceHolder = BluetoothDeviceFinder.getInstance()
        return deviceHolder.getConnectionForDevice(macAddress)
    }

    /**
     * Checks run in a fixed order: a missing ID on a meshable device fails before the connection
     * is even considered, so a connected meshable device without an ID still gets false. On
     * success the callback is handed to the connection, which decides when to report.
     */
    private fun sendAction(device: Device, action: Action, callback: BluetoothConnection.ResultCallback?) {
        val macAddress = device.macAddress
        val connection = getEncryptedConnection(macAddress)
        val deviceId = getDeviceId(device)
        if (deviceId == null && device.isMeshable) {
            BTLog.log("FAILURE: No device ID found")
            callback?.onFinished(false)
            return
        } else if (connection == null) {
            BTLog.log("FAILURE: No current connection found")
            callback?.onFinished(false)
            return
        }
        // Reached with a null deviceId only for non-meshable devices, which are therefore always
        // addressed with ID 0.
        connection.sendAction(action, deviceId ?: (0).toShort(), callback)
    }

    /**
     * Used where only a MAC address is at hand. No device-ID check applies, and the connection's
     * ID-less sendAction overload is called.
     */
    private fun sendAction(mac: String, action: Action, callback: BluetoothConnection.ResultCallback?) {
        val connection = getEncryptedConnection(mac)
        if (connection == null) {
            BTLog.log("FAILURE: No current connection found")
            callback?.onFinished(false)
            return
        }
        connection.sendAction(action, callback)
    }

    @JvmStatic
    fun sendLoadProgramZones(program: Program) {

    }

    fun sendLoadProgramMesh(program: Program) {

    }

    /**
     * Inactive programs are not sent at all. An active program is sent first, then, when a timer
     * is given, the timer's active-program set is sent too. Both sends ignore the outcome, so the
     * second is attempted even if the first failed.
     */
    @JvmStatic
    fun sendProgram(device: Device, timer: SprinklerTimer?, program: Program) {
        if (!program.isActive) {
            return
        }
        sendAction(device, ActionFactory.setProgram(program), null)
        timer ?: return
        sendAction(device, ActionFactory.setActivePrograms(timer), null)
    }

    fun sendConfigureDevice(device: Device, mesh: Mesh, callback: BluetoothConnection.ResultCallback?) {
        sendAction(device, ActionFactory.configureDevice(device, mesh), callback)
    }

    @JvmStatic
    fun sendActivePrograms(device: Device, timer: SprinklerTimer?) {
        timer ?: return

        sendAction(device, ActionFactory.setActivePrograms(timer), null)
    }

    /**
     * Bypasses sendAction and the Action path entirely. Only the connection is required, so this
     * works for a meshable device with no mesh ID. The callback is non-null here and is always
     * answered with false when no connection exists.
     */
    fun sendClearNetworkSettings(device: Device, callback: BluetoothConnection.ResultCallback) {
        val mac = device.macAddress
        val connection = getEncryptedConnection(mac)
        if (connection != null) {
            connection.clearNetworkSettings(callback)
        } else {
            callback.onFinished(false)
        }
    }

    @JvmStatic
    fun askForRssi(device: Device, sequenceNumber: Byte) {
        sendAction(device, ActionFactory.getRssi(sequenceNumber), null)
    }

    fun requestInstantaneousFlowRate(device: Device) {
        sendAction(device, ActionFactory.requestInstantaneousFlowFrequency, null)
    }

    fun startFlowSensorDataStream(device: Device, intervalMillis: Int, durationSeconds: Int) {
        sendAction(device, ActionFactory.requestEnableFlowDataStream(intervalMillis, durationSeconds), null)
    }

    fun stopFlowSensorDataStream(device: Device, callback: BluetoothConnection.ResultCallback?) {
        // Stopping reuses the enable request with interval and duration both set to 0.
        sendAction(device, ActionFactory.requestEnableFlowDataStream(0, 0), callback)
    }

    /**
     * The callback is passed through, so callers learn about send failures here, unlike the
     * fire-and-forget methods around it.
     */
    fun setManualPresetRuntime(device: Device, runtimeSeconds: Int, callback: BluetoothConnection.ResultCallback?) {
        sendAction(device, ActionFactory.setManualPresetRuntime(runtimeSeconds), callback)
    }

    @JvmStatic
    fun resetWatchDog(device: Device) {
        sendAction(device, ActionFactory.resetWatchDog, null)
    }

    @JvmStatic
    fun setDateTime(device: Device) {
        // Both time setters take the time from device.now() at the moment of the call, not from a
        // caller-supplied value.
        sendAction(device, ActionFactory.setDateTime(device.now()), null)
    }

    @JvmStatic
    fun setEpochTime(device: Device) {
        sendAction(device, ActionFactory.setEpochTime(device.now()), null)
    }

    fun getDateTime(device: Device) {
        sendAction(device, ActionFactory.dateTime, null)
    }

    @JvmStatic
    fun configureFlowSensor(device: Device, runtimeSeconds: Int, callback: BluetoothConnection.ResultCallback?) {
        sendAction(device, ActionFactory.configureFlowSensor(runtimeSeconds), callback)
    }

    @JvmStatic
    fun testWatchDog(device: Device) {
        sendAction(device, ActionFactory.testWatchdog, null)
    }

    fun sendGetApList(device: Device, callback: BluetoothConnection.ResultCallback?) {
        sendAction(device, ActionFactory.apList, callback)
    }

    fun sendGetApList(mac: String) {
        sendAction(mac, ActionFactory.apList, null)
    }

    // Sends identify with a time period using contrasting colors
    @JvmStatic
    fun sendIdentifyDevice(device: Device, identifyTime: Int) {
        sendAction(device, ActionFactory.identifyDevice(identifyTime, 1250, Color.RED, Color.WHITE, Color.BLUE, 125), null)
    }

    // Sends identify with a time period using blue/white/black
    fun sendIdentifyOne(device: Device, identifyTime: Int) {
        sendAction(device, ActionFactory.identifyDevice(identifyTime, 500, Color.BLUE, Color.WHITE, Color.BLACK, 125), null)
    }

    // Sends identify with a time period using red/green/yellow
    fun sendIdentifyTwo(device: Device, identifyTime: Int) {
        sendAction(device, ActionFactory.identifyDevice(identifyTime, 5000, Color.RED, Color.GREEN, Color.YELLOW, 125), null)
    }

    @JvmStatic
    fun sendGetSettings(device: Device) {
        sendAction(device, ActionFactory.settings, null)
    }

    @JvmStatic
    fun sendLocked(device: Device, isLocked: Boolean) {
        sendAction(device, ActionFactory.setLocked(isLocked), null)
    }

    @JvmStatic
    fun sendIdleLitPercent(device: Device, litPercent: Int) {
        sendAction(device, ActionFactory.setIdleLitPercent(litPercent), null)
    }

    @JvmStatic
    fun sendActiveLitPercent(device: Device, litPercent: Int) {
        sendAction(device, ActionFactory.setActiveLitPercent(litPercent), null)
    }

    /**
     * When no connection exists, setHostName receives null. The following send then fails at the
     * device-ID or connection check, so an action built from that null is never transmitted.
     */
    fun setHostName(device: Device) {
        val mac = device.macAddress
        val connection = getEncryptedConnection(mac)
        sendAction(device, ActionFactory.setHostName(connection?.device), null)
    }

    @JvmStatic
    fun sendIdleTimeoutSec(device: Device, idleTimeoutSec: Int) {
        sendAction(device, ActionFactory.setIdleTimeoutSec(idleTimeoutSec), null)
    }

    @JvmStatic
    fun sendLit(device: Device, isLit: Boolean) {
        sendAction(device, ActionFactory.setLit(isLit), null)
    }

    @JvmStatic
    fun sendApReconnect(device: Device) {
        sendAction(device, ActionFactory.apReconnect, null)
    }

    fun sendApDisconnect(device: Device) {
        sendAction(device, ActionFactory.apDisconnect, null)
    }

    fun sendApDisconnect(mac: String) {
        sendAction(mac, ActionFactory.apDisconnect, null)
    }

    fun sendGetWifiStatus(device: Device) {
        sendAction(device, ActionFactory.wifiStatus, null)
    }

    fun sendGetWifiStatus(mac: String) {
        sendAction(mac, ActionFactory.wifiStatus, null)
    }

    @JvmStatic
    fun setWacMode(device: Device, enabled: Boolean) {
        sendAction(device, ActionFactory.sendEnableWAC(enabled), null)
    }

    @JvmStatic
    fun readWacMode(device: Device) {
        sendAction(device, ActionFactory.readWacMode(), null)
    }

    /**
     * The salt and vkey arrays go straight into the action; nothing here checks their length or
     * content.
     */
    @JvmStatic
    fun setSRPVectors(device: Device, salt: ByteArray, vkey: ByteArray) {
        sendAction(device, ActionFactory.setSRPVectors(salt, vkey), null)
    }

    @JvmStatic
    fun getSRPVectors(device: Device) {
        sendAction(device, ActionFactory.sRPVectors, null)
    }

    fun startUpdate(device: Device, firmwareVersion: FirmwareVersion) {
        sendAction(device, ActionFactory.getStartUpdate(firmwareVersion), null)
    }

    @JvmStatic
    fun sendGetUpdateStatus(device: Device) {
        sendAction(device, ActionFactory.updateStatus, null)
    }

    /**
     * Sends three actions in order: host name, access-point connect, then a Wi-Fi status request.
     * None waits for the previous one's result, and each send repeats the connection lookup. ap
     * and manualNetwork may be null and are forwarded unchanged to ActionFactory.apConnect.
     */
    fun connectDeviceToAccessPoint(device: Device, ap: TimerJsonSocket.AccessPointDescription?,
                                   manualNetwork: TimerJsonSocket.AccessPointManualNetwork?, dhcp: Boolean) {
        val mac = device.macAddress
        val connection = getEncryptedConnection(mac)
        sendAction(device, ActionFactory.setHostName(connection?.device), null)
        sendAction(device, ActionFactory.apConnect(ap, manualNetwork, dhcp), null)
        sendAction(device, ActionFactory.wifiStatus, null)
    }

    /**
     * Same three-step sequence as the Device overload, but routed by MAC through the ID-less send
     * path.
     */
    fun connectDeviceToAccessPoint(mac: String, ap: TimerJsonSocket.AccessPointDescription?,
                                   manualNetwork: TimerJsonSocket.AccessPointManualNetwork?, dhcp: Boolean) {
        val connection = getEncryptedConnection(mac)
        sendAction(mac, ActionFactory.setHostName(connection?.device), null)
        sendAction(mac, ActionFactory.apConnect(ap, manualNetwork, dhcp), null)
        sendAction(mac, ActionFactory.wifiStatus, null)
    }

    /**
     * Only events whose runtime type also implements Action can be sent. Anything else is logged
     * and dropped without any callback.
     */
    @JvmStatic
    fun sendEvent(device: Device, event: TimerSocketEvent) {
        BTLog.Mesh.log("Attempted to send event: %s", event.javaClass.canonicalName)
        if (event !is Action) {
            // Logs the numeric event code, not the class name logged above, so both entries are
            // needed to match a rejected event.
            BTLog.log("Event %d is not an action", event.event)
            return
        }
        sendAction(device, event, null)
    }

    @JvmStatic
    fun sendFactoryReset(device: Device) {
        sendAction(device, ActionFactory.factoryReset, null)
    }

    /**
     * kValue and offset are forwarded as given, with no range checks. Like most setters here,
     * failure is reported only in the log.
     */
    @JvmStatic
    fun sendFlowMeterCalibration(device: Device, kValue: Float, offset: Float) {
        sendAction(device, ActionFactory.sendFlowMeterCalibration(kValue, offset), null)
    }
}
