/*
 * Shows the home screen's paged status messages for the active device: rain sensor hold,
 * disconnection, off mode, next scheduled watering and rain delays. It also wires the rain delay
 * and manual watering controls. updateMessageView builds a fresh NextWateringPagerAdapter on every
 * call and fills it through a fixed order of checks. Every schedule message passes through
 * addRainDelay, which replaces it with a rain delay sentence while a delay remains. The fragment
 * registers with ProgramChangedEvent in onCreate and unregisters in onDestroy, so program changes
 * rebuild the pages while it is active.
 */
package com.mivirel.orbitsmarthome.home

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.databinding.FragmentHomeMessageBinding
import com.mivirel.orbitsmarthome.model.DeviceUtils2
import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.model.Program
import com.mivirel.orbitsmarthome.model.SprinklerTimer
import com.mivirel.orbitsmarthome.model.TimerStatus
import com.mivirel.orbitsmarthome.model.bluetooth.BluetoothDeviceFinder
import com.mivirel.orbitsmarthome.model.listeners.ProgramChangedEvent
import com.mivirel.orbitsmarthome.model.listeners.ProgramChangedWatcher
import com.mivirel.orbitsmarthome.model.modelUtils.WateringStacker
import com.mivirel.orbitsmarthome.settings.SettingsFragment
import com.mivirel.orbitsmarthome.shared.OrbitFragment
import com.mivirel.orbitsmarthome.shared.OrbitTime
import com.mivirel.orbitsmarthome.shared.Utilities
import com.mivirel.orbitsmarthome.shared.dialogs.OrbitAlertDialogBuilder
import com.mivirel.orbitsmarthome.shared.viewBinding
import java.util.Locale
import kotlin.math.ceil
import org.joda.time.DateTime
import org.joda.time.Days
import org.joda.time.Minutes

/**
 * This fragment is responsible for showing the next watering time or a rain delay.
 */
class HomeMessageViewFragment : OrbitFragment(R.layout.fragment_home_message), View.OnClickListener, ProgramChangedWatcher {
    /**
     * View binding for fragment_home_message. It is only touched from onViewCreated, from click
     * handlers, or after an isFragmentActive check.
     */
    val binding by viewBinding(FragmentHomeMessageBinding::bind)

