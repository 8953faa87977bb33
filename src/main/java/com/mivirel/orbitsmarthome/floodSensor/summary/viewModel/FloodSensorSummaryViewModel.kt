/*
 * Keeps the summary screen of one flood sensor, chosen by deviceId, in step with the server and
 * with socket events. loadFloodSensor and updateFloodSensor fetch or save the full device on a
 * main-thread coroutine scope and pass the result to setFloodSensor, which fills every bound
 * ObservableField from that device. Socket watchers registered at construction then change parts
 * of that state: flood status updates go through updateSummaries, low battery events set the
 * percent and status message, and connection changes set only the status message. Each watcher
 * ignores events until floodSensor holds a device with a matching id, so loadFloodSensor must run
 * first. onCleared unregisters the watchers and cancels pending work.
 */
package com.mivirel.orbitsmarthome.floodSensor.summary.viewModel

import androidx.databinding.ObservableField
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.floodSensor.FloodSensorNewAlertHelper
import com.mivirel.orbitsmarthome.floodSensor.global.getTemperatureDisplayValue
import com.mivirel.orbitsmarthome.floodSensor.global.getTemperatureInUserDefinedUnits
import com.mivirel.orbitsmarthome.floodSensor.model.FloodSensor
import com.mivirel.orbitsmarthome.floodSensor.model.FloodStatus
import com.mivirel.orbitsmarthome.floodSensor.model.TemperatureThresholdFields
import com.mivirel.orbitsmarthome.floodSensor.model.enums.FloodAlarmStatus
import com.mivirel.orbitsmarthome.floodSensor.model.enums.TemperatureAlarmStatus
import com.mivirel.orbitsmarthome.floodSensor.networker.FloodSensorNetworker
import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.model.event.FloodSensorUpdateEvent
import com.mivirel.orbitsmarthome.model.event.LowBatterySocketEvent
import com.mivirel.orbitsmarthome.model.listeners.DeviceConnectionChangedEvent
import com.mivirel.orbitsmarthome.model.listeners.DeviceConnectionChangedEventWatcher
import com.mivirel.orbitsmarthome.model.listeners.FloodSensorStatusUpdateEvent
import com.mivirel.orbitsmarthome.model.listeners.FloodSensorUpdateWatcher
import com.mivirel.orbitsmarthome.model.listeners.LowBatteryEvent
import com.mivirel.orbitsmarthome.model.listeners.LowBatteryEventWatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat
import org.joda.time.format.ISODateTimeFormat

/**
 * Implements the three watcher interfaces so the global event lists can call back into it. The
 * instance registers itself in init and must be removed in onCleared to stop receiving events.
 */
