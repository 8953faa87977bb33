/*
 * Shows and edits the settings of one device, looked up by deviceId in the shared Model singleton
 * each time it is needed. onResume calls setupViews, which fills the views from the device and
 * makes this fragment the click listener for nearly every row. onClick then dispatches by view id
 * to model calls, dialogs, or the host activity through OnShowSettingsOptionListener. Edits to
 * name, notes and smart watering stay in the views until updateDevice writes them back, and
 * onPause calls it with a null callback so leaving the screen saves quietly. The host must
 * implement both listener interfaces. shouldShowPhotoPicker and deletingDevice carry state across
 * permission results, resumes and back presses.
 */
package com.mivirel.orbitsmarthome.settings.devices

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory

import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.databinding.DialogRemoteDurationPickerBinding
import com.mivirel.orbitsmarthome.databinding.FragmentDevicesEditBinding
import com.mivirel.orbitsmarthome.model.AdapterDataGenerator
import com.mivirel.orbitsmarthome.model.Bridge
import com.mivirel.orbitsmarthome.model.DeviceUtils2
import com.mivirel.orbitsmarthome.model.Mesh
import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.model.OrbitCache
import com.mivirel.orbitsmarthome.model.SprinklerTimer
import com.mivirel.orbitsmarthome.model.TimerStatus
import com.mivirel.orbitsmarthome.model.bluetooth.BluetoothDeviceFinder
import com.mivirel.orbitsmarthome.model.bluetooth.BluetoothMessageSender
import com.mivirel.orbitsmarthome.model.bluetooth.SecondGenerationUpdater
import com.mivirel.orbitsmarthome.onboarding.setup.OnboardingZoneSetupActivity
import com.mivirel.orbitsmarthome.onboarding.setup.hosetap.HTZoneSetupActivity
import com.mivirel.orbitsmarthome.settings.SettingsFragment
import com.mivirel.orbitsmarthome.shared.OrbitBluetoothUpdaterFragment
import com.mivirel.orbitsmarthome.shared.OrbitTime
import com.mivirel.orbitsmarthome.shared.Utilities
import com.mivirel.orbitsmarthome.shared.ViewUtils
import com.mivirel.orbitsmarthome.shared.viewBinding
import com.mivirel.orbitsmarthome.shared.dialogs.OrbitAlertDialogBuilder
import com.mivirel.orbitsmarthome.shared.dialogs.PhotoPickerDialogFragment

import java.lang.ref.WeakReference
import java.util.Locale

/**
 * Back presses are answered through onBackPressed, menu items through onMenuItemClick, and view
 * clicks through the single onClick dispatcher.
 */
