/*
 * Runs the step-by-step onboarding flow for a bridge and flood sensors inside one fragment frame.
 * The view model holds the current step, the scanned barcodes and the device state. Each screen
 * calls next(), which either waits on a server update or moves the view model one step on.
 * goToNextStep then maps the view model's next fragment tag to a fragment and slides it in.
 * LiveData observers registered in setup() react to server responses, flood sensor creation and
 * device take-over requests. Back presses are debounced and step the view model back in line with
 * the fragment back stack.
 */
package com.mivirel.orbitsmarthome.floodSensor.onBoarding

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import com.google.android.gms.common.api.CommonStatusCodes
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.databinding.ViewFloodSensorBlinkingLightDialogContentBinding
import com.mivirel.orbitsmarthome.databinding.ViewOnBoardingFailureDialogContentBinding
import com.mivirel.orbitsmarthome.databinding.ViewOnBoardingSuccessDialogContentBinding
import com.mivirel.orbitsmarthome.floodSensor.global.onRequestPermissionsResult
import com.mivirel.orbitsmarthome.floodSensor.global.showRationale
import com.mivirel.orbitsmarthome.floodSensor.home.FloodSensorHomeActivity
import com.mivirel.orbitsmarthome.floodSensor.model.FloodSensor
import com.mivirel.orbitsmarthome.floodSensor.onBoarding.bridge.FloodSensorBridgeLocationFragment
import com.mivirel.orbitsmarthome.floodSensor.onBoarding.bridge.FloodSensorBridgeNamingFragment
import com.mivirel.orbitsmarthome.floodSensor.onBoarding.floodSensor.FloodSensorPlacementFragment
import com.mivirel.orbitsmarthome.floodSensor.onBoarding.floodSensor.location.FloodSensorLocationFragment
import com.mivirel.orbitsmarthome.floodSensor.onBoarding.floodSensor.name.FloodSensorNameFragment
import com.mivirel.orbitsmarthome.floodSensor.onBoarding.floodSensor.signalStrength.FloodSensorSignalStrengthFragment
import com.mivirel.orbitsmarthome.floodSensor.onBoarding.floodSensor.temperature.FloodSensorTemperatureFragment
import com.mivirel.orbitsmarthome.floodSensor.onBoarding.gettingStarted.FloodSensorGettingStartedFragment
import com.mivirel.orbitsmarthome.floodSensor.onBoarding.gettingStarted.FloodSensorManualSelectionFragment
import com.mivirel.orbitsmarthome.floodSensor.onBoarding.gettingStarted.FloodSensorScanQRCodeFragment
import com.mivirel.orbitsmarthome.floodSensor.onBoarding.setupWifi.FloodSensorManualNetworkFragment
import com.mivirel.orbitsmarthome.floodSensor.onBoarding.setupWifi.FloodSensorSetupWifiFragment
import com.mivirel.orbitsmarthome.floodSensor.onBoarding.viewModel.FloodSensorOnBoardingActivityViewModel
import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.model.OrbitBarcode
import com.mivirel.orbitsmarthome.onboarding.pairing.LocationExplanationDialog
import com.mivirel.orbitsmarthome.shared.CountryPickerFragment
import com.mivirel.orbitsmarthome.shared.OrbitActivity
import com.mivirel.orbitsmarthome.shared.OrbitBluetoothFragment
import com.mivirel.orbitsmarthome.shared.Utilities
import com.mivirel.orbitsmarthome.shared.dialogs.OrbitAlertDialogBuilder
import com.mivirel.orbitsmarthome.shared.orbitExtensions.showFragmentFade
import com.mivirel.orbitsmarthome.shared.orbitExtensions.showFragmentSlide

