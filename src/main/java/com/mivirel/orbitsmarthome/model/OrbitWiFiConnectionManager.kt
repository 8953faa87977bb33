/*
 * Moves the phone's Wi-Fi onto access points whose SSID carries WIFI_NETWORK_FILTER_PREFIX, and
 * later returns it to the network used before. One shared instance from getInstance listens by
 * broadcast or by ConnectivityManager callback, depending on API level. Those events meet in
 * onConnectionMade, which compares the live SSID with currentNetworkInfo and either reports
 * success or calls reconnect, which gives up after three tries. From Android Q, scanAndroidQ
 * replaces scanning and manual configuration with a WifiNetworkSpecifier request. connect or scan
 * records previousSSID through savePreviousNetwork, and reset later uses that value to restore the
 * old state.
 */
package com.mivirel.orbitsmarthome.model

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.MacAddress
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.net.NetworkRequest
import android.net.wifi.ScanResult
import android.net.wifi.WifiConfiguration
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.net.wifi.WifiNetworkSpecifier
import android.os.PatternMatcher
import android.widget.Toast

import com.mivirel.orbitsmarthome.OrbitApplication
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.shared.Utilities

import java.lang.ref.WeakReference

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Extends BroadcastReceiver so this same instance gets the scan and network-state broadcasts it
 * registers itself for in init; the private constructor leaves getInstance as the way to build it.
 */
