/*
 * Lays out a program editor as one RecyclerView list. The list holds a name row, up to four
 * start-time rows plus an add row while fewer than four exist, then a header for each device in
 * the group followed by its zone duration rows, an add-zone row and a bottom row. Row kinds are
 * never stored: getItemCount and getItemViewType recompute them on every call from
 * viewModel.tempProgram, so each edit to that program needs the matching notify call here. Clicks
 * come back through the listener interfaces and either change tempProgram or post a
 * ProgramStartTimeSelectedEvent on EventBus. The clicked row stays in activeIndex until
 * zoneUpdated applies a picked duration.
 */
package com.mivirel.orbitsmarthome.program

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.mivirel.orbitsmarthome.OrbitApplication
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.databinding.ViewHolderDeviceZonesCardBinding
import com.mivirel.orbitsmarthome.databinding.ViewHolderProgramBottomBinding
import com.mivirel.orbitsmarthome.databinding.ViewHolderProgramStartTimeBinding
import com.mivirel.orbitsmarthome.databinding.ViewHolderProgramTopBinding
import com.mivirel.orbitsmarthome.databinding.ViewRemoteLineupCellBinding
import com.mivirel.orbitsmarthome.home.HomeActivity
import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.model.SprinklerTimer
import com.mivirel.orbitsmarthome.model.ZoneDurationItem
import com.mivirel.orbitsmarthome.shared.ZoneDurationViewHolder
import com.mivirel.orbitsmarthome.shared.dialogs.OrbitAlertDialogBuilder
import com.mivirel.orbitsmarthome.shared.views.DeviceZonesCard
import com.mivirel.orbitsmarthome.timer.groupProgramming.GroupProgramTimerData
import com.mivirel.orbitsmarthome.timer.groupProgramming.GroupProgramTimerHolder
import com.mivirel.orbitsmarthome.timer.groupProgramming.GroupProgramZoneData

import java.lang.ref.WeakReference
import java.util.ArrayList

import org.greenrobot.eventbus.EventBus
import org.joda.time.DateTime

