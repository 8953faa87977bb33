/*
 * Lets the user pick a zone's soil type and tune its basic intake rate, then writes both back to
 * the active timer's landscape description. newInstance stores the station, and onCreate uses it
 * to look up the zone. onViewCreated then wires up the soil buttons, the slider and the reset
 * button. Picking a soil sets zone.soilType, moves the slider to that soil's default rate and
 * saves. Dragging the slider refreshes the two rate labels on every change but saves only when the
 * touch ends. saveValues writes attributes 9, 5 and 6 and sends the description to the model only
 * when one of them changed.
 */
package com.mivirel.orbitsmarthome.zones.detail.smart

import android.content.Context
import android.os.Bundle
import android.view.HapticFeedbackConstants
import android.view.View
import androidx.core.view.children
import com.google.android.material.slider.Slider
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.databinding.FragmentSoilBinding
import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.model.Zone
import com.mivirel.orbitsmarthome.shared.OrbitFragment
import com.mivirel.orbitsmarthome.shared.Utilities
import com.mivirel.orbitsmarthome.shared.orbitExtensions.getIntArg
import com.mivirel.orbitsmarthome.shared.viewBinding
import com.mivirel.orbitsmarthome.shared.views.ImageToggleButton
import com.mivirel.orbitsmarthome.zones.detail.attributes.OnNextSmartListener
import com.mivirel.orbitsmarthome.zones.detail.attributes.ZoneSmartAttrFragment
import kotlin.math.roundToInt

/**
 * Implements View.OnClickListener only for the help cell; the soil buttons and the slider use
 * their own lambdas.
 */
class SoilFragment : OrbitFragment(R.layout.fragment_soil), View.OnClickListener {
    /**
     * Stays null when there is no active timer or no zone for the station. saveValues then returns
     * early, and the toolbar subtitle is empty.
     */
    private var zone: Zone? = null
    /**
     * The one soil button that is currently toggled on. selectView turns the previous button off
     * before replacing it, so only one stays on.
     */
    private var selectedSoilTypeView: ImageToggleButton? = null
    private val binding: FragmentSoilBinding by viewBinding(FragmentSoilBinding::bind)
    /**
     * Stays null when the host context does not implement the interface. The Next menu item then
     * does nothing.
     */
    private var onNextSmartListener: OnNextSmartListener? = null