class OrbitWiFiConnectionManager private constructor(application: Application) :
    BroadcastReceiver() {
    /**
     * Receives true when the target SSID is reached or the Q request network becomes available,
     * and false when attempts run out, addNetwork returns -1 or enableNetwork fails.
     */
    var networkConnectedListener: NetworkConnectedListener? = null
    /**
     * Counts reconnect calls since the last success, connect or reset; reconnect reports failure
     * once this passes 3.
     */
    private var connectionAttempts = 0
    /**
     * Set only after a successful startScan, so onReceive forwards the scan this class asked for
     * and ignores other scan broadcasts.
     */
    private var scanning = false
    /**
     * Several methods return early when get() yields null.
     */
    private val applicationRef: WeakReference<Application> = WeakReference(application)
    private val conMan: ConnectivityManager =
        application.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    internal var wifiMan: WifiManager =
        application.getSystemService(Context.WIFI_SERVICE) as WifiManager
    /**
     * Unquoted SSID to return to. Empty means nothing is recorded; null means Wi-Fi was off or the
     * phone was on a prefixed network, and reset then switches Wi-Fi off.
     */
    var previousSSID: String? = ""
    /**
     * Configuration that reconnect last targeted, with its SSID in quoted form; null means there
     * is no target, which lets onConnectionMade recognise a return to previousSSID.
     */
    private var currentNetworkInfo: WifiConfiguration? = null
    /**
     * Network granted by the Q request; the init callback returns early for it so it is not
     * handled twice.
     */
    private var orbitNetwork: Network? = null
    private var androidQNetworkCallback: ConnectivityManager.NetworkCallback? = null


    /**
     * Called with true when, after reset cleared the target, the phone is back on previousSSID.
     */
    var previousNetworkConnectedListener: NetworkConnectedListener? = null

    var scanFinishedListener: ScanFinishedListener? = null


    /**
     * Quoted SSID of the current target, or null when there is none.
     */
    val currentSSID: String?
        get() = if (currentNetworkInfo != null) {
            currentNetworkInfo!!.SSID
        } else null

    interface NetworkConnectedListener {
        fun onConnected(success: Boolean)
    }

    interface ScanFinishedListener {
        fun onScanFinished(scanResults: List<ScanResult>)
    }

    /**
     * Below Q, scan results arrive by broadcast. Below N, network changes do too; otherwise a
     * callback is registered for a request built with no changes.
     */
    init {
        if (!Utilities.isQOrLater()) {
            application.registerReceiver(this, IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION))
        }
        if (!Utilities.isNuggetOrGreater()) {
            application.registerReceiver(this, IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION))
        } else {
            Utilities.logD("CONNECTION: Registering Call Back")
            conMan.registerNetworkCallback(NetworkRequest.Builder().build(), object : ConnectivityManager.NetworkCallback() {
                override fun onAvailable(network: Network) {
                    super.onAvailable(network)
                    Utilities.logD("CONNECTION: Network Available: $network")
                    if (network == orbitNetwork) {
                        return
                    }
                    // Binds the process to the new network only when the target SSID contains the
                    // prefix; for any other target, or none, the binding is cleared and traffic
                    // uses the default network.
                    conMan.bindProcessToNetwork(if (currentNetworkInfo != null && currentNetworkInfo!!.SSID != null && currentNetworkInfo!!.SSID!!.contains(WIFI_NETWORK_FILTER_PREFIX)) network else null)
                    onConnectionMade()
                }
            })
        }
    }

    /**
     * Handles only the two actions registered in init; a state change counts only once it reaches
     * CONNECTED.
     */
    override fun onReceive(context: Context?, intent: Intent?) {
        when (intent?.action) {
            WifiManager.NETWORK_STATE_CHANGED_ACTION -> {
                val networkInfo = intent?.getParcelableExtra<NetworkInfo>(WifiManager.EXTRA_NETWORK_INFO)
                if (networkInfo != null && networkInfo.state == NetworkInfo.State.CONNECTED) {
                    onConnectionMade()
                }
            }
            WifiManager.SCAN_RESULTS_AVAILABLE_ACTION ->
                if (scanning) {
                    scanning = false
                    scanFinishedListener?.onScanFinished(scanResults)
                }
        }
    }

    /**
     * Decides whether a new connection is the one wanted: a return to the old network, the target,
     * or a wrong network that calls for another reconnect attempt.
     */
    private fun onConnectionMade() {
        if (applicationRef.get() == null) {
            return
        }

        val info = wifiMan.connectionInfo
        // Example: after reset, with previousSSID "Home", a connection whose ssid is "\"Home\""
        // equals formatWiFiSSID("Home"), so the counter and previousSSID are cleared.
        if (currentNetworkInfo == null && info.ssid == formatWiFiSSID(previousSSID ?: "")) {
            connectionAttempts = 0
            previousSSID = ""
            previousNetworkConnectedListener?.onConnected(true)
            return
        }
        if (info.ssid == currentNetworkInfo?.SSID) {
            connectionAttempts = 0
            networkConnectedListener?.onConnected(true)
        } else {
            if (currentNetworkInfo != null) {
                // The stored SSID is already quoted, so it is passed on as is; each retry
                // increases connectionAttempts.
                reconnect(wifiMan, currentNetworkInfo!!.SSID!!)
            }
        }
    }

    /**
     * Below Q, a refused startScan shows a toast and hands the listener the cached filtered
     * results, so the listener is still called.
     */
    fun scan() {
        if (Utilities.isQOrLater()) {
            scanAndroidQ()
            return
        }

        val application = applicationRef.get() ?: return

        if (wifiMan.startScan()) {
            scanning = true
        } else {
            Toast.makeText(application, R.string.unable_to_scan, Toast.LENGTH_LONG).show()
            scanFinishedListener?.onScanFinished(scanResults)
        }
    }

    /**
     * Instead of scanning, asks the system for a Wi-Fi network whose SSID starts with the prefix
     * and whose BSSID matches MAC_FILTER under MAC_FILTER_MASK, without requiring internet;
     * scanFinishedListener is not called here.
     */
    fun scanAndroidQ() {
        savePreviousNetwork()

        val networkSpecifier = WifiNetworkSpecifier.Builder()
            .setSsidPattern(PATTERN_MATCHER)
            .setBssidPattern(
                MacAddress.fromString(MAC_FILTER),
                MacAddress.fromString(MAC_FILTER_MASK)
            )
            .build()

        val networkRequest =
            NetworkRequest.Builder() // restrict the connections to only wifi
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI) // no Internet access
                .removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .setNetworkSpecifier(networkSpecifier) // lastly build the request
                .build()
        // Keeps one request live by unregistering the earlier callback before replacing it.
        androidQNetworkCallback?.let {
            conMan.unregisterNetworkCallback(it)
        }
        androidQNetworkCallback = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                Utilities.logD("CONNECTION: Network Available $network")
                orbitNetwork = network

                conMan.bindProcessToNetwork(network)
                connectionAttempts = 0
                networkConnectedListener?.onConnected(true)
                super.onAvailable(network)
            }
        }.also {
            conMan.requestNetwork(networkRequest, it)
        }
    }

    /**
     * Filters the system's cached results by the prefix; reading this property doesn't start a
     * scan.
     */
    val scanResults: List<ScanResult>
        get() {
            val results = wifiMan.scanResults
            val returnResults: MutableList<ScanResult> = ArrayList()
            for (res in results) {
                if (res.SSID.contains(WIFI_NETWORK_FILTER_PREFIX)) {
                    returnResults.add(res)
                }
            }
            return returnResults
        }

    /**
     * Takes an unquoted SSID. It gives a fresh three attempts, records where to return, and then
     * quotes the SSID to match WifiConfiguration entries.
     */
    fun connect(ssid: String) {
        connectionAttempts = 0

        if (ssid.isEmpty()) {
            return
        }

        if (applicationRef.get() == null) {
            return
        }

        savePreviousNetwork()
        reconnect(wifiMan, formatWiFiSSID(ssid))
    }

    /**
     * If Wi-Fi is off, it is switched on and previousSSID is set to null, so reset can switch it
     * off again.
     */
    private fun savePreviousNetwork() {
        if (!wifiMan.isWifiEnabled) {
            previousSSID = null
            wifiMan.isWifiEnabled = true
        } else {
            val info = wifiMan.connectionInfo
            // an Orbit network is not remembered as the one to return to
            previousSSID = if (info != null && unformatWiFiSSID(info.ssid).startsWith(WIFI_NETWORK_FILTER_PREFIX)) {
                null
            } else {
                unformatWiFiSSID(info.ssid)
            }
        }
    }

    /**
     * Unquoted SSID of the live connection, or "" once the application reference is gone.
     */
    val currentlyConnectedSSID: String
        get() {
            return if (applicationRef.get() != null) {
                unformatWiFiSSID(connectedWiFi.ssid)
            } else {
                ""
            }
        }

    /**
     * Example: calls one to three each look up or add a config and enable it; a fourth call
     * without success in between reports false. The result comes later through onConnectionMade.
     */
    private fun reconnect(wifiManager: WifiManager, ssid: String) {
        connectionAttempts++
        if (connectionAttempts > 3) {
            networkConnectedListener?.onConnected(false)
            return
        }
        var newNetwork: WifiConfiguration? = null
        for (config in wifiManager.configuredNetworks.orEmpty()) {
            if (config.SSID == ssid) {
                newNetwork = config
                break
            }
        }
        var netId: Int
        if (newNetwork != null) {
            netId = newNetwork.networkId
        } else {
            val conf = WifiConfiguration()
            newNetwork = conf
            conf.SSID = ssid
            conf.status = WifiConfiguration.Status.CURRENT
            // A newly added config is always an open network with no key.
            conf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE) // Support OPEN networks
            netId = wifiManager.addNetwork(conf)
        }
        // Stored even when addNetwork fails, so later connection events still compare against this
        // SSID.
        currentNetworkInfo = newNetwork
        if (netId == -1) {
            networkConnectedListener?.onConnected(false)
            return
        }
        // Drops the current link; enableNetwork with true then disables the other networks and
        // tries the chosen one.
        wifiManager.disconnect()
        if (!wifiManager.enableNetwork(netId, true)) {
            networkConnectedListener?.onConnected(false)
        }
    }

    /**
     * Clears the target and the process binding. On Q and later it only releases the request.
     * Earlier, it switches Wi-Fi off if it had been off, reconnects to the old network if
     * previousSSID is non-empty, and does nothing more if it is empty.
     */
    fun reset() {
        // Read before currentNetworkInfo is cleared; -1 when there is no target.
        val netId = currentNetworkInfo?.networkId ?: -1
        connectionAttempts = 0
        currentNetworkInfo = null
        orbitNetwork = null
        if (Utilities.isMarshmallowOrGreater()) {
            conMan.bindProcessToNetwork(null)
            if (Utilities.isQOrLater()) {
                androidQNetworkCallback?.let {
                    conMan.unregisterNetworkCallback(it)
                }
                androidQNetworkCallback = null
                return
            }
        }
        applicationRef.get() ?: return
        when {
            previousSSID == null -> {
                wifiMan.isWifiEnabled = false
            }
            previousSSID!!.isNotEmpty() -> {
                // Runs off the caller's thread so the 500 ms pause between disconnect and
                // reconnect does not block it.
                GlobalScope.launch {
                    wifiMan.disableNetwork(netId)
                    wifiMan.disconnect()
                    delay(500)
                    wifiMan.reconnect()
                }
            }
        }
    }

    val connectedWiFi: WifiInfo
        get() = wifiMan.connectionInfo

    companion object {
        private var sReference: OrbitWiFiConnectionManager? = null

        @JvmStatic
        fun getInstance(): OrbitWiFiConnectionManager {
            // Created on the first call from OrbitApplication.context and reused afterward.
            return sReference ?: OrbitWiFiConnectionManager(OrbitApplication.context as Application).also { sReference = it }
        }

        private const val WIFI_NETWORK_FILTER_PREFIX = "Orbit_SmartHome_"
        private const val MAC_FILTER = "44:67:55:00:00:00"
        private const val MAC_FILTER_MASK = "ff:ff:ff:00:00:00"

        private val PATTERN_MATCHER =
            PatternMatcher(WIFI_NETWORK_FILTER_PREFIX, PatternMatcher.PATTERN_PREFIX)

        /**
         * Wraps the value in double quotes, the form that WifiConfiguration.SSID and WifiInfo.ssid
         * use.
         */
        @JvmStatic
        fun formatWiFiSSID(ssid: String?): String {
            return String.format("\"%s\"", ssid)
        }

        /**
         * Removes every double quote, including any inside the name.
         */
        @JvmStatic
        fun unformatWiFiSSID(ssid: String): String {
            return ssid.replace("\"", "")
        }
    }
}
