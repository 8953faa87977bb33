/*
 * Lets the user pick a sprinkler head type for one zone of the active timer and tune that zone's
 * application rate with a slider. onCreate looks up the zone from the "zone station" argument.
 * onViewCreated then wires the head cells, hides some by device type, preselects the stored type
 * without saving, and seeds the slider from the landscape description's first attribute or the
 * head default. Picking a head, releasing the slider or pressing reset all end in saveValues,
 * which writes the rate to slot 0 and an efficiency to slot 1 and pushes the description to the
 * model only when something changed.
 */
package com.mivirel.orbitsmarthome.zones.detail.smart

import android.content.Context
import android.os.Bundle
import android.view.HapticFeedbackConstants
import android.view.View
import androidx.core.view.children
import androidx.fragment.app.Fragment
import com.google.android.material.slider.Slider
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.databinding.FragmentHeadTypeBinding
import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.model.Zone
import com.mivirel.orbitsmarthome.shared.OrbitFragment
import com.mivirel.orbitsmarthome.shared.Utilities
import com.mivirel.orbitsmarthome.shared.dialogs.OrbitAlertDialogBuilder
import com.mivirel.orbitsmarthome.shared.orbitExtensions.getBooleanArg
import com.mivirel.orbitsmarthome.shared.orbitExtensions.getIntArg
import com.mivirel.orbitsmarthome.shared.viewBinding
import com.mivirel.orbitsmarthome.shared.views.ImageToggleButton
import com.mivirel.orbitsmarthome.zones.detail.attributes.OnNextSmartListener
import com.mivirel.orbitsmarthome.zones.detail.attributes.ZoneSmartAttrFragment
import com.mivirel.orbitsmarthome.zones.detail.smart.cup.CupFragment
import kotlin.math.roundToInt

class HeadTypeFragment : OrbitFragment(R.layout.fragment_head_type), View.OnClickListener {

    /**
     * Set in onAttach only when the host context implements OnNextSmartListener, and cleared in
     * onDetach; when it is null the toolbar's next item does nothing.
     */
    private var onNextSmartListener: OnNextSmartListener? = null

    /**
     * Reads straight from the zone, so it shows a new choice only after selectView has called
     * setSprinklerType, and it is null when no zone was found.
     */
    val selectedHeadType: String?
        get() = zone?.sprinklerType

    private val binding: FragmentHeadTypeBinding by viewBinding(FragmentHeadTypeBinding::bind)

