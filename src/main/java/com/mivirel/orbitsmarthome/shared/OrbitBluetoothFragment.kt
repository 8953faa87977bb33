package com.mivirel.orbitsmarthome.shared

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.view.View
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.model.bluetooth.BluetoothDeviceFinder
import com.mivirel.orbitsmarthome.model.bluetooth.BluetoothDeviceFinder.OnDeviceConnectedListener
import com.mivirel.orbitsmarthome.model.bluetooth.OrbitBluetooth
import com.mivirel.orbitsmarthome.shared.dialogs.OrbitAlertDialogBuilder
import java.lang.ref.WeakReference

open class OrbitBluetoothFragment : OrbitLocationPermissionFragment
{
    /**
     * The callback that waits for the bluetooth connection result
     */
    private var mBluetoothCallback : OnDeviceConnectedListener? = null

    private var mTryingToConnectBluetooth = false
    // Held weakly so the fragment does not keep the dialog alive. get() can return null once it
    // has been collected.
    private var mProgressDialogWeakReference: WeakReference<OrbitAlertDialogBuilder>? = null

    // A layout of 0 is passed to the superclass unchanged.
    constructor() : this(0)
    constructor(layout: Int) : super(layout)

    private fun bluetoothConnectingDialog(): OrbitAlertDialogBuilder
    {
        return OrbitAlertDialogBuilder(requireActivity()).makeProgressDialog(R.raw.bluetooth_connection_animation).setMessage(R.string.connecting).setOnCancelListener {
            // Cancelling only closes the dialog; the connection attempt keeps running, and its
            // result still reaches mBluetoothCallback.
            showToast(R.string.connecting_bluetooth_in_background, 0, true)
        }
    }

    override fun onResume()
    {
        super.onResume()

        // If a callback is set and the bluetooth connection
        // process was started along with the user allowing all permissions
        val callback = mBluetoothCallback
        // While an attempt is running, connectToBluetooth only shows the stored progress dialog
        // again and does not start a new attempt.
        if (callback != null && mTryingToConnectBluetooth && !didDenyPermission())
        {
            connectToBluetooth(deviceId, callback)
        }
    }

    override fun onDestroyView() {
        // Dismiss before the view goes away so the dialog does not outlive it.
        dismissOrbitDialog(mProgressDialogWeakReference)
        super.onDestroyView()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
    {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == BLUETOOTH_REQUEST_CODE)
        {
            // On fail
            if (resultCode != Activity.RESULT_OK)
            {
                // Declining the enable request clears the flag, so onResume does not show the
                // connecting dialog again.
                mTryingToConnectBluetooth = false

                context?.let { context ->
                    val builder = OrbitAlertDialogBuilder(context, "Devices", "Info", "control_timer")
                    builder.setMessage(R.string.device_no_bluetooth_permission)
                    builder.addButton(R.string.okay, null)
                    builder.show()
                }
            }
        }
    }

    /**
     * Enters the bluetooth reconnect process if all required permissions are granted
     *
     * @param deviceId (STRING) the id of the device to connect to
     * @param callback (OnDeviceConnectedListener) called with the result of the connection attempt
     */
    fun connectToBluetooth(deviceId: String?, callback: OnDeviceConnectedListener) {
        if (!isFragmentActive())
        {
            return
        }

        // See if the progress dialog is showing, if it is ignore extra calls to reconnect
        val progressDialog = mProgressDialogWeakReference?.get()
        // A visible progress dialog means an attempt is underway; repeated calls are dropped and
        // keep the first callback.
        if (progressDialog?.isShowing == true) {
            return
        }

        // Store the bluetooth callback
        mBluetoothCallback = callback

        // Check if the user is trying to connect to bluetooth, if they are then show the dialog
        if (mTryingToConnectBluetooth)
        {
            // If the weak reference is empty or was collected, progressDialog is null and nothing
            // is shown.
            runOnUiThread { progressDialog?.show() }
            return
        }

        // Before attempting to connect, check for bluetooth permission and location permission
        if (!requestAllPermissionsIfUnavailable(true))
        {
            // False here means a settings screen, enable request or permission request was
            // started. The flag stays false, so onResume will not retry on its own.
            return
        }

        // A device the model does not know can't be found, so the attempt ends at once, before it
        // is marked as running or the dialog is shown.
        val device = Model.getInstance().getDeviceById(deviceId)
            ?: return callback.didConnectToDevice(BluetoothDeviceFinder.ConnectionResult.UNKNOWN_FAILURE, null)

        // Status that the app is attempting to reconnect to bluetooth again
        mTryingToConnectBluetooth = true

        runOnUiThread {
            // Show a dialog while the connection is progressing, it automatically dismisses upon completion/failure
            val builder: OrbitAlertDialogBuilder = bluetoothConnectingDialog()
            builder.show()
            mProgressDialogWeakReference = WeakReference(builder)
        }

        // Get the calling activity to see if it has a callback for the auto-reconnect
        val activity = requireActivity()
        // Null when the host is not an OrbitBluetoothActivity, and then the finder is used
        // directly.
        val orbitActivity = activity as? OrbitBluetoothActivity

        // If the activity has an active attempt to connect to bluetooth, then subscribe to it
        if (orbitActivity != null && orbitActivity.tryingToConnectBluetooth)
        {
            // The listener stays in the activity's list and also fires for later activity
            // attempts. The mTryingToConnectBluetooth check keeps those later results from
            // reaching a callback that has already been used.
            orbitActivity.subscribeToCompletedConnection(object : ActivityBluetoothConnectListener {

                override fun connectionFinished(statusCode: Int, device: OrbitBluetooth.Device?) {
                    // Once the attempt to reconnect to the device finished, dismiss the connecting dialog
                    dismissOrbitDialog(mProgressDialogWeakReference)

                    // Check if the bluetooth connection was cancelled
                    if (!mTryingToConnectBluetooth) {
                        // cancelConnectToBluetooth clears the flag; the dialog is still dismissed
                        // before this return.
                        return
                    }

                    // Trigger callback
                    mBluetoothCallback?.didConnectToDevice(statusCode, device)

                    // Reset values
                    mTryingToConnectBluetooth = false
                    mBluetoothCallback = null
                }
            })
        }
        else
        {
            // No connection attempt in progress in the activity, so connect directly
            BluetoothDeviceFinder.getInstance().findAndConnectToDevice(device.macAddress, object : OnDeviceConnectedListener {
                override fun didConnectToDevice(statusCode: Int, device: OrbitBluetooth.Device?) {
                    // dismiss the connecting dialog
                    dismissOrbitDialog(mProgressDialogWeakReference)

                    // Check if the bluetooth connection was cancelled
                    if (!mTryingToConnectBluetooth)
                    {
                        return
                    }

                    mBluetoothCallback?.didConnectToDevice(statusCode, device)

                    // Reset values
                    mTryingToConnectBluetooth = false
                    // Resetting lets the next connectToBluetooth call start a new attempt.
                    mBluetoothCallback = null
                }
            })
        }
    }

