/*
 * Binds one SmartProgramTimerData to a DeviceZonesCard and passes card events to an optional
 * OnTimerSelectedListener. Selection changes, clicks and drag starts are reported with the
 * holder's layoutPosition or the holder itself. The adapters use that position as their index.
 * onBind sets the card's selection style and the look of its add button. Drag highlight is shown
 * by fading the card's alpha.
 */
package com.mivirel.orbitsmarthome.timer.smart

import android.graphics.Color

import androidx.recyclerview.widget.RecyclerView

import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.databinding.ViewHolderDeviceZonesCardBinding
import com.mivirel.orbitsmarthome.model.OrbitCache
import com.mivirel.orbitsmarthome.shared.views.DeviceZonesCard
import com.mivirel.orbitsmarthome.shared.views.ItemTouchViewHolder

class SmartWateringTimerHolder(val binding: ViewHolderDeviceZonesCardBinding, val listener: OnTimerSelectedListener?) :
    RecyclerView.ViewHolder(binding.root), ItemTouchViewHolder, DeviceZonesCard.OnSelectedChangedListener {

    /**
     * Registered at construction so the card can report selection changes even before the first
     * onBind.
     */
    init {
        binding.deviceCard.onSelectedChangedListener = this
    }

    fun onBind(item : SmartProgramTimerData, selectionType : DeviceZonesCard.SelectionType, removeOnlyVersion: Boolean = false) {
        // The listener is detached while fields are set, so that setting cardSelected from the
        // data cannot be passed back to the adapter as a user change. It is reattached afterwards.
        binding.deviceCard.onSelectedChangedListener = null
        binding.deviceCard.deviceImage = OrbitCache.Drawables.getDrawable(binding.root.context, item.imageRes)
        binding.deviceCard.deviceName = item.deviceName
        binding.deviceCard.deviceMac = item.macAddress
        binding.deviceCard.deviceStationCount = item.zones.size
        binding.deviceCard.selectionType = selectionType
        binding.deviceCard.cardSelected = item.selected
        binding.deviceCard.onSelectedChangedListener = this
        val addButton = binding.deviceCard.getAddButton()
        // all-smart timers and remove-only cards get a red clear button, the rest an add button
        when {
            // all() is true for an empty zones list, so a device with no zones also gets the red
            // clear button.
            item.zones.all { it.isSmart } || removeOnlyVersion -> {
                addButton.contentBackgroundColor = OrbitCache.Colors.getColor(binding.deviceCard.context, R.color.red_button_background)
                addButton.contentDrawable = OrbitCache.Drawables.getDrawable(binding.deviceCard.context, R.drawable.ic_clear)
            }
            else -> {
                addButton.contentBackgroundColor = Color.TRANSPARENT
                addButton.contentDrawable = OrbitCache.Drawables.getDrawable(binding.deviceCard.context, R.drawable.ic_add)
            }
        }
    }

    /**
     * With a null listener, this event and the others below are dropped.
     */
    override fun onSelectedChanged(selected: Boolean) {
        listener?.onTimerSelected(layoutPosition, selected)
    }

    override fun onMoveStarted() {
        listener?.onMoveStarted(this)
    }

    /**
     * While dragged, the card fades to half opacity over 150 ms. onItemSelectionCleared restores
     * full opacity over 100 ms.
     */
    override fun onItemSelected() {
        binding.deviceCard.animate().setDuration(150).alpha(0.5f)
    }

    override fun onItemSelectionCleared() {
        binding.deviceCard.animate().setDuration(100).alpha(1.0f)
    }

    override fun onClick() {
        listener?.onClick(layoutPosition)
    }

    interface OnTimerSelectedListener {
        fun onTimerSelected(position: Int, selected: Boolean)
        fun onClick(position: Int)
        fun onMoveStarted(viewHolder: RecyclerView.ViewHolder)
    }
}
