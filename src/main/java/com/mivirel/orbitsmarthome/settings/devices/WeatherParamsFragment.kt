/*
 * Edits a sprinkler timer's weather-delay thresholds (rain probability, rain depth, wind speed and
 * freeze temperature) through four bounded value layouts. onViewCreated sets each layout's range
 * and default. Each onResume fills the layouts from the timer in Model, then loads weather
 * stations to fill the station label. Leaving the screen by pause or back press writes the values
 * back. When a group program with a smart watering id is active, they go to the current smart
 * group through SmartWaterHelper; otherwise they go to the single timer through
 * Model.updateDevice.
 */
package com.mivirel.orbitsmarthome.settings.devices

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.databinding.FragmentWeatherParamsBinding
import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.model.SprinklerTimer
import com.mivirel.orbitsmarthome.settings.SettingsFragment
import com.mivirel.orbitsmarthome.shared.OrbitFragment
import com.mivirel.orbitsmarthome.shared.Utilities
import com.mivirel.orbitsmarthome.shared.viewBinding
import com.mivirel.orbitsmarthome.timer.smart.SmartProgramViewModel
import com.mivirel.orbitsmarthome.timer.smart.SmartWaterHelper

class WeatherParamsFragment : OrbitFragment(R.layout.fragment_weather_params), View.OnClickListener,
    Toolbar.OnMenuItemClickListener {
    private val binding: FragmentWeatherParamsBinding by viewBinding(FragmentWeatherParamsBinding::bind)
    /**
     * Taken from the activity-scoped ViewModelProvider, so it is the same instance other fragments
     * of this activity use, and it supplies the current smart group for saving.
     */
    private var mSmartProgramViewModel: SmartProgramViewModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mSmartProgramViewModel = ViewModelProvider(requireActivity()).get(
            SmartProgramViewModel::class.java
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val toolbar = binding.backToolbar.root
        // Need to inflate so we can set the onClick via setOnMenuItemClickListener
        toolbar.inflateMenu(R.menu.menu_reset)
        toolbar.setOnMenuItemClickListener(this)
        setupToolbar(toolbar, R.string.weather_delay_preferences)
        binding.mapSelection.setOnClickListener(this)
        // Each layout gets its bounds before its default, and every default lies inside its range:
        // percent 10 to 90 with default 30, and depth 1/16 to 1 with default 1/8 before unit
        // conversion.
        binding.rainDelayPercentLayout.setMinValue(PERCENT_MIN_VALUE)
        binding.rainDelayDepthLayout.setMinValue(DEPTH_MIN_VALUE)
        binding.rainDelayWindLayout.setMinValue(WIND_MIN_VALUE)
        binding.rainDelayFreezeLayout.setMinValue(TEMP_MIN_VALUE)
        binding.rainDelayPercentLayout.setMaxValue(PERCENT_MAX_VALUE)
        binding.rainDelayDepthLayout.setMaxValue(DEPTH_MAX_VALUE)
        binding.rainDelayWindLayout.setMaxValue(WIND_MAX_VALUE)
        binding.rainDelayFreezeLayout.setMaxValue(TEMP_MAX_VALUE)
        binding.rainDelayPercentLayout.setDefaultValue(PERCENT_DEFAULT_VALUE)
        binding.rainDelayDepthLayout.setDefaultValue(DEPTH_DEFAULT_VALUE)
        binding.rainDelayWindLayout.setDefaultValue(WIND_DEFAULT_VALUE)
        binding.rainDelayFreezeLayout.setDefaultValue(TEMP_DEFAULT_VALUE)
    }

    override fun onResume() {
        super.onResume()

        // Reloaded on every resume, so values changed on the station selection screen or elsewhere
        // show when returning. If no timer matches deviceId, the fields keep their current values
        // and no station lookup runs.
        val sprinklerTimer = Model.getInstance().getTimerById(deviceId)
        if (sprinklerTimer != null) {
            populateFields(sprinklerTimer)

            Model.getInstance()
                .loadWeatherStations(sprinklerTimer, object : Model.ModelNetworkCallback {
                    override fun onNetworkRequestFinished(success: Boolean, message: String?) {
                        // The callback can arrive after the fragment has left the screen, so the
                        // binding is touched only while it is active. The success flag is ignored,
                        // and the label shows the timer's current station either way.
                        if (isFragmentActive) {
                            binding.stationText.text =
                                if (sprinklerTimer.weatherStation.isPersonal) getString(
                                    R.string.pws_format,
                                    sprinklerTimer.weatherStation.stationId
                                ) else sprinklerTimer.weatherStation.stationId
                        }
                    }
                })
        }
    }

    override fun onPause() {
        super.onPause()

        // Same branch as onBackPressed, so a back press followed by the pause writes the same
        // values twice.
        if (Utilities.isGroupProgram() && !device?.smartWateringId.isNullOrEmpty()) {
            saveDataToTimers()
        } else {
            saveDataToTimer(Model.getInstance().getTimerById(deviceId))
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.map_selection -> {
                val activity = activity
                // Navigation is delegated to the host activity, which is cast to the settings
                // listener.
                if (isFragmentActive(activity)) {
                    (activity as SettingsFragment.OnShowSettingsOptionListener?)?.showSettingsFragment(
                        WeatherStationSelectionFragment.newInstance(
                            deviceId
                        )
                    )
                }
            }
        }
    }

    override fun onBackPressed(): Boolean {
        if (Utilities.isGroupProgram() && !device?.smartWateringId.isNullOrEmpty()) {
            saveDataToTimers()
        } else {
            saveDataToTimer(Model.getInstance().getTimerById(deviceId))
        }
        return true
    }

    override fun onMenuItemClick(item: MenuItem): Boolean {
        // The item id is not checked, so a click on any toolbar item resets all four layouts.
        binding.rainDelayPercentLayout.reset()
        binding.rainDelayDepthLayout.reset()
        binding.rainDelayWindLayout.reset()
        binding.rainDelayFreezeLayout.reset()
        return true
    }

    private fun populateFields(sprinklerTimer: SprinklerTimer?) {
        if (sprinklerTimer == null) {
            return
        }

        val weatherDelayThresholds = sprinklerTimer.weatherDelayThreshold
        // The probability is stored as an integer but the layout works in floats. Saving truncates
        // it back, so 30.7 is saved as 30.
        binding.rainDelayPercentLayout.value = weatherDelayThresholds.precipitationProb.toFloat()
        binding.rainDelayPercentLayout.setValueUnits("%")
        binding.rainDelayDepthLayout.value = weatherDelayThresholds.precipitationMin
        binding.rainDelayDepthLayout.setValueUnits(Utilities.getAdvancedInchUnit())
        binding.rainDelayWindLayout.value = weatherDelayThresholds.windSpeed
        binding.rainDelayWindLayout.setValueUnits(Utilities.getSpeedUnitRes())
        binding.rainDelayFreezeLayout.value = weatherDelayThresholds.freezeTemp
        binding.rainDelayFreezeLayout.setValueUnits(Utilities.getTempUnitRes())
    }

    private fun saveDataToTimer(sprinklerTimer: SprinklerTimer?) {
        if (sprinklerTimer == null) {
            return
        }
        val weatherDelayThresholds = sprinklerTimer.weatherDelayThreshold
        // toInt truncates toward zero, matching the conversion used for the group save.
        weatherDelayThresholds.precipitationProb = binding.rainDelayPercentLayout.value.toInt()
        weatherDelayThresholds.precipitationMin = binding.rainDelayDepthLayout.value
        weatherDelayThresholds.windSpeed = binding.rainDelayWindLayout.value
        weatherDelayThresholds.freezeTemp = binding.rainDelayFreezeLayout.value
        Model.getInstance().updateDevice(sprinklerTimer)
    }

    private fun saveDataToTimers() {
        // Passes the same four values as the single-timer path. The group comes from the shared
        // view model and may be null if none was set.
        SmartWaterHelper.updateSmartGroupWeatherParams(
            mSmartProgramViewModel?.currentSmartGroup,
            binding.rainDelayPercentLayout.value.toInt(),
            binding.rainDelayDepthLayout.value,
            binding.rainDelayWindLayout.value,
            binding.rainDelayFreezeLayout.value
        )
    }

    /**
     * These are instance fields, so the unit conversion runs once when the fragment object is
     * constructed. A unit change made while it exists is not reflected in these bounds.
     */
    private val DEPTH_MAX_VALUE =
        Utilities.convertToMetricIfNecessary(1.00).toFloat()
    private val DEPTH_MIN_VALUE =
        Utilities.convertToMetricIfNecessary(1.00 / 16).toFloat()
    private val DEPTH_DEFAULT_VALUE =
        Utilities.convertToMetricIfNecessary(1.00 / 8).toFloat()
    /**
     * Temperature and wind bounds pass integers through Utilities converters and keep the order
     * min < default < max: temperatures 32 < 37 < 42, wind 5 < 20 < 100.
     */
    private val TEMP_MAX_VALUE = Utilities.getWeatherConversion(42).toFloat()
    private val TEMP_MIN_VALUE = Utilities.getWeatherConversion(32).toFloat()
    private val TEMP_DEFAULT_VALUE = Utilities.getWeatherConversion(37).toFloat()
    private val WIND_MAX_VALUE = Utilities.getWindSpeedConversion(100).toFloat()
    private val WIND_MIN_VALUE = Utilities.getWindSpeedConversion(5).toFloat()
    private val WIND_DEFAULT_VALUE = Utilities.getWindSpeedConversion(20).toFloat()

    companion object {
        @JvmStatic
        fun newInstance(deviceId: String?): Fragment {
            // The id travels in the arguments bundle, so it survives recreation of the fragment by
            // the system.
            val fragment = WeatherParamsFragment()
            val bundle = Bundle()
            bundle.putString("DEVICE_ID_KEY", deviceId)
            fragment.setArguments(bundle)
            return fragment
        }

        // Percent bounds need no unit conversion, so unlike the other bounds they are compile-time
        // constants.
        private const val PERCENT_MAX_VALUE = 90f
        private const val PERCENT_MIN_VALUE = 10f
        private const val PERCENT_DEFAULT_VALUE = 30f
    }
}
