/*
 * Edits a timer's watering restrictions: a master switch, three mutually exclusive modes (chosen
 * weekdays, even days, odd days) and one start/stop time window. The working state is a
 * RestrictedFrequency copied from the timer in onCreate. Switch and cell handlers change its type
 * and days, and loadViewState then rebuilds switch checks, visibility and cell drawables from it.
 * Time choices come back as TimePickerFinishedEvent over EventBus and fill restricted-time slot 0.
 * When created with the check flag, the next button writes restrictedFrequency to the active timer
 * through Model.updateTimer and then tells the host, which must implement
 * OnRestrictionsSetListener.
 */
package com.mivirel.orbitsmarthome.settings

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.databinding.FragmentWateringRestrictionsBinding
import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.model.OrbitCache.Colors
import com.mivirel.orbitsmarthome.model.RestrictedFrequency
import com.mivirel.orbitsmarthome.model.RestrictedFrequency.Type
import com.mivirel.orbitsmarthome.program.TimePickerFinishedEvent
import com.mivirel.orbitsmarthome.shared.OrbitFragment
import com.mivirel.orbitsmarthome.shared.dialogs.TimePickerFragment
import com.mivirel.orbitsmarthome.shared.views.CellView
import com.mivirel.orbitsmarthome.shared.views.CellView.CellViewState
import com.mivirel.orbitsmarthome.shared.viewBinding
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

