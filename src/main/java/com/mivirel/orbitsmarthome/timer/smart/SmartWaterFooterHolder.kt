/*
 * Binds the footer row of the smart-watering list. Clicks on the add-zones, weather, restrictions
 * and location views all go to one SmartWaterItemClickListener, which receives the clicked view so
 * it can tell them apart. onBindView fills in the location from the active timer and picks the
 * zone label from the device list.
 */
package com.mivirel.orbitsmarthome.timer.smart

import android.util.TypedValue
import androidx.recyclerview.widget.RecyclerView
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.databinding.SmartWateringFooterViewsBinding
import com.mivirel.orbitsmarthome.model.Model

class SmartWaterFooterHolder(
    val binding: SmartWateringFooterViewsBinding,
    private val smartWaterItemClickListener: SmartWaterItemClickListener

): RecyclerView.ViewHolder(binding.root) {

    init {
        with(binding) {

            setAddZonesViewHolder.setOnClickListener {
                smartWaterItemClickListener.onItemClick(it)
            }

            weatherAdjustmentsTextView.setOnClickListener {
                smartWaterItemClickListener.onItemClick(it)
            }

            smartWateringRestrictionsTextView.setOnClickListener {
                smartWaterItemClickListener.onItemClick(it)
            }

            locationTextView.setOnClickListener {
                smartWaterItemClickListener.onItemClick(it)
            }
        }
    }


    fun onBindView(devices: List<SmartProgramTimerData>) {
        with(itemView) {
            with(binding) {

                val resources = itemView.resources

                // Converts 40dp to pixels for the location icon; at density 2.0 this gives 80, and
                // toInt truncates any fraction.
                val size = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    40F, resources.displayMetrics
                )
                locationTextView.iconSize = size.toInt()
                locationTextView.message = Model.getInstance().getActiveTimer()?.address.toString()

                // A non-empty device list offers adding zones; an empty one offers setting them.
                setZonesTimerTextview.text = if (devices.isNotEmpty()) {
                    itemView.resources.getString(R.string.smart_add_zone_smart_timer)
                } else {
                    itemView.resources.getString(R.string.smart_set_zone_smart_timer)
                }
            }
        }
    }

}