class FloodSensorSummaryViewModel(val deviceId: String) :
    ViewModel(),
    FloodSensorUpdateWatcher,
    LowBatteryEventWatcher,
    DeviceConnectionChangedEventWatcher {

    /**
     * Emits each sensor returned by a load or save, including a null body, to observers outside
     * the data binding fields.
     */
    val floodSensorObservable = MutableLiveData<FloodSensor>()

    // UI
    private val viewModelJob = SupervisorJob()
    /**
     * The SupervisorJob keeps one failed launch from cancelling the whole scope. Cancelling the
     * job in onCleared stops any request still waiting on the network.
     */
    private val uiScope = CoroutineScope(viewModelJob + Dispatchers.Main)

    // Date parsing & formatting
    private val formatterShortDate = DateTimeFormat.shortDateTime()
    /**
     * Parses the ISO 8601 alarm timestamps. formatterShortDate then prints them in the locale's
     * short date and time style.
     */
    private val parser = ISODateTimeFormat.dateTime()

    // Helpers
    private val filterOutNewAlertHelper = FloodSensorNewAlertHelper()

    // Device Data
    var floodSensor = ObservableField<FloodSensor>()

    // UI Data
    var connectedStatusMessage = ObservableField(R.string.flood_sensor_device_status_not_connected)
    var isDetectingWater = ObservableField<Boolean>()
    var isOutOfTempRange = ObservableField<Boolean>()
    var currentTemp = ObservableField<String>()
    var highTempThresholdDisplay = ObservableField<String>()
    var lowTempThresholdDisplay = ObservableField<String>()
    /**
     * Holds the editable threshold strings. setupSummaries refills them from the device, and
     * setTemperatureThresholds reads them back in Fahrenheit before a save.
     */
    val temperatureFields = TemperatureThresholdFields()
    var waterAlertMessage = ObservableField<Int>()
    var waterAlertDate = ObservableField<String>()
    var temperatureAlertMessage = ObservableField<Int>()
    var temperatureAlertDate = ObservableField<String>()
    var batteryPercent = ObservableField<Int>()

    /**
     * Registration happens on construction, before any device is loaded, so events that arrive
     * while floodSensor is empty are dropped by the id checks.
     */
    init {
        FloodSensorStatusUpdateEvent.add(this)
        LowBatteryEvent.add(this)
        DeviceConnectionChangedEvent.add(this)
    }

    public override fun onCleared() {
        super.onCleared()
        FloodSensorStatusUpdateEvent.remove(this)
        LowBatteryEvent.remove(this)
        DeviceConnectionChangedEvent.remove(this)
        filterOutNewAlertHelper.cleanUp()
        // Cancelling last ends coroutines launched by loadFloodSensor or updateFloodSensor, so
        // their results are never written after the screen is gone.
        viewModelJob.cancel()
    }

    // FloodSensorUpdateWatcher
    override fun floodSensorUpdate(socketEvent: FloodSensorUpdateEvent) {
        // A null floodSensor makes the right side null, so no event matches until a device is
        // loaded.
        if (socketEvent.deviceId == floodSensor.get()?.id) {
            socketEvent.floodStatus?.let {
                // The helper keeps the last status seen for each device id. Once this device has
                // an entry, a repeated status is dropped, and only one that newAlert reports as
                // new is stored and shown.
                if (filterOutNewAlertHelper.lastFloodStatusList.isNotEmpty() &&
                    filterOutNewAlertHelper.lastFloodStatusList.containsKey(socketEvent.deviceId)
                ) {
                    // Known device: only refresh when the status is a new alert
                    if (filterOutNewAlertHelper.newAlert(socketEvent.deviceId, socketEvent.floodStatus)) {
                        filterOutNewAlertHelper.updateFloodSensorsStatus(
                            socketEvent.deviceId,
                            socketEvent.floodStatus
                        )
                        updateSummaries(socketEvent.floodStatus)
                    }
                } else {
                    // For the first status from this device, the status is recorded as the
                    // baseline and always shown, so later duplicates can be filtered.
                    filterOutNewAlertHelper.lastFloodStatusList[socketEvent.deviceId] =
                        socketEvent.floodStatus
                    updateSummaries(socketEvent.floodStatus)
                }
            }
        }
    }

    /**
     * Only the message changes; the device's own connection flag stays as it was loaded.
     */
    override fun onDeviceConnectionChangedEvent(connected: Boolean, deviceId: String) {
        if (deviceId == floodSensor.get()?.id) {
            setConnectedStatusMessage(connected)
        }
    }

    // LowBatteryEventWatcher
    override fun onLowBatteryEvent(socketEvent: LowBatterySocketEvent) {
        if (floodSensor.get() != null && socketEvent.deviceId == floodSensor.get()?.id) {
            // Values outside 0 to 100 are ignored entirely. For example, -1 leaves both the
            // percent and the status message as they were.
            if (socketEvent.percentRemaining in 0..100) {
                batteryPercent.set(socketEvent.percentRemaining)
                // Writes into the held device too, so a later save through updateFloodSensor
                // carries the new percent.
                floodSensor.get()?.batteryLevel?.percent = socketEvent.percentRemaining
                // Receiving the event is treated as connected. The message then shows low battery
                // or connected, depending on isLowBattery.
                setConnectedStatusMessage(true)
            }
        }
    }

    /**
     * Uses the stored API key and this view model's deviceId. Results are applied on the main
     * dispatcher because uiScope runs there.
     */
    fun loadFloodSensor() {
        uiScope.launch {
            val authToken = Model.getInstance().apiKey
            val response = async { FloodSensorNetworker.loadFloodSensorAsync(authToken, deviceId) }.await()
            val sensor = response.body()
            setFloodSensor(sensor)
            // A null body leaves the bound fields untouched in setFloodSensor, yet null is still
            // posted here.
            floodSensorObservable.postValue(sensor)
        }
    }

    fun updateFloodSensor() {
        // Must run before the launch, because it copies the edited thresholds into the held device
        // so the copy sent to the server includes them.
        setTemperatureThresholds()
        uiScope.launch {
            // With no device loaded there is nothing to send, and the save is skipped.
            floodSensor.get()?.let { sensor ->
                val authToken = Model.getInstance().apiKey
                val response = async {
                    FloodSensorNetworker.updateFloodSensorDeviceAsync(authToken, deviceId, sensor)
                }.await()

                val updatedDevice = response.body()
                // The server's reply replaces the held device and refreshes every field, so the
                // displayed values reflect what was stored.
                setFloodSensor(updatedDevice)
                floodSensorObservable.postValue(updatedDevice)
            }
        }
    }

    private fun setFloodSensor(sensor: FloodSensor?) {
        // A null device is ignored, so the fields keep their previous values.
        sensor ?: return
        floodSensor.set(sensor)
        setConnectedStatusMessage(sensor.isConnectedAndProvisioned)
        setupSummaries(sensor)
        // A missing battery level becomes -1, which updateBatteryView rejects, so the last shown
        // percent stays.
        updateBatteryView(sensor.batteryLevel?.percent ?: -1)
    }

    private fun setTemperatureThresholds() {
        floodSensor.get()?.let { sensor ->
            temperatureFields.highTempThreshold.get()?.let {
                // A threshold is copied only when its field holds a value. An empty field keeps
                // the device's existing Fahrenheit value.
                sensor.thresholds.highTempF = temperatureFields.highTempThresholdInFahrenheit
            }
            temperatureFields.lowTempThreshold.get()?.let {
                sensor.thresholds.lowTempF = temperatureFields.lowTempThresholdInFahrenheit
            }
            // Refreshes the fields from the changed device, so the shown and stored thresholds
            // agree before the save.
            setFloodSensor(sensor)
        }
    }

    /**
     * The when checks disconnection before low battery. For example, a disconnected device with a
     * low battery shows not connected.
     */
    private fun setConnectedStatusMessage(isConnected: Boolean) {
        val statusMessage = when {
            !isConnected -> R.string.flood_sensor_device_status_not_connected
            floodSensor.get()?.isLowBattery == true -> R.string.flood_sensor_device_status_low_battery
            else -> R.string.flood_sensor_device_status_connected
        }
        connectedStatusMessage.set(statusMessage)
    }

    /**
     * Fills every summary field from a full device. updateSummaries does the same from a status
     * event but leaves the thresholds alone.
     */
    private fun setupSummaries(floodSensor: FloodSensor) {
        val isDetectingWater = floodSensor.status?.floodAlarmStatus == FloodAlarmStatus.FloodAlarm
        val isOutOfTempRange =
            floodSensor.status?.tempAlarmStatus == TemperatureAlarmStatus.HighTempAlarm ||
                    floodSensor.status?.tempAlarmStatus == TemperatureAlarmStatus.LowTempAlarm
        // Thresholds are stored in Fahrenheit and truncated to whole degrees before conversion;
        // for example, 85.9 becomes 85.
        val highTemp = getTemperatureInUserDefinedUnits(floodSensor.thresholds.highTempF.toInt()).toString()
        val lowTemp = getTemperatureInUserDefinedUnits(floodSensor.thresholds.lowTempF.toInt()).toString()

        this.isDetectingWater.set(isDetectingWater)
        this.isOutOfTempRange.set(isOutOfTempRange)
        setLastWaterAlertMessage(floodSensor, isDetectingWater)
        setLastTemperatureAlertMessage(floodSensor, isOutOfTempRange)
        currentTemp.set(getTemperatureDisplayValue(getTemperatureInUserDefinedUnits(floodSensor.status?.lastTempF?.toInt())))
        // The editable fields and the read-only displays get the same strings, which discards any
        // unsaved edits.
        temperatureFields.highTempThreshold.set(highTemp)
        temperatureFields.lowTempThreshold.set(lowTemp)
        highTempThresholdDisplay.set(highTemp)
        lowTempThresholdDisplay.set(lowTemp)
    }

    /**
     * Chooses among three messages: an active alarm with its time, the last past alarm with its
     * time, or never with an empty date.
     */
    private fun setLastWaterAlertMessage(floodSensor: FloodSensor, isDetectingWater: Boolean) {
        when {
            isDetectingWater -> {
                // An active alarm without a timestamp uses the current time. DateTime.toString
                // gives ISO 8601, which the parser accepts.
                val floodAlarm =
                    floodSensor.status?.lastFloodAlarmAt ?: DateTime.now().toString()
                val date = parser.parseDateTime(floodAlarm)
                val formattedDate = formatterShortDate.print(date)
                waterAlertMessage.set(R.string.flood_sensor_active_water_alert_message)
                waterAlertDate.set(formattedDate)
            }
            // Reached only when no alarm is active; a stored timestamp then marks the last alert.
            floodSensor.status?.lastFloodAlarmAt != null -> {
                val date = parser.parseDateTime(floodSensor.status?.lastFloodAlarmAt)
                val formattedDate = formatterShortDate.print(date)
                waterAlertMessage.set(R.string.flood_sensor_last_water_alert_message)
                waterAlertDate.set(formattedDate)
            }
            else -> {
                waterAlertMessage.set(R.string.flood_sensor_alert_water_never_message)
                waterAlertDate.set("")
            }
        }
    }

    /**
     * Makes the same three-way choice as the water message, using the temperature alarm state and
     * lastTempAlarmAt.
     */
    private fun setLastTemperatureAlertMessage(floodSensor: FloodSensor, isOutOfTempRange: Boolean) {
        when {
            isOutOfTempRange -> {
                val tempAlarmAt =
                    floodSensor.status?.lastTempAlarmAt ?: DateTime.now().toString()
                val date = parser.parseDateTime(tempAlarmAt)
                val formattedDate = formatterShortDate.print(date)
                temperatureAlertMessage.set(R.string.flood_sensor_active_temp_alert_message)
                temperatureAlertDate.set(formattedDate)
            }
            floodSensor.status?.lastTempAlarmAt != null -> {
                val date = parser.parseDateTime(floodSensor.status?.lastTempAlarmAt)
                val formattedDate = formatterShortDate.print(date)
                temperatureAlertMessage.set(R.string.flood_sensor_last_temp_alert_message)
                temperatureAlertDate.set(formattedDate)
            }
            else -> {
                temperatureAlertMessage.set(R.string.flood_sensor_alert_temp_no_message)
                temperatureAlertDate.set("")
            }
        }
    }

    /**
     * Takes only a FloodStatus from a socket event, so the thresholds, battery and connection
     * message stay as last set by setFloodSensor or by other events.
     */
    private fun updateSummaries(floodStatus: FloodStatus) {
        val isDetectingWater = floodStatus.floodAlarmStatus == FloodAlarmStatus.FloodAlarm
        val isOutOfTempRange =
            floodStatus.tempAlarmStatus == TemperatureAlarmStatus.HighTempAlarm ||
                    floodStatus.tempAlarmStatus == TemperatureAlarmStatus.LowTempAlarm

        this.isDetectingWater.set(isDetectingWater)
        this.isOutOfTempRange.set(isOutOfTempRange)
        updateLastWaterAlertMessage(floodStatus, isDetectingWater)
        updateLastTemperatureAlertMessage(floodStatus, isOutOfTempRange)
        // A missing lastTempF is passed on as null, and getTemperatureDisplayValue decides how it
        // is shown.
        currentTemp.set(getTemperatureDisplayValue(getTemperatureInUserDefinedUnits(floodStatus.lastTempF?.toInt())))
    }

    /**
     * Mirrors setLastWaterAlertMessage but reads the event's status directly instead of the
     * device's status.
     */
    private fun updateLastWaterAlertMessage(floodStatus: FloodStatus, isDetectingWater: Boolean) {
        when {
            isDetectingWater -> {
                val floodAlarm = floodStatus.lastFloodAlarmAt ?: DateTime.now().toString()
                val date = parser.parseDateTime(floodAlarm)
                val formattedDate = formatterShortDate.print(date)
                waterAlertMessage.set(R.string.flood_sensor_active_water_alert_message)
                waterAlertDate.set(formattedDate)
            }
            floodStatus.lastFloodAlarmAt != null -> {
                val date = parser.parseDateTime(floodStatus.lastFloodAlarmAt)
                val formattedDate = formatterShortDate.print(date)
                waterAlertMessage.set(R.string.flood_sensor_last_water_alert_message)
                waterAlertDate.set(formattedDate)
            }
            else -> {
                waterAlertMessage.set(R.string.flood_sensor_alert_water_never_message)
                waterAlertDate.set("")
            }
        }
    }

    /**
     * Only values from 0 to 100 are shown; anything else leaves the previous value.
     */
    private fun updateBatteryView(batteryPercent: Int) {
        if (batteryPercent in 0..100) {
            this.batteryPercent.set(batteryPercent)
        }
    }

    /**
     * Mirrors setLastTemperatureAlertMessage, using the status from a socket event.
     */
    private fun updateLastTemperatureAlertMessage(floodStatus: FloodStatus, isOutOfTempRange: Boolean) {
        when {
            isOutOfTempRange -> {
                val tempAlarmAt =
                    floodStatus.lastTempAlarmAt ?: DateTime.now().toString()
                val date = parser.parseDateTime(tempAlarmAt)
                val formattedDate = formatterShortDate.print(date)
                temperatureAlertMessage.set(R.string.flood_sensor_active_temp_alert_message)
                temperatureAlertDate.set(formattedDate)
            }
            floodStatus.lastTempAlarmAt != null -> {
                val date = parser.parseDateTime(floodStatus.lastTempAlarmAt)
                val formattedDate = formatterShortDate.print(date)
                temperatureAlertMessage.set(R.string.flood_sensor_last_temp_alert_message)
                temperatureAlertDate.set(formattedDate)
            }
            else -> {
                temperatureAlertMessage.set(R.string.flood_sensor_alert_temp_no_message)
                temperatureAlertDate.set("")
            }
        }
    }

}
