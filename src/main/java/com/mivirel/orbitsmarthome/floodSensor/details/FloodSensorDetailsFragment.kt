/*
 * Shows and edits one flood sensor's details: name, picture, room location, sharing and
 * deauthorization. onCreate reads the sensor id from the arguments and builds the view model.
 * onViewCreated sets the toolbar and registers LiveData observers on the view lifecycle.
 * onActivityCreated then gives the view model and a callback object to the data-binding layout.
 * User events arrive through that callback and go to the view model, while results come back
 * through the observers, which move the spinner, pop the back stack or run the deauthorization
 * follow-up.
 */
package com.mivirel.orbitsmarthome.floodSensor.details

import android.graphics.Bitmap
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.databinding.FragmentFloodSensorDetailsBinding
import com.mivirel.orbitsmarthome.databinding.ViewFloodSensorAlertCustomDeviceLocationBinding
import com.mivirel.orbitsmarthome.floodSensor.details.callback.FloodSensorDetailsCallback
import com.mivirel.orbitsmarthome.floodSensor.details.viewModel.FloodSensorDetailsViewModel
import com.mivirel.orbitsmarthome.floodSensor.home.FloodSensorHomeActivity
import com.mivirel.orbitsmarthome.floodSensor.model.FloodSensor
import com.mivirel.orbitsmarthome.home.HomeActivity
import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.settings.SettingsFragment
import com.mivirel.orbitsmarthome.shared.OrbitFragment
import com.mivirel.orbitsmarthome.shared.dialogs.OrbitAlertDialogBuilder
import com.mivirel.orbitsmarthome.shared.dialogs.PhotoPickerDialogFragment
import com.mivirel.orbitsmarthome.shared.orbitExtensions.getStringArg
import com.mivirel.orbitsmarthome.shared.utils.LocationHandler
import com.mivirel.orbitsmarthome.shared.viewBinding
import kotlin.jvm.JvmStatic

class FloodSensorDetailsFragment : OrbitFragment(R.layout.fragment_flood_sensor_details) {
    internal val binding: FragmentFloodSensorDetailsBinding by viewBinding(FragmentFloodSensorDetailsBinding::bind)
    private lateinit var viewModel: FloodSensorDetailsViewModel
    private lateinit var floodSensorId: String
    /**
     * Holds the text field of the most recent custom-location dialog;
     * createCustomLocationAlertView assigns it before the dialog's OK button can run.
     */
    private lateinit var editText: EditText

    /**
     * Bound to the layout in onActivityCreated; each handler reads viewModel, so it must not run
     * before onCreate.
     */
    private val floodsensorDetailsCallBack: FloodSensorDetailsCallback =
        object : FloodSensorDetailsCallback {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // The view model decides from the position whether the lambda runs and opens the
                // custom-location dialog.
                viewModel.setRoomLocation(position) { showCustomLocationAlert() }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}

            override fun onDeviceSharingClick(floodSensor: FloodSensor) {
                (activity as SettingsFragment.OnShowSettingsOptionListener).onShowSettings(
                    15,
                    floodSensor.id,
                    0
                )
            }

