/*
 * Runs the irrigation calendar screen for the active timer, with a month grid, a week strip over a
 * day pager, a day detail list and a day history panel. Watering history and upcoming runs are
 * grouped into stacked run times in a per-timer CalendarManager, which all the adapters read.
 * Background HandlerThreads rebuild that manager when programs or history change, then return to
 * the UI thread. The selected date (mSelectedDateTime) and view state (mCurrentViewState) are
 * mirrored into Model. Every pager position is counted in days from one fixed Sunday, so a day
 * position divided by seven gives its week position.
 */
package com.mivirel.orbitsmarthome.calendar

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.AnticipateOvershootInterpolator
import android.widget.ScrollView
import android.widget.TextView
import androidx.annotation.IntDef
import androidx.annotation.StringRes
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.calendar.dayDetail.CalendarDayDetailAdapter
import com.mivirel.orbitsmarthome.calendar.dayHistory.CalendarDayHistoryAdapter
import com.mivirel.orbitsmarthome.calendar.daySlot.CalendarDayPagerAdapter
import com.mivirel.orbitsmarthome.calendar.daySlot.CalendarDayView
import com.mivirel.orbitsmarthome.databinding.FragmentCalendarBinding
import com.mivirel.orbitsmarthome.model.Device
import com.mivirel.orbitsmarthome.model.DeviceWateringHistory
import com.mivirel.orbitsmarthome.model.DeviceWateringHistoryManager
import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.model.Program
import com.mivirel.orbitsmarthome.model.WateringHistory
import com.mivirel.orbitsmarthome.model.Zone
import com.mivirel.orbitsmarthome.model.ZoneDurationItem
import com.mivirel.orbitsmarthome.model.listeners.HistoryLoadedEvent
import com.mivirel.orbitsmarthome.model.listeners.HistoryLoadedEventWatcher
import com.mivirel.orbitsmarthome.model.listeners.ProgramChangedEvent
import com.mivirel.orbitsmarthome.model.listeners.ProgramChangedWatcher
import com.mivirel.orbitsmarthome.model.modelUtils.WateringStacker
import com.mivirel.orbitsmarthome.model.networking.StackedWateringRunTime
import com.mivirel.orbitsmarthome.shared.OrbitFragment
import com.mivirel.orbitsmarthome.shared.OrbitTime
import com.mivirel.orbitsmarthome.shared.Utilities
import com.mivirel.orbitsmarthome.shared.utils.asPair
import com.mivirel.orbitsmarthome.shared.viewBinding
import java.util.Locale
import java.util.UUID
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention
import kotlin.math.roundToInt
import org.joda.time.DateTime
import org.joda.time.DateTimeConstants
import org.joda.time.DateTimeZone
import org.joda.time.Days
import org.joda.time.Interval

/**
 * Acts as the listener for its own adapters, for program and history events, and for its buttons,
 * so every callback updates the same shared selected date and view state.
 */
