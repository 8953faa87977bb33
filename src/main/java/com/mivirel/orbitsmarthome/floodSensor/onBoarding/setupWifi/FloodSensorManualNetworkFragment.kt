/*
 * Drives manual WiFi setup of a flood sensor over Bluetooth. On resume it connects to the device
 * whose MAC the shared activity view model holds; on success it registers for connection changes
 * and incoming messages. The connect button checks the form and sends the access point
 * description, plus static addressing when DHCP is off. WiFi status replies then come back through
 * onBluetoothMessageReceived, which shows an error, polls again or moves the activity to its next
 * step. onPause removes both listeners, and the next onResume adds them back through a fresh
 * connect.
 */
package com.mivirel.orbitsmarthome.floodSensor.onBoarding.setupWifi

import android.os.Bundle
import android.text.InputType
import android.util.Patterns
import android.view.View
import android.view.View.GONE
import android.view.View.OnClickListener
import android.view.View.VISIBLE
import android.widget.AdapterView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.databinding.FragmentFloodSensorNetworkManualBinding
import com.mivirel.orbitsmarthome.floodSensor.onBoarding.FloodSensorOnBoardingActivity
import com.mivirel.orbitsmarthome.floodSensor.onBoarding.viewModel.FloodSensorOnBoardingActivityViewModel
import com.mivirel.orbitsmarthome.model.Device
import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.model.OrbitCache
import com.mivirel.orbitsmarthome.model.bluetooth.BluetoothDeviceFinder
import com.mivirel.orbitsmarthome.model.bluetooth.BluetoothDeviceFinder.OnDeviceConnectionChangedListener
import com.mivirel.orbitsmarthome.model.bluetooth.BluetoothDispacher
import com.mivirel.orbitsmarthome.model.bluetooth.BluetoothDispacher.BluetoothMessageReceivedListener
import com.mivirel.orbitsmarthome.model.bluetooth.BluetoothMessageSender
import com.mivirel.orbitsmarthome.model.bluetooth.OrbitBluetooth
import com.mivirel.orbitsmarthome.model.bluetooth.OrbitPbApi
import com.mivirel.orbitsmarthome.model.bluetooth.OrbitPbApi.SecType
import com.mivirel.orbitsmarthome.model.bluetooth.OrbitPbApi.WifiServerStatus
import com.mivirel.orbitsmarthome.model.bluetooth.OrbitPbApi.WifiServerStatus.WifiInterfaceState
import com.mivirel.orbitsmarthome.onboarding.pairing.socket.TimerJsonSocket.AccessPointDescription
import com.mivirel.orbitsmarthome.onboarding.pairing.socket.TimerJsonSocket.AccessPointManualNetwork
import com.mivirel.orbitsmarthome.shared.OrbitBluetoothFragment
import com.mivirel.orbitsmarthome.shared.dialogs.OrbitAlertDialogBuilder
import com.mivirel.orbitsmarthome.shared.viewBinding

/**
 * Advanced WiFi setup screen
 * Screen allows configuration using WiFi SSID and password.
 */
