/*
 * Lets the user pick a plant type for one zone of the active timer and tune that zone's root zone
 * depth with a slider. onCreate looks up the zone by the station that newInstance stores in the
 * arguments. onViewCreated then restores the selected toggle from the zone's landscapeType and
 * seeds the slider from the stored landscape description, falling back to the plant type's
 * default. Picking a toggle, releasing the slider or pressing reset all end in saveValues.
 * saveValues writes depth and plant factor into the landscape description and pushes it to the
 * model only when something changed.
 */
package com.mivirel.orbitsmarthome.zones.detail.smart

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.HapticFeedbackConstants
import android.view.View
import androidx.core.view.children
import com.google.android.material.slider.Slider
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.databinding.FragmentPlantBinding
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

class PlantFragment : OrbitFragment(R.layout.fragment_plant), View.OnClickListener {
    private val binding by viewBinding(FragmentPlantBinding::bind)

    /**
     * Stays null when there is no active timer or no zone for the station; every later write goes
     * through safe calls and is then skipped.
     */
    private var zone: Zone? = null

    /**
     * The one toggle currently on; selectView keeps at most one on by switching this one off
     * before replacing it.
     */
    private var selectedPlantTypeView: ImageToggleButton? = null

    private var onNextSmartListener: OnNextSmartListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host is kept only if it implements OnNextSmartListener; otherwise the Next menu item
        // does nothing.
        onNextSmartListener = context as? OnNextSmartListener
    }

    override fun onDetach() {
        super.onDetach()
        // Cleared so the fragment holds no reference to a host it has left.
        onNextSmartListener = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The station falls back to 0 when the argument is absent.
        zone = Model.getInstance().activeTimer?.getZone(getIntArg("zone station", 0))
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.plantToolbar.root.apply {
            setupToolbar(this, R.string.zone_plant_type)
            subtitle = zone?.name ?: ""
            inflateMenu(R.menu.menu_smart_next)
            setOnMenuItemClickListener {
                onNextSmartListener?.onNext(ZoneSmartAttrFragment.SmartSections.PLANT_TYPE)
                // Returning true marks every menu click as handled.
                true
            }
        }

        // The station is formatted into the info string, and that result is formatted into the
        // header question.
        binding.plantTypeHeaderQuestion.text = getString(R.string.zone_plant_type_header_question)
            .format(getString(R.string.zone_detail_info)
                .format(zone?.station))

        val group = binding.plantTypeCellLayout
        // Every child of the grid sends its click to selectView, which does the toggling and
        // saving.
        group.children.forEach {
            it.setOnClickListener { view ->
                selectView(view as ImageToggleButton)
            }
        }

        // Passing false keeps the stored depth from being replaced by the type default, and
        // nothing is saved during setup; an unknown or null landscapeType leaves no toggle on.
        plantStringToView(zone?.landscapeType)?.let { selectView(it, false) }

        // Attribute 7 holds the stored root zone depth
        val ld = zone?.station?.let { Model.getInstance().activeTimer?.getLandscapeDescription(it) }
        // With no description or attribute, this falls back to the default for the restored type,
        // or to the else branch (5 before conversion) when none is selected.
        val value = ld?.getAttribute(7, context)?.attributeValue?.toFloat()
                ?: plantViewToSliderValue(selectedPlantTypeView)
        // Material Slider rejects a value outside valueFrom..valueTo, so the stored depth is
        // clamped first; where conversion returns its input, a stored 30 becomes 24 and a stored 2
        // becomes 4.
        val validSliderValue = value.coerceIn(
                Utilities.convertToMetricIfNecessary(4.0).toFloat(),
                Utilities.convertToMetricIfNecessary(24.0).toFloat()
        )

        binding.plantCellHelp.setOnClickListener(this)

        binding.advancedPlantLayout.let {
            it.rootZoneDepthSlider.apply {
                valueFrom = Utilities.convertToMetricIfNecessary(4.0).toFloat()
                valueTo = Utilities.convertToMetricIfNecessary(24.0).toFloat()
                // The value is set before the change listener is added, so this assignment does
                // not run sliderChanged; the rows are filled further down instead.
                this.value = validSliderValue
                addOnChangeListener { _, value, _ -> sliderChanged(value) }
                setLabelFormatter { it.roundToInt().toString() }
                addOnSliderTouchListener(object : Slider.OnSliderTouchListener {
                    override fun onStartTrackingTouch(slider: Slider) {}
                    override fun onStopTrackingTouch(slider: Slider) {
                        // Saving waits for the finger to lift rather than firing on every drag
                        // step.
                        saveValues()
                    }
                })
            }
            it.resetButton.setOnClickListener {
                // Setting the value runs the change listener, which refreshes both rows; the type
                // default is then saved at once.
                binding.advancedPlantLayout.rootZoneDepthSlider.value = plantViewToSliderValue(selectedPlantTypeView)
                saveValues()
            }
        }

        // Built the same way as in sliderChanged, so the rows read the same before and after the
        // first drag.
        val sliderValue = "${validSliderValue.roundToInt()} ${context?.getString(Utilities.getAdvancedInchUnit())}"
        binding.rootZoneDepth.rowValue = sliderValue
        binding.advancedPlantLayout.rootZoneDepthTitle.rowValue = sliderValue
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.plant_cell_help -> {
                // Help opens only while the fragment is active in its activity.
                if (!isFragmentActive(activity)) { return }
                val url = "https://support.sprinkler-vendor.example/en_us/turf-S1xFc54uw"
                showHelp(url, R.id.fragment_frame)
            }
        }
    }

    private fun sliderChanged(value: Float) {
        // Keeps both rows in step while dragging, e.g. 7.6 shows as "8" plus the unit.
        val sliderValue = "${value.roundToInt()} ${context?.getString(Utilities.getAdvancedInchUnit())}"
        binding.rootZoneDepth.rowValue = sliderValue
        binding.advancedPlantLayout.rootZoneDepthTitle.rowValue = sliderValue
    }

    /**
     * 'Selects' the provided `ImageToggleButton`
     * by changing it's selected state and toggling off
     * the previously selected button.
     *
     * @param view The view to be selected
     */
    private fun selectView(view: ImageToggleButton?, changeValue: Boolean = true) {
        // Return if a user selected the same value
        if (view == selectedPlantTypeView) {
            // Tapping the toggle that is already on is ignored, so there is no haptic feedback, no
            // model write and no slider reset.
            return
        }
        // Update view states
        selectedPlantTypeView?.toggleOff()
        selectedPlantTypeView = view
        // A null view leaves every toggle off.
        view?.toggleOn()

        // Update model
        zone?.landscapeType = plantViewToString(view)

        // Set the haptic feedback
        this.view?.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)

        // By default, switching type replaces any custom depth with that type's default and saves
        // immediately.
        if (changeValue) {
            binding.advancedPlantLayout.rootZoneDepthSlider.apply {
                value = plantViewToSliderValue(view)
                saveValues()
            }
        }
    }

    private fun saveValues() {
        zone?.station?.let { station ->
            Model.getInstance().activeTimer?.getLandscapeDescription(station)?.also { ld ->
                // Attribute 7 is the root zone depth, attribute 2 the plant factor
                binding.advancedPlantLayout.rootZoneDepthSlider.apply {
                    // Depth is stored as a whole number, matching the rounded label.
                    ld.updateValue(value.roundToInt().toDouble(), 7)
                }

                // The factor follows the current selection, or 0.7 when none is on.
                ld.updateValue(plantViewToPlantFactor(selectedPlantTypeView), 2)

                // The model is updated only when the description reports a change, so re-saving
                // equal values sends nothing.
                if (ld.hasAnyValueChanged()) {
                    Model.getInstance().updateLandscapeDescriptions(ld, null)
                }
            }
        }
    }

    /**
     * Inverse of plantViewToString; the two tables must list the same six pairs.
     */
    private fun plantStringToView(plantString: String?): ImageToggleButton? {
        return when (plantString) {
            "cool_season_turf" -> binding.plantTypeCellViewCoolSeasonTurf
            "warm_season_turf" -> binding.plantTypeCellViewWarmSeasonTurf
            "annual_flowers" -> binding.plantTypeCellViewAnnualFlowers
            "desert_plants" -> binding.plantTypeCellViewDesertPlants
            "trees" -> binding.plantTypeCellViewTrees
            "shrubs_perennials" -> binding.plantTypeCellViewShrubsPerennials
            else -> null
        }
    }

    private fun plantViewToString(view: View?): String? {
        return when (view) {
            binding.plantTypeCellViewCoolSeasonTurf -> "cool_season_turf"
            binding.plantTypeCellViewWarmSeasonTurf -> "warm_season_turf"
            binding.plantTypeCellViewAnnualFlowers -> "annual_flowers"
            binding.plantTypeCellViewDesertPlants -> "desert_plants"
            binding.plantTypeCellViewTrees -> "trees"
            binding.plantTypeCellViewShrubsPerennials -> "shrubs_perennials"
            else -> null
        }
    }

    /**
     * Default depth for each type before conversion: 4 for annual flowers, 12 for trees, 6 for the
     * rest and 5 with no selection; results lie inside the slider's 4 to 24 range.
     */
    private fun plantViewToSliderValue(plant: ImageToggleButton?): Float {
        return when (plant) {
            binding.plantTypeCellViewCoolSeasonTurf -> Utilities.convertToMetricIfNecessary(6.0)
            binding.plantTypeCellViewWarmSeasonTurf -> Utilities.convertToMetricIfNecessary(6.0)
            binding.plantTypeCellViewAnnualFlowers -> Utilities.convertToMetricIfNecessary(4.0)
            binding.plantTypeCellViewTrees -> Utilities.convertToMetricIfNecessary(12.0)
            binding.plantTypeCellViewShrubsPerennials -> Utilities.convertToMetricIfNecessary(6.0)
            binding.plantTypeCellViewDesertPlants -> Utilities.convertToMetricIfNecessary(6.0)
            else -> Utilities.convertToMetricIfNecessary(5.0)
        }.toFloat()
    }

    /**
     * Plant factor saved under attribute 2; every case except warm season turf (0.6), annual
     * flowers (0.8) and desert plants (0.3) gives 0.7.
     */
    private fun plantViewToPlantFactor(plant: ImageToggleButton?): Double {
        return when (plant) {
            binding.plantTypeCellViewCoolSeasonTurf -> 0.7
            binding.plantTypeCellViewWarmSeasonTurf -> 0.6
            binding.plantTypeCellViewAnnualFlowers -> 0.8
            binding.plantTypeCellViewDesertPlants -> 0.3
            binding.plantTypeCellViewTrees -> 0.7
            binding.plantTypeCellViewShrubsPerennials -> 0.7
            else -> 0.7
        }
    }

    companion object {
        /**
         * Used to create a new instance of the `PlantFragment`
         * with the provided zone station.
         *
         * @param station The station of the zone to be edited
         * @return A new instance of a `PlantFragment`
         */
        @JvmStatic
        fun newInstance(station: Int): PlantFragment {
            return PlantFragment().apply {
                arguments = Bundle().apply {
                    // This key must match the one read by getIntArg in onCreate, or the station
                    // falls back to 0.
                    putInt("zone station", station)
                }
            }
        }
    }
}
