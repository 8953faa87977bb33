/*
 * Lists the linked account's Guardian devices and lets the user open, set up or unlink each one,
 * or deauthorize the whole account. Rows are GuardianItem values built from Model data into one
 * mutable list, and the adapter holds that same list object. Each network callback therefore just
 * refills the list and notifies the adapter. Row actions arrive through the listener methods,
 * which either swap in another fragment or send an update and rebuild the rows.
 */
package com.mivirel.orbitsmarthome.settings.guardian

import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager

import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.databinding.FragmentGuardianAccountSetupBinding
import com.mivirel.orbitsmarthome.model.IntegrationConfiguration
import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.model.Model.ModelNetworkCallback
import com.mivirel.orbitsmarthome.shared.OrbitFragment
import com.mivirel.orbitsmarthome.shared.dialogs.OrbitAlertDialogBuilder
import com.mivirel.orbitsmarthome.shared.viewBinding

class GuardianAccountSetupFragment : OrbitFragment(R.layout.fragment_guardian_account_setup), GuardianAccountSetupViewHolder.OnGuardianEditClickedListener {
    private val binding: FragmentGuardianAccountSetupBinding by viewBinding(FragmentGuardianAccountSetupBinding::bind)
    /**
     * Shared by reference with the adapter, so it must be changed in place and never reassigned,
     * or the adapter would keep showing a stale list.
     */
    private val guardianItems: MutableList<GuardianItem> = mutableListOf()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupToolbar(binding.guardianBackToolbar.root, R.string.guardian_setup_title)

        binding.unlinkGuardianAccount.setOnClickListener {
            OrbitAlertDialogBuilder(requireContext())
                .setTitle(R.string.deauth_guardian_title)
                .setMessage(R.string.deauth_guardian_message)
                .addButton(R.string.yes) {
                    // Both callback arguments are ignored, so the cached Guardian locations are
                    // reloaded, this screen is popped and the toast is shown whatever the backend
                    // returns.
                    Model.getInstance().deleteGuardianAuth(requireContext(), ModelNetworkCallback { _, _ ->
                        Model.getInstance().loadGuardianLocations(null)
                        parentFragmentManager.popBackStack()
                        showToast(R.string.guardian_deauth_complete_message)
                    })
                }
                .addButton(R.string.cancel) {}
                .hideCancelButton()
                .show()
        }

        // The request starts before the adapter is attached. If the callback comes first, the
        // null-safe notify does nothing, and the adapter still sees the filled rows because it is
        // given this same list below.
        Model.getInstance().getGuardianConfiguration(ModelNetworkCallback { _, _ ->
            generateGuardianItems()
            binding.guardianDevicesRecyclerView.adapter?.notifyDataSetChanged()
        })

        binding.guardianDevicesRecyclerView.run {
            layoutManager = LinearLayoutManager(activity)
            // Setting the list through the adapter's setter also forces a full redraw.
            adapter = GuardianAccountSetupRecyclerAdapter(this@GuardianAccountSetupFragment).also {
                it.guardianItems = guardianItems
            }
        }
    }

    override fun onGuardianEdit(uid: String) {
        // The tag is also the back-stack name, so Back pops this transaction and plays the reverse
        // slide animations.
        parentFragmentManager.beginTransaction()
            .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right)
            .replace(R.id.home_frame_layout, GuardianEventDevicesFragment.newInstance(uid, false), "GUARDIAN_EVENT_DEVICES_FRAGMENT_TAG")
            .apply { addToBackStack("GUARDIAN_EVENT_DEVICES_FRAGMENT_TAG") }
            .commit()
    }

    /**
     * Same transaction as onGuardianEdit, but it opens GuardianConnectDevicesFragment under its
     * own tag.
     */
    override fun onGuardianSetup(uid: String) {
        parentFragmentManager.beginTransaction()
            .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right)
            .replace(R.id.home_frame_layout, GuardianConnectDevicesFragment.newInstance(uid, true), "GUARDIAN_CONNECT_DEVICES_FRAGMENT_TAG")
            .apply { addToBackStack("GUARDIAN_CONNECT_DEVICES_FRAGMENT_TAG") }
            .commit()
    }

    override fun onGuardianRemove(uid: String) {
        OrbitAlertDialogBuilder(requireContext())
            .setTitle(R.string.guardian_unlink_guardian_device_title)
            .setMessage(R.string.guardian_unlink_guardian_device_message)
            .addButton(R.string.yes) {
                // Create new IntegrationConfiguration object with an empty list of Orbit devices
                val guardianDevice = Model.getInstance().getGuardianDeviceByUid(uid)
                val guardianLocation = Model.getInstance().getGuardianLocationByDeviceUid(uid)
                // Uses the location and Guardian uids found for this device, so the update targets
                // that exact pairing while listing no Orbit devices.
                val emptyGuardianConfiguration = IntegrationConfiguration(guardianLocation.guardianLocationUid, guardianDevice.guardianUid, ArrayList())

                // Send this emptied guardian integration configuration to the backend
                Model.getInstance().updateGuardianIntegrationConfiguration(emptyGuardianConfiguration, ModelNetworkCallback { _, _ ->
                    generateGuardianItems()
                    // Rows are rebuilt from Model once the call returns, regardless of its result.
                    binding.guardianDevicesRecyclerView.adapter?.notifyDataSetChanged()
                })
            }
            .addButton(R.string.cancel) {}
            .hideCancelButton()
            .show()
    }

    /**
     * Builds one row per device per location, in Model order. For example, two locations with
     * three and one devices give four rows. Clearing first stops repeated calls from duplicating
     * rows.
     */
    private fun generateGuardianItems() {
        guardianItems.clear()
        Model.getInstance().guardianLocations.forEach { guardianLocation ->
            guardianLocation.guardianDevices.forEach { guardianDevice ->

                val guardianIntegrationConfiguration = Model.getInstance().getIntegrationConfiguration(guardianLocation.guardianLocationUid, guardianDevice.guardianUid)

                // Each row carries the Orbit device configs for its own location and Guardian
                // pair.
                guardianItems.add(GuardianItem(
                    guardianDevice.guardianName,
                    guardianDevice.guardianUid,
                    guardianLocation.guardianLocationName,
                    guardianLocation.guardianLocationUid,
                    guardianIntegrationConfiguration.orbitDevicesConfigs
                ))
            }
        }
    }

    companion object {
        const val GUARDIAN_ACCOUNT_FRAGMENT_TAG = "GUARDIAN_ACCOUNT_FRAGMENT_TAG"

        @JvmStatic
        fun newInstance(): Fragment {
            return GuardianAccountSetupFragment()
        }
    }
}
