package com.mivirel.orbitsmarthome.floodSensor.home

/**
 * Interface to refresh data
 */
interface FloodSensorHomeScreenFragment {
    /**
     * Asks the screen to refetch; implementations may ignore calls when not visible.
     */
    fun refreshData()
}
