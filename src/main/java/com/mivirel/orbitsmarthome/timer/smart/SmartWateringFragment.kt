/*
 * Shows the smart watering group screen for the active timer. It either loads the group over the
 * network or reuses the one cached in the activity-scoped SmartProgramViewModel, converts it to
 * timer data for SmartWateringDevicesAdapter, and routes the adapter's taps to other settings
 * screens. Suggested start time changes come from onTimeSet or from an EventBus
 * TimePickerFinishedEvent. Both write the active timer's value, and updateSmartGroupState then
 * commits the group while a progress dialog is shown. onDestroy clears the cached group, so a new
 * instance loads it again.
 */
package com.mivirel.orbitsmarthome.timer.smart

import android.os.Bundle
import android.view.View
import android.widget.TimePicker
import android.widget.Toast
import android.app.TimePickerDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.databinding.FragmentSmartWateringGroupBinding
import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.onboarding.pairing.PostalCodeFragment
import com.mivirel.orbitsmarthome.program.TimePickerFinishedEvent
import com.mivirel.orbitsmarthome.settings.WateringRestrictionsFragment
import com.mivirel.orbitsmarthome.settings.devices.WeatherParamsFragment
import com.mivirel.orbitsmarthome.shared.OrbitFragment
import com.mivirel.orbitsmarthome.shared.dialogs.OrbitAlertDialogBuilder
import com.mivirel.orbitsmarthome.shared.dialogs.TimePickerFragment
import com.mivirel.orbitsmarthome.shared.viewBinding
import com.mivirel.orbitsmarthome.timer.smart.model.SmartGroup
import com.mivirel.orbitsmarthome.timer.smart.model.SmartGroupNetworker
import java.lang.ref.WeakReference
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.joda.time.DateTime

class SmartWateringFragment : OrbitFragment(R.layout.fragment_smart_watering_group), TimePickerDialog.OnTimeSetListener {

    /**
     * Holds the builder weakly and is read only by dismissProgressDialog. It stays null when the
     * fragment was not active at show time, so dismissing then has nothing to close.
     */
    private var dialogReference: WeakReference<OrbitAlertDialogBuilder>? = null

    /**
     * Obtained from the activity, so fragments opened from here can share the same current group
     * and data. It is set in onCreate, before onViewCreated reads it.
     */
    lateinit var smartProgramViewModel: SmartProgramViewModel

