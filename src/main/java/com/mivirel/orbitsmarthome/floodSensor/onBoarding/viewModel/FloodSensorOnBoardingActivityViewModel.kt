/*
 * Drives a step-by-step onboarding flow for bridges and flood sensors that were scanned as
 * barcodes, holding the scanned list in devicesToOnBoard and the position in currentStep.
 * setNextOnBoardingStep and setToPreviousStep move between the step constants, and nextFragmentTag
 * turns the step into the fragment tag to show. createFloodSensors sends one create request per
 * sensor on uiScope, and each response is counted in handleFloodSensorCreationResonse. Once all
 * succeed, sensors still lacking IDs are looked up by MAC address, and the outcome is posted to
 * floodSensorCreationTaskIsFinished or requestUserTransferDevice. Identify runs as a repeating
 * Timer that socket updates received through FloodSensorUpdateWatcher can cancel.
 */
package com.mivirel.orbitsmarthome.floodSensor.onBoarding.viewModel

import android.content.Intent
import android.widget.ArrayAdapter
import androidx.databinding.ObservableField
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.mivirel.orbitsmarthome.floodSensor.global.getNICMacAddressForServer
import com.mivirel.orbitsmarthome.floodSensor.global.getNICMacAddressesForServer
import com.mivirel.orbitsmarthome.floodSensor.global.mapToFloodSensor
import com.mivirel.orbitsmarthome.floodSensor.model.AddressFields
import com.mivirel.orbitsmarthome.floodSensor.model.Bridge
import com.mivirel.orbitsmarthome.floodSensor.model.FloodSensor
import com.mivirel.orbitsmarthome.floodSensor.model.IDevice
import com.mivirel.orbitsmarthome.floodSensor.model.ResponseCombo
import com.mivirel.orbitsmarthome.floodSensor.model.TemperatureThresholdFields
import com.mivirel.orbitsmarthome.floodSensor.networker.FloodSensorNetworker
import com.mivirel.orbitsmarthome.model.DeviceUtils2
import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.model.OrbitBarcode
import com.mivirel.orbitsmarthome.model.event.FloodSensorUpdateEvent
import com.mivirel.orbitsmarthome.model.listeners.FloodSensorStatusUpdateEvent
import com.mivirel.orbitsmarthome.model.listeners.FloodSensorUpdateWatcher
import com.mivirel.orbitsmarthome.shared.Utilities
import com.mivirel.orbitsmarthome.shared.utils.LocationHandler
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import retrofit2.Response
import com.mivirel.orbitsmarthome.floodSensor.onBoarding.viewModel.updateCurrentDeviceOnServer as updateCurrentDeviceOnServerAndPostResponse

/**
 * Registers itself with FloodSensorStatusUpdateEvent in init and unregisters in onCleared, so
 * socket updates reach floodSensorUpdate only while the view model lives.
 */
class FloodSensorOnBoardingActivityViewModel : ViewModel(), FloodSensorUpdateWatcher {
    /**
     * Holds one of the companion step constants. They are grouped 0–3 for scanning, 100–103 for
     * bridges and 200–204 for sensors, so currentStep++ and currentStep - 1 move within a group;
     * for example 201 + 1 gives 202, the sensor naming step.
     */
    var currentStep: Int = 0
    /** True when the bridge naming step was reached from the advanced Wi-Fi step. */
    private var bridgeNamingFromAdvancedWifi = false


    /**
     * Filled by initializeRoomLocations, which must run before setRoomLocation or
     * addCustomLocation, or the lateinit read throws. setRoomLocation treats the last entry as the
     * custom option.
     */
    lateinit var predefinedRoomLocations: MutableList<String>
    lateinit var spinnerRoomLocationsAdapter: ArrayAdapter<String>
    /**
     * Cleared by resetDataOnly. In setNextOnBoardingStep it decides whether the next sensor goes
     * to placement or loops from temperature back to signal strength.
     */
    var floodSensorsPlaced: Boolean = false
    /**
     * Posts true once every flood sensor has a server ID, and false when a create failed or IDs
     * stay missing with no 422 sensors left to transfer.
     */
    val floodSensorCreationTaskIsFinished: MutableLiveData<Boolean?> = MutableLiveData()

    /**
     * Posted true when IDs are still missing but some creates returned 422, so the UI can offer a
     * takeover.
     */
    val requestUserTransferDevice: MutableLiveData<Boolean?> = MutableLiveData()
    /**
     * resetDataOnly replaces this list rather than clearing it, and every derived property below
     * reads it afresh.
     */
    var devicesToOnBoard: ArrayList<OrbitBarcode> = java.util.ArrayList()

