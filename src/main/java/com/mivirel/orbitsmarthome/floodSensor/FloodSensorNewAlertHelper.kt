/*
 * Tracks the last known status of each flood sensor, keyed by sensor id, and decides whether a new
 * status counts as an alert. Callers pass the fresh status to newAlert or newAlarmableAlert first,
 * then store it with updateFloodSensorsStatus, because both checks compare against the stored
 * entry. A separate map records per sensor whether an alert is still unseen. cleanUp resets both
 * maps.
 */
package com.mivirel.orbitsmarthome.floodSensor

import com.mivirel.orbitsmarthome.floodSensor.model.FloodStatus
import com.mivirel.orbitsmarthome.floodSensor.model.enums.FloodAlarmStatus
import com.mivirel.orbitsmarthome.floodSensor.model.enums.TemperatureAlarmStatus

class FloodSensorNewAlertHelper {
    var lastFloodStatusList: MutableMap<String, FloodStatus> = mutableMapOf()
    var floodSensorNewEvents: MutableMap<String, Boolean> = mutableMapOf()

    // Checks if a new noteworthy alert has occurred
    fun newAlert(fsID: String, newFloodStatus: FloodStatus): Boolean {
        val oldFloodStatus  = lastFloodStatusList[fsID]
        // A sensor with no stored status never yields an alert, so the first report for an id only
        // seeds the map. If the new status has already been stored, old equals new and the result
        // is false.
        return oldFloodStatus != null && newFloodStatus != oldFloodStatus &&
                noteWorthyChangedOccured(oldFloodStatus, newFloodStatus)
    }

    // Checks for an explicitly alarmable new alert that has occurred.
    // Examples:
    //      Flood Alarm -> No Flood = Ignored
    //      Low Temp Alarm -> Ok Temp Alarm = Ignored
    fun newAlarmableAlert(fsID: String, newFloodStatus: FloodStatus): Boolean {
        val oldFloodStatus  = lastFloodStatusList[fsID]
        // No equality check is needed here, because the noteworthy check already fails when the
        // three compared fields match.
        return oldFloodStatus != null && alarmableChangeOccured(oldFloodStatus, newFloodStatus) &&
                noteWorthyChangedOccured(oldFloodStatus, newFloodStatus)
    }

    fun cleanUp(){
        // The maps are replaced, not cleared, so any reference to the old maps taken earlier still
        // holds the old entries.
        lastFloodStatusList = mutableMapOf()
        floodSensorNewEvents = mutableMapOf()
    }

    private fun noteWorthyChangedOccured(oldFloodStatus: FloodStatus, floodStatus: FloodStatus): Boolean {
        // Consider 'Last Checkin' Time stamp a footer only
        return floodStatus.isConnected != oldFloodStatus.isConnected ||
                floodStatus.floodAlarmStatus != oldFloodStatus.floodAlarmStatus ||
                floodStatus.tempAlarmStatus != oldFloodStatus.tempAlarmStatus
    }

    private fun alarmableChangeOccured(oldFloodStatus: FloodStatus, floodStatus: FloodStatus): Boolean {
        // A change is alarmable unless it is a recovery to Ok: flood alarm to Ok, or high or low
        // temperature alarm to Ok. For example, going from FloodAlarm to Ok while the temperature
        // moves from Ok to HighTempAlarm still returns false, because the flood recovery clause
        // fails.
        return !(oldFloodStatus.floodAlarmStatus == FloodAlarmStatus.FloodAlarm && floodStatus.floodAlarmStatus == FloodAlarmStatus.Ok) &&
                !(oldFloodStatus.tempAlarmStatus == TemperatureAlarmStatus.HighTempAlarm && floodStatus.tempAlarmStatus == TemperatureAlarmStatus.Ok) &&
                !(oldFloodStatus.tempAlarmStatus == TemperatureAlarmStatus.LowTempAlarm && floodStatus.tempAlarmStatus == TemperatureAlarmStatus.Ok)
    }

    fun updateFloodSensorsStatus(fsID: String, newFloodStatus: FloodStatus) {
        lastFloodStatusList[fsID] = newFloodStatus
    }

    fun updateFloodSensorNewAlert(fsID: String, hasUnseenAlert: Boolean) {
        floodSensorNewEvents[fsID] = hasUnseenAlert
    }
}