class ProgramRecyclerAdapter(
        private val viewModel: ProgramViewModel,
        private val mActiveProgramIndex: Int,
        private val mProgramId: String?,
        private val mMakingNewProgram: Boolean,
        fragment: ProgramCoreFragment,
        private val mActivity: HomeActivity) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>(),
        ProgramChangedNameListener, ZoneDurationViewHolder.OnItemClickListener, ProgramStartTimeViewHolder.OnItemClickListener,
        GroupProgramTimerHolder.OnTimerSelectedListener {

    companion object {
        private const val TYPE_TOP = 0
        private const val TYPE_START_TIME = 1
        private const val TYPE_TIMER = 2
        const val TYPE_ZONE = 3
        private const val TYPE_BOTTOM = 4

        /**
         * Cap on start times. Once it is reached the add row is dropped, so the start-time block
         * never exceeds four rows.
         */
        private const val START_TIME_MAX = 4
    }

    /**
     * Adapter position of the last clicked start-time or zone row. zoneUpdated writes the picked
     * duration to the zone at this position, so it must still point at that zone when the picker
     * returns.
     */
    var activeIndex = 0
        private set

    /**
     * Held weakly, so the fragment may be gone. Creating a bottom row then throws, while the
     * callbacks simply skip it.
     */
    private val fragment: WeakReference<ProgramCoreFragment>

    /**
     * Number of start-time rows: one per existing time, plus one add row while under the cap. For
     * example, 2 times give 3 rows and 4 times give 4.
     */
    private val zoneStartTimeMax: Int
        get() {
            val size = viewModel.tempProgram.startTimes.size
            return size + if (size >= START_TIME_MAX) 0 else 1
        }

    /**
     * Adapter position of the first device header, just past the name row and the start-time rows;
     * with 2 start times it is 4.
     */
    private val zoneStartIndex: Int
        get() = zoneStartTimeMax + 1

    /**
     * True when an index is active but there is neither a program id nor a new program being made.
     * Clicks then only show a toast, and the bottom row is bound with false.
     */
    private val isNoProgramSelected: Boolean
        get() = mActiveProgramIndex != -1 && mProgramId == null && !mMakingNewProgram

    init {
        this.fragment = WeakReference(fragment)
    }

    private fun getZoneDurationItem(index: Int): ZoneDurationItem? {
        return viewModel.tempProgram.getGroupZone(getZoneIndex(index))
    }

    /**
     * Turns an adapter position into an offset within the device and zone block. Headers take
     * offsets too, so the offset counts header rows as well as zones.
     */
    private fun getZoneIndex(timelineIndex: Int): Int {
        return timelineIndex - zoneStartIndex
    }

    private fun getIndexFromZoneIndex(zoneIndex: Int): Int {
        return zoneIndex + zoneStartIndex
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder: RecyclerView.ViewHolder
        when (viewType) {
            TYPE_TOP -> {
                val topBinding = ViewHolderProgramTopBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                viewHolder = ProgramRecyclerTopViewHolder(topBinding, this)
            }
            TYPE_START_TIME -> {
                val timeBinding = ViewHolderProgramStartTimeBinding.inflate(LayoutInflater.from(parent.context),parent,false)
                viewHolder = ProgramStartTimeViewHolder(timeBinding,this)
            }
            TYPE_ZONE -> {
                val zoneBinding = ViewRemoteLineupCellBinding.inflate(LayoutInflater.from(parent.context),parent,false)
                viewHolder  = ZoneDurationViewHolder(zoneBinding,this)
            }
            TYPE_TIMER -> {
                val timerBinding = ViewHolderDeviceZonesCardBinding.inflate(LayoutInflater.from(parent.context),parent,false)
                viewHolder = GroupProgramTimerHolder(timerBinding,this)
            }
            TYPE_BOTTOM -> {
                // If the fragment reference has been cleared, row creation throws instead of
                // building a bottom row without it.
                val fragment = fragment.get() ?: throw Exception()
                val bottomBinding = ViewHolderProgramBottomBinding.inflate(LayoutInflater.from(parent.context),parent,false)
                viewHolder = ProgramRecyclerBottomViewHolder(bottomBinding,viewModel.tempProgram, fragment)
            }
            else -> {
                val fragment = fragment.get() ?: throw Exception()
                val bottomBinding = ViewHolderProgramBottomBinding.inflate(LayoutInflater.from(parent.context),parent,false)
                viewHolder = ProgramRecyclerBottomViewHolder(bottomBinding,viewModel.tempProgram, fragment)
            }
        }
        return viewHolder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            TYPE_TOP -> (holder as ProgramRecyclerTopViewHolder).onBindView(viewModel.tempProgram.name)
            TYPE_START_TIME -> {
                // Start-time rows begin at position 1, so position 1 maps to startTimes[0].
                val timelineIndex = position - 1
                val startTimeHolder = holder as ProgramStartTimeViewHolder
                // The index equal to the list size is the add row, which is bound with no time. At
                // the cap this case cannot occur, because no add row exists.
                if (timelineIndex == viewModel.tempProgram.startTimes.size) {
                    startTimeHolder.onBindView(null, timelineIndex)
                } else {
                    startTimeHolder.onBindView(viewModel.tempProgram.startTimes[timelineIndex], timelineIndex)
                }
            }
            TYPE_ZONE -> {
                val zoneCell = holder as ZoneDurationViewHolder
                // The second-to-last row is the add-zone row and is bound with no item.
                if (position == itemCount - 2) {
                    zoneCell.onBindView(null)
                } else {
                    zoneCell.onBindView(getZoneDurationItem(position), viewModel.tempProgram.getWateringBudget(null))
                }
            }
            TYPE_TIMER -> {
                val timerHolder = holder as GroupProgramTimerHolder
                // Offset of this header within the device block. The loop adds one header plus
                // that device's zone count for each device it passes. For example, with devices A
                // (2 zones) and B, the loop reaches B at offset 3.
                val timerIndex = position - zoneStartIndex
                var iter = 0
                // each timer row is followed by its zone rows
                for (groupTimerId in viewModel.tempProgram.groupProgramDeviceOrder) {
                    if (iter == timerIndex) {
                        val sprinklerTimer: SprinklerTimer? = Model.getInstance().getTimerById(groupTimerId)
                        // If the model has no timer for this id, the holder is left unbound.
                        sprinklerTimer?.let {
                            val timerData = GroupProgramTimerData(groupTimerId, it.name, it.macAddress,
                                    it.iconRes, ArrayList<GroupProgramZoneData>(), true)
                            timerHolder.onBind(timerData, DeviceZonesCard.SelectionType.ADD)
                        }
                        break
                    } else {
                        iter += 1 + (viewModel.tempProgram.groupProgramMap[groupTimerId]?.size ?: 0)
                    }
                }
            }
            TYPE_BOTTOM -> (holder as ProgramRecyclerBottomViewHolder).onBindView(viewModel.tempProgram,!isNoProgramSelected)
        }
    }

    override fun getItemCount(): Int {
        var groupCount = 0
        for (idSet in viewModel.tempProgram.groupProgramMap.values) {
            groupCount += idSet.size
        }
        // Counts the name row, the start-time rows, one row per zone, one header per device, the
        // add-zone row and the bottom row. For example, 2 start times and one device with 3 zones
        // give 1+3+3+1+1+1 = 10.
        return 1 + zoneStartTimeMax + groupCount + viewModel.tempProgram.groupProgramMap.keys.size + 1 + 1
    }

    override fun getItemViewType(position: Int): Int {
        var type = TYPE_ZONE
        if (position == 0) {
            type = TYPE_TOP
        } else if (position == itemCount - 1) {
            type = TYPE_BOTTOM
        } else {
            // TYPE_START_TIME is used here as the number 1, the first start-time position.
            if (TYPE_START_TIME <= position && zoneStartTimeMax >= position) {
                type = TYPE_START_TIME
            } else if (position != itemCount - 2 && viewModel.tempProgram.getGroupZone(getZoneIndex(position)) == null) {
                type = TYPE_TIMER
            }
        }
        return type
    }

    /**
     * Copies only the duration from the picked item into the zone at activeIndex and redraws that
     * row. Nothing happens if that position holds no zone.
     */
    fun zoneUpdated(item: ZoneDurationItem) {
        val zoneDurationItem = getZoneDurationItem(activeIndex)
        zoneDurationItem?.let {
            it.duration = item.duration
            notifyItemChanged(activeIndex)
        }
    }

    /**
     * The argument is a start-time index, and its row is index+1. Inserting the fourth time turns
     * the add row into a time row, so that row is only changed. Otherwise, if the list has just
     * become full, the rows from index onward are refreshed in place. In every other case a new
     * row is inserted and the add row moves down.
     */
    fun notifyStartTimeInserted(index: Int) {
        if (index == START_TIME_MAX - 1) {
            notifyItemChanged(index + 1)
        } else if (viewModel.tempProgram.startTimes.size == START_TIME_MAX) {
            notifyItemRangeChanged(index, viewModel.tempProgram.startTimes.size + 1)
        } else {
            notifyItemInserted(index + 1)
        }
    }

    /**
     * Removing the fourth time, or dropping from full to three, keeps the row count unchanged
     * because the add row comes back, so that row is only changed. The range refresh afterwards
     * rebinds the following rows, whose start-time indexes have shifted.
     */
    fun notifyStartTimeRemoved(index: Int) {
        if (index == START_TIME_MAX - 1 || viewModel.tempProgram.startTimes.size == START_TIME_MAX - 1) {
            notifyItemChanged(index + 1)
        } else {
            notifyItemRemoved(index + 1)
        }
        notifyItemRangeChanged(index + 1, viewModel.tempProgram.startTimes.size + 1)
    }

    /**
     * Rebinds every start-time row, the add row included, without changing the row count.
     */
    fun notifyStartTimesChanged() {
        notifyItemRangeChanged(1, zoneStartTimeMax)
    }

    override fun onProgramNameChanged(name: String?) {
        fragment.get()?.setProgramName(name)
    }

    override fun onItemClick(position: Int) {
        if (!isNoProgramSelected && position != RecyclerView.NO_POSITION) {
            activeIndex = position
            val index = position - 1
            // An existing time is posted for editing. The add row instead posts null, which asks
            // for a new time.
            if (index != viewModel.tempProgram.startTimes.size) {
                postStartTimeSelectedEvent(viewModel.tempProgram.startTimes[index])
            } else if (index == 0) {
                postStartTimeSelectedEvent(null)
            } else {
                val sharedPrefs =
                        mActivity.getSharedPreferences("program start time key prefs",
                                Context.MODE_PRIVATE)
                // The prompt appears until the user picks don't ask, which stores false under this
                // key. Both buttons then go on to request a new time.
                if (!sharedPrefs.getBoolean("program start time key", true)) {
                    postStartTimeSelectedEvent(null)
                } else {
                    OrbitAlertDialogBuilder(mActivity,
                            "Program",
                            "Confirmation",
                            "add_second_start_time")
                            .setTitle(R.string.program_zone_detail_multiple_start_time_title)
                            .setMessage(R.string.program_zone_detail_multiple_start_time_message)
                            .addButton(R.string.dont_ask) {
                                val alertPrefs = it.context.getSharedPreferences("program start time key prefs",
                                        Context.MODE_PRIVATE)
                                alertPrefs.edit()
                                        .putBoolean("program start time key", false).apply()
                                postStartTimeSelectedEvent(null)
                            }
                            .addButton(R.string.okay) {
                                postStartTimeSelectedEvent(null)
                            }.show()
                }
            }
        } else {
            showNoProgramToast()
        }
    }

    private fun postStartTimeSelectedEvent(dateTime: DateTime?) {
        val intervalHours = viewModel.tempProgram.intervalHours
        // A program with an hour interval from 0 to 23 that already has a start time cannot take
        // another. A null request there shows an error dialog and posts no event. For example, an
        // interval of 6 with one time set blocks adding a second.
        if (intervalHours in 0..23 && viewModel.tempProgram.startTimes.size >= 1) {
            if (dateTime == null) {
                val builder = OrbitAlertDialogBuilder(mActivity,
                        "Program",
                        "Error",
                        "validation")
                builder.setTitle(R.string.program_incomplete)
                builder.setMessage(R.string.program_invalid_interval_start_times)
                builder.addButton(R.string.okay) {}
                builder.show()
                return
            }
        }

        EventBus.getDefault().post(ProgramStartTimeSelectedEvent(dateTime))
    }

    override fun onItemClick(position: Int, deleteClicked: Boolean, context: Context?) {
        if (deleteClicked) {
            // removeRunTime works on the zone's offset, and the list is updated only when it
            // reports a removal. If cleanGroups then reports a change, rows beyond this one may
            // have moved, so the whole list is reloaded; otherwise only this row is removed.
            if (viewModel.tempProgram.removeRunTime(getZoneIndex(position))) {
                if (viewModel.tempProgram.cleanGroups()) {
                    notifyDataSetChanged()
                } else {
                    notifyItemRemoved(position)
                }
            }
        } else {
            // The add-zone row opens device selection after the fragment pushes its edits into the
            // view model.
            if (position == itemCount - 2) {
                if (isNoProgramSelected) {
                    showNoProgramToast()
                    return
                }
                fragment.get()?.updateViewModel()
                mActivity.showGroupProgramTimersFragment()
                return
            }
            // Remembered so zoneUpdated can find this zone when the duration picker returns.
            activeIndex = position
            val item = getZoneDurationItem(position)
            item?.let { mActivity.onShowDurationPicker(it, false, true) }
        }
    }

    override fun onClick(position: Int) {
        //delete group devices
        val groupZoneSize = viewModel.tempProgram.removeTimer(this.getZoneIndex(position))
        if (groupZoneSize != 0) {
            viewModel.tempProgram.cleanGroups()
            notifyItemRangeRemoved(position, groupZoneSize)
        }
    }

    override fun onTimerSelected(position: Int, selected: Boolean) {

    }

    override fun onMoveStarted(viewHolder: RecyclerView.ViewHolder) {

    }

    private fun showNoProgramToast() {
        // Uses the application context, so the toast does not depend on the activity.
        Toast.makeText(OrbitApplication.context,
                OrbitApplication.context.getString(R.string.program_none_selected),
                Toast.LENGTH_LONG).show()
    }

}