    /**
     * Posted by getCurrentDeviceFromServer for failed as well as successful responses.
     */
    var serverDeviceResponse: MutableLiveData<Response<IDevice>> = MutableLiveData()

    /**
     * A missing device counts as too far. An rssi of -101 gives true, while -100 gives false.
     */
    var currentItemToOnBoardIsTooFarFromBridge: () -> Boolean = {
        val barcode = currentItemToOnBoard
        barcode == null || barcode.rssi < -100
    }

    /**
     * Gate for the Next button. Reading onClickNextIsValid consumes it, and
     * resetOnClickNextValidity reopens it.
     */
    private val userCanClickNext = AtomicBoolean(true)

    /**
     * Loaded once from init. It stays null until the response arrives, and hasBridge then treats
     * it as having no bridges.
     */
    private val bridgesListObservable: MutableLiveData<List<Bridge>?> = MutableLiveData()

    /**
     * A SupervisorJob keeps one failed launched request from cancelling the others, and cancelling
     * it in onCleared stops them all.
     */
    private val viewModelJob = SupervisorJob()

    private val uiScope = CoroutineScope(viewModelJob + Dispatchers.Main)

    val devicesRemainingToOnBoardExist: Boolean
        get() = devicesRemainingToOnBoard.isNotEmpty()

    /** Checks if the next unboarded device is a Flood Sensor */
    val nextDeviceIsAFloodSensor: Boolean
        get() = devicesRemainingToOnBoardExist && devicesRemainingToOnBoard[0].type == "flood_sensor"

    /** Checks if the next unboarded device is a Bridge */
    val nextDeviceIsABridge: Boolean
        get() = devicesRemainingToOnBoardExist && (devicesRemainingToOnBoard[0].type == "bridge" || devicesRemainingToOnBoard[0].type == "Hub")

    /**
     * Filters by type only, so sensors already marked onboarded are still included.
     */
    val floodSensorsToOnBoard: List<OrbitBarcode>
        get() = devicesToOnBoard.filter { it.type == "flood_sensor" }


    val bridgesToOnBoard: List<OrbitBarcode>
        get() = devicesToOnBoard.filter { it.type == "bridge" || it.type == "Hub" }
    val devicesRemainingToOnBoard: List<OrbitBarcode>
        get() = devicesToOnBoard.filter { !it.isOnBoarded }

    /**
     * An empty id means no server ID has been stored for the barcode yet.
     * setFloodSensorIdByMacAddress fills it in.
     */
    private val floodSensorsWithMissingIDs: List<OrbitBarcode>
        get() = floodSensorsToOnBoard.filter { it.id == "" }

    private val allFloodSensorsHaveIDs: Boolean
        get() = floodSensorsWithMissingIDs.isEmpty()

    /**
     * The first not-yet-onboarded device in list order. Because setupDevicesForOnBoarding sorts by
     * type, bridges come before sensors.
     */
    private val currentItemToOnBoard: OrbitBarcode?
        get() = devicesRemainingToOnBoard.firstOrNull { !it.isOnBoarded }

    /**
     * Empty string when no device remains. It is used as the device id for identify events and for
     * socket matching.
     */
    private val currentDeviceToOnBoardID: String
        get() = currentItemToOnBoard?.id ?: ""

    val currentDeviceToOnBoardMacAddress: String
        get() = currentItemToOnBoard?.macAddress ?: ""

    val floodSensorsToOnBoardCount: Int
        get() = devicesToOnBoard.count { it.type == "flood_sensor" }

    /**
     * Back is handled as a restart at 100 and 200, the first steps of the bridge and sensor
     * groups, where currentStep - 1 would leave the group.
     */
    val shouldRestartOnBackPressed: Boolean
        get() = this.currentStep == BRIDGE_SETUP_WIFI_CONNECTION_STEP || currentStep == FS_PLACEMENT_STEP

    /**
     * Derived from the step alone, not from any device state.
     */
    val bridgeOnBoarded: Boolean
        get() = this.currentStep == BRIDGE_LOCATION_STEP

    val floodSensorOnBoarded: Boolean
        get() = this.currentStep == FS_TEMPERATURE_STEP

    val currentStepIsFirstStep: Boolean
        get() = currentStep == GETTING_STARTED_STEP

