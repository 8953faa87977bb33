/*
 * Edits a basic interval watering program kept in the activity-scoped ProgramViewModel's
 * tempProgram and lists its zone durations through a BasicProgramSummaryAdapter. onCreate reads
 * the program id and slot from HomeActivity arguments, onViewCreated fills the station-keyed
 * runTimes map and builds the list, and the picker callbacks (timeSet, onFrequencyPicked,
 * onDurationPickerFinished) write into tempProgram and refresh the adapter. save turns runTimes
 * and the adapter's frequency text into the program and sends it through Model as an update or a
 * create. viewModel is assigned in onCreate, so every other method needs onCreate to have run
 * first.
 */
package com.mivirel.orbitsmarthome.program

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.databinding.FragmentBasicProgramSummaryBinding
import com.mivirel.orbitsmarthome.home.HomeActivity
import com.mivirel.orbitsmarthome.model.BaseProgram
import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.model.Program
import com.mivirel.orbitsmarthome.model.ZoneDurationItem
import com.mivirel.orbitsmarthome.onboarding.basicProgam.BasicAndAdvancedProgramUtils.frequencyOptions
import com.mivirel.orbitsmarthome.onboarding.basicProgam.BasicAndAdvancedProgramUtils.mapNumDaysToStringInterval
import com.mivirel.orbitsmarthome.onboarding.basicProgam.BasicAndAdvancedProgramUtils.setProgramIntervalsFromString
import com.mivirel.orbitsmarthome.onboarding.basicProgam.BasicProgramSummaryAdapter
import com.mivirel.orbitsmarthome.onboarding.setup.hosetap.HTZoneSetupActivity
import com.mivirel.orbitsmarthome.shared.OrbitFragment
import com.mivirel.orbitsmarthome.shared.dialogs.ItemScrollPickerDialogFragment
import com.mivirel.orbitsmarthome.shared.dialogs.OrbitAlertDialogBuilder
import com.mivirel.orbitsmarthome.shared.dialogs.TimePickerFragment
import com.mivirel.orbitsmarthome.shared.dialogs.TimeSliderDialogFragment
import com.mivirel.orbitsmarthome.shared.viewBinding
import org.joda.time.DateTime
import java.lang.ref.WeakReference

open class BasicProgramCoreFragment : OrbitFragment(R.layout.fragment_basic_program_summary), ProgramTabListener {

    /**
     * Every adapter lookup goes through this binding, so methods that use it need the view to
     * exist.
     */
    private val binding: FragmentBasicProgramSummaryBinding by viewBinding(FragmentBasicProgramSummaryBinding::bind)
    /**
     * Position of the current frequency text in frequencyOptions. It is -1 when the text is not
     * among the options, because it comes from indexOf.
     */
    var currentFrequencyIndex = 0
    /**
     * Keyed by zone station number, so a later item for the same station replaces the earlier one.
     * When the map is written back to tempProgram it is sorted by key, so zones run in station
     * order.
     */
    var runTimes = HashMap<Int, ZoneDurationItem>()
    /**
     * Set to true after a discard, a successful save or a delete confirmation, and cleared at the
     * start of save.
     */
    override var validatedProgram = false
    var programId: String? = null
    /**
     * -1 means no slot was passed. The value is also used as a zone lookup at index + 1 in
     * getDataValue.
     */
    var activeProgramIndex = -1
    var makingNewProgram = false

    /**
     * The getter is true when the flag is set, when no program is selected, or when ProgramUtils
     * reports no change. Setting it to false therefore does not make it read false.
     */
    var isProgramValidated: Boolean
        get() = (validatedProgram || isNoProgramSelected())
                || !ProgramUtils.hasProgramChanged(programId, viewModel.tempProgram)
        set(validated) {
            validatedProgram = validated
        }

    /**
     * All four conditions must hold. After onViewCreated runs with a null programId,
     * makingNewProgram is true, so this stays false unless makingNewProgram is cleared again.
     */
    private fun isNoProgramSelected(): Boolean {
        return (activeProgramIndex != -1) && (programId == null) && !makingNewProgram && viewModel.tempProgram == Program()
    }