class WateringRestrictionsFragment : OrbitFragment(R.layout.fragment_watering_restrictions), View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Views the master switch shows or hides together; filled in onViewCreated from the current
     * binding.
     */
    private lateinit var mViewsToHide: MutableList<View>

    /**
     * Host callback fired once the restrictions have been saved, or once the save attempt has
     * ended without a reportable error.
     */
    interface OnRestrictionsSetListener {
        fun onRestrictionsSet()
    }

    /**
     * Set only in onAttach when the check flag is true, so every ?. call on it does nothing
     * otherwise.
     */
    private var mOnRestrictionsSetListener: OnRestrictionsSetListener? = null

    private val binding: FragmentWateringRestrictionsBinding by viewBinding(FragmentWateringRestrictionsBinding::bind)

    /**
     * Working copy of the restrictions that every handler edits; readable from outside but
     * reassigned only inside this class.
     */
    lateinit var restrictedFrequency: RestrictedFrequency
        private set

    /**
     * False when there are no arguments or the key is missing.
     */
    private fun shouldShowCheck(): Boolean {
        val args = arguments
        return args?.getBoolean(SHOW_CHECK_KEY, false) ?: false
    }

    override val deviceId: String?
        get() {
            val args = arguments
            return args?.getString(DEVICE_ID_KEY)
        }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (!shouldShowCheck()) return
        // A host that does not implement the interface fails at attach time, with its own
        // description in the message.
        mOnRestrictionsSetListener = try {
            context as OnRestrictionsSetListener
        } catch (e: ClassCastException) {
            throw ClassCastException("$context must implement OnRestrictionsSetListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        mOnRestrictionsSetListener = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mViewsToHide = ArrayList(20)
        restrictedFrequency = RestrictedFrequency()
        // Registered here and unregistered in onDestroy, so time-picker events are received for
        // the fragment's whole lifetime.
        EventBus.getDefault().register(this)
        val timer = Model.getInstance().getTimerById(deviceId)
        // With no matching timer, the empty RestrictedFrequency created above stays in use.
        if (timer != null) restrictedFrequency = RestrictedFrequency(timer.waterRestrictions)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // set up the toolbar
        val toolbarBinding = binding.backToolbar
        val toolbarBind = toolbarBinding.root
        setupToolbar(toolbarBind, R.string.settings_water_restrictions)
        // Cleared first so a recreated view does not keep references to the previous view's
        // widgets.
        mViewsToHide.clear()
        mViewsToHide.add(binding.waterRestrictionsMessage)
        mViewsToHide.add(binding.weekdaysEnabledText)
        mViewsToHide.add(binding.weekdaysEnabledSwitch)
        mViewsToHide.add(binding.weekdayLayout.root)
        mViewsToHide.add(binding.evenEnabledText)
        mViewsToHide.add(binding.evenEnabledSwitch)
        mViewsToHide.add(binding.oddEnabledText)
        mViewsToHide.add(binding.oddEnabledSwitch)
        mViewsToHide.add(binding.waterRestrictionsTimeText)
        mViewsToHide.add(binding.waterRestrictionsTimeStart)
        mViewsToHide.add(binding.waterRestrictionsTimeAnd)
        mViewsToHide.add(binding.waterRestrictionsTimeEnd)
        val context = context

        // loop through each day and configure the CellViews
        for (i in 0 until  binding.weekdayLayout.root.childCount) {
            val cellView = binding.weekdayLayout.root.getChildAt(i) as CellView
            cellView.setOnClickListener(mWeekdayOnClickListener)
            cellView.contentText = ""
            cellView.contentColor = Colors.getColor(context, R.color.white)
            cellView.setActiveContentColor(Colors.getColor(context, R.color.red_button_background))
            cellView.contentBackgroundColor = Colors.getColor(context, R.color.green_button_background)
            cellView.setActiveBackgroundColor(Colors.getColor(context, R.color.white))
            cellView.labelText = cellView.resources.getString(getStringId(i))
            // Every cell starts with the check drawable; loadViewState in onResume then sets the
            // real per-day state.
            setDay(cellView, true)
        }
        binding.weekdaysEnabledSwitch.setOnCheckedChangeListener(this)
        binding.evenEnabledSwitch.setOnCheckedChangeListener(this)
        binding.oddEnabledSwitch.setOnCheckedChangeListener(this)
        binding.waterRestrictionsTimeStart.setOnClickListener(this)
        binding.waterRestrictionsTimeEnd.setOnClickListener(this)
        binding.waterRestrictionsEnableSwitch.setOnCheckedChangeListener(this)
        // The next button stays in its layout state unless the check flag was passed.
        if (shouldShowCheck()) {
            binding.nextButton.visibility = View.VISIBLE
            binding.nextButton.setOnClickListener(this)
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume so the widgets always reflect restrictedFrequency.
        loadViewState()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.water_restrictions_time_start -> {
                // When fm is null, no picker opens and the tap is ignored.
                val fm = fm
                // The key and index 0 come back in the TimePickerFinishedEvent, which tells
                // onMessageEvent which end of slot 0 to set.
                if (fm != null) TimePickerFragment.newInstance(restrictedFrequency.getRestrictedStartTime(0), RESTRICTED_START_PICKER, 0).show(fm, RESTRICTED_TIME_PICKER)
            }
            R.id.water_restrictions_time_end -> {
                val fm = fm
                if (fm != null) TimePickerFragment.newInstance(restrictedFrequency.getRestrictedStopTime(0), RESTRICTED_END_PICKER, 0).show(fm, RESTRICTED_TIME_PICKER)
            }
            R.id.next_button -> {
                try {
                    val model = Model.getInstance()
                    val timer = model.activeTimer
                    // The working copy is stored on the model's active timer before the network
                    // update.
                    timer?.waterRestrictions = restrictedFrequency
                    model.updateTimer(timer, object : Model.ModelNetworkCallback {
                        override fun onNetworkRequestFinished(successful: Boolean, errorMessage: String?) {
                            // Success, or a failure with a null or empty message, counts as done.
                            // Only a non-empty error shows a toast, and only while the fragment is
                            // active.
                            if (successful || errorMessage.isNullOrEmpty()) mOnRestrictionsSetListener?.onRestrictionsSet() else {
                                val activity = activity as Activity?
                                if (isFragmentActive(activity)) showToast(errorMessage, Toast.LENGTH_LONG)
                            }
                        }
                    })
                } catch (e: Exception) {
                    // Any exception thrown while starting the update still moves the host on.
                    mOnRestrictionsSetListener?.onRestrictionsSet()
                }
            }
            else -> {
            }
        }
    }

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        // Unchecking a mode switch is refused: it is silently re-checked and a toast is shown. For
        // example, tapping the checked Even switch leaves Even on, so the mode changes only by
        // checking another switch.
        if (!isChecked && binding.waterRestrictionsEnableSwitch != buttonView) {
            showToast(R.string.water_restrictions_one_enabled, Toast.LENGTH_LONG)
            updateButtonSelection(buttonView, true)
            return
        }
        when (buttonView.id) {
            R.id.weekdays_enabled_switch -> {
                restrictedFrequency.type = Type.DAYS
                // Entering weekday mode always starts with no days selected.
                restrictedFrequency.clearSelectedWeekdays()
                binding.weekdayLayout.root.visibility = View.VISIBLE
            }
            R.id.even_enabled_switch -> {
                restrictedFrequency.type = Type.EVEN
                binding.weekdayLayout.root.visibility = View.GONE
            }
            R.id.odd_enabled_switch -> {
                restrictedFrequency.type = Type.ODD
                binding.weekdayLayout.root.visibility = View.GONE
            }
            // The master switch reloads the view state and returns early. Turning it on always
            // starts in DAYS with no weekdays selected.
            R.id.water_restrictions_enable_switch -> {
                if (isChecked) {
                    restrictedFrequency.type = Type.DAYS
                    for (v in mViewsToHide) v.visibility = View.VISIBLE
                    updateButtonSelection(binding.weekdaysEnabledSwitch)
                } else {
                    restrictedFrequency.type = Type.NONE
                    for (v in mViewsToHide) v.visibility = View.GONE
                }
                restrictedFrequency.clearSelectedWeekdays()
                loadViewState()
                return
            }
        }
        // Unchecks the other two mode switches without firing this listener again, so the three
        // act as a radio group.
        updateButtonSelection(buttonView)
        loadViewState()
    }

    /**
     * Returns without doing anything when there is no context or the fragment is detached. For
     * NONE it also clears the weekday selection.
     */
    private fun loadViewState() {
        val context = context
        if (context == null || isDetached) return
        when (restrictedFrequency.type) {
            Type.NONE -> {
                updateButtonSelection(binding.waterRestrictionsEnableSwitch, false)
                for (v in mViewsToHide) v.visibility = View.GONE
                restrictedFrequency.clearSelectedWeekdays()
            }
            Type.EVEN -> {
                updateButtonSelection(binding.waterRestrictionsEnableSwitch, true)
                binding.weekdayLayout.root.visibility = View.GONE
                updateButtonSelection(binding.evenEnabledSwitch)
            }
            Type.ODD -> {
                updateButtonSelection(binding.waterRestrictionsEnableSwitch, true)
                binding.weekdayLayout.root.visibility = View.GONE
                updateButtonSelection(binding.oddEnabledSwitch)
            }
            Type.DAYS -> {
                updateButtonSelection(binding.waterRestrictionsEnableSwitch, true)
                updateButtonSelection(binding.weekdaysEnabledSwitch)
                for (i in 0 until binding.weekdayLayout.root.childCount) {
                    val cellView = binding.weekdayLayout.root.getChildAt(i) as CellView
                    // A selected day gets the check drawable and INACTIVE state, and an unselected
                    // day gets the clear drawable and ACTIVE state. For example, days[1] true
                    // shows Monday as checked.
                    setDay(cellView, restrictedFrequency.days[i])
                    val checkIb = ContextCompat.getDrawable(context, if (restrictedFrequency.days[i]) R.drawable.ic_large_check else R.drawable.ic_clear)
                    cellView.contentDrawable = checkIb
                    cellView.cellState = if (restrictedFrequency.days[i]) CellViewState.INACTIVE else CellViewState.ACTIVE
                }
            }
            else -> {
            }
        }
        // Refreshes the time labels after every state rebuild.
        validateText()
    }

    /**
     * Toggles one weekday in restrictedFrequency.days. Taps are ignored without a context, when
     * restrictions are off, or when the view is not a cell of the weekday row.
     */
    private val mWeekdayOnClickListener = View.OnClickListener { v ->
        if (context == null || restrictedFrequency.type == Type.NONE) return@OnClickListener
        val index = binding.weekdayLayout.root.indexOfChild(v)
        if (index == -1) return@OnClickListener
        val checked = !restrictedFrequency.days[index]
        restrictedFrequency.days[index] = checked
        setDay(v as CellView, checked)
        v.cellState = if (checked) CellViewState.INACTIVE else CellViewState.ACTIVE
    }

    @Subscribe
    fun onMessageEvent(event: TimePickerFinishedEvent) {
        // Pickers from this fragment always send index 0, so -1 marks an event to ignore.
        if (event.index == -1) return
        if (restrictedFrequency.type == Type.NONE) return
        val endPicker = RESTRICTED_END_PICKER == event.key
        val startPicker = RESTRICTED_START_PICKER == event.key
        if (!event.deleted) {
            // Uses today's date with the chosen hour and minute, and zero seconds and
            // milliseconds.
            val time = DateTime().withTime(event.hourOfDay, event.minuteOfHour, 0, 0)
            if (startPicker) {
                // With no time entries yet, the add call creates slot 0; otherwise the start of
                // slot 0 is overwritten.
                if (restrictedFrequency.restrictedTimes.isEmpty()) restrictedFrequency.addRestrictedStartTime(time)
                else restrictedFrequency.setRestrictedStartTime(0, time)
            } else if (endPicker) {
                if (restrictedFrequency.restrictedTimes.isEmpty()) restrictedFrequency.addRestrictedStopTime(time)
                else restrictedFrequency.setRestrictedStopTime(0, time)
            }
            validateText()
        } else {
            val times = restrictedFrequency.restrictedTimes
            if (times.isEmpty()) return
            // A delete clears only the chosen end of slot 0 and leaves the other end as it is.
            if (startPicker) restrictedFrequency.setRestrictedStartTime(0, null) else if (endPicker) restrictedFrequency.setRestrictedStopTime(0, null)
            validateText()
        }
    }

    /**
     * Each time field shows a short localized time, or empty text when unset. A set time is
     * colored red when the other end is missing: start 6:00 with no stop shows a red start time
     * and an empty end field.
     */
    private fun validateText() {
        if (context == null) return
        if (restrictedFrequency.type == Type.NONE) return
        val timeFormatter = DateTimeFormat.shortTime()
        val startError = restrictedFrequency.getRestrictedStartTime(0) == null
        val stopError = restrictedFrequency.getRestrictedStopTime(0) == null
        if (startError) binding.waterRestrictionsTimeStart.text = "" else {
            binding.waterRestrictionsTimeStart.text = timeFormatter.print(restrictedFrequency.getRestrictedStartTime(0))
            if (stopError) binding.waterRestrictionsTimeStart.setTextColor(Colors.getColor(context, R.color.red_button_background)) else binding.waterRestrictionsTimeStart.setTextColor(Colors.getColor(context, R.color.text_color))
        }
        if (stopError) {
            binding.waterRestrictionsTimeEnd.text = ""
            // Returns before the end field's color is touched, since that field is empty.
            return
        }
        binding.waterRestrictionsTimeEnd.text = timeFormatter.print(restrictedFrequency.getRestrictedStopTime(0))
        if (startError) binding.waterRestrictionsTimeEnd.setTextColor(Colors.getColor(context, R.color.red_button_background)) else binding.waterRestrictionsTimeEnd.setTextColor(Colors.getColor(context, R.color.text_color))
    }

    /**
     * Checks only the given switch and unchecks the other two mode switches.
     */
    private fun updateButtonSelection(selectedButtonView: CompoundButton) {
        updateButtonSelection(binding.oddEnabledSwitch, binding.oddEnabledSwitch == selectedButtonView)
        updateButtonSelection(binding.evenEnabledSwitch, binding.evenEnabledSwitch == selectedButtonView)
        updateButtonSelection(binding.weekdaysEnabledSwitch, binding.weekdaysEnabledSwitch == selectedButtonView)
    }

    /**
     * Detaches the listener while setting the state, so this programmatic change does not re-enter
     * onCheckedChanged. It does nothing when the state already matches.
     */
    private fun updateButtonSelection(buttonView: CompoundButton?, checked: Boolean) {
        if (buttonView != null && buttonView.isChecked != checked) {
            buttonView.setOnCheckedChangeListener(null)
            buttonView.isChecked = checked
            buttonView.setOnCheckedChangeListener(this)
        }
    }

    private fun setDay(v: CellView, enabled: Boolean) {
        // Without a context the cell's drawable is set to null.
        val checkIb = if (context != null) ContextCompat.getDrawable(context!!, if (enabled) R.drawable.ic_large_check else R.drawable.ic_clear) else null
        v.contentDrawable = checkIb
    }

    /**
     * Maps a cell index to its day-name string; any index outside 0..6 falls back to Sunday.
     */
    private fun getStringId(index: Int): Int {
        var resId = R.string.sunday
        when (index) {
            0 -> resId = R.string.sunday
            1 -> resId = R.string.monday
            2 -> resId = R.string.tuesday
            3 -> resId = R.string.wednesday
            4 -> resId = R.string.thursday
            5 -> resId = R.string.friday
            6 -> resId = R.string.saturday
            else -> {}
        }
        return resId
    }

    companion object {
        /**
         * Fragment-manager tag shared by both pickers; the start and end keys below tell their
         * results apart.
         */
        private const val RESTRICTED_TIME_PICKER = "restricted_time_picker"
        private const val RESTRICTED_START_PICKER = "restricted_start_picker"
        private const val RESTRICTED_END_PICKER = "restricted_end_picker"
        private const val DEVICE_ID_KEY = "device_id"
        private const val SHOW_CHECK_KEY = "check"

        @JvmStatic
        @JvmOverloads
        fun newInstance(deviceId: String?, showCheck: Boolean = false): Fragment {
            val args = Bundle().apply {
                putString(DEVICE_ID_KEY, deviceId)
                putBoolean(SHOW_CHECK_KEY, showCheck)
            }
            return WateringRestrictionsFragment().apply {
                arguments = args
            }
        }
    }
}