    /**
     * Reading this has a side effect. The first read returns true and closes the gate, and later
     * reads return false until resetOnClickNextValidity runs.
     */
    val onClickNextIsValid: Boolean
        get() = userCanClickNext.compareAndSet(true, false)

    /**
     * Set only from a successful server lookup in getCurrentDeviceFromServer. Reading it earlier
     * throws, which is why cancelFloodSensorIdentificationTimer checks isInitialized first.
     */
    internal lateinit var currentDeviceToOnBoard: IDevice

    /**
     * Embedded imageData takes priority, and imageUrl is used only when it is null.
     */
    val currentImage: String?
        get() {
            return currentDeviceToOnBoard.imageData ?: currentDeviceToOnBoard.imageUrl
        }

    /**
     * Sensors whose create request returned 422. They are candidates for
     * takeOverFloodSensorDevice, and the list is reset at the start of each createFloodSensors
     * batch.
     */
    var floodSensorsFrom422Errors: ArrayList<FloodSensor> = ArrayList()

    var barcodes = java.util.ArrayList<OrbitBarcode>()
    /**
     * The cast throws if the fetched device is a flood sensor. The same applies to
     * currentFloodSensorToOnBoard when the device is a bridge.
     */
    val currentBridgeToOnBoard: Bridge
        get() = currentDeviceToOnBoard as Bridge

    val currentFloodSensorToOnBoard: FloodSensor
        get() = currentDeviceToOnBoard as FloodSensor

    /**
     * Per-batch counters reset by createFloodSensors. handleFloodSensorCreationResonse compares
     * them to decide when the batch is done.
     */
    private var floodSensorCreateSuccessCount: Int = 0
    private var floodSensorCreateFailCount: Int = 0
    private var floodSensorCreateRequestCount: Int = 0

    /**
     * Replaced on every identifyFloodSensor call, because a cancelled java.util.Timer cannot
     * schedule new tasks.
     */
    private var floodSensorIdentificationTimer = Timer()

    /** Timer props*/
    private val identifyDuration = ObservableField(0.0)

    /**
     * Any value without a case, including GETTING_STARTED_STEP, maps to the getting-started tag.
     */
    val nextFragmentTag: String
        get() = when (currentStep) {
            Q_R_CODE_STEP -> "flood_sensor_scan_q_r_code"
            DETECT_Q_R_CODE_DEVICES_STEP -> "flood_sensor_detect_q_r_code_devices"
            MANUAL_Q_R_CODE_STEP -> "flood_sensor_manual_selection"
            BRIDGE_SETUP_WIFI_CONNECTION_STEP -> "flood_sensor_setup_wifi_connection"
            BRIDGE_ADVANCED_WIFI_SETUP_STEP -> "flood_sensor_advanced_wifi_setup"
            BRIDGE_PHOTO_AND_NAMING_STEP -> "flood_sensor_bridge_naming_fragment"
            BRIDGE_LOCATION_STEP -> "flood_sensor_bridge_location_fragment"
            FS_PLACEMENT_STEP -> "flood_sensor_placement_fragment"
            FS_SIGNAL_STRENGTH_STEP -> "flood_sensor_signal_strength"
            FS_PHOTO_AND_NAMING_STEP -> "flood_sensor_naming_fragment"
            FS_LOCATION_STEP -> "flood_sensor_location_fragment"
            FS_TEMPERATURE_STEP -> "flood_sensor_temperature_fragment"
            else -> "flood_sensor_getting_started"
        }

    /**
     * Starts loading the user's bridges right away so hasBridge has data by the time it is asked.
     */
    init {
        FloodSensorStatusUpdateEvent.add(this)
        updateUserBridges()
    }

    override fun onCleared() {
        super.onCleared()
        FloodSensorStatusUpdateEvent.remove(this)
        // Sends the event for each flood sensor in the list using its current id, before the
        // coroutines and timer are stopped.
        sendOnboardingCompleteMessage()

        // Cancels the network coroutines still pending in uiScope and the identify timer.
        viewModelJob.cancel()
        floodSensorIdentificationTimer.cancel()
    }

    override fun floodSensorUpdate(socketEvent: FloodSensorUpdateEvent) {
        cancelFloodSensorIdentificationTimer(socketEvent)
    }

    /**
     * Passes the location of every scanned device, and LocationHandler builds the list from them.
     */
    fun initializeRoomLocations() {
        predefinedRoomLocations = LocationHandler.getAllLocations(devicesToOnBoard.map { it.location })
    }