class FloodSensorOnBoardingActivity : OrbitActivity(),
    ActivityCompat.OnRequestPermissionsResultCallback,
    LocationExplanationDialog.LocationExplanationListener {

    /**
     * Time of the last back press, from SystemClock.elapsedRealtime. It is used to ignore back
     * presses that come within 250 ms of the previous one.
     */
    private var lastClickedInstance: Long = 0

    /**
     * Obtained through ViewModelProvider in onCreate, so it outlives configuration changes. It
     * holds the step, barcode and device state that almost every method here reads or changes.
     */
    private lateinit var viewModel: FloodSensorOnBoardingActivityViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        Model.getInstance().okayWebSocketCanConnectAgain()

        setContentView(R.layout.activity_flood_sensor_on_boarding)

        viewModel =
            ViewModelProvider(this).get(FloodSensorOnBoardingActivityViewModel::class.java)

        // A view model that starts over (step 0, e.g. after the process was ended) gets the first
        // fragment again.
        if (savedInstanceState == null || viewModel.currentStep == 0) {
            loadInitialFragment()
        }

        // Observers are registered on every creation, including recreation, because LiveData drops
        // observers bound to an owner once that owner is destroyed.
        setup()
    }

    override fun onResume() {
        super.onResume()
        // The onboarding flag stays true only while this activity is in the foreground. onPause
        // clears it, and provisionDevices sets it again.
        Model.getInstance().setOnboardingFloodSensors(true)
    }

    override fun onPause() {
        super.onPause()
        Model.getInstance().setOnboardingFloodSensors(false)
    }

    override fun onBackPressed() {
        // For example, a press at 1000 ms followed by one at 1200 ms gives 200 < 250, so the
        // second is ignored. The timestamp below is updated even for ignored presses, so a steady
        // burst of quick presses keeps being ignored.
        if (SystemClock.elapsedRealtime() - lastClickedInstance >= 250) {
            val countryPickerFragment =
                supportFragmentManager.findFragmentByTag(COUNTRY_PICKER_TAG)

            when {
                // The country picker, when shown under COUNTRY_PICKER_TAG, handles the press
                // first. Only if it returns false does onBackClicked move the onboarding steps
                // back.
                countryPickerFragment is CountryPickerFragment && countryPickerFragment.onBackPressed() -> {
                    Unit
                }
                else -> {
                    onBackClicked()
                }
            }
        }

        lastClickedInstance = SystemClock.elapsedRealtime()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // Only the camera request is handled here. Every other request code goes to the
        // superclass.
        when (requestCode) {
            ACCESS_CAMERA_REQUEST_CODE -> {
                val permissionsToCheck = arrayOf(Manifest.permission.CAMERA)

                // The rationale flag and both rationale strings go to the shared helper, along
                // with handlePermissionsResult as the callback that decides the next step.
                val isShowRationale = showRationale(permissionsToCheck, this)

                onRequestPermissionsResult(
                    grantResults,
                    isShowRationale,
                    getString(R.string.camera_permissions_rational),
                    this,
                    ::handlePermissionsResult,
                    getString(R.string.blocked_camera_permissions_rational)
                )
            }
            else -> {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults)
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        Utilities.logD("onSaveInstanceState")
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        Utilities.logD("onActivityResult")
        when (requestCode) {
            // Only a SUCCESS result from the barcode reader is acted on. Any other result code
            // leaves the step as it is.
            BARCODE_READER_REQUEST_CODE -> {
                when (resultCode) {
                    CommonStatusCodes.SUCCESS -> {
                        // If no barcodes can be gathered from the result, the step is rolled back
                        // with setToPreviousStep instead of moving forward.
                        val barcodes = viewModel.gatherBarcodes(data)
                        if (barcodes != null) {
                            viewModel.barcodes = barcodes
                            next()
                        } else {
                            viewModel.setToPreviousStep()
                        }
                    }
                }
            }

            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onDismiss(denied: Boolean) {
        // Only the last fragment in the manager's list receives the location dialog outcome, and
        // only when it is an OrbitBluetoothFragment.
        supportFragmentManager.fragments.last().let { fragment ->
            if (fragment is OrbitBluetoothFragment) {
                fragment.onLocationDialogDismissed(denied)
            }
        }
    }

    /**
     * Same handling as the barcode reader's SUCCESS path in onActivityResult, for callers that
     * hand the scan result over directly.
     */
    fun handleQRCodeSuccessfulResult(data: Intent) {
        Utilities.logD("on QR Code Success result")

        val barcodes = viewModel.gatherBarcodes(data)
        if (barcodes != null) {
            viewModel.barcodes = barcodes
            next()
        } else {
            viewModel.setToPreviousStep()
        }
    }

    /**
     * Closes the keyboard first. When the view model reports that it started a server update
     * (true), this method does not move forward, and the step change is left to other code such as
     * the serverDeviceResponse observer.
     */
    fun next() {
        closeKeyboard()

        if (!viewModel.updateCurrentDeviceToOnBoardFromServer()) {
            moveNext()
        }
    }

    /**
     * The step must change before goToNextStep, because goToNextStep reads
     * viewModel.nextFragmentTag.
     */
    private fun moveNext() {
        viewModel.setNextOnBoardingStep()
        goToNextStep()
    }

    private fun setupServerDeviceResponseObserver() {
        // Unsuccessful responses are ignored and the step does not change. For a successful one,
        // the bridge case is checked first. The flood sensor case needs both the flag and a
        // FloodSensor body. Anything else just moves to the next step.
        viewModel.serverDeviceResponse.observe(this, {
            if (it.isSuccessful) {

                when {
                    // Attempting to onboard a bridge
                    viewModel.bridgeOnBoarded -> {
                        onBridgeOnBoarded()
                    }

                    //Attempting to onboard a flood sensor
                    (viewModel.floodSensorOnBoarded) && (it.body() is FloodSensor) -> {
                        // The view model's flood sensor is updated from the response before the
                        // shared onboarded handler builds its dialogs.
                        viewModel.updateFloodSensorToOnBoard()
                        onFloodSensorOnBoarded()
                    }
                    else -> {
                        moveNext()
                    }
                }

            }
        })
    }

    private fun handlePermissionsResult() {
        // Runs as the callback after the camera permission request. If the permission is granted,
        // the flow moves on normally. If it is not, the flow switches to manual selection.
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.CAMERA
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            moveNext()
        } else {
            manualQRCodeSelection()
        }
    }

    fun manualQRCodeSelection() {
        // The manual selection flag changes which step the view model picks next.
        viewModel.setNextOnBoardingStep(isManualSelection = true)
        goToNextStep()
    }

    fun advancedWifiSetupSeletion() {
        viewModel.setNextOnBoardingStep(advancedWifiSetupSelection = true)
        goToNextStep()
    }

    private fun onBridgeOnBoarded() {
        // The R.string.bh1 label is later compared in onSuccessModalDismiss to choose the bridge
        // reset. nextDeviceIsABridge decides whether the first remaining device is marked as
        // onboarded.
        onDeviceOnBoarded(getString(R.string.bh1), viewModel.nextDeviceIsABridge)
    }

    private fun onFloodSensorOnBoarded() {
        // The flag is set before the shared handler, which may then show the success or complete
        // dialog.
        viewModel.floodSensorsPlaced = true
        onDeviceOnBoarded(getString(R.string.flood), viewModel.nextDeviceIsAFloodSensor)
    }

    fun locateFloodSensorWithBlinkingLight() {
        // The check is a function-typed property, so it is evaluated again on each call. "Test
        // again" in the low-signal dialog re-enters this method.
        if (viewModel.currentItemToOnBoardIsTooFarFromBridge.invoke()) {
            showFloodSensorLowSignalStrengthModal()
        } else {
            identifyFloodSensorWithBlinkingLight()
        }
    }

    private fun identifyFloodSensorWithBlinkingLight() {
        // Identification started here is stopped in onFoundIt when the user confirms the blinking
        // sensor.
        viewModel.startIdentify()
        showBlinkingLightModal()
    }

    fun provisionDevices(unprovisionedDevices: ArrayList<OrbitBarcode>?) {
        // The onboarding flag is set here too, so it is on before the device creation below
        // starts.
        viewModel.setupDevicesForOnBoarding(unprovisionedDevices)
        Model.getInstance().setOnboardingFloodSensors(true)

        // A bridge counts as present if any scanned barcode has type "bridge" or the view model
        // already has one. A null list contributes no bridge.
        val hasBridgePresent =
            (unprovisionedDevices?.any { orbitBarcode -> orbitBarcode.type == "bridge" } == true)
                    || viewModel.hasBridge()

        // The cases are checked in order. With no bridge, an error dialog is shown and the flow
        // stops. With sensors to onboard, they are created, and the creation observer calls next()
        // when that finishes. Otherwise the flow moves on at once.
        when {
            hasBridgePresent.not() -> {
                showBridgeErrorModal()
            }
            viewModel.floodSensorsToOnBoardCount > 0 -> {
                viewModel.createFloodSensors(getString(R.string.flood_sensor_name_default))
            }
            else -> {
                next()
            }
        }
    }

    fun restartManualOnBoarding() {
        // Data, bridge and general state are reset before the back stack is popped and manual
        // selection starts again.
        with(viewModel) {
            resetDataOnly()
            resetBridge()
            reset()
        }

        // Pops every back stack entry down to and including the one named
        // "flood_sensor_scan_q_r_code". If no entry has that name, nothing is popped.
        supportFragmentManager.popBackStack(
            "flood_sensor_scan_q_r_code",
            FragmentManager.POP_BACK_STACK_INCLUSIVE
        )

        manualQRCodeSelection() // Restart on boarding.
    }

    fun showCountryCode() {
        // The device is looked up by the MAC address currently being onboarded. If it is not
        // found, the picker gets a null id.
        val floodSensorDevice = Model.getInstance().getDeviceByMac(viewModel.currentDeviceToOnBoardMacAddress)

        // The tag lets onBackPressed find this picker and give it the first chance to handle back.
        showFragmentFade(
            R.id.flood_sensor_on_boarding_frame,
            CountryPickerFragment.newInstance(floodSensorDevice?.id),
            COUNTRY_PICKER_TAG,
            true
        )
    }

    /**
     * Runs on a fresh onCreate, or when the view model starts over. On recreation with a retained
     * view model the restored fragment is kept, in line with it.
     */
    private fun loadInitialFragment() {
        // The first fragment replaces the frame without a back stack entry, so back from it goes
        // through onBackClicked's first-step branches.
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(
            R.id.flood_sensor_on_boarding_frame, FloodSensorGettingStartedFragment(),
            "flood_sensor_getting_started"
        )
        transaction.commit()
    }

    private fun setup() {
        setupFloodSensorCreationCompletionObserver()
        setupServerDeviceResponseObserver()
        setupTransferDeviceObserver()
    }

    private fun setupFloodSensorCreationCompletionObserver() {
        // True moves the flow on. Any other value, including false or null, goes to the failure
        // handler.
        viewModel.floodSensorCreationTaskIsFinished.observe(this, {
            when {
                it == true -> next()
                else -> notifyUserOfFloodSensorCreationFailure()
            }
        })
    }

    private fun setupTransferDeviceObserver() {
        viewModel.requestUserTransferDevice.observe(this, {
            when {
                it == true -> {
                    // Each true emission removes one sensor from the front of
                    // floodSensorsFrom422Errors, so the queued sensors are offered one at a time,
                    // in list order.
                    requestUserTransferDevice(viewModel.floodSensorsFrom422Errors.removeAt(0))
                }
            }
        })
    }

    private fun requestUserTransferDevice(floodSensor: FloodSensor) {
        // The dialog has no cancel button, so the user must choose skip or take over. Both choices
        // are handed to the view model for this sensor.
        runOnUiThread {
            OrbitAlertDialogBuilder(this)
                .setTitle(R.string.warning_only)
                .setMessage(
                    getString(
                        R.string.flood_sensor_device_take_over,
                        floodSensor.macAddress
                    )
                )
                .addButton(R.string.skip,
                    {
                        viewModel.skipDeviceTransfer(floodSensor)
                    }
                )
                .addButton(R.string.take_over,
                    {
                        viewModel.takeOverFloodSensorDevice(floodSensor)
                    }
                )
                .hideCancelButton()
                .show()
        }
    }

    private fun notifyUserOfFloodSensorCreationFailure() {
    }

    private fun goToNextStep() {
        // The same tag is used to pick the fragment and is passed to showFragmentSlide with it.
        val tag = viewModel.nextFragmentTag

        // Both tags have to match the strings the view model produces. Any unknown tag falls back
        // to the getting-started screen.
        val nextFragment = when (tag) {
            "flood_sensor_getting_started" -> FloodSensorGettingStartedFragment()
            "flood_sensor_manual_selection" -> FloodSensorManualSelectionFragment()

            "flood_sensor_scan_q_r_code", "flood_sensor_q_r_code" -> {
                // Both QR tags need the camera permission. Without it, the permission is
                // requested, no fragment is shown, and the step is put back by one. The result
                // then arrives through handlePermissionsResult, which calls moveNext or
                // manualQRCodeSelection.
                when {
                    (ContextCompat.checkSelfPermission(
                        this,
                        Manifest.permission.CAMERA
                    ) == PackageManager.PERMISSION_GRANTED) -> {
                        FloodSensorScanQRCodeFragment()
                    }
                    else -> {
                        ActivityCompat.requestPermissions(
                            this,
                            arrayOf(Manifest.permission.CAMERA), ACCESS_CAMERA_REQUEST_CODE
                        )

                        viewModel.currentStep -= 1

                        return
                    }
                }
            }

            "flood_sensor_advanced_wifi_setup" -> FloodSensorManualNetworkFragment()
            "flood_sensor_setup_wifi_connection" -> FloodSensorSetupWifiFragment()

            "flood_sensor_bridge_location_fragment" -> FloodSensorBridgeLocationFragment()
            "flood_sensor_bridge_naming_fragment" -> FloodSensorBridgeNamingFragment()

            "flood_sensor_naming_fragment" -> FloodSensorNameFragment()
            "flood_sensor_location_fragment" -> FloodSensorLocationFragment()
            "flood_sensor_placement_fragment" -> FloodSensorPlacementFragment()
            "flood_sensor_temperature_fragment" -> FloodSensorTemperatureFragment()
            "flood_sensor_signal_strength" -> FloodSensorSignalStrengthFragment()

            "flood_sensor_detect_q_r_code_devices" -> FloodSensorDetectQRCodeDevicesFragment()

            else -> FloodSensorGettingStartedFragment()
        }

        showFragmentSlide(
            R.id.flood_sensor_on_boarding_frame,
            nextFragment,
            tag,
            true,
            true
        )
    }

    private fun onBackClicked() {
        // Next-button validity is reset on every handled back press, before any branch runs.
        viewModel.resetOnClickNextValidity()

        // Branches in order: a restart flag recreates the whole flow. On the first step, when
        // launched with NO_HOME_ACTIVITY and devices already exist, it goes to the dashboard.
        // Otherwise the view model steps back before the fragment is popped, so both stay in line.
        if (viewModel.shouldRestartOnBackPressed) {
            restartOnBoarding()
        } else if (viewModel.currentStepIsFirstStep && noHomeActivity() && Model.getInstance()
                .hasFloodSensorDevices()
        ) {
            goToFloodSensorDashboard()
        } else {
            viewModel.setToPreviousStep()
            super.onBackPressed()
        }
    }

    private fun showBridgeErrorModal() {
        runOnUiThread {
            // The dialog cannot be cancelled and has no cancel button, so "retry" is the only way
            // out, and it only resets next-button validity.
            OrbitAlertDialogBuilder(this)
                .setContentView(createErrorDialogView())
                .setTitle(R.string.error)
                .addButton(R.string.retry, { viewModel.resetOnClickNextValidity() })
                .setCancelable(false)
                .hideCancelButton()
                .show()
        }
    }

    private fun showFloodSensorLowSignalStrengthModal() {
        runOnUiThread {
            // "Test again" re-runs the distance check and may show this dialog again. "Proceed"
            // starts identification regardless of the check.
            OrbitAlertDialogBuilder(this)
                .setContentView(createLowSignalStrengthDialogView())
                .setTitle(R.string.alert)
                .addButton(R.string.test_again,
                    {
                        locateFloodSensorWithBlinkingLight()
                    }
                )
                .addButton(R.string.proceed,
                    {
                        identifyFloodSensorWithBlinkingLight()
                    }
                )
                .setCancelable(false)
                .hideCancelButton()
                .show()
        }
    }

    /**
     * Used while devices remain to be onboarded. Its only button leads to onSuccessModalDismiss
     * with the same device label.
     */
    private fun showSuccessModal(deviceType: String) {
        runOnUiThread {
            OrbitAlertDialogBuilder(this)
                .setContentView(createSuccessDialogView(deviceType))
                .setTitle(R.string.mesh_setup_in_range)
                .addButton(
                    R.string.flood_sensor_on_boarding_next,
                    { onSuccessModalDismiss(deviceType) })
                .setCancelable(false)
                .hideCancelButton()
                .show()
        }
    }

    private fun showBlinkingLightModal() {
        runOnUiThread {
            OrbitAlertDialogBuilder(this)
                .setContentView(createBlinkingLightDialogView())
                .setTitle(R.string.before_we_begin)
                .addButton(
                    R.string.flood_sensor_found_it,
                    {
                        onFoundIt()
                    }
                )
                .hideCancelButton()
                .show()
        }
    }

    private fun onFoundIt() {
        viewModel.stopIdentify()
        next()
    }

    private fun showCompleteModal(deviceType: String) {
        // The completion message is sent before the dialog appears. Both buttons reload devices
        // first, then restart onboarding or open the dashboard, and the reload callback ignores
        // both of its arguments.
        viewModel.sendOnboardingCompleteMessage()

        runOnUiThread {
            OrbitAlertDialogBuilder(this)
                .setContentView(createSuccessDialogView(deviceType))
                .setTitle(R.string.mesh_setup_in_range)
                .addButton(
                    R.string.flood_sensor_on_boarding_add_next_device,
                    {
                        Model.getInstance().reloadDevices {_, _ ->
                            restartOnBoarding()
                        }
                    }
                )
                .addButton(
                    R.string.flood_sensor_on_boarding_go_to_dashboard,
                    {
                        Model.getInstance().reloadDevices {_, _ ->
                            goToFloodSensorDashboard()
                        }
                    })
                .setCancelable(false)
                .hideCancelButton()
                .show()
        }
    }

    private fun createSuccessDialogView(deviceType: String): View {
        val binding =
            ViewOnBoardingSuccessDialogContentBinding.inflate(LayoutInflater.from(this))

        // The first three branches use quantity 1 for the main message. A bridge comes next: the
        // sub message names the bridge. A flood sensor comes next after a bridge: the sub message
        // is pluralised by floodSensorsToOnBoardCount. A flood sensor comes next after a sensor: a
        // fixed sub message. Neither comes next: the main message is pluralised by the count, for
        // example 3 sensors gives the plural form.
        when {
            (viewModel.nextDeviceIsABridge) -> {
                binding.floodSensorOnBoardingSuccessMainMessage.text = resources.getQuantityString(
                    R.plurals.on_boarding_success_dialog_main_message, 1,
                    deviceType
                )

                binding.floodSensorOnBoardingSuccessSubMessage.text = getString(
                    R.string.on_boarding_flood_sensor_success_dialog_sub_message,
                    getString(R.string.bh1)
                )
            }
            (viewModel.nextDeviceIsAFloodSensor) && (deviceType == getString(R.string.bh1)) -> {
                binding.floodSensorOnBoardingSuccessMainMessage.text = resources.getQuantityString(
                    R.plurals.on_boarding_success_dialog_main_message, 1,
                    deviceType
                )

                binding.floodSensorOnBoardingSuccessSubMessage.text = resources.getQuantityString(
                    R.plurals.on_boarding_success_dialog_sub_message,
                    viewModel.floodSensorsToOnBoardCount,
                    getString(R.string.flood)
                )
            }
            (viewModel.nextDeviceIsAFloodSensor) -> {
                binding.floodSensorOnBoardingSuccessMainMessage.text = resources.getQuantityString(
                    R.plurals.on_boarding_success_dialog_main_message, 1,
                    deviceType
                )

                binding.floodSensorOnBoardingSuccessSubMessage.text = getString(
                    R.string.on_boarding_flood_sensor_success_dialog_sub_message,
                    getString(R.string.flood)
                )
            }
            else -> {
                binding.floodSensorOnBoardingSuccessMainMessage.text = resources.getQuantityString(
                    R.plurals.on_boarding_success_dialog_main_message,
                    viewModel.floodSensorsToOnBoardCount,
                    deviceType
                )

                binding.floodSensorOnBoardingSuccessSubMessage.text = getString(
                    R.string.on_boarding_success_dialog_complete_sub_message
                )
            }
        }

        return binding.root
    }

    private fun createErrorDialogView(): View {
        val binding =
            ViewOnBoardingFailureDialogContentBinding.inflate(LayoutInflater.from(this))

        binding.floodSensorOnBoardingFailureMainMessage.text =
            getString(R.string.flood_sensor_hub_cannot_be_found)

        return binding.root
    }

    private fun createLowSignalStrengthDialogView(): View {
        return LayoutInflater.from(this)
            .inflate(R.layout.view_on_boarding_low_flood_sensor_signal_strength, null)
    }

    private fun createBlinkingLightDialogView(): View {
        val binding =
            ViewFloodSensorBlinkingLightDialogContentBinding.inflate(LayoutInflater.from(this))

        // The count picks the plural form, for example 1 gives the singular text and 2 the plural.
        binding.floodSensorBlinkingLightMessage.text = resources.getQuantityText(
            R.plurals.flood_sensor_blinking_light_message,
            viewModel.floodSensorsToOnBoardCount
        )

        return binding.root
    }

    private fun restartOnBoarding() {
        // The same launch intent is reused, and the NO_HOME_ACTIVITY extra is written back from
        // its current value. Finishing clears this instance's view model, so the new instance
        // starts with no saved state and loads the first fragment.
        val refresh = intent

        refresh.putExtra(
            "NO_HOME_ACTIVITY",
            noHomeActivity()
        )

        finish()

        startActivity(refresh)
    }

    private fun popBackStack() {
        // A null name with INCLUSIVE pops the whole fragment back stack.
        supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
    }

    private fun goToFloodSensorDashboard() {
        val intent = Intent(this, FloodSensorHomeActivity::class.java)

        // CLEAR_TASK together with NEW_TASK removes this activity and the rest of its task, so no
        // finish() call is needed.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)

        startActivity(intent)
    }

    private fun onSuccessModalDismiss(deviceType: String) {
        // The fragment back stack is cleared before the device state is reset and the flow moves
        // on.
        popBackStack()

        // The labels compared here are the same localized strings that onBridgeOnBoarded and
        // onFloodSensorOnBoarded pass in. Any other label skips the reset and only calls next().
        when (deviceType) {
            getString(R.string.bh1) -> {
                viewModel.resetBridge()
            }
            getString(R.string.flood) -> {
                viewModel.resetFloodSensorIdentificationTimer()
                viewModel.reset()
            }
        }

        next()
    }

    private fun onDeviceOnBoarded(deviceType: String, isValid: Boolean) {
        // Only the first remaining device is marked, and only when the flag is true.
        // devicesRemainingToOnBoardExist is read after this marking, so it decides between the
        // success and complete dialogs.
        if (isValid) {
            viewModel.devicesRemainingToOnBoard[0].isOnBoarded = true
        }

        when {
            viewModel.devicesRemainingToOnBoardExist -> {
                showSuccessModal(deviceType)
            }
            else -> {
                viewModel.resetFloodSensorIdentificationTimer()
                showCompleteModal(deviceType)
            }
        }
    }

    private fun closeKeyboard() {
        // The keyboard is only hidden when some view holds focus. Otherwise nothing happens.
        val focusedView = currentFocus

        if (focusedView != null) {
            val inputManager: InputMethodManager =
                getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputManager.hideSoftInputFromWindow(focusedView.windowToken, 0)
        }
    }

    private fun noHomeActivity(): Boolean {
        // False when there is no intent or the extra is absent.
        return intent != null && intent.getBooleanExtra("NO_HOME_ACTIVITY", false)
    }

    companion object {
        /**
         * Request codes used to match permission and activity results in the callbacks above.
         */
        const val ACCESS_CAMERA_REQUEST_CODE = 2
        const val BARCODE_READER_REQUEST_CODE = 1
        const val COUNTRY_PICKER_TAG = "COUNTRY_PICKER_TAG"
    }
}
