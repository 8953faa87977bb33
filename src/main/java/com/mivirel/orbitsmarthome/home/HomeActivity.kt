/*
 * Hosts the main screen: a bottom navigation bar swaps one page fragment at a time into
 * home_pager, and detail screens are stacked over it in home_frame_layout on the fragment back
 * stack. The activity is also the callback target for many fragments and dialogs. It routes each
 * callback by looking up fragments by tag, so tag constants and the order of those lookups decide
 * which screen gets a result. Model, Bluetooth and connectivity listeners are added in onStart and
 * removed in onStop. EventBus and flood-sensor registration last from onCreate to onDestroy.
 * onBackPressed checks which overlay is showing and saves or confirms its pending edits before
 * popping it.
 */
package com.mivirel.orbitsmarthome.home

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatDelegate
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider

import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.calendar.CalendarFragment
import com.mivirel.orbitsmarthome.databinding.ActivityHomeBinding
import com.mivirel.orbitsmarthome.floodSensor.details.FloodSensorDetailsFragment
import com.mivirel.orbitsmarthome.floodSensor.global.setThemeFromPreferences
import com.mivirel.orbitsmarthome.home.NextWateringPagerAdapter.OnShowZoneDurationListListener
import com.mivirel.orbitsmarthome.model.DeviceAddress
import com.mivirel.orbitsmarthome.model.DeviceUtils
import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.model.OrbitCache
import com.mivirel.orbitsmarthome.model.Program
import com.mivirel.orbitsmarthome.model.RestrictedFrequency
import com.mivirel.orbitsmarthome.model.SprinklerTimer
import com.mivirel.orbitsmarthome.model.User
import com.mivirel.orbitsmarthome.model.Zone
import com.mivirel.orbitsmarthome.model.ZoneDurationItem
import com.mivirel.orbitsmarthome.model.bluetooth.BluetoothDeviceFinder
import com.mivirel.orbitsmarthome.model.bluetooth.BluetoothDispacher
import com.mivirel.orbitsmarthome.model.bluetooth.BluetoothDispacher.BluetoothMessageReceivedListener
import com.mivirel.orbitsmarthome.model.bluetooth.OrbitBluetooth
import com.mivirel.orbitsmarthome.model.bluetooth.OrbitPbApi
import com.mivirel.orbitsmarthome.model.bluetooth.ProtobufMessageHandler
import com.mivirel.orbitsmarthome.model.bluetooth.actions.ActionFactory
import com.mivirel.orbitsmarthome.model.event.FloodSensorUpdateEvent
import com.mivirel.orbitsmarthome.model.listeners.ActiveDeviceChangedEvent
import com.mivirel.orbitsmarthome.model.listeners.ActiveDeviceChangedWatcher
import com.mivirel.orbitsmarthome.model.listeners.FloodSensorStatusUpdateEvent
import com.mivirel.orbitsmarthome.model.listeners.FloodSensorUpdateWatcher
import com.mivirel.orbitsmarthome.model.listeners.ProgramChangedEvent
import com.mivirel.orbitsmarthome.model.listeners.ProgramChangedWatcher
import com.mivirel.orbitsmarthome.model.listeners.UnableToConnectEvent
import com.mivirel.orbitsmarthome.model.listeners.UnableToConnectWatcher
import com.mivirel.orbitsmarthome.model.listeners.WateringEvent
import com.mivirel.orbitsmarthome.model.listeners.WateringEventWatcher
import com.mivirel.orbitsmarthome.onboarding.basicProgam.ProgramDurationFragment
import com.mivirel.orbitsmarthome.onboarding.basicProgam.ProgramFrequencyFragment
import com.mivirel.orbitsmarthome.onboarding.basicProgam.ProgramNavHandler
import com.mivirel.orbitsmarthome.onboarding.basicProgam.ProgramTypeFragment
import com.mivirel.orbitsmarthome.onboarding.basicProgam.ProgramTypeOnboardingRouter
import com.mivirel.orbitsmarthome.onboarding.pairing.ChooseMeshFragment.OnMeshDecisionMadeListener
import com.mivirel.orbitsmarthome.onboarding.pairing.LocationExplanationDialog.LocationExplanationListener
import com.mivirel.orbitsmarthome.onboarding.pairing.OnboardingActivity
import com.mivirel.orbitsmarthome.onboarding.pairing.PBUpdaterFragment.OnTimerUpdatedListener
import com.mivirel.orbitsmarthome.onboarding.pairing.PostalCodeFragment
import com.mivirel.orbitsmarthome.onboarding.pairing.PostalCodeFragment.OnPostalCodeFragmentListener
import com.mivirel.orbitsmarthome.onboarding.pairing.eula.AgreementFragment
import com.mivirel.orbitsmarthome.onboarding.pairing.eula.AgreementsFragment
import com.mivirel.orbitsmarthome.onboarding.pairing.eula.AgreementsFragment.AgreementListener
import com.mivirel.orbitsmarthome.onboarding.setup.hosetap.SelectedProgramType
import com.mivirel.orbitsmarthome.program.BasicProgramFragment
import com.mivirel.orbitsmarthome.program.ProgramCoreFragment
import com.mivirel.orbitsmarthome.program.ProgramFragment
import com.mivirel.orbitsmarthome.program.ProgramSelectedEvent
import com.mivirel.orbitsmarthome.program.ProgramStartTimeSelectedEvent
import com.mivirel.orbitsmarthome.program.ProgramTabsFragment
import com.mivirel.orbitsmarthome.program.ProgramUtils
import com.mivirel.orbitsmarthome.program.ProgramViewModel
import com.mivirel.orbitsmarthome.remote.RemoteFragment
import com.mivirel.orbitsmarthome.remote.RemoteFragment.OnSaveToProgramClickedListener
import com.mivirel.orbitsmarthome.remote.RemoteProgramPickerDialogFragment
import com.mivirel.orbitsmarthome.remote.RemoteZoneFragment.OnZoneSelectedListener
import com.mivirel.orbitsmarthome.settings.AccountFragment
import com.mivirel.orbitsmarthome.settings.FeedbackFragment
import com.mivirel.orbitsmarthome.settings.SettingsFragment
import com.mivirel.orbitsmarthome.settings.SettingsFragment.OnShowSettingsOptionListener
import com.mivirel.orbitsmarthome.settings.WateringRestrictionsFragment
import com.mivirel.orbitsmarthome.settings.devices.DeviceDetailFragment
import com.mivirel.orbitsmarthome.settings.devices.DeviceDetailFragment.OnTimerChangedListener
import com.mivirel.orbitsmarthome.settings.devices.DevicesFragment
import com.mivirel.orbitsmarthome.settings.devices.GrantAccessFragment.OnTimerAccessGrantedListener
import com.mivirel.orbitsmarthome.settings.devices.WeatherParamsFragment
import com.mivirel.orbitsmarthome.settings.guardian.GuardianEventDevicesFragment
import com.mivirel.orbitsmarthome.shared.CountryPickerFragment
import com.mivirel.orbitsmarthome.shared.IrrigationFloodSensorNewAlertHelper
import com.mivirel.orbitsmarthome.shared.OrbitBluetoothActivity
import com.mivirel.orbitsmarthome.shared.OrbitFragment
import com.mivirel.orbitsmarthome.shared.OrbitLocationPermissionFragment
import com.mivirel.orbitsmarthome.shared.PreferenceUtils
import com.mivirel.orbitsmarthome.shared.ThingsToKnowFragment
import com.mivirel.orbitsmarthome.shared.show
import com.mivirel.orbitsmarthome.shared.ThingsToKnowSecondaryButtonCallback
import com.mivirel.orbitsmarthome.shared.Utilities
import com.mivirel.orbitsmarthome.shared.deepLinking.DeepLinkHelper
import com.mivirel.orbitsmarthome.shared.orbitExtensions.viewBinding
import com.mivirel.orbitsmarthome.shared.dialogs.ItemScrollPickerDialogFragment.ItemScrollPickedListener
import com.mivirel.orbitsmarthome.shared.dialogs.OrbitAlertDialogBuilder
import com.mivirel.orbitsmarthome.shared.dialogs.TimePickerFragment
import com.mivirel.orbitsmarthome.shared.dialogs.TimeSliderDialogFragment
import com.mivirel.orbitsmarthome.shared.dialogs.TimeSliderDialogFragment.OnDurationPickerFinishedCallback
import com.mivirel.orbitsmarthome.shared.dialogs.TimeSliderDialogFragment.OnShowDurationPickerListener
import com.mivirel.orbitsmarthome.splash.SplashScreenActivity
import com.mivirel.orbitsmarthome.timer.SavedProgramsFragment
import com.mivirel.orbitsmarthome.timer.TimerDevicesFragment
import com.mivirel.orbitsmarthome.timer.TimerDevicesFragment.OnTimerDevicesClickListener
import com.mivirel.orbitsmarthome.timer.groupProgramming.GroupProgramTimerData
import com.mivirel.orbitsmarthome.timer.groupProgramming.ProgramRunTimeFragment
import com.mivirel.orbitsmarthome.timer.legacysmartwatering.ZonesSmartWateringFragment
import com.mivirel.orbitsmarthome.timer.smart.SmartProgramViewModel
import com.mivirel.orbitsmarthome.timer.smart.SmartWaterHelper
import com.mivirel.orbitsmarthome.timer.smart.SmartWateringFragment
import com.mivirel.orbitsmarthome.waterReport.WaterReportProgramData
import com.mivirel.orbitsmarthome.zones.ZonesDeleteProgramDialogFragment
import com.mivirel.orbitsmarthome.zones.ZonesFragment
import com.mivirel.orbitsmarthome.zones.ZonesRecyclerAdapter
import com.mivirel.orbitsmarthome.zones.detail.ZoneDetailActivity

import java.io.Serializable
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.HashMap

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.joda.time.DateTime

/**
 * Implements each listener interface so that child fragments and dialogs can call back into it.
 * Most callbacks find the receiving fragment by tag in supportFragmentManager and forward to it,
 * and do nothing when that tag is absent.
 */