    /**
     * The when branches are checked in order and the first match wins. After scanning, a bridge
     * goes to 100. At 100 it goes to 102, or to 101 through the else branch when advanced Wi-Fi is
     * chosen. At 103, another bridge loops to 100 and an unplaced sensor goes to 200. At 204 with
     * sensors placed, it goes back to 201.
     */
    fun setNextOnBoardingStep(isManualSelection: Boolean = false, advancedWifiSetupSelection: Boolean = false) {
        val fromAdvancedWifi = currentStep == BRIDGE_ADVANCED_WIFI_SETUP_STEP
        when {
            isManualSelection -> {
                currentStep = MANUAL_Q_R_CODE_STEP
            }
            nextDeviceIsABridge && (currentStep == DETECT_Q_R_CODE_DEVICES_STEP ||
                    currentStep == MANUAL_Q_R_CODE_STEP ||
                    currentStep == BRIDGE_LOCATION_STEP) -> {
                currentStep = BRIDGE_SETUP_WIFI_CONNECTION_STEP
            }
            currentStep == BRIDGE_SETUP_WIFI_CONNECTION_STEP && !advancedWifiSetupSelection -> {
                currentStep = BRIDGE_PHOTO_AND_NAMING_STEP
            }
            nextDeviceIsAFloodSensor && !floodSensorsPlaced && (currentStep == BRIDGE_LOCATION_STEP
                    || currentStep == MANUAL_Q_R_CODE_STEP
                    || currentStep == DETECT_Q_R_CODE_DEVICES_STEP) -> {
                currentStep = FS_PLACEMENT_STEP
            }
            nextDeviceIsAFloodSensor && floodSensorsPlaced && currentStep == FS_TEMPERATURE_STEP -> {
                currentStep = FS_SIGNAL_STRENGTH_STEP
            }
            else -> {
                currentStep++
            }
        }
        // Set only when arriving at the naming step, so setToPreviousStep returns to whichever
        // Wi-Fi step led there.
        if (currentStep == BRIDGE_PHOTO_AND_NAMING_STEP) bridgeNamingFromAdvancedWifi = fromAdvancedWifi
    }

    /** Fetches the current device from the server on the steps that need it */
    fun updateCurrentDeviceToOnBoardFromServer(): Boolean {
        return if (currentStep == BRIDGE_SETUP_WIFI_CONNECTION_STEP ||
                currentStep == BRIDGE_ADVANCED_WIFI_SETUP_STEP ||
                currentStep == FS_PLACEMENT_STEP ||
                currentStep == FS_TEMPERATURE_STEP) {
            getCurrentDeviceFromServer()

            true
        } else {
            false
        }
    }

    /**
     * Steps without a case go back by one, for example 203 to 202. The scan-result steps return to
     * the QR step rather than going down by one.
     */
    fun setToPreviousStep() {
        currentStep = when (currentStep) {
            GETTING_STARTED_STEP -> GETTING_STARTED_STEP
            DETECT_Q_R_CODE_DEVICES_STEP, MANUAL_Q_R_CODE_STEP -> Q_R_CODE_STEP
            BRIDGE_PHOTO_AND_NAMING_STEP -> if (bridgeNamingFromAdvancedWifi) BRIDGE_ADVANCED_WIFI_SETUP_STEP else BRIDGE_SETUP_WIFI_CONNECTION_STEP
            else -> currentStep - 1
        }
    }

    /**
     * Returns null for a null Intent or when the "barcode_results" extra is absent.
     */
    fun gatherBarcodes(data: Intent?): java.util.ArrayList<OrbitBarcode>? {
        return data?.getParcelableArrayListExtra("barcode_results")
    }

    /**
     * A null or empty list leaves the current devices untouched. Otherwise the caller's list is
     * sorted in place and replaces the old one.
     */
    fun setupDevicesForOnBoarding(barcodes: java.util.ArrayList<OrbitBarcode>?) {
        if (!barcodes.isNullOrEmpty()) {
            if (barcodes.size > 1) {
                // Sorting by the type string puts "Hub" first, then "bridge", then "flood_sensor",
                // because uppercase letters order before lowercase.
                barcodes.sortBy { it.type }
            }
            resetDataOnly()

            barcodes.forEach { devicesToOnBoard.add(it) }
        }
    }

