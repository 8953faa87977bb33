/*
 * Reports a click on an alert card, with that card's flood sensor ID.
 */
package com.mivirel.orbitsmarthome.floodSensor.alerts.callback

interface FloodSensorAlertsCallback {

    fun onCardClick(floodSensorID: String)

}
