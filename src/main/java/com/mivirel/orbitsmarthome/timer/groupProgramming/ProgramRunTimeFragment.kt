/*
 * Runs a three-step group-programming flow on one screen. The current step is whichever of three
 * RecyclerViews is visible: timer selection, drag-to-reorder of the selected timers, or per-zone
 * duration editing. navigateForward and navigateBack read that visibility, slide one list out and
 * the next in, and pass the current adapter's data list to a new adapter, so edits carry from step
 * to step through that list. toggleMenu inflates or clears the toolbar's add-all/remove-all menu
 * on entering or leaving the order step, and onAllChanged swaps it. Finishing the last step writes
 * the zone list to the activity-scoped ProgramViewModel and pops the back stack.
 */
package com.mivirel.orbitsmarthome.timer.groupProgramming

import android.content.Context
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.animation.AnticipateOvershootInterpolator
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.databinding.FragmentProgramRunTimeBinding
import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.model.OrbitCache
import com.mivirel.orbitsmarthome.model.Zone
import com.mivirel.orbitsmarthome.model.ZoneDurationItem
import com.mivirel.orbitsmarthome.program.ProgramViewModel
import com.mivirel.orbitsmarthome.shared.OrbitFragment
import com.mivirel.orbitsmarthome.shared.ThingsToKnowFragment
import com.mivirel.orbitsmarthome.shared.dialogs.TimeSliderDialogFragment
import com.mivirel.orbitsmarthome.shared.orbitExtensions.AnimationDirection
import com.mivirel.orbitsmarthome.shared.orbitExtensions.animateHide
import com.mivirel.orbitsmarthome.shared.orbitExtensions.animateShow
import com.mivirel.orbitsmarthome.shared.show
import com.mivirel.orbitsmarthome.shared.viewBinding
import com.mivirel.orbitsmarthome.shared.views.SimpleItemToucheHelperCallback

/**
 * Implements the three listener interfaces so the order adapter, the toolbar menu and the zone
 * adapter can call into the step logic here.
 */