    /**
     * Counters are reset before any request starts. When this is called on the main thread, the
     * launched coroutines run only after the loop returns, so the request count is final before
     * any response is counted.
     */
    fun createFloodSensors(defaultName: String) {
        floodSensorCreateSuccessCount = 0
        floodSensorCreateFailCount = 0
        floodSensorCreateRequestCount = 0
        floodSensorsFrom422Errors = ArrayList()

        floodSensorsToOnBoard.forEach { floodSensor ->
            floodSensorCreateRequestCount += 1

            // Keeps the address from index 9 onward and uppercases it; for example
            // aa:bb:cc:dd:ee:ff becomes DD:EE:FF. An address shorter than 9 characters throws.
            val name = floodSensor.macAddress.substring(9, floodSensor.macAddress.length).toUpperCase()
            // defaultName is a format string that receives the shortened address as its one
            // argument.
            floodSensor.name = defaultName.format(name)

            createFloodSensorDevice(floodSensor)

        }
    }

    /** Clearing the data */
    fun resetDataOnly() {
        devicesToOnBoard = java.util.ArrayList()
        floodSensorsPlaced = false
    }

    /**
     * A 422 is counted as a success and remembered for takeover. Retrofit gives no body for it, so
     * no ID is stored and the sensor is later resolved through the MAC lookup.
     */
    private fun trackFloodSensorPOSTRequests(response: ResponseCombo<FloodSensor>) {
        if (response.response.code() == 422) {
            floodSensorsFrom422Errors.add(response.request)
        }

        if (!response.response.isSuccessful && !(response.response.raw().code == 422)) {
            floodSensorCreateFailCount += 1
        } else {
            floodSensorCreateSuccessCount += 1

            setFloodSensorIdByMacAddress(response.response.body())
        }
    }

    /**
     * Calls the top-level updateCurrentDeviceOnServer imported under another name, so this member
     * does not call itself.
     */
    fun updateCurrentDeviceOnServer() {
        uiScope.launch {
            updateCurrentDeviceOnServerAndPostResponse()
        }
    }

    /**
     * Copies only fields that are set. If the device has no address object, nothing is written,
     * not even the country.
     */
    fun setAddress(addressFields: AddressFields, countryCode: String) {
        if (addressFields.addressOne.get() != null) {
            currentDeviceToOnBoard.address?.lineOne = addressFields.addressOne.get().toString()
        }
        if (addressFields.addressTwo.get() != null) {
            currentDeviceToOnBoard.address?.lineTwo = addressFields.addressTwo.get().toString()
        }
        if (addressFields.city.get() != null) {
            currentDeviceToOnBoard.address?.city = addressFields.city.get().toString()
        }
        if (addressFields.state.get() != null) {
            currentDeviceToOnBoard.address?.state = addressFields.state.get().toString()
        }
        if (addressFields.postalCode.get() != null) {
            currentDeviceToOnBoard.address?.postalCode = addressFields.postalCode.get().toString()
        }

        currentDeviceToOnBoard.address?.country = countryCode
    }

    fun updateFloodSensorToOnBoard() {
        // first throws if no scanned barcode has the current device's MAC address.
        floodSensorsToOnBoard.first { it.macAddress == currentDeviceToOnBoard.macAddress }
                .apply {
                    name = currentDeviceToOnBoard.name
                    // Copies the name and room onto the barcode so that later syncs from the
                    // barcode carry them.
                    location = currentFloodSensorToOnBoard.roomLocation
                }
    }

    /**
     * Each threshold is replaced only when its field was filled, and it is stored in Fahrenheit.
     */
    fun setTemperatureThresholds(temperatureFields: TemperatureThresholdFields) {
        if (temperatureFields.highTempThreshold.get() != null) {
            currentFloodSensorToOnBoard.thresholds.highTempF = temperatureFields.highTempThresholdInFahrenheit
        }
        if (temperatureFields.lowTempThreshold.get() != null) {
            currentFloodSensorToOnBoard.thresholds.lowTempF = temperatureFields.lowTempThresholdInFahrenheit
        }
    }

    fun hasBridge(): Boolean {
        // Any flood-sensor bridge already in the model is enough.
        val currentDeviceBridges = Model.getInstance().allDevices.filter { it.isFSBridge }.isNotEmpty()

        val hasBridges = currentDeviceBridges || bridgesListObservable.value?.filter {
            DeviceUtils2
                    .isFloodCapable(it.hardwareVersion, try {
                        Integer.parseInt(it.firmwareVersion)
                    } catch (e: Exception) {
                        0
                    })
        }?.isNotEmpty() ?: false

        return hasBridges
    }

