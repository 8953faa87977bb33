/*
 * Builds the top-level settings menu and decides which of its options are visible from the build
 * type and the current Model state: timers, the active device, named meshes and a visible tagged
 * fragment. Taps are not handled here but passed to the host activity through
 * OnShowSettingsOptionListener, which onAttach obtains and onDetach clears. The account and
 * notification options first fetch user info behind a non-cancelable progress dialog and forward
 * the tap only once that request finishes. Each time the fragment resumes, it queues a history
 * load for the active timer.
 */
package com.mivirel.orbitsmarthome.settings

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.annotation.IntDef
import androidx.fragment.app.Fragment
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.databinding.FragmentSettingBinding
import com.mivirel.orbitsmarthome.home.HomeActivity
import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.model.networking.NetworkConstants
import com.mivirel.orbitsmarthome.shared.OrbitFragment
import com.mivirel.orbitsmarthome.shared.Utilities
import com.mivirel.orbitsmarthome.shared.dialogs.OrbitAlertDialogBuilder
import com.mivirel.orbitsmarthome.shared.viewBinding
import java.lang.ref.WeakReference
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention
import kotlin.jvm.JvmStatic

class SettingsFragment : OrbitFragment(R.layout.fragment_setting), View.OnClickListener {
    private val binding by viewBinding(FragmentSettingBinding::bind)

    private var mListener: OnShowSettingsOptionListener? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.settingsToolbar.root.setTitle(R.string.title_my_bhyve)

        binding.settings.settingsAccount.setOnClickListener(this)
        binding.settings.settingsDevices.setOnClickListener(this)
        binding.settings.settingsHelp.setOnClickListener(this)
        // The testing entry is wired up only when Utilities.isAlpha() is true; otherwise it is
        // removed from the layout.
        if (Utilities.isAlpha()) {
            binding.settings.settingsTesting.setOnClickListener(this)
        } else {
            binding.settings.settingsTesting.visibility = View.GONE
        }

        // If no devices have timers, the lists will already be empty, so we don't bother showing those options
        if (Model.getInstance().allTimers.size == 0) {
            // Meshes hidden here stay hidden even if the mesh check below attaches a listener,
            // because that branch never sets visibility back to visible.
            binding.settings.settingsMeshes.visibility = View.GONE
            binding.settings.settingsNotifications.visibility = View.GONE
        } else {
            binding.settings.settingsNotifications.setOnClickListener(this)
        }

        // Don't show watering history options if this is a hose timer.
        val device = Model.getInstance().activeDevice
        // Don't let right side fragment disappear when selecting history items
        val rightHomeFragment = parentFragmentManager.findFragmentByTag("FSHome") as? SettingsFragment
        // True only when a fragment tagged "FSHome" exists, is a SettingsFragment and is currently
        // visible; in that case the history option is hidden.
        val isRightFragment = rightHomeFragment != null && rightHomeFragment.isVisible
        if (device == null || !device.isSmartCapable() || isRightFragment) {
            binding.settings.settingsWateringHistory.visibility = View.GONE
        }
        // The listener is attached whether or not the row was just hidden; a GONE view receives no
        // taps.
        binding.settings.settingsWateringHistory.setOnClickListener(this)

        // Only show meshes if there are any
        val meshes = Model.getInstance().namedMeshes
        if (meshes.size > 0) {
            binding.settings.settingsMeshes.setOnClickListener(this)
        } else {
            binding.settings.settingsMeshes.visibility = View.GONE
        }

        binding.settings.settingsFeedback.setOnClickListener(this)

