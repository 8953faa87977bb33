/*
 * Shows and edits a zone's runtime-tweaker screen, where one attribute of the zone's landscape
 * description is treated as an efficiency percentage and tied to an estimated runtime. onCreate
 * looks up the zone and its description from the active timer. onViewCreated fills the runtime
 * label and sets up the slider range and listeners. Slider moves, the plus and minus runtime
 * buttons, and reset all change the shared landscapeDescription. After a change, the description
 * is saved through Model and both the percentage row and the runtime label are redrawn.
 */
package com.mivirel.orbitsmarthome.zones.detail.smart

import android.os.Bundle
import android.view.HapticFeedbackConstants
import android.view.View

import androidx.fragment.app.Fragment

import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.databinding.FragmentSmartTweakerRuntimeBinding
import com.mivirel.orbitsmarthome.model.LandscapeDescription
import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.model.Zone
import com.mivirel.orbitsmarthome.shared.viewBinding
import com.mivirel.orbitsmarthome.shared.LongPressClicker
import com.mivirel.orbitsmarthome.shared.OrbitFragment
import com.mivirel.orbitsmarthome.shared.OrbitTime
import com.mivirel.orbitsmarthome.shared.dialogs.OrbitAlertDialogBuilder

class SmartTweakerRuntimeFragment : OrbitFragment(R.layout.fragment_smart_tweaker_runtime), View.OnClickListener {
    /**
     * Is null when the fragment has no arguments, and -1.0 when the arguments lack INITIAL_E_TAG.
     */
    private val originalE: Double?
        get() = arguments?.getDouble(INITIAL_E_TAG, -1.0)

    /**
     * Both lateinit fields are set only when there is an active timer, arguments exist and a
     * description is found. Every view callback below reads landscapeDescription, so without it
     * they throw UninitializedPropertyAccessException.
     */
    private lateinit var zone: Zone
    private lateinit var landscapeDescription: LandscapeDescription
    private val binding by viewBinding(FragmentSmartTweakerRuntimeBinding::bind)

