/*
 * Guides the user through setting up each station of the timer named by the "device_id" extra:
 * pick stations in a pager, run a one-minute test per station, name it and attach a photo, then
 * choose smart or custom watering and, for smart, watering restrictions. Which step is active is
 * held in view visibility (pager, testing, name and smart panels) plus the restrictions fragment's
 * presence; onClick, onBackPressed and onSaveInstanceState all branch on those same checks.
 * mStationIndex indexes the pager adapter's station list and currentStation turns it into a
 * station number for every Model lookup. Watering, connection and Bluetooth listeners are added in
 * onStart/onResume and removed in the matching onStop/onPause.
 */
package com.mivirel.orbitsmarthome.onboarding.setup

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.AccelerateInterpolator
import android.view.animation.AnticipateOvershootInterpolator
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.databinding.ActivityOnboardingSetupBinding
import com.mivirel.orbitsmarthome.home.HomeActivity
import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.model.OrbitCache
import com.mivirel.orbitsmarthome.model.TimerStatus
import com.mivirel.orbitsmarthome.model.Zone
import com.mivirel.orbitsmarthome.model.ZoneDurationItem
import com.mivirel.orbitsmarthome.model.bluetooth.BluetoothDeviceFinder
import com.mivirel.orbitsmarthome.model.bluetooth.BluetoothDispacher
import com.mivirel.orbitsmarthome.model.bluetooth.OrbitBluetooth
import com.mivirel.orbitsmarthome.model.bluetooth.OrbitPbApi
import com.mivirel.orbitsmarthome.model.bluetooth.ProtobufMessageHandler
import com.mivirel.orbitsmarthome.model.listeners.UnableToConnectEvent
import com.mivirel.orbitsmarthome.model.listeners.UnableToConnectWatcher
import com.mivirel.orbitsmarthome.model.listeners.WateringEvent
import com.mivirel.orbitsmarthome.model.listeners.WateringEventWatcher
import com.mivirel.orbitsmarthome.onboarding.pairing.OnboardingActivity
import com.mivirel.orbitsmarthome.settings.WateringRestrictionsFragment
import com.mivirel.orbitsmarthome.shared.Crashlytics
import com.mivirel.orbitsmarthome.shared.OrbitActivity
import com.mivirel.orbitsmarthome.shared.OrbitTime
import com.mivirel.orbitsmarthome.shared.dialogs.OrbitAlertDialogBuilder
import com.mivirel.orbitsmarthome.shared.dialogs.PhotoPickerDialogFragment
import com.mivirel.orbitsmarthome.shared.views.CellView
import com.mivirel.orbitsmarthome.shared.views.CellView.CellViewState.DISABLED
import com.mivirel.orbitsmarthome.shared.views.CellView.CellViewState.INACTIVE
import com.mivirel.orbitsmarthome.shared.views.TestingViewCell
import com.mivirel.orbitsmarthome.splash.SplashScreenActivity

import java.lang.ref.WeakReference

import kotlin.math.roundToInt

/**
 * One object serves as the pager, testing-cell, toolbar, Bluetooth, watering, connection and
 * restrictions listener; onCreate and the lifecycle methods below register it with each source.
 */
