/*
 * Shows and edits one sprinkler zone of the active timer. The zone is picked by the station number
 * in the launching intent and shown as a recycler list, or, in smart-setup mode, goes straight to
 * the smart attribute fragment. Toolbar items start a timed test run through the duration picker
 * and stop it. The picker's result comes back in onDurationPickerFinished, which saves a program
 * run time, feeds the catch cup fragment, or starts manual zones. Child screens go one at a time
 * onto the back stack through showFragment, and backing out of them pushes the timer to the server
 * before navigation finishes in onTimerUpdated. Program and watering events refresh the list and
 * toolbar between onStart and onStop, and a main-looper Handler updates the stop item's countdown
 * title while a run lasts.
 */
package com.mivirel.orbitsmarthome.zones.detail

import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.core.app.NavUtils
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager

import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.databinding.ActivityZoneDetailBinding
import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.model.Program
import com.mivirel.orbitsmarthome.model.SprinklerTimer
import com.mivirel.orbitsmarthome.model.Zone
import com.mivirel.orbitsmarthome.model.ZoneDurationItem
import com.mivirel.orbitsmarthome.model.listeners.ProgramChangedEvent
import com.mivirel.orbitsmarthome.model.listeners.ProgramChangedWatcher
import com.mivirel.orbitsmarthome.model.listeners.WateringEvent
import com.mivirel.orbitsmarthome.model.listeners.WateringEventWatcher
import com.mivirel.orbitsmarthome.onboarding.setup.hosetap.HTOnNextClickedInterface
import com.mivirel.orbitsmarthome.onboarding.setup.hosetap.HTZoneSetupFragment
import com.mivirel.orbitsmarthome.shared.FragmentNavigationOnClickListener
import com.mivirel.orbitsmarthome.shared.OrbitActivity
import com.mivirel.orbitsmarthome.shared.OrbitTime
import com.mivirel.orbitsmarthome.shared.Utilities
import com.mivirel.orbitsmarthome.shared.dialogs.NameDialogFragment
import com.mivirel.orbitsmarthome.shared.dialogs.OrbitAlertDialogBuilder
import com.mivirel.orbitsmarthome.shared.dialogs.PhotoPickerDialogFragment
import com.mivirel.orbitsmarthome.shared.dialogs.TimeSliderDialogFragment
import com.mivirel.orbitsmarthome.shared.utils.asPair
import com.mivirel.orbitsmarthome.zones.detail.attributes.OnNextSmartListener
import com.mivirel.orbitsmarthome.zones.detail.attributes.ZoneSmartAttrFragment
import com.mivirel.orbitsmarthome.zones.detail.smart.HeadNumberFragment
import com.mivirel.orbitsmarthome.zones.detail.smart.cup.CupFragment

import java.lang.ref.WeakReference

import kotlin.math.roundToInt

/**
 * Besides hosting the screen, the activity is the listener for the duration and name dialogs, the
 * hose-tap setup and smart-attribute "next" steps, program and watering events, and clicks from
 * the list rows.
 */
