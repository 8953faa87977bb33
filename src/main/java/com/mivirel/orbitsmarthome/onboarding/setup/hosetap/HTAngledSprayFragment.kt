/*
 * Lets the user set a zone's sprinkler spray angle and radius with two sliders and writes each
 * slider change straight into that zone's geometry. The newAngledSprayInstance and
 * newCircularSprayInstance factories store the mode, the onboarding flag and a zone number in the
 * arguments. onCreate then looks the zone up on Model's active timer, and onViewCreated sets up
 * the toolbar, sliders and visualizer only if that zone was found. Each slider listener reads the
 * other slider's current value, so the geometry always gets the angle and radius together. The
 * toolbar's menu item passes control to the host activity's OnNextSmartListener.
 */
package com.mivirel.orbitsmarthome.onboarding.setup.hosetap

import android.content.Context
import android.os.Bundle
import android.view.View
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.databinding.FragmentAngledSprayBinding
import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.model.Zone
import com.mivirel.orbitsmarthome.shared.OrbitFragment
import com.mivirel.orbitsmarthome.shared.Utilities
import com.mivirel.orbitsmarthome.shared.viewBinding
import com.mivirel.orbitsmarthome.zones.detail.attributes.OnNextSmartListener
import com.mivirel.orbitsmarthome.zones.detail.attributes.ZoneSmartAttrFragment
import kotlin.math.ceil

class HTAngledSprayFragment : OrbitFragment(R.layout.fragment_angled_spray) {

    private val binding by viewBinding(FragmentAngledSprayBinding::bind)

    /**
     * Stays null when there are no arguments, no active timer or no zone for the station number;
     * the view is then left unconfigured and the slider handlers do nothing through the safe
     * calls.
     */
    private var zone: Zone? = null
    private var isInOnboarding: Boolean = false
    /**
     * Defaults to true, so a fragment created without arguments behaves as the angled (arc)
     * variant.
     */
    private var allowSelectingAngle: Boolean = true
    /**
     * Set in onAttach only if the host activity implements the interface and cleared in onDetach,
     * so the Next menu item does nothing without such a host.
     */
    private var onNextSmartListener: OnNextSmartListener? = null

    /**
     * ceil makes the maximum a whole number, so the 0-to-max range is an exact multiple of the
     * slider's step of 1, which the Material Slider requires.
     */
    private val RADIUS_MAX_VALUE: Float =
        ceil(Utilities.convertToMetersIfNecessary(45.0)).toFloat()
    /**
     * Rounded up in the same way so the default value also lands on a whole step of the radius
     * slider.
     */
    private val RADIUS_DEFAULT_VALUE: Float =
        ceil(Utilities.convertToMetersIfNecessary(30.0)).toFloat()

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // The safe cast yields null instead of throwing when the host lacks the interface.
        onNextSmartListener = context as? OnNextSmartListener

