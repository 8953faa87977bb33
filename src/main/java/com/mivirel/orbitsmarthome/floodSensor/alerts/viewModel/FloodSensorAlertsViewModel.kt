/*
 * Keeps a list of flood sensor alert cards in step with the server and with live socket events,
 * and drives a RecyclerView adapter that shares that same list. loadAlerts fetches every sensor on
 * a main-thread coroutine, rebuilds all cards and refreshes the whole adapter. After that, flood
 * status, low battery and connection events add or remove single cards and send matching
 * item-level notifications. Each handler looks the device up in the last fetched sensor list and
 * falls back to a full reload when the id is unknown. Watchers are registered at construction and
 * removed in onCleared, which also cancels any unfinished fetch.
 */
package com.mivirel.orbitsmarthome.floodSensor.alerts.viewModel

import androidx.databinding.ObservableBoolean
import androidx.lifecycle.ViewModel

import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.floodSensor.alerts.FloodSensorAlertsRecyclerViewAdapter
import com.mivirel.orbitsmarthome.floodSensor.alerts.callback.FloodSensorAlertsCallback
import com.mivirel.orbitsmarthome.floodSensor.model.AlertCard
import com.mivirel.orbitsmarthome.floodSensor.model.FloodSensor
import com.mivirel.orbitsmarthome.floodSensor.model.FloodStatus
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
import com.mivirel.orbitsmarthome.shared.orbitExtensions.removeIfAndUseIndex

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class FloodSensorAlertsViewModel(callBack: FloodSensorAlertsCallback) : ViewModel(), FloodSensorUpdateWatcher,
    DeviceConnectionChangedEventWatcher, LowBatteryEventWatcher {

    /**
     * Parent of every coroutine launched here, so cancelling it in onCleared stops a fetch that
     * has not yet finished.
     */
    private val viewModelJob = SupervisorJob()
    /**
     * Main dispatcher, so the fetch result touches the card list, the adapter and the observables
     * on the UI thread.
     */
    private val uiScope = CoroutineScope(viewModelJob + Dispatchers.Main)

    var isLoading = ObservableBoolean(false)
    /**
     * Passed by reference to the adapter, so every change here must be followed by an adapter
     * notify call or the view goes out of step. New cards are always appended, which is why
     * insertions notify at position size - 1.
     */
    private val alertsCards = arrayListOf<AlertCard>()
    /**
     * Snapshot from the last successful fetch, used to find a device's name and state. It is empty
     * until the first load, so events that arrive before then trigger loadAlerts instead of adding
     * cards.
     */
    private var allFloodSensors = listOf<FloodSensor>()
    /**
     * Starts true and is recomputed from adapter.itemCount after each change to the cards.
     */
    var isEmpty = ObservableBoolean(true)
    val adapter =
        FloodSensorAlertsRecyclerViewAdapter(alertsCards, callBack)

    /**
     * From here on, events can arrive before loadAlerts has run, which the handlers cover by
     * reloading when the device is unknown.
     */
    init {
        FloodSensorStatusUpdateEvent.add(this)
        LowBatteryEvent.add(this)
        DeviceConnectionChangedEvent.add(this)
    }

    public override fun onCleared() {
        super.onCleared()
        viewModelJob.cancel()

        // These pair with the adds in init; without them the event lists would keep calling a
        // cleared view model.
        FloodSensorStatusUpdateEvent.remove(this)
        LowBatteryEvent.remove(this)
        DeviceConnectionChangedEvent.remove(this)
    }

    override fun floodSensorUpdate(socketEvent: FloodSensorUpdateEvent) {
        // Events with no flood status are ignored.
        socketEvent.floodStatus?.let { updateFloodOrTempAlert(it, socketEvent.deviceId) }
    }

    override fun onLowBatteryEvent(socketEvent: LowBatterySocketEvent) {
        updateLowBatteryAlert(socketEvent.percentRemaining,socketEvent.deviceId)
    }

    override fun onDeviceConnectionChangedEvent(connected: Boolean, deviceId: String) {
        updateDisconnectedAlert(connected, deviceId)
    }

    fun loadAlerts() {
        isLoading.set(true)
        getFloodSensors()
    }

    private fun getFloodSensors() {
        uiScope.launch {
            val model = Model.getInstance()
            // body() is null for an unsuccessful response. In that case isLoading is still
            // cleared, but the cards and sensor snapshot stay as they were.
            val response = FloodSensorNetworker.loadFloodSensorsAsync(model.apiKey)
            val sensors = response.body()
            isLoading.set(false)
            sensors?.let { it ->
                allFloodSensors = it
                // The list is cleared and rebuilt, so every position may change; that is why a
                // full notifyDataSetChanged follows instead of item notifications.
                alertsCards.clear()
                createAlertCards(it)

                adapter.notifyDataSetChanged()
                isEmpty.set(adapter.itemCount == 0)
            }
        }
    }

    /**
     * Keeps at most one offline card per device. A disconnect adds the card if none exists. A
     * reconnect removes every offline card for that device. Example: device "a" has a leak card at
     * 0 and an offline card at 1; reconnecting removes index 1 and notifies removal at 1.
     */
    private fun updateDisconnectedAlert(connected: Boolean, deviceId: String) {
        val existingAlertCards = alertsCards.filter { it.id == deviceId }
        val allFloodSensor = allFloodSensors.filter { it.id == deviceId }.getOrNull(0)
        if (allFloodSensor != null) {
            val alert = existingAlertCards.find {
                it.message == R.string.flood_sensor_offline_message
            }
            if (!connected) {
                // if not dismissed, add the offline alertCard
                if (alert == null) {
                    createAlertCard(
                        allFloodSensor.name,
                        R.string.flood_sensor_offline_message,
                        R.drawable.ic_red_sensor,
                        deviceId
                    )
                    adapter.notifyItemInserted(alertsCards.size - 1)
                }
            } else if (alert != null) {
                // remove any cards that mention offline
                alertsCards.removeIfAndUseIndex({
                    it.message == R.string.flood_sensor_offline_message && it.id == deviceId
                }, {
                    adapter.notifyItemRemoved(it)
                })
            }
            // Only reached when the device is known; on the reload path getFloodSensors sets
            // isEmpty itself.
            isEmpty.set(adapter.itemCount == 0)
        } else loadAlerts()
    }

    /**
     * Creation runs before removal, and removal only drops cards whose condition the new status no
     * longer shows, so a card just added for this status is not removed again.
     */
    private fun updateFloodOrTempAlert(floodStatus: FloodStatus, deviceId: String) {
        createFloodOrTempAlertCard(floodStatus, deviceId)
        removeAlertCard(floodStatus, deviceId)
        isEmpty.set(adapter.itemCount == 0)
    }

    /**
     * Writes the reported percent into the cached sensor, so isLowBattery is judged on the new
     * value. If batteryLevel is null the write is skipped and the previous state decides.
     */
    private fun updateLowBatteryAlert(percentageRemaining: Int, deviceId: String) {
        val existingAlertCards = alertsCards.filter { it.id == deviceId }
        val allFloodSensor = allFloodSensors.filter { it.id == deviceId }.getOrNull(0)
        if (allFloodSensor != null) {
            val alert = existingAlertCards.find {
                it.message == R.string.flood_sensor_low_battery_message
            }

            allFloodSensor.batteryLevel?.percent = percentageRemaining
            // Example: an event reporting low battery for a device with no low-battery card
            // appends one card. A later event that clears isLowBattery removes it.
            if (allFloodSensor.isLowBattery) {
                // if not dismissed, add the low battery alertCard
                if (alert == null) {
                    createAlertCard(
                        allFloodSensor.name, R.string.flood_sensor_low_battery_message, R.drawable.ic_yellow_sensor, deviceId
                    )
                    adapter.notifyItemInserted(alertsCards.size - 1)
                }
            } else if (alert != null) {
                // remove any cards that mention low battery
                alertsCards.removeIfAndUseIndex({
                    it.message == R.string.flood_sensor_low_battery_message && it.id == deviceId
                }, {
                    adapter.notifyItemRemoved(it)
                })
            }
        } else loadAlerts()
        // Unlike updateDisconnectedAlert, this also runs on the reload path, reflecting the card
        // count before the reload completes.
        isEmpty.set(adapter.itemCount == 0)
    }

    /**
     * existingAlertCards is taken before any insertion here. The leak card and a temperature card
     * can both be added for one event. Low temperature is checked first, so at most one
     * temperature card is added per event.
     */
    private fun createFloodOrTempAlertCard(floodStatus: FloodStatus, deviceId: String) {
        val existingAlertCards = alertsCards.filter { it.id == deviceId }
        val allFloodSensor = allFloodSensors.filter { it.id == deviceId }.getOrNull(0)
        if (allFloodSensor != null) {
            // create a flood alert
            if (floodStatus.isFloodAlarm) {
                val floodAlert = existingAlertCards.find {
                    it.message == R.string.flood_sensor_leak_detected_message
                }
                if (floodAlert == null) {
                    createAlertCard(
                        allFloodSensor.name,
                        R.string.flood_sensor_leak_detected_message,
                        R.drawable.ic_red_sensor,
                        deviceId
                    )
                    adapter.notifyItemInserted(alertsCards.size - 1)
                }
            }
            // create temp alerts
            if (floodStatus.isLowTemp) {
                // check if lowTemp alert card exists
                val lowTempAlert = existingAlertCards.find {
                    it.message == R.string.flood_sensor_low_temp_message
                }
                // if not dismissed, add alert
                if (lowTempAlert == null) {
                    createAlertCard(
                        allFloodSensor.name,
                        R.string.flood_sensor_low_temp_message,
                        R.drawable.ic_red_sensor,
                        deviceId
                    )
                    adapter.notifyItemInserted(alertsCards.size - 1)
                }
            } else if (floodStatus.isHighTemp) {
                // check if highTemp alert card exists
                val highTempAlert = existingAlertCards.find {
                    it.message == R.string.flood_sensor_high_temp_message
                }
                // if not dismissed, add alert
                if (highTempAlert == null) {
                    createAlertCard(
                        allFloodSensor.name,
                        R.string.flood_sensor_high_temp_message,
                        R.drawable.ic_red_sensor,
                        deviceId
                    )
                    adapter.notifyItemInserted(alertsCards.size - 1)
                }
            }
        } else loadAlerts()
    }

    /**
     * Appends cards only and sends no notifications; getFloodSensors refreshes the adapter
     * afterwards. For each sensor the order is leak, temperature, offline, then low battery.
     * Example: a sensor that is flooding and offline gets two cards, leak then offline.
     */
    private fun createAlertCards(floodSensors: List<FloodSensor>) {
        for (allFloodSensor in floodSensors) {
            // A sensor with no status gets no cards at all, not even offline or low-battery ones.
            if (allFloodSensor.status == null) continue
            // create flood alert
            if (allFloodSensor.isFloodAlarm) {
                createAlertCard(
                    allFloodSensor.name,
                    R.string.flood_sensor_leak_detected_message,
                    R.drawable.ic_red_sensor,
                    allFloodSensor.id
                )
            }
            // create temp alerts
            if (allFloodSensor.isLowTemp) {
                createAlertCard(
                    allFloodSensor.name,
                    R.string.flood_sensor_low_temp_message,
                    R.drawable.ic_red_sensor,
                    allFloodSensor.id
                )
            } else if (allFloodSensor.isHighTemp) {
                // create high temp alert
                createAlertCard(
                    allFloodSensor.name,
                    R.string.flood_sensor_high_temp_message,
                    R.drawable.ic_red_sensor,
                    allFloodSensor.id
                )
            }
            // create disconnect alert
            if (!allFloodSensor.isConnectedAndProvisioned) {
                createAlertCard(
                    allFloodSensor.name,
                    R.string.flood_sensor_offline_message,
                    R.drawable.ic_red_sensor,
                    allFloodSensor.id
                )
            }
            // create low battery alert
            if (allFloodSensor.isLowBattery) {
                createAlertCard(
                    allFloodSensor.name,
                    R.string.flood_sensor_low_battery_message,
                    R.drawable.ic_yellow_sensor,
                    allFloodSensor.id
                )
            }
        }
    }

    /**
     * Drops the leak card when the status shows no flood alarm, and both temperature cards when
     * isTempOk is true. When isTempOk is false, existing temperature cards stay, even one of the
     * other kind.
     */
    private fun removeAlertCard(floodStatus: FloodStatus, deviceId: String) {
        // This snapshot is taken after createFloodOrTempAlertCard has run, so it includes cards
        // added by the same event.
        val existingAlertCards =
            alertsCards.filter { it.id == deviceId }
        if (!floodStatus.isFloodAlarm) {
            val alert =
                existingAlertCards.find { it.message == R.string.flood_sensor_leak_detected_message }
            if (alert != null) {
                // The second lambda receives the index reported by removeIfAndUseIndex for each
                // removal, and that index is passed on so the adapter drops the matching row.
                alertsCards.removeIfAndUseIndex({
                    it.message == R.string.flood_sensor_leak_detected_message
                            && it.id == deviceId
                }, {
                    adapter.notifyItemRemoved(it)
                })
            }
        }
        // Both temperature checks use the same snapshot, so the high and low cards are removed
        // independently.
        if (floodStatus.isTempOk) {
            val highAlert =
                existingAlertCards.find { it.message == R.string.flood_sensor_high_temp_message }
            if (highAlert != null) {
                alertsCards.removeIfAndUseIndex({
                    it.message == R.string.flood_sensor_high_temp_message
                            && it.id == deviceId
                }, {
                    adapter.notifyItemRemoved(it)
                })
            }
            val lowAlert =
                existingAlertCards.find { it.message == R.string.flood_sensor_low_temp_message }
            if (lowAlert != null) {
                alertsCards.removeIfAndUseIndex({
                    it.message == R.string.flood_sensor_low_temp_message
                            && it.id == deviceId
                }, {
                    adapter.notifyItemRemoved(it)
                })
            }
        }
    }

    /**
     * Appends only, with no adapter notification. Callers either notify insertion at the last
     * index or rely on the full refresh in getFloodSensors.
     */
    private fun createAlertCard(
        name: String,
        message: Int,
        imageResource: Int,
        id: String
    ) {
        val alert = AlertCard(name, message, imageResource, id)
        alertsCards.add(alert)
    }
}
