/*
 * Runs a short test watering of one hose-timer zone, shows its progress, estimates the zone's flow
 * rate from flow-sensor events, and saves the zone's name, photo and flow data before handing
 * control to the host activity. The device id, zone number and onboarding flag come from the
 * arguments bundle built by newInstance. onViewCreated looks up the timer in Model and registers
 * the event and Bluetooth listeners, which onDestroyView removes. A test goes through four steps:
 * a button tap sends a manual-zone request and shows a waiting dialog, a MANUAL run-mode event
 * starts the cell animation, an AUTO or OFF event ends the test, and handleWateringComplete turns
 * the first and last flow samples into FlowData. The listener callbacks share userCanceledTest,
 * firstEvent, lastEvent and the two dialog fields.
 */
package com.mivirel.orbitsmarthome.onboarding.setup.hosetap

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.databinding.FragmentHtZoneSetupBinding
import com.mivirel.orbitsmarthome.home.HomeActivity
import com.mivirel.orbitsmarthome.model.DeviceUtils2
import com.mivirel.orbitsmarthome.model.FlowData
import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.model.OrbitCache
import com.mivirel.orbitsmarthome.model.Zone
import com.mivirel.orbitsmarthome.model.ZoneDurationItem
import com.mivirel.orbitsmarthome.model.bluetooth.BluetoothDeviceFinder
import com.mivirel.orbitsmarthome.model.bluetooth.BluetoothDispacher
import com.mivirel.orbitsmarthome.model.bluetooth.OrbitBluetooth
import com.mivirel.orbitsmarthome.model.bluetooth.OrbitPbApi
import com.mivirel.orbitsmarthome.model.bluetooth.ProtobufMessageHandler
import com.mivirel.orbitsmarthome.model.event.FlowSensorStateChangedSocketEvent
import com.mivirel.orbitsmarthome.model.event.TimerSocketEvent
import com.mivirel.orbitsmarthome.model.listeners.FlowSensorStateChangedEvent
import com.mivirel.orbitsmarthome.model.listeners.FlowSensorStateChangedEventWatcher
import com.mivirel.orbitsmarthome.model.listeners.RunModeChangedEvent
import com.mivirel.orbitsmarthome.model.listeners.RunModeChangedEventWatcher
import com.mivirel.orbitsmarthome.model.listeners.WateringEvent
import com.mivirel.orbitsmarthome.model.listeners.WateringEventWatcher
import com.mivirel.orbitsmarthome.shared.FragmentNavigationOnClickListener
import com.mivirel.orbitsmarthome.shared.OrbitFragment
import com.mivirel.orbitsmarthome.shared.OrbitTime
import com.mivirel.orbitsmarthome.shared.Utilities
import com.mivirel.orbitsmarthome.shared.dialogs.OrbitAlertDialogBuilder
import com.mivirel.orbitsmarthome.shared.dialogs.PhotoPickerDialogFragment
import com.mivirel.orbitsmarthome.shared.viewBinding
import com.mivirel.orbitsmarthome.shared.views.TestingViewCell
import java.util.ArrayList
import kotlin.math.roundToInt

/**
 * Implements several listener interfaces. The WateringEvent, RunModeChangedEvent,
 * FlowSensorStateChangedEvent and BluetoothDispacher registrations are paired between
 * onViewCreated and onDestroyView.
 */