class ProgramRunTimeFragment : OrbitFragment(R.layout.fragment_program_run_time),
    GroupProgramOrderAdapter.ChangeOrderStartedListener, Toolbar.OnMenuItemClickListener,
    GroupProgramZoneAdapter.OnAllChangedListener {

    private lateinit var viewModel: ProgramViewModel
    /**
     * Taken from the host activity in onAttach; the zone adapters and the add-all action on the
     * zone step both open the duration picker through it.
     */
    private lateinit var durationPickerShower: TimeSliderDialogFragment.OnShowDurationPickerListener
    private lateinit var onRunTimeInfoCollectedInterface: OnRunTimeInfoCollectedInterface
    private val binding by viewBinding(FragmentProgramRunTimeBinding::bind)
    /**
     * Created each time the order step is entered and detached with attachToRecyclerView(null)
     * when that step is left; changeOrderStarted relies on the order step having set it first.
     */
    private lateinit var itemTouchHelper: ItemTouchHelper
    /**
     * Shared by every slide-in animation of the three lists.
     */
    private val overshootInterpolator = AnticipateOvershootInterpolator(OVERSHOOT_TENSION)

    companion object {
        @JvmStatic
        fun newInstance(): ProgramRunTimeFragment = ProgramRunTimeFragment()

        // Used as the id of the synthetic Zone handed to the duration picker by the add-all action
        // on the zone step.
        const val ALL_ZONES_KEY = -420

        /** Tension of the overshoot used when sliding the lists into view */
        private const val OVERSHOOT_TENSION = 1.25f
    }

    interface OnRunTimeInfoCollectedInterface {
        fun onRuntimeInfoCollected(data: List<GroupProgramTimerData>)
    }

    /**
     * Throws ClassCastException unless the host activity implements both callback interfaces, so
     * later calls through them need no null checks.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        durationPickerShower = context as? TimeSliderDialogFragment.OnShowDurationPickerListener
            ?: throw ClassCastException("$context must implement TimeSliderDialogFragment.OnShowDurationPickerListener")

        onRunTimeInfoCollectedInterface = context as? OnRunTimeInfoCollectedInterface
            ?: throw ClassCastException("$context must implement OnRunTimeInfoCollectedInterface")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // init toolbars
        setupToolbar(binding.backToolbar.root, R.string.group_programing)
        binding.backToolbar.root.navigationIcon = OrbitCache.Drawables.getDrawable(context, R.drawable.ic_clear)

        // The menu starts empty, so this first toggle inflates the add-all menu and attaches this
        // fragment as its listener.
        toggleMenu()

        binding.cancelAddZone.setOnClickListener { navigateBack() }
        binding.doneAddZone.setOnClickListener { navigateForward() }

        // add and setup recycler adapter
        viewModel = ViewModelProvider(requireActivity()).get(ProgramViewModel::class.java)

        binding.selectedDevicesRecyclerView.layoutManager = LinearLayoutManager(context)
        binding.selectedDevicesRecyclerView.setHasFixedSize(true)
        binding.deviceOrderRecyclerView.layoutManager = LinearLayoutManager(context)
        binding.deviceOrderRecyclerView.setHasFixedSize(true)
        binding.deviceEditStateRecyclerView.layoutManager = LinearLayoutManager(context)
        binding.deviceEditStateRecyclerView.setHasFixedSize(true)

        val data = viewModel.groupProgramData.value

        // With more than one timer the flow starts at timer selection; with one or none it goes
        // straight to the zone editor. With a single timer, navigateBack from there leaves the
        // screen because data.size is not above 1.
        if ((data?.size ?: 0) > 1)
            binding.selectedDevicesRecyclerView.adapter =
                GroupProgramTimerRecyclerAdapter(viewModel.groupProgramData.value ?: emptyList(), this)
        else {
            binding.selectedDevicesRecyclerView.visibility = View.GONE
            binding.deviceEditStateRecyclerView.visibility = View.VISIBLE
            binding.deviceEditStateRecyclerView.adapter =
                GroupProgramZoneAdapter(data ?: emptyList(), durationPickerShower, this)
        }
        // The program tip appears only when the flow starts at the selection step.
        if ((data?.size ?: 0) > 1)
            ThingsToKnowFragment.newInstance(ThingsToKnowFragment.ThingToKnowTipState.PROGRAM_TIP)
                .show(requireActivity())
    }

    /**
     * Starts a drag on the given row through the helper attached for the order step.
     */
    override fun changeOrderStarted(viewHolder: RecyclerView.ViewHolder) {
        itemTouchHelper.startDrag(viewHolder)
    }

    /**
     * Returns true only when the action applied to the visible step; on the order step the menu is
     * cleared, so no item can be tapped.
     */
    override fun onMenuItemClick(item: MenuItem?) =
        when (item?.itemId) {
            R.id.action_add_all -> {
                if (binding.selectedDevicesRecyclerView.visibility == View.VISIBLE) {
                    (binding.selectedDevicesRecyclerView.adapter as GroupProgramTimerRecyclerAdapter).selectAll(true)
                    onAllChanged(true)
                    true
                } else if (binding.deviceEditStateRecyclerView.visibility == View.VISIBLE) {
                    // On the zone step add-all changes no list and swaps no menu here; it only
                    // opens the duration picker for the all-zones pseudo zone.
                    durationPickerShower.onShowDurationPicker(
                        ZoneDurationItem(Zone(ALL_ZONES_KEY, getString(R.string.all_zones))),
                        false, true
                    )
                    true
                } else false
            }
            R.id.action_remove_all -> {
                if (binding.selectedDevicesRecyclerView.visibility == View.VISIBLE) {
                    (binding.selectedDevicesRecyclerView.adapter as GroupProgramTimerRecyclerAdapter).selectAll(false)
                    onAllChanged(false)
                    true
                } else if (binding.deviceEditStateRecyclerView.visibility == View.VISIBLE) {
                    (binding.deviceEditStateRecyclerView.adapter as GroupProgramZoneAdapter).removeAll()
                    onAllChanged(false)
                    true
                } else false
            }
            else -> false
        }

    override fun onAllChanged(allOn: Boolean) {
        // Does nothing while the menu is cleared, so changes reported during the order step cannot
        // bring the menu back there.
        if (!binding.backToolbar.root.menu.hasVisibleItems()) return
        binding.backToolbar.root.menu.clear()
        binding.backToolbar.root.inflateMenu(if (allOn) R.menu.menu_remove_all else R.menu.menu_add_all)
        binding.backToolbar.root.setOnMenuItemClickListener(this)
    }
    /**
     * From the selection step, goes to ordering only when more than one timer is selected,
     * otherwise straight to zone editing without touching the menu.
     */
    private fun navigateForward() {
        if (binding.selectedDevicesRecyclerView.visibility == View.VISIBLE) {
            val data = (binding.selectedDevicesRecyclerView.adapter as GroupProgramTimerRecyclerAdapter).data
            binding.selectedDevicesRecyclerView.animateHide(AnimationDirection.LEFT)
            // if two or more zones are selected, enter #deviceOrderRecyclerView
            if (data.filter { it.selected }.size > 1) {
                binding.deviceOrderRecyclerView.animateShow(AnimationDirection.RIGHT, overshootInterpolator)
                // The order adapter wraps the same data list, and swiping is turned off on the
                // callback so only dragging remains.
                binding.deviceOrderRecyclerView.adapter = GroupProgramOrderAdapter(data, this)
                itemTouchHelper =
                    ItemTouchHelper(
                        SimpleItemToucheHelperCallback((binding.deviceOrderRecyclerView.adapter as GroupProgramOrderAdapter))
                            .apply { setIsItemViewSwipeEnabled(false) })
                itemTouchHelper.attachToRecyclerView(binding.deviceOrderRecyclerView)
                toggleMenu()
            } else {
                binding.deviceEditStateRecyclerView.animateShow(AnimationDirection.RIGHT, overshootInterpolator)
                binding.deviceEditStateRecyclerView.adapter = GroupProgramZoneAdapter(data, durationPickerShower, this)
            }
        } else if (binding.deviceOrderRecyclerView.visibility == View.VISIBLE) {
            binding.deviceOrderRecyclerView.animateHide(AnimationDirection.LEFT)
            binding.deviceEditStateRecyclerView.animateShow(
                AnimationDirection.RIGHT,
                overshootInterpolator
            )
            val newData = (binding.deviceOrderRecyclerView.adapter as GroupProgramOrderAdapter).data
            binding.deviceEditStateRecyclerView.adapter = GroupProgramZoneAdapter(newData, durationPickerShower, this)

            // Detaching ends drag handling on the hidden order list; toggleMenu then re-inflates
            // add-all for the zone step.
            itemTouchHelper.attachToRecyclerView(null)
            toggleMenu()
        } else if (binding.deviceEditStateRecyclerView.visibility == View.VISIBLE) {
            // Last step: the edited zone list is published to the shared ViewModel before the
            // screen is popped.
            viewModel.groupProgramData.value =
                (binding.deviceEditStateRecyclerView.adapter as GroupProgramZoneAdapter).data
            getFm()?.popBackStack()
        }
    }

    /**
     * Steps back one screen, the reverse of navigateForward; from the selection step it leaves the
     * screen.
     */
    private fun navigateBack() {
        if (binding.selectedDevicesRecyclerView.visibility == View.VISIBLE)
            getFm()?.popBackStack()
        else if (binding.deviceOrderRecyclerView.visibility == View.VISIBLE) {
            binding.deviceOrderRecyclerView.animateHide(AnimationDirection.RIGHT)
            binding.selectedDevicesRecyclerView.animateShow(AnimationDirection.LEFT, overshootInterpolator)
            val newData = (binding.deviceOrderRecyclerView.adapter as GroupProgramOrderAdapter).data
            // fixOrder puts the active timer back at position 0 before selection is rebuilt; e.g.
            // with the active timer at index 2 of [A, B, C], the contents end up as [C, B, A].
            binding.selectedDevicesRecyclerView.adapter = GroupProgramTimerRecyclerAdapter(fixOrder(newData), this)
            itemTouchHelper.attachToRecyclerView(null)
            toggleMenu()
        } else if (binding.deviceEditStateRecyclerView.visibility == View.VISIBLE) {
            val data = (binding.deviceEditStateRecyclerView.adapter as GroupProgramZoneAdapter).data
            binding.deviceEditStateRecyclerView.animateHide(AnimationDirection.RIGHT)
            // Back from the zone step returns to ordering when more than one timer is selected,
            // else to selection when the list holds several timers, else leaves.
            if (data.filter { it.selected }.size > 1) {
                binding.deviceOrderRecyclerView.animateShow(AnimationDirection.LEFT, overshootInterpolator)
                binding.deviceOrderRecyclerView.adapter = GroupProgramOrderAdapter(data, this)
                itemTouchHelper =
                    ItemTouchHelper(
                        SimpleItemToucheHelperCallback((binding.deviceOrderRecyclerView.adapter as GroupProgramOrderAdapter))
                            .apply { setIsItemViewSwipeEnabled(false) })
                itemTouchHelper.attachToRecyclerView(binding.deviceOrderRecyclerView)
                toggleMenu()
            } else if (data.size > 1) { // back to the timer selection with the data intact
                binding.selectedDevicesRecyclerView.animateShow(AnimationDirection.LEFT, overshootInterpolator)
                binding.selectedDevicesRecyclerView.adapter =
                    GroupProgramTimerRecyclerAdapter(data, this)
            } else // leave, as there is only one timer
                getFm()?.popBackStack()
        }
    }

    /**
     * Flips between an empty menu with no listener and the add-all menu, so calls must stay
     * paired: onViewCreated shows it, entering the order step clears it and leaving that step
     * restores add-all.
     */
    private fun toggleMenu() {
        if (binding.backToolbar.root.menu.hasVisibleItems()) {
            binding.backToolbar.root.menu.clear()
            binding.backToolbar.root.setOnMenuItemClickListener(null)
        } else {
            binding.backToolbar.root.inflateMenu(R.menu.menu_add_all)
            binding.backToolbar.root.setOnMenuItemClickListener(this)
        }
    }

    /**
     * Moves the [GroupProgramTimerData] whose id is [Model.activeTimerId] to the front of the list
     * by swapping its contents with those of the first item.
     */
    private fun fixOrder(data: List<GroupProgramTimerData>): List<GroupProgramTimerData> {
        // The active timer must be in the list for this index to be valid.
        val indexOfActiveZone =
            data.indexOfFirst { it.id == Model.getInstance().activeTimerId }
        // The active item is copied first because its slot is overwritten on the next line before
        // slot 0 receives it; elements change in place, so every adapter holding this list sees
        // the swap.
        val activeDurationItem = GroupProgramTimerData(data[indexOfActiveZone])
        data[indexOfActiveZone].copy(data[0])
        data[0].copy(activeDurationItem)
        return data
    }

    /**
     * Passes a finished duration pick to the zone editor's adapter; the cast fails unless that
     * list currently holds a GroupProgramZoneAdapter.
     */
    fun onTimePicked(
        item: ZoneDurationItem,
        action: TimeSliderDialogFragment.OnDurationPickerFinishedCallback.PickerAction
    ) {
        (binding.deviceEditStateRecyclerView.adapter as GroupProgramZoneAdapter)
            .onDurationPicked(item, action)
    }
}
