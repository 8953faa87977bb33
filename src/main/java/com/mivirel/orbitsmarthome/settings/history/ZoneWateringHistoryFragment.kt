/*
 * Shows the watering history of one zone (station) on the active sprinkler timer. newInstance
 * stores the station number in the fragment's arguments, and onViewCreated reads it back to set
 * the toolbar subtitle from the zone name and to fetch that station's watering events from the
 * timer's DeviceWateringHistoryManager. Each event becomes one RecyclerView item. The view holder
 * keeps only that event's irrigations for the station and builds a date header plus one row per
 * irrigation showing start time, run time and volume. A no-data view replaces the list when there
 * is no timer, the station is 0, or the fetched event list is empty.
 */
package com.mivirel.orbitsmarthome.settings.history

import android.content.Context
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.databinding.FragmentWateringHistoryZoneBinding
import com.mivirel.orbitsmarthome.databinding.ViewHolderZoneHistoryBinding
import com.mivirel.orbitsmarthome.model.DeviceWateringHistoryManager
import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.model.OrbitCache
import com.mivirel.orbitsmarthome.model.SprinklerTimer
import com.mivirel.orbitsmarthome.model.WateringHistory
import com.mivirel.orbitsmarthome.shared.OrbitFragment
import com.mivirel.orbitsmarthome.shared.OrbitTime
import com.mivirel.orbitsmarthome.shared.Utilities
import com.mivirel.orbitsmarthome.shared.viewBinding
import org.joda.time.DateTime
import java.util.Locale

class ZoneWateringHistoryFragment : OrbitFragment(R.layout.fragment_watering_history_zone) {
    private val binding by viewBinding(FragmentWateringHistoryZoneBinding::bind)

    /**
     * Holds the event list given at construction, one item per event, and filters each event's
     * irrigations by the fragment's station at bind time.
     */
    inner class ZoneHistoryAdapter(private val mHistoryList: List<WateringHistory.Event>) :
        RecyclerView.Adapter<ZoneHistoryViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ZoneHistoryViewHolder {
            val binding = ViewHolderZoneHistoryBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
            return ZoneHistoryViewHolder(binding)
        }

        override fun onBindViewHolder(holder: ZoneHistoryViewHolder, position: Int) {
            // Only positions inside mHistoryList are read; any other position is bound with an
            // empty irrigation list.
            if (position in mHistoryList.indices) {
                holder.onBindView(
                    mHistoryList[position]
                        .getIrrigationsWithStation(station)
                )
            }
            else {
                holder.onBindView(ArrayList())
            }
        }

