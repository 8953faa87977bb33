package com.mivirel.orbitsmarthome.bluetooth

import com.mivirel.orbitsmarthome.AppHost
import com.mivirel.orbitsmarthome.AppTestRunner
import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.model.SprinklerTimer
import com.mivirel.orbitsmarthome.model.bluetooth.BluetoothDeviceFinder.ConnectionResult
import com.mivirel.orbitsmarthome.model.bluetooth.UpdateInfo
import com.mivirel.orbitsmarthome.model.bluetooth.UpdateProgressCallback
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import standin.device.BleDevice
import java.util.Base64

/** Firmware updates over Bluetooth, as the device screen runs them: the image from the cloud, then the hose tap's updater. */
@RunWith(AppTestRunner::class)
class HoseTapUpdateTest {

    /** A second-generation hose tap asks for the image block by block over the encrypted link, checks it and restarts. */
    @Test
    fun updatesASecondGenerationHoseTapBlockByBlock() {
        val device = BleDevice.hoseTap("44:67:55:00:30:01")
        assertEquals(0, update(device, "ht31-0001", 11))
        assertEquals("11", device.state.firmwareVersion)

        // a second update of the same hose tap, with an image of whole 512-byte blocks, is seen to its end as well
        assertEquals(0, update(device, "ht31-0001", 12, imageSize = 3072, again = true))
        assertEquals("12", device.state.firmwareVersion)
    }

    /** A first-generation hose tap is sent to its bootloader, found again, and takes the image over a plain link. */
    @Test
    fun updatesAMeshHoseTapThroughItsBootloader() {
        val device = BleDevice.meshHoseTap("44:67:55:00:30:02")
        assertEquals(0, update(device, "ht25-0001", 41))
        assertEquals("41", device.state.firmwareVersion)
    }

    /** Pairs [device] (unless it is updated [again]), publishes [version] for [hardware], fetches it as the app does
     *  and runs the device's updater: answers the updater's final status. */
    private fun update(device: BleDevice, hardware: String, version: Int, imageSize: Int = 3000, again: Boolean = false): Int {
        if (!again) {
            BluetoothApp.signUp()
            assertEquals(ConnectionResult.SUCCESS, BluetoothApp.connect(device))
        }
        val hoseTap = Model.getInstance().getDeviceByMac(device.state.macAddress) as SprinklerTimer

        val image = ByteArray(imageSize) { (it * 31 + 7).toByte() }
        AppHost.server.add("firmware_versions", JSONObject().put("hardware_version", hardware)
            .put("firmware_version", "$version").put("image_base64", Base64.getEncoder().encodeToString(image)).toString())
        var info: UpdateInfo? = null
        Model.getInstance().getOtaUpdateImageList(hoseTap.id, object : Model.ModelNetworkBinaryCallback {
            override fun onNetworkRequestFinished(success: Boolean, data: UpdateInfo?) { info = data }
            override fun onNetworkRequestProgressUpdated(progress: Long, total: Long) {}
            override fun onNetworkRequestSkipped() {}
        })
        assertTrue(AppHost.runUntil { info != null })
        assertEquals(version, info!!.version)

        var finished: Int? = null
        hoseTap.hoseTapUpdater.startUpdateProcess(info!!, object : UpdateProgressCallback {
            override fun onProgressFinished(status: Int) { finished = status }
            override fun onProgressUpdated(chunksSent: Int, totalChunks: Int) {}
        })
        assertTrue(AppHost.runUntil(120_000) { finished != null })
        return finished!!
    }
}
