/*
 * Handles the result of saving a timer's water restriction. On failure, it restores the
 * restriction held before the change and shows an error toast if the activity still exists. On
 * success, it reloads the timer's programs and refreshes the UI once they load.
 */
package com.mivirel.orbitsmarthome.home

import android.widget.Toast
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.model.RestrictedFrequency
import com.mivirel.orbitsmarthome.model.SprinklerTimer

class RestrictedFrequencyCallback(private val activity: HomeActivity, private val timer: SprinklerTimer,  private val oldRestrictedFrequency: RestrictedFrequency) : Model.ModelNetworkCallback {
        override fun onNetworkRequestFinished(success: Boolean, message: String?) {
            if (!success) {
                // Puts the earlier restriction back on the local timer so it no longer shows the
                // rejected value.
                timer.setWaterRestrictions(oldRestrictedFrequency)
                if (!activity.isDestroyed) {
                    Toast.makeText(activity.applicationContext,
                        R.string.unexpected_error, Toast.LENGTH_SHORT).show()
                }
            } else {
                Model.getInstance().loadPrograms(timer.id, object: Model.ModelNetworkCallback {
                    override fun onNetworkRequestFinished(success: Boolean, errorCode: String?) {
                        if (success) {
                            activity.updateUI()
                        }
                    }

                })
            }
        }
    }
