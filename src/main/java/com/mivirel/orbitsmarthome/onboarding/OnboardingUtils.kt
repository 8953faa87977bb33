package com.mivirel.orbitsmarthome.onboarding

object OnboardingUtils {

    /**
     * Maps an RSSI value linearly onto a level between 0 and numLevels - 1.
     */
    fun calculateSignalLevel(rssi: Int, numLevels: Int, maxRssi: Int, minRssi: Int): Int =
        when {
            // If maxRssi equals minRssi, these branches catch every rssi, so nothing divides by
            // zero.
            rssi <= minRssi -> 0
            // Example: min -100, max -50, 5 levels, rssi -75 gives 25*4/50 = 2.
            rssi >= maxRssi -> numLevels - 1
            else -> ((rssi - minRssi).toFloat() * (numLevels - 1) / (maxRssi - minRssi)).toInt()
        }
}
