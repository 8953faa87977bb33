/*
 * Runs a three-step flow that builds a smart watering group from the timers held in the shared
 * SmartProgramViewModel: choose timers, drag them into watering order, then mark zones, and
 * finally save the group over the network. The three steps are three RecyclerViews in one layout,
 * and whichever one is visible decides what the Next and Cancel buttons and the toolbar add-all or
 * remove-all actions do. Each move forward or back hides one list with an animation, shows another
 * and builds a new adapter from the previous step's data, so edits pass between steps as the list
 * of SmartProgramTimerData. Saving replaces the active timer's old group with a newly created one,
 * then commits the new group id into the timers, and deletes the new group again if that commit
 * fails.
 */
package com.mivirel.orbitsmarthome.timer.smart

import android.content.Context
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.animation.AnticipateOvershootInterpolator
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.databinding.FragmentProgramRunTimeBinding
import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.model.OrbitCache
import com.mivirel.orbitsmarthome.shared.OrbitFragment
import com.mivirel.orbitsmarthome.shared.ThingsToKnowFragment
import com.mivirel.orbitsmarthome.shared.dialogs.OrbitAlertDialogBuilder
import com.mivirel.orbitsmarthome.shared.dialogs.TimeSliderDialogFragment
import com.mivirel.orbitsmarthome.shared.orbitExtensions.AnimationDirection
import com.mivirel.orbitsmarthome.shared.orbitExtensions.animateHide
import com.mivirel.orbitsmarthome.shared.orbitExtensions.animateShow
import com.mivirel.orbitsmarthome.shared.show
import com.mivirel.orbitsmarthome.shared.viewBinding
import com.mivirel.orbitsmarthome.shared.views.SimpleItemToucheHelperCallback
import com.mivirel.orbitsmarthome.timer.smart.model.SmartGroupNetworker
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference

/**
 * Acts as the listener for the order adapter's drag start, the toolbar menu and the zone adapter's
 * all-selected state, so all three call back into this fragment.
 */
