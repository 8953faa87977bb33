/*
 * Shows the signal strength of the device being paired and lets the user continue over the bridge
 * only when its RSSI is at least -75. When the view is created, it registers for device status
 * events and reads the pairing device from Model. It then finds the device ID by MAC address and
 * sets the starting RSSI, the connectable flag, the label, the icon and the button colour. Status
 * events for that ID then refresh the same state, until onDestroyView unregisters. The button
 * sends the host's listener callback only while connectable is true, and shows a toast otherwise.
 */
package com.mivirel.orbitsmarthome.onboarding.setup.hosetap

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.databinding.FragmentHtConnectionStrengthStatusBinding
import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.model.OrbitCache
import com.mivirel.orbitsmarthome.model.SprinklerTimer
import com.mivirel.orbitsmarthome.model.event.DeviceStatusEvent
import com.mivirel.orbitsmarthome.model.listeners.DeviceStatusChangedEvent
import com.mivirel.orbitsmarthome.model.listeners.DeviceStatusWatcher
import com.mivirel.orbitsmarthome.onboarding.OnboardingUtils
import com.mivirel.orbitsmarthome.shared.OrbitFragment
import com.mivirel.orbitsmarthome.shared.viewBinding

/**
 * [ConnectionStrengthStatusFragment] uses view binding to inflate and bind to view components
 * for initiating an attempt to connect via bridge with RSSI values of at least -75.
 */
class ConnectionStrengthStatusFragment :
    OrbitFragment(R.layout.fragment_ht_connection_strength_status),
    DeviceStatusWatcher {

    companion object {
        @JvmStatic
        fun newInstance() = ConnectionStrengthStatusFragment()
    }

    interface OnConnectionStrengthStatusFragmentListener {
        fun onBridgeConnectionGoodRSSISelected()
    }

    private var onConnectionStrengthStatusFragment: OnConnectionStrengthStatusFragmentListener? = null
    /**
     * Taken from the model device with the pairing device's MAC; onNewDeviceStatus compares
     * incoming events against it.
     */
    private var deviceID: String? = null
    /**
     * Readable from outside but set only here. It becomes null only after a status event with no
     * RSSI.
     */
    var rssiValue: Double? = null
        private set
    /**
     * The threshold is inclusive: -75 is connectable and -76 is not. It decides both the button
     * colour and what connectClicked does.
     */
    private var connectable = false
    private var deviceName: String? = null
    private val binding by viewBinding(FragmentHtConnectionStrengthStatusBinding::bind)

    override fun onAttach(context: Context) {
        super.onAttach(context)
        onConnectionStrengthStatusFragment =
            try {
                context as OnConnectionStrengthStatusFragmentListener
            } catch (e: ClassCastException) {
                throw ClassCastException(
                    context.toString()
                            + " must implement OnConnectionStrengthStatusFragmentListener."
                )
            }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Paired with the remove in onDestroyView, so events that arrive after the view is gone
        // never reach the binding.
        DeviceStatusChangedEvent.add(this)

        setupToolbar(
            binding.htConnectionStrengthStatusToolbar.root,
            R.string.ht_connection_status_title
        )

        val thisDevice = Model.getInstance().pairingDevice
        // An empty name is shown as the device type string. A null name, or no pairing device,
        // gives an empty string through the else branch.
        deviceName = if (thisDevice?.name != null && thisDevice.name!!.isEmpty()) {
            getString(thisDevice.deviceTypeStringResource)
        } else {
            thisDevice?.name ?: ""
        }
        val dev = Model.getInstance().getDeviceByMac(thisDevice?.macAddress)
        deviceID = dev?.id

        // A device that is not a SprinklerTimer, or has no status, starts at -90, which is below
        // -75, so the button starts blocked.
        rssiValue = ((thisDevice as? SprinklerTimer)?.timerStatus?.rssi ?: -90.0)
            .toDouble()
        connectable = rssiValue!! >= -75.0

        binding.timerRow.apply {
            root.setBackgroundColor(
                OrbitCache.Colors.getColor(context, R.color.translucent_background)
            )
            deviceImage.setImageDrawable(
                OrbitCache.Drawables.getDrawable(
                    context,
                    R.drawable.ic_ht31
                )
            )
            // The qualified this is needed because, inside apply, a bare deviceName would resolve
            // to the row's TextView.
            deviceName.text = this@ConnectionStrengthStatusFragment.deviceName
            deviceRssiValue.text = getString(
                R.string.ht_rssi_connection_status,
                wifiStringSrc((rssiValue ?: -90.0).toInt())
            )
            rssiValue?.let { deviceConnectionStatusIcon.wifiImageSrc(it.toInt()) }
        }

        // Only the colour changes here; the click listener stays active, and connectClicked checks
        // connectable itself.
        setButtonClickable()

        binding.htConnectionStrengthNextButton.setOnClickListener { connectClicked() }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        DeviceStatusChangedEvent.remove(this)
    }

    private fun setButtonClickable() {
        if (connectable) {
            binding.htConnectionStrengthNextButton.setBackgroundColor(
                OrbitCache.Colors.getColor(
                    requireContext(),
                    R.color.yellow_button_background
                )
            )
        } else {
            binding.htConnectionStrengthNextButton.setBackgroundColor(
                OrbitCache.Colors.getColor(
                    requireContext(),
                    R.color.disabled_gray
                )
            )
        }
    }

    private fun connectClicked() {
        if (connectable) {
            onConnectionStrengthStatusFragment?.onBridgeConnectionGoodRSSISelected()
        } else {
            showToast("Signal strength to low to make connection.")
        }
    }

    /**
     * The RSSI is mapped to a level with calculateSignalLevel. Levels 1 to 3 pick the low, medium
     * and high icons, and any other level picks the no-signal icon.
     */
    private fun ImageView.wifiImageSrc(rssi: Int) {
        val signalLevel = OnboardingUtils.calculateSignalLevel(rssi, 4, -58, -90)

        setImageResource(
            when(signalLevel) {
                1 -> R.drawable.wifi_low
                2 -> R.drawable.wifi_medium
                3 -> R.drawable.wifi_high
                else -> R.drawable.wifi_none
            }
        )
    }

    /**
     * Uses the same level mapping as wifiImageSrc, so the label and the icon always agree for a
     * given RSSI.
     */
    private fun wifiStringSrc(rssi: Int): String {
        val signalLevel = OnboardingUtils.calculateSignalLevel(rssi, 4, -58, -90)
        return when(signalLevel) {
            1 -> getString(R.string.ht_poor_connection)
            2 -> getString(R.string.ht_okay_connection)
            3 -> getString(R.string.ht_good_connection)
            else -> getString(R.string.ht_bad_connection)
        }
    }

    override fun onNewDeviceStatus(socketEvent: DeviceStatusEvent) {
        // Events for other devices are dropped, so one registration can listen to every device's
        // status.
        if (socketEvent.deviceId != deviceID) {
            return
        }

        rssiValue = socketEvent.rssi
        // A null reading blocks connecting. The text then falls back to -90 and the icon is left
        // unchanged.
        connectable = rssiValue != null && rssiValue!! >= -75.0
        binding.timerRow.deviceRssiValue.text = getString(
            R.string.ht_rssi_connection_status,
            wifiStringSrc((rssiValue ?: -90.0).toInt())
        )
        // Updates the icon only for a non-null reading, unlike the label above, which falls back
        // to -90.
        rssiValue?.let { binding.timerRow.deviceConnectionStatusIcon.wifiImageSrc(it.toInt()) }

        // Refreshes the button colour after connectable has been recomputed from the new reading.
        setButtonClickable()
    }
}
