/*
 * Every method forwards one message to the Utilities suffix logging with a fixed tag. log, logD
 * and all Mesh and Proto methods log at debug level, logV at verbose and logE at error. The Mesh
 * and Proto objects declare their own TAG, which hides the outer one inside them.
 */
package com.mivirel.orbitsmarthome.model.bluetooth.debug

import com.mivirel.orbitsmarthome.model.bluetooth.messages.MeshFrame
import com.mivirel.orbitsmarthome.model.bluetooth.messages.ProtobufFrame
import com.mivirel.orbitsmarthome.shared.Utilities

/**
 * The Bluetooth log: the app's log under the tag suffix "bt", with "bt.mesh" and "bt.proto" for
 * the frames of each protocol. Messages are String.format patterns when arguments are given.
 */
object BTLog {
    private const val TAG = "bt"

    @JvmStatic
    fun log(msg: String, vararg args: Any?) {
        // args are spread, so each element reaches the pattern as its own argument rather than as
        // one array.
        Utilities.logDWithSuffix(TAG, msg, *args)
    }

    @JvmStatic
    fun logD(msg: String) {
        Utilities.logDWithSuffix(TAG, msg)
    }

    @JvmStatic
    fun logD(throwable: Throwable) {
        // The throwable is passed along with its toString text as the message.
        Utilities.logDWithSuffix(TAG, throwable, throwable.toString())
    }

    @JvmStatic
    fun logV(msg: String) {
        Utilities.logVWithSuffix(TAG, msg)
    }

    @JvmStatic
    fun logE(msg: String, vararg args: Any?) {
        Utilities.logEWithSuffix(TAG, msg, *args)
    }

    @JvmStatic
    fun logE(throwable: Throwable) {
        Utilities.logEWithSuffix(TAG, throwable, throwable.toString())
    }

    object Mesh {
        private const val TAG = "bt.mesh"

        @JvmStatic
        fun log(msg: String, vararg args: Any?) {
            Utilities.logDWithSuffix(TAG, msg, *args)
        }

        @JvmStatic
        fun send(frame: MeshFrame) {
            // MeshFrame formats itself with the direction label.
            Utilities.logDWithSuffix(TAG, frame.toString("SEND"))
        }

        @JvmStatic
        fun recv(frame: MeshFrame) {
            Utilities.logDWithSuffix(TAG, frame.toString("RECV"))
        }

        @JvmStatic
        fun recv(msg: String, vararg args: Any?) {
            // The prefix is joined before formatting, so a percent sign in msg still counts as
            // part of the pattern; "RECV %d" with 5 logs "RECV 5".
            Utilities.logDWithSuffix(TAG, "RECV $msg", *args)
        }
    }

    object Proto {
        private const val TAG = "bt.proto"

        @JvmStatic
        fun send(frame: ProtobufFrame) {
            // The string template calls the frame's toString.
            Utilities.logDWithSuffix(TAG, "SEND $frame")
        }

        @JvmStatic
        fun send(msg: String) {
            Utilities.logDWithSuffix(TAG, "SEND $msg")
        }

        @JvmStatic
        fun recv(frame: ProtobufFrame) {
            Utilities.logDWithSuffix(TAG, "RECV $frame")
        }

        @JvmStatic
        fun recv(msg: String, vararg args: Any?) {
            Utilities.logDWithSuffix(TAG, "RECV $msg", *args)
        }
    }
}
