/*
 * Shows one row per zone of the model's active timer, each with the zone's station and name and
 * the time it was last watered. Tapping a row asks the host activity to open the zone watering
 * history settings for that zone's station. The adapter reads the `Model` singleton again on every
 * count, bind and click rather than caching a list. The host link is set in `onAttach` and cleared
 * in `onDetach`, so clicks do nothing while the fragment is detached.
 */
package com.mivirel.orbitsmarthome.settings.history

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.databinding.FragmentWateringHistoryBinding
import com.mivirel.orbitsmarthome.databinding.ViewHolderHistoryBinding
import com.mivirel.orbitsmarthome.model.DeviceWateringHistoryManager
import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.model.Zone
import com.mivirel.orbitsmarthome.settings.SettingsFragment
import com.mivirel.orbitsmarthome.settings.SettingsFragment.OnShowSettingsOptionListener
import com.mivirel.orbitsmarthome.shared.OrbitFragment
import com.mivirel.orbitsmarthome.shared.viewBinding
import java.util.Locale
import org.joda.time.DateTime

class WateringHistoryFragment : OrbitFragment(R.layout.fragment_watering_history) {
    private val binding by viewBinding(FragmentWateringHistoryBinding::bind)
    /**
     * Holds the host activity cast to the listener interface, and is non-null only between
     * `onAttach` and `onDetach`.
     */
    private var mSettingsListener: OnShowSettingsOptionListener? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar(view, R.string.settings_watering_history)

        val historyRecycler = binding.historyRecycler
        historyRecycler.layoutManager = LinearLayoutManager(activity)
        historyRecycler.adapter = HistoryRecyclerAdapter()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that does not implement the listener fails on attach, with a message naming the
        // context, rather than failing later on a click.
        mSettingsListener = try {
            context as OnShowSettingsOptionListener
        } catch (e: ClassCastException) {
            throw ClassCastException("$context must implement OnShowSettingsOptionListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        mSettingsListener = null
    }

    inner class HistoryRecyclerAdapter() : RecyclerView.Adapter<HistoryViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HistoryViewHolder {
            val binding = ViewHolderHistoryBinding.inflate(
                LayoutInflater.from(parent.context), parent, false)
            return HistoryViewHolder(binding)
        }

        /**
         * Each position indexes straight into the active timer's zone list, in the same order that
         * `getItemCount` counts.
         */
        override fun onBindViewHolder(holder: HistoryViewHolder, position: Int) {
            val activeTimer = Model.getInstance().activeTimer
            if (activeTimer == null) {
                // With no active timer, the row's views are left as they were, because
                // `onBindView` returns at once on a null zone.
                holder.onBindView(null, null)
                return
            }

            val zone = activeTimer.zones[position]
            // The last watering time comes from the history manager kept for this timer's id,
            // looked up by the zone's station number, and may be null.
            holder.onBindView(zone,
                DeviceWateringHistoryManager.getManager(activeTimer.id).wateringHistory
                    .getLastWateringTime(zone.station))
        }

        override fun getItemCount() : Int {
            // Gives zero rows when there is no active timer or its zone list is null.
            return Model.getInstance().activeTimer?.zones?.size ?: 0
        }
    }

    inner class HistoryViewHolder(binding: ViewHolderHistoryBinding) :
        RecyclerView.ViewHolder(binding.root), View.OnClickListener {
        private val zoneSelectable = binding.zoneWaterHistory

        init {
            binding.root.setOnClickListener(this)
        }

        fun onBindView(zone: Zone?, lastWateredDate: DateTime?) {
            // A null zone leaves any text from an earlier bind in place on a recycled row.
            if (zone == null) return

            val context = itemView.context
            // With an English default locale, a date gives text such as "Mar 5" and "3:07 PM" for
            // the two placeholders. A null date gives the "never" string instead.
            val lastWaterText = if (lastWateredDate != null)
                context.getString(R.string.water_history_zone_last_watered_date,
                    lastWateredDate.toString("MMM d", Locale.getDefault()),
                    lastWateredDate.toString("h:mm aa", Locale.getDefault()))
            else context.getString(R.string.device_never)

            zoneSelectable.message = context.getString(R.string.water_history_zone_name,
                zone.station, zone.name)
            zoneSelectable.subMessage = getString(R.string.water_history_zone_last_watered,
                lastWaterText)
        }

        override fun onClick(v: View) {
            mSettingsListener?.let { listener ->
                val activeTimer = Model.getInstance().activeTimer
                if (activeTimer != null) {
                    // Looks up the zone at click time from the holder's current adapter position,
                    // and passes null as the middle argument with the station as the last.
                    val zone = activeTimer.zones[bindingAdapterPosition]
                    listener.onShowSettings(SettingsFragment.ZONE_WATERING_HISTORY, null, zone.station)
                }
            }
        }
    }

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment ([WateringHistoryFragment]).
         *
         * @return A new instance of fragment [WateringHistoryFragment].
         */
        @JvmStatic
        fun newInstance() = WateringHistoryFragment()
    }
}