    /**
     * Null when there is no active timer or the timer has no zone for the station argument; the
     * handlers below then do nothing.
     */
    private var zone: Zone? = null
    /**
     * The one cell that is toggled on; selectView turns the previous one off before replacing it,
     * so at most one cell is on.
     */
    private var selectedHeadTypeView: ImageToggleButton? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        onNextSmartListener = context as? OnNextSmartListener
        if (!getBooleanArg(ONBOARDING_KEY)) {
        }
    }

    override fun onDetach() {
        super.onDetach()
        onNextSmartListener = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The station defaults to 0 when the argument is missing.
        zone = Model.getInstance()
            .activeTimer
            ?.getZone(getIntArg("zone station", 0))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val toolbar = binding.headTypeToolbar
        setupToolbar(toolbar.root, R.string.zone_head_type)
        toolbar.root.subtitle = zone?.name ?: ""
        toolbar.root.inflateMenu(R.menu.menu_smart_next)
        // On a timer whose isHT is true, drip goes next to the shape section and any other type to
        // the sprinkler type section; otherwise the shape section is always next. Returning true
        // consumes the click.
        toolbar.root.setOnMenuItemClickListener {
            onNextSmartListener?.onNext(
                if (Model.getInstance().activeTimer?.isHT == true) {
                    if (zone?.sprinklerType == "drip")
                        ZoneSmartAttrFragment.SmartSections.SPRINKLER_SHAPE_TYPE
                    else
                        ZoneSmartAttrFragment.SmartSections.SPRINKLER_TYPE
                } else
                    ZoneSmartAttrFragment.SmartSections.SPRINKLER_SHAPE_TYPE
            )
            true
        }

        binding.headTypeTitle.text = String.format(
            getString(R.string.zone_head_type_header_question),
            String.format(getString(R.string.zone_detail_info), zone?.station)
        )

        // Every direct child gets this fragment as its click listener, but the else branch of
        // onClick acts only on ImageToggleButton children.
        for (headTypeCell in binding.headTypeCellLayout.children) {
            headTypeCell.setOnClickListener(this)
        }

        // A missing device type defaults to 1, which is in hideViews' list, so the oscillator,
        // rotary and impact cells are hidden by default.
        hideViews(getIntArg(DEVICE_TYPE_KEY, 1))

        // During onboarding the catch cup test and its "or" label are hidden, and the button gets
        // no listener.
        if (getBooleanArg(ONBOARDING_KEY, false)) {
            binding.advancedHeadTypeLayout.orCatchCupTest.visibility = View.GONE
            binding.advancedHeadTypeLayout.catchCupTestButton.visibility = View.GONE
        } else {
            binding.advancedHeadTypeLayout.catchCupTestButton
                .setOnClickListener(this)
        }

        val type = zone?.sprinklerType
        val sprinklerTypeView = headTypeStringToView(type)

        // With changeAppRate false, this only toggles the stored type's cell on and gives haptic
        // feedback; it does not rewrite the type, move the slider or save. An unknown or null type
        // maps to no view, so nothing is selected.
        selectView(sprinklerTypeView as? ImageToggleButton, false)

        val landscapeDescription = zone
            ?.let {
                Model.getInstance()
                    .activeTimer
                    ?.getLandscapeDescription(it.station)
            }

        // Slot 0 is the same slot that saveValues fills from the slider.
        val attribute =
            landscapeDescription?.getAttribute(0, context)

        val applicationRate = attribute
            ?.attributeValue
            ?.toFloat()

        val minValue =
            Utilities.convertToMetricIfNecessary(0.1).toFloat()
        val maxValue =
            Utilities.convertToMetricIfNecessary(2.5).toFloat()

        // A stored rate wins; without one, the default of the preselected cell is used. For
        // example, rotor gives the converted 0.75, and no selection falls back to the converted
        // 1.0.
        val initialValue = applicationRate ?: headTypeViewToSliderValue(selectedHeadTypeView)
        // This keeps the slider inside its bounds. For example, a stored 3.0 puts the slider at
        // the converted 2.5 while the labels still read 3.0.
        val startingValue = initialValue
            .coerceIn(minValue, maxValue)
        // The row text shows the stored value before it is clamped to the slider range
        val startingText = roundToTwoPlaces(initialValue).toString() + ' ' + context?.getString(Utilities.getUnitPerHourRes())
        binding.applicationRateHelp.setOnClickListener(this)

        with(binding.advancedHeadTypeLayout.applicationRateSlider) {
            // The bounds are set before value so that the new value is checked against this range
            // and not the slider's earlier one.
            valueFrom = minValue
            valueTo = maxValue
            value = startingValue

            // This listener only refreshes the two labels. It also fires when selectView or reset
            // set the value in code, which keeps the text in step with the slider.
            addOnChangeListener { _, value, _ ->
                sliderChanged(value)
            }

            addOnSliderTouchListener(object : Slider.OnSliderTouchListener {
                override fun onStartTrackingTouch(slider: Slider) {
                }

                // Saving waits until the finger lifts, so a drag causes one model update and not
                // one for each step.
                override fun onStopTrackingTouch(slider: Slider) {
                    this@HeadTypeFragment.saveValues()
                }
            })
        }

        binding.advancedHeadTypeLayout.resetButton
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // Reset goes back to the default for the selected head, or to the converted
                    // 1.0 when none is selected, and then saves.
                    binding.advancedHeadTypeLayout.applicationRateSlider.value =
                        headTypeViewToSliderValue(selectedHeadTypeView)
                    saveValues()
                }
            })

        binding.applicationRate.rowValue = startingText
        binding.advancedHeadTypeLayout.applicationRateTitle.rowValue = startingText
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.catch_cup_test_button -> {
                // The cup test is added over fragment_frame with a back stack entry. The tag check
                // stops repeated taps from stacking a second copy, and a null station or fragment
                // manager does nothing.
                zone?.station?.let { CupFragment.newInstance(it) }
                    ?.let {
                        getFm()
                            ?.apply {
                                if (findFragmentByTag("cup") == null)
                                    beginTransaction()
                                        .apply {
                                            setCustomAnimations(R.anim.slide_in_bottom,
                                                0, 0,
                                                R.anim.slide_out_bottom)
                                            add(R.id.fragment_frame, it, "cup")
                                            addToBackStack("cup")
                                        }.commit()
                            }
                    }
            }
            R.id.application_rate_help -> {
                showHelp("https://help.vendor.example/sprinkler-type", R.id.fragment_frame)
            }
            else -> {
                if (!isFragmentActive(activity)) return
                if (v is ImageToggleButton) {
                    val zone = zone ?: return
                    // Once geometry is set up, the new head is applied only after "change anyway"
                    // is tapped; closing the dialog keeps the current selection.
                    if (zone.isGeometrySetUp) {
                        OrbitAlertDialogBuilder(requireActivity(), "ZoneSetup","Confirmation", "HT_setup_already_done")
                            .setTitle(R.string.ht_change_sprinkler_type)
                            .setMessage(R.string.ht_change_sprinkler_type_message)
                            .addButton(
                                R.string.ht_change_anyway,
                                object : View.OnClickListener {
                                    override fun onClick(view: View) {
                                        selectView(v)
                                    }
                                }).show()

                    } else {
                        selectView(v)
                    }
                }
            }
        }
    }

    /**
     * Rounds to two decimals by scaling to hundredths: 1.236 becomes 123.6, then 124, then 1.24.
     * Returning a Double makes toString give text such as "1.24" or "1.0".
     */
    private fun roundToTwoPlaces(value: Float):Double = (value * 100).roundToInt() / 100.0

    /**
     * Does nothing when there is no zone, station, timer or description. The slider value goes to
     * slot 0 and the head's efficiency to slot 1.
     */
    private fun saveValues() {
        zone?.station?.let {
            Model.getInstance()
                .activeTimer
                ?.getLandscapeDescription(it)
        }
            ?.apply {
                updateValue(
                    binding.advancedHeadTypeLayout.applicationRateSlider.value.toDouble(),
                    0)
                updateValue(
                    headTypeViewToEfficiencyValue(selectedHeadTypeView),
                    1
                )
                // Releasing the slider at an unchanged value with the same head selected therefore
                // sends no update.
                if (hasAnyValueChanged()) {
                    Model.getInstance().updateLandscapeDescriptions(this, null)
                }
            }
    }

    private fun sliderChanged(value: Float) {
        val text = roundToTwoPlaces(value).toString() + ' ' + this.context?.getString(Utilities.getUnitPerHourRes())
        binding.applicationRate.rowValue = text
        //  Set the optional section's title
        binding.advancedHeadTypeLayout.applicationRateTitle.rowValue  = text
    }

    private fun hideViews(deviceType: Int) {
        // Device types not listed leave every cell visible.
        when (deviceType) {
            // Device types that offer no oscillator, rotary or impact heads
            1, 2, 3, 4, 5, 7, 8, 9, 12, 13, 25, 26,
            18, 19, 20,
            -> {
                binding.headTypeCellViewOscillator.visibility = View.GONE
                binding.headTypeCellViewRotary.visibility = View.GONE
                binding.headTypeCellViewImpact.visibility = View.GONE
            }
        }
    }

    private fun selectView(v: ImageToggleButton?, changeAppRate: Boolean = true) {
        // Passing null or the cell that is already selected does nothing: there is no haptic
        // feedback, no type change and no save.
        if (v !== selectedHeadTypeView && v != null) {
            selectedHeadTypeView?.toggleOff()
            selectedHeadTypeView = v
            v.toggleOn()

            this.view?.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)

            // Any rate the user tuned by hand is replaced by the new head's default.
            // selectedHeadTypeView is already updated above, so saveValues reads the new head's
            // efficiency.
            if (changeAppRate) {
                zone?.setSprinklerType(
                    headTypeViewToString(v),
                    Model.getInstance().activeTimer?.getLandscapeDescription(zone?.station ?: -1)
                )
                binding.advancedHeadTypeLayout.applicationRateSlider.value =
                    headTypeViewToSliderValue(v)
                saveValues()
            }
        }
    }

    /**
     * This must mirror headTypeStringToView so that a saved type selects its own cell again.
     */
    private fun headTypeViewToString(view: View?): String? {
        return when (view) {
            binding.headTypeCellViewSpray -> "spray"
            binding.headTypeCellViewRotor -> "rotor"
            binding.headTypeCellViewRotary -> "rotary"
            binding.headTypeCellViewImpact -> "impact"
            binding.headTypeCellViewDrip -> "drip"
            binding.headTypeCellViewOscillator -> "oscillator"
            else -> null
        }
    }

    private fun headTypeStringToView(headType: String?): View? {
        return when (headType) {
            "impact" -> binding.headTypeCellViewImpact
            "rotary" -> binding.headTypeCellViewRotary
            "drip" -> binding.headTypeCellViewDrip
            "rotor" -> binding.headTypeCellViewRotor
            "spray" -> binding.headTypeCellViewSpray
            "oscillator" -> binding.headTypeCellViewOscillator
            else -> null
        }
    }

    /**
     * Spray, rotary and impact give 1.75, rotor gives 0.75, and drip, oscillator and no selection
     * give 1.0, each converted. All of these lie inside the slider's 0.1 to 2.5 range before
     * conversion.
     */
    private fun headTypeViewToSliderValue(headType: ImageToggleButton?): Float {

        return (when (headType) {
            binding.headTypeCellViewSpray -> Utilities.convertToMetricIfNecessary(1.75)
            binding.headTypeCellViewRotor -> Utilities.convertToMetricIfNecessary(0.75)
            binding.headTypeCellViewRotary -> Utilities.convertToMetricIfNecessary(1.75)
            binding.headTypeCellViewImpact -> Utilities.convertToMetricIfNecessary(1.75)
            binding.headTypeCellViewDrip -> Utilities.convertToMetricIfNecessary(1.0)
            binding.headTypeCellViewOscillator -> Utilities.convertToMetricIfNecessary(1.0)
            else -> Utilities.convertToMetricIfNecessary(1.0)
        }).toFloat()
    }

    /**
     * An identity check: only the drip cell gets 95, and every other head, or no selection, gets
     * 75.
     */
    private fun headTypeViewToEfficiencyValue(headType: ImageToggleButton?): Double =
        if (headType === binding.headTypeCellViewDrip)
            95.0
        else
            75.0

    companion object {

        /**
         * onAttach and onViewCreated read these keys. The station key, "zone station", is a
         * literal written here in newInstance and read in onCreate, so both must match.
         */
        private const val ONBOARDING_KEY = "ONBOARDING_KEY"
        private const val DEVICE_TYPE_KEY = "DEVICE_TYPE_KEY"

        /**
         *
         * @return A new instance of fragment HeadTypeFragment.
         */
        @JvmStatic
        fun newInstance(zoneNumber: Int, deviceType: Int, isOnboarding: Boolean): Fragment =
            HeadTypeFragment()
                .apply {
                    // onAttach, onCreate and onViewCreated read this bundle, so it must be in
                    // place before the fragment is attached.
                    arguments = Bundle().apply {
                        putInt("zone station", zoneNumber)
                        putInt(DEVICE_TYPE_KEY, deviceType)
                        putBoolean(ONBOARDING_KEY, isOnboarding)
                    }
                }
    }
}
