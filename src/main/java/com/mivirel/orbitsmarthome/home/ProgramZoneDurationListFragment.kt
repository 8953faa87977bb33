/*
 * Shows each zone of one irrigation program as a row with its watering minutes and the day, start
 * and end time of that zone's run. newInstance packs a program slot and a start time into the
 * arguments, and onCreate reads them back. onViewCreated looks up the program on the Model
 * singleton's active timer, sets the toolbar title and attaches the adapter. For each row, the
 * adapter works out the running total of minutes. The view holder then places the row after the
 * stacked run found for the start time, shifted by the minutes of the zones before it.
 */
package com.mivirel.orbitsmarthome.home

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.mivirel.orbitsmarthome.OrbitApplication
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.databinding.FragmentProgramZoneDurationListBinding
import com.mivirel.orbitsmarthome.databinding.ViewHolderProgramZoneDurationListItemBinding
import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.model.Program
import com.mivirel.orbitsmarthome.model.Zone
import com.mivirel.orbitsmarthome.model.ZoneDurationItem
import com.mivirel.orbitsmarthome.model.modelUtils.WateringStacker
import com.mivirel.orbitsmarthome.shared.OrbitFragment
import com.mivirel.orbitsmarthome.shared.viewBinding

import org.joda.time.DateTime
import org.joda.time.Interval

class ProgramZoneDurationListFragment : OrbitFragment(R.layout.fragment_program_zone_duration_list) {
    private val binding by viewBinding(FragmentProgramZoneDurationListBinding::bind)

