package com.mivirel.orbitsmarthome.shared

import com.mivirel.orbitsmarthome.floodSensor.model.FloodSensor
import com.mivirel.orbitsmarthome.floodSensor.model.FloodStatus

/**
 * Tracks the flood sensors' statuses on the irrigation screens and collects the sensors whose alarm
 * (flood, high or low temperature) is new and not yet silenced.
 */
class IrrigationFloodSensorNewAlertHelper(floodSensors: List<FloodSensor>) {

    private val lastStatuses = HashMap<String, FloodStatus>()

    /**
     * The sensors with an alert to show, by sensor id, with their newest status.
     */
    val alertSummary = LinkedHashMap<String, FloodStatus>()

    init {
        for (sensor in floodSensors) {
            sensor.status?.let { lastStatuses[sensor.id] = it }
        }
    }

    /**
     * Records a sensor's new status. A sensor whose alarm started or changed joins the summary, one
     * whose alarm ended leaves it.
     *
     * @return true while the summary holds an alert
     */
    fun put(sensorId: String, status: FloodStatus): Boolean {
        val oldStatus = lastStatuses.put(sensorId, status)
        when {
            !isAlarm(status) -> alertSummary.remove(sensorId)
            oldStatus == null || alarmChanged(oldStatus, status) || alertSummary.containsKey(sensorId) ->
                alertSummary[sensorId] = status
        }
        return alertSummary.isNotEmpty()
    }

    /**
     * Drops the current alerts; only an alarm that starts or changes later is shown again.
     */
    fun silence() {
        alertSummary.clear()
    }

    private fun isAlarm(status: FloodStatus): Boolean =
        status.isFloodAlarm || status.isHighTemp || status.isLowTemp

    private fun alarmChanged(oldStatus: FloodStatus, status: FloodStatus): Boolean =
        oldStatus.floodAlarmStatus != status.floodAlarmStatus || oldStatus.tempAlarmStatus != status.tempAlarmStatus
}
