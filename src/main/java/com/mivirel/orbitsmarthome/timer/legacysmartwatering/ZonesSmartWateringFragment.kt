/*
 * Shows the active timer's zones in a list, with a header row at position 0 and one row per zone
 * after it, and edits that timer's smart watering settings. The row view holders call back into
 * the adapter: the header's switch can move the timer to automatic water mode and save it, then
 * refreshes the zone rows, and a zone row's change refreshes the header. Time picker results
 * arrive over EventBus and set or clear the timer's suggested start time. Every bind and every
 * handler reads the shared Model singleton's active timer, so a change made in one place shows up
 * in all rows.
 */
package com.mivirel.orbitsmarthome.timer.legacysmartwatering

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.databinding.FragmentZoneSmartWateringBinding
import com.mivirel.orbitsmarthome.databinding.ViewHolderSmartWateringBinding
import com.mivirel.orbitsmarthome.databinding.ViewHolderSmartWateringHeaderBinding
import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.model.TimerStatus
import com.mivirel.orbitsmarthome.program.TimePickerFinishedEvent
import com.mivirel.orbitsmarthome.shared.OrbitFragment
import com.mivirel.orbitsmarthome.shared.dialogs.OrbitAlertDialogBuilder
import com.mivirel.orbitsmarthome.shared.viewBinding
import java.lang.ref.WeakReference
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.joda.time.DateTime
import java.util.Locale

class ZonesSmartWateringFragment : OrbitFragment(R.layout.fragment_zone_smart_watering) {

    private val binding by viewBinding(FragmentZoneSmartWateringBinding::bind)

