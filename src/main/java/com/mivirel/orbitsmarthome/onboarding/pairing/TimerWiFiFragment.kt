/*
 * Runs the onboarding step where the user picks a Wi-Fi network for the timer and gives its
 * password. The timer is reached over Bluetooth when the device is Bluetooth-capable, and over
 * TimerJsonSocket otherwise. Access-point lists and Wi-Fi status replies come back through the
 * Bluetooth message listener or the socket callback, and each path ends in showTimerAccessPoints
 * filling the spinner. Picking an entry stores it in mAccessPoint and enables the connect button.
 * The connect button sends the credentials, and the host activity, which must implement both
 * nested listener interfaces, is told when the countdown runs and when the network is assigned.
 */
package com.mivirel.orbitsmarthome.onboarding.pairing

import android.content.Context
import android.net.wifi.WifiManager
import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView

import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.databinding.FragmentTimerWifiBinding
import com.mivirel.orbitsmarthome.model.Device
import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.model.OrbitWiFiConnectionManager
import com.mivirel.orbitsmarthome.model.bluetooth.BluetoothConnection
import com.mivirel.orbitsmarthome.model.bluetooth.BluetoothDeviceFinder
import com.mivirel.orbitsmarthome.model.bluetooth.BluetoothDispacher
import com.mivirel.orbitsmarthome.model.bluetooth.BluetoothMessageSender
import com.mivirel.orbitsmarthome.model.bluetooth.OrbitBluetooth
import com.mivirel.orbitsmarthome.model.bluetooth.OrbitPbApi
import com.mivirel.orbitsmarthome.onboarding.pairing.socket.TimerJsonSocket
import com.mivirel.orbitsmarthome.onboarding.pairing.socket.TimerJsonSocket.AccessPoint
import com.mivirel.orbitsmarthome.shared.dialogs.OrbitAlertDialogBuilder
import com.mivirel.orbitsmarthome.shared.orbitExtensions.getBooleanArg
import com.mivirel.orbitsmarthome.shared.orbitExtensions.getStringArg
import com.mivirel.orbitsmarthome.shared.orbitExtensions.launchIO
import com.mivirel.orbitsmarthome.shared.viewBinding
import com.mivirel.orbitsmarthome.shared.OrbitBluetoothFragment

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class TimerWiFiFragment : OrbitBluetoothFragment(R.layout.fragment_timer_wifi),
    BluetoothDeviceFinder.OnDeviceConnectionChangedListener,
    BluetoothDispacher.BluetoothMessageReceivedListener,
    View.OnClickListener,
    AdapterView.OnItemSelectedListener {

    /**
     * Set only by onItemSelected and read by connectTimerToNetwork, so the connect button does
     * nothing until a spinner entry has been chosen.
     */
    private var mAccessPoint: TimerJsonSocket.AccessPoint? = null
    private var mOnCountdownRunListener: OnCountdownRunListener? = null
    internal var mOnTimeNetworkAssignedListener: OnTimerNetworkAssignedListener? = null
    internal val binding: FragmentTimerWifiBinding by viewBinding(FragmentTimerWifiBinding::bind)
    /**
     * Looks the device up in Model again on every read, using the DEVICE_ID_KEY argument, so
     * consecutive reads can give different results or null; several methods copy it into a local
     * for that reason.
     */
    internal val currentDevice: Device?
        get() = Model.getInstance().getDeviceById(getStringArg("DEVICE_ID_KEY", null))

    /**
     * The host context must implement both listener interfaces. If it does not, attaching fails
     * with a ClassCastException naming the missing interface.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            mOnTimeNetworkAssignedListener = context as OnTimerNetworkAssignedListener
        } catch (e: ClassCastException) {
            throw ClassCastException(context.toString() + " must 1implement OnTimerNetworkAssignedListener.")
        }

        try {
            mOnCountdownRunListener = context as OnCountdownRunListener
        } catch (e: ClassCastException) {
            throw ClassCastException(context.toString() + " must implement OnCountdownRunListener.")
        }
    }

    /**
     * Clears both host references so no callback arriving after detach reaches the old activity.
     */
    override fun onDetach() {
        mOnTimeNetworkAssignedListener = null
        mOnCountdownRunListener = null
        super.onDetach()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.networkSpinnerManual.setOnClickListener(this)
        binding.networkSpinnerRefresh.setOnClickListener(this)

        val currentDevice = currentDevice
        if (currentDevice != null) {
            binding.timerImage.setImageDrawable(currentDevice.getIconDrawable(view.context))
        }

        // Rebuilds the input type from TYPE_CLASS_TEXT plus the visible or hidden password
        // variation, then moves the cursor back to the end of the text after the type change.
        binding.timerWifiPasswordVisibilityCheck.setOnCheckedChangeListener { _, isChecked ->
            if (!isFragmentActive) return@setOnCheckedChangeListener

            binding.passwordTextField.inputType = (InputType.TYPE_CLASS_TEXT
                    or (if (isChecked) InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD else InputType.TYPE_TEXT_VARIATION_PASSWORD))
            binding.passwordTextField.setSelection(binding.passwordTextField.text.length)
        }
    }

    /**
     * Listeners are registered here and removed in onPause, so messages and connection changes are
     * handled only while the fragment is resumed. Each resume also starts a new network scan.
     */
    override fun onResume() {
        super.onResume()
        BluetoothDispacher.getInstance().addMessageListener(this)
        BluetoothDeviceFinder.getInstance().addOnDeviceConnectionChangedListener(this)
        connectAndRequestNetworks()
    }

    /**
     * Bluetooth-capable devices are connected first, and the scan runs only when the connect
     * result is 0; any other result is shown as a toast and nothing is requested. Other devices go
     * straight to the socket scan.
     */
    internal fun connectAndRequestNetworks() {
        setRequestingNetworks()
        val currentDevice = currentDevice
        if (currentDevice != null && currentDevice.isBluetoothCapable) {
            connectToBluetooth(deviceId, object : BluetoothDeviceFinder.OnDeviceConnectedListener {
                override fun didConnectToDevice(result: Int, device: OrbitBluetooth.Device?) {
                    if (result != 0) {
                        showBluetoothToast(result)
                    } else {
                        requestTimerWiFiNetworks()
                    }
                }
            })
        } else {
            requestTimerWiFiNetworks()
        }
    }

    override fun onPause() {
        super.onPause()
        BluetoothDispacher.getInstance().removeMessageListener(this)
        BluetoothDeviceFinder.getInstance().removeOnDeviceConnectionChangedListener(this)
    }

    /**
     * connect_button only reaches this method while setConnectToNetwork has installed the fragment
     * as its click listener. The manual entry opens ManualNetworkFragment with fade animations and
     * adds it to the back stack, so Back returns to this list.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.network_spinner_manual -> fm
                ?.beginTransaction()
                ?.setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.fade_out)
                ?.replace(R.id.onboarding_frame_layout, ManualNetworkFragment.newInstance(), "manual")
                ?.addToBackStack("")
                ?.commit()
            R.id.network_spinner_refresh -> requestTimerWiFiNetworks()
            R.id.connect_button -> connectTimerToNetwork()
        }
    }

    /**
     * Only AP-list and Wi-Fi-server-status messages are handled. Any other message is ignored, and
     * a null message gives a null case, which is ignored too.
     */
    override fun onBluetoothMessageReceived(device: OrbitBluetooth.Device?, message: OrbitPbApi.Message?) {
        val messageCase = message?.messageCase
        if (messageCase == OrbitPbApi.Message.MessageCase.APLIST) {
            val apList = message!!.apList
            handleApList(apList)
        } else if (messageCase == OrbitPbApi.Message.MessageCase.WIFISERVERSTATUS) {
            handleWifiServerStatus(message!!)
        }
    }

    /**
     * Ignores devices whose MAC differs from the current device's, compared without case. For the
     * matching device, only status 1 triggers a new AP list request.
     */
    override fun onDeviceConnectionChanged(device: OrbitBluetooth.Device, status: Int) {
        val macAddress = device.macAddress
        if (!macAddress.equals(currentDevice?.macAddress, ignoreCase = true)) return

        if (status == 1) {
            requestTimerNetworkBluetooth()
        }
    }

    /**
     * Open networks hide the password field and its visibility toggle, and every other security
     * type shows them. In both cases the connect button is re-enabled.
     */
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        val item = binding.networkSpinnerFromTimer.adapter.getItem(position) as AccessPoint?
        if (item != null) {
            mAccessPoint = item
            if (item.securityMode == OrbitPbApi.SecType.open) {
                binding.passwordTextField.visibility = View.GONE
                binding.timerWifiPasswordVisibilityCheck.visibility = View.GONE
            } else {
                binding.passwordTextField.visibility = View.VISIBLE
                binding.timerWifiPasswordVisibilityCheck.visibility = View.VISIBLE
            }
            setConnectToNetwork()
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {}

    /**
     * Copies each protobuf entry into an AccessPoint. The RSSI sign is flipped, so a reported 60
     * is stored as -60. The list is sorted by AccessPoint's own ordering and reversed before it is
     * handed to the UI thread.
     */
    private fun handleApList(apList: OrbitPbApi.ApList) {
        val apCount = apList.entriesCount
        val accessPoints: MutableList<AccessPoint> = java.util.ArrayList(apCount)
        for (i in 0 until apCount) {
            val point = AccessPoint()
            val entries = apList.getEntries(i)
            point.channel = entries.channelNumber
            point.rssi = entries.rssi * -1
            point.securityMode = entries.secType
            point.ssid = entries.ssid.toStringUtf8()
            accessPoints.add(point)
        }
        val sorted: List<AccessPoint?> = accessPoints.sorted().reversed()
        runOnUiThread { showTimerAccessPoints(sorted.toTypedArray()) }
    }

    /**
     * Either join error stops the countdown, shows a toast and re-enables connecting. A connected
     * interface state removes the message listener, so later status messages are ignored, and
     * reports the assignment as complete. Any other state asks the timer for its Wi-Fi status
     * again after 1500 ms, so this method keeps polling until an error or a connection arrives.
     */
    private fun handleWifiServerStatus(message: OrbitPbApi.Message) {
        val wifiInterfaceState = message.wifiServerStatus.wifiInterfaceState
        val wifiInterfaceStatus = message.wifiServerStatus.wifiInterfaceStatus
        val serverInterfaceState = message.wifiServerStatus.serverInterfaceState
        val serverInterfaceStatus = message.wifiServerStatus.serverInterfaceStatus

        if (wifiInterfaceStatus == OrbitPbApi.WifiServerStatus.WifiInterfaceStatus.wifiInterfaceStatus_error_unableToJoinAp) {
            mOnCountdownRunListener?.onCountdownRun(false)

            runOnUiThread {
                if (!isFragmentActive) return@runOnUiThread

                showToast(R.string.timer_password_wrong)
                setConnectToNetwork()
            }
        } else if (wifiInterfaceStatus == OrbitPbApi.WifiServerStatus.WifiInterfaceStatus.wifiInterfaceStatus_error_unableToFindAp) {
            mOnCountdownRunListener?.onCountdownRun(false)

            runOnUiThread {
                if (!isFragmentActive) return@runOnUiThread

                showToast(R.string.timer_ap_unable_to_find)
                setConnectToNetwork()
            }

        } else if (wifiInterfaceState ==
            OrbitPbApi.WifiServerStatus.WifiInterfaceState.wifiInterfaceState_connected
        ) {
            BluetoothDispacher.getInstance().removeMessageListener(this)
            mOnTimeNetworkAssignedListener?.onTimerNetworkAssigned(true)
        } else {
            launchIO {
                currentDevice?.let { device ->
                    delay(1500)
                    BluetoothMessageSender.sendGetWifiStatus(device)
                }
            }
        }
    }

    /**
     * Bluetooth timers are first sent an AP disconnect. The UI is then reset to the scanning state
     * with the password and list hidden. Bluetooth timers request the list directly when
     * connected, or go through connectAndRequestNetworks, which calls back here after connecting.
     */
    fun requestTimerWiFiNetworks() {
        if (currentDevice?.isBluetoothCapable == true) {
            currentDevice?.let { device ->
                BluetoothMessageSender.sendApDisconnect(device)
            }
        }

        runOnUiThread {
            if (!isFragmentActive) return@runOnUiThread

            binding.passwordTextField.visibility = View.GONE
            binding.timerWifiPasswordVisibilityCheck.visibility = View.GONE
            binding.networkSpinnerCardHolder.visibility = View.GONE

            setRequestingNetworks()
            if (currentDevice?.isBluetoothCapable == true) {
                if (BluetoothDeviceFinder.getInstance().isConnected(currentDevice)) {
                    requestTimerNetworkBluetooth()

                } else {
                    connectAndRequestNetworks()
                }
            } else {
                // Socket path: after the reply, waits 1500 ms, then checks that the fragment is
                // still attached before touching any state.
                TimerJsonSocket.getTimerNetworks { accessPoints ->
                    GlobalScope.launch {
                        delay(1500)

                        val activity = activity ?: return@launch
                        if (!isFragmentActive(activity)) return@launch

                        val currentDevice = currentDevice

                        // Outside update mode, a timer whose MAC differs from the MAC being paired
                        // stops the flow with a dialog that cannot be cancelled and whose button
                        // goes back.
                        if (!getBooleanArg(UPDATE_TIMER_KEY)
                            && currentDevice != null
                            && !currentDevice.macAddress.equals(Model.getInstance().getPairingDeviceMac(), ignoreCase = true)
                        ) {
                            //We have mismatched the timer and phone
                            runOnUiThread {
                                OrbitAlertDialogBuilder(activity, "Pairing", "Error", "pair_update_mismatch")
                                    .setTitle(R.string.pairing_timer_mismatch_title)
                                    .setMessage(R.string.pairing_timer_mismatch_body)
                                    .setCancelable(false)
                                    .addButton(R.string.okay) { onBackPressed() }
                                    .show()
                            }

                            return@launch
                        }

                        runOnUiThread {
                            if (!isFragmentActive) return@runOnUiThread

                            // A null list with an empty or missing adapter starts the whole
                            // request again. A null list while entries are already shown leaves
                            // them in place.
                            if (accessPoints != null) {
                                showTimerAccessPoints(accessPoints)
                            } else {
                                val adapter = binding.networkSpinnerFromTimer.adapter
                                if (adapter == null || adapter.count <= 0) {
                                    requestTimerWiFiNetworks()
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Removing the click listener as well as disabling the button means a scan in progress can
     * never start a connection through onClick.
     */
    internal fun setRequestingNetworks() {
        if (!isFragmentActive) return

        //show the scanning state on the connect button
        binding.connectButtonContainer.apply {
            binding.connectButton.isEnabled = false
            binding.connectButton.text = getString(R.string.timer_scanning_for_networks)
            binding.connectButton.setOnClickListener(null)
        }
    }

    /**
     * Counterpart of setRequestingNetworks. It re-enables the spinner and the button and makes
     * this fragment the button's click handler again.
     */
    private fun setConnectToNetwork() {
        //reset spinnerlayout to normal
        binding.networkSpinnerFromTimer.isEnabled = true

        binding.connectButton.isEnabled = true
        binding.connectButton.text = getString(R.string.connect_to_network)
        binding.connectButton.setOnClickListener(this)
    }

    /**
     * A successful send returns at once, and the list arrives later as an APLIST message. On
     * failure, meshes and then devices are reloaded, and a full reconnect and request follows
     * whatever success flags those reloads report.
     */
    internal fun requestTimerNetworkBluetooth() {
        currentDevice?.let { device ->
            BluetoothMessageSender.sendGetApList(device, object : BluetoothConnection.ResultCallback {
                override fun onFinished(success: Boolean) {
                    if (success) return

                    Model.getInstance().loadMeshes(object : Model.ModelNetworkCallback {
                        override fun onNetworkRequestFinished(success: Boolean, errorMessage: String?) {
                            Model.getInstance().reloadDevices(object : Model.ModelNetworkCallback {
                                override fun onNetworkRequestFinished(
                                    success: Boolean,
                                    errorMessage: String?
                                ) {
                                    runOnUiThread { connectAndRequestNetworks() }
                                }
                            })
                        }
                    })
                }
            })
        }
    }

    /**
     * Returns without changes once the fragment is detached, inactive or being removed, because
     * the list can arrive asynchronously after the user has left.
     */
    internal fun showTimerAccessPoints(accessPoints: Array<out TimerJsonSocket.AccessPoint?>) {
        val activity = activity ?: return
        if (!isFragmentActive(activity) || isRemoving) return

        // An empty list keeps the card visible but hides the spinner container and disables the
        // button with a "no networks" label.
        if (accessPoints.isEmpty()) {
            // show 'none found' spinner layout
            binding.networkSpinnerCardHolder.visibility = View.VISIBLE
            binding.networkSpinnerContainer.visibility = View.INVISIBLE
            binding.connectButton.isEnabled = false
            binding.connectButton.setText(R.string.no_networks_found)

        } else {
            val networkSpinnerAdapter: ArrayAdapter<AccessPoint?> = object : ArrayAdapter<AccessPoint?>(
                activity,
                android.R.layout.simple_spinner_item, accessPoints
            ) {
                // Reuses convertView when one is given and otherwise inflates the network cell.
                // Null items are left unbound.
                override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                    val view = convertView
                        ?: LayoutInflater.from(parent.context).inflate(R.layout.view_wifi_network_cell, parent, false)

                    getItem(position)?.let { item ->
                        view.findViewById<TextView>(R.id.ssid_label).text = item.ssid

                        // calculateSignalLevel with 4 levels returns 0 to 3, which pick the four
                        // icons; for example an RSSI of -60 maps to one of the middle levels.
                        val strengthLevel = WifiManager.calculateSignalLevel(item.rssi, 4)
                        view.findViewById<ImageView>(R.id.network_strength_icon).setImageResource(
                            when (strengthLevel) {
                                0 -> R.drawable.wifi_none
                                1 -> R.drawable.wifi_low
                                2 -> R.drawable.wifi_medium
                                3 -> R.drawable.wifi_high
                                else -> R.drawable.wifi_none
                            }
                        )
                    }

                    return view
                }

                // The open drop-down shows the same cell layout as the closed spinner.
                override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
                    return getView(position, convertView, parent)
                }
            }

            //grab the previously connected wifi network to preselect it on the timer list
            var selectedIndex = -1
            // Picks the first non-null entry whose SSID equals the SSID remembered by
            // OrbitWiFiConnectionManager. selectedIndex stays -1 when none matches.
            val points = accessPoints.filterNotNull()
            for (i in points.indices) {
                if (points[i].ssid == OrbitWiFiConnectionManager.getInstance().previousSSID) {
                    selectedIndex = i
                    break
                }
            }

            // set the current adapter
            binding.networkSpinnerFromTimer.adapter = networkSpinnerAdapter
            binding.networkSpinnerCardHolder.visibility = View.VISIBLE
            binding.networkSpinnerContainer.visibility = View.VISIBLE

            //event here will set all the other ui for select network
            val spinner = binding.networkSpinnerFromTimer
            // The listener is attached before setSelection, so a valid preselection runs
            // onItemSelected and configures the password field and connect button.
            spinner.onItemSelectedListener = this
            spinner.setSelection(selectedIndex, false)
        }
    }

    /**
     * Secured networks need a non-empty password before anything is sent. Open networks send
     * whatever text the hidden field holds. The spinner and button are locked until a status reply
     * or error re-enables them.
     */
    private fun connectTimerToNetwork() {
        if (!isFragmentActive) return

        mAccessPoint?.let { point ->
            if (!point.isOpen) {
                val password = binding.passwordTextField.text.toString()
                if (password.isEmpty()) {
                    showToast(R.string.enter_a_password)
                    return
                }
            }

            binding.networkSpinnerFromTimer.isEnabled = false
            binding.connectButton.isEnabled = false
            binding.connectButton.setText(R.string.connecting_to_network)

            connectTimerToAccessPoint(point, binding.passwordTextField.text.toString())
        }
    }

    /**
     * Starts the host's countdown first. With a live Bluetooth link the request goes over
     * Bluetooth, and the outcome comes back as a status message handled by handleWifiServerStatus.
     * Otherwise it goes through the socket.
     */
    private fun connectTimerToAccessPoint(accessPoint: TimerJsonSocket.AccessPoint, password: String) {
        mOnCountdownRunListener?.onCountdownRun(true)

        val description = TimerJsonSocket.AccessPointDescription()
        description.ssid = accessPoint.ssid
        description.securityMode = accessPoint.securityMode
        description.passPhrase = password

        val currentDevice = currentDevice

        if (currentDevice != null &&
            BluetoothDeviceFinder.getInstance().isConnected(currentDevice)
        ) {
            BluetoothMessageSender.connectDeviceToAccessPoint(currentDevice, description, null, true)
        } else {
            TimerJsonSocket.connectTimerToNetwork(description, true, null, object : TimerJsonSocket.OnTimerConnectedListener {
                // If the fragment is still active, a listener is set before reset() is called.
                // That listener reports the assignment as not complete (false), ignoring its own
                // success flag. reset() runs in every case.
                override fun onTimerConnected(successful: Boolean) {
                    if (isFragmentActive) {
                        OrbitWiFiConnectionManager.getInstance().previousNetworkConnectedListener =
                            object : OrbitWiFiConnectionManager.NetworkConnectedListener {
                                override fun onConnected(success: Boolean) {
                                    runOnUiThread { mOnTimeNetworkAssignedListener?.onTimerNetworkAssigned(false) }
                                }
                            }
                    }
                    OrbitWiFiConnectionManager.getInstance().reset()
                }
            })
        }
    }

    /**
     * Implemented by the host activity; told when the connection countdown should start or stop
     */
    interface OnCountdownRunListener {
        /**
         * Called with true when a connection attempt starts and with false when the timer reports
         * that it could not join or find the access point.
         */
        fun onCountdownRun(run: Boolean)
    }

    /**
     * Implemented by the host activity; told when the timer's network has been assigned
     */
    interface OnTimerNetworkAssignedListener {
        /**
         * Called with true when the timer reports a connected Wi-Fi interface over Bluetooth, and
         * with false from the socket path's network listener.
         */
        fun onTimerNetworkAssigned(completed: Boolean)
        fun onUpdateRequested()
    }

    companion object {
        /**
         * When the flag under this key is true, the socket path skips the check that the timer's
         * MAC matches the MAC being paired.
         */
        private const val UPDATE_TIMER_KEY = "update"

        @JvmStatic
        fun newInstance(updateTimer: Boolean, deviceId: String?): TimerWiFiFragment {
            val fragment = TimerWiFiFragment()
            val args = Bundle()
            args.putBoolean(UPDATE_TIMER_KEY, updateTimer)
            args.putString("DEVICE_ID_KEY", deviceId)
            fragment.arguments = args
            return fragment
        }
    }
}