    companion object {
        @JvmStatic
        fun newInstance(station: Int): SoilFragment {
            val fragment = SoilFragment()
            val args = Bundle()
            // This key must match the one read by getIntArg in onCreate.
            args.putInt("zone station", station)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        onNextSmartListener = context as? OnNextSmartListener
    }

    override fun onDetach() {
        super.onDetach()

        onNextSmartListener = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A missing argument falls back to station 0.
        zone = Model.getInstance().activeTimer?.getZone(getIntArg("zone station", 0))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Setup the toolbar
        binding.soilToolbar.root.run {
            setupToolbar(this, R.string.zone_soil_type)
            subtitle = zone?.name.orEmpty()
            inflateMenu(R.menu.menu_smart_next)
            setOnMenuItemClickListener {
                // The click is always consumed, whichever menu item was tapped.
                onNextSmartListener?.onNext(ZoneSmartAttrFragment.SmartSections.SOIL_TYPE)
                true
            }
        }

        // Setup the UI
        binding.soilHeaderQuestion.text =
            String.format(
                getString(R.string.zone_soil_header_question), String.format(
                    getString(R.string.zone_detail_info), zone?.station
                )
            )

        for (view in binding.soilTypeCellLayout.children) {
            // Each child of the layout is cast to ImageToggleButton, so any other view type in it
            // would throw a ClassCastException when clicked.
            view.setOnClickListener { v -> selectView(v as ImageToggleButton) }
        }

        // Passing false keeps the saved rate and skips saving. selectedSoilTypeView starts null
        // and soilStringToView never returns null, so this always selects a button. It also
        // rewrites zone.soilType, turning an unrecognised soil string into "other".
        selectView(soilStringToView(zone?.soilType), false)

        // Get the sprinkler timer's landscape description
        val landscape = zone?.let { Model.getInstance().activeTimer?.getLandscapeDescription(it.station) }
        // Attribute 9 is the saved intake rate. If it is absent, defaultValue falls back to the
        // chosen soil's default rate.
        val savedValue = landscape
            ?.getAttribute(9, context)
            ?.attributeValue
            ?.toFloat()

        val defaultValue = savedValue ?: soilViewToSliderValue(selectedSoilTypeView)
        // The range bounds, 0.1 and 0.6, are given in the imperial unit and converted to metric
        // when the settings need it, the same way as the soil defaults.
        val valueFrom = Utilities.convertToMetricIfNecessary(0.1).toFloat()
        val valueTo = Utilities.convertToMetricIfNecessary(0.6).toFloat()

        // Limit the value, in-case it is outside of the application range
        val basicIntakeRate = defaultValue.coerceIn(valueFrom, valueTo)

        binding.soilCellHelp.setOnClickListener(this)

        val slider = binding.layoutSoil.basicIntakeRateSlider

        // The range is converted to metric if the user's settings require it
        slider.valueFrom = valueFrom
        slider.valueTo = valueTo
        // A value of 0.347 is shown as 0.35.
        slider.value = basicIntakeRate.roundToTwoPlaces().toFloat()

        // This also fires when code sets the value, so reset and selectView keep the labels in
        // step without updating them directly.
        slider.addOnChangeListener { _, value, _ -> sliderChanged(value) }

        slider.addOnSliderTouchListener(object : Slider.OnSliderTouchListener {
            override fun onStartTrackingTouch(slider: Slider) {}

            override fun onStopTrackingTouch(slider: Slider) {
                // Saving only when the finger lifts avoids one model update per drag step.
                saveValues()
            }
        })

        binding.layoutSoil.basicIntakeRateReset.setOnClickListener {
            // Setting the value triggers the change listener, which refreshes the labels before
            // the save.
            binding.layoutSoil.basicIntakeRateSlider.value = soilViewToSliderValue(selectedSoilTypeView)

            saveValues()
        }

        val updateValue = "${basicIntakeRate.roundToTwoPlaces()} ${context?.getString(Utilities.getUnitPerHourRes())}"
        binding.basicIntakeRate.rowValue = updateValue
        binding.layoutSoil.basicIntakeRateSliderTitle.rowValue = updateValue
    }

    override fun onClick(v: View) {
        // Help is opened only while the fragment is still active in its activity.
        if (isFragmentActive(activity)) {
            when (v.id) {
                R.id.soil_cell_help -> showHelp("https://support.vendor.example/smart-watering-soil-types", R.id.fragment_frame)
            }
        }
    }

    /**
     * For example, 0.347f × 100 = 34.7, which rounds to 35, and 35 / 100.0 gives 0.35.
     */
    private fun Float.roundToTwoPlaces(): Double {
        // Multiply this by 100, round it then divide by 100.0 to keep two decimal places
        return (this * 100).roundToInt() / 100.0
    }

    private fun sliderChanged(value: Float) {
        val updateValue = "${value.roundToTwoPlaces()} ${context?.getString(Utilities.getUnitPerHourRes())}"
        binding.basicIntakeRate.rowValue = updateValue
        binding.layoutSoil.basicIntakeRateSliderTitle.rowValue = updateValue
    }

    private fun selectView(v: ImageToggleButton?, changeValue: Boolean = true) {
        // Tapping the button that is already selected does nothing; a button is never toggled off
        // by a second tap.
        if (v != selectedSoilTypeView) {
            val previousSelection = selectedSoilTypeView
            previousSelection?.toggleOff()
            selectedSoilTypeView = v
            v?.toggleOn()
            zone?.soilType = soilViewToString(v)
            this.view?.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)

            if (changeValue) {
                // The soil defaults run from 0.15 to 0.5, which lies inside the slider's 0.1–0.6
                // range, so this assignment stays in range.
                binding.layoutSoil.basicIntakeRateSlider.value = soilViewToSliderValue(v)

                saveValues()
            }
        }
    }

