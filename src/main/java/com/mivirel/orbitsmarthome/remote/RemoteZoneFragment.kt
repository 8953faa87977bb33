/*
 * Shows a page of up to six zone cells for the model's active timer, starting at a zone index
 * passed in the arguments, and reports taps to the hosting activity through
 * OnZoneSelectedListener. Each cell's starting state comes from the arguments: the running flag
 * and the stations already used. The owner can later change states through setCellDisabled,
 * setIsRunning and the resetCells overloads, and a RemoteZoneDeleteEvent arriving over EventBus
 * also changes one. Each cell sits inside an inflated wrapper that is a direct child of the root
 * view, and every later lookup depends on that wrapper-then-cell layout and on cell ids holding
 * station numbers.
 */
package com.mivirel.orbitsmarthome.remote

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.mivirel.orbitsmarthome.OrbitApplication
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.databinding.ViewRemoteZoneCellBinding
import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.model.SprinklerTimer
import com.mivirel.orbitsmarthome.shared.OrbitFragment
import com.mivirel.orbitsmarthome.shared.utils.asPair
import com.mivirel.orbitsmarthome.shared.views.CellView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class RemoteZoneFragment : OrbitFragment(R.layout.fragment_zone_grid), View.OnClickListener {
    /**
     * Set in onAttach and cleared in onDetach, so clicks outside that window are dropped.
     */
    private var mZoneSelectedListener: OnZoneSelectedListener? = null
    /**
     * Station numbers whose cells start disabled; null when newInstance got no array.
     */
    private var mUsedZones: IntArray? = null
    /**
     * When true, every cell is disabled on creation and on reset, overriding the used-zone and
     * keep lists.
     */
    private var mIsRunning = false
    /**
     * One-shot flag: set by ignoreRestoreState, applied to the cells built in the next
     * onViewCreated, then cleared at its end.
     */
    private var mIgnoreRestore = false

    override fun shouldAutoTrackScreen(): Boolean {
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration lasts from onCreate to onDestroy, longer than the view, so event handlers
        // must check that the view still exists.
        EventBus.getDefault().register(this)
        arguments?.let {
            mUsedZones = it.getIntArray(ARG_USED_ZONES)
            mIsRunning = it.getBoolean(ARG_IS_RUNNING)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Builds nothing unless both the arguments and an active timer are present; the restore
        // flag is still cleared below.
        arguments.asPair(Model.getInstance().activeTimer)?.let { (arguments, timer) ->
            val startNumber = arguments.getInt(ARG_START_NUMBER, 0)
            // only display six cells in this view
            val numCells = ZONES_PER_PAGE

            // Fills cells for zone indices startNumber to startNumber + 5 and stops at the end of
            // the zone list; e.g. eight zones with startNumber 6 gives two cells.
            for (grid in 0 until numCells) {
                if (timer.zones.size > startNumber + grid) {
                    val zone = timer.zones[startNumber + grid]
                    val binding = ViewRemoteZoneCellBinding.inflate(layoutInflater, null, false)
                    val viewHolderCell = binding.viewHolderCell
                    // The cell id is the station number, which setCellDisabled(Int) matches
                    // against; the content text is the station number too, which onClick parses
                    // back.
                    viewHolderCell.id = zone.station
                    viewHolderCell.labelText = getString(R.string.zone_name_and_number, zone.station, zone.name)
                    viewHolderCell.contentText = Integer.toString(zone.station)
                    viewHolderCell.setOnClickListener(this)
                    viewHolderCell.setContentTextSizeAsPX(resources.getDimension(R.dimen.text_cell))
                    val image: Bitmap? = zone.image
                    val imageUrl: String? = zone.imageUrl
                    // Image priority: an in-memory bitmap, then a non-empty URL loaded
                    // asynchronously, else the default zone image.
                    if (image != null) {
                        viewHolderCell.setContentBitmap(image)
                    } else if (imageUrl != null) {
                        if (imageUrl.isNotEmpty()) {
                            // The bitmap is applied whenever Glide delivers it; onLoadCleared does
                            // nothing, so the loaded image stays shown.
                            Glide.with(OrbitApplication.context)
                                .asBitmap()
                                .load(zone.imageUrl)
                                .into(object : CustomTarget<Bitmap?>() {
                                    override fun onLoadCleared(placeholder: Drawable?) {
                                    }

                                    override fun onResourceReady(
                                        resource: Bitmap, transition: Transition<in Bitmap?>?
                                    ) {
                                        viewHolderCell.setContentBitmap(resource)
                                    }
                                })
                        } else {
                            viewHolderCell.setContentRes(R.drawable.zone_default_image)
                        }
                    } else {
                        viewHolderCell.setContentRes(R.drawable.zone_default_image)
                    }
                    if (mIgnoreRestore) {
                        viewHolderCell.ignoreRestoreState()
                    }
                    // A running timer disables every cell; otherwise only cells whose station
                    // appears in the used-zone list are disabled.
                    if (mIsRunning) {
                        setCellDisabled(viewHolderCell)
                    } else {
                        mUsedZones?.forEach {
                            if (zone.station == it) {
                                setCellDisabled(viewHolderCell)
                            }
                        }
                    }
                    (view as ViewGroup).addView(binding.getRoot())
                } else {
                    break
                }
            }
        }
        mIgnoreRestore = false
    }

    override fun onClick(view: View) {
        if (view is CellView) {
            // Parses the station number from the content text set when the cell was built and
            // passes it to the listener.
            view.contentText?.let {
                mZoneSelectedListener?.onZoneSelected(it.toInt())
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception.
        try {
            // A context not implementing the interface makes the cast fail; it is rethrown with a
            // clearer message.
            mZoneSelectedListener = context as OnZoneSelectedListener?
        } catch (castException: ClassCastException) {
            throw ClassCastException("$context must implement OnZoneSelectedListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        mZoneSelectedListener = null
    }

    /**
     * Takes effect only if called before the view is created, since onViewCreated reads and then
     * resets the flag.
     */
    fun ignoreRestoreState() {
        mIgnoreRestore = true
    }

    private fun setCellDisabled(cell: CellView) {
        cell.cellState = CellView.CellViewState.DISABLED
    }

    /**
     * Searches the wrappers for the cell whose id equals the station; returns true if one was
     * disabled, false if this page has no such station. Requires the view to exist.
     */
    fun setCellDisabled(cellStation: Int): Boolean {
        for (i in 0 until (view as ViewGroup).childCount) {
            val childWrapper = (view as ViewGroup).getChildAt(i) as ViewGroup
            val cell = childWrapper.getChildAt(0) as CellView

            if (cell.id == cellStation) {
                setCellDisabled(cell)
                return true
            }
        }
        return false
    }

    @Subscribe
    fun onMessageEvent(event: RemoteZoneDeleteEvent) {
        // Only acts on a station within this page's range; the event comes from the lineup
        // adapter's delete action and turns the matching cell back to INACTIVE.
        val view: View = view ?: return
        val arguments: Bundle = arguments ?: return
        val timer: SprinklerTimer = Model.getInstance().activeTimer ?: return
        val startNumber = arguments.getInt(ARG_START_NUMBER, 0)
        for (zoneNumber in startNumber until Math.min(startNumber + ZONES_PER_PAGE, timer.zones.size)) {
            if (timer.zones[zoneNumber]!!.station == event.getZoneStation()) {
                // The child index is the zone index modulo six, which matches the build order when
                // startNumber is a page start; e.g. startNumber 6 and zone 8 give child 2.
                val cellWrapper: View = (view as ViewGroup).getChildAt(zoneNumber % ZONES_PER_PAGE)
                val cell: CellView = (cellWrapper as ViewGroup).getChildAt(0) as CellView
                cell.cellState = CellView.CellViewState.INACTIVE
                return
            }
        }
    }

    /**
     * Only stores the flag; existing cells change on the next resetCells call or view creation.
     */
    fun setIsRunning(isRunning: Boolean) {
        mIsRunning = isRunning
    }

    /**
     * Puts every cell on this page back to INACTIVE, or DISABLED while running; does nothing
     * without a view, arguments or active timer.
     */
    fun resetCells() {
        val view: View = view ?: return
        val arguments: Bundle = arguments ?: return
        val timer: SprinklerTimer = Model.getInstance().activeTimer ?: return
        val startNumber = arguments.getInt(ARG_START_NUMBER, 0)
        for (zoneNumber in startNumber until Math.min(startNumber + ZONES_PER_PAGE, timer.zones.size)) {
            val cellWrapper: View = (view as ViewGroup).getChildAt(zoneNumber % ZONES_PER_PAGE)
            val cell: CellView = (cellWrapper as ViewGroup).getChildAt(0) as CellView
            if (mIsRunning) {
                cell.cellState = CellView.CellViewState.DISABLED
            } else {
                cell.cellState = CellView.CellViewState.INACTIVE
            }
        }
    }

    /**
     * Like resetCells(), but cells whose station is in keepStations keep their current state
     * unless the timer is running; a null array keeps none.
     */
    fun resetCells(keepStations: IntArray?) {
        val view: View = view ?: return
        val arguments: Bundle = arguments ?: return
        val timer: SprinklerTimer = Model.getInstance().activeTimer ?: return
        val startNumber = arguments.getInt(ARG_START_NUMBER, 0)
        for (zoneNumber in startNumber until Math.min(startNumber + ZONES_PER_PAGE, timer.zones.size)) {
            val keep = keepStations?.any {
                timer.zones[zoneNumber]!!.station == it
            } ?: false
            val cellWrapper: View = (view as ViewGroup).getChildAt(zoneNumber % ZONES_PER_PAGE)
            val cell: CellView = (cellWrapper as ViewGroup).getChildAt(0) as CellView
            if (mIsRunning) {
                cell.cellState = CellView.CellViewState.DISABLED
            } else if (!keep) {
                cell.cellState = CellView.CellViewState.INACTIVE
            }
        }
    }

    // Container Activity must implement this interface
    interface OnZoneSelectedListener {
        /**
         * onZoneSelected(position): Called when a zone is selected
         *
         * @param position the station number of the selected zone
         */
        fun onZoneSelected(position: Int)
    }

    companion object {
        private const val ARG_USED_ZONES = "used_zones"
        private const val ARG_IS_RUNNING = "is_running"
        private const val ARG_START_NUMBER = "start_number"
        private const val ZONES_PER_PAGE = 6
        /**
         * Omits the used-zone array when null, so onCreate reads null for it; the running flag and
         * start index are always stored.
         */
        fun newInstance(startNumber: Int, usedZonePositions: IntArray?, isRunning: Boolean): RemoteZoneFragment {
            val fragment = RemoteZoneFragment()
            val args = Bundle()
            args.putBoolean(ARG_IS_RUNNING, isRunning)
            args.putInt(ARG_START_NUMBER, startNumber)
            if (usedZonePositions != null)
                args.putIntArray(ARG_USED_ZONES, usedZonePositions)
            fragment.setArguments(args)
            return fragment
        }
    }
}
