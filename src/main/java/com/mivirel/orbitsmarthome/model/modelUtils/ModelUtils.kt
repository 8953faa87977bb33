/*
 * Converts a reported voltage into a battery percentage according to the device type.
 */
package com.mivirel.orbitsmarthome.model.modelUtils

import com.mivirel.orbitsmarthome.model.Device
import com.mivirel.orbitsmarthome.shared.OrbitMath

object ModelUtils {
    @JvmStatic
    fun calculateBatteryLevel(volts: Int, device: Device): Int {
        // Unlisted device types return -1.
        return when (device.deviceType) {
            // Volts are scaled against the 2300 to 3000 range, and the result is clamped to
            // 0..100.
            6, 21, 22, 23 -> OrbitMath.clamp(
                OrbitMath.calculatePercentage(volts, 2300.0, 3000.0),
                0, 100
            )
            // Type 10 always reports 100 whatever the voltage.
            10 -> 100
            else -> -1
        }
    }
}
