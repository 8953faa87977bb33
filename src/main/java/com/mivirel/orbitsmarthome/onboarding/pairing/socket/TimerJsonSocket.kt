/*
 * Talks to a timer over a plain TCP socket while the phone is on the timer's own access point,
 * exchanging JSON messages that each end with DELIMITER_CHARACTER. Every request goes through
 * connectSocketAsync, which replaces any running socket thread with a new one that waits a backoff
 * delay and then calls connectSocket. That method opens the socket, hands the text to sendMessage
 * and passes the parsed reply to an OnSocketResponseListener on that background thread. A failed
 * connection raises the shared mBackoffCount and requeues itself, and a successful send resets it.
 * getTimerNetworks chains get_device_info before get_ap_list, connectTimerToNetwork chains
 * set_settings before ap_connect, and disconnect tears down the socket, thread and pending
 * timeouts.
 */
package com.mivirel.orbitsmarthome.onboarding.pairing.socket

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.mivirel.orbitsmarthome.OrbitApplication
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.model.Constants
import com.mivirel.orbitsmarthome.model.DeviceUtils2
import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.model.OrbitWiFiConnectionManager
import com.mivirel.orbitsmarthome.model.bluetooth.OrbitPbApi
import com.mivirel.orbitsmarthome.model.networking.NetworkConstants
import com.mivirel.orbitsmarthome.shared.Utilities
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.IOException
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.net.Socket
import java.util.Locale
import kotlin.jvm.JvmStatic
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object TimerJsonSocket {
    // Preferences in APPLICATION_PREFERENCES holding the timer's address on its own access point,
    // else R.string.timer_host_name and R.integer.timer_port
    const val TIMER_HOST_NAME = "TIMER_HOST_NAME"
    const val TIMER_PORT = "TIMER_PORT"
    /**
     * Written after each outgoing message and matched against single chars read back in
     * sendMessage to find the end of each reply.
     */
    private const val DELIMITER_CHARACTER = 4
    /**
     * Used as the fixed pause before each connection, the unit of the backoff delay, and the poll
     * interval and trailing pause in sendMessage.
     */
    private const val TRANSFER_WAIT_MILLISECONDS = 500L
    /**
     * Milliseconds after which getTimerNetworks reposts a step that has not yet seen a reply.
     */
    private const val TIMEOUT = 6000
    /**
     * Default for an access point's sec field when the timer omits it, so such networks map to
     * SecType.open.
     */
    const val SECURITY_MODE_OPEN = "open"

    /**
     * Timeout runnables built by getTimerNetworks; each reposts itself on mTimeoutHandler, and
     * disconnect removes them.
     */
    private var mTimeoutRunnableAP: Runnable? = null
    private var mTimeoutRunnableDevice: Runnable? = null
    /**
     * Created on the main looper at first use, so the timeouts fire on the main thread even when a
     * runnable is started from a socket thread.
     */
    private var mTimeoutHandler: Handler? = null
    /**
     * Current connection; sendMessage closes and clears it after a reply or an error, while a send
     * without listening leaves it open until the next connectSocket or disconnect.
     */
    private var mSocket: Socket? = null
    /**
     * The thread most recently started by connectSocketAsync; it is the one interrupted when a
     * newer request or disconnect arrives.
     */
    private var mSocketThread: Thread? = null
    /**
     * Failed attempts since the last successful send; each new thread sleeps
     * TRANSFER_WAIT_MILLISECONDS times this value before connecting.
     */
    private var mBackoffCount: Long = 0
    /**
     * Guards replacement of mSocketThread so two callers cannot both start threads and lose track
     * of one.
     */
    private val mSocketThreadLock = Any()

    internal fun connectSocketAsync(
        listenForResponse: Boolean,
        message: String,
        listener: OnSocketResponseListener?
    ) {
        synchronized(mSocketThreadLock) {
            // Keeps one request in flight: a still-running earlier thread is interrupted, so its
            // connectSocket or sendMessage stops and its listener is not called.
            if (mSocketThread != null && mSocketThread?.isAlive == true && mSocketThread?.isInterrupted == false) {
                mSocketThread?.interrupt()
                mSocketThread = null
            }
            // Example: after three failed attempts mBackoffCount is 3, so the thread waits 1500 ms
            // here, plus the fixed 500 ms inside connectSocket.
            mSocketThread = Thread {
                try {
                    //backoff based on backoff count
                    Thread.sleep(TRANSFER_WAIT_MILLISECONDS * mBackoffCount)
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                    // Restores the interrupt flag so the interrupted check at the start of
                    // connectSocket sees the cancellation and returns without sending.
                    Thread.currentThread().interrupt()
                }
                connectSocket(listenForResponse, message, listener)
            }

            // keep trying to start the thread until it no longer runs out of memory
            while (true) {
                // An OutOfMemoryError while starting the thread is swallowed and the start is
                // tried again; any other failure propagates to the caller.
                try {
                    mSocketThread?.start()
                    break
                } catch (error: OutOfMemoryError) {
                }
            }
        }
    }

    //List Access Points
    fun interface OnAccessPointsFoundListener {
        /**
         * Receives the parsed list, or null when the reply lacks an ap_list array; it runs on the
         * socket thread, not the main thread.
         */
        fun onAccessPointsFound(foundAccessPoints: Array<AccessPoint>?)
    }

    fun getTimerNetworks(listener: OnAccessPointsFoundListener?) {
        // Step two: asks for the access-point list and reposts itself after TIMEOUT, so the
        // request is resent every six seconds until a reply cancels the repost.
        mTimeoutRunnableAP = Runnable {
            try {
                if (mTimeoutHandler == null) {
                    mTimeoutHandler = Handler(Looper.getMainLooper())
                }
                if (mTimeoutRunnableAP != null) {
                    mTimeoutHandler?.postDelayed(mTimeoutRunnableAP!!, TIMEOUT.toLong())
                }
                val jsonObj = JSONObject()
                jsonObj.put("event", "get_ap_list")
                connectSocketAsync(true, jsonObj.toString(),
                    object : OnSocketResponseListener {
                        override fun onSocketResponse(response: JSONObject?) {
                            // Null replies from interrupted or broken reads leave the timeout in
                            // place, so the step is retried.
                            if (response != null) {
                                if (mTimeoutRunnableAP != null) {
                                    mTimeoutHandler?.removeCallbacks(mTimeoutRunnableAP!!)
                                }
                                listener?.onAccessPointsFound(receiveAccessPoints(response))
                            }
                        }
                    })
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // Step one: asks for device info, stores num_stations (0 when absent) in the model, then
        // runs step two directly; it also reposts itself on TIMEOUT until answered.
        mTimeoutRunnableDevice = Runnable {
            try {
                if (mTimeoutHandler == null) {
                    mTimeoutHandler = Handler(Looper.getMainLooper())
                }
                if (mTimeoutRunnableDevice != null) {
                    mTimeoutHandler?.postDelayed(mTimeoutRunnableDevice!!, TIMEOUT.toLong())
                }
                val jsonObj = JSONObject()
                jsonObj.put("event", "get_device_info")
                connectSocketAsync(true, jsonObj.toString(),
                    object : OnSocketResponseListener {
                        override fun onSocketResponse(response: JSONObject?) {
                            if (response != null) {
                                if (mTimeoutRunnableDevice != null) {
                                    mTimeoutHandler?.removeCallbacks(mTimeoutRunnableDevice!!)
                                }
                                Model.getInstance().stationCount = response.optInt("num_stations", 0)
                                // Runs on the socket thread; connectSocketAsync interrupts that
                                // thread when it starts the get_ap_list request, so the new thread
                                // replaces it.
                                mTimeoutRunnableAP?.run()
                            }
                        }
                    })
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        //call runnable_device
        mTimeoutRunnableDevice?.run()
    }

    /**
     * Called with true once ap_connect has been written; it does not report whether the timer
     * actually joined the network.
     */
    interface OnTimerConnectedListener {
        fun onTimerConnected(connected: Boolean)
    }

    /**
     * Sends set_settings first and builds ap_connect only in that request's callback, so the
     * server host name reaches the timer before the network credentials.
     */
    fun connectTimerToNetwork(
        description: AccessPointDescription,
        dhcp: Boolean,
        network: AccessPointManualNetwork?,
        listener: OnTimerConnectedListener?
    ) {
        setTimerDeviceHostName(
            object : OnSocketResponseListener {
                override fun onSocketResponse(response: JSONObject?) {
                    try {
                        val jsonObj = JSONObject()
                        jsonObj.put("event", "ap_connect")
                        jsonObj.put("ssid", description.ssid)
                        jsonObj.put("sec", description.securityMode)
                        jsonObj.put("passphrase", description.passPhrase)
                        jsonObj.put("use_dhcp", dhcp)
                        // Static addressing fields are sent only when DHCP is off and a network is
                        // given; with DHCP off and no network, only use_dhcp false goes out.
                        if (!dhcp) {
                            if (network != null) {
                                jsonObj.put("ip_addr", network.ipAddress)
                                jsonObj.put("subnet_mask", network.subnetMask)
                                jsonObj.put("gateway", network.gateway)
                                jsonObj.put("primary_dns", network.primaryDns)
                                jsonObj.put("secondary_dns", network.secondaryDns)
                            }
                        }
                        //Send the network credentials to the timer.
                        connectSocketAsync(
                            false,
                            jsonObj.toString(),
                            object : OnSocketResponseListener {
                                override fun onSocketResponse(response: JSONObject?) {
                                    // Closes the socket, interrupts the socket thread that runs
                                    // this callback, and clears the timeouts and backoff before
                                    // reporting.
                                    disconnect()
                                    listener?.onTimerConnected(true)
                                }
                            })
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            })
    }

    /**
     * Sends the app's server host name without waiting for a reply, so the listener receives null
     * after the trailing pause in sendMessage.
     */
    private fun setTimerDeviceHostName(listener: OnSocketResponseListener) {
        try {
            //Make the JSON Object.
            val jsonObj = JSONObject()
            jsonObj.put("event", "set_settings")
            jsonObj.put("server_host_name", NetworkConstants.deviceHostUrl)
            connectSocketAsync(false, jsonObj.toString(), listener)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Synchronized on the object, so a newer thread waits here until an older attempt finishes;
     * each failure path re-enters through connectSocketAsync instead of looping.
     */
    @Synchronized
    internal fun connectSocket(
        listenForResponse: Boolean,
        message: String,
        listener: OnSocketResponseListener?
    ) {
        // Thread.interrupted also clears the flag, so a cancelled thread exits here once.
        if (Thread.interrupted()) {
            // do nothing
            return
        }
        //make sure there isnt an already open socket that is connected
        if (mSocket != null && mSocket?.isConnected == true) {
            try {
                mSocket?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        // Fixed pause before each connect attempt; an interrupt during it cancels the request
        // without calling the listener.
        try {
            Thread.sleep(TRANSFER_WAIT_MILLISECONDS)
        } catch (ex: InterruptedException) {
            ex.printStackTrace()
            return
        }
        try {
            //check if we are actually connected to the wifi network
            val netSSID = OrbitWiFiConnectionManager.getInstance().currentSSID
            val connectedWiFi = OrbitWiFiConnectionManager.getInstance().connectedWiFi
            // On Android Q or later the SSID comparison is skipped and the socket is opened
            // straight away.
            if (!Utilities.isQOrLater() && netSSID != connectedWiFi.ssid) {
                //we are not connected yet, back off and try again
                mBackoffCount += 1
                // Starts a replacement thread that waits one more backoff step; this thread then
                // returns.
                connectSocketAsync(listenForResponse, message, listener)
            } else {
                //we are connected, make the socket and send message
                val context = OrbitApplication.context
                val preferences = context.getSharedPreferences(Constants.APPLICATION_PREFERENCES, Context.MODE_PRIVATE)
                // An empty stored host counts as unset, so the resource default is used; the port
                // falls back to its resource when no preference exists.
                mSocket = Socket(preferences.getString(TIMER_HOST_NAME, null)?.ifEmpty { null } ?: context.getString(R.string.timer_host_name),
                    preferences.getInt(TIMER_PORT, context.resources.getInteger(R.integer.timer_port)))
                val response = sendMessage(listenForResponse, message)
                //set backoff to 0
                mBackoffCount = 0
                // Also clears the flag; an interrupt restored by sendMessage, or one from a newer
                // request, suppresses the callback.
                if (!Thread.interrupted()) {
                    // Call the listener with the socket response if the thread wasn't cancelled.
                    listener?.onSocketResponse(response)
                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
            // Connection and read errors retry with a growing delay until disconnect or a newer
            // request interrupts the chain.
            mBackoffCount += 1
            connectSocketAsync(listenForResponse, message, listener)
        }
    }

    internal interface OnSocketResponseListener {
        fun onSocketResponse(response: JSONObject?)
    }

    /**
     * Returns the first delimiter-terminated reply that parses as JSON. It returns null when not
     * listening, when the socket stops being connected, or when interrupted; IO errors close the
     * socket and are rethrown to connectSocket.
     */
    private fun sendMessage(
        listenForResponse: Boolean,
        message: String
    ): JSONObject? {
        return try {
            var socketResponse: JSONObject? = null
            val reader = BufferedReader(
                InputStreamReader(
                    mSocket?.getInputStream()
                )
            )
            val writer = BufferedWriter(
                OutputStreamWriter(
                    mSocket?.getOutputStream()
                )
            )
            val socketResponseString = StringBuilder()
            // keep the Wi-Fi passphrase out of the log
            val loggedMessage = message.replace(
                Regex("\"passphrase\":\"(\\\\.|[^\"\\\\])*\""), "\"passphrase\":\"***\""
            )
            Utilities.logD("Send Message to Timer: $loggedMessage")
            // The message goes out first and the delimiter after it; the flush pushes both to the
            // timer before the read loop starts.
            writer.write(message)
            writer.write(DELIMITER_CHARACTER)
            writer.flush()
            // Skipped entirely when not listening, so the call only pauses once below and returns
            // null.
            while (!Thread.currentThread().isInterrupted && listenForResponse) {
                if (mSocket != null && mSocket!!.isConnected) {
                    // Polls instead of blocking on read and sleeps between checks, so an interrupt
                    // can end the wait.
                    if (reader.ready()) {
                        val intRead = reader.read()
                        if (intRead >= 0) {
                            if (intRead == DELIMITER_CHARACTER) {
                                val socketResponseStr = socketResponseString.toString()
                                try {
                                    // Text that fails to parse leaves socketResponse null, and
                                    // reading continues with later chars appended to the same
                                    // buffer.
                                    socketResponse = JSONObject(socketResponseStr)
                                } catch (ex: JSONException) {
                                    ex.printStackTrace()
                                }
                            } else {
                                socketResponseString.appendCodePoint(intRead)
                            }
                            if (socketResponse != null) {
                                if (mSocket != null) {
                                    mSocket?.close()
                                    mSocket = null
                                }
                                Utilities.logD("SOCKET RESPONSE$socketResponse")
                                return socketResponse
                            }
                        }
                    } else {
                        Thread.sleep(TRANSFER_WAIT_MILLISECONDS)
                    }
                } else {
                    // socket is gone or no longer connected, stop waiting
                    break
                }
            }
            // Trailing pause before returning null, giving the timer time to take in a one-way
            // message before the socket is reused or closed.
            Thread.sleep(TRANSFER_WAIT_MILLISECONDS)
            null
        } catch (e: IOException) {
            e.printStackTrace()
            try {
                mSocket?.close()
            } catch (e1: IOException) {
                e1.printStackTrace()
            } finally {
                mSocket = null
            }
            // Rethrown so connectSocket counts a backoff step and retries.
            throw e
        } catch (e: InterruptedException) {
            e.printStackTrace()
            // Keeps the interrupt visible to connectSocket, which then skips the listener.
            Thread.currentThread().interrupt()
            if (mSocket != null) {
                try {
                    mSocket?.close()
                } catch (e1: IOException) {
                    e1.printStackTrace()
                } finally {
                    mSocket = null
                }
            }
            null
        }
    }

    /**
     * Stores the MAC parsed from the reply's id (empty string when absent) in the model before the
     * list is read, so it is set even when ap_list is missing.
     */
    internal fun receiveAccessPoints(response: JSONObject): Array<AccessPoint>? {
        val jsonArray: JSONArray
        try {
            Model.getInstance().pairingDeviceMac =
                DeviceUtils2.parseMacAddressFromServer(response.optString("id", ""))
            // A missing or non-array ap_list makes the whole result null.
            jsonArray = response.getJSONArray("ap_list")
        } catch (e: JSONException) {
            return null
        }

        val accessPoints: MutableList<AccessPoint> =
            ArrayList()
        // Entries that are not objects or lack an ssid are logged and skipped; once ap_list exists
        // the result may be empty but is never null.
        for (i in 0 until jsonArray.length()) {
            try {
                val jsonObj = jsonArray.getJSONObject(i)
                val ap = AccessPoint()
                ap.ssid = jsonObj.getString("ssid")
                // Missing fields default to channel -1, open security and rssi 0.
                ap.channel = jsonObj.optInt("ch", -1)
                val secString = jsonObj.optString("sec", SECURITY_MODE_OPEN)
                ap.securityMode = getType(secString)
                ap.rssi = jsonObj.optInt("rssi", 0)
                accessPoints.add(ap)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        return accessPoints.toTypedArray()
    }

    /**
     * Identity is the pair of ssid and securityMode, so the same network seen on two channels or
     * at different strengths counts as one in sets and maps.
     */
    class AccessPoint : Comparable<AccessPoint> {
        @JvmField
        var ssid: String? = null
        @JvmField
        var rssi = 0
        var channel = 0
        @JvmField
        var isSelected = false
        var securityMode: OrbitPbApi.SecType? = null
        val isOpen: Boolean
            get() = securityMode == OrbitPbApi.SecType.open

        /**
         * Combines the same two fields equals uses, so equal access points get equal hash codes.
         */
        override fun hashCode(): Int {
            var result: Int
            result = 31 * (ssid?.hashCode() ?: 0)
            result += securityMode?.hashCode() ?: 0
            return result
        }

        override fun equals(other: Any?): Boolean {
            if (other !is AccessPoint) {
                return false
            }
            return ssid == other.ssid && securityMode == other.securityMode
        }

        /**
         * Orders by rssi ascending, e.g. -70 before -40; two different networks with equal rssi
         * compare as 0 even though equals returns false.
         */
        override fun compareTo(other: AccessPoint): Int {
            return rssi - other.rssi
        }

        /**
         * Produces the ssid and the rssi on two lines, e.g. a network's name followed by -55.
         */
        override fun toString(): String {
            return """
                $ssid
                ${rssi}
                """.trimIndent()
        }
    }


    /**
     * Convert a given security type from a string to one of the
     * given types in the SecType enum
     */
    private fun getType(type: String): OrbitPbApi.SecType {
        // An all-lowercase text equal to an enum name, such as open, matches directly; other text,
        // such as a mixed mode, is handled by the substring checks below.
        val lower = type.lowercase(Locale.getDefault())
        try {
            return OrbitPbApi.SecType.valueOf(lower)
        } catch (iae: IllegalArgumentException) {
            // Order matters: mixed is tested before wpa2, so text naming both maps to wpaMixed;
            // e.g. WPA2-PSK becomes wpa2, and text matching nothing becomes unknown.
            if (lower.contains("mixed")) {
                return OrbitPbApi.SecType.wpaMixed
            } else if (lower.contains("wpa2")) {
                return OrbitPbApi.SecType.wpa2
            } else if (lower.contains("wpa1")) {
                return OrbitPbApi.SecType.wpa1
            } else if (lower.contains("wep")) {
                return OrbitPbApi.SecType.wep
            } else if (lower.contains("open")) {
                return OrbitPbApi.SecType.open
            }
        }
        return OrbitPbApi.SecType.unknown
    }

    class AccessPointDescription {
        @JvmField
        var ssid: String? = null
        @JvmField
        var securityMode: OrbitPbApi.SecType? = null
        @JvmField
        var passPhrase: String? = null
    }

    class AccessPointManualNetwork {
        @JvmField
        var ipAddress: String? = null
        @JvmField
        var subnetMask: String? = null
        @JvmField
        var gateway: String? = null
        @JvmField
        var primaryDns: String? = null
        @JvmField
        var secondaryDns: String? = null

        companion object {
            @JvmStatic
            fun convertAddressStringToInt(address: String): Int {
                val addressParts =
                    address.split("\\.".toRegex())
                        .toTypedArray()
                val part1 = (addressParts[0].toInt() and 0xff)
                // The infix calls and and shl have equal precedence and are evaluated left to
                // right, so each value is masked before it is shifted.
                val part2 = (addressParts[1].toInt() and 0xff shl 8)
                val part3 = (addressParts[2].toInt() and 0xff shl 16)
                val part4 = (addressParts[3].toInt() and 0xff shl 24)
                return part1 or part2 or part3 or part4
            }
        }
    }

    /**
     * Closes mSocket but leaves it assigned; connectSocket closes it again only while isConnected
     * reports true.
     */
    @JvmStatic
    fun disconnect() {
        try {
            if (mSocket != null) {
                mSocket?.close()
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        // The interrupt stops any pending sleep or read loop on that thread and suppresses its
        // listener.
        if (mSocketThread != null) {
            mSocketThread?.interrupt()
        }
        try {
            if (mTimeoutRunnableAP != null) {
                mTimeoutHandler?.removeCallbacks(mTimeoutRunnableAP!!)
            }
            if (mTimeoutRunnableDevice != null) {
                mTimeoutHandler?.removeCallbacks(mTimeoutRunnableDevice!!)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // The next request starts without a backoff delay.
        mBackoffCount = 0
    }
}