        override fun getItemCount(): Int {
            return mHistoryList.size
        }
    }

    /**
     * Declared inner so it can reach the fragment's context, getString and station.
     */
    inner class ZoneHistoryViewHolder(val binding: ViewHolderZoneHistoryBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun onBindView(irrigationsWithStation: List<WateringHistory.Irrigation>) {
            // A detached fragment has no context, so binding stops here and nothing is built.
            val context: Context = context ?: return
            // The header date comes from the first irrigation; if its start time is null the
            // method returns before clearing, so the holder keeps whatever rows it had.
            val startTime: DateTime = irrigationsWithStation[0].startTime ?: return

            // Set start date
            binding.root.removeAllViews()
            binding.viewHolderZoneHistoryWateredAt.text =
                startTime.toString("EEEE, MMMM d, yyyy", Locale.getDefault())
            binding.root.addView(binding.viewHolderZoneHistoryWateredAt)

            // Each irrigation gets its own RelativeLayout row: time on the left, run time centred,
            // volume on the right.
            for (irrigation in irrigationsWithStation) {
                val viewGroup = RelativeLayout(context)
                viewGroup.setBackgroundColor(
                    OrbitCache.Colors.getColor(
                        context,
                        R.color.primary_accent
                    )
                )
                val layoutParams =
                    RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT
                    )

                // 16dp is used for left and right padding and halved to 8dp for top and bottom;
                // the 1dp bottom margin below separates consecutive rows.
                val padding: Int =
                    Utilities.convertToPx(
                        context,
                        16f,
                        TypedValue.COMPLEX_UNIT_DIP
                    ).toInt()
                val borderSize: Int =
                    Utilities.convertToPx(
                        context,
                        1f,
                        TypedValue.COMPLEX_UNIT_DIP
                    ).toInt()
                viewGroup.setPadding(padding, padding / 2, padding, padding / 2)
                layoutParams.addRule(RelativeLayout.BELOW)
                layoutParams.setMargins(0, 0, 0, borderSize)
                viewGroup.layoutParams = layoutParams

                val tvTime = TextView(context)
                var params =
                    RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT
                    )
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                tvTime.layoutParams = params
                // An irrigation without a start time shows an empty time label.
                tvTime.text = (irrigation.startTime?.toString("h:mm a") ?: "")

                val tvRuntime = TextView(context)
                params =
                    RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT
                    )
                params.addRule(RelativeLayout.CENTER_HORIZONTAL)
                tvRuntime.layoutParams = params
                // runTime is truncated to whole seconds before formatting.
                tvRuntime.text =
                    getRunTimeString(irrigation.runTime.toInt())

                val tvVolume = TextView(context)
                params =
                    RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT
                    )
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                tvVolume.layoutParams = params
                tvVolume.text = Utilities.getVolumeConversion(context, irrigation.volume)

                viewGroup.addView(tvTime)
                viewGroup.addView(tvRuntime)
                viewGroup.addView(tvVolume)
                binding.root.addView(viewGroup)
            }
        }

        /**
         * Splits a run time in seconds into hour, minute and second parts and joins the non-zero
         * ones. Zero gives the "less than one minute" string. For example, 3725 seconds gives
         * seconds = 3725 % 60 = 5, while minutes and hours come from OrbitTime, with minutes taken
         * modulo 60.
         */
        private fun getRunTimeString(secondsRaw: Int): String {
            if (secondsRaw == 0) return getString(R.string.water_zone_history_less_than_one_minute)

            val seconds = secondsRaw % 60
            val minutes = OrbitTime.toMinutes(secondsRaw.toDouble(), false) % 60
            val hours = OrbitTime.toHours(secondsRaw.toDouble(), false)
            val secondsText =
                if (seconds > 0) getString(R.string.runtime_second_format, seconds) else ""
            val minutesText =
                if (minutes > 0) getString(R.string.runtime_minute_format, minutes) else ""
            val hoursText = if (hours > 0) getString(R.string.runtime_hour_format, hours) else ""

            // A separator follows the hours only when something comes after them. For example,
            // with hours and seconds non-zero and minutes zero, this separator is added and the
            // minutes–seconds one is not, so exactly one separator appears.
            val hoursMinutesDelimiter =
                if (hoursText.isNotEmpty() && (minutesText.isNotEmpty() || secondsText.isNotEmpty())) getString(
                    R.string.time_deliminator
                ) else ""
            val minutesSecondsDelimiter =
                if (minutesText.isNotEmpty() && secondsText.isNotEmpty()) getString(R.string.time_deliminator) else ""

            // The five pieces are passed in a fixed order (hours, separator, minutes, separator,
            // seconds); empty pieces add nothing to the result.
            return getString(
                R.string.runtime_format,
                hoursText,
                hoursMinutesDelimiter,
                minutesText,
                minutesSecondsDelimiter,
                secondsText
            )
        }
    }

    /**
     * Read from the arguments on every access; a missing argument gives 0, which onViewCreated
     * treats as having no station.
     */
    private val station: Int
        get() = arguments?.getInt(ZONE_STATION, 0) ?: 0

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Setup toolbar
        setupToolbar(binding.zoneHistoryToolbar.root, R.string.settings_zone_history)

        // Check for timer
        val manager: Model = Model.getInstance()
        // The active timer comes from the Model singleton and may be null, which several steps
        // below check.
        val timer: SprinklerTimer? = manager.activeTimer

        // Set subtitle
        val zone = timer?.getZone(station)
        if (zone != null) {
            binding.zoneHistoryToolbar.root.subtitle =
                zone.getName()
        }

        // Show the no-data view when there is no timer or station
        val zoneHistoryRecycler: RecyclerView = binding.zoneHistoryRecycler
        // Execution continues after this, so the history lookup and adapter setup below still run.
        if (timer == null || station == 0) {
            binding.zoneHistoryNoData.visibility = View.VISIBLE
            zoneHistoryRecycler.visibility = View.GONE
        }

        // Fetch zone's history
        var listZoneHistory: List<WateringHistory.Event>? = null
        val id: String? = timer?.getId()
        if (id != null) {
            val historyManager: DeviceWateringHistoryManager =
                DeviceWateringHistoryManager.Companion.getManager(id)
            // A null wateringHistory leaves listZoneHistory null, so the empty-list check below
            // does not apply and no adapter is created.
            listZoneHistory = historyManager.wateringHistory?.getWateringEvents(station)
        }

        // Check if zone history has events
        if (listZoneHistory != null && listZoneHistory.isEmpty()) {
            binding.zoneHistoryNoData.visibility = View.VISIBLE
            zoneHistoryRecycler.visibility = View.GONE
        }

        // Setup recycler
        zoneHistoryRecycler.layoutManager = LinearLayoutManager(activity)
        // An adapter is attached only when an event list was obtained; otherwise the recycler has
        // none.
        zoneHistoryRecycler.adapter = listZoneHistory?.let { ZoneHistoryAdapter(it) }
    }

    companion object {
        /**
         * The argument key shared by newInstance when writing the station and by the station
         * getter when reading it.
         */
        private const val ZONE_STATION = "station"

        @JvmStatic
        fun newInstance(station: Int): ZoneWateringHistoryFragment {
            val view = ZoneWateringHistoryFragment()
            view.arguments = Bundle()
            view.arguments!!.putInt(ZONE_STATION, station)
            return view
        }
    }
}