    /**
     * On success the sensor leaves the 422 list. The completion check runs either way, so a failed
     * takeover still moves the flow on to the ID lookup.
     */
    fun takeOverFloodSensorDevice(floodSensor: FloodSensor) {
        uiScope.launch {
            val response = FloodSensorNetworker.takeOverFloodSensorDeviceAsync(Model.getInstance().apiKey, floodSensor, Model.getInstance().user?.id ?: "")
            if (response.isSuccessful) {
                floodSensorsFrom422Errors.remove(floodSensor)
            }
            onAllFloodSensorCreateRequestsFinishedSuccessfully()
        }
    }

    /**
     * Drops the declined sensor's barcode. If devices remain, completion is re-checked; otherwise
     * only the Next button is re-enabled.
     */
    fun skipDeviceTransfer(floodSensor: FloodSensor) {
        removeDeviceToOnBoardByMacAddress(floodSensor.macAddress)

        if (devicesToOnBoard.isNotEmpty()) {
            onAllFloodSensorCreateRequestsFinishedSuccessfully()
        } else {
            resetOnClickNextValidity()
        }
    }

    fun reset() {
        resetValidity()
    }

    /**
     * The last entry stands for the custom option. With four entries, position 3 calls
     * onCustomOptionSelected instead of storing a room.
     */
    fun setRoomLocation(position: Int, onCustomOptionSelected: () -> Unit) {
        if (position != predefinedRoomLocations.lastIndex) {
            currentFloodSensorToOnBoard.roomLocation = predefinedRoomLocations[position]
        } else {
            onCustomOptionSelected()
        }
    }

    fun addCustomLocation(text: CharSequence?) {
        if (text != null) {
            val customLocation = text.toString().trim()
            if (customLocation.isNotEmpty()) {
                // Inserting at index 0 keeps the custom option in the last position, and input
                // that is blank after trimming is ignored.
                predefinedRoomLocations.add(0, customLocation)
                LocationHandler.saveLocation(customLocation)
            }
        }
    }

    /**
     * Runs on the Timer's background thread whenever a scheduled task fires.
     */
    fun identify(duration: Long) {
        Utilities.logD("Identify Flood Sensor - Duration In Milliseconds: $duration")

        sendFloodSensorIdentifyEvent(currentDeviceToOnBoardID, duration)
    }

    fun startIdentify() {
        identifyDuration.set(0.0)

        // Sends a 10-second identify right away and repeats it every 2 seconds until the timer is
        // cancelled.
        identifyFloodSensor(10000L, 2000L)
    }

    /**
     * Marks identify as on locally so that cancelFloodSensorIdentificationTimer stops the loop
     * once a socket update reports identify off.
     */
    fun stopIdentify() {
        currentFloodSensorToOnBoard.status?.identifyEnabled = true

        // Repeats the zero-duration identify call until the socket update cancels the timer
        identifyFloodSensor(0L, 1000L)
    }

    fun resetBridge() {
    }

    /**
     * Does nothing unless the current device is a flood sensor, and it throws if no device has
     * been fetched yet.
     */
    fun resetFloodSensorIdentificationTimer() {
        if (currentDeviceToOnBoard is FloodSensor) {
            (currentDeviceToOnBoard as FloodSensor).status?.identifyEnabled = false
            floodSensorIdentificationTimer.cancel()
        }
    }

    fun resetOnClickNextValidity() {
        userCanClickNext.set(true)
    }

    private fun resetValidity() {
    }

    /**
     * Each flood sensor's current id is sent, which is an empty string if no ID was ever stored
     * for it.
     */
    fun sendOnboardingCompleteMessage() {
        floodSensorsToOnBoard.forEach {
            Model.getInstance().sendOnboardingCompleteEvent(it.id)
        }
    }

    /**
     * Subscribes to the device's updates before storing its ID on the matching barcode. A null
     * body is ignored.
     */
    private fun setFloodSensorIdByMacAddress(floodSensor: FloodSensor?) {
        floodSensor ?: return

        Model.getInstance().subscribeToDevice(floodSensor.id)
        setFloodSensorIdByMacAddress(floodSensor.macAddress, floodSensor.id)
    }

    private fun setFloodSensorNameByMacAddress(floodSensor: FloodSensor?) {
        floodSensor ?: return

        // The barcode already carries its generated or edited name, and the update response is not
        // checked.
        floodSensorsToOnBoard.firstOrNull { it.macAddress == floodSensor.macAddress }?.apply {
            updateFloodSensorOnServer(mapToFloodSensor())
        }
    }

