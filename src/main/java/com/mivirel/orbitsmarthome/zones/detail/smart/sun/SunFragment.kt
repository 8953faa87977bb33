/*
 * Lets the user pick whether a zone is mostly sunny or mostly shady, and fine-tune its hours of
 * direct sunlight on a six-step slider. The slider value is stored as attribute 3 of the active
 * timer's landscape description for the zone's station. The two cell buttons and the slider keep
 * each other in step: picking a cell moves the slider, and moving the slider picks the cell for
 * that value. Changes are saved when a drag ends, when reset is pressed, or when a cell is tapped.
 */
package com.mivirel.orbitsmarthome.zones.detail.smart.sun

import android.content.Context
import android.os.Bundle
import android.view.HapticFeedbackConstants
import android.view.View
import androidx.core.view.children
import com.google.android.material.slider.LabelFormatter
import com.google.android.material.slider.Slider
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.databinding.FragmentSunBinding
import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.model.Zone
import com.mivirel.orbitsmarthome.shared.OrbitFragment
import com.mivirel.orbitsmarthome.shared.orbitExtensions.getIntArg
import com.mivirel.orbitsmarthome.shared.viewBinding
import com.mivirel.orbitsmarthome.shared.views.ImageToggleButton
import com.mivirel.orbitsmarthome.zones.detail.attributes.OnNextSmartListener
import com.mivirel.orbitsmarthome.zones.detail.attributes.ZoneSmartAttrFragment

/**
 * Serves as the click listener only for the help button; the sun and shade cells get their own
 * lambdas.
 */
class SunFragment : OrbitFragment(R.layout.fragment_sun), View.OnClickListener {
    private val binding by viewBinding(FragmentSunBinding::bind)

    /**
     * Looked up once in onCreate; when it is null, every read below is null-guarded and
     * saveMicroClimate does nothing.
     */
    private var zone: Zone? = null

    /**
     * Holds the cell that is toggled on, or null before any selection; selectView compares against
     * it to skip repeated work.
     */
    private var selectedSunTypeView: ImageToggleButton? = null

