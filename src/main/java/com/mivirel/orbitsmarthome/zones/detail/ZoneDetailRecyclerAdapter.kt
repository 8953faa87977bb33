/*
 * Drives a zone detail screen as a RecyclerView adapter with one list of rows: a zone header, an
 * optional "programmed" header, an optional over-watering warning, one cell per smart and enabled
 * custom program, and a footer with next and last watering times, moisture and flow. The row count
 * comes from two synchronized getters that also cache the counts used later by getItemViewType,
 * onBindViewHolder and the click handlers. Tapping a program cell either opens the activity's
 * duration picker or removes this zone from that program through the shared Model. The network
 * callback then recounts the programs and tells the RecyclerView which rows went away.
 */
package com.mivirel.orbitsmarthome.zones.detail

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.databinding.ViewHolderZoneDetailFooterBinding
import com.mivirel.orbitsmarthome.databinding.ViewHolderZoneDetailHeaderBinding
import com.mivirel.orbitsmarthome.databinding.ViewHolderZoneDetailProgrammedCellBinding
import com.mivirel.orbitsmarthome.model.DeviceWateringHistoryManager
import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.model.Program
import com.mivirel.orbitsmarthome.model.SprinklerTimer
import com.mivirel.orbitsmarthome.model.Zone
import com.mivirel.orbitsmarthome.model.modelUtils.WateringStacker
import com.mivirel.orbitsmarthome.shared.ClickableViewHolder
import com.mivirel.orbitsmarthome.shared.Utilities
import com.mivirel.orbitsmarthome.shared.ZoneDurationViewHolder
import com.mivirel.orbitsmarthome.shared.dialogs.OrbitAlertDialogBuilder
import com.mivirel.orbitsmarthome.shared.orbitExtensions.context
import java.lang.ref.WeakReference
import java.util.Locale
import org.joda.time.DateTime

/**
 * Listens both to program cells (edit or delete taps) and to the warning row (help taps); the
 * activity is held weakly and may be null.
 */
