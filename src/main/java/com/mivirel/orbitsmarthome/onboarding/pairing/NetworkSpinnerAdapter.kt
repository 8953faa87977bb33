/*
 * Feeds Wi-Fi scan results into a spinner and draws each network as its SSID next to a
 * signal-strength icon. The closed spinner and its drop-down list use the same cell layout because
 * getDropDownView delegates to getView.
 */
package com.mivirel.orbitsmarthome.onboarding.pairing

import android.content.Context
import android.net.wifi.ScanResult
import android.net.wifi.WifiManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView
import com.mivirel.orbitsmarthome.R

class NetworkSpinnerAdapter(context: Context, results: List<ScanResult>)
    : ArrayAdapter<ScanResult>(
    context,
    android.R.layout.simple_spinner_item,
    results
) {
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // Get a View that displays the data at the specified position in the data set. You can
        // re-use a previously inflated View for  efficiency.

        // Re-use the old view if possible, else inflate a new one.
        val view = convertView ?: LayoutInflater.from(parent.context).inflate(
                R.layout.view_wifi_network_cell,
                parent,
                false
        )


        val scanResult: ScanResult? = getItem(position)

        // When the item at this position is null, the view is returned without being filled in.
        scanResult?.run {

            val ssid : String = SSID
            // Buckets the raw signal level in dBm into 4 levels, 0 to 3, which the when below maps
            // to icons. Level 0 falls into the else branch and shows the no-signal icon.
            val signalStrength : Int = WifiManager.calculateSignalLevel(level, 4)

            val networkStrengthIcon : Int = when (signalStrength) {
                3 -> R.drawable.wifi_high
                2 -> R.drawable.wifi_medium
                1 -> R.drawable.wifi_low
                else -> {
                    R.drawable.wifi_none
                }
            }

            val label = view.findViewById<TextView>(R.id.ssid_label)
            label.text = ssid
            val icon = view.findViewById<ImageView>(R.id.network_strength_icon)
            icon.setImageResource(networkStrengthIcon)
        }

        return view
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        return getView(position, convertView, parent)
    }
}