    private var onNextSmartListener: OnNextSmartListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Stays null if the host does not implement the interface, so the toolbar's next item then
        // does nothing.
        onNextSmartListener = context as? OnNextSmartListener
    }

    override fun onDetach() {
        super.onDetach()
        onNextSmartListener = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The key must match the one written in newInstance; a missing argument reads as station
        // 0.
        zone = Model.getInstance().activeTimer?.getZone(getIntArg("zone station", 0))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val layout = binding.sunToolbar

        val toolbar = layout.root
        setupToolbar(toolbar, R.string.zone_sun)
        toolbar.subtitle = zone?.name ?: ""
        toolbar.inflateMenu(R.menu.menu_smart_next)
        toolbar.setOnMenuItemClickListener {
            onNextSmartListener?.onNext(ZoneSmartAttrFragment.SmartSections.SUN_SHADE_TYPE)
            true
        }

        // The station text is formatted first and then inserted into the header question.
        binding.sunHeaderQuestion.text = String.format(
            getString(R.string.zone_sun_header_question),
            String.format(getString(R.string.zone_detail_info), zone?.station)
        )

        binding.sunCellLayout.children.forEach { child ->
            child.setOnClickListener {
                selectView(it as ImageToggleButton)
            }
        }

        val landscapeDescription = zone?.let {
            Model.getInstance().activeTimer?.getLandscapeDescription(it.station)
        }

        // Attribute 3 holds the micro climate value
        val microClimateDouble =
            landscapeDescription?.getAttribute(3, context)?.attributeValue

        // Only exact matches of 0.5 to 1.0 map to steps 0 to 5; null or any other value gives
        // 5.0f.
        var sliderValue: Float = microClimateToSliderValue(microClimateDouble)

        if(microClimateDouble != null) {
            if (microClimateDouble >= 1.0) {
                sliderValue = 5.0f // More than 10 hours sun will set sun to 10plus
            } else if (microClimateDouble <= 0.5) {
                sliderValue = 0.0f // Less than 2 hours sun will set sun to 0to2
            }
        }

        // When hoursSun is -1 no cell is preselected. Passing false keeps this initial pick from
        // moving the slider or saving.
        if(zone == null || zone!!.hoursSun != -1) {
            selectView(
                sliderValueToSunView(sliderValue),
                false
            )
        }

        binding.advancedSunLayout.directSunlightSlider.apply {
            valueFrom = 0F
            valueTo = 5F
            stepSize = 1F
            // Set before the change listener is added, so this initial value does not run
            // sliderChanged.
            value = sliderValue
            addOnChangeListener { _, value, _ ->
                sliderChanged(value)
            }
            setLabelFormatter(LabelFormatter { getHoursFromValue(it) })

            addOnSliderTouchListener(object: Slider.OnSliderTouchListener {
                override fun onStartTrackingTouch(slider: Slider) {

                }

                override fun onStopTrackingTouch(slider: Slider) {
                    // Saving only when the drag ends avoids writing on every intermediate step.
                    saveMicroClimate()
                }

            })
        }

        binding.advancedSunLayout.resetButton.setOnClickListener {
            // With no cell selected this resets to 5.0f.
            binding.advancedSunLayout.directSunlightSlider.value = sunViewToSliderValue(selectedSunTypeView)
            saveMicroClimate()
        }

        val hoursAsString = getHoursFromValue(sliderValue)
        binding.directSunlight.rowValue = hoursAsString
        binding.advancedSunLayout.directSunlightSliderTitle.rowValue = hoursAsString

        binding.advancedSunLayout.sliderLabels.funSlider = binding.advancedSunLayout.directSunlightSlider
        binding.advancedSunLayout.sliderLabels.setStrings(resources.getStringArray(R.array.sun_slider_labels))

        binding.sunHelp.setOnClickListener(this)
    }

    override fun onClick(view: View) {
        if (isFragmentActive(activity)) {
            when (view.id) {
                R.id.sun_help -> showHelp(
                    "https://support.vendor.example/en_us/smart-watering-sun-shade",
                    R.id.fragment_frame
                )
            }
        }
    }

    private fun saveMicroClimate() {
        // Returns quietly when there is no zone or no landscape description for its station.
        val station = zone?.station ?: return
        val landscapeDescription =
            Model.getInstance().activeTimer?.getLandscapeDescription(station) ?: return
        landscapeDescription.updateValue(
            sliderValueToMicroClimate(binding.advancedSunLayout.directSunlightSlider.value),
            3
        )
        // Skips the model update when the written value equals the stored one.
        if (landscapeDescription.hasAnyValueChanged()) {
            Model.getInstance().updateLandscapeDescriptions(landscapeDescription, null)
        }
    }

    private fun sliderChanged(value: Float) {
        val hoursAsString = getHoursFromValue(value)
        binding.directSunlight.rowValue = hoursAsString
        binding.advancedSunLayout.directSunlightSliderTitle.rowValue = hoursAsString
        // When the slider was moved by selectView, the cell returned here is already selected, so
        // selectView returns at once; that stops a feedback loop. Example: tapping shade sets the
        // slider to 3, this runs with 3, gets the shade cell and stops.
        selectView(sliderValueToSunView(value), false)
    }

    private fun selectView(v: ImageToggleButton?, changeSlider: Boolean = true) {
        // Keeps repeated taps or slider moves within one cell from refiring haptics and saves.
        if (v == selectedSunTypeView) {
            return
        }
        selectedSunTypeView?.toggleOff()
        selectedSunTypeView = v
        selectedSunTypeView?.toggleOn()
        // Views other than the two cells give null, which is passed through as is.
        zone?.setSunShade(sunViewToString(v))
        view?.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
        if(changeSlider) {
            // Setting the value fires the change listener, which updates both hour labels before
            // the save.
            binding.advancedSunLayout.directSunlightSlider.value = sunViewToSliderValue(v)
            saveMicroClimate()
        }
    }

    private fun sunViewToString(index: View?): String? {
        return when (index) {
            binding.sunCellView -> "mostly_sunny"
            binding.shadeCellView -> "mostly_shady"
            else -> null
        }
    }

    /**
     * The default of 5.0f covers a null selection.
     */
    private fun sunViewToSliderValue(sunShade: ImageToggleButton?):Float {
        return when (sunShade) {
            binding.sunCellView -> 4.0f
            binding.shadeCellView -> 3.0f
            else -> 5.0f
        }
    }

    private fun sliderValueToSunView(sliderValue: Float): ImageToggleButton {
        return when(sliderValue) {
            // Steps 0 to 3 count as shade, and 4 and 5 as sun.
            0.0f,1.0f, 2.0f, 3.0f -> { binding.shadeCellView } //Shade
            else -> { binding.sunCellView }
        }
    }

    private fun microClimateToSliderValue(microClimateValue: Double?) : Float {
        return when (microClimateValue) {
            0.5 -> 0.0f
            0.6 -> 1.0f
            0.7 -> 2.0f
            0.8 -> 3.0f
            0.9 -> 4.0f
            1.0 -> 5.0f
            else -> 5.0f // Default value to 10plus
        }
    }

    /**
     * Each step adds 0.1 from 0.5; step 2 gives 0.7. Values of 5 or above, or any other value,
     * give 1.0.
     */
    private fun sliderValueToMicroClimate(sliderValue: Float): Double {
        return when {
            sliderValue == 0.0f -> {
                0.5
            }
            sliderValue == 1.0f -> {
                0.6
            }
            sliderValue == 2.0f -> {
                0.7
            }
            sliderValue == 3.0f -> {
                0.8
            }
            sliderValue == 4.0f -> {
                0.9
            }
            sliderValue >= 5.0f -> {
                1.0
            }
            else -> {
                1.0
            }
        }
    }

    private fun getHoursFromValue(value: Float): String {
        return when (value) {
            // Newlines in the two end labels are replaced by spaces so each fits on one row; any
            // unexpected value shows the lowest label.
            0.0f -> getString(R.string.sun_direct_hours_0to2).replace('\n',' ')
            1.0f -> getString(R.string.sun_direct_hours_2to4)
            2.0f -> getString(R.string.sun_direct_hours_4to6)
            3.0f -> getString(R.string.sun_direct_hours_6to8)
            4.0f -> getString(R.string.sun_direct_hours_8to10)
            5.0f -> getString(R.string.sun_direct_hours_10plus).replace('\n',' ')
            else -> getString(R.string.sun_direct_hours_0to2).replace('\n',' ')
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(station: Int) =
            SunFragment().apply {
                arguments = Bundle().apply {
                    // The same key is read back in onCreate to find the zone.
                    putInt("zone station", station)
                }
            }
    }
}