    /**
     * Stays null until onCreate reads the arguments, and onViewCreated stops early while it is
     * null; Bundle.getInt gives 0 when the key is missing.
     */
    private var programSlot: Int? = null
    private var startTime: DateTime? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            programSlot = it.getInt(SLOT)
            // The safe cast gives null when the value is absent or is not a DateTime; with a null
            // start time, every row returns early from onBindView and shows no text.
            startTime = it.getSerializable(TIME) as? DateTime
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val model = Model.getInstance()
        // Without an active timer or a slot, neither the toolbar nor the list is set up.
        val timer = model.activeTimer ?: return
        val nonNullSlot = programSlot ?: return
        // The smartness test uses the slot's string form, and it picks which of the timer's two
        // lookups supplies the program.
        val program = if (timer.isSlotSmart(Program.getSlotString(nonNullSlot))) {
            timer.getSmartProgram(nonNullSlot)
        } else {
            timer.getActiveProgram(nonNullSlot)
        }
        var nonNullProgram = program
        var isSmart = false
        // Smart programs show the watering plan entry for the selected day
        if (nonNullProgram.isSmart) {
            isSmart = true
            // The plan map is keyed by the start of a day, so the start time is cut to midnight
            // first; if no entry matches, the program becomes null and getItemCount gives an empty
            // list.
            nonNullProgram =
                nonNullProgram.timeWateringPlanMap[startTime?.withTimeAtStartOfDay()]?.program
        }
        binding.backToolbar.apply {
            setupToolbar(root)
            root.title =
                if (isSmart) getString(R.string.smart_watering) else nonNullProgram?.uiName ?: ""
        }
        binding.zoneDurationRecycler.apply {
            layoutManager = LinearLayoutManager(activity)
            adapter = ZoneDurationListRecyclerAdapter(nonNullProgram)
        }
    }

    inner class ZoneDurationListRecyclerAdapter(private val program: Program?) :
        RecyclerView.Adapter<ZoneDurationListViewHolder>() {

        /**
         * Overwritten on every bind rather than added to, so rows bound out of order while
         * scrolling still get correct totals.
         */
        private var accumulatedDuration = 0

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): ZoneDurationListViewHolder {
            val itemBinding = ViewHolderProgramZoneDurationListItemBinding.inflate(
                layoutInflater, parent, false
            )
            return ZoneDurationListViewHolder(itemBinding)
        }

        override fun onBindViewHolder(holder: ZoneDurationListViewHolder, position: Int) {
            program?.let {
                val zoneDuration = it.zoneDurationItems[position]
                // Total minutes of all zones up to and including this one
                accumulatedDuration = it.zoneDurationItems.take(position + 1).sumOf { item -> item.minutes }
                holder.onBindView(
                    position,
                    zoneDuration,
                    program,
                    startTime,
                    accumulatedDuration
                )
            } ?: holder.onBindView(null, null, null, null, null)
        }

        override fun getItemCount(): Int {
            return program?.zoneDurationItems?.size ?: 0
        }
    }

    inner class ZoneDurationListViewHolder(val binding: ViewHolderProgramZoneDurationListItemBinding) :
        RecyclerView.ViewHolder(binding.root) {
        private var imageTarget: CustomTarget<Bitmap>? = null

        fun onBindView(
            position: Int?,
            zoneItem: ZoneDurationItem?,
            program: Program?,
            startTime: DateTime?,
            accumulatedDuration: Int?
        ) {
            if (position == null || zoneItem == null || program == null || startTime == null ||
                accumulatedDuration == null
            ) {
                return
            }
            val context = itemView.context
            val station = zoneItem.zone?.station
            val stationString = "$station"
            val zoneNameDefault = context.getString(R.string.zone_name_default)
            val zoneName =
                zoneItem.zone?.name ?: String.format(zoneNameDefault, stationString)
            val wateringForMinutes = zoneItem.minutes
            // With the base run at 6:00 and zones of 10, 5 and 20 minutes, row 1 starts at 6:00 +
            // (15 − 5) = 6:10 and ends at 6:15, and row 2 runs from 6:15 to 6:35; row 0 would get
            // a zero offset anyway.
            var startDateTime = getNextStackedRunTime(zoneItem.zone?.station, startTime)
            if (position != 0) {
                startDateTime = startDateTime?.plusMinutes(accumulatedDuration - wateringForMinutes)
            }
            val endDateTime = startDateTime?.plusMinutes(wateringForMinutes)
            // Joda pattern "E" gives the short weekday name, such as "Mon".
            val dayOfWeek = startDateTime?.toString(DAY_FORMAT)
            setZoneImage(binding.zoneImage, zoneItem.zone)
            binding.zoneName.text = String.format(
                context.getString(R.string.zone_name_zone_card),
                stationString,
                zoneName
            )
            binding.wateringForLabel.text = String.format(
                context.getString(R.string.watering_for_minutes), wateringForMinutes
            )
            binding.wateringTimeLabel.text = String.format(
                context.getString(R.string.watering_start_time), dayOfWeek,
                startDateTime?.toString(TIME_FORMAT),
                endDateTime?.toString(TIME_FORMAT)
            )
        }

        private fun setZoneImage(image: ImageView, zone: Zone?) {
            val url = zone?.imageUrl
            val localImage = zone?.image
            // A load still pending for a previous binding of this row must not reach the view.
            Glide.with(OrbitApplication.context).clear(imageTarget)
            // A null target means the row has no pending remote load.
            imageTarget = null
            // A bitmap already held by the zone takes precedence over the URL, so no network load
            // starts.
            if (localImage != null) {
                image.setImageBitmap(localImage)
            } else if (url != null && url.isNotEmpty()) {
                // The target is kept so that the next bind of this recycled row can clear it
                // before loading again.
                imageTarget = Glide.with(OrbitApplication.context)
                    .asBitmap()
                    .load(zone?.imageUrl)
                    .into(object : CustomTarget<Bitmap>() {
                        override fun onResourceReady(
                            resource: Bitmap,
                            transition: Transition<in Bitmap>?
                        ) {
                            image.setImageBitmap(resource)
                        }

                        override fun onLoadCleared(placeholder: Drawable?) {

                        }

                    })
            } else {
                // Used when the zone has neither a bitmap nor a non-empty URL, including when the
                // zone is null.
                image.setImageResource(R.drawable.zone_default_image)
            }
        }

        /**
         * The station is only checked for null and does not filter the runs. The loop keeps the
         * last run before it reaches one that starts after startTime. With runs ordered by start,
         * this gives the latest run that starts at or before startTime. For example, with runs at
         * 5:00, 6:00 and 7:00 and a start time of 6:00, the result is 6:00, because isAfter is
         * false for equal times. The result is null if the first run already starts later.
         */
        private fun getNextStackedRunTime(station: Int?, startTime: DateTime?): DateTime? {
            if (station == null || startTime == null) return null
            var nextRunTime: Interval? = null
            val timer = Model.getInstance().activeTimer ?: return null
            val stackedTimes = WateringStacker.get(timer)
            for (stackedRunTime in stackedTimes) {
                if (stackedRunTime.runInterval.start.isAfter(startTime)) break
                nextRunTime = stackedRunTime.runInterval
            }
            return nextRunTime?.start
        }
    }

    companion object {
        private const val SLOT = "slot"
        private const val TIME = "time"

        /**
         * Joda-Time format patterns: TIME_FORMAT gives a 12-hour time with an AM or PM marker,
         * such as "6:05 AM".
         */
        private const val DAY_FORMAT = "E"
        private const val TIME_FORMAT = "h:mm a"

        /**
         * Stores the arguments under the same keys that onCreate reads; a Joda DateTime is
         * Serializable, so it can go into the Bundle directly.
         */
        @JvmStatic
        fun newInstance(slot: Int, startTime: DateTime) =
            ProgramZoneDurationListFragment().apply {
                arguments = Bundle().apply {
                    putInt(SLOT, slot)
                    putSerializable(TIME, startTime)
                }
            }
    }
}