    /**
     * All three attributes are written on every call. hasAnyValueChanged then decides whether the
     * model update is sent.
     */
    private fun saveValues() {
        val zone = this.zone ?: return
        
        // Get the sprinkler timer's landscape description
        val timer = Model.getInstance().activeTimer
        // Nothing is saved when there is no active timer or no description for the station.
        val activeLandscape = timer?.getLandscapeDescription(zone.station) ?: return

        // Attribute ids: 9 = basic intake rate, 5 = field capacity, 6 = permanent wilting point
        activeLandscape.updateValue(
            binding.layoutSoil.basicIntakeRateSlider.value.roundToTwoPlaces(),
            9
        )
        activeLandscape.updateValue(
            soilViewToFieldCapacity(selectedSoilTypeView),
            5
        )
        activeLandscape.updateValue(
            soilViewToPermanentWiltingPoint(selectedSoilTypeView),
            6
        )

        if (activeLandscape.hasAnyValueChanged()) {
            // Update the sprinkler timer's landscape description
            Model.getInstance().updateLandscapeDescriptions(activeLandscape, null)
        }
    }

    /**
     * Null and unrecognised strings both map to the unknown-soil button.
     */
    private fun soilStringToView(soilType: String?) = when (soilType) {
        "sandy" -> binding.soilTypeSand
        "sandy_loam" -> binding.soilTypeSandyLoam
        "loam" -> binding.soilTypeLoam
        "clay_loam" -> binding.soilTypeClayLoam
        "clay" -> binding.soilTypeClay
        "other" -> binding.soilTypeUnknown
        else -> binding.soilTypeUnknown
    }

    /**
     * Returns null only for a view that is none of the six soil buttons.
     */
    private fun soilViewToString(index: View?) = when (index) {
        binding.soilTypeSand -> "sandy"
        binding.soilTypeSandyLoam -> "sandy_loam"
        binding.soilTypeLoam -> "loam"
        binding.soilTypeClayLoam -> "clay_loam"
        binding.soilTypeClay -> "clay"
        binding.soilTypeUnknown -> "other"
        else -> null
    }

    /**
     * The unknown and fallback cases both use 0.35, the same value as loam.
     */
    private fun soilViewToSliderValue(soil: ImageToggleButton?) = when (soil) {
        binding.soilTypeSand -> Utilities.convertToMetricIfNecessary(0.5).toFloat()
        binding.soilTypeSandyLoam -> Utilities.convertToMetricIfNecessary(0.4).toFloat()
        binding.soilTypeLoam -> Utilities.convertToMetricIfNecessary(0.35).toFloat()
        binding.soilTypeClayLoam -> Utilities.convertToMetricIfNecessary(0.2).toFloat()
        binding.soilTypeClay -> Utilities.convertToMetricIfNecessary(0.15).toFloat()
        binding.soilTypeUnknown -> Utilities.convertToMetricIfNecessary(0.35).toFloat()
        else -> Utilities.convertToMetricIfNecessary(0.35).toFloat()
    }

    /**
     * Field capacity values are plain fractions and are not unit-converted, unlike the slider
     * rates. Any other soil falls back to loam's 0.27.
     */
    private fun soilViewToFieldCapacity(soil: ImageToggleButton?) = when (soil) {
        binding.soilTypeSand -> 0.15
        binding.soilTypeSandyLoam -> 0.2
        binding.soilTypeLoam -> 0.27
        binding.soilTypeClayLoam -> 0.32
        binding.soilTypeClay -> 0.43
        else -> 0.27
    }

    /**
     * Permanent wilting point values are also left unconverted, and any other soil falls back to
     * loam's 0.12.
     */
    private fun soilViewToPermanentWiltingPoint(soil: ImageToggleButton?) = when (soil) {
        binding.soilTypeSand -> 0.07
        binding.soilTypeSandyLoam -> 0.09
        binding.soilTypeLoam -> 0.12
        binding.soilTypeClayLoam -> 0.18
        binding.soilTypeClay -> 0.27
        else -> 0.12
    }
}
