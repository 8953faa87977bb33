package com.mivirel.orbitsmarthome.bluetooth

import android.content.Context
import com.mivirel.orbitsmarthome.AppHost
import com.mivirel.orbitsmarthome.model.CloudAccount
import com.mivirel.orbitsmarthome.model.bluetooth.BluetoothDeviceFinder
import com.mivirel.orbitsmarthome.model.bluetooth.BluetoothDispacher
import com.mivirel.orbitsmarthome.model.bluetooth.OrbitBluetooth
import com.mivirel.orbitsmarthome.model.bluetooth.OrbitPbApi
import org.robolectric.RuntimeEnvironment
import standin.device.BleDevice

/** The Bluetooth tests' way in: a user signed up through the app's Model, and a stand-in device next to the phone. */
object BluetoothApp {
    val context: Context get() = RuntimeEnvironment.getApplication()

    /** A new user signed up through the app's Model (the model part's helper), as a fresh start of the app. */
    fun signUp() {
        CloudAccount.freshStart()
        CloudAccount.signUp()
    }

    /** Powers [device] up and connects to it as the app does (scan, cloud record, provisioning, AES set-up, device
     *  info); answers the connection result. */
    fun connect(device: BleDevice): Int {
        device.install(context)
        var result: Int? = null
        BluetoothDeviceFinder.getInstance().findAndConnectToDevice(device.state.macAddress) { errno, _ -> result = errno }
        check(AppHost.runUntil(60_000) { result != null }) { "no connection result" }
        return result!!
    }

    /** The messages the app hands its screens from now on. */
    fun listen(): List<OrbitPbApi.Message> {
        val messages = java.util.concurrent.CopyOnWriteArrayList<OrbitPbApi.Message>()
        BluetoothDispacher.getInstance().addMessageListener(object : BluetoothDispacher.BluetoothMessageReceivedListener {
            override fun onBluetoothMessageReceived(bluetoothDevice: OrbitBluetooth.Device?, message: OrbitPbApi.Message?) {
                message?.let { messages += it }
            }
        })
        return messages
    }
}
