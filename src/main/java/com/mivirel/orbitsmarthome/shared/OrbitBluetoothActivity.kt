package com.mivirel.orbitsmarthome.shared

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.view.View
import androidx.core.content.ContextCompat
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.model.Device
import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.model.bluetooth.BluetoothDeviceFinder
import com.mivirel.orbitsmarthome.model.bluetooth.BluetoothDeviceFinder.OnDeviceConnectedListener
import com.mivirel.orbitsmarthome.model.bluetooth.OrbitBluetooth
import com.mivirel.orbitsmarthome.shared.dialogs.OrbitAlertDialogBuilder
import com.mivirel.orbitsmarthome.shared.orbitExtensions.showToast
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Activity that can reconnect to a device over bluetooth in the background and
 * lets other components subscribe to the result of that attempt.
 */
open class OrbitBluetoothActivity : OrbitActivity()
{
    // Current state of connection
    var tryingToConnectBluetooth = false
    private var cancelBluetoothCalled = false

    // For auto reconnect
    private var bluetoothSuccessfulConnectionCallback: BluetoothDeviceFinder.OnDeviceConnectedListener? = null
    /**
     * Copy-on-write lets the loop in the finder callback run over a snapshot, so a subscriber
     * added during that loop causes no ConcurrentModificationException. Entries are never removed
     * one by one, only all together in onDestroy.
     */
    private var bluetoothConnectedFinishedCallbackListeners: MutableList<ActivityBluetoothConnectListener> = CopyOnWriteArrayList()

    override fun onDestroy()
    {
        super.onDestroy()
        // Clearing subscribers and resetting state means a finder result arriving after
        // destruction reaches no subscriber, and the tryingToConnectBluetooth check skips the
        // callback.
        bluetoothConnectedFinishedCallbackListeners.clear()
        cancelBluetoothCalled = true
        tryingToConnectBluetooth = false
        bluetoothSuccessfulConnectionCallback = null
    }

    /**
     * Gets the current active device from the model
     */
    private val activeDevice: Device?
        get() = Model.getInstance().activeDevice

    /**
     * Attempts to connect to the given device in the background
     *
     * @param device (DEVICE) the device to attempt to connect to
     * @param callback (BluetoothDeviceFinder.OnDeviceConnectedListener) called with the
     * result of the attempt while it is still in progress, or with -1 right away if the
     * permissions are missing or there is no device
     */
    fun connectToBluetoothInBackground(device: Device?, callback: OnDeviceConnectedListener) {
        // A missing device or any unmet prerequisite reports -1 without touching the finder;
        // showBluetoothToast shows unable_to_find_device for -1.
        if (!allPermissionEnabled() || device == null) {
            callback.didConnectToDevice(-1, null)
            return
        }

        // Store the callback before starting the finder, so a result that arrives at once can
        // still find it.
        bluetoothSuccessfulConnectionCallback = callback
        tryingToConnectBluetooth = true

        Utilities.logD("Initiating bluetooth auto-reconnect sequence, please stand by")
        showToast(R.string.home_reestablishing_bluetooth_connection)

        BluetoothDeviceFinder.getInstance().findAndConnectToDevice(device.macAddress, object : OnDeviceConnectedListener {
            override fun didConnectToDevice(statusCode: Int, d: OrbitBluetooth.Device?) {

                // Notify every subscriber that the connection attempt finished
                for (l in bluetoothConnectedFinishedCallbackListeners) {
                    // Subscribers are told even after a cancel, because each one checks its own
                    // cancelled state. They stay subscribed and also hear later attempts.
                    l.connectionFinished(statusCode, d)
                }

                // Only call the auto-reconnect callback if the attempt was not cancelled in the meantime
                if (!tryingToConnectBluetooth) {
                    // cancelConnectToBluetooth and onDestroy clear this flag, so a late result
                    // does not reach a callback that was dropped.
                    return
                }

                // Call the auto-reconnect callback
                bluetoothSuccessfulConnectionCallback?.didConnectToDevice(statusCode, d)

                // Reset values
                tryingToConnectBluetooth = false
                // Clearing both fields lets the next call start a fresh attempt.
                bluetoothSuccessfulConnectionCallback = null
            }
        })
    }

