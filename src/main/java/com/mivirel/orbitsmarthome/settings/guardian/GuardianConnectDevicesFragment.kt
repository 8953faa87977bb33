/*
 * Lets the user choose which Orbit devices connect to one guardian device. newInstance packs the
 * guardian uid and a setting-up flag into the arguments. onViewCreated reads them back, loads the
 * guardian device, its location and their integration configuration from the Model singleton, then
 * fills the list adapter with every non-bridge device in sort order plus the configuration's
 * device config list. When Next is tapped, the configuration is saved through Model. Then either
 * the setup flow moves forward to the event-devices screen, or, when editing, the screen pops off
 * the back stack.
 */
package com.mivirel.orbitsmarthome.settings.guardian

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.databinding.FragmentGuardianConnectDevicesBinding
import com.mivirel.orbitsmarthome.model.Device
import com.mivirel.orbitsmarthome.model.GuardianDevice
import com.mivirel.orbitsmarthome.model.GuardianLocation
import com.mivirel.orbitsmarthome.model.IntegrationConfiguration
import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.model.OrbitCache
import com.mivirel.orbitsmarthome.shared.OrbitFragment
import com.mivirel.orbitsmarthome.shared.viewBinding

class GuardianConnectDevicesFragment : OrbitFragment(R.layout.fragment_guardian_connect_devices) {
    private val binding by viewBinding(FragmentGuardianConnectDevicesBinding::bind)
    
    /**
     * Stays false unless the arguments carry a true SETTING_UP value. It decides whether Next
     * moves forward or goes back.
     */
    private var settingUp: Boolean = false
    /**
     * This and the lateinit fields below are assigned only when the uid argument is present.
     */
    private lateinit var guardianDeviceUid: String

    private lateinit var guardianDevice: GuardianDevice
    private lateinit var guardianLocation: GuardianLocation
    private lateinit var integrationConfiguration: IntegrationConfiguration

    /**
     * Holds all Model devices except bridges, ordered by deviceSortOrder.
     */
    private lateinit var orbitDevices: List<Device>

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar(binding.guardianBackToolbar.root, R.string.guardian_setup_title)
        // Without a uid argument the whole block is skipped. Only the toolbar is set up, and Next
        // gets no listener, so handleNextClicked cannot run with unset fields.
        arguments?.getString(GUARDIAN_DEVICE_UID)?.let {
            guardianDeviceUid = it
            settingUp = arguments?.getBoolean(SETTING_UP) ?: false

            guardianDevice = Model.getInstance().getGuardianDeviceByUid(guardianDeviceUid)
            guardianLocation = Model.getInstance().getGuardianLocationByDeviceUid(guardianDeviceUid)
            // The configuration is looked up by both location uid and device uid, so the location
            // must be loaded first.
            integrationConfiguration = Model.getInstance().getIntegrationConfiguration(guardianLocation.guardianLocationUid, guardianDeviceUid)

            with(binding) {
                guardianConnectDevicesMessage.text = getString(R.string.guardian_connect_devices_message, guardianDevice.guardianName)
                // Bridges are not offered as connectable devices
                orbitDevices = Model.getInstance().allDevices
                    .filter { !it.isBridge }
                    .sortedBy { d -> d.deviceSortOrder }

                // If the cache returns no divider drawable, the decoration keeps its default
                // divider.
                val dividerItemDecoration = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
                OrbitCache.Drawables.getDrawable(requireContext(), R.drawable.background_divider_small)?.let { drawable ->
                    dividerItemDecoration.setDrawable(drawable)
                }

                guardianConnectDevicesRecyclerView.run {
                    layoutManager = LinearLayoutManager(activity)
                    adapter = GuardianConnectDevicesRecyclerAdapter().also {
                        it.orbitDevicesAvailable = orbitDevices
                        // The cast hands the adapter the configuration's own list object, not a
                        // converted copy. That same configuration object is what Next saves.
                        it.configList = integrationConfiguration.orbitDevicesConfigs as MutableList<GuardianDeviceConfig>
                    }
                    addItemDecoration(dividerItemDecoration)
                }

                guardianConnectDevicesNext.setOnClickListener { handleNextClicked() }
            }
        }
    }

    private fun handleNextClicked() {
        // The configuration is saved before either navigation path, so both paths persist it.
        Model.getInstance().updateGuardianIntegrationConfiguration(integrationConfiguration, null)
        
        val transaction = parentFragmentManager

        // In the setup flow Next advances to the next step. Otherwise this screen was opened to
        // edit an existing setup, so it just returns.
        if (settingUp) {
            transaction.beginTransaction().run {
                setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right)
                // The tag and the back-stack name share one string, and the same uid and
                // setting-up flag are passed on to the next step.
                replace(R.id.home_frame_layout, GuardianEventDevicesFragment.newInstance(guardianDeviceUid, settingUp), "GUARDIAN_EVENT_DEVICES_FRAGMENT_TAG")
                addToBackStack("GUARDIAN_EVENT_DEVICES_FRAGMENT_TAG")
                commit()
            }
        } else {
            // Popping returns to whatever screen pushed this fragment onto the parent manager's
            // back stack.
            transaction.popBackStack()
        }
    }

    companion object {
        /**
         * Public tag for callers that add this fragment.
         */
        const val GUARDIAN_CONNECT_DEVICES_FRAGMENT_TAG: String = "GUARDIAN_CONNECT_DEVICES_FRAGMENT_TAG"

        private const val GUARDIAN_DEVICE_UID = "GUARDIAN_DEVICE_UID"
        private const val SETTING_UP = "SETTING_UP"

        @JvmStatic
        fun newInstance(guardianUid: String, settingUp: Boolean = false): Fragment = GuardianConnectDevicesFragment().apply {
            arguments = Bundle().apply {
                putString(GUARDIAN_DEVICE_UID, guardianUid)
                putBoolean(SETTING_UP, settingUp)
            }
        }
    }
}
