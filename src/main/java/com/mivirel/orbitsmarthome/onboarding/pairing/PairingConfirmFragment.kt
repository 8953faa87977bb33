/*
 * Shows a Bluetooth device, looked up by MAC address, so the user can confirm it is the device to
 * pair, then connects to it and reports the result to the hosting activity. The MAC and a
 * new-device flag travel in the fragment arguments set by newInstance. onViewCreated fills the
 * screen from BluetoothDeviceFinder, and the match button leads into connectToDevice. While
 * resumed, the fragment listens to both connection changes and incoming Bluetooth messages; a WiFi
 * server status message is cached in two fields and read once a device info message arrives.
 * Results go back through OnPairingConfirmedListener as a MAC, a null MAC, or a request to skip
 * WiFi setup.
 */
package com.mivirel.orbitsmarthome.onboarding.pairing

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.model.bluetooth.BluetoothDeviceFinder
import com.mivirel.orbitsmarthome.model.bluetooth.BluetoothDispacher
import com.mivirel.orbitsmarthome.model.bluetooth.OrbitBluetooth.Device
import com.mivirel.orbitsmarthome.model.bluetooth.OrbitPbApi.Message
import com.mivirel.orbitsmarthome.model.bluetooth.OrbitPbApi.WifiServerStatus.WifiInterfaceState
import com.mivirel.orbitsmarthome.model.bluetooth.OrbitPbApi.WifiServerStatus.WifiInterfaceStatus
import com.mivirel.orbitsmarthome.shared.OrbitFragment
import com.mivirel.orbitsmarthome.shared.Utilities
import com.mivirel.orbitsmarthome.shared.dialogs.OrbitAlertDialogBuilder
import com.mivirel.orbitsmarthome.shared.viewBinding
import com.mivirel.orbitsmarthome.databinding.FragmentPairingConfirmDeviceBinding

