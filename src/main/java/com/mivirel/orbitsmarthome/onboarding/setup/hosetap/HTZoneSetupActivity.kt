/*
 * Runs the hose timer onboarding wizard. onCreate makes sure the active timer has a zone and a
 * program to edit, then shows either the zone setup screen (for Bluetooth-only setup) or the
 * smart/traditional choice. Each screen reports back through onNextClicked, which picks the next
 * fragment from the sender's type and pushes it into the shared frame. The program being built
 * lives in the ProgramViewModel's tempProgram, and the durations the user picks are kept per
 * station in durationsSelectedByUser. Most paths end in launchHomeActivity, which saves the
 * program unless smart watering was chosen; while resumed, a lost Bluetooth link to this timer
 * brings up a blocking dialog.
 */
package com.mivirel.orbitsmarthome.onboarding.setup.hosetap

import android.content.Intent
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.home.HomeActivity
import com.mivirel.orbitsmarthome.model.BaseProgram
import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.model.OrbitCache
import com.mivirel.orbitsmarthome.model.Program
import com.mivirel.orbitsmarthome.model.Zone
import com.mivirel.orbitsmarthome.model.ZoneDurationItem
import com.mivirel.orbitsmarthome.model.bluetooth.BluetoothDeviceFinder
import com.mivirel.orbitsmarthome.model.bluetooth.OrbitBluetooth
import com.mivirel.orbitsmarthome.model.listeners.UnableToConnectWatcher
import com.mivirel.orbitsmarthome.onboarding.basicProgam.ProgramDurationFragment
import com.mivirel.orbitsmarthome.onboarding.basicProgam.ProgramFrequencyFragment
import com.mivirel.orbitsmarthome.onboarding.basicProgam.ProgramNavHandler
import com.mivirel.orbitsmarthome.onboarding.basicProgam.ProgramTypeOnboardingRouter
import com.mivirel.orbitsmarthome.onboarding.pairing.NotificationSetupFragment
import com.mivirel.orbitsmarthome.onboarding.pairing.OnboardingActivity
import com.mivirel.orbitsmarthome.onboarding.setup.SmartChoiceFragment
import com.mivirel.orbitsmarthome.program.BasicProgramCoreFragment
import com.mivirel.orbitsmarthome.program.ProgramViewModel
import com.mivirel.orbitsmarthome.settings.WateringRestrictionsFragment
import com.mivirel.orbitsmarthome.shared.OrbitActivity
import com.mivirel.orbitsmarthome.shared.dialogs.ItemScrollPickerDialogFragment
import com.mivirel.orbitsmarthome.shared.dialogs.OrbitAlertDialogBuilder
import com.mivirel.orbitsmarthome.shared.dialogs.TimeSliderDialogFragment
import com.mivirel.orbitsmarthome.shared.dialogs.TimeSliderDialogFragment.OnDurationPickerFinishedCallback
import com.mivirel.orbitsmarthome.shared.dialogs.TimeSliderDialogFragment.OnDurationPickerFinishedCallback.PickerAction
import com.mivirel.orbitsmarthome.shared.utils.asPair
import com.mivirel.orbitsmarthome.splash.SplashScreenActivity
import com.mivirel.orbitsmarthome.zones.detail.smart.HeadTypeFragment

import kotlin.math.roundToInt

/**
 * The hose timer zone setup process, using its own zone setup views.
 */
