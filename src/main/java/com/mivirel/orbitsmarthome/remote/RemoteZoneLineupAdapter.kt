/*
 * Holds an editable list of zone-duration rows for a RecyclerView and turns row taps into EventBus
 * events. A delete tap posts RemoteZoneDeleteEvent with the zone's station, which
 * RemoteZoneFragment uses to reset that cell, and other taps post RemoteZoneSelectedEvent. Rows
 * are keyed by station number. The owner inserts, updates and removes rows through the mutation
 * methods, and each of these sends the matching RecyclerView change notification.
 */
package com.mivirel.orbitsmarthome.remote

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.mivirel.orbitsmarthome.databinding.ViewRemoteLineupCellBinding
import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.model.ZoneDurationItem
import com.mivirel.orbitsmarthome.shared.ZoneDurationViewHolder
import org.greenrobot.eventbus.EventBus

class RemoteZoneLineupAdapter(zoneDurationItems: List<ZoneDurationItem>?, private val mIsRemoteControl: Boolean) :
    RecyclerView.Adapter<ZoneDurationViewHolder>() {
    /**
     * A separate mutable copy of the given list, or empty for null, so mutations do not alter the
     * caller's list.
     */
    private var mLineup: MutableList<ZoneDurationItem> = zoneDurationItems?.toMutableList() ?: mutableListOf()

    /**
     * Read-only view of the live list, not a snapshot.
     */
    val lineup: List<ZoneDurationItem> get() = mLineup

    override fun onBindViewHolder(holder: ZoneDurationViewHolder, position: Int) {
        holder.onBindView(mLineup[position])
    }

    override fun onBindViewHolder(holder: ZoneDurationViewHolder, position: Int, payloads: MutableList<Any>) {
        // Payloads are ignored; every partial update does a full rebind.
        holder.onBindView(mLineup[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ZoneDurationViewHolder {
        val binding = ViewRemoteLineupCellBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        );
        return ZoneDurationViewHolder(binding,
            object : ZoneDurationViewHolder.OnItemClickListener {
                override fun onItemClick(position: Int, deleteClicked: Boolean, context: Context) {
                    // Positions outside the current list are ignored.
                    if (position >= 0 && position < mLineup.size) {
                        if (deleteClicked) {
                            // send delete event to RemoteZoneFragment
                            mLineup[position].zone?.let {
                                EventBus.getDefault().post(
                                    RemoteZoneDeleteEvent(it.station)
                                )
                            }
                        } else if (!mIsRemoteControl || !Model.getInstance().isTimerManuallyWatering) {
                            val zDI = mLineup[position]
                            EventBus.getDefault().post(
                                RemoteZoneSelectedEvent(position, zDI)
                            )
                        }
                    }
                }
            }, mIsRemoteControl)
    }

    override fun getItemCount(): Int = mLineup.size

    fun clearLineup() {
        // The size is taken before clearing, since the removed range must be reported.
        val size: Int = mLineup.size
        mLineup.clear()
        notifyItemRangeRemoved(0, size)
    }

    /**
     * Compares the given value against each row's station number and removes only the first match;
     * returning right after the removal keeps the loop off the shifted indices.
     */
    fun removeLineupItem(zonePosition: Int) {
        for (i in mLineup.indices) {
            mLineup[i].zone?.station?.let {
                if (it.equals(zonePosition)) {
                    mLineup.removeAt(i)
                    notifyItemRemoved(i)
                    return
                }
            }
        }
    }

    fun updateLineupItem(zoneDurationItem: ZoneDurationItem, keepSequentialStationOrder: Boolean) {
        for (i in mLineup) {
            // A row with the same station, including two null stations, only gets its duration
            // updated.
            if (i.zone?.station == zoneDurationItem.zone?.station) {
                i.duration = zoneDurationItem.duration
                notifyItemChanged(mLineup.indexOf(i))
                return
            }
        }
        // the row did not already exist, insert it
        // keep station ids in sequential order
        if (keepSequentialStationOrder) {
            val size: Int = mLineup.size
            for (i in 0 until size) {
                val station = mLineup[i].zone?.station
                val newStation = zoneDurationItem.zone?.station
                // Inserts before the first row with a larger station; e.g. stations 1, 3, 5 and
                // new station 4 give index 2. Rows or items without a station are never compared,
                // so a null new station falls through to the end.
                if (station != null && newStation != null && station > newStation) {
                    mLineup.add(i, zoneDurationItem)
                    notifyItemInserted(i)
                    return
                }
            }
        }
        // Appends when order is not kept or no larger station was found.
        mLineup.add(zoneDurationItem)
        notifyItemInserted(mLineup.size - 1)
    }

    /**
     * Scans every row and returns true if any row's station equals the given number.
     */
    fun containsZone(zonePosition: Int): Boolean {
        var foundIt = false
        for (i in mLineup)
            if (i.zone?.station?.equals(zonePosition) == true)
                foundIt = true
        return foundIt
    }
}
