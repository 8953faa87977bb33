/*
 * Builds a watering report for the active timer that compares a chosen day, week, month or year
 * with the same dates one year earlier. Every refresh goes through updateScreenData. It turns the
 * selected time frame and optional date offset into two date ranges, recomputes totals and graph
 * values through WaterReportUtils, and then fills the top navigation, comparison table,
 * per-program bars, bar chart and zone list. The steps depend on that order because later ones
 * read lateinit dates and fields that earlier ones set. Zone and program filters are read from
 * HomeActivity on each resume. Without gallon data, volume fields show the dash string, graphs
 * count minutes, and info icons open the showFlumePopup dialog.
 */
package com.mivirel.orbitsmarthome.waterReport

import android.content.Context
import android.graphics.Canvas
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager

import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.github.mikephil.charting.renderer.XAxisRenderer
import com.github.mikephil.charting.utils.MPPointF
import com.github.mikephil.charting.utils.Utils
import com.mivirel.orbitsmarthome.OrbitApplication
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.databinding.FragmentWaterReportBinding
import com.mivirel.orbitsmarthome.databinding.ViewWaterReportWaterUsedProgramBinding
import com.mivirel.orbitsmarthome.home.HomeActivity
import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.model.OrbitCache
import com.mivirel.orbitsmarthome.model.Zone
import com.mivirel.orbitsmarthome.settings.SettingsFragment
import com.mivirel.orbitsmarthome.settings.history.ZoneWateringHistoryFragment
import com.mivirel.orbitsmarthome.shared.OrbitFragment
import com.mivirel.orbitsmarthome.shared.Utilities
import com.mivirel.orbitsmarthome.shared.dialogs.OrbitAlertDialogBuilder
import com.mivirel.orbitsmarthome.shared.viewBinding

import java.util.Locale

import kotlin.Pair

import org.joda.time.DateTime
import org.joda.time.DateTimeConstants

/**
 * Registers itself as the handler for view clicks, toolbar menu items, zone rows in the list and
 * bar selection in the chart, so all these callbacks work on the fragment's own fields directly.
 */
