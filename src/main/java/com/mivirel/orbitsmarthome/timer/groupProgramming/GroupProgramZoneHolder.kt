/*
 * Shows one zone row with its number, name and set duration, and sends taps back to a listener as
 * layout positions. onBind both draws the row and sets the action cell's background color, and the
 * action cell's click handler later reads that color to choose between adding and clearing a
 * duration. So a row must be bound before its action cell gives a meaningful click.
 */
package com.mivirel.orbitsmarthome.timer.groupProgramming

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.databinding.ViewHolderZoneBinding
import com.mivirel.orbitsmarthome.model.OrbitCache
import com.mivirel.orbitsmarthome.shared.OrbitTime

class GroupProgramZoneHolder(
    val binding: ViewHolderZoneBinding,
    private val onZoneSelectedListener: OnZoneSelectedListener
) : RecyclerView.ViewHolder(binding.root), View.OnClickListener {

    init {
        binding.zoneActionCell.setOnClickListener {
            // The background color is the only record of the row's state: blue is set only when
            // there is no duration, so it means "add", and any other color means "clear".
            if (binding.zoneActionCell.contentBackgroundColor == OrbitCache.Colors.getColor(
                    itemView.context,
                    R.color.blue_background
                )
            ) {
                // The layout position is passed rather than a data index, so the listener has to
                // map it back to a timer or zone.
                onZoneSelectedListener.onClick(layoutPosition)
            } else {
                onZoneSelectedListener.onRemoveDuration(layoutPosition)
            }
        }
        // A tap anywhere else on the row takes the same path as the blue add cell.
        itemView.setOnClickListener(this)
    }

    fun onBind(zone: GroupProgramZoneData) {
        binding.apply {
            zoneCell.contentText = zone.zoneNumber.toString()

            zoneName.text = zone.zoneName

            // A zero or negative duration counts as unset, so 0.0 hides the duration text and
            // shows the add icon.
            if (zone.duration <= 0) {
                zoneDuration.visibility = View.GONE

                zoneActionCell.contentDrawable = OrbitCache.Drawables.getDrawable(
                        root.context,
                        R.drawable.ic_add
                    )
                zoneActionCell.contentBackgroundColor = OrbitCache.Colors.getColor(
                        root.context,
                        R.color.blue_background
                    )
                zoneActionCell.borderColor = OrbitCache.Colors.getColor(
                        root.context,
                        R.color.blue_background
                    )
            } else {
                zoneDuration.visibility = View.VISIBLE
                zoneDuration.text =
                    root.resources.getString(
                        R.string.water_zone_history_min,
                        OrbitTime.toMinutes(zone.duration)
                    )

                zoneActionCell.contentDrawable = OrbitCache.Drawables.getDrawable(
                        root.context,
                        R.drawable.ic_clear
                    )
                zoneActionCell.contentBackgroundColor = OrbitCache.Colors.getColor(
                        root.context,
                        R.color.red_button_background
                    )
                zoneActionCell.borderColor = OrbitCache.Colors.getColor(
                        root.context,
                        R.color.red_button_background
                    )
            }
        }
    }

    override fun onClick(v: View?) {
        onZoneSelectedListener.onClick(layoutPosition)
    }

    /**
     * Both methods receive the holder's layout position, not an index into the zone data.
     */
    interface OnZoneSelectedListener {
        fun onClick(position: Int)
        fun onRemoveDuration(position: Int)
    }
}
