/*
 * Shows who can use one device and lets the current user add people, revoke other users' access or
 * release their own access. Each time the screen resumes, loadData reloads the device's
 * authorizations. It takes the owner's and the current user's entries out, splits the rest into
 * managers and guests, and passes them to PermissionRecyclerAdapter. The adapter reports grant and
 * revoke requests back through PermissionListener. Revoke and release both confirm in a dialog,
 * show an uncancelable progress dialog during the network call, and then update the list or leave
 * the screen.
 */
package com.mivirel.orbitsmarthome.settings.devices

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.databinding.FragmentDevicePermissionsBinding
import com.mivirel.orbitsmarthome.model.DeviceAuthorization
import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.settings.SettingsFragment
import com.mivirel.orbitsmarthome.settings.devices.PermissionRecyclerAdapter.PermissionType
import com.mivirel.orbitsmarthome.shared.OrbitFragment
import com.mivirel.orbitsmarthome.shared.dialogs.OrbitAlertDialogBuilder
import com.mivirel.orbitsmarthome.shared.viewBinding
import com.mivirel.orbitsmarthome.splash.SplashScreenActivity
import java.lang.ref.WeakReference

/**
 * Listens both to its own adapter and to the revoke button, which is the only view given this
 * fragment as its click listener.
 */
