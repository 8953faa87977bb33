/*
 * Lets the user set the width and length of a rectangular spray area for one zone of the active
 * timer, using two sliders. Each slider change is written back into the zone's geometry and
 * redrawn in a visualizer. The zone is looked up in onCreate from the "zone station" argument, and
 * onViewCreated builds the toolbar and sliders only when that lookup found a zone. Both sliders
 * share the range DIMENSION_MIN_VALUE to DIMENSION_MAX_VALUE, and the visualizer gets each
 * dimension as a fraction of the maximum. The toolbar menu item passes control on to the hosting
 * OnNextSmartListener.
 */
package com.mivirel.orbitsmarthome.onboarding.setup.hosetap

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.databinding.FragmentRectangularSprayBinding
import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.model.Zone
import com.mivirel.orbitsmarthome.shared.OrbitFragment
import com.mivirel.orbitsmarthome.shared.Utilities
import com.mivirel.orbitsmarthome.shared.orbitExtensions.getBooleanArg
import com.mivirel.orbitsmarthome.shared.orbitExtensions.getIntArg
import com.mivirel.orbitsmarthome.shared.viewBinding
import com.mivirel.orbitsmarthome.zones.detail.attributes.OnNextSmartListener
import com.mivirel.orbitsmarthome.zones.detail.attributes.ZoneSmartAttrFragment
import kotlin.math.floor

