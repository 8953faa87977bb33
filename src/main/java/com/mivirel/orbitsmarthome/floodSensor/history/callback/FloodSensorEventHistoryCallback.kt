/*
 * Declares the empty callback contract given to the event history layout binding.
 */
package com.mivirel.orbitsmarthome.floodSensor.history.callback

interface FloodSensorEventHistoryCallback {
}
