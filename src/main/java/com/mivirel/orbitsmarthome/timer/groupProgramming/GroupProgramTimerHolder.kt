/*
 * Binds one timer to a DeviceZonesCard and passes the card's events on to an optional
 * OnTimerSelectedListener. Selection changes and clicks are reported with the holder's
 * layoutPosition. Move start is reported with the holder itself. The holder registers as the
 * card's selection listener at construction, and onBind detaches and reattaches it around setting
 * the card's state. The add button's colour and icon are chosen from the zones' durations each
 * time the holder is bound.
 */
package com.mivirel.orbitsmarthome.timer.groupProgramming

import androidx.recyclerview.widget.RecyclerView
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.databinding.ViewHolderDeviceZonesCardBinding
import com.mivirel.orbitsmarthome.model.OrbitCache
import com.mivirel.orbitsmarthome.shared.views.ItemTouchViewHolder
import com.mivirel.orbitsmarthome.shared.views.DeviceZonesCard

class GroupProgramTimerHolder(
        val binding: ViewHolderDeviceZonesCardBinding,
        val listener: OnTimerSelectedListener?
) : RecyclerView.ViewHolder(binding.root), ItemTouchViewHolder, DeviceZonesCard.OnSelectedChangedListener {
    interface OnTimerSelectedListener {
        fun onTimerSelected(position: Int, selected: Boolean)
        fun onMoveStarted(viewHolder: RecyclerView.ViewHolder)
        fun onClick(position: Int)
    }

    init {
        binding.deviceCard.onSelectedChangedListener = this
    }

    fun onBind(item: GroupProgramTimerData, selectionType: DeviceZonesCard.SelectionType) {
        // Detaching first means that, if setting cardSelected notifies the listener, filling in a
        // recycled card is not reported as a user toggle.
        binding.deviceCard.onSelectedChangedListener = null

        binding.deviceCard.apply {
            deviceImage = OrbitCache.Drawables.getDrawable(binding.root.context, item.imageRes)
            deviceName = item.deviceName
            deviceMac = item.macAddress
            deviceStationCount = item.zones.size
            this.selectionType = selectionType
            cardSelected = item.selected
        }

        binding.deviceCard.onSelectedChangedListener = this

        val addButton = binding.deviceCard.getAddButton()
        // If every zone has a duration above zero, a red clear button is shown. For example,
        // durations 5 and 0 give the blue add button instead. An empty zones list also counts as
        // all positive and gets the red style.
        val isCancel = item.zones.all { it.duration > 0 }
        if (isCancel) {
            addButton.apply {
                contentBackgroundColor = OrbitCache.Colors.getColor(binding.deviceCard.context, R.color.red_button_background)
                borderColor = OrbitCache.Colors.getColor(binding.deviceCard.context, R.color.red_button_background)
                contentDrawable = OrbitCache.Drawables.getDrawable(binding.deviceCard.context, R.drawable.ic_clear)
            }
        } else {
            addButton.apply {
                contentBackgroundColor = OrbitCache.Colors.getColor(binding.deviceCard.context, R.color.blue_background)
                borderColor = OrbitCache.Colors.getColor(binding.deviceCard.context, R.color.blue_background)
                contentDrawable = OrbitCache.Drawables.getDrawable(binding.deviceCard.context, R.drawable.ic_add)
            }
        }
    }

    override fun onSelectedChanged(selected: Boolean) {
        // GroupProgramTimerRecyclerAdapter uses this position directly as an index into its data
        // list.
        listener?.onTimerSelected(layoutPosition, selected)
    }

    override fun onMoveStarted() {
        listener?.onMoveStarted(this)
    }

    override fun onItemSelected() {
        // Dims the card to half opacity over 150 ms while it is picked up; onItemSelectionCleared
        // restores full opacity over 100 ms.
        binding.deviceCard.animate().setDuration(150L).alpha(0.5f)
    }

    override fun onItemSelectionCleared() {
        binding.deviceCard.animate().setDuration(100L).alpha(1f)
    }

    override fun onClick() {
        listener?.onClick(layoutPosition)
    }
}