class ZoneDetailActivity : OrbitActivity(),
    TimeSliderDialogFragment.OnDurationPickerFinishedCallback,
    NameDialogFragment.NoticeDialogListener, HTOnNextClickedInterface, ProgramChangedWatcher,
    WateringEventWatcher,
    OnNextSmartListener, View.OnClickListener {

    /**
     * Inflated on first use with no thread locking, so it must only be touched from the main
     * thread; it becomes the content view only in the non-smart-setup branch of onCreate.
     */
    private val binding by lazy(LazyThreadSafetyMode.NONE) { ActivityZoneDetailBinding.inflate(layoutInflater) }
    /**
     * Handler and runnable are kept so startCountdownTimer can cancel the previous countdown
     * before posting a new one.
     */
    private var handler: Handler? = null
    private var runnable: Runnable? = null
    /**
     * Set only by onShowDurationPicker; a non-null value tells onDurationPickerFinished that the
     * picker was opened for a program row.
     */
    private var programId: String? = null
    /**
     * Raised when the storage permission result arrives and consumed in onResume, so the photo
     * picker opens only once the activity is resumed.
     */
    private var shouldShowPhotoPicker: Boolean = false

    override fun onRequestProgram(): Program {
        return Program()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Here a missing station extra falls back to 1, while the station property and the dialog
        // callbacks fall back to 0.
        var station: Int = intent.getIntExtra(ZONE_STATION_KEY, 1)
        // Smart-setup mode uses the light layout and shows the attribute fragment at once; the
        // toolbar, menu and recycler below are not set up on this path.
        if (intent.extras?.getBoolean(ZONE_SMART_SETUP) == true) {
            setContentView(R.layout.activity_zone_detail_light)
            showFragment(
                ZoneSmartAttrFragment.newInstance(station),
                SMART_ATTR_FRAGMENT_TAG
            )
        } else {
            setContentView(binding.root)
            val timer = Model.getInstance().activeTimer
            if (timer == null) {//this shouldn't happen, but just in case
                finish()
                return
            }

            var zone = timer.getZone(station)
            // A station with no zone gets a new unnamed Zone added to the timer, so the adapter
            // always has a zone to bind.
            if (zone == null) {
                zone = Zone(station, "")
                timer.addZone(zone)
            }

            val toolbar: Toolbar = binding.zoneDetailToolbar.root
            toolbar.setTitle(R.string.title_zone_detail)
            toolbar.subtitle = zone.name
            toolbar.inflateMenu(R.menu.menu_zone_detail)
            toolbar.setNavigationOnClickListener(FragmentNavigationOnClickListener(this))
            toolbar.setOnMenuItemClickListener { item ->
                if (isDestroyed || isFinishing)
                    return@setOnMenuItemClickListener false

                when (item.itemId) {
                    R.id.action_zone_test -> {
                        val stationNumber: Int = intent.getIntExtra(ZONE_STATION_KEY, 1)
                        // The picker starts at TEST_DURATION with the play button shown; its START
                        // or CANCEL result returns to onDurationPickerFinished, which swaps the
                        // test and stop items.
                        val dialog = TimeSliderDialogFragment.newInstance(
                            ZoneDurationItem(
                                timer.getZone(stationNumber),
                                TEST_DURATION
                            ),
                            true,
                            false,
                            timer.isSecondsEnabled
                        )
                        dialog.show(supportFragmentManager, PROGRAM_DURATION_PICKER)
                        true
                    }
                    R.id.action_zone_stop -> {
                        // The items are swapped back before the stop request is made, so the test
                        // action reappears without waiting for the model.
                        item.isVisible = false
                        val testAction = toolbar.menu.findItem(R.id.action_zone_test)
                        testAction.isVisible = true
                        val model = Model.getInstance()
                        model.startManualZones(null)
                        true
                    }
                    else -> false
                }
            }

            val recyclerView = binding.zoneDetailRecycler
            // Predictive item animations are turned off so the frequent full refreshes of this
            // list do not animate oddly.
            recyclerView.layoutManager = PredictiveAnimationsFalseLinearLayoutManager(this)
            recyclerView.adapter = ZoneDetailRecyclerAdapter(zone, this)
        }
    }

    override fun onStart() {
        super.onStart()
        // Listeners are registered only while the activity is started and removed in onStop, so
        // events never reach a stopped screen.
        ProgramChangedEvent.add(this)
        WateringEvent.add(this)
    }

    override fun onResume() {
        super.onResume()
        //make sure the timer/user hasn't been released (we are being destroyed)
        val model = Model.getInstance()
        val timer = model.activeTimer
        // A released timer or user means the session ended while the activity was in the
        // background, so the screen closes instead of binding stale data.
        if (timer == null || model.user == null) {
            finish()
            return
        }

        val recyclerView = binding.zoneDetailRecycler
        recyclerView.adapter?.notifyDataSetChanged()

        // Resumes the stop-item countdown if a run is already in progress; it returns at once when
        // the timer is idle.
        startCountdownTimer(timer)
        model.loadLandscapeDescription(timer.id, null)

        if (shouldShowPhotoPicker) {
            // The flag is cleared before getPhoto so a later resume does not open the picker
            // again.
            shouldShowPhotoPicker = false
            getPhoto()
        }
    }

    override fun onStop() {
        super.onStop()
        ProgramChangedEvent.remove(this)
        WateringEvent.remove(this)
    }

    /**
     * Checks tagged fragments in a fixed order: help and hose-tap setup screens are simply popped,
     * the catch cup edit screen gets the default back handling, and the head number fragment is
     * told about the press without stopping the chain. Any other case ends in updateTimer(true),
     * whose callback reaches onTimerUpdated, which does the actual back navigation.
     */
    override fun onBackPressed() {
        val fragmentManager = supportFragmentManager
        var fragment: Fragment? =
            supportFragmentManager.findFragmentByTag(SOIL_HELP_FRAGMENT_TAG)
        if (fragment?.isVisible == true) {
            fragmentManager.popBackStack()
            return
        }

        fragment = supportFragmentManager.findFragmentByTag(PLANT_HELP_FRAGMENT_TAG)
        if (fragment?.isVisible == true) {
            fragmentManager.popBackStack()
            return
        }

        fragment = supportFragmentManager.findFragmentByTag(HEAD_NUMBER_FRAGMENT_TAG)
        if (fragment is HeadNumberFragment) {
            fragment.onBackPressed()
        }

        fragment = supportFragmentManager.findFragmentByTag(CATCH_CUP_EDIT_FRAGMENT_TAG)
        //allow this to pass through to the CatchCupFragment
        if (fragment?.isVisible == true) {
            super@ZoneDetailActivity.onBackPressed()
            return
        }

        fragment = supportFragmentManager.findFragmentByTag("advanced_help_fragment_TAG")
        if (fragment?.isVisible == true) {
            fragmentManager.popBackStack()
            return
        }

        fragment = supportFragmentManager.findFragmentByTag(HT_ZONE_SETUP_FRAGMENT_TAG)
        if (fragment?.isVisible == true) {
            fragmentManager.popBackStack()
            return
        }

        //check to see if we're the root, if so, exit the activity
        val count = fragmentManager.backStackEntryCount
        // In smart-setup mode the single attribute fragment is the whole screen, so backing out of
        // it closes the activity without a timer update.
        if (count == 1 && intent.extras?.getBoolean(ZONE_SMART_SETUP) == true) {
            finish()
            return
        }
        //flip the view back
        if (count == 1) {//our root fragment is 1 - otherwise we don't have stuff to update
            val callback = object : Model.ModelNetworkCallback {
                override fun onNetworkRequestFinished(success: Boolean, errorMessage: String?) {
                    val recyclerView = binding.zoneDetailRecycler
                    if (isDestroyed && recyclerView.isComputingLayout && recyclerView.adapter == null) {
                        return
                    }
                    // Scrolling is stopped before the full refresh so the recycler is not moving
                    // while its data changes.
                    recyclerView.stopScroll()
                    recyclerView.adapter?.notifyDataSetChanged()
                }
            }

            val model = Model.getInstance()
            model.loadPrograms(model.activeTimerId, callback)
        }

        // Also reached with an empty back stack; onTimerUpdated then calls the default back
        // handling, which closes the activity once the timer update returns.
        updateTimer(true)
    }

    /**
     * Shows the duration picker for a zone of the given program. The picked duration is handled in
     * [onDurationPickerFinished].
     */
    fun onShowDurationPicker(programId: String?, item: ZoneDurationItem?, showPlayButton: Boolean) {
        if (isDestroyed || isFinishing)
            return

        this.programId = programId
        val model = Model.getInstance()
        val device = model.activeDevice
        // Seconds are offered only when an active device exists and has seconds enabled; with no
        // device the picker works in whole minutes.
        TimeSliderDialogFragment.newInstance(
            item, showPlayButton,
            true, device != null && device.isSecondsEnabled
        )
            .show(supportFragmentManager, PROGRAM_DURATION_PICKER)
    }

    override fun onClick(v: View) {
        if (isFinishing || isDestroyed)
            return

        var fragment: Fragment?
        var tag: String
        when (v.id) {
            // The moisture screen needs the timer, a non-negative station, a landscape description
            // for that station, and a smart-capable timer; if any is missing a toast is shown and
            // nothing opens.
            R.id.zone_detail_bubble -> {//cup fragments
                val station = station

                val timer = Model.getInstance().activeTimer
                if (timer == null || station < 0 || timer.getLandscapeDescription(
                        station
                    ) == null || !timer.isSmartCapable
                ) {
                    val message = getString(R.string.error_requesting_zone_details)
                    Toast.makeText(applicationContext, message, Toast.LENGTH_LONG).show()
                    return
                }

                fragment = MoistureLevelFragment.newInstance(station)
                tag = MOISTURE_LEVEL_FRAGMENT_TAG

                showFragment(fragment, tag)
            }
            R.id.zone_detail_image -> {//photo

                // When the permission check returns false nothing opens here; a later grant
                // reaching onRequestPermissionsResult sets shouldShowPhotoPicker and onResume
                // opens the picker.
                if (PhotoPickerDialogFragment.checkStoragePermission(this)) {
                    getPhoto()
                }
            }
            R.id.zone_detail_zone_area -> {
                //name
                val zoneName: TextView = findViewById(R.id.zone_detail_zone_name)
                // The dialog is prefilled with the name currently on screen; the confirmed name
                // returns through onDialogPositiveClick.
                val dialog = NameDialogFragment.newInstance(
                    zoneName.text.toString(),
                    R.string.zone_name_hint,
                    20
                )
                dialog.show(supportFragmentManager, ZONE_NAME_DIALOG)
            }
            R.id.zone_smart_watering_settings_layout -> {
                fragment = ZoneSmartAttrFragment.newInstance(station)
                tag = SMART_ATTR_FRAGMENT_TAG

                val model = Model.getInstance()

                val device = model.activeDevice
                // Only a device known to be non-smart gets the explanation dialog; with no active
                // device the attribute fragment still opens.
                if (device != null && !device.isSmartCapable) {
                    Utilities.showNoSmartDialog(this, device.deviceType)
                } else {
                    showFragment(fragment, tag)
                }
            }
            R.id.check_watering_restrictions_layout -> {

                val timerId = Model.getInstance().activeTimerId
                // The setup fragment reports completion through onNextClicked, which refreshes the
                // list header and runs the back path.
                fragment = HTZoneSetupFragment.newInstance(timerId)
                tag = HT_ZONE_SETUP_FRAGMENT_TAG

                showFragment(fragment, tag)
            }
        }
    }

    override fun onDialogPositiveClick(dialog: DialogFragment, name: String) {
        val station = intent.getIntExtra(ZONE_STATION_KEY, 0)
        val model = Model.getInstance()
        val timer = model.activeTimer
        if (timer != null) {
            // A missing timer or zone leaves the model untouched, but the list row and subtitle
            // below still show the new name.
            val zone = timer.getZone(station)
            if (zone != null) {
                zone.name = name
            }
        }

        // Only row 0 is refreshed after name, photo and restriction changes, since that row shows
        // them.
        binding.zoneDetailRecycler.adapter?.notifyItemChanged(0)
        binding.zoneDetailToolbar.root.subtitle = name
    }

    override fun onWateringEvent(deviceId: String, completed: Boolean) {
        val model: Model = Model.getInstance()

        val timer = model.activeTimer
        if (timer != null) {
            // Events for other devices are ignored, and with no active timer every event is
            // dropped.
            if (deviceId != timer.id) {
                return
            }

            // A finished run restores the test item and hides stop; a run that starts or continues
            // restarts the countdown.
            if (completed) {
                val toolbar = binding.zoneDetailToolbar.root
                val menu = toolbar.menu

                val testItem = menu.findItem(R.id.action_zone_test)
                val stopItem = menu.findItem(R.id.action_zone_stop)

                testItem?.isVisible = true
                stopItem?.isVisible = false
            } else {
                startCountdownTimer(timer)
            }
        }
    }

    override fun onProgramChanged(program: Program, lifecycle: Int, updatedIndex: Int) {
        if (isDestroyed)
            return

        val recyclerView = binding.zoneDetailRecycler

        // The change is dropped, not queued, while a layout pass is running; the next event or
        // resume refreshes the list.
        if (recyclerView.isComputingLayout) {
            //let the recycler animation finish before continuing
            return
        }

        recyclerView.stopScroll()
        recyclerView.adapter?.notifyDataSetChanged()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val result: Boolean
        if (item.itemId == android.R.id.home) {
            // Go back to the parent activity
            if (supportFragmentManager.backStackEntryCount > 0) {
                //check to see if fragments are currently displayed
                NavUtils.navigateUpFromSameTask(this)
            } else {
                onBackPressed()
            }
            result = true
        } else {
            result = super.onOptionsItemSelected(item)
        }

        return result
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // The photo picker handles its own request codes; when it accepts the result, opening the
        // picker waits until onResume.
        if (PhotoPickerDialogFragment.onRequestPermissionsResult(
                this,
                requestCode,
                permissions,
                grantResults
            )
        ) {
            shouldShowPhotoPicker = true
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    override fun onDurationPickerFinished(
        item: ZoneDurationItem?,
        action: TimeSliderDialogFragment.OnDurationPickerFinishedCallback.PickerAction
    ) {
        // ADD saves a chosen run time, START launches a test run, and CANCEL restores the toolbar;
        // any other action does nothing.
        if (action == TimeSliderDialogFragment.OnDurationPickerFinishedCallback.PickerAction.ACTION_ADD) {
            val model = Model.getInstance()
            val timer = model.activeTimer
            val programId = programId
            if (programId != null && timer != null) {//if this is not null, then the duration picker was opened through onShowDurationPicker
                //save program and add details to program
                item?.zone?.let {
                    // A new Program is built from the stored one, this station's run time is set
                    // to the picked duration, and it is sent to the model; the adapter refreshes
                    // that program's row when the request ends, whether or not it succeeded.
                    val program = Program(timer.getProgram(programId))
                    program.updateRunTime(it.station, item.duration)
                    program.updateRunTimes(timer.id)

                    Model.getInstance()
                        .updateProgram(program, object : Model.ModelNetworkCallback {
                            override fun onNetworkRequestFinished(
                                success: Boolean,
                                errorMessage: String?
                            ) {
                                val adapter = binding.zoneDetailRecycler.adapter as ZoneDetailRecyclerAdapter?
                                adapter?.zoneUpdated(programId)
                            }
                        })

                }
            } else {//it was opened from the CupFragment to set the catch cup run time
                val fragment =
                    supportFragmentManager.findFragmentByTag(CATCH_CUP_FRAGMENT_TAG)
                // The run time reaches the cup fragment only while it is visible and attached;
                // updateTimer(false) then saves the timer without going back.
                if (item != null && fragment?.isVisible == true && !fragment.isDetached) {
                    (fragment as CupFragment).onCatchCupRunTimeChanged(item.duration)
                    updateTimer(false)
                }
            }
        } else {//when the duration picker is used to start manual zones
            val toolbar = binding.zoneDetailToolbar.root
            val menu = toolbar.menu
            if (action == TimeSliderDialogFragment.OnDurationPickerFinishedCallback.PickerAction.ACTION_START) {
                // A test run is sent to startManualZones as a one-item list holding the picked
                // zone and duration.
                val list = ArrayList<ZoneDurationItem?>()
                list.add(item)
                val model = Model.getInstance()
                model.startManualZones(list)

                // The items are swapped only when both the test and stop items are found in this
                // toolbar's menu.
                menu.findItem(R.id.action_zone_test).asPair(menu.findItem(R.id.action_zone_stop))?.let { (start, stop) ->
                    if (start != null && stop != null) {
                        start.isVisible = false
                        stop.setVisible(true).setTitle(R.string.stop)
                    }
                }
                val fragment =
                    supportFragmentManager.findFragmentByTag(HEAD_NUMBER_FRAGMENT_TAG)
                // The head number screen, when present, runs its own countdown alongside the
                // toolbar one.
                if (fragment is HeadNumberFragment) {
                    fragment.startCountdownTimer()
                }
            } else if (action == TimeSliderDialogFragment.OnDurationPickerFinishedCallback.PickerAction.ACTION_CANCEL) {
                menu.findItem(R.id.action_zone_test).asPair(menu.findItem(R.id.action_zone_stop))?.let { (start, stop) ->
                    if (start != null && stop != null) {
                        start.isVisible = true
                        // The title goes back to the plain stop label so a leftover countdown text
                        // is not shown next time.
                        stop.setVisible(false).setTitle(R.string.stop)
                    }
                }
            }
        }
    }

    override fun onNextClicked(fragment: Fragment) {
        // Row 0 is refreshed before the back path pops the hose-tap setup fragment.
        binding.zoneDetailRecycler.adapter?.notifyItemChanged(0)//update state of check restrictions
        onBackPressed()
    }

    /**
     * Returns at once when the timer is not running. Otherwise it cancels any previous countdown,
     * shows stop and hides test on both toolbars, and counts down only when the current program
     * runs just this station. Example: 125.4 seconds left rounds to 125 and is shown as 2 minutes
     * 5 seconds; at zero the title becomes the plain stop label and the runnable stops reposting.
     */
    private fun startCountdownTimer(timer: SprinklerTimer) {
        if (!timer.timerStatus.isRunning)
            return

        var runnable = this.runnable
        if (runnable != null) {
            // The old runnable is removed from the old handler before a new handler replaces it,
            // so two countdowns never tick together.
            handler?.removeCallbacks(runnable)
        }

        //stop items of both toolbars, held weakly while the countdown updates them
        val menuItems: MutableList<WeakReference<MenuItem>> = ArrayList()
        // The head number toolbar exists only while that fragment is shown; a missing toolbar is
        // skipped.
        setUpMenuAndAddToList(menuItems, R.id.head_number_toolbar)

        setUpMenuAndAddToList(menuItems, R.id.zone_detail_toolbar)

        //only count down when the current program runs just this station
        val program = timer.currentProgram
        val station = station
        // The stop item stays visible even when no countdown starts, because the menu swap above
        // has already run.
        if (program != null && program.isStationOnlyRuntime(station)) {

            handler = Handler(Looper.getMainLooper())
            runnable = object : Runnable {
                override fun run() {
                    if (isDestroyed || isFinishing)
                        return

                    val timerStatus = timer.timerStatus
                    val secondsRemaining =
                        timerStatus.getCurrentStationTimeLeft().roundToInt()

                    for (menuItem in menuItems) {
                        // Items whose menu has since been released are skipped rather than ending
                        // the loop.
                        if (menuItem.get() == null) {
                            continue
                        }
                        if (secondsRemaining > 0) {
                            menuItem.get()
                                ?.title = getString(
                                R.string.stop_and_countdown,
                                secondsRemaining / 60,
                                secondsRemaining % 60
                            )
                        } else {
                            menuItem.get()?.setTitle(R.string.stop)
                        }
                    }

                    // The runnable reposts itself every second until no time is left, then stops.
                    if (secondsRemaining > 0) {
                        handler?.postDelayed(this, 1000)
                    }
                }
            }

            handler?.post(runnable)
            this.runnable = runnable
        }
    }

    /**
     * Shows stop and hides test in the given toolbar's menu, then adds the stop item to the list
     * as a weak reference; a null list or a missing toolbar, menu or item is skipped.
     */
    private fun setUpMenuAndAddToList(
        menuItems: MutableList<WeakReference<MenuItem>>?,
        toolbarID: Int
    ) {
        val toolbar: Toolbar? = findViewById(toolbarID)
        if (toolbar != null) {
            val menu = toolbar.menu
            if (menu != null) {
                val stopItem = menu.findItem(R.id.action_zone_stop)
                if (stopItem != null)
                    stopItem.isVisible = true

                val testItem = menu.findItem(R.id.action_zone_test)
                if (testItem != null)
                    testItem.isVisible = false
                menuItems?.let {
                    stopItem?.let {
                        menuItems.add(WeakReference(it))
                    }
                }
            }
        }
    }

    private fun getPhoto() {
        if (isDestroyed)
            return

        try {
            val dialog = PhotoPickerDialogFragment.newInstance("Zone")
            dialog.setOnPhotoPickedListener(object : PhotoPickerDialogFragment.OnPhotoPickedListener {
                // A null bitmap, such as when no photo is picked, leaves the zone image unchanged.
                override fun onPicked(image: Bitmap?) {
                    image?.let {
                        // The photo goes to the zone for the intent's station, falling back to
                        // station 0, and row 0 is refreshed to show it.
                        Model.getInstance().activeTimer?.getZone(intent.getIntExtra(ZONE_STATION_KEY, 0))
                            ?.image = image
                        val adapter = binding.zoneDetailRecycler.adapter
                        adapter?.notifyItemChanged(0)
                    }
                }
            })
            dialog.show(supportFragmentManager, "photoPicker")
        } catch (e: Exception) {
            //the picker is not shown if it can't be created
        }
    }

    /**
     * The fragment is looked up before the pop, so the reference stays valid; it is told to
     * advance only if it is still visible and added.
     */
    override fun onNext(current: ZoneSmartAttrFragment.SmartSections) {
        val fragment: Fragment? = supportFragmentManager.findFragmentByTag(SMART_ATTR_FRAGMENT_TAG)
        if (fragment != null) {
            supportFragmentManager.popBackStack()//pop the current instance the user is on
            if (fragment is ZoneSmartAttrFragment) {
                if (fragment.isVisible && fragment.isAdded) {
                    fragment.onNextFragment(current)
                }
            }
        }
    }

    private val station: Int
        private get() {
            // Read from the intent on every access, falling back to 0 when the extra is missing.
            return intent.getIntExtra(ZONE_STATION_KEY, 0)
        }

    private fun showFragment(
        fragment: Fragment,
        tag: String
    ) {
        if (isDestroyed || isFinishing)
            return

        //stop the list animations before the fragment is shown
        (binding.zoneDetailRecycler.adapter as ZoneDetailRecyclerAdapter?)?.stopAnimations()

        val fragmentManager = supportFragmentManager
        // At most one child fragment is kept on the back stack; a request made while one is shown
        // is ignored.
        if (fragmentManager.backStackEntryCount > 0) {
            return//do not allow weird stacking
        }

        val transaction = fragmentManager.beginTransaction()

        // The same slide runs for entering, exiting and the reverse pop animations.
        transaction.setCustomAnimations(
            R.anim.slide_in_bottom,
            R.anim.slide_out_bottom,
            R.anim.slide_in_bottom,
            R.anim.slide_out_bottom
        )
        transaction.replace(R.id.fragment_frame, fragment, tag)
        transaction.addToBackStack(tag)
        transaction.commitAllowingStateLoss()//we're checking the lifecycle
    }

    /**
     * Shows a progress dialog the user cannot cancel, only while the activity is alive, and holds
     * it weakly so the network callback does not keep the builder alive. On failure devices are
     * reloaded and the error message is toasted. Only the back-press path goes on to
     * onTimerUpdated; the cup path stays on the current screen.
     */
    private fun updateTimer(calledFromOnBackPressed: Boolean) {
        val model = Model.getInstance()
        val builder = OrbitAlertDialogBuilder(this)
        builder.makeProgressDialog()
        builder.setMessage(R.string.zone_advanced_updating_message)
        builder.setCancelable(false)
        if (!isDestroyed && !isFinishing)
            builder.show()

        val weakDialog = WeakReference(builder)

        try {
            model.updateTimer(model.activeTimer, object : Model.ModelNetworkCallback {
                override fun onNetworkRequestFinished(success: Boolean, errorMessage: String?) {
                    val dialog = weakDialog.get()
                    if (dialog != null && !isDestroyed && !isFinishing) {
                        dialog.dismiss()
                    }

                    if (!success) {
                        //this is an error condition. something went wrong resync the data with the server
                        Model.getInstance().reloadDevices(null) //update our device details
                        Toast.makeText(applicationContext, errorMessage, Toast.LENGTH_SHORT).show()
                    }

                    if (calledFromOnBackPressed) {
                        this@ZoneDetailActivity.onTimerUpdated()
                    }
                }
            })
        } catch (e: Exception) {
            // If the update call throws, the error is only logged and the callback never runs.
            e.printStackTrace()
        }
    }

    private fun onTimerUpdated() {
        // The list is refreshed only when at most the root child fragment is stacked, since deeper
        // screens cover it.
        if (supportFragmentManager.backStackEntryCount <= 1) {
            binding.zoneDetailRecycler.adapter?.notifyDataSetChanged()
        }
        var fragment: Fragment? =
            supportFragmentManager.findFragmentByTag(SMART_ATTR_FRAGMENT_TAG)
        if (fragment != null && fragment is ZoneSmartAttrFragment) {
            if (fragment.isVisible && fragment.isAdded) {//its possible that we have removed the transactions from view
                fragment.onTimerUpdated()
            }
        }
        //allow this to pass through to the CatchCupFragment
        fragment = supportFragmentManager.findFragmentByTag(CATCH_CUP_FRAGMENT_TAG)
        // A visible catch cup fragment handles the back press itself and the activity stays on
        // that screen.
        if (fragment?.isVisible == true && !fragment.isDetached) {
            (fragment as CupFragment).onBackPressed()
            return
        }

        if (!isDestroyed && !isFinishing)
            // Calls the default back handling directly; going through this class's onBackPressed
            // would start another timer update and loop.
            super@ZoneDetailActivity.onBackPressed()
    }

    /**
     * Specialized [LinearLayoutManager] that stops the recycler view items from jittering when their data is
     * changed by setting `supportsPredictiveItemAnimations` to false.
     * @see LinearLayoutManager.supportsPredictiveItemAnimations
     */
    private class PredictiveAnimationsFalseLinearLayoutManager(context: Context) :
        LinearLayoutManager(context) {
        override fun supportsPredictiveItemAnimations(): Boolean {
            return false
        }
    }

    companion object {
        const val PROGRAM_DURATION_PICKER = "duration picker"
        /**
         * The starting length of a test run, five minutes as built by OrbitTime.
         */
        val TEST_DURATION: Double = OrbitTime.minutes(5)
        private const val ZONE_NAME_DIALOG = "zone name"

        /**
         * Intent extra keys: the zone's station number and whether to open straight into smart
         * setup.
         */
        const val ZONE_STATION_KEY = "zone station"
        const val ZONE_SMART_SETUP = "zone smart"

        /**
         * Back-stack and findFragmentByTag tags; a tag must match the one passed to showFragment
         * or the lookups in onBackPressed miss the fragment.
         */
        const val SMART_ATTR_FRAGMENT_TAG = "smart_attr"
        const val HEAD_NUMBER_FRAGMENT_TAG = "head_number"
        const val PLANT_FRAGMENT_TAG = "plant"
        const val PLANT_HELP_FRAGMENT_TAG = "plant_help"
        const val SOIL_FRAGMENT_TAG = "soil"
        const val SLOPE_FRAGMENT_TAG = "slope"
        const val SUN_FRAGMENT_TAG = "sun"
        const val SOIL_HELP_FRAGMENT_TAG = "soil_help"

        const val CATCH_CUP_FRAGMENT_TAG = "cup"
        const val CATCH_CUP_EDIT_FRAGMENT_TAG = "cup_edit"

        const val ADVANCED_DETAILS_FRAGMENT_TAG = "advanced"

        const val MOISTURE_LEVEL_FRAGMENT_TAG = "moisture_level"

        const val HEAD_TYPE_FRAGMENT_TAG =
            "head_type" //sprinkler head type
        const val RAIN_FRAGMENT_TAG = "rain"

        const val HT_ZONE_SETUP_FRAGMENT_TAG = "HT_Zone_Setup_Fragment_Tag"

        const val HT_RECTANGLE_SPRAY_TAG = "HT_RECTANGLE_SPRAY_TAG"
        const val HT_CIRCLE_SPRAY_TAG = "HT_CIRCLE_SPRAY_TAG"
        const val HT_ANGLED_SPRAY_TAG = "HT_ANGLED_SPRAY_TAG"

        const val SMART_TWEAKER_TAG = "SMART_TWEAKER_TAG"
    }
}