class FloodSensorManualNetworkFragment : OrbitBluetoothFragment(R.layout.fragment_flood_sensor_network_manual),
    OnDeviceConnectionChangedListener,
    BluetoothMessageReceivedListener,
    OnClickListener {

    /**
     * Bound lazily to the fragment's view, so it is valid only while that view exists; callbacks
     * that can arrive later check isFragmentActive before they touch it.
     */
    private val binding: FragmentFloodSensorNetworkManualBinding by viewBinding(
        FragmentFloodSensorNetworkManualBinding::bind
    )

    /**
     * Assigned in onCreate; any read of mCurrentDevice before that throws because this property is
     * still uninitialized.
     */
    private lateinit var activityViewModel: FloodSensorOnBoardingActivityViewModel

    /**
     * All possible security modes as array
     */
    private val securityTypes by lazy { SecType.values() }

    /**
     * Looked up in Model on every read rather than cached, so it reflects the latest device object
     * and is null while the model has no device with that MAC.
     */
    private val mCurrentDevice: Device?
        get() = Model.getInstance().getDeviceByMac(activityViewModel.currentDeviceToOnBoardMacAddress)

    companion object {
        /**
         * Creates and returns new @see FloodSensorManualNetworkFragment instance
         */
        fun newInstance(): Fragment {
            return FloodSensorManualNetworkFragment()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Obtained from the activity's store, so the MAC to onboard and the bridge list are the
        // same ones the onboarding activity and sibling fragments use.
        activityViewModel = ViewModelProvider(requireActivity()).get(FloodSensorOnBoardingActivityViewModel::class.java)
    }

    /**
     * Used to setup Views of the fragment once its view has been created
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        super.onViewCreated(view, savedInstanceState)

        // The fragment itself handles clicks and tells views apart by id in onClick.
        binding.manualNetworkConnect.setOnClickListener(this)

        with(binding) {
            with(manualNetworkSecurity) {
                onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                    override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                        if (!isFragmentActive()) {
                            return
                        }
                        // Open networks take no passphrase, so the password row is hidden for
                        // them; any other security type shows it.
                        manualNetworkPasswordContainer.visibility = if (isOpenSecurityType(position)) GONE else VISIBLE
                    }

                    override fun onNothingSelected(parent: AdapterView<*>) {
                    }
                }
            }

            manualNetworkPasswordShow.setOnCheckedChangeListener { _, isChecked ->
                if (!isFragmentActive()) {
                    return@setOnCheckedChangeListener
                }

                with(manualNetworkPassword) {
                    // Always keeps the text class and switches only the variation between visible
                    // and masked password.
                    inputType = InputType.TYPE_CLASS_TEXT or
                            if (isChecked) InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD else InputType.TYPE_TEXT_VARIATION_PASSWORD
                    // Moves the cursor back to the end of the typed password after the input type
                    // changes.
                    setSelection(text.length)
                }
            }

            // Unchecking DHCP means static addressing, so showDHCPInfo(true) asks to reveal the
            // static fields.
            manualNetworkDhcp.setOnCheckedChangeListener { _, checked ->
                showDHCPInfo(!checked)
            }
        }
    }

    /**
     * Called when activity with current fragment becomes visible. Connects to the device via Bluetooth.
     */
    override fun onResume() {
        super.onResume()
        // Reconnects each time the screen becomes visible, because onPause dropped the listeners
        // that a successful connect registers.
        connectDeviceViaBluetooth()
    }

    /**
     * When the fragment becomes invisible, we clear the listeners and dismiss opened dialogs.
     */
    override fun onPause() {
        super.onPause()
        // Dismisses the progress dialog and stops receiving device events while the screen is not
        // visible.
        dismissUpdatingDialog()
        BluetoothDispacher.getInstance().removeMessageListener(this)
        BluetoothDeviceFinder.getInstance().removeOnDeviceConnectionChangedListener(this)
    }

    /**
     * Used to setup the toolbar of the fragment when parent Activity has been fully created
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        with(binding) {
            with(floodSensorAdvancedWifiSetup.root) {
                setTitle(getString(R.string.flood_sensor_setup_wifi_title))

                setupToolbar(this)
            }
        }
    }

    /**
     * The call back of the view click to detected the click on the connect button.
     * It's invoked when the connect button was clicked
     *
     * @param v - The view that was clicked
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.manual_network_connect -> connectToNetwork()
        }
    }

    override fun onDeviceConnectionChanged(device: OrbitBluetooth.Device, status: Int) {
        // Ignores events for other devices, comparing MACs without regard to case; while
        // mCurrentDevice is null no event matches, so all are ignored.
        if (!device.macAddress.equals(mCurrentDevice?.macAddress, true)) {
            return
        }
        // 1 means the device is connected
        if (status != 1) {
            // Any status other than connected starts a new connect attempt, which removes and
            // later re-adds the connection listener.
            connectDeviceViaBluetooth()
        } else {
            dismissUpdatingDialog()

            with(BluetoothDispacher.getInstance()) {
                // Removing before adding keeps repeated reconnects from registering this fragment
                // for messages more than once.
                removeMessageListener(this@FloodSensorManualNetworkFragment)
                addMessageListener(this@FloodSensorManualNetworkFragment)
            }
        }
    }

    override fun onBluetoothMessageReceived(device: OrbitBluetooth.Device?, message: OrbitPbApi.Message?) {
        // Only WiFi server status messages matter here; null and all other message kinds are
        // dropped.
        if (message != null && message.messageCase == OrbitPbApi.Message.MessageCase.WIFISERVERSTATUS) {
            handleWifiServerStatus(message)
        }
    }

    private fun isOpenSecurityType(position: Int): Boolean {
        return securityTypes[position] == SecType.open
    }

    private fun invalidIp(ip: String?): Boolean {
        return ip == null || !Patterns.IP_ADDRESS.matcher(ip).matches()
    }

    private fun showDHCPInfo(show: Boolean) {
        if (!isFragmentActive()) {
            return
        }

        val device = mCurrentDevice
        // Hiding is always allowed for a known device, but showing needs static IP support.
        // Example: the user unchecks DHCP on a device without it, the update dialog appears, and
        // the box is checked again. Its listener then calls this with false, which hides the
        // container. With a null device, even hiding shows the dialog.
        if (device != null && (device.isStaticIpConfigEnabled || !show)) {
            binding.manualNetworkDhcpInfoContainer.visibility = if (show) VISIBLE else GONE
        } else {
            OrbitAlertDialogBuilder(requireContext())
                .setTitle(R.string.device_update)
                .setMessage(R.string.advanced_details_update_message)
                .addButton(R.string.okay, null)
                .show()

            binding.manualNetworkDhcp.isChecked = true
        }
    }

    /**
     * Connect the current device to given Network specified by user
     */
    private fun connectToNetwork() {
        if (!isFragmentActive()) {
            return
        }

        // The progress dialog goes up before any checks, so every early return below must dismiss
        // it.
        showIndeterminateDialog(R.string.connecting_to_network, null)

        val accessPointDescription = AccessPointDescription()
        var manualNetwork: AccessPointManualNetwork? = null

        val security = binding.manualNetworkSecurity.selectedItemPosition
        val dhcp = binding.manualNetworkDhcp.isChecked

        accessPointDescription.ssid = binding.manualNetworkSsid.text.toString()
        accessPointDescription.securityMode = securityTypes[security]
        // The passphrase is read from the field even for open security, where its row is hidden.
        accessPointDescription.passPhrase = binding.manualNetworkPassword.text.toString()

        // An empty SSID, or an empty passphrase with any security other than open, gives the same
        // configuration error.
        if (accessPointDescription.ssid?.isEmpty() == true) {
            dismissUpdatingDialog()
            showConfigError(R.string.incorrect_configuration_check_username_password)
            return
        } else if (accessPointDescription.passPhrase?.isEmpty() == true && accessPointDescription.securityMode != SecType.open) {
            dismissUpdatingDialog()
            showConfigError(R.string.incorrect_configuration_check_username_password)
            return
        }

        // With DHCP off, the five fields are checked in order and the first invalid one aborts
        // with its own toast. With DHCP on, manualNetwork stays null.
        if (!dhcp) {
            manualNetwork = AccessPointManualNetwork()
            with(manualNetwork) {
                ipAddress = binding.manualNetworkIp.text.toString()
                if (invalidIp(ipAddress)) {
                    handleIncorrectAdvancedSetting(R.string.invalid_ip)
                    return
                }

                subnetMask = binding.manualNetworkSubnet.text.toString()
                if (invalidIp(subnetMask)) {
                    handleIncorrectAdvancedSetting(R.string.invalid_subnet)
                    return
                }

                gateway = binding.manualNetworkGateway.text.toString()
                if (invalidIp(gateway)) {
                    handleIncorrectAdvancedSetting(R.string.invalid_gateway)
                    return
                }

                primaryDns = binding.manualNetworkDnsPrimary.text.toString()
                if (invalidIp(primaryDns)) {
                    handleIncorrectAdvancedSetting(R.string.invalid_dns_primary)
                    return
                }

                secondaryDns = binding.manualNetworkDnsSecondary.text.toString()
                if (invalidIp(secondaryDns)) {
                    handleIncorrectAdvancedSetting(R.string.invalid_dns_secondary)
                    return
                }
            }
        }

        val device = mCurrentDevice
        // Sends only to a known device that is connected; otherwise the progress dialog is closed
        // with no message. The outcome arrives later as WiFi status messages.
        if (device != null &&
            BluetoothDeviceFinder.getInstance().isConnected(device)
        ) {
            BluetoothMessageSender.connectDeviceToAccessPoint(
                device,
                accessPointDescription,
                manualNetwork,
                dhcp
            )
        } else {
            dismissUpdatingDialog()
        }
    }

    /**
     * Also called from the retry button of the connect error dialog. The connect button stays
     * disabled until the result callback runs.
     */
    fun connectDeviceViaBluetooth() {
        disableConnectButton()
        BluetoothDeviceFinder.getInstance().removeOnDeviceConnectionChangedListener(this)
        BluetoothDeviceFinder.getInstance().findAndConnectToDevice(
                activityViewModel.currentDeviceToOnBoardMacAddress
        ) { result, _ ->
            if (!isFragmentActive()) {
                return@findAndConnectToDevice
            }
            enableConnectButton()
            // 0 means connected, 2 means the device was not found
            when (result) {
                0 -> {

                    val device = Model.getInstance().getDeviceByMac(activityViewModel.currentDeviceToOnBoardMacAddress)

                    // Gives a 1-based number for the default bridge name: a MAC at index 0 in
                    // bridgesToOnBoard yields 1, and a MAC missing from the list yields -1 + 1 =
                    // 0.
                    val bridgeIndex = activityViewModel.bridgesToOnBoard.indexOfFirst {
                        it.macAddress == activityViewModel.currentDeviceToOnBoardMacAddress
                    } + 1

                    device?.name = getString(R.string.flood_sensor_bridge_name_default, bridgeIndex)
                    Model.getInstance().updateDevice(device)

                    // Listeners are registered only after a successful connect, so status messages
                    // before this point do not reach the fragment.
                    BluetoothDeviceFinder.getInstance().addOnDeviceConnectionChangedListener(this@FloodSensorManualNetworkFragment)
                    with(BluetoothDispacher.getInstance()) {
                        addMessageListener(this@FloodSensorManualNetworkFragment)
                    }
                }
                2 ->
                    showConnectError(R.string.flood_device_not_found)
                else ->
                    showConnectError(R.string.flood_device_timed_out)
            }
        }
    }

    /**
     * Parses and speaks to user status received from server
     */
    private fun handleWifiServerStatus(message: OrbitPbApi.Message) {
        val state = message.wifiServerStatus.wifiInterfaceState
        val wifiModuleStatus = message.wifiServerStatus.wifiInterfaceStatus
        // Errors reported by the device are checked before the state; each error dialog is shown
        // through runOnUiThread.
        if (wifiModuleStatus == WifiServerStatus.WifiInterfaceStatus.wifiInterfaceStatus_error_unableToJoinAp) {
            runOnUiThread {
                dismissUpdatingDialog()
                showWiFiError(R.string.timer_password_wrong)
            }
        } else if (wifiModuleStatus == WifiServerStatus.WifiInterfaceStatus.wifiInterfaceStatus_error_unableToFindAp) {
            runOnUiThread {
                dismissUpdatingDialog()
                showWiFiError(R.string.timer_ap_unable_to_find)
            }
        } else if (state == WifiInterfaceState.wifiInterfaceState_notConfigured) {
            // A device reporting that it is not configured ends the wait without an error.
            dismissUpdatingDialog()
        } else if (state == WifiInterfaceState.wifiInterfaceState_connected) {
            // Unregisters before advancing, so status messages that arrive after next() no longer
            // reach this fragment.
            BluetoothDispacher.getInstance().removeMessageListener(this)
            BluetoothDeviceFinder.getInstance().removeOnDeviceConnectionChangedListener(this)
            dismissUpdatingDialog()
            (activity as FloodSensorOnBoardingActivity).next()
        } else {
            // Any other state means the join is still in progress. It waits one second on the
            // calling thread, then asks for the status again; that reply comes back through
            // onBluetoothMessageReceived and repeats this until it reaches one of the outcomes
            // above.
            mCurrentDevice?.let {
                Thread.sleep(1000)
                BluetoothMessageSender.sendGetWifiStatus(it)
            }
        }
    }

    private fun enableConnectButton() {
        // Makes the button clickable again and restores its normal color and label;
        // disableConnectButton is the reverse.
        binding.manualNetworkConnect.isClickable = true
        binding.manualNetworkConnect.setTextColor(
            OrbitCache.Colors.getColor(context, R.color.text_color)
        )
        binding.manualNetworkConnect.text = resources.getString(R.string.connect_to_network)
    }

    private fun disableConnectButton() {
        binding.manualNetworkConnect.isClickable = false
        binding.manualNetworkConnect.setTextColor(
            OrbitCache.Colors.getColor(context, R.color.text_gray)
        )
        binding.manualNetworkConnect.text = resources.getString(R.string.connecting)
    }

    /**
     * Validation failures close the progress dialog and show the reason as a toast instead of an
     * alert.
     */
    private fun handleIncorrectAdvancedSetting(message: Int) {
        dismissUpdatingDialog()
        showToast(message)
    }

    private fun handleIncorrectAdvancedSetting(message: String) {
        dismissUpdatingDialog()
        showToast(message)
    }

    private fun showConnectError(message: Int) {
        // Offers a retry through connectDeviceViaBluetooth or a restart of manual onboarding
        // through the activity. No dialog is shown when the fragment has no context.
        runOnUiThread {
            context?.let {
                OrbitAlertDialogBuilder(it)
                    .setTitle(R.string.error)
                    .setMessage(message)
                    .addButton(R.string.flood_device_powered_on) {
                        connectDeviceViaBluetooth()
                    }
                    .addButton(R.string.restart) {
                        (activity as? FloodSensorOnBoardingActivity)?.restartManualOnBoarding()
                    }
                    .show()
            }
        }
    }

    private fun showConfigError(message: Int) {
        // Shows a single-button alert for form validation errors; nothing appears when the
        // fragment has no context.
        runOnUiThread {
            context?.let {
                OrbitAlertDialogBuilder(it)
                    .setTitle(R.string.error)
                    .setMessage(message)
                    .addButton(R.string.okay, null)
                    .show()
            }
        }
    }

    private fun showWiFiError(message: Int) {
        // Shows a single-button alert when the device reports it could not find or join the access
        // point.
        runOnUiThread {
            context?.let {
                OrbitAlertDialogBuilder(it)
                    .setTitle(R.string.error)
                    .setMessage(message)
                    .addButton(R.string.okay, null)
                    .show()
            }
        }
    }
}