        arguments?.let {
            this.isInOnboarding = it.getBoolean(IS_ONBOARDING_KEY)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let { args ->
            this.allowSelectingAngle = args.getBoolean(ALLOW_SELECTING_ANGLE, allowSelectingAngle)
            // getInt returns 0 when the "zone station" key is absent; the key string must match
            // the one written in newInstance.
            zone = Model.getInstance().activeTimer?.run {
                this.getZone(args.getInt("zone station"))
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val zone = this.zone
        // All setup below depends on a resolved zone; without one the layout keeps its XML
        // defaults.
        if(zone != null) {
            // Toolbar
            with(binding.angledSprayToolbar.root) {
                setupToolbar(this, R.string.ht_sprinkler_details_title)
                // A zone with no name gets an empty subtitle instead of failing.
                subtitle = zone.name ?: ""
                inflateMenu(R.menu.menu_smart_next)
                setOnMenuItemClickListener {
                    // Returning true marks the menu click as handled.
                    onNextSmartListener?.onNext(ZoneSmartAttrFragment.SmartSections.SPRINKLER_SHAPE_TYPE)
                    true
                }
            }

            // Header Text View
            binding.angledSprayHeaderTextView.setText(
                if (allowSelectingAngle) R.string.ht_sprinkler_head_angled_spray_description
                else R.string.ht_sprinkler_head_circular_spray_description
            )

            // Get Values from Zone, use Defaults if necessary
            val angleValue = zone.geometry?.getAngle()?.toInt() ?: -1
            val radiusValue = zone.geometry?.getRadius()?.toInt() ?: -1

            // Slider Angle
            binding.angledSpraySliderAngle.apply {
                valueFrom = ANGLE_MIN_VALUE
                valueTo = ANGLE_MAX_VALUE
                stepSize = 1.0f
                // For example, a stored angle of 90 gives 90, while -1 (no stored angle) gives 60.
                this.value = if(angleValue >= 0) angleValue.toFloat() else ANGLE_DEFAULT_VALUE
                // Added before any later programmatic value change, so such changes also reach
                // sliderAngleChanged.
                addOnChangeListener { _, value, _ ->
                    sliderAngleChanged(value)
                }
                setLabelFormatter { value ->
                    requireContext().getString(R.string.ht_sprinkler_angle_format).format(value.toInt())
                }
            }
            binding.angleSliderLabels.apply {
                funSlider = binding.angledSpraySliderAngle
                setStrings(resources.getStringArray(R.array.angle_slider_labels))
            }
            if (!allowSelectingAngle) {
                binding.angledSpraySliderAngle.visibility = View.GONE
                binding.angleSliderLabels.visibility = View.GONE
                // Pins the hidden slider to a full circle so the visualizer fill set below is 360
                // / 360 = 1.0.
                binding.angledSpraySliderAngle.value = 360.0f
            }

            // Slider Radius
            binding.angledSpraySliderRadius.apply {
                valueFrom = RADIUS_MIN_VALUE
                valueTo = RADIUS_MAX_VALUE
                stepSize = 1.0f
                // A stored radius of 25 gives 25; with none, the slider starts at
                // RADIUS_DEFAULT_VALUE.
                this.value = if(radiusValue >= 0) radiusValue.toFloat() else RADIUS_DEFAULT_VALUE
                addOnChangeListener { _, value, _ ->
                    sliderRadiusChanged(value)
                }
                setLabelFormatter { value ->
                    requireContext().getString(Utilities.getFeetUnitRes()).format(value.toInt())
                }
            }
            binding.radiusSliderLabels.apply {
                funSlider = binding.angledSpraySliderRadius
                // Only the two end points are labelled, 0 and the rounded maximum, in the same
                // unit format as the slider label.
                setStrings(
                    arrayOf(
                        requireContext().getString(Utilities.getFeetUnitRes()).format(0),
                        requireContext().getString(Utilities.getFeetUnitRes()).format(RADIUS_MAX_VALUE.toInt())
                    )
                )
            }

            // Visualizer
            binding.angledSprayVisualizer.apply {
                // Reads the slider after the circular pin above, so a 90° arc gives 0.25 and the
                // circular mode gives 1.0.
                fillPercentage = binding.angledSpraySliderAngle.value / 360.0f
            }
        }
    }

    override fun onDetach() {
        super.onDetach()

        onNextSmartListener = null
    }

    // region Slider Handling

    private fun sliderRadiusChanged(value: Float) {
        // Arc mode pairs the new radius with the angle slider's current value; circular mode
        // stores only the radius.
        if (allowSelectingAngle) {
            zone?.geometry?.setTypeArc(
                binding.angledSpraySliderAngle.value.toDouble(),
                value.toDouble()
            )
        } else {
            zone?.geometry?.setTypeCircle(value.toDouble())
        }
    }

    private fun sliderAngleChanged(value: Float) {
        // The visualizer shows the angle as a fraction of a full turn, e.g. 180° gives 0.5.
        binding.angledSprayVisualizer.fillPercentage = value / 360.0f
        zone?.geometry?.setTypeArc(
            value.toDouble(),
            binding.angledSpraySliderRadius.value.toDouble()
        )
    }

    //endregion

    companion object {
        private const val ALLOW_SELECTING_ANGLE = "allow_selecting_angle"
        private const val IS_ONBOARDING_KEY = "IS_ONBOARDING_KEY"
        
        /**
         * The angle slider covers whole degrees from 0 to a full circle.
         */
        private const val ANGLE_MIN_VALUE = 0.0f
        private const val ANGLE_MAX_VALUE = 360.0f
        private const val ANGLE_DEFAULT_VALUE = 60.0f

        private const val RADIUS_MIN_VALUE = 0.0f


        fun newAngledSprayInstance(
            zoneNumber: Int,
            isOnboarding: Boolean
        ): HTAngledSprayFragment =
            newInstance(true, zoneNumber, isOnboarding)

        fun newCircularSprayInstance(
            zoneNumber: Int,
            isOnboarding: Boolean
        ): HTAngledSprayFragment =
            newInstance(false, zoneNumber, isOnboarding)

        /**
         * Both public factories go through here, so the argument keys read in onAttach and
         * onCreate are always present.
         */
        private fun newInstance(allowSelectingAngle: Boolean,
                                zoneNumber: Int,
                                isOnboarding: Boolean): HTAngledSprayFragment {
            val bundle = Bundle()
            bundle.putBoolean(ALLOW_SELECTING_ANGLE, allowSelectingAngle)
            bundle.putBoolean(IS_ONBOARDING_KEY, isOnboarding)
            bundle.putInt("zone station", zoneNumber)

            val fragment = HTAngledSprayFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