    /**
     * Shows a toast message depending on the supplied return code
     *
     * @param returnCode (INT) status code returned from the attempt to connect to bluetooth
     */
    fun showBluetoothToast(returnCode: Int)
    {
        Model.getInstance().getDeviceById(deviceId)?.let { device ->

            activity ?: return
            // Resources and dialogs need an attached, active activity.
            if (!isFragmentActive(requireActivity())) { return }

            val deviceType = getString(device.deviceTypeStringResource)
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
                    val builder = OrbitAlertDialogBuilder(requireActivity())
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
                    val builder = OrbitAlertDialogBuilder(requireContext())
                    builder.setMessage(R.string.update_checker_status_133_update_finished)
                    builder.setTitle(R.string.device_connection_failed_header)
                    builder.addButton(R.string.okay, null)
                    // The fragment starts this request itself, so its own onActivityResult gets
                    // the result under BLUETOOTH_REQUEST_CODE.
                    builder.addButton(R.string.reset_bluetooth, View.OnClickListener {

                        // Disable bluetooth
                        BluetoothAdapter.getDefaultAdapter()?.let { it.disable() }

                        // Start the intent
                        startActivityForResult(Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), BLUETOOTH_REQUEST_CODE)
                    })
                    builder.show()
                    return
                }
                else -> stringId = getString(R.string.unable_to_find_device)
            }

            showToast(stringId)
        }
    }

    /**
     * Ensures that all bluetooth prerequisites are met;
     * This includes: Location Services, Bluetooth adapter
     * @return true if all bluetooth prerequisites are met, false otherwise
     */
    fun requestBluetoothPermissionsIfUnavailable(): Boolean
    {
        // Make sure that location is turned on
        if (!isLocationServiceEnabled())
        {
            // Location is checked first, and at most one request is launched per call.
            initLocationServices(R.string.location_settings_location)
            return false
        }

        // Check to see if bluetooth is enabled
        val bluetoothFinder = BluetoothDeviceFinder.getInstance()
        if (!bluetoothFinder.isBluetoothReady)
        {
            // Start the intent
            startActivityForResult(Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), BLUETOOTH_REQUEST_CODE)
            // The caller must try again after the user returns; onActivityResult handles only a
            // refusal.
            return false
        }

        return true
    }
    fun requestAllPermissionsIfUnavailable(pairing: Boolean): Boolean
    {
        // Location permission is requested only once location services and bluetooth are ready, so
        // the user never sees two requests at once.
        return requestBluetoothPermissionsIfUnavailable() && requestLocationPermissionsIfUnavailable(pairing)
    }

    /**
     * Provides functionality to end the bluetooth reconnect process
     */
    fun cancelConnectToBluetooth()
    {
        // Make sure the state of reconnect is false
        mTryingToConnectBluetooth = false
        mBluetoothCallback = null

        // Close the device finder
        val bluetoothFinder = BluetoothDeviceFinder.getInstance()
        // The finder is a shared instance, so closing it also ends an attempt the activity
        // started.
        bluetoothFinder.close()

        // Close the alert dialog
        dismissOrbitDialog(mProgressDialogWeakReference)
    }

    /**
     *  Returns whether bluetooth is ready and device is ready to scan
     */
    fun isBluetoothConnectionReady(): Boolean
    {
        return isLocationServiceEnabled() && BluetoothDeviceFinder.getInstance().isBluetoothReady
    }

    companion object
    {
        // The activity also uses this code for its reset-bluetooth request.
        const val BLUETOOTH_REQUEST_CODE = 1020
    }
}
