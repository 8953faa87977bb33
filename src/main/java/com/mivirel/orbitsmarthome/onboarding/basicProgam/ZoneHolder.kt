/*
 * Binds one zone row: a cell with the station number, the zone name, and an action cell showing
 * either an add icon or an edit icon with the duration in minutes. A tap on the row asks the
 * picker listener to show the duration picker for whichever item is currently bound. Since holders
 * are recycled, onBind sets every styled property on each bind. The action cell's starting color
 * and padding are saved at construction so the add state can restore them.
 */
package com.mivirel.orbitsmarthome.onboarding.basicProgam

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.databinding.ViewHolderZoneBinding
import com.mivirel.orbitsmarthome.model.OrbitCache
import com.mivirel.orbitsmarthome.model.ZoneDurationItem
import com.mivirel.orbitsmarthome.shared.OrbitTime
import com.mivirel.orbitsmarthome.shared.dialogs.TimeSliderDialogFragment

class ZoneHolder(val binding: ViewHolderZoneBinding, private val picker: TimeSliderDialogFragment.OnShowDurationPickerListener) : RecyclerView.ViewHolder(binding.root) {

    /**
     * Null until the first onBind, and passed to the listener as is.
     */
    private var currentItem: ZoneDurationItem? = null

    // Layout values of the action cell, restored when a row shows the add icon again.
    private val defaultContentColor = binding.zoneActionCell.contentColor
    private val defaultContentPadding = binding.zoneActionCell.contentPadding

    init {
       binding.zoneViewHolder.setOnClickListener {
            // currentItem is read at click time, so the listener always gets the item of the
            // latest bind, not the first.
            picker.onShowDurationPicker(currentItem, false, true)
        }
    }

    fun onBind(item: ZoneDurationItem, isDurationChosen: Boolean) {
        currentItem = item
        binding.zoneCell.contentBackgroundColor = OrbitCache.Colors.getColor(binding.root.context, R.color.gray_background)
        binding.zoneCell.contentText = item.zone?.station.toString()
        binding.zoneName.text = item.zone?.name
        // The duration is cleared and hidden first so a recycled row that last showed a chosen
        // item does not keep its old text; the chosen branch shows it again.
        binding.zoneDuration.text = ""
        binding.zoneDuration.visibility = View.GONE
        if (isDurationChosen) {
            binding.zoneActionCell.contentDrawable = OrbitCache.Drawables.getDrawable(binding.root.context, R.drawable.ic_edit)
            binding.zoneActionCell.contentBackgroundColor = OrbitCache.Colors.getColor(binding.root.context, R.color.transparent)
            binding.zoneActionCell.contentColor = OrbitCache.Colors.getColor(binding.root.context, R.color.text_color)
            // Zero padding is undone by the else branch, which restores the saved default.
            binding.zoneActionCell.contentPadding = 0f
            binding.zoneDuration.visibility = View.VISIBLE
            binding.zoneDuration.text = binding.root.resources.getString(R.string.water_zone_history_min, OrbitTime.toMinutes(item.duration))
            binding.zoneActionCell.borderColor = OrbitCache.Colors.getColor(binding.root.context, R.color.transparent)
        } else {
            binding.zoneActionCell.contentDrawable = OrbitCache.Drawables.getDrawable(binding.root.context, R.drawable.ic_add)
            binding.zoneActionCell.contentBackgroundColor = OrbitCache.Colors.getColor(binding.root.context, R.color.blue_background)
            // These two properties are restored rather than set to fixed values, because an
            // earlier chosen bind on this same holder overwrote them.
            binding.zoneActionCell.contentColor = defaultContentColor
            binding.zoneActionCell.contentPadding = defaultContentPadding
            binding.zoneActionCell.borderColor = OrbitCache.Colors.getColor(binding.root.context, R.color.gray_background)
        }
    }
}
