/*
 * Handles the result of a Bluetooth connection attempt started from the device detail screen. It
 * first sets the connect button, then maps the integer result to one of three outcomes: a
 * follow-up action, a toast, or a failure dialog. The dialog buttons lead to reset, retry or
 * update listeners, which reach back through this object's fragment and postAction. Every result
 * ends with the fragment's views being set up again.
 */
package com.mivirel.orbitsmarthome.settings.devices

import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.model.bluetooth.BluetoothDeviceFinder
import com.mivirel.orbitsmarthome.model.bluetooth.OrbitBluetooth
import com.mivirel.orbitsmarthome.shared.dialogs.OrbitAlertDialogBuilder

/**
 * postAction is kept so that the retry listeners can repeat the connection with the same
 * follow-up.
 */
internal class BluetoothConnectedListener(
    val fragment: DeviceDetailFragment,
    val postAction: DeviceDetailFragment.PostConnectionAction
) : BluetoothDeviceFinder.OnDeviceConnectedListener {

    override fun didConnectToDevice(result: Int, device: OrbitBluetooth.Device?) {
        // If the fragment is no longer attached, the whole result is dropped, including the button
        // state and the view refresh.
        fragment.activity?.let { activity ->
            fragment.setConnectedToBluetoothButton(result == 0)

            // The dialog text uses the device looked up by the fragment's deviceId, not the device
            // passed to this callback, and a missing device leaves typeStringId null.
            val device = Model.getInstance().getDeviceById(fragment.deviceId)
            val typeStringId = device?.deviceTypeStringResource

            val builder = OrbitAlertDialogBuilder(activity)
            // Results -1 and 5, and any code not listed, only show a toast and leave the finder
            // open, while every dialog branch closes the finder first.
            when (result) {
                -1, 5 -> {
                    fragment.showToast(R.string.unable_to_find_device)
                }
                -2 -> {
                    BluetoothDeviceFinder.getInstance().close()
                    builder.setMessage(R.string.update_checker_status_133_update_finished)
                        .setTitle(R.string.device_connection_failed_header)
                        .addButton(R.string.okay, null)
                        .addButton(R.string.reset_bluetooth, ResetBluetoothClickListener(
                            this@BluetoothConnectedListener))
                        .show()
                }
                // Only result 0 counts as connected: it runs the follow-up chosen by postAction,
                // and NONE skips straight to the confirming toast.
                0 -> {
                    when (postAction) {
                        DeviceDetailFragment.PostConnectionAction.UPDATE -> {
                            fragment.launchUpdateDevice()
                        }
                        DeviceDetailFragment.PostConnectionAction.WIFI -> {
                            fragment.launchUpdateWifi()
                        }
                        DeviceDetailFragment.PostConnectionAction.NONE -> {
                        }
                    }
                    fragment.showToast(R.string.bluetooth_connected)
                }
                1, 2 -> {
                    BluetoothDeviceFinder.getInstance().close()
                    builder.setMessage(fragment.getString(R.string.device_not_scanned,
                                typeStringId?.let { fragment.getString(typeStringId) }))
                        .setTitle(R.string.device_connection_failed_header)
                        .addButton(R.string.retry, RetryNotScannedClickListener(this@BluetoothConnectedListener))
                        .show()
                }
                3, 4 -> {
                    BluetoothDeviceFinder.getInstance().close()
                    builder.setMessage(fragment.getString(R.string.device_provisioned_for_another_account,
                                typeStringId?.let { fragment.getString(typeStringId) }))
                        .setTitle(R.string.device_connection_failed_header)
                        .addButton(R.string.retry, RetryProvisionedClickListener(this@BluetoothConnectedListener))
                        .show()
                }
                // The only button here taps the fragment's update setting through
                // UpdateSettingClickListener, so no retry is offered.
                6 -> {
                    BluetoothDeviceFinder.getInstance().close()
                    builder.setMessage(fragment.getString(R.string.device_in_blm,
                                typeStringId?.let { fragment.getString(typeStringId) }))
                        .setTitle(R.string.device_connection_failed_header)
                        .addButton(
                            R.string.device_update_setting, UpdateSettingClickListener(
                                this@BluetoothConnectedListener))
                        .show()
                }
                else -> {
                    fragment.showToast(R.string.unable_to_find_device)
                }
            }
            // This runs for every result, so the screen shows the new connection state even while
            // a failure dialog is open.
            fragment.setupViews()
        }
    }
}
