/*
 * Hides the connecting dialog and branches on the phone's current WiFi network: it either stays on
 * the timer network and retries the timer's WiFi list, or shows a toast and leaves the pairing
 * screens through back presses.
 */
package com.mivirel.orbitsmarthome.onboarding.pairing

import android.content.Context
import android.net.wifi.WifiManager

import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.model.Model

/** Countdown task run when connecting to the device takes too long: if still on the
 * timer's own network it re-requests the timer's WiFi networks, otherwise it backs out.
 */
internal class CountdownRunnable constructor(private val activity:OnboardingActivity) : Runnable {
    override fun run() {
        activity.hideConnectingDialog()
        val manager = activity.applicationContext.getSystemService(Context.WIFI_SERVICE) as? WifiManager
        // The platform reports SSIDs wrapped in double quotes, so the prefix test includes the
        // leading quote, and every quote is removed before the name is stored.
        if (manager != null && manager.connectionInfo.ssid.startsWith("\"Orbit_SmartHome_") && !activity.mWrongAccount) {
            Model.getInstance()
                .setSSID(manager.connectionInfo.ssid.replace("\"", ""))
            val f = activity.supportFragmentManager.findFragmentByTag("bluetoothDevice")
            // The toast is only posted while the activity is alive, but the network request below
            // runs either way.
            if (!activity.isDestroyed) {
                activity.runOnUiThread {
                    activity.showToastLong(R.string.timer_password_wrong)
                }
            }
            if (f is TimerWiFiFragment) {
               activity.log("OnboardingActivity:requestTimerWiFiNetworks")
                f.requestTimerWiFiNetworks()
            }
            return
        }
        if (!activity.mWrongAccount) {
            activity.runOnUiThread {
                activity.showToastLong(R.string.unable_to_connect)
            }
        }
        // When the manual-entry fragment is present, an extra back press leaves it before the
        // final one.
        if (null != activity.supportFragmentManager.findFragmentByTag("manual")) {
            activity.onBackPressed()
        }
        activity.onBackPressed()
    }
}