    /**
     * The host, kept past the fragment's removal: HomeActivity calls showStartWateringAlert once the
     * timer saved on leaving this screen is stored, after the fragment has been popped.
     */
    private var hostActivity: WeakReference<FragmentActivity>? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A WeakReference does not keep the activity alive. If the activity has been collected,
        // showStartWateringAlert returns without showing anything.
        hostActivity = WeakReference(requireActivity())
    }

    /**
     * Tells the user when smart watering starts watering the active timer's smart zones: at the
     * suggested start time when one is set. Nothing is shown without a smart zone.
     */
    fun showStartWateringAlert() {
        val activity = hostActivity?.get() ?: return
        val timer = Model.getInstance().activeTimer ?: return
        // The isFinishing check keeps a dialog from being shown on an activity that is closing.
        if (activity.isFinishing || timer.zones.none { it.isSmart }) return
        val startTime = timer.suggestedStartTime
        val message = if (startTime != null) {
            // The "h:mm a" pattern gives 12-hour time with no leading zero, so a start at 18:30
            // reads "6:30 PM" in an English locale.
            activity.getString(R.string.smart_watering_start_message, startTime.toString("h:mm a", Locale.getDefault()))
        } else {
            activity.getString(R.string.smart_watering_start_message_no_time)
        }
        OrbitAlertDialogBuilder(activity, "Smart Watering", "Information", "start_watering")
            .setTitle(R.string.title_smart_watering)
            .setMessage(message)
            .addButton(R.string.okay, null)
            .show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The subscription runs from onCreate to onDestroy, not from view creation to view
        // destruction. Registration and unregistration must stay paired.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar(binding.zoneSmartWateringToolbar.root, R.string.title_smart_watering)
        binding.optimizeSmartWateringRecycler.apply {
            layoutManager = LinearLayoutManager(activity)
            // The adapter receives parentFragmentManager and passes it on to the header view
            // holder.
            adapter = OptimizeSmartWateringRecyclerAdapter(parentFragmentManager)
        }
    }

    // Handle time picker results
    @Subscribe
    fun onMessageEvent(event: TimePickerFinishedEvent) {
        val timer = Model.getInstance().activeTimer ?: return
        when (event.key) {
            // Events with any other key are ignored.
            SMART_WATERING_SUGGESTED_START_TIME -> {
                if (event.deleted) {
                    timer.suggestedStartTime = null
                } else {
                    // DateTime() is now in the default time zone. Only the hour and minute from
                    // the picker are kept, and seconds and millis are zeroed, so 7 and 15 give
                    // today at 07:15:00.000.
                    timer.suggestedStartTime = DateTime().withTime(event.hourOfDay, event.minuteOfHour, 0, 0)
                }
                // Only the header row at position 0 is rebound.
                binding.optimizeSmartWateringRecycler.adapter?.notifyItemChanged(0)
            }
        }
    }

    inner class OptimizeSmartWateringRecyclerAdapter(fragmentManager: FragmentManager) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>(),
        SmartWateringHeaderViewHolder.OnAllSwitchChangedListener,
        SmartWateringViewHolder.OnZoneSmartChangedListener {

        /**
         * Kept weakly so that the adapter does not hold the fragment manager alive.
         */
        private val mFragmentManager = WeakReference(fragmentManager)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val layoutInflater = LayoutInflater.from(parent.context)
            // getItemViewType only returns HEADER_VIEW_TYPE or ZONE_VIEW_TYPE. Any other value
            // still falls back to a zone holder.
            return when(viewType) {
                HEADER_VIEW_TYPE -> SmartWateringHeaderViewHolder(
                    ViewHolderSmartWateringHeaderBinding.inflate(layoutInflater, parent, false),
                    mFragmentManager,
                    this@OptimizeSmartWateringRecyclerAdapter)
                ZONE_VIEW_TYPE -> SmartWateringViewHolder(
                    ViewHolderSmartWateringBinding.inflate(layoutInflater, parent, false),
                    this@OptimizeSmartWateringRecyclerAdapter)
                else -> SmartWateringViewHolder(
                    ViewHolderSmartWateringBinding.inflate(layoutInflater, parent, false),
                    this@OptimizeSmartWateringRecyclerAdapter)
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // With no active timer, the holder is left unbound.
            val timer = Model.getInstance().activeTimer ?: return
            when (getItemViewType(position)) {
                HEADER_VIEW_TYPE -> (holder as SmartWateringHeaderViewHolder).onBindViewHolder()
                ZONE_VIEW_TYPE -> (holder as SmartWateringViewHolder).onBindViewHolder(
                    timer.zones[position - 1])
            }
        }

        override fun getItemCount(): Int {
            // The added 1 counts the header row. With no timer, or a timer with no zones, the list
            // holds only the header.
            return (Model.getInstance().activeTimer?.zones?.size ?: 0) + 1
        }

        override fun getItemViewType(position: Int): Int {
            return if (position == 0) {
                HEADER_VIEW_TYPE
            } else {
                ZONE_VIEW_TYPE
            }
        }

        // Listener functions
        override fun onAllSwitchChanged(checked: Boolean) {
            // Turning the switch off changes nothing in the model. It only refreshes the zone
            // rows.
            if (checked) {
                Model.getInstance().activeTimer?.let {
                    if (it.timerStatus.waterMode != TimerStatus.WaterMode.AUTO) {
                        it.timerStatus.waterMode = TimerStatus.WaterMode.AUTO
                        // The timer is saved only when its water mode actually changes, so no
                        // update is sent when it is already AUTO.
                        Model.getInstance().updateTimer(it, null)
                    }
                }
            }
            // This refreshes every zone row and skips the header. With 3 zones, itemCount is 4, so
            // rows 1 to 3 are refreshed. With no zones, the count is 0 and nothing is refreshed.
            notifyItemRangeChanged(1, itemCount - 1)
        }

        override fun onZoneSmartChanged() {
            // This notifies the header that something changed
            notifyItemChanged(0)
        }
    }

    companion object {

        /**
         * Shared by getItemViewType and onCreateViewHolder, and the header must stay at position 0
         * for the zone index offset to hold.
         */
        const val HEADER_VIEW_TYPE = 0
        const val ZONE_VIEW_TYPE = 1

        const val SMART_WATERING_TIME_PICKER = "smart_watering_time_picker"
        /**
         * Compared against TimePickerFinishedEvent.key in onMessageEvent to pick out the suggested
         * start time result.
         */
        const val SMART_WATERING_SUGGESTED_START_TIME ="smart_watering_suggested_start_time"

        /**
         * Attaches an empty arguments Bundle. The fragment reads all of its state from the Model
         * singleton.
         */
        fun newInstance(): Fragment {
            val fragment = ZonesSmartWateringFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }
}
