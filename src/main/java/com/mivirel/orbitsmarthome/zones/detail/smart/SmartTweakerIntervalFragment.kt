/*
 * Shows a zone's watering interval for each month of the current year, with a slider that adjusts
 * attribute 4 of the zone's landscape description and saves each change through the model.
 * newInstance stores the station in the arguments. onCreate resolves the zone and its landscape
 * description from the active timer. onViewCreated, which reads those lateinit fields, then fills
 * the calendar and labels and wires the slider. Each slider move updates the description locally;
 * if it reports a change, it is sent over the network, and the calendar and labels are refreshed
 * on success.
 */
package com.mivirel.orbitsmarthome.zones.detail.smart

import android.os.Bundle
import android.view.View
import android.widget.TableRow
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.google.android.material.slider.Slider
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.databinding.FragmentSmartTweakerIntervalBinding
import com.mivirel.orbitsmarthome.model.LandscapeDescription
import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.model.Zone
import com.mivirel.orbitsmarthome.shared.OrbitFragment
import com.mivirel.orbitsmarthome.shared.viewBinding
import org.joda.time.DateTime
import java.util.Locale

class SmartTweakerIntervalFragment : OrbitFragment(R.layout.fragment_smart_tweaker_interval), View.OnClickListener {
    private val binding by viewBinding(FragmentSmartTweakerIntervalBinding::bind)

    private lateinit var zone: Zone
    private lateinit var landscapeDescription: LandscapeDescription

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val timer = Model.getInstance().activeTimer ?: return

        val args = arguments ?: return

        // The key must match the one written by newInstance.
        zone = timer.getZone(args.getInt("zone station"))

        val ld = timer.getLandscapeDescription(zone.station)
        landscapeDescription = ld ?: return
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val rootView = binding.backToolbar.root
        setupToolbar(rootView, R.string.save)

        updateIntervals()

        updateLabels()

        // Clamp the stored value to the slider range
        var value = landscapeDescription.getAttribute(4, context).attributeValue.toFloat()
        // For example, a stored 80 becomes 65 and a stored 20 becomes 35, because the Material
        // Slider rejects values outside valueFrom..valueTo.
        value = value.coerceAtMost(65.0f)
        value = value.coerceAtLeast(35.0f)

        // The range is set before setValue so the clamped value is already inside it.
        with(binding.intervalTweakerSlider) {
            valueFrom = 35.0f
            valueTo = 65.0f
            setValue(value)
            // The listener is added after setValue, so setting the initial value does not trigger
            // a save.
            addOnChangeListener { _: Slider, value1: Float, _: Boolean -> sliderChanged(value1) }
            setLabelFormatter { value_: Float -> String.format(getString(R.string.smart_tweaker_format), value_.toInt()) }
        }

        // Assigning the value fires the change listener, so a reset also goes through
        // sliderChanged and is saved.
        binding.resetButton.setOnClickListener { binding.intervalTweakerSlider.value = 50.0f }

        binding.tweakerHelp.setOnClickListener(this)
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.tweaker_help -> showHelp("https://support.vendor.example/en_us/smart-watering-watering-schedule-adjustments-rJBt_oE_w", R.id.fragment_frame)
        }
    }

    private fun getTextViewForMonth(month: Int): TextView {
        // Months 0-5 sit in the first column, 6-11 in the second
        val tableRow = binding.tweakerCalendar.root.getChildAt(month % 6) as TableRow

        val child = tableRow.getChildAt(if (month >= 6) 1 else 0)

        return child as TextView
    }

    private fun updateIntervals() {
        // Starts at January 1 of the current year; plusMonths then moves to the same day of each
        // following month.
        var dateTime = DateTime.now().withDayOfYear(1)

        for (month in 0..11) {
            val days = landscapeDescription.calculateIntervalForMonth(dateTime)
            val monthText = dateTime.toString("MMM", Locale.getDefault())
            // Padding to 10 characters lines up the day counts across rows.
            val monthFull = String.format(getString(R.string.zone_tweaker_calendar_month), monthText).padEnd(10)

            // A result of zero or less shows the no-watering text instead of a day count.
            val daysText = if (days > 0) String.format(getString(R.string.zone_watering_schedule_adjustments_days), days) else getString(R.string.zone_tweaker_no_watering)
            getTextViewForMonth(month).text = monthFull + daysText

            dateTime = dateTime.plusMonths(1)
        }
    }

    private fun updateLabels() {
        val depletion = landscapeDescription.getAttribute(4, context).attributeValue.toInt()
        // Both values are truncated to whole numbers for display.
        val token = landscapeDescription.calculateAdjustedStandardRunTime().toInt()

        binding.depletionLabel.rowValue = String.format(getString(R.string.smart_tweaker_format), depletion)
        binding.estimatedRuntimeLabel.rowValue = String.format(getString(R.string.minute_abr), token)
    }

    private fun sliderChanged(slider_value: Float) {
        landscapeDescription.updateValue(slider_value.toDouble(), 4)
        // Skips the network request when updateValue left nothing changed.
        if (landscapeDescription.hasAnyValueChanged()) {
            Model.getInstance().updateLandscapeDescriptions(landscapeDescription, object : Model.ModelNetworkCallback {
                    override fun onNetworkRequestFinished(success: Boolean, message: String?) {
                        // The callback can arrive after the view is destroyed, when the binding
                        // can no longer be touched.
                        if (success && view != null) {
                            updateIntervals()
                            updateLabels()
                        }
                    }
                })
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(station: Int): Fragment {
            val fragment = SmartTweakerIntervalFragment()

            val args = Bundle()
            args.putInt("zone station", station)
            fragment.arguments = args

            return fragment
        }
    }
}