    private val binding: FragmentSmartWateringGroupBinding by viewBinding(
        FragmentSmartWateringGroupBinding::bind
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        smartProgramViewModel =
            ViewModelProvider(requireActivity()).get(SmartProgramViewModel::class.java)
        // Registration lasts from onCreate to onDestroy, so events still arrive while this
        // fragment sits replaced on the back stack.
        EventBus.getDefault().register(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar(binding.smartWateringToolbar.root, R.string.title_smart_watering)
        // Without an active timer nothing below runs, so the list adapter and the visibility
        // switches are never set.
        val activeTimer = Model.getInstance().activeTimer ?: return
        if (smartProgramViewModel.currentSmartGroup == null) {
            // Launched in the view lifecycle scope, so the request is cancelled if the view is
            // destroyed before the response arrives.
            viewLifecycleOwner.lifecycleScope.launch {
                val smartGroup = SmartGroupNetworker.loadSmartGroupAsync(
                    smartGroupId = activeTimer.smartWateringId
                ).body()
                // Conversion runs even when the body is null. Only a non-null group is cached and
                // checked, so a failed load is retried the next time the view is created.
                val data = SmartWaterHelper.convertSmartGroupToTimerData(smartGroup)
                if (smartGroup != null) {
                    smartProgramViewModel.currentSmartGroup = smartGroup
                    checkForDiscrepencies(smartGroup)
                }
                binding.smartWateringDeviceList.layoutManager =
                    LinearLayoutManager(requireActivity())
                binding.smartWateringDeviceList.adapter = SmartWateringDevicesAdapter(
                    this@SmartWateringFragment,
                    data
                )
                binding.progressView.visibility = View.GONE
                binding.smartWateringView.visibility = View.VISIBLE
            }
        } else {
            // Cached path, taken for example when returning here from a pushed screen. It rebuilds
            // the list without a network call.
            checkForDiscrepencies(smartProgramViewModel.currentSmartGroup)
            val data = SmartWaterHelper.convertSmartGroupToTimerData(
                smartProgramViewModel.currentSmartGroup
            )
            binding.smartWateringDeviceList.layoutManager =
                LinearLayoutManager(requireActivity())
            binding.smartWateringDeviceList.adapter = SmartWateringDevicesAdapter(
                this,
                data
            )
            binding.progressView.visibility = View.GONE
            binding.smartWateringView.visibility = View.VISIBLE
        }
    }

    override fun onDestroy() {
        // The view model outlives this fragment. Clearing here forces the next fresh instance to
        // load the group from the network.
        smartProgramViewModel.currentSmartGroup = null
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * Called by the adapter with the tapped view. Ids not listed here are ignored.
     */
    fun onItemClick(view: View) {
        when (view.id) {
            R.id.weather_adjustments_text_view -> {
                showFragment(WeatherParamsFragment.newInstance(deviceId))
            }
            R.id.suggested_start_time_delete_button -> {
                val activeTimer = Model.getInstance().activeTimer ?: return
                // Clears only the local value and refreshes the list. Unlike onTimeSet, it does
                // not call updateSmartGroupState, so nothing is committed at this point.
                activeTimer.suggestedStartTime = null
                (binding.smartWateringDeviceList.adapter as? SmartWateringDevicesAdapter)?.notifyDataSetChanged()
            }
            R.id.suggest_time_text_view -> {
                showTimePicker()
            }
            R.id.smart_watering_restrictions_text_view -> {
                val activeTimer = Model.getInstance().activeTimer ?: return
                showFragment(WateringRestrictionsFragment.newInstance(activeTimer.id))
            }
            R.id.set_add_zones_view_holder -> {
                val data = SmartWaterHelper.getAllSmartTimerDataFromDevices(
                    smartProgramViewModel.currentSmartGroup
                )
                // With an empty list no screen opens and the tap gives no feedback.
                if (data.isNotEmpty()) {
                    // The data reaches the timers screen through the shared view model, which is
                    // why newInstance gets null.
                    smartProgramViewModel.data = data
                    showFragment(SmartWateringTimersFragment.newInstance(null))
                }
            }
            R.id.location_text_view -> {
                deviceId?.let {
                    showFragment(PostalCodeFragment.newInstance(it))
                }
            }
        }
    }

    override fun onTimeSet(timePicker: TimePicker?, hourOfDay: Int, minute: Int) {
        Model.getInstance().activeTimer ?: return
        // DateTime() is the current moment in the default zone, and withTime keeps today's date.
        // For example, hour 6 and minute 30 give today at 06:30:00.000.
        val dateTime = DateTime().withTime(hourOfDay, minute, 0, 0)
        Model.getInstance().activeTimer?.suggestedStartTime = dateTime
        updateSmartGroupState()
        (binding.smartWateringDeviceList?.adapter as? SmartWateringDevicesAdapter)?.notifyDataSetChanged()
    }

    fun showFailedToSaveChanges() {
        Toast.makeText(
            requireContext(),
            R.string.smart_group_failed_saving_changes_alert,
            Toast.LENGTH_SHORT
        ).show()
    }

    /**
     * The dialog is built only while the fragment is active. It cannot be cancelled by the user,
     * so it closes only through dismissProgressDialog.
     */
    fun showProgressDialog() {
        dialogReference =
            if (isFragmentActive(requireActivity())) {
                val builder = OrbitAlertDialogBuilder(requireContext())
                builder.makeProgressDialog()
                builder.setMessage(R.string.saving)
                builder.setCancelable(false)
                builder.show()
                WeakReference(builder)
            } else {
                null
            }
    }

    fun dismissProgressDialog() {
        dismissOrbitDialog(dialogReference)
    }

    fun showDeleteActiveTimerDialog() {

        OrbitAlertDialogBuilder(
            requireContext(),
            "SmartGroupWatering",
            "Confirmation",
            "smart_undo_action"
        )
            .setTitle(R.string.smart_group_delete_active_timer_title)
            .setMessage(R.string.smart_group_delete_active_timer_info)
            .addButton(R.string.yes, {
                (binding.smartWateringDeviceList.adapter as? SmartWateringDevicesAdapter)?.removeAllTimersFromCurrentSmartWaterGroup()
            })
            .show()
    }

    /**
     * Receives the result of the picker opened in showTimePicker. The key check ignores events
     * from other pickers, and the deleted flag clears the time instead of setting it.
     */
    @Subscribe
    fun onMessageEvent(event: TimePickerFinishedEvent) {
        val activeTimer = Model.getInstance().activeTimer ?: return
        if (event.key == SMART_WATERING_SUGGESTED_START_TIME) {
            if (event.deleted) {
                activeTimer.suggestedStartTime = null
            } else {
                activeTimer.suggestedStartTime =
                    DateTime().withTime(
                        event.hourOfDay,
                        event.minuteOfHour,
                        0, 0
                    )
            }
            updateSmartGroupState()
            (binding.smartWateringDeviceList.adapter as? SmartWateringDevicesAdapter)?.notifyDataSetChanged()
        }
    }

    /**
     * Passes the current value so the picker opens at it, and passes the key that onMessageEvent
     * matches on.
     */
    private fun showTimePicker() {
        val activeTimer = Model.getInstance().activeTimer ?: return
        TimePickerFragment.newInstance(
            activeTimer.suggestedStartTime,
            SMART_WATERING_SUGGESTED_START_TIME
        ).show(requireActivity().supportFragmentManager, SMART_WATERING_TIME_PICKER)
    }

    // Warns when a timer's smart watering id disagrees with whether any of its zones are smart
    private fun checkForDiscrepencies(smartGroup: SmartGroup?) {
        // Each mismatched timer gets its own toast, so several mismatches show several toasts. Ids
        // with no timer in Model are skipped.
        smartGroup?.ids?.let { list ->
            list.forEach { device ->
                Model.getInstance().getTimerById(device.id)?.let { timer ->
                    if ((timer.smartWateringId.isEmpty() && timer.zones.any { it.isSmart() }) ||
                        (timer.smartWateringId.isNotEmpty() && timer.zones.none { it.isSmart() })
                    ) {
                        Toast.makeText(
                            requireContext(),
                            "Discrepancy detected with ${timer.name}",
                            Toast.LENGTH_LONG
                        ).show()
                    }
                }
            }
        }
    }

    /**
     * The progress dialog is shown first and dismissed on every path: at once when no group is
     * cached, otherwise in the network callback.
     */
    private fun updateSmartGroupState() {
        showProgressDialog()
        val smartGroup = smartProgramViewModel.currentSmartGroup
        if (smartGroup != null) {
            val smartData = SmartWaterHelper.convertSmartGroupToTimerData(smartGroup)
            SmartWaterHelper.commitSmartWateringDataChanges(
                smartData,
                object : Model.ModelNetworkCallback {
                    override fun onNetworkRequestFinished(success: Boolean, error: String?) {
                        // The callback can arrive after the view is gone, so the list is refreshed
                        // only while a view exists. The failure toast likewise needs the fragment
                        // attached to get a context.
                        if (view != null) (binding.smartWateringDeviceList?.adapter as? SmartWateringDevicesAdapter)?.notifyDataSetChanged()
                        dismissProgressDialog()
                        if (!success && isAdded) showFailedToSaveChanges()
                    }
                })
        } else {
            dismissProgressDialog()
        }
    }

    private fun showFragment(fragment: Fragment) {
        // Replaces the home frame and adds to the back stack, so back returns here and reuses the
        // cached group. commitAllowingStateLoss lets the commit run after state is saved, though
        // the transaction may then be lost on restore.
        requireActivity().supportFragmentManager.beginTransaction()
            .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right)
            .replace(R.id.home_frame_layout, fragment, SMART_WATERING_FRAGMENT_TAG)
            .addToBackStack(SMART_WATERING_FRAGMENT_TAG)
            .commitAllowingStateLoss()
    }

    companion object {
        /**
         * Used both as the fragment tag and as the back stack entry name for every screen opened
         * through showFragment.
         */
        const val SMART_WATERING_FRAGMENT_TAG = "smart watering"
        const val CHEVRON_ICON_SIZE = 40f
        const val SMART_WATERING_TIME_PICKER = "smart_watering_time_picker"
        const val SMART_WATERING_SUGGESTED_START_TIME = "smart_watering_suggested_start_time"

        fun newInstance(): SmartWateringFragment {
            return SmartWateringFragment()
        }
    }
}