class DeviceDetailFragment :
        OrbitBluetoothUpdaterFragment(R.layout.fragment_devices_edit),
        Toolbar.OnMenuItemClickListener,
        View.OnClickListener {
    /**
     * Usable only while the fragment has a view, which is why onBackPressed and updateDevice check
     * view != null before reading it.
     */
    internal val binding by viewBinding(FragmentDevicesEditBinding::bind)

    /**
     * Set from the host context in onAttach and cleared in onDetach, so it is null after detach
     * and every caller uses a safe call.
     */
    private var onTimerChangedListener: OnTimerChangedListener? = null
    /**
     * Same lifetime as onTimerChangedListener; it points at the same host object, and some
     * branches of onClick cast activity instead of using it.
     */
    private var onShowSettingsOptionListener: SettingsFragment.OnShowSettingsOptionListener? = null

    /**
     * Set when a storage permission result arrives; onResume shows the picker and clears the flag,
     * so it opens once per grant.
     */
    private var shouldShowPhotoPicker = false
    /**
     * Set at the start of deleteDevice and not reset here. While it is true, onBackPressed returns
     * false, so field validation cannot hold the user on a screen whose device is being removed.
     */
    private var deletingDevice = false

    /**
     * Fails fast with a readable message when the host does not implement a listener, instead of
     * failing later on first use.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)

        try {
            onTimerChangedListener = context as OnTimerChangedListener
        } catch (e: ClassCastException) {
            throw ClassCastException("$context must implement OnTimerChangedListener")
        }

        try {
            onShowSettingsOptionListener = context as SettingsFragment.OnShowSettingsOptionListener
        } catch (e: ClassCastException) {
            throw ClassCastException("$context must implement OnShowSettingsOptionListener")
        }
    }

    /**
     * Only the toolbar is set up here; device data is bound in onResume so that it is refreshed
     * every time the screen comes back.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Model.getInstance().getDeviceById(deviceId)

        val toolbar = binding.settingsDevicesToolbar.root

        setupToolbar(toolbar, R.string.devices_title)
    }

    override fun onResume() {
        super.onResume()
        // The device can disappear while this screen is in the background, for example after a
        // delete. In that case the screen is popped instead of being bound to missing data.
        if (view == null || Model.getInstance().getDeviceById(deviceId) == null) {
            fragmentManager?.popBackStack()
            return
        }

        setupViews()

        // Deferred to resume because the permission result arrives before the fragment is resumed.
        if (shouldShowPhotoPicker) {
            showPhotoPicker()
            shouldShowPhotoPicker = false
        }
    }

    override fun onPause() {
        super.onPause()
        // A null callback means no progress dialog and no result report; updateDevice skips the
        // network call when nothing changed.
        updateDevice(null)
    }

    override fun onDetach() {
        // Drops the references to the host activity so this fragment does not hold them after it
        // leaves.
        onTimerChangedListener = null
        onShowSettingsOptionListener = null
        super.onDetach()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // The flag is set only when the picker helper reports a result it handled and accepted.
        if (PhotoPickerDialogFragment.onRequestPermissionsResult(activity, requestCode, permissions, grantResults)) {
            shouldShowPhotoPicker = true
        }
    }

    /**
     * The toggle group fires for both the button that loses its check and the one that gains it.
     * Only the gaining side sends a mode. Switching from auto to off fires (auto, false), which is
     * ignored, and then (off, true), which sends one OFF.
     */
    private fun runModeChanged(checkedId: Int, wasChecked: Boolean) {
        when (checkedId) {
            R.id.devices_run_mode_auto_button -> if (wasChecked) {
                Model.getInstance().sendTimerModeChanged(deviceId, DeviceUtils2.RunMode.AUTO)
            }
            R.id.devices_run_mode_off_button -> if (wasChecked) {
                Model.getInstance().sendTimerModeChanged(deviceId, DeviceUtils2.RunMode.OFF)
            }
        }
    }

    /**
     * Returns true when the back press is handled here: either the device is gone and the screen
     * was popped, or a text field is empty and the user must stay.
     */
    override fun onBackPressed(): Boolean {
        if (Model.getInstance().getDeviceById(deviceId) == null) {
            fragmentManager?.popBackStack()
            return true
        }

        if (deletingDevice) return false

        // The infix and, unlike &&, evaluates both sides, so both fields get their error marker.
        // An empty name with a filled address gives false and true, which is false, so the method
        // returns true and the user stays.
        return if (view != null) !(validateText(binding.settingsDevicesName) and validateText(binding.settingsDevicesAddress)) else false
    }

    // returns true if text is valid
    private fun validateText(text: TextView?) = (!TextUtils.isEmpty(text?.text)).also {
        // Sets the error when the text is empty and clears it otherwise, so a corrected field
        // loses its old marker.
        text?.error = if (!it) getString(R.string.settings_error) else null
    }

    /**
     * Every branch looks the device up again by id, and a click is ignored if the fragment is
     * inactive or the device no longer exists.
     */
    override fun onClick(v: View) {
        val activity: Activity? = activity
        if (!isFragmentActive(activity)) {
            return
        }
        val device = Model.getInstance().getDeviceById(deviceId) ?: return

        when (v.id) {
            // When the permission check returns false, the picker is reached later through
            // onRequestPermissionsResult and onResume.
            R.id.device_image_container -> if (PhotoPickerDialogFragment.checkStoragePermission(this)) {
                showPhotoPicker()
            }
            R.id.map_location_button -> {
                // Locale.US keeps a dot as the decimal separator. For example, lat 40.5 and long
                // -111.9 give destination=40.500000,-111.900000, while a comma locale would
                // produce 40,500000 and break the coordinate pair.
                val uri = Uri.parse(String.format(
                        Locale.US,
                        GOOGLE_MAPS_URI_FORMAT,
                        device.lat,
                        device.long
                ))
                val intent = Intent(Intent.ACTION_VIEW, uri)
                // Pinning the package sends the intent only to the maps app; the catch below
                // retries without a package so any handler of the https link can open it.
                intent.setPackage(GOOGLE_MAPS_PACKAGE)

                try {
                    startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    // Google Maps is not installed. Open a browser instead.
                    val secondIntent = Intent(Intent.ACTION_VIEW, uri)
                    startActivity(secondIntent)
                }
            }
            R.id.settings_devices_auto_turn_off -> {
                val option = activity as SettingsFragment.OnShowSettingsOptionListener?
                option?.onShowSettings(SettingsFragment.AUTO_TURN_OFF, device.id, 0)
            }
            // The button label doubles as the connection state. The connect label means "not
            // connected, so connect"; any other label means disconnect, and the label is reset
            // before the connection is closed.
            R.id.settings_devices_control_bluetooth_button -> if (binding.settingsDevicesControlBluetoothButton.text ==
                    getString(R.string.control_via_bluetooth)
            ) {
                connectToBluetooth(PostConnectionAction.NONE)
            } else {
                setConnectedToBluetoothButton(false)
                BluetoothDeviceFinder.getInstance().close()
            }
            // The button is disabled and its listener removed at once so repeated taps cannot
            // start a second switch while loading runs.
            R.id.settings_devices_control_button -> {
                Model.getInstance().setActiveTimerId(activity, device.id)
                binding.settingsDevicesControlButton.setText(R.string.device_current_active)
                binding.settingsDevicesControlButton.setOnClickListener(null)
                binding.settingsDevicesControlButton.isEnabled = false

                // Not cancelable, so the user waits for loadActiveTimerExtraThings to report
                // before doing anything else.
                val progressDialog = OrbitAlertDialogBuilder(requireContext()).apply {
                    setMessage(getString(R.string.setting_active_timer))
                    setCancelable(false)
                    makeProgressDialog()
                }.also {
                    it.show()
                }

                Model.getInstance().loadActiveTimerExtraThings { success, _ ->
                    dismissOrbitDialog(progressDialog)

                    if (!isFragmentActive()) return@loadActiveTimerExtraThings
                    if (success) {
                        Toast.makeText(activity?.applicationContext, getString(R.string.device_now_active, device.name), Toast.LENGTH_SHORT).show()
                        // Popping detaches this fragment, which clears the listener.
                        val timerChangedListener = onTimerChangedListener
                        val fm = fm
                        if (fm != null) {
                            // popBackStackImmediate is synchronous, so the loop reaches an empty
                            // stack before the host is told the timer changed.
                            while (fm.backStackEntryCount != 0) {
                                fm.popBackStackImmediate()
                            }
                        }
                        timerChangedListener?.onTimerChanged()
                    } else {
                        showToast(R.string.error_screen_subtitle)
                    }
                }
            }
            // deviceId can be null, in which case the click does nothing.
            R.id.settings_devices_address -> deviceId?.let { onTimerChangedListener?.onAddressPickerClicked(it) }
            R.id.settings_devices_stations -> (activity as? SettingsFragment.OnShowSettingsOptionListener)?.onShowSettings(SettingsFragment.STATION_NUMBER_PICKER, device.id, 0)
            R.id.settings_devices_create_mesh -> {
                // The new mesh name is built from the device name. The callback re-runs
                // setupViews, which hides the create-mesh row once the mesh has a non-empty name.
                Model.getInstance().updateMeshName(device.meshId, getString(R.string.mesh_default_name, device.name), object : Model.ModelNetworkCallback {
                    override fun onNetworkRequestFinished(success: Boolean, message: String?) {
                        if (!isFragmentActive()) return
                        OrbitAlertDialogBuilder(requireContext())
                                .setTitle(R.string.settings_move_mesh_popup_title)
                                .setMessage(R.string.settings_create_mesh_message)
                                .addButton(R.string.okay, null)
                                .show()
                        setupViews()
                    }
                })
            }

            R.id.settings_devices_move_mesh -> {
                // A connected device goes straight to the move screen. Otherwise the user confirms
                // first, and DeviceItemClickListener takes over.
                if (BluetoothDeviceFinder.getInstance().isConnected(device)) {
                    showMoveToMesh(device.id)
                } else {
                    OrbitAlertDialogBuilder(requireActivity())
                            .setTitle(R.string.settings_move_mesh_popup_title)
                            .setMessage(R.string.settings_move_mesh_popup_message)
                            .addButton(R.string.okay, DeviceItemClickListener(this, device))
                            .show()
                }
            }

            R.id.settings_devices_restrictions -> {
                val option = activity as SettingsFragment.OnShowSettingsOptionListener?
                option?.onShowSettings(SettingsFragment.WATER_RESTRICTIONS, device.id, 0)
            }
            // Sends the possibly null deviceId through the listener field rather than device.id
            // from the lookup above.
            R.id.settings_downgrade_device -> onShowSettingsOptionListener?.onShowSettings(SettingsFragment.DOWNGRADE_DEVICE, deviceId, 0)
            R.id.settings_manual_preset_runtime -> {
                // Only sprinkler timers carry a manual preset runtime, so other device types
                // return without a dialog.
                if (device !is SprinklerTimer) return

                val alertDialog = AlertDialog.Builder(requireActivity(), R.style.Theme_App_TimeSliderDialog)
                val dialogBinding = DialogRemoteDurationPickerBinding.inflate(LayoutInflater.from(context))

                dialogBinding.dialogRemoteDurationTitle.text = getString(R.string.settings_manual_preset_runtime_message, getString(device.deviceTypeStringResource))
                dialogBinding.dialogRemoteDurationPlay.visibility = View.GONE
                dialogBinding.dialogRemoteDurationTitleInfoContainer.visibility = View.GONE

                dialogBinding.dialogRemoteDurationSlider.setShowSeconds(true)
                // The slider will not go below 15; its value starts at the device's stored runtime
                // in seconds.
                dialogBinding.dialogRemoteDurationSlider.setMinTime(15)
                dialogBinding.dialogRemoteDurationSlider.time = OrbitTime.seconds((device).manualPresetRuntimeSec)
                dialogBinding.dialogRemoteDurationSlider.setFlowRate(device.averageFlowRate)

                alertDialog.setView(dialogBinding.root)

                val dialog = alertDialog.create()
                dialog.setCanceledOnTouchOutside(false)

                // Tapping the dialog's root view dismisses it without saving.
                dialogBinding.root.setOnClickListener(DismissDialogClickListener(dialog))
                dialogBinding.dialogRemoteDurationAccept.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        // Order of steps: send the runtime to the device, update the row label,
                        // store the value on the local device, then persist it through the model.
                        // For example, 90 seconds shows as 01:30.
                        val durationSeconds = dialogBinding.dialogRemoteDurationSlider.time.toInt()
                        Model.getInstance().sendManualPresetRuntimeEvent(device.id, durationSeconds)

                        binding.settingsManualPresetRuntime.message = getString(R.string.settings_manual_preset_runtime, DateUtils.formatElapsedTime(durationSeconds.toLong()))

                        device.setManualPresetRunTimeSec(durationSeconds)
                        Model.getInstance().updateDevice(device)

                        dialog.dismiss()
                    }
                })

                // Handles the back key for this dialog, since touches outside it are ignored.
                dialog.setOnKeyListener(BackKeyDismissListener)
                dialog.show()
            }
            R.id.settings_manage_permissions -> {
                val option = activity as SettingsFragment.OnShowSettingsOptionListener?
                option?.onShowSettings(SettingsFragment.PERMISSIONS, device.id, 0)
            }

            R.id.settings_reset_device_connection -> OrbitAlertDialogBuilder(requireActivity(), "Devices", "Confirmation", "reset_device_connection")
                    .setTitle(R.string.device_reset_connection)
                    .setMessage(R.string.device_reset_connection_message)
                    .addButton(R.string.device_reset, object : View.OnClickListener {
                        override fun onClick(v: View) {
                            sendResetDeviceConnection()
                        }
                    })
                    .show()
            R.id.settings_update_device -> {
                // This device type is updated through SecondGenerationUpdater keyed by its MAC
                // address; nothing happens if the MAC is null.
                if (device.deviceType == 10) {
                    val updateDevice = Model.getInstance().getDeviceById(deviceId)
                    val mac = updateDevice?.macAddress ?: return
                    SecondGenerationUpdater.getUpdater(mac)
                } else if (!device.isBluetoothUpdatable) {
                    // Devices that cannot update over Bluetooth go through the server firmware
                    // check in launchUpdateDevice.
                    launchUpdateDevice()
                } else {
                    // Otherwise pending edits are saved with a progress dialog, and the views are
                    // rebuilt when the save reports back.
                    updateDevice(true) {
                        setupViews()
                    }
                }
            }
            R.id.settings_update_wifi_settings -> {
                // The MAC is stored as the pairing target before connecting, and the WIFI action
                // tells BluetoothConnectedListener what to do once connected.
                if (device.isBluetoothCapable) {
                    Model.getInstance().setPairingDeviceMac(device.macAddress)
                    connectToBluetooth(PostConnectionAction.WIFI)
                } else {
                    launchUpdateWifi()
                }
            }
            R.id.weather_preferences -> {
                val option = activity as SettingsFragment.OnShowSettingsOptionListener?
                option?.onShowSettings(SettingsFragment.WEATHER_DELAY_PREFERENCES, device.id, 0)
            }
        }
    }

    override fun onLocationDialogDismissed(denied: Boolean) {
        // Asks again only when the user did not deny in the location dialog.
        if (!denied) {
            requestLocationPermissions()
        }
    }

    /**
     * Opens zone setup for device types that have a setup screen. Any other type, or a missing
     * device, returns false and leaves the item unhandled.
     */
    override fun onMenuItemClick(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_devices_setup) {
            val device = Model.getInstance().getDeviceById(deviceId)
            if (device == null) {
                Toast.makeText(requireContext().applicationContext, "No timer!", Toast.LENGTH_LONG).show()
                return false
            }

            var setupIntent: Intent? = null
            when (device.deviceType) {
                1, 2, 3, 4, 8, 9, 12, 18, 22, 23, 25, 26 -> setupIntent = Intent(activity, OnboardingZoneSetupActivity::class.java)
                6, 21 -> {
                    setupIntent = Intent(activity, HTZoneSetupActivity::class.java)
                }
            }

            if (setupIntent == null) return false

            // The setup activity receives the "setup timer" flag and this device's id as extras.
            setupIntent.putExtra("setup timer", true)
            setupIntent.putExtra("device_id", deviceId)
            activity?.startActivity(setupIntent)
            return true
        }

        return false
    }

    internal fun deleteDevice() {
        // Set before the guards below, so back validation is bypassed even when deletion stops
        // early.
        deletingDevice = true

        val activity: Activity? = activity
        if (!isFragmentActive(activity)) {
            return
        }

        val device = Model.getInstance().getDeviceById(deviceId)
        if (device == null) {
            activity?.onBackPressed()
            return
        }

        // The factory reset is sent over Bluetooth only while connected, and before the server
        // delete is requested.
        if (BluetoothDeviceFinder.getInstance().isConnected(device)) {
            BluetoothMessageSender.sendFactoryReset(device)
        }

        val progressDialog = OrbitAlertDialogBuilder(requireContext()).apply {
            makeProgressDialog()
            setTitle(R.string.device_please_wait)
            setMessage(R.string.device_deleting)
            setCancelable(false)
            hideCancelButton()
        }.also {
            it.show()
        }

        // The MAC is read before deleteDevice runs and handed to the callback along with a weak
        // reference, so the callback does not keep the dialog alive.
        val macAddress = device.macAddress
        Model.getInstance().deleteDevice(device, DeleteDeviceCallback(this, activity, WeakReference(progressDialog), macAddress))
    }

    /**
     * Runs on resume, after a mesh is created and after a device update. Each run re-reads the
     * device and sets listeners again; a set listener replaces the previous one.
     */
    internal fun setupViews() {
        val model = Model.getInstance()

        val view = view ?: return
        val device = model.getDeviceById(deviceId) ?: return

        if (!isFragmentActive()) return

        // Hidden when the device is connected either through the cloud or over Bluetooth, and
        // shown otherwise.
        binding.connectedText.visibility = if (device.isConnected
                        || BluetoothDeviceFinder.getInstance().isConnected(device)) View.GONE else View.VISIBLE

        ViewUtils.setDeviceImage(this, binding.deviceImageView, device)
        binding.deviceImageContainer.setOnClickListener(this)

        binding.settingsDevicesName.setText(device.name)

        binding.settingsDevicesAddress.text = device.address.toString()
        binding.settingsDevicesAddress.setOnClickListener(this)

        val activeTimerId = model.activeTimerId
        // Ids are compared without regard to case.
        val isActiveTimer = device.id.equals(activeTimerId, ignoreCase = true)
        if (isActiveTimer) {
            binding.settingsDevicesControlButton.isEnabled = false
        } else {
            binding.settingsDevicesControlButton.setOnClickListener(this)
            binding.settingsDevicesControlButton.setText(R.string.device_set_active)
        }

        val isManualPresetEnabled = device.isManualPresetRuntimeEnabled
        if (isManualPresetEnabled) {
            binding.settingsManualPresetRuntime.visibility = View.VISIBLE
            binding.settingsManualPresetRuntime.setOnClickListener(this)
            binding.settingsManualPresetRuntime.message = getString(R.string.settings_manual_preset_runtime, DateUtils.formatElapsedTime((device as SprinklerTimer).manualPresetRuntimeSec.toLong()))
        }

        if (!device.isWiFiEnabled()) {
            binding.settingsUpdateWifiSettings.visibility = View.GONE
        }

        // Only show connected bluetooth button for bluetooth timers and only if it would be to the active timer
        if (device.deviceType == 6 && device.hasBluetoothNetworkKey()) {
            val isMultiMesh = model.getBridgedMeshes()
            // Only show the move mesh button if there is another bridged mesh to move to
            if (isMultiMesh.size > 1 || (isMultiMesh.size == 1 && !contains(isMultiMesh, device.id))) {
                binding.settingsDevicesMoveMesh.visibility = View.VISIBLE
                binding.settingsDevicesMoveMesh.setOnClickListener(this)
            } else {
                binding.settingsDevicesMoveMesh.visibility = View.GONE
                binding.settingsDevicesMoveMesh.setOnClickListener(null)
            }

            // Manual preset for Hosetap.
            binding.settingsManualPresetRuntime.visibility = View.VISIBLE
            binding.settingsManualPresetRuntime.setOnClickListener(this)
            binding.settingsManualPresetRuntime.message = getString(R.string.settings_manual_preset_runtime, DateUtils.formatElapsedTime((device as SprinklerTimer).manualPresetRuntimeSec.toLong()))

            // In this branch the Bluetooth control button becomes visible only for the active
            // timer, though its click listener is set regardless.
            if (isActiveTimer) {
                binding.settingsDevicesControlBluetoothButton.visibility = View.VISIBLE
            }
            binding.settingsDevicesControlBluetoothButton.setOnClickListener(this)
            if (BluetoothDeviceFinder.getInstance().isConnected(device)) {
                binding.settingsDevicesControlBluetoothButton.setText(R.string.disconnect_bluetooth)
            }
        } else if (device.isBridgeable) {
            val mesh = Model.getInstance().getMeshById(device.meshId)
            if (mesh != null && TextUtils.isEmpty(mesh.name)) {
                binding.settingsDevicesCreateMesh.visibility = View.VISIBLE
                binding.settingsDevicesCreateMesh.setOnClickListener(this)
            } else {
                binding.settingsDevicesCreateMesh.visibility = View.GONE
                binding.settingsDevicesCreateMesh.setOnClickListener(null)
            }
        }

        // Hide timer-only settings for bridges
        if (device is Bridge) {
            binding.settingsDevicesControlButton.visibility = View.GONE
            binding.settingsDevicesAutoTurnOff.visibility = View.GONE
            binding.smartWateringEnableLayout.visibility = View.GONE
            binding.settingsDevicesRestrictions.visibility = View.GONE
            binding.settingsDevicesRemove.message = getString(R.string.device_deauthorize_generic, getString(R.string.device_hub))

            // For this bridge type the permissions row is hidden as well.
            if (device.getDeviceType() == 14) {
                binding.settingsManagePermissions.visibility = View.GONE
            }
        } else {
            binding.weatherPreferences.visibility = View.VISIBLE
            binding.weatherPreferences.setOnClickListener(this)
        }

        showDownloadButtonIfAvailable()

        if (device is SprinklerTimer) {
            binding.settingsDevicesNotesLayout.visibility = View.VISIBLE
            binding.settingsDevicesNotes.setText(device.notes)
        }

        binding.mapLocationButton.visibility = View.VISIBLE
        binding.mapLocationButton.setOnClickListener(this)

        // This also covers an active timer of any type that has a Bluetooth network key, not only
        // the type handled above.
        if (isActiveTimer && device.hasBluetoothNetworkKey()) {
            binding.settingsDevicesControlBluetoothButton.visibility = View.VISIBLE
            binding.settingsDevicesControlBluetoothButton.setOnClickListener(this)
            if (BluetoothDeviceFinder.getInstance().isConnected(device)) {
                binding.settingsDevicesControlBluetoothButton.setText(R.string.disconnect_bluetooth)
            }
        }

        val user = model.user
        binding.settingsDevicesRestrictions.setOnClickListener(this)
        binding.settingsDevicesAutoTurnOff.setOnClickListener(this)
        binding.settingsUpdateWifiSettings.setOnClickListener(this)
        binding.settingsManagePermissions.setOnClickListener(this)
        // Toggling the switch updates the icon, stores the state on the device, persists it, and
        // sends it over Bluetooth when connected.
        if (device.isLockable) {
            binding.lockImage.setImageDrawable(OrbitCache.Drawables.getDrawable(context, if (device.isLocked) R.drawable.ic_lock else R.drawable.ic_lock_open))
            binding.settingsLockManualControlSwitch.isChecked = device.isLocked
            binding.settingsLockManualControlSwitch.setOnCheckedChangeListener { buttonView, isChecked ->
                binding.lockImage.setImageDrawable(OrbitCache.Drawables.getDrawable(context, if (isChecked) R.drawable.ic_lock else R.drawable.ic_lock_open))
                device.setLocked(isChecked)
                Model.getInstance().updateDevice(device)

                if (BluetoothDeviceFinder.getInstance().isConnected(device)) {
                    BluetoothMessageSender.sendLocked(device, isChecked)
                }
            }
        } else {
            binding.locManualControlEnableLayout.visibility = View.GONE
        }

        if (device.isLittable) {
            binding.settingsLightsEnabledSwitch.isChecked = device.isLit
            binding.settingsLightsEnabledSwitch.setOnCheckedChangeListener(LitCheckedChangeListener(device))
        } else {
            binding.deviceLightsEnableLayout.visibility = View.GONE
        }

        if (device is SprinklerTimer) {
            // A device that is not smart capable cannot be switched on: the switch is set back to
            // off, and the repeated callback with false passes the condition without reopening the
            // dialog.
            binding.settingsDevicesSmartSwitch.setOnCheckedChangeListener { buttonView, isChecked ->
                if (!device.isSmartCapable && isChecked) {
                    binding.settingsDevicesSmartSwitch.isChecked = false
                    Utilities.showNoSmartDialog(requireContext(), device.deviceType)
                }
            }

            if (device.isSmartCapable) {
                binding.settingsDevicesSmartSwitch.isChecked = device.timerStatus.waterMode === TimerStatus.WaterMode.AUTO
            } else {
                binding.settingsDevicesSmartSwitch.isChecked = false
            }

            // On the first call no listener is attached yet, so checking the button from device
            // state sends no mode command.
            binding.devicesRunModeOffAutoButtonGroup.check(if (device.timerStatus.runMode === DeviceUtils2.RunMode.OFF) R.id.devices_run_mode_off_button else R.id.devices_run_mode_auto_button)

            if (user != null && !TextUtils.isEmpty(user.flumeDefaultDeviceId)) {
                binding.flumeLayout.visibility = View.VISIBLE

                val flumeDeviceData = AdapterDataGenerator.generateFlumeDeviceData(requireContext(), true)
                if (!flumeDeviceData.isEmpty()) {
                    binding.flumeDeviceSpinner.adapter = SimpleStringAdapter(flumeDeviceData)
                    var index = 0
                    // Finds the index of the entry whose third component matches the device's
                    // flume id.
                    for ((_, _, id) in flumeDeviceData) {
                        if (id == device.flumeDeviceId) {
                            break
                        }
                        index++
                    }
                    // When nothing matches, the loop ends with index equal to the size. For three
                    // entries index 3 becomes 2, so the last entry is selected.
                    if (index >= flumeDeviceData.size) {
                        index -= 1
                    }
                    binding.flumeDeviceSpinner.setSelection(index)
                    binding.flumeDeviceSpinner.onItemSelectedListener = FlumeSelectedListener(device, flumeDeviceData)
                }
            } else {
                binding.flumeLayout.visibility = View.GONE
            }
        } else {
            binding.smartWateringEnableLayout.visibility = View.GONE
            binding.timerRunModeLayout.visibility = View.GONE
        }

        // addOnButtonCheckedListener adds to a list, so clearing first keeps repeated setupViews
        // runs from sending duplicate mode changes.
        binding.devicesRunModeOffAutoButtonGroup.clearOnButtonCheckedListeners()
        binding.devicesRunModeOffAutoButtonGroup.addOnButtonCheckedListener { group, checkedId, isChecked -> runModeChanged(checkedId, isChecked) }

        binding.settingsResetDeviceConnection.setOnClickListener(this)

        val lastConnected = device.lastConnected
        if (lastConnected != null) {
            // Formatted with the device's default locale; a missing time shows the "never" string
            // instead.
            binding.settingsDevicesLastConnected.text = getString(R.string.device_last_connected_header, lastConnected.toString(
                    "MMM d, yyyy, h:mm:ss a", Locale.getDefault()))
        } else {
            binding.settingsDevicesLastConnected.text = getString(R.string.device_last_connected_header, getString(R.string.device_never))

        }
        binding.settingsDevicesMac.text = getString(R.string.device_mac_address_header, device.getMacAddress())

        if (device.firmwareVersion != null) {
            binding.settingsDevicesFirmwareVersion.text = getString(R.string.device_firmware_header, device.firmwareVersion)
        } else {
            // The literal text (null) is shown when the firmware version is unknown; the hardware
            // version below does the same.
            binding.settingsDevicesFirmwareVersion.text = getString(R.string.device_firmware_header, "(null)")
        }

        if (device.getHardwareVersionString() != null) {
            binding.settingsDevicesHardwareVersion.text = getString(R.string.device_hardware_header, device.getHardwareVersionString())
        } else {
            binding.settingsDevicesHardwareVersion.text = getString(R.string.device_hardware_header, "(null)")
        }

        // The remove row shows only for a signed-in user whose id may deauthorize this device.
        binding.settingsDevicesRemove.visibility = if (user == null || !device.userIdCanDeauthorizeTimer(user.id)) View.GONE else View.VISIBLE
        binding.settingsDevicesRemove.setOnClickListener(ConfirmDeleteClickListener(this, device))

        if (device is SprinklerTimer) {
            binding.settingsDevicesStations.text = device.getStationsConnectedString(activity)
        } else {
            binding.settingsDevicesStations.visibility = View.GONE
        }
    }

    // true if any of the meshes contains the device
    private fun contains(meshes: List<Mesh>, deviceId: String): Boolean {
        // Returns false for an empty list.
        return meshes.any { it.containsDevice(deviceId) }
    }

    /**
     * The update row shows for type 6 devices or devices that can update over Wi-Fi. The downgrade
     * row shows only when Utilities.isAlpha() is true and the type is not 6.
     */
    private fun showDownloadButtonIfAvailable() {
        val device = Model.getInstance().getDeviceById(deviceId)
        if (device != null) {
            if (device.deviceType == 6 || device.isWiFiUpdateable()) {
                binding.settingsUpdateDevice.visibility = View.VISIBLE
                binding.settingsUpdateDevice.setOnClickListener(this)
            }

            if (Utilities.isAlpha() && device.deviceType != 6) {
                binding.settingsDowngradeDevice.visibility = View.VISIBLE
                binding.settingsDowngradeDevice.setOnClickListener(this)
            }
        }
    }

    /**
     * Skipped when the fragment is no longer active, since network callbacks can arrive after the
     * user has left.
     */
    private fun showUpToDate() {
        if (!isFragmentActive(activity)) {
            return
        }
        OrbitAlertDialogBuilder(requireActivity())
                .setTitle(R.string.update_checker_status)
                .setMessage(R.string.update_checker_status_up_to_date)
                .addButton(R.string.okay, null)
                .show()
    }

    /**
     * Does nothing when the activity does not implement the settings listener.
     */
    internal fun showMoveToMesh(timerId: String) {
        val activity: Activity? = activity
        if (!isFragmentActive(activity)) {
            return
        }
        val option = activity as? SettingsFragment.OnShowSettingsOptionListener // activity should implement
        option?.onShowSettings(SettingsFragment.MOVE_MESH, timerId, 0)
    }

    internal fun launchUpdateWifi() {
        onShowSettingsOptionListener?.onShowSettings(SettingsFragment.PAIR_WIFI, deviceId, 0)
    }

    /**
     * A device that is not connected gets a "not connected" dialog instead of a firmware check.
     */
    internal fun launchUpdateDevice() {
        val device = device ?: return

        if (!isFragmentActive(activity)) {
            return
        }

        if (!device.isConnected) {
            OrbitAlertDialogBuilder(requireActivity())
                    .setTitle(R.string.update_checker_status)
                    .setMessage(R.string.device_not_conneted)
                    .addButton(R.string.okay, null)
                    .show()
            return
        }
        Model.getInstance().getOtaUpdateImage(device, object : Model.ModelNetworkCallback {
            override fun onNetworkRequestFinished(success: Boolean, status: String?) {
                // Both a failed request and an UP_TO_DATE status show the up-to-date dialog; any
                // other status opens the firmware update screen.
                if (!success || "UP_TO_DATE" == status) {
                    showUpToDate()
                } else {
                    onShowSettingsOptionListener?.onShowSettings(SettingsFragment.UPDATE_FW, deviceId, 0)
                }
            }
        })
    }

    private fun sendResetDeviceConnection() {
        val device = Model.getInstance().getDeviceById(deviceId)
        if (device != null) {
            // Only the id of a device that still exists in the model is sent.
            Model.getInstance().sendResetConnection(device.id)
        }
    }

    /**
     * An empty pick is ignored. The device is looked up again when the pick arrives, because the
     * picker can outlive the lookup made when it opened.
     */
    private fun showPhotoPicker() {
        val photoPicker = PhotoPickerDialogFragment.newInstance("Devices").setOnPhotoPickedListener(object : PhotoPickerDialogFragment.OnPhotoPickedListener {
            override fun onPicked(image: Bitmap?) {
                if (image == null) {
                    return
                }
                val model = Model.getInstance()
                val device = model.getDeviceById(deviceId) ?: return
                val roundedImage = RoundedBitmapDrawableFactory.create(resources, image)
                roundedImage.cornerRadius = resources.getDimension(R.dimen.device_list_timer_image_corner_radius)
                device.setImage(roundedImage.bitmap)
                model.updateDevice(device)

                ViewUtils.setDeviceImage(requireActivity(), binding.deviceImageView, device)
            }
        })

        photoPicker.show(requireActivity().supportFragmentManager, PHOTO_PICKER_FRAGMENT_TAG)
    }

    internal fun connectToBluetooth(postAction: PostConnectionAction) {
        // Passes this screen's deviceId and a listener that carries the chosen follow-up action.
        connectToBluetooth(deviceId, BluetoothConnectedListener(this, postAction))
    }

    internal fun setConnectedToBluetoothButton(isConnected: Boolean) {
        // Skips the label change if the fragment is inactive, because this can be called after a
        // Bluetooth callback arrives late.
        if (!isFragmentActive()) {
            return
        }
        binding.settingsDevicesControlBluetoothButton.setText(if (isConnected) R.string.disconnect_bluetooth else R.string.control_via_bluetooth)
    }

    /**
     * Builds a fresh object of the device's subclass, copies the stored device into it, overlays
     * the values from the views, and sends that copy. If nothing changed it reports success
     * without any network call.
     */
    fun updateDevice(callback: Model.ModelNetworkCallback?) {
        val model = Model.getInstance()
        val editDevice = model.getDeviceById(deviceId)
        if (editDevice == null) {
            callback?.onNetworkRequestFinished(false, null)
            return
        }
        val deviceType = editDevice.type
        val device = DeviceUtils2.getDeviceSubclass(deviceType)
        val editTimer = device as? SprinklerTimer
        device.update(editDevice)
        
        if (view != null) {
            val name = binding.settingsDevicesName.text?.toString()
            val notes = binding.settingsDevicesNotes.text?.toString()
            val isSmartOn = binding.settingsDevicesSmartSwitch.isChecked
            // A null name counts as changed.
            val isSameName = name != null && name == device.getName()
            val isSameNotes = if (editTimer != null) {
                // Null and empty notes count as the same text. For example, "" and null is the
                // same, and "a" and "a" is the same.
                notes.orEmpty() == editTimer.notes.orEmpty()
            } else {
                true
            }
            // For example, with the smart switch on and the stored water mode AUTO, watering
            // counts as unchanged; with the switch on and the mode OFF it counts as changed.
            val isWateringDefaultOn = editTimer != null && editTimer.timerStatus.waterMode === TimerStatus.WaterMode.AUTO
            val isSameWatering = (isSmartOn == isWateringDefaultOn)
            // If no changes were made to the editDevice then skip the update
            if (isSameName && isSameNotes && isSameWatering) {
                callback?.onNetworkRequestFinished(true, null)
                return
            }
            // Only the copy is edited, so the stored device keeps its old values until the model
            // update is applied.
            device.name = name
            editTimer?.notes = notes
            editTimer?.timerStatus?.waterMode = if (isSmartOn) TimerStatus.WaterMode.AUTO else TimerStatus.WaterMode.OFF
        }

        var progDialog: OrbitAlertDialogBuilder? = null
        // The progress dialog appears only when a caller waits for the result; the onPause save
        // shows none.
        if (callback != null) {
            progDialog = OrbitAlertDialogBuilder(requireContext())
            progDialog.makeProgressDialog()
            progDialog.setMessage(R.string.updating)
            progDialog.setCancelable(false)
            progDialog.show()
        }

        // The dialog is passed by weak reference so a late callback does not keep it in memory.
        model.updateDevice(device, UpdateDeviceCallback(this, device, WeakReference(progDialog), callback))
    }

    /**
     * Tells BluetoothConnectedListener what to do after a connection is made; WIFI and NONE are
     * used in onClick.
     */
    enum class PostConnectionAction {
        WIFI, UPDATE, NONE
    }

    /**
     * Implemented by the host activity, which is checked in onAttach.
     */
    interface OnTimerChangedListener {
        fun onTimerChanged()

        fun onAddressPickerClicked(timerId: String)
    }

    companion object {
        // constants
        private const val PHOTO_PICKER_FRAGMENT_TAG = "devicephotopicker"
        /**
         * The positional arguments put latitude first and longitude second.
         */
        private const val GOOGLE_MAPS_URI_FORMAT = "https://www.google.com/maps/dir/?api=1&dir_action=navigate&destination=%1\$f,%2\$f"
        private const val GOOGLE_MAPS_PACKAGE = "com.google.android.apps.maps"

        /**
         * The id, which may be null, is stored in the arguments under DEVICE_ID_KEY so it is kept
         * when the fragment is recreated.
         */
        @JvmStatic
        fun newInstance(deviceId: String?): DeviceDetailFragment {
            val fragment = DeviceDetailFragment()
            val args = Bundle()
            args.putString("DEVICE_ID_KEY", deviceId)
            fragment.arguments = args
            return fragment
        }
    }
}
