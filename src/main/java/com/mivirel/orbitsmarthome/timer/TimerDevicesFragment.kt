/*
 * Shows the active timer's program slots as a list with one row per available slot, plus a last
 * row that leads to saved programs, and lets the user create, edit, pick, replace or
 * enable/disable the program in each slot. Nothing is cached here: every refresh re-reads the
 * active timer and device from the Model singleton, then calls notifyDataSetChanged on the slot
 * adapter. The fragment registers with ProgramChangedEvent in onViewCreated and unregisters in
 * onDestroyView, and it reloads programs and history in onResume. Navigation goes to the host
 * activity through OnTimerDevicesClickListener. Picking a program saves a copy of it into the slot
 * behind a progress dialog, and a warning banner lists non-smart zones that no scheduled program
 * covers.
 */
package com.mivirel.orbitsmarthome.timer

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.databinding.FragmentDevicesTimerBinding
import com.mivirel.orbitsmarthome.databinding.ViewHolderDevicesTimerBinding
import com.mivirel.orbitsmarthome.databinding.ViewHolderPickerProgramBinding
import com.mivirel.orbitsmarthome.floodSensor.global.convertProgramType
import com.mivirel.orbitsmarthome.home.HomeActivity
import com.mivirel.orbitsmarthome.model.BaseProgram
import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.model.OrbitCache
import com.mivirel.orbitsmarthome.model.Program
import com.mivirel.orbitsmarthome.model.bluetooth.BluetoothDeviceFinder
import com.mivirel.orbitsmarthome.model.listeners.ProgramChangedEvent
import com.mivirel.orbitsmarthome.model.listeners.ProgramChangedWatcher
import com.mivirel.orbitsmarthome.shared.OrbitFragment
import com.mivirel.orbitsmarthome.shared.Utilities
import com.mivirel.orbitsmarthome.shared.dialogs.OrbitAlertDialogBuilder
import com.mivirel.orbitsmarthome.shared.viewBinding
import com.mivirel.orbitsmarthome.shared.views.CellView

import java.lang.ref.WeakReference

import org.joda.time.DateTime

/**
 * Acts as its own click listener for the help button and the smart-watering cell, and as a
 * ProgramChangedWatcher so that program edits made elsewhere redraw the slot list and the warning.
 */
