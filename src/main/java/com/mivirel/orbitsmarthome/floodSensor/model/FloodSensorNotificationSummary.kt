/*
 * Groups a flood sensor's notification type, last alert, alert state and flood status.
 */
package com.mivirel.orbitsmarthome.floodSensor.model

data class FloodSensorNotificationSummary(
    val notificationType: String,
    val lastAlert: String?,
    val isInAlertState: Boolean,
    val floodStatus: FloodStatus?
)
