/*
 * Edits one watering program held as tempProgram in a ProgramViewModel shared with the host
 * activity, then saves or deletes it through Model. onCreate reads the program id, slot index,
 * stations, durations and duplicate flag, and seeds tempProgram for new or duplicated programs.
 * onViewCreated builds the recycler adapter and a fresh groupProgramData LiveData whose observer
 * rebuilds tempProgram's run times. The listener callbacks for time picker, schedule view and
 * slider write user edits into tempProgram. save sends it as an update, a create or a slot
 * release, and onClick blocks leaving with unsaved changes unless the user saves or discards.
 */
package com.mivirel.orbitsmarthome.program

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.slider.Slider
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.databinding.FragmentProgramBinding
import com.mivirel.orbitsmarthome.home.HomeActivity
import com.mivirel.orbitsmarthome.model.BaseProgram
import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.model.Program
import com.mivirel.orbitsmarthome.model.ZoneDurationItem
import com.mivirel.orbitsmarthome.shared.OrbitFragment
import com.mivirel.orbitsmarthome.shared.dialogs.OrbitAlertDialogBuilder
import com.mivirel.orbitsmarthome.shared.utils.asPair
import com.mivirel.orbitsmarthome.shared.utils.asTriple
import com.mivirel.orbitsmarthome.shared.viewBinding
import com.mivirel.orbitsmarthome.shared.views.WateringScheduleView
import com.mivirel.orbitsmarthome.timer.groupProgramming.GroupProgramTimerData
import java.lang.ref.WeakReference
import org.joda.time.DateTime

