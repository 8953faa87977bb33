/*
 * Shows a flood sensor's summary screen. It builds its own FloodSensorSummaryViewModel from the
 * device id in its arguments, binds it to the layout, and reloads the sensor on every resume. An
 * observer on floodSensorObservable loads the sensor image with Glide, with a default drawable for
 * every fallback case. One callback object serves both the main layout and a temperature threshold
 * dialog. Saving from that dialog checks the view model's temperature fields, then requests the
 * update and closes the dialog.
 */
package com.mivirel.orbitsmarthome.floodSensor.summary

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View

import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer

import com.bumptech.glide.Glide
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.databinding.FragmentFloodSensorSummaryBinding
import com.mivirel.orbitsmarthome.databinding.ViewFloodSensorTemperatureThresholdDialogBinding
import com.mivirel.orbitsmarthome.floodSensor.home.FloodSensorHomeActivity
import com.mivirel.orbitsmarthome.floodSensor.model.FloodSensor
import com.mivirel.orbitsmarthome.floodSensor.summary.callback.FloodSensorSummaryCallback
import com.mivirel.orbitsmarthome.floodSensor.summary.viewModel.FloodSensorSummaryViewModel
import com.mivirel.orbitsmarthome.shared.OrbitFragment
import com.mivirel.orbitsmarthome.shared.dialogs.OrbitAlertDialogBuilder
import com.mivirel.orbitsmarthome.shared.orbitExtensions.getStringArg
import com.mivirel.orbitsmarthome.shared.viewBinding

/**
 * Expects to be hosted by FloodSensorHomeActivity and to be created through newInstance, so the
 * device id argument is present.
 */
class FloodSensorSummaryFragment : OrbitFragment(R.layout.fragment_flood_sensor_summary) {

    private val binding by viewBinding(FragmentFloodSensorSummaryBinding::bind)

    /**
     * Set only when the argument exists; without it, the read in onCreate throws because this
     * lateinit was never assigned.
     */
    private lateinit var floodSensorId: String

    private lateinit var viewModel: FloodSensorSummaryViewModel

    /**
     * Replaced each time the dialog is shown; onCancel and onSaveTemperatureThresholds dismiss the
     * current instance, so they need the dialog to have been shown at least once.
     */
    private lateinit var tempDialog: OrbitAlertDialogBuilder

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val floodSensorId = getStringArg(FLOOD_SENSOR_DEVICE_ID)
        floodSensorId?.let {
            this.floodSensorId = it
        }

        // Built directly with the id, so this fragment owns the view model and ends it itself in
        // onDestroy.
        viewModel = FloodSensorSummaryViewModel(this.floodSensorId)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Binding the view model and callback lets layout expressions read sensor data and send
        // clicks into floodSensorSummaryCallback.
        binding.floodSensorSummaryViewModel = viewModel
        binding.callback = floodSensorSummaryCallback
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupToolbar(binding.floodSensorSummaryToolbar, R.string.device_summary_header)

        setup(binding.root)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so changes made while the fragment was in the background are
        // loaded again.
        viewModel.loadFloodSensor()
    }

    override fun onDestroy() {
        super.onDestroy()
        viewModel.onCleared()
    }

    override fun onBackPressed(): Boolean {
        activity?.supportFragmentManager?.popBackStack()
        return true
    }

    private fun setup(view: View) {
        observeFloodSensor(view)
    }

    private fun observeFloodSensor(view: View) {
       // Observing with viewLifecycleOwner removes the observer when the view is destroyed, so no
       // update reaches a stale binding.
       viewModel.floodSensorObservable.observe(viewLifecycleOwner, object : Observer<FloodSensor?> {
            override fun onChanged(floodSensor: FloodSensor?) {
                // A null sensor is ignored, and the current image stays in place.
                floodSensor ?: return

                // Glide shows the placeholder while loading, the error drawable on a failed load
                // and the fallback for a null url, all using the same default circle.
                Glide.with(binding.root)
                    .load(floodSensor.imageUrl)
                    .centerCrop()
                    .placeholder(R.drawable.flood_sensor_circle_default)
                    .error(R.drawable.flood_sensor_circle_default)
                    .fallback(R.drawable.flood_sensor_circle_default)
                    .into(binding.floodSensorSummaryImage)
            }
        })
    }

    private val floodSensorSummaryCallback = object : FloodSensorSummaryCallback {
        override fun onClickDetails(floodSensor: FloodSensor?) {
            // isAtLeast(INITIALIZED) is true for every state except DESTROYED, so this check only
            // blocks clicks after the fragment is destroyed.
            if (floodSensor != null &&
                lifecycle.currentState.isAtLeast(Lifecycle.State.INITIALIZED)
            ) {
                (activity as FloodSensorHomeActivity).showFloodSensorDetailsFragment(floodSensor.id)
            }
        }

        override fun onEditTemperatureThresholds() {
            if (lifecycle.currentState.isAtLeast(Lifecycle.State.INITIALIZED)) {
                showAlertTemperatureDialog()
            }
        }

        override fun onCancel() {
            tempDialog.dismiss()
        }

        override fun onSaveTemperatureThresholds() {
            // Invalid thresholds leave the dialog open and skip the update.
            if (!viewModel.temperatureFields.temperatureThresholdsValid()) {
                return
            }

            viewModel.updateFloodSensor()
            // The dialog closes as soon as the update is requested.
            tempDialog.dismiss()
        }
    }

    /**
     * Each call builds a fresh dialog and binding and overwrites the previous tempDialog
     * reference.
     */
    private fun showAlertTemperatureDialog() = runOnUiThread {
        tempDialog = OrbitAlertDialogBuilder(requireContext())
        tempDialog.setContentView(createTempAlertView())
        tempDialog.setTitle(R.string.alert_temp_summary_dialog_title)
        tempDialog.hideCancelButton()

        tempDialog.show()
    }

    private fun createTempAlertView(): View {
        // Inflated without a parent because the dialog, not this fragment's view, holds the
        // content.
        val tempDialogBinding = DataBindingUtil.inflate<ViewFloodSensorTemperatureThresholdDialogBinding>(
            LayoutInflater.from(context),
            R.layout.view_flood_sensor_temperature_threshold_dialog,
            null,
            false
        )

        // Shares the fragment's view model, so edits in the dialog land in the same
        // temperatureFields that onSaveTemperatureThresholds checks.
        tempDialogBinding.floodSensorSummaryViewModel = viewModel
        tempDialogBinding.callback = floodSensorSummaryCallback

        return tempDialogBinding.root
    }

    companion object {
        private const val FLOOD_SENSOR_DEVICE_ID = "Flood_Sensor_Device_Id"

        /**
         * Storing the id in arguments lets onCreate read it back, even after the system recreates
         * the fragment.
         */
        fun newInstance(floodSensorID: String): FloodSensorSummaryFragment {
            val fragment =
                FloodSensorSummaryFragment()
            val args = Bundle()
            args.putString(FLOOD_SENSOR_DEVICE_ID, floodSensorID)
            fragment.arguments = args

            return fragment
        }
    }
}
