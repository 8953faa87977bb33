/*
 * Turns flood sensor events into history cards for the adapter, combining paged server logs with
 * live socket events. Paged loads go from getEventLogs into createEventCards, which groups logs by
 * device and message type in time order and joins an alarm, temperature or disconnect log with the
 * later log that clears it into one card. Logs with no later partner become single cards or
 * complete a red card already shown. Live flood, battery and connection events are made into
 * one-log lists and pass through the same pairing, with their cards put at the top. Card colour
 * doubles as state: red cards are open alerts that later logs look up, complete and replace.
 */
package com.mivirel.orbitsmarthome.floodSensor.history.viewModel

import android.graphics.Color

import androidx.databinding.ObservableBoolean
import androidx.lifecycle.ViewModel

import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.floodSensor.FloodSensorNewAlertHelper
import com.mivirel.orbitsmarthome.floodSensor.global.getTemperatureInUserDefinedUnits
import com.mivirel.orbitsmarthome.floodSensor.history.FloodSensorEventHistoryRecyclerViewAdapter
import com.mivirel.orbitsmarthome.floodSensor.model.EventCard
import com.mivirel.orbitsmarthome.floodSensor.model.EventGroup
import com.mivirel.orbitsmarthome.floodSensor.model.EventLog
import com.mivirel.orbitsmarthome.floodSensor.model.FloodStatus
import com.mivirel.orbitsmarthome.floodSensor.model.Pagination
import com.mivirel.orbitsmarthome.floodSensor.model.enums.FloodAlarmStatus
import com.mivirel.orbitsmarthome.floodSensor.model.enums.MessageType
import com.mivirel.orbitsmarthome.floodSensor.model.enums.TemperatureAlarmStatus
import com.mivirel.orbitsmarthome.floodSensor.networker.FloodSensorNetworker
import com.mivirel.orbitsmarthome.model.FloodSensor
import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.model.event.FloodSensorUpdateEvent
import com.mivirel.orbitsmarthome.model.event.LowBatterySocketEvent
import com.mivirel.orbitsmarthome.model.event.toEventLog
import com.mivirel.orbitsmarthome.model.listeners.DeviceConnectionChangedEvent
import com.mivirel.orbitsmarthome.model.listeners.DeviceConnectionChangedEventWatcher
import com.mivirel.orbitsmarthome.model.listeners.FloodSensorStatusUpdateEvent
import com.mivirel.orbitsmarthome.model.listeners.FloodSensorUpdateWatcher
import com.mivirel.orbitsmarthome.model.listeners.LowBatteryEvent
import com.mivirel.orbitsmarthome.model.listeners.LowBatteryEventWatcher

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.CopyOnWriteArrayList

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Owns the displayed card list and listens for flood status, low battery and connection events.
 * Every handler changes eventCards and then notifies the adapter itself.
 */
