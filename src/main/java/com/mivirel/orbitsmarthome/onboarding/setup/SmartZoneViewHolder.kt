/*
 * Provides the row holders for the smart-zone list. The header and footer holders only wrap their
 * view, while the cell holder fills in a zone's name, station number, smart switch and background
 * colour. Tapping a cell, or switching smart on, marks the zone smart on the active timer and
 * opens the zone detail screen. Switching smart off only updates the model and then calls the
 * adapter's callback with the holder's position.
 */
package com.mivirel.orbitsmarthome.onboarding.setup

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.databinding.ViewHolderOnboardingSmartCellBinding
import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.model.OrbitCache
import com.mivirel.orbitsmarthome.model.Zone
import com.mivirel.orbitsmarthome.zones.detail.ZoneDetailActivity
import kotlinx.android.extensions.LayoutContainer

/**
 * The private constructor limits subclasses to the nested holder classes.
 */
abstract class SmartZoneViewHolder private constructor(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer {

    class SmartZoneHeaderViewHolder(itemView: View) : SmartZoneViewHolder(itemView)
    class SmartZoneFooterViewHolder(itemView: View) : SmartZoneViewHolder(itemView)

    class SmartZoneCellViewHolder(private val updateDataSet: (Int) -> Unit, val binding: ViewHolderOnboardingSmartCellBinding) : SmartZoneViewHolder(binding.root) {
        fun onBindView(zone: Zone?, next: Boolean, complete: Boolean, position: Int) {
            // With no zone, the adapter position stands in as the station number and a fixed
            // placeholder name is shown.
            var station = position
            if (zone == null) {
                binding.onboardingZoneSmartName.setText(R.string.zone_lite_setup)
            } else {
                station = zone.station
                binding.onboardingZoneSmartName.text = zone.name
            }

            itemView.setOnClickListener { launchSmartDetail(station) }
            // The old listener is removed before isChecked is set, so restoring the state on
            // rebind does not write to the model or open the detail screen.
            binding.onboardingZoneSmartSwitch.setOnCheckedChangeListener(null)
            binding.onboardingZoneSmartSwitch.isChecked = zone != null && zone.isSmart
            binding.onboardingZoneSmartSwitch.setOnCheckedChangeListener { _, isChecked ->
                Model.getInstance().activeTimer?.let { activeTimer ->
                    activeTimer.getZone(station)?.isSmart = isChecked

                    if (isChecked) {
                        launchSmartDetail(station)
                    } else {
                        updateDataSet(bindingAdapterPosition)
                    }
                }
            }

            binding.onboardingZoneSmartCell.contentText = station.toString() + ""
            // Green for a completed zone takes priority over orange for the next zone; any other
            // zone is transparent.
            binding.onboardingZoneSmartCell.contentBackgroundColor = OrbitCache.Colors.getColor(itemView.context, if (complete) R.color.green_button_background else if (next) R.color.orange else R.color.transparent)
        }

        private fun launchSmartDetail(station: Int) {
            // The zone is marked smart before launch, so tapping the row also turns smart on.
            Model.getInstance().activeTimer?.let { activeTimer ->
                activeTimer.getZone(station).isSmart = true
            }

            val intent = Intent(itemView.context, ZoneDetailActivity::class.java)
            // The detail screen receives the station number and the smart flag under these keys.
            intent.putExtra("zone station", station)
            intent.putExtra("zone smart", true)
            itemView.context.startActivity(intent)
        }
    }
}
