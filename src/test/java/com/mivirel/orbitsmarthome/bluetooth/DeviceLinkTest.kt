package com.mivirel.orbitsmarthome.bluetooth

import com.mivirel.orbitsmarthome.AppHost
import com.mivirel.orbitsmarthome.AppTestRunner
import com.mivirel.orbitsmarthome.model.FirmwareVersion
import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.model.SprinklerTimer
import com.mivirel.orbitsmarthome.model.Zone
import com.mivirel.orbitsmarthome.model.ZoneDurationItem
import com.mivirel.orbitsmarthome.model.bluetooth.BluetoothDeviceFinder
import com.mivirel.orbitsmarthome.model.bluetooth.BluetoothDeviceFinder.ConnectionResult
import com.mivirel.orbitsmarthome.model.bluetooth.BluetoothMessageSender
import com.mivirel.orbitsmarthome.model.bluetooth.OrbitPbApi
import com.mivirel.orbitsmarthome.model.networking.NetworkConstants
import com.mivirel.orbitsmarthome.onboarding.pairing.socket.TimerJsonSocket
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import standin.device.BleDevice
import standin.device.DeviceState
import java.math.BigInteger
import java.security.MessageDigest

@RunWith(AppTestRunner::class)
class DeviceLinkTest {

    /** A new timer is paired over the encrypted link, its device info reaches the model, and a zone runs on it. */
    @Test
    fun pairsATimerReadsItsInfoAndRunsAZone() {
        BluetoothApp.signUp()
        val device = BleDevice.timer("44:67:55:00:10:01")
        assertEquals(ConnectionResult.SUCCESS, BluetoothApp.connect(device))

        assertTrue(device.isProvisioned)
        val timer = Model.getInstance().getDeviceByMac(device.state.macAddress) as SprinklerTimer
        assertEquals(6, timer.stationCount)
        assertEquals("46", timer.firmwareVersion)

        val messages = BluetoothApp.listen()
        Model.getInstance().setActiveTimerId(BluetoothApp.context, timer.id)
        Model.getInstance().startManualZones(listOf(ZoneDurationItem(Zone(3, ""), 120.0)))
        assertTrue(AppHost.runUntil { messages.any { it.hasWateringStatus() } })

        assertEquals(2, device.state.current()!!.station)
        assertEquals(120, device.state.currentDuration())
        val status = messages.first { it.hasWateringStatus() }.wateringStatus
        assertEquals(OrbitPbApi.WateringStatus.Status.wateringInProgress, status.status)
        assertEquals(2, status.currentStationId)
    }

    /** Pairing reads a lockable timer's settings into the model; a change made in the app reaches the timer. */
    @Test
    fun readsTheSettingsAndLocksTheTimer() {
        BluetoothApp.signUp()
        val device = BleDevice("44:67:55:00:10:03", 18, true, 6, "wt26-0001", "46")
        device.state.uiLocked = true
        device.state.activeBrightnessPercent = 40
        assertEquals(ConnectionResult.SUCCESS, BluetoothApp.connect(device))
        val timer = Model.getInstance().getDeviceByMac(device.state.macAddress)!!
        assertTrue(AppHost.runUntil { timer.isLocked && timer.activeLitPercent == 40 })

        BluetoothMessageSender.sendLocked(timer, false)
        assertTrue(AppHost.runUntil { device.state.uiLocked == false })
    }

    /** The timer lists the networks it sees; joining one sends the app's device host, the network and its key. */
    @Test
    fun listsTheNetworksAndJoinsOne() {
        BluetoothApp.signUp()
        val device = BleDevice.timer("44:67:55:00:10:04")
        device.state.addAccessPoint(DeviceState.AccessPoint("Garden", 60, "wpa2", "pass1234", 6))
        assertEquals(ConnectionResult.SUCCESS, BluetoothApp.connect(device))
        val timer = Model.getInstance().getDeviceByMac(device.state.macAddress)!!
        val messages = BluetoothApp.listen()

        BluetoothMessageSender.sendGetApList(timer, null)
        assertTrue(AppHost.runUntil { messages.any { it.hasApList() } })
        val entry = messages.first { it.hasApList() }.apList.entriesList.single()
        val ap = TimerJsonSocket.AccessPointDescription().apply {
            ssid = entry.ssid.toStringUtf8()
            securityMode = entry.secType
            passPhrase = "pass1234"
        }
        BluetoothMessageSender.connectDeviceToAccessPoint(timer, ap, null, true)
        assertTrue(AppHost.runUntil { messages.any { it.hasWifiServerStatus() } })

        assertEquals("Garden", device.state.joined!!.ssid)
        assertEquals(NetworkConstants.deviceHostUrl, device.state.serverHostName)
        assertEquals(OrbitPbApi.WifiServerStatus.WifiInterfaceState.wifiInterfaceState_connected,
            messages.last { it.hasWifiServerStatus() }.wifiServerStatus.wifiInterfaceState)
    }

    /** Starting a firmware update over Wi-Fi names the image to fetch; the timer installs that version. */
    @Test
    fun startsAnUpdateOfTheChosenImage() {
        BluetoothApp.signUp()
        val device = BleDevice.timer("44:67:55:00:10:07")
        assertEquals(ConnectionResult.SUCCESS, BluetoothApp.connect(device))
        val timer = Model.getInstance().getDeviceByMac(device.state.macAddress)!!

        BluetoothMessageSender.startUpdate(timer, FirmwareVersion("wt25g2-0001", "47", "", "wt25g2-0047.bin", 3000, "", 0, ""))
        assertTrue(AppHost.runUntil { device.state.downloaded() == 3000 })
        assertEquals("47", device.state.firmwareVersion)
    }