            override fun onDeAuthorizeDeviceClick() {
                OrbitAlertDialogBuilder(requireContext(), "Account", "Confirmation", "deauthorization")
                    .setTitle(R.string.are_you_sure_title)
                    .setMessage(getString(R.string.device_detail_deauth_alert))
                    .addButton(R.string.device_deauthorize) { viewModel.deAuthDevice() }
                    .show()
            }

            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Both conditions must hold; a blank name shows the field error and skips the
                // save.
                if (actionId == EditorInfo.IME_ACTION_DONE && fsNameValid(v)) {
                    viewModel.updateFloodSensor(false)
                }
                // Returns false whether or not the update ran.
                return false
            }

            override fun onImageClick() {
                onFloodSensorImageClick()
            }
        }

    /**
     * Returns true when the view is null. A name of "  " trims to empty, so it sets the
     * required-field error and returns false.
     */
    internal fun fsNameValid(v: TextView?): Boolean {
        var valid = true
        // Check if name is not empty
        v?.let {
            if (it.text.trim().isEmpty()) {
                it.error = getString(R.string.required_field)
                valid = false
            }
        }
        return valid
    }

    /**
     * The picked bitmap, which may be null, is handed straight to the view model; the tag names
     * this dialog in the activity's fragment manager.
     */
    internal fun onFloodSensorImageClick() {
        val fragment = PhotoPickerDialogFragment.newInstance("Devices")
            .setOnPhotoPickedListener { image: Bitmap? ->
                viewModel.setImage(
                    image
                )
            }
        val fragmentManager = requireActivity().supportFragmentManager
        fragment.show(fragmentManager, FLOOD_SENSOR_IMAGE_PICKER_FRAGMENT_TAG)
    }

    /**
     * Not cancellable and the stock cancel button is hidden, so the dialog closes only through OK
     * or the added Cancel, and both reset the spinner.
     */
    internal fun showCustomLocationAlert() {
        OrbitAlertDialogBuilder(requireContext())
            .setContentView(createCustomLocationAlertView())
            .setTitle(getString(R.string.custom_location))
            .setCancelable(false)
            .addButton(R.string.okay) { onCustomSpinnerDialogDoneOkay() }
            .addButton(R.string.cancel) { onCustomSpinnerDialogCancelled() }
            .hideCancelButton()
            .show()
    }

    /**
     * Inside HomeActivity only the back stack is popped. Otherwise the activity navigates away and
     * the device list is reloaded.
     */
    private fun onDeAuthorizeSuccess() {
        if (activity is HomeActivity) {
            (activity as HomeActivity).supportFragmentManager.popBackStack()
        } else {
            (activity as? FloodSensorHomeActivity)?.navigateDeauth()
            Model.getInstance()
                .reloadDevices(object : Model.ModelNetworkCallback {
                    override fun onNetworkRequestFinished(
                        success: Boolean,
                        message: String?
                    ) {
                        // With the reload done and no flood sensors left, success calls
                        // onTimerChanged and failure calls goToOnboarding; if flood sensors
                        // remain, neither runs. activity is read when the callback fires, so a
                        // detached fragment gets null and nothing runs.
                        if (success && !Model.getInstance().hasFloodSensorDevices()) {
                            (activity as? FloodSensorHomeActivity)?.run {
                                this.onTimerChanged()
                            }
                        } else if (!success && !Model.getInstance()
                                .hasFloodSensorDevices()
                        ) {
                            (activity as? FloodSensorHomeActivity)?.run {
                                this.goToOnboarding()
                            }
                        }
                    }
                })
        }
    }

    private fun observeDeAuthFloodSensor() {
        viewModel.deAuthFloodSensorObservable.observe(
            viewLifecycleOwner
        ) {
            // Only a successful DELETE counts. isAtLeast(INITIALIZED) is false only in DESTROYED, so
            // any live lifecycle state lets the deauthorization handling run.
            if (it && this@FloodSensorDetailsFragment.lifecycle.currentState
                    .isAtLeast(Lifecycle.State.INITIALIZED)
            ) {
                onDeAuthorizeSuccess()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        getStringArg("Flood_Sensor_Device_Id")?.let{
            floodSensorId = it
        }

        // Built here, before any view exists, so the observers and the binding in later lifecycle
        // calls can use it.
        viewModel = FloodSensorDetailsViewModel(floodSensorId)
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs after onViewCreated has set the toolbar and observers; the layout then reads the
        // view model and callback.
        binding.floodSensorDetailsViewModel = viewModel
        binding.callback = floodsensorDetailsCallBack
    }

    override fun onBackPressed(): Boolean {
        // only update device if name is valid
        if (fsNameValid(binding.floodSensorNameEditText)) {
            // true is passed here and false from the keyboard action; the back-stack pop comes
            // later through floodSensorBackPressedObservable.
            viewModel.updateFloodSensor(true)
        }
        // Returns false in every case.
        return false
    }

    private fun setUp() {
        // LiveData delivers to these observers only once the view lifecycle reaches STARTED, so
        // setUpSpinner has filled the adapter before any spinner selection arrives.
        observeFloodSensor()
        observeDeAuthFloodSensor()
        observeFloodSensorBackPressed()
        setUpSpinner()
    }

    private fun observeFloodSensorBackPressed() {
        // Any emission, including null, pops the back stack.
        viewModel.floodSensorBackPressedObservable.observe(viewLifecycleOwner) { floodSensor: FloodSensor? -> parentFragmentManager.popBackStack() }
    }

    private fun setUpSpinner() {
        // The view model keeps both the location list and the adapter built from that same list.
        viewModel.predefinedLocations = LocationHandler.getAllLocations()
        val spinnerArrayAdapter = ArrayAdapter<String>(
            requireContext(),
            R.layout.text_view_locations_spinner_item,
            viewModel.predefinedLocations
        )
        spinnerArrayAdapter.setDropDownViewResource(R.layout.text_view_locations_spinner_dropdown_item)
        viewModel.spinnerAdapter = spinnerArrayAdapter
    }

    private fun onCustomSpinnerDialogCancelled() {
        binding.floodSensorDeviceLocationSpinner.setSelection(viewModel.firstIndex)

    }

    private fun onCustomSpinnerDialogDoneOkay() {
        // Reads the field of the dialog that was just shown, then moves the spinner to the view
        // model's firstIndex.
        viewModel.addCustomLocation(editText.text)
        binding.floodSensorDeviceLocationSpinner.setSelection(viewModel.firstIndex)
    }

    private fun createCustomLocationAlertView(): View {
        // This local binding hides the fragment's binding property inside this method. The layout
        // is inflated with no parent because the dialog supplies its container.
        val binding = ViewFloodSensorAlertCustomDeviceLocationBinding.inflate(
            LayoutInflater.from(
                context
            ), null, false
        )
        editText = binding.floodSensorCustomLocationAlertDeviceLocationEditText
        // Focus is requested so typing can begin straight away.
        binding.floodSensorCustomLocationAlertDeviceLocationEditText.requestFocus()

        return binding.root
    }

    private fun observeFloodSensor() {

        viewModel.floodSensorObservable.observe(viewLifecycleOwner) { floodSensor: FloodSensor? ->
            if (floodSensor != null) {
                viewModel.setFloodSensor(floodSensor)
                viewModel.setCurrentLocation(floodSensor) { currentDeviceLocationIndex: Int ->
                    this@FloodSensorDetailsFragment.binding.floodSensorDeviceLocationSpinner.setSelection(
                        currentDeviceLocationIndex
                    )
                }
            }
        }
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?)
    {
        super.onViewCreated(view, savedInstanceState)

        binding.floodSensorDetailsToolbar.title = getString(R.string.device_details_header)
        setupToolbar(binding.floodSensorDetailsToolbar)

        setUp()
    }

    companion object {
        private const val FLOOD_SENSOR_IMAGE_PICKER_FRAGMENT_TAG =
            "flood_sensor_image_picker_fragment_tag"

        @JvmStatic
        fun newInstance(floodSensorID: String): FloodSensorDetailsFragment {
            val floodSensorDetailsFragment = FloodSensorDetailsFragment()
            val args = Bundle()
            args.putString("Flood_Sensor_Device_Id", floodSensorID)
            floodSensorDetailsFragment.arguments = args
            return floodSensorDetailsFragment
        }
    }
}