    private fun setFloodSensorIdByMacAddress(macAddress: String, id: String) {
        // Does nothing when no flood sensor barcode has that MAC address.
        floodSensorsToOnBoard.firstOrNull { it.macAddress == macAddress }?.id = id
    }

    private fun updateFloodSensorOnServer(floodSensor: FloodSensor) {
        uiScope.launch {
            FloodSensorNetworker.updateDeviceAsync(Model.getInstance().apiKey, floodSensor)
        }
    }

    private fun setFloodSensorIds(floodSensors: List<FloodSensor>) {
        floodSensors.forEach { floodSensor ->
            setFloodSensorIdByMacAddress(floodSensor)
        }
    }

    private fun setFloodSensorNames(floodSensors: List<FloodSensor>) {
        floodSensors.forEach { floodSensor ->
            setFloodSensorNameByMacAddress(floodSensor)
        }
    }

    private fun createFloodSensorDevice(floodSensorOrbitBarcode: OrbitBarcode) {
        val floodSensor = floodSensorOrbitBarcode.mapToFloodSensor()
        createFloodSensorDevice(floodSensor)
    }

    private fun getFloodSensorsByMacAddresses(macAddresses: String) {
        uiScope.launch {
            val response = FloodSensorNetworker.getFloodSensorsByMacAddressesAsync(Model.getInstance().apiKey, macAddresses)
            // A null body is passed through, and handleGetByMacAddressesResponse treats it as a
            // failed lookup.
            handleGetByMacAddressesResponse(response.body())
        }
    }

    private fun sendFloodSensorIdentifyEvent(deviceId: String, duration: Long) {
        Model.getInstance().sendFloodSensorIndentifyEvent(deviceId, duration)
    }

    /**
     * Cancelling first ensures only one repeating identify task runs. The task fires immediately,
     * then after each delay.
     */
    private fun identifyFloodSensor(duration: Long, delay: Long) {
        floodSensorIdentificationTimer.cancel()
        floodSensorIdentificationTimer = Timer()

        floodSensorIdentificationTimer.schedule(object : TimerTask() {
            override fun run() {
                identify(duration)
            }
        }, 0, delay)
    }

    private fun updateUserBridges() {
        uiScope.launch {
            val apiKey = Model.getInstance().apiKey
            val resultResponse = FloodSensorNetworker.loadBridgesAsync(apiKey)
            // postValue hands the bridges to the main thread, or null when the request failed.
            bridgesListObservable.postValue(resultResponse.body())
        }
    }

    /**
     * With three requests, two successes and one failure give 3 == 2 + 1, so false is posted.
     * Three successes, 422s included, lead to the ID check. While responses are pending, neither
     * condition holds.
     */
    fun handleFloodSensorCreationResonse(response: ResponseCombo<FloodSensor>) {
        trackFloodSensorPOSTRequests(response)

        val allFloodSensorCreateRequestsFinishedSuccessfully = floodSensorCreateRequestCount == floodSensorCreateSuccessCount
        val allFloodSensorCreateRequestsAreFinished = floodSensorCreateFailCount + floodSensorCreateSuccessCount == floodSensorCreateRequestCount


        when {
            allFloodSensorCreateRequestsFinishedSuccessfully -> onAllFloodSensorCreateRequestsFinishedSuccessfully()
            allFloodSensorCreateRequestsAreFinished -> floodSensorCreationTaskIsFinished.postValue(false)
        }
    }

    fun onAllFloodSensorCreateRequestsFinishedSuccessfully() {
        if (!allFloodSensorsHaveIDs) {
            getMissingIDsByMacAddresses(floodSensorsWithMissingIDs)
        } else {
            floodSensorCreationTaskIsFinished.postValue(true)
        }
    }

    private fun getMissingIDsByMacAddresses(floodSensorsWithMissingIDs: List<OrbitBarcode>) {
        // Sends the MAC addresses of every sensor without an ID in one request, joined with "|".
        val macAddresses = floodSensorsWithMissingIDs.getNICMacAddressesForServer("|")

        getFloodSensorsByMacAddresses(macAddresses)
    }

    /**
     * Only sensors owned by the current user get IDs and names. Sensors owned by others stay
     * without IDs and lead to the transfer prompt when 422s exist.
     */
    fun handleGetByMacAddressesResponse(floodSensors: List<FloodSensor>?) {
        if (floodSensors != null) {
            val floodSensorsNotInList = filterOutOtherUsersFloodSensors(floodSensors)

            setFloodSensorIds(floodSensorsNotInList)
            setFloodSensorNames(floodSensorsNotInList)

            when {
                allFloodSensorsHaveIDs -> floodSensorCreationTaskIsFinished.postValue(true)
                else -> handleDeviceTransfer()
            }
        } else {
            handleDeviceTransfer()
        }
    }