class HTZoneSetupActivity : OrbitActivity(), HTOnNextClickedInterface,
        UnableToConnectWatcher, SmartChoiceFragment.OnWateringSmartSelectedListener,
        BluetoothDeviceFinder.OnDeviceConnectionChangedListener,
        WateringRestrictionsFragment.OnRestrictionsSetListener, ProgramNavHandler,
        TimeSliderDialogFragment.OnDurationPickerFinishedCallback, TimeSliderDialogFragment.OnShowDurationPickerListener,
        ItemScrollPickerDialogFragment.ItemScrollPickedListener {

    /**
     * Dialog shown while this timer's Bluetooth link is down; it is set to null again when a
     * reconnect dismisses it.
     */
    private var mBluetoothDisconnectedDialog: AlertDialog? = null
    /**
     * Set by the smart/traditional choice. It picks branches in onNextClicked and decides whether
     * launchHomeActivity saves tempProgram.
     */
    private var mIsSmart = false
    /**
     * True when tempProgram is the timer's existing slot-0 program, so launchHomeActivity updates
     * it instead of creating a new one.
     */
    var programImportedFromDevice: Boolean = false

    /**
     * Read from the launching intent on each access. It identifies the timer for the notification,
     * lookup and reconnect calls below.
     */
    private val onboardingDeviceId: String?
        get() = intent.getStringExtra("device_id")

    /**
     * Created only on the deviceType 21 traditional branch of onNextClicked. goToNextScreen does
     * nothing with it while it is still null.
     */
    private var programTypeOnboardingRouter: ProgramTypeOnboardingRouter? = null

    override lateinit var viewModel: ProgramViewModel
    override var selectedProgramType: SelectedProgramType = SelectedProgramType.NONE
    /**
     * Duration chosen per zone station, e.g. {1 → 600.0}. It is seeded from an imported program's
     * first run time and updated by onDurationPickerFinished.
     */
    override var durationsSelectedByUser: HashMap<Int, Double> = hashMapOf()

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ht_zone_setup)

        viewModel = ViewModelProvider(this).get(ProgramViewModel::class.java)

        val model = Model.getInstance()
        val activeTimer = model.activeTimer
        // Without an active timer there is nothing to set up. The return keeps the zone and
        // program code from running after finish().
        if (activeTimer == null) {
            finish()
            return
        }
        // Guarantees that zone 1 exists, because the new program's run time and the spray screens
        // all address station 1.
        if (activeTimer.zones.size < 1) {
            activeTimer.addZone(Zone(1, getString(R.string.hose_zone)))
            Model.getInstance().updateTimer(activeTimer)
        }

        // If slot 0 has no program, a new week-day program is started with one run time for zone
        // 1. Otherwise the device's program is edited and its first run time's duration is stored
        // under station 1.
        val activeProgram = activeTimer.getActiveProgram(0)
        if (activeProgram == null) {
            viewModel.tempProgram.run {
                runType = BaseProgram.RunType.WEEK_DAYS
                addRunTime(ZoneDurationItem(activeTimer.getZone(1)))
            }
        } else {
            viewModel.tempProgram = activeProgram
            programImportedFromDevice = true
            if (activeProgram.runTimes.isNotEmpty()) {
                durationsSelectedByUser[1] = activeProgram.runTimes[0].duration
            }
        }

        // This first fragment is not added to the back stack, so pressing back from it leaves the
        // activity. commitAllowingStateLoss lets the commit go through even after state has been
        // saved.
        val ft = supportFragmentManager.beginTransaction()
        val fragment = if (activeTimer.isDeviceBluetoothOnlySetup) {
            HTZoneSetupFragment.newInstance(activeTimer.id)
        } else SmartChoiceFragment.newInstance()
        ft.replace(R.id.ht_frame, fragment)
        ft.commitAllowingStateLoss()
    }

    override fun onResume() {
        super.onResume()

        // Notifications for the device being onboarded are muted while this screen is in front and
        // turned back on in onPause.
        Model.setNotificationsEnabled(onboardingDeviceId, false)
        // If the timer is gone or no user is logged in, setup cannot go on, so the app restarts
        // from the splash screen.
        if (Model.getInstance().getTimerById(onboardingDeviceId) == null
                || Model.getInstance().user == null) {
            val intent = Intent(this, SplashScreenActivity::class.java)
            startActivity(intent)
            finish()
        } else {
            Model.getInstance().connectWebSocket(null, true)
            // Paired with the removal in onPause, so connection callbacks arrive only while the
            // activity is resumed.
            BluetoothDeviceFinder.getInstance().addOnDeviceConnectionChangedListener(this)
        }
    }

    override fun onPause() {
        super.onPause()

        Model.setNotificationsEnabled(onboardingDeviceId, true)
        BluetoothDeviceFinder.getInstance().removeOnDeviceConnectionChangedListener(this)
    }

    override fun onNextClicked(fragment: Fragment) {
        // The sending fragment writes its inputs into tempProgram before the next screen is
        // chosen, so later screens and the final save see them.
        if (fragment is ProgramUpdater) {
            fragment.updateProgram(viewModel.tempProgram)
        }
        if (fragment is HTIntroductionFragment) {
            pushFragment(HTZoneSetupFragment.newInstance(onboardingDeviceId))
        } else if (fragment is HTZoneSetupFragment) {
            val device = Model.getInstance().activeDevice
            // For deviceType 21 on the traditional path, the router takes over the next screens
            // and calls back through goToNextScreen. Otherwise smart goes to
            // SmartZoneSetupFragment and traditional goes to the start-time step.
            if (device != null && device.deviceType == 21 && !mIsSmart) {
                programTypeOnboardingRouter = ProgramTypeOnboardingRouter(this, this)
                programTypeOnboardingRouter?.goToNextScreen(fragment)
            } else {
                pushFragment(if (mIsSmart)
                    SmartZoneSetupFragment.newInstance()
                else HTZoneStartTimeFragment.newInstance())
            }
        } else if (fragment is HTZoneStartTimeFragment) {
            pushFragment(HTRunTimeFragment.newInstance())
        } else if (fragment is HTRunTimeFragment) {
            pushFragment(HTWateringScheduleFragment.newInstance())
        } else if (fragment is HTWateringScheduleFragment) {
            launchHomeActivity()
        } else if (fragment is HeadTypeFragment) {
            // Every head type except "oscillator", including unknown or null values, leads to the
            // angled spray screen. Both screens are built for zone 1 with the flag set to true.
            val headType = fragment.selectedHeadType
            val nextFragment = when (headType) {
                "impact" -> HTAngledSprayFragment.newAngledSprayInstance(1, true)
                "rotary" -> HTAngledSprayFragment.newAngledSprayInstance(1, true)
                "rotor" -> HTAngledSprayFragment.newAngledSprayInstance(1, true)
                "spray" -> HTAngledSprayFragment.newAngledSprayInstance(1, true)
                "oscillator" -> HTRectangularSprayFragment.newInstance(1, true)
                else -> HTAngledSprayFragment.newAngledSprayInstance(1, true)
            }
            pushFragment(nextFragment)
        } else if (fragment is HTAngledSprayFragment) {
            pushFragment(SmartZoneSetupFragment.newInstance())
        } else if (fragment is HTRectangularSprayFragment) {
            pushFragment(SmartZoneSetupFragment.newInstance())
        } else if (fragment is AboutNotificationsFragment) {
            pushFragment(NotificationSetupFragment.newInstance())
        } else if (fragment is SmartZoneSetupFragment) {
            pushFragment(WateringRestrictionsFragment.newInstance(onboardingDeviceId, true))
        }
    }

    override fun onRequestProgram(): Program {
        return viewModel.tempProgram
    }

    /**
     * Timers with a flow sensor see the introduction screen first, then reach zone setup through
     * onNextClicked.
     */
    override fun onSmartSelected() {
        mIsSmart = true
        setSmart(true)
        val timer = Model.getInstance().getDeviceById(onboardingDeviceId)
        if (timer != null && timer.containsFlowSensor()) {
            pushFragment(HTIntroductionFragment.newInstance())
        } else {
            pushFragment(HTZoneSetupFragment.newInstance(Model.getInstance().activeTimerId))
        }
    }

    override fun onTraditionalSelected() {
        mIsSmart = false
        setSmart(false)
        pushFragment(HTZoneSetupFragment.newInstance(Model.getInstance().activeTimerId))
    }

    private fun setSmart(isSmart: Boolean) {
        // Writes the smart flag onto every zone of the onboarding timer and then hands the timer
        // to updateDevice.
        val timer = Model.getInstance().getTimerById(onboardingDeviceId)
        if (timer != null) {
            for (zone in timer.zones.orEmpty()) {
                zone.isSmart = isSmart
            }
        }
        Model.getInstance().updateDevice(timer)
    }

    override fun unableToConnect() {
        // The isDestroyed check stops a late callback from starting activities from a dead
        // activity. A failed connection is handled as a lost session: the user is logged out and
        // onboarding restarts for the same device id.
        if (isDestroyed) return
        Model.getInstance().logout(this)
        Toast.makeText(applicationContext, R.string.logged_out_unexpectedly, Toast.LENGTH_LONG).show()
        val intent = Intent(this, OnboardingActivity::class.java)
        intent.putExtra("device_id", onboardingDeviceId)
        startActivity(intent)
        finish()
    }

    override fun onItemPicked(chosenString: String) {
        // The chosen frequency goes to the summary fragment if it is present. The return keeps the
        // frequency fragment from also receiving it.
        supportFragmentManager.findFragmentByTag("programBasicSummaryFragmentTag").let {
            if (it is BasicProgramCoreFragment) {
                it.onFrequencyPicked(chosenString)
                return
            }
        }

        supportFragmentManager.findFragmentByTag("programFrequencyFragmentTag").let {
            if (it is ProgramFrequencyFragment) {
                it.onFrequencyPicked(chosenString)
            }
        }
    }

    override fun onDurationPickerFinished(item: ZoneDurationItem?, action: OnDurationPickerFinishedCallback.PickerAction) {
        // Only ACTION_ADD is handled; other actions are ignored. The summary fragment is preferred
        // over the duration fragment. The duration is recorded under the zone's station before it
        // is forwarded, and each return ensures that only one fragment receives it.
        when(action) {
            PickerAction.ACTION_ADD -> {
                supportFragmentManager.findFragmentByTag("programBasicSummaryFragmentTag").let {
                    asPair(it as? BasicProgramCoreFragment, item)?.run {
                        val first = first
                        val second:ZoneDurationItem = second
                        if (first is BasicProgramCoreFragment) {
                            second.zone?.let { zone ->
                                durationsSelectedByUser[zone.station] = second.duration
                            }
                            first.onDurationPickerFinished(second)
                            return
                        }
                    }
                }
                supportFragmentManager.findFragmentByTag("programDurationFragmentTag").let { fragment ->
                    asPair(fragment as? ProgramDurationFragment, item)?.run {
                        val first = first
                        val second:ZoneDurationItem = second
                        if (first is ProgramDurationFragment) {
                            second.zone?.let { zone ->
                                durationsSelectedByUser[zone.station] = second.duration
                            }
                            first.onDurationPickerFinished(second)
                            return
                        }
                    }
                }
            }
            else -> {}
        }
    }

    override fun onShowDurationPicker(item: ZoneDurationItem?, showPlayButton: Boolean, showAddButton: Boolean) {
        if (isDestroyed) return
        // Seconds appear in the picker only when the active device reports them as enabled; a
        // missing device counts as false. If show throws, the error is printed and the wizard
        // stays where it is.
        val dialog = TimeSliderDialogFragment.newInstance(item, showPlayButton, showAddButton,
                Model.getInstance().activeDevice?.isSecondsEnabled == true
                )
        try {
            dialog.show(supportFragmentManager, HT_ZONE_SETUP_DURATION_PICKER)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


    fun launchHomeActivity() {
        // On the smart path no program is saved here. Otherwise the program is put in slot 0,
        // enabled, and bound to the active timer before it is sent.
        if (!mIsSmart) {
            viewModel.tempProgram.setActiveSlot(0)
            viewModel.tempProgram.setEnabled(true)
            viewModel.tempProgram.setDeviceOrder(listOf(Model.getInstance().activeTimerId))
            // A program imported from the device is already on the server: it is updated, not
            // created a second time.
            if (programImportedFromDevice) {
                Model.getInstance().updateProgram(viewModel.tempProgram, null)
            } else {
                Model.getInstance().createProgram(viewModel.tempProgram)
            }
        }
        finishedPairing()
    }

    private fun finishedPairing() {
        val timer = Model.getInstance().activeTimer
        // The onboarding-complete event is sent only for topology-enabled timers. The CLEAR_TASK
        // and NEW_TASK flags leave Home as the only activity in the task, so back cannot return to
        // setup.
        if (timer != null && timer.isTopologyEnabled) {
            Model.getInstance().sendOnboardingCompleteEvent(onboardingDeviceId)
        }
        val intent = Intent(this, HomeActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
        startActivity(intent)
        finish()
    }



    fun launchAdvancedPrograming() {
        // Same exit as finishedPairing, but with an extra that asks Home to open advanced
        // programming. No program is saved and no onboarding event is sent.
        val intent = Intent(this, HomeActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        intent.putExtra("navigate to advanced program", true)
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
        startActivity(intent)
        finish()
    }

    private fun pushFragment(fragment: Fragment) {
        // Each step is added to the back stack, so back returns to the previous step with the
        // reverse slide animations.
        val ft = supportFragmentManager.beginTransaction()
        ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right)
        ft.replace(R.id.ht_frame, fragment)
        ft.addToBackStack(null)
        ft.commitAllowingStateLoss()
    }

    private fun createDisconnectedDialogView(): View {
        // Builds the disconnect dialog's body: a spinner next to the message, both padded by the
        // activity's horizontal margin.
        val padding = resources.getDimension(R.dimen.activity_horizontal_margin).roundToInt()

        val indicator = ProgressBar(this).apply {
            isIndeterminate = true
            setPadding(padding, padding, padding, padding)
        }

        val message = TextView(this).apply {
            setText(R.string.onboarding_zone_bluetooth_disconnect_message)
            setTextColor(OrbitCache.Colors.getColor(context, R.color.text_color))
            setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.text_subtitle))
            setPadding(padding, padding, padding, padding)
            gravity = Gravity.CENTER
        }

        val container = LinearLayout(this).apply {
            orientation = LinearLayout.HORIZONTAL
            addView(indicator)
            addView(message)
        }
        return container
    }

    override fun goToNextScreen(fragment: Fragment, advancedClicked: Boolean) {
        // Callback for the router path: advanced leaves for Home's advanced programming, and
        // anything else hands the fragment back to the router.
        if (advancedClicked) {
            launchAdvancedPrograming()
        } else programTypeOnboardingRouter?.goToNextScreen(fragment)
    }

    override fun onRestrictionsSet() {
        // The restrictions screen is the last step of the smart flow, so finishing it completes
        // onboarding.
        launchHomeActivity()
    }

    override fun onDeviceConnectionChanged(device: OrbitBluetooth.Device, status: Int) {
        val macAddress = device.macAddress
        val timer = Model.getInstance().getTimerById(onboardingDeviceId)
        // Events from other devices are ignored. MAC addresses are compared without regard to
        // case.
        if (timer == null || !macAddress.equals(timer.macAddress, true)) {
            return
        }
        // status 1: reconnected, status 2: disconnected
        when (status) {
            // A reconnect only dismisses the dialog and shows a toast if the dialog is actually
            // showing.
            1 -> {
                mBluetoothDisconnectedDialog?.run {
                    if (isShowing) {
                        dismiss()
                        mBluetoothDisconnectedDialog = null
                        Toast.makeText(applicationContext, R.string.network_connected, Toast.LENGTH_SHORT).show()
                    }
                }
            }
            2 -> {
                // The check prevents stacking a second dialog. The dialog cannot be cancelled, so
                // its quit button is the only way out, and on the traditional path that button
                // still saves the program through launchHomeActivity.
                if (mBluetoothDisconnectedDialog?.isShowing != true) {
                    mBluetoothDisconnectedDialog = OrbitAlertDialogBuilder(this@HTZoneSetupActivity, "Pairing", "Error", "bluetooth_disconnect").apply {
                        setCancelable(false)
                        setTitle(R.string.onboarding_zone_bluetooth_disconnect_title)
                        setContentView(createDisconnectedDialogView())
                        addButton(R.string.onboarding_zone_bluetooth_disconnect_quit_button, View.OnClickListener {
                            launchHomeActivity()
                        })
                    }.create()
                    mBluetoothDisconnectedDialog?.show()
                }
            }
        }
    }

    companion object {
        /**
         * Fragment manager tag under which the duration picker dialog is shown.
         */
        const val HT_ZONE_SETUP_DURATION_PICKER = "ht zone setup duration picker"
    }
}