class CalendarFragment : OrbitFragment(R.layout.fragment_calendar), CalendarDayPagerAdapter.OnWateringDayPagerAdapterClickedListener,
    CalendarWeekPagerAdapter.OnSelectedWeekDayChangedListener, CalendarDayDetailAdapter.OnHistoryButtonClickedListener,
    CalendarMonthAdapter.OnDayClickedListener, HistoryLoadedEventWatcher, ProgramChangedWatcher, View.OnClickListener {

    /**
     * HISTORY_MONTHS and FUTURE_MONTHS set the range shown: the pagers and position helpers start
     * from the Sunday on or before the first day of the month HISTORY_MONTHS before now.
     */
    companion object {
        const val VIEW_PAGER_TAG = "viewPagerTag"
        /**
         * Months after now that the day and week pagers reach, counted to the end of that month in
         * getDaysInTheFutureFromDate.
         */
        const val FUTURE_MONTHS = 13
        /**
         * Depends on a Utilities flag and is computed once when the companion is initialised, so
         * changing the flag later does not change the range.
         */
        @JvmStatic
        val HISTORY_MONTHS = if(Utilities.isNewWateringHistory) 36 else 18
        /**
         * Bundle key under which onSaveInstanceState writes the view state; onResume restores the
         * state from Model, not from this key.
         */
        private const val STATE_KEY = "state"
        /**
         * Tension of the anticipate-overshoot interpolator used when views enter.
         */
        private const val OVERSHOOT_TENSION = 1.25f
        /**
         * Acceleration factor for the interpolator used when views leave.
         */
        private const val ACCELERATION_FACTOR = 3f
        /**
         * Milliseconds an entering view waits before it starts to move, scale or fade.
         */
        private const val ANIMATION_DELAY = 300
        /**
         * Names reported through startScreen for each view state, chosen in getCalendarScreenName
         * and in the branches of navigateToState.
         */
        private const val CALENDAR_DAY_ZOOM = "CalendarDayZoom"
        private const val CALENDAR_DAY_DETAIL = "CalendarDayDetail"
        private const val CALENDAR_MONTH = "CalendarMonth"
        private const val CALENDAR_NUTRITION_FACTS = "CalendarNutritionFacts"
        /**
         * Screen name returned by getCalendarScreenName for any state value it does not recognise.
         */
        private const val CALENDAR_MEME = "\u00af\\_(\u30c4)_/\u00af"
        /* ktlint-disable max-line-length */
        private const val MONTH_FORMAT = "MMMM"
        /**
         * Joda-Time patterns: "MMMM" gives the full month name, "MMM d" a short month with the day
         * number, "MMMM d" a full month with the day, and "EEEE" the full weekday name.
         */
        private const val MONTH_FORMAT_DETAIL = "MMM d"
        private const val MONTH_DAY_FORMAT = "MMMM d"
        private const val DAY_FULL_FORMAT = "EEEE"
        /* ktlint-enable max-line-length */

        fun newInstance(): CalendarFragment {
            return CalendarFragment()
        }
    }

    /**
     * Int constants for the five screens of the calendar plus UNKNOWN; navigateToState ignores
     * UNKNOWN and getCalendarScreenName gives it the fallback name.
     */
    @Retention(AnnotationRetention.RUNTIME)
    @IntDef(CalendarViewState.UNKNOWN, CalendarViewState.MONTH_VIEW, CalendarViewState.ZOOM_DAY_VIEW, CalendarViewState.LIST_DAY_VIEW,
        CalendarViewState.ADVANCED_ZOOM_DAY_VIEW, CalendarViewState.ADVANCED_LIST_DAY_VIEW)
    annotation class CalendarViewState {
        companion object {
            const val UNKNOWN = -1
            const val MONTH_VIEW = 0
            const val ZOOM_DAY_VIEW = 1
            const val LIST_DAY_VIEW = 2
            const val ADVANCED_ZOOM_DAY_VIEW = 3
            const val ADVANCED_LIST_DAY_VIEW = 4
        }
    }

    /**
     * Chooses how navigateToState animates a change: forward slides in from the right, backward
     * slides in from the left, fade cross-fades.
     */
    @Retention(AnnotationRetention.RUNTIME)
    @IntDef(CalendarNavigationDirection.NAVIGATE_FORWARD, CalendarNavigationDirection.NAVIGATE_BACKWARD, CalendarNavigationDirection.NAVIGATE_FADE)
    annotation class CalendarNavigationDirection {
        companion object {
            const val NAVIGATE_FORWARD = 0
            const val NAVIGATE_BACKWARD = 1
            const val NAVIGATE_FADE = 2
        }
    }

    /**
     * Animation kinds used by hideView and showView; hideView acts only on LEFT, RIGHT, SHRINK and
     * FADE_OUT, showView only on LEFT, RIGHT, GROW and FADE_IN.
     */
    @Retention(AnnotationRetention.RUNTIME)
    @IntDef(CalendarAnimationDirection.LEFT, CalendarAnimationDirection.RIGHT, CalendarAnimationDirection.SHRINK, CalendarAnimationDirection.GROW,
        CalendarAnimationDirection.FADE_OUT, CalendarAnimationDirection.FADE_IN)
    annotation class CalendarAnimationDirection {
        companion object {
            const val LEFT = 0
            const val RIGHT = 1
            const val SHRINK = 2
            const val GROW = 3
            const val FADE_OUT = 4
            const val FADE_IN = 5
        }
    }

    /**
     * Bound to the fragment's view, so it can only be read between view creation and destruction;
     * the background runnables hop to the UI thread before touching it.
     */
    private val binding: FragmentCalendarBinding by viewBinding(FragmentCalendarBinding::bind)

    /**
     * Persisted through Model.setCalendarState and read back in onResume, so the state outlives
     * this fragment instance.
     */
    private var mCurrentViewState = CalendarViewState.MONTH_VIEW

    private lateinit var mCalendarManager: CalendarManager
    private lateinit var mWeekPagerAdapter: CalendarWeekPagerAdapter
    private lateinit var mDayPagerAdapter: CalendarDayPagerAdapter
    /**
     * Set while a delayed manager rebuild is pending; updateManagerInBackground returns early
     * while it is true, so a burst of program changes leads to one post.
     */
    internal var mProgramChangedCalled = false

    private lateinit var mCalendarMonthAdapter: CalendarMonthAdapter
    /**
     * Shared by every showView animation; created in onCreate.
     */
    private var mOvershootInterpolator: AnticipateOvershootInterpolator? = null
    /**
     * Date the calendar is focused on; every change should go through changeDate so Model keeps
     * the same value.
     */
    private var mSelectedDateTime: DateTime? = null
    /* ktlint-disable property-name */
    private var mNow: DateTime? = null
    /**
     * -1 means no month position has been chosen yet; initializeMonthRecycler then takes the
     * adapter's current month, and afterwards the scroll listener keeps it up to date.
     */
    private var mCurrentMonthPosition: Int = -1
    /**
     * Back button labels: mBackTextView (month name) is shown in the normal states,
     * mBackTextViewDetail (short month and day) in the advanced states; both are refreshed
     * whenever the selected date changes.
     */
    private lateinit var mBackTextView: String
    private lateinit var mBackTextViewDetail: String
    /**
     * Handlers bound to lazily created HandlerThreads, one for program rebuilds and one for
     * history reloads; onDestroy quits both loopers.
     */
    private var mProgramHandler: Handler? = null
    /* ktlint-enable property-name */
    private var mHistoryHandler: Handler? = null

    /**
     * On each resume the fragment requests fresh history, refreshes the device clock, and
     * reapplies the stored view state without animation.
     */
    override fun onResume() {
        super.onResume()
        // Results come back through onHistoryLoaded, which this fragment registered for in
        // onCreate.
        Model.getInstance().queueLoadHistory(deviceId, null)
        // mNow is taken from the active timer's clock, so "today" follows the device's time, not
        // the phone's.
        setNow(Model.getInstance().getActiveTimer() as Device?)
        // The state comes from Model, so a state chosen before the fragment was recreated is shown
        // again.
        mCurrentViewState = Model.getInstance().getCalendarState()
        setInitialStartState()
        startScreen(getCalendarScreenName(mCurrentViewState))
    }

    /**
     * Registers for program and history events, builds the calendar manager, and sets a selected
     * date if Model has none.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // These registrations last until onDestroy removes them, so callbacks can arrive while the
        // view is not created.
        HistoryLoadedEvent.add(this)
        ProgramChangedEvent.add(this)

        // A synchronous fill (reusing any stacked run times the manager already holds) initialises
        // the lateinit mCalendarManager before onViewCreated reads it; the forced rebuild below
        // follows one second later on a background thread.
        resetCalendarManager(false)
        updateManagerInBackground()
        mOvershootInterpolator = AnticipateOvershootInterpolator(OVERSHOOT_TENSION)

        // A date kept in Model from earlier survives recreation; only when Model has none is the
        // selected date set to now.
        mSelectedDateTime = Model.getInstance().getCalendarDate()

        if (mSelectedDateTime == null) {
            changeDate(mNow ?: DateTime.now())
        }
    }

    /**
     * Unregisters before the handler threads stop, so no new event can post to a looper that has
     * already quit.
     */
    override fun onDestroy() {
        HistoryLoadedEvent.remove(this)
        ProgramChangedEvent.remove(this)
        // quitSafely lets messages that are already due finish and drops delayed ones, so a
        // pending one-second rebuild is discarded.
        mProgramHandler?.looper?.quitSafely()
        mHistoryHandler?.looper?.quitSafely()

        super.onDestroy()
    }

    /**
     * Wires the buttons and builds the month, week and day views; the list and history adapters
     * get their contents later in populateListView and populateHistoryView.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.calendarBackButton.setOnClickListener(this)
        // The lateinit labels are given empty values here because setInitialStartState, run from
        // onResume, reads them before any date callback fills them.
        mBackTextView = ""
        mBackTextViewDetail = ""
        binding.calendarListButton.setOnClickListener(this)
        binding.calendarDetailButton.setOnClickListener(this)
        binding.calendarHelpIcon.setOnClickListener(this)

        // The day pager must be initialised before the next statement, which reads
        // mDayPagerAdapter to find the date on the current page.
        initializeMonthRecycler()
        initializeCalendarWeekPager()
        initializeDayPagerAdapter()

        // Starts the detail list with the stacked run times of the day under the day pager;
        // populateListView later swaps in a new adapter.
        binding.calendarDayDetailRecycler.layoutManager = LinearLayoutManager(view.context)
        binding.calendarDayDetailRecycler.adapter = CalendarDayDetailAdapter(
            mCalendarManager.getDayInfo(mDayPagerAdapter.getDateAtPosition(binding.calendarDayPager.currentItem)).stackedRunTimes, this
        )

        binding.calendarDayHistoryRecycler.layoutManager = LinearLayoutManager(view.context)
    }

    /**
    Puts the views in the state matching mCurrentViewState, populating the list or history views where needed.
     */
    private fun setInitialStartState() {
        // Sets visibility directly without animation; navigateToState handles the animated
        // switches while the screen is in use.
        when (mCurrentViewState) {
            CalendarViewState.MONTH_VIEW -> {
                binding.calendarBackButton.visibility = View.INVISIBLE
                binding.calendarListButton.visibility = View.INVISIBLE
                binding.calendarDetailButton.visibility = View.INVISIBLE
                binding.calendarWeekLayout.visibility = View.INVISIBLE
                binding.calendarDayDetailLayout.visibility = View.INVISIBLE
                binding.calendarDayHistoryLayout.visibility = View.INVISIBLE
                binding.calendarWeekViewPager.visibility = View.INVISIBLE
                binding.calendarMonthTextView.visibility = View.VISIBLE
                binding.calendarMonthLayout.visibility = View.VISIBLE
                binding.calendarHelpIcon.visibility = View.VISIBLE
                binding.calendarBackButton.text = mBackTextView
            }
            // With the selected day equal to its own weekday, onSelectedWeekDayChanged returns
            // early after refreshing the back labels, so the text set below is current.
            CalendarViewState.ZOOM_DAY_VIEW -> {
                binding.calendarDayHistoryLayout.visibility = View.INVISIBLE
                binding.calendarDetailButton.visibility = View.INVISIBLE
                binding.calendarDayDetailLayout.visibility = View.INVISIBLE
                binding.calendarMonthTextView.visibility = View.INVISIBLE
                binding.calendarMonthLayout.visibility = View.INVISIBLE
                binding.calendarHelpIcon.visibility = View.GONE
                binding.calendarBackButton.visibility = View.VISIBLE
                binding.calendarListButton.visibility = View.VISIBLE
                binding.calendarWeekLayout.visibility = View.VISIBLE
                binding.calendarWeekViewPager.visibility = View.VISIBLE
                if (mSelectedDateTime != null) {
                    onSelectedWeekDayChanged(mSelectedDateTime!!.dayOfWeek)
                }
                binding.calendarBackButton.text = mBackTextView
            }
            // populateListView also refreshes the back labels before the button text is set.
            CalendarViewState.LIST_DAY_VIEW -> {
                binding.calendarListButton.visibility = View.INVISIBLE
                binding.calendarMonthLayout.visibility = View.INVISIBLE
                binding.calendarWeekLayout.visibility = View.INVISIBLE
                binding.calendarWeekViewPager.visibility = View.INVISIBLE
                binding.calendarMonthTextView.visibility = View.INVISIBLE
                binding.calendarDayHistoryLayout.visibility = View.INVISIBLE
                binding.calendarHelpIcon.visibility = View.GONE
                binding.calendarDetailButton.visibility = View.VISIBLE
                binding.calendarDayDetailLayout.visibility = View.VISIBLE
                binding.calendarBackButton.visibility = View.VISIBLE
                populateListView()
                binding.calendarBackButton.text = mBackTextView
            }
            // Both advanced states show the same history panel and use the short month and day
            // label.
            CalendarViewState.ADVANCED_LIST_DAY_VIEW, CalendarViewState.ADVANCED_ZOOM_DAY_VIEW -> {
                binding.calendarDetailButton.visibility = View.INVISIBLE
                binding.calendarWeekLayout.visibility = View.INVISIBLE
                binding.calendarDayDetailLayout.visibility = View.INVISIBLE
                binding.calendarListButton.visibility = View.INVISIBLE
                binding.calendarWeekViewPager.visibility = View.INVISIBLE
                binding.calendarMonthTextView.visibility = View.INVISIBLE
                binding.calendarMonthLayout.visibility = View.INVISIBLE
                binding.calendarHelpIcon.visibility = View.GONE
                binding.calendarBackButton.visibility = View.VISIBLE
                binding.calendarDayHistoryLayout.visibility = View.VISIBLE
                populateHistoryView()
                binding.calendarBackButton.text = mBackTextViewDetail
            }
        }
    }

    /**
    Initializes the week pager and moves the selected date by whole weeks when the user swipes it.
     */
    /* ktlint-disable no-object-expression */
    internal fun initializeCalendarWeekPager() {
        // The adapter receives the week index of today (the loading position) and a page count of
        // weeks from the first Sunday through the last shown week, plus one for the partial week.
        val viewPagerLoadingPosition = getWeeksInThePastFromDate(mNow)
        val selectedPosition = getWeeksInThePastFromDate(mSelectedDateTime)

        // The week adapter is only built when a selected date exists; onCreate ensures one when
        // Model has none.
        if (mSelectedDateTime != null) {
            mWeekPagerAdapter = CalendarWeekPagerAdapter(
                mCalendarManager,
                viewPagerLoadingPosition,
                getWeeksInTheFutureFromDate(mNow) + 1,
                mSelectedDateTime!!.dayOfWeek,
                mNow
            )
        }
        mWeekPagerAdapter.onSelectedWeekDayChanged = this
        binding.calendarWeekViewPager.adapter = mWeekPagerAdapter
        binding.calendarWeekViewPager.currentItem = selectedPosition

        // Clearing first keeps only one page listener, since this method runs again each time the
        // view is created.
        binding.calendarWeekViewPager.clearOnPageChangeListeners()
        binding.calendarWeekViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageScrollStateChanged(state: Int) {
            }

            // Moves the selected date by whole weeks and keeps the weekday; e.g. moving from week
            // 10 to week 12 while Tuesday is selected selects the Tuesday two weeks later.
            override fun onPageSelected(position: Int) {
                val position_offset = position - getWeeksInThePastFromDate(mSelectedDateTime)
                // The date is changed before the day pager moves, so when the day pager's own
                // listener runs it finds an offset of 0 and does not shift the date again.
                if (position_offset != 0 && mSelectedDateTime != null) {
                    mSelectedDateTime?.let {
                        changeDate(it.plusWeeks(position_offset))
                        mBackTextView = it.plusWeeks(position_offset).toString(MONTH_FORMAT)
                        mBackTextViewDetail = it.plusWeeks(position_offset).toString(MONTH_FORMAT_DETAIL)
                    }
                    // Scrolls the day pager to the new day with animation so both pagers show the
                    // same date.
                    binding.calendarDayPager.setCurrentItem(getDaysInThePastFromDate(mSelectedDateTime), true)
                }
            }
        })
    }
    /* ktlint-enable no-object-expression */

    /**
    this method initializes the watering day pager adapter (the view that shows scheduled watering times on a 24 hour clock) as well as
    allowing the appropriate selection callback methods to be run when a user navigates the pager
     */
    /* ktlint-disable no-object-expression */
    internal fun initializeDayPagerAdapter() {
        // The page count is the number of days from the first shown Sunday to the last shown day;
        // today's page index is the days-in-the-past value passed after the context.
        val viewPagerDayPosition = getDaysInThePastFromDate(mNow) + getDaysInTheFutureFromDate(mNow)
        // Opens on the selected date, not on today.
        val selectedPosition = getDaysInThePastFromDate(mSelectedDateTime)
        mDayPagerAdapter = CalendarDayPagerAdapter(
            viewPagerDayPosition,
            requireContext(),
            mCalendarManager,
            getDaysInThePastFromDate(mNow),
            mNow ?: DateTime.now()
        )
        // Taps on a day page reach onWateringDayPagerAdapterClicked, which opens the advanced zoom
        // view.
        mDayPagerAdapter.onWateringDayPagerAdapterClickedListener = this

        binding.calendarDayPager.adapter = mDayPagerAdapter
        binding.calendarDayPager.currentItem = selectedPosition

        // Clearing first keeps one listener across repeated view creation.
        binding.calendarDayPager.clearOnPageChangeListeners()
        binding.calendarDayPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageScrollStateChanged(state: Int) {
            }

            // Turns a page change into a date change, resets the day views around it, and moves
            // the week strip to the matching week.
            override fun onPageSelected(position: Int) {
                val positionOffset = position - getDaysInThePastFromDate(mSelectedDateTime)
                // An offset of 0 means the date was already changed by another path (week pager,
                // week-day tap or month click), so nothing is done.
                if (positionOffset == 0) return else if (mSelectedDateTime != null) {
                    mSelectedDateTime?.let {
                        changeDate(it.plusDays(positionOffset))
                    }
                }
                // Longer jumps come from programmatic setCurrentItem calls; only swipes to a
                // neighbouring day reset the zoom and scroll of the child pages.
                if (positionOffset < -1 || positionOffset > 1) {
                    return
                }
                // The pager holds up to three child pages; each CalendarDayView is reset to scale
                // 1 and scrolled so its earliest run time is at the top.
                val view1 = binding.calendarDayPager.getChildAt(1) as? ScrollView
                if (view1 != null) {
                    view1.getChildAt(0)?.let {
                        if (it is CalendarDayView) {
                            it.setScaleFactor(1f)
                            view1.scrollTo(0, it.upperMostRuntimePosition)
                        }
                    }
                }
                val view0 = binding.calendarDayPager.getChildAt(0) as? ScrollView
                if (view0 != null) {
                    view0.getChildAt(0)?.let {
                        if (it is CalendarDayView) {
                            it.setScaleFactor(1f)
                            view0.scrollTo(0, it.upperMostRuntimePosition)
                        }
                    }
                }
                val view2 = binding.calendarDayPager.getChildAt(2) as? ScrollView
                if (view2 != null) {
                    view2.getChildAt(0)?.let {
                        if (it is CalendarDayView) {
                            it.setScaleFactor(1f)
                            view2.scrollTo(0, it.upperMostRuntimePosition)
                        }
                    }
                }
                // Tells the week adapter which weekday to highlight in the new week.
                mSelectedDateTime?.let {
                    mWeekPagerAdapter.setSelectedDay(it.dayOfWeek)
                }
                // Day position 0 is a Sunday, so position / 7 is the week index; e.g. position 20
                // lies in week 2 (positions 14 to 20) and is its Saturday.
                binding.calendarWeekViewPager.setCurrentItem(position / 7, true)
                // Rebinds the day pages so each draws against the new selected date.
                mDayPagerAdapter.notifyDataSetChanged()
            }
        })
    }
    /* ktlint-enable no-object-expression */

    /**
    Initializes the month view recycler view adapter and keeps the month title in sync while scrolling.
     */
    /* ktlint-disable no-object-expression */
    internal fun initializeMonthRecycler() {
        // A null mNow is filled from the active device or the system clock before the adapter
        // needs it.
        if (mNow == null) {
            setNow()
        }

        // The adapter is built around the device's "now"; itemCount and currentMonthPosition below
        // come from it.
        if (mNow != null) {
            mCalendarMonthAdapter = CalendarMonthAdapter(mCalendarManager, mNow!!)
        }

        val numOfMonths = mCalendarMonthAdapter.itemCount
        mCalendarMonthAdapter.setOnDayClickedListener(this)

        // On first creation the list opens on the adapter's current month; after that, the last
        // scrolled position is kept.
        if (mCurrentMonthPosition == -1) {
            mCurrentMonthPosition = mCalendarMonthAdapter.currentMonthPosition
        }

        // The layout manager is only created when the RecyclerView has none; the adapter is
        // replaced every time.
        if (binding.calendarRecyclerView.layoutManager == null) {
            binding.calendarRecyclerView.layoutManager = LinearLayoutManager(context)
            binding.calendarRecyclerView.setHasFixedSize(true)
        }

        binding.calendarRecyclerView.adapter = mCalendarMonthAdapter
        binding.calendarRecyclerView.scrollToPosition(mCurrentMonthPosition)

        // Clearing first prevents a listener from piling up each time the view is created.
        binding.calendarRecyclerView.clearOnScrollListeners()

        binding.calendarRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            // Last position whose title was written; starting at -1 makes the first scroll event
            // always set the title.
            private var position = -1

            // Tracks the first visible month and updates the month title only when that month
            // changes, not on every pixel of scrolling.
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager?
                if (layoutManager != null) {
                    mCurrentMonthPosition = layoutManager.findFirstVisibleItemPosition()
                    // mCurrentMonthPosition is still updated even when the title is unchanged.
                    if (position == mCurrentMonthPosition) {
                        return
                    }

                    position = mCurrentMonthPosition

                    val calendarMonthAdapter = recyclerView.adapter as CalendarMonthAdapter?
                    if (calendarMonthAdapter != null) {
                        binding.calendarMonthTextView.text = calendarMonthAdapter.getMonthTitle(mCurrentMonthPosition)
                    }
                }
            }
        })
    }
    /* ktlint-enable no-object-expression */

    override fun onSaveInstanceState(outState: Bundle) {
        // The state also goes to Model, which onResume reads back.
        outState.putInt(STATE_KEY, mCurrentViewState)
        Model.getInstance().setCalendarState(mCurrentViewState)
        super.onSaveInstanceState(outState)
    }

    /**
     * Any change to any program, in any lifecycle step, schedules the same delayed full rebuild.
     */
    override fun onProgramChanged(program: Program, lifecycle: Int, updatedIndex: Int) {
        updateManagerInBackground()
    }

    /**
     * Creates the program thread on first use, then posts one rebuild one second later unless a
     * rebuild is already pending.
     */
    private fun updateManagerInBackground() {
        // The thread name ends in a random UUID, so each fragment instance gets a distinctly named
        // thread.
        if (mProgramHandler == null) {
            val thread = HandlerThread("CalendarProgram_" + UUID.randomUUID().toString())
            thread.start()
            mProgramHandler = Handler(thread.looper)
        }
        // Calls during the one-second window are dropped; the rebuild already queued will read the
        // latest program data.
        if (mProgramChangedCalled) {
            return
        }
        mProgramChangedCalled = true
        mProgramHandler?.postDelayed(UpdateManagerRunnable(this), 1000)
    }

    /* ktlint-disable no-object-expression */
    private fun updateManagerRunnable(@Suppress("UNUSED_PARAMETER") context: CalendarFragment) = object : Runnable {
        override fun run() {
            // Clears the pending flag before rebuilding, so a program change that arrives during
            // the rebuild schedules another one.
            if (!mProgramChangedCalled) {
                return
            }
            mProgramChangedCalled = false
            resetCalendarManager(true)

            // Rebuilding the manager touches no views, so it runs even when the fragment is
            // detached; only the UI update needs an activity.
            if (activity == null) return

            activity?.runOnUiThread {
                binding.calendarMonthLayout.visibility = View.VISIBLE
            }
        }
    }
    /* ktlint-enable no-object-expression */

    /**
     @returns The stacked run times built from the watering history of the active device.
     **/
    /* ktlint-disable max-line-length */
    @Suppress("ComplexMethod")
    private fun getStackedWateringRunTimesHistory(): MutableList<StackedWateringRunTime> {
        // Walks day by day from the oldest stored history day up to the timer's "now", grouping
        // each day's irrigation events into Program chunks, one stacked run time per chunk;
        // returns an empty list when there is no active device.
        val device = Model.getInstance().getActiveDevice()
        if (device != null) {
            val deviceID = device.id
            if (mNow == null) {
                setNow(device)
            }

            // History is stored per device id; the same manager is used by populateListView and
            // populateHistoryView.
            val manager = DeviceWateringHistoryManager.getManager(deviceID)

            val stackedRunTimes = ArrayList<StackedWateringRunTime>()
            // Starting days older than HISTORY_MONTHS before mNow are clamped; e.g. with 18
            // months, history reaching back three years starts 18 months before the device's
            // current time, at midnight.
            var currentDateTime = manager.oldestDate.withTimeAtStartOfDay()
            if (currentDateTime.isBefore(mNow?.minusMonths(HISTORY_MONTHS))) {
                currentDateTime = device.now().minusMonths(HISTORY_MONTHS).withTimeAtStartOfDay()
            }
            // The loop's end uses OrbitTime.timerNow for the device, which may differ from mNow.
            val now = OrbitTime.timerNow(device)

            // currentDateTime is advanced before any continue, so skipped days cannot stall the
            // loop.
            while (currentDateTime.isBefore(now)) {
                val history = manager.getForDate(currentDateTime)
                currentDateTime = currentDateTime.plusDays(1)
                // Days with no history, or with history recorded for another timer (ids compared
                // ignoring case), add nothing.
                if (history == null || !history.timer.id.equals(deviceID, ignoreCase = true)) {
                    continue
                }

                // State for the chunk being built in this day: its program, its start, the end of
                // its last run, and the last station added.
                var chunkedProgram: Program? = null
                val eventHistory: WateringHistory.Event = history.wateringHistoryEvent
                var lastIntervalEnd: DateTime? = null
                var startDate: DateTime? = null
                // -1 lets any first station pass the increasing-station test.
                var lastStation = -1

                // Irrigation events are read from the last index down to the first; events that
                // cannot be read are skipped.
                for (index in (eventHistory.irrigationEventCount - 1) downTo 0) {
                    val irrigation: WateringHistory.Irrigation = eventHistory.getIrrigationEvent(index) ?: continue

                    val startTime = irrigation.startTime
                    // True when both times exist and this run starts more than 500 ms after the
                    // previous run ended; e.g. an end at 06:10:00.000 and a start at 06:10:00.400
                    // still count as joined. A missing time falls back to false.
                    val isSinglePoint = lastIntervalEnd.asPair(startTime)?.let { dateTimes ->
                        dateTimes.first?.let { first ->
                            dateTimes.second?.let { second ->
                                second.millis - first.millis > 500
                            }
                        }
                    } ?: false

                    // A run joins the current chunk only with no gap, a matching kind (manual or
                    // program), a higher station than the last, and, for program chunks, the same
                    // program letter ignoring case.
                    val isSameProgram = if (!isSinglePoint && chunkedProgram != null) {
                            // a manual chunk only continues with manual runs, a program chunk only with program runs
                            val alwaysDifferentProgram =
                                (chunkedProgram.activeLetter == null && irrigation.programLetter != "manual") ||
                                    (chunkedProgram.activeLetter != null && irrigation.programLetter == "manual")
                            // A station at or below the last one starts a new chunk; e.g. stations
                            // 1, 2, 3 then 2 split before the second 2.
                            if (alwaysDifferentProgram || lastStation >= irrigation.station) {
                                false
                            } else if (chunkedProgram.activeLetter != null) {
                                irrigation.programLetter.equals(chunkedProgram.activeLetter ?: "", true)
                            } else {
                                true
                            }
                    } else {
                        false
                    }

                    // On a break the finished chunk is stored if it holds run times, with an
                    // interval from its first start to the end of its last run.
                    if (!isSameProgram) {
                        // Chunks whose run times are null or empty are dropped instead of stored.
                        if (chunkedProgram?.runTimes.isNullOrEmpty()) {
                            chunkedProgram = null
                        }
                        if (chunkedProgram != null) {
                            stackedRunTimes.add(StackedWateringRunTime(chunkedProgram, Interval(startDate, lastIntervalEnd), startDate, true))
                        }

                        // A new chunk is only started when the run has a start time; it takes the
                        // run's program name, budget, letter and smart flag.
                        if (startTime != null) {
                            chunkedProgram = Program()
                            chunkedProgram.name = irrigation.programName
                            chunkedProgram.setWateringBudget(irrigation.budget)
                            chunkedProgram.addRunTime(getZoneDurationItem(irrigation, history))
                            chunkedProgram.activeLetter = irrigation.programLetter
                            chunkedProgram.setIsSmartProgram(irrigation.isSmart)
                            // startDate is converted through OrbitTime for the history's timer,
                            // and the chunk's end is that start plus the run time rounded to whole
                            // seconds; e.g. 299.6 s adds 300 s.
                            startDate = OrbitTime.getTime(history.timer as Device, startTime)
                            lastIntervalEnd = startDate?.plusSeconds(irrigation.runTime.roundToInt())
                        }
                    } else {
                        // Extending a chunk adds the zone run and pushes the chunk's end forward.
                        chunkedProgram?.addRunTime(getZoneDurationItem(irrigation, history))
                        if (irrigation.startTime != null) {
                            // The timer offset divided by 3600 gives whole hours; e.g. an offset
                            // of 18000 gives a +05:00 zone for the end time.
                            val calendar =
                                DateTimeZone.forOffsetHours(history.timer.offset / 3600)
                            lastIntervalEnd = irrigation.startTime?.withZone(calendar)?.plusSeconds(irrigation.runTime.roundToInt())
                        } else if (lastIntervalEnd != null) {
                            // Without a start time, the run is assumed to follow directly on from
                            // the previous end.
                            lastIntervalEnd = lastIntervalEnd.plusSeconds(irrigation.runTime.roundToInt())
                        }
                    }
                    // Remembered for the station test of the next event.
                    lastStation = irrigation.station
                }
                // The day's last open chunk is flushed under the same rules as a break inside the
                // loop.
                if (chunkedProgram?.runTimes.isNullOrEmpty()) {
                    chunkedProgram = null
                }
                if (chunkedProgram != null) {
                    stackedRunTimes.add(StackedWateringRunTime(chunkedProgram, Interval(startDate, lastIntervalEnd), startDate, true))
                }
            }
            return stackedRunTimes
        }
        return ArrayList()
    }

    /**
     @returns The stacked run times from the watering history followed by the stacked upcoming run times of the active timer.
     **/
    /* ktlint-enable max-line-length */
    private fun getStackedWateringRunTimes(): List<StackedWateringRunTime> {
        // The history part comes first and upcoming runs are added after it, so the list runs from
        // past to future.
        val stackedRunTimes = getStackedWateringRunTimesHistory()

        // The active timer object itself is the key for WateringStacker.
        val timerId = Model.getInstance().getActiveTimer()
        if (timerId != null) {
            stackedRunTimes.addAll(WateringStacker.get(timerId))
        }

        return stackedRunTimes
    }

    /**
    @param forceUpdate true to rebuild the stacked run times even if the manager already holds some
    reset calendar manager fetches the manager of the active timer and fills it with the stacked watering run times
     */
    internal fun resetCalendarManager(forceUpdate: Boolean) {
        // CalendarManager keeps one manager per timer id, so switching timers switches the data
        // shown.
        val activeTimerId: String = Model.getInstance().getActiveTimer()?.id ?: ""
        mCalendarManager = CalendarManager.getHistoryManager(activeTimerId)
        // Without forceUpdate, a manager that already holds run times is reused unchanged; an
        // empty one is always filled.
        if (!forceUpdate && mCalendarManager.stackedWateringRunTimes.isNotEmpty()) {
            return
        }
        mCalendarManager.stackedWateringRunTimes = getStackedWateringRunTimes()
    }

    /**
    Gets the number of weeks between the first week shown by the calendar and the given date.
    @param fromDate the date whose week position is wanted
     */
    private fun getWeeksInThePastFromDate(fromDate: DateTime?): Int {
        // Integer division counts whole weeks from the first shown Sunday, matching the week pager
        // index.
        return getDaysInThePastFromDate(fromDate) / 7
    }

    /**
    Gets the number of days between the first day shown by the calendar (the Sunday starting the week of the first
    history month) and the given date.
    @param fromDate the date whose day position is wanted
     */
    private fun getDaysInThePastFromDate(fromDate: DateTime?): Int {
        // Day 0 is the Sunday on or before the first day of the month HISTORY_MONTHS before mNow;
        // a null fromDate gives 0.
        var fromMonthBeginningOfFirstMonth: DateTime? = null
        if (mNow == null) {
            setNow()
        }

        /* ktlint-disable max-line-length */
        var today = mNow?.minusMonths(HISTORY_MONTHS)?.dayOfMonth()?.withMinimumValue()
        /* ktlint-enable max-line-length */

        if (today != null) {
            // Sunday is 7, and if we are getting MonthView, weeks are offset by one
            if (today.dayOfWeek != DateTimeConstants.SUNDAY) {
                // Joda weeks start on Monday, so the Monday of that week minus one day is the
                // Sunday before; e.g. if the 1st is a Wednesday, the count starts three days
                // before it.
                fromMonthBeginningOfFirstMonth = today.withDayOfWeek(DateTimeConstants.MONDAY)?.minusDays(1)
                today = fromMonthBeginningOfFirstMonth
            }
            // This is to get the -1 offset required by MonthView
        }

        // Only calendar dates are compared, so the time of day in fromDate does not change the
        // result.
        return if (today != null && fromDate != null) {
            // number of days between the first shown Sunday and the given date
            Days.daysBetween(today.toLocalDate(), fromDate.toLocalDate()).days
        } else {
            0
        }
    }

    /**
    Gets the number of weeks between the given date and the last day shown by the calendar.
    @param fromDate the date we count from
     */
    private fun getWeeksInTheFutureFromDate(fromDate: DateTime?): Int {
        // Whole weeks left before the last shown day; initializeCalendarWeekPager adds one for the
        // partial last week.
        return getDaysInTheFutureFromDate(fromDate) / 7
    }

    /**
    Gets the number of days between the given date and the last day shown by the calendar (the Saturday of the week
    holding the last day of the last future month).
    @param fromDate the date we count from
     */
    private fun getDaysInTheFutureFromDate(fromDate: DateTime?): Int {
        // The end is built from mNow plus FUTURE_MONTHS; only if mNow is still null is the system
        // time used instead.
        if (mNow == null) {
            setNow()
        }
        /* ktlint-disable max-line-length */
        val monthsInFuture: DateTime = mNow?.plusMonths(FUTURE_MONTHS) ?: DateTime.now()
        /* ktlint-enable max-line-length */
        val futureDate = Utilities.withDayOfWeek(Utilities.withLastDayOfMonth(monthsInFuture), DateTimeConstants.SATURDAY)
        // Dates are compared as local dates, so times of day do not count.
        return Days.daysBetween(fromDate?.toLocalDate(), futureDate.toLocalDate()).days
    }

    /**
     * Returns null when the history's timer has no zone for that station; otherwise pairs the zone
     * with the run time in seconds.
     */
    private fun getZoneDurationItem(irrigation: WateringHistory.Irrigation, history: DeviceWateringHistory): ZoneDurationItem? {
        val zone: Zone? = history.timer.getZone(irrigation.station)
        return if (zone == null) null else ZoneDurationItem(zone, irrigation.runTime)
    }

    /**
     * handle a back press within the fragment.
     *
     * @return true if the back press was handled
     */
    override fun onBackPressed(): Boolean {
        // Without a fragment manager the press is left to the host.
        val fragmentManager: FragmentManager = getFm() ?: return false
        var consumed = false

        // check for shallow back stack (fragment in front of us)
        val helpFragment = fragmentManager.findFragmentByTag("HELP_FRAGMENT_TAG")
        // An open help page is closed first, before the calendar state is considered.
        if (helpFragment != null && helpFragment.isVisible) {
            fragmentManager.popBackStack()
            return true
        }

        // Each state steps back one level; the month view returns false so the host handles the
        // press.
        when (mCurrentViewState) {
            CalendarViewState.MONTH_VIEW -> {
                // do nothing
            }
            CalendarViewState.ZOOM_DAY_VIEW -> {
                navigateToState(CalendarViewState.MONTH_VIEW, CalendarNavigationDirection.NAVIGATE_BACKWARD)
                consumed = true
            }
            // The list is refreshed before leaving, matching the back button path from the
            // advanced list view.
            CalendarViewState.LIST_DAY_VIEW -> {
                populateListView()
                navigateToState(CalendarViewState.MONTH_VIEW, CalendarNavigationDirection.NAVIGATE_BACKWARD)
                consumed = true
            }
            CalendarViewState.ADVANCED_ZOOM_DAY_VIEW -> {
                navigateToState(CalendarViewState.ZOOM_DAY_VIEW, CalendarNavigationDirection.NAVIGATE_BACKWARD)
                consumed = true
            }
            // Unlike the back button, this path does not refresh the list before returning to it.
            CalendarViewState.ADVANCED_LIST_DAY_VIEW -> {
                navigateToState(CalendarViewState.LIST_DAY_VIEW, CalendarNavigationDirection.NAVIGATE_BACKWARD)
                consumed = true
            }
        }
        return consumed
    }

    /**
     * Rebuilds only when the loaded history actually changed; unchanged loads are only logged.
     */
    override fun onHistoryLoaded(changed: Boolean) {
        Utilities.logD("HISTORY LOADED: %s", changed)
        if (!changed) return

        // Created on first use; the random UUID suffix gives each instance its own thread name.
        if (mHistoryHandler == null) {
            val thread = HandlerThread("CalendarHistory_" + UUID.randomUUID().toString())
            thread.start()
            mHistoryHandler = Handler(thread.looper)
        }
        // The new history is stacked into the calendar manager and the month, week and day views
        // are rebuilt from it before the history panel is redrawn.
        mHistoryHandler?.post(HistoryLoadedRunnable(this))
        // Both runnables go to the same single looper in this order, so the history panel refresh
        // runs after the first runnable.
        mHistoryHandler?.post(historyLoadedRunnable(this))
    }

    /* ktlint-disable no-object-expression */
    private fun historyLoadedRunnable(@Suppress("UNUSED_PARAMETER") context: CalendarFragment) = object : Runnable {
        // The activity check runs on the history thread; the panel itself must be updated on the
        // UI thread.
        override fun run() {
            if (activity != null) {
                requireActivity().runOnUiThread { populateHistoryView() }
            }
        }
    }
    /* ktlint-enable no-object-expression */

    /**
     * This method is triggered in the adapter when viewing recommendation detail in history
     */
    override fun onHistoryButtonClicked() {
        // Called from the detail list, so the advanced list state is used, which the back button
        // returns to the list.
        navigateToState(CalendarViewState.ADVANCED_LIST_DAY_VIEW, CalendarNavigationDirection.NAVIGATE_FORWARD)
        populateHistoryView()
    }

    /**
     * Handles the back, list, detail and help buttons.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.calendar_back_button -> {
                // Maps each state to its parent; any value outside the five states becomes
                // UNKNOWN, which navigateToState ignores.
                val newState = when (mCurrentViewState) {
                    CalendarViewState.MONTH_VIEW, CalendarViewState.ZOOM_DAY_VIEW, CalendarViewState.LIST_DAY_VIEW ->
                        CalendarViewState.MONTH_VIEW
                    CalendarViewState.ADVANCED_ZOOM_DAY_VIEW -> CalendarViewState.ZOOM_DAY_VIEW
                    CalendarViewState.ADVANCED_LIST_DAY_VIEW -> {
                        populateListView()
                        CalendarViewState.LIST_DAY_VIEW
                    }
                    else -> CalendarViewState.UNKNOWN
                }
                // Going back always slides content from the left.
                navigateToState(newState, CalendarNavigationDirection.NAVIGATE_BACKWARD)
            }
            // The detail button switches from the list back to the zoom view with a fade.
            R.id.calendar_detail_button -> navigateToState(CalendarViewState.ZOOM_DAY_VIEW, CalendarNavigationDirection.NAVIGATE_FADE)
            // The list is populated after navigateToState has begun the fade, so the new rows
            // appear as the layout fades in.
            R.id.calendar_list_button -> {
                navigateToState(CalendarViewState.LIST_DAY_VIEW, CalendarNavigationDirection.NAVIGATE_FADE)
                populateListView()
            }
            R.id.calendar_help_icon -> showHelp(
                "https://support.example/en_us/calendar-page",
                R.id.home_frame_layout
            )
        }
    }

    /**
     * Fills the list view for the day under the day pager: run times, weekday and date headers,
     * the weather for the selected date, and an empty-state message.
     */
    @Suppress("ComplexMethod")
    private fun populateListView() {
        if (!isFragmentActive(activity)) {
            return
        }

        // With the selected weekday, or 0 when no date is selected, this call takes the early
        // return and only refreshes the back labels.
        onSelectedWeekDayChanged(mSelectedDateTime?.dayOfWeek ?: 0)
        /**
         * Gets the calendar day info for the current day shown by the ZOOM view
         * and uses the stacked run times to populate the View in the Detail (List) view
         */
        val stackedWateringRunTimes = mCalendarManager.getDayInfo(mDayPagerAdapter.getDateAtPosition(binding.calendarDayPager.currentItem))

        // The rows come from the day pager's current page, while the headers and weather use
        // mSelectedDateTime.
        val adapter = CalendarDayDetailAdapter(stackedWateringRunTimes.stackedRunTimes, this)
        // swapAdapter with true drops the old view holders instead of reusing them for the new
        // rows.
        binding.calendarDayDetailRecycler.swapAdapter(adapter, true)

        binding.calendarDayTempHeader.calendarDayDetailWeekDayHeaderText.text =
            mSelectedDateTime?.toString(DAY_FULL_FORMAT, Locale.getDefault())
        binding.calendarDayTempHeader.calendarDayDetailDateHeaderText.text =
            mSelectedDateTime?.toString(MONTH_DAY_FORMAT, Locale.getDefault())

        binding.calendarNoDetailText.visibility = View.GONE
        binding.calendarDayDetailRecycler.visibility = View.VISIBLE

        // Weather and the empty-state message are only set when an active timer exists.
        val device = Model.getInstance().getActiveTimer()
        if (device != null) {
            val history = DeviceWateringHistoryManager.getManager(device.id)
                .getForDate(mSelectedDateTime ?: DateTime.now())

            // Without history for the day the weather icon and temperature are cleared, so values
            // from another day do not remain.
            if (history != null) {
                val forecastItem = history.forecast
                binding.calendarDayTempHeader.calendarDayWeatherHeader.setImageResource(forecastItem.weatherDrawableId)
                val tempString = binding.calendarDayTempHeader.calendarDayDetailTempHeader
                setWeatherTempString(tempString, forecastItem.tempHigh, requireActivity())
            } else {
                binding.calendarDayTempHeader.calendarDayWeatherHeader.setImageDrawable(null)
                binding.calendarDayTempHeader.calendarDayDetailTempHeader.text = ""
            }

            // An empty list hides the recycler and shows a message.
            if (binding.calendarDayDetailRecycler.adapter?.itemCount == 0) {
                binding.calendarNoDetailText.visibility = View.VISIBLE
                binding.calendarDayDetailRecycler.visibility = View.GONE
                // Days that have already begun count as past; e.g. for today, midnight minus 1 ms
                // is before now, so the no-history text is shown, while tomorrow gets the
                // no-schedule text.
                if (mSelectedDateTime?.withTimeAtStartOfDay()?.minusMillis(1)?.isBefore(mNow) == true) {
                    binding.calendarNoDetailText.text = resources.getString(R.string.calendar_no_watering_history)
                } else {
                    binding.calendarNoDetailText.text = resources.getString(R.string.calendar_no_watering_scheduled)
                }
            }
        }
    }

    /**
     * Needs an active timer id; the stacked run times come from the day pager's current page and
     * the weather header from the history of the selected date.
     */
    @Suppress("ComplexMethod", "LongMethod")
    /**
     * populate History View when user requests details on an instance on the calendar
     */
    private fun populateHistoryView() {
        if (!isFragmentActive(activity)) {
            return
        }

        // Without an active timer id the panel is left as it is.
        val deviceID: String = Model.getInstance().getActiveTimerId() ?: return
        val history = DeviceWateringHistoryManager.getManager(deviceID)
        mSelectedDateTime?.let {
            onSelectedWeekDayChanged(it.dayOfWeek)
        }
        val stackedWateringRunTimes = mCalendarManager.getDayInfo(mDayPagerAdapter.getDateAtPosition(binding.calendarDayPager.currentItem))
        // The list adapter is replaced before the history lookup, so it changes even when the
        // header ends up hidden.
        binding.calendarDayHistoryRecycler.swapAdapter(CalendarDayHistoryAdapter(stackedWateringRunTimes), true)
        val historyForDay = history.getForDate(mSelectedDateTime ?: DateTime.now())
        // A day without history hides both the header and the list and shows the no-info text.
        if (historyForDay != null) {
            val forecast = historyForDay.forecast
            binding.calendarDayHistoryRecycler.visibility = View.VISIBLE
            binding.calendarHistoryMainHeader.calendarHistoryHeaderLayout.visibility = View.VISIBLE
            binding.calendarHistoryMainHeader.calendarHistoryNoInfoText.visibility = View.GONE

            setWeatherTempString(binding.calendarHistoryMainHeader.calendarHistoryHighTempText, forecast.tempHigh, requireActivity())
            setWeatherTempString(binding.calendarHistoryMainHeader.calendarHistoryLowTempText, forecast.tempLow, requireActivity())
            binding.calendarHistoryMainHeader.calendarHistoryTopWeather.setImageResource(forecast.weatherDrawableId)

            binding.calendarHistoryMainHeader.calendarHistoryWeatherDescription.text = getString(forecast.weatherStringResourceID)
            binding.calendarHistoryMainHeader.calendarHistoryHumidity.text =
                String.format(getString(R.string.weather_description_humidity), forecast.humidity)
            binding.calendarHistoryMainHeader.calendarHistoryWind.text =
                String.format(getString(Utilities.getWindSpeedStringFormat()), forecast.windSpeed, resources.getString(forecast.windDirectionResourceId))

            // Precipitation is read from the first zone report only, and only when there is at
            // least one; the string resource depends on Utilities.isImperial.
            if (!historyForDay.zoneReports.isEmpty()) {
                @StringRes val stringId = if (Utilities.isImperial) R.string.weather_description_precipitation else R.string.weather_description_precipitation_metric
                binding.calendarHistoryMainHeader.calendarHistoryPrecipitation
                    .text = String.format(resources.getString(stringId), historyForDay.zoneReports[0]?.convertedRainfall)
            }
        } else {
            binding.calendarHistoryMainHeader.calendarHistoryNoInfoText.visibility = View.VISIBLE
            binding.calendarHistoryMainHeader.calendarHistoryHeaderLayout.visibility = View.GONE
            binding.calendarDayHistoryRecycler.visibility = View.GONE
        }
    }

    /**
     * Shows a no-data string when the temperature equals Utilities.getWeatherConversion(404);
     * otherwise formats it with its unit through Utilities.
     */
    private fun setWeatherTempString(view: TextView, temp: Int, activity: Activity) {
        if (temp == Utilities.getWeatherConversion(404)) {
            view.text = getString(R.string.no_weather_data)
        } else {
            view.text = Utilities.getWeatherStringWithUnit(activity, temp)
        }
    }

    // This method is called when the view pager changes its day, so we ensure our screen
    // reflects that change in the header
    override fun onSelectedWeekDayChanged(newSelectedDay: Int) {
        // Returns early, refreshing only the labels, when the day is already selected or lies
        // outside Monday (1) to Sunday (7).
        if (mSelectedDateTime != null && newSelectedDay == mSelectedDateTime?.dayOfWeek || newSelectedDay < DateTimeConstants.MONDAY ||
            newSelectedDay > DateTimeConstants.SUNDAY) {
            mBackTextView = mSelectedDateTime?.toString(MONTH_FORMAT).toString()
            mBackTextViewDetail = mSelectedDateTime?.toString(MONTH_FORMAT_DETAIL).toString()
            return
        }
        // Moves within the same week through Utilities.withDayOfWeek, e.g. from Tuesday to Friday
        // of the selected week.
        mSelectedDateTime?.let {
            changeDate(Utilities.withDayOfWeek(it, newSelectedDay))
        }
        mBackTextView = mSelectedDateTime?.toString(MONTH_FORMAT).toString()
        mBackTextViewDetail = mSelectedDateTime?.toString(MONTH_FORMAT_DETAIL).toString()
        // The date was changed first, so the day pager's listener sees an offset of 0 and leaves
        // the date alone.
        binding.calendarDayPager.setCurrentItem(getDaysInThePastFromDate(mSelectedDateTime), true)
    }

    // This method gets called when the user selects a day in the month view, so we navigate to
    // the zoom day view after setting our current calendar date and text
    override fun onDayClicked(clickedDay: DateTime) {
        // Labels are set from the clicked day directly, before the selected date changes.
        mBackTextView = clickedDay.toString(MONTH_FORMAT)
        mBackTextViewDetail = clickedDay.toString(MONTH_FORMAT_DETAIL)
        // The date is set before either pager moves, so both page listeners compute zero offsets
        // and do not shift it again.
        changeDate(clickedDay)
        mWeekPagerAdapter.onCalendarWeekDayChanged(clickedDay.dayOfWeek)
        // Both pagers jump without animation, since the view is about to slide in.
        binding.calendarWeekViewPager.setCurrentItem(getWeeksInThePastFromDate(mSelectedDateTime), false)
        // Day and week positions are computed from the same first Sunday, so the two pagers agree.
        binding.calendarDayPager.setCurrentItem(getDaysInThePastFromDate(clickedDay), false)
        navigateToState(CalendarViewState.ZOOM_DAY_VIEW, CalendarNavigationDirection.NAVIGATE_FORWARD)
    }

    /**
     * A tap on the day page opens the history panel in the advanced zoom state, which the back
     * button returns to the zoom view.
     */
    override fun onWateringDayPagerAdapterClicked() {
        navigateToState(CalendarViewState.ADVANCED_ZOOM_DAY_VIEW, CalendarNavigationDirection.NAVIGATE_FORWARD)
        populateHistoryView()
    }

    /* ktlint-disable max-line-length */
    /**
     * This method hides a calendar layout using *most of* the properties of an enum/int, CalendarAnimationDirection that is passed in
     * @param animationView the calendar view we want to animate
     * @param animationToDirection is an enum that we pass in that tells us what we are looking for with the animation
     */
    /*
     * Right/Left are "0"/"1" - Corresponds to Left/Right Translation Animations
     * Shrink is "2" - This is used when we want to scale the view down from 1-0 to make it disappear
     * Grow is "3" - This is used when we don't want the view to be fully visible yet, but fully drawn and prepped for shrinking
     * fade out is "4" - This is used for when we navigate from an "advanced" day view, to a "normal" day view
     * fade in is not used here but is for the convenience of centralizing the different types of animations at the top of this class
     */
    /* ktlint-enable max-line-length */

    /* ktlint-disable no-object-expression */
    private fun hideView(animationView: View, @CalendarAnimationDirection animationToDirection: Int) {
        // The end action runs after the animation and restores alpha, scale and translation, so a
        // later showView starts from untouched values; the delay is reset to 0 because showView
        // sets a delay on the same animator.
        val animator = animationView.animate().setStartDelay(0).setInterpolator(AccelerateInterpolator(ACCELERATION_FACTOR))
            .withEndAction(hideViewEndAction(animationView))

        // No property is set for GROW or FADE_IN.
        when (animationToDirection) {
            // A view moves by its own right edge; e.g. with right = 1080, LEFT moves it to -1080
            // and RIGHT to +1080.
            CalendarAnimationDirection.LEFT, CalendarAnimationDirection.RIGHT ->
                animator.translationX((animationView.right * if (animationToDirection == CalendarAnimationDirection.LEFT) -1 else 1).toFloat())
            // The view shrinks toward its pivot until it disappears.
            CalendarAnimationDirection.SHRINK ->
                animator.scaleX(0f).scaleY(0f)
            CalendarAnimationDirection.FADE_OUT ->
                animator.alpha(0f)
        }
    }
    /* ktlint-enable no-object-expression */

    private fun hideViewEndAction(animationView: View) = Runnable {
        // The view ends invisible but keeps its layout space, and its transforms are reset to
        // their defaults.
        animationView.visibility = View.INVISIBLE
        animationView.alpha = 1f
        animationView.scaleX = 1f
        animationView.scaleY = 1f
        animationView.translationX = 0f
    }

    /**
     * This method shows a calendar layout using *most of* the properties of an enum/int, CalendarAnimationDirection that is passed in
     * @param animationView the calendar view we want to animate
     * @param animationFromDirection is an enum that we pass in that tells us what we are looking for with the animation
     */
    /* ktlint-enable max-line-length */
    /* ktlint-disable no-object-expression */
    private fun showView(animationView: View, @CalendarAnimationDirection animationFromDirection: Int) {
        // The view is made visible before animating, so it is drawn from the first frame; SHRINK
        // and FADE_OUT only make it visible.
        animationView.visibility = View.VISIBLE
        when (animationFromDirection) {
            // Starts one view width off to the side and slides back to its layout position after
            // ANIMATION_DELAY, overshooting slightly.
            CalendarAnimationDirection.LEFT, CalendarAnimationDirection.RIGHT -> {
                animationView.x = (animationView.right * if (animationFromDirection == CalendarAnimationDirection.LEFT) -1 else 1).toFloat()
                val animator = animationView.animate().setStartDelay(ANIMATION_DELAY.toLong()).translationX(0f)
                animator.interpolator = mOvershootInterpolator
            }
            // Grows from nothing to full size after the delay.
            CalendarAnimationDirection.GROW -> {
                animationView.scaleX = 0f
                animationView.scaleY = 0f
                val animator = animationView.animate().setStartDelay(ANIMATION_DELAY.toLong()).scaleX(1f).scaleY(1f)
                animator.interpolator = mOvershootInterpolator
            }
            // translationX is cleared so a view left off-screen by an earlier slide fades in at
            // its place.
            CalendarAnimationDirection.FADE_IN -> {
                animationView.alpha = 0f
                animationView.translationX = 0f
                val animator = animationView.animate().setStartDelay(ANIMATION_DELAY.toLong()).alpha(1f)
                animator.interpolator = mOvershootInterpolator
            }
        }
    }
    /* ktlint-enable no-object-expression */

    /**
     * This method navigates the user to different calendar views
     * @param newState is the new state we navigate to
     * @param navigationDirection is if we are going forward, backward, or fading to another calendar view
     */
    /* ktlint-disable max-line-length */
    private fun navigateToState(@CalendarViewState newState: Int, @CalendarNavigationDirection navigationDirection: Int) {
        // Records the new state, picks in and out animations from the direction, then hides the
        // other layouts and shows the target one.
        if (newState == CalendarViewState.UNKNOWN) return
        startScreen(getCalendarScreenName(newState))
        // Stored in Model first, so onResume restores this state even if the animation never
        // finishes.
        Model.getInstance().setCalendarState(newState)
        mCurrentViewState = newState
        // Forward brings the new view in from the right and sends the old one out to the left;
        // backward does the reverse; fade is the default.
        var animationFromDirection = CalendarAnimationDirection.FADE_IN
        var animationToDirection = CalendarAnimationDirection.FADE_OUT
        when (navigationDirection) {
            CalendarNavigationDirection.NAVIGATE_FORWARD -> {
                animationFromDirection = CalendarAnimationDirection.RIGHT
                animationToDirection = CalendarAnimationDirection.LEFT
            }
            CalendarNavigationDirection.NAVIGATE_BACKWARD -> {
                animationFromDirection = CalendarAnimationDirection.LEFT
                animationToDirection = CalendarAnimationDirection.RIGHT
            }
            CalendarNavigationDirection.NAVIGATE_FADE -> {
                animationFromDirection = CalendarAnimationDirection.FADE_IN
                animationToDirection = CalendarAnimationDirection.FADE_OUT
            }
        }
        // Each branch sets the buttons for its state, then animates layouts in and out.
        when (newState) {
            CalendarViewState.MONTH_VIEW -> {
                startScreen(CALENDAR_MONTH)
                binding.calendarBackButton.visibility = View.GONE
                binding.calendarListButton.visibility = View.GONE
                binding.calendarDetailButton.visibility = View.GONE
                binding.calendarHelpIcon.visibility = View.VISIBLE
                binding.calendarMonthTextView.visibility = View.VISIBLE
                binding.calendarBackButton.text = mBackTextView
                // All three day layouts are hidden, even those not currently shown, so the month
                // view is the only visible content.
                hideView(binding.calendarWeekLayout, animationToDirection)
                hideView(binding.calendarDayDetailLayout, animationToDirection)
                hideView(binding.calendarDayHistoryLayout, animationToDirection)
                showView(binding.calendarMonthLayout, animationFromDirection)

                // scroll to what would be the current month + 1 (current month returns 0, so we add 1 and we can zeroIndex)
                val currentMonthPosition = if (binding.calendarWeekViewPager.currentItem == 0) {
                    1
                } else {
                    (mCalendarMonthAdapter.getPositionOfMonth(mSelectedDateTime ?: DateTime.now())) + 1
                }
                (binding.calendarRecyclerView.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(currentMonthPosition, 0)
            }
            // Shows the week strip and day pager; the list and history layouts are hidden.
            CalendarViewState.ZOOM_DAY_VIEW -> {
                startScreen(CALENDAR_DAY_ZOOM)
                binding.calendarBackButton.visibility = View.VISIBLE
                binding.calendarListButton.visibility = View.VISIBLE
                binding.calendarMonthTextView.visibility = View.INVISIBLE
                binding.calendarDetailButton.visibility = View.GONE
                binding.calendarHelpIcon.visibility = View.GONE
                binding.calendarBackButton.text = mBackTextView
                hideView(binding.calendarMonthLayout, animationToDirection)
                hideView(binding.calendarDayDetailLayout, animationToDirection)
                hideView(binding.calendarDayHistoryLayout, animationToDirection)
                showView(binding.calendarWeekLayout, animationFromDirection)
                showView(binding.calendarWeekViewPager, animationFromDirection)
            }
            // Shows the detail list; populateListView fills it separately.
            CalendarViewState.LIST_DAY_VIEW -> {
                startScreen(CALENDAR_DAY_DETAIL)
                binding.calendarBackButton.visibility = View.VISIBLE
                binding.calendarMonthTextView.visibility = View.INVISIBLE
                binding.calendarListButton.visibility = View.GONE
                binding.calendarHelpIcon.visibility = View.GONE
                binding.calendarDetailButton.visibility = View.VISIBLE
                binding.calendarBackButton.text = mBackTextView
                hideView(binding.calendarMonthLayout, animationToDirection)
                hideView(binding.calendarWeekLayout, animationToDirection)
                hideView(binding.calendarDayHistoryLayout, animationToDirection)
                showView(binding.calendarDayDetailLayout, animationFromDirection)
            }
            // Both advanced states show the history panel with the short month and day label;
            // populateHistoryView fills it.
            CalendarViewState.ADVANCED_LIST_DAY_VIEW, CalendarViewState.ADVANCED_ZOOM_DAY_VIEW -> {
                startScreen(CALENDAR_NUTRITION_FACTS)
                binding.calendarDetailButton.visibility = View.GONE
                binding.calendarListButton.visibility = View.GONE
                binding.calendarHelpIcon.visibility = View.GONE
                binding.calendarBackButton.text = mBackTextViewDetail
                hideView(binding.calendarDayDetailLayout, animationToDirection)
                hideView(binding.calendarWeekLayout, animationToDirection)
                hideView(binding.calendarWeekViewPager, animationToDirection)
                showView(binding.calendarDayHistoryLayout, animationFromDirection)
            }
        }
    }
    /* ktlint-enable max-line-length */

    override fun shouldAutoTrackScreen(): Boolean {
        return false
    }

    /**
     * The default reads the active device each time it is called; without a device the phone's
     * clock is used.
     */
    private fun setNow(device: Device? = Model.getInstance().getActiveDevice()) {
        mNow = device?.now() ?: DateTime.now()
    }

    /**
     * change the current date of the calendar view
     */
    private fun changeDate(currentDate: DateTime) {
        // Model is written first, so the selected date outlives this fragment and is restored in
        // onCreate.
        Model.getInstance().setCalendarDate(currentDate)
        mSelectedDateTime = currentDate
    }

    /**
     * lookup the screen name for each calendar view state
     */
    @SuppressWarnings("ComplexMethod")
    private fun getCalendarScreenName(@CalendarViewState calendarState: Int): String {
        // Several states can share a name; both advanced states report the same screen.
        return when (calendarState) {
            CalendarViewState.MONTH_VIEW -> CALENDAR_MONTH
            CalendarViewState.ZOOM_DAY_VIEW -> CALENDAR_DAY_ZOOM
            CalendarViewState.LIST_DAY_VIEW -> CALENDAR_DAY_DETAIL
            CalendarViewState.ADVANCED_ZOOM_DAY_VIEW, CalendarViewState.ADVANCED_LIST_DAY_VIEW -> CALENDAR_NUTRITION_FACTS
            else -> CALENDAR_MEME
        }
    }
}