    companion object {
        fun newInstance() = BasicProgramCoreFragment()
    }

    lateinit var viewModel: ProgramViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This is null when the host is not a HomeActivity, and then programId and
        // activeProgramIndex keep their defaults.
        val args = (activity as? HomeActivity)?.programFragmentArguments
        // Scoped to the activity, so tempProgram is shared with the other fragments of that
        // activity.
        viewModel = ViewModelProvider(requireActivity()).get(ProgramViewModel::class.java)

        args?.let {
            // Passing the current value as the default leaves fields unchanged when a key is
            // absent.
            programId = it.getString("program", programId)
            activeProgramIndex = it.getInt("active", activeProgramIndex)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing id means a new program is being built. sendProgramToServer returns this flag.
        if (programId == null) {
            makingNewProgram = true
        }
        binding.basicSummaryToolbar.root.visibility = View.GONE
        // The slot is applied before the run times are read from tempProgram.
        viewModel.tempProgram.setActiveSlot(activeProgramIndex)
        // Run times without a zone are skipped because they have no station to key on.
        for (item in viewModel.tempProgram.runTimes) {
            item.zone?.let {
                runTimes[it.station] = item
            }
        }

        val dataValue = getDataValue()

        // Without this listener on the host no adapter is set, and the later as? adapter calls do
        // nothing.
        if (activity is TimeSliderDialogFragment.OnShowDurationPickerListener) {
            binding.basicSummaryRecyclerView.layoutManager = LinearLayoutManager(requireActivity())
            binding.basicSummaryRecyclerView.adapter = BasicProgramSummaryAdapter(
                dataValue,
                viewModel,
                activity is HTZoneSetupActivity,
                this,
                activity as TimeSliderDialogFragment.OnShowDurationPickerListener
            )
        }

        // A positive intervalHours takes precedence and is mapped with the hours flag true.
        // Otherwise interval is mapped with the flag false.
        val initialFrequency: String = if (viewModel.tempProgram.intervalHours > 0) {
            mapNumDaysToStringInterval(
                requireContext(),
                viewModel.tempProgram.intervalHours,
                true
            )
        } else {
            mapNumDaysToStringInterval(requireContext(), viewModel.tempProgram.interval, false)
        }
        // Also resets the start date through setStartDateTodayOrTomorrow.
        updateCurrentFrequencySelectedIndex(initialFrequency)
    }

    override fun onResume() {
        super.onResume()
        // Merges tempProgram's run times into the map without clearing it, so stations absent from
        // tempProgram keep their old entries.
        for (item in viewModel.tempProgram.runTimes) {
            item.zone?.let {
                runTimes[it.station] = item
            }
        }
        // getDataValue supplies one placeholder row when tempProgram has no run times.
        val dataValue = getDataValue()
        (binding.basicSummaryRecyclerView.adapter as? BasicProgramSummaryAdapter)?.data = (
            dataValue
        )
        (binding.basicSummaryRecyclerView.adapter as? BasicProgramSummaryAdapter)?.notifyDataSetChanged()
    }

    fun onClick(v: View) {
        // A validated program leaves at once. Otherwise the user chooses between save and discard.
        if (isProgramValidated) {
            validatedProgram = true
            activity?.onBackPressed()
        } else {
            OrbitAlertDialogBuilder(requireActivity(), "Program", "Confirmation", "discard_changes")
                .setTitle(R.string.programs_discard_changes_title)
                .setMessage(R.string.programs_are_you_sure)
                .addButton(R.string.save) {
                    save()
                }
                .addButton(R.string.programs_discard) {
                    // The flag is set before leaving, so a later isProgramValidated check passes.
                    validatedProgram = true
                    activity?.onBackPressed()
                }
                .show()
        }
    }