    private fun filterOutOtherUsersFloodSensors(floodSensors: List<FloodSensor>): List<FloodSensor> {
        return floodSensors.filter { it.userId == Model.getInstance().user?.id }
    }

    private fun handleDeviceTransfer() {
        if (floodSensorsFrom422Errors.isNotEmpty()) {
            requestUserTransferDevice.postValue(true)
        } else {
            floodSensorCreationTaskIsFinished.postValue(false)
        }
    }

    /**
     * Returns without posting anything when no device remains. currentDeviceToOnBoard changes only
     * on a successful, non-empty result.
     */
    private fun getCurrentDeviceFromServer() {
        uiScope.launch {
            val currentDeviceBarcode = currentItemToOnBoard ?: return@launch
            val currentDeviceMacAddressForServer = currentDeviceBarcode.getNICMacAddressForServer()

            val getDeviceServerResponse = async {
                FloodSensorNetworker.getDeviceByMacAddressAsync(Model.getInstance().apiKey,
                        currentDeviceMacAddressForServer, currentDeviceBarcode.type)
            }

            val result = getDeviceServerResponse.await()
            if (result.isSuccessful) {
                val devices = result.body()

                if (!devices.isNullOrEmpty()) {
                    currentDeviceToOnBoard = devices.first()
                }
            }
            @Suppress("UNCHECKED_CAST")
            serverDeviceResponse.postValue(result as Response<IDevice>)
        }
    }

    private fun createFloodSensorDevice(floodSensor: FloodSensor) {
        uiScope.launch {
            val response = FloodSensorNetworker.createFloodSensorDeviceAsync(Model.getInstance().apiKey, floodSensor)
            handleFloodSensorCreationResonse(ResponseCombo(request = floodSensor, response = response))
        }
    }

    private fun removeDeviceToOnBoardByMacAddress(macAddress: String) {
        // Removes only the first barcode with that MAC address.
        val index = devicesToOnBoard.indexOfFirst { it.macAddress == macAddress }

        if (index > -1) {
            devicesToOnBoard.removeAt(index)
        }
    }

    /**
     * The timer is reset only when the event is for the current device, identify is marked on
     * locally, and the event reports identify off or sends no flood status.
     */
    private fun cancelFloodSensorIdentificationTimer(socketEvent: FloodSensorUpdateEvent) {
        Utilities.logD("SocketEventDeviceId: ${socketEvent.deviceId} - cancelFloodSensorIdentificationTimer")
        if (this::currentDeviceToOnBoard.isInitialized) {
            if (currentDeviceToOnBoard is FloodSensor) {
                val updateIdentifyDisabled = socketEvent.floodStatus?.identifyEnabled ?: false
                val deviceIdsMatch = socketEvent.deviceId == currentDeviceToOnBoardID
                val identifyEnabled = currentFloodSensorToOnBoard.status?.identifyEnabled ?: false

                if (deviceIdsMatch && identifyEnabled && !updateIdentifyDisabled) {
                    Utilities.logD("SocketEventDeviceId: ${socketEvent.deviceId} - resetFloodSensorIdentificationTimer")
                    resetFloodSensorIdentificationTimer()
                }
            }
        }
    }

    /**
     * Step values are spaced by group so that +1 and -1 move within a group. ADVANCED_WIFI is 101,
     * which places it between setup and naming.
     */
    companion object {

        // Steps
        private const val GETTING_STARTED_STEP = 0
        private const val Q_R_CODE_STEP = 1
        private const val DETECT_Q_R_CODE_DEVICES_STEP = 2
        private const val MANUAL_Q_R_CODE_STEP = 3
        private const val BRIDGE_SETUP_WIFI_CONNECTION_STEP = 100
        private const val BRIDGE_PHOTO_AND_NAMING_STEP = 102
        private const val BRIDGE_LOCATION_STEP = 103
        private const val BRIDGE_ADVANCED_WIFI_SETUP_STEP = 101
        private const val FS_PLACEMENT_STEP = 200
        private const val FS_SIGNAL_STRENGTH_STEP = 201
        private const val FS_PHOTO_AND_NAMING_STEP = 202
        private const val FS_LOCATION_STEP = 203
        private const val FS_TEMPERATURE_STEP = 204
    }
}
