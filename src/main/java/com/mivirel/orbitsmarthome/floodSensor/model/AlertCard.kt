/*
 * Data holder for one alert card: device name, message, optional image and id.
 */
package com.mivirel.orbitsmarthome.floodSensor.model

data class AlertCard(
    val deviceName : String,
    var message: Int,
    var imageSource: Int?,
    var id: String
)