class SmartWateringTimersFragment : OrbitFragment(R.layout.fragment_program_run_time),
    SmartWateringOrderAdapter.ChangeOrderStartedListener, Toolbar.OnMenuItemClickListener,
    SmartWateringZoneAdapter.OnAllChangedListener {

    /**
     * Activity-scoped, so it holds the same timer list and current group as other fragments of the
     * same activity; it is assigned in onViewCreated and cannot be read before then.
     */
    private lateinit var smartProgramViewModel: SmartProgramViewModel

    /**
     * Assigned only when the order step is built; changeOrderStarted and the detach calls depend
     * on that step having been shown first.
     */
    private lateinit var itemTouchHelper: ItemTouchHelper

    /**
     * One interpolator shared by every animateShow call, so every step that slides in uses the
     * same anticipate-and-overshoot motion.
     */
    private val overshootInterpolator = AnticipateOvershootInterpolator(OVERSHOOT_TENSION)

    val binding: FragmentProgramRunTimeBinding by viewBinding(FragmentProgramRunTimeBinding::bind)

    /**
     * Held weakly so the fragment does not keep the progress dialog alive; it is null when the
     * dialog could not be shown.
     */
    private var dialogReference: WeakReference<OrbitAlertDialogBuilder>? = null

    private var durationPickerShower: TimeSliderDialogFragment.OnShowDurationPickerListener? = null

    /**
     * Fails at attach time if the host does not implement the duration picker listener, and
     * rethrows the cast failure with the host's description in the message.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        durationPickerShower = try {
            context as TimeSliderDialogFragment.OnShowDurationPickerListener?
        } catch (e: ClassCastException) {
            throw ClassCastException(
                context.toString()
                        + " must implement " + "TimeSliderDialogFragment.OnShowDurationPickerListener"
            )
        }
    }

    /**
     * Picks the first step from the timer count: with two or more timers the user starts by
     * choosing timers, while with zero or one the zone step is shown directly and the selection
     * list never gets an adapter.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar(binding.backToolbar.root, R.string.account_timers)
        // The menu starts empty, so this call inflates the add-all menu and routes its clicks to
        // this fragment.
        toggleMenu()
        binding.backToolbar.root.navigationIcon =
            OrbitCache.Drawables.getDrawable(context, R.drawable.ic_clear)

        binding.cancelAddZone.setOnClickListener {
            navigateBack()
        }

        binding.doneAddZone.setOnClickListener {
            navigateForward()
        }

        smartProgramViewModel =
            ViewModelProvider(requireActivity()).get(SmartProgramViewModel::class.java)

        binding.selectedDevicesRecyclerView.layoutManager = LinearLayoutManager(context)
        binding.selectedDevicesRecyclerView.setHasFixedSize(true)

        binding.deviceOrderRecyclerView.layoutManager = LinearLayoutManager(context)
        binding.deviceOrderRecyclerView.setHasFixedSize(true)

        binding.deviceEditStateRecyclerView.layoutManager = LinearLayoutManager(context)
        binding.deviceEditStateRecyclerView.setHasFixedSize(true)

        // Example: with timers [A, B, C] and C active, the selection list shows [C, A, B].
        if (smartProgramViewModel.data.size > 1) {
            val items = ensureActiveTimerIsFirst(smartProgramViewModel.data)
            binding.selectedDevicesRecyclerView.adapter =
                SmartWaterTimerRecyclerAdapter(items, this)
        } else {
            binding.selectedDevicesRecyclerView.isVisible = false
            binding.deviceEditStateRecyclerView.isVisible = true
            binding.deviceEditStateRecyclerView.adapter =
                SmartWateringZoneAdapter(smartProgramViewModel.data, this)
        }

        // The tip is requested each time this view is created; whether it actually appears is
        // decided by ThingsToKnowFragment.
        ThingsToKnowFragment.newInstance(ThingsToKnowFragment.ThingToKnowTipState.SMART_WATER_TIP)
            .show(requireActivity())
    }

    /**
     * Lets the order adapter start a drag from its own handle rather than from a long press.
     */
    override fun changeOrderStarted(viewHolder: RecyclerView.ViewHolder) {
        itemTouchHelper.startDrag(viewHolder)
    }

    /**
     * Applies select-all or clear-all to whichever of the selection or zone lists is visible, then
     * flips the menu to the opposite action. It returns false when neither list is visible, for
     * example during the order step, so the click is not consumed.
     */
    override fun onMenuItemClick(item: MenuItem?): Boolean {
        return when (item?.itemId) {
            R.id.action_add_all -> {
                if (binding.selectedDevicesRecyclerView.isVisible) {
                    (binding.selectedDevicesRecyclerView.adapter as SmartWaterTimerRecyclerAdapter).selectAll(
                        true
                    )
                    onAllChanged(true)
                    true
                } else if (binding.deviceEditStateRecyclerView.isVisible) {
                    (binding.deviceEditStateRecyclerView.adapter as SmartWateringZoneAdapter).selectAll()
                    onAllChanged(true)
                    true
                } else false
            }

            R.id.action_remove_all -> {
                if (binding.selectedDevicesRecyclerView.isVisible) {
                    (binding.selectedDevicesRecyclerView.adapter as SmartWaterTimerRecyclerAdapter).selectAll(
                        false
                    )
                    onAllChanged(false)
                    true
                } else if (binding.deviceEditStateRecyclerView.isVisible) {
                    (binding.deviceEditStateRecyclerView.adapter as SmartWateringZoneAdapter).removeAll()
                    onAllChanged(false)
                    true
                } else false
            }

            else -> false
        }
    }

    /**
     * Swaps the menu to remove-all when everything is on and to add-all otherwise. It does nothing
     * while the menu is hidden, so adapters reporting changes during the order step cannot bring
     * the menu back.
     */
    override fun onAllChanged(allOn: Boolean) {
        binding.backToolbar.root.apply {
            if (!menu.hasVisibleItems()) return
            menu.clear()
            inflateMenu(if (allOn) R.menu.menu_remove_all else R.menu.menu_add_all)
            setOnMenuItemClickListener(this@SmartWateringTimersFragment)
        }
    }

    /**
     * Advances one step based on which list is visible; from the zone step it saves instead of
     * moving on.
     */
    private fun navigateForward() {
        if (binding.selectedDevicesRecyclerView.isVisible) {
            val originalOrderData = smartProgramViewModel.data
            val selectedDevicesAdapter =
                binding.selectedDevicesRecyclerView.adapter as SmartWaterTimerRecyclerAdapter
            val data = selectedDevicesAdapter.data
            // Adapter data is put back into the view model's order before the next step is chosen,
            // so the order step always starts from the original sequence.
            val fixedData = ensureOriginalOrderIsMaintained(originalOrderData, data)
            binding.selectedDevicesRecyclerView.animateHide(AnimationDirection.LEFT)

            val selectedDevices = fixedData.filter { it.selected }
            // Ordering is only offered for two or more chosen timers; with one or none the order
            // step is skipped and zones are shown right away. Unselected timers are still passed
            // on in fixedData.
            if (selectedDevices.size > 1) {
                setupToolbar(binding.backToolbar.root, R.string.devices_order)
                binding.deviceOrderRecyclerView.animateShow(
                    AnimationDirection.RIGHT,
                    overshootInterpolator
                )
                binding.deviceOrderRecyclerView.adapter =
                    SmartWateringOrderAdapter(fixedData, this)

                // Swiping is disabled so rows can only be dragged to reorder and never dismissed.
                itemTouchHelper =
                    ItemTouchHelper(
                        SimpleItemToucheHelperCallback(
                            binding.deviceOrderRecyclerView.adapter as SmartWateringOrderAdapter,
                        ).apply { setIsItemViewSwipeEnabled(false) }
                    )
                itemTouchHelper.attachToRecyclerView(binding.deviceOrderRecyclerView)
                // Clears the menu, since select-all has no meaning while reordering.
                toggleMenu()
            } else {
                setupToolbar(binding.backToolbar.root, R.string.title_set_zones)
                binding.deviceEditStateRecyclerView.animateShow(
                    AnimationDirection.RIGHT,
                    overshootInterpolator
                )
                binding.deviceEditStateRecyclerView.adapter =
                    SmartWateringZoneAdapter(fixedData, this)
            }
        } else if (binding.deviceOrderRecyclerView.isVisible) {
            setupToolbar(binding.backToolbar.root, R.string.title_set_zones)
            binding.deviceOrderRecyclerView.animateHide(AnimationDirection.LEFT)
            binding.deviceEditStateRecyclerView.animateShow(
                AnimationDirection.RIGHT,
                overshootInterpolator
            )
            val data =
                (binding.deviceOrderRecyclerView.adapter as SmartWateringOrderAdapter).data
            // The zone step receives the dragged order, so that is the order that gets saved.
            binding.deviceEditStateRecyclerView.adapter = SmartWateringZoneAdapter(data, this)
            // Detaches drag handling from the order list as it is left; the helper is rebuilt if
            // the order step is shown again.
            itemTouchHelper.attachToRecyclerView(null)
            // Brings the add-all menu back for the zone step.
            toggleMenu()
        } else if (binding.deviceEditStateRecyclerView.isVisible) {
            saveSmartGroup()
        }
    }

    /**
     * Moves the timer whose id matches the model's active timer id to the front and keeps the
     * others in their given order. union yields a set that keeps the first list's order, then the
     * second's, and drops any entry equal to an earlier one. With no match, the list comes back in
     * its original order.
     */
    private fun ensureActiveTimerIsFirst(
        smartProgramTimerData: List<SmartProgramTimerData>
    ): List<SmartProgramTimerData> {
        val activeTimerId = Model.getInstance().activeTimerId
        val activeTimer = smartProgramTimerData.filter {
            it.id == activeTimerId
        }.toMutableList()
        val notActiveTimers = smartProgramTimerData.filter {
            it.id != activeTimerId
        }.toMutableList()
        return (activeTimer union notActiveTimers).toList()
    }

    /**
     * Rebuilds data in the order of originalOrderData by matching ids, keeping the objects from
     * data so their selection and zone edits survive. Example: original [A, B, C] and data [C, A,
     * B] give [A, B, C]. An entry whose id is not in the original list is dropped, and repeated
     * ids in data are all kept.
     */
    private fun ensureOriginalOrderIsMaintained(
        originalOrderData: List<SmartProgramTimerData>,
        data: List<SmartProgramTimerData>
    ): MutableList<SmartProgramTimerData> {
        val newData = mutableListOf<SmartProgramTimerData>()
        originalOrderData.forEach { programTimerData ->
            data.forEach { theSameProgramTimerData ->
                if (programTimerData.id == theSameProgramTimerData.id) {
                    newData.add(theSameProgramTimerData)
                }
            }
        }
        return newData
    }

    /**
     * These checks run in order before any network call: at least one timer must have a smart
     * zone, and an active timer, if there is one, must be among those timers. Each failed check
     * hides the progress dialog and shows its own alert.
     */
    private fun saveSmartGroup() {
        showOrbitProgressDialog()
        val data =
            (binding.deviceEditStateRecyclerView.adapter as SmartWateringZoneAdapter).data
        val smartTimers = data.filter { it.zones.any { zone -> zone.isSmart } }
        if (smartTimers.isEmpty()) {
            dismissOrbitProgressDialog()
            showCannotAddEmptySmartGroup()
            return
        }
        val activeTimer = Model.getInstance().activeTimer
        if (activeTimer != null && !smartTimers.any { it.id == activeTimer.id }) {
            dismissOrbitProgressDialog()
            showCannotAddSmartGroupWithoutActiveDevice()
            return
        }
        // Only timers with at least one smart zone go into the group.
        val smartGroup = SmartWaterHelper.convertTimerDataToSmartGroup(smartTimers)
        // Nothing is sent when there is no active timer; the dialog is just dismissed.
        if (activeTimer != null) {
            // Tied to the view lifecycle, so the calls are cancelled if the view is destroyed
            // during the save.
            viewLifecycleOwner.lifecycleScope.launch {
                // The active timer's existing group, if it has one, is deleted before the new
                // group is created, so the timer never points at two groups.
                if (activeTimer.smartWateringId.isNotEmpty()) {
                    SmartGroupNetworker.deleteSmartGroupAsync(
                        smartGroupId = activeTimer.smartWateringId
                    )
                }
                val response = SmartGroupNetworker.createSmartGroupAsync(smartGroup = smartGroup)
                val responseStatusCode = response.code()
                val smartGroupResponse = response.body()
                // Only an exact 200 counts as success; any other code, including other 2xx codes,
                // shows the failure toast.
                if (responseStatusCode == HTTP_OK_RESPONSE_CODE) {
                    smartProgramViewModel.currentSmartGroup = smartGroupResponse
                    if (binding.deviceEditStateRecyclerView != null) {
                        // Writes the new id into every timer that has a smart zone and clears it
                        // for the rest, across all timers in the zone list and not only the smart
                        // ones. A missing response body gives an empty id.
                        val timerUpdatedData =
                            updateSmartWateringId(
                                (binding.deviceEditStateRecyclerView.adapter as SmartWateringZoneAdapter).data,
                                smartGroupResponse?.id ?: ""
                            )

                        SmartWaterHelper.commitSmartWateringDataChanges(
                            timerUpdatedData,
                            object : Model.ModelNetworkCallback {
                                override fun onNetworkRequestFinished(
                                    successful: Boolean,
                                    message: String?
                                ) {
                                    dismissOrbitProgressDialog()
                                    if (successful) {
                                        // On success the flow closes by popping this fragment off
                                        // the back stack.
                                        fragmentManager?.popBackStack()
                                    } else {
                                        dismissOrbitProgressDialog()
                                        showFailedToSaveChanges()
                                        // The group created above is deleted again and the view
                                        // model's current group is cleared, so a failed commit
                                        // leaves no new group referenced. The group deleted before
                                        // creation is not restored.
                                        smartGroupResponse?.id?.let {
                                            rollbackSmartGroup(it)
                                        }
                                        smartProgramViewModel.currentSmartGroup = null
                                    }
                                }
                            }
                        )
                    } else {
                        dismissOrbitProgressDialog()
                        showFailedToSaveChanges()
                    }
                } else {
                    dismissOrbitProgressDialog()
                    showFailedToSaveChanges()
                }
            }
        } else {
            dismissOrbitProgressDialog()
        }
    }

    /**
     * Mutates each timer in place and returns the same objects. Example: a timer with one smart
     * zone gets smartId, and a timer with no smart zone gets an empty string.
     */
    fun updateSmartWateringId(
        data: List<SmartProgramTimerData>,
        smartId: String
    ): List<SmartProgramTimerData> {
        return data.map {
            if (it.zones.any { zone -> zone.isSmart }) {
                it.smartWaterId = smartId
            } else it.smartWaterId = ""
            it
        }
    }

    fun showFailedToSaveChanges() {
        Toast.makeText(
            requireContext(),
            R.string.smart_group_failed_saving_changes_alert,
            Toast.LENGTH_SHORT
        ).show()
    }

    /**
     * Launches the delete without checking its result.
     */
    fun rollbackSmartGroup(smartGroupId: String) {
        viewLifecycleOwner.lifecycleScope.launch {
            SmartGroupNetworker.deleteSmartGroupAsync(smartGroupId = smartGroupId)
        }
    }

    /**
     * Steps back one stage based on which list is visible; from the selection step, or when there
     * is no earlier step, it leaves the fragment.
     */
    private fun navigateBack() {
        if (binding.selectedDevicesRecyclerView.isVisible) {
            fragmentManager?.popBackStack()
        } else if (binding.deviceOrderRecyclerView.isVisible) {
            setupToolbar(binding.backToolbar.root, R.string.account_timers)
            binding.deviceOrderRecyclerView.animateHide(AnimationDirection.RIGHT)
            binding.selectedDevicesRecyclerView.animateShow(
                AnimationDirection.LEFT,
                overshootInterpolator
            )
            val data =
                (binding.deviceOrderRecyclerView.adapter as SmartWateringOrderAdapter).data
            // The dragged order is kept for the selection list, with the active timer swapped back
            // to the top.
            val fixedData = fixOrder(data)
            binding.selectedDevicesRecyclerView.adapter =
                SmartWaterTimerRecyclerAdapter(fixedData, this)
            itemTouchHelper.attachToRecyclerView(null)
            toggleMenu()
        } else if (binding.deviceEditStateRecyclerView.isVisible) {
            // The selection list has no adapter when the flow started at the zone step with one
            // timer, so going back in that case closes the fragment.
            val selectedDevicesAdapter =
                binding.selectedDevicesRecyclerView.adapter as? SmartWaterTimerRecyclerAdapter
                    ?: run {
                        fragmentManager?.popBackStack()
                        return
                    }
            val data = selectedDevicesAdapter.data
            binding.deviceEditStateRecyclerView.animateHide(AnimationDirection.RIGHT)

            binding.doneAddZone.text = resources.getString(R.string.next)
            val selectedDevices = data.filter { it.selected }
            // Mirrors navigateForward: two or more selected timers return to the order step,
            // rebuilt from the selection data in the view model's original order, so any drag
            // changes made before reaching zones are not carried back.
            if (selectedDevices.size > 1) {
                setupToolbar(binding.backToolbar.root, R.string.devices_order)
                binding.deviceOrderRecyclerView.animateShow(
                    AnimationDirection.LEFT,
                    overshootInterpolator
                )
                val fixedData = ensureOriginalOrderIsMaintained(
                    smartProgramViewModel.data,
                    data
                )
                binding.deviceOrderRecyclerView.adapter =
                    SmartWateringOrderAdapter(fixedData, this)

                itemTouchHelper =
                    ItemTouchHelper(
                        SimpleItemToucheHelperCallback(
                            binding.deviceOrderRecyclerView.adapter as SmartWateringOrderAdapter
                        ).apply { setIsItemViewSwipeEnabled(false) }
                    )
                itemTouchHelper.attachToRecyclerView(binding.deviceOrderRecyclerView)
                toggleMenu()
            } else if (data.size > 1) {
                setupToolbar(binding.backToolbar.root, R.string.account_timers)
                binding.selectedDevicesRecyclerView.animateShow(
                    AnimationDirection.LEFT,
                    overshootInterpolator
                )
                val fixedData = ensureActiveTimerIsFirst(data)
                binding.selectedDevicesRecyclerView.adapter =
                    SmartWaterTimerRecyclerAdapter(fixedData, this)
            } else {
                fragmentManager?.popBackStack()
            }
        }
    }

    /**
     * Switches between no menu and the add-all menu, and clears the click listener when hiding it.
     * The result depends on the current state, so each entry into or exit from the order step
     * calls this exactly once.
     */
    private fun toggleMenu() {
        binding.backToolbar.root.apply {
            if (menu.hasVisibleItems()) {
                menu.clear()
                setOnMenuItemClickListener(null)
            } else {
                inflateMenu(R.menu.menu_add_all)
                setOnMenuItemClickListener(this@SmartWateringTimersFragment)
            }
        }
    }

    // Swaps the active timer's contents with the first entry of the list.
    private fun fixOrder(ids: List<SmartProgramTimerData>): List<SmartProgramTimerData> {
        // Example: for [A, B, C] with C active, C's contents are saved first, A's contents are
        // copied into slot 2, then the saved C is copied into slot 0, giving contents [C, B, A].
        // The same list and objects are returned, so the order adapter's items are changed too.
        val index = ids.indexOfFirst { it.id == Model.getInstance().activeTimerId }
        val oldFirst = SmartProgramTimerData(ids[index])
        ids[index].copy(ids[0])
        ids[0].copy(oldFirst)
        return ids
    }

    /**
     * The dialog is only created when isFragmentActive reports true for the host activity;
     * otherwise the reference is null and later dismissals receive null.
     */
    private fun showOrbitProgressDialog() {
        dialogReference = if (isFragmentActive(requireActivity())) {
            WeakReference(
                OrbitAlertDialogBuilder(requireContext()).apply {
                    makeProgressDialog()
                    setMessage(R.string.saving)
                    setCancelable(false)
                    show()
                }
            )
        } else null
    }

    /**
     * Shown when none of the timers has a smart zone.
     */
    private fun showCannotAddEmptySmartGroup() {
        OrbitAlertDialogBuilder(
            requireContext(),
            "SmartGroupWatering",
            "Confirmation",
            "smart_undo_action"
        )
            .setTitle(R.string.smart_group_cannot_create_smart_group_title)
            .setMessage(R.string.smart_group_cannot_create_smart_group_empty_info)
            .addButton(R.string.okay, null)
            .show()
    }

    /**
     * Shown when an active timer exists but is not among the timers that have a smart zone.
     */
    private fun showCannotAddSmartGroupWithoutActiveDevice() {
        OrbitAlertDialogBuilder(
            requireContext(),
            "SmartGroupWatering",
            "Confirmation",
            "smart_undo_action"
        )
            .setTitle(R.string.smart_group_cannot_create_smart_group_title)
            .setMessage(R.string.smart_group_cannot_create_smart_group_no_active_timer_info)
            .addButton(R.string.okay, null)
            .show()
    }

    /**
     * Passes the weakly held dialog to dismissOrbitDialog; the reference may be null or already
     * cleared.
     */
    fun dismissOrbitProgressDialog() {
        dismissOrbitDialog(dialogReference)
    }

    companion object {
        private const val PROGRAM_ID_KEY = "PROGRAM_ID_KEY"
        /**
         * The tension passed to the shared AnticipateOvershootInterpolator.
         */
        private const val OVERSHOOT_TENSION = 1.25f
        private const val HTTP_OK_RESPONSE_CODE = 200

        /**
         * Stores programId, which may be null, under PROGRAM_ID_KEY in the fragment arguments.
         */
        @JvmStatic
        fun newInstance(programId: String?): SmartWateringTimersFragment {
            return SmartWateringTimersFragment().apply {
                arguments = Bundle().apply {
                    putString(PROGRAM_ID_KEY, programId)
                }
            }
        }
    }
}
