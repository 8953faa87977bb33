/*
 * Logs the SSID of the device's current Wi-Fi connection whenever a registered network request
 * reports a network as available.
 */
package com.mivirel.orbitsmarthome.model

import android.annotation.TargetApi
import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.wifi.WifiManager

import com.mivirel.orbitsmarthome.shared.Utilities

@TargetApi(21)
class OrbitWifiNetworkCallback(private val application: Application) : ConnectivityManager.NetworkCallback() {
  override fun onAvailable(network: Network?) {
    super.onAvailable(network)
    val wifiManager = application.getSystemService(Context.WIFI_SERVICE) as WifiManager
    // The SSID comes from WifiManager's current connection, not from the network passed in, which
    // is only forwarded to the superclass.
    val wifiInfo = wifiManager.connectionInfo
    Utilities.logD(wifiInfo.ssid)
  }
}
