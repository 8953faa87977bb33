/*
 * Groups a device id with its location, watering-restriction flag and weather delay thresholds.
 */
package com.mivirel.orbitsmarthome.timer.smart

import com.mivirel.orbitsmarthome.model.WeatherDelayThresholds

data class SmartSharedDeviceSettings(
    var deviceId: String,
    var location: String,
    var restrictWater: Boolean,
    var weatherAdjustments: WeatherDelayThresholds
)
