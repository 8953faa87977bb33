/*
 * Backs a RecyclerView that shows the timers of the current smart watering group as one flat list:
 * a header row, then each timer followed by its zone rows, then a footer row. Row kinds and items
 * are found by walking data and counting rows, so every lookup depends on that layout. Holders
 * report clicks back to this adapter. Removals clear smart flags on the timer and zone objects,
 * save the group through SmartGroupNetworker, commit through SmartWaterHelper, and only then
 * rebuild data and notify the list. The fragment is held weakly, so calls made through it are
 * skipped once it is gone.
 */
package com.mivirel.orbitsmarthome.timer.smart

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.mivirel.orbitsmarthome.databinding.SmartWateringFooterViewsBinding
import com.mivirel.orbitsmarthome.databinding.SmartWateringHeaderViewsBinding
import com.mivirel.orbitsmarthome.databinding.ViewHolderDeviceZonesCardBinding
import com.mivirel.orbitsmarthome.databinding.ViewHolderZoneBinding
import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.shared.views.DeviceZonesCard
import com.mivirel.orbitsmarthome.timer.smart.model.SmartGroupNetworker
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference

class SmartWateringDevicesAdapter(fragment: SmartWateringFragment, data: List<SmartProgramTimerData>):
    RecyclerView.Adapter<RecyclerView.ViewHolder>(), SmartWateringTimerHolder.OnTimerSelectedListener, SmartWateringZoneHolder.OnZoneSelectedListener, SmartWaterItemClickListener {
    /**
     * View type codes. TIMER_POSITION and ZONE_POSITION are used as the view types of timer and
     * zone rows, and any type other than 0, 1 or 2 gets a footer holder.
     */
    companion object {
        private const val TYPE_HEADER = 0
        private const val TYPE_FOOTER = 3

        /**
         * Only a response code of exactly 200 counts as success; any other code, other 2xx codes
         * included, takes the failure branch.
         */
        private const val HTTP_OK_RESPONSE_CODE = 200

        private const val TIMER_POSITION = 1
        private const val ZONE_POSITION = 2
    }
    /**
     * Replaced as a whole after saves and rebuilt from the view model's group, so row positions
     * are recomputed from whatever list is current.
     */
    var data: List<SmartProgramTimerData> = data
    /**
     * Weak, so the adapter does not keep a destroyed fragment alive; each get() may return null
     * and the call is then skipped.
     */
    internal val fragment: WeakReference<SmartWateringFragment> = WeakReference(fragment)
    private var recyclerView: RecyclerView? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val holder: RecyclerView.ViewHolder
        // Header and timer layouts are inflated without a parent, while zone and footer layouts
        // get the parent with attachToParent false, as RecyclerView requires.
        when (viewType) {
            TYPE_HEADER -> {
                val headerBinding = SmartWateringHeaderViewsBinding.inflate(inflater)
                holder = SmartWaterHeaderHolder(headerBinding, this)
            }
            TIMER_POSITION -> {
                val timerBinding = ViewHolderDeviceZonesCardBinding.inflate(inflater)
                holder = SmartWateringTimerHolder(timerBinding, this)
            }
            ZONE_POSITION -> {
                val zoneBinding = ViewHolderZoneBinding.inflate(inflater, parent, false)
                holder = SmartWateringZoneHolder(zoneBinding, this)
            }
            else -> {
                val footerBinding = SmartWateringFooterViewsBinding.inflate(inflater, parent, false)
                holder = SmartWaterFooterHolder(footerBinding, this)
            }
        }
        return holder
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    // header + one row per timer + one row per zone + footer
    override fun getItemCount(): Int = data.size + 1 + data.sumOf { it.zones.size } + 1

    /**
     * Header and footer receive the whole data list; timer and zone rows bind only if the position
     * lookup finds an item, otherwise the holder is left as it was.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            TYPE_HEADER -> {
                val headerHolder = holder as SmartWaterHeaderHolder
                headerHolder.onBindView(data)
            }
            TIMER_POSITION -> {
                getTimerFromPosition(position)?.let {
                    val timerHolder = holder as SmartWateringTimerHolder
                    timerHolder.onBind(it, DeviceZonesCard.SelectionType.ADD, true)
                }
            }
            ZONE_POSITION -> {
                 getZoneFromPosition(position)?.let {
                     val zoneHolder = holder as SmartWateringZoneHolder
                     zoneHolder.onBind(it, true)
                }
            }
            else -> {
                val footerHolder = holder as SmartWaterFooterHolder
                footerHolder.onBindView(data)
            }
        }
    }

    /**
     * With timers T1 (2 zones) and T2 (1 zone), itemCount is 2 + 1 + 3 + 1 = 7, giving 0 header, 1
     * T1, 2 and 3 T1 zones, 4 T2, 5 T2 zone, 6 footer.
     */
    override fun getItemViewType(position: Int): Int = when {
        position == 0 -> TYPE_HEADER
        position == itemCount - 1 -> TYPE_FOOTER
        // The row before the footer is taken as a zone row without consulting data.
        position == itemCount - 2 -> ZONE_POSITION
        getTimerFromPosition(position) != null -> TIMER_POSITION
        else -> ZONE_POSITION
    }

    /**
     * These listener callbacks do nothing in this adapter.
     */
    override fun onMoveStarted(viewHolder: RecyclerView.ViewHolder) {}

    override fun onTimerSelected(position: Int, selected: Boolean) {}

    /**
     * Hands the row to the timer removal or the zone removal, depending on which position lookup
     * finds an item.
     */
    override fun onClick(position: Int) {
        getTimerFromPosition(position)?.let{ onRemoveTimerFromSmartWatering(it, position) }
        getZoneFromPosition(position)?.let { onRemoveZoneFromSmartWatering(it, position) }
    }

    /**
     * Called from a zone holder with an adapter position, which is resolved to its zone before
     * removal.
     */
    override fun onRemoveZoneFromSmartWatering(position: Int) {
        getZoneFromPosition(position)?.let { onRemoveZoneFromSmartWatering(it, position) }
    }

    override fun onItemClick(view: View) {
        fragment.get()?.onItemClick(view)
    }

    /**
     * Deletes the whole group on the server, then marks every timer and zone of it as not smart
     * locally, and clears the list only after both steps succeed.
     */
    fun removeAllTimersFromCurrentSmartWaterGroup() {
        fragment.get()?.showProgressDialog()
        val smartProgramViewModel = fragment.get()?.smartProgramViewModel
        smartProgramViewModel?.let { vm ->
            val smartGroup = vm.currentSmartGroup
            val timerData = SmartWaterHelper.convertSmartGroupToTimerData(smartGroup)
            // onEach returns the same list, so the chained forEach visits the timers whose ids
            // were just cleared.
            timerData.onEach { currentTimer -> currentTimer.smartWaterId = "" }
                .forEach { currentTimer -> currentTimer.zones.onEach { currentZone -> currentZone.isSmart = false } }
            val id = smartGroup?.id
            // If the group has no id, the coroutine does nothing.
            fragment.get()?.viewLifecycleOwner?.lifecycleScope?.launch {
                id?.let {
                    val response = SmartGroupNetworker.deleteSmartGroupAsync(smartGroupId = id)
                    if (response.code() == HTTP_OK_RESPONSE_CODE) {
                        SmartWaterHelper.commitSmartWateringDataChanges(timerData, Model.ModelNetworkCallback { isSuccess, error ->
                            if (isSuccess) {
                                vm.currentSmartGroup = null
                                data = SmartWaterHelper.convertSmartGroupToTimerData(null)
                                notifyDataSetChanged()
                                fragment.get()?.dismissProgressDialog()
                            } else {
                                fragment.get()?.dismissProgressDialog()
                                fragment.get()?.showFailedToSaveChanges()
                            }
                        })
                    } else {
                        fragment.get()?.showFailedToSaveChanges()
                        fragment.get()?.dismissProgressDialog()
                    }
                }
            }
        }
    }

    /**
     * Removes a timer optimistically: data is swapped first and restored from previousData if the
     * group cannot be saved.
     */
    private fun onRemoveTimerFromSmartWatering(smartTimerData: SmartProgramTimerData, position: Int) {
        // The active timer is only blocked while other timers remain; as the sole timer it is
        // removed like any other.
        if (smartTimerData.id == Model.getInstance().activeTimer?.id && data.size > 1) {
            fragment.get()?.showDeleteActiveTimerDialog()
            return
        } else fragment.get()?.showProgressDialog()
        smartTimerData.zones.onEach { it.isSmart = false }
        smartTimerData.smartWaterId = ""
        val newData = data.toMutableList()
        // Matches by id against the unchanged data while removing from the copy.
        data.forEachIndexed { index, current ->
            if (current.id == smartTimerData.id) newData.removeAt(index)
        }
        val previousData = data
        data = newData
        val vm = fragment.get()?.smartProgramViewModel
        val id = vm?.currentSmartGroup?.id
        // An empty id is passed only when the group has none, and in that case the request is
        // never sent.
        val group = SmartWaterHelper.convertTimerDataToSmartGroup(newData, id ?: "")
        // With no group id, nothing is saved and data goes back to previousData.
        id?.let {
            fragment.get()?.viewLifecycleOwner?.lifecycleScope?.launch {
                val response = SmartGroupNetworker.createOrUpdateSmartGroupAsync(smartGroupId = id, smartGroup = group)
                if (response.code() == HTTP_OK_RESPONSE_CODE) {
                    val smartGroupResponse = response.body()
                    SmartWaterHelper.commitSmartWateringDataChanges(listOf(smartTimerData), Model.ModelNetworkCallback { isSuccess, error ->
                        if (isSuccess) {
                            vm?.currentSmartGroup = smartGroupResponse
                            data = SmartWaterHelper.convertSmartGroupToTimerData(smartGroupResponse)
                            // Removes the timer row plus its zone rows, so a timer with 2 zones at
                            // row 1 removes rows 1 to 3; the header is refreshed because it binds
                            // the whole list.
                            notifyItemRangeRemoved(position, smartTimerData.zones.size + 1)
                            notifyItemChanged(0)
                            fragment.get()?.dismissProgressDialog()
                        } else {
                            fragment.get()?.dismissProgressDialog()
                            // The group was already saved on the server, so when the local commit
                            // fails it is deleted by id.
                            smartGroupResponse?.let { rollbackSmartGroup(it.id) }
                            fragment.get()?.showFailedToSaveChanges()
                        }
                    })
                } else {
                    data = previousData
                    fragment.get()?.showFailedToSaveChanges()
                    fragment.get()?.dismissProgressDialog()
                }
            }
        } ?: run { data = previousData }
    }

    /**
     * Clears the zone's smart flag, then either commits the owning timer or, if that was its only
     * zone, removes the timer.
     */
    private fun onRemoveZoneFromSmartWatering(smartZoneData: SmartZoneData, position: Int) {
        fragment.get()?.showProgressDialog()
        smartZoneData.isSmart = false
        getTimerFromZonePosition(position)?.let { currentTimer ->
            val vm = fragment.get()?.smartProgramViewModel
            if (currentTimer.zones.size > 1) {
                SmartWaterHelper.commitSmartWateringDataChanges(listOf(currentTimer), Model.ModelNetworkCallback { isSuccess, error ->
                        if (isSuccess) {
                            data = SmartWaterHelper.convertSmartGroupToTimerData(vm?.currentSmartGroup)
                            notifyItemRemoved(position)
                        } else fragment.get()?.showFailedToSaveChanges()
                        fragment.get()?.dismissProgressDialog()
                    })
            } else {
                // last zone of the timer: remove the whole timer instead
                fragment.get()?.dismissProgressDialog()
                // A timer's only zone sits directly after it, so the zone at row 5 belongs to the
                // timer at row 4; the progress dialog was dismissed because the timer removal
                // shows its own.
                onRemoveTimerFromSmartWatering(currentTimer, position - 1)
            }
        }
    }

    /**
     * Fires the delete and ignores its response.
     */
    internal fun rollbackSmartGroup(smartGroupId: String) {
        fragment.get()?.viewLifecycleOwner?.lifecycleScope?.launch {
            SmartGroupNetworker.deleteSmartGroupAsync(smartGroupId = smartGroupId)
        }
    }

    // Position 0 is the header; each timer row is followed by its zone rows.
    private fun getTimerFromPosition(position: Int): SmartProgramTimerData? {
        // Walks the timers, adding one for each timer row and then its zone count. For row 4 with
        // T1 (2 zones): counter 1 misses, becomes 2, then 4, so T2 matches. For row 2 the counter
        // jumps past it and null is returned.
        var counter = 1
        data.forEach { currentTimer ->
            if (counter > position) return null
            else if (counter++ == position) return currentTimer
            else counter += currentTimer.zones.size
        }
        return null
    }

    /**
     * After a timer's row, position minus counter indexes into its zones. For row 5: T1 gives
     * index 3, which is past its 2 zones, so counter becomes 4; T2 then gives index 0, its first
     * zone. A timer row returns null.
     */
    private fun getZoneFromPosition(position: Int): SmartZoneData? {
        var counter = 1
        data.forEach { currentTimer ->
            if (counter++ == position) {
                return null
            } else {
                val adjustedPosition = position - counter
                if (adjustedPosition < currentTimer.zones.size) {
                    return currentTimer.zones[adjustedPosition]
                }
                counter += currentTimer.zones.size
            }
        }
        return null
    }

    private fun getTimerFromZonePosition(position: Int): SmartProgramTimerData? {
        getTimerPositionFromZonePosition(position)?.let {
            return getTimerFromPosition(it)
        }
        return null
    }

    /**
     * Returns the row of the timer whose block holds position; the range spans the timer row and
     * its zones, so row 5 yields 4 and row 4 also yields 4.
     */
    private fun getTimerPositionFromZonePosition(position: Int): Int? {
        var counter = 1
        for (currentTimer in data) {
            val range = counter + currentTimer.zones.size
            if (counter <= position && range >= position) {
                return counter
            }
            counter += 1 + currentTimer.zones.size
        }
        return null
    }

    /**
     * Checks only selected timers and returns false at the first zone that is not smart; with no
     * selected timers it returns true.
     */
    private fun areAllSetToSmart(): Boolean {
        data.filter { it.selected }
            .forEach { currentTimer -> currentTimer.zones.forEach { currentZone -> if (!currentZone.isSmart) return false } }
        return true
    }
}
