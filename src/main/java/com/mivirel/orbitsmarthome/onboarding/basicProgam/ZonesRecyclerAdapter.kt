/*
 * Shows a list of ZoneDurationItem rows through ZoneHolder, treating a row as chosen when its
 * duration is above zero. When the duration picker closes, onDurationPickerClosed copies the new
 * duration into the matching list item in place and redraws only that row.
 */
package com.mivirel.orbitsmarthome.onboarding.basicProgam

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.mivirel.orbitsmarthome.databinding.ViewHolderZoneBinding
import com.mivirel.orbitsmarthome.model.ZoneDurationItem
import com.mivirel.orbitsmarthome.shared.dialogs.TimeSliderDialogFragment

class ZonesRecyclerAdapter(var data: List<ZoneDurationItem>, val picker: TimeSliderDialogFragment.OnShowDurationPickerListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private lateinit var recyclerView: RecyclerView

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = ViewHolderZoneBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ZoneHolder(binding, picker)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Positions past the end of data leave the holder unbound.
        if (data.size <= position) return
        // For example, duration 0 shows the add icon, while any positive duration shows the edit
        // icon and minutes.
        val isDurationChosen =  data.get(position).duration > 0
        (holder as ZoneHolder).onBind(data.get(position), isDurationChosen)
    }

    fun onDurationPickerClosed(item: ZoneDurationItem) {
        // Matching is by station, not identity, so an item instance from the picker still finds
        // its row; if stations repeat, the first row wins.
        val position = data.indexOfFirst { it.zone?.station == item.zone?.station }
        // An item with no matching station changes nothing.
        if (position == -1) return
        data.get(position).duration = item.duration
        notifyItemChanged(position)
    }
}