open class ProgramCoreFragment :
    OrbitFragment(R.layout.fragment_program),
    ProgramTabListener,
    Slider.OnChangeListener,
    WateringScheduleView.OnWateringScheduleUpdatedListener {
    private val binding by viewBinding(FragmentProgramBinding::bind)

    /**
     * Null means no existing program was passed in, which onCreate and onViewCreated treat as
     * creating a new one.
     */
    var programId: String? = null
    /**
     * Timer slot index; -1 means no slot was given, and it is then never assigned to tempProgram.
     */
    var activeProgramIndex = -1
    var makingNewProgram = false
    val programRunTimes: List<ZoneDurationItem> get() = viewModel.tempProgram.runTimes
    var showingChangedDialog = false
    /**
     * Set to true after a successful save, on discard and on delete, so isProgramValidated lets
     * the user leave.
     */
    override var validatedProgram: Boolean = false
    lateinit var viewModel: ProgramViewModel
    /**
     * True only when a slot index was given without a program id, no new program is being made and
     * tempProgram still equals a default Program. Once onViewCreated runs with a null programId it
     * sets makingNewProgram to true, so this is false from then on unless that field is reset.
     */
    private fun isNoProgramSelected() =
        activeProgramIndex != -1 && programId == null && !makingNewProgram &&
            (viewModel.tempProgram == Program())

    /**
     * The screen counts as saved if it was marked validated, if nothing was selected, or if
     * ProgramUtils reports no change from the stored program.
     */
    fun isProgramValidated(): Boolean {
        return validatedProgram || isNoProgramSelected() || !ProgramUtils.hasProgramChanged(programId, viewModel.tempProgram)
    }

    fun setProgramValidated(validated: Boolean) {
        validatedProgram = validated
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to the activity, so tempProgram outlives this fragment and is shared with any
        // other fragment using the same ViewModel.
        viewModel = ViewModelProvider(requireActivity())[ProgramViewModel::class.java]
        var stations: List<Int>? = null
        var durations: List<Int>? = null
        // HomeActivity's programFragmentArguments take priority; the fragment's own arguments are
        // read only when those are null. Missing keys keep the current field values.
        val args = (activity as? HomeActivity)?.programFragmentArguments
        if (args != null) {
            programId = args.getString(PROGRAM_ID_KEY, programId)
            activeProgramIndex = args.getInt(PROGRAM_ACTIVE_INDEX_KEY, activeProgramIndex)
            stations = args.getIntegerArrayList(PROGRAM_STATION_LIST_KEY)
            durations = args.getIntegerArrayList(PROGRAM_DURATION_LIST_KEY)
        } else {
            arguments?.let {
                programId = it.getString(PROGRAM_ID_KEY, programId)
                activeProgramIndex = it.getInt(PROGRAM_ACTIVE_INDEX_KEY, activeProgramIndex)
                stations = it.getIntegerArrayList(PROGRAM_STATION_LIST_KEY)
                durations = it.getIntegerArrayList(PROGRAM_DURATION_LIST_KEY)
            }
        }
        // New program: defaults to weekday scheduling and, when the asPair/asTriple chain yields
        // stations, durations and the active timer, adds one run time per station.
        if (programId == null) {
            /** Creating New Program */
            viewModel.tempProgram.runType = BaseProgram.RunType.WEEK_DAYS
            stations.asPair(durations).asTriple(Model.getInstance().activeTimer)?.let { triple ->
                var i = 0
                // Stations and durations are paired by position, so durations needs at least as
                // many entries as stations. For example stations [2, 5] with durations [300, 600]
                // give run times for zone 2 at 300.0 and zone 5 at 600.0.
                triple.first.forEach {
                    viewModel.tempProgram.addRunTime(
                        ZoneDurationItem(
                            triple.third.getZone(it),
                            triple.second[i++].toDouble(),
                        ),
                    )
                }
            }
        } else if ((args ?: arguments)?.getBoolean(PROGRAM_DUPLICATE_KEY, false) == true) {
            // A duplicate starts disabled, without a slot and with a new id, so
            // sendProgramToServer takes the create branch for it.
            viewModel.tempProgram.setEnabled(false)
            viewModel.tempProgram.activeSlot = -1
            viewModel.tempProgram.newProgramId()
        }
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        // Set here rather than in onCreate, so isNoProgramSelected can still be true before the
        // view exists.
        if (programId == null) {
            makingNewProgram = true
        }
        val programRecycler = binding.programRecycler
        programRecycler.setHasFixedSize(true)
        val mLayoutManager = LinearLayoutManager(requireActivity().applicationContext)
        programRecycler.layoutManager = mLayoutManager
        // The adapter receives the index, id and new-program flag as they stand now; later changes
        // to these fields do not reach it.
        programRecycler.adapter = ProgramRecyclerAdapter(viewModel, activeProgramIndex, programId, makingNewProgram, this, requireActivity() as HomeActivity)
        // Group data is derived from tempProgram's run times and passed back through
        // convertToRuntime with tempProgram before being published.
        val groupData = DataConversion.convertDurationToGroupData(viewModel.tempProgram)
        groupData.asPair(viewModel.tempProgram)?.let {
            DataConversion.convertToRuntime(
                it.first,
                it.second,
            )
        }
        // A new LiveData replaces any earlier one each time the view is created, so the observer
        // below is attached to this instance only.
        viewModel.groupProgramData = MutableLiveData(groupData.toList())

        // Every value pushed here goes to zonesUpdated, which clears and rebuilds tempProgram's
        // run times from the group data.
        viewModel
            .groupProgramData
            .observe(
                viewLifecycleOwner,
            ) { groupRuntimes -> zonesUpdated(groupRuntimes) }
        // Pushing the converted data makes the observer rebuild the run times once the view
        // lifecycle is started.
        updateViewModel()
    }

    override fun onDetach() {
        super.onDetach()
        // Hides the soft keyboard for whatever view still has focus when the fragment leaves.
        requireActivity().currentFocus?.let { v ->
            val imm = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

            imm.hideSoftInputFromWindow(v.windowToken, 0)
        }
    }

    /**
     * Returns false only when nothing is selected and there is no active timer, in which case no
     * request is made and the callback never runs. Otherwise it starts exactly one request or
     * finishes the callback at once.
     */
    private fun sendProgramToServer(callback: Model.ModelNetworkCallback): Boolean {
        val noProgramSelected = isNoProgramSelected()
        var duplicateProgram = false
        // As in onCreate, the classic screen's own arguments hold the flag when HomeActivity holds none.
        ((activity as? HomeActivity)?.programFragmentArguments ?: arguments)?.let {
            duplicateProgram = it.getBoolean(PROGRAM_DUPLICATE_KEY, false)
        }
        // Editing an existing slot binds tempProgram to that slot and enables it; duplicates and
        // the no-selection case keep their own slot values.
        if (activeProgramIndex != -1 && !noProgramSelected && !duplicateProgram) {
            viewModel.tempProgram.activeSlot = activeProgramIndex
            viewModel.tempProgram.setEnabled(true)
        }
        val timer = Model.getInstance().activeTimer
        // Every save marks the program state as ADVANCED.
        viewModel.tempProgram.programState = Program.ProgramState.ADVANCED
        if (noProgramSelected) {
            if (timer == null) {
                return false
            }
            // With nothing selected, the timer's program at this slot is copied, given slot -1 and
            // sent as an update, which releases the slot instead of saving tempProgram.
            val program = Program(timer.getActiveProgram(activeProgramIndex))
            program.activeSlot = -1
            Model.getInstance().updateProgram(program, callback)
        } else if (!duplicateProgram && (timer == null || timer.getProgram(programId) != null)) {
            if (ProgramUtils.hasProgramChanged(programId, viewModel.tempProgram)) {
                Model.getInstance().updateProgram(viewModel.tempProgram, callback)
            } else {
                callback.onNetworkRequestFinished(true, "")
            }
        } else {
            // Reached for duplicates and for programs the active timer does not know, including
            // new ones with a null id.
            Model.getInstance().createProgram(viewModel.tempProgram, callback)
        }
        return true
    }

    override fun save() {
        val program: Program = viewModel.tempProgram
        // Invalid programs stop here before any dialog is shown or request is sent.
        if (!ProgramUtils.isValidProgram(program, requireActivity())) {
            return
        }
        // Cleared before sending so the screen counts as unsaved until the callback reports
        // success.
        setProgramValidated(false)
        var saveDialogRef: WeakReference<OrbitAlertDialogBuilder>? = null
        // The progress dialog is shown only while the fragment is active and is held weakly so the
        // callback does not keep it alive.
        if (isFragmentActive(requireActivity())) {
            val saveDialog =
                OrbitAlertDialogBuilder(requireContext())
                    .makeProgressDialog()
                    .setMessage(R.string.saving)
                    .setCancelable(false)
                    .show()
            saveDialogRef = WeakReference(saveDialog)
        }
        val success =
            sendProgramToServer {
                    success,
                    errorMsg,
                ->
                dismissOrbitDialog(saveDialogRef)
                // Results that arrive after the fragment is gone, or under another activity, only
                // dismiss the dialog.
                if (isFragmentActive(activity) && requireActivity() is HomeActivity) {
                    if (success) {
                        // On success tempProgram is reset to a default Program so the next edit
                        // starts clean, then the timer screen and UI are refreshed.
                        viewModel.tempProgram = Program()
                        validatedProgram = true
                        (requireActivity() as HomeActivity).updateTimerFragment()
                        (requireActivity() as HomeActivity).updateUI()
                        return@sendProgramToServer
                    }
                    if (errorMsg != null) {
                        showToast(errorMsg)
                    }
                }
            }
        // When no request was started the callback never runs, so the progress dialog is dismissed
        // here instead.
        if (!success) {
            dismissOrbitDialog(saveDialogRef)
        }
    }

    override fun delete() {
        val deleteDialog =
            OrbitAlertDialogBuilder(requireActivity(), "Program", "Confirmation", "program_delete")
        deleteDialog
            .setTitle(R.string.are_you_sure_title)
            .setMessage(R.string.programs_delete_are_you_sure)
            .addButton(
                R.string.delete,
                {
                    val m = Model.getInstance()
                    // Marked validated before the result arrives, so leaving the screen afterwards
                    // does not ask about unsaved changes.
                    validatedProgram = true
                    // With no active timer, confirming does nothing beyond setting the flag.
                    m.activeTimer?.let {
                        if (programId != null) {
                            // Results that arrive after detach are ignored; on success tempProgram
                            // is reset as after a save.
                            m.removeProgram(it.getProgram(programId)) { success, _ ->
                                if (activity == null || isDetached) {
                                    return@removeProgram
                                }
                                if (success) {
                                    viewModel.tempProgram = Program()
                                    (activity as HomeActivity).updateTimerFragment()
                                    (activity as HomeActivity).updateUI()
                                } else {
                                    showToast(R.string.unexpected_error)
                                }
                            }
                        } else {
                            // A program that was never saved has nothing to remove, so confirming
                            // just leaves the screen.
                            activity?.onBackPressed()
                        }
                    }
                },
            ).show()
    }

    override fun showDurationPicker(
        item: ZoneDurationItem?,
        showPlayButton: Boolean,
        showAddButton: Boolean,
    ) {
        // Do nothing
    }

    override fun timeSet(event: TimePickerFinishedEvent) {
        // Only events keyed "time picker" are handled, and only while the view exists.
        if (view != null && event.key == "time picker") {
            val programRecycler = binding.programRecycler
            (programRecycler.adapter as? ProgramRecyclerAdapter)?.let { adapter ->
                val index = adapter.activeIndex - 1
                // activeIndex is one-based over the start times, and one past the last is the add
                // row. With 2 start times, activeIndex 3 adds a time, while activeIndex 2 edits or
                // deletes the time at index 1.
                if (adapter.activeIndex == viewModel.tempProgram.startTimes.size + 1) {
                    // Start times use today's date with the chosen hour and minute, and seconds
                    // and milliseconds zeroed.
                    val newStartTime = DateTime.now().withTime(event.hourOfDay, event.minuteOfHour, 0, 0)
                    adapter.notifyStartTimeInserted(viewModel.tempProgram.addStartTime(newStartTime))
                } else {
                    if (event.deleted) {
                        // The row is removed from the adapter only when tempProgram reports that
                        // it removed the time.
                        if (viewModel.tempProgram.removeStartTime(index)) {
                            adapter.notifyStartTimeRemoved(index)
                        }
                    } else {
                        viewModel.tempProgram.setStartTime(
                            index,
                            DateTime.now().withTime(event.hourOfDay, event.minuteOfHour, 0, 0),
                        )
                        adapter.notifyStartTimesChanged()
                    }
                }
            }
        }
    }

    override fun wateringScheduleUpdated(
        wateringScheduleView: WateringScheduleView,
        scheduleType: BaseProgram.RunType,
    ) {
        viewModel.tempProgram.runType = scheduleType
        when (scheduleType) {
            BaseProgram.RunType.INTERVAL -> {
                // Hourly intervals store the hour count and fix interval at 1; day intervals set
                // intervalHours to -1 and store the day count. Hourly 6 gives intervalHours 6 and
                // interval 1, and every 3 days gives -1 and 3.
                if (wateringScheduleView.currentIntervalIsHourly()) {
                    viewModel.tempProgram.intervalHours =
                        wateringScheduleView.getInterval()
                    viewModel.tempProgram.interval = 1
                } else {
                    viewModel.tempProgram.intervalHours = -1
                    viewModel.tempProgram.interval = wateringScheduleView.getInterval()
                }
                if (wateringScheduleView
                        .isIntervalStartDateEnabled
                ) {
                    viewModel.tempProgram.setIntervalStart(wateringScheduleView.intervalStartDate)
                }
            }
            BaseProgram.RunType.WEEK_DAYS -> {
                viewModel.tempProgram.weekdays = wateringScheduleView.getScheduleDays()
                viewModel.tempProgram.intervalHours = -1
            }
            // Each of these schedule types sets intervalHours to -1, so no hourly interval is
            // kept.
            BaseProgram.RunType.NOT_SET, BaseProgram.RunType.ODD_DAYS, BaseProgram.RunType.EVEN_DAYS, BaseProgram.RunType.RUN_ONCE -> {
                viewModel.tempProgram.intervalHours = -1
            }
            else -> {}
        }
        // Start and end dates come from the view only when the interval start date is not enabled,
        // so the two date sources never both apply.
        if (!wateringScheduleView.isIntervalStartDateEnabled) {
            viewModel.tempProgram.setStartDate(wateringScheduleView.startDate)
            viewModel.tempProgram.endDate = wateringScheduleView.endDate
        }
    }

    fun notifyDataSetChanged() {
        binding.programRecycler.adapter?.notifyDataSetChanged()
    }

    fun updateViewModel() {
        // Feeds the observer set up in onViewCreated, which rebuilds run times from this data, so
        // a change round-trips through group data.
        viewModel.groupProgramData.value = DataConversion.convertToGroupData(viewModel.tempProgram)
    }

    fun setProgramName(name: String?) {
        viewModel.tempProgram.name = name
    }

    fun zoneUpdated(item: ZoneDurationItem?) {
        // Runs only when asPair yields the view and item together, so calls before the view exists
        // or with a null item do nothing.
        view.asPair(item)?.let {
            val groupProgramData =
                binding.programRecycler.adapter as ProgramRecyclerAdapter?
            groupProgramData?.zoneUpdated(it.second)
        }
    }

    fun zonesChanged(zones: List<ZoneDurationItem>?) {
        // Replaces all run times with the given list; the recycler refresh needs the view, since
        // binding is read through it.
        viewModel.tempProgram.asPair(zones)?.let {
            it.first.clearRunTimes()
            it.first.addRunTimes(it.second)
        }
        if (view != null) {
            binding.programRecycler.adapter?.notifyDataSetChanged()
        }
    }

    fun zonesUpdated(data: List<GroupProgramTimerData>?) {
        // Clears the run times, then rebuilds them from the group data through convertToRuntime.
        viewModel.tempProgram.asPair(data)?.let {
            viewModel.tempProgram.clearRunTimes()
            DataConversion.convertToRuntime(it.second, it.first)
        }
        if (view != null) {
            binding.programRecycler.adapter?.notifyDataSetChanged()
        }
    }

    fun onClick(view: View) {
        if (!isFragmentActive(requireActivity())) {
            return
        }
        // A validated screen goes back at once; otherwise the user chooses between saving and
        // discarding.
        if (isProgramValidated()) {
            setProgramValidated(true)
            activity?.onBackPressed()
        } else {
            val unsavedProgramDialog =
                OrbitAlertDialogBuilder(requireActivity(), "Program", "Confirmation", "discard_changes")
            unsavedProgramDialog
                .setTitle(R.string.programs_discard_changes_title)
                .setMessage(R.string.programs_are_you_sure)
                .addButton(
                    R.string.save,
                    {
                        // Save does not go back by itself; on success it refreshes the
                        // HomeActivity screens instead.
                        save()
                    },
                ).addButton(
                    R.string.programs_discard,
                    {
                        validatedProgram = true
                        activity?.onBackPressed()
                    },
                ).show()
        }
    }

    override fun onValueChange(
        slider: Slider,
        value: Float,
        fromUser: Boolean,
    ) {
        // The slider value is truncated to an int, so 87.9 stores a budget of 87.
        viewModel.tempProgram.setWateringBudget(value.toInt())
        if (!viewModel.tempProgram.hasRunTimes()) return
        viewModel.tempProgram
            .asPair(binding.programRecycler)
            .asTriple(programRunTimes)
            ?.let {
                // Refreshes only the run-time rows, which start three rows after the start times.
                // With 2 start times and 4 run times, rows 5 to 8 are refreshed.
                it.second.adapter?.notifyItemRangeChanged(it.first.startTimes.size + 3, it.third.size)
            }
    }

    companion object {
        /**
         * Argument keys shared by onCreate and sendProgramToServer; HomeActivity's
         * programFragmentArguments and the fragment's own arguments use the same keys.
         */
        const val PROGRAM_ID_KEY = "program"
        const val PROGRAM_ACTIVE_INDEX_KEY = "active"
        const val PROGRAM_STATION_LIST_KEY = "stations"

        const val PROGRAM_DURATION_LIST_KEY = "durations"
        const val PROGRAM_DUPLICATE_KEY = "duplicate"
        const val PROGRAM_GO_TO_ADV = "program go to adv"

        /**
         * No arguments are set here, so onCreate reads only HomeActivity's
         * programFragmentArguments for such an instance.
         */
        fun newInstance(): ProgramCoreFragment {
            return ProgramCoreFragment()
        }
    }
}