    /**
     * Shows a toast depending on the returning return code status
     *
     * @param returnCode the status code returned from a [OnDeviceConnectedListener]
     */
    open fun showBluetoothToast(returnCode: Int)
    {
        // With no active device, neither a toast nor a dialog is shown.
        activeDevice?.let { activeDevice ->
            val deviceType: String = getString(activeDevice.deviceTypeStringResource)
            val stringId: String

            when (returnCode)
            {
                // Connected
                0 -> stringId = getString(R.string.bluetooth_connected)

                // Device not scanned
                1, 2 -> stringId = getString(R.string.device_not_scanned, deviceType)

                // Device belongs to another account
                3, 4 -> stringId = getString(R.string.device_provisioned_for_another_account, deviceType)

                // Device could not be found
                -1, 5 -> stringId = getString(R.string.unable_to_find_device)

                // Device in BLM
                6 -> stringId = getString(R.string.device_in_blm, deviceType)

                // Timer mismatch
                7 ->
                {
                    val builder = OrbitAlertDialogBuilder(this, null, null, null)
                    builder.setTitle(R.string.pairing_timer_mismatch_title)
                    builder.setMessage(R.string.pairing_timer_create_failed)
                    builder.addButton(R.string.okay, null)
                    builder.showCancel(false)
                    builder.show()
                    return
                }

                // Connection failed, offer to reset bluetooth
                -2 ->
                {
                    val builder = OrbitAlertDialogBuilder(this, null, null, null)
                    builder.setMessage(R.string.update_checker_status_133_update_finished)
                    builder.setTitle(R.string.device_connection_failed_header)
                    // Turning the adapter off and then asking to enable it restarts bluetooth.
                    // This activity starts that request, so the result comes back to the activity
                    // and not to a fragment's onActivityResult.
                    builder.addButton(R.string.reset_bluetooth, View.OnClickListener {
                        // Disable bluetooth
                        BluetoothAdapter.getDefaultAdapter()?.let { it.disable() }

                        // Start the intent
                        startActivityForResult(Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), OrbitBluetoothFragment.BLUETOOTH_REQUEST_CODE)
                    })
                    builder.addButton(R.string.okay, null)
                    builder.show()
                    return
                }
                else -> stringId = getString(R.string.unable_to_find_device)
            }

            showToast(stringId)
        }
    }

    /**
     * Provides functionality to subscribe callbacks from other activities that uses
     * the auto-reconnect feature
     */
    fun subscribeToCompletedConnection(listener: ActivityBluetoothConnectListener) {
        bluetoothConnectedFinishedCallbackListeners.add(listener)
    }

    /**
     * Provides functionality to end auto-reconnect
     */
    fun cancelConnectToBluetooth() {
        cancelBluetoothCalled = true
        tryingToConnectBluetooth = false
        bluetoothSuccessfulConnectionCallback = null

        // The finder is a shared instance, so closing it also ends any attempt a fragment started
        // directly.
        BluetoothDeviceFinder.getInstance().close()
    }

    /**
     * A combined method of checking whether or not location, location permission,
     * and bluetooth is enabled
     */
    private fun allPermissionEnabled(): Boolean {
        // Evaluation stops at the first false, so the location service is not queried when
        // bluetooth is not ready.
        return isBluetoothEnabled && isLocationServiceEnabled && hasLocationPermission()
    }

    /**
     * Checks whether or not bluetooth is enabled
     */
    private val isBluetoothEnabled: Boolean
        get() = BluetoothDeviceFinder.getInstance().isBluetoothReady

    /**
     * Checks whether or not location is enabled
     */
    private val isLocationServiceEnabled: Boolean
        get() {
            val locationManager = getSystemService(LOCATION_SERVICE) as LocationManager
            // Either the GPS or the network provider being on counts as location enabled.
            return (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
        }

    /**
     * Checks whether or not location permission is granted
     */
    private fun hasLocationPermission(): Boolean {
        // Both fine and coarse location must be granted; either one alone returns false.
        return checkPermissionGranted(ACCESS_FINE_LOCATION) && checkPermissionGranted(ACCESS_COARSE_LOCATION)
    }

    /**
     * Simple helper method to check permissions
     *
     * @param permission (STRING) the permission to check
     *
     * @return (BOOLEAN) whether or not the checked permission is granted
     */
    private fun checkPermissionGranted(permission: String): Boolean {
        return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED
    }
}
