/*
 * Lets the user build a lineup of zones with run durations, then either start a manual watering
 * run on the active timer or hand the lineup on to a program. The mode depends only on whether the
 * arguments hold the PROGRAM_ID key: with it the screen edits a program, without it the screen
 * drives a manual run. Zones picked in the pager or on the bus go to the host's duration picker,
 * and the host calls back into zoneAdded, zoneAddedAndStarted or zoneCanceled. Play starts the
 * zones through Model and shows a progress dialog. The dialog is closed either by a matching
 * watering event or by a 15-second timeout. EventBus and WateringEvent registration begins in
 * onViewCreated and ends in onDestroyView.
 */
package com.mivirel.orbitsmarthome.remote

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.databinding.FragmentRemoteBinding
import com.mivirel.orbitsmarthome.home.HomeActivity
import com.mivirel.orbitsmarthome.model.DeviceUtils2
import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.model.Program
import com.mivirel.orbitsmarthome.model.Zone
import com.mivirel.orbitsmarthome.model.ZoneDurationItem
import com.mivirel.orbitsmarthome.model.listeners.WateringEvent
import com.mivirel.orbitsmarthome.model.listeners.WateringEventWatcher
import com.mivirel.orbitsmarthome.shared.OrbitFragment
import com.mivirel.orbitsmarthome.shared.dialogs.OrbitAlertDialogBuilder
import com.mivirel.orbitsmarthome.shared.dialogs.TimeSliderDialogFragment
import com.mivirel.orbitsmarthome.shared.utils.asPair
import com.mivirel.orbitsmarthome.shared.viewBinding
import java.lang.ref.WeakReference
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Doubles as a toolbar menu listener and a watering event watcher, so the same instance receives
 * clicks and timer updates.
 */