class OnboardingZoneSetupActivity : OrbitActivity(),
        View.OnClickListener,
        BluetoothDeviceFinder.OnDeviceConnectionChangedListener,
        WateringRestrictionsFragment.OnRestrictionsSetListener,
        ZoneSetupPagerAdapter.OnStationCountChangedListener, TestingViewCell.OnTestingListener,
        Toolbar.OnMenuItemClickListener,
        UnableToConnectWatcher,
        WateringEventWatcher,
        BluetoothDispacher.BluetoothMessageReceivedListener {

    /**
     * Inflated on first use; LazyThreadSafetyMode.NONE adds no locking, so the binding is meant to
     * be read on the UI thread only.
     */
    private val binding: ActivityOnboardingSetupBinding by lazy(LazyThreadSafetyMode.NONE) {
        ActivityOnboardingSetupBinding.inflate(layoutInflater)
    }

    /**
     * Read from the intent on every access, so it is null if the extra was not passed; every timer
     * lookup in this class is keyed on it.
     */
    private val onboardingDeviceId: String?
        get() = intent.getStringExtra("device_id")

    /**
     * -1 means no station has been tested yet, which makes the first Next press show the help
     * dialog; the back-to-picker path resets it to 0, so that dialog does not appear again.
     */
    private var mStationIndex = -1
    private var mOvershootInterpolator: AnticipateOvershootInterpolator? = null
    /**
     * Non-null and showing only while a test run was requested and no watering event has arrived
     * yet; onWateringEvent dismisses it, and onDeviceConnectionChanged both skips the disconnect
     * dialog and resends the test run while it is showing.
     */
    private var mTestingWaitingDialog: OrbitAlertDialogBuilder? = null
    /**
     * Kept so a later reconnect (status 1) can dismiss it and so a second disconnect does not
     * stack another dialog on top.
     */
    private var mBluetoothDisconnectedDialog: AlertDialog? = null
    /**
     * Set by onRequestPermissionsResult once storage permission is handled; onResume consumes it
     * and opens the picker, so the picker is never shown from inside the permission callback
     * itself.
     */
    private var mShouldShowPhotoPicker = false

    /**
     * False when there is no intent or no "setup timer" extra. When true, onCreate seeds the pager
     * from the timer's existing zones and launchHomeActivity(false) only finishes instead of
     * starting HomeActivity.
     */
    private val isSettingUpAgain: Boolean
        get() = if (intent != null) {
            intent.getBooleanExtra("setup timer", false)
        } else false

    /**
     * Current text of the name field, or an empty string when it has none; the 20-character cap is
     * enforced by the watcher in onCreate.
     */
    private val zoneName: String
        get() = binding.onboardingZoneName.text?.toString() ?: ""

    /**
     * Reading this Unit property shows the photo picker; it holds no value and is read only for
     * that side effect, in onClick and onResume.
     */
    private val photo: Unit
        get() {
            // An IllegalStateException from show is caught and only printed, so the picker
            // silently fails to open.
            try {
                PhotoPickerDialogFragment.newInstance("ZoneSetup")
                        .setOnPhotoPickedListener(PhotoPickerDialogFragment.OnPhotoPickedListener {
                
                            // A null pick leaves both the zone and the cell unchanged.
                            if (it != null) {
                                // The station is resolved when the photo arrives, not when the
                                // picker was opened.
                                val station = currentStation
                
                                // If the timer has no zone for this station, one is created with
                                // the current name text so the image has somewhere to live; with
                                // no timer the new zone is not attached to anything and only the
                                // cell shows the picture.
                                val timer = Model.getInstance().getTimerById(onboardingDeviceId)
                                var zone = timer?.getZone(station)
                                if (zone == null) {
                                    zone = Zone(station, zoneName)
                                    timer?.addZone(zone)
                                }
                                zone.image = it
                
                                binding.onboardingZoneTestingCell.setBitmap(it)
                            }
                        }).show(supportFragmentManager, PHOTO_PICKER_TAG)
            } catch (e: IllegalStateException) {
                e.printStackTrace()
            }
        }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The lazy binding is first inflated here, so every view access after this line reuses the
        // same hierarchy.
        setContentView(binding.root)

        binding.onboardingZoneToolbar.apply {
            root.inflateMenu(R.menu.menu_onboarding_setup)
            root.setOnMenuItemClickListener(this@OnboardingZoneSetupActivity)
            root.setTitle(R.string.title_setup)
        }

        // The timer may be null here; onResume will then send the user to the splash screen.
        val timer = Model.getInstance().getTimerById(onboardingDeviceId)
        if (timer != null) {
            binding.onboardingImage.setImageResource(timer.iconRes)
        }

        binding.nextButton.apply {
            // Next stays disabled until the pager adapter reports a non-empty station list through
            // onStationCountChanged.
            isEnabled = false
            setOnClickListener(this@OnboardingZoneSetupActivity)
        }

        // Restored step flags; together with mStationIndex they decide which panel is rebuilt at
        // the end of this method.
        var naming = false
        var smart = false
        var restrictions = false

        // Saved state takes priority over a re-setup, which takes priority over a fresh setup; in
        // each case the pager adapter is created here.
        if (savedInstanceState != null && savedInstanceState.containsKey(STATION_LIST)) {
            val stations = savedInstanceState.getIntegerArrayList(STATION_LIST)
            // If the saved list is missing, the pager keeps no adapter, so stations is null and
            // currentStation falls back to 0.
            if (stations != null) {
                binding.onboardingZonePager.adapter = ZoneSetupPagerAdapter(this, stations)
            }

            mStationIndex = savedInstanceState.getInt(STATION_INDEX, -1)

            naming = savedInstanceState.getBoolean(NAMING_KEY, false)
            smart = savedInstanceState.getBoolean(SMART_KEY, false)
            restrictions = savedInstanceState.getBoolean(RESTRICTIONS_KEY, false)
        } else if (isSettingUpAgain) {
            // Re-setup builds one pager entry per existing zone, in the timer's zone order; Next
            // is enabled only when there is at least one. With no timer, no adapter is set.
            if (timer != null) {
                val stations = ArrayList<Int>(timer.zones.size)
                timer.zones.forEach { stations.add(it.station) }
                val isEmpty = stations.isEmpty()
                onStationCountChanged(isEmpty)

                binding.onboardingZonePager.adapter = ZoneSetupPagerAdapter(this, stations)
            }
        } else {
            binding.onboardingZonePager.adapter = ZoneSetupPagerAdapter(this)
        }

        binding.onboardingZonePagerIndicator.setViewPager(binding.onboardingZonePager)
        binding.onboardingZoneTestingButton.setOnClickListener(this)
        binding.onboardingZoneTroubleshootButton.setOnClickListener(this)
        binding.onboardingZoneTestingCell.also {
            it.setOnTestingCompleteListener(this)
            it.drawCameraIcon(true)
            it.setOnClickListener(this)
        }

        binding.onboardingZoneName.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                binding.onboardingZoneName.apply {
                    // Caps the name at 20 characters. setText re-enters this callback, but the
                    // text is then exactly 20 long, so it does not loop; for example, pasting 25
                    // characters keeps the first 20 with the cursor at the end.
                    if (s.length > 20) {
                        setText(s.subSequence(0, 20))
                        setSelection(20)
                    }
                }
            }

            override fun afterTextChanged(s: Editable) {}
        })

        // One shared instance is used for every view sliding or fading in; exits use
        // AccelerateInterpolator instead.
        mOvershootInterpolator = AnticipateOvershootInterpolator(OVERSHOOT_TENSION)

        binding.onboardingZoneSmartRecycler.apply {
            layoutManager = LinearLayoutManager(this@OnboardingZoneSetupActivity)
            adapter = OnboardingSmartZoneAdapter()
        }

        // Rebuilds the restored step without the usual transitions: the smart list wins over
        // everything, and the other steps apply only once a station index was set; an index of -1
        // leaves the pager showing.
        if (smart) {
            setSmartViewShown()
        } else if (mStationIndex >= 0) {
            if (restrictions) {
                showWateringRestrictions()
            } else if (naming) {
                setNameZoneShown()
            } else {
                startWatering()
            }
        }
    }

    public override fun onStart() {
        super.onStart()

        // Balanced by the removals in onStop, so events are delivered only while the activity is
        // started.
        WateringEvent.add(this)
        UnableToConnectEvent.add(this)
        BluetoothDispacher.getInstance().addMessageListener(this)
    }

    public override fun onResume() {
        super.onResume()

        // Notifications for this device are off while the screen is resumed and are turned back on
        // in onPause.
        Model.setNotificationsEnabled(onboardingDeviceId, false)

        BluetoothDeviceFinder.getInstance().addOnDeviceConnectionChangedListener(this)

        val timer = Model.getInstance().getTimerById(onboardingDeviceId)
        // Without a timer or a user the flow cannot continue, so it restarts from the splash
        // screen; the return skips the loading and picker logic below.
        if (timer == null || Model.getInstance().user == null) {
            startActivity(Intent(this, SplashScreenActivity::class.java))
            finish()
            return
        }

        Model.getInstance().connectWebSocket(null, true)

        // Nullable cast: the adapter is set in onCreate, and the refreshes below use ?. in case it
        // is absent.
        val adapter = binding.onboardingZoneSmartRecycler.adapter as OnboardingSmartZoneAdapter?

        val context: Context = this
        // When not logged in, everything is reloaded behind a non-cancelable progress dialog. The
        // callback reaches the dialog through a WeakReference and dismisses it only if it still
        // exists, is showing, and the activity is neither finishing nor destroyed.
        if (!Model.getInstance().isUserLoggedIn(context)) {
            val weakProgressDialog = WeakReference(
                    OrbitAlertDialogBuilder(context).apply {
                        makeProgressDialog()
                        setMessage(R.string.logging_in)
                        setCancelable(false)
                        show()
                    })

            Model.getInstance().loadAllTheActiveThings(context, object : Model.ModelNetworkCallback {
                override fun onNetworkRequestFinished(success: Boolean, error: String?) {
                    val dialog = weakProgressDialog.get()
                    if (dialog != null && dialog.isShowing && !isFinishing && !isDestroyed) {
                        dialog.dismiss()
                    }

                    // On success the smart list recomputes its index and redraws; on failure the
                    // error is recorded, a toast is shown and the flow restarts at the splash
                    // screen.
                    if (success) {
                        // Update our adapter since we may have updated info
                        adapter?.calculateIndex()
                        adapter?.notifyDataSetChanged()
                    } else {
                        val errorMessage = String.format("Cannot log in: %s", error)
                        Crashlytics.recordException(RuntimeException(errorMessage))

                        Toast.makeText(applicationContext,
                                getString(R.string.unable_to_load_data),
                                Toast.LENGTH_LONG)
                                .show()

                        startActivity(Intent(this@OnboardingZoneSetupActivity, SplashScreenActivity::class.java))
                        finish()
                    }
                }
            })
        } else {
            // Update our adapter since we may have updated info
            adapter?.calculateIndex()
            adapter?.notifyDataSetChanged()
        }

        // Clear the flag before opening the picker so a later resume does not open it a second
        // time.
        if (mShouldShowPhotoPicker) {
            mShouldShowPhotoPicker = false
            photo
        }
    }

    public override fun onPause() {
        super.onPause()
        Model.setNotificationsEnabled(onboardingDeviceId, true)
        BluetoothDeviceFinder.getInstance().removeOnDeviceConnectionChangedListener(this)
    }

    public override fun onStop() {
        super.onStop()

        WateringEvent.remove(this)
        UnableToConnectEvent.remove(this)
        BluetoothDispacher.getInstance().removeMessageListener(this)
    }

    /**
     * Saves the station list and index plus one flag per step, which onCreate reads back to
     * rebuild the same screen.
     */
    public override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        val stations = stations

        outState.putIntegerArrayList(STATION_LIST, stations as ArrayList<Int>)
        outState.putInt(STATION_INDEX, mStationIndex)

        // Step flags come from the same visibility checks that onClick and onBackPressed use; the
        // restrictions flag comes from the presence of the tagged fragment.
        outState.putBoolean(NAMING_KEY, binding.onboardingZoneNameHolder.visibility == View.VISIBLE)
        outState.putBoolean(SMART_KEY, binding.onboardingZoneSmartRecycler.visibility == View.VISIBLE)
        outState.putBoolean(RESTRICTIONS_KEY, supportFragmentManager.findFragmentByTag(RESTRICTIONS_KEY) != null)
    }

    override fun onBackPressed() {
        // Always make sure the next button is enabled.
        binding.nextButton.isEnabled = true

        // Back unwinds one step in order: pop the restrictions fragment, leave the smart list,
        // save and close the naming panel, leave the testing panel for the picker, and otherwise
        // use the default behaviour.
        if (supportFragmentManager.findFragmentByTag(RESTRICTIONS_KEY) != null) {
            super.onBackPressed()
        } else if (binding.onboardingZoneSmartRecycler.visibility == View.VISIBLE) {
            onBackPressedFromRecyclerView()
        } else if (binding.onboardingZoneNameHolder.visibility == View.VISIBLE) {
            saveCurrentZone()
            animateZoneNameHidden()
        } else if (binding.onboardingZonePagerHolder.visibility == View.GONE) {
            onBackPressedToZonePicker()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Returns from the testing panel to the station picker: stops any test, fades out the test
     * button, slides the testing panel off to the right and brings the pager and connect views in
     * from the left after a delay.
     */
    private fun onBackPressedToZonePicker() {
        // Reset to 0 rather than -1, so the next Next press restarts testing without showing the
        // help dialog again.
        mStationIndex = 0

        if (binding.onboardingZoneTestingCell.isTesting) {
            binding.onboardingZoneTestingCell.stopTesting()
        }
        binding.onboardingZoneTestingButton.animate().alpha(0f)
                .withEndAction(Runnable { binding.onboardingZoneTestingButton.visibility = View.GONE })

        binding.onboardingZoneTestingHolder.animate()
                .setStartDelay(0)
                .translationXBy(binding.onboardingZoneTestingHolder.right.toFloat())
                .setInterpolator(AccelerateInterpolator(ACCELERATION_FACTOR))
                .withEndAction(Runnable { binding.onboardingZoneTestingHolder.visibility = View.GONE })

        // Negative right edge of the pager; for example, with right = 1080 both views are placed
        // at x = -1080 and animate back to 0.
        val contentWidth = binding.onboardingZonePagerHolder.right * -1
        binding.onboardingZoneConnect.also {
            it.visibility = View.VISIBLE
            it.x = contentWidth.toFloat()
        }.animate()
                .setStartDelay(ANIMATION_DELAY.toLong())
                .translationX(0f)
                .setInterpolator(mOvershootInterpolator)
        binding.onboardingZonePagerHolder.also {
            it.visibility = View.VISIBLE
            it.x = contentWidth.toFloat()
        }.animate()
                .setStartDelay(ANIMATION_DELAY.toLong())
                .translationX(0f)
                .setInterpolator(mOvershootInterpolator)
    }

    /**
     * Closes the naming panel: fades it out, hides troubleshooting, and returns the image and
     * testing holders to translationY 0, undoing the upward shift from showNameZone; the button
     * and text are reset for the current station.
     */
    private fun animateZoneNameHidden() {
        binding.onboardingZoneNameHolder.animate()
                .setStartDelay(0)
                .alpha(0f)
                .withEndAction(Runnable { binding.onboardingZoneNameHolder.visibility = View.GONE })
        hideTroubleShoot()
        binding.onboardingZoneImageHolder.animate()
                .setStartDelay(0)
                .translationY(0f)
        binding.onboardingZoneTestingHolder.animate()
                .setStartDelay(0)
                .translationY(0f)
        zoneTestingStopped()
    }

    /**
     * Leaves the smart list: it slides right by its own right edge, the image holder is shown
     * again and moved right by the same distance to undo showSmartView's shift, and then the
     * picker returns.
     */
    private fun onBackPressedFromRecyclerView() {
        val contentWidth = binding.onboardingZoneSmartRecycler.right.toFloat()
        binding.onboardingZoneSmartRecycler.animate()
                .setStartDelay(0)
                .translationXBy(contentWidth)
                .withEndAction { binding.onboardingZoneSmartRecycler.visibility = View.GONE }

        binding.onboardingZoneImageHolder.also {
            it.visibility = View.VISIBLE
        }.animate()
                .setStartDelay(ANIMATION_DELAY.toLong())
                .translationXBy(contentWidth)

        onBackPressedToZonePicker()
    }

    /**
     * The cell is looked up once because several branches below stop or query its testing state.
     */
    override fun onClick(v: View) {
        val cell = binding.onboardingZoneTestingCell
        when (v.id) {
            R.id.next_button -> {
                // Disabled during dispatch and re-enabled once the branch returns, which blocks a
                // second press while this one is being handled.
                v.isEnabled = false

                // The branch is chosen by the visible step: smart list, then naming panel, then
                // testing panel, then the picker.
                if (binding.onboardingZoneSmartRecycler.visibility == View.VISIBLE) {
                    showAreYouSureSmart()
                } else if (binding.onboardingZoneNameHolder.visibility == View.VISIBLE) {
                    showNextZone()
                } else if (binding.onboardingZoneTestingHolder.visibility == View.VISIBLE) {
                    cell.stopTesting()
                    showNameZone()
                } else if (mStationIndex == -1) {
                    OrbitAlertDialogBuilder(this, "ZoneSetup",
                            "Info", "testing").apply {
                        setMessage(R.string.onboarding_zone_help_transition)
                        setOnCancelListener {
                            mStationIndex = 0
                            startWatering()
                        }
                        addButton(R.string.okay, View.OnClickListener {
                            mStationIndex = 0
                            startWatering()
                        })
                        show()
                    }
                } else {
                    mStationIndex = 0
                    startWatering()
                }
                v.isEnabled = true
            }
            R.id.onboarding_zone_testing_button -> {
                // Ignores presses while the cell is still animating.
                if (cell.isAnimating) {
                    return
                }
                // Pressing test from the naming panel first runs the back logic, which saves the
                // name and closes the panel.
                if (binding.onboardingZoneNameHolder.visibility == View.VISIBLE) {
                    onBackPressed()
                }
                (v as CellView).cellState = DISABLED

                // Left empty when stopping, so the shared startManualZones call below sends an
                // empty list, which stops manual watering.
                val zoneDurations = ArrayList<ZoneDurationItem>(1)
                if (cell.isTesting) {
                    cell.stopTesting()
                    showNameZone()
                } else {
                    // Without a timer this returns before any command is sent, and the button
                    // stays DISABLED.
                    Model.getInstance().getTimerById(onboardingDeviceId) ?: return
                    // Requests a one-minute manual run of the current station only; the zone
                    // object is built just to carry the station number.
                    zoneDurations.add(ZoneDurationItem(Zone(currentStation, ""), OrbitTime.minutes(1)))

                    mTestingWaitingDialog = OrbitAlertDialogBuilder(this)
                    mTestingWaitingDialog?.apply {
                        makeProgressDialog()
                        setMessage(getString(R.string.onboarding_zone_waiting_for_test))
                        // Cancelling while waiting stops the run and re-enables the test button.
                        setOnCancelListener {
                            mTestingWaitingDialog = null
                            stopWatering()

                            binding.onboardingZoneTestingButton.cellState = INACTIVE
                        }
                        show()
                    }
                }

                // Runs for both branches: a one-item list starts the test, an empty list stops
                // watering.
                Model.getInstance().startManualZones(zoneDurations)
            }
            // Opens the picker only when checkStoragePermission returns true; otherwise
            // onRequestPermissionsResult may set mShouldShowPhotoPicker so onResume opens it
            // later.
            R.id.onboarding_zone_testing_cell -> if (PhotoPickerDialogFragment.checkStoragePermission(this)) {
                photo
            }
            R.id.onboarding_zone_troubleshoot_button -> {
                troubleShoot()
            }
        }
    }

    /**
     * Only the quit item is handled: after confirmation it leaves the flow via
     * launchHomeActivity(false), and it returns true to mark the item as consumed.
     */
    public override fun onMenuItemClick(item: MenuItem): Boolean {
        val itemId = item.itemId
        if (itemId == R.id.action_quit) {
            OrbitAlertDialogBuilder(this, "ZoneSetup",
                    "Confirmation", "setup_exit_early").apply {
                setTitle(R.string.are_you_sure_title)
                setMessage(R.string.onboarding_zone_are_you_sure)
                addButton(
                        R.string.onboarding_quit
                ) {
                    launchHomeActivity(false)
                }
                show()
            }
            return true
        }
        return false
    }

    /**
     * Called by the pager adapter; with no stations selected, Next is disabled.
     */
    override fun onStationCountChanged(empty: Boolean) {
        binding.nextButton.isEnabled = !empty
    }

    /**
     * Reuses the cancel path to reset the button and text, then moves on to naming.
     */
    override fun onTestingComplete(testingViewCell: TestingViewCell?) {
        onTestingCanceled(testingViewCell)
        showNameZone()
    }

    override fun onTestingStarted(testingViewCell: TestingViewCell?) {
        // The button goes back to INACTIVE after the DISABLED state set in onClick, and shows the
        // red Stop styling.
        binding.onboardingZoneTestingButton.cellState = INACTIVE
        zoneTestingStarted()
    }

    override fun onTestingCanceled(testingViewCell: TestingViewCell?) {
        binding.onboardingZoneTestingButton.cellState = INACTIVE
        zoneTestingStopped()
    }

    /**
     * Shows the testing panel for the current station: the pager and connect views slide off to
     * the left, the testing holder comes in from the right, and the test button fades in once that
     * slide finishes. No watering command is sent here; the run starts from the test button.
     */
    private fun startWatering() {
        binding.onboardingZoneTestingCell.text = currentStation.toString() + ""
        binding.onboardingZoneTestingText.text = getString(R.string.onboarding_zone_testing_station, currentStation)

        // Negative pager width, used to slide both outgoing views fully off the left edge; for
        // example, right = 1080 moves them by -1080.
        val contentWidth = binding.onboardingZonePagerHolder.right * -1

        binding.onboardingZonePagerHolder.animate()
                .setStartDelay(0)
                .translationXBy(contentWidth.toFloat())
                .setInterpolator(AccelerateInterpolator(ACCELERATION_FACTOR))
                .withEndAction { binding.onboardingZonePagerHolder.visibility = View.GONE }

        binding.onboardingZoneConnect.animate()
                .setStartDelay(0)
                .translationXBy(contentWidth.toFloat())
                .setInterpolator(AccelerateInterpolator(ACCELERATION_FACTOR))
                .withEndAction { binding.onboardingZoneConnect.visibility = View.INVISIBLE }

        binding.onboardingZoneTestingHolder.also {
            // Starts just past the pager's right edge so translationX(0f) slides it into view.
            it.x = binding.onboardingZonePagerHolder.right.toFloat()
            it.visibility = View.VISIBLE
        }.animate()
                .setStartDelay(ANIMATION_DELAY.toLong())
                .translationX(0f)
                .setInterpolator(mOvershootInterpolator)
                .withEndAction {
                    binding.onboardingZoneTestingButton.also {
                        it.visibility = View.VISIBLE
                        it.alpha = 0f
                    }.animate()?.alpha(1f)
                }

        val device = Model.getInstance().getTimerById(onboardingDeviceId)
        val zone = device?.getZone(currentStation)

        loadZoneBitmap(binding.onboardingZoneTestingCell, zone)
    }

    /**
     * With custom = true, HomeActivity always opens with the "custom program" extra. With false,
     * HomeActivity opens only on a first setup, and a re-setup just finishes. Either way the new
     * task flags clear the back stack, and this activity always finishes.
     */
    private fun launchHomeActivity(custom: Boolean) {
        if (custom) {
            val intent = Intent(this, HomeActivity::class.java)
            intent.putExtra("custom program", true)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            startActivity(intent)
        } else if (!isSettingUpAgain) {
            val intent = Intent(this, HomeActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            startActivity(intent)
        }
        finish()
    }

    /**
     * Null until onCreate has set a pager adapter.
     */
    private val stations: List<Int>?
        get() {
            val adapter = binding.onboardingZonePager.adapter as ZoneSetupPagerAdapter?
            return adapter?.stations
        }

    /**
     * Falls back to station 0 when there is no list or the index is outside it; for example,
     * before any test mStationIndex is -1, so this returns 0.
     */
    private val currentStation: Int
        get() {
            val stations = stations
            return if (stations != null && mStationIndex < stations.size && mStationIndex >= 0) {
                stations[mStationIndex]
            } else {
                0
            }
        }

    /**
     * Red Stop styling while a test runs; zoneTestingStopped restores the orange Test styling.
     */
    private fun zoneTestingStarted() {
        val buttonText = getString(R.string.stop)
        val descriptionText = getString(R.string.onboarding_zone_testing, currentStation)

        updateZoneTestingUI(buttonText, R.color.red_button_background, descriptionText)
    }

    private fun zoneTestingStopped() {
        val buttonText = getString(R.string.onboarding_zone_test)
        val descriptionText = getString(R.string.onboarding_zone_testing_station, currentStation)

        updateZoneTestingUI(buttonText, R.color.orange, descriptionText)
    }

    /**
     * Sets the button's fill and border to the same color and replaces any drawable with the given
     * text.
     */
    private fun updateZoneTestingUI(buttonString: String, buttonColorID: Int, descriptionString: String) {
        binding.onboardingZoneTestingButton.apply {
            contentDrawable = null
            contentText = buttonString
            contentBackgroundColor = OrbitCache.Colors.getColor(this@OnboardingZoneSetupActivity, buttonColorID)
            borderColor = OrbitCache.Colors.getColor(this@OnboardingZoneSetupActivity, buttonColorID)
        }
        binding.onboardingZoneTestingText.text = descriptionString
    }

    /**
     * Moves from testing to naming: stops watering, enables Next, fades in the name panel, shifts
     * the image and testing holders up, and pre-fills the name from the zone's zonesSetName.
     */
    private fun showNameZone() {
        stopWatering()

        binding.nextButton.apply {
            isEnabled = true
            isClickable = true
        }
        binding.onboardingZoneNameHolder.also {
            it.visibility = View.VISIBLE
            it.alpha = 0f
        }.animate()
                .setStartDelay(0)
                .alpha(1f)
                .setInterpolator(mOvershootInterpolator)

        // The negative bottom of the image holder; for example, bottom = 600 moves both holders up
        // 600 px, which animateZoneNameHidden later undoes by animating back to 0.
        val contentHeight = binding.onboardingZoneImageHolder.bottom * -1

        binding.onboardingZoneImageHolder.animate()
                .setStartDelay(0)
                .translationYBy(contentHeight.toFloat())
                .setInterpolator(mOvershootInterpolator)
        binding.onboardingZoneTestingHolder.animate()
                .setStartDelay(0)
                .translationYBy(contentHeight.toFloat())

        showTroubleShoot()

        binding.onboardingZoneTestingButton.contentText = getString(R.string.onboarding_zone_test)
        binding.onboardingZoneTestingText.text = ""

        val device = Model.getInstance().getTimerById(onboardingDeviceId)
        val zone = device?.getZone(currentStation)
        if (zone != null) {
            val name = zone.zonesSetName
            binding.onboardingZoneName.apply {
                setText(name)
                setSelection(name.length)
            }
        } else {
            binding.onboardingZoneName.setText("")
        }

        loadZoneBitmap(binding.onboardingZoneTestingCell, zone)
    }

    /**
     * Rebuilds the naming step after a restore without the normal slide-ins, and pre-fills from
     * zone.name rather than zonesSetName.
     */
    private fun setNameZoneShown() {
        binding.onboardingZoneTestingCell.text = currentStation.toString() + ""
        binding.onboardingZoneTestingText.text = getString(R.string.onboarding_zone_testing_station, currentStation)

        binding.onboardingZonePagerHolder.animate().setInterpolator(AccelerateInterpolator(ACCELERATION_FACTOR))
        binding.onboardingZoneConnect.animate().setInterpolator(AccelerateInterpolator(ACCELERATION_FACTOR))
        binding.onboardingZoneTestingHolder.also {
            it.x = binding.onboardingZonePagerHolder.right.toFloat()
            it.visibility = View.VISIBLE
        }
        binding.onboardingZoneTestingButton.visibility = View.VISIBLE
        binding.onboardingZoneNameHolder.visibility = View.VISIBLE

        binding.onboardingZoneImageHolder.animate()
                .setStartDelay(0)
                .setInterpolator(mOvershootInterpolator)
        binding.onboardingZoneTestingHolder.animate()
                .setStartDelay(0)
                .setInterpolator(mOvershootInterpolator)

        // Offsets come from view bounds, which are only known after layout, so they are applied in
        // a one-shot global layout listener.
        val observer = binding.onboardingZoneImageHolder.viewTreeObserver
        if (observer.isAlive) {
            observer.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // Removed on the first call so the offsets are applied only once.
                    binding.onboardingZoneImageHolder.viewTreeObserver.removeOnGlobalLayoutListener(this)

                    val contentHeight = (binding.onboardingZoneImageHolder.bottom * -1).toFloat()
                    val contentWidth = (binding.onboardingZonePagerHolder.right * -1).toFloat()

                    binding.onboardingZoneImageHolder.translationY = contentHeight
                    binding.onboardingZoneTestingHolder.translationY = contentHeight
                    binding.onboardingZonePagerHolder.apply {
                        translationX = contentWidth
                        visibility = View.GONE
                    }
                    binding.onboardingZoneConnect.apply {
                        translationX = contentWidth
                        visibility = View.INVISIBLE
                    }
                }
            })
        }

        showTroubleShoot()

        binding.onboardingZoneTestingButton.contentText = getString(R.string.onboarding_zone_test)
        binding.onboardingZoneTestingText.text = ""

        val device = Model.getInstance().getTimerById(onboardingDeviceId)
        val zone = device?.getZone(currentStation)
        if (zone != null) {
            val name = zone.name
            binding.onboardingZoneName.apply {
                setText(name)
                setSelection(name.length)
            }
        } else {
            binding.onboardingZoneName.setText("")
        }

        loadZoneBitmap(binding.onboardingZoneTestingCell, zone)
    }

    /**
     * Rebuilds the smart-list step after a restore: smart watering is enabled, the list is shown,
     * and after layout the image, pager and connect views are placed off to the left.
     */
    private fun setSmartViewShown() {
        enableTimerSmartWatering()

        binding.onboardingZonePagerHolder.animate().setInterpolator(AccelerateInterpolator(ACCELERATION_FACTOR))
        binding.onboardingZoneConnect.animate().setInterpolator(AccelerateInterpolator(ACCELERATION_FACTOR))

        binding.onboardingZoneImageHolder.animate()
                .setStartDelay(0)
                .setInterpolator(mOvershootInterpolator)
        binding.onboardingZoneTestingHolder.animate()
                .setStartDelay(0)
                .setInterpolator(mOvershootInterpolator)
        binding.onboardingZoneImageHolder.animate()
                .setStartDelay(0)
        binding.onboardingZoneTestingHolder.animate()
                .setStartDelay(0)
        // Redraws the list so it reflects the timer's current zones before it appears.
        binding.onboardingZoneSmartRecycler.adapter?.notifyDataSetChanged()
        binding.onboardingZoneSmartRecycler.visibility = View.VISIBLE
        binding.onboardingZoneSmartRecycler.animate()
                .setStartDelay(ANIMATION_DELAY.toLong())
                .setInterpolator(mOvershootInterpolator)

        val observer = binding.onboardingZoneImageHolder.viewTreeObserver
        if (observer.isAlive) {
            observer.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    binding.onboardingZoneImageHolder.viewTreeObserver.removeOnGlobalLayoutListener(this)

                    val contentWidth = (binding.onboardingZonePagerHolder.right * -1).toFloat()
                    binding.onboardingZoneImageHolder.translationX = contentWidth

                    binding.onboardingZonePagerHolder.apply {
                        translationX = contentWidth
                        visibility = View.GONE
                    }
                    binding.onboardingZoneConnect.apply {
                        translationX = contentWidth
                        visibility = View.INVISIBLE
                    }
                }
            })
        }
    }

    /**
     * Shows the troubleshooting button.
     */
    private fun showTroubleShoot() {
        // Fades the button in from full transparency each time it is shown.
        binding.onboardingZoneTroubleshootButton?.apply {
            visibility = View.VISIBLE
            alpha = 0f
        }?.animate()?.alpha(1f)
    }

    /**
     * Hides the troubleshooting button.
     */
    private fun hideTroubleShoot() {
        // The view is set to GONE only after the fade ends, so it stays visible while fading.
        binding.onboardingZoneTroubleshootButton?.animate()?.alpha(0f)?.withEndAction {
            binding.onboardingZoneTroubleshootButton.visibility = View.GONE
        }
    }

    /**
     * In order of preference: the in-memory image (such as a just-picked photo), then an async
     * load of imageUrl, and otherwise the cell is cleared. The async result is always written to
     * the binding's testing cell, which is the cell every caller here passes.
     */
    private fun loadZoneBitmap(testingCell: TestingViewCell, zone: Zone?) {
        if (zone != null && zone.image != null) {
            testingCell.setBitmap(zone.image)
        } else if (zone != null && zone.imageUrl != null) {
            Glide.with(this)
                    .asBitmap()
                    .load(zone.imageUrl)
                    .into(object : CustomTarget<Bitmap>() {
                        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                            binding.onboardingZoneTestingCell.setBitmap(resource)
                        }

                        // Nothing is cleared here, so the last bitmap remains on the cell.
                        override fun onLoadCleared(placeholder: Drawable?) {
                            // No-op
                        }
                    })
        } else {
            testingCell.setBitmap(null)
        }
    }

    /**
     * Saves the current zone and advances to the next station. Past the last station the index is
     * stepped back, and a closing dialog offers smart or custom watering for smart-capable timers
     * and only custom otherwise, with a different message for Wi-Fi and hub timers. For example,
     * with 3 stations and index 2, the index becomes 3, which is >= 3, so it returns to 2 and the
     * dialog shows.
     */
    private fun showNextZone() {
        saveCurrentZone()

        mStationIndex++

        val length = stations?.size ?: 0
        if (length <= mStationIndex) {
            mStationIndex--

            val device = Model.getInstance().getTimerById(onboardingDeviceId)
            if (device != null && device.isSmartCapable) {
                OrbitAlertDialogBuilder(this, "ZoneSetup",
                        "Info", "custom_or_smart").apply {
                    setTitle(R.string.title_smart_watering)
                    setMessage(R.string.onboarding_zone_smart_watering)
                    addButton(R.string.onboarding_zone_smart, View.OnClickListener {
                        showSmartView()
                    })
                    addButton(R.string.onboarding_zone_custom, View.OnClickListener {
                        launchHomeActivity(true)
                    })
                    show()
                }
            } else if (device != null && device.isWiFiEnabled) {
                OrbitAlertDialogBuilder(this, "ZoneSetup",
                        "Info", "custom_or_smart").apply {
                    setTitle(R.string.title_custom_watering)
                    setMessage(R.string.onboarding_zone_custom_watering)
                    addButton(R.string.onboarding_zone_custom, View.OnClickListener {
                        launchHomeActivity(true)
                    })
                    show()
                }
            } else {
                OrbitAlertDialogBuilder(this, "ZoneSetup",
                        "Info", "custom_or_smart").apply {
                    setTitle(R.string.title_custom_watering)
                    setMessage(R.string.onboarding_zone_custom_watering_hub)
                    addButton(R.string.onboarding_zone_custom, View.OnClickListener {
                        launchHomeActivity(true)
                    })
                    show()
                }
            }

            return
        }

        // On a normal advance the cell shows the new station, its image loads and the naming panel
        // closes back to the testing panel for that station.
        binding.onboardingZoneTestingCell.text = currentStation.toString() + ""

        val device = Model.getInstance().getTimerById(onboardingDeviceId)
        val zone = device?.getZone(currentStation)

        loadZoneBitmap(binding.onboardingZoneTestingCell, zone)
        animateZoneNameHidden()
        // The new zone's name is set after the panel starts hiding, ready for when naming is next
        // shown.
        binding.onboardingZoneName.setText(zone?.name ?: "")
    }

    /**
     * Creates the zone for the current station if the timer lacks one, or renames it otherwise,
     * then pushes the timer through updateTimer. An empty field saves an empty name.
     */
    private fun saveCurrentZone() {
        val station = currentStation
        val model = Model.getInstance()
        val timer = model.getTimerById(onboardingDeviceId)
        if (timer != null) {
            val name = zoneName

            val zone = timer.getZone(station)

            // Add the zone to the timer if it doesn't exist yet, otherwise rename it
            if (zone == null) {
                val newZone = Zone(currentStation, name)
                timer.addZone(newZone)
            } else {
                zone.name = name
            }

            model.updateTimer(timer)
        }
    }

    private fun stopWatering() {
        // An empty zone list stops any manual watering.
        Model.getInstance().startManualZones(ArrayList())
    }

    /**
     * When the picker's own handler accepts the result, opening is deferred to onResume; any other
     * request goes to the default handling.
     */
    public override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (PhotoPickerDialogFragment.onRequestPermissionsResult(this, requestCode, permissions, grantResults)) {
            mShouldShowPhotoPicker = true
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    /**
     * A single informational dialog; its OK button has no listener.
     */
    private fun troubleShoot() {
        OrbitAlertDialogBuilder(this, "ZoneSetup",
                "Help", "troubleshooting").apply {
            setTitle(R.string.onboarding_zone_troubleshoot)
            setMessage(R.string.onboarding_zone_troubleshoot_description)
            addButton(R.string.okay, null)
            show()
        }
    }

    /**
     * From the testing panel to the smart list: turns on smart watering, fades out the test
     * button, slides the image and testing holders left by the testing holder's width, and closes
     * the name panel once that slide ends.
     */
    private fun showSmartView() {
        enableTimerSmartWatering()

        binding.onboardingZoneTestingButton.animate().alpha(0f)
                .withEndAction { binding.onboardingZoneTestingButton.visibility = View.GONE }

        val contentWidth = binding.onboardingZoneTestingHolder.width * -1
        binding.onboardingZoneImageHolder.animate()
                .setStartDelay(0)
                .translationXBy(contentWidth.toFloat())
        binding.onboardingZoneTestingHolder.animate()
                .setStartDelay(0)
                .translationXBy(contentWidth.toFloat())
                .withEndAction {
                    binding.onboardingZoneTestingHolder.visibility = View.GONE
                    animateZoneNameHidden()
                }

        binding.onboardingZoneSmartRecycler.also {
            it.adapter?.notifyDataSetChanged()
            it.visibility = View.VISIBLE
            // Starts one panel width to the right; for example, width 1080 gives x = 1080, sliding
            // in to 0.
            it.x = (contentWidth * -1).toFloat()
        }.animate()
                .translationX(0f)
                .setInterpolator(mOvershootInterpolator)
                .setStartDelay(ANIMATION_DELAY.toLong())
    }

    /**
     * If any zone lacks smart-watering setup, restrictions open only after the user confirms with
     * Yes; otherwise, including when the timer has no zones, they open directly. With no timer
     * nothing happens.
     */
    private fun showAreYouSureSmart() {
        val timer = Model.getInstance().getTimerById(onboardingDeviceId)
        if (timer != null) {
            val notSetup = timer.zones.any { !it.isSmartWateringSetup }

            if (notSetup) {
                OrbitAlertDialogBuilder(this, "ZoneSetup",
                        "Confirmation", "smart_exit_early").apply {
                    setTitle(R.string.are_you_sure_title)
                    setMessage(R.string.onboarding_smart_watering_are_you_sure)
                    addButton(R.string.yes, View.OnClickListener {
                        showWateringRestrictions()
                    })
                    show()
                }
                return
            }
            showWateringRestrictions()
        }
    }

    private fun showWateringRestrictions() {
        // Returns without showing anything when the timer cannot be found.
        val device = Model.getInstance().getTimerById(onboardingDeviceId) ?: return
        val transaction = supportFragmentManager.beginTransaction()
        transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left,
                R.anim.slide_in_left, R.anim.slide_out_right)
        // The tag is what onBackPressed and onSaveInstanceState look for to detect this step.
        transaction.replace(R.id.onboarding_zone_frame,
                WateringRestrictionsFragment.newInstance(onboardingDeviceId, true),
                RESTRICTIONS_KEY)
        // Put on the back stack so Back pops the fragment and returns to the smart list.
        transaction.addToBackStack(null)
        transaction.commit()
    }

    /**
     * A completed event for this timer during a test ends it and moves to naming. A started event
     * while the waiting dialog shows dismisses the dialog, starts the cell's countdown, and locks
     * Next until the test ends.
     */
    override fun onWateringEvent(deviceId: String, completed: Boolean) {
        if (completed) {
            Model.getInstance().getTimerById(onboardingDeviceId)?.also {
                // check deviceID
                if (it.id == deviceId && binding.onboardingZoneTestingCell.isTesting) {
                    binding.onboardingZoneTestingCell.stopTesting()
                    showNameZone()
                }
            }
        } else {
            if (mTestingWaitingDialog != null && mTestingWaitingDialog?.isShowing == true) {
                mTestingWaitingDialog?.dismiss()
                binding.onboardingZoneTestingCell.startTesting()

                binding.nextButton.also {
                    it.isEnabled = false
                    it.isClickable = false
                }
            }
        }
    }

    /**
     * Does nothing when the timer is missing or already in AUTO mode. Otherwise AUTO is set
     * locally and pushed with a callback that retries as its comment describes.
     */
    private fun enableTimerSmartWatering() {
        Model.getInstance().also { model ->
            val timer  = model.getTimerById(onboardingDeviceId) ?: return

            if (timer.timerStatus.waterMode == TimerStatus.WaterMode.AUTO) {
                return
            }

            timer.timerStatus.waterMode = TimerStatus.WaterMode.AUTO

            model.updateTimer(timer, object : Model.ModelNetworkCallback {
                override fun onNetworkRequestFinished(success: Boolean, error: String?) {
                    // On failure, or if the mode no longer reads AUTO, this sets AUTO again and
                    // repeats the push while the activity is alive.
                    if (success && timer.timerStatus.waterMode == TimerStatus.WaterMode.AUTO) {
                        // Success
                    } else {
                        if (!isDestroyed) {
                            timer.timerStatus.waterMode = TimerStatus.WaterMode.AUTO
                            model.updateTimer(timer, this)
                        }
                    }
                }
            })
        }
    }

    /**
     * Ignored once the activity is destroyed. Otherwise it logs out, tells the user, and restarts
     * pairing for the same device id.
     */
    override fun unableToConnect() {
        if (!isDestroyed) {
            Model.getInstance().logout(this)
            Toast.makeText(applicationContext, R.string.logged_out_unexpectedly, Toast.LENGTH_LONG)
                    .show()

            val intent = Intent(this, OnboardingActivity::class.java)
            intent.putExtra("device_id", onboardingDeviceId)
            startActivity(intent)
            finish()
        }
    }

    /**
     * Messages from any device Model knows by MAC are turned into events and replayed through the
     * socket-event handler as JSON; the device is updated after each event, and null events are
     * skipped.
     */
    override fun onBluetoothMessageReceived(orbitBluetoothDevice: OrbitBluetooth.Device?, message: OrbitPbApi.Message?) {
        val device = Model.getInstance().getDeviceByMac(orbitBluetoothDevice?.macAddress)
        if (device != null) {
            val events = ProtobufMessageHandler.convertProtobufMessageToEvent(device.id, message)
            for (e in events) {
                if (e != null) {
                    Model.getInstance().handleSocketEvent(e.json.toString())
                    Model.getInstance().updateDevice(device)
                }
            }
        }
    }

    override fun onDeviceConnectionChanged(device: OrbitBluetooth.Device, status: Int) {
        val orbitBluetoothDeviceMac = device.macAddress
        val timer = Model.getInstance().getTimerById(onboardingDeviceId)

        // Only changes for this timer's MAC address count, compared without regard to case.
        if (timer != null && orbitBluetoothDeviceMac.equals(timer.macAddress, ignoreCase = true)) {
            // Status 2 shows the disconnect dialog, status 1 dismisses it again
            if (status == 2 &&
                    (mTestingWaitingDialog == null || mTestingWaitingDialog?.isShowing == false) &&
                    (mBluetoothDisconnectedDialog == null || mBluetoothDisconnectedDialog?.isShowing == false)) {
                OrbitAlertDialogBuilder(this, "Pairing",
                        "Error", "bluetooth_disconnect").apply {
                    setCancelable(false)
                    setTitle(R.string.onboarding_zone_bluetooth_disconnect_title)
                    setContentView(createDisconnectedDialogView())
                    addButton(R.string.onboarding_zone_bluetooth_disconnect_quit_button, View.OnClickListener {
                        launchHomeActivity(false)
                    })
                    // The created dialog is kept so a later reconnect can dismiss it.
                    mBluetoothDisconnectedDialog = create()
                    mBluetoothDisconnectedDialog?.show()
                }
            } else if (status == 1) {
                if (mBluetoothDisconnectedDialog != null && mBluetoothDisconnectedDialog?.isShowing == true) {
                    mBluetoothDisconnectedDialog?.dismiss()

                    mBluetoothDisconnectedDialog = null

                    Toast.makeText(applicationContext, R.string.network_connected, Toast.LENGTH_SHORT).show()
                } else if (mTestingWaitingDialog != null && mTestingWaitingDialog?.isShowing == true) {
                    val zoneDurations = ArrayList<ZoneDurationItem>()
                    zoneDurations.add(ZoneDurationItem(Zone(currentStation, ""), OrbitTime.minutes(1)))
                    Model.getInstance().startManualZones(zoneDurations)
                }
            }
        }
    }

    /**
     * Creates a view to be used within the bluetooth disconnect dialog.
     */
    private fun createDisconnectedDialogView(): View {
        // getDimension returns pixels, which is why the text size below uses COMPLEX_UNIT_PX; the
        // padding is rounded to a whole pixel count.
        val padding: Int = resources
                .getDimension(R.dimen.activity_horizontal_margin).roundToInt()

        val progressBar = ProgressBar(this).apply {
            isIndeterminate = true
            setPadding(padding, padding, padding, padding)
        }

        val textview = TextView(this).apply {
            setText(R.string.onboarding_zone_bluetooth_disconnect_message)
            setTextColor(OrbitCache.Colors.getColor(this@OnboardingZoneSetupActivity, R.color.text_color))
            setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    resources.getDimension(R.dimen.text_subtitle)
            )
            setPadding(padding, padding, padding, padding)
            gravity = Gravity.CENTER
        }

        // A horizontal row with the spinner on the left and the message on the right.
        return LinearLayout(this@OnboardingZoneSetupActivity).apply {
            orientation = LinearLayout.HORIZONTAL
            addView(progressBar)
            addView(textview)
        }
    }

    /**
     * Finishing the restrictions step ends the flow the same way as quitting, so a re-setup only
     * finishes.
     */
    override fun onRestrictionsSet() {
        launchHomeActivity(false)
    }

    companion object {
        /**
         * Bundle keys for the saved step. RESTRICTIONS_KEY is also the fragment tag used to detect
         * the restrictions step.
         */
        private const val STATION_INDEX = "zone index"
        private const val STATION_LIST = "zones"
        private const val NAMING_KEY = "naming"
        private const val SMART_KEY = "smart"
        private const val RESTRICTIONS_KEY = "restrictions"

        /**
         * Acceleration for views leaving, overshoot tension for views entering, and the delay in
         * milliseconds before entering views start to move.
         */
        private const val ACCELERATION_FACTOR = 3f
        private const val OVERSHOOT_TENSION = 1.25f
        private const val ANIMATION_DELAY = 300

        /**
         * Fragment manager tag for the photo picker dialog.
         */
        const val PHOTO_PICKER_TAG = "picker"
    }
}