    companion object {
        private const val INITIAL_E_TAG = "INITIAL_E_TAG"

        @JvmStatic
        fun newInstance(station: Int, initialE: Double): Fragment {
            val fragment = SmartTweakerRuntimeFragment()
            val args = Bundle()
            args.putInt("zone station", station)
            args.putDouble(INITIAL_E_TAG, initialE)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val timer = Model.getInstance().activeTimer
        if (timer != null && arguments != null) {
            zone = timer.getZone(requireArguments().getInt("zone station"))
            val description = timer.getLandscapeDescription(zone.station)
            description?.let { landscapeDescription = description }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val root = binding.backToolbar.root

        setupToolbar(root, R.string.save)

        // The number written here is later parsed back by updateRunTimeLabel, so the label must
        // always hold a plain integer.
        val estimatedRunTime = landscapeDescription.calculateAdjustedStandardRunTime().toInt()
        binding.estimatedRuntimeLayout.estimatedRuntimeNumber.text = estimatedRunTime.toString()

        var minEfficiency = landscapeDescription.calculateMinEfficiency().toFloat()
        var maxEfficiency = landscapeDescription.calculateMaxEfficiency().toFloat()
        var currentEfficiency = landscapeDescription.getAttribute(
            1,
            context
        ).attributeValue.toFloat()
        binding.efficiencyRow.rowValue = String.format(
                getString(R.string.two_decimal_percent_format),
                currentEfficiency
            )

        binding.estimatedRuntimeLayout.estimatedRuntimeIncreaseCellView.setOnClickListener { changeRunTimeBy(1) }
        binding.estimatedRuntimeLayout.estimatedRuntimeIncreaseCellView.setOnTouchListener(LongPressClicker())
        binding.estimatedRuntimeLayout.estimatedRuntimeDecreaseCellView.setOnClickListener { changeRunTimeBy(-1) }
        binding.estimatedRuntimeLayout.estimatedRuntimeDecreaseCellView.setOnTouchListener(LongPressClicker())

        // Keeps the range within 10 to 150. For example, a computed range of 5 to 200 becomes 10
        // to 150, while 20 to 90 is left unchanged.
        minEfficiency = 10f.coerceAtLeast(minEfficiency)
        maxEfficiency = 150f.coerceAtMost(maxEfficiency)

        Model.getInstance().activeTimer?.let {
            val maxRuntime = OrbitTime.toMinutes(it.maxRuntime.toDouble())
            // For example, a runtime of 0, or one longer than the timer's maximum in minutes, sets
            // this flag.
            var replaceMinMax =
                !(estimatedRunTime in 1..maxRuntime) //Run time below one minute or above the timer's max runtime
            // An inverted or empty range, or an out-of-bounds runtime, falls back to the fixed 10
            // to 150 range. The dialog that follows is only informational; its OK button does
            // nothing.
            if (maxEfficiency <= minEfficiency || replaceMinMax) {
                minEfficiency = 10f
                maxEfficiency = 150f

                OrbitAlertDialogBuilder(
                    requireActivity(),
                    "ZoneSetup",
                    "Confirmation",
                    "HT_setup_already_done"
                )
                    .setTitle(R.string.zone_tweaker_dialog_title)
                    .setMessage(R.string.zone_tweaker_dialog_message)
                    .addButton(
                        R.string.okay
                    ) { }
                    .hideCancelButton()
                    .setCancelable(true)
                    .show()
            }

            // The slider requires its value to lie inside valueFrom..valueTo. It is set before the
            // listener is attached, so this initial value does not trigger a save.
            currentEfficiency = currentEfficiency.coerceIn(minEfficiency, maxEfficiency)

            binding.runtimeTweakerSlider.apply {
                valueFrom = minEfficiency
                valueTo = maxEfficiency
                value = currentEfficiency
                // Every slider change, including one set from code, goes through sliderChanged,
                // which writes and saves the description.
                addOnChangeListener { _, value, _ ->
                    sliderChanged(value)
                }
                setLabelFormatter { value: Float ->
                    String.format(getString(R.string.two_decimal_percent_format), value)
                }
            }

            binding.minEffLabel.text = String.format(getString(R.string.two_decimal_percent_format), minEfficiency)
            binding.maxEffLabel.text = String.format(getString(R.string.two_decimal_percent_format), maxEfficiency)

            binding.resetButton.setOnClickListener { resetEfficiency() }
            binding.tweakerHelp.setOnClickListener(this)
        }
    }

    override fun onClick(v: View) {
        if (v.id == R.id.tweaker_help) {
            showHelp("https://support.example/en_us/smart-watering-watering-schedule-adjustments-rJBt_oE_w", R.id.fragment_frame)
        }
    }

    /**
     * Reset the efficiency of the landscape description and move the slider to the resulting value
     */
    private fun resetEfficiency() {
        // The callback can run after the view is gone, so isFragmentActive guards every binding
        // access. The reset value is clamped to the slider range before it is applied.
        Model.getInstance().resetLandscapeDescription(
            landscapeDescription.id,
            { didSucceed, _ ->
                if (isFragmentActive) {
                    if (didSucceed) {
                        val efficiency = landscapeDescription.getAttribute(
                            1,
                            context
                        ).attributeValue.toFloat()
                            .coerceIn(binding.runtimeTweakerSlider.valueFrom, binding.runtimeTweakerSlider.valueTo)
                        binding.runtimeTweakerSlider.value = efficiency
                        updateRunTimeLabel()
                    } else {
                        showToast(R.string.unexpected_error)
                    }
                }
            },
            "landscape_coefficient",
            "efficiency"
        )
    }

    /**
     * Steps the runtime by one minute in either direction and lets the description recompute the
     * efficiency attribute.
     */
    private fun changeRunTimeBy(runTimeDelta: Int) {
        landscapeDescription.changeRuntimeBy(runTimeDelta, landscapeDescription.irrigationEfficiency)
        val newEfficiency = landscapeDescription.getAttribute(
            1,
            context
        ).attributeValue.toFloat()

        // If the new efficiency falls outside the slider range, the slider stays where it is. The
        // fields are still saved and redrawn, but updateDescription is false because
        // changeRuntimeBy already changed the description. Otherwise, setting the slider value
        // hands the update to the slider listener.
        if ((newEfficiency < binding.runtimeTweakerSlider.valueFrom || newEfficiency > binding.runtimeTweakerSlider.valueTo)) {
            updateEfficiencyFields(newEfficiency, false)
        }
        else binding.runtimeTweakerSlider.value = newEfficiency
    }

    private fun sliderChanged(newE: Float) {
        updateEfficiencyFields(newE)
    }

    /**
     * When updateDescription is true, newE is written into attribute 1 first. The save and the
     * redraw only happen if the description reports a change, so repeating the same value does
     * nothing.
     */
    private fun updateEfficiencyFields(newE: Float, updateDescription: Boolean = true) {
        if(updateDescription) {
            landscapeDescription.updateValue(newE.toDouble(), 1)
        }

        //now save the whole shebang
        if (landscapeDescription.hasAnyValueChanged()) {
            val model = Model.getInstance()
            model.updateLandscapeDescriptions(landscapeDescription, null)
            val efficiency = landscapeDescription.getAttribute(
                1,
                context
            ).attributeValue.toFloat()

            // The row shows the value read back from the description, not newE, so it always
            // matches what was stored.
            binding.efficiencyRow.rowValue = String.format(
                    getString(R.string.two_decimal_percent_format),
                    efficiency
                )

            updateRunTimeLabel()
        }
    }

    /**
     * Compares the displayed runtime with the recomputed one. The label is only rewritten, and
     * haptic feedback only given, when the whole-minute value actually differs.
     */
    private fun updateRunTimeLabel() {
        //update the display
        val current = binding.estimatedRuntimeLayout.estimatedRuntimeNumber.text.toString().toInt()
        val newRunTime = landscapeDescription.calculateAdjustedStandardRunTime().toInt()
        if (newRunTime != current) {
            binding.estimatedRuntimeLayout.estimatedRuntimeNumber.text = newRunTime.toString()
            view?.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
        }
    }
}
