/*
 * Lists every device that needs a Gen2 bridge along with its signal strength, and lets the user
 * move on to the next setup step. onViewCreated builds devicesRSSI, sorts it and hands that same
 * list to the recycler adapter. While the fragment is started, RssiAggregator delivers status
 * events; each event replaces the matching entry in place and refreshes that row. The Next button
 * asks the user to confirm if any device is still weak, then calls the host activity, which must
 * implement the listener interface.
 */
package com.mivirel.orbitsmarthome.onboarding.setup.bridgeConnection

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.databinding.FragmentBridgeDevicesConnectionStrengthBinding
import com.mivirel.orbitsmarthome.model.Device
import com.mivirel.orbitsmarthome.model.DeviceUtils
import com.mivirel.orbitsmarthome.model.FloodSensor
import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.model.SprinklerTimer
import com.mivirel.orbitsmarthome.model.event.DeviceStatusEvent
import com.mivirel.orbitsmarthome.shared.OrbitFragment
import com.mivirel.orbitsmarthome.shared.RssiAggregator
import com.mivirel.orbitsmarthome.shared.dialogs.OrbitAlertDialogBuilder
import com.mivirel.orbitsmarthome.shared.viewBinding

class BridgeDevicesConnectionStrengthFragment : OrbitFragment(R.layout.fragment_bridge_devices_connection_strength) {

    private val binding by viewBinding(FragmentBridgeDevicesConnectionStrengthBinding::bind)

    /**
     * The host activity implements this; both the Next button and the weak-signal dialog's
     * continue button call it.
     */
    interface OnBridgeDevicesConnectionStrengthFragmentListener {
        fun onBridgeDevicesConnectionNextClicked()
    }

    private var onBridgeConnectionStrengthFragmentListener: OnBridgeDevicesConnectionStrengthFragmentListener? = null
    private val rssiAggregator = RssiAggregator
    /**
     * Pairs each device with its latest RSSI. The adapter holds this same list object, so in-place
     * writes here are what rows bind. It is only set in onViewCreated, so nothing may read it
     * before then.
     */
    private lateinit var devicesRSSI: MutableList<Pair<Device, Double>>

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that does not implement the interface fails here, with a message that names the
        // context.
        onBridgeConnectionStrengthFragmentListener = try {
            context as OnBridgeDevicesConnectionStrengthFragmentListener
        } catch (e: ClassCastException) {
            throw ClassCastException("$context must implement OnBridgeConnectionStrengthFragmentListener.")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Only devices whose type requires a Gen2 bridge are listed.
        val connectableDevices = Model.getInstance().allDevices.filter { DeviceUtils.requiresGen2Bridge(it.deviceType) }
        // Every device starts at -90.0, which connectClicked treats as weak. A device that has
        // sent no reading therefore triggers the warning until an event raises its value above
        // -90.
        devicesRSSI = connectableDevices.map {
            Pair(it, -90.0)
        }.toMutableList()
        if (devicesRSSI.size > 1) {
            // Rows appear in ascending deviceSortOrder.
            devicesRSSI.sortBy { device -> device.first.deviceSortOrder }
        }
        setupToolbar(binding.bridgeConnectionStrengthStatusToolbar.root, R.string.ht_connection_status_title)

        binding.bridgeConnectionStrengthNextButton.setOnClickListener {
            connectClicked()
        }

        val connectableSprinklerTimers = connectableDevices.filterIsInstance<SprinklerTimer>()
        makeTimersSendRSSI(connectableSprinklerTimers)
        showInstructionsDialog()
        binding.deviceSignalStrengthRv.apply {
            layoutManager = LinearLayoutManager(activity)
            adapter = BridgeDevicesConnectionStrengthRecyclerAdapter()
        }
        (binding.deviceSignalStrengthRv.adapter as BridgeDevicesConnectionStrengthRecyclerAdapter).connectableDevices = devicesRSSI
    }

    override fun onStart() {
        super.onStart()
        // Paired with stop in onStop, so updates arrive only between onStart and onStop.
        rssiAggregator.start { updateRSSI(it) }
    }

    override fun onStop() {
        rssiAggregator.stop()
        super.onStop()
    }

    override fun onDetach() {
        onBridgeConnectionStrengthFragmentListener = null
        super.onDetach()
    }

    private fun updateRSSI(events: Map<String, DeviceStatusEvent>) {
        // Map keys are ignored; each event is matched to a device by its deviceId.
        events.forEach {
            updateRSSI(it.value)
        }
    }

    /**
     * indexOfFirst gives -1 for an unknown deviceId; takeIf drops it, so the event is ignored.
     * Example: an event with rssi -62.5 for the second device replaces entry 1 with (device,
     * -62.5) and refreshes only row 1.
     */
    private fun updateRSSI(socketEvent: DeviceStatusEvent) = devicesRSSI.indexOfFirst {
        it.first.id == socketEvent.deviceId
    }.takeIf { it >= 0 }?.takeIf { it < devicesRSSI.size }?.let { index ->
        val newDeviceRSSI = devicesRSSI[index].copy(second = socketEvent.rssi)
        devicesRSSI[index] = newDeviceRSSI

        // Only the view refresh is posted to the UI thread; the list write above runs on the
        // callback's own thread.
        runOnUiThread {
            binding.deviceSignalStrengthRv.adapter?.notifyItemChanged(index)
        }
    }

    private fun connectClicked() {
        // If any entry is at or below -90.0, continuing needs confirmation: "continue" proceeds
        // and "cancel" does nothing.
        if (devicesRSSI.any { it.second <= -90.0 }) {
            OrbitAlertDialogBuilder(requireActivity())
                    .setTitle(R.string.devices_with_bad_rssi_title)
                    .setMessage(R.string.devices_with_bad_rssi_note)
                    .addButton(R.string.continue_string) {
                        onBridgeConnectionStrengthFragmentListener?.onBridgeDevicesConnectionNextClicked()
                    }
                    .addButton(R.string.cancel) { }
                    .hideCancelButton()
                    .setCancelable(true)
                    .show()
        } else {
            onBridgeConnectionStrengthFragmentListener?.onBridgeDevicesConnectionNextClicked()
        }
    }

    private fun showInstructionsDialog() {
        // This dialog appears only when a FloodSensor is among the devices. It is informational,
        // and "okay" only dismisses it.
        if (devicesRSSI.any { it.first is FloodSensor }) {
            OrbitAlertDialogBuilder(requireActivity())
                    .setTitle(R.string.flood_sensor_need_button_pushed_title)
                    .setMessage(R.string.flood_sensor_need_button_pushed_note)
                    .addButton(R.string.okay) { }
                    .hideCancelButton()
                    .setCancelable(true)
                    .show()
        }
    }

    private fun makeTimersSendRSSI(timers: List<SprinklerTimer>) {
    }

}