class PairingConfirmFragment : OrbitFragment(R.layout.fragment_pairing_confirm_device), View.OnClickListener,
        BluetoothDispacher.BluetoothMessageReceivedListener, BluetoothDeviceFinder.OnDeviceConnectionChangedListener {
    /**
     * Holds the host activity from onAttach until onDetach; all calls through it are null-safe, so
     * callbacks that arrive after detach report nothing.
     */
    private var listener: OnPairingConfirmedListener? = null
    /**
     * Filled only by a WIFISERVERSTATUS message and null until one arrives; together with the
     * status field it decides whether the skip-WiFi prompt appears.
     */
    private var mWifiInterfaceState: WifiInterfaceState? = null
    private var mWifiInterfaceStatus: WifiInterfaceStatus? = null
    /**
     * Created only when the device is found in onViewCreated. Its isShowing state also acts as a
     * gate: the connection and message callbacks do nothing once it is hidden, but when it is null
     * the let block is skipped and the gate does not apply.
     */
    private var progressDialog: OrbitAlertDialogBuilder? = null

    private val binding: FragmentPairingConfirmDeviceBinding by viewBinding(FragmentPairingConfirmDeviceBinding::bind)

    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = try {
            context as OnPairingConfirmedListener
        } catch (e: ClassCastException) {
            // Rethrows the failed cast with a message that names the context, so a host that lacks
            // the interface fails at attach time.
            throw ClassCastException("$context must implement OnPairingConfirmedListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_pairing_confirm_device, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar(view, R.string.pairing_confirm_device_title)
        // If no device matches the MAC, everything below is skipped: no text is filled in, the
        // buttons get no click listener and no progress dialog is created.
        val device = BluetoothDeviceFinder.getInstance().getBluetoothDevice(arguments?.getString(BLUETOOTH_TIMER_MAC_KEY))

        if (device != null) {
            binding.pairingConfirmMac.text = device.macAddress

            // Alpha builds show the localized type label followed by the raw type string in
            // parentheses.
            if (Utilities.isAlpha()) {
                binding.pairingConfirmModel.text = "${getText(device.deviceTypeStringResource)} (${device.deviceTypeString})"
            } else {
                binding.pairingConfirmModel.setText(device.deviceTypeStringResource)
            }

            // Maps the numeric device type to a line-art drawable, and several types share one,
            // for example 18, 19 and 20 all give ic_wt26; any unlisted type gives -1.
            val resource = when (device.deviceType) {
                1, 2, 3, 4, 26 -> R.drawable.ic_wt25
                5, 7 -> R.drawable.ic_bh1
                6, 24 -> R.drawable.ic_ht25
                9, 12 -> R.drawable.ic_wt24
                10 -> R.drawable.ic_flood_sensor
                13 -> R.drawable.ic_cms
                14 -> R.drawable.ic_bh1_g2
                18, 19, 20 -> R.drawable.ic_wt26
                21 -> R.drawable.ic_ht31
                22 -> R.drawable.ic_ht32
                23 -> R.drawable.ic_ht34
                else -> -1
            }

            // With -1 the image view keeps the visibility set in the layout.
            if (resource != -1) {
                binding.deviceLineArtView.visibility = View.VISIBLE
                binding.deviceLineArtView.setImageResource(resource)
            }

            binding.pairingConfirmButtonMatch.setOnClickListener(this)
            binding.pairingConfirmButtonNoMatch.setOnClickListener(this)

            // Built here but shown only by connectToDevice, and only when the device is not
            // already connected.
            progressDialog = OrbitAlertDialogBuilder(requireContext()).apply {
                makeProgressDialog(R.raw.bluetooth_connection_animation)
                setMessage(R.string.connecting_bluetooth)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Paired with the removals in onPause, so both callbacks arrive only while the fragment is
        // resumed.
        BluetoothDispacher.getInstance().addMessageListener(this)
        BluetoothDeviceFinder.getInstance().addOnDeviceConnectionChangedListener(this)
    }

    override fun onPause() {
        super.onPause()
        BluetoothDispacher.getInstance().removeMessageListener(this)
        BluetoothDeviceFinder.getInstance().removeOnDeviceConnectionChangedListener(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.pairing_confirm_button_match -> {
                val mac = arguments?.getString(BLUETOOTH_TIMER_MAC_KEY)
                val model = Model.getInstance()
                // Storing the MAC first lets model.pairingDevice resolve the matching device.
                model.pairingDeviceMac = mac
                val pairingDevice = model.pairingDevice
                if (pairingDevice != null) {
                    // A device that is connected and not set up, and needs no WiFi state fetch,
                    // makes the user choose: yes skips WiFi, no connects as usual.
                    if (!pairingDevice.isSetUp() && pairingDevice.isConnected && !pairingDevice.shouldGetWiFiState()) {
                        OrbitAlertDialogBuilder(requireActivity(), "Pairing", "Info",
                                "wifi_already_setup")
                                .setMessage(R.string.onboarding_provisioned_already_connected_not_setup)
                                .addButton(R.string.yes, object : View.OnClickListener {
                                    override fun onClick(v: View?) {
                                        listener?.onSkipWiFi()
                                    }
                                })
                                .addButton(R.string.no, object : View.OnClickListener {
                                    override fun onClick(v: View?) {
                                        connectToDevice()
                                    }
                                }).show()
                    } else {
                        connectToDevice()
                    }
                } else {
                    connectToDevice()
                }
            }
            R.id.pairing_confirm_button_no_match -> {
                if (listener != null) {
                    // A mismatch is reported as a null MAC.
                    listener?.onPairingConfirmed(null)
                }
            }
        }
    }

    /**
     * Reports null if the device has disappeared, and reports the MAC at once, with no dialog, if
     * it is already connected. Otherwise it shows the progress dialog and starts a connection
     * unless one is already in progress; in that case only the dialog appears and the result
     * depends on the two listener callbacks.
     */
    private fun connectToDevice() {
        val device = BluetoothDeviceFinder.getInstance().getBluetoothDevice(arguments?.getString(BLUETOOTH_TIMER_MAC_KEY))
        if (device == null) {
            notifyListener(null)
            return
        }

        if (BluetoothDeviceFinder.getInstance().isConnected(device.macAddress)) {
            notifyListener(device.macAddress)
        } else {
            progressDialog?.show()
            if (!BluetoothDeviceFinder.getInstance().isConnecting) {
                BluetoothDeviceFinder.getInstance().connectToDevice(device, isNewDevice, object : BluetoothDeviceFinder.OnDeviceConnectedListener {
                    override fun didConnectToDevice(status: Int, connectedDevice: Device?) {
                        // Only statuses 4 and 7 are handled in this callback; any other status
                        // does nothing here, so a result must come through
                        // onDeviceConnectionChanged or onBluetoothMessageReceived.
                        if (status == 4) {
                            val activity = activity as OnboardingActivity?
                            if (!isFragmentActive(activity)) return
                            // The already-paired dialog appears only while the progress dialog is
                            // still showing.
                            progressDialog?.let {
                                if (it.isShowing) {
                                    Utilities.showAlreadyPairedDialog(requireActivity() as OnboardingActivity,
                                            device.macAddress)
                                }
                            }
                        } else if (status == 7) {
                            val activity = activity as OnboardingActivity?
                            if (!isFragmentActive(activity)) return
                            // The OK button is routed to this fragment's onClick, and the progress
                            // dialog is dismissed right after the error dialog is shown.
                            OrbitAlertDialogBuilder(requireActivity(), "Pairing",
                                    "Error", "exist_another_account")
                                    .setTitle(R.string.pairing_timer_mismatch_title)
                                    .setMessage(R.string.pairing_timer_create_failed)
                                    .addButton(R.string.okay, this@PairingConfirmFragment)
                                    .showCancel(false)
                                    .show()
                            dismissProgressDialog()
                        }
                    }
                })
            }
        }
    }

    /**
     * Clears the activity's route flag and rewrites the argument to false, so this and later
     * connects pass isNewDevice as false; with null arguments the put is skipped and isNewDevice
     * stays true.
     */
    fun connectToDeviceReTry() {
        (activity as OnboardingActivity?)?.setmIsPreviouslyInstalledDeviceRouteChosen(false)
        val argument = arguments
        argument?.putBoolean(NEW_DEVICE_KEY, false)
        connectToDevice()
    }

    fun dismissProgressDialog() {
        dismissOrbitDialog(progressDialog)
    }

    private val isNewDevice: Boolean
        get() = arguments == null || arguments?.getBoolean(NEW_DEVICE_KEY, true) == true

    override fun onDeviceConnectionChanged(device: Device, status: Int) {
        // Reacts only to this fragment's MAC with status 1.
        if (device.macAddress == arguments?.getString(BLUETOOTH_TIMER_MAC_KEY) && status == 1) {

            // Protocol buffer based devices are not handled here
            if (device.isProtocolBufferDevice) {
                return
            }
            // Acts only while the progress dialog is visible, so a connection this screen did not
            // wait on is ignored.
            progressDialog?.let {
                if (!it.isShowing) {
                    return
                }
            }
            // Moves to the UI thread before dismissing the dialog and notifying the listener.
            runOnUiThread(Runnable {
                dismissOrbitDialog(progressDialog)
                notifyListener(device.macAddress)
            })
        }
    }

    override fun onBluetoothMessageReceived(device: Device?, message: Message?) {
        // The WiFi status must arrive before the device info to affect the outcome; if device info
        // comes first, both fields are still null and the plain path runs.
        if (message != null && message.messageCase == Message.MessageCase.WIFISERVERSTATUS) {
            // Remember the WiFi state, used once the device info arrives
            mWifiInterfaceState = message.wifiServerStatus.wifiInterfaceState
            mWifiInterfaceStatus = message.wifiServerStatus.wifiInterfaceStatus
            return
        }
        if (message == null || message.messageCase != Message.MessageCase.DEVICEINFO) {
            return
        }
        progressDialog?.let {
            if (!it.isShowing) {
                return
            }
        }
        val model = Model.getInstance()
        val deviceInfo = message.deviceInfo
        // The station count is written to Model before the switch to the UI thread, and only when
        // the progress gate has passed.
        model.stationCount = deviceInfo.numStations

        runOnUiThread(Runnable {
            dismissOrbitDialog(progressDialog)
            // Only state connected together with status ok brings up the prompt; connected with
            // any other status, for example, goes straight to notifyListener with the MAC.
            if (mWifiInterfaceState == WifiInterfaceState.wifiInterfaceState_connected
                && mWifiInterfaceStatus == WifiInterfaceStatus.wifiInterfaceStatus_ok
            ) {
                OrbitAlertDialogBuilder(requireActivity(), "Pairing", "Info",
                    "wifi_already_setup")
                    .setMessage(R.string.onboarding_provisioned_already_connected_not_setup)
                    .addButton(R.string.yes, object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            listener?.onSkipWiFi()
                        }
                    })
                    .addButton(R.string.no, object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            // A null device here reports a null MAC, the same result as the
                            // mismatch button.
                            notifyListener(device?.macAddress)
                        }
                    }).show()
            } else {
                notifyListener(device?.macAddress)
            }
        })
    }

    fun notifyListener(bluetoothTimerMac: String?) {
        // Does nothing once the fragment is detached, because listener is then null.
        listener?.onPairingConfirmed(bluetoothTimerMac)
    }

    /**
     * Implemented by the host activity, which onAttach checks by cast.
     */
    interface OnPairingConfirmedListener {
        fun onPairingConfirmed(bluetoothTimerMac: String?)
        fun onSkipWiFi()
    }

    companion object {
        private const val BLUETOOTH_TIMER_MAC_KEY = "mac"
        private const val NEW_DEVICE_KEY = "new_device"

        @JvmStatic
        fun newInstance(bluetoothTimerMac: String?, isNewDevice: Boolean) = PairingConfirmFragment().apply {
            arguments = Bundle().apply {
                // A null MAC is stored as given, so later lookups use a null key.
                putString(BLUETOOTH_TIMER_MAC_KEY, bluetoothTimerMac)
                putBoolean(NEW_DEVICE_KEY, isNewDevice)
            }
        }
    }
}
