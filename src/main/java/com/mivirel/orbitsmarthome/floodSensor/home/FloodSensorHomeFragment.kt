/*
 * Shows flood sensors grouped by room and drives the host activity's alert state. An
 * activity-scoped view model supplies sensor lists. Each emission is grouped into
 * FloodSensorLocation sections for the outer adapter, and the list decoration is rebuilt.
 * evaluateStatus then checks alert flags against per-sensor maps held in the view model to show or
 * dismiss the alert summary dialog and set the alert icon. Sensors are fetched on resume and
 * through refreshData, and a tap on a sensor opens a summary screen through the host activity.
 */
package com.mivirel.orbitsmarthome.floodSensor.home

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.databinding.FragmentFloodSensorHomeLocationsBinding
import com.mivirel.orbitsmarthome.floodSensor.home.callback.FloodSensorClickCallback
import com.mivirel.orbitsmarthome.floodSensor.home.viewModel.FloodSensorHomeViewModel
import com.mivirel.orbitsmarthome.floodSensor.model.FloodSensor
import com.mivirel.orbitsmarthome.floodSensor.model.FloodSensorLocation
import com.mivirel.orbitsmarthome.settings.SettingsFragment
import com.mivirel.orbitsmarthome.shared.OrbitBluetoothFragment
import com.mivirel.orbitsmarthome.shared.viewBinding

