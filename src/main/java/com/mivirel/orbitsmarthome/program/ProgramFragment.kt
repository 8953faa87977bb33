/*
 * Runs the screen for editing a single watering program. It builds a toolbar with delete and save
 * actions and an optional program-slot badge, and passes those actions to the base class only when
 * a network connection is present. Listeners are registered with EventBus and ProgramChangedEvent
 * in onViewCreated and removed in onDestroyView. When something else changes or deletes the
 * program being edited, a non-cancelable dialog lets the user exit, import the new copy (update
 * only) or ignore it. The showingChangedDialog flag stops a second dialog from opening while one
 * is already up.
 */
package com.mivirel.orbitsmarthome.program

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.Toolbar
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.databinding.FragmentProgramBinding
import com.mivirel.orbitsmarthome.model.BaseProgram
import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.model.OrbitCache
import com.mivirel.orbitsmarthome.model.Program
import com.mivirel.orbitsmarthome.model.ZoneDurationItem
import com.mivirel.orbitsmarthome.model.listeners.ProgramChangedEvent
import com.mivirel.orbitsmarthome.model.listeners.ProgramChangedWatcher
import com.mivirel.orbitsmarthome.model.networking.Networker
import com.mivirel.orbitsmarthome.shared.viewBinding
import com.mivirel.orbitsmarthome.shared.dialogs.OrbitAlertDialogBuilder
import com.mivirel.orbitsmarthome.shared.views.CellView
import com.mivirel.orbitsmarthome.shared.views.WateringScheduleView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class ProgramFragment : ProgramCoreFragment(), Toolbar.OnMenuItemClickListener,
    WateringScheduleView.OnWateringScheduleUpdatedListener, ProgramChangedWatcher {

    /**
     * The binding is tied to the fragment's view, so it is read only while a view exists; the
     * import handler checks view before using it.
     */
    private val binding by viewBinding(FragmentProgramBinding::bind)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // EventBus and ProgramChangedEvent registrations are made here and undone in
        // onDestroyView, so change and time-picker events arrive only while the view exists.
        EventBus.getDefault().register(this)
        ProgramChangedEvent.add(this)

        binding.programToolbar.root.apply {
            visibility = View.VISIBLE
            setupToolbar(requireActivity().layoutInflater, this)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
        ProgramChangedEvent.remove(this)
    }

    /**
     * Both known actions return true even when the network check fails, so the tap is consumed
     * without doing anything; any other id returns false.
     */
    override fun onMenuItemClick(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_program_delete -> {
                if (checkNetworkConnection()) {
                    delete()
                }
                return true
            }
            R.id.action_program_save -> {
                if (checkNetworkConnection()) {
                    save()
                }
                return true
            }
        }
        return false
    }

    override fun wateringScheduleUpdated(wateringScheduleView: WateringScheduleView, scheduleType: BaseProgram.RunType) {
        super.wateringScheduleUpdated(wateringScheduleView, scheduleType)
    }

    /**
     * Action 1 opens the update dialog and action 2 the delete dialog; any other code, or a change
     * to a different program, is ignored.
     */
    override fun onProgramChanged(program: Program, action: Int, updatedIndex: Int) {
        if (!showingChangedDialog && !isDetached) {
            // Only changes to the program being edited are handled.
            if (programId != program.programId) return

            when (action) {
                1 -> showUpdateRemoteDialog()
                2 -> showDeleteRemoteDialog()
            }
        }
    }

    /**
     * The watcher is removed before saving, so no program-change events reach this fragment once
     * it starts saving; delete works the same way.
     */
    override fun save() {
        ProgramChangedEvent.remove(this)
        super.save()
    }

    override fun delete() {
        ProgramChangedEvent.remove(this)
        super.delete()
    }

    /**
     * With no thread mode given, EventBus calls this on the thread that posted the event.
     */
    @Subscribe
    fun onMessageEvent(event: TimePickerFinishedEvent) {
        timeSet(event)
    }

    private fun setupToolbar(inflater: LayoutInflater, toolbar: Toolbar) {
        toolbar.apply {
            setNavigationIcon(R.drawable.ic_clear)
            setNavigationOnClickListener { this@ProgramFragment.onClick(it) }

            // A negative activeProgramIndex means the program is not assigned to a slot, so no
            // badge is added.
            if (activeProgramIndex >= 0)
                setToolbarActiveProgram(inflater, this)

            // A null programId marks a new program, and this is where makingNewProgram is set.
            if (programId != null) {
                setTitle(R.string.title_program)
            } else {
                makingNewProgram = true
                setTitle(R.string.title_program_new)
            }
            inflateMenu(R.menu.menu_program)
            setOnMenuItemClickListener(this@ProgramFragment)
        }
    }

    private fun setToolbarActiveProgram(inflater: LayoutInflater, toolbar: Toolbar) {
        val containerView = inflater.inflate(R.layout.view_zone_holder, toolbar, false) as CellView
        containerView.highlightOnTouch = false
        // Indexes 0 to 2 use slot colors A to C, and 3 uses the purple button color. Any other
        // value still adds the cell, with its default text and colors.
        when (activeProgramIndex) {
            0 -> {
                containerView.contentText = getString(R.string.program_a)
                containerView.contentBackgroundColor = OrbitCache.Colors.getColor(context, R.color.slot_a_program)
                containerView.borderColor = OrbitCache.Colors.getColor(context, R.color.slot_a_program)
            }
            1 -> {
                containerView.contentText = getString(R.string.program_b)
                containerView.contentBackgroundColor = OrbitCache.Colors.getColor(context, R.color.slot_b_program)
                containerView.borderColor = OrbitCache.Colors.getColor(context, R.color.slot_b_program)
            }
            2 -> {
                containerView.contentText = getString(R.string.program_c)
                containerView.contentBackgroundColor = OrbitCache.Colors.getColor(context, R.color.slot_c_program)
                containerView.borderColor = OrbitCache.Colors.getColor(context, R.color.slot_c_program)
            }
            3 -> {
                containerView.contentText = getString(R.string.program_d)
                containerView.contentBackgroundColor = OrbitCache.Colors.getColor(
                        context,
                        R.color.purple_button_background
                    )
                containerView.borderColor = OrbitCache.Colors.getColor(context, R.color.purple_button_background)
            }
        }
        toolbar.addView(containerView)
    }

    /**
     * The toast is posted to the UI thread and skipped if the fragment is no longer active by the
     * time it runs. The result is returned right away either way.
     */
    private fun checkNetworkConnection(): Boolean {
        val connected: Boolean = Networker.isNetworkConnected(requireActivity())
        if (!connected) {
            runOnUiThread {
                if (!isFragmentActive) return@runOnUiThread
                showToast(R.string.no_network_connected)
            }
        }
        return connected
    }

    private fun showUpdateRemoteDialog() {
        // The dialog is not shown if the fragment has no activity or is not active; otherwise the
        // flag is set before it opens.
        val activity = activity ?: return
        if (!isFragmentActive(activity)) return
        showingChangedDialog = true

        OrbitAlertDialogBuilder(activity, "Program", "Prompt", "remote_update")
            .setTitle(R.string.program_update_dialog_title)
            .setCancelable(false)
            .setMessage(R.string.program_update_dialog_message)
            .addButton(R.string.program_exit) {
                if (isFragmentActive) {
                    // Exit sets validatedProgram before going back, and the flag is cleared
                    // whether or not the fragment was still active.
                    validatedProgram = true
                    requireActivity().onBackPressed()
                }
                showingChangedDialog = false
            }
            .addButton(R.string.program_import) {

                // Import looks up the program with the same id on the active timer, refreshes its
                // run times and copies it into tempProgram. A failure is only printed, so the list
                // below is still refreshed.
                try {
                    val p: Program? = Model.getInstance().activeTimer?.getProgram(viewModel.tempProgram.programId)
                    p?.updateRunTimes(viewModel.tempProgram.deviceId)
                    viewModel.tempProgram.copyProgram(p)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                if (view != null) {
                    with(binding.programRecycler) {
                        // RecyclerView rejects adapter notifications during a layout pass, so the
                        // refresh is skipped then; scrolling is stopped first so the list redraws
                        // from a settled state.
                        if (!isComputingLayout) {
                            val recyclerAdapter = adapter as ProgramRecyclerAdapter?
                            stopScroll()
                            recyclerAdapter?.notifyDataSetChanged()
                        }
                    }
                }
                showingChangedDialog = false
            }
            .addButton(R.string.program_ignore) {
                showingChangedDialog = false
            }
            .hideCancelButton()
            .show()
    }

    private fun showDeleteRemoteDialog() {
        val activity = requireActivity()
        // Unlike the update dialog, this one offers no import and does not hide the cancel button.
        showingChangedDialog = true

        OrbitAlertDialogBuilder(activity, "Program", "Prompt", "remote_update")
            .setTitle(R.string.program_delete_remote_dialog_title)
            .setCancelable(false)
            .setMessage(R.string.program_delete_remote_dialog_message)
            .addButton(R.string.program_exit) {
                if (isFragmentActive(this@ProgramFragment.activity)) {
                    validatedProgram = true
                    requireActivity().onBackPressed()
                }
                showingChangedDialog = false
            }
            .addButton(R.string.program_ignore) {
                showingChangedDialog = false
            }
            .show()
    }

    companion object {
        /**
         * Use this factory method to create a new instance of this fragment using the provided
         * arguments.
         *
         * @return A new instance of fragment ProgramFragment.
         */
        fun newInstance(duplicating: Boolean, baseProgramId: String?, activeProgramIndex: Int): ProgramFragment {
            // The id, slot index and duplicate flag are stored under the keys "program", "active"
            // and "duplicate"; a null id is stored as null.
            val fragment = ProgramFragment()
            val args = Bundle()
            args.putString("program", baseProgramId)
            args.putInt("active", activeProgramIndex)
            args.putBoolean("duplicate", duplicating)
            fragment.arguments = args
            return fragment
        }

        fun newInstance(zoneList: List<ZoneDurationItem>, activeProgramIndex: Int): ProgramFragment {
            // Both lists are sized up front to the input size; the final size can be smaller when
            // items are skipped.
            val stations = ArrayList<Int>(zoneList.size)
            val durations = ArrayList<Int>(zoneList.size)
            for (item in zoneList) {
                // Items with no zone are dropped from both lists together, so index i in stations
                // always pairs with index i in durations. For example, items (station 3, 60 s),
                // (no zone, 30 s) and (station 5, 120 s) give stations [3, 5] and durations [60,
                // 120].
                item.zone?.let {
                    stations.add(it.station)
                    durations.add(item.seconds)
                }
            }
            val fragment = ProgramFragment()
            // This factory sets no "program" or "duplicate" argument, only the station and
            // duration lists and the slot index.
            val args = Bundle()
            args.putIntegerArrayList("stations", stations)
            args.putIntegerArrayList("durations", durations)
            args.putInt("active", activeProgramIndex)
            fragment.arguments = args
            return fragment
        }
    }
}
