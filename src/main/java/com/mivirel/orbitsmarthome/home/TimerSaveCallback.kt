/*
 * Finishes a timer save. A failed save with a non-empty message shows that message as a toast. In
 * every case the timer's programs are reloaded afterwards, and the UI is refreshed only if that
 * reload succeeds.
 */
package com.mivirel.orbitsmarthome.home

import android.widget.Toast
import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.model.SprinklerTimer

class TimerSaveCallback(private val timer: SprinklerTimer, private val activity: HomeActivity, private val model: Model) : Model.ModelNetworkCallback {
    override fun onNetworkRequestFinished(success: Boolean, message: String?) {
        if (!success && message != null && !message.isEmpty()) {
            Toast.makeText(activity.applicationContext, message, Toast.LENGTH_SHORT).show()
        }
        model.loadPrograms(timer.id, object : Model.ModelNetworkCallback {
            override fun onNetworkRequestFinished(success: Boolean, errorCode: String?) {
                if (success) {
                    activity.updateUI()
                }
            }
        })
    }



}
