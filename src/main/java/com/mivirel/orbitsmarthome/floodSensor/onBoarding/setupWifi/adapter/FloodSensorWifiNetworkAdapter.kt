/*
 * Shows Wi-Fi access points in a RecyclerView and keeps one selection, matched by SSID. The caller
 * replaces the whole list through set, and each row's layout is bound to a
 * FloodSensorSetupWifiNetworkViewModel. When a row is tapped, its holder first updates the
 * isSelected flags and then passes the access point to the constructor callback. Selection state
 * lives in the isSelected flag on the shared AccessPoint objects.
 */
package com.mivirel.orbitsmarthome.floodSensor.onBoarding.setupWifi.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.mivirel.orbitsmarthome.databinding.ViewWifiNetworkItemBinding
import com.mivirel.orbitsmarthome.floodSensor.onBoarding.setupWifi.viewModel.FloodSensorSetupWifiNetworkViewModel
import com.mivirel.orbitsmarthome.onboarding.pairing.socket.TimerJsonSocket.AccessPoint

class FloodSensorWifiNetworkAdapter(private val onWifiNetworkSelected: (AccessPoint) -> Unit) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val mAccessPoints: MutableList<AccessPoint> = mutableListOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding =
            ViewWifiNetworkItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return RecyclerHolder(binding)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val accessPoint = mAccessPoints[position]
        (holder as RecyclerHolder).bind(accessPoint)
    }

    override fun getItemCount() = mAccessPoints.size

    /**
     * Clears the list and refills it, so the adapter keeps its own list container while sharing
     * the AccessPoint objects, whose isSelected changes the caller also sees; every row is then
     * redrawn.
     */
    fun set(accessPoints: List<AccessPoint>) {
        mAccessPoints.clear()

        if (!accessPoints.isNullOrEmpty()) {
            mAccessPoints.addAll(accessPoints)
        }

        notifyDataSetChanged()
    }

    /**
     * Matches by SSID, not identity, and notifies only rows whose flag changed: with A selected at
     * 0 and B tapped at 1, rows 0 and 1 refresh while row 2 does not; duplicate SSIDs all become
     * selected.
     */
    fun setSelectedItem(accessPoint: AccessPoint) {
        var ind = 0
        for (point in mAccessPoints) {
            if (point.ssid == accessPoint.ssid) {
                if (!point.isSelected) {
                    point.isSelected = true
                    notifyItemChanged(ind)
                }
            } else if (point.isSelected) {
                point.isSelected = false
                notifyItemChanged(ind)
            }
            ind++
        }
    }

    inner class RecyclerHolder(private var viewBinding: ViewWifiNetworkItemBinding) :
        RecyclerView.ViewHolder(viewBinding.root) {

        fun bind(accessPoint: AccessPoint) {
            viewBinding.viewModel = FloodSensorSetupWifiNetworkViewModel(accessPoint, ::onItemSelected)
        }
        /**
         * Marks the row flags before passing the choice to the adapter's owner.
         */
        private fun onItemSelected(accessPoint: AccessPoint) {
            setSelectedItem(accessPoint)
            onWifiNetworkSelected(accessPoint)
        }

    }
}
