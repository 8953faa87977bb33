/*
 * A vertical layout for choosing a watering schedule type with four switches (weekdays, odd days,
 * even days, interval) and editing the details of that type: seven day cells, an interval stepper,
 * an interval start date, or start and end dates. User input arrives through switch changes,
 * clicks and DatePickerFinishedEvent messages from EventBus. It is written into backing fields,
 * then updateViewState redraws visibility and text, and notifyListener reports the current type.
 * Events are received only while the view is attached to a window. Date dialogs need a fragment
 * from setFragment, and without one no dialog is shown.
 */
package com.mivirel.orbitsmarthome.shared.views

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.annotation.RequiresApi
import androidx.fragment.app.FragmentManager

import com.google.android.material.switchmaterial.SwitchMaterial
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.databinding.WateringScheduleBinding
import com.mivirel.orbitsmarthome.model.BaseProgram
import com.mivirel.orbitsmarthome.model.BaseProgram.RunType
import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.onboarding.basicProgam.BasicAndAdvancedProgramUtils
import com.mivirel.orbitsmarthome.shared.OrbitFragment
import com.mivirel.orbitsmarthome.shared.OrbitTime
import com.mivirel.orbitsmarthome.shared.Utilities
import com.mivirel.orbitsmarthome.shared.dialogs.DatePickerDialogFragment
import com.mivirel.orbitsmarthome.shared.dialogs.DatePickerFinishedEvent
import com.mivirel.orbitsmarthome.shared.views.CellView.CellViewState

import java.lang.ref.WeakReference
import java.util.Locale

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.joda.time.DateTime

/**
 * This View captures several types of watering schedules.
 */
