/*
 * A screen for choosing how much rainfall a zone's watering counts, as a percentage from 0 to 100.
 * The value is kept in attribute 10 of the zone's landscape description in Model's active timer.
 * Three cells act as presets of 80, 40 and 0, and a slider allows any value in that range. Picking
 * a cell moves the slider and saves. Moving the slider updates the labels and highlights the
 * matching cell, and it saves only when the finger lifts.
 */
package com.mivirel.orbitsmarthome.zones.detail.smart

import android.content.Context
import android.os.Bundle
import android.view.HapticFeedbackConstants
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.core.view.children
import com.google.android.material.slider.Slider
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.databinding.FragmentRainBinding
import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.model.Zone
import com.mivirel.orbitsmarthome.shared.OrbitFragment
import com.mivirel.orbitsmarthome.shared.orbitExtensions.getIntArg
import com.mivirel.orbitsmarthome.shared.viewBinding
import com.mivirel.orbitsmarthome.shared.views.ImageToggleButton
import com.mivirel.orbitsmarthome.zones.detail.attributes.OnNextSmartListener
import com.mivirel.orbitsmarthome.zones.detail.attributes.ZoneSmartAttrFragment
import kotlin.math.roundToInt

class RainFallFragment : OrbitFragment(R.layout.fragment_rain), View.OnClickListener {
    private val binding by viewBinding(FragmentRainBinding::bind)
    private var onNextSmartListener: OnNextSmartListener? = null
    private var selectedRainTypeView: ImageToggleButton? = null
    private var zone: Zone? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // This stays null if the host does not implement OnNextSmartListener, and then the Next
        // menu item does nothing.
        onNextSmartListener = context as? OnNextSmartListener
    }

    override fun onDetach() {
        super.onDetach()
        onNextSmartListener = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val activeTimer = Model.getInstance().activeTimer
        // The station comes from the "zone station" argument set by newInstance, or 0 if absent.
        // zone stays null when there is no active timer.
        val station = getIntArg("zone station", 0)
        zone = activeTimer?.getZone(station)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val toolbar = binding.rainToolbar.root
        toolbar.subtitle = zone?.name ?: ""
        toolbar.inflateMenu(R.menu.menu_smart_next)
        toolbar.setOnMenuItemClickListener(object : Toolbar.OnMenuItemClickListener {
            override fun onMenuItemClick(item: MenuItem?): Boolean {
                onNextSmartListener?.onNext(ZoneSmartAttrFragment.SmartSections.RAIN_FALL_TYPE)
                return true
            }
        })

        setupToolbar(toolbar, R.string.zone_rain_fall)

        // Every child of the cell layout must be an ImageToggleButton, or the cast in the click
        // handler throws.
        for (cell in binding.rainCellLayout.children) {
            cell.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    selectView(view as ImageToggleButton)
                }
            })
        }

        val zoneStation = zone?.station
        val landscapeDescription =
            zoneStation?.let {
                Model.getInstance().activeTimer?.getLandscapeDescription(
                    it
                )
            }
        // If the attribute or its description is missing, the value starts at 80.
        var preFillValue = landscapeDescription?.getAttribute(
            10,
            context
        )?.attributeValue?.toFloat() ?: 80f
        // The raw value is kept before clamping, so the -1 check below and the initial labels use
        // the stored number and not the slider value.
        val storedValue = preFillValue
        preFillValue = preFillValue.coerceIn(0f, 100f)
        binding.advancedRainLayout.amountRainfallSlider.apply {
            valueFrom = 0f
            valueTo = 100f
            // The value is set before the change listener is added, so this first assignment
            // triggers no update or save.
            value = preFillValue
            addOnChangeListener { _, value, _ ->
                sliderChanged(value)
            }
            setLabelFormatter {
                String.format(getString(R.string.smart_tweaker_format), it.roundToInt())
            }
            addOnSliderTouchListener(object : Slider.OnSliderTouchListener {
                override fun onStartTrackingTouch(slider: Slider) {}
                override fun onStopTrackingTouch(slider: Slider) {
                    // Saving waits for the finger to lift, so a drag writes the model once and not
                    // on every step.
                    saveRainfallEfficiency()
                }
            })
        }

        binding.advancedRainLayout.resetButton.setOnClickListener {
            // This puts back the preset of the highlighted cell, or 80 if none is highlighted. The
            // change listener then calls selectView with the same cell, which returns at once.
            binding.advancedRainLayout.amountRainfallSlider.value =
                rainViewToSliderValue(selectedRainTypeView)
            saveRainfallEfficiency()
        }

        val formattedValue = String.format(
            getString(R.string.smart_tweaker_format),
            storedValue.roundToInt()
        )
        binding.amountRainfall.rowValue = formattedValue
        binding.advancedRainLayout.amountRainfallTitle.rowValue = formattedValue

        // When the stored value is -1, the labels show -1, no cell is highlighted and nothing is
        // saved. Otherwise a stored 120, for example, is clamped to 100, the labels show 100, the
        // "most" cell is highlighted and 100 is saved.
        if (storedValue != -1f) {
            sliderChanged(preFillValue)
            saveRainfallEfficiency()
        }
        binding.rainHelp.setOnClickListener(this)
    }

    override fun onClick(view: View) {
        // The help page opens only while the fragment is still attached to an active activity.
        if (isFragmentActive(activity) && view.id == R.id.rain_help) {
            showHelp(
                "https://help.example/effective-rainfall",
                R.id.fragment_frame
            )
        }
    }

    private fun saveRainfallEfficiency() {
        val zoneStation = zone?.station
        val landscapeDescription =
            zoneStation?.let { Model.getInstance().activeTimer?.getLandscapeDescription(it) }
        landscapeDescription?.let {
            it.updateValue(
                binding.advancedRainLayout.amountRainfallSlider.value.toDouble(),
                10
            )
            // The model is updated only when updateValue actually changed something, so saving an
            // unchanged value sends nothing.
            if (it.hasAnyValueChanged()) {
                Model.getInstance().updateLandscapeDescriptions(it, null)
            }
        }
    }

    private fun sliderChanged(value: Float) {
        val formattedValue = String.format(
            getString(R.string.smart_tweaker_format),
            value.roundToInt()
        )
        binding.amountRainfall.rowValue = formattedValue
        binding.advancedRainLayout.amountRainfallTitle.rowValue = formattedValue
        // Passing false keeps the slider where the user put it instead of snapping it to the
        // cell's preset.
        selectView(sliderValueToRainView(value), false)
    }

    private fun selectView(v: ImageToggleButton?, changeSlider: Boolean = true) {
        // This early return breaks the loop from selectView to the slider listener to
        // sliderChanged and back to selectView.
        if (v == selectedRainTypeView) {
            return
        }
        selectedRainTypeView?.toggleOff()
        selectedRainTypeView = v
        v?.toggleOn()
        view?.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)

        if (changeSlider) {
            // Setting the slider fires sliderChanged, which relabels and reselects this same cell,
            // and that reselection is a no-op.
            binding.advancedRainLayout.amountRainfallSlider.value = rainViewToSliderValue(v)
            saveRainfallEfficiency()
        }
    }

    private fun rainViewToSliderValue(rain: ImageToggleButton?) =
        when (rain) {
            binding.mostRainCellView -> 80f
            binding.someRainCellView -> 40f
            binding.noRainCellView -> 0f
            else -> 80f
        }

    /**
     * The value is rounded first. 0.4 becomes 0 and picks "no rain", 0.5 becomes 1 and picks
     * "some", 79.5 becomes 80 and picks "most".
     */
    private fun sliderValueToRainView(value: Float): ImageToggleButton =
        when (value.roundToInt()) {
            in 0 until 1 -> binding.noRainCellView
            in 1 until 80 -> binding.someRainCellView
            in 80..100 -> binding.mostRainCellView
            else -> binding.mostRainCellView
        }

    companion object {
        @JvmStatic
        fun newInstance(station: Int) =
            RainFallFragment().apply {
                arguments = Bundle().apply {
                    putInt("zone station", station)
                }
            }
    }
}
