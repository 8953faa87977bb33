/*
 * Lets the user set a zone's slope either with flat and sloped toggle buttons or with a four-step
 * slider, and keeps the two controls in step. The slider steps 0 to 3 stand for the grade
 * constants 0, 4, 7 and 13. The flat button matches step 0 and the sloped button matches steps 1
 * to 3. The zone is looked up in onCreate from the station argument, before onViewCreated builds
 * the controls from its stored grade. Every change writes the chosen grade straight to the zone's
 * slopeGrade.
 */
package com.mivirel.orbitsmarthome.zones.detail.smart.slope

import android.content.Context
import android.os.Bundle
import android.view.HapticFeedbackConstants
import android.view.View
import androidx.core.view.children
import com.google.android.material.slider.LabelFormatter
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.databinding.FragmentSlopeBinding
import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.model.Zone
import com.mivirel.orbitsmarthome.shared.orbitExtensions.getIntArg
import com.mivirel.orbitsmarthome.shared.OrbitFragment
import com.mivirel.orbitsmarthome.shared.viewBinding
import com.mivirel.orbitsmarthome.shared.views.ImageToggleButton
import com.mivirel.orbitsmarthome.zones.detail.attributes.OnNextSmartListener
import com.mivirel.orbitsmarthome.zones.detail.attributes.ZoneSmartAttrFragment