class HomeActivity : OrbitBluetoothActivity(),
    ZonesDeleteProgramDialogFragment.ZoneDeleteOnDialogPositiveClick,
    RemoteProgramPickerDialogFragment.OnWateringProgramListener,
    ProgramRunTimeFragment.OnRunTimeInfoCollectedInterface,
    OnDurationPickerFinishedCallback, OnShowDurationPickerListener,
    LocationExplanationListener, BluetoothMessageReceivedListener,
    OnTimerDevicesClickListener, OnTimerAccessGrantedListener, OnPostalCodeFragmentListener,
    OnShowSettingsOptionListener, OnSaveToProgramClickedListener, OnMeshDecisionMadeListener,
    OnTimerChangedListener, OnZoneSelectedListener, OnTimerUpdatedListener, AgreementListener,
    ActiveDeviceChangedWatcher, FloodSensorUpdateWatcher, UnableToConnectWatcher,
    ProgramChangedWatcher, WateringEventWatcher, OnShowZoneDurationListListener, ProgramNavHandler,
    ItemScrollPickedListener, HomeTabHandler, ThingsToKnowSecondaryButtonCallback {

    /**
     * The binding inflates lazily through the viewBinding delegate; onCreate must pass
     * binding.root to setContentView before any bottomNavigation, message or button view is used.
     */
    private val binding: ActivityHomeBinding by viewBinding(ActivityHomeBinding::inflate)

    /*
     * An integer to keep track of which Bottom Navigation page the user was on last so screen rotations won't take the
     * user back to the first page if the bottom navigation doesn't have as much data as the first page
     */
    private var navIndex = 2
    /**
     * Assigned in onCreate and read only for currentSmartGroup when group watering restrictions or
     * addresses are saved; while null those saves receive a null group.
     */
    private var mSmartProgramViewModel: SmartProgramViewModel? = null

    /**
     * Rebuilt by each showProgramFragment call: reset to null first, then filled only on the
     * basic-programmable path. goToNextScreen reads its "active" key back.
     */
    var programFragmentArguments: Bundle? = null
    override var forYouFragmentArguments: Bundle? = null

    /**
     * Filters for the water report
     **/
    var waterReportfilteredZones: List<Zone>? = null
    /**
     * lateinit: reading it before updateFilteredWaterReportLists, or before resetFilteredLists has
     * run with an active timer, throws UninitializedPropertyAccessException.
     */
    lateinit var waterReportfilteredPrograms: List<WaterReportProgramData>

    /**
     * Reads the run times from whatever fragment holds PROGRAM_FRAGMENT_TAG, and returns a new
     * empty list when no such fragment is attached.
     */
    val programRunTimes: List<ZoneDurationItem>
        get() {
            val frag = supportFragmentManager.findFragmentByTag(PROGRAM_FRAGMENT_TAG)
            // The cast assumes the fragment under that tag is a ProgramCoreFragment; any other
            // type under the tag throws ClassCastException here.
            return if (frag != null) (frag as ProgramCoreFragment).programRunTimes else ArrayList()
        }

    /**
     * lateinit, set in onCreate; its tempProgram is the draft that showProgramFragment resets or
     * copies from an existing program before opening an editor.
     */
    override lateinit var viewModel: ProgramViewModel
    /**
     * Set to BASIC when showProgramFragment starts the basic creation flow for a new program.
     */
    override var selectedProgramType: SelectedProgramType = SelectedProgramType.NONE
    /**
     * Maps a zone station number to the duration picked on the program duration screen;
     * showProgramFragment clears it when a basic-programmable slot is opened.
     */
    override var durationsSelectedByUser: HashMap<Int, Double> = HashMap()
    /**
     * Created only when the basic flow starts; until then goToNextScreen does nothing for
     * non-advanced clicks.
     */
    private var programTypeRouter: ProgramTypeOnboardingRouter? = null

    /*
     * Listens for changes of the network connectivity.
     */
    private val mNetworkReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        // Any connectivity broadcast triggers a full updateUI, which also sends the user to the
        // splash screen if the model no longer has a user.
        override fun onReceive(context: Context, intent: Intent) {
            updateUI()
        }
    }

    /*
     * Flag to tell the Activity if it was killed because the network was unavailable.
     */
    var mUnableToConnect = false

    /**
     * Held weakly so the adapter can be collected if its screen goes away while the dialog is
     * open; onDialogPositiveClick then does nothing.
     */
    private var mZoneAdapter: WeakReference<ZonesRecyclerAdapter>? =
        null // Pointer to the ZonesRecyclerAdapter that holds the zone selected for deletion

    /**
     * The order here matters: navIndex must be restored before the bottom navigation selection
     * below, because that selection builds the first page fragment.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When the saved bundle lacks LAST_INDEX_KEY, getInt returns the current navIndex, so the
        // default of 2 (home) stays.
        if (savedInstanceState != null) {
            navIndex = savedInstanceState.getInt(LAST_INDEX_KEY, navIndex)
        }
        // A companion flag shared by all instances; true from here until onDestroy.
        isActive = true
        setContentView(binding.root)
        /*
         * Bus which sends messages between threads
         */
        EventBus.getDefault().register(this)

        val model = Model.getInstance()

        val timer = model.activeTimer

        // get a reference to the context, which is this Activity
        val context: Context = this@HomeActivity
        // Called for its effect on the model; the returned value is not read here.
        model.isUserLoggedIn(context)

        if (timer != null) {

            // Shows how-to help for custom programs once, then opens the program page.
            if (intent.getBooleanExtra(PROGRAM_CUSTOM_EXTRA, false)) {
                // Writing false back means any later read of PROGRAM_CUSTOM_EXTRA from this intent
                // finds false.
                intent.putExtra(PROGRAM_CUSTOM_EXTRA, false)
                // Timers with more than 3 program slots get the variant text; for example 4 slots
                // selects home_program_custom_d and 3 selects home_program_custom.
                val info =
                    if (timer.numberOfAvailableSlots > 3) R.string.home_program_custom_d else R.string.home_program_custom
                // Makes the navigation selection below choose page_program instead of the restored
                // page.
                navIndex = 1

                OrbitAlertDialogBuilder(
                    context,
                    "Program",
                    "Info",
                    "how_to_custom"
                ).setTitle(R.string.home_program_custom_title).setMessage(info)
                    .addButton(R.string.okay, null).show()
            }
        }
        // Each tap replaces the home_pager content with a new page fragment under its page tag.
        // These transactions are not added to the back stack, so back never returns to an earlier
        // page; onBackPressed selects page_home instead.
        binding.bottomNavigation.setOnNavigationItemSelectedListener { item ->
            var transaction = supportFragmentManager.beginTransaction()
            // Reads the active timer at tap time, not the one read when onCreate started, so
            // device switches are respected.
            val timer = model.activeTimer
            when (item.itemId) {
                R.id.page_program -> {
                    navIndex = 1
                    val frag: OrbitFragment = TimerDevicesFragment.newInstance()
                    transaction = transaction.replace(R.id.home_pager, frag, PROGRAMS)
                }

                R.id.page_bhyve -> {
                    navIndex = 4
                    val frag: Fragment = SettingsFragment.newInstance()
                    transaction = transaction.replace(R.id.home_pager, frag, SETTINGS)
                }

                R.id.page_calendar -> {
                    navIndex = 0
                    val frag: OrbitFragment = CalendarFragment.newInstance()
                    transaction = transaction.replace(R.id.home_pager, frag, CALENDAR)
                }

                R.id.page_zones -> {
                    if (timer != null) {
                        // A single-zone timer has no zone list to show: zone 1's detail activity
                        // opens instead, and returning false leaves the selected item and navIndex
                        // unchanged.
                        if (timer.isSingleZone) {
                            val intent = Intent(this@HomeActivity, ZoneDetailActivity::class.java)
                            intent.putExtra("zone station", 1)
                            startActivity(intent)
                            return@setOnNavigationItemSelectedListener false
                        }
                    }
                    navIndex = 3
                    // The flag is true only when a timer exists and its zone list is empty; with
                    // no timer it is false.
                    val frag: OrbitFragment =
                        ZonesFragment.newInstance(timer != null && timer.zones?.isEmpty() == true)
                    transaction = transaction.replace(R.id.home_pager, frag, ZONES)
                }

                R.id.page_home -> {
                    navIndex = 2
                    // Going Home. Getting the Home Fragment.
                    val frag: OrbitFragment = HomeTabsFragment.newInstance(true)
                    transaction = transaction.replace(R.id.home_pager, frag, HOME)
                }

                else -> {
                    navIndex = 2
                    // Going Home. Getting the Home Fragment.
                    val frag: OrbitFragment = HomeTabsFragment.newInstance(true)
                    transaction = transaction.replace(R.id.home_pager, frag, HOME)
                }
            }
            // commit() rather than commitAllowingStateLoss(), so this listener relies on being
            // called while state is not yet saved.
            transaction.commit()
            true
        }

        // Setting selectedItemId fires the listener above, which builds the first page. For
        // example, restored navIndex 3 selects page_zones and opens ZonesFragment, or zone 1's
        // detail activity for a single-zone timer.
        binding.bottomNavigation.selectedItemId = when (navIndex) {
            0 -> R.id.page_calendar
            1 -> R.id.page_program
            2 -> R.id.page_home
            3 -> R.id.page_zones
            4 -> R.id.page_bhyve
            else -> R.id.page_home
        }

        showOverwateringBadge()
        // Both view models are scoped to this activity, so fragments that ask for the same classes
        // from this activity share these instances.
        mSmartProgramViewModel = ViewModelProvider(this)[SmartProgramViewModel::class.java]
        viewModel = ViewModelProvider(this)[ProgramViewModel::class.java]
        val allTheFloodSensors = model.allFloodSensors
        // The helper starts from the flood sensors the model knows now; floodSensorUpdate ignores
        // events until it exists and after onDestroy clears it.
        mNewAlertHelper = IrrigationFloodSensorNewAlertHelper(allTheFloodSensors)
        // Registered in onCreate and removed in onDestroy, unlike the listeners in onStart, so
        // flood alerts still reach a stopped activity.
        FloodSensorStatusUpdateEvent.add(this)

        val intent = intent
        val bundle = intent.extras

        // Opens the program editor for slot 0 straight on its advanced tab, when the slot is
        // basic-programmable.
        if (bundle != null && bundle.containsKey("navigate to advanced program")) {
            showProgramFragment(false, null, 0, true)
        }

        if (bundle != null && bundle.containsKey("PROGRAM_IMPORTED_FROM_DEVICE")) {
            // The dialog cannot be cancelled and has only an OK button, so it must be
            // acknowledged.
            OrbitAlertDialogBuilder(context).setTitle(R.string.program_successfully_imported)
                .setMessage(R.string.program_imported_skipped_onboarding_info)
                .addButton(R.string.okay, null).hideCancelButton().setCancelable(false).show()
        }
    }
    /**
     * Methods required to override Android App Lifecycle
     */
    public override fun onResume() {
        super.onResume()

        val model = Model.getInstance()
        // The socket is allowed to reconnect first, then asked to connect, so connection attempts
        // resume on every return to the screen.
        model.okayWebSocketCanConnectAgain()
        model.connectWebSocket(null, true) // Re-let the socket try and re-connect.

        // Get the current state of all the devices associated with the user.
        model.loadAllTheActiveThings(this, object : Model.ModelNetworkCallback {
            // The UI is refreshed whatever the outcome, so a failed load still redraws from the
            // current model.
            override fun onNetworkRequestFinished(success: Boolean, message: String?) {
                updateUI()
            }
        })

        // Try to talk to the Devices via Bluetooth
        attemptAutoReconnect()

        // The review banner and the redesign tips both need a logged-in user; without one neither
        // is considered.
        val user = model.user
        if (user != null) {
            askUserForReview(user)

            // this will show the ThingsToKnowFragment, if the criteria are met
            showRedesignPopup()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // Pairs with the read in onCreate so a recreated activity reopens the page the user last
        // selected.
        outState.putInt(LAST_INDEX_KEY, navIndex)
    }

    /**
     * Every listener added here is removed in onStop, so model, Bluetooth and connectivity events
     * reach this activity only while it is started.
     */
    public override fun onStart() {
        super.onStart()

        WateringEvent.add(this)
        UnableToConnectEvent.add(this)
        ProgramChangedEvent.add(this)
        ActiveDeviceChangedEvent.add(this)
        BluetoothDispacher.getInstance().addMessageListener(this)

        // Listen to when the connection with the Internet has changed.
        val networkFilter = IntentFilter()
        // Listens for the connectivity-change broadcast action by its string name.
        networkFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE")
        // Must stay paired with unregisterReceiver in onStop; unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        registerReceiver(mNetworkReceiver, networkFilter)
    }

    public override fun onStop() {
        super.onStop()

        WateringEvent.remove(this)
        UnableToConnectEvent.remove(this)
        ProgramChangedEvent.remove(this)
        ActiveDeviceChangedEvent.remove(this)
        BluetoothDispacher.getInstance().removeMessageListener(this)

        unregisterReceiver(mNetworkReceiver)
    }

    public override fun onDestroy() {
        super.onDestroy()
        // Ends the EventBus subscription from onCreate, so the @Subscribe methods stop receiving
        // events.
        EventBus.getDefault().unregister(this)
        isActive = false
        FloodSensorStatusUpdateEvent.remove(this)
        // Clearing the helper makes any later floodSensorUpdate return early.
        mNewAlertHelper = null
    }

    // Handles the back navigation for the screens shown on top of the bottom navigation pages
    public override fun onBackPressed() {
        // The checks below run in order and most of them return. Overlays that need saving or
        // confirmation are handled first; the plain pop at the end runs only when none of them
        // stopped it.
        if (isFinishing || isDestroyed) return
        val model = Model.getInstance()
        val fragmentManager = supportFragmentManager

        if (fragmentManager.findFragmentByTag("programBasicSummaryFragmentTag") != null) {
            // From the basic program summary, back clears the whole back stack in one step,
            // returning to the current bottom page rather than to the previous creation screen.
            fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            return
        }

        // The program tabs, the program type choice and the tips screen use the default back
        // behaviour with no saving.
        if (fragmentManager.findFragmentByTag(PROGRAM_TAB_FRAGMENT_TAG)!=null ||
            fragmentManager.findFragmentByTag("programTypeFragmentTag")!=null ||
            fragmentManager.findFragmentByTag("things to know fragment tag")!=null) {
            super.onBackPressed()
            return
        }

        val remoteFragment = fragmentManager.findFragmentByTag(REMOTE_FRAGMENT_TAG)
        // Both lookups drive the next branches: the program editor alone gets a discard check, and
        // the editor with the remote on top gets the remote lineup copied into it later.
        var programFragment =
            fragmentManager.findFragmentByTag(PROGRAM_FRAGMENT_TAG) as OrbitFragment?

        if (programFragment != null && remoteFragment == null) {
            // Assumes the fragment under PROGRAM_FRAGMENT_TAG is a ProgramFragment at this point;
            // another type under that tag throws ClassCastException.
            programFragment = programFragment as ProgramFragment
            // Unsaved changes prompt only when the group run-time screen is not open; with that
            // screen present, back simply pops.
            if (!programFragment.isProgramValidated() && supportFragmentManager.findFragmentByTag(
                    GROUP_PROGRAM_TIMERS_FRAGMENT_TAG
                ) == null
            ) {
                OrbitAlertDialogBuilder(
                    this,
                    "Program",
                    "Confirmation",
                    "discard_changes"
                )
                    .setTitle(R.string.programs_discard_changes_title)
                    .setMessage(R.string.programs_are_you_sure).addButton(R.string.save) {
                        val frag = supportFragmentManager.findFragmentByTag(
                            PROGRAM_FRAGMENT_TAG
                        )
                        if (frag is ProgramFragment) {
                            // Save delegates to the editor; this handler does not pop the editor
                            // itself.
                            frag.save()
                        }
                    }.addButton(R.string.programs_discard) {
                        val frag = supportFragmentManager.findFragmentByTag(
                            PROGRAM_FRAGMENT_TAG
                        )
                        if (frag is ProgramFragment) {
                            // Marking the program validated before calling onBackPressed again
                            // makes the second call skip this prompt and pop normally.
                            frag.setProgramValidated(true)
                        }
                        onBackPressed()
                    }.show()
                return
            }
            super.onBackPressed()
            return
        }
        val smartProgramFragment =
            fragmentManager.findFragmentByTag(ZONE_SMART_WATERING_FRAGMENT_TAG)
        val smartFragment = fragmentManager.findFragmentByTag(
            SMART_WATERING_FRAGMENT_TAG
        )
        val settingsFragment = fragmentManager.findFragmentByTag(SETTINGS_FRAGMENT_TAG)

        val eventDevicesFragmentObj =
            fragmentManager.findFragmentByTag("GUARDIAN_EVENT_DEVICES_FRAGMENT_TAG")
        // An active guardian event devices screen first handles back itself, then the top back
        // stack entry is popped as well.
        if (eventDevicesFragmentObj is GuardianEventDevicesFragment && eventDevicesFragmentObj.isFragmentActive) {
            eventDevicesFragmentObj.onBackPressed()
            super.onBackPressed()
            return
        }

        if (settingsFragment is GuardianEventDevicesFragment) {
            settingsFragment.onBackPressed()
            super.onBackPressed()
            return
        }

        // Reached when no overlay is open. The last fragment in the manager may consume back
        // first; otherwise any page but home switches to home, and on the home page the final
        // super call runs.
        if (programFragment == null && remoteFragment == null && settingsFragment == null &&
            smartFragment == null &&
            fragmentManager.findFragmentByTag(
                SAVED_PROGRAMS_TAG
            ) == null && smartProgramFragment == null
        ) {
            val fragments = supportFragmentManager.fragments
            // last() throws NoSuchElementException on an empty list, so this relies on at least
            // one fragment being attached.
            val fragment = fragments.last()
            if (fragment is OrbitFragment && fragment.onBackPressed()) return
            if (binding.bottomNavigation.selectedItemId != R.id.page_home) {
                binding.bottomNavigation.selectedItemId = R.id.page_home
                return
            }
        }
        if (remoteFragment != null && programFragment != null) {
            // With the remote open over the program editor, the remote lineup is copied into the
            // program before the remote is popped at the end.
            onSaveToProgramClicked((remoteFragment as RemoteFragment).lineupAdapter.lineup.toMutableList())
        }

        if (settingsFragment is WateringRestrictionsFragment) {
            val wrf = settingsFragment
            // Prompt the user to finish entering the start and end time
            val frequency = wrf.restrictedFrequency
            // When the restrictions screen has no device id, the active timer's id is used; with
            // no active timer back does nothing.
            var deviceId = wrf.deviceId
            if (deviceId == null) {
                val timer = model.activeTimer ?: return
                deviceId = timer.id
            }
            val numberSet = frequency.restrictedTimes.size
            // Each restricted period must have both times or neither. For example, a start with no
            // stop makes startTimeIsNull false and endTimeIsNull true; they differ, so the prompt
            // appears and back stops here.
            for (i in 0 until numberSet) {
                val endTimeIsNull = frequency.getRestrictedStopTime(i) == null
                val startTimeIsNull = frequency.getRestrictedStartTime(i) == null
                if (startTimeIsNull != endTimeIsNull) {
                    val id = deviceId
                    OrbitAlertDialogBuilder(
                        this,
                        "Devices",
                        "Confirmation",
                        "discard_restricted_period"
                    )
                        .setTitle(R.string.are_you_sure_title)
                        .setMessage(R.string.water_restrictions_are_you_sure)
                        .addButton(R.string.okay) {
                            // After OK, the half-filled frequency is still saved before the screen
                            // is popped; this bypasses the rest of onBackPressed.
                            updateRestrictedFrequency(id, frequency)
                            super@HomeActivity.onBackPressed()
                        }.show()
                    return
                }
            }
            // All periods are complete or empty: save, then continue so the later checks and the
            // final pop run.
            updateRestrictedFrequency(deviceId, frequency)
        } else if (smartFragment is WateringRestrictionsFragment && Utilities.isGroupProgram()) {
            //Getting the Frequency for Restricted Watering From the Fragment
            val frequency = smartFragment.restrictedFrequency
            //End of retrieving the Frequency for Restricted Watering From the Fragment
            val numberSet = frequency.restrictedTimes.size

            for (i in 0 until numberSet) {
                val endTimeIsNull = frequency.getRestrictedStopTime(i) == null
                val startTimeIsNull = frequency.getRestrictedStartTime(i) == null

                if (startTimeIsNull != endTimeIsNull) {
                    OrbitAlertDialogBuilder(
                        this,
                        "Devices",
                        "Confirmation",
                        "discard_restricted_period"
                    )
                        .setTitle(R.string.are_you_sure_title)
                        .setMessage(R.string.water_restrictions_are_you_sure)
                        .addButton(
                            R.string.okay
                        ) {
                            // The group case saves the restrictions for the whole current smart
                            // group instead of a single timer.
                            SmartWaterHelper.updateSmartGroupWateringRestrictions(
                                mSmartProgramViewModel?.currentSmartGroup,
                                frequency
                            )
                            super@HomeActivity.onBackPressed()
                        }.show()
                    return
                }
            }
            SmartWaterHelper.updateSmartGroupWateringRestrictions(
                mSmartProgramViewModel?.currentSmartGroup,
                frequency
            )
        }

        if (settingsFragment is AccountFragment) {
            val userFrag = settingsFragment
            // Account edits are sent on back; a failure with a non-empty message shows it as a
            // long toast, and back continues either way.
            model.updateUserInfo(this, userFrag.getUser(), object : Model.ModelNetworkCallback {
                override fun onNetworkRequestFinished(success: Boolean, message: String?) {
                    if (!success && message != null && message.isNotEmpty()) {
                        val toast = Toast.makeText(applicationContext, message, Toast.LENGTH_LONG)
                        toast.show()
                    }
                }
            })
        }

        // The active timer is saved on leaving the group smart watering screen; on success the
        // program lists are refreshed in place.
        if (smartFragment is SmartWateringFragment && Utilities.isGroupProgram()) {
            val timer = model.activeTimer
            if (timer != null) {
                model.updateTimer(timer, object : Model.ModelNetworkCallback {
                    override fun onNetworkRequestFinished(success: Boolean, message: String?) {
                        if (success) {
                            updateTimerFragmentInPlace()
                        } else if (message != null && message.isNotEmpty()) {
                            Toast.makeText(this@HomeActivity, message, Toast.LENGTH_LONG).show()
                        }
                    }
                })
            }
        }

        if (smartProgramFragment is ZonesSmartWateringFragment) {
            val timer = model.activeTimer
            if (timer != null) {
                model.updateTimer(
                    timer,
                    object : Model.ModelNetworkCallback {
                        override fun onNetworkRequestFinished(success: Boolean, message: String?) {
                            // The start watering prompt only appears after the timer was saved
                            // successfully. The programs page below, still resumed, then
                            // refreshes its smart watering line.
                            if (success) smartProgramFragment.showStartWateringAlert()
                            // The shared save callback receives both outcomes, after the optional
                            // start-watering alert on success.
                            TimerSaveWithFragmentCallback(timer, this@HomeActivity, model)
                                .onNetworkRequestFinished(success, message)
                        }
                    })
            }
        }

        if (settingsFragment is FloodSensorDetailsFragment) {
            val floodSensorsFragment = settingsFragment
            // An active flood sensor details screen handles back itself; otherwise the default pop
            // runs. Either way nothing below is checked.
            if (floodSensorsFragment.isFragmentActive) {
                floodSensorsFragment.onBackPressed()
            } else super.onBackPressed()
            return
        }

        if (settingsFragment is DeviceDetailFragment) {
            val deviceDetail = settingsFragment
            // The device detail screen may consume back itself, for example to close an inner
            // state.
            if (deviceDetail.onBackPressed()) return

            val id = deviceDetail.deviceId
            // The pop waits for the save. The callback refreshes the device's row in
            // DevicesFragment, then pops unless the save failed and the device still exists in the
            // model.
            deviceDetail.updateDevice(object : Model.ModelNetworkCallback {
                override fun onNetworkRequestFinished(success: Boolean, message: String?) {
                    // The save can finish after the activity is gone; touching the fragment
                    // manager then is skipped.
                    if (isDestroyed) return

                    val f = supportFragmentManager.fragments.firstOrNull { it is DevicesFragment } as? DevicesFragment

                    id?.let { f?.invalidateList(it) }

                    // For example, a failed save of a device still in the model keeps the screen
                    // open so the edits are not lost, while a failure for a device no longer in
                    // the model still pops.
                    if (!success && model.getDeviceById(id) != null) return
                    supportFragmentManager.popBackStack()
                }
            })

            // Returns at once because the pop happens only in the callback above.
            return
        }

        if (settingsFragment is WeatherParamsFragment) {
            settingsFragment.onBackPressed()
        } else if (smartFragment is WeatherParamsFragment && Utilities.isGroupProgram()) {
            smartFragment.onBackPressed()
        }

        // The postal code screen confirms its entry and back stops here; this method does not pop
        // it.
        if (settingsFragment is PostalCodeFragment) {
            // User was entering a postal code. Set it.
            settingsFragment.confirmPostalCode()
            return
        }

        /**
         * Single intercept to send back the device settings
         */
        if (settingsFragment is OrbitFragment) {
            // Any other settings screen built on OrbitFragment has its device sent back to the
            // model with no callback.
            val timer = model.getDeviceById(
                settingsFragment.deviceId
            )
            model.updateDevice(timer, null)
        }

        // if the user is waiting on agreements, don't let them back out of the settings flow
        val agreementsFragment = fragmentManager.findFragmentByTag("AGREEMENTS_FRAGMENT_TAG")
        // The agreements screen may refuse back, so the user cannot leave settings before
        // agreeing.
        if (agreementsFragment != null && (agreementsFragment as AgreementsFragment)
                .onBackPressed()
        ) {
            return
        }

        // With one entry left, this pop returns to the bare bottom pages, so the home page is
        // redrawn from the model first.
        if (fragmentManager.backStackEntryCount == 1) {
            updateUI()
        }
        super.onBackPressed()
    }

    /**
     * User pressing From the Agreements Fragment
     */
    override fun onAccepted(accepted: Boolean) {
        // Acceptance is saved on the user and sent without a callback, then the settings screen is
        // popped with the superclass back, skipping the checks in this class's onBackPressed.
        if (accepted) {
            // The user accepted the Agreements.
            val model = Model.getInstance()
            // set the agreements as accepted
            val user = model.user
            if (user != null) {
                user.acceptAgreements()
                Model.getInstance().updateUserInfo(this, user, null)
            }
            //go back to the settings menu
            super.onBackPressed()
        } else {
            // User does not accept the agreements, so their account is deleted.
            if (Utilities.isAlpha()) {
                // For alpha builds, the account is not actually deleted.
                val context: Context = this@HomeActivity
                // In alpha builds the account is kept; the dialog's delete button only relaunches
                // the app.
                Toast.makeText(
                    context,
                    "Account not actually deleted but it will be in non-alpha builds", Toast.LENGTH_LONG
                ).show()
                OrbitAlertDialogBuilder(
                    context,
                    "RejectedAgreements",
                    "Input",
                    "no_agree_GDPR_EULA"
                )
                    .setCancelable(false).setTitle(R.string.account_deleted)
                    .setMessage(R.string.account_deleted_message).addButton(R.string.okay, null)
                    .addButton(R.string.delete_account) { relaunchApp() }.show()
            } else {
                // The app relaunches whether the deletion succeeded or failed.
                val deleteFinishedCallback: Model.ModelNetworkCallback =
                    object : Model.ModelNetworkCallback {
                        override fun onNetworkRequestFinished(success: Boolean, message: String?) {
                            relaunchApp()
                        }
                    }
                val model = Model.getInstance()
                model.deleteUser(
                    this@HomeActivity,
                    model.user, deleteFinishedCallback
                )
            }
        }
    }

    public override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return super.onOptionsItemSelected(item)
    }

    private fun showOverwateringBadge() {
        // The zones item gets a yellow badge while any zone of the active timer is over-watering;
        // otherwise the badge is removed.
        if (hasOverWateredZone()) {
            val badge = binding.bottomNavigation.getOrCreateBadge(
                R.id.page_zones
            )
            badge.backgroundColor =
                OrbitCache.Colors.getColor(this@HomeActivity, R.color.yellow_body_background)
        } else binding.bottomNavigation.removeBadge(R.id.page_zones)
    }

    /**
     * Saves new watering restrictions for one timer, doing nothing for a null id, an unknown timer
     * or an unchanged value.
     */
    private fun updateRestrictedFrequency(deviceId: String?, newRestrictedFrequency: RestrictedFrequency) {
        if (deviceId == null) return
        val timer = Model.getInstance().getTimerById(deviceId) ?: return
        val waterRestrictions = timer.waterRestrictions
        if (waterRestrictions == newRestrictedFrequency) return
        // The model copy is changed before the request; a failed request restores the old value.
        timer.waterRestrictions = newRestrictedFrequency
        Model.getInstance().updateTimer(timer, object : Model.ModelNetworkCallback {
            override fun onNetworkRequestFinished(success: Boolean, message: String?) {
                // For example, if the update fails with the message "offline", the previous
                // restrictions are put back and "offline" is shown as a toast.
                if (!success) {
                    // Put the previous restrictions back when the update failed
                    timer.waterRestrictions = waterRestrictions
                    if (message != null && message.isNotEmpty()) {
                        Toast.makeText(this@HomeActivity, message, Toast.LENGTH_LONG).show()
                    }
                }
            }
        })
    }

    /**
     * Restarts from the splash screen and closes this activity.
     */
    internal fun relaunchApp() {
        startActivity(Intent(this, SplashScreenActivity::class.java))
        finish()
    }

    // Shows the redesign tips to users who installed the app before the redesign release
    private fun showRedesignPopup() {
        // Stays 0 if the package lookup fails, which is below the release constant and so still
        // counts as an early install.
        var firstInstallTime = 0L
        try {
            firstInstallTime = packageManager.getPackageInfo(packageName, 0).firstInstallTime
        } catch (e: PackageManager.NameNotFoundException) {
        }
        // Needs an active timer with a known status; the tips never cover a timer that is
        // watering.
        val timer = Model.getInstance().activeTimer ?: return
        val timerStatus = timer.timerStatus ?: return
        val running = timerStatus.isRunning
        // The tips show at most once per visible instance, only for installs older than
        // REDESIGN_RELEASE_MILLIS (both values are milliseconds), and only while no timer is
        // running.
        if (supportFragmentManager.findFragmentByTag("things to know fragment tag") == null &&
            firstInstallTime < REDESIGN_RELEASE_MILLIS && !running
        ) {
            // Only a phone in light mode gets the dark mode hint; onSecondaryButtonClicked then
            // switches the theme to night.
            val darkModeText =
                if ((resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_NO) {
                    getString(R.string.try_dark_mode_now)
                } else {
                    ""
                }
            ThingsToKnowFragment.newInstance(
                ThingsToKnowFragment.ThingToKnowTipState.FIRST_TIME_REDESIGN,
                0,
                R.string.redesign_first_time_info,
                R.string.app_has_new_look,
                darkModeText,
                true
            ).show(this)
        }
    }

    // Shows the rating prompt, at most once a day and not within the first day after installing
    private fun askUserForReview(user: User) {
        // Stops for good once the user chose never; otherwise asks at most once per day.
        if (PreferenceUtils.getBoolean(this, "APP_RATING_DO_NOT_ASK_AGAIN", false)) return
        // The default of 0 ms makes a user who was never asked pass this check.
        if (!PreferenceUtils.getDate(this, "LAST_ASKED_DATE", DateTime(0L))
                .isBefore(DateTime.now().minusDays(1))
        ) return
        var firstInstallTime = 0L
        try {
            firstInstallTime = packageManager.getPackageInfo(packageName, 0).firstInstallTime
        } catch (e: PackageManager.NameNotFoundException) {
        }
        // No prompt during the first day after installation; a failed lookup leaves 0, which
        // passes.
        if (DateTime.now().minusDays(1).isBefore(firstInstallTime)) return
        val dateShownRedesign = PreferenceUtils.getDate(
            this,
            ThingsToKnowFragment.ThingToKnowTipState.FIRST_TIME_REDESIGN.name + "things to know last shown date"
        )
        // If a rating preference exists and the redesign tips were shown within the last day, the
        // preference is cleared and the banner stays hidden, so the two prompts do not appear
        // together.
        if (user.getPreference("user_rating") != null) {
            if (dateShownRedesign.plusDays(1).isAfterNow) {
                Model.getInstance().updateUserPrefs(this, "user_rating", null, null)
                return
            }
        }
        // Each button hides the banner; rate also opens the feedback screen, and never stores the
        // flag checked at the top.
        binding.rateButton.setOnClickListener {
            if (!isFinishing && !isDestroyed) {
                binding.message.visibility = View.GONE
                showFragment(FeedbackFragment.newInstance(), FEEDBACK_TAG)
            }
        }
        binding.dismissButton.setOnClickListener {
            binding.message.visibility = View.GONE
        }
        binding.neverButton.setOnClickListener {
            if (!isFinishing && !isDestroyed) {
                binding.message.visibility = View.GONE
                PreferenceUtils.writeBoolean(this, "APP_RATING_DO_NOT_ASK_AGAIN", true)
            }
        }
        // The banner appears 3 seconds later, and only then is LAST_ASKED_DATE written, so a
        // screen closed before the delay does not count as asked.
        Handler(Looper.getMainLooper()).postDelayed({
            if (!isFinishing && !isDestroyed) {
                binding.message.visibility = View.VISIBLE
                PreferenceUtils.writeDate(this, "LAST_ASKED_DATE", DateTime.now())
            }
        }, 3000L)
    }

    // Connects to the active device over Bluetooth when it can't be reached otherwise, or asks a connected one for its status
    private fun attemptAutoReconnect() {
        // Only a Bluetooth-capable active device is considered.
        val device = Model.getInstance().getDeviceById(Model.getInstance().activeTimerId) ?: return
        if (!device.isBluetoothCapable) return
        val finder = BluetoothDeviceFinder.getInstance()
        // Bluetooth connecting starts when the device cannot be controlled over WiFi, or when it
        // is offline, not linked and no connection attempt is in progress. The result only
        // produces a toast.
        if (device.canNotWiFiControl() ||
            (!device.isConnected && !finder.isConnected(device) && !finder.isConnecting)
        ) {
            connectToBluetoothInBackground(device, BluetoothDeviceFinder.OnDeviceConnectedListener { status, _ ->
                showBluetoothToast(status)
            })
            return
        }
        // An already linked device is asked for its status over Bluetooth instead.
        if (finder.isConnected(device)) {
            val macAddress = Model.getInstance().activeDevice?.macAddress
            if (macAddress != null) {
                finder.getConnectionForDevice(macAddress)
                    ?.sendAction(ActionFactory.deviceStatusInfo, null)
            }
        }
    }

    /**
     * False when there is no active timer, and true when any of its zones reports over-watering.
     */
    private fun hasOverWateredZone(): Boolean {
        val timer = Model.getInstance().activeTimer ?: return false
        return timer.zones.any { it.isOverWatering }
    }

    private fun updateTimerFragmentInPlace() {
        if (isDestroyed) return
        // Refreshes the program lists on the programs page and on the saved programs screen when
        // they are attached, without recreating either fragment.
        val timerDevicesFragment =
            supportFragmentManager.findFragmentByTag(PROGRAMS) as? TimerDevicesFragment
        if (timerDevicesFragment != null) {
            timerDevicesFragment.updateProgramList()
            timerDevicesFragment.updateWarning(timerDevicesFragment.view)
        }
        val savedProgramsFragment = supportFragmentManager.findFragmentByTag(SAVED_PROGRAMS_TAG)
        if (savedProgramsFragment is SavedProgramsFragment) {
            savedProgramsFragment.updateProgramList()
        }
    }

    /**
     * Opens a program editor for a slot. A slot that allows basic programming, with no program
     * tabs open, goes to the tabbed or basic flow; any other slot gets the older ProgramFragment
     * added on top if none is open yet.
     */
    private fun showProgramFragment(
        duplicate: Boolean,
        programId: String?,
        activeIndex: Int,
        goToAdvancedTab: Boolean = false
    ) {
        // Cleared first so arguments from an earlier editor never leak into the path that does not
        // set them.
        programFragmentArguments = null
        val timer = Model.getInstance().activeTimer
        if (timer != null && timer.isSlotBasicProgramable(activeIndex) &&
            supportFragmentManager.findFragmentByTag(PROGRAM_TAB_FRAGMENT_TAG) == null
        ) {
            programFragmentArguments = Bundle().apply {
                putString("program", programId)
                putInt("active", activeIndex)
                putBoolean("duplicate", duplicate)
                putBoolean("program go to adv", goToAdvancedTab)
            }
            // Durations picked in an earlier basic flow are dropped before a new one starts.
            durationsSelectedByUser.clear()
            if (programId != null) {
                // Editing an existing program uses a copy of it as the draft, so the stored
                // program changes only on save.
                viewModel.tempProgram = Program(ProgramUtils.getProgram(programId))
                showFragmentOnTop(ProgramTabsFragment.newInstance(), PROGRAM_TAB_FRAGMENT_TAG)
                return
            }
            viewModel.tempProgram = Program()
            if (goToAdvancedTab) {
                // This pops the top back stack entry, the basic flow screen when reached from
                // goToNextScreen, before the tabs are added, so back from the tabs does not return
                // to it.
                supportFragmentManager.popBackStack()
                showFragmentOnTop(ProgramTabsFragment.newInstance(), PROGRAM_TAB_FRAGMENT_TAG)
            } else {
                selectedProgramType = SelectedProgramType.BASIC
                programTypeRouter = ProgramTypeOnboardingRouter(this, this)
                // The new draft starts with one run time of 0 for the zone one above the slot
                // index; for example slot 0 gets zone 1.
                viewModel.tempProgram.addRunTime(ZoneDurationItem(timer.getZone(activeIndex + 1), 0.0))
                // This uses replace rather than add, so the type screen takes over
                // home_frame_layout.
                showFragment(ProgramTypeFragment.newInstance(), "programTypeFragmentTag")
            }
            return
        }
        // The legacy editor opens only when none is open, so repeated taps do not stack editors.
        if (supportFragmentManager.findFragmentByTag(PROGRAM_FRAGMENT_TAG) == null) {
            if (programId != null) {
                viewModel.tempProgram = Program(ProgramUtils.getProgram(programId))
            } else {
                viewModel.tempProgram = Program()
            }
            showFragmentOnTop(
                ProgramFragment.newInstance(duplicate, programId, activeIndex),
                PROGRAM_FRAGMENT_TAG
            )
        }
    }

    /**
     * Opens the group smart watering screen or the per-zone one, depending on group programming,
     * each only once.
     */
    private fun showZoneSmartWateringFragment() {
        if (Utilities.isGroupProgram()) {
            if (supportFragmentManager.findFragmentByTag(SMART_WATERING_FRAGMENT_TAG) == null) {
                showFragment(SmartWateringFragment.newInstance(), SMART_WATERING_FRAGMENT_TAG)
            }
        } else if (supportFragmentManager.findFragmentByTag(ZONE_SMART_WATERING_FRAGMENT_TAG) == null) {
            showFragment(ZonesSmartWateringFragment.newInstance(), ZONE_SMART_WATERING_FRAGMENT_TAG)
        }
    }

    /**
     * Adds the saved programs screen on top unless it is already open.
     */
    override fun onSavedProgramsClicked() {
        val frag = supportFragmentManager.findFragmentByTag(SAVED_PROGRAMS_TAG)
        if (frag == null) {
            showFragmentOnTop(
                SavedProgramsFragment.newInstance(),
                SAVED_PROGRAMS_TAG
            )
        }
    }

    override fun onSmartWateringClicked(timerIndex: Int) {
        showZoneSmartWateringFragment()
    }

    /**
     * Opens the editor for the tapped program slot through showProgramFragment.
     */
    override fun onActiveProgramClicked(
        duplicate: Boolean,
        programId: String?,
        activeSlotIndex: Int
    ) {
        showProgramFragment(duplicate, programId, activeSlotIndex)
    }

    /**
     * Offers a jump to the zones page when the timer has no zones.
     */
    override fun onShowZonesScreen() {
        OrbitAlertDialogBuilder(this, "Program", "Prompt", "no_zones")
            .setTitle(R.string.no_zones).setMessage(R.string.no_zones_message)
            .setMessageGravity(Gravity.CENTER).addButton(R.string.zones) {
                binding.bottomNavigation.selectedItemId = R.id.page_zones
            }.show()
    }

    /**
     * All settings screens share SETTINGS_FRAGMENT_TAG as both tag and back stack name, so
     * onBackPressed tells them apart by their type alone.
     */
    override fun showSettingsFragment(fragment: Fragment?) {
        if (fragment == null) return
        val transaction = supportFragmentManager.beginTransaction()
        // Slides in from the right and out to the left, and reverses on pop.
        transaction.setCustomAnimations(
            R.anim.slide_in_right,
            R.anim.slide_out_left,
            R.anim.slide_in_left,
            R.anim.slide_out_right
        )
        transaction.replace(
            R.id.home_frame_layout,
            fragment,
            SETTINGS_FRAGMENT_TAG
        )
        transaction.addToBackStack(SETTINGS_FRAGMENT_TAG)
        // Allowing state loss lets this run after state is saved; the transaction may then be lost
        // if the activity is recreated.
        transaction.commitAllowingStateLoss()
    }

    /**
     * position is matched against each zone's station number, not its list index; for example
     * position 3 selects the zone whose station is 3.
     */
    override fun onZoneSelected(position: Int) {
        val remoteFragment = supportFragmentManager.findFragmentByTag(
            REMOTE_FRAGMENT_TAG
        ) as RemoteFragment?
        val timer = Model.getInstance().activeTimer
        if (timer == null || remoteFragment == null) return
        val zone = timer.zones.firstOrNull { it.station == position }
        if (zone != null) {
            remoteFragment.zoneSelected(zone)
        }
    }

    /**
     * A null item is ignored. Otherwise the result goes to exactly one screen, checked in this
     * order: remote, group run times, program editor, basic summary, duration step, program tabs.
     * With none open, a start action waters the zone manually.
     */
    override fun onDurationPickerFinished(item: ZoneDurationItem?, action: OnDurationPickerFinishedCallback.PickerAction) {
        if (item == null) return
        // We need to determine who is the caller to the duration picker so that the item updated is the correct one
        val remoteFragment = supportFragmentManager.findFragmentByTag(REMOTE_FRAGMENT_TAG)

        val groupProgramTimerFragment =
            supportFragmentManager.findFragmentByTag(GROUP_PROGRAM_TIMERS_FRAGMENT_TAG)

        val programFragment = supportFragmentManager.findFragmentByTag(PROGRAM_FRAGMENT_TAG)
        val programTabFragment = supportFragmentManager.findFragmentByTag(PROGRAM_TAB_FRAGMENT_TAG)
        val programDurationFragment = supportFragmentManager.findFragmentByTag("programDurationFragmentTag")
        val programBasicSummaryFragment = supportFragmentManager.findFragmentByTag("programBasicSummaryFragmentTag")
        if (remoteFragment != null) {
            onDurationPickerFinishedRemote(remoteFragment as RemoteFragment?, item, action)
        } else if (groupProgramTimerFragment != null) {
            (groupProgramTimerFragment as ProgramRunTimeFragment).onTimePicked(item, action)
        } else if (programFragment != null) {
            onDurationPickerFinishedProgram(
                programFragment as ProgramFragment?,
                item,
                action
            )
        } else if (programBasicSummaryFragment != null) {
            (programBasicSummaryFragment as BasicProgramFragment).onDurationPickerFinished(item)
        } else if (programDurationFragment != null) {
            // The duration step also records the chosen duration by station; for example a zone
            // with station 2 and duration 300.0 stores 2 to 300.0.
            val zone = item.zone
            if (zone != null)
                durationsSelectedByUser[zone.station] = item.duration
            (programDurationFragment as ProgramDurationFragment).onDurationPickerFinished(item)
        } else if (programTabFragment != null) {
            (programTabFragment as ProgramTabsFragment).onDurationSelected(item, action)
        } else {
            // With no screen to receive the pick, only the start action does anything: it starts
            // that single zone manually and confirms with a toast.
            if (action == OnDurationPickerFinishedCallback.PickerAction.ACTION_START) {
                val zones =
                    ArrayList<ZoneDurationItem>(1)
                zones.add(item)
                Model.getInstance().startManualZones(zones)
                Toast.makeText(this, R.string.remote_starting_watering, Toast.LENGTH_LONG).show()
            }
        }
    }

    private fun onDurationPickerFinishedRemote(
        remote: RemoteFragment?,
        item: ZoneDurationItem,
        action: OnDurationPickerFinishedCallback.PickerAction
    ) {
        // Maps each picker action to the remote screen: add, cancel or add and start; any other
        // action is ignored.
        when (action) {
            OnDurationPickerFinishedCallback.PickerAction.ACTION_ADD -> remote?.zoneAdded(item)
            OnDurationPickerFinishedCallback.PickerAction.ACTION_CANCEL -> remote?.zoneCanceled(item)
            OnDurationPickerFinishedCallback.PickerAction.ACTION_START -> remote?.zoneAddedAndStarted(item)
            else -> { }
        }
    }

    private fun onDurationPickerFinishedProgram(
        program: ProgramFragment?,
        item: ZoneDurationItem,
        action: OnDurationPickerFinishedCallback.PickerAction
    ) {
        // The program editor takes only the add action, as a zone duration update.
        when (action) {
            OnDurationPickerFinishedCallback.PickerAction.ACTION_ADD -> program?.zoneUpdated(item)
            else -> { }
        }
    }

    override fun onShowDurationPicker(
        item: ZoneDurationItem?,
        showPlayButton: Boolean,
        showAddButton: Boolean
    ) {
        // Show the duration picker, letting the user choose the duration
        if (isDestroyed) return
        val model = Model.getInstance()
        val timer = model.activeDevice
        // Seconds appear in the picker only when the active device supports them.
        var showSeconds = false
        if (timer != null && timer.isSecondsEnabled) showSeconds = true
        val frag = TimeSliderDialogFragment.newInstance(
            item,
            showPlayButton,
            showAddButton,
            showSeconds
        ) as DialogFragment
        // Showing can fail, for example after state is saved; the error is only printed and no
        // picker appears.
        try {
            frag.show(supportFragmentManager, PROGRAM_DURATION_PICKER)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // User said. Delete zone. Do it. (called when a program deletion dialog from zone deletion accepted)
    override fun onDialogPositiveClick(dialog: DialogFragment) {
        // Only runs if the adapter from onShowZoneDeleteDialog is still reachable.
        mZoneAdapter?.get()?.onDeleteZone()
    }

    override fun onShowSettings(
        option: Int,
        deviceId: String?,
        station: Int
    ) {
        // PAIR_WIFI leaves for WiFi setup; every other option opens the settings screen built by
        // DeviceUtils, unless the activity is already destroyed.
        when (option) {
            // PAIR_WIFI leaves for the WiFi setup flow. Every other option becomes a settings
            // screen chosen by DeviceUtils.
            SettingsFragment.PAIR_WIFI -> {
                pairWifi(deviceId)
            }

            else -> {
                if (!isDestroyed) {
                    showSettingsFragment(
                        DeviceUtils.onShowSettings(
                            option,
                            deviceId,
                            station
                        )
                    )
                }
            }
        }
    }

    // Shows the sending dialog of the remote fragment. (called from the remote program picker)
    override fun onWateringProgram() {
        // Does nothing when the remote screen is not attached.
        val remoteFragment = supportFragmentManager.findFragmentByTag(
            REMOTE_FRAGMENT_TAG
        ) as RemoteFragment?
        remoteFragment?.showSendingDialog()
    }

    override fun zoneDurationItemSelected(
        programSlot: Int,
        startTime: DateTime
    ) {
        val fragmentManager = supportFragmentManager
        val frag =
            fragmentManager.findFragmentByTag(PROGRAM_ZONE_DURATION_LIST_FRAGMENT_TAG)
        // The duration list opens only once; a second tap while it is shown is ignored.
        if (frag != null) return
        // The list shows the zone durations for the tapped program slot and start time; it slides
        // up from the bottom and back down on pop.
        val fragment = ProgramZoneDurationListFragment.newInstance(programSlot, startTime)
        val transaction = fragmentManager.beginTransaction()
        transaction.setCustomAnimations(
            R.anim.slide_in_bottom,
            0,
            0,
            R.anim.slide_out_bottom
        )
        transaction.add(
            R.id.home_frame_layout,
            fragment,
            PROGRAM_ZONE_DURATION_LIST_FRAGMENT_TAG
        )
        transaction.addToBackStack(PROGRAM_ZONE_DURATION_LIST_FRAGMENT_TAG)
        transaction.commit()
    }

    // Keeps a weak reference to the adapter of the zone that is about to be deleted and asks about its programs
    fun onShowZoneDeleteDialog(
        adapter: ZonesRecyclerAdapter,
        programNames: Array<String?>
    ) {
        // Must be stored before the dialog shows, since onDialogPositiveClick reads it when the
        // user confirms.
        mZoneAdapter = WeakReference(adapter)
        val frag: DialogFragment =
            ZonesDeleteProgramDialogFragment.newInstance(programNames)
        frag.show(supportFragmentManager, ZONE_DELETE_DIALOG)
    }

    /*
     * If there is no user anymore, go back to the splash screen. Otherwise refresh the Home page and the zones badge.
     */
    fun updateUI() {
        // Calls can arrive from network callbacks after the activity has closed, so those are
        // ignored.
        if (isDestroyed || isFinishing) return
        val model = Model.getInstance()
        if (model.user == null) {
            startActivity(Intent(this, SplashScreenActivity::class.java))
            finish()
            return
        }

        val homeFragment = supportFragmentManager.findFragmentByTag(HOME)
        if (homeFragment != null) {
            // Detaching and re-attaching the home page rebuilds its view, so it redraws from the
            // current model. The two steps need their own transactions: in one they cancel out.
            supportFragmentManager.beginTransaction().detach(homeFragment).commitNowAllowingStateLoss()
            supportFragmentManager.beginTransaction().attach(homeFragment).commitAllowingStateLoss()
        }
        // The zones badge is recomputed on every refresh.
        showOverwateringBadge()
    }

    // Returns the first program slot that is not in use and not above the limit, 0 when no slot is in use, -1 if none is free
    private fun getUnusedProgramSlot(activeSlots: List<Int>?, numberOfProgramSlots: Int): Int {
        // Null or empty active slots give slot 0 at once.
        if (activeSlots.isNullOrEmpty()) {
            return 0
        }
        // Subtraction removes every used slot from 0 to 6; the limit is inclusive. For example,
        // used [0, 1] with limit 3 leaves [2, 3, 4, 5, 6] and returns 2; used [0, 1, 2, 3] with
        // limit 3 leaves [4, 5, 6] and returns -1.
        val availableSlots = listOf(0, 1, 2, 3, 4, 5, 6) - activeSlots
        return availableSlots.firstOrNull { slot -> slot <= numberOfProgramSlots } ?: -1
    }

    /**
     * Updates the program lists in place and then goes back to the previous screen.
     */
    fun updateTimerFragment() {
        // Refreshes the lists before leaving; onBackPressed then runs all its checks, including
        // saves for the screen being closed.
        updateTimerFragmentInPlace()
        onBackPressed()
    }

    /**
     * Sets the zones and programs the water report is filtered by.
     */
    fun updateFilteredWaterReportLists(
        zones: List<Zone>?,
        programs: List<WaterReportProgramData>

    ) {
        // Stores the filters given by the caller; both properties are public and this class does
        // not read them.
        waterReportfilteredZones = zones
        waterReportfilteredPrograms = programs
    }


    /**
     * Resets the water report filters to all programs and all zones of the active timer.
     */
    fun resetFilteredLists() {
        // Without an active timer, the previous filters are left unchanged.
        val timer = Model.getInstance().activeTimer
        if (timer != null) {
            // The entries are programs A, B and C, program D only on timers with more than 3
            // slots, smart watering and manual watering, each built with the same 0, -1 and true
            // values.
            val programs = mutableListOf<WaterReportProgramData>()
            programs.add(
                WaterReportProgramData("a",
                    getString(
                        R.string.home_program_letter, getString(
                            R.string.program_a
                        )
                    ), 0, -1, true)
            )
            programs.add(
                WaterReportProgramData("b",
                    getString(
                        R.string.home_program_letter, getString(
                            R.string.program_b
                        )
                    ), 0, -1, true)
            )
            programs.add(
                WaterReportProgramData("c",
                    getString(
                        R.string.home_program_letter, getString(
                            R.string.program_c
                        )
                    ), 0, -1, true)
            )
            if (timer.numberOfAvailableSlots > 3) {
                programs.add(
                    WaterReportProgramData("d",
                        getString(
                            R.string.home_program_letter,
                            getString(R.string.program_d)
                        ), 0, -1, true)
                )
            }
            programs.add(
                WaterReportProgramData(getString(R.string.program_s),
                    getString(R.string.smart_watering), 0, -1, true)
            )

            programs.add(
                WaterReportProgramData("manual",
                    getString(R.string.water_report_manual_watering), 0, -1, true)
            )


            // Programs are reset to the full list, while zones are set to null.
            waterReportfilteredPrograms = programs
            waterReportfilteredZones = null
        }
    }

    // A single zone timer gets the duration picker instead of the remote fragment.
    override fun showRemoteFragment() {
        if (isFinishing || isDestroyed) return
        val timer = Model.getInstance().activeTimer
        if (timer != null) {
            val zones: List<Zone> = timer.zones
            // A timer without zones shows the no-zones prompt instead of any watering screen.
            if (zones.isEmpty()) {
                // There are no zones to which we can water.
                onShowZonesScreen()
                return
            }
            if (timer.isSingleZone) {
                // The single zone gets the duration picker with play shown and add hidden.
                onShowDurationPicker(ZoneDurationItem(zones[0]), true, false)
            } else {
                val remoteFragment =
                    supportFragmentManager.findFragmentByTag(REMOTE_FRAGMENT_TAG)
                // The remote screen is added on top only if it is not already open.
                if (remoteFragment == null) {
                    showFragmentOnTop(
                        RemoteFragment.newInstance(),
                        REMOTE_FRAGMENT_TAG
                    )
                }
            }
        }
    }

    fun showGroupProgramTimersFragment() {
        val manageAlarmFragment =
            supportFragmentManager.findFragmentByTag(GROUP_PROGRAM_TIMERS_FRAGMENT_TAG)
        // Adds the group run-time screen only once.
        if (manageAlarmFragment == null) {
            showFragmentOnTop(
                ProgramRunTimeFragment.newInstance(),
                GROUP_PROGRAM_TIMERS_FRAGMENT_TAG
            )
        }
    }

    // Creates the program editing screen with the zones passed into this method
    fun showProgramFragment(zones: List<ZoneDurationItem?>?) {
        // Opens a new program prefilled with the given zones, in the first free program slot of
        // the active timer. It does nothing without an active timer.
        val timer = Model.getInstance().activeTimer
        if (timer != null) {
            // Only active programs count as using a slot.
            val programs =
                Program.convertToProgramList(timer.programs)
                    .filter { it.isActive }
                    .map { it.activeSlot }
            val activeSlots: List<Int> = programs

            // The device slot count minus one is passed as an inclusive limit; for example 4 slots
            // gives limit 3, so slots 0 to 3 may be returned.
            val availableProgramSlot: Int =
                getUnusedProgramSlot(activeSlots, DeviceUtils.getNumberOfAvailableSlots(timer.deviceType) - 1)

            programFragmentArguments = null

            //Make sure we select the program tab button
            binding.bottomNavigation.selectedItemId = R.id.page_program

            // A basic-programmable slot with no program tabs open goes to the tabs when zones are
            // given, and returns either way, so the legacy editor never opens on this path.
            if (timer.isSlotBasicProgramable(availableProgramSlot) &&
                supportFragmentManager.findFragmentByTag(PROGRAM_TAB_FRAGMENT_TAG) == null
            ) {
                if (zones != null) {
                    val stations = ArrayList<Int>(zones.size)
                    val durations = ArrayList<Int>(zones.size)
                    // Null items and items without a zone are skipped, so stations and durations
                    // stay the same length and in step; for example zones 2 and 5 at 300 and 600
                    // seconds give [2, 5] and [300, 600].
                    for (item in zones) {
                        item?.let {
                            val zone = it.zone
                            if (zone != null) {
                                stations.add(zone.station)
                                durations.add(it.seconds)
                            }
                        }
                    }
                    programFragmentArguments = Bundle().apply {
                        putIntegerArrayList("stations", stations)
                        putIntegerArrayList("durations", durations)
                    }
                    // The tabs start from an empty draft; the prefilled zones travel only in
                    // programFragmentArguments.
                    viewModel.tempProgram = Program()

                    //Go directly to the Program Tabs
                    val programTabsFragment =
                        ProgramTabsFragment.newInstance()
                    showFragmentOnTop(
                        programTabsFragment,
                        PROGRAM_TAB_FRAGMENT_TAG
                    )
                }
                return
            }
            // Otherwise the legacy editor opens with the non-null zones in the chosen slot, which
            // may be -1 when no slot is free, unless an editor is already open.
            if (supportFragmentManager.findFragmentByTag(PROGRAM_FRAGMENT_TAG) == null && zones != null) {
                //Auto fill to stations to the program fragment
                val programFragment: OrbitFragment =
                    ProgramFragment.newInstance(zones.filterNotNull(), availableProgramSlot)
                showFragment(programFragment, PROGRAM_FRAGMENT_TAG)
            }
        }
    }

    // Shows the program picker of the remote screen.
    fun onShowProgramPicker() {
        // The picker's result comes back through onWateringProgram.
        val frag: DialogFragment =
            RemoteProgramPickerDialogFragment.newInstance()
        frag.show(
            supportFragmentManager,
            REMOTE_PROGRAM_PICKER_DIALOG
        )
    }
    /**
     * Helper methods for displaying Fragments
     */
    /*
     * Creates an animated Fragment transition, sliding the Fragment in from the bottom, sliding down when the Fragment
     * is removed.
     */
    private fun showFragment(fragment: Fragment, tag: String) {
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        fragmentTransaction.setCustomAnimations(
            R.anim.slide_in_bottom,
            R.anim.slide_out_bottom,
            R.anim.slide_in_bottom,
            R.anim.slide_out_bottom
        )
        // replace removes whatever fragment is currently in home_frame_layout, and popping the
        // entry brings it back.
        fragmentTransaction.replace(R.id.home_frame_layout, fragment, tag)
        // The tag is also the back stack entry name.
        fragmentTransaction.addToBackStack(tag)
        // Allowing state loss lets this run after state is saved; the transaction may then be lost
        // if the activity is recreated.
        fragmentTransaction.commitAllowingStateLoss()
    }

    /*
     * Adds the Fragment on top of the current one, sliding it in from the bottom and sliding it down when it is
     * removed. The Fragment below it has no animation.
     */
    private fun showFragmentOnTop(fragment: Fragment, tag: String) {
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        fragmentTransaction.setCustomAnimations(
            R.anim.slide_in_bottom,
            0,
            0,
            R.anim.slide_out_bottom
        )
        // add keeps the screen below attached, so it stays in place under the new one.
        fragmentTransaction.add(R.id.home_frame_layout, fragment, tag)
        fragmentTransaction.addToBackStack(tag)
        fragmentTransaction.commitAllowingStateLoss()
    }

    override fun onSecondaryButtonClicked(state: ThingsToKnowFragment.ThingToKnowTipState) {
        // Only the redesign tip's secondary button acts: it switches the app to night mode. Other
        // states are ignored.
        when(state) {
            ThingsToKnowFragment.ThingToKnowTipState.FIRST_TIME_REDESIGN -> {
                setThemeFromPreferences(AppCompatDelegate.MODE_NIGHT_YES, resources)
            }
            else -> {}
        }
    }

    private fun showFSAlertDialog() {
        // Dialog work is posted to the main thread whatever thread reports the flood status.
        runOnUiThread(FloodSensorDialog())
    }

    private fun hideFSAlertDialog() {
        // Dismisses and forgets the dialog, so the next alert builds a fresh one.
        runOnUiThread {
            val dialog = mFSAlertDialog
            if (dialog != null && dialog.isShowing) {
                dialog.dismiss()
                mFSAlertDialog = null
            }
        }
    }

    @Subscribe
    fun onMessageEvent(event: ProgramSelectedEvent) {
        // -1 is passed as the slot index for programs chosen through the event bus.
        showProgramFragment(event.duplicate, event.programId, -1)
    }

    @Subscribe
    fun onMessageEvent(event: ProgramStartTimeSelectedEvent) {
        // The same tag names the fragment and is its constructor argument.
        TimePickerFragment.newInstance(
            event.time,
            PROGRAM_TIME_PICKER
        ).show(supportFragmentManager, PROGRAM_TIME_PICKER)
    }

    override fun onWateringEvent(deviceId: String, completed: Boolean) {
        val model = Model.getInstance()
        val timer = model.activeTimer
        // Watering events for other devices are ignored; only the active timer refreshes the
        // screen.
        if (timer != null && timer.id == deviceId) {
            if (!isDestroyed && !isFinishing) updateUI()
        }
    }

    override fun onSaveToProgramClicked(newZones: MutableList<ZoneDurationItem>?) {
        val programFragment = supportFragmentManager.findFragmentByTag(
            PROGRAM_FRAGMENT_TAG
        ) as? ProgramFragment
        // The lineup goes to the legacy editor when open, otherwise to the program tabs, otherwise
        // nowhere.
        programFragment?.zonesChanged(newZones)
        if (programFragment == null) {
            val programTabsFragment =
                supportFragmentManager.findFragmentByTag(PROGRAM_TAB_FRAGMENT_TAG) as ProgramTabsFragment?
            programTabsFragment?.zonesChanged(newZones)
        }
    }

    override fun unableToConnect() {
        if (isDestroyed) return
        // Set before leaving so the flag records that this activity closed because there was no
        // network.
        mUnableToConnect = true
        // Inform the user that the device is not able to be changed until the user connects to the network again.
        runOnUiThread {
            Toast.makeText(
                applicationContext,
                R.string.no_network_connected,
                Toast.LENGTH_LONG
            ).show()
        }
        // Unlike the toast, these calls are not posted to the main thread; the activity closes and
        // the splash screen takes over.
        startActivity(Intent(this, SplashScreenActivity::class.java))
        finish()
    }

    override fun onProgramChanged(
        program: Program,
        lifecycle: Int,
        updatedIndex: Int
    ) {
        if (isDestroyed) return
        // Program changes only affect the zones badge here.
        showOverwateringBadge()
    }

    override fun onActiveDeviceChanged(timer: SprinklerTimer) {
        // A new active device may need its own Bluetooth link, so reconnecting comes before the
        // refresh.
        attemptAutoReconnect()
        // The active Timer changed, so let all the Fragments know about this change.
        updateUI()
    }

    /**
     * After a timer change the home page is selected, which rebuilds it for the new timer.
     */
    override fun onTimerChanged() {
        binding.bottomNavigation.selectedItemId = R.id.page_home
    }

    override fun onAddressPickerClicked(timerID: String) {
        val frag: Fragment = PostalCodeFragment.newInstance(timerID, true)
        showSettingsFragment(frag)
    }

    /**
     * Saves a collected address and closes the postal code screen; nothing happens when the device
     * or the address is missing.
     */
    override fun onPostalCodeCollected(timerID: String?, deviceAddress: DeviceAddress?) {
        val model = Model.getInstance()
        val timer = model.getDeviceById(timerID)
        if (timer != null && deviceAddress != null) {
            // A group-programmable timer with group programming on gets the address on every timer
            // of the current smart group; any other timer is saved alone.
            if (Utilities.isGroupProgram() && timer.isGroupProgrammable()) {
                // Update address for all timers inside smart group
                SmartWaterHelper.updateSmartGroupAddresses(
                    mSmartProgramViewModel?.currentSmartGroup,
                    deviceAddress
                )
            } else {
                timer.address = deviceAddress
                model.updateDevice(timer)
            }
            // Pops only after a save was started.
            supportFragmentManager.popBackStack()
        }
    }

    override fun onCountryClicked(timerID: String?) {
        val model = Model.getInstance()
        // The id may name a timer or another device; the picker opens only if either is found.
        val timer = model.getTimerById(timerID) ?: model.getDeviceById(timerID)
        if (timer == null) return
        val frag: Fragment = CountryPickerFragment.newInstance(timerID)
        showSettingsFragment(frag)
    }

    override fun onBluetoothMessageReceived(
        bluetoothDevice: OrbitBluetooth.Device?,
        message: OrbitPbApi.Message?
    ) {
        // the device is sending us a message. Handle it immediately.
        val model = Model.getInstance()
        // Messages from a device the model does not know by MAC address are ignored.
        val bleConnectedDevice = model.getDeviceByMac(bluetoothDevice?.macAddress)

        if (bleConnectedDevice != null) {
            @SuppressLint("VisibleForTests") val events = ProtobufMessageHandler
                .convertProtobufMessageToEvent(
                    bleConnectedDevice.id,
                    message
                )
            // Each event becomes JSON and goes through the same handler as WebSocket events, so
            // Bluetooth and network updates update the model the same way. The device is saved
            // back after every event.
            for (event in events) {
                event?.let {
                    Model.getInstance().handleSocketEvent(it.json.toString())
                    // Save the device back to the Model, in case the handler changed it.
                    model.updateDevice(bleConnectedDevice)
                }
            }
        }
    }

    override fun onDismiss(denied: Boolean) {
        // Let the fragments waiting for the location permission know that the location dialog was dismissed.
        val fragments = supportFragmentManager.fragments
        // Every attached fragment waiting on the location permission is told whether it was
        // denied.
        for (locFrag in fragments.filterIsInstance<OrbitLocationPermissionFragment>()) {
            locFrag.onLocationDialogDismissed(denied)
        }
    }

    /**
     * Choosing a mesh option just runs the back handling.
     */
    override fun onMeshChosen() {
        onBackPressed()
    }

    override fun onAgreementClicked(titleString: Int, vararg htmlString: Int) {
        val frag: Fragment = AgreementFragment.Companion.newInstance(
            titleString,
            *htmlString
        )
        // The agreement text is added on top under the tag "AGREEMENTS".
        showFragmentOnTop(frag, "AGREEMENTS")
    }

    // A Timer was just updated. Go back to the previous screen.
    override fun onTimerUpdated(connected: Boolean) {
        // Pops the top screen whatever the connected value is.
        supportFragmentManager.popBackStack()
    }

    override fun onRuntimeInfoCollected(data: List<GroupProgramTimerData>) {
        val programFragment =
            supportFragmentManager.findFragmentByTag(PROGRAM_FRAGMENT_TAG)
        // Assumes the fragment under PROGRAM_FRAGMENT_TAG is a ProgramCoreFragment.
        if (programFragment != null) {
            (programFragment as ProgramCoreFragment).zonesUpdated(data)
        }
    }

    /*
     * Flood Sensor Methods
     */
    internal var mNewAlertHelper: IrrigationFloodSensorNewAlertHelper? = null
    /**
     * The dialog builder is kept after showing, so a later alert updates its content instead of
     * opening a second dialog; hideFSAlertDialog clears it.
     */
    internal var mFSAlertDialog: OrbitAlertDialogBuilder? = null

    override fun floodSensorUpdate(socketEvent: FloodSensorUpdateEvent) {
        // Events before onCreate finishes or after onDestroy are dropped.
        if (mNewAlertHelper == null) return
        val floodStatus = socketEvent.floodStatus ?: return
        val sensorId = socketEvent.deviceId
        // put returns true when an alert should be shown and false when alerts have cleared; for
        // example a sensor reporting a flood shows the dialog, and a later dry report for it hides
        // it.
        if (mNewAlertHelper!!.put(sensorId, floodStatus)) {
            // There is an alert, so it's time to show it.
            showFSAlertDialog()
        } else {
            // There was an alert, but it's now gone. Hide any displaying alerts.
            hideFSAlertDialog()
        }
    }


    private inner class FloodSensorDialog : Runnable {
        /**
         * Builds the flood alert dialog on first need and refreshes its summary afterwards; an
         * absent or empty summary shows nothing.
         */
        override fun run() {
            val summary = mNewAlertHelper?.alertSummary ?: return
            if (summary.size == 0) return
            val alertDialogObj = mFSAlertDialog
            val summaryView: View = createAlertSummaryView()
            // First alert: a dialog that cannot be cancelled, whose only button closes it and
            // opens the flood alerts screen.
            if (alertDialogObj == null) {
                val builder = OrbitAlertDialogBuilder(this@HomeActivity)
                builder.setTitle(getString(R.string.flood_sensors_dialog_title))
                builder.setMessage("")
                builder.setContentView(summaryView)
                builder.setCancelable(false)
                builder.addButton(R.string.lets_take_a_look) {
                    hideFSAlertDialog()
                    launchFsAlerts()
                }
                mFSAlertDialog = builder
                mFSAlertDialog?.show()
            } else {
                // A dialog already showing only gets the new summary view.
                if (alertDialogObj.isShowing) {
                    alertDialogObj.setContentView(summaryView)
                }
            }
            // For a newly built dialog alertDialogObj is still null, so this call does nothing;
            // for an existing one it shows it again.
            alertDialogObj?.show()
        }
    }

    internal fun createAlertSummaryView(): View {
        // Inflated without a parent, so the dialog supplies its own layout parameters.
        val contentView = LayoutInflater.from(this)
            .inflate(R.layout.view_flood_sensor_alert_summary_dialog_content, null)
        val messageView = contentView.findViewById<View?>(R.id.alert_message) as TextView
        messageView.text = getString(R.string.alert_summery_dialog_message)
        return contentView
    }

    internal fun launchFsAlerts() {
        // Builds the flood alarm deep link and resolves it to an activity, fragment and
        // parameters; if it does not resolve, nothing opens.
        val linkParsed = Uri.parse(DeepLinkHelper.generateFloodSensorAlarmValue())
        val deepLinkInfo = DeepLinkHelper.getDeepLinkInfo(linkParsed)
        if (deepLinkInfo != null) {
            val intent = Intent(this, deepLinkInfo.activity)
            intent.putExtra("fragment_navigation_link", deepLinkInfo.fragment as Serializable)
            intent.putExtra("parameters_navigation_link", deepLinkInfo.parameters)
            // These flags start the target activity in a new task and clear the existing one, so
            // back does not return here.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
        }
    }

    private fun pairWifi(deviceId: String?) {
        if (isDestroyed) return
        // The WiFi setup launch is posted to the main thread and skipped once the activity is
        // destroyed.
        runOnUiThread { updateWifiSettings(deviceId) }
    }

    internal fun updateWifiSettings(deviceId: String?) {
        // Removing this listener first means an unableToConnect callback, which would send the
        // user to the splash screen, no longer reaches this activity while WiFi setup runs;
        // onStart adds it again.
        UnableToConnectEvent.remove(this)
        val intent = Intent(this, OnboardingActivity::class.java)
        intent.putExtra(
            "ONBOARDING_STATE",
            OnboardingActivity.OnboardingState.UPDATING_WIFI_SETTINGS.ordinal
        )
        intent.putExtra("device_id", deviceId)
        startActivity(intent)
    }

    override fun onTimerAddedButNotConnected(deviceId: String?) {
    }

    override fun onItemPicked(chosenString: String) {
        val tabsFragmentManager =
            supportFragmentManager.findFragmentByTag(PROGRAM_TAB_FRAGMENT_TAG)
        // The frequency goes to the first screen found, in order: program tabs, basic summary,
        // then the frequency step; if none is attached it is dropped.
        if (tabsFragmentManager is ProgramTabsFragment) {
            tabsFragmentManager.onFrequencyPicked(chosenString)
        } else {
            val basicProgramFragment =
                supportFragmentManager.findFragmentByTag("programBasicSummaryFragmentTag")
            if (basicProgramFragment is BasicProgramFragment) {
                basicProgramFragment.onFrequencyPicked(chosenString)
            } else {
                val programFrequencyFragment =
                    supportFragmentManager.findFragmentByTag("programFrequencyFragmentTag")
                (programFrequencyFragment as? ProgramFrequencyFragment)?.onFrequencyPicked(
                    chosenString
                )
            }
        }
    }

    /**
     * If advancedClicked is true, then send the user to the advanced program creation screen. If false, that means we
     * should simply advance to the next screen of the basic flow.
     */
    override fun goToNextScreen(fragment: Fragment, advancedClicked: Boolean) {
        if (advancedClicked) {
            // The advanced path reopens the editor for the slot stored in
            // programFragmentArguments, or slot 0 when there are none.
            showProgramFragment(
                false, null,
                programFragmentArguments?.getInt("active") ?: 0,
                true
            )
            return
        }
        // Non-advanced steps are handled by the router created when the basic flow began.
        programTypeRouter?.goToNextScreen(fragment)
    }

    companion object {

        /**
         * These strings are fragment tags and back stack names; the lookups throughout this class
         * depend on them matching the tags used when the fragments were added.
         */
        private const val PROGRAM_TAB_FRAGMENT_TAG = "program tab fragment tag"
        private const val LAST_INDEX_KEY = "LAST_INDEX_KEY"
        private const val GROUP_PROGRAM_TIMERS_FRAGMENT_TAG = "GROUP_PROGRAM_TIMERS_FRAGMENT_TAG"
        private const val PROGRAM_ZONE_DURATION_LIST_FRAGMENT_TAG = "ZONE_DURATION_LIST_ITEMS"
        const val PROGRAM_CUSTOM_EXTRA = "custom program"
        const val SETTINGS_FRAGMENT_TAG = "settings"
        private const val REMOTE_FRAGMENT_TAG = "remote"
        private const val REMOTE_PROGRAM_PICKER_DIALOG = "remote program picker"
        private const val PROGRAM_DURATION_PICKER = "duration picker"
        const val PROGRAM_TIME_PICKER = "time picker"
        const val PROGRAM_FRAGMENT_TAG = "program"
        private const val ZONE_SMART_WATERING_FRAGMENT_TAG = "zone smart watering"
        private const val SMART_WATERING_FRAGMENT_TAG = "smart watering"
        private const val ZONE_DELETE_DIALOG = "zone delete dialog"
        private const val FEEDBACK_TAG = "FEEDBACK_TAG"
        private const val HOME = "Home"
        private const val CALENDAR = "Calendar"
        private const val PROGRAMS = "Programs"
        private const val SETTINGS = "Settings"
        private const val ZONES = "Zones"
        private const val SAVED_PROGRAMS_TAG = "saved programs"
        /**
         * Compared with the package first-install time in milliseconds by showRedesignPopup.
         */
        private const val REDESIGN_RELEASE_MILLIS: Long = 1617788400000
        /**
         * A single flag shared by all instances: onCreate sets it and onDestroy clears it.
         */
        var isActive = false
    }
}