class PermissionsFragment : OrbitFragment(R.layout.fragment_device_permissions),
        PermissionRecyclerAdapter.PermissionListener, View.OnClickListener,
    Toolbar.OnMenuItemClickListener {

    private val binding by viewBinding(FragmentDevicePermissionsBinding::bind)
    /**
     * Read from the arguments that newInstance writes, so it is null when the fragment was built
     * any other way; loadData then stops before touching the adapter.
     */
    override val deviceId: String? get() = arguments?.getString(DEVICE_ID_KEY)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.backToolbar.root.let {
            setupToolbar(it, R.string.device_permissions)
            it.inflateMenu(R.menu.menu_help)
            it.setOnMenuItemClickListener(this)
        }

        // Setup RecyclerView
        binding.permissionsRecycler.layoutManager = LinearLayoutManager(context)
        // The adapter starts with empty lists and is filled only when the authorization load in
        // loadData returns.
        binding.permissionsRecycler.adapter = PermissionRecyclerAdapter(this, arrayListOf(), arrayListOf())

        // Setup Revoke Button
        binding.revokeAccessButton.setOnClickListener(this)
    }

    /**
     * Reloading on each resume refreshes the list after returning from a pushed screen such as
     * GrantAccessFragment.
     */
    override fun onResume() {
        super.onResume()
        loadData()
    }

    private fun loadData() {
        val model = Model.getInstance()
        // The callback ignores the success flag and reads whatever authorizations the model holds
        // for the device once the call returns.
        model.loadDeviceAuthorizationsForDevice(deviceId, Model.ModelNetworkCallback { _, _ ->
            val deviceId = deviceId ?: return@ModelNetworkCallback
            // The response can arrive after the fragment has left the screen, so the views are not
            // touched unless it is still active.
            if (!isFragmentActive()) return@ModelNetworkCallback
            val currentUser = model.user ?: return@ModelNetworkCallback
            val device = Model.getInstance().getDeviceById(deviceId) ?: return@ModelNetworkCallback
            val authorizations = model.getAuthorizationsForDevice(deviceId)

            // Find authorizations for device owner and current user
            val deviceOwnerAuth = DeviceAuthorization.getUserAuth(authorizations, device.userId)
            val currentUserAuth = DeviceAuthorization.getUserAuth(authorizations, currentUser.id)
            // The owner and the current user get their own treatment, so only the remaining users
            // reach the manager and guest lists.
            authorizations.remove(deviceOwnerAuth)
            authorizations.remove(currentUserAuth)

            // Get different types of auths
            val (managers, guests) = DeviceAuthorization.getDeviceAuthorizedUsers(authorizations)

            // GUEST is the most restrictive permission, if the user has guest permission then that's how they
            // should be treated.
            var type = PermissionType.MANAGER
            // A user who has no authorization entry, or whose entry is not a guest, keeps MANAGER.
            if (currentUserAuth?.isGuest == true) {
                type = PermissionType.GUEST
            }

            // The owner's own authorization is listed too; for the owner it is their own timer.
            setOwner(deviceOwnerAuth.takeIf { it != currentUserAuth })
            recyclerAdapter.setPermissionType(type)
            recyclerAdapter.setUsers(managers, guests)
        })
    }

    /**
     * With no owner entry the revoke button is hidden; otherwise it is shown with the owner's
     * name.
     */
    private fun setOwner(deviceOwnerAuth: DeviceAuthorization?) {
        // If no deviceOwnerAuth then just set the text for the user themself
        if (deviceOwnerAuth == null) {
            binding.deviceOwnerText.text = getString(R.string.this_is_your_timer)
            binding.revokeAccessButton.visibility = View.GONE
            return
        }

        // An empty owner name falls back to a generic unknown-owner string rather than leaving a
        // gap in the message.
        val name = deviceOwnerAuth.name.ifEmpty { getString(R.string.unknown_owner) }
        binding.deviceOwnerText.text = getString(R.string.this_is_not_your_timer, name)
        binding.revokeAccessButton.visibility = View.VISIBLE
    }

    override fun onClick(v: View) {
        // Every click is treated as a release request, because this listener is set only on the
        // revoke button.
        handleReleaseClicked()
    }
    override fun requestedGrantUserAccess(permissionType: PermissionType) {
        // Requires the hosting activity to implement OnShowSettingsOptionListener; otherwise the
        // cast throws.
        val fragment = GrantAccessFragment.newInstance(deviceId, permissionType)
        (activity as SettingsFragment.OnShowSettingsOptionListener).showSettingsFragment(fragment)
    }

    override fun requestedRevokeUserAccess(permissionType: PermissionType, deviceAuthorization: DeviceAuthorization) {
        if (!isFragmentActive(activity)) return
        // Without a cached device there is nothing to name in the confirmation message, so no
        // dialog is shown.
        val device = Model.getInstance().getDeviceById(deviceId) ?: return
        OrbitAlertDialogBuilder(requireActivity(), "Devices", "Confirmation", "revoke_access")
                .setTitle(R.string.are_you_sure_title)
                .setMessage(getString(R.string.device_dialog_revoke_access, getString(device.deviceTypeStringResource)))
                .addButton(R.string.device_revoke_access, {
                    val model = Model.getInstance()
                    val dialog = OrbitAlertDialogBuilder(requireContext()).makeProgressDialog()
                            .setMessage(R.string.device_dialog_revoke_access_progress)
                            .setCancelable(false)
                            .show()
                    // The network callback holds only a weak reference to the progress dialog,
                    // which dismissOrbitDialog receives.
                    val weakDialog = WeakReference(dialog)
                    // Removes the chosen user's authorization, identified by its account id,
                    // unlike the release call, which passes only the device id.
                    model.removeAuthorization(device.id, deviceAuthorization.accountId, Model.ModelNetworkCallback { success, _ ->
                        dismissOrbitDialog(weakDialog)
                        if (!success) {
                            showToast(R.string.device_revoke_fail)
                            return@ModelNetworkCallback
                        }
                        // Reload all device auths
                        model.loadDeviceAuthorizationsForDevice(device.id, Model.ModelNetworkCallback { _, _ ->
                            if (!isFragmentActive()) return@ModelNetworkCallback
                            // If the adapter cannot drop the entry itself, the list is rebuilt
                            // from the reloaded authorizations, leaving out the owner and the
                            // current user as loadData does.
                            if (!recyclerAdapter.removeUser(permissionType, deviceAuthorization)) {
                                val updatedAuths = model.getAuthorizationsForDevice(deviceId)
                                updatedAuths.remove(DeviceAuthorization.getUserAuth(updatedAuths, device.userId))
                                model.user?.let { updatedAuths.remove(DeviceAuthorization.getUserAuth(updatedAuths, it.id)) }
                                val (managers, guests) = DeviceAuthorization.getDeviceAuthorizedUsers(updatedAuths)
                                recyclerAdapter.setUsers(managers, guests)
                            }
                        })
                    })
                }).show()
    }

    private fun handleReleaseClicked() {
        OrbitAlertDialogBuilder(requireActivity(), "Devices", "Confirmation", "release_access")
                .setTitle(R.string.are_you_sure_title)
                .setMessage(R.string.device_dialog_release_access)
                .addButton(R.string.device_release_access, {
                    val dialog = OrbitAlertDialogBuilder(requireContext()).makeProgressDialog()
                            .setMessage(R.string.device_dialog_release_access_progress)
                            .setCancelable(false)
                            .show()
                    val weakDialog = WeakReference(dialog)
                    // Called with only the device id, so this removes the current user's own
                    // access to the device.
                    Model.getInstance().removeAuthorization(deviceId, Model.ModelNetworkCallback { success, errorMessage ->
                        dismissOrbitDialog(weakDialog)
                        if (!isFragmentActive(activity)) return@ModelNetworkCallback

                        // This exact error text triggers a restart at the splash screen and closes
                        // the current activity, instead of a toast or a back navigation.
                        if (errorMessage == "No timers exist") {
                            activity?.run {
                                this@PermissionsFragment.startActivity(Intent(this, SplashScreenActivity::class.java))
                                finish()
                            }
                        } else if (!success) {
                            showToast(R.string.device_release_fail)
                        }
                        else {
                            // After a successful release the user no longer has this device, so
                            // the screen is left.
                            fragmentManager?.popBackStack()
                            onBackPressed()
                        }
                    })
                }).show()
    }

    /**
     * Resolved on each access from the binding, so it is valid only while the view exists, and the
     * cast assumes the adapter set in onViewCreated.
     */
    private val recyclerAdapter get() = (binding.permissionsRecycler.adapter as PermissionRecyclerAdapter)

    /**
     * Determine which menu item was clicked.
     */
    override fun onMenuItemClick(item: MenuItem): Boolean {
        // Only the help item is handled; returning false for other items leaves them to other
        // handlers.
        when (item.itemId) {
            R.id.help_icon_item -> {
                showHelp("https://support.example/en_us/how-to-share-a-device", R.id.permissions_help_frame)
                return true
            }
        }
        return false
    }

    companion object {
        private const val DEVICE_ID_KEY = "DEVICE_ID_KEY"
        @JvmStatic
        fun newInstance(deviceId: String): PermissionsFragment {
            // Stores the device id under DEVICE_ID_KEY, which the deviceId property reads back.
            return PermissionsFragment().apply { arguments = Bundle().apply { putString(DEVICE_ID_KEY, deviceId) } }
        }
    }
}
