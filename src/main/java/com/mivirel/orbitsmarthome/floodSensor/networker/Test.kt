/*
 * Calls loadFloodSensorAsync twice inside a coroutine started by launchIO, ignoring both results.
 */
package com.mivirel.orbitsmarthome.floodSensor.networker

import com.mivirel.orbitsmarthome.shared.orbitExtensions.launchIO

class Test {

    fun test() {
        launchIO {
            FloodSensorNetworker.loadFloodSensorAsync("", "")
            val response = FloodSensorNetworker
                .loadFloodSensorAsync("KEY", "ID")
        }

    }
}
