package com.mivirel.orbitsmarthome.home

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.view.ViewTreeObserver
import androidx.core.content.ContextCompat
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.databinding.FragmentHomeRunningBinding
import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.model.OrbitCache
import com.mivirel.orbitsmarthome.model.event.FlowSensorStateChangedSocketEvent
import com.mivirel.orbitsmarthome.model.listeners.FlowSensorStateChangedEvent
import com.mivirel.orbitsmarthome.model.listeners.FlowSensorStateChangedEventWatcher
import com.mivirel.orbitsmarthome.model.Zone
import com.mivirel.orbitsmarthome.settings.SettingsFragment
import com.mivirel.orbitsmarthome.shared.Crashlytics
import com.mivirel.orbitsmarthome.shared.OrbitFragment
import com.mivirel.orbitsmarthome.shared.OrbitTime
import com.mivirel.orbitsmarthome.shared.Utilities
import com.mivirel.orbitsmarthome.shared.viewBinding
import org.joda.time.DateTimeZone
import org.joda.time.Seconds

/**
 * A [Fragment] displaying the active program's status to the user, what zone is currently running,
 * and buttons for stopping the timer.
 */
class HomeRunningViewFragment : OrbitFragment(R.layout.fragment_home_running),
    HomeProgramProgressIndicator.OnFlowRateStatusChangedListener, View.OnClickListener,
    FlowSensorStateChangedEventWatcher {

    private val binding: FragmentHomeRunningBinding by viewBinding(FragmentHomeRunningBinding::bind)

    private var showSettingsListener: SettingsFragment.OnShowSettingsOptionListener? = null
    var flowRateHandler: Handler? = null
    var flowRateRunnable: Runnable? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // This event listener ensures that the containing Activity
        // implements our callbacks. Otherwise, we throw an exception.
        try {
            // The cast fails with ClassCastException unless the host activity implements the
            // listener. The rethrow adds the context to the message.
            showSettingsListener = context as SettingsFragment.OnShowSettingsOptionListener
        } catch (e: ClassCastException) {
            throw ClassCastException(context.toString() + " must implement OnShowSettingsOptionListener")
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The no-argument Handler binds to the looper of the thread calling onCreate, so the flow
        // runnable runs on that thread.
        flowRateHandler = Handler()

        // Important to listen for flow events for the life of the holding fragment so that we don't
        // miss them
        FlowSensorStateChangedEvent.add(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        updateRunningView()

        val timer = Model.getInstance().getActiveTimer()
        // Without a timer, updateRunningView has already asked the parent for the message view, so
        // no buttons are wired.
        if (timer == null) {
            return
        }

        val status = timer.timerStatus

        // Set up the rain delay views and listeners
        binding.homeRainDelay12.setOnClickListener { _ ->
            HomeViewUtils.rainDelayClicked(12, requireContext())
            showRainDelayViews()
        }
        binding.homeRainDelay24.setOnClickListener { _ ->
            HomeViewUtils.rainDelayClicked(24, requireContext())
            showRainDelayViews()
        }
        binding.homeRainDelayMore.setOnClickListener { _ ->
            HomeViewUtils.rainDelayPlusClicked(requireActivity())
            showRainDelayViews()
        }

        binding.manualWateringView.setOnClickListener { showSettingsListener?.showRemoteFragment() }

        // Set up the existing rain delay information if available
        if (status.remainingRainDelayLeft > 0) {
            binding.homeRainDelayLabel.text = getString(R.string.rain_delay_cancel)
            binding.homeRainDelay.setIcon(
                ContextCompat.getDrawable(requireActivity(), R.drawable.ic_clear)
            )
        }

        binding.homeRainDelay.setOnClickListener { _ ->
            // If we have an active rain delay, the button functions as a cancel switch
            if (timer.timerStatus.remainingRainDelayLeft > 0) {
                HomeViewUtils.rainDelayClicked(0, requireContext())
            } else {
                // Otherwise, we show the rain delay options
                showRainDelayViews()
            }
        }
    }

    override fun onDestroy() {
        // Removing the pending runnable keeps it from firing on a destroyed fragment and sending
        // another flow request.
        flowRateRunnable?.let {
            flowRateHandler?.removeCallbacks(it)
        }

        FlowSensorStateChangedEvent.remove(this)
        // Sending 0, 0 disables flow sensor data for the active device.
        Model.getInstance().getActiveDevice()?.let {
            // Disable flow sensor data when we navigate away
            Model.getInstance().sendEnableFlowSensorEvent(it.id, 0, 0)
        }
        super.onDestroy()
    }

    // Updates the running view to show information regarding the active user program.
    private fun updateRunningView() {
        val timer = Model.getInstance().getActiveTimer()
        val status = timer?.timerStatus
        val currentProgram = status?.currentProgram
        val activity = activity

        // Without a timer, an active fragment and a running program, let the parent show the message view instead
        if (timer == null || !isFragmentActive() || currentProgram == null) {
            (parentFragment as HomeNavigationCallbackListener).showMessageViewFragment()
            return
        }

        val station = timer.timerStatus.currentStation
        // This stays 0.0 when there is no start time or station is 0. The countdown is then not
        // advanced.
        var elapsedTime = 0.0
        val localNow = timer.now()
        // If there is an active zone running, then it started before right now
        // Let's verify that it was longer than the length of the program, which would imply a problem and break
        timer?.timerStatus?.startedWateringTime?.let { start ->
            if (station > 0) {
                try {
                    // Seconds.secondsBetween throws ArithmeticException when the gap does not fit
                    // in an int of seconds (about 68 years), e.g. when the start time is corrupt.
                    // A start later than now gives a negative count instead.
                    val secondsElapsed = Seconds.secondsBetween(start, localNow)
                    elapsedTime = secondsElapsed.seconds.toDouble()
                } catch (e: ArithmeticException) {
                    // Record the times that could not be compared and show the message view instead
                    val startUTC = start.withZoneRetainFields(DateTimeZone.UTC)
                    Crashlytics.setCustomKey("start_utc", startUTC.millis)
                    val nowUTC = localNow.withZoneRetainFields(DateTimeZone.UTC)
                    Crashlytics.setCustomKey("now_utc", nowUTC.millis)
                    Crashlytics.recordException(e)
                    (parentFragment as HomeNavigationCallbackListener).showMessageViewFragment()
                    return
                }
            }
        }
        val totalRuntime = currentProgram.getTotalRuntime(timer.now())
        // For example, an elapsed time of 1900 against a total runtime of 1800 means the running
        // zone outlasted the program, so the card is dropped.
        if (elapsedTime > totalRuntime && station > 0) {
            (parentFragment as HomeNavigationCallbackListener).showMessageViewFragment()
            return
        }

        // Set the name of the active program
        var programName = currentProgram.uiName
        binding.homeActiveProgramName.text = when {
            // A null or empty name shows the manual label.
            TextUtils.isEmpty(programName) -> getString(R.string.device_status_manual)
            else -> programName
        }

        var runningZoneText = ""

        binding.homeActiveProgramCell.apply {
            val programId = currentProgram.programId

            // Show which program slot is running
            if (timer.timerStatus.isManual) {
                contentDrawable = OrbitCache.Drawables.getDrawable(
                        requireContext(),
                        R.drawable.manual_program_icon
                )
                contentBackgroundColor =
                        OrbitCache.Colors.getColor(activity, R.color.gray_background)

            } else if (timer.getActiveProgram(0) != null
                    && programId == timer.getActiveProgram(0)?.programId
            ) {
                contentText = getString(R.string.program_a)
                contentBackgroundColor =
                        OrbitCache.Colors.getColor(activity, R.color.slot_a_program)

            } else if (timer.getActiveProgram(1) != null
                    && programId == timer.getActiveProgram(1)?.programId
            ) {
                contentText = getString(R.string.program_b)
                contentBackgroundColor =
                        OrbitCache.Colors.getColor(activity, R.color.slot_b_program)

            } else if (timer.getActiveProgram(2) != null
                    && programId == timer.getActiveProgram(2)?.programId
            ) {
                contentText = getString(R.string.program_c)
                contentBackgroundColor =
                        OrbitCache.Colors.getColor(activity, R.color.slot_c_program)

            } else if (timer.getActiveProgram(3)?.isSmart == false
                    && programId == timer.getActiveProgram(3)?.programId
            ) {
                contentText = getString(R.string.program_d)
                contentBackgroundColor =
                        OrbitCache.Colors.getColor(activity, R.color.purple_button_background)

            } else if (currentProgram?.isSmart == true) {
                contentText = ""
                contentDrawable = OrbitCache.Drawables.getDrawable(
                        requireContext(),
                        R.drawable.ic_lightbulb_white
                )
                contentBackgroundColor =
                        OrbitCache.Colors.getColor(activity, R.color.smart_icon)

            } else {
                contentDrawable = OrbitCache.Drawables.getDrawable(
                        requireContext(),
                        R.drawable.manual_program_icon
                )
                contentBackgroundColor =
                        OrbitCache.Colors.getColor(activity, R.color.manual_gray)
            }
        }
        // Display the currently-running zone name
        val zone = timer.getZone(station)
        if (zone != null) {
            // The format receives the station number first and then the zone name.
            runningZoneText = String.format(
                    getString(R.string.zone_name_zone_card),
                    station.toString(), zone.name
            )
        }
        binding.homeActiveProgramZoneName.text = runningZoneText

        // Start the countdown with the currently-running zone's remaining runtime
        binding.homeActiveProgramCountdown.apply {
            setOnFlowRateStatusChangedListener(this@HomeRunningViewFragment)
            setOnClickListener(this@HomeRunningViewFragment)

            val nowLocal = OrbitTime.timerNow(timer)
            val zoneItems = currentProgram.getRunTimes(nowLocal)
            // Dividing by 100 turns the budget into a factor, e.g. 80 becomes 0.8.
            val budget = currentProgram.getWateringBudget(null) / 100.0f

            addZoneItems(zoneItems, budget)
            // A negative elapsed time, from a start later than now, is not restored. The countdown
            // then starts from its beginning.
            if (station > 0 && elapsedTime >= 0.0) {
                // Continue the countdown from the running zone's elapsed time
                setCurrentStation(station, elapsedTime)
            }

            if (Model.getInstance().getDeviceById(Model.getInstance().activeTimerId)?.isFlowEnabled == true) {
                setFlowEnabled(true)
            }

            setOnTimerUpdatedListener(object : HomeProgramProgressIndicator.OnTimerUpdatedListener {
                override fun onTimerUpdated(zone: Zone?) {
                    if (!isFragmentActive()) {
                        return
                    }
                    if (zone == null) {
                        // We are done watering, switch to the regular card view
                        if (isFragmentActive()) {
                            // The update may come off the main thread. The parent switch is posted
                            // to the UI thread.
                            activity?.runOnUiThread {
                                (parentFragment as? HomeFragment)?.showMessageViewFragment()
                            }
                        }
                        return
                    }

                    // Station numbers start at 1, so a zone with station 0 leaves the name and
                    // time unchanged.
                    if (zone.station >= 1) {
                        // We have a new zone, let's update its name and remaining time
                        val status = timer.timerStatus
                        // The remaining time comes from the timer status, not from the zone passed
                        // to the callback.
                        val timeLeft = status.getCurrentStationTimeLeft(requireActivity())
                        binding.homeActiveProgramZoneName.text = String.format(getString(R.string.zone_name_zone_card), zone.station.toString(), zone.name)
                        binding.homeActiveProgramZoneNumber.text = timeLeft
                    }
                }
            })

            // Run the countdown on each layout pass while the fragment is active
            viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    if (!isFragmentActive()) { return }

                    binding.homeActiveProgramCountdown.run()
                }
            })
        }

        // Set up the stop button to be able to stop watering
        binding.homeRunningStop.setOnClickListener { // If the timer is running any user program, stop it
            Model.getInstance().stopWatering()
            val deviceId = Model.getInstance().getActiveTimerId()
            // Stopping also turns off the flow sensor stream for the active timer's device.
            Model.getInstance().getDeviceById(deviceId)?.let { device ->
                Model.getInstance().sendEnableFlowSensorEvent(device.id, 0, 0)
            }
        }

        // Set up the skip station button to be able to skip the current station to the next one
        binding.homeRunningSkip.setOnClickListener { Model.getInstance().skipCurrentZone() }
    }

    /**
     * Swaps all rain delay-related view visibilities.
     */
    private fun showRainDelayViews() {
        if (!isFragmentActive()) {
            return
        }

        HomeViewUtils.swapVisibilityIfNotNull(binding.homeRunningStopLayout)
        HomeViewUtils.swapVisibilityIfNotNull(binding.homeRunningSkipLayout)
        HomeViewUtils.swapVisibilityIfNotNull(binding.homeRainDelay12Layout)
        HomeViewUtils.swapVisibilityIfNotNull(binding.homeRainDelay24Layout)
        HomeViewUtils.swapVisibilityIfNotNull(binding.homeRainDelayMoreLayout)
    }

    override fun onFlowRateStatusChanged(isRunning: Boolean) {
        val timer = Model.getInstance().getActiveTimer()
        timer?.let {
            if (!isRunning) {
                // Pending posts are removed before the reference is cleared. Otherwise a queued
                // run would renew the stream after it was disabled.
                flowRateRunnable?.let {
                    flowRateHandler?.removeCallbacks(it)
                }
                flowRateRunnable = null

                // Disable flow sensor data
                Model.getInstance().sendEnableFlowSensorEvent(timer.id, 0, 0)

                Utilities.logD("STOPPED flow data stream")
            } else {
                // Run the flow sensor request now and repeat it periodically
                flowRateRunnable = object : Runnable {
                    override fun run() {
                        // This check is the loop's only exit besides removeCallbacks. Once the
                        // fragment is inactive or no program runs, it stops reposting and sends
                        // the 0, 0 disable request.
                        if (!isFragmentActive() ||
                            timer.getTimerStatus().currentProgram == null) {

                            // Stop the duplicate flowsensor event send if we navigated away or
                            //  the program stopped running
                            flowRateHandler?.removeCallbacks(this)
                            flowRateRunnable = null
                            Model.getInstance().sendEnableFlowSensorEvent(it.id, 0, 0)
                        } else {
                            // Send the flow sensor request again before it runs out
                            Model.getInstance().sendEnableFlowSensorEvent(
                                timer.id,
                                timer.bluetoothFlowRateMillis,
                                30
                            )
                            Utilities.logD("STARTED flow data stream")
                            flowRateHandler?.postDelayed(
                                this,
                                FLOW_RATE_RESET_MILLIS
                            )
                        }
                    }
                }.apply { run() }
            }
        }
    }

    override fun onClick(view: View) {
        // Load the support page when the countdown is clicked
        if (view.id == R.id.home_active_program_countdown) {
            showHelp("https://support.example/", R.id.home_frame_layout)
        }
    }

    override fun onFlowSensorStateChanged(socketEvent: FlowSensorStateChangedSocketEvent) {
        // The flow listener lives from onCreate to onDestroy, longer than the view, so events can
        // arrive while no binding exists.
        if (view == null) { return }
        val countdownTimer = binding.homeActiveProgramCountdown

        Utilities.logD(socketEvent)
        countdownTimer.apply {
            setFlowRate(socketEvent.getFlowRateGPM())
            setVolumeUsed(socketEvent.getCycleVolumeGal())
        }
    }

    companion object {
        fun newInstance(): HomeRunningViewFragment {
            val fragment = HomeRunningViewFragment()
            val args = Bundle()
            // The fragment takes no arguments, so an empty bundle is set.
            fragment.arguments = args
            return fragment
        }

        /* Constants */
        const val HOME_RUNNING_TAG = "home running tag"
        /**
         * This equals FLOW_RATE_RESET_SECONDS, 24, expressed in milliseconds.
         */
        private const val FLOW_RATE_RESET_MILLIS = 24000L
        private const val FLOW_RATE_RESET_SECONDS = 24
    }
}