    /** A timer whose answer to the AES set-up is never right fails the set-up instead of keeping the app waiting. */
    @Test
    fun givesUpOnATimerWhoseInitVectorIsNeverRight() {
        BluetoothApp.signUp()
        val device = BleDevice.timer("44:67:55:00:10:08")
        device.garblesInitVector = true
        assertEquals(ConnectionResult.FAILED_ENCRYPTION_PAIRING, BluetoothApp.connect(device))
    }

    /** Deleting a connected timer resets it first (as the device screen does): it forgets its network key and Wi-Fi,
     *  and drops the link. */
    @Test
    fun factoryResetsTheTimer() {
        BluetoothApp.signUp()
        val device = BleDevice.timer("44:67:55:00:10:05")
        device.state.addAccessPoint(DeviceState.AccessPoint("Garden", 60, "open", "", 6))
        device.state.join("Garden", "")
        assertEquals(ConnectionResult.SUCCESS, BluetoothApp.connect(device))
        val timer = Model.getInstance().getDeviceByMac(device.state.macAddress)!!

        BluetoothMessageSender.sendFactoryReset(timer)
        assertTrue(AppHost.runUntil { !BluetoothDeviceFinder.getInstance().isConnected(timer) })
        assertFalse(device.isProvisioned)
        assertEquals(null, device.state.joined)
    }

    /** The link's AES counters: a message the phone never heard leaves the device's counter ahead, and the app
     *  catches up (it tries the next counters) instead of refusing every frame after it and setting the link up anew. */
    @Test
    fun readsOnAfterALostMessage() {
        BluetoothApp.signUp()
        val device = BleDevice.timer("44:67:55:00:10:06")
        assertEquals(ConnectionResult.SUCCESS, BluetoothApp.connect(device))
        val timer = Model.getInstance().getDeviceByMac(device.state.macAddress)!!
        AppHost.runUntil(1_000) { false }   // the replies to the set-up's requests are in
        val messages = BluetoothApp.listen()

        device.loseMessages(1)
        BluetoothMessageSender.sendGetSettings(timer)
        BluetoothMessageSender.sendGetSettings(timer)
        assertTrue(AppHost.runUntil(30_000) { messages.any { it.hasSetSettings() } })
        AppHost.runUntil(4_000) { false }   // a link set up anew would ask for the device info again
        assertFalse(messages.any { it.hasDeviceInfo() })
        assertTrue(BluetoothDeviceFinder.getInstance().isConnected(timer))
    }

    /** A HomeKit timer without a setup code gets the SRP-6a verifier of the code the cloud holds for it:
     *  v = g^x mod N, x = SHA-512(salt | SHA-512("Pair-Setup:" | code)), in the 3072-bit group with g = 5. */
    @Test
    fun givesAHomeKitTimerTheVerifierOfItsSetupCode() {
        BluetoothApp.signUp()
        val device = BleDevice("44:67:55:00:10:02", 3, true, 6, "wt25g2-0001", "42")
        assertEquals(ConnectionResult.SUCCESS, BluetoothApp.connect(device))
        assertTrue(AppHost.runUntil { device.state.srpVerifier != null })

        val raw = Model.getInstance().getMFICode(device.state.macAddress)!!.mfiCode
        val code = "${raw.substring(0, 3)}-${raw.substring(3, 5)}-${raw.substring(5, 8)}"
        val salt = device.state.srpSalt!!
        val sha = MessageDigest.getInstance("SHA-512")
        val inner = sha.digest("Pair-Setup:$code".toByteArray())
        sha.update(salt)
        val x = BigInteger(1, sha.digest(inner))
        val expected = BigInteger.valueOf(5).modPow(x, N)

        assertEquals(16, salt.size)
        assertTrue(device.state.srpVerifier!!.size <= 384)
        assertEquals(expected, BigInteger(1, device.state.srpVerifier))
    }

    private companion object {
        /** The 3072-bit prime of RFC 5054 (RFC 3526 group 15). */
        val N = BigInteger(
            "FFFFFFFFFFFFFFFFC90FDAA22168C234C4C6628B80DC1CD129024E088A67CC74020BBEA63B139B22514A08798E3404DD" +
            "EF9519B3CD3A431B302B0A6DF25F14374FE1356D6D51C245E485B576625E7EC6F44C42E9A637ED6B0BFF5CB6F406B7ED" +
            "EE386BFB5A899FA5AE9F24117C4B1FE649286651ECE45B3DC2007CB8A163BF0598DA48361C55D39A69163FA8FD24CF5F" +
            "83655D23DCA3AD961C62F356208552BB9ED529077096966D670C354E4ABC9804F1746C08CA18217C32905E462E36CE3B" +
            "E39E772C180E86039B2783A2EC07A28FB5C55DF06F4C52C9DE2BCBF6955817183995497CEA956AE515D2261898FA0510" +
            "15728E5A8AAAC42DAD33170D04507A33A85521ABDF1CBA64ECFB850458DBEF0A8AEA71575D060C7DB3970F85A6E1E4C7" +
            "ABF5AE8CDB0933D71E8C94E04A25619DCEE3D2261AD2EE6BF12FFA06D98A0864D87602733EC86A64521F2B18177B200C" +
            "BBE117577A615D6C770988C0BAD946E208E24FA074E5AB3143DB5BFCE0FD108E4B82D120A93AD2CAFFFFFFFFFFFFFFFF", 16)
    }
}
