/*
 * Binds the header row of the smart-watering list, showing the suggested start time, the device
 * count and an on/off status with a light bulb icon. Taps on the time and on its delete button are
 * forwarded to SmartWaterItemClickListener with the tapped view.
 */
package com.mivirel.orbitsmarthome.timer.smart

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.databinding.SmartWateringHeaderViewsBinding
import com.mivirel.orbitsmarthome.model.Model
import java.util.Locale

class SmartWaterHeaderHolder(
    private val binding: SmartWateringHeaderViewsBinding,
    private val smartWaterItemClickListener: SmartWaterItemClickListener
) : RecyclerView.ViewHolder(binding.root) {

    /**
     * Read once when the holder is created, so later binds keep using this timer even if the
     * active one changes.
     */
    private val timer = Model.getInstance().getActiveTimer()

    init {
        binding.suggestTimeTextView.setOnClickListener {
            smartWaterItemClickListener.onItemClick(it)
        }

        binding.suggestedStartTimeDeleteButton.setOnClickListener {
            smartWaterItemClickListener.onItemClick(it)
        }
    }

    fun onBindView(devices: List<SmartProgramTimerData>) {
        with(itemView) {
            val suggestedTime = timer?.suggestedStartTime
            // With a time, 18:30 shows as "6:30 PM" in the default locale and the delete button
            // appears; without one, a placeholder shows and the button is GONE, taking no space.
            if (suggestedTime != null) {
                binding.suggestTimeTextView.text =
                    suggestedTime.toString("h:mm a", Locale.getDefault())

                binding.suggestedStartTimeDeleteButton.visibility = View.VISIBLE
            } else {

                binding.suggestTimeTextView.text = itemView.resources.getString(
                        R.string.smart_suggested_time_placeholder
                    )

                binding.suggestedStartTimeDeleteButton.visibility = View.GONE
            }

            // The list size fills the format argument of the string resource, so three devices put
            // 3 into the text.
            binding.numberOfSmartDevicesLabel.text = itemView.resources.getString(
                R.string.smart_number_of_devices, devices.size
            )

            // Status is on whenever any device exists, with a blue bulb on a white circle;
            // otherwise it is off, with a white bulb on a dark circle.
            if (devices.isNotEmpty()) {
                binding.smartWateringStatusLabel.text =
                    itemView.resources.getString(R.string.smart_watering_status_on)
                binding.lightBulbView.setImageResource(R.drawable.ic_lightbulb_blue)
                binding.lightBulbView.background =
                    com.mivirel.orbitsmarthome.model.OrbitCache.Drawables.getDrawable(itemView.context, R.drawable.light_bulb_circular_drawable_white)

            } else {
                binding.smartWateringStatusLabel.text =
                    itemView.resources.getString(R.string.smart_watering_status_off)
                binding.lightBulbView.setImageResource(R.drawable.ic_lightbulb_white)
                binding.lightBulbView.background =
                    com.mivirel.orbitsmarthome.model.OrbitCache.Drawables.getDrawable(itemView.context, R.drawable.light_bulb_circular_drawable_dark)
            }




        }
    }
}