class WaterReportFragment : OrbitFragment(R.layout.fragment_water_report),
    View.OnClickListener,
    Toolbar.OnMenuItemClickListener,
    WaterReportZoneHolder.WaterReportZoneClickListener,
    OnChartValueSelectedListener {

    /**
     * Set on each resume from the active timer. When false, gallon totals are forced to 0 and
     * shown as the dash string, and graph values and chart type labels switch to minutes.
     */
    var hasGallonsData = false

    private val binding by viewBinding(FragmentWaterReportBinding::bind)

    /**
     * Zones chosen in the report filter, read from HomeActivity on resume; the day chart falls
     * back to every zone of the active timer when this is null.
     */
    var filteredZones: List<Zone>? = null
    /**
     * Per-program rows read from HomeActivity on resume; only entries with isSelected get a row,
     * but every entry counts toward the scale of the bars.
     */
    lateinit var waterReportProgramData: List<WaterReportProgramData>

    /**
     * Date the report is centered on; null means now. Switching the time frame keeps it, and
     * previous/next move it by one unit of the current frame.
     */
    private var dateOffset: DateTime? = null
    /**
     * Selected frame; it decides range rounding, graph grouping, labels and which chart builder
     * runs.
     */
    private var state = WaterReportTimeFrame.DAY

    /**
     * Totals for the current range and for the same range a year earlier. updateData fills them
     * and setupComparisonChart prints them; gallon totals stay 0 without gallon data.
     */
    private var currentGallonsUsed = 0
    private var previousGallonsUsed = 0
    private var currentMinutesUsed = 0
    private var previousMinutesUsed = 0

    /**
     * Half-open range [startDate, endingDate) set by updateDates, so endingDate is the first
     * moment after the range. Every later step of updateScreenData reads these, so updateDates
     * must run first.
     */
    lateinit var startDate: DateTime
    lateinit var endingDate: DateTime
    /**
     * The same range shifted back one year, used for every comparison on screen.
     */
    lateinit var previousStartDate: DateTime
    lateinit var previousEndDate: DateTime

    /**
     * Graph values from WaterReportUtils. In the day view there is one value per zone; in other
     * views there is one per day of the range, which the week, month and year charts group into
     * bars and count as days watered.
     */
    private var previousWaterUsedGraphValues = listOf<Int>()
    private var currentWaterUsedGraphValues = listOf<Int>()

    /**
     * When true, program rows show run minutes; when false, gallons or liters. The
     * minutes_used_by_program button flips it.
     */
    private var programsMinuteMode = false

    /**
     * Bar entries of the last drawn chart, kept so onValueSelected can find the other year's bar
     * at the same x index. Only the week, month and year chart assigns gallonsPreviousYear.
     */
    lateinit var gallonsThisYear : List<BarEntry>
    lateinit var gallonsPreviousYear : List<BarEntry>


    /**
     * Builds the parts of the screen that do not change: the toolbar, the zone list with its
     * adapter, and routing of every navigation and toggle control to onClick. Data is filled later
     * from onResume, because the filters and the gallon flag are read there.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        with(binding.waterReportToolbar) {
            root.visibility = View.VISIBLE
            setupToolbar(requireActivity().layoutInflater, root)
        }

        with(binding.waterReportRecyclerView) {
            layoutManager = LinearLayoutManager(view.context)
            // The adapter starts with the initial frame; updateScreenData pushes later frame
            // changes into it.
            adapter = WaterReportAdapter(state, this@WaterReportFragment,this@WaterReportFragment)
        }


        binding.nextDateLabel.setOnClickListener(this)
        binding.previousDateLabel.setOnClickListener(this)

        binding.nextDateChevron.setOnClickListener(this)
        binding.prevDateChevron.setOnClickListener(this)

        binding.waterReportDay.setOnClickListener(this)
        binding.waterReportWeek.setOnClickListener(this)
        binding.waterReportMonth.setOnClickListener(this)
        binding.waterReportYear.setOnClickListener(this)
        binding.minutesUsedByProgram.setOnClickListener(this)
        binding.minutesUsedByZone.setOnClickListener(this)

        // The water-saved card stays visible only when Utilities.isAlpha() is true.
        if(!Utilities.isAlpha()) {
            binding.viewFlumeWaterSaved.root.visibility = View.GONE
        }
    }



    /**
     * Re-reads the filters on every resume so that choices made in the filter screen take effect
     * on return, then rebuilds the whole report.
     */
    override fun onResume() {
        super.onResume()
        // The plain as cast throws if the host activity is not a HomeActivity.
        filteredZones = (activity as HomeActivity).waterReportfilteredZones

        waterReportProgramData = (activity as HomeActivity).waterReportfilteredPrograms

        val activeTimer = Model.getInstance().activeTimer
        hasGallonsData = WaterReportUtils.timerHasGallonsData(activeTimer)
        // updateScreenData does nothing when the view, and with it the context, is gone.
        updateScreenData(view?.context)

    }

    /**
     * Handles every click on this screen. The time frame buttons keep dateOffset and only change
     * how it is rounded into a range.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.water_report_day -> {
                state = WaterReportTimeFrame.DAY
                updateScreenData(view?.context)
            }
            R.id.water_report_week -> {
                state = WaterReportTimeFrame.WEEK
                updateScreenData(view?.context)
            }
            R.id.water_report_month -> {
                state = WaterReportTimeFrame.MONTH
                updateScreenData(view?.context)
            }
            R.id.water_report_year -> {
                state = WaterReportTimeFrame.YEAR
                updateScreenData(view?.context)
            }
            R.id.previous_date_label, R.id.prev_date_chevron -> {
                // Steps back one unit of the current frame. Example: in the week view with no
                // offset, the offset becomes now minus seven days, and updateDates then rounds it
                // to that week's Sunday.
                dateOffset = when (dateOffset) {
                    null -> when (state) {
                        WaterReportTimeFrame.DAY -> DateTime.now().minusDays(1)
                        WaterReportTimeFrame.WEEK -> DateTime.now().minusWeeks(1)
                        WaterReportTimeFrame.MONTH -> DateTime.now().minusMonths(1)
                        WaterReportTimeFrame.YEAR -> DateTime.now().minusYears(1)
                    }
                    else -> when (state) {
                        WaterReportTimeFrame.DAY -> dateOffset?.minusDays(1)
                        WaterReportTimeFrame.WEEK -> dateOffset?.minusWeeks(1)
                        WaterReportTimeFrame.MONTH -> dateOffset?.minusMonths(1)
                        WaterReportTimeFrame.YEAR -> dateOffset?.minusYears(1)
                    }
                }
                updateScreenData(view?.context)
            }
            R.id.next_date_chevron, R.id.next_date_label-> {
                // Steps forward one unit. updateTopNavView disables these controls once the range
                // reaches the end of the current year.
                dateOffset = when (dateOffset) {
                    null -> when (state) {
                        WaterReportTimeFrame.DAY -> DateTime.now().plusDays(1)
                        WaterReportTimeFrame.WEEK -> DateTime.now().plusWeeks(1)
                        WaterReportTimeFrame.MONTH -> DateTime.now().plusMonths(1)
                        WaterReportTimeFrame.YEAR -> DateTime.now().plusYears(1)
                    }
                    else -> when (state) {
                        WaterReportTimeFrame.DAY -> dateOffset?.plusDays(1)
                        WaterReportTimeFrame.WEEK -> dateOffset?.plusWeeks(1)
                        WaterReportTimeFrame.MONTH -> dateOffset?.plusMonths(1)
                        WaterReportTimeFrame.YEAR -> dateOffset?.plusYears(1)
                    }
                }
                updateScreenData(view?.context)
            }

            R.id.minutes_used_by_program -> {
                // The button label names the unit the next tap switches to: in minute mode it
                // reads gallons or liters, otherwise minutes.
                programsMinuteMode = !programsMinuteMode

                if (programsMinuteMode) {
                    binding.minutesUsedByProgram.text = if(Utilities.isImperial) {
                        context?.getString(R.string.water_report_gallons)
                    } else {
                        context?.getString(R.string.water_report_liters)
                    }
                } else {
                    binding.minutesUsedByProgram.text = context?.getString(R.string.water_report_minutes)
                }
                setupWaterUsedByProgram()
            }

            R.id.minutes_used_by_zone -> {
                // Flips the adapter's minute mode. As with the program toggle, the label then
                // names the unit the next tap selects. The adapter recomputes zone runtimes before
                // it is redrawn, so rows show the new unit.
                val showGallons = !(binding.waterReportRecyclerView.adapter as WaterReportAdapter).isMinutesMode

                if (showGallons) {
                    binding.minutesUsedByZone.text = if(Utilities.isImperial) {
                        context?.getString(R.string.water_report_gallons)
                    } else {
                        context?.getString(R.string.water_report_liters)
                    }
                } else {
                    binding.minutesUsedByZone.text = context?.getString(R.string.water_report_minutes)
                }

                (binding.waterReportRecyclerView.adapter as WaterReportAdapter).isMinutesMode = showGallons
                (binding.waterReportRecyclerView.adapter as WaterReportAdapter)?.setZoneRuntimes()
                (binding.waterReportRecyclerView.adapter as WaterReportAdapter)?.notifyDataSetChanged()
            }

            // Each of these info icons is only given this listener when gallon data is missing,
            // and all of them open the same dialog.
            R.id.water_report_program_info,
            R.id.water_report_daily_info,
            R.id.water_report_comparison_info,
            R.id.water_report_water_saved_info ->{
                showFlumePopup()
            }

            -1 -> {
                // The -1 branch matches View.NO_ID, a view without an id; tapping such a view
                // leaves the screen like the back button.
                activity?.onBackPressed()
            }
        }
    }

    /**
     * Only the filter item is handled. Returning false for any other item leaves it to the host.
     */
    override fun onMenuItemClick(item: MenuItem?): Boolean {
        when (item?.itemId) {
            R.id.water_report_filter_item -> {
                (activity as HomeActivity).showSettingsFragment(WaterReportFilterFragment.newInstance())
            }
            else -> return false
        }
        return true
    }

    /**
     * Opens the watering history of the tapped zone's station; the safe cast skips this when the
     * host is not a HomeActivity.
     */
    override fun zoneClicked(station: Int) {
        (activity as? HomeActivity)?.showSettingsFragment(ZoneWateringHistoryFragment.newInstance(station))
    }

    /**
     * The single refresh path. Order matters: updateDates sets the lateinit ranges that every
     * later step reads, and updateData fills the totals and graph values used by the table and
     * chart. The adapter gets the new frame before it recomputes zone runtimes.
     */
    private fun updateScreenData(context: Context?) {
        if (context != null) {
            updateDates()
            updateTopNavView()

            updateData()
            setupComparisonChart()
            setupWaterUsedByProgram()

            setupGraph()
            with(binding.waterReportRecyclerView) {
                (adapter as WaterReportAdapter).state = state
                (adapter as WaterReportAdapter).setZoneRuntimes()
                (adapter as WaterReportAdapter).notifyDataSetChanged()

            }
        }
    }

    /**
     * Rounds the offset date, or now, down to the start of its day, week, month or year and sets
     * the end one frame later. Example: in the month view on the 15th of March the range runs from
     * the 1st of March to the 1st of April.
     */
    private fun updateDates() {
        val offsetDate = dateOffset ?: DateTime.now()

        when (state) {
            WaterReportTimeFrame.DAY -> {
                startDate = offsetDate.withTimeAtStartOfDay()
                endingDate = startDate.plusDays(1)
            }
            WaterReportTimeFrame.WEEK -> {
                // Joda numbers Sunday as 7, so the remainder by seven is the number of days back
                // to the most recent Sunday, and a Sunday stays on itself. For a Wednesday this
                // gives the Sunday three days earlier. The range then covers seven days.
                startDate = offsetDate.minusDays(offsetDate.dayOfWeek % DateTimeConstants.DAYS_PER_WEEK).withTimeAtStartOfDay()
                endingDate = startDate.plusWeeks(1)
            }
            WaterReportTimeFrame.MONTH -> {
                startDate = offsetDate.withDayOfMonth(1).withTimeAtStartOfDay()
                endingDate = startDate.plusMonths(1)
            }

            WaterReportTimeFrame.YEAR -> {
                startDate = offsetDate.withMonthOfYear(1).withDayOfMonth(1).withTimeAtStartOfDay()
                endingDate = startDate.plusYears(1)
            }
        }

        // The previous range keeps the same calendar dates one year back, so in the week view it
        // need not start on a Sunday.
        previousStartDate = startDate.minusYears(1)
        previousEndDate = endingDate.minusYears(1)
    }

    /**
     * Recomputes all totals and graph values for both ranges. Without an active timer it returns
     * early and keeps the old numbers. Gallon sums count negative entries as zero; minute sums are
     * not clamped.
     */
    private fun updateData() {
        val activeTimer = Model.getInstance().activeTimer ?: return
        if (hasGallonsData) {
            previousGallonsUsed = WaterReportUtils.getWaterUsedForZonesInTimeRange(activeTimer, filteredZones, waterReportProgramData, previousStartDate, previousEndDate, false).map { if (it < 0) 0 else it }.sum()
        } else {
            previousGallonsUsed = 0
        }

        currentGallonsUsed = if (hasGallonsData) {
            WaterReportUtils.getWaterUsedForZonesInTimeRange(activeTimer, filteredZones, waterReportProgramData, startDate, endingDate, false).map { if (it < 0) 0 else it }.sum()
        } else {
            0
        }
        previousMinutesUsed = WaterReportUtils.getWaterUsedForZonesInTimeRange(activeTimer, filteredZones, waterReportProgramData, previousStartDate, previousEndDate, true).sum()
        currentMinutesUsed = WaterReportUtils.getWaterUsedForZonesInTimeRange(activeTimer, filteredZones, waterReportProgramData, startDate, endingDate, true).sum()

        // The last argument asks for minutes when there is no gallon data, matching the true flag
        // used for the minute totals above and the minute labels the chart shows in that case.
        previousWaterUsedGraphValues = WaterReportUtils.getTotalCombinedWaterUsedForDateRange(activeTimer, filteredZones,state, waterReportProgramData, previousStartDate, previousEndDate, !hasGallonsData)
        currentWaterUsedGraphValues = WaterReportUtils.getTotalCombinedWaterUsedForDateRange(activeTimer, filteredZones,state, waterReportProgramData, startDate, endingDate, !hasGallonsData)
    }

    /**
     * Highlights the selected frame tab, names the period, sets the range labels and enables or
     * disables forward navigation. Without an active timer it returns early, and these views keep
     * their old state.
     */
    private fun updateTopNavView() {
        val activeTimer = Model.getInstance().activeTimer ?: return

        when (state) {
            WaterReportTimeFrame.DAY -> {
                binding.waterReportDay.background = OrbitCache.Drawables.getDrawable(context,R.drawable.yellow_rounded_corners_background)
                // The label says today only while the offset is on the current day of the current
                // year; any other day gets the generic day word.
                binding.currentDateTextView.text = if(dateOffset != null ){
                    if (DateTime.now().dayOfYear() !=  dateOffset?.dayOfYear() || DateTime.now().year() != dateOffset?.year()){
                        getString(R.string.water_report_day_word)
                    }else{
                        getString(R.string.today)
                    }
                }else{
                    getString(R.string.today)
                }
                binding.waterReportWeek.setBackgroundResource(0)
                binding.waterReportMonth.setBackgroundResource(0)
                binding.waterReportYear.setBackgroundResource(0)
            }
            WaterReportTimeFrame.WEEK -> {
                binding.currentDateTextView.text = if(dateOffset != null ){
                    // The same check at week level uses Joda week numbers together with
                    // week-years, so weeks that cross a year boundary compare correctly.
                    if (DateTime.now().weekOfWeekyear()  != dateOffset?.weekOfWeekyear() || DateTime.now().weekyear() != dateOffset?.weekyear()){
                        getString(R.string.water_report_week_word)
                    }else{
                        getString(R.string.water_report_this_week)
                    }
                }else{
                    getString(R.string.water_report_this_week)
                }

                binding.waterReportDay.setBackgroundResource(0)
                binding.waterReportWeek.background = OrbitCache.Drawables.getDrawable(context,R.drawable.yellow_rounded_corners_background)
                binding.waterReportMonth.setBackgroundResource(0)
                binding.waterReportYear.setBackgroundResource(0)
            }
            WaterReportTimeFrame.MONTH -> {
                binding.currentDateTextView.text = if(dateOffset != null ){
                    if (DateTime.now().monthOfYear() != dateOffset?.monthOfYear() || DateTime.now().year() != dateOffset?.year()){
                        getString(R.string.water_report_month_word)
                    }else{
                        getString(R.string.water_report_this_month)
                    }
                }else{
                    getString(R.string.water_report_this_month)
                }
                binding.waterReportDay.setBackgroundResource(0)
                binding.waterReportWeek.setBackgroundResource(0)
                binding.waterReportMonth.background = OrbitCache.Drawables.getDrawable(context,R.drawable.yellow_rounded_corners_background)
                binding.waterReportYear.setBackgroundResource(0)
            }
            WaterReportTimeFrame.YEAR -> {
                binding.currentDateTextView.text = if(dateOffset != null ){
                    if (DateTime.now().year() != dateOffset?.year()){
                        getString(R.string.water_report_year_word)
                    }else{
                        getString(R.string.water_report_this_year)
                    }
                }else{
                    getString(R.string.water_report_this_year)
                }
                binding.waterReportDay.setBackgroundResource(0)
                binding.waterReportWeek.setBackgroundResource(0)
                binding.waterReportMonth.setBackgroundResource(0)
                binding.waterReportYear.background = OrbitCache.Drawables.getDrawable(context,R.drawable.yellow_rounded_corners_background)
            }
        }

        // Runs with the new range before setupWaterUsedByProgram. That method reads
        // waterReportProgramData, the list taken from this same activity property on resume.
        WaterReportUtils.updateWaterReportProgramData(activeTimer, filteredZones, startDate, endingDate, (activity as HomeActivity).waterReportfilteredPrograms)

        // The end label shows endingDate, the first moment after the range, so the day view shows
        // the next day's date there.
        binding.previousDateLabel.text = startDate.toString("MMM d, YYYY")
        binding.nextDateLabel.text = endingDate.toString("MMM d, YYYY")

        // Last moment of the current year; navigating forward past it is not allowed
        val nowPlusOneYear = DateTime.now().plusYears(1).withDayOfYear(1).withHourOfDay(0).withMinuteOfHour(0).withMillisOfDay(0).minusMillis(1)

        // Example: in the day view on the last day of the year, endingDate is midnight of the next
        // 1st of January, one millisecond past the limit, so forward is disabled. On the day
        // before, endingDate is midnight of the 31st and forward stays enabled. In the year view
        // this blocks moving past the current year.
        if (endingDate.isEqual(nowPlusOneYear) || endingDate.isAfter(nowPlusOneYear)) {
            binding.nextDateLabel.isEnabled = false
            binding.nextDateLabel.isClickable = false
            binding.nextDateChevron.isEnabled = false
            binding.nextDateChevron.isClickable = false
        } else {
            binding.nextDateLabel.isEnabled = true
            binding.nextDateLabel.isClickable = true
            binding.nextDateChevron.isEnabled = true
            binding.nextDateChevron.isClickable = true
        }
    }

    /**
     * The navigation click goes to onClick like the screen's other controls.
     */
    private fun setupToolbar(inflater: LayoutInflater, toolbar: Toolbar) {
        toolbar.setTitle(R.string.water_report)
        toolbar.setNavigationOnClickListener(::onClick)
        toolbar.inflateMenu(R.menu.menu_water_report)
        toolbar.setOnMenuItemClickListener(this@WaterReportFragment)
    }

    /**
     * Fills either the daily totals card in the day view or the two-column table that compares the
     * previous range with the current one, along with the percent-change labels. It must run after
     * updateData, whose totals and graph values it prints.
     */
    private fun setupComparisonChart() {

        with(binding.waterReportComparisonTable) {
            when (state) {
                WaterReportTimeFrame.DAY -> {
                    // The day view only renames the label; the column titles are not set because
                    // the table is hidden below.
                    binding.comparisonLabel.text = context?.getString(R.string.water_report_day_totals)
                }
                WaterReportTimeFrame.WEEK -> {
                    // Each title joins the start date and the exclusive end date with the dash
                    // string, so a week starting on a Sunday shows the following Sunday as its
                    // end.
                    binding.waterReportComparisonTable.column1Title.text = previousStartDate.toString("MMM d") + getString(R.string.water_report_dash) + previousEndDate.toString("d YYYY")
                    binding.waterReportComparisonTable.column2Title.text = startDate.toString("MMM d") + getString(R.string.water_report_dash) + endingDate.toString("d YYYY")
                    binding.comparisonLabel.text = context?.getString(R.string.water_report_week_comparison)
                }
                WaterReportTimeFrame.MONTH -> {
                    binding.waterReportComparisonTable.column1Title.text = previousStartDate.toString("MMM YYYY")
                    binding.waterReportComparisonTable.column2Title.text = startDate.toString("MMM YYYY")
                    binding.comparisonLabel.text = context?.getString(R.string.water_report_month_comparison)
                }
                WaterReportTimeFrame.YEAR -> {
                    binding.waterReportComparisonTable.column1Title.text = previousStartDate.toString("YYYY")
                    binding.waterReportComparisonTable.column2Title.text = startDate.toString("YYYY")
                    binding.comparisonLabel.text = context?.getString(R.string.water_report_year_comparison)
                }
            }

            // Days watered is the number of graph values above zero, which is one value per day
            // outside the day view.
            val currentDaysWatered = currentWaterUsedGraphValues.filter { it > 0 }.size

            if (state == WaterReportTimeFrame.DAY) {
                binding.waterReportDailyTotals.root.visibility = View.VISIBLE
                binding.waterReportComparisonTable.root.visibility = View.GONE

                binding.waterReportDailyTotals.dailyTotalMinutes.text = currentMinutesUsed.toString()

                // Without gallon data the volume shows the dash string, and an info icon opens the
                // showFlumePopup dialog.
                if (!hasGallonsData) {
                    binding.waterReportDailyTotals.waterReportDailyInfo.visibility = View.VISIBLE
                    binding.waterReportDailyTotals.waterReportDailyInfo.setOnClickListener(this@WaterReportFragment)
                    binding.waterReportDailyTotals.dailyTotalGallons.text = getString(R.string.water_report_dash)
                } else {
                    binding.waterReportDailyTotals.waterReportDailyInfo.visibility = View.GONE
                    binding.waterReportDailyTotals.dailyGallonsLabel.text = if(Utilities.isImperial) {
                        context?.getString(R.string.water_report_gallons_cap)
                    } else {
                        context?.getString(R.string.water_report_liters_cap)
                    }
                    binding.waterReportDailyTotals.dailyTotalGallons.text = currentGallonsUsed.toString()
                }

            } else {
                binding.waterReportDailyTotals.root.visibility = View.GONE
                binding.waterReportComparisonTable.root.visibility = View.VISIBLE

                val previousDaysWatered = previousWaterUsedGraphValues.filter { it > 0 }.size

                column1MinutesValue.text = previousMinutesUsed.toString()
                column1DaysWateredValue.text = previousDaysWatered.toString()

                // Only the liter label is set here; in imperial units the layout's own label text
                // stays.
                if (!Utilities.isImperial) {
                    column1GallonsLabel.text = context?.getString(R.string.water_report_liters_cap)
                    column2GallonsLabel.text = context?.getString(R.string.water_report_liters_cap)
                }

                if (!hasGallonsData) {
                    waterReportComparisonInfo.visibility = View.VISIBLE
                    binding.waterReportComparisonTable.waterReportComparisonInfo.setOnClickListener(this@WaterReportFragment)
                    binding.waterReportComparisonTable.column1GallonsValue.text = getString(R.string.water_report_dash)
                    binding.waterReportComparisonTable.column2GallonsValue.text = getString(R.string.water_report_dash)

                    // Without gallon data, the graph's percent label compares minutes instead.
                    calculatePercentChange(binding.viewFlumeGraph.percentChangeGraphLabel, previousMinutesUsed, currentMinutesUsed)
                } else {
                    binding.waterReportComparisonTable.waterReportComparisonInfo.visibility = View.GONE
                    column1GallonsValue.text = previousGallonsUsed.toString()
                    column2GallonsValue.text = currentGallonsUsed.toString()

                    calculatePercentChange(binding.waterReportComparisonTable.percentChangeGallonsComparisonLabel, previousGallonsUsed, currentGallonsUsed)
                    calculatePercentChange(binding.viewFlumeGraph.percentChangeGraphLabel, previousGallonsUsed, currentGallonsUsed)
                }

                column2MinutesValue.text = currentMinutesUsed.toString()

                column2DaysWateredValue.text = currentDaysWatered.toString()

                calculatePercentChange(binding.waterReportComparisonTable.percentChangeWateredComparisonLabel, previousDaysWatered, currentDaysWatered)
                calculatePercentChange(binding.waterReportComparisonTable.percentMinutesChangeComparisonLabel, previousMinutesUsed, currentMinutesUsed)

            }
        }
    }

    /**
     * Rebuilds one row per selected program, each with a bar scaled against the largest value
     * among all entries, in minutes or gallons as programsMinuteMode chooses. Old rows are cleared
     * first, so repeated calls do not stack rows. The whole section is hidden when there are no
     * program entries.
     */
    private fun setupWaterUsedByProgram() {
        binding.idWaterUsedProgramLayout.removeAllViews()
        val activeTimer = Model.getInstance().activeTimer ?: return

        val reportProgramData = waterReportProgramData

        if (reportProgramData.isEmpty()) {
            binding.waterUsedByProgramContainer.visibility = View.GONE
            return
        }

        // The maximum spans unselected entries too, so even the largest selected program can show
        // a bar that is not full.
        val maxWaterUsedByProgram = reportProgramData.map { if (programsMinuteMode) it.runTimeValue else it.gallonValue }.maxOrNull()

        binding.waterUsedByProgramContainer.visibility = View.VISIBLE

        reportProgramData.filter { it.isSelected }.forEach { programData ->

            val programLayout = ViewWaterReportWaterUsedProgramBinding.inflate(
                LayoutInflater.from(binding.root.context),
                binding.root as ViewGroup,
                false
            )

            val perUseData = if (programsMinuteMode) programData.runTimeValue else programData.gallonValue

            if (maxWaterUsedByProgram != null) {

                // Share of the row to fill. Example: 30 against a maximum of 120 gives 0.25, so
                // the fill view gets weight 0.25 and the empty view 0.75. Zero or negative values
                // give an empty bar.
                val percentage = when {
                    perUseData <= 0 -> 0f
                    perUseData == maxWaterUsedByProgram -> 1f
                    else -> (perUseData.toDouble() / maxWaterUsedByProgram).toFloat()
                }

                (programLayout.waterReportUsedProgramEmptyView.layoutParams as LinearLayout.LayoutParams).weight = 1f - percentage

                // A full bar uses the full-fill drawable instead of setting the fill weight; the
                // empty view's weight is already 0.
                if (percentage == 1f) {
                    programLayout.waterLevelView.background = OrbitCache.Drawables.getDrawable(context,R.drawable.drawable_water_used_fill_area_full)
                }else {
                    (programLayout.waterReportUsedProgramFillView.layoutParams as LinearLayout.LayoutParams).weight = percentage
                }

                // Weights changed on existing layout params only take effect after a new layout
                // pass.
                programLayout.waterReportUsedProgramFillView.requestLayout()
                programLayout.waterReportUsedProgramEmptyView.requestLayout()
            }

            programLayout.waterReportProgramName.text = programData.programName
            programLayout.programTypeFlumeIcon.contentBackgroundColor = WaterReportUtils.mapProgramLetterToColor(programData.programLetter)
            programLayout.programTypeFlumeIcon.borderColor = WaterReportUtils.mapProgramLetterToColor(programData.programLetter)
            // The info icon shows only when there is no gallon data, and minute mode hides it
            // again.
            programLayout.waterReportProgramInfo.visibility = if (!hasGallonsData) View.VISIBLE else View.GONE
            if (programsMinuteMode) {
                programLayout.waterReportProgramInfo.visibility = View.GONE
                programLayout.waterUsedByProgramText.text = perUseData.toString()
                programLayout.waterUsedByProgramsType.text = context?.getString(R.string.water_report_MIN)
            } else {
                // A negative gallon value is shown as the dash string, and its info icon opens the
                // showFlumePopup dialog.
                if (perUseData < 0) {
                    programLayout.waterUsedByProgramText.text = getString(R.string.water_report_dash)
                    programLayout.waterReportProgramInfo.setOnClickListener(this@WaterReportFragment)
                } else {
                    programLayout.waterUsedByProgramText.text = perUseData.toString()
                }
                programLayout.waterUsedByProgramsType.text = if (Utilities.isImperial) {
                    context?.getString(R.string.water_report_GAL)
                } else {
                    context?.getString(R.string.water_report_LTR)
                }
            }

            // Smart slots and the program_s letter get a lightbulb icon, the "manual" entry gets
            // its own icon, and any other program shows its letter in upper case.
            if (activeTimer.isSlotSmart(programData.programLetter) || programData.programLetter == getString(R.string.program_s)) {
                programLayout.programTypeFlumeIcon.contentDrawable = OrbitCache.Drawables.getDrawable(OrbitApplication.context,R.drawable.ic_lightbulb_white)
                programLayout.programTypeFlumeIcon.contentPadding = OrbitApplication.context.resources.getDimension(R.dimen.button_padding_extra_small)
                programLayout.programTypeFlumeIcon.contentText = ""
            } else if (programData.programLetter == "manual") {
                programLayout.programTypeFlumeIcon.contentDrawable = OrbitCache.Drawables.getDrawable(OrbitApplication.context,R.drawable.manual_program_icon)
                programLayout.programTypeFlumeIcon.contentPadding = OrbitApplication.context.resources.getDimension(R.dimen.button_padding_extra_small)
                programLayout.programTypeFlumeIcon.contentText = ""
            } else {
                programLayout.programTypeFlumeIcon.contentText = programData.programLetter.uppercase(Locale.getDefault())
            }
            binding.idWaterUsedProgramLayout.addView(programLayout.root)
        }
    }

    /**
     * Puts a new BarChart in the holder on every refresh, so no entries, highlights or axis
     * settings carry over from the previous frame. Styling shared by all frames is set here; the
     * data comes from setupDayChart or setupWeekMonthYearChart.
     */
    private fun setupGraph() {
        val chart = BarChart(requireContext())

        binding . viewFlumeGraph . barChartHolder . removeAllViews ()
        with(binding.viewFlumeGraph) {
            barChartHolder.addView(chart)
            graphLegendPreviousYear.text = previousStartDate.toString("YYYY")
            graphLegendCurrentYear.text = startDate.toString("YYYY")

            val chartRender = CustomBarChartRender(
                chart,
                chart.animator,
                chart.viewPortHandler
            )
            // The custom renderer draws bars with rounded corners.
            chartRender.setRadius(5)
            chart.renderer = chartRender

            // Dragging does not move the highlight; a tapped bar goes to onValueSelected through
            // the listener below.
            chart.isHighlightPerDragEnabled = false
            val markerView = CustomMarkerView(context, R.layout.custom_marker_view)
            chart.marker = markerView
            (chart.marker as CustomMarkerView).chartView = chart
            chart.setOnChartValueSelectedListener(this@WaterReportFragment)
            chart.animateXY(300, 500)


            chart.setXAxisRenderer(object : XAxisRenderer(
                chart.viewPortHandler,
                chart.xAxis,
                chart.getTransformer(YAxis.AxisDependency.LEFT)
            ) {
                // Labels may hold several lines separated by "\n"; each line is drawn below the previous one
                override fun drawLabel(c: Canvas, formattedLabel: String, x: Float, y: Float, anchor: MPPointF, angleDegrees: Float) {
                    formattedLabel.split("\n").forEachIndexed { index, line ->
                        Utils.drawXAxisValue(c, line, x, y + index * mAxisLabelPaint.textSize, mAxisLabelPaint, anchor, angleDegrees)
                    }
                }
            })

            val xAxis = chart.xAxis
            xAxis.position = XAxis.XAxisPosition.BOTTOM

            xAxis.setDrawGridLines(false)

            xAxis.textColor = OrbitCache.Colors.getColor(context,R.color.text_color)
            // setupDayChart later moves the x minimum to -0.5; the left axis stays at zero so bars
            // rise from the base line.
            xAxis.axisMinimum = 0f
            xAxis.setDrawAxisLine(false)

            chart.extraBottomOffset = 15f

            val rightAxis = chart.axisRight
            rightAxis.isEnabled = false

            val leftAxis = chart.axisLeft
            leftAxis.setDrawAxisLine(false)
            leftAxis.enableGridDashedLine(10f, 10f, 10f)
            leftAxis.axisMinimum = 0f
            leftAxis.textColor = OrbitCache.Colors.getColor(context,R.color.text_color)

            chart.description.isEnabled = false

            val legend = chart.legend
            legend.isEnabled = false

            // The day view draws one bar per zone; every other frame draws paired current and
            // previous bars.
            if (state == WaterReportTimeFrame.DAY) {
                setupDayChart(chart)
            } else {
                setupWeekMonthYearChart(chart)
            }
        }
    }

    /**
     * Day view: one bar per zone, with x equal to the zone's position in the list, and the day's
     * combined total above the chart. Lists longer than four zones scroll and show four bars at a
     * time.
     */
    private fun setupDayChart(chart: BarChart) {
        val zones = filteredZones ?: Model.getInstance().activeTimer?.zones

        if (!hasGallonsData) {
            binding.viewFlumeGraph.graphDailyTypeLabel.text = context?.getString(R.string.water_report_minutes)
        } else {
            binding.viewFlumeGraph.graphDailyTypeLabel.text = if(Utilities.isImperial) {
                context?.getString(R.string.water_report_gallons)
            } else {
                context?.getString(R.string.water_report_liters)
            }
        }

        binding.viewFlumeGraph.numberViews.visibility = View.GONE
        binding.viewFlumeGraph.dailyTotalView.visibility = View.VISIBLE
        // This total shows until a bar is tapped; onValueSelected then replaces it with the tapped
        // zone's value.
        binding.viewFlumeGraph.graphDailyValue.text = currentWaterUsedGraphValues.sum().toString()

        val xAxis = chart.xAxis

        // Default zone name, followed by the custom name when the zone was renamed
        val xAxisLabels = zones?.map {
            // The default name is formatted from the string resource with the station number. The
            // comparison ignores case and surrounding spaces, so only a real rename adds a second
            // label line.
            var zoneName = getString(R.string.default_zone_name, it.station)
            if (it.name.lowercase(Locale.getDefault()).trim() != zoneName.lowercase(Locale.getDefault()).trim()) {
                zoneName += "\n" + it.name
            }
            zoneName
        } ?: emptyList()

        // Each entry carries the full label list paired with the year string, so
        // getYearFromEntryClicked and getDataFromEntryClicked can pick the entry's own pair by its
        // x.
        gallonsThisYear = currentWaterUsedGraphValues.mapIndexed { index, value ->
            BarEntry(
                index.toFloat(), value.toFloat(),
                xAxisLabels.map { xAxisLabel ->
                    xAxisLabel to startDate.toString("YYYY")
                }
            )
        }

        val currentYearDataSet = BarDataSet(gallonsThisYear, startDate.toString("YYYY")).also {floatBarData ->
            floatBarData.color = OrbitCache.Colors.getColor(binding.root.context,R.color.water_report_text_color)
            floatBarData.highLightAlpha = 0
            floatBarData.setDrawValues(false)
        }

        val barData = BarData(currentYearDataSet)
        chart.data = barData

        // Pixel budget for bar sizing. Example: a root view 1045 pixels wide gives 1000.
        var totalWidth = chart.rootView.width - CHART_MARGIN_OFFSET
        val fitCount = 4
        if (xAxisLabels.size > fitCount) {
            chart.setHorizontalScrollBarEnabled(true)

            chart.setVisibleXRangeMaximum(fitCount.toFloat())

            // Example: with 10 zones and a 1000-pixel budget, the budget grows to (10 − 4) × (1000
            // / 4) + 1000 = 2500 so that the scrolled chart keeps four bars per screen. The
            // division by fitCount is integer division.
            totalWidth = (xAxisLabels.size - fitCount) * (totalWidth / fitCount) + totalWidth
            xAxis.setLabelCount(fitCount)

        } else {
            xAxis.setLabelCount(xAxisLabels.size)
        }

        // Starting half a unit before zero keeps the first bar, centered on x = 0, fully visible.
        xAxis.axisMinimum = -0.5f
        xAxis.axisMaximum = xAxisLabels.size.toFloat()

        // Bar width in x units. Example: 10 zones over 2500 give 400 / 2500 = 0.16, and 3 zones
        // over 1000 give 120 / 1000 = 0.12.
        barData.barWidth = (xAxisLabels.size * 40).toFloat() / totalWidth

        xAxis.valueFormatter = IndexAxisValueFormatter(xAxisLabels)
        chart.notifyDataSetChanged()
        chart.invalidate()
    }

    /**
     * Week, month and year views: pairs each bar of the current range with the bar at the same
     * position one year earlier. Bars stand for days in the week view, seven-day blocks in the
     * month view and calendar months in the year view. The DAY branches return at once because
     * setupDayChart draws that view.
     */
    private fun setupWeekMonthYearChart(chart: BarChart) {
        val currentYearValues = when (state) {
            WaterReportTimeFrame.DAY -> {
                return
            }
            WaterReportTimeFrame.WEEK -> {
                currentWaterUsedGraphValues
            }
            WaterReportTimeFrame.MONTH -> {
                // Seven-day blocks counted from the 1st of the month. Example: 31 daily values
                // give blocks of 7, 7, 7, 7 and 3 days.
                currentWaterUsedGraphValues.chunked(7).map { chunk -> chunk.sum() }
            }
            WaterReportTimeFrame.YEAR -> {
                // Sum the daily values month by month
                val values = arrayListOf<Int>()
                // Monthly sums of daily values using running day counts. Example: in a 365-day
                // year January takes indices 0–30, February 31–58, and December ends at 365.
                // endIndex is capped at the year's length, and subList throws if the list holds
                // fewer values than endIndex.
                var currentDate = startDate.withMonthOfYear(1).withDayOfMonth(1)
                var startIndex = 0
                var endIndex = currentDate.dayOfMonth().maximumValue
                val numberOfDaysInYear = if (startDate.year().isLeap) 366 else 365
                // Runs once per month in the range, so twelve times in the year view.
                while (currentDate.isBefore(endingDate)) {
                    if (endIndex > numberOfDaysInYear) {
                        endIndex = numberOfDaysInYear
                    }
                    values.add(currentWaterUsedGraphValues.subList(startIndex, endIndex).sum())
                    currentDate = currentDate.plusMonths(1)
                    startIndex = endIndex
                    endIndex = currentDate.dayOfMonth().maximumValue + endIndex
                }
                values
            }
        }

        // Built the same way for the previous range, so both sets have matching indexes.
        val previousYearValues = when (state) {
            WaterReportTimeFrame.DAY -> {
                return
            }
            WaterReportTimeFrame.WEEK -> {
                previousWaterUsedGraphValues
            }
            WaterReportTimeFrame.MONTH -> {
                previousWaterUsedGraphValues.chunked(7).map { chunk -> chunk.sum() }
            }
            WaterReportTimeFrame.YEAR -> {
                val values = arrayListOf<Int>()
                // Same monthly grouping for the previous year, using that year's own leap-year
                // length.
                var currentDate = previousStartDate.withMonthOfYear(1).withDayOfMonth(1)
                var startIndex = 0
                var endIndex = currentDate.dayOfMonth().maximumValue
                val numberOfDaysInYear = if (previousStartDate.year().isLeap) 366 else 365
                while (currentDate.isBefore(previousEndDate)) {
                    if (endIndex > numberOfDaysInYear) {
                        endIndex = numberOfDaysInYear
                    }
                    values.add(previousWaterUsedGraphValues.subList(startIndex, endIndex).sum())
                    currentDate = currentDate.plusMonths(1)
                    startIndex = endIndex
                    endIndex = currentDate.dayOfMonth().maximumValue + endIndex
                }
                values
            }
        }

        // Type labels name minutes when there is no gallon data, and otherwise gallons or liters
        // by the unit setting.
        if (!hasGallonsData) {
            binding.viewFlumeGraph.graphCurrentTypeLabel.text = context?.getString(R.string.water_report_minutes)
            binding.viewFlumeGraph.graphPrevTypeLabel.text = context?.getString(R.string.water_report_minutes)
        } else {
            binding.viewFlumeGraph.graphCurrentTypeLabel.text = if(Utilities.isImperial) {
                context?.getString(R.string.water_report_gallons)
            } else {
                context?.getString(R.string.water_report_liters)
            }
            binding.viewFlumeGraph.graphPrevTypeLabel.text = if(Utilities.isImperial) {
                context?.getString(R.string.water_report_gallons)
            } else {
                context?.getString(R.string.water_report_liters)
            }
        }

        binding.viewFlumeGraph.dailyTotalView.visibility = View.GONE
        binding.viewFlumeGraph.numberViews.visibility = View.VISIBLE

        // These totals cover the whole range until a bar is tapped; onValueSelected then shows
        // that bar and its pair.
        binding.viewFlumeGraph.graphTotalValue.text = currentWaterUsedGraphValues.sum().toString()
        binding.viewFlumeGraph.graphTotalPreviousValue.text = previousWaterUsedGraphValues.sum().toString()

        val xAxis = chart.xAxis
        val xAxisLabels = when (state) {
            WaterReportTimeFrame.DAY -> {
                emptyList<String>()
            }
            WaterReportTimeFrame.WEEK -> {
                // One "M/d" label per day of the range.
                var currentDate = startDate
                val labels = arrayListOf<String>()
                while (currentDate.isBefore(endingDate)) {
                    labels.add(currentDate.toString("M/d"))
                    currentDate = currentDate.plusDays(1)
                }
                labels
            }
            WaterReportTimeFrame.MONTH -> {
                val weeksLabels = arrayListOf<String>()
                val daysLabels = arrayListOf<String>()
                var currentDate = startDate
                // Number of seven-day blocks in the month, rounded up: 31 days give 5 and a 28-day
                // February gives 4, matching the chunked values above. Each label names the block
                // on one line and its day span on the next.
                for (i in 1..(startDate.dayOfMonth().maximumValue + 6) / 7) {
                    weeksLabels.add(getString(R.string.water_report_week, i))
                    // The block ends six days after its start; if that wraps into the next month,
                    // the month's last day is used instead. Example: a block starting on the 29th
                    // of March would end on the 4th of April, so it shows 29 to 31.
                    var days = currentDate.plusWeeks(1).minusDays(1).dayOfMonth
                    if (days < currentDate.dayOfMonth) {
                        days = currentDate.dayOfMonth().maximumValue
                    }
                    daysLabels.add(getString(R.string.water_report_days, currentDate.dayOfMonth, days))
                    currentDate = currentDate.plusWeeks(1)
                }
                val labels = arrayListOf<String>()
                weeksLabels.forEachIndexed { index, weekLabel ->
                    labels.add(weekLabel + "\n" + daysLabels[index])
                }
                labels
            }
            WaterReportTimeFrame.YEAR -> {
                val labels = arrayListOf<String>()
                var currentDate = startDate
                while (currentDate.isBefore(endingDate)) {
                    // The first letter of each month's short name, giving twelve labels in the
                    // year view.
                    labels.add(currentDate.toString("MMM").first().toString())
                    currentDate = currentDate.plusMonths(1)
                }
                labels
            }
        }

        gallonsThisYear = currentYearValues.mapIndexed { index, value ->
            BarEntry(
                index.toFloat(), value.toFloat(),
                xAxisLabels.map { xAxisLabel ->
                    xAxisLabel to startDate.toString("YYYY")
                }
            )
        }

        val currentYearDataSet = BarDataSet(gallonsThisYear, startDate.toString("YYYY")).also { floatBarData ->
            floatBarData.color = OrbitCache.Colors.getColor(binding.root.context,R.color.water_report_text_color)
            floatBarData.highLightAlpha = 0
            floatBarData.setDrawValues(false)
        }

        // Previous-year bars are tagged with the previous year string; onValueSelected uses that
        // tag to tell the two sets apart.
        gallonsPreviousYear = previousYearValues.mapIndexed { index, value ->
            BarEntry(
                index.toFloat(), value.toFloat(),
                xAxisLabels.map { xAxisLabel ->
                    xAxisLabel to previousStartDate.toString("YYYY")
                }
            )
        }

        val previousYearDataSet = BarDataSet(gallonsPreviousYear, previousStartDate.toString("YYYY")).also { floatBarData ->
            floatBarData.color = OrbitCache.Colors.getColor(binding.root.context,R.color.water_report_gray)
            floatBarData.highLightAlpha = 0
            floatBarData.setDrawValues(false)
        }


        // The previous set comes first, so in each group the gray previous-year bar sits to the
        // left of the current one.
        val barData = BarData(previousYearDataSet, currentYearDataSet)
        chart.data = barData

        val totalWidth = chart.rootView.width - CHART_MARGIN_OFFSET
        xAxis.setLabelCount(xAxisLabels.size)
        // Labels are centered under each two-bar group instead of on whole x values.
        xAxis.setCenterAxisLabels(true)
        xAxis.axisMaximum = xAxisLabels.size.toFloat()

        // Example: 7 labels with a 1000-pixel budget give bars 280 / 1000 = 0.28 wide and a group
        // space of 1 − 2 × (0.02 + 0.28) = 0.40. With 12 labels the bars are 0.48 wide and the
        // group space is 0, so each group still spans one x unit.
        val width = (xAxisLabels.size * 40).toFloat() / totalWidth
        barData.barWidth = width

        xAxis.valueFormatter = IndexAxisValueFormatter(xAxisLabels)
        // Two bars per group: the group space fills whatever the bars and bar spaces leave of one unit
        chart.groupBars(0f, (1 - (2 * (BAR_SPACE + width))), BAR_SPACE)

        chart.notifyDataSetChanged()
        chart.invalidate()
    }

    /**
     * Inflates the device card into a dialog. The get button passes
     * SettingsFragment.BUY_FLUME_LINK to HomeActivity.onShowSettings, and the other button only
     * closes the dialog.
     */
    private fun showFlumePopup() {
        val view = LayoutInflater.from((activity as Context)).inflate(R.layout.view_get_flume_device_card, null)

        OrbitAlertDialogBuilder(requireContext())
            .setTitle(R.string.flume_popup_title)
            .setTitleGravity(Gravity.CENTER)
            .setContentView(view)
            .addButton(R.string.flume_get_flume) {
                (this@WaterReportFragment.activity as HomeActivity).onShowSettings(SettingsFragment.BUY_FLUME_LINK, null, -1)
            }.addButton(R.string.cancel) { }
            .hideCancelButton()
            .show()
    }

    companion object {
        fun newInstance() = WaterReportFragment()

        /**
         * Gap between the two bars of a group, in x units; the group space in
         * setupWeekMonthYearChart is derived from it.
         */
        const val BAR_SPACE = 0.02f

        /**
         * Pixels subtracted from the root view width before bar widths are computed.
         */
        const val CHART_MARGIN_OFFSET = 45
        /**
         * An entry's data is the list of (label, year) pairs for every bar, so the entry's x picks
         * its own pair; the first part is the label.
         */
        fun getDataFromEntryClicked(e: Entry): String {
            return ((e.data as ArrayList<*>)[e.x.toInt()] as Pair<*, *>).first.toString()
        }
        /**
         * The second part is the year string, which onValueSelected compares with the current
         * range's year.
         */
        fun getYearFromEntryClicked(e: Entry): String {
            return ((e.data as ArrayList<*>)[e.x.toInt()] as Pair<*, *>).second.toString()
        }
    }

    /**
     * Clearing a selection leaves the shown totals and percentage as they are.
     */
    override fun onNothingSelected() {
    }

    /**
     * Shows the tapped bar and its counterpart from the other year, along with their percent
     * change. The year tag tells which set was tapped: a current bar looks up the previous bar at
     * the same index, and a previous bar looks up the current one.
     */
    override fun onValueSelected(e: Entry?, h: Highlight?) {

        e?:return

        val clickedIndex = e.x.toInt()
        var previousMonth =  0f
        var currentMonth = 0f

        when(getYearFromEntryClicked(e)) {
            startDate.toString("YYYY") -> {
                // The day chart has no previous-year set, so the previous value stays 0.
                // calculatePercentChange then hides the label for a nonzero value and shows +0 for
                // zero.
                if(state == WaterReportTimeFrame.DAY){
                    currentMonth = e.y
                    binding.viewFlumeGraph.graphDailyValue.text = e.y.toInt().toString()
                }else{
                    // A missing previous bar at this index counts as 0.
                    previousMonth =  gallonsPreviousYear.getOrNull(clickedIndex)?.y ?: 0f
                    currentMonth = e.y
                    binding.viewFlumeGraph.graphTotalPreviousValue.text =   previousMonth.toInt().toString()
                    binding.viewFlumeGraph.graphTotalValue.text = e.y.toInt().toString()
                }
            } else -> {
            previousMonth= e.y
            currentMonth = gallonsThisYear[clickedIndex].y
            binding.viewFlumeGraph.graphTotalPreviousValue.text = e.y.toInt().toString()
            binding.viewFlumeGraph.graphTotalValue.text =  gallonsThisYear[clickedIndex].y.toInt().toString()
            }
        }

        calculatePercentChange(binding.viewFlumeGraph.percentChangeGraphLabel,previousMonth.toInt(),currentMonth.toInt())

    }
    /**
     * Shows the change from previous to current as a whole percentage, truncated toward zero.
     * Example: 80 to 60 gives 100 − 75 = 25 down, 40 to 50 gives 125 − 100 = 25 up, and 3 to 1
     * gives 33.3, truncated to 33, so 67 down.
     */
    private fun calculatePercentChange(percentChangeLabel: TextView, previousValue:Int, currentValue: Int) {
        // No percentage exists from a zero base, so the label is hidden. When both values are
        // zero, the code falls through to the equal case and shows +0.
        if (previousValue == 0 && currentValue != 0) {
            percentChangeLabel.visibility = View.GONE
            return
        }

        with(percentChangeLabel) {
            when {
                previousValue == currentValue -> {
                    visibility = View.VISIBLE
                    text = this@WaterReportFragment.context?.getString(R.string.water_report_percent_diff_plus,0)
                }
                previousValue > currentValue -> {
                    visibility = View.VISIBLE
                    text = this@WaterReportFragment.context?.getString(R.string.water_report_percent_diff_minus, 100 - ((currentValue.toDouble() / previousValue.toDouble()) * 100.0).toInt())
                }
                else -> {
                    visibility = View.VISIBLE
                    text = this@WaterReportFragment.context?.getString(R.string.water_report_percent_diff_plus, (((currentValue.toDouble() / previousValue.toDouble()) * 100.0).toInt()) - 100)
                }
            }
        }
    }

    /**
     * The four report granularities. Each one sets how updateDates rounds the range, how graph
     * values are grouped into bars, and which labels are shown.
     */
    enum class WaterReportTimeFrame {
        DAY,
        WEEK,
        MONTH,
        YEAR
    }
}
