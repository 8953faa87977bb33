/*
 * Binds one row of a RecyclerView list that shows a device and its signal strength. onBindView
 * accepts only a SprinklerTimer or FloodSensor with a non-null RSSI, then sets the icon, name, a
 * formatted status label and a signal icon. The label and the icon both come from
 * OnboardingUtils.calculateSignalLevel called with the same arguments, so for a given RSSI they
 * always agree. Strings and drawables are resolved through OrbitApplication.context instead of the
 * row's own view.
 */
package com.mivirel.orbitsmarthome.onboarding.setup.bridgeConnection

import androidx.annotation.DrawableRes
import androidx.recyclerview.widget.RecyclerView

import com.mivirel.orbitsmarthome.OrbitApplication
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.databinding.ViewDeviceSignalStrengthItemBinding
import com.mivirel.orbitsmarthome.model.Device
import com.mivirel.orbitsmarthome.model.FloodSensor
import com.mivirel.orbitsmarthome.model.SprinklerTimer
import com.mivirel.orbitsmarthome.onboarding.OnboardingUtils

class BridgeDevicesConnectionStrengthViewHolder(
    private val binding: ViewDeviceSignalStrengthItemBinding
) :
    RecyclerView.ViewHolder(binding.root) {

    fun onBindView(device: Device?, rssiValue: Double?) {
        val supportedDevice = device as? SprinklerTimer ?: device as? FloodSensor
        // If the device is of another type or the RSSI is missing, the method returns before
        // touching any view, so the row keeps whatever an earlier bind set.
        if (supportedDevice == null || rssiValue == null) return
        binding.run {
            deviceImage.setImageDrawable(supportedDevice.getIconDrawable(OrbitApplication.context))
            deviceName.text = supportedDevice.name
            // toInt truncates toward zero, so an RSSI of -58.9 is looked up as -58 for both the
            // label and the icon.
            deviceRssiValue.text = OrbitApplication.context
                .getString(
                    R.string.ht_rssi_connection_status,
                    wifiStringSrc(rssiValue.toInt())
                )

            deviceConnectionStatusIcon.setImageResource(wifiImageSrc(rssiValue.toInt()))
        }
    }

    @DrawableRes
    private fun wifiImageSrc(rssi: Int): Int {
        // Levels 3, 2 and 1 select the high, medium and low icons; any other result falls through
        // to the none icon.
        return when (OnboardingUtils.calculateSignalLevel(rssi, 4, -58, -90)) {
            3 -> R.drawable.wifi_high
            2 -> R.drawable.wifi_medium
            1 -> R.drawable.wifi_low
            else -> R.drawable.wifi_none
        }
    }

    private fun wifiStringSrc(rssi: Int): String {
        // Keeps the same level mapping as wifiImageSrc so the text matches the icon; any unlisted
        // level gives the bad-connection text.
        return when (OnboardingUtils.calculateSignalLevel(rssi, 4, -58, -90)) {
            3 -> OrbitApplication.context.getString(R.string.ht_good_connection)
            2 -> OrbitApplication.context.getString(R.string.ht_okay_connection)
            1 -> OrbitApplication.context.getString(R.string.ht_poor_connection)
            else -> OrbitApplication.context.getString(R.string.ht_bad_connection)
        }
    }
}