class ZoneDetailRecyclerAdapter(
        private val mZone: Zone,
        activity: ZoneDetailActivity?
): RecyclerView.Adapter<RecyclerView.ViewHolder>(), ZoneDurationViewHolder.OnItemClickListener, ClickableViewHolder.OnViewHolderClickedListener
{
    //Mark: Private Properties
    private var mZoneProgramsSize: Int
    // Smart and enabled custom program counts for this zone, set in init and refreshed only after
    // a successful deletion.
    private var mEnabledProgramsSize: Int
    // Rows taken by programs, including one for the programmed header when any program exists;
    // recomputed in programmedItemCount.
    private var mProgrammedCount = 0
    // 1 when the over-watering warning row is shown, else 0; holds the previous value until
    // headerCount runs again.
    private var mOverWateringCount = 0
    // Smart program rows come before the custom ones, so this count offsets click and update
    // positions.
    private var mSmartProgramCount = 0
    // Zone header plus warning row, so 1 or 2.
    private var mHeaderCount = 0
    // Kept only so stopAnimations can reach the footer bubble; stays null until a footer holder is
    // created.
    private var mFooter: ZoneDetailFooterViewHolder? = null
    // Weak, so the adapter does not keep the activity alive; every use checks or tolerates null.
    private val mActivity: WeakReference<ZoneDetailActivity?>
    // Active timer captured once in init; only its nullness is used, to decide whether program
    // rows exist.
    private val mTimer: SprinklerTimer?

    //Mark: ViewHolder
    private inner class ZoneDetailFooterViewHolder(
            val binding: ViewHolderZoneDetailFooterBinding,
            private val mOnClickListener: View.OnClickListener?
    ) : RecyclerView.ViewHolder(binding.root) {

        @SuppressLint("WrongConstant")
        fun onBindView(zone: Zone?, isSmartCapable: Boolean, percent: Int) {
            val timer = Model.getInstance().activeTimer
            if (timer == null) {
                return
            }
            if (zone != null) {
                var timeString = context.resources.getString(R.string.zone_not_scheduled)
                // With no next occurrence the text stays at the "not scheduled" string.
                val nextOccurrence = WateringStacker.getNext(timer, zone.station)
                if (nextOccurrence != null) {
                    timeString = context.resources.getString(R.string.zone_watering_date,
                            nextOccurrence.toString(DATE_FORMAT, Locale.getDefault()),
                            nextOccurrence.toString(HOUR_FORMAT, Locale.getDefault()))
                }
                binding.zoneNextWateringTime.text = timeString
                var lastWateringTime = context.resources.getString(R.string.zone_no_history)

                // History is looked up per timer id, and the last watering time per zone station;
                // no record keeps the "no history" text.
                val wateringHistoryManager = DeviceWateringHistoryManager.getManager(timer.id)

                val lastTime = wateringHistoryManager.wateringHistory.getLastWateringTime(zone.station)
                if (lastTime != null) {
                    lastWateringTime = context.resources.getString(R.string.zone_watering_date,
                            lastTime.toString(DATE_FORMAT, Locale.getDefault()),
                            lastTime.toString(HOUR_FORMAT, Locale.getDefault()))
                }
                binding.zoneLastWateringTime.text = lastWateringTime
            }
            binding.zoneDetailBubble.setZonePercentage(percent, false)
            // Only device type 6 shows the flow rate, defaulting to 0.0 when the zone has no flow
            // data, and wires the restrictions link; other types hide the whole flow layout.
            if (timer.deviceType == 6) {
                if (zone != null) {
                    binding.zoneFlowRateLabel.text = Utilities.getFlowRateWithUnit(context, zone.flowData?.flowRateGPM ?: 0.0)
                }

                binding.checkWateringRestrictionsLayout.setOnClickListener(mOnClickListener)
            }else {
                binding.flowDataLayout.visibility = View.GONE
            }
            // The bubble opens the activity's handler only for smart-capable timers; the listener
            // is cleared otherwise, because recycled holders keep old listeners.
            if (isSmartCapable) {
                binding.zoneDetailBubble.setOnClickListener(mOnClickListener)
            } else {
                binding.zoneDetailBubble.setOnClickListener(null)
            }
        }

        fun stopAnimations() {
            binding.zoneDetailBubble.stopAnimations()
        }

    }

    //Mark: Models
    override fun getItemViewType(position: Int): Int {
        // Reads the counts last cached by getItemCount. Example with no programs and
        // over-watering: itemCount is 2 + 0 + 1 = 3, so row 0 is the header, row 1 the warning and
        // row 2 the footer.
        return if (position == 0) {
            HEADER_TYPE
        } else if (position == 1 && mProgrammedCount > 0) {
            PROGRAMMED_HEADER_TYPE
        } else if (position == (if (mProgrammedCount > 0) 2 else 1) && mOverWateringCount > 0) {
            WARNING_TYPE
        } else if (position == itemCount - 1) {
            FOOTER_TYPE
        } else {
            PROGRAMMED_CELL_TYPE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val holder: RecyclerView.ViewHolder
        holder = when (viewType) {
            PROGRAMMED_CELL_TYPE -> {
                val binding = ViewHolderZoneDetailProgrammedCellBinding.inflate(inflater,
                        parent, false)
                val viewHolder = ProgrammedCellViewHolder(binding)
                viewHolder.setOnItemClickListener(this)
                viewHolder
            }
            // The programmed header is a plain view with no binding step in onBindViewHolder.
            PROGRAMMED_HEADER_TYPE -> ProgrammedHeaderViewHolder(inflater.inflate(R.layout.view_holder_zone_detail_programmed_header,
                    parent, false))
            HEADER_TYPE -> {
                val binding = ViewHolderZoneDetailHeaderBinding.inflate(inflater,
                        parent, false)
                // The header holder gets the activity, which may be null if it has been collected.
                ZoneDetailHeaderViewHolder(binding, mActivity.get())
            }
            WARNING_TYPE -> ClickableViewHolder(
                    inflater.inflate(R.layout.view_holder_zone_detail_warning, parent, false),
                    this)
            FOOTER_TYPE -> {
                val binding = ViewHolderZoneDetailFooterBinding.inflate(inflater,
                        parent, false)
                // Each footer creation replaces the stored reference, so stopAnimations reaches
                // the newest footer.
                mFooter = ZoneDetailFooterViewHolder(binding, mActivity.get())
                mFooter!!
            }
            else -> {
                // Unknown view types fall back to a program cell, the same as
                // PROGRAMMED_CELL_TYPE.
                val binding = ViewHolderZoneDetailProgrammedCellBinding.inflate(inflater,
                        parent, false)
                val viewHolder = ProgrammedCellViewHolder(binding)
                viewHolder.setOnItemClickListener(this)
                viewHolder
            }
        }
        return holder
    }

    // Programmed header and warning rows need no data, so they have no branch here.
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            HEADER_TYPE -> (holder as ZoneDetailHeaderViewHolder).onBindView(mZone)

            PROGRAMMED_CELL_TYPE -> {
                val viewHolder = holder as ProgrammedCellViewHolder
                // Skips the header rows and the programmed header. Example: with a warning,
                // mHeaderCount is 2, so row 3 binds cell 0.
                val cellPosition = position - (mHeaderCount + 1)
                viewHolder.onBindView(cellPosition, mZone.station, mZone.isSmart)
            }
            FOOTER_TYPE -> {
                val model = Model.getInstance()
                val timer = model.activeTimer
                var isSmartCapable = false
                var historicalMP = 0
                if (timer != null) {
                    val zoneNumber = mZone.station
                    val landscapeDescription = timer.getLandscapeDescription(mZone.station)
                    val wateringHistoryManager = DeviceWateringHistoryManager.getManager(timer.id)

                    // Chooses the footer moisture percent: with no report for today it uses the
                    // landscape value; with both, it uses the report only when the landscape cache
                    // has no timestamp or is older than the report; with no landscape description
                    // it uses 0.
                    val currentRecord = wateringHistoryManager.getForDate(DateTime.now())
                    val currentZoneReport = currentRecord?.getZoneReport(zoneNumber)
                    historicalMP = if (currentZoneReport == null && landscapeDescription != null) {
                        landscapeDescription.moisturePercent
                    } else if (currentZoneReport != null && landscapeDescription != null) {
                        val currentZoneReportTime = currentZoneReport.updatedAt
                        val readingChecked = landscapeDescription.cacheTimeStamp
                        if (readingChecked == null || currentZoneReportTime.isAfter(readingChecked)) {
                            val readilyAvailableWater = landscapeDescription.readilyAvailableWater
                            // Computes the balance from today's report against the landscape's
                            // readily available water.
                            currentZoneReport.getMoistureBalancePercent(readilyAvailableWater)
                        } else {
                            landscapeDescription.moisturePercent
                        }
                    } else {
                        0
                    }
                    isSmartCapable = timer.isSmartCapable
                }
                (holder as ZoneDetailFooterViewHolder).onBindView(mZone, isSmartCapable, historicalMP)
            }
        }
    }

    // Each call refreshes the cached counts through the two getters; the final +1 is the footer.
    override fun getItemCount() = headerCount + programmedItemCount + 1

    //Mark: ZoneDurationViewHolder.OnItemClickListener Interface
    override fun onItemClick(position: Int, deleteClicked: Boolean, context: Context?) {
        val zoneStation = mZone.station

        // Smart programs are skipped, since only custom programs can be edited here. Example:
        // mHeaderCount 1 and two smart programs, so position 5 gives 5 - 4 = 1, the second
        // matching custom program.
        val programPosition = position - (mHeaderCount + 1 + mSmartProgramCount)
        val program = getProgram(programPosition, zoneStation)
        // Smart programs and positions with no matching custom program are ignored.
        if (program == null || program.isSmart) {
            return
        }
        // Edits go to a new Program built from the found one.
        val selectedProgram = Program(program)

        if (deleteClicked) {
            //Mark: You are trying to delete lol.
            val runTimesCount = selectedProgram.runTimes.size
            // A confirmation is asked only when the program has exactly one run time, since
            // removing it deletes the whole program; with several run times the removal is
            // immediate.
            if (runTimesCount == 1) {
                val builder = context?.let { OrbitAlertDialogBuilder(it, "Zone", "Confirmation", "remove_from_program") }
                builder?.setTitle(R.string.title_zone_delete_program)
                builder?.setMessage(context!!.getString(R.string.are_you_sure_delete_zone_from_program, selectedProgram.name))
                builder?.addButton(R.string.delete) {
                    deleteZone(position, zoneStation, selectedProgram)
                }
                builder?.show()
            }
            else {
                deleteZone(position, zoneStation, selectedProgram)
            }
        } else {
            //Mark: You are trying to change the time.
            val activity = mActivity.get()
            // Opens the picker with the program id and this zone's current run time.
            activity?.onShowDurationPicker(selectedProgram.programId, selectedProgram.getRunTime(mZone.station), false)
        }
    }

    //Mark: ClickableViewHolder.OnViewHolderClickedListener Interface
    override fun onViewHolderClicked(position: Int, v: View) {
        // Launch a dialog explaining the issue.
        if (v == null || v.context == null) {
            return
        }
        // The only clickable holder of this kind is the warning row, so every click shows the
        // over-watering help.
        OrbitAlertDialogBuilder(v.context, "Zone", "Help", "over_watering")
                .setTitle(R.string.zone_potential_over_watering)
                .setMessage(R.string.zone_potential_over_watering_message)
                .addButton(R.string.okay, null)
                .show()
    }

    // Synchronized on the adapter, because it writes the shared count fields while returning the
    // row count.
    @get:Synchronized
    private val programmedItemCount: Int get() {
        if (mTimer == null) {
            mProgrammedCount = 0
            mSmartProgramCount = 0
        } else {
            // Example: 2 smart and 1 custom program give total 3 and 4 rows with the header; 0
            // programs give 0 rows and no header.
            mSmartProgramCount = mZoneProgramsSize
            val total = mSmartProgramCount + mEnabledProgramsSize
            mProgrammedCount = total + if (total == 0) 0 else 1 //Mark: The +1 is for Programmed Header
        }
        return mProgrammedCount
    }

    @get:Synchronized
    private val headerCount: Int get() {
        // The warning follows the zone's live state each time the count is read.
        mOverWateringCount = if (mZone.isOverWatering) 1 else 0
        mHeaderCount = mOverWateringCount + 1
        return mHeaderCount
    }

    // Removes the station from the program, then deletes the program when no run times remain or
    // updates it otherwise; the callback updates rows only if an active timer exists.
    private fun deleteZone(position: Int, zoneStation: Int, program: Program) {
        val callback: Model.ModelNetworkCallback = object: Model.ModelNetworkCallback {
            override fun onNetworkRequestFinished(success: Boolean, failureMessage: String?) {
                val timer = Model.getInstance().activeTimer
                if (timer != null) {
                    if (success) {
                        mZoneProgramsSize = timer.getSmartProgramsWithZone(
                                mZone.station).size
                        mEnabledProgramsSize = timer.getEnabledCustomPrograms(mZone.station).size
                        val noProgramsLeft = mZoneProgramsSize + mEnabledProgramsSize == 0
                        // The removed cell's row comes first; the header and warning removals that
                        // follow are worked out from the new counts.
                        notifyItemRemoved(position)
                        if (noProgramsLeft) {
                            // When no programs remain, the programmed header goes too. The header
                            // is row 1.
                            notifyItemRemoved(1)
                        }
                        val newOverWatering = if (mZone.isOverWatering) 1 else 0
                        // Compares the zone's new state with the count cached before the deletion,
                        // so the warning row is removed only when it has just disappeared.
                        if (newOverWatering == 0 && mOverWateringCount > 0) {
                            // mOverWateringCount still holds the value from before the deletion,
                            // so this detects the warning disappearing. It follows the
                            // programmed header, or moves up to row 1 once that header has gone.
                            notifyItemRemoved(if (noProgramsLeft) 1 else 2) // Over-watering warning row
                        }
                    } else if (failureMessage != null && mActivity.get() != null) {
                        // Failure shows the server message when there is one, else a generic
                        // error, and only while the activity is still alive.
                        Toast.makeText(mActivity.get(), failureMessage, Toast.LENGTH_LONG).show()
                    } else if (mActivity.get() != null) {
                        Toast.makeText(mActivity.get(), R.string.unexpected_error,
                                Toast.LENGTH_LONG).show()
                    }
                }
            }
        }
        // Run times are recomputed for the active timer after the station is removed, and their
        // emptiness picks remove or update.
        program.removeZoneStation(zoneStation)
        program.updateRunTimes(Model.getInstance().activeTimerId)
        if (program.runTimes.isEmpty()) { //Mark: There are no more zones in this program
            Model.getInstance().removeProgram(program, callback)
        } else {
            Model.getInstance().updateProgram(program, callback)
        }
    }

    // Counts down only custom programs that contain the station and returns the one at the
    // requested index, or null when the index runs past them or there is no active timer.
    private fun getProgram(programPosition: Int, zoneStation: Int): Program? { //Mark: This should break out after the right program.
        var adjustedPosition = programPosition
        val sprinklerTimer = Model.getInstance().activeTimer ?: return null
        val customPrograms = sprinklerTimer.getEnabledCustomPrograms(mZone.station)
        for (custom in customPrograms) {
            if (custom.containsZone(zoneStation) && adjustedPosition == 0) {
                return custom
            } else if (custom.containsZone(zoneStation)) {
                --adjustedPosition
            }
        }
        return null
    }

    // Does nothing until a footer holder has been created.
    fun stopAnimations() {
        if (mFooter != null) {
            mFooter!!.stopAnimations()
        }
    }

    // Redraws the row of the changed custom program; a missing program (index -1) or index 0 both
    // map to the first custom row. Example: mHeaderCount 1, two smart programs, index 1 gives 1 +
    // 1 + 1 + 2 = 5.
    fun zoneUpdated(programId: String?) {
        val model = Model.getInstance()
        val timer = model.activeTimer
        if (timer != null) {
            val programs = timer.getEnabledCustomPrograms(mZone.station)
            val updatedProgram = timer.getProgram(programId)
            val index = programs.indexOfFirst { it.containsZone(mZone.station) && it === updatedProgram }
            notifyItemChanged((if (index > 0) index else 0) + 1 + mHeaderCount + mSmartProgramCount)
        }
    }

    //Mark: Lifecycle
    init {
        // Counts are taken once here; after this, only a successful deleteZone refreshes them.
        mTimer = Model.getInstance().activeTimer
        mActivity = WeakReference(activity)
        if (mTimer != null) {
            mZoneProgramsSize = mTimer.getSmartProgramsWithZone(mZone.station).size
            mEnabledProgramsSize = mTimer.getEnabledCustomPrograms(mZone.station).size
        } else {
            mZoneProgramsSize = 0
            mEnabledProgramsSize = 0
        }
    }

    // View type ids returned by getItemViewType, and Joda date/time patterns formatted with the
    // default locale in the footer.
    companion object {
        private const val PROGRAMMED_HEADER_TYPE = 2
        private const val PROGRAMMED_CELL_TYPE = 3
        private const val HEADER_TYPE = 4
        private const val WARNING_TYPE = 5
        private const val FOOTER_TYPE = 6
        private const val DATE_FORMAT = "EEE, MMM d"
        private const val HOUR_FORMAT = "h:mm aa"
    }
}