class FloodSensorHomeFragment :
    OrbitBluetoothFragment(R.layout.fragment_flood_sensor_home_locations),
    FloodSensorHomeScreenFragment {

    private val binding by viewBinding(FragmentFloodSensorHomeLocationsBinding::bind)
    /**
     * Scoped to the activity in onCreate, so the new-alert and status maps it holds outlive this
     * fragment's view and survive the fragment being recreated while the activity lives.
     */
    private lateinit var viewModel: FloodSensorHomeViewModel
    private lateinit var floodSensorHomeLocationAdapter: FloodSensorHomeLocationAdapter
    private var mShowSettingsListener: SettingsFragment.OnShowSettingsOptionListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(requireActivity()).get(FloodSensorHomeViewModel::class.java)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupFloodSensors()
    }

    override fun onResume() {
        super.onResume()
        viewModel.getFloodSensors()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is SettingsFragment.OnShowSettingsOptionListener) {
            mShowSettingsListener = context
        } else {
            // The host must implement the settings listener; any other host fails here before the
            // view is created.
            throw ClassCastException("$context must implement SettingsFragment.OnShowSettingsOptionListener")
        }
    }

    private fun setupFloodSensors() {
        binding.floodSensorLocationRv.layoutManager =
            LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        floodSensorHomeLocationAdapter =
            FloodSensorHomeLocationAdapter(context, floodSensorClickCallback)
        binding.floodSensorLocationRv.adapter = floodSensorHomeLocationAdapter

        viewModel.floodSensorsObservable.observe(viewLifecycleOwner) { floodSensors: List<FloodSensor>? ->
            if (floodSensors != null) {
                val separatedFloodSensors = separateByRoomLocation(floodSensors)
                //because last index has no width (no need to draw width for last item)
                val widthdecorationAtIndex = separatedFloodSensors.size - 1
                floodSensorHomeLocationAdapter.set(separatedFloodSensors)

                // Only one decoration is kept: the previous one is removed first, otherwise each
                // emission would stack another decoration with an outdated last index.
                if (binding.floodSensorLocationRv.itemDecorationCount > 0) {
                    binding.floodSensorLocationRv.removeItemDecoration(binding.floodSensorLocationRv.getItemDecorationAt(0))
                }

                binding.floodSensorLocationRv.addItemDecoration(
                    FloodSensorLocationDecoration(
                        200,
                        widthdecorationAtIndex
                    )
                )
                evaluateStatus(floodSensors)
            }
        }
    }

    private val floodSensorClickCallback = object : FloodSensorClickCallback {
        override fun onClick(floodSensor: FloodSensor) {
            // Navigation runs only while the fragment is at least STARTED, so taps delivered after
            // it stops are dropped; the cast assumes the host is FloodSensorHomeActivity and
            // throws otherwise.
            if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                (activity as FloodSensorHomeActivity).showFloodSensorSummaryFragment(
                    floodSensor.id
                )
            }
        }
    }

    /**
     * Checks the status of the flood sensors
     * and determines actions based on change of state.
     */
    private fun evaluateStatus(floodSensors: List<FloodSensor>) {
        var inActiveDevCount = 0
        var alertDevCount = 0
        var hasNewAlerts = false

        for (floodSensor in floodSensors) {
            // Flood and temperature alarms count only when a status is present; this loop only
            // ever sets isInAlertState to true, never back to false.
            if (floodSensor.status != null && (floodSensor.isFloodAlarm || floodSensor.isHighTemp || floodSensor.isLowTemp)) {
                ++alertDevCount
                floodSensor.isInAlertState = true
            }
            if (!floodSensor.isConnectedAndProvisioned) {
                ++inActiveDevCount
                floodSensor.isInAlertState = true
            }

            // Low battery marks the sensor as in alert but adds to neither count, so a sensor that
            // is only low on battery cannot by itself reach the dialog or alert-icon branch below.
            if (floodSensor.isLowBattery) {
                floodSensor.isInAlertState = true
            }

            //check if new
            if (!floodSensor.isInAlertState) {
                // Each id's entry moves through absent, true and false. It is removed when the
                // sensor leaves alert, set to true the first time the sensor is seen in alert, and
                // set to false below once reported. A sensor alarming on three refreshes in a row
                // is therefore new only on the first.
                viewModel.getNewAlertsList().remove(floodSensor.id)
            } else if (!viewModel.getNewAlertsList().containsKey(floodSensor.id)) {
                viewModel.getNewAlertsList()[floodSensor.id] = true
            }
            // Records the first non-null status per id; an existing entry is never overwritten
            // here.
            if (!viewModel.getFloodStatusList().containsKey(floodSensor.id)) {
                floodSensor.status?.let { viewModel.getFloodStatusList()[floodSensor.id] = it }
            }

            if (viewModel.getNewAlertsList()[floodSensor.id] == true) {
                hasNewAlerts = true
                viewModel.getNewAlertsList()[floodSensor.id] = false
            }
        }

        // If there are alerts and at least one is new, the dialog is shown. If there are no alert
        // or inactive sensors, the dialog is dismissed and the icon cleared. Alerts that were
        // already reported only set the icon.
        if ((alertDevCount > 0 || inActiveDevCount > 0) && hasNewAlerts) {
            (activity as FloodSensorHomeActivity).showAlertSummaryDialog()
        } else if (alertDevCount <= 0 && inActiveDevCount <= 0) {
            (activity as FloodSensorHomeActivity).dismissAlertDialog()
            (activity as FloodSensorHomeActivity).updateAlertIcon(false)
        } else {
            (activity as FloodSensorHomeActivity).updateAlertIcon(true)
        }
    }

    /**
     * Builds one section per distinct room in first-seen order, with empty room names gathered
     * under the unknown-location string. For rooms Kitchen, empty, Kitchen, the titles are Kitchen
     * then unknown, giving sections of two sensors and one.
     */
    private fun separateByRoomLocation(floodSensors: List<FloodSensor>): ArrayList<FloodSensorLocation> {
        val filteredLocationsTitles = ArrayList<String>()
        val floodSensorLocations = ArrayList<FloodSensorLocation>()
        val unknownLocation = getString(R.string.flood_sensor_unknown_location)

        for (floodSensor in floodSensors) {
            if (floodSensor.roomLocation.isEmpty() && !filteredLocationsTitles.contains(
                    unknownLocation
                )
            ) {
                filteredLocationsTitles.add(unknownLocation)
            } else if (!filteredLocationsTitles.contains(floodSensor.roomLocation)
                && floodSensor.roomLocation.isNotEmpty()
            ) {
                filteredLocationsTitles.add(floodSensor.roomLocation)
            }
        }

        // Rescans every sensor for each title, so sensors keep their original order within a
        // section.
        for (filteredLocationTitle in filteredLocationsTitles) {
            val location = ArrayList<FloodSensor>()
            for (floodSensor in floodSensors) {
                if (filteredLocationTitle == floodSensor.roomLocation) {
                    location.add(floodSensor)
                } else if (filteredLocationTitle == unknownLocation && floodSensor.roomLocation.isEmpty()) {
                    location.add(floodSensor)
                }
            }
            floodSensorLocations.add(FloodSensorLocation(filteredLocationTitle, location))
        }

        return floodSensorLocations
    }

    /**
     * Refresh the data for the flood sensors while the fragment is resumed.
     */
    override fun refreshData() {
        // Calls that arrive while the fragment is paused or stopped are ignored; onResume fetches
        // again anyway.
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            viewModel.getFloodSensors()
        }
    }

    companion object {
        fun newInstance(): FloodSensorHomeFragment {
            return FloodSensorHomeFragment()
        }
    }
}
