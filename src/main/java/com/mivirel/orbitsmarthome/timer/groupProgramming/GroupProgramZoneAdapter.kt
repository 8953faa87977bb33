package com.mivirel.orbitsmarthome.timer.groupProgramming

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.mivirel.orbitsmarthome.databinding.ViewHolderDeviceZonesCardBinding
import com.mivirel.orbitsmarthome.databinding.ViewHolderZoneBinding
import com.mivirel.orbitsmarthome.model.Zone
import com.mivirel.orbitsmarthome.model.ZoneDurationItem
import com.mivirel.orbitsmarthome.shared.FancyRecyclerHelper
import com.mivirel.orbitsmarthome.shared.dialogs.TimeSliderDialogFragment
import com.mivirel.orbitsmarthome.shared.views.DeviceZonesCard

/**
 * Rows are laid out as one title per timer followed by that timer's zones. Timers with 2 and 3
 * zones give title 0, zones 1-2, title 3, zones 4-6: 7 rows.
 */
class GroupProgramZoneAdapter(
    var data: List<GroupProgramTimerData>,
    private val picker: TimeSliderDialogFragment.OnShowDurationPickerListener,
    private val allChangedListener: OnAllChangedListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(),
    GroupProgramTimerHolder.OnTimerSelectedListener,
    GroupProgramZoneHolder.OnZoneSelectedListener {

    companion object {
        private const val TIMER_POSITION = 0
        private const val ZONE_POSITION = 1
    }

    interface OnAllChangedListener {
        /**
         * Called when the selected timers either have all zone durations set or not
         * @param allOn True if all zone durations of the selected timers are set
         */
        fun onAllChanged(allOn: Boolean)
    }

    private val recyclerHelper:FancyRecyclerHelper = FancyRecyclerHelper(data.sumOf { it.zones.size + 1 })// + 1 for each timer title

    /**
     * Each unselected timer has its block, starting at its title row, hidden from the visible
     * count.
     */
    init {
        var count = 0
        data.forEach { timer ->
            if(!timer.selected) recyclerHelper.hideRange(count, count + timer.zones.size)
            count += timer.zones.size + 1
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)

        return when (viewType) {
            TIMER_POSITION -> GroupProgramTimerHolder(
                ViewHolderDeviceZonesCardBinding.inflate(
                    inflater,
                    parent,
                    false
                ), this
            )
            else -> GroupProgramZoneHolder(ViewHolderZoneBinding.inflate(inflater, parent, false), this)
        }
    }

    override fun getItemCount(): Int = recyclerHelper.visibleItemCount

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            TIMER_POSITION -> getTimerFromPosition(position)?.let {
                (holder as GroupProgramTimerHolder).onBind(
                    it,
                    DeviceZonesCard.SelectionType.ADD
                )
            }
            else -> getZoneFromPosition(position)?.let { (holder as GroupProgramZoneHolder).onBind(it) }
        }
    }

    /**
     * Any row that does not resolve to a zone is treated as a timer title.
     */
    override fun getItemViewType(position: Int): Int =
        if (getZoneFromPosition(position) == null) TIMER_POSITION else ZONE_POSITION

    /**
     * @param position Contains one of two values in the same view:
     *                  1. A timer receiving its preset zones when clicked
     *                  2. A zone clicked to open the duration picker
     */
    override fun onClick(position: Int) {
        // A title row clears the timer's zones if all are already set, otherwise it opens the
        // picker. `all` is true for an empty zone list, so a timer without zones takes the
        // clearing branch.
        getTimerFromPosition(position)?.let { timer ->
            if (timer.zones.all { it.duration > 0 }) {
                timer.zones.forEach { zone ->
                    zone.duration = 0.0
                }
                notifyItemRangeChanged(position, timer.zones.size + 1)
                allChangedListener.onAllChanged(areAllDurationsSet())
            } else {
                // The clicked position is passed as the station so that onDurationPicked can route
                // the result back to this row.
                picker.onShowDurationPicker(ZoneDurationItem(Zone(position, null)), showPlayButton = false, showAddButton = true)
            }
        }

        // Zone rows open the picker prefilled with the current duration, or with the default when
        // the zone is unset.
        getZoneFromPosition(position)?.let { zone ->
            picker.onShowDurationPicker(ZoneDurationItem(Zone(position, null), if (zone.duration > 0) zone.duration else ZoneDurationItem.DEFAULT_DURATION), showPlayButton = false, showAddButton = true)
        }

    }

    override fun onRemoveDuration(position: Int) {
        getZoneFromPosition(position)?.let { zone ->
            zone.duration = 0.0
            notifyItemChanged(position)
            getTimerFromZonePosition(position)?.let {
                notifyItemChanged(it)
            }
            // Clearing one zone can change whether every selected timer is fully set, so the
            // listener is told again.
            allChangedListener.onAllChanged(areAllDurationsSet())
        }
    }

    /**
     * @param position The position on the recycler view
     * @return The timer item at the conceptual position, or null if there is no timer title there
     */
    private fun getTimerFromPosition(position: Int): GroupProgramTimerData? {
        val target = recyclerHelper.getItem(position)
        var conceptualPosition = 0

        data.forEach {
            // Targets are visited in order, so once a title slot has passed the target no later
            // timer can match.
            if(conceptualPosition > target) return null
            // The post-increment compares the title slot and then steps past it, so the following
            // line only has to skip the zones.
            if(conceptualPosition++ == target) {
                return it
            }
            conceptualPosition += it.zones.size
        }

        return null
    }

    /**
     * @param position The position on the recycler view, which might be at a title
     * @return The zone item at the conceptual position, or null if it is a timer title
     */
    private fun getZoneFromPosition(position: Int): GroupProgramZoneData? {
        val target = recyclerHelper.getItem(position)
        var conceptualPosition = 0

        // With timers of 2 and 3 zones and target 5, the first timer is skipped (offset 4 >= 2),
        // then the second title is consumed at 3 and offset 1 returns its second zone.
        data.forEach { timer ->
            if(conceptualPosition++ == target) return null // Consume the timer
            val relativeOffset = target - conceptualPosition
            if(relativeOffset >= timer.zones.size) {
                conceptualPosition += timer.zones.size
            } else {
                return timer.zones[relativeOffset]
            }
        }
        return null
    }

    private fun getTimerFromZonePosition(position: Int): Int? {
        val target = recyclerHelper.getItem(position)
        var conceptualPosition = 0

        // A timer owns its title slot plus the next zones.size slots, both ends inclusive. Target
        // 5 in the 2/3 example falls in 3..6 and returns 3.
        data.forEach { timer ->
            val newPos = conceptualPosition + timer.zones.size
            if(conceptualPosition <= target && newPos >= target) return position - (target - conceptualPosition)
            conceptualPosition = newPos + 1
        }

        return null
    }

    /**
     * @returns True if all selected timers have all their zones set to a duration higher than 0
     */
    private fun areAllDurationsSet(): Boolean {
        // With no selected timers this returns true.
        return data.filter { it.selected }.all { timer ->
            timer.zones.all { zone ->
                zone.duration > 0
            }
        }
    }

    /**
     * Receiver from duration changes from the dialog
     * @param item The zone/timer affected
     * @param action The picker action; only ACTION_ADD is handled
     */
    fun onDurationPicked(item: ZoneDurationItem, action: TimeSliderDialogFragment.OnDurationPickerFinishedCallback.PickerAction) {
        if (action != TimeSliderDialogFragment.OnDurationPickerFinishedCallback.PickerAction.ACTION_ADD) return

        val zone = item.zone
        // A station of -420 applies the duration to every zone of all selected timers. This spans
        // several blocks, so the whole list is refreshed.
        if(zone != null && zone.station == -420) {
            data.filter { it.selected }.forEach { timer -> timer.zones.forEach { timerZone -> timerZone.duration = item.duration }}
            notifyDataSetChanged()
            allChangedListener.onAllChanged(areAllDurationsSet())
            return
        }

        // A missing zone falls back to row 0.
        var i = zone?.station ?: 0

        // Titles are checked first. The zone lookup returns null for a title anyway, so the order
        // only decides which branch runs.
        getTimerFromPosition(i)?.let { timer ->
            timer.zones.forEach { timerZone ->
                timerZone.duration = item.duration
            }
            notifyItemRangeChanged(i, timer.zones.size + 1)
            allChangedListener.onAllChanged(areAllDurationsSet())
            return
        }

        getZoneFromPosition(i)?.let { zoneData ->
            zoneData.duration = item.duration
            notifyItemChanged(i)
            getTimerFromZonePosition(i)?.let {
                notifyItemChanged(it)
            }
            allChangedListener.onAllChanged(areAllDurationsSet())
            return
        }
    }

    /**
     * Resets the durations of all selected timers
     */
    fun removeAll()  {
        data.filter { it.selected }.forEach { timer ->
            timer.zones.forEach { zone ->
                zone.duration = 0.0
            }
        }
        notifyDataSetChanged()
    }

    /**
     * Does nothing
     */
    override fun onMoveStarted(viewHolder: RecyclerView.ViewHolder) {
    }

    /**
     * Does nothing
     */
    override fun onTimerSelected(position: Int, selected: Boolean) {
    }

}
