package com.mivirel.orbitsmarthome.shared

import java.util.TimerTask

/**
 * A timer task that runs [onTimeout] once its time is up, to fall back to the last known location.
 */
class GetLastKnownLocation(private val onTimeout: () -> Unit) : TimerTask() {
    override fun run() {
        onTimeout()
    }
}
