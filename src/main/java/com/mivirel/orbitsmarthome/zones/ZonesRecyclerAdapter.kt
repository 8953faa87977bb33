/*
 * Shows the active sprinkler timer's zones, taken from the Model singleton, as a grid followed by
 * one blank cell at the end. In normal mode each cell is an existing zone in list order. In setup
 * mode (mInSetup) there is one cell per timer station, and tapping a cell adds or deletes that
 * station's zone. Every change goes through Model and then notifies the RecyclerView. Deleting a
 * zone that some programs still use goes through the activity's dialog, and onDeleteZone later
 * acts on the station stored in mDeleteStation.
 */
package com.mivirel.orbitsmarthome.zones

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.databinding.ViewHolderZoneCellLayoutBinding
import com.mivirel.orbitsmarthome.home.HomeActivity
import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.model.SprinklerTimer
import com.mivirel.orbitsmarthome.model.Zone
import com.mivirel.orbitsmarthome.shared.BlankBindingViewHolder
import com.mivirel.orbitsmarthome.shared.dialogs.OrbitAlertDialogBuilder
import com.mivirel.orbitsmarthome.zones.detail.ZoneDetailActivity
import java.lang.ref.WeakReference

class ZonesRecyclerAdapter
    (activity: HomeActivity, fragment: ZonesFragment) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), ZonesGridViewHolder.OnZoneClickListener {
    // Held weakly so the adapter does not keep the screen alive; get() can return null, so each
    // use checks it first.
    private val mActivityHolder: WeakReference<HomeActivity>
    private val fragment: WeakReference<ZonesFragment>
    // Changes the item count, the ids and how a position maps to a zone, so it is only set through
    // setInSetup, which redraws everything.
    private var mInSetup: Boolean = false
    private var mDeleteStation: Int = 0

    init {
        mInSetup = false
        // -1 means no deletion is pending; onZoneClick stores the station before it starts the
        // delete flow.
        mDeleteStation = -1
        // Stable ids require getItemId to return the same id for the same zone on every call.
        setHasStableIds(true)
        mActivityHolder = WeakReference(activity)
        this.fragment = WeakReference(fragment)
    }

    override fun getItemViewType(position: Int): Int {
        var result = GRID

        // The last position is always the blank cell; with no zones the item count is 1, so
        // position 0 is blank.
        if (position == itemCount - 1) {
            result = BLANK
        }

        return result
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder: RecyclerView.ViewHolder
        val inflater = LayoutInflater.from(parent.context)

        when (viewType) {
            GRID -> {
                val binding = ViewHolderZoneCellLayoutBinding.inflate(inflater, parent, false)
                viewHolder = ZonesGridViewHolder(binding, this)
            }
            BLANK -> {
                val view = inflater.inflate(R.layout.view_holder_zone_blank, parent, false)
                viewHolder = BlankBindingViewHolder(view)
            }
            else -> {
                val view = inflater.inflate(R.layout.view_holder_zone_blank, parent, false)
                viewHolder = BlankBindingViewHolder(view)
            }
        }

        return viewHolder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, index: Int) {
        val model = Model.getInstance()
        val timer = model.getActiveTimer()
        var zone: Zone? = null

        // The blank row gets no binding, and without a timer only the blank row exists.
        if (index != itemCount - 1 && timer != null) {
            val zones = timer!!.getZones()

            if (mInSetup) {
                // In setup, position maps to station position + 1, so position 2 shows station 3;
                // a station without a zone binds null.
                zone = zones.stream().filter { zone -> zone.station == index + 1 }.findFirst().orElse(null)
            } else {
                zone = zones[index]
            }

            val fragment = this.fragment.get()
            // Lets the fragment refresh its add-all and remove-all controls whenever a cell binds.
            fragment?.handleAddRemoveAllStates()
            (holder as ZonesGridViewHolder).onBindView(zone, mInSetup)
        }
    }

    override fun getItemCount(): Int = getZoneCount() + 1

    override fun getItemId(position: Int): Long {
        var id: Long = -1

        // The blank cell keeps -1. In setup the id is the position; in normal mode it is station -
        // 1, so station 5 at position 2 gets id 4, the same id as its setup cell.
        if (position != itemCount - 1) {
            val model = Model.getInstance()
            val timer = model.getActiveTimer()
            id = position.toLong()

            if (!mInSetup && timer != null) {
                id = (timer!!.getZones()[position]!!.getStation() - 1).toLong()
            }
        }

        return id
    }

    override fun onZoneClick(station: Int, viewId: Int, context: Context) {
        // The card opens the zone detail screen; the setup cell only acts while in setup mode.
        when (viewId) {
            R.id.zone_card_view -> launchZoneDetailActivity(context, station)
            R.id.view_holder_zone_setup_cell -> if (mInSetup) {
                val model = Model.getInstance()
                val timer = model.getActiveTimer()

                // An existing zone starts the delete flow; otherwise a new Zone is added locally
                // before the server reply.
                if (model.doesZoneExist(station)) {
                    mDeleteStation = station
                    deleteZone(station, context)
                } else {
                    if (timer != null) {
                        timer!!.addZone(Zone(station, ""))
                        Model.getInstance().updateTimer(timer, object : Model.ModelNetworkCallback {
                            override fun onNetworkRequestFinished(success: Boolean, responseMessage: String?) {
                                if (success) {
                                    model.loadLandscapeDescription(timer!!.getId(), null)
                                } else {
                                    timer!!.removeZone(station)
                                }
                                notifyDataSetChanged()
                            }
                        })
                        // The row updates at once, before the server replies; on success the landscape
                        // description is reloaded, on failure the zone is removed again, and the whole
                        // list is redrawn either way.
                        notifyItemChanged(station - 1)
                    }
                }
            }
        }
    }

    private fun getZoneCount(): Int {
        var count = 0
        val model = Model.getInstance()
        val timer = model.getActiveTimer()

        if (timer != null) {
            count = getZoneCount(timer!!)
        }

        return count
    }

    // Setup mode counts every station, while normal mode counts only the existing zones.
    private fun getZoneCount(timer: SprinklerTimer): Int {
        var count = 0

        if (mInSetup) {
            count = timer.getStationCount()
        } else {
            count = timer.getZones().size
        }

        return count
    }

    private fun launchZoneDetailActivity(context: Context?, station: Int) {
        val intent = Intent(context, ZoneDetailActivity::class.java)

        // The detail screen receives the station number under this key, not a list position.
        intent.putExtra("zone station", station)
        context?.startActivity(intent)
    }

    private fun deleteZone(station: Int, context: Context?) {
        // station - 1 is the station's setup position, which is the row redrawn after removal.
        deleteZone(station, station - 1, context)
    }

    private fun deleteZone(station: Int, index: Int, context: Context?) {
        val model = Model.getInstance()
        val programs = model.getProgramsWithLastZone(station)
        val programCount = programs.size

        // If the zone is the last one in some programs, the activity shows their names; otherwise
        // a plain confirmation removes it.
        if (programCount > 0) {
            val programNames = arrayOfNulls<String>(programCount)

            for (count in 0 until programCount) {
                programNames[count] = programs[count].getUIName()
            }

            if (mActivityHolder.get() != null) {
                val activity = mActivityHolder.get()
                if (activity != null) {
                    activity.onShowZoneDeleteDialog(this, programNames)
                }
            }
        } else if (context != null) {
            val builder = OrbitAlertDialogBuilder(context, "Zone", "Confirmation", "delete")

            builder.setTitle(R.string.are_you_sure_delete_zone_title)?.setMessage(context.getString(R.string.are_you_sure_delete_zone, ""))?.addButton(R.string.delete) { _ ->
                Model.getInstance().removeActiveTimerZone(station)
                // Runs only after the user confirms, and redraws just the row for that station.
                notifyItemChanged(index)
            }?.show()
        }
    }

    fun setInSetup(inSetup: Boolean) {
        mInSetup = inSetup
        notifyDataSetChanged()
    }

    fun addAllZones() {
        val model = Model.getInstance()
        val timer = model.getActiveTimer()

        if (timer != null) {
            // Walks stations 1 to the station count and adds a zone where the list is shorter or
            // the zone in that slot has a higher station; with zones for stations 1 and 3, slot 1
            // holds station 3, which is greater than 2, so station 2 is added.
            for (count in 0 until timer!!.getStationCount()) {
                var addZone = false

                if (count >= timer!!.getZones().size) {
                    addZone = true
                } else {
                    val zone = timer!!.getZones()[count]

                    if (zone!!.getStation() > count + 1) {
                        addZone = true
                    }
                }

                if (addZone) {
                    timer!!.addZone(Zone(count + 1, ""))
                }
            }

            // One update is sent after the loop, and the list is redrawn only when it succeeds.
            Model.getInstance().updateTimer(timer, object : Model.ModelNetworkCallback {
                override fun onNetworkRequestFinished(success: Boolean, responseMessage: String?) {
                    if (success) {
                        notifyDataSetChanged()
                        Model.getInstance().loadLandscapeDescription(timer!!.getId(), null)
                    }
                }
            })
        }
    }

    fun removeAllZones(context: Context?) {
        // Without a context no dialog can be built, so nothing happens.
        if (context == null) {
            return
        }

        val builder = OrbitAlertDialogBuilder(context, "Zone", "Confirmation", "delete").setTitle(R.string.are_you_sure_title)?.setMessage(context.getString(R.string.are_you_sure_delete_zones, ""))

        // The server removal starts only after the user confirms, and the list is redrawn only on
        // success.
        builder?.addButton(R.string.delete) { _ -> Model.getInstance().removeAllActiveTimerZones(object : Model.ModelNetworkCallback {
            override fun onNetworkRequestFinished(success: Boolean, responseMessage: String?) {
                if (success) {
                    notifyDataSetChanged()
                }
            }
        })
        }?.show()
    }

    fun onDeleteZone() {
        if (mDeleteStation == -1) {
            return
        }

        val model = Model.getInstance()
        val timer = model.getActiveTimer()

        if (timer != null) {
            // Only removes the zone if the stored station is still among the timer's zones.
            val zone = timer!!.getZones().stream().filter { zone -> zone.station == mDeleteStation }.findFirst().orElse(null)

            if (zone != null) {
                model.removeActiveTimerZone(mDeleteStation)
                // The row at station - 1 is that station's setup cell.
                notifyItemChanged(mDeleteStation - 1)
            }
        }
    }

    companion object {

        /**
         * View types returned by getItemViewType and handled in onCreateViewHolder.
         */
        private val GRID = 0
        private val BLANK = 1
    }
}
