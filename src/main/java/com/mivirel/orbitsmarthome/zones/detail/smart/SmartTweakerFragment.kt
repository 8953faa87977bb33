/*
 * Shows a zone's smart-watering schedule adjustments: a twelve-month calendar of watering
 * intervals, an estimated runtime and an estimated cycle count, all read from the zone's landscape
 * description in the active timer. onCreate finds the zone and its description from the "zone
 * station" argument. onViewCreated fills the views and wires the two adjust buttons and the help
 * button. A back-stack listener re-reads the same values whenever the fragment tagged
 * "SMART_TWEAKER_TAG" is visible again, such as after an adjustment screen is popped. That
 * listener is registered in onViewCreated and removed in onDestroyView, so it lives only as long
 * as the view.
 */
package com.mivirel.orbitsmarthome.zones.detail.smart

import android.os.Bundle
import android.view.View
import android.widget.TableRow
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.databinding.FragmentSmartTweakerBinding
import com.mivirel.orbitsmarthome.model.LandscapeDescription
import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.model.Zone
import com.mivirel.orbitsmarthome.shared.OrbitFragment
import com.mivirel.orbitsmarthome.shared.viewBinding
import org.joda.time.DateTime
import java.util.Locale

class SmartTweakerFragment : OrbitFragment(R.layout.fragment_smart_tweaker), View.OnClickListener,
    FragmentManager.OnBackStackChangedListener {
    private val binding by viewBinding(FragmentSmartTweakerBinding::bind)
    private lateinit var mZone: Zone
    /**
     * Stays uninitialized when the timer has no landscape description for the station;
     * onViewCreated checks isInitialized before any use.
     */
    private lateinit var mLandscapeDescription: LandscapeDescription

    /**
     * Gives null when there is no arguments bundle and -1.0 when the bundle lacks the key.
     */
    private fun getOriginalE(): Double? {
        return arguments?.getDouble(INITIAL_E_TAG, -1.0)
    }

    private fun getOriginalKL(): Double? {
        return arguments?.getDouble(INITIAL_KL_TAG, -1.0)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Returning here leaves mZone uninitialized, and onViewCreated reads it unconditionally.
        val activeTimer = Model.getInstance().activeTimer ?: return
        val bundle = arguments ?: return
        mZone = activeTimer.getZone(bundle.getInt("zone station"))
        activeTimer.getLandscapeDescription(mZone.station)?.let {
            mLandscapeDescription = it
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.backToolbar.root.apply {
            subtitle = mZone.name

            setupToolbar(this, R.string.zone_schedule_adjustments)
        }

        // Without a description, only the toolbar is set up: the buttons are not wired and the
        // back-stack listener is not registered.
        if (!::mLandscapeDescription.isInitialized) return

        updateIntervals()

        binding.estimatedRuntimeMinutes.text = getString(
            R.string.minutes_running, mLandscapeDescription.calculateAdjustedStandardRunTime().toInt())

        // The value is truncated by toInt, so an attribute value of 2.7 shows as 2 cycles.
        binding.estimatedCycles.also {
            it.text = getString(
                R.string.zone_advanced_estimated_cycles,
                mLandscapeDescription.getAttribute(11, context).attributeValue.toInt())
        }

        binding.apply {
            intervalAdjustButton.setOnClickListener(this@SmartTweakerFragment)
            estimatedRuntimeAdjustButton.setOnClickListener(this@SmartTweakerFragment)
            tweakerHelp.setOnClickListener(this@SmartTweakerFragment)
        }

        getFm()?.addOnBackStackChangedListener(this)
    }

    override fun onDestroyView() {
        getFm()?.removeOnBackStackChangedListener(this)
        super.onDestroyView()
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.interval_adjust_button -> showFragment(
                SmartTweakerIntervalFragment.newInstance(mZone.station), SMART_TWEAKER_INTERVAL_TAG)
            R.id.estimated_runtime_adjust_button -> {
                getOriginalE()?.let { originalE ->
                    SmartTweakerRuntimeFragment.newInstance(mZone.station, originalE)?.let {
                        showFragment(it, SMART_TWEAKER_RUNTIME_TAG)
                    }
                }
            }
            R.id.tweaker_help -> showHelp(
                "https://support.vendor.example/en_us/smart-watering-watering-schedule-adjustments-rJBt_oE_w",
                R.id.fragment_frame)
        }
    }

    override fun onBackStackChanged() {
        val fm = getFm() ?: return
        // Refreshing only while that fragment is visible means pops that leave another screen on
        // top change nothing.
        val tweakerFragment = fm.findFragmentByTag("SMART_TWEAKER_TAG")
        if (tweakerFragment != null) {
            if (tweakerFragment.isVisible) {
                updateIntervals()

                binding.estimatedRuntimeMinutes.text = getString(
                    R.string.minutes_running, mLandscapeDescription.calculateAdjustedStandardRunTime().toInt())

                binding.estimatedCycles.also {
                    it.text = getString(
                        R.string.zone_advanced_estimated_cycles,
                        mLandscapeDescription.getAttribute(11, context).attributeValue.toInt())
                }
            }
        }
    }

    // Months 0-5 fill the first column of the calendar table, months 6-11 the second
    private fun getTextViewForMonth(month: Int): TextView {
        val tweakerCalendar = binding.tweakerCalendar
        // Month 7 maps to row 1 and column 1, while month 2 maps to row 2 and column 0.
        val row = tweakerCalendar.root.getChildAt(month % 6) as TableRow
        return row.getChildAt(if (month < 6) 0 else 1) as TextView
    }

    private fun updateIntervals() {
        // Starts at January 1 of the current year and steps one month per pass, so index i is
        // calendar month i, with 0 being January.
        var calendarDate = DateTime.now().withDayOfYear(1)
        for (i in 0..11) {
            val interval = mLandscapeDescription.calculateIntervalForMonth(calendarDate)
            val month = String.format(
                getString(R.string.zone_tweaker_calendar_month),
                calendarDate.toString("MMM", Locale.getDefault()))
                .padEnd(10)
            // A zero or negative interval shows the no-watering text instead of a day count.
            val intervalString = if (interval > 0) {
                String.format(getString(R.string.zone_watering_schedule_adjustments_days), interval)
            } else {
                getString(R.string.zone_tweaker_no_watering)
            }
            getTextViewForMonth(i).text = month + intervalString
            calendarDate = calendarDate.plusMonths(1)
        }
    }

    private fun showFragment(fragment: Fragment, tag: String) {
        // Skips the add when a fragment with this tag is already present, so repeated taps do not
        // stack duplicate screens.
        if (getFm()?.findFragmentByTag(tag) == null) {
            getFm()?.beginTransaction()?.apply {
                // The sub-screen slides in and out from the bottom; the zero exit and pop-enter
                // animations leave this screen still beneath it.
                setCustomAnimations(R.anim.slide_in_bottom, 0, 0, R.anim.slide_out_bottom)
                add(R.id.fragment_frame, fragment, tag)
                // Naming the back-stack entry by the tag means popping it removes the sub-screen
                // and triggers onBackStackChanged here.
                addToBackStack(tag)
                commit()
            }
        }
    }

    companion object {
        private const val INITIAL_E_TAG: String = "INITIAL_E_TAG"
        private const val INITIAL_KL_TAG: String = "INITIAL_KL_TAG"
        const val SMART_TWEAKER_INTERVAL_TAG: String = "SMART_TWEAKER_INTERVAL_FRAGMENT"
        const val SMART_TWEAKER_RUNTIME_TAG: String = "SMART_TWEAKER_RUNTIME_FRAGMENT"

        @JvmStatic
        fun newInstance(
            station: Int,
            initialE: Double,
            initialKL: Double
        ): Fragment {
            return SmartTweakerFragment().apply {
                arguments = Bundle().apply {
                    // "zone station" is the key onCreate reads to find the zone.
                    putInt("zone station", station)
                    putDouble(INITIAL_E_TAG, initialE)
                    putDouble(INITIAL_KL_TAG, initialKL)
                }
            }
        }
    }
}
