/*
 * Shows a Guardian device's list of Orbit device configurations. In normal mode it also lets the
 * user switch the main water valve; in setup mode it shows a message and a Next button instead.
 * onViewCreated reads the uid and setup flag packed by newInstance, loads the device, location and
 * integration configuration from the Model singleton, and fills the recycler adapter: first from
 * cached data, then again when a configuration refresh finishes. The integrationConfiguration
 * field is shared: the refresh replaces it, and Back or Next writes it back to the Model. Switch
 * changes go through onCheckedChanged, which calls the Model and redraws through
 * updateGuardianView.
 */
package com.mivirel.orbitsmarthome.settings.guardian

import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.databinding.FragmentGuardianEventDevicesBinding
import com.mivirel.orbitsmarthome.model.GuardianDevice
import com.mivirel.orbitsmarthome.model.GuardianLocation
import com.mivirel.orbitsmarthome.model.IntegrationConfiguration
import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.model.OrbitCache
import com.mivirel.orbitsmarthome.shared.OrbitFragment
import com.mivirel.orbitsmarthome.shared.dialogs.OrbitAlertDialogBuilder
import com.mivirel.orbitsmarthome.shared.viewBinding

class GuardianEventDevicesFragment :
        OrbitFragment(R.layout.fragment_guardian_event_devices),
        CompoundButton.OnCheckedChangeListener {

    companion object {
        const val GUARDIAN_EVENT_DEVICES_FRAGMENT_TAG = "GUARDIAN_EVENT_DEVICES_FRAGMENT_TAG"
        private const val GUARDIAN_DEVICE_UID = "GUARDIAN_DEVICE_UID"
        private const val SETTING_UP = "SETTING_UP"

        @JvmStatic
        fun newInstance(guardianDeviceUid: String, settingUp: Boolean = false) : Fragment {
            return GuardianEventDevicesFragment().apply {
                arguments = Bundle().apply {
                    putString(GUARDIAN_DEVICE_UID, guardianDeviceUid)
                    putBoolean(SETTING_UP, settingUp)

                }
            }
        }
    }

    private lateinit var guardianDeviceUid : String
    private val binding: FragmentGuardianEventDevicesBinding by viewBinding(FragmentGuardianEventDevicesBinding::bind)

    private lateinit var guardianDevice: GuardianDevice
    private lateinit var guardianLocation: GuardianLocation
    private lateinit var integrationConfiguration: IntegrationConfiguration

    private var settingUp = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Missing arguments fall back to false and an empty uid, and that empty uid is passed
        // unchanged to the Model lookups below.
        settingUp = arguments?.getBoolean(SETTING_UP) ?: false
        guardianDeviceUid = arguments?.getString(GUARDIAN_DEVICE_UID) ?: ""

        // These lookups run before any view setup because the toolbar title, switch state and
        // adapter all read these lateinit fields.
        guardianDevice = Model.getInstance().getGuardianDeviceByUid(guardianDeviceUid)
        guardianLocation = Model.getInstance().getGuardianLocationByDeviceUid(guardianDeviceUid)
        integrationConfiguration = Model.getInstance().getIntegrationConfiguration(guardianLocation.guardianLocationUid, guardianDeviceUid)

        // The callback ignores success and always reloads the configuration from the Model, then
        // re-sorts and replaces the adapter list. The cast expects the adapter that is assigned
        // further down in this method.
        Model.getInstance().getGuardianConfiguration(object : Model.ModelNetworkCallback {
            override fun onNetworkRequestFinished(success: Boolean, message: String?) {
                integrationConfiguration = Model.getInstance().getIntegrationConfiguration(guardianLocation.guardianLocationUid, guardianDeviceUid)
                (binding.guardianEventsDevicesRecyclerView.adapter as GuardianEventDevicesRecyclerAdapter).orbitDevicesAvailable = (integrationConfiguration.orbitDevicesConfigs.sortedBy {
                    // Configs whose device_id has no matching device give a null key, and sortedBy
                    // puts null keys first, so sort orders 2, null, 1 come out as null, 1, 2.
                    Model.getInstance().getDeviceById(it.device_id)?.deviceSortOrder
                }.toMutableList())
            }
        })

        // Shows the cached valve state before any valve request runs.
        updateGuardianView(guardianDevice.valveStatus)

        binding.guardianBackToolbar.root.also { tb ->
            setupToolbar(tb)
            // Setup mode shows a generic setup title; otherwise the toolbar names the device.
            tb.title = (if (settingUp) getString(R.string.guardian_setup_title) else guardianDevice.guardianName)
        }

        // Setup mode only offers Next; the switch, image, notice and edit link stay in whatever
        // visibility the layout gives them.
        if (settingUp) {
            binding.guardianEventDevicesMessage.visibility = View.VISIBLE
            binding.guardianEventsDevicesNext.visibility = View.VISIBLE

            binding.guardianEventsDevicesNext.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    handleNextClicked()
                }
            })
        } else {
            binding.guardianDeviceImage.visibility = View.VISIBLE
            binding.guardianNoticeMessage.visibility = View.VISIBLE
            binding.guardianWaterSwitch.visibility = View.VISIBLE
            // updateGuardianView already attached this listener, so setting it again changes
            // nothing.
            binding.guardianWaterSwitch.setOnCheckedChangeListener(this)
            binding.guardianEditDevicesOnWaterSource.visibility = View.VISIBLE

            binding.guardianEditDevicesOnWaterSource.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    handleEditDevicesClicked()
                }
            })
        }

        val dividerItemDecoration = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
        // If the cached drawable is null, the decoration keeps its default divider.
        OrbitCache.Drawables.getDrawable(requireContext(), R.drawable.background_divider_small)?.also { dividerItemDecoration.setDrawable(it) }
        binding.guardianEventsDevicesRecyclerView.layoutManager = LinearLayoutManager(activity)
        binding.guardianEventsDevicesRecyclerView.adapter = GuardianEventDevicesRecyclerAdapter()

        (binding.guardianEventsDevicesRecyclerView.adapter as GuardianEventDevicesRecyclerAdapter).orbitDevicesAvailable = (integrationConfiguration.orbitDevicesConfigs.sortedBy {
            // Same ordering as in the refresh callback, so the list looks the same whichever fill
            // comes last.
            Model.getInstance().getDeviceById(it.device_id)?.deviceSortOrder
        }.toMutableList())

        binding.guardianEventsDevicesRecyclerView.addItemDecoration(dividerItemDecoration)

    }

    /**
     * Saves the configuration before the normal back handling; the call passes no callback, so
     * back navigation does not wait for the save.
     */
    override fun onBackPressed(): Boolean {
        updateGuardianConfig()
        return super.onBackPressed()
    }

    /**
     * Saves first, then swaps in the connected screen, adding it to the back stack so Back returns
     * here.
     */
    private fun handleNextClicked() {

        updateGuardianConfig()

        parentFragmentManager.beginTransaction().also { transaction ->
            transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right)
            transaction.replace(
                R.id.home_frame_layout,
                GuardianConnectedFragment(),
                "GUARDIAN_CONNECTED_FRAGMENT_TAG"
            )

            transaction.addToBackStack("GUARDIAN_CONNECTED_FRAGMENT_TAG")
            transaction.commit()
        }
    }

    /**
     * Opens the device-selection screen with the same uid and mode; unlike Back and Next, it does
     * not save the configuration first.
     */
    private fun handleEditDevicesClicked() {
        parentFragmentManager.beginTransaction().also { transaction ->
            transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right)
            transaction.replace(
                R.id.home_frame_layout,
                GuardianConnectDevicesFragment.newInstance(guardianDeviceUid, settingUp),
                "GUARDIAN_CONNECT_DEVICES_FRAGMENT_TAG"
            )

            transaction.addToBackStack("GUARDIAN_CONNECT_DEVICES_FRAGMENT_TAG")
            transaction.commit()
        }
    }

    // Valve status 4 means the valve is open, 8 means it is closed
    fun updateGuardianView(guardianValveStatus: Int) {

        // Only 4 counts as on, so any other status, including an unexpected one, is labelled off
        // and leaves the switch unchecked.
        val labelString = if (guardianValveStatus == 4) {
            getString(R.string.smart_watering_on)
        } else {
            getString(R.string.smart_watering_off)
        }

        binding.guardianWaterSwitch.text = getString(R.string.guardian_water_is, labelString)
        // Detaching the listener keeps this programmatic isChecked change from re-entering
        // onCheckedChanged and sending another valve request.
        binding.guardianWaterSwitch.setOnCheckedChangeListener(null)
        binding.guardianWaterSwitch.isChecked = (guardianValveStatus == 4)
        binding.guardianWaterSwitch.setOnCheckedChangeListener(this)
    }

    /**
     * Turning off asks for confirmation before closing the valve; turning on sends the open
     * request at once.
     */
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        if (!isChecked) {
            OrbitAlertDialogBuilder(requireContext())
                    .makeProgressDialog(R.raw.warning_animation)
                    .setTitle(R.string.are_you_sure_title)
                    .setMessage(R.string.guardian_shutoff_main_water)
                    .setCancelable(false)
                    .hideCancelButton()
                    .addButton(R.string.continue_string, object: View.OnClickListener {
                        // Shows a non-cancelable progress dialog that stays up until the close
                        // request reports back.
                        override fun onClick(view: View?) {
                            val dialog = OrbitAlertDialogBuilder(requireContext())
                                .makeProgressDialog()
                                .setMessage(R.string.guardian_closing_valve)
                                .setCancelable(false)
                                .show()

                            Model.getInstance().updateGuardianValve(guardianLocation.guardianLocationUid, guardianDevice.guardianUid, "valve_close", object : Model.ModelNetworkCallback {
                                override fun onNetworkRequestFinished(success: Boolean, message: String?) {
                                    dialog.dismiss()
                                    if (success) {
                                        // On success the view shows closed; on failure it redraws
                                        // with 4, which flips the switch back on.
                                        updateGuardianView(8)
                                    } else {
                                        updateGuardianView(4)
                                    }
                                }
                            })
                        }
                    })
                    .addButton(R.string.cancel, object: View.OnClickListener {
                        // Restores the switch to checked with the listener detached, so cancelling
                        // sends no request.
                        override fun onClick(view: View?) {
                            binding.guardianWaterSwitch.setOnCheckedChangeListener(null)
                            binding.guardianWaterSwitch.isChecked = true
                            binding.guardianWaterSwitch.setOnCheckedChangeListener(this@GuardianEventDevicesFragment)
                        }
                    })
                    .show()
        } else {
            // Shows a non-cancelable progress dialog that stays up until the open request reports
            // back.
            val dialog = OrbitAlertDialogBuilder(requireContext())
                .makeProgressDialog()
                .setMessage(R.string.guardian_opening_valve)
                .setCancelable(false)
                .show()

            Model.getInstance().updateGuardianValve(guardianLocation.guardianLocationUid, guardianDevice.guardianUid,"valve_open", object : Model.ModelNetworkCallback {
                override fun onNetworkRequestFinished(success: Boolean, message: String?) {
                    dialog.dismiss()
                    // On success the view shows open; on failure it redraws with 8, which turns
                    // the switch back off.
                    if (success) {
                        updateGuardianView(4)
                    } else {
                        updateGuardianView(8)
                    }
                }
            })
        }
    }

    /**
     * Sends whatever integrationConfiguration currently holds, which is the refreshed copy if the
     * network request has finished, with no callback for the result.
     */
    private fun updateGuardianConfig() {
        Model.getInstance().updateGuardianIntegrationConfiguration(integrationConfiguration, null)
    }
}
