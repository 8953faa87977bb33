/*
 * Lets the user pick where a flood sensor is placed during onboarding, using a spinner whose list
 * and adapter are held by the activity-scoped view model. After the view is created, the view
 * model and two callback objects are passed to the data-bound layout, and the spinner list is
 * built. Picking an item passes its position to the view model, which may ask for a dialog where a
 * custom name is typed; either dialog button then puts the spinner back at position 0. Next sends
 * the device to the server only when the view model reports the click as valid.
 */
package com.mivirel.orbitsmarthome.floodSensor.onBoarding.floodSensor.location

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.databinding.FragmentFloodSensorLocationBinding
import com.mivirel.orbitsmarthome.databinding.ViewFloodSensorAlertCustomDeviceLocationBinding
import com.mivirel.orbitsmarthome.floodSensor.callback.SpinnerCallback
import com.mivirel.orbitsmarthome.floodSensor.onBoarding.callback.FloodSensorOnBoardingCallback
import com.mivirel.orbitsmarthome.floodSensor.onBoarding.viewModel.FloodSensorOnBoardingActivityViewModel
import com.mivirel.orbitsmarthome.shared.OrbitFragment
import com.mivirel.orbitsmarthome.shared.dialogs.OrbitAlertDialogBuilder
import com.mivirel.orbitsmarthome.shared.viewBinding

class FloodSensorLocationFragment : OrbitFragment(R.layout.fragment_flood_sensor_location) {

    private val binding: FragmentFloodSensorLocationBinding by viewBinding(FragmentFloodSensorLocationBinding::bind)
    /**
     * Obtained from the activity's ViewModelProvider, so it outlives this fragment and is shared
     * with the other onboarding steps.
     */
    private lateinit var activityViewModel: FloodSensorOnBoardingActivityViewModel
    /**
     * Assigned only when the custom location dialog view is inflated, so reading it before that
     * dialog is built throws.
     */
    private lateinit var editText : EditText

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activityViewModel = ViewModelProvider(requireActivity()).get(FloodSensorOnBoardingActivityViewModel::class.java)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar(binding.floodSensorLocationToolbar, R.string.flood_sensor_location_title)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // This runs after onViewCreated, so the binding is ready, and the layout reads the view
        // model and callbacks from these variables.
        binding.activityViewModel = activityViewModel
        binding.nextCallback = nextCallback
        binding.spinnerCallback = spinnerCallback
        setUpSpinner()
    }

    override fun onResume() {
        super.onResume()
        // Clears the next validity each time this screen is shown again.
        activityViewModel.resetOnClickNextValidity()
    }

    private val nextCallback = object : FloodSensorOnBoardingCallback {
        override fun onClickNext() {
            // A click while the flag is false does nothing.
            if (activityViewModel.onClickNextIsValid) {
                activityViewModel.updateCurrentDeviceOnServer()
            }
        }
    }

    private val spinnerCallback = object : SpinnerCallback {
        override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
            // Returning false leaves the editor action unconsumed.
            return false
        }

        override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
            // The view model decides, for this position, whether to call the lambda that opens the
            // custom location dialog.
            activityViewModel.setRoomLocation(position) {
                showCustomLocationAlert()
            }
        }

        override fun onNothingSelected(parent: AdapterView<*>?) {}
    }

    private fun setUpSpinner() {
        activityViewModel.initializeRoomLocations()
        val currentRoomLocations = activityViewModel.predefinedRoomLocations
        // Append the default locations that are not already in the list
        val predefinedRoomLocations = resources.getStringArray(R.array.device_location_array).toMutableList()
        // removeAll drops every copy of a name already present. For example, existing [Kitchen,
        // Garage] and resource [Kitchen, Basement] append only Basement, giving [Kitchen, Garage,
        // Basement].
        predefinedRoomLocations.removeAll(activityViewModel.predefinedRoomLocations)
        currentRoomLocations.addAll(predefinedRoomLocations)

        ArrayAdapter(
          requireContext(),
          R.layout.text_view_locations_spinner_item,
          activityViewModel.predefinedRoomLocations
        ).let {
            it.setDropDownViewResource(R.layout.text_view_locations_spinner_dropdown_item)
            // The adapter is stored on the view model so the bound layout can attach it to the
            // spinner.
            activityViewModel.spinnerRoomLocationsAdapter = it
        }
    }


    internal fun showCustomLocationAlert() {

        OrbitAlertDialogBuilder(requireContext())
          .setContentView(createCustomLocationAlertView())
          .setTitle(getString(R.string.custom_location))
          .setCancelable(false)
          .addButton(R.string.okay, View.OnClickListener { onCustomSpinnerDialogDoneOkay() })
          .addButton(R.string.cancel, View.OnClickListener {
              onCustomSpinnerDialogCancelled()
          })
          .hideCancelButton()
          .show()
    }

    private fun onCustomSpinnerDialogCancelled() {
        // Returns the spinner to its first entry.
        binding.floodSensorLocationInput.setSelection(0)
    }

    private fun onCustomSpinnerDialogDoneOkay() {
        // The typed text is handed over before the selection is reset.
        activityViewModel.addCustomLocation(editText.text)
        binding.floodSensorLocationInput.setSelection(0)
    }

    private fun createCustomLocationAlertView(): View {

        return ViewFloodSensorAlertCustomDeviceLocationBinding.inflate(
          LayoutInflater.from(context), null, false)
          .apply {
            editText = floodSensorCustomLocationAlertDeviceLocationEditText
            // Focus goes to the field so typing can start at once.
            editText.requestFocus()
          }
          .root
    }

}