    override fun showDurationPicker(
        item: ZoneDurationItem?,
        showPlayButton: Boolean,
        showAddButton: Boolean
    ) {
        // No dialog is shown once the fragment is no longer active.
        if (!isFragmentActive(activity)) {
            return
        }
        val timeSliderDialogFragment = TimeSliderDialogFragment.newInstance(
            item, showPlayButton,
            showAddButton,
            (Model.getInstance().activeDevice?.isSecondsEnabled ?: false)
        )

        // Any exception from showing the dialog is printed and dropped.
        try {
            activity?.let {
                timeSliderDialogFragment.show(it.supportFragmentManager, "ht zone setup duration picker")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun save() {
        // Stays false until a successful callback under a HomeActivity host sets it again.
        validatedProgram = false
        // Remains null when the fragment is inactive, so there is no dialog to dismiss.
        var dialogReference: WeakReference<OrbitAlertDialogBuilder>? = null

        if (isFragmentActive(requireActivity())) {
            val alertDialogBuilder = OrbitAlertDialogBuilder(requireContext())
            alertDialogBuilder.makeProgressDialog()
            alertDialogBuilder.setMessage(R.string.saving)
            alertDialogBuilder.setCancelable(false)
            alertDialogBuilder.show()
            dialogReference = WeakReference(alertDialogBuilder)
        }

        // The callback can run synchronously inside this call, for an invalid or unchanged
        // program, after the progress dialog is already up.
        val sent = this.sendProgramToServer(object : Model.ModelNetworkCallback {
            override fun onNetworkRequestFinished(success: Boolean, message: String?) {
                if (isFragmentActive(activity)) {
                    dismissOrbitDialog(dialogReference?.get())
                    // When the host is not a HomeActivity, the callback returns once the dialog is
                    // dismissed.
                    if (requireActivity() !is HomeActivity) {
                        return
                    }
                    if (success) {
                        // Reset to an empty Program so the next edit starts fresh.
                        viewModel.tempProgram = Program()
                        validatedProgram = true
                        (requireActivity() as? HomeActivity)?.updateTimerFragment()
                        (requireActivity() as? HomeActivity)?.updateUI()
                    } else if (message != null) {
                        // A failure with a null message, such as an invalid program, shows no
                        // toast.
                        showToast(message)
                    }
                }
            }
        })

        // sent is makingNewProgram, so when an existing program is edited the dialog is dismissed
        // right after the call. When the program is new, dismissal is left to the callback.
        if (!sent) {
            dismissOrbitDialog(dialogReference)
        }
    }

    override fun delete() {
        OrbitAlertDialogBuilder(requireActivity(), "Program", "Confirmation", "program_delete")
            .setTitle(R.string.are_you_sure_title)
            .setMessage(R.string.programs_delete_are_you_sure)
            .addButton(R.string.delete) {
                val model = Model.getInstance()
                // Set before the network call, so leaving does not prompt.
                validatedProgram = true
                // With no active timer, confirming does nothing further.
                if (model.activeTimer != null) {
                    if (programId != null) {
                        model.removeProgram(model.activeTimer?.getProgram(programId), object : Model.ModelNetworkCallback {
                            override fun onNetworkRequestFinished(success: Boolean, message: String?) {
                                activity?.let { localActivity ->
                                    if (isDetached) {
                                        return
                                    }
                                    if (success) {
                                        viewModel.tempProgram = Program()
                                        (localActivity as HomeActivity).run {
                                            updateTimerFragment()
                                            updateUI()
                                        }
                                    } else {
                                        showToast(R.string.unexpected_error)
                                    }
                                }
                            }
                        })
                    } else {
                        // A program without an id has nothing stored on the server, so the screen
                        // is simply left.
                        activity?.onBackPressed()
                    }
                }
            }
            .show()
    }

    override fun timeSet(event: TimePickerFinishedEvent) {
        if (!isFragmentActive(activity)) {
            return
        }
        // The device clock is used when a device is present. Example: at 18:30, picking 07:00
        // gives 07:00 tomorrow, while picking 19:00 gives 19:00 today.
        val now = device?.now() ?: DateTime.now()
        var deviceNow = now.withTime(event.hourOfDay, event.minuteOfHour, 0, 0)
        if (deviceNow.isBefore(now)) {
            deviceNow = deviceNow.plusDays(1)
        }

        // A basic program keeps a single start time, at index 0.
        if (viewModel.tempProgram.startTimes.isNotEmpty()) {
            viewModel.tempProgram.setStartTime(0, deviceNow)
        } else {
            viewModel.tempProgram.addStartTime(deviceNow)
        }
        setStartDateTodayOrTomorrow()
        (binding.basicSummaryRecyclerView.adapter as? BasicProgramSummaryAdapter)?.notifyDataSetChanged()
    }

    // Returns whether a new program is being made, not whether a request was sent.
    private fun sendProgramToServer(callback: Model.ModelNetworkCallback): Boolean {
        val timer = Model.getInstance().activeTimer
        viewModel.tempProgram.deviceId = timer?.id
        // The frequency text is read from the adapter, which this cast requires to be present.
        val currentFrequency = (binding.basicSummaryRecyclerView.adapter as BasicProgramSummaryAdapter).frequencyAsString
        // A basic program is always sent as INTERVAL.
        val currentProgramType = BaseProgram.RunType.INTERVAL
        viewModel.tempProgram.runType = currentProgramType

        // The frequency text is parsed into tempProgram's interval fields, and then the interval
        // start is set to now.
        setProgramIntervalsFromString(requireContext(), currentFrequency, viewModel.tempProgram)
        viewModel.tempProgram.setIntervalStart(DateTime.now())

        if (timer != null) {
            // The map is sorted by station number before being written to tempProgram.
            val realRunTimes: List<ZoneDurationItem> = runTimes.toSortedMap().values.toList()

            viewModel.tempProgram.setDeviceOrder(listOf(Model.getInstance().getActiveTimerId()))

            viewModel.tempProgram.setRunTimes(timer.id, realRunTimes)
        }

        viewModel.tempProgram.setProgramState(Program.ProgramState.BASIC)

        // A duplicate flag in the HomeActivity arguments forces the create path below.
        val createDuplicate = (activity as? HomeActivity)
            ?.programFragmentArguments
            ?.getBoolean("duplicate", false) ?: false
        // The slot and the enabled flag are only set when editing an existing slot and not
        // duplicating.
        if (activeProgramIndex != -1 && !isNoProgramSelected() && !createDuplicate) {
            viewModel.tempProgram.setActiveSlot(activeProgramIndex)
            viewModel.tempProgram.setEnabled(true)
        }

        // An invalid program never reaches the network. The callback gets false with a null
        // message.
        if (!ProgramUtils.isValidProgram(viewModel.tempProgram, requireActivity())) {
            callback.onNetworkRequestFinished(false, null)
            return makingNewProgram
        }

        // With a null timer the program lookup is skipped and the update path is taken.
        if (!isNoProgramSelected() && !createDuplicate && (timer == null || timer.getProgram(programId) != null)) {
            // If nothing changed, no request is made and the save counts as done at once, as in
            // ProgramCoreFragment.
            if (ProgramUtils.hasProgramChanged(programId, viewModel.tempProgram)) {
                Model.getInstance().updateProgram(viewModel.tempProgram, callback)
            } else {
                callback.onNetworkRequestFinished(true, "")
            }
        } else {
            Model.getInstance().createProgram(viewModel.tempProgram, callback)
        }
        return makingNewProgram
    }

    private fun updateCurrentFrequencySelectedIndex(chosenString: String) {
        // indexOf returns -1 when the text is not among the options.
        val opts: List<String> = frequencyOptions(requireContext())
        currentFrequencyIndex = opts.indexOf(chosenString)
        setStartDateTodayOrTomorrow()
    }

    /**
     * With no run times, one row is made for the zone at activeProgramIndex + 1 with a 0.0
     * duration. For example, slot 0 gives zone 1, and -1 gives getZone(0).
     */
    private fun getDataValue(): MutableList<ZoneDurationItem> {
        var di: MutableList<ZoneDurationItem> = viewModel.tempProgram.runTimes.toMutableList()
        if (di.isEmpty()) {
            di = mutableListOf(
                ZoneDurationItem(
                    Model.getInstance().activeTimer?.getZone(activeProgramIndex+1), 0.0
                )
            )
        }
        return di
    }

    private fun setStartDateTodayOrTomorrow() {
        // Uses the system clock, unlike timeSet, which prefers the device clock.
        var deviceNow = DateTime.now()
        val start = viewModel.tempProgram.startTimes.firstOrNull()
        if (start != null) {
            deviceNow = start
        }
        // A past start moves one day ahead. For example, a 06:00 start checked at 09:00 becomes
        // tomorrow.
        if (deviceNow.isBeforeNow) {
            deviceNow = deviceNow.plusDays(1)
        }
        viewModel.tempProgram.setStartDate(deviceNow)
    }

    fun updateRunTimes(newRunTimes: List<ZoneDurationItem>) {
        // Replaces the whole map, unlike the merge in onResume.
        runTimes.clear()
        for (item in newRunTimes) {
            item.zone?.let {
                runTimes[it.station] = item
            }
        }
    }

    fun setProgramName(name: String) {
        viewModel.tempProgram.name = name
    }

    fun showTimePicker() {
        // With no start time, the picker opens at the current hour and minute with seconds zeroed.
        val previousTime = if (viewModel.tempProgram.startTimes.isNotEmpty()) {
            viewModel.tempProgram.startTimes[0]
        } else {
            DateTime().withTime(DateTime.now().hourOfDay, DateTime.now().minuteOfHour, 0, 0)
        }
        val timePicker = TimePickerFragment.newInstance(previousTime, "program start time")
        timePicker.show(requireActivity().supportFragmentManager, "program start time picker")
    }

    fun showItemSelectFragment() {
        val title = getString(R.string.ht_program_frequency)
        val frequencyOpts: Array<String> = frequencyOptions(requireContext()).toTypedArray()
        // Opens at currentFrequencyIndex, which may be -1.
        val itemSelectFragment =
            ItemScrollPickerDialogFragment.newInstance(title, frequencyOpts, currentFrequencyIndex)
        itemSelectFragment.show(
            requireActivity().supportFragmentManager,
            "program frequency item select"
        )
    }

    fun notifyDataSetChanged() {
        // The map is rebuilt first, and the adapter then gets a new copy of the list.
        updateRunTimes(viewModel.tempProgram.runTimes)
        (binding.basicSummaryRecyclerView.adapter as? BasicProgramSummaryAdapter)?.data = (
            viewModel.tempProgram.runTimes.toMutableList()
        )
        (binding.basicSummaryRecyclerView.adapter as? BasicProgramSummaryAdapter)?.notifyDataSetChanged()
    }

    fun onFrequencyPicked(chosenString: String) {
        // The index and start date are updated before the adapter is told of the change.
        updateCurrentFrequencySelectedIndex(chosenString)
        (binding.basicSummaryRecyclerView.adapter as? BasicProgramSummaryAdapter)?.onFrequencyChanged(
            chosenString
        )
    }

    fun onDurationPickerFinished(item: ZoneDurationItem?) {
        item?.let {
            // An item without a zone is ignored entirely, including by the adapter.
            item.zone?.let {
                runTimes[it.station] = item
                // With no active timer, only the map is updated and tempProgram keeps its old run
                // times.
                Model.getInstance().activeTimer?.let { timer ->
                    val realRunTimes: MutableList<ZoneDurationItem> =
                        runTimes.toSortedMap().values.toMutableList()
                    viewModel.tempProgram.setRunTimes(timer.id, realRunTimes)
                    setStartDateTodayOrTomorrow()
                }
                (binding.basicSummaryRecyclerView.adapter as? BasicProgramSummaryAdapter)?.onDurationPickerClosed(
                    item
                )
            }
        }
    }
}