class FloodSensorEventHistoryViewModel : ViewModel(), FloodSensorUpdateWatcher,
    DeviceConnectionChangedEventWatcher,
    LowBatteryEventWatcher {

    companion object {
        /**
         * Colours are also state. The lookup helpers treat a RED card as an open alert for its
         * device, and GREEN marks a pair that has been closed, so changing these values changes
         * which cards count as open.
         */
        private val GREEN = Color.parseColor("#FF39B54A")
        private const val RED = Color.RED
        private val YELLOW = Color.parseColor("#FFCF2F")
        /**
         * Locally built connection logs get the current time in this pattern. Card order and
         * battery pairing compare timestamps as plain strings.
         */
        private const val TIME_STAMP_PATTERN = "yyyy-MM-dd'T'HH:mm:ss.SSSXXX"
    }

    /**
     * Parent of uiScope. Cancelling it in onCleared cancels any fetch coroutine still running.
     * Being a SupervisorJob, one failing child does not cancel the others.
     */
    private val viewModelJob = SupervisorJob()
    /**
     * Set true by loadEvents and cleared as soon as each fetch returns, whether or not it brought
     * logs.
     */
    var isLoading = ObservableBoolean(false)
    /**
     * Starts true, is reset on reload, and otherwise changes only after a non-empty update.
     */
    var isEmpty = ObservableBoolean(true)

    /**
     * The same list instance is handed to the adapter, so each insert, removal or in-place card
     * change here is what the adapter shows after notifyDataSetChanged. The open-alert lookups
     * read this list, not the batch being built.
     */
    private val eventCards = CopyOnWriteArrayList<EventCard>()

    /**
     * Main dispatcher, so card building and observable updates after a fetch run on the main
     * thread.
     */
    private val uiScope = CoroutineScope(viewModelJob + Dispatchers.Main)
    val adapter = FloodSensorEventHistoryRecyclerViewAdapter(eventCards)

    /**
     * Keeps the last flood status per device id for this instance only. floodSensorUpdate uses it
     * to drop statuses already shown.
     */
    private val newAlertHelper = FloodSensorNewAlertHelper()
    /**
     * Cards built by the current createEventCards call. It is replaced at the start of each call
     * and copied into eventCards at its end, so pairBatteryEvent, handleLoneConnectionEvent and
     * addCard must run inside that call.
     */
    private lateinit var currentBatchEventCards: ArrayList<EventCard>

    /**
     * Registration happens at construction, so socket events can add cards before loadEvents runs,
     * and loadEvents then clears them.
     */
    init {
        FloodSensorStatusUpdateEvent.add(this)
        LowBatteryEvent.add(this)
        DeviceConnectionChangedEvent.add(this)
    }

    val pagination = object : Pagination() {
        override fun onPageSplit(nextPage: Int) {
            // Inside this object isLoading is Pagination's own Boolean flag, not the view model's
            // ObservableBoolean. It is cleared before the requested page is fetched.
            page = nextPage
            isLoading = false
            getEventLogs()
        }
    }

    /**
     * Restarts from page 1. The list is cleared and redrawn before the fetch, so an empty first
     * page leaves an empty list with isEmpty true.
     */
    fun loadEvents() {
        isLoading.set(true)
        pagination.page = 1
        eventCards.clear()
        adapter.notifyDataSetChanged()
        isEmpty.set(true)

        getEventLogs()
    }

    /**
     * Cancelling stops a pending fetch from touching the adapter after clearing. Removing the
     * watchers stops the event sources from calling back into this instance.
     */
    public override fun onCleared() {
        super.onCleared()
        viewModelJob.cancel()

        FloodSensorStatusUpdateEvent.remove(this)
        LowBatteryEvent.remove(this)
        DeviceConnectionChangedEvent.remove(this)
    }

    //region Event handling
    override fun onLowBatteryEvent(socketEvent: LowBatterySocketEvent) {
        // An unknown id or a device that is not a FloodSensor gives null, and the event is
        // dropped.
        val device = Model.getInstance().getDeviceById(socketEvent.deviceId) as? FloodSensor
        // The threshold is inclusive. 20 percent gives a low-battery log, while 21 gives
        // battery-ok, which can close open low-battery cards in pairBatteryEvent.
        val messageType = if (socketEvent.percentRemaining <= 20) {
            MessageType.FsLowBattery
        } else {
            MessageType.FsBatteryOk
        }

        // The log has no flood status, so among the sandwich steps only the battery pass acts on
        // it.
        val eventLog = if (device != null) {
            EventLog(
                socketEvent.deviceId, device.name, device.userId, null,
                messageType, "", socketEvent.timestamp.toString(), null
            )
        } else null

        // A one-log batch built with the socket flag, so its card goes to the top of the list.
        // isEmpty is then recomputed from the adapter count.
        if (eventLog != null) {
            createEventCards(listOf(eventLog), true)
            adapter.notifyDataSetChanged()
            isEmpty.set(adapter.itemCount == 0)
        }
    }

    override fun onDeviceConnectionChangedEvent(connected: Boolean, deviceId: String) {
        val device = Model.getInstance().getDeviceById(deviceId) as? FloodSensor

        // The connection callback carries no time, so the log is stamped with the current local
        // time in the shared pattern.
        val dateFormat = SimpleDateFormat(TIME_STAMP_PATTERN, Locale.getDefault())
        val timeStamp = dateFormat.format(Date(Date().time))

        // The status carries only isConnected, leaving flood and temperature statuses null, so
        // only the connection logic pairs this log.
        val eventLog = if (device != null) {
            EventLog(
                deviceId, device.name, device.userId, null,
                MessageType.ConnectionStatusChange, "", timeStamp,
                FloodStatus(
                    false, floodAlarmStatus = null, tempAlarmStatus = null,
                    null, null, null, null, null, null,
                    isConnected = connected
                )
            )
        } else null

        if (eventLog != null) {
            createEventCards(listOf(eventLog), true)
            adapter.notifyDataSetChanged()
            isEmpty.set(adapter.itemCount == 0)
        }
    }

    override fun floodSensorUpdate(socketEvent: FloodSensorUpdateEvent) {

        // An update without a flood status is ignored.
        socketEvent.floodStatus?.let { floodStatus ->
            //There is no alert Change yet so we can proceed
            if (newAlertHelper.lastFloodStatusList.isEmpty() || !newAlertHelper.lastFloodStatusList.containsKey(
                    socketEvent.deviceId
                )) {
                // This is the first status seen for the device in this instance. It is recorded
                // and always handled.
                newAlertHelper.updateFloodSensorNewAlert(socketEvent.deviceId, true)
                newAlertHelper.updateFloodSensorsStatus(
                    socketEvent.deviceId, floodStatus
                )
                handleRealTimeFloodSensorEvent(socketEvent)
                return
            }

            //This means this alert has already been shown on screen
            if (!newAlertHelper.newAlert(socketEvent.deviceId, floodStatus)) {
                return
            }

            //This is a new alert that has occured. I can proceed with notification
            newAlertHelper.updateFloodSensorsStatus(socketEvent.deviceId, floodStatus)
            handleRealTimeFloodSensorEvent(socketEvent)
        }
    }
    //endregion


    fun getEventLogs() {
        uiScope.launch {
            // Requests the current page and page size with the stored API key and reads the
            // response body.
            val eventLogs = FloodSensorNetworker.loadEventLogsAsync(
                Model.getInstance().apiKey, pagination.page,
                pagination.perPage
            ).body()
            isLoading.set(false)
            // A null or empty body leaves the list, isEmpty and pagination.isLoading unchanged; only
            // isLoading is cleared.
            if (eventLogs != null && eventLogs.isNotEmpty()) {
                // Server logs go through without the socket flag, so the batch is sorted newest
                // first and appended after the cards already in the list.
                createEventCards(eventLogs)
                // Pagination's own loading flag is cleared only after a page that contained logs.
                pagination.isLoading = false
                adapter.notifyDataSetChanged()
                isEmpty.set(adapter.itemCount == 0)
            }
        }
    }

    private fun handleRealTimeFloodSensorEvent(socketEvent: FloodSensorUpdateEvent) {
        // When toEventLog gives null, nothing changes.
        socketEvent.toEventLog()?.let {
            createEventCards(listOf(it), true)
            adapter.notifyDataSetChanged()
            isEmpty.set(adapter.itemCount == 0)
        }
    }

    private fun createEventCards(
        flattenedEventLogs: List<EventLog>,
        createFromSocketEvent: Boolean = false
    ) {
        currentBatchEventCards = arrayListOf()
        // Both groupings see the whole input, and each later pass skips types it does not handle.
        // For example, battery logs sit in the alarm grouping, but sandwichEvents ignores them.
        val alarmChangeEventGroups = getAlarmChangeEventGroups(flattenedEventLogs)
        val batteryEventGroup = getBatteryEventGroups(flattenedEventLogs)

        sandwichEvents(alarmChangeEventGroups)
        sandwichBatteryEvents(batteryEventGroup)
        // cardCount holds only this batch's card count, not the size of the whole list.
        pagination.cardCount = currentBatchEventCards.size

        // Socket cards are inserted one by one at index 0, which reverses the batch: a batch [a,
        // b] leaves the list starting b, a. Server batches are sorted by dateCreated, the start
        // time of each card, as strings in descending order.
        if (createFromSocketEvent) {
            currentBatchEventCards.forEach {
                eventCards.add(0, it)
            }
        } else eventCards.addAll(currentBatchEventCards.sortedByDescending { it.dateCreated })
    }

    //region Utilities

    //This method groups event using the id and Message type
    private fun getAlarmChangeEventGroups(allEvent: List<EventLog>): Map<EventGroup, List<EventLog>> {
        // The list is sorted ascending by timestamp string before grouping, and groupBy keeps that
        // order inside each group. So index + 1 is the next log in time for the same device and
        // message type. Keying on message type keeps connection logs from pairing with alarm logs.
        return allEvent.sortedBy { it.timestamp }.groupBy {
            EventGroup(it.id, it.messageType)
        }
    }

    //This method groups event using the id
    private fun getBatteryEventGroups(allEvent: List<EventLog>): Map<String, List<EventLog>> {
        // Low and ok battery logs for a device share one group, so an ok log comes after the low
        // log it can close.
        return allEvent.sortedBy { it.timestamp }.groupBy { it.id }
    }

    //Here we find entries that can be sandwiched together
    private fun sandwichEvents(eventGroups: Map<EventGroup, List<EventLog>>) {
        // Every log in a group is visited, not only the start of each pair. A log used as the
        // closing half of a pair is visited again as a start, and the last log of each group goes
        // to the lone handlers.
        for (eventEntry in eventGroups) {
            for ((index, event) in eventEntry.value.withIndex()) {
                when {

                    //Find alarm change
                    isAlarmChange(event) -> {
                        onAlarmChangeEventFound(index, eventEntry, event)
                    }
                    //Find connection status change
                    isConnectionStatusChange(event) -> {
                        onDeviceConnectionEventFound(index, eventEntry, event)
                    }
                }
            }
        }
    }

    private fun onDeviceConnectionEventFound(
        currentIndex: Int,
        eventEntry: Map.Entry<EventGroup, List<EventLog>>,
        event: EventLog
    ) {
        // getNextIndex gives the neighbour within the same group. The last log has none and is
        // handled alone.
        val nextIndex = getNextIndex(currentIndex, eventEntry.value.lastIndex)
        if (nextIndex != null) {
            val nextEvent = eventEntry.value[nextIndex]
            sandwichConnectionEvent(event, nextEvent, eventEntry, currentIndex)
        } else {
            handleLoneConnectionEvent(event)
        }
    }

    private fun onAlarmChangeEventFound(
        currentIndex: Int,
        eventEntry: Map.Entry<EventGroup, List<EventLog>>,
        event: EventLog
    ) {
        // One alarm-change log carries both flood and temperature statuses, so the same pair is
        // checked for both kinds of card.
        val nextIndex = getNextIndex(currentIndex, eventEntry.value.lastIndex)
        if (nextIndex != null) {
            val nextEvent = eventEntry.value[nextIndex]
            sandwichFloodEvent(event, nextEvent, eventEntry, currentIndex)
            sandwichTempEvent(event, nextEvent, eventEntry, currentIndex)
        } else {
            handleLoneEvent(event)
        }
    }

    private fun sandwichTempEvent(
        event: EventLog,
        nextEvent: EventLog,
        eventEntry: Map.Entry<EventGroup, List<EventLog>>,
        currentIndex: Int
    ) {
        // A card is made only when the temperature status changes at the next log and this log is
        // not Ok; a null status counts as not Ok. With no Ok log later in the group, the card is
        // closed by getFakeEvent's Ok log built from the next log, so it comes out green.
        if (event.data?.tempAlarmStatus != nextEvent.data?.tempAlarmStatus && !isTempStatusOkay(
                event
            )) {
            val tempEvent = findTempOkayEvent(eventEntry, currentIndex)
            if (tempEvent != null) {
                addTempAlertCard(tempEvent, event)
            } else {
                addTempAlertCard(getFakeEvent(nextEvent), event)
            }
        }
    }

    private fun sandwichFloodEvent(
        event: EventLog, nextEvent: EventLog,
        eventEntry: Map.Entry<EventGroup, List<EventLog>>, i: Int
    ) {
        // Take the group [FloodAlarm t1, FloodAlarm t2, Ok t3]. Index 0 makes nothing because t1
        // and t2 match. Index 1 differs from t3, so findFloodOkayEvent returns t3, and the green
        // card reads leak at t2 and no leak at t3. With no later Ok log, the card is this log
        // alone, in red.
        if (event.data?.floodAlarmStatus != nextEvent.data?.floodAlarmStatus && !isFloodStatusOkay(
                event
            )) {
            val tempEvent = findFloodOkayEvent(eventEntry, i)
            if (tempEvent != null) {
                addFloodAlertCard(tempEvent, event)
            } else {
                addFloodAlertCard(event, event)
            }
        }
    }

    private fun sandwichConnectionEvent(
        event: EventLog,
        nextEvent: EventLog,
        eventEntry: Map.Entry<EventGroup, List<EventLog>>,
        i: Int
    ) {
        // The same rule applies to connection. A log that is not connected, where the next log's
        // isConnected differs, opens a card. The first connected log from here on closes it; if
        // there is none, the card stays red on its own.
        if (event.data?.isConnected != nextEvent.data?.isConnected && !isConnectionOkay(event)) {
            val tempEvent = findConnectedEvent(eventEntry, i)
            if (tempEvent != null) {
                addConnectionAlertCard(tempEvent, event)
            } else {
                addConnectionAlertCard(event, event)
            }
        }
    }

    private fun pairBatteryEvent(event: EventLog) {
        // If this batch has no card yet, counting alarm and connection cards too, the displayed
        // list is searched instead. A lone live battery-ok log therefore closes low-battery cards
        // already on screen, while a batch that made any card searches only itself.
        val existingCards =
            if (currentBatchEventCards.isEmpty()) eventCards else currentBatchEventCards
        // Matches low-battery cards of the same device that started earlier by string comparison.
        // Every unclosed match is closed, not just the latest, and the cards are changed in place
        // without adding a new one.
        existingCards.filter { card ->
            event.id == card.id && card.firstEventMessage == R.string.flood_sensor_history_low_battery_message && event.timestamp > card.dateCreated
        }.forEach { item ->
            if (isAlreadyResolved(item)) {
                item.apply {
                    lastEventMessage = R.string.flood_sensor_history_good_battery_message
                    lastEventDateCreated = event.timestamp
                    color = GREEN
                }
            }
        }
    }

    private fun sandwichBatteryEvents(batteryEventGroup: Map<String, List<EventLog>>) {
        for (batteryEntry in batteryEventGroup) {
            for (value in batteryEntry.value) {
                when {
                    // A low log always opens a yellow card, even when one is already open for the
                    // device.
                    isLowBattery(value) -> {
                        addBatteryAlertCard(value)
                    }
                    isBatteryOkay(value) -> {
                        pairBatteryEvent(value)
                    }
                }
            }
        }
    }

    //We find solitary event
    private fun handleLoneEvent(event: EventLog) {
        //Handle Flood alert
        if (!isFloodStatusOkay(event) && !hasExistingFloodAlertInList(
                event
            )) {
            // A red card is added only if no red leak card for the device is displayed, so a
            // second lone alarm adds no second card.
            addFloodAlertCard(event, event)
        } else if (isFloodStatusOkay(event) && hasExistingFloodAlertInList(event)) {
            // An Ok log with a red leak card on screen removes that card and rebuilds it as one
            // green card. Its first half keeps the old card's start time and a leak status. An Ok
            // log with no open card adds nothing.
            val oldFloodStatus =
                FloodStatus(
                    false, floodAlarmStatus = FloodAlarmStatus.FloodAlarm,
                    tempAlarmStatus = null, null,
                    null, null, null, null, null
                )
            val previousEvent =
                recreatePreviousEvent(
                    event,
                    getActiveFloodEventCardTimeStamp(event.id),
                    oldFloodStatus
                )
            // The removal hits eventCards at once, while the replacement waits in the batch until
            // createEventCards adds it.
            removeActiveFloodEventCard(event.id)
            addFloodAlertCard(event, previousEvent)
        }

        //Handle Temp alert
        if (!isTempStatusOkay(event) && !hasExistingTempAlertInList(
                event
            )) {
            addTempAlertCard(event, event)
        } else if (isTempStatusOkay(event) && hasExistingTempAlertInList(event)) {
            // The rebuilt first half gets high or low back from the open card's message.
            val oldFloodStatus =
                FloodStatus(
                    false, floodAlarmStatus = null,
                    tempAlarmStatus = getTempEventCardTempAlarmStatus(
                        event.id
                    ),
                    null, null, null, null, null, null
                )
            val previousEvent =
                recreatePreviousEvent(
                    event,
                    getActiveTempEventCardTimeStamp(event.id),
                    oldFloodStatus
                )

            removeActiveTempEventCard(event.id)
            addTempAlertCard(event, previousEvent)
        }
    }

    /**
     * Unlike handleLoneEvent, neither branch checks the displayed cards first. A disconnect always
     * adds a red card, and a connect not already paired in this batch rebuilds from and removes
     * whatever disconnected card is found.
     */
    private fun handleLoneConnectionEvent(event: EventLog) {
        if (!isConnectionOkay(event)) {
            addConnectionAlertCard(event)
        } else if (currentBatchEventCards.none { it.id == event.id && it.lastEventDateCreated == event.timestamp }) {
            // The none check skips a connect log that already closes a card in this batch. With
            // [off t1, on t2], index 0 makes a card closed at t2, so the lone t2 adds nothing
            // more.
            val oldFloodStatus =
                FloodStatus(
                    false, floodAlarmStatus = null,
                    tempAlarmStatus = null, null, null, null, null, null, null,
                    isConnected = false
                )

            val previousEvent =
                recreatePreviousEvent(
                    event,
                    getDisconnectedEventCardTimeStamp(event.id),
                    oldFloodStatus
                )
            // If no red disconnected card exists, nothing is removed and the rebuilt first half
            // has an empty timestamp.
            removeDisconnectedEventCardTimeStamp(event.id)
            addConnectionAlertCard(event, previousEvent)
        }
    }

    private fun getTempEventCardTempAlarmStatus(deviceId: String): TemperatureAlarmStatus {

        // first() throws when no red temperature card for the device is shown. The only caller
        // checks hasExistingTempAlertInList first.
        return eventCards.first {
            it.id == deviceId && it.color == RED &&
                    (it.firstEventMessage == R.string.flood_sensor_history_high_temp_message ||
                            it.firstEventMessage == R.string.flood_sensor_history_low_temp_message)
        }.run {
            when {
                firstEventMessage == R.string.flood_sensor_history_high_temp_message -> TemperatureAlarmStatus.HighTempAlarm
                firstEventMessage == R.string.flood_sensor_history_low_temp_message -> TemperatureAlarmStatus.LowTempAlarm
                else -> TemperatureAlarmStatus.Ok
            }
        }
    }

    /**
     * Returns the start time of the first open red temperature card for the device, or an empty
     * string if none is shown.
     */
    private fun getActiveTempEventCardTimeStamp(deviceId: String): String {
        return eventCards.firstOrNull {
            it.id == deviceId && it.color == RED &&
                    (it.firstEventMessage == R.string.flood_sensor_history_high_temp_message ||
                            it.firstEventMessage == R.string.flood_sensor_history_low_temp_message)
        }?.dateCreated ?: ""
    }

    /**
     * Returns the start time of the first open red leak card for the device, or an empty string if
     * none is shown.
     */
    private fun getActiveFloodEventCardTimeStamp(deviceId: String): String {
        return eventCards.firstOrNull {
            it.id == deviceId && it.color == RED &&
                    (it.firstEventMessage == R.string.flood_sensor_history_leak_message)
        }?.dateCreated ?: ""
    }

    /**
     * Returns the start time of the first open red disconnected card for the device, or an empty
     * string if none is shown.
     */
    private fun getDisconnectedEventCardTimeStamp(deviceId: String): String {
        return eventCards.firstOrNull {
            it.id == deviceId && it.color == RED &&
                    (it.firstEventMessage == R.string.flood_sensor_history_disconnected_message)
        }?.dateCreated ?: ""
    }

    /**
     * Removes only the first match; any further open disconnected cards for the device stay.
     */
    private fun removeDisconnectedEventCardTimeStamp(deviceId: String) {
        eventCards.firstOrNull {
            it.id == deviceId && it.color == RED &&
                    (it.firstEventMessage == R.string.flood_sensor_history_disconnected_message)
        }?.let {
            eventCards.remove(it)
        }
    }

    /**
     * Removes only the first open red leak card for the device.
     */
    private fun removeActiveFloodEventCard(deviceId: String) {
        eventCards.firstOrNull {
            it.id == deviceId && it.color == RED &&
                    (it.firstEventMessage == R.string.flood_sensor_history_leak_message)
        }?.let {
            eventCards.remove(it)
        }
    }

    /**
     * Removes only the first open red high or low temperature card for the device.
     */
    private fun removeActiveTempEventCard(deviceId: String) {
        eventCards.firstOrNull {
            it.id == deviceId && it.color == RED &&
                    (it.firstEventMessage == R.string.flood_sensor_history_high_temp_message ||
                            it.firstEventMessage == R.string.flood_sensor_history_low_temp_message)
        }?.let {
            eventCards.remove(it)
        }
    }

    /**
     * Copies the log's identity fields but takes the given time and status, giving the first half
     * of a rebuilt card. Because addCard uses that log's time as dateCreated, the rebuilt card
     * keeps the old card's place when sorted.
     */
    private fun recreatePreviousEvent(
        event: EventLog,
        dateCreated: String,
        oldFloodStatus: FloodStatus
    ): EventLog {
        return EventLog(
            event.id, event.deviceName, event.userId, event.userName,
            event.messageType, event.message, dateCreated, oldFloodStatus
        )
    }

    //This method finds the first event from the given index on with an ok status
    private fun findFloodOkayEvent(
        eventEntry: Map.Entry<EventGroup, List<EventLog>>,
        i: Int
    ): EventLog? {
        return eventEntry.value.subList(i, eventEntry.value.size)
            .firstOrNull { event -> isFloodStatusOkay(event) }
    }

    /**
     * The range includes index i itself. The only caller reaches it when the log at i is not
     * connected, so any match is a later log.
     */
    private fun findConnectedEvent(
        eventEntry: Map.Entry<EventGroup, List<EventLog>>,
        i: Int
    ): EventLog? {
        return eventEntry.value.subList(i, eventEntry.value.size)
            .firstOrNull { event -> event.data?.isConnected == true }
    }

    //This method finds the first event from the given index on with an ok status
    private fun findTempOkayEvent(
        eventEntry: Map.Entry<EventGroup, List<EventLog>>,
        i: Int
    ): EventLog? {
        return eventEntry.value.subList(i, eventEntry.value.size)
            .firstOrNull { event -> isTempStatusOkay(event) }
    }

    /**
     * replaceRange with equal start and end inserts "0" before the last character, so a stamp
     * ending "123Z" becomes "1230Z". The status is built new, with temperature Ok and no flood
     * status.
     */
    private fun getFakeEvent(nextEvent: EventLog): EventLog {
        val timStamp = nextEvent.timestamp.replaceRange(
            nextEvent.timestamp.lastIndex, nextEvent.timestamp.lastIndex, "0"
        ).toString()

        return EventLog(
            nextEvent.id, nextEvent.deviceName, nextEvent.userId, nextEvent.userName,
            nextEvent.messageType, nextEvent.message, timStamp,
            FloodStatus(
                false, floodAlarmStatus = null, tempAlarmStatus = TemperatureAlarmStatus.Ok,
                null, null, null, null, null, null
            )
        )
    }

    /**
     * With lastIndex 2, position 1 gives 2 and position 2 gives null.
     */
    private fun getNextIndex(position: Int, lastIndex: Int): Int? {
        return if (position + 1 <= lastIndex) {
            position + 1
        } else null
    }

    /**
     * A one-message yellow card. pairBatteryEvent can fill its second half later.
     */
    private fun addBatteryAlertCard(eventLog: EventLog) {
        addCard(
            eventLog, R.string.flood_sensor_history_low_battery_message,
            null, eventLog.timestamp, null, YELLOW
        )
    }

    /**
     * A one-message red disconnected card with no second half.
     */
    private fun addConnectionAlertCard(eventLog: EventLog) {
        addCard(
            eventLog, R.string.flood_sensor_history_disconnected_message,
            null, eventLog.timestamp, null, RED
        )
    }

    private fun addTempAlertCard(
        eventLog: EventLog,
        oldTempEventLog: EventLog
    ) {
        // The colour follows the closing log: green only when that log's temperature is Ok.
        val cardColor = if (isTempStatusOkay(eventLog)) GREEN
        else RED

        var newTempEventCardMessage: Int? = null
        var newTempEventCardDate: String? = null
        var newTempEventCardTempF: Int? = null

        val oldTempEventCardMessage = getTempMessage(oldTempEventLog)
        val oldTempEventCardDate = oldTempEventLog.timestamp
        val oldTempEventCardTempF =
            getTemperatureInUserDefinedUnits(oldTempEventLog.data?.lastTempF?.toInt())

        // The second half is filled only when the closing log is Ok and differs from the first. So
        // addTempAlertCard(event, event) gives a one-message card.
        if (eventLog.data?.tempAlarmStatus != oldTempEventLog.data?.tempAlarmStatus &&
            isTempStatusOkay(eventLog)
        ) {
            newTempEventCardMessage = getTempMessage(eventLog)
            newTempEventCardDate = eventLog.timestamp
            newTempEventCardTempF =
                getTemperatureInUserDefinedUnits(eventLog.data?.lastTempF?.toInt())
        }

        addCard(
            oldTempEventLog,
            oldTempEventCardMessage,
            newTempEventCardMessage, oldTempEventCardDate, newTempEventCardDate,
            cardColor, oldTempEventCardTempF, newTempEventCardTempF
        )
    }

    private fun addFloodAlertCard(eventLog: EventLog, oldEvent: EventLog) {
        // The colour follows the closing log: red unless its flood status is Ok.
        val cardColor = if (!isFloodStatusOkay(eventLog)) RED
        else GREEN

        var newEventCardMessage: Int? = null
        var newEventCardDate: String? = null

        val oldEventCardMessage = getLeakMessage(oldEvent)
        val oldEventCardDate = oldEvent.timestamp

        // As with temperature, the second half appears only for a differing Ok closing log.
        // Passing the same log twice gives a one-message card.
        if (eventLog.data?.floodAlarmStatus != oldEvent.data?.floodAlarmStatus &&
            isFloodStatusOkay(eventLog)
        ) {
            newEventCardMessage = getLeakMessage(eventLog)
            newEventCardDate = eventLog.timestamp
        }

        addCard(
            oldEvent, oldEventCardMessage,
            newEventCardMessage, oldEventCardDate, newEventCardDate,
            cardColor
        )
    }

    private fun addConnectionAlertCard(eventLog: EventLog, oldEvent: EventLog) {
        // Null data counts as green here, while isConnectionOkay treats null data as disconnected.
        val cardColor =
            if (eventLog.data != null && eventLog.data.isConnected.not()) RED else GREEN

        var newEventCardMessage: Int? = null
        var newEventCardDate: String? = null

        val oldLogConnectionOkay = getConnectionMessage(oldEvent)
        val oldEventCardDate = oldEvent.timestamp

        // Any change in isConnected fills the second half. Unlike flood and temperature cards,
        // there is no check that the closing log is connected.
        if (eventLog.data?.isConnected != oldEvent.data?.isConnected) {
            newEventCardMessage = getConnectionMessage(eventLog)
            newEventCardDate = eventLog.timestamp
        }

        addCard(
            oldEvent, oldLogConnectionOkay,
            newEventCardMessage, oldEventCardDate, newEventCardDate,
            cardColor
        )
    }

    /**
     * Cards go only to the batch. Nothing shows until createEventCards copies the batch into
     * eventCards and the caller notifies. dateCreated is the timestamp of the passed log, which
     * the callers make the first-half log.
     */
    private fun addCard(
        eventLog: EventLog,
        firstEventString: Int,
        secondEventString: Int?,
        firstEventStringDate: String,
        secondEventStringDate: String?,
        cardColor: Int,
        firstEventStringTemp: Int? = null,
        lastEventStringTemp: Int? = null
    ) {
        val eventCard = EventCard(
            eventLog.deviceName, firstEventString,
            secondEventString, firstEventStringDate,
            secondEventStringDate,
            cardColor, eventLog.timestamp, eventLog.id, firstEventStringTemp, lastEventStringTemp
        )

        currentBatchEventCards.add(eventCard)
    }

    private fun getLeakMessage(eventLog: EventLog): Int {
        // Any status other than FloodAlarm, null included, reads as no leak.
        return if (eventLog.data?.floodAlarmStatus == FloodAlarmStatus.FloodAlarm) {
            R.string.flood_sensor_history_leak_message
        } else {
            R.string.flood_sensor_history_no_leak_message
        }
    }

    private fun getConnectionMessage(eventLog: EventLog): Int {
        return if (!isConnectionOkay(eventLog)) {
            R.string.flood_sensor_history_disconnected_message
        } else {
            R.string.flood_sensor_history_connected_message
        }
    }

    private fun getTempMessage(oldTempEventLog: EventLog): Int {

        // Null, and any status other than high or low, reads as OK temperature.
        return when (oldTempEventLog.data?.tempAlarmStatus) {
            TemperatureAlarmStatus.HighTempAlarm -> R.string.flood_sensor_history_high_temp_message
            TemperatureAlarmStatus.LowTempAlarm -> R.string.flood_sensor_history_low_temp_message
            else -> R.string.flood_sensor_history_ok_temp_message
        }
    }

    /**
     * Searches only displayed cards, not the batch being built.
     */
    private fun hasExistingFloodAlertInList(event: EventLog): Boolean {
        return eventCards.any {
            it.id == event.id && it.color == RED &&
                    it.firstEventMessage == R.string.flood_sensor_history_leak_message
        }
    }

    /**
     * Searches only displayed cards, not the batch being built.
     */
    private fun hasExistingTempAlertInList(event: EventLog): Boolean {
        return eventCards.any {
            it.id == event.id && it.color == RED && (
                    it.firstEventMessage == R.string.flood_sensor_history_high_temp_message ||
                            it.firstEventMessage == R.string.flood_sensor_history_low_temp_message
                    )
        }
    }

    /**
     * True while the card has no second message, which is the case pairBatteryEvent fills in.
     */
    private fun isAlreadyResolved(eventCard: EventCard) = eventCard.lastEventMessage == null
    private fun isBatteryOkay(event: EventLog): Boolean {
        return event.messageType == MessageType.FsBatteryOk
    }

    private fun isLowBattery(event: EventLog): Boolean {
        return event.messageType == MessageType.FsLowBattery
    }

    private fun isConnectionStatusChange(event: EventLog): Boolean {
        return event.messageType == MessageType.ConnectionStatusChange
    }

    private fun isAlarmChange(event: EventLog): Boolean {
        return event.messageType == MessageType.FsAlarmChange
    }

    private fun isFloodStatusOkay(event: EventLog): Boolean {
        return event.data?.floodAlarmStatus == FloodAlarmStatus.Ok
    }

    private fun isTempStatusOkay(event: EventLog): Boolean {
        return event.data?.tempAlarmStatus == TemperatureAlarmStatus.Ok
    }

    private fun isConnectionOkay(event: EventLog): Boolean {
        // Null data counts as not connected.
        return event.data != null && event.data.isConnected
    }
    //endregion
}