class RemoteFragment : OrbitFragment(R.layout.fragment_remote), Toolbar.OnMenuItemClickListener,
    WateringEventWatcher {

    /**
     * The host activity must implement this; in program-editing mode it receives a copy of the
     * lineup when Save is pressed.
     */
    interface OnSaveToProgramClickedListener {
        fun onSaveToProgramClicked(newZones: MutableList<ZoneDurationItem>?)
    }

    private val binding by viewBinding(FragmentRemoteBinding::bind)
    /**
     * Taken from the context in onAttach and cleared in onDetach; while it is null, requests for
     * the duration picker are dropped.
     */
    private var mShowDurationListener: TimeSliderDialogFragment.OnShowDurationPickerListener? = null
    private var mSaveListener: OnSaveToProgramClickedListener? = null
    /**
     * Non-null only while a start is pending; onWateringEvent and the timeout in showSendingDialog
     * each check it and clear it, so only the first of the two acts.
     */
    private var mProgressDialog: WeakReference<OrbitAlertDialogBuilder>? = null

    /**
     * Null both when there are no arguments and when the key is absent, which is the case for
     * instances made by newInstance.
     */
    private val programId: String?
        get() = arguments?.getString(PROGRAM_ID)

    private val pagerAdapter: RemoteZonePagerAdapter
        get() = binding.remoteViewpager.adapter as RemoteZonePagerAdapter

    /**
     * Builds the lineup of the run in progress, or null unless the timer is manually watering. It
     * uses the program's run times, else the queued zone list. Each kept item is copied with the
     * program's watering budget as a factor, for example a budget of 150 gives 1.5 and no program
     * gives 1.0. With stations 1, 3, 5 and current station 3 the result holds 3 and 5. A current
     * station of -1 keeps all of them, and a station not in the list yields an empty list.
     */
    private val currentProgramZoneDurations: List<ZoneDurationItem>?
        get() {
            val timer = Model.getInstance().activeTimer
            if(!Model.getInstance().isTimerManuallyWatering(timer)) {
                return null
            }
            val program: Program? = timer?.currentProgram
            val zones: List<ZoneDurationItem> = program?.runTimes ?: Model.getInstance().queuedZoneList ?: return null
            val currentStation = timer?.timerStatus?.currentStation ?: -1
            val multiplier = if (program == null) 1.0f else program.getWateringBudget(null) / 100.0f
            // zones ahead of the currently watering station are left out
            var started = currentStation == -1
            // started flips to true once and stays true for the rest of the filter pass.
            return zones.filter { item ->
                if (item.zone?.station == currentStation) {
                    started = true
                }
                started
            }.map { item ->
                item.copy(true, multiplier.toDouble())
            }
        }

    /**
     * In manual mode this is the current run's lineup. In program mode it starts from the timer's
     * stored program run times, and a HomeActivity host's programRunTimes then replaces them. The
     * result is null if the chosen source is null and an empty list if no source was found.
     */
    private val programZoneDurations: List<ZoneDurationItem>?
        get() {
            if (arguments == null) {
                return currentProgramZoneDurations
            }
            if (!containsProgramId()) {
                return currentProgramZoneDurations
            }

            var zones: List<ZoneDurationItem>? = ArrayList()
            // The block runs only when asPair returns a pair; both halves are still null-checked.
            programId.asPair(Model.getInstance().activeTimer)?.run {
                val id = first
                val timer = second
                if (id != null && timer != null) {
                    zones = timer.getProgram(id)?.runTimes
                }
            }

            val activity = activity
            if (activity is HomeActivity) {
                zones = activity.programRunTimes
            }

            var list: List<ZoneDurationItem>? = null
            zones?.run {
                list = this.map { item ->
                    item.copy(true)
                }
            }
            return list
        }

    /**
     * Station numbers of the current run; items without a zone are skipped.
     */
    private val currentProgramZonesPositionArray: IntArray?
        get() = currentProgramZoneDurations?.mapNotNull { it.zone?.station }?.toIntArray()

    /**
     * Station numbers of the lineup shown at start, passed to the pager adapter.
     */
    private val programZonesPositionArray: IntArray?
        get() = programZoneDurations?.mapNotNull { it.zone?.station }?.toIntArray()

    /**
     * Read through the binding, so it is only valid while the view exists.
     */
    val lineupAdapter: RemoteZoneLineupAdapter
        get() = binding.remoteLineupRecycler.adapter as RemoteZoneLineupAdapter

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val containsId = containsProgramId()

        if (containsId) {
            setupToolbar(binding.remoteToolbar.root, R.string.title_set_zones)
            binding.remoteToolbar.root.setLogo(R.drawable.header_timer_icon)
        } else {
            setupToolbar(binding.remoteToolbar.root, R.string.calendar_manual_program)
            binding.remoteToolbar.root.setNavigationIcon(R.drawable.ic_clear)
        }

        // Without an active timer nothing below runs: no adapters are set and no bus registration
        // happens.
        val timer = Model.getInstance().activeTimer ?: return

        if (!containsId) {
            (0 until timer.numberOfAvailableSlots).any { slot ->
                timer.getActiveProgram(slot) != null
            }.takeIf { it }?.apply {
                binding.remoteToolbar.root.inflateMenu(R.menu.menu_remote)
            }
        }

        binding.remoteToolbar.root.setOnMenuItemClickListener(this)
        // Shown as running only in manual mode, with a manual run active and a current station of
        // 0 or above.
        val isRunning = !containsId && Model.getInstance().isTimerManuallyWatering(timer) &&
                timer.timerStatus.currentStation >= 0

        binding.remoteViewpager.adapter = RemoteZonePagerAdapter(childFragmentManager, programZonesPositionArray, isRunning)
        binding.remoteViewpager.setCurrentItem(0)
        binding.remoteCircleIndicator.setViewPager(binding.remoteViewpager)

        binding.remoteLineupRecycler.layoutManager = LinearLayoutManager(activity)
        val zones = programZoneDurations
        binding.remoteLineupRecycler.adapter = RemoteZoneLineupAdapter(zones, !containsId)
        // clearRunTimes also resets the pager and switches the bottom bar to play.
        if (zones.isNullOrEmpty()) {
            (binding.remoteLineupRecycler.adapter as RemoteZoneLineupAdapter?)?.let {
                clearRunTimes(it)
            }
        }
        // Must stay paired with the unregister calls in onDestroyView, or a destroyed view would
        // still receive events.
        EventBus.getDefault().register(this)
        WateringEvent.add(this)

        val zones2 = timer.zones
        // With a single zone there is nothing to choose, so the duration picker opens for it at
        // once.
        if (zones2.size == 1) {
            showDurationPickerDialog(ZoneDurationItem(zones2[0]))
        }
        setBottomBarToPlaying(isRunning)
    }

    override fun onDestroyView() {
        super.onDestroyView()

        EventBus.getDefault().unregister(this)
        WateringEvent.remove(this)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        try {
            // A cast of null to a nullable type yields null; only a context of the wrong type
            // throws, and it is rethrown with a clearer message.
            mShowDurationListener = this.context as TimeSliderDialogFragment.OnShowDurationPickerListener?
        } catch (e: ClassCastException) {
            throw ClassCastException("$context must implement OnShowDurationPickerListener")
        }

        try {
            mSaveListener = activity as OnSaveToProgramClickedListener?
        } catch (e: ClassCastException) {
            throw ClassCastException("$context must implement OnSaveToProgramClickedListener")
        }

    }

    override fun onDetach() {
        super.onDetach()

        mShowDurationListener = null
        mSaveListener = null
    }

    /* -----------------------------------
	TOOLBAR
	----------------------------------- */

    override fun onMenuItemClick(item: MenuItem): Boolean {
        // The click is consumed even when the fragment is inactive and the picker is not shown.
        if (item.itemId == R.id.action_remote_programs) {
            if (isFragmentActive) {
                val picker = RemoteProgramPickerDialogFragment.newInstance()
                picker.show(childFragmentManager, REMOTE_PROGRAM_PICKER_DIALOG)
            }
            return true
        }

        return false
    }

    /* -----------------------------------
	WATERING EVENTS
	----------------------------------- */


    override fun onWateringEvent(deviceId: String, completed: Boolean) {
        // Events are ignored unless they come from the active timer in manual run mode, the screen
        // is not editing a program, and the view exists.
        val timer = Model.getInstance().activeTimer ?: return
        if (timer.id != deviceId ||
            timer.timerStatus.runMode != DeviceUtils2.RunMode.MANUAL ||
            (programId != null && containsProgramId()) || view == null) {
            return
        }
        // A pending progress dialog means the start was confirmed. Clearing the reference stops
        // the 15-second timeout from reporting failure, and the screen is then closed with back.
        mProgressDialog?.let { progressDialogWeakReference ->
            dismissOrbitDialog(progressDialogWeakReference)
            mProgressDialog = null
            activity?.let { activity ->
                if (isFragmentActive(activity)) {
                    activity.onBackPressed()
                }
            }
        }

        // A run that finished or has no program leaves nothing to show, so the lineup and pager
        // are reset.
        if (timer.currentProgram == null || completed) {
            binding.remoteLineupRecycler.adapter
                    ?.let { clearRunTimes(it as RemoteZoneLineupAdapter) }
            return
        }

        val zones = currentProgramZoneDurations
        setBottomBarToPlaying(true)

        // Replaces the adapter with one built from the running lineup; passing true removes and
        // recycles the old adapter's views.
        binding.remoteLineupRecycler.swapAdapter(
            RemoteZoneLineupAdapter(zones, !containsProgramId()),
            true
        )
        val disabled = currentProgramZonesPositionArray
        (binding.remoteViewpager.adapter as RemoteZonePagerAdapter?)?.apply {
            setIsRunning(true)
            // Every pager cell is cleared except the stations of the running lineup.
            clearZonesExcept(disabled)
        }
    }

    /**
     * The pager and lineup are reset before the model is told to stop watering.
     */
    private fun stopWateringButtonClicked() {
        pagerAdapter?.apply {
            setIsRunning(false)
            clearZones()
        }
        lineupAdapter?.apply {
            clearLineup()
        }
        Model.getInstance().stopWatering()
    }

    private fun playButtonClicked() {
        // An empty lineup opens the picker with a zone-less item instead of starting anything.
        if (lineupAdapter.lineup.isEmpty()) {
            showDurationPickerDialog(ZoneDurationItem(null))
            return
        }
        playClicked(pagerAdapter, lineupAdapter)
    }

    private fun saveProgramsClicked() {
        val lineup = lineupAdapter.lineup
        if (lineup.isEmpty()) {
            return
        }
        // In program mode the host gets the lineup; in manual mode, with a HomeActivity host, the
        // lineup is used to open the program screen.
        if (containsProgramId()) {
            // editing a program
            mSaveListener?.onSaveToProgramClicked(lineup.toMutableList())
        } else if (isFragmentActive(requireActivity()) && requireActivity() is HomeActivity) {
            if (requireActivity().isDestroyed || isDetached) {
                return
            }
            // Pops this fragment before the program screen is shown with the current lineup. The
            // activity is held first: once popped, this fragment has no view and no activity.
            val homeActivity = requireActivity() as HomeActivity?
            homeActivity?.onBackPressed()
            homeActivity?.showProgramFragment(lineup)
        }
    }

    /* -----------------------------------
	UI EVENTS
	----------------------------------- */

    private fun showDurationPickerDialog(lineupItem: ZoneDurationItem) {
        // The picker request is silently dropped when there is no activity, the fragment is
        // detached, the activity is destroyed or no listener is set.
        val activity = activity ?: return
        if (isDetached || activity.isDestroyed) return
        mShowDurationListener?.onShowDurationPicker(
            lineupItem,
            !containsProgramId(),
            true
        )
    }

    /**
     * Adds every zone of the timer through zoneAdded with one shared duration, then marks the
     * pager running and clears its cells.
     */
    private fun addAllActiveTimerZones(duration: Double) {
        val timer = Model.getInstance().activeTimer ?: return
        val zones = timer.zones
        zones.forEach { zone ->
            zoneAdded(ZoneDurationItem(zone, duration))
        }
        pagerAdapter.setIsRunning(true)
        pagerAdapter.clearZones()
    }

    /**
     * Needs the view because all controls come from the binding. While playing, the button becomes
     * stop and the clear and save buttons are hidden. All listeners are set again on every call.
     */
    private fun setBottomBarToPlaying(isPlaying: Boolean) {
        val view = view ?: return
        if (isPlaying) {
            binding.remoteDurationPlayButton.setImageResource(R.drawable.ic_stop_circle)
            binding.remoteDurationPlayButton.setOnClickListener { stopWateringButtonClicked() }
            binding.clearZonesButton.visibility = View.INVISIBLE
            binding.saveProgramButton.visibility = View.INVISIBLE
        } else {
            binding.remoteDurationPlayButton.setImageResource(R.drawable.ic_play_circle)
            binding.remoteDurationPlayButton.setOnClickListener { playButtonClicked() }
            binding.clearZonesButton.visibility = View.VISIBLE
            binding.saveProgramButton.visibility = View.VISIBLE
        }

        binding.clearZonesButton.setOnClickListener { clearRunTimes(lineupAdapter) }
        binding.saveProgramButton.setOnClickListener { saveProgramsClicked() }
    }

    fun zoneAdded(lineupItem: ZoneDurationItem) {
        val zone = lineupItem.zone
        // Station -1 stands for every zone, so the item is expanded into one lineup entry per
        // timer zone.
        if (zone?.station == -1) {
            setBottomBarToPlaying(false)
            addAllActiveTimerZones(lineupItem.duration)
            return
        }
        
        // A zone-less item passes a null station to the pager.
        pagerAdapter.setCellDisabled(zone?.station)
        lineupAdapter.updateLineupItem(
            lineupItem,
            containsProgramId()
        )
    }

    fun zoneAddedAndStarted(lineupItem: ZoneDurationItem) {

        // For station -1 all zones are added and started at once through playClicked with its
        // default adapters.
        if (lineupItem.zone?.station == -1) {
            addAllActiveTimerZones(lineupItem.duration)
            playClicked()
            return
        }

        zoneAdded(lineupItem)
        // Play is pressed only while the view exists, since playButtonClicked reads the adapters
        // through the binding.
        view?.also {
            playButtonClicked()
        }

    }

    /**
     * Called when the picker is canceled. A zone already in the lineup stays as it is. Otherwise a
     * delete event is posted for its station, and onMessageEvent removes that station's lineup
     * entry. A zone-less item posts nothing.
     */
    fun zoneCanceled(lineupItem: ZoneDurationItem) {
        if (lineupItem.zone?.station == -1) {
            setBottomBarToPlaying(false)
            return
        }
        val station = lineupItem.zone?.station
        val adapter = lineupAdapter
        if (station != null && adapter?.containsZone(station) == true) {
            return
        }
        val event =
            if (station != null) RemoteZoneDeleteEvent(station) else null
        event?.let { EventBus.getDefault().post(it) }
    }

    fun zoneSelected(zone: Zone) {
        // Only in program mode do smart zones first show a warning. Canceling it posts a delete
        // for the zone, and the add button goes on to the picker.
        if (containsProgramId() && zone.isSmart) {
            val activity = activity ?: return
            if (activity.isDestroyed || isDetached) {
                return
            }
            OrbitAlertDialogBuilder(
                activity,
                "Program",
                "Help",
                "slot_enable_over_watering"
            )
                .setTitle(R.string.zone_potential_over_watering)
                .setMessage(R.string.zone_potential_over_watering_remote_message)
                .setOnCancelListener {
                    EventBus.getDefault().post(RemoteZoneDeleteEvent(zone.station))
                }
                .addButton(R.string.add_anyway) {
                    showDurationPickerDialog(ZoneDurationItem(zone))
                }
                .show()
            return
        }
        showDurationPickerDialog(ZoneDurationItem(zone))
    }




    /* -----------------------------------
	BUS EVENTS
	----------------------------------- */

    @Subscribe
    internal fun onMessageEvent(event: RemoteZoneSelectedEvent) {
        // Bus selections follow the same picker path as pager selections.
        showDurationPickerDialog(event.zoneLineupItem)
    }

    @Subscribe
    internal fun onMessageEvent(event: RemoteZoneDeleteEvent) {
        // Removes the lineup entry for the posted station.
        lineupAdapter.removeLineupItem(event.getZoneStation())
    }

    /* -----------------------------------
	DIALOGS
	----------------------------------- */

    fun showSendingDialog() {
        val context = requireContext()

        val dialogBuilder = OrbitAlertDialogBuilder(context)
            .makeProgressDialog()
            .setMessage(R.string.remote_starting_watering)
            .setCancelable(false)
            .show()
        mProgressDialog = WeakReference(dialogBuilder)
        val mainLooper = Looper.getMainLooper()
        Handler(mainLooper).postDelayed({
                                            mProgressDialog?.also { progressDialogWeakReference ->
                val activity = activity ?: return@postDelayed
            
                mProgressDialog?.let {
                    if (it.get()?.isShowing == true && isFragmentActive(activity)) it.get()?.dismiss()
                }
                mProgressDialog = null
                Model.getInstance().startManualZones(null)
                if (isDetached || activity.isDestroyed) {
                    setNotRunning()
                    return@postDelayed
                }
                showToast(R.string.remote_watering_failed)
                setNotRunning()
            }
        }, 15000)
    }

    /**
     * Returns early without a view, because both adapters are read through the binding.
     */
    private fun setNotRunning() {
        view ?: return
        pagerAdapter.setIsRunning(false)
        lineupAdapter.notifyDataSetChanged()
        view?.also {
            setBottomBarToPlaying(false)
        }
    }

    /* -----------------------------------
	HELPERS
	----------------------------------- */

    private fun playClicked(
        pagerAdapter: RemoteZonePagerAdapter? = this.pagerAdapter,
        lineupAdapter: RemoteZoneLineupAdapter? = this.lineupAdapter
    ) {
        // Defaults to the fragment's current adapters. The lineup is handed to the model first,
        // then the sending dialog opens and starts the timeout.
        pagerAdapter?.setIsRunning(true)
        lineupAdapter?.also {
            val timer = Model.getInstance()
            timer.startManualZones(it.lineup)

            showSendingDialog()
        }
    }

    /**
     * Empties the lineup, resets the pager and switches the bottom bar back to play.
     */
    private fun clearRunTimes(lineupAdapter: RemoteZoneLineupAdapter) {
        lineupAdapter.clearLineup()
        pagerAdapter.apply {
            setIsRunning(false)
            clearZones()
        }
        view?.also {
            setBottomBarToPlaying(false)
        }
    }

    /**
     * Only the presence of the key matters, not its value; a missing bundle counts as manual mode.
     */
    private fun containsProgramId(): Boolean {
        return arguments?.containsKey(PROGRAM_ID) ?: false
    }

    companion object {

        private const val PROGRAM_ID = "program index"
        private const val REMOTE_PROGRAM_PICKER_DIALOG = "remote program picker"

        /**
         * The empty bundle leaves PROGRAM_ID out, so this instance opens in manual-run mode.
         */
        fun newInstance(): RemoteFragment {
            val fragment = RemoteFragment()
            fragment.arguments = Bundle()
            return fragment
        }
    }
}