        // Display our version info
        binding.settings.settingsBuildVersion.text = "2.0.6"
            .let { getString(R.string.settings_build_version, it, 375.toString()) }
            .let { if (Utilities.isAlpha()) "$it\nServer: ${NetworkConstants.currentServerURL}" else it }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the active timer's history is queued again whenever the user
        // returns to this screen.
        Model.getInstance().queueLoadHistory(Model.getInstance().activeTimerId, null)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that does not implement the listener fails at attach time, with a message naming
        // the context.
        mListener = try {
            context as OnShowSettingsOptionListener
        } catch (e: ClassCastException) {
            throw ClassCastException("$context must implement OnShowSettingsOptionListener")
        }
    }

    override fun onDetach() {
        // Cleared before calling super, so a network callback from synchronizeUser that finishes
        // after detach finds a null listener and forwards nothing.
        mListener = null
        super.onDetach()
    }

    override fun onClick(v: View) {
        // Ignores taps that arrive while no host listener is attached.
        if (mListener == null) return

        // Every option except account and notifications is forwarded at once with a null device id
        // and station 0; ids with no branch do nothing.
        when (v.id) {
            R.id.settings_account -> {
                synchronizeUser(ORBIT_ACCOUNT)
            }
            R.id.settings_devices -> {
                mListener?.onShowSettings(DEVICES_LOCATIONS, null, 0)
            }
            R.id.settings_testing -> {
                mListener?.onShowSettings(TESTING, null, 0)
            }
            R.id.settings_watering_history -> {
                (activity as? HomeActivity)?.resetFilteredLists()
                // Filtered lists are reset first, and only when the host is a HomeActivity.
                mListener?.onShowSettings(WATERING_HISTORY, null, 0)
            }
            R.id.settings_meshes -> {
                mListener?.onShowSettings(MESHES, null, 0)
            }
            R.id.settings_feedback -> {
                mListener?.onShowSettings(HELP_FEEDBACK, null, 0)
            }
            R.id.settings_help -> {
                mListener?.onShowSettings(HELP, null, 0)
            }
            R.id.settings_notifications -> {
                synchronizeUser(NOTIFICATIONS)
            }
        }
    }

    /**
     * Does nothing if the fragment has no activity or is detached, because the dialog needs
     * requireContext().
     */
    private fun synchronizeUser(@SettingsOption option: Int) {
        if (activity == null || isDetached) {
            return
        }

        val builder = OrbitAlertDialogBuilder(requireContext())
        builder.makeProgressDialog()
        builder.setMessage(R.string.notification_sync_user)
        builder.setCancelable(false)
        // The dialog is shown before the request starts and cannot be cancelled, which blocks
        // further taps until the callback dismisses it.
        builder.show()
        // The pending callback keeps only a weak reference to the builder.
        val weakDialog = WeakReference(builder)
        Model.getInstance().getUserInfo(activity, object : Model.ModelNetworkCallback {
            override fun onNetworkRequestFinished(success: Boolean, message: String?) {
                dismissOrbitDialog(weakDialog)
                // The tap is forwarded whether or not the request succeeded; the success flag and
                // the message are not checked.
                mListener?.onShowSettings(option, null, 0)
            }
        })
    }

    /**
     * Container Activity must implement this interface.
     */
    interface OnShowSettingsOptionListener {
        /**
         * Implemented by the host activity; this fragment itself calls only onShowSettings.
         */
        fun onShowSettings(@SettingsOption option: Int, deviceId: String?, station: Int)
        fun showRemoteFragment()
        fun showSettingsFragment(fragment: Fragment?)
    }

    @IntDef(
        TESTING,
        DEVICES_LOCATIONS,
        NOTIFICATIONS,
        ORBIT_ACCOUNT,
        WATER_RESTRICTIONS,
        WATERING_HISTORY,
        ZONE_WATERING_HISTORY,
        PAIR_WIFI,
        GRANT_ACCESS,
        DEVICE_DETAILS,
        HELP,
        HELP_FEEDBACK,
        AUTO_TURN_OFF,
        MESHES,
        MESH_DETAIL,
        MOVE_MESH,
        PERMISSIONS,
        HELP_DEVICE,
        WEATHER_DELAY_PREFERENCES,
        UPDATE_FW,
        DOWNGRADE_DEVICE,
        FLUME_LINK,
        GUARDIAN_LINK,
        GUARDIAN_EDIT,
        BUY_FLUME_LINK,
    )
    /**
     * Kept in source only, so the check happens at lint or IDE time and leaves no trace at
     * runtime.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class SettingsOption

    companion object {
        /**
         * Each value is distinct, but declaration order does not follow numeric order; for
         * example, PAIR_WIFI = 4 is declared after WATER_RESTRICTIONS = 3 and before
         * WATERING_HISTORY = 5, with 7 defined last. Code should therefore refer to these options
         * by name.
         */
        const val TESTING = -1
        const val DEVICES_LOCATIONS = 0
        const val NOTIFICATIONS = 1
        const val ORBIT_ACCOUNT = 2
        const val WATER_RESTRICTIONS = 3
        const val WATERING_HISTORY = 5
        const val ZONE_WATERING_HISTORY = 6
        const val PAIR_WIFI = 4
        const val GRANT_ACCESS = 8
        const val DEVICE_DETAILS = 9
        const val HELP = 10
        const val HELP_FEEDBACK = 11
        const val AUTO_TURN_OFF = 12
        const val MESHES = 13
        const val MESH_DETAIL = 14
        const val PERMISSIONS = 15
        const val MOVE_MESH = 16
        const val HELP_DEVICE = 17
        const val WEATHER_DELAY_PREFERENCES = 18
        const val UPDATE_FW = 19
        const val DOWNGRADE_DEVICE = 20
        const val FLUME_LINK = 21
        const val GUARDIAN_LINK = 22
        const val GUARDIAN_EDIT = 23
        const val BUY_FLUME_LINK = 24
        const val STATION_NUMBER_PICKER = 7

        /**
         * Creates the fragment with no arguments; everything it shows is read from Model when the
         * view is created.
         */
        @JvmStatic
        fun newInstance(): SettingsFragment {
            return SettingsFragment()
        }
    }
}