class HTZoneSetupFragment : OrbitFragment(R.layout.fragment_ht_zone_setup),
    BluetoothDeviceFinder.OnDeviceConnectionChangedListener, FlowSensorStateChangedEventWatcher,
    BluetoothDispacher.BluetoothMessageReceivedListener, TestingViewCell.OnTestingListener, RunModeChangedEventWatcher,
    View.OnClickListener, WateringEventWatcher {

    val binding by viewBinding(FragmentHtZoneSetupBinding::bind)

    /**
     * First flow-sensor sample since the last reset. It is cleared 8 seconds after a test is
     * started.
     */
    private var firstEvent: FlowSensorStateChangedSocketEvent? = null
    /**
     * Latest accepted flow-sensor sample. It only advances when volume has not dropped and run
     * time has grown.
     */
    private var lastEvent: FlowSensorStateChangedSocketEvent? = null
    /**
     * Set by handleWateringComplete from a valid sample pair. saveCurrentZone copies it onto the
     * zone only when it is non-null.
     */
    private var flowData: FlowData? = null
    /**
     * Kept so a second disconnect dialog is not stacked on the first, and so a status 1 connection
     * event can dismiss it.
     */
    private var bluetoothDisconnectedDialog: AlertDialog? = null

    /**
     * Working zone, set in onViewCreated. Picked photos, the edited name and flow data are written
     * here.
     */
    private var mZone: Zone? = null

    /**
     * Progress dialog shown between sending the start request and seeing MANUAL run mode. Whether
     * it is showing tells the run-mode and connection handlers that a test is pending.
     */
    private var testingWaitingDialog: OrbitAlertDialogBuilder? = null

    /**
     * Starts true, meaning no finished test. It becomes false when the cell completes or MANUAL
     * mode is seen with the waiting dialog up. It becomes true again on stop, cancel or cell
     * start.
     */
    var userCanceledTest = true
    var onNextListener: HTOnNextClickedInterface? = null

    /**
     * False when there are no arguments.
     */
    private val isOnboarding: Boolean
        get() = arguments?.getBoolean(IS_ONBOARDING, false) == true

    /**
     * Recomputed on every access. It falls back to a new Zone when the timer has no zone with this
     * number. Before mZone is set, zoneName yields the default zone name string.
     */
    private val zone: Zone
        get() {
            val timer = Model.getInstance().getTimerById(onboardingDeviceId)
            return timer?.getZone(zoneNumber) ?: Zone(zoneNumber, zoneName)
        }

    /**
     * Defaults to zone 1 when the argument is missing.
     */
    private val zoneNumber: Int
        get() = arguments?.getInt(ZONE_NUMBER, 1) ?: 1

    private val onboardingDeviceId: String?
        get() = arguments?.getString(HT_DEVICE_ID)

    /**
     * newInstance never puts this key, so fragments built through it read false.
     */
    private val isSettingUpAgain: Boolean
        get() = arguments?.getBoolean("setup timer", false) == true

    /**
     * Opens the photo picker. A non-null photo is stored on mZone and shown in the testing cell,
     * and a null result is ignored. An IllegalStateException from showing the picker is caught and
     * only printed.
     */
    private fun getPhoto() {
        try {
            PhotoPickerDialogFragment.newInstance("ZoneSetup")
                .setOnPhotoPickedListener(object : PhotoPickerDialogFragment.OnPhotoPickedListener {
                    override fun onPicked(image: Bitmap?) {
                        if (image != null) {
                            mZone?.image = image
                            binding.htOnboardingZoneTestingCell.setBitmap(image)
                        }
                    }
                })
                .show(requireActivity().supportFragmentManager, "picker")
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
    }

    /**
     * Reloads the zone image on every resume, preferring the working zone over a fresh lookup.
     */
    override fun onResume() {
        super.onResume()
        loadZoneBitmap(binding.htOnboardingZoneTestingCell, mZone ?: zone)
    }

    /**
     * Removes the four listeners added in onViewCreated, so their callbacks stop reaching the
     * binding once the view is gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        WateringEvent.remove(this)
        RunModeChangedEvent.remove(this)
        FlowSensorStateChangedEvent.remove(this)
        BluetoothDispacher.getInstance().removeMessageListener(this)
    }

    /**
     * The host must implement HTOnNextClickedInterface; otherwise attaching throws a
     * ClassCastException that names the host class.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        onNextListener = try {
            context as HTOnNextClickedInterface
        } catch (e: ClassCastException) {
            throw ClassCastException(
                context.javaClass.toString() + " must implement HTOnNextClickedInterface"
            )
        }
    }

    override fun onDetach() {
        super.onDetach()
        onNextListener = null
    }

    /**
     * If the timer cannot be found, the activity finishes and no listeners are registered.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val timer = Model.getInstance().getTimerById(onboardingDeviceId)
        if (timer == null) {
            activity?.finish()
            return
        }

        binding.htZoneTest.root.apply {
            setNavigationOnClickListener(FragmentNavigationOnClickListener(activity))
            setTitle(R.string.ht_onboarding_timer_test_title)
        }

        binding.htOnboardingZoneTestingCell.apply {
            text = zoneNumber.toString()
            // The cell animates for 18 seconds, while the start request asks for 20 seconds of
            // watering.
            setSecondsToRun(18f)
            setOnTestingCompleteListener(this@HTZoneSetupFragment)
        }

        binding.htOnboardingZoneTestingButton.setOnClickListener(this)
        // Sets the button to its idle text and colour before any test runs.
        zoneTestingStopped()
        binding.htOnboardingZoneTroubleshootButton.setOnClickListener(this)
        binding.nextButton.setOnClickListener(this)

        // mZone must be set before its name is shown and before the first photo is picked.
        mZone = zone
        (binding.htZoneName as TextView).text = mZone?.name

        // The body text changes when the timer reports a flow sensor.
        if (timer.containsFlowSensor()) {
            binding.htDescription.setText(R.string.ht_onboarding_setup_testing_body_flow_sensor)
        } else {
            binding.htDescription.setText(R.string.ht_onboarding_setup_testing_body)
        }

        WateringEvent.add(this)
        RunModeChangedEvent.add(this)
        FlowSensorStateChangedEvent.add(this)
        BluetoothDispacher.getInstance().addMessageListener(this)
    }

    private fun zoneTestingStarted() {
        updateZoneTestingUI(R.string.stop, R.color.red_button_background)
    }

    private fun zoneTestingStopped() {
        updateZoneTestingUI(R.string.onboarding_zone_test, R.color.orange)
    }

    /**
     * Does nothing once detached. The same colour is used for both the background and the border.
     */
    private fun updateZoneTestingUI(buttonStringId: Int, buttonColorId: Int) {

        if (isDetached) {
            return
        }

        binding.htOnboardingZoneTestingButton.contentDrawable = null
        binding.htOnboardingZoneTestingButton.contentText = getString(buttonStringId)
        binding.htOnboardingZoneTestingButton.contentBackgroundColor =
            OrbitCache.Colors.getColor(context, buttonColorId)
        binding.htOnboardingZoneTestingButton
            .borderColor = OrbitCache.Colors.getColor(context, buttonColorId)
    }

    /**
     * Dispatches on view id. The testing cell only gets this listener after a test has finished
     * (see handleWateringComplete).
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.next_button -> {
                saveCurrentZone()
            }
            R.id.ht_onboarding_zone_troubleshoot_button -> {
                troubleShoot()
            }
            R.id.ht_onboarding_zone_testing_button -> {

                // Taps are ignored while the fragment is inactive or the cell is mid-animation.
                if (!isFragmentActive(activity)) {
                    return
                }

                if (binding.htOnboardingZoneTestingCell.isAnimating) {
                    return
                }

                // Stays empty when a test is already running. Sending an empty list to
                // startManualZones turns the timer off.
                val zoneDurationItems = ArrayList<ZoneDurationItem>(1)
                if (binding.htOnboardingZoneTestingCell.isTesting) {
                    // A tap during a test is a stop, so the test counts as canceled.
                    userCanceledTest = true
                } else {
                    if (Model.getInstance().getTimerById(onboardingDeviceId) == null) {
                        return
                    }

                    // Add 20 seconds
                    val duration = OrbitTime.seconds(20)
                    // Requests 20 seconds of watering for the working zone.
                    zoneDurationItems.add(ZoneDurationItem(mZone, duration))

                    // The dialog waits for the MANUAL run-mode event. Cancelling it clears the
                    // field and sends the stop request.
                    testingWaitingDialog = OrbitAlertDialogBuilder(requireContext()).apply {
                        makeProgressDialog()
                        setMessage(R.string.onboarding_zone_waiting_for_test)
                        setOnCancelListener {
                            testingWaitingDialog = null
                            stopWatering()
                        }
                        show()
                    }
                }
                // Called in both branches: a one-item list starts the zone and an empty list stops
                // watering.
                Model.getInstance().startManualZones(zoneDurationItems)

                // Only after a start request on a device with a flow sensor: 8000 ms later the
                // flow sensor events are enabled and both samples are cleared, so measurement
                // starts fresh from that point.
                if (zoneDurationItems.size != 0) {
                    val device = Model.getInstance().getDeviceById(onboardingDeviceId)
                    if (device?.containsFlowSensor() == true) {
                        Handler().postDelayed({
                            Model.getInstance().sendEnableFlowSensorEvent(
                                device.getId(),
                                1000,
                                11
                            )
                            lastEvent = null
                            firstEvent = null
                        }, FLOW_RATE_REQUEST_DELAY.toLong())
                    }
                }
            }
            R.id.ht_onboarding_zone_testing_cell -> {
                // The picker opens only when the storage permission check passes.
                if (PhotoPickerDialogFragment.checkStoragePermission(this)) {
                    getPhoto()
                }
            }
        }
    }

    /**
     * Ignores events for other devices. AUTO or OFF ends the test. MANUAL only matters while the
     * waiting dialog is up: the watering has begun, so the dialog goes away, Next is locked and
     * the cell animation starts.
     */
    override fun onRunModeChangedEvent(deviceId: String, mode: DeviceUtils2.RunMode) {

        if (isDetached) {
            return
        }

        val timer = Model.getInstance().getTimerById(onboardingDeviceId)
        if (timer == null || timer.getId() != deviceId) {
            return
        }
        when (mode) {
            DeviceUtils2.RunMode.AUTO, DeviceUtils2.RunMode.OFF -> handleWateringComplete()
            DeviceUtils2.RunMode.MANUAL -> if (testingWaitingDialog?.isShowing == true) {
                dismissOrbitDialog(testingWaitingDialog)
                userCanceledTest = false
                binding.nextButton.isEnabled = false
                binding.nextButton.isClickable = false
                binding.htOnboardingZoneTestingCell.startTesting()
                zoneTestingStarted()
            }
        }
    }

    /**
     * If the cell reports a start after the MANUAL handler cleared the flag, the flag returns to
     * true until onTestingComplete.
     */
    override fun onTestingStarted(testingViewCell: TestingViewCell?) {
        userCanceledTest = true
    }

    override fun onTestingCanceled(testingViewCell: TestingViewCell?) {}

    override fun onTestingComplete(testingViewCell: TestingViewCell?) {
        userCanceledTest = false
    }

    /**
     * Left empty; the end of watering is detected through run-mode changes instead.
     */
    override fun onWateringEvent(deviceId: String, completed: Boolean) {}

    /**
     * Matches the timer by MAC address, ignoring case. Status 2 shows the disconnect dialog unless
     * that dialog or the waiting dialog is already up. Status 1 either dismisses the disconnect
     * dialog with a toast or, while a test is pending, resends the start request.
     */
    override fun onDeviceConnectionChanged(device: OrbitBluetooth.Device, status: Int) {
        val address = device.macAddress
        val activity = activity
        if (activity == null || activity.isDestroyed || isDetached) {
            return
        }

        val timer = Model.getInstance().getTimerById(onboardingDeviceId)
        if (timer == null || !timer.getMacAddress()
                .equals(address, ignoreCase = true)
        ) {
            return
        }

        if (status == 2 &&
            (testingWaitingDialog?.isShowing != true) &&
            (bluetoothDisconnectedDialog?.isShowing != true)
        ) {

            bluetoothDisconnectedDialog = OrbitAlertDialogBuilder(
                activity, "Pairing", "Error", "bluetooth_disconnect"
            ).apply {
                setCancelable(false)
                setTitle(R.string.onboarding_zone_bluetooth_disconnect_title)
                setContentView(createDisconnectedDialogView(activity))
                // The quit button is only added during onboarding. Outside onboarding the
                // non-cancelable dialog stays up until a status 1 event dismisses it.
                if (isOnboarding) {
                    addButton(R.string.onboarding_zone_bluetooth_disconnect_quit_button) {
                        launchHomeActivity(activity)
                    }
                }
            }.create()
            bluetoothDisconnectedDialog?.show()
        } else if (status == 1) {
            if (bluetoothDisconnectedDialog?.isShowing == true) {
                bluetoothDisconnectedDialog?.dismiss()
                bluetoothDisconnectedDialog = null
                Toast.makeText(
                    activity.applicationContext,
                    R.string.network_connected, Toast.LENGTH_SHORT
                ).show()
            } else if (testingWaitingDialog?.isShowing == true) {
                // we were waiting for the HT to reconnect
                // to trigger the test
                //
                // add 1 min
                val zoneDurationItems = ArrayList<ZoneDurationItem>()
                // A resent start asks for one minute, compared with 20 seconds from the button.
                val duration = OrbitTime.minutes(1)
                zoneDurationItems.add(ZoneDurationItem(mZone, duration))
                Model.getInstance().startManualZones(zoneDurationItems)
            }
        }
    }

    /**
     * Does nothing without a timer. The name field wins when it is non-empty; otherwise zoneName
     * supplies the stored or default name. After updateTimer returns, a failure shows a toast but
     * the flow still moves on. With a flow sensor and no finished test, the user is asked to run
     * the test or continue.
     */
    private fun saveCurrentZone() {
        val model = Model.getInstance()
        val timer = model.getTimerById(onboardingDeviceId)
        if (timer != null) {

            if (flowData != null) {
                mZone?.flowData = flowData
            }

            // Use the name from the text box if it is not empty.
            var zoneName = this.zoneName
            if (view != null) {
                val name = binding.htZoneName.text.toString()
                if (name.isNotEmpty()) {
                    zoneName = name
                }
            }
            mZone?.name = zoneName

            // We use the updateTimer to pass along flow rate information
            model.updateTimer(timer, object : Model.ModelNetworkCallback {
                override fun onNetworkRequestFinished(success: Boolean, message: String?) {

                    if (!isFragmentActive(activity)) {
                        return
                    }

                    if (!success) {
                        Toast.makeText(
                            requireActivity().applicationContext,
                            R.string.ht_onboarding_zone_creation_failed, Toast.LENGTH_LONG
                        ).show()
                    }

                    if (userCanceledTest && timer.containsFlowSensor()) {
                        if (view == null) {
                            return
                        }
                        OrbitAlertDialogBuilder(
                            requireActivity(), "Pairing", "Error", "flow_rate_test_canceled"
                        )
                            .setTitle(R.string.warning)
                            .setMessage(R.string.onboarding_zone_not_tested_flow_sensor)
                            .addButton(R.string.onboarding_zone_not_tested_continue) {
                                // Goes back through onClick with the testing button, so the same
                                // guards apply and a test starts if none is running.
                                onClick(binding.htOnboardingZoneTestingButton)
                            }
                            .addButton(R.string.continue_string) {
                                if (onNextListener != null)
                                    onNextListener!!.onNextClicked(this@HTZoneSetupFragment)
                            }
                            .show()
                    } else {
                        if (onNextListener != null)
                            onNextListener!!.onNextClicked(this@HTZoneSetupFragment)
                    }
                }
            })
        }
    }

    /**
     * The working zone's name when it is non-empty; otherwise the default zone name string.
     */
    private val zoneName: String
        get() = if (mZone != null && !TextUtils.isEmpty(mZone?.name)) {
            mZone?.name ?: ""
        } else {
            getString(R.string.ht_default_zone_name)
        }

    /**
     * Marks the test as canceled so handleWateringComplete treats the stop that follows
     * accordingly.
     */
    private fun stopWatering() {
        userCanceledTest = true
        // Send empty array to turn ht off
        Model.getInstance().startManualZones(ArrayList())
    }

    /**
     * Shows the Bluetooth-specific help only for a Bluetooth-only setup that is currently
     * connected; every other case gets the hub text.
     */
    private fun troubleShoot() {
        val builder: OrbitAlertDialogBuilder =
            OrbitAlertDialogBuilder(requireActivity(), "ZoneSetup", "Help", "troubleshooting")
        builder.setTitle(R.string.onboarding_zone_troubleshoot)

        val timer = Model.getInstance().getTimerById(onboardingDeviceId)
        if (timer != null && timer.isDeviceBluetoothOnlySetup &&
            BluetoothDeviceFinder.getInstance().isConnected(timer)
        ) {
            builder.setMessage(R.string.ht_bt_onboarding_zone_troubleshoot_description)
        } else {
            builder.setMessage(R.string.ht_hub_onboarding_zone_troubleshoot_description)
        }
        builder.addButton(R.string.okay, null)
        builder.show()
    }

    /**
     * Opens the home screen unless isSettingUpAgain is true. The current activity is finished
     * either way.
     */
    private fun launchHomeActivity(activity: Activity) {
        if (!isSettingUpAgain) {
            val homeActivity = Intent(activity, HomeActivity::class.java)
            startActivity(homeActivity)
        }

        activity.finish()
    }

    /**
     * Builds a horizontal row holding an indeterminate spinner and the disconnect message. The
     * padding is the horizontal-margin dimension rounded to whole pixels, and the text size is set
     * in pixels from a dimension.
     */
    private fun createDisconnectedDialogView(activity: Activity): View {
        val padding =
            resources.getDimension(R.dimen.activity_horizontal_margin).roundToInt()
        val progressView = ProgressBar(activity)
        progressView.isIndeterminate = true
        progressView.setPadding(padding, padding, padding, padding)
        val messageView = TextView(activity)
        messageView.setText(R.string.onboarding_zone_bluetooth_disconnect_message)
        messageView.setTextColor(
            OrbitCache.Colors.getColor(activity, R.color.text_color)
        )
        messageView.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            messageView.resources.getDimension(R.dimen.text_subtitle)
        )
        messageView.setPadding(padding, padding, padding, padding)
        messageView.gravity = Gravity.CENTER

        val layout = LinearLayout(activity)
        layout.orientation = LinearLayout.HORIZONTAL
        layout.addView(progressView)
        layout.addView(messageView)
        return layout
    }

    /**
     * Unlocks Next, stops the cell if it is still testing, and resets the button.
     */
    private fun handleWateringComplete() {

        binding.nextButton.isEnabled = true
        binding.nextButton.isClickable = true

        if (binding.htOnboardingZoneTestingCell.isTesting) {
            binding.htOnboardingZoneTestingCell.stopTesting()
        }
        zoneTestingStopped()
        val timer =
            Model.getInstance().getTimerById(onboardingDeviceId)
        // True for a finished test, or for a canceled test on a timer without a flow sensor. In
        // both cases the test counts as done and the name, finished text and camera-icon photo tap
        // are revealed. A canceled test on an unknown timer does not count as done.
        if (!userCanceledTest || userCanceledTest && timer != null && !timer.containsFlowSensor()) {
            userCanceledTest = false

            if (view == null) {
                return
            }

            binding.htZoneName.visibility = View.VISIBLE
            binding.htDescription.setText(R.string.ht_onboarding_setup_testing_finished_body)
            binding.htOnboardingZoneTestingCell.setOnClickListener(this)
            binding.htOnboardingZoneTestingCell.drawCameraIcon(true)
        }

        // Example: a first sample at 10 s and 0.5 gal and a last sample at 70 s and 2.5 gal give a
        // duration of 60 s, a volume of 2.0 gal and 2.0 / (60 / 60) = 2.0 GPM. A single sample
        // gives a duration of 0 and is rejected, leaving any earlier flowData in place.
        firstEvent?.let { eventStart ->
            lastEvent?.let { eventEnd ->
                val duration = eventEnd.cycleRunTimeSec.toDouble() - eventStart.cycleRunTimeSec
                val volume = eventEnd.cycleVolumeGal - eventStart.cycleVolumeGal

                if (duration <= 0 || volume < 0) {
                    // data is invalid
                } else {
                    flowData = FlowData(
                        cycleRunTimeSec = duration,
                        flowRateGPM = volume / (duration / 60.0),
                        cycleVolumeGal = volume
                    )

                    // The low-flow warning is shown only for a test that was not canceled. When a
                    // context is available, the stored rate is then set to 0.0.
                    if (!userCanceledTest && timer != null && flowData!!.flowRateGPM < timer.minFlowRateGPM) {
                        context?.let {
                            OrbitAlertDialogBuilder(it)
                                .setTitle(R.string.low_flow_title)
                                .hideCancelButton()
                                .setMessage(it.getString(R.string.low_flow_message, Utilities.getFlowRateWithUnit(it, timer.minFlowRateGPM)))
                                .addButton(R.string.okay, null).show()
                            flowData?.flowRateGPM = 0.0
                        }
                    }
                }
            }
        }
    }

    /**
     * Checks the in-memory image first, then the URL, then clears the cell. The Glide result is
     * applied to the binding's cell rather than testingCell; the only caller passes that same
     * cell.
     */
    private fun loadZoneBitmap(testingCell: TestingViewCell?, zone: Zone?) {
        when {
            zone?.image != null -> {
                testingCell?.setBitmap(zone.image)
            }
            zone?.imageUrl != null -> {
                Glide.with(this)
                    .asBitmap()
                    .load(zone.imageUrl)
                    .into(object : CustomTarget<Bitmap>() {
                        override fun onResourceReady(
                            resource: Bitmap,
                            transition: Transition<in Bitmap>?
                        ) {
                            binding.htOnboardingZoneTestingCell.setBitmap(resource)
                        }

                        override fun onLoadCleared(placeholder: Drawable?) {}
                    })
            }
            else -> {
                testingCell?.setBitmap(null)
            }
        }
    }

    /**
     * The first sample seeds both fields. Later samples are accepted only if volume is not lower
     * and time is strictly later. For example, with a last sample of (30 s, 1.0 gal), a new sample
     * of (25 s, 1.2 gal) is dropped. Samples are not filtered by device.
     */
    override fun onFlowSensorStateChanged(socketEvent: FlowSensorStateChangedSocketEvent) {
        val volume = socketEvent.cycleVolumeGal
        val time = socketEvent.cycleRunTimeSec
        if (firstEvent == null) {
            firstEvent = socketEvent
            lastEvent = socketEvent
        } else if (lastEvent != null &&
            lastEvent!!.cycleVolumeGal <= volume &&
            lastEvent!!.cycleRunTimeSec < time) {
            lastEvent = socketEvent
        }
    }

    // update the device with additional bluetooth info
    override fun onBluetoothMessageReceived(device: OrbitBluetooth.Device?, message: OrbitPbApi.Message?) {
        // Converts each received protobuf message for a known device into socket events. Every
        // non-null event is passed to Model as JSON, and the device is updated after each one.
        val dev = Model.getInstance().getDeviceByMac(device?.macAddress)
        if (dev != null) {
            val events: List<TimerSocketEvent?> =
                ProtobufMessageHandler.convertProtobufMessageToEvent(dev.getId(), message)
            for (socketEvent in events) {
                if (socketEvent != null) {
                    Model.getInstance().handleSocketEvent(socketEvent.getJSON().toString())
                    Model.getInstance().updateDevice(dev)
                }
            }
        }
    }

    companion object {
        /**
         * Argument keys shared by newInstance and the property getters.
         */
        private const val HT_DEVICE_ID = "device_id"
        private const val IS_ONBOARDING = "IS_ONBOARDING"
        private const val ZONE_NUMBER = "ZONE_NUMBER"
        private const val SECONDS_TO_RUN_TEST = 20
        /**
         * Delay, in milliseconds, between starting a test and enabling flow sensor events.
         */
        private const val FLOW_RATE_REQUEST_DELAY = 8000

        /**
         * With JvmOverloads, Java callers can omit the trailing parameters and get onboarding set
         * to true and zone 1.
         */
        @JvmOverloads
        fun newInstance(deviceId: String?, isOnboarding: Boolean = true, zoneNumber: Int = 1): Fragment {
            val bundle = Bundle()
            bundle.putString(HT_DEVICE_ID, deviceId)
            bundle.putBoolean(IS_ONBOARDING, isOnboarding)
            bundle.putInt(ZONE_NUMBER, zoneNumber)

            return HTZoneSetupFragment().apply {
                arguments = bundle
            }
        }
    }
}
