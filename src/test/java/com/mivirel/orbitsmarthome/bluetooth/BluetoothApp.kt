package com.mivirel.orbitsmarthome.bluetooth

import android.content.Context
import com.mivirel.orbitsmarthome.AppHost
import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.model.User
import com.mivirel.orbitsmarthome.model.bluetooth.BluetoothDeviceFinder
import com.mivirel.orbitsmarthome.model.bluetooth.BluetoothDispacher
import com.mivirel.orbitsmarthome.model.bluetooth.OrbitBluetooth
import com.mivirel.orbitsmarthome.model.bluetooth.OrbitPbApi
import org.robolectric.RuntimeEnvironment
import standin.device.BleDevice
import java.lang.ref.WeakReference
import java.util.UUID

/** The Bluetooth tests' way in: a user signed up through the app's Model, and a stand-in device next to the phone. */
object BluetoothApp {
    val context: Context get() = RuntimeEnvironment.getApplication()

    fun signUp() {
        AppHost.pointAppAtServer()
        val user = User(email = "b${UUID.randomUUID().toString().take(8)}@example.com", password = "secret12", firstName = "Ann", lastName = "Lee")
        user.acceptAgreements()
        var ok: Boolean? = null
        Model.getInstance().createUser(WeakReference(context), user) { success, _ -> ok = success }
        check(AppHost.runUntil { ok != null } && ok == true) { "sign-up failed" }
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
