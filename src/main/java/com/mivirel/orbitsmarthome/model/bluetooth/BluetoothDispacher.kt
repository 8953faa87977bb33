/*
 * Passes each incoming Bluetooth message from a device to every registered listener, with the
 * calls made on the main thread. A single shared instance holds the listener list. The message is
 * also written to the file log from the caller's thread.
 */
package com.mivirel.orbitsmarthome.model.bluetooth

import android.os.Handler
import android.os.Looper
import com.mivirel.orbitsmarthome.shared.FileLogger
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.jvm.JvmStatic

class BluetoothDispacher private constructor() {
    private val mUIHandler: Handler = Handler(Looper.getMainLooper())
    /**
     * Copy-on-write iteration uses a snapshot, so listeners may add or remove themselves during a
     * callback. Adding a listener twice makes it receive each message twice.
     */
    private val mListeners: MutableList<BluetoothMessageReceivedListener> = CopyOnWriteArrayList()

    interface BluetoothMessageReceivedListener {
        fun onBluetoothMessageReceived(bluetoothDevice: OrbitBluetooth.Device?, message: OrbitPbApi.Message?)
    }

    fun addMessageListener(listener: BluetoothMessageReceivedListener) {
        mListeners.add(listener)
    }

    fun removeMessageListener(listener: BluetoothMessageReceivedListener) {
        mListeners.remove(listener)
    }

    fun notifyListeners(device: OrbitBluetooth.Device, message: OrbitPbApi.Message) {
        // Listeners run later, on the main looper, and the list is read when the posted task runs.
        // Because of this, the log write below usually happens first.
        mUIHandler.post {
            for (listener in mListeners) {
                listener.onBluetoothMessageReceived(device, message)
            }
        }
        FileLogger.logMessage(device.macAddress, message)
    }

    companion object {
        private val sInstance = BluetoothDispacher()

        @JvmStatic
        fun getInstance() = sInstance
    }
}
