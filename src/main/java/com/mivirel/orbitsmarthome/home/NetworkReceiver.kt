/*
 * Reacts to network broadcasts for the home screen. With a connection and a live activity, it
 * reconnects the model's web socket, reloads devices and then the active timer's programs, and
 * refreshes the UI. If the activity had set its unable-to-connect flag, it also shows a one-time
 * toast. Without a connection, it sends the user to the splash screen and closes the home
 * activity.
 */
package com.mivirel.orbitsmarthome.home

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.widget.Toast
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.model.networking.Networker
import com.mivirel.orbitsmarthome.splash.SplashScreenActivity

class NetworkReceiver(private val activity: HomeActivity) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (Networker.isNetworkConnected(activity)) {
            if (activity.isDestroyed) return

            val model = Model.getInstance()
            model.connectWebSocket(null, true)

            // Programs load only after the device reload finishes, whatever its result, and the UI
            // updates only if the programs load.
            model.reloadDevices(object : Model.ModelNetworkCallback {
                override fun onNetworkRequestFinished(success: Boolean, message: String?) {
                    model.loadPrograms(model.activeTimerId, object: Model.ModelNetworkCallback {
                        override fun onNetworkRequestFinished(success: Boolean, errorCode: String?) {
                            if (success) activity.updateUI()
                        }

                    })
                }
            })

            if (activity.mUnableToConnect) {
                activity.mUnableToConnect = false
                activity.runOnUiThread {
                    Toast.makeText(activity.applicationContext, R.string.network_connected, Toast.LENGTH_SHORT).show()
                }
            }
        } else {
            activity.startActivity(Intent(activity, SplashScreenActivity::class.java))
            activity.finish()
        }
    }

}