class TimerDevicesFragment :
    OrbitFragment(R.layout.fragment_devices_timer),
    View.OnClickListener, ProgramChangedWatcher {

    companion object {
        /**
         * onBackPressed looks up this tag; while a fragment with this tag is visible, back pops it
         * instead of letting the activity navigate.
         */
        private const val PROGRAM_HELP_TAG = "program_help_tag"

        /**
         * The arguments Bundle is empty because the fragment takes no parameters and reads all its
         * state from Model.
         */
        fun newInstance(): TimerDevicesFragment {
            val args = Bundle()
            val fragment = TimerDevicesFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Holds the host activity, set in onAttach and cleared in onDetach. Every navigation call uses
     * ?. so it does nothing while the fragment is detached.
     */
    private var mClickListener: OnTimerDevicesClickListener? = null
    private val binding by viewBinding(FragmentDevicesTimerBinding::bind)

    /**
     * Computed again on each access, so the picker's count, bind and click each read the current
     * list. Returns an empty list when there is no active timer.
     */
    private val sortedPrograms: List<Program>
        get() {
            val model = Model.getInstance()
            val timer = model.activeTimer
            return if (timer == null) ArrayList() else Program.convertToProgramList(timer.sortedPrograms)
        }

    /**
     * Returns null when there is no active timer or when every non-smart zone appears in at least
     * one scheduled program. For example, if stations 2, 5 and 7 are unused, then 2 and 5 are each
     * formatted with the separator string, 7 is appended bare, and the joined text fills the
     * plural message.
     */
    private val warning: String?
        get() {
            val model = Model.getInstance()
            val timer = model.activeTimer
            if (timer != null) {
                val zones = timer.zones
                val scheduledPrograms = Program.convertToProgramList(timer.scheduledPrograms)
                val unusedZones = ArrayList<Int>()
                // Smart zones are filtered out, so a smart zone with no program never adds to the
                // warning.
                zones.filter { !it.isSmart }.forEach { zone ->
                    var hasProgram = false
                    // Stops at the first scheduled program that contains the station, because one
                    // match is enough to count the zone as used.
                    for (program in scheduledPrograms) {
                        if (program.containsZone(zone.station)) {
                            hasProgram = true
                            break
                        }
                    }
                    if (!hasProgram) {
                        unusedZones.add(zone.station)
                    }
                }
                return when {
                    unusedZones.size == 0 -> {
                        null
                    }
                    // A single unused zone gets its own singular message with the station number,
                    // not the separator format.
                    unusedZones.size == 1 -> {
                        getString(R.string.timer_devices_unused_zone, unusedZones[0])
                    }
                    else -> {
                        val separatorBuilder = StringBuilder()
                        for (i in 0 until unusedZones.size) {
                            if (i == unusedZones.size - 1) {
                                // don't put a separator last
                                separatorBuilder.append(unusedZones[i])
                            } else {
                                separatorBuilder.append(getString(R.string.timer_devices_unused_separator, unusedZones[i]))
                            }
                        }
                        getString(R.string.timer_devices_unused_zones, separatorBuilder.toString())
                    }
                }
            }
            return null
        }

    /**
     * The host activity must implement this interface. activeSlotIndex is the slot's row position,
     * starting at 0, and this fragment always passes false for duplicate.
     */
    interface OnTimerDevicesClickListener {
        fun onShowZonesScreen() // no timer zones yet
        fun onSmartWateringClicked(timerIndex: Int)
        fun onActiveProgramClicked(duplicate: Boolean, programId: String?, activeSlotIndex: Int)
        fun onSavedProgramsClicked()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // This cast throws ClassCastException if the host activity does not implement
        // OnTimerDevicesClickListener.
        mClickListener = context as OnTimerDevicesClickListener
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Paired with the remove call in onDestroyView, so program-change callbacks stop once the
        // view is gone.
        ProgramChangedEvent.add(this)
        binding.timerDevicesToolbar.root.setTitle(R.string.title_timer)
        val model = Model.getInstance()
        val timer = model.activeTimer
        // With no active timer the recycler never gets an adapter, so the later
        // adapter?.notifyDataSetChanged calls do nothing.
        if (timer != null) {
            binding.timerDevicesSlotsRecycler.layoutManager = LinearLayoutManager(activity)
            binding.timerDevicesSlotsRecycler.adapter = TimerDevicesActiveSlotAdapter()
            updateWarning(view)
            binding.wireImageView.setImageDrawable(timer.getIconDrawable(view.context))
            binding.timerDevicesSmartCell.setOnClickListener(this)
        } else {
            binding.noTimersMessage.visibility = View.VISIBLE
            binding.programLayout.visibility = View.GONE
            binding.root.setOnClickListener(this)
        }
    }

    override fun onResume() {
        super.onResume()
        val model = Model.getInstance()
        val timer = model.activeTimer
        if (timer != null) {
            // Programs are reloaded on every resume, and the slot list is rebound when the request
            // finishes.
            model.loadPrograms(
                timer.id,
                object : Model.ModelNetworkCallback {
                    override fun onNetworkRequestFinished(success: Boolean, errorMessage: String?) {
                        // The response can arrive after the view was destroyed or hidden, or
                        // during a layout pass; RecyclerView throws IllegalStateException if it is
                        // notified while computing layout, so all these cases skip the refresh.
                        if (view == null || isDetached || !isVisible ||
                            binding.timerDevicesSlotsRecycler.isComputingLayout) return
                        binding.timerDevicesSlotsRecycler.stopScroll()
                        val adapter = binding.timerDevicesSlotsRecycler.adapter
                        adapter?.notifyDataSetChanged()
                    }
                }
            )
            model.queueLoadHistory(deviceId, null)
            // The smart label reads the current zones, so it is refreshed on each resume and not
            // only when the view is created.
            updateSmartButton()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        ProgramChangedEvent.remove(this)
    }

    override fun onDetach() {
        super.onDetach()
        mClickListener = null
    }

    /**
     * Only the help button and the smart cell are handled; clicks from views with any other id
     * fall through and do nothing.
     */
    override fun onClick(anchor: View) {
        when (anchor.id) {
            R.id.no_programs_help_button -> {
                // open support
                val helpUrl = "https://support.vendor.example/"
                showHelp(helpUrl, R.id.home_frame_layout)
            }
            R.id.timer_devices_smart_cell -> {
                // Always passes index 0 to the host.
                showZoneSmartWatering(0)
            }
        }
    }

    /**
     * If the timer has no zones, the user is sent to zone setup. Otherwise a slot dialog is built:
     * Create is always there, Edit appears only if the slot holds a program, and Pick or Replace
     * appears only if the timer has programs. The dialog is shown only in that last case. With no
     * programs at all, the editor opens directly, for example showProgram(null, 1) for an empty
     * slot B.
     */
    fun onActiveCellClicked(activeProgramIndex: Int) {
        if (!isFragmentActive(requireActivity())) return
        val model = Model.getInstance()
        val timer = model.activeTimer
        if (timer != null) {
            if (timer.zones.isEmpty()) {
                // if they haven't set up their zones, stop here
                mClickListener?.onShowZonesScreen()
                return
            }

            val activeProgram = timer.getActiveProgram(activeProgramIndex)
            val activeProgramId = activeProgram?.programId

            val builder = OrbitAlertDialogBuilder(requireActivity(), "Program", "Prompt", "slot")
            builder.setTitle(R.string.title_program_slot)
            // The slot letter comes from getSlotLetter, so an index outside 0–3 leaves an empty
            // letter in the message.
            val message = String.format(getString(R.string.program_what_do), getSlotLetter(activeProgramIndex))
            builder.setMessage(message)
                .setMessageGravity(Gravity.CENTER_HORIZONTAL + Gravity.CENTER_VERTICAL)
                .addButton(R.string.create) { showProgram(null, activeProgramIndex) }
            if (activeProgramId != null) {
                builder.addButton(R.string.edit) {
                    // Reads the active timer again when Edit is pressed, so it opens whatever
                    // program is in the slot at that moment, not the id captured when the dialog
                    // was built.
                    val programTimer = model.activeTimer
                    if (programTimer != null) {
                        val editProgramGuid = programTimer.getActiveProgram(activeProgramIndex)?.programId
                        showProgram(editProgramGuid, activeProgramIndex)
                    }
                }
            }
            // When the timer has no programs, the dialog already filled with Create and Edit is
            // never shown.
            if (timer.programs.size > 0) {
                builder.addButton(if (activeProgramId == null) R.string.pick else R.string.replace) { pickProgram(activeProgramIndex) }
                builder.show()
            } else {
                showProgram(activeProgramId, activeProgramIndex)
            }
        }
    }

    /**
     * Called after a save or a toggle. It skips the refresh when there is no view or when the
     * recycler is computing layout, and the nullable cast allows a missing adapter.
     */
    fun updateProgramList() {
        if (view == null || binding.timerDevicesSlotsRecycler.isComputingLayout) return
        binding.timerDevicesSlotsRecycler.stopScroll()
        val adapter = binding.timerDevicesSlotsRecycler.adapter as TimerDevicesActiveSlotAdapter?
        adapter?.notifyDataSetChanged()
    }

    /**
     * Returns true only when it popped the visible help fragment, so the activity does not also
     * handle the back press.
     */
    override fun onBackPressed(): Boolean {
        val fm = getFm()
        if (fm != null) {
            val progressDialog = fm.findFragmentByTag(PROGRAM_HELP_TAG)
            if (progressDialog != null && progressDialog.isVisible) {
                fm.popBackStack()
                // block the back button from navigating on the HomeActivity
                return true
            }
        }
        return false
    }

    /**
     * anchor is used only as a null check: a caller passing a null view skips the update entirely.
     */
    fun updateWarning(anchor: View?) {
        anchor ?: return
        val warning = warning
        // The banner is hidden whenever the warning getter returns null, and its text is replaced
        // only when a warning exists.
        binding.timerDevicesWarning.visibility = if (warning == null) View.GONE else View.VISIBLE
        if (warning != null) {
            binding.timerDevicesWarningText.text = warning
        }
    }

    /**
     * Shows the "on" label if any zone of the active timer is smart, and "off" when there is no
     * timer, the zones are null, or no zone is smart.
     */
    fun updateSmartButton() {
        val model = Model.getInstance()
        val timer = model.activeTimer
        // The comparison with != true treats null zones the same as having no smart zone.
        val stringId = if (timer == null || timer.zones?.any { it.isSmart } != true) {
            R.string.smart_watering_status_off
        } else {
            R.string.smart_watering_status_on
        }
        binding.smartWateringProgramsLabel.text = getString(stringId)
    }

    /**
     * Maps slot indexes 0 to 3 to the letter strings A to D. Any other index gives an empty
     * string. It also returns an empty string when the fragment is not active, because getString
     * needs an attached fragment and this is called from async callbacks.
     */
    internal fun getSlotLetter(activeProgramIndex: Int): String {
        if (!isFragmentActive) return ""
        return when (activeProgramIndex) {
            0 -> getString(R.string.program_a)
            1 -> getString(R.string.program_b)
            2 -> getString(R.string.program_c)
            3 -> getString(R.string.program_d)
            else -> ""
        }
    }

    /**
     * Opens a dialog listing sortedPrograms. Tapping a row copies that program, may convert its
     * type, warns about smart zones, and saves it into the slot. The picker dialog is dismissed
     * only after a successful save, so after a failure it stays open for another choice.
     */
    private fun pickProgram(activeProgramIndex: Int) {
        val builder = OrbitAlertDialogBuilder(requireActivity(), "Program", "Prompt", "pick")
        // A weak reference lets the save callback dismiss the picker without holding the dialog
        // strongly.
        val dialogReference = WeakReference(builder)
        builder.setTitle(R.string.program_pick)

        val recyclerView = RecyclerView(requireActivity())
        recyclerView.layoutManager = LinearLayoutManager(requireActivity())
        recyclerView.adapter = object : RecyclerView.Adapter<ActiveProgramPickerViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ActiveProgramPickerViewHolder {
                val binding = ViewHolderPickerProgramBinding.inflate(LayoutInflater.from(parent.context))
                return ActiveProgramPickerViewHolder(binding, object : ActiveProgramPickerViewHolder.OnItemClickedListener {
                    override fun onItemClicked(position: Int) {
                        val model = Model.getInstance()
                        val timer = model.activeTimer
                        if (timer != null) {
                            // choose it
                            val toSend = sortedPrograms[position]
                            var program = Program(toSend) // copy it so we don't overwrite shared data

                            // The copy's type is converted only when the slot allows basic
                            // programs and the program is basic; in every other case it is sent
                            // unchanged.
                            if (timer.isSlotBasicProgramable(activeProgramIndex) && program.isBasic) {
                                //update the copy's type
                                program = program.convertProgramType()
                            }

                            // This is only a notice: the save below starts at once, whatever the
                            // user does with the dialog.
                            if (program.hasSmartZone() && isFragmentActive(requireActivity())) {
                                OrbitAlertDialogBuilder(requireActivity(), "Program", "Help", "slot_over_watering").setTitle(R.string.zone_potential_over_watering)
                                    .setMessage(R.string.zone_potential_over_watering_pick_message)
                                    .addButton(R.string.okay, null)
                                    .show()
                            }
                            sendToServer(program)
                        }
                    }

                    private fun sendToServer(program: Program) {
                        // The progress dialog cannot be cancelled and is held weakly. It is
                        // dismissed in the callback on both success and failure.
                        val builder = OrbitAlertDialogBuilder(requireContext())
                        builder.makeProgressDialog().setMessage(R.string.saving).setCancelable(false).show()
                        val progressReference = WeakReference(builder)

                        // assign the program to the chosen slot
                        program.activeSlot = activeProgramIndex

                        val model = Model.getInstance()
                        val timer = model.activeTimer
                        val currentProgram = timer?.getActiveProgram(activeProgramIndex)
                        // Enabled is forced on when the slot was empty or held a different
                        // program. Picking the program that is already in the slot keeps its
                        // current enabled flag.
                        if (currentProgram == null || currentProgram.programId != program.programId) {
                            // default them to enabled!
                            program.setEnabled(true)
                        }

                        model.updateProgram(
                            program,
                            object : Model.ModelNetworkCallback {
                                override fun onNetworkRequestFinished(success: Boolean, errorMessage: String?) {
                                    dismissOrbitDialog(progressReference)
                                    // If the activity is not a HomeActivity, or is null after
                                    // detaching, nothing else happens after the progress dialog is
                                    // dismissed. A failure with a null errorMessage also shows
                                    // nothing.
                                    val update = activity as? HomeActivity
                                    if (update != null) {
                                        if (success) {
                                            updateProgramList()
                                            updateWarning(view)
                                            update.updateUI()
                                            dialogReference.get()?.dismiss()
                                        } else if (errorMessage != null) {
                                            showToast(errorMessage)
                                        }
                                    }
                                }
                            }
                        )
                    }
                })
            }

            // Guards against the recomputed list having shrunk since getItemCount was read.
            override fun onBindViewHolder(holder: ActiveProgramPickerViewHolder, position: Int) {
                if (sortedPrograms.size <= position) return
                holder.onBindView(sortedPrograms[position].name)
            }

            override fun getItemCount(): Int {
                return sortedPrograms.size
            }
        }
        // The recycler gets a fixed height from a dimension resource, because inside the dialog it
        // has no other constraint on its size.
        val height = resources.getDimension(R.dimen.orbit_dialog_recycler_height).toInt()
        recyclerView.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height)
        builder.setContentView(recyclerView).show()
    }

    private fun showProgram(programGuid: String?, startPosition: Int) {
        mClickListener?.onActiveProgramClicked(false, programGuid, startPosition)
    }

    private fun showZoneSmartWatering(timerIndex: Int) {
        mClickListener?.onSmartWateringClicked(timerIndex)
    }

    /**
     * The event's arguments are not used. Any change triggers a full rebind and a warning refresh,
     * unless there is no view, the fragment is inactive, layout is in progress, or there is no
     * active timer.
     */
    override fun onProgramChanged(program: Program, lifecycle: Int, updatedIndex: Int) {
        if (view == null || !isFragmentActive || binding.timerDevicesSlotsRecycler.isComputingLayout) return
        val model = Model.getInstance()
        if (model.activeTimer == null) return
        binding.timerDevicesSlotsRecycler.stopScroll()
        val adapter = binding.timerDevicesSlotsRecycler.adapter as TimerDevicesActiveSlotAdapter?
        adapter?.notifyDataSetChanged()
        updateWarning(view)
    }

    override fun shouldAutoTrackScreen(): Boolean {
        return false
    }

    /**
     * Row count is the number of slots plus one, and a row's position equals its slot index,
     * except for the last row, which is the saved-programs row. For example, 4 slots give 5 rows:
     * positions 0–3 are slots A–D and position 4 is saved programs. With no active device the
     * count is 0, so not even the saved row appears.
     */
    inner class TimerDevicesActiveSlotAdapter : RecyclerView.Adapter<TimerDevicesActiveSlotViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TimerDevicesActiveSlotViewHolder {
            val binding = ViewHolderDevicesTimerBinding.inflate(LayoutInflater.from(parent.context))
            return TimerDevicesActiveSlotViewHolder(binding)
        }

        override fun onBindViewHolder(holder: TimerDevicesActiveSlotViewHolder, position: Int) {
            if (position == itemCount - 1) {
                // the last row is the "Saved Programs" row
                holder.onBindView(null, true)
                return
            }
            val model = Model.getInstance()
            // Without an active timer, slot rows are bound as empty slots.
            val timer = model.activeTimer ?: return holder.onBindView(null, false)
            holder.onBindView(timer.getActiveProgram(position), false)
        }

        override fun getItemCount(): Int {
            // +1 for the "Saved Programs" row
            return Model.getInstance().activeDevice?.numberOfAvailableSlots?.plus(1) ?: 0
        }
    }

    /**
     * Rows are recycled between the saved-programs layout and the slot layout, and each holder
     * listens both to taps on the whole row and to its switch.
     */
    inner class TimerDevicesActiveSlotViewHolder(val binding: ViewHolderDevicesTimerBinding) : RecyclerView.ViewHolder(binding.root), View.OnClickListener, CompoundButton.OnCheckedChangeListener {

        init {
            binding.root.setOnClickListener(this)
            binding.holderTimerDevicesSwitch.setOnCheckedChangeListener(this)
        }

        /**
         * Colours follow the adapter position. Position 3 gets the purple colour only when the
         * device has more than 3 slots; otherwise it shares the transparent colour used for any
         * position beyond 3.
         */
        private val programColor: Int
            get() {
                val context = itemView.context
                return when (bindingAdapterPosition) {
                    0 -> OrbitCache.Colors.getColor(context, R.color.slot_a_program)
                    1 -> OrbitCache.Colors.getColor(context, R.color.slot_b_program)
                    2 -> OrbitCache.Colors.getColor(context, R.color.slot_c_program)
                    3 -> {
                        val model = Model.getInstance()
                        val device = model.activeDevice
                        return if (device != null && device.numberOfAvailableSlots > 3) {
                            OrbitCache.Colors.getColor(context, R.color.purple_button_background)
                        } else OrbitCache.Colors.getColor(context, R.color.transparent_black_background)
                    }
                    else -> OrbitCache.Colors.getColor(context, R.color.transparent_black_background)
                }
            }

        /**
         * A recycled holder may have last shown either kind of row, so each branch resets the
         * visibility, background, switch and name-centering rule that the other branch changes.
         */
        fun onBindView(program: Program?, savedProgramsRow: Boolean) {
            if (savedProgramsRow) {
                // this is essentially a cell reset
                binding.startEndDatesLayout.visibility = View.GONE
                binding.holderTimerDevicesName.text = getString(R.string.timer_devices_other_programs)
                binding.holderTimerDevicesCell.contentBackgroundColor = OrbitCache.Colors.getColor(itemView.context, R.color.transparent_black_background)
                binding.holderTimerDevicesCell.borderColor = OrbitCache.Colors.getColor(itemView.context, R.color.transparent_black_background)
                binding.holderTimerDevicesCell.contentText = ""
                binding.holderTimerDevicesCell.contentDrawable = ContextCompat.getDrawable(itemView.context, R.drawable.other_programs_list)
                binding.holderTimerDevicesCell.cellState = CellView.CellViewState.INACTIVE
                binding.holderTimerDevicesSwitch.visibility = View.GONE
                binding.chevronIcon.visibility = View.VISIBLE
                binding.frame.background = null
                binding.paddingView.visibility = View.INVISIBLE
                val nameParams = binding.holderTimerDevicesName.layoutParams as RelativeLayout.LayoutParams
                nameParams.addRule(RelativeLayout.CENTER_VERTICAL)
                binding.holderTimerDevicesName.layoutParams = nameParams
                return
            }
            binding.chevronIcon.visibility = View.GONE
            binding.holderTimerDevicesName.text = program?.uiName ?: ""
            binding.frame.setBackgroundColor(
                OrbitCache.Colors.getColor(context, R.color.white_light_background)
            )
            binding.holderTimerDevicesCell.contentBackgroundColor = programColor
            binding.holderTimerDevicesCell.borderColor = programColor
            binding.holderTimerDevicesCell.contentText = getSlotLetter(bindingAdapterPosition)
            binding.holderTimerDevicesCell.contentDrawable = null
            // An empty slot's cell is drawn in the DISABLED state, and a filled slot's cell in the
            // INACTIVE state.
            binding.holderTimerDevicesCell.cellState = if (program == null) CellView.CellViewState.DISABLED else CellView.CellViewState.INACTIVE
            binding.holderTimerDevicesSwitch.visibility = View.VISIBLE

            // the switch is disabled when no program is set
            binding.holderTimerDevicesSwitch.isEnabled = program != null
            binding.paddingView.visibility = View.GONE
            // Dates, frequency and type are shown only for enabled programs. Empty slots and
            // disabled programs go to the else branch, which hides those details and re-centres
            // the name.
            if (program != null && program.isEnabled) {
                val enabled = program.isEnabled
                // Setting isChecked fires onCheckedChanged, but that handler does nothing here
                // because the checked value equals the program's isEnabled.
                binding.holderTimerDevicesSwitch.isChecked = enabled

                // only show if the timer has start/end when filter enabled
                val timer = Model.getInstance().activeTimer
                // The date bar depends on the timer supporting start and end dates. The frequency
                // and type labels further require the device to support both basic and advanced
                // programs.
                if (timer != null && timer.isProgramStartEndDateEnabled) {
                    val device = Model.getInstance().activeDevice
                    if (device != null && device.isBasicAndAdvancedProgramEnabled) {
                        binding.holderWateringFrequency.visibility = View.VISIBLE
                        binding.programTypeLabel.visibility = View.VISIBLE

                        val nameParams = binding.holderTimerDevicesName.layoutParams as RelativeLayout.LayoutParams
                        // The name is moved off vertical centre to make room for the frequency and
                        // type lines beneath it.
                        nameParams.removeRule(RelativeLayout.CENTER_VERTICAL)
                        binding.holderTimerDevicesName.layoutParams = nameParams

                        binding.holderWateringFrequency.text = getString(R.string.program_watering_interval, determineIntervalString(program))

                        if (program.programState == Program.ProgramState.ADVANCED) {
                            binding.programTypeLabel.text = getString(R.string.program_advanced)
                        } else if (program.programState == Program.ProgramState.BASIC) {
                            binding.programTypeLabel.text = getString(R.string.program_basic)
                        }
                    }
                    // The start date is compared against the end of today, using the device's
                    // clock when a device is known. A program starting later today therefore
                    // counts as started and its start date is hidden, while one starting tomorrow
                    // shows its start date.
                    val today = device?.now() ?: DateTime.now()
                    val startDate = program.startDate
                    val startedPrior = startDate.isBefore(Utilities.withTimeAtEndOfDay(today))
                    val endDate = program.endDate

                    // don't display the entire bar if there's no reason
                    if (startedPrior && endDate == null) {
                        binding.startEndDatesLayout.visibility = View.GONE
                        binding.startDate.visibility = View.GONE
                        binding.startDateText.visibility = View.GONE
                        binding.endDate.visibility = View.GONE
                        binding.endDateText.visibility = View.GONE
                        return
                    }
                    if (!startedPrior) {
                        binding.startEndDatesLayout.visibility = View.VISIBLE
                        binding.startDate.visibility = View.VISIBLE
                        binding.startDateText.visibility = View.VISIBLE
                        binding.startDate.text = startDate.toString("MMMM, d YYYY")
                    } else {
                        binding.startDate.visibility = View.GONE
                        binding.startDateText.visibility = View.GONE
                    }
                    if (endDate != null) {
                        binding.startEndDatesLayout.visibility = View.VISIBLE
                        binding.endDate.visibility = View.VISIBLE
                        binding.endDateText.visibility = View.VISIBLE
                        binding.endDate.text = endDate.toString("MMMM, d YYYY")
                    } else {
                        binding.endDate.visibility = View.GONE
                        binding.endDateText.visibility = View.GONE
                    }
                } else {
                    binding.startEndDatesLayout.visibility = View.GONE
                }
            } else {
                binding.startEndDatesLayout.visibility = View.GONE
                val nameParams = binding.holderTimerDevicesName.layoutParams as RelativeLayout.LayoutParams
                nameParams.addRule(RelativeLayout.CENTER_VERTICAL)
                binding.holderTimerDevicesName.layoutParams = nameParams
                binding.holderWateringFrequency.visibility = View.GONE
                binding.programTypeLabel.visibility = View.GONE
                // This fires onCheckedChanged too. It sends nothing, because an empty slot has no
                // program and a disabled program's isEnabled is already false.
                binding.holderTimerDevicesSwitch.isChecked = false
            }
        }

        /**
         * The last row's position equals the slot count, so it opens saved programs. Any other row
         * opens the slot dialog. When the device is connected neither directly nor through
         * BluetoothDeviceFinder, a warning appears first, and Continue proceeds with the same slot
         * index captured before the dialog.
         */
        override fun onClick(anchor: View) {
            val currentSlotIndex = bindingAdapterPosition
            val model = Model.getInstance()
            val activeDevice = model.activeDevice ?: return
            if (currentSlotIndex == activeDevice.numberOfAvailableSlots) {
                mClickListener?.onSavedProgramsClicked()
            } else {
                // warn before editing when the device is not connected
                if (!activeDevice.isConnected && !BluetoothDeviceFinder.getInstance().isConnected(activeDevice)) {
                    OrbitAlertDialogBuilder(itemView.context, "Program", "Help", "slot_enable_over_watering")
                        .setTitle(R.string.notification_device_disconnected_title)
                        .setMessage(getString(R.string.settings_wont_save, activeDevice.name))
                        .addButton(R.string.continue_string) {
                            onActiveCellClicked(currentSlotIndex)
                        }
                        .show()
                } else {
                    this@TimerDevicesFragment.onActiveCellClicked(currentSlotIndex)
                }
            }
        }

        /**
         * Only a switch state that differs from the program's stored enabled flag sends a toggle,
         * so changes made during binding do nothing, and so does an empty slot. Turning on a
         * program with a smart zone also shows an over-watering notice.
         */
        override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
            val model = Model.getInstance()
            val timer = model.activeTimer ?: return
            val currentSlotIndex = bindingAdapterPosition
            val activeProgram = timer.getActiveProgram(currentSlotIndex)
            if (activeProgram != null && activeProgram.isEnabled != isChecked) {
                switchClicked(buttonView, currentSlotIndex)
                if (isChecked && activeProgram.hasSmartZone()) {
                    if (itemView.context != null) {
                        OrbitAlertDialogBuilder(itemView.context, "Program", "Help", "slot_enable_over_watering").setTitle(R.string.zone_potential_over_watering)
                            .setMessage(R.string.zone_potential_over_watering_slot_message)
                            .addButton(R.string.okay, null)
                            .show()
                    }
                }
            }
        }

        /**
         * For interval runs, hours take precedence whenever intervalHours is above 0: 1 gives the
         * hour string, and 6 gives "6" followed by the hours string. Otherwise the day count is
         * used the same way. For weekday runs, every entry true gives the daily string; otherwise
         * each enabled index plus one is converted to a day name, and the names are joined with
         * commas.
         */
        private fun determineIntervalString(program: Program?): String {
            if (program == null) return ""
            return when (program.runType) {
                BaseProgram.RunType.INTERVAL -> {
                    if (program.intervalHours > 0) {
                        if (program.intervalHours == 1) {
                            getString(R.string.program_hour)
                        } else "${program.intervalHours} ${getString(R.string.program_hours)}"
                    } else {
                        if (program.interval == 1) {
                            getString(R.string.program_day)
                        } else "${program.interval} ${getString(R.string.program_days)}"
                    }
                }
                BaseProgram.RunType.WEEK_DAYS -> {
                    // adjust for zero index
                    if (program.weekdays.all { it }) {
                        getString(R.string.program_day)
                    } else {
                        val context = itemView.context
                        program.weekdays.toList().mapIndexedNotNull { index, enabled ->
                            if (enabled) {
                                Utilities.getDayStringFromInt(context, index + 1)
                            } else null
                        }.joinToString(", ")
                    }
                }
                BaseProgram.RunType.EVEN_DAYS -> getString(R.string.program_even_day)
                BaseProgram.RunType.ODD_DAYS -> getString(R.string.program_odd_day)
                else -> ""
            }
        }

        /**
         * The switch is disabled while the request runs. The rebind from updateProgramList
         * re-enables it, because onBindView sets isEnabled from whether the slot holds a program.
         */
        private fun switchClicked(anchor: View, activeProgramPosition: Int) {
            anchor.isEnabled = false

            val model = Model.getInstance()
            model.toggleEnabledProgramSlot(
                activeProgramPosition,
                object : Model.ModelNetworkCallback {
                    override fun onNetworkRequestFinished(success: Boolean, errorMessage: String?) {
                        val letter = getSlotLetter(activeProgramPosition)
                        val context = itemView.context
                        if (!success) {
                            // The toast uses the application context so that it can still show
                            // after the fragment has gone. The letter is empty if the fragment is
                            // no longer active.
                            val message = context.getString(R.string.programs_failed_active_slot, letter)
                            Toast.makeText(context.applicationContext, message, Toast.LENGTH_LONG).show()
                        }
                        // The UI is refreshed only while the fragment is still attached and its
                        // activity is not destroyed.
                        if (!isDetached && activity != null && !requireActivity().isDestroyed) {
                            val update = activity as HomeActivity?
                            update?.updateUI()
                            updateProgramList()
                        }
                    }
                }
            )
        }
    }

    /**
     * A nested class that does not depend on the fragment instance. It reports the tapped row's
     * bindingAdapterPosition to its listener, and the picker uses that value as an index into
     * sortedPrograms.
     */
    class ActiveProgramPickerViewHolder(val binding: ViewHolderPickerProgramBinding, private val mClickListener: OnItemClickedListener?) : RecyclerView.ViewHolder(binding.root), View.OnClickListener {

        init {
            itemView.setOnClickListener(this)
        }

        fun onBindView(programName: String?) {
            binding.holderPickerProgramName.text = programName
        }

        override fun onClick(anchor: View) {
            mClickListener?.onItemClicked(bindingAdapterPosition)
        }

        interface OnItemClickedListener {
            fun onItemClicked(position: Int)
        }
    }
}
