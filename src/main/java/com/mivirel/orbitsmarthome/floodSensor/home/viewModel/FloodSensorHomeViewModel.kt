/*
 * Keeps the flood sensor home screen's list current by reloading sensors from the network whenever
 * a socket status update or a device connection change arrives. Socket events go through
 * FloodSensorNewAlertHelper, which tracks the last status and a new-alert flag per device id. A
 * reload happens only for a first-seen device or a changed status. Results reach observers through
 * floodSensorsObservable. The listeners registered at construction are removed, and the coroutines
 * cancelled, in onCleared.
 */
package com.mivirel.orbitsmarthome.floodSensor.home.viewModel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.mivirel.orbitsmarthome.floodSensor.FloodSensorNewAlertHelper
import com.mivirel.orbitsmarthome.floodSensor.model.FloodSensor
import com.mivirel.orbitsmarthome.floodSensor.model.FloodStatus
import com.mivirel.orbitsmarthome.floodSensor.networker.FloodSensorNetworker
import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.model.event.FloodSensorUpdateEvent
import com.mivirel.orbitsmarthome.model.listeners.DeviceConnectionChangedEvent
import com.mivirel.orbitsmarthome.model.listeners.DeviceConnectionChangedEventWatcher
import com.mivirel.orbitsmarthome.model.listeners.FloodSensorStatusUpdateEvent
import com.mivirel.orbitsmarthome.model.listeners.FloodSensorUpdateWatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class FloodSensorHomeViewModel : ViewModel(), FloodSensorUpdateWatcher, DeviceConnectionChangedEventWatcher {
    private var newAlertHelper = FloodSensorNewAlertHelper()
    val floodSensorsObservable = MutableLiveData<List<FloodSensor>>()
    /**
     * SupervisorJob lets one failed load fail alone without cancelling the scope, and cancelling
     * it in onCleared stops any load still running.
     */
    private val viewModelJob = SupervisorJob()
    private val uiScope = CoroutineScope(viewModelJob + Dispatchers.Main)

    init {
        FloodSensorStatusUpdateEvent.add(this)
        DeviceConnectionChangedEvent.add(this)
    }

    /**
     * Events with a null floodStatus are ignored entirely.
     */
    override fun floodSensorUpdate(socketEvent: FloodSensorUpdateEvent) {
        if (socketEvent.floodStatus != null) {
            // An empty status map or an unknown device id takes the else branch, so a device's
            // first status always marks it as a new alert and triggers a reload.
            if (newAlertHelper.lastFloodStatusList.isNotEmpty() &&
                newAlertHelper.lastFloodStatusList.containsKey(socketEvent.deviceId)
            ) {
                // Flag the sensor when the incoming status is an alarmable alert
                if (newAlertHelper.newAlarmableAlert(socketEvent.deviceId!!, socketEvent.floodStatus)) {
                    newAlertHelper.updateFloodSensorNewAlert(socketEvent.deviceId, true)
                }
                // Store the status and reload when it differs from the last one
                if ((newAlertHelper.newAlert(socketEvent.deviceId!!, socketEvent.floodStatus))) {
                    newAlertHelper.updateFloodSensorsStatus(
                        socketEvent.deviceId,
                        socketEvent.floodStatus
                    )
                    getFloodSensors()
                }
            } else {
                // No status tracked yet for this sensor
                newAlertHelper.updateFloodSensorNewAlert(socketEvent.deviceId!!, true)
                newAlertHelper.updateFloodSensorsStatus(socketEvent.deviceId, socketEvent.floodStatus)
                getFloodSensors()
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        viewModelJob.cancel()
        newAlertHelper.cleanUp()
        FloodSensorStatusUpdateEvent.remove(this)
        DeviceConnectionChangedEvent.remove(this)
    }

    /**
     * Both getters hand out the helper's maps, keyed by device id.
     */
    fun getFloodStatusList(): MutableMap<String, FloodStatus> =
        newAlertHelper.lastFloodStatusList

    fun getNewAlertsList(): MutableMap<String, Boolean> =
        newAlertHelper.floodSensorNewEvents

    fun getFloodSensors() {
        uiScope.launch {
            val result = FloodSensorNetworker.loadFloodSensorsAsync(Model.getInstance().apiKey)
            // postValue hands the response body to floodSensorsObservable observers.
            floodSensorsObservable.postValue(result.body())
        }
    }

    /**
     * Any connection change, for any device, reloads the whole list, and both parameters are
     * unused.
     */
    override fun onDeviceConnectionChangedEvent(connected: Boolean, deviceId: String) {
        getFloodSensors()
    }
}