class WateringScheduleView : LinearLayout, CompoundButton.OnCheckedChangeListener,
  View.OnClickListener {
  /**
   * This interface provides a listener to update when things have changed in the watering schedule
   * view.
   */
  interface OnWateringScheduleUpdatedListener {
    /**
     * Called only from notifyListener after a user-driven change (switch, day cell, stepper, date
     * event), never from the programmatic setters.
     */
    fun wateringScheduleUpdated(
      wateringScheduleView: WateringScheduleView,
      scheduleType: BaseProgram.RunType
    )
  }

  /**
   * Listener to notify when the schedule is changed or updated.
   */
  var onWateringScheduleUpdatedListener: OnWateringScheduleUpdatedListener? = null
  /**
   * Inflated with this view as parent, so the layout's views become its children; property
   * initializers run before the constructor bodies call init, so the binding is ready there.
   */
  private val binding: WateringScheduleBinding = WateringScheduleBinding.inflate(
    LayoutInflater.from(context),
    this
  )
  /**
   * Source of truth for the schedule type; the switches only mirror it.
   */
  private var scheduleTypeBacking = BaseProgram.RunType.WEEK_DAYS
  /**
   * Seven flags whose index matches the child order of programWeekdaysCells.
   */
  private var mScheduleDays = BooleanArray(7)
  /**
   * Hour options come first and day counts 1 to 32 follow, so position decides the unit: with
   * three hour options, indexes 0–2 are hours, index 3 is every 1 day and index 34 is every 32
   * days.
   */
  private val mIntervals: List<Int> by lazy {
    val hourOptionList = mutableListOf<Int>()
    hourOptionList.addAll(BasicAndAdvancedProgramUtils.getHourOptions())
    for (i in 1..32) {
      hourOptionList.add(i)
    }
    hourOptionList
  }
  private var currentIntervalIndex = 0
  private var mIntervalStartDate: DateTime? = null
  /**
   * Held weakly so this view does not keep the fragment alive; get() returns null once it has been
   * collected.
   */
  private var mFragment: WeakReference<OrbitFragment>? = null
  private var interval = mIntervals[currentIntervalIndex]

  //
  // Constructor(s)
  //

  constructor(context: Context) : super(context) {
    // Each constructor calls init, which checks the default switch and wires the listeners.
    init()
  }

  constructor(
    context: Context,
    attrs: AttributeSet?
  ) : super(context, attrs) {
    init()
  }

  constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int
  ) : super(context, attrs, defStyleAttr) {
    init()
  }

  @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
  constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int,
    defStyleRes: Int
  ) :
      super(context, attrs, defStyleAttr, defStyleRes) {
    init()
  }

  /**
   * Get the current schedule type from the buttons.
   *
   * @return the [com.mivirel.orbitsmarthome.model.BaseProgram.RunType]
   */
  fun getScheduleType(): BaseProgram.RunType {
    return scheduleTypeBacking
  }

  /**
   * Set the schedule type. This will change the proper button and update the view.
   *
   * @param scheduleType the schedule type.
   */
  fun setScheduleType(scheduleType: BaseProgram.RunType) {
    // Checks the matching switch with listeners detached and does not call notifyListener, so a
    // programmatic change is not reported back.
    val switch: SwitchMaterial = getSwitch(scheduleType)
    scheduleTypeBacking = scheduleType
    updateButtonSelection(switch)
    updateViewState()
  }

  /**
   * Gets a copy of the schedule days.
   *
   * @return the boolean array of days.
   */
  fun getScheduleDays(): BooleanArray {
    // Returns a copy, so callers cannot change the internal flags.
    return mScheduleDays.copyOf()
  }

  /**
   * Set the state of the schedule days.
   *
   * @param scheduleDays the boolean array of days.
   */
  fun setScheduleDays(scheduleDays: BooleanArray) {
    // copyOf with size 7 pads a shorter array with false and drops extra entries, so exactly seven
    // days are kept; the listener is not notified.
    mScheduleDays = scheduleDays.copyOf(mScheduleDays.size)
    // Casts each of the first seven children to CellView, so programWeekdaysCells must hold at
    // least seven CellViews in day order.
    for ((index) in mScheduleDays.withIndex()) {
      (binding.programWeekdaysCells.getChildAt(index) as CellView).cellState =
        if (mScheduleDays[index]) CellViewState.ACTIVE else CellViewState.INACTIVE
    }
    updateViewState()
  }

  /**
   * Gets the interval.
   *
   * @return the interval in days or hours depending on the [.currentIntervalIsHourly] method.
   */
  fun getInterval(): Int {
    return mIntervals[currentIntervalIndex]
  }

  /**
   * Set the interval. This sets the interval in hours or days. If days, this sets every n days.
   *
   * @param interval   the interval number.
   * @param isHourly if true, the interval is in hours.
   */
  fun setInterval(
    interval: Int,
    isHourly: Boolean
  ) {
    val hourOptions = BasicAndAdvancedProgramUtils.getHourOptions()
    // A daily value that also appears among the hour options would otherwise match its hourly
    // entry first. Only the day section is searched and then offset: with four hour options, a
    // daily 2 is found at sublist index 1 and stored as 5.
    currentIntervalIndex = if (!isHourly && hourOptions.contains(interval)) {
      mIntervals.subList(hourOptions.size, mIntervals.lastIndex + 1).indexOf(interval) + hourOptions.size
    } else {
      mIntervals.indexOf(interval)
    }
    updateViewState()
  }

  /**
   * True when the index falls in the leading hour-options section of mIntervals.
   */
  fun currentIntervalIsHourly() = currentIntervalIndex < BasicAndAdvancedProgramUtils.getHourOptions().size

  /**
   * Gets the start date of the intervals, defaulting to the start of today.
   *
   * @return the [DateTime].
   */
  var intervalStartDate: DateTime?
    get() {
    // The first read stores the start of today, so later reads return the same date;
    // updateViewState reads the field directly and shows a blank label until then.
    if (mIntervalStartDate == null) {
      mIntervalStartDate = Utilities.nowAsterisk.withTimeAtStartOfDay()
    }
    return mIntervalStartDate
    }

    /**
     * Set the start date for the interval action.
     *
     * @param intervalStartDate the date as a [DateTime].
     */
    set(intervalStartDate) {
    // Redraws only; the listener is notified by onMessageEvent, not here.
    mIntervalStartDate = intervalStartDate
    updateViewState()
  }

  /**
   * Gets the fragment manager if this is set to [.setFragment].
   *
   * @return the fragment manager.
   */
  private fun getFragmentManager(): FragmentManager? {
    // Null when no fragment was set or it has been collected.
    return getFragment()?.fm
  }

  /**
   * Sets the fragment used to show the date picker dialogs. If it is not
   * set, the [FragmentManager] won't be available.
   *
   * @param fragment The fragment.
   */
  fun setFragment(fragment: OrbitFragment?) {
    // Passing null clears the reference, which disables every date dialog.
    mFragment = if (fragment != null) {
      WeakReference(fragment)
    } else {
      null
    }
  }

  /**
   * Gets the last fragment that was set in [.setFragment].
   *
   * @return the fragment.
   */
  fun getFragment(): OrbitFragment? {
    return mFragment?.get()
  }

  /**
   * The device id from the fragment, or the active timer id if the fragment has none.
   */
  private val deviceId: String?
    get() = getFragment()?.deviceId ?: Model.getInstance().activeTimerId

  private fun init() {
    orientation = VERTICAL
    // Checked before any listener is attached, so no callback fires; this matches the WEEK_DAYS
    // default of scheduleTypeBacking.
    binding.programWeekdays.isChecked = true

    // Set the listeners
    binding.programWeekdays.setOnCheckedChangeListener(this)
    binding.programOdd.setOnCheckedChangeListener(this)
    binding.programEven.setOnCheckedChangeListener(this)
    binding.programInterval.setOnCheckedChangeListener(this)
    binding.startDate.setOnClickListener(this)
    binding.startDateX.setOnClickListener(this)
    binding.endDate.setOnClickListener(this)
    binding.endDateX.setOnClickListener(this)
    binding.programIntervalInfo.programStepper.setOnClickListener(this)
    binding.programIntervalStart.setOnClickListener(this)
    // Every day cell reports to onClick, which re-reads all cell states.
    for (i in 0 until binding.programWeekdaysCells.childCount) {
      binding.programWeekdaysCells.getChildAt(i).setOnClickListener(this)
    }
  }

  override fun onAttachedToWindow() {
    super.onAttachedToWindow()
    // Registration is paired with onAttachedToWindow and onDetachedFromWindow, so results posted
    // while detached are missed and the bus drops the view once it is removed.
    EventBus.getDefault().register(this)
  }

  override fun onDetachedFromWindow() {
    super.onDetachedFromWindow()
    EventBus.getDefault().unregister(this)
  }

  override fun setEnabled(enabled: Boolean) {
    super.setEnabled(enabled)
    binding.programWeekdays.isEnabled = enabled
    binding.programOdd.isEnabled = enabled
    binding.programEven.isEnabled = enabled
    binding.programInterval.isEnabled = enabled
    // Disabling passes null, which silently unchecks all four switches; enabling rechecks the
    // switch for the stored type.
    updateButtonSelection(if (enabled) getSwitch(scheduleTypeBacking) else null)
    updateViewState()
  }

  @Subscribe
  fun onMessageEvent(event: DatePickerFinishedEvent) {
    val date = when {
      // A deleted result resolves to the timer's current time, or the device time if no timer
      // matches; otherwise the picked day is built by OrbitTime for that timer.
      event.isDeleted -> Model.getInstance().getTimerById(deviceId)?.now() ?: DateTime.now()
      else -> OrbitTime.getTime(
        Model.getInstance().getTimerById(deviceId),
        event.year, event.month, event.day
      )
    }
    // The event key routes the date to its field; an unknown key changes nothing, but the listener
    // is still notified.
    when (event.key) {
      START_DATE_TAG -> startDate = date
      // Clearing the end date nulls it, shown as "never", while clearing the start date resets it
      // to now.
      END_DATE_TAG -> endDate = if (event.isDeleted) null else date
      INTERVAL_START_DATE_TAG -> intervalStartDate = date
    }
    notifyListener()
  }

  override fun onClick(v: View) {
    val id = v.id
    val parent = v.parent
    // A click on any day cell resyncs the whole array from the cells' ACTIVE states.
    if (parent === binding.programWeekdaysCells) {
      for (index in 0 until binding.programWeekdaysCells.childCount) {
        val cell = binding.programWeekdaysCells.getChildAt(index) as CellView
        mScheduleDays[index] = cell.cellState === CellViewState.ACTIVE
      }
      notifyListener()
    } else {
      when (id) {
        // The start picker cannot go earlier than the current moment.
        R.id.start_date -> showDatePickerDialog(startDate, context.getString(R.string.today),
          START_DATE_TAG, DateTime.now().millis, DatePickerDialogFragment.DEFAULT_MAX_DATE_MILLIS)
        // The end picker's minimum is the current start date, so an end before the start cannot be
        // picked.
        R.id.end_date -> showDatePickerDialog(endDate, context.getString(R.string.never),
          END_DATE_TAG, startDate.millis, DatePickerDialogFragment.DEFAULT_MAX_DATE_MILLIS)
        // The x buttons reuse the event handler with isDeleted true; the day fields are not read
        // on that path.
        R.id.start_date_x -> onMessageEvent(DatePickerFinishedEvent(-1, -1, -1, true, START_DATE_TAG))
        R.id.end_date_x -> onMessageEvent(DatePickerFinishedEvent(-1, -1, -1, true, END_DATE_TAG))
        R.id.program_interval_start -> {
          val fragmentManager = getFragmentManager()
          fragmentManager?.let {
            // Unlike the other pickers, this passes the raw field (possibly null) and no delete
            // text or limits.
            DatePickerDialogFragment.newInstance(mIntervalStartDate, INTERVAL_START_DATE_TAG
            ).show(it, null)
          }
        }
        R.id.program_stepper -> {
          val stepperView = v as OrbitStepperView
          // The stepper wraps both ways: adding at the last index (32 days) returns to index 0,
          // the first hour option, and subtracting at 0 goes to the last index.
          if (stepperView.wasLastClickedAdd()) {
            if (++currentIntervalIndex >= mIntervals.size) {
              currentIntervalIndex = 0
            }
          } else {
            if (--currentIntervalIndex < 0) {
              currentIntervalIndex = mIntervals.size -1
            }
          }
          updateViewState()
          notifyListener()
        }
      }
    }
  }

  override fun onCheckedChanged(
    buttonView: CompoundButton,
    isChecked: Boolean
  ) {
    // Checks the touched switch and silently unchecks the others before the type is read from its
    // id.
    updateButtonSelection(buttonView)
    scheduleTypeBacking = getScheduleType(buttonView.id)
    // Unchecking the active switch is undone: it is rechecked, a toast is shown, and no update is
    // reported.
    if (!isChecked) {
      Toast.makeText(context.applicationContext, R.string.water_restrictions_one_enabled,
        Toast.LENGTH_SHORT).show()
      buttonView.isChecked = true
    } else {
      updateViewState()
      notifyListener()
    }
  }

  /**
   * Any other id falls back to WEEK_DAYS.
   */
  private fun getScheduleType(sectionId: Int): RunType {
    return when (sectionId) {
      R.id.program_weekdays -> RunType.WEEK_DAYS
      R.id.program_odd -> RunType.ODD_DAYS
      R.id.program_even -> RunType.EVEN_DAYS
      R.id.program_interval -> RunType.INTERVAL
      else -> RunType.WEEK_DAYS
    }
  }

  /**
   * NOT_SET shows the weekdays switch, and any other type shows the interval switch.
   */
  private fun getSwitch(scheduleType: RunType): SwitchMaterial {
    return when (scheduleType) {
      RunType.EVEN_DAYS -> binding.programEven
      RunType.ODD_DAYS -> binding.programOdd
      RunType.WEEK_DAYS -> binding.programWeekdays
      RunType.INTERVAL -> binding.programInterval
      RunType.NOT_SET -> binding.programWeekdays
      else -> binding.programInterval
    }
  }

  private fun updateButtonSelection(switch: CompoundButton?) {
    updateButtonSelection(binding.programWeekdays, binding.programWeekdays === switch)
    updateButtonSelection(binding.programEven, binding.programEven === switch)
    updateButtonSelection(binding.programOdd, binding.programOdd === switch)
    updateButtonSelection(binding.programInterval, binding.programInterval === switch)
  }

  private fun updateButtonSelection(
    switchView: SwitchMaterial,
    checked: Boolean
  ) {
    // Nothing happens when the state already matches; otherwise the listener is detached during
    // the change so onCheckedChanged is not re-entered.
    if (switchView.isChecked == checked) {
      return
    }
    switchView.setOnCheckedChangeListener(null)
    switchView.isChecked = checked
    switchView.setOnCheckedChangeListener(this)
  }

  private fun updateViewState() {
    // When disabled, every detail section is hidden whatever switch is chosen.
    val visibility = if (isEnabled) VISIBLE else GONE
    binding.programWeekdaysCells.visibility = if (binding.programWeekdays.isChecked) visibility else GONE
    binding.programIntervalInfo.root.visibility = if (binding.programInterval.isChecked) visibility else GONE
    // The label uses the hours or the days string, according to which section the index is in.
    if (currentIntervalIsHourly()) {
      binding.programIntervalInfo.intervalTextInfo.text = context.getString(R.string.program_interval_details_hours, getInterval())
    } else {
      binding.programIntervalInfo.intervalTextInfo.text = context.getString(R.string.program_interval_details, getInterval())
    }
    // The interval start cell and the start/end section are exclusive: interval-start mode hides
    // the header and both date rows, and the other mode hides the interval start cell.
    if (isIntervalStartDateEnabled) {
      binding.programIntervalStartCell.visibility = if (binding.programInterval.isChecked) visibility else GONE
      binding.programIntervalStart.text = mIntervalStartDate?.toString("MM/dd/YY", Locale.getDefault())
      binding.programScheduleHeader.visibility = View.GONE
      binding.endLayout.visibility = View.GONE
      binding.startLayout.visibility = View.GONE
    } else {
      binding.programIntervalStartCell.visibility = View.GONE
      binding.programScheduleHeader.visibility = visibility
      binding.endLayout.visibility = visibility
      binding.startLayout.visibility = visibility
      setTextDate(binding.startDate, startDate, R.string.today, binding.startDateX)
      setTextDate(binding.endDate, endDate, R.string.never, binding.endDateX)
    }
  }

  private fun setTextDate(
    view: TextView,
    date: DateTime?,
    defaultTextId: Int,
    x: TextView
  ) {
    // Shows the default text (today or never) when the date is null or on the same day as the
    // timer's now; otherwise shows the formatted date and the x button. For example, a start date
    // later today reads "today" with x hidden.
    var text = resources.getString(defaultTextId)
    if (date != null && !Utilities.areInSameDay(date,
        Model.getInstance().getTimerById(deviceId)?.now() ?: null)
    ) {
      text = date.toString("MM/dd/YY")
    }
    view.text = text
    val visibility = if (date != null && !Utilities.areInSameDay(date,
                                                                 Model.getInstance().getTimerById(deviceId)?.now() ?: null)
    ) VISIBLE else GONE
    x.visibility = visibility
  }

  //region Date Picker
  var endDate: DateTime? = null
    set(value) {
      field = value
      updateViewState()
    }
  /**
   * Evaluated during construction, before any fragment can be set, so the fragment's deviceId is
   * never used here.
   */
  var startDate: DateTime = Model.getInstance().getTimerById(deviceId)?.now() ?: DateTime.now()
    set(value) {
      field = value
      updateViewState()
    }
  /**
   * Is the interval start date enabled?
   *
   * @return true if it is.
   */
  /**
   * Set true if the interval start date is enabled.
   *
   * @param intervalStartDateEnabled true to enable.
   */
  var isIntervalStartDateEnabled: Boolean = true
    set(intervalStartDateEnabled) {
      // Setting false switches the layout to the start and end date rows on the next redraw.
      field = intervalStartDateEnabled
      updateViewState()
    }
  private fun showDatePickerDialog(
    date: DateTime?,
    defaultDeleteText: String,
    fragmentTag: String,
    minDateMillis: Long,
    maxDateMillis: Long
  ) {
    // Returns without showing anything when no fragment manager is available.
    val fragmentManager = getFragmentManager() ?: return
    val picker = DatePickerDialogFragment.newInstance(
      date, fragmentTag, defaultDeleteText,
      minDateMillis,
      maxDateMillis
    )
    picker.show(fragmentManager, null)
  }

  private fun notifyListener() {
    onWateringScheduleUpdatedListener?.wateringScheduleUpdated(this, scheduleTypeBacking)
  }
  //endregion

  companion object {
    /**
     * These tags are sent to each dialog and come back as event.key to choose the field.
     */
    private const val START_DATE_TAG = "WateringScheduleView.startDate"
    private const val END_DATE_TAG = "WateringScheduleView.endDate"

    private const val INTERVAL_START_DATE_TAG = "WateringScheduleView.intervalStartDate"
  }
}
