/*
 * Finishes a timer save and also refreshes the smart button on the programs fragment. A failed
 * save with a non-empty message is shown as a toast. The timer's programs are always reloaded
 * afterwards, and only a successful reload updates the UI and the fragment.
 */
package com.mivirel.orbitsmarthome.home

import android.widget.Toast
import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.model.SprinklerTimer
import com.mivirel.orbitsmarthome.timer.TimerDevicesFragment

class TimerSaveWithFragmentCallback(private val timer: SprinklerTimer, private val activity: HomeActivity,
                                    private val model: Model) : Model.ModelNetworkCallback {
                        override fun onNetworkRequestFinished(success: Boolean, message: String?) {
                            if (!success && !message.isNullOrEmpty()) {
                                Toast.makeText(activity.applicationContext,
                                    message, Toast.LENGTH_SHORT).show()
                            }
                            model.loadPrograms(timer.id, object : Model.ModelNetworkCallback {
                                override fun onNetworkRequestFinished(success: Boolean, errorCode: String?) {
                                    if (success) {
                                        activity.updateUI()
                                        // The fragment is looked up by the tag Programs and cast
                                        // to TimerDevicesFragment; a missing or detached fragment
                                        // is skipped.
                                        val programsFragment = activity.supportFragmentManager.findFragmentByTag("Programs")
                                        if (programsFragment != null && !programsFragment.isDetached) {
                                            (programsFragment as TimerDevicesFragment).updateSmartButton()
                                        }
                                    }
                                }
                            })
                        }
                    }