class HTRectangularSprayFragment : OrbitFragment(R.layout.fragment_rectangular_spray) {
    private var onNextSmartListener: OnNextSmartListener? = null
    private val binding by viewBinding(FragmentRectangularSprayBinding::bind)

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that does not implement the listener leaves this null, so menu taps then do
        // nothing.
        onNextSmartListener = context as? OnNextSmartListener
        if (!getBooleanArg(IS_ONBOARDING_KEY, false)) {

        }
    }

    override fun onDetach() {
        super.onDetach()
        // Cleared so the fragment holds no reference to a host it has left.
        onNextSmartListener = null
    }

    private val DIMENSION_MIN_VALUE = 1
    /**
     * Shared upper bound of both sliders: 50 passed through convertToMetersIfNecessary and
     * truncated to Int.
     */
    private val DIMENSION_MAX_VALUE = Utilities.convertToMetersIfNecessary(50.0).toInt()
    /**
     * Stays null when there are no arguments, no active timer or no zone for the station, and then
     * onViewCreated sets nothing up.
     */
    private var mZone: Zone? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            // A missing "zone station" argument falls back to station 0.
            mZone = Model.getInstance().activeTimer?.getZone(
                getIntArg("zone station", 0)
            )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (mZone != null) {
            val toolbar = binding.rectangularToolbar.root

            setupToolbar(toolbar, R.string.ht_sprinkler_details_title)
            // Setup subtitle on toolbar
            toolbar.subtitle = mZone?.name ?: ""
            toolbar.inflateMenu(R.menu.menu_smart_next)
            toolbar.setOnMenuItemClickListener {
                onNextSmartListener?.onNext(ZoneSmartAttrFragment.SmartSections.SPRINKLER_SHAPE_TYPE)
                return@setOnMenuItemClickListener true
            }

            // The geometry must be non-null here, or these lines throw.
            var width = mZone!!.geometry!!.getWidth().toFloat()
            var height = mZone!!.geometry!!.getLength().toFloat()

            // Clamp dimensions to the slider range
            if (width <= DIMENSION_MIN_VALUE) {
                width = DIMENSION_MIN_VALUE.toFloat()
            } else if (width > DIMENSION_MAX_VALUE) {
                width = DIMENSION_MAX_VALUE.toFloat()
            }

            if (height <= DIMENSION_MIN_VALUE) {
                height = DIMENSION_MIN_VALUE.toFloat()
            } else if (height > DIMENSION_MAX_VALUE) {
                height = DIMENSION_MAX_VALUE.toFloat()
            }
            // Setup width slider
            binding.rectangularSliderWidth.valueFrom = DIMENSION_MIN_VALUE.toFloat()
            binding.rectangularSliderWidth.valueTo = DIMENSION_MAX_VALUE.toFloat()
            binding.rectangularSliderWidth.stepSize = 1f
            // With valueFrom 1 and stepSize 1, the value must be a whole number, so 7.6 is floored
            // to 7.
            binding.rectangularSliderWidth.value = floor(width).toFloat()
            // The listener is added after the initial value is set, so loading the zone does not
            // write back into its geometry.
            binding.rectangularSliderWidth.addOnChangeListener { slider, value, fromUser ->
                widthSliderChanged(
                    value
                )
            }
            // Bubble label shows the value truncated to Int in the unit string resource.
            binding.rectangularSliderWidth.setLabelFormatter { getString(Utilities.getFeetUnitRes())
                .format(it.toInt()) }

            // Setup slider label
            val feetDimensionMinValue = getString(Utilities.getFeetUnitRes()).format(DIMENSION_MIN_VALUE)
            // These strings are shared as the end labels of both the width and the length slider.
            val feetDimensionMaxValue = getString(Utilities.getFeetUnitRes()).format(DIMENSION_MAX_VALUE)
            binding.rectangularWidthSliderLabels.funSlider = binding.rectangularSliderWidth
            binding.rectangularWidthSliderLabels.setStrings(arrayOf(feetDimensionMinValue, feetDimensionMaxValue))

            binding.rectangularSliderHeight.valueFrom = DIMENSION_MIN_VALUE.toFloat()
            binding.rectangularSliderHeight.valueTo = DIMENSION_MAX_VALUE.toFloat()
            binding.rectangularSliderHeight.stepSize = 1f
            binding.rectangularSliderHeight.value = floor(height).toFloat()
            binding.rectangularSliderHeight.addOnChangeListener { slider, value, fromUser ->
                heightSliderChanged(
                    value
                )
            }
            binding.rectangularSliderHeight.setLabelFormatter { getString(Utilities.getFeetUnitRes())
                .format(it.toInt()) }

            binding.rectangularHeightSliderLabels.funSlider = binding.rectangularSliderHeight
            binding.rectangularHeightSliderLabels.setStrings(arrayOf(feetDimensionMinValue, feetDimensionMaxValue))

            // The visualizer starts from the geometry's own length and width truncated to Int, not
            // from the clamped slider values. For example, a length of 12.9 draws as 12 /
            // DIMENSION_MAX_VALUE.
            setRectHeight(mZone!!.geometry!!.getLength().toInt())

            setRectWidth(mZone!!.geometry!!.getWidth().toInt())
        }
    }

    private fun setRectWidth(value: Int) {
        // Scaled against the maximum, so with a maximum of 50 a width of 25 gives 0.5.
        binding.rectangularSprayVisualizerView.rectWidth =
            (value.toFloat() / DIMENSION_MAX_VALUE)
    }

    private fun setRectHeight(value: Int) {
        binding.rectangularSprayVisualizerView.rectHeight =
            (value.toFloat() / DIMENSION_MAX_VALUE)
    }

    /**
     * Keeps the current length and replaces only the width; setTypeRectangle takes length first,
     * then width. Does nothing if the zone or its geometry is null.
     */
    private fun widthSliderChanged(value: Float) {
        if (mZone != null && mZone!!.geometry != null) {
            mZone!!.geometry!!.setTypeRectangle(
                mZone!!.geometry!!.getLength(),
                value.toDouble()
            )
            setRectWidth(value.toInt())

        }
    }

    /**
     * Mirror of widthSliderChanged: the new length replaces the old one and the current width is
     * kept.
     */
    private fun heightSliderChanged(value: Float) {
        if (mZone != null && mZone!!.geometry != null) {
            mZone!!.geometry!!.setTypeRectangle(
                value.toDouble(),
                mZone!!.geometry!!.getWidth()
            )
            setRectHeight(value.toInt())
        }
    }

    companion object {
        private const val IS_ONBOARDING_KEY = "IS_ONBOARDING_KEY"

        @JvmStatic
        fun newInstance(zoneNumber: Int, isOnboarding: Boolean): Fragment {
            return HTRectangularSprayFragment().apply {
                arguments = Bundle().apply {
                    putBoolean(IS_ONBOARDING_KEY, isOnboarding)
                    putInt("zone station", zoneNumber)
                }
            }
        }
    }
}