    /**
     * Host callback used by the manual watering view to open the remote screen. It is set in
     * onAttach and never cleared.
     */
    private var showSettingsListener: SettingsFragment.OnShowSettingsOptionListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast fails fast. A host that does not implement the listener gets a
        // ClassCastException naming the context, instead of a silent null listener later.
        showSettingsListener = try {
            context as SettingsFragment.OnShowSettingsOptionListener
        } catch (e: ClassCastException) {
            throw ClassCastException("$context must implement OnShowSettingsOptionListener")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered here and removed in onDestroy, so events also arrive while no view exists.
        // For that reason onProgramChanged checks isFragmentActive before touching the binding.
        ProgramChangedEvent.add(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Messages are built before the timer check below, so the no-device view still appears
        // even when no click handlers get attached.
        updateMessageView()
        val model = Model.getInstance()
        // Without an active timer, none of the rain delay or manual watering handlers are wired.
        val sprinklerTimer = model.activeTimer ?: return
        val timerStatus = sprinklerTimer.timerStatus

        // The 12 and 24 buttons pass that many hours to rainDelayClicked, and the more button
        // hands the activity to rainDelayPlusClicked. Each then calls showRainDelayViews, which
        // flips the option rows' visibility again.
        binding.homeRainDelay12.setOnClickListener {
            HomeViewUtils.rainDelayClicked(12, requireContext())
            showRainDelayViews()
        }
        binding.homeRainDelay24.setOnClickListener {
            HomeViewUtils.rainDelayClicked(24, requireContext())
            showRainDelayViews()
        }
        binding.homeRainDelayMore.setOnClickListener {
            HomeViewUtils.rainDelayPlusClicked(requireActivity())
            showRainDelayViews()
        }
        binding.manualWateringView.setOnClickListener {
            showSettingsListener?.showRemoteFragment()
        }
        // When a delay is already running at view creation, the main button gets the
        // rain_delay_cancel label and the clear icon.
        if (timerStatus.remainingRainDelayLeft > 0) {
            binding.homeRainDelayLabel.text = getString(R.string.rain_delay_cancel)
            binding.homeRainDelay.setIcon(
                ContextCompat.getDrawable(requireActivity(), R.drawable.ic_clear)
            )
        }
        binding.homeRainDelay.setOnClickListener {
            // Reads the status at click time, not the value captured above. With delay left it
            // passes 0 hours to rainDelayClicked; otherwise it toggles the 12, 24 and more option
            // rows.
            if (sprinklerTimer.timerStatus.remainingRainDelayLeft > 0) {
                HomeViewUtils.rainDelayClicked(0, requireContext())
            } else {
                showRainDelayViews()
            }
        }
    }

    override fun onDestroy() {
        // Mirrors the registration in onCreate, so the event source stops calling this fragment
        // once it is destroyed.
        ProgramChangedEvent.remove(this)
        super.onDestroy()
    }

    /**
     * Updates the text displayed for the user. First checks to see if the timer is rain sensor
     * holding, then to see if a there are any programs running or scheduled. It will make a pretty
     * sentence with the program name, the day it is running, and it's starting time.
     */
    private fun updateMessageView() {
        val model = Model.getInstance()
        val sprinklerTimer = model.activeTimer
        val isRainSensorHolding = sprinklerTimer?.timerStatus?.rainSensorHold
        val device = Model.getInstance().activeDevice
        // With no active device, only the no-timers message and its help button are set up. The
        // pager is never created, and the help button's click lands in the else branch of onClick.
        if (device == null) {
            binding.noTimersMessage.visibility = View.VISIBLE
            binding.homeRainDelay.visibility = View.GONE
            binding.manualWateringView.visibility = View.GONE
            binding.layoutNoPrograms.noProgramsHelpButton.setOnClickListener(this)
            return
        }
        val circleIndicator = binding.nextWateringCircleIndicator
        val viewPager = binding.homeNextWateringViewPager
        // A new adapter replaces the previous one on each call, so pages from earlier rebuilds
        // never pile up. The circle indicator follows the adapter's data through the registered
        // observer.
        val pagerAdapter = NextWateringPagerAdapter()
        pagerAdapter.setOnShowZoneDurationListListener(requireActivity() as? HomeActivity)
        viewPager.adapter = pagerAdapter
        circleIndicator.setViewPager(viewPager)
        pagerAdapter.registerDataSetObserver(circleIndicator.dataSetObserver)

        // Device-local current time. The disconnect minutes, seven-day checks and day counts below
        // are measured from it, while the Utilities day checks use DateTime.now().
        val startingTime = device.now()
        val timer = device as SprinklerTimer
        val timerStatus = timer.timerStatus
        val currentProgram = timerStatus.currentProgram
        // A rain sensor hold adds a page but does not end the method, so later pages follow it.
        if (isRainSensorHolding == true) {
            if (currentProgram != null) {
                val time = getString(R.string.home_rain_sensor_hold_running, currentProgram.uiName)
                pagerAdapter.addWateringString(time)
            } else {
                pagerAdapter.addWateringString(getString(R.string.home_rain_sensor_hold))
            }
        }
        // check for disconnects
        if (!timer.isConnected && timer.lastConnected != null
            && !BluetoothDeviceFinder.getInstance().isConnected(timer)
        ) {
            // Counts whole minutes since lastConnected. More than 1 ends the rebuild with the
            // disconnected page, after any hold page. Otherwise the parent runs its disconnect
            // handler after (1 - minutes) * 60000 ms: 0 minutes gives 60000 ms, and 1 minute gives
            // 0 ms.
            val minutesDisconnected = Minutes.minutesBetween(timer.lastConnected, startingTime)
            if (minutesDisconnected.minutes > 1) {
                pagerAdapter.addWateringString(getString(R.string.welcome_message_disconnected))
                return
            } else {
                val homeFragment = parentFragment as? HomeNavigationCallbackListener
                if (homeFragment != null) {
                    homeFragment.beginDisconnectHandler(
                        ((1 - minutesDisconnected.minutes) * 60000)
                    )
                }
            }
        }
        // In OFF mode the page gets an enable button that sends AUTO for deviceId. The help icon
        // is shown, and no schedule pages are added.
        if (timerStatus.runMode == DeviceUtils2.RunMode.OFF) {
            pagerAdapter.addWateringButton(
                getString(R.string.welcome_message_off),
                getString(R.string.enable_watering)
            ) {
                Model.getInstance().sendTimerModeChanged(deviceId, DeviceUtils2.RunMode.AUTO)
            }
            binding.helpIcon.visibility = View.VISIBLE
            binding.helpIcon.setOnClickListener(this)
            return
        } else if (timer.isSmartCapable
            || BluetoothDeviceFinder.getInstance().isConnected(timer.macAddress)
        ) {
            // smart capable or Bluetooth-connected timers skip the scheduled message
        } else {
            // Only timers that are neither smart capable nor Bluetooth-connected reach this
            // branch. Nothing is added here when getContaining returns null.
            val nextWatering = WateringStacker.getContaining(timer, startingTime)
            if (nextWatering != null) {
                var timeOfDay = getString(R.string.home_night)
                val calendar = nextWatering.startTime
                val hourOfDay = calendar.hourOfDay
                val program = nextWatering.program as Program
                val day = nextWatering.startTime.toString(TIME_DATE_FORMAT, Locale.getDefault())
                // Hour bands: under 12 is morning, 12 to 19 is afternoon, and 20 or later keeps
                // night. For example, hour 14 gives afternoon.
                if (hourOfDay < 12) {
                    timeOfDay = getString(R.string.home_morning)
                } else if (hourOfDay < 20) {
                    timeOfDay = getString(R.string.home_afternoon)
                }
                // Smart programs show the smart watering title, unnamed programs their uppercased
                // active letter, and the rest their uiName.
                var programName = ""
                if (program.isSmart) {
                    programName = getString(R.string.title_smart_watering)
                } else if (TextUtils.isEmpty(program.uiName)) {
                    programName =
                        getString(R.string.home_program_letter, program.activeLetter.uppercase(Locale.getDefault()))
                } else {
                    programName = program.uiName ?: ""
                }
                val today = DateTime.now()
                val nextWateringTime: String
                // Within seven days, the message names today, tomorrow or the full weekday. For
                // today and tomorrow the time-of-day word is blanked.
                if (Utilities.areWithinDays(7, calendar, today)) {
                    nextWateringTime = when {
                        Utilities.areInSameDay(calendar, DateTime.now()) -> {
                            timeOfDay = ""
                            getString(R.string.welcome_message_today)
                        }

                        Utilities.areInSameDay(
                            calendar,
                            DateTime.now().plusDays(1)
                        ) -> {
                            timeOfDay = ""
                            getString(R.string.welcome_message_tomorrow)
                        }

                        else -> {
                            calendar.toString(DAY_OF_WEEK_DATE_FORMAT, Locale.getDefault())
                        }
                    }
                    val message = getString(
                        R.string.welcome_message_scheduled,
                        programName,
                        day,
                        nextWateringTime,
                        timeOfDay
                    )
                    addRainDelay(
                        pagerAdapter,
                        message,
                        timerStatus,
                        program,
                        nextWatering.startTime
                    )
                } else {
                    // Past seven days, the message shows daysBetween plus one. A start 9 days and
                    // a few hours away gives 9, so it shows 10.
                    val daysUntilNextWatering = Days.daysBetween(startingTime, calendar).days
                    val message = getString(
                        R.string.welcome_message_days_scheduled,
                        programName,
                        daysUntilNextWatering + 1
                    )
                    addRainDelay(pagerAdapter, message, timerStatus, program, nextWatering.startTime)
                }
            }
        }
        // Set only when some zone reports isSmart, and used solely to choose the lightbulb image
        // over the no-programs image.
        var isWatering = false

        // Running watering or tomorrows watering
        val zoneGroups = WateringStacker.get(timer)
        // With nothing stacked, one no-programs page goes through addRainDelay, so a running delay
        // still replaces its text, and the method ends.
        if (zoneGroups.isEmpty()) {
            var message = getString(R.string.welcome_message_no_programs)
            val groups = timer.zones
            if (groups.isNotEmpty()) {
                for (group in groups) {
                    if (group.isSmart) {
                        isWatering = true
                        break
                    }
                }
                addRainDelay(
                    pagerAdapter,
                    message,
                    timerStatus,
                    mainImage = if (isWatering) R.drawable.ic_lightbulb_blue else R.drawable.ic_no_programs_scheduled
                )
            } else {
                addRainDelay(
                    pagerAdapter,
                    message,
                    timerStatus,
                    mainImage = if (isWatering) R.drawable.ic_lightbulb_blue else R.drawable.ic_no_programs_scheduled
                )
            }
            return
        }
        var message: String
        // 23:59:59 on the date of the first returned group. The loop stops at the first group
        // starting after it and skips groups that start before timer.now().
        val tomorrow = zoneGroups[0].startTime.withTime(23, 59, 59, 0)
        for (group in zoneGroups) { // Loop through the runs on the first scheduled day
            if (group.startTime.isAfter(tomorrow)) { // Past the first day, break out of loop
                break
            } else if (group.startTime.isBefore(timer.now())) {
                continue
            } // Event isn't before now so show eventTime
            var whichPart = getString(R.string.home_night)
            // Same naming rule as the scheduled message above, kept in day: smart title,
            // uppercased letter, or uiName.
            val program = group.program as Program
            val day: String
            if (program.isSmart) {
                day = getString(R.string.title_smart_watering)
            } else if (TextUtils.isEmpty(program.uiName)) {
                day = getString(R.string.home_program_letter, program.activeLetter.uppercase(Locale.getDefault()))
            } else {
                day = program.uiName ?: ""
            }
            val wateringInterval = group.runInterval
            val startingHour = wateringInterval.start.hourOfDay().get()
            var nextTime = wateringInterval.start.toString(
                DAY_OF_WEEK_DATE_FORMAT,
                Locale.getDefault()
            )
            val times = wateringInterval.start.toString(TIME_DATE_FORMAT, Locale.getDefault())
            if (startingHour < 12) {
                whichPart = getString(R.string.home_morning)
            } else if (startingHour < 20) {
                whichPart = getString(R.string.home_afternoon)
            }
            // True when the start is less than seven days after startingTime. With now on the 10th
            // at 08:00 and a start on the 17th at 09:00, the shifted time is the 10th at 09:00,
            // which is not before now. That case takes the else branch and shows 7 + 1 = 8 days.
            if (wateringInterval.start.minusDays(7).isBefore(startingTime)) {
                // Today and tomorrow are matched by day of month alone. Any other start keeps its
                // full weekday name.
                when (wateringInterval.start.dayOfMonth) {
                    startingTime.dayOfMonth -> {
                        nextTime = getString(R.string.welcome_message_today)
                        whichPart = ""
                    }

                    startingTime.plusDays(1).dayOfMonth -> {
                        nextTime = getString(R.string.welcome_message_tomorrow)
                        whichPart = ""
                    }
                }
                message = getString(R.string.welcome_message, day, times, nextTime, whichPart)
                val t = timer.timerStatus
                addRainDelay(pagerAdapter, message, t, program, wateringInterval.start)
            } else {
                message = getString(
                    R.string.welcome_message_days,
                    Days.daysBetween(startingTime, wateringInterval.start).days + 1
                )
                addRainDelay(pagerAdapter, message, timerStatus, program, wateringInterval.start)
                // A run seven or more days away adds one days message and ends the loop, so no
                // later groups are listed.
                break
            }
        }
    }

    private fun showRainDelayViews() {
        // Check that the fragment is still active when we get these messages
        if (!isFragmentActive) {
            return
        }
        // Each call toggles all three option rows through swapVisibilityIfNotNull, so paired calls
        // return them to their earlier state.
        HomeViewUtils.swapVisibilityIfNotNull(binding.homeRainDelay12Layout)
        HomeViewUtils.swapVisibilityIfNotNull(binding.homeRainDelay24Layout)
        HomeViewUtils.swapVisibilityIfNotNull(binding.homeRainDelayMoreLayout)
    }

    /**
     * Adds a rain delay string to be displayed, if there is one.
     */
    private fun addRainDelay(
        pagerAdapter: NextWateringPagerAdapter,
        wateringDays: String,
        status: TimerStatus,
        program: Program? = null,
        nextStartTime: DateTime? = null,
        @DrawableRes
        mainImage: Int? = null
    ) {
        // Adds no page when there is no active device. The remaining delay in hours picks one
        // wording. Over 48 states whole days rounded up, so 50 hours gives ceil(50 / 24.0) = 3.
        // Over 1 up to 48 states the hour count, above 0 up to 1 uses the single-hour wording, and
        // zero or less adds wateringDays unchanged.
        val model = Model.getInstance()
        val sprinklerTimer = model.activeDevice ?: return
        val timerTypeMessageId = getString(sprinklerTimer.deviceTypeStringResource)
        val hoursDelay = OrbitTime.delayToHours(status.remainingRainDelayLeft)
        when {
            hoursDelay > 48 -> {
                val message = getString(
                    R.string.welcome_message_rain_delay_days_preface,
                    timerTypeMessageId,
                    status.getWeatherCauseUIString(context),
                    status.getWeatherTypeUIString(context),
                    ceil(hoursDelay / 24.0).toInt(),
                    wateringDays
                )
                // Delay pages show the weather type icon and drop the program, start time and
                // mainImage passed in.
                pagerAdapter.addWateringString(message, mainImage = status.weatherTypeIcon)
            }

            hoursDelay > 1 -> {
                val message = getString(
                    R.string.welcome_message_rain_delay_hours_preface,
                    timerTypeMessageId,
                    status.getWeatherCauseUIString(context),
                    status.getWeatherTypeUIString(context),
                    hoursDelay,
                    wateringDays
                )
                pagerAdapter.addWateringString(message, mainImage = status.weatherTypeIcon)
            }

            hoursDelay > 0 -> {
                val message = getString(
                    R.string.welcome_message_rain_delay_hour_preface,
                    timerTypeMessageId,
                    status.getWeatherCauseUIString(context),
                    status.getWeatherTypeUIString(context),
                    wateringDays
                )
                pagerAdapter.addWateringString(message, mainImage = status.weatherTypeIcon)
            }

            else -> {
                // The plain page keeps the program, start time and image so the adapter can show
                // them alongside the schedule text.
                pagerAdapter.addWateringString(
                    wateringDays,
                    program,
                    nextStartTime,
                    mainImage
                )
            }
        }
    }

    /**
     * Any change rebuilds every page regardless of which program, lifecycle or index changed.
     * Nothing happens while the fragment is inactive.
     */
    override fun onProgramChanged(program: Program, lifecycle: Int, updatedIndex: Int) {
        if (isFragmentActive) {
            updateMessageView()
        }
    }

    override fun onClick(view: View) {
        // help_icon only gets this listener in OFF mode, and its dialog offers a button that sends
        // AUTO for deviceId. Any other view, such as the no-programs help button, opens help
        // inside home_frame_layout.
        when (view.id) {
            R.id.help_icon -> {
                val alertDialogBuilder = OrbitAlertDialogBuilder(
                    requireActivity(),
                    "Help",
                    "Info",
                    "device_off"
                )
                alertDialogBuilder.setTitle(R.string.home_device_off_help)
                alertDialogBuilder.setMessage(R.string.home_device_off_help_message)
                alertDialogBuilder.addButton(R.string.device_status_auto) {
                    Model.getInstance().sendTimerModeChanged(deviceId, DeviceUtils2.RunMode.AUTO)
                }
                alertDialogBuilder.show()
            }

            else -> {
                showHelp("https://help.example/", R.id.home_frame_layout)
            }
        }
    }

    companion object {
        /**
         * Joda patterns applied with the default locale: EEEE gives the full weekday name, and
         * h:mm a gives a 12-hour time with its AM or PM marker.
         */
        const val DAY_OF_WEEK_DATE_FORMAT = "EEEE"
        const val TIME_DATE_FORMAT = "h:mm a"
        const val DISCONNECTED_TIMEOUT_MILLIS = 30000
        const val HOME_MESSAGE_TAG = "home message tag"

        /**
         * Returns a fragment carrying an empty arguments bundle; no arguments are read anywhere in
         * the fragment.
         */
        fun newInstance(): HomeMessageViewFragment {
            val fragment = HomeMessageViewFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }
}
