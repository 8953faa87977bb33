/*
 * Debounces two onboarding clicks using one shared timestamp, so a click on either button
 * suppresses both for 250 ms. The timestamp is refreshed even when a click is suppressed.
 */
package com.mivirel.orbitsmarthome.floodSensor.global

import android.os.SystemClock

import com.mivirel.orbitsmarthome.floodSensor.onBoarding.callback.FloodSensorOnBoardingCallback

object FloodSensorButtonClickHelper {

    private var lastClickedInstance: Long = 0

    @JvmStatic
    fun debounceNextClick(callback: FloodSensorOnBoardingCallback) {
        val currentMillis = SystemClock.elapsedRealtime()
        // Since suppressed taps also reset the time, a steady stream of taps keeps blocking. For
        // example, taps at 1000, 1200 and 1400 ms fire only the first.
        if (currentMillis - lastClickedInstance >= 250) {
            callback.onClickNext()
        }
        lastClickedInstance = SystemClock.elapsedRealtime()
    }

    @JvmStatic
    fun debounceQRCodeClickCallback(callback: FloodSensorOnBoardingCallback) {
        val currentMillis = SystemClock.elapsedRealtime()
        if (currentMillis - lastClickedInstance >= 250) {
            callback.onClickManualQRCode()
        }
        lastClickedInstance = SystemClock.elapsedRealtime()
    }

}