class SlopeFragment :
    OrbitFragment(R.layout.fragment_slope),
    View.OnClickListener {
    private val binding by viewBinding(FragmentSlopeBinding::bind)
    /**
     * Stays null when there is no active timer. The screen then falls back to the flat button and
     * step 0, and no grade is stored.
     */
    private var zone: Zone? = null
    private var onNextSmartListener: OnNextSmartListener? = null
    private var selectedSlopeTypeView: ImageToggleButton? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // If the host does not implement the listener, this stays null and the toolbar's Next item
        // does nothing.
        onNextSmartListener = context as? OnNextSmartListener
    }

    override fun onDetach() {
        super.onDetach()
        onNextSmartListener = null
    }

    companion object {
        fun newInstance(station: Int): SlopeFragment {
            val args = Bundle().apply {
                // This key must match the one read back in onCreate.
                putInt("zone station", station)
            }
            val fragment = SlopeFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        zone = Model.getInstance().activeTimer?.getZone(getIntArg("zone station", 0))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.slopeToolbar.root.apply {
            setupToolbar(this, R.string.zone_slope)
            subtitle = zone?.name ?: ""
            inflateMenu(R.menu.menu_smart_next)
            setOnMenuItemClickListener {
                onNextSmartListener?.onNext(ZoneSmartAttrFragment.SmartSections.SLOPE_TYPE)
                true
            }
        }
        binding.slopeHeaderQuestion.text = String.format(
            getString(R.string.zone_slope_header_question),
            String.format(getString(R.string.zone_detail_info), zone?.station)
        )

        // Each child is cast to ImageToggleButton when clicked, so this layout must hold only
        // those buttons.
        binding.slopeCellLayout.children.forEach { view ->
            view.setOnClickListener {
                selectView(it as ImageToggleButton)
            }
        }

        // This runs the click listener set above, which selects the button for the stored grade.
        // The slider value is assigned afterwards, so a grade of 7 still ends on step 2 rather
        // than the sloped button's step 1.
        slopeValueToView(zone?.slopeGrade).callOnClick()

        val gradeSliderValue = slopeGradeToSliderValue(zone?.slopeGrade)
        binding.advancedSlopeLayout.averageGradeSlider.apply {
            valueFrom = 0f
            valueTo = 3f
            stepSize = 1f
            value = gradeSliderValue

            // The listener is added after the initial value is set, so setting up the view does
            // not call sliderChanged.
            addOnChangeListener { _, value, _ ->
                sliderChanged(value)
            }

            setLabelFormatter(LabelFormatter { value ->
                getGradeStringFromSliderValue(value)
            })
        }

        binding.advancedSlopeLayout.resetButton.setOnClickListener {
            // Snaps the slider back to the selected button's step: 0 for flat, 1 for sloped. The
            // change listener then updates the labels and the zone.
            binding.advancedSlopeLayout.averageGradeSlider.value = slopeViewToSliderValue(selectedSlopeTypeView)
        }

        val initialAverageGradeLabel = getGradeStringFromSliderValue(gradeSliderValue)

        binding.averageGrade.rowValue = initialAverageGradeLabel
        binding.advancedSlopeLayout.averageGradeSliderTitle.rowValue = initialAverageGradeLabel

        // Giving the label view the slider lets it line its labels up with the slider's edges.
        binding.advancedSlopeLayout.sliderLabels.funSlider = binding.advancedSlopeLayout.averageGradeSlider
        binding.advancedSlopeLayout.sliderLabels.setStrings(resources.getStringArray(R.array.slope_slider_labels))

        binding.slopeHelp.setOnClickListener(this)
    }

    override fun onClick(view: View) {
        if (!isFragmentActive(activity)) {
            // Make sure this fragment is active before processing clicks
            return
        }
        when (view.id) {
            R.id.slope_help -> showHelp(
                "https://support.vendor.example/en_us/smart-watering-slope-S1djvjNOD",
                R.id.fragment_frame
            )
        }
    }

    /**
     * For example, value 2 updates both rows with the grade-seven text and selects the sloped
     * button without moving the slider. It then stores 7.
     */
    private fun sliderChanged(value: Float) {
        val slopeString = getGradeStringFromSliderValue(value)

        binding.averageGrade.rowValue = slopeString
        binding.advancedSlopeLayout.averageGradeSliderTitle.rowValue = slopeString

        selectView(sliderValueToSlopeView(value), false)
        zone?.slopeGrade = sliderValueToGradeConstant(value)
    }

    /**
     * When called from the slider, changeSlider is false so the slider is not set again, which
     * stops a loop. Clicking sloped while the slider is at 0 sets it to 1. The listener then calls
     * back here, returns early because sloped is already selected, and sliderChanged stores 4.
     */
    private fun selectView(v: ImageToggleButton?, changeSlider: Boolean = true) {
        if (v == selectedSlopeTypeView) {
            return
        }
        selectedSlopeTypeView?.toggleOff()

        selectedSlopeTypeView = v
        v?.toggleOn()
        view?.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)

        if (changeSlider && binding.advancedSlopeLayout.averageGradeSlider.value != slopeViewToSliderValue(v)) {
            binding.advancedSlopeLayout.averageGradeSlider.value = slopeViewToSliderValue(v)
        } else {
            zone?.slopeGrade = sliderValueToGradeConstant(binding.advancedSlopeLayout.averageGradeSlider.value)
        }
    }

    /**
     * Grades 4, 7 and 13 show the sloped button. Grade 0, null and any unknown grade show the flat
     * button.
     */
    private fun slopeValueToView(sunShadeString: Int?): View {
        return when (sunShadeString) {
            0 -> binding.flatCellView

            4 -> binding.slopedCellView

            7 -> binding.slopedCellView

            13 -> binding.slopedCellView

            else -> binding.flatCellView
        }
    }

    /**
     * A null or unknown button maps to step 0.
     */
    private fun slopeViewToSliderValue(slope: ImageToggleButton?): Float {
        return when (slope) {
            binding.flatCellView -> 0f

            binding.slopedCellView -> 1f

            else -> 0f
        }
    }

    /**
     * The Float is compared exactly, so any value other than 0 to 3 falls back to the flat button.
     */
    private fun sliderValueToSlopeView(value: Float): ImageToggleButton {
        return when (value) {
            0f -> binding.flatCellView

            1f -> binding.slopedCellView

            2f -> binding.slopedCellView

            3f -> binding.slopedCellView

            else -> binding.flatCellView
        }
    }

    /**
     * Any value outside the four steps gets the grade-zero text.
     */
    private fun getGradeStringFromSliderValue(value: Float): String {
        return when (value) {
            0f -> getString(R.string.zone_slope_grade_zero)
            1f -> getString(R.string.zone_slope_grade_four)
            2f -> getString(R.string.zone_slope_grade_seven)
            3f -> getString(R.string.zone_slope_grade_thirteen)
            else -> getString(R.string.zone_slope_grade_zero)
        }
    }

    /**
     * Reverses sliderValueToGradeConstant. Null or unknown grades start the slider at step 0.
     */
    private fun slopeGradeToSliderValue(grade: Int?): Float {
        return when (grade) {
            0 -> 0f

            4 -> 1f

            7 -> 2f

            13 -> 3f

            else -> 0f
        }
    }

    /**
     * For example, 3f gives 13. Values outside 0 to 3 store grade 0.
     */
    private fun sliderValueToGradeConstant(value: Float): Int {
        return when (value) {
            0f -> 0

            1f -> 4

            2f -> 7

            3f -> 13

            else -> 0
        }
    }
}
