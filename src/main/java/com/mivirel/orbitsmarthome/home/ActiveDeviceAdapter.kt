/*
 * Shows a mixed list of device rows and text section headers in a RecyclerView. getItemViewType
 * picks the row type from each item's class, onCreateViewHolder inflates the matching binding, and
 * onBindViewHolder casts the item and passes it to that holder. The data list is shared with the
 * caller, and loadNewData replaces its contents in place. Device rows choose a status text and
 * icon in priority order: low battery first, then guardian valve state, then connection state.
 * Tapping a device row sends its item to itemClickEvent.
 */
package com.mivirel.orbitsmarthome.home

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.databinding.ActiveDeviceHeaderBinding
import com.mivirel.orbitsmarthome.databinding.ActiveDeviceItemBinding
import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.settings.ImageTextAdapterData

class ActiveDeviceAdapter(
    val data: MutableList<Any>,
    private val itemClickEvent: ((ImageTextAdapterData) -> Unit)
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        /**
         * These values are returned by getItemViewType and checked in onCreateViewHolder; only
         * DEVICE_TYPE is compared explicitly, so every other value inflates a header.
         */
        const val DEVICE_TYPE = 1
        const val HEADER_TYPE = 2
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var holder: RecyclerView.ViewHolder? = null
        when (viewType) {
            DEVICE_TYPE -> {
                val binding =
                    ActiveDeviceItemBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent, false
                    )
                holder = DeviceViewHolder(binding, itemClickEvent)
            }
            else -> {
                val binding =
                    ActiveDeviceHeaderBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent, false
                    )
                holder = HeaderSeparatorViewHolder(binding)
            }
        }
        // Both branches of the when assign holder, so this non-null assertion cannot throw.
        return holder!!
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = data[position]
        // The holder's class, fixed by getItemViewType, decides which cast is applied to the item
        // at this position.
        when (holder) {
            is DeviceViewHolder -> {
                val deviceData = item as ImageTextAdapterData
                holder.bindView(deviceData)
            }
            is HeaderSeparatorViewHolder -> {
                val header = item as String
                holder.bindView(header)
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        val item = data[position]
        if (item is ImageTextAdapterData) {
            return DEVICE_TYPE
        } else {
            return HEADER_TYPE
        }
    }

    /**
     * The list is cleared and refilled rather than replaced, so the adapter keeps the same list
     * instance; notifyDataSetChanged then rebinds every visible row.
     */
    fun loadNewData(newData: MutableList<Any>) {
        data.clear()
        data.addAll(newData)
        notifyDataSetChanged()
    }

    class DeviceViewHolder(
        val binding: ActiveDeviceItemBinding,
        val itemClickEvent: ((ImageTextAdapterData) -> Unit)
    ) :
        RecyclerView.ViewHolder(binding.root) {
        /**
         * Each branch below sets both the status text and the icon, so the initial values are
         * always overwritten.
         */
        fun bindView(item: ImageTextAdapterData) {
            binding.tvDeviceName.text = item.text
            val isSelected = item.isSelected
            binding.selectedBadge.visibility = if (isSelected) View.VISIBLE else View.GONE
            val isCurrentlyWatering = item.isCurrentlyWatering
            // The watering badge is always hidden, regardless of the watering state
            binding.wateringBadge.visibility = View.GONE
            val isLowBattery = item.lowBattery
            var connectionImageId = R.drawable.ok_flood_sensor
            var statusText = ""
            // Low battery takes precedence, so a low-battery guardian or connected device still
            // shows the yellow warning.
            if (isLowBattery) {
                val lowBatteryString = itemView.context.getString(R.string.state_low_battery)
                statusText = lowBatteryString
                connectionImageId = R.drawable.fs_yellow_filled_warning
            } else if (item.isGuardianDevice) {

                // Valve status is read from the Model singleton's guardian record for this item's
                // macAddress, not from the item itself.
                val guardianDevice =
                    Model.getInstance().getGuardianDeviceByUid(item.macAddress)
                val currentValveStatus = guardianDevice.valveStatus
                // With a valve status of 4, the row shows the "on" string and the ok icon; any
                // other value, such as 3, shows "off" and the red alert icon.
                val guardianWaterIsString =
                    if (currentValveStatus == 4) itemView.context.getString(R.string.smart_watering_on) else itemView.context.getString(
                        R.string.smart_watering_off
                    )
                // The on/off string is inserted as the format argument of guardian_water_is.
                val smartWaterOnOffString =
                    itemView.context.getString(R.string.guardian_water_is, guardianWaterIsString)
                statusText = smartWaterOnOffString
                connectionImageId =
                    if (currentValveStatus == 4) R.drawable.ok_flood_sensor else R.drawable.red_filled_alert
            } else if (item.isConnected) {
                val connectedString = itemView.context.getString(R.string.state_connected)
                statusText = connectedString
                connectionImageId = R.drawable.ok_flood_sensor
            } else {
                val disconnectedString = itemView.context.getString(R.string.state_disconnected)
                statusText = disconnectedString
                connectionImageId = R.drawable.red_filled_alert
            }
            binding.ivDevicePicture.setImageDrawable(
                ContextCompat.getDrawable(
                    binding.ivDevicePicture.context,
                    item.image
                )
            )
            binding.ivConnection.setImageDrawable(
                ContextCompat.getDrawable(
                    binding.ivConnection.context,
                    connectionImageId
                )
            )

            // The listener is set again on every bind, so a recycled holder reports the item it
            // currently shows.
            itemView.setOnClickListener {
                itemClickEvent.invoke(item)
            }

            // The guideline is reset to 40% on each bind, so every row has the same layout split.
            binding.guideline.setGuidelinePercent(0.4f)
            binding.tvDeviceStatus.text = statusText
            binding.tvAddress.text = item.address
        }
    }

    class HeaderSeparatorViewHolder(val binding: ActiveDeviceHeaderBinding) :
        RecyclerView.ViewHolder(binding.root) {
        /**
         * Header rows show only the title string and have no click handling.
         */
        fun bindView(title: String) {
            binding.tvTitle.text = title
        }
    }
}
