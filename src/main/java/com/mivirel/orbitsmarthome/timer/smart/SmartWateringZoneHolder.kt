/*
 * Binds one zone row and sends its taps back to the adapter. The action cell shows a red clear
 * icon for smart zones, or whenever removeOnlyVersion is set, and a blue add icon otherwise. Its
 * click handler reads that background color back to choose between onClick and
 * onRemoveZoneFromSmartWatering.
 */
package com.mivirel.orbitsmarthome.timer.smart

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.databinding.ViewHolderZoneBinding
import com.mivirel.orbitsmarthome.model.OrbitCache

class SmartWateringZoneHolder(
    val binding: ViewHolderZoneBinding,
    private val onZoneSelectedListener: OnZoneSelectedListener
) : RecyclerView.ViewHolder(binding.root), View.OnClickListener {

    fun onBind(zone: SmartZoneData, removeOnlyVersion: Boolean = false) {
        binding.zoneCell.contentText = zone.station.toString()
        binding.zoneName.text = zone.name
        binding.zoneDuration.text = ""
        binding.zoneDuration.visibility = View.GONE
        // removeOnlyVersion forces the red clear look even for zones whose isSmart is false.
        if (zone.isSmart || removeOnlyVersion) {
            binding.zoneActionCell.contentDrawable = OrbitCache.Drawables.getDrawable(
                    binding.root.context, R.drawable.ic_clear
                )
            binding.zoneActionCell.contentBackgroundColor = OrbitCache.Colors.getColor(
                    binding.root.context, R.color.red_button_background
                )
        } else {
            binding.zoneActionCell.contentDrawable = OrbitCache.Drawables.getDrawable(
                    binding.root.context, R.drawable.ic_add
                )
            binding.zoneActionCell.contentBackgroundColor = OrbitCache.Colors.getColor(
                    binding.root.context, R.color.blue_background
                )
        }
    }

    override fun onClick(v: View) {
        onZoneSelectedListener.onClick(layoutPosition)
    }

    init {
        binding.zoneActionCell.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Only the drawn color is consulted, so the button's action follows whatever
                // onBind last showed.
                if (binding.zoneActionCell.contentBackgroundColor == OrbitCache.Colors.getColor(
                        itemView.context, R.color.blue_background
                    )
                ) {
                    onZoneSelectedListener.onClick(layoutPosition)
                } else {
                    onZoneSelectedListener.onRemoveZoneFromSmartWatering(layoutPosition)
                }
            }
        })
        // A tap anywhere else on the row always goes to onClick, which for a zone only sets it
        // smart.
        itemView.setOnClickListener(this)
    }

    interface OnZoneSelectedListener {
        fun onClick(position: Int)
        fun onRemoveZoneFromSmartWatering(position: Int)
    }
}
