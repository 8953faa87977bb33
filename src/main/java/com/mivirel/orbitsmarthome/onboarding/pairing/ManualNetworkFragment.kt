/*
 * Collects a Wi-Fi network's settings from a form (SSID, security type, passphrase and, when DHCP
 * is off, static IPv4 addresses), validates them, and sends them to the device being paired. The
 * settings go over Bluetooth when that device is connected, otherwise through TimerJsonSocket. The
 * host context must implement two listener interfaces, which are cast in onAttach. The countdown
 * listener is started on send and stopped on join failures. While the fragment is resumed it
 * receives BluetoothDispacher messages and handles Wi-Fi server status replies: it reports
 * success, shows an error, or asks for the status again after 1.5 seconds.
 */
package com.mivirel.orbitsmarthome.onboarding.pairing

import android.content.Context
import android.os.Bundle
import android.text.InputType
import android.util.Patterns
import android.view.View
import android.widget.AdapterView
import androidx.fragment.app.Fragment
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.databinding.FragmentNetworkManualBinding
import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.model.OrbitWiFiConnectionManager
import com.mivirel.orbitsmarthome.model.bluetooth.BluetoothDeviceFinder
import com.mivirel.orbitsmarthome.model.bluetooth.BluetoothDispacher
import com.mivirel.orbitsmarthome.model.bluetooth.BluetoothMessageSender
import com.mivirel.orbitsmarthome.model.bluetooth.OrbitBluetooth
import com.mivirel.orbitsmarthome.model.bluetooth.OrbitPbApi
import com.mivirel.orbitsmarthome.model.bluetooth.OrbitPbApi.Message
import com.mivirel.orbitsmarthome.onboarding.pairing.TimerWiFiFragment.OnCountdownRunListener
import com.mivirel.orbitsmarthome.onboarding.pairing.TimerWiFiFragment.OnTimerNetworkAssignedListener
import com.mivirel.orbitsmarthome.onboarding.pairing.socket.TimerJsonSocket
import com.mivirel.orbitsmarthome.shared.OrbitFragment
import com.mivirel.orbitsmarthome.shared.dialogs.OrbitAlertDialogBuilder
import com.mivirel.orbitsmarthome.shared.orbitExtensions.launchIO
import com.mivirel.orbitsmarthome.shared.viewBinding
import kotlinx.coroutines.delay

class ManualNetworkFragment : OrbitFragment(R.layout.fragment_network_manual),
    View.OnClickListener, BluetoothDispacher.BluetoothMessageReceivedListener {

    companion object {
        fun newInstance(): Fragment {
            return ManualNetworkFragment()
        }
    }

    private val binding: FragmentNetworkManualBinding by viewBinding(FragmentNetworkManualBinding::bind)

    /**
     * Every SecType value in declaration order; the security spinner's position is used directly
     * as an index, so the spinner entries must follow this same order or the wrong mode is sent.
     */
    private val securityTypes by lazy {
        OrbitPbApi.SecType.values()
    }

    /**
     * Set from the host context in onAttach and cleared in onDetach, so the null-safe calls below
     * do nothing while detached.
     */
    var mOnTimeNetworkAssignedListener: OnTimerNetworkAssignedListener? = null
    private var mOnCountdownRunListener: OnCountdownRunListener? = null

    /**
     * Each cast that fails is rethrown with a message naming the missing interface; if the first
     * cast fails, the second is never tried.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            mOnTimeNetworkAssignedListener =
                    context as OnTimerNetworkAssignedListener
        } catch (e: ClassCastException) {
            throw ClassCastException("$context must implement OnTimerNetworkAssignedListener.")
        }

        try {
            mOnCountdownRunListener =
                    context as OnCountdownRunListener
        } catch (e: ClassCastException) {
            throw ClassCastException("$context must implement OnCountdownRunListener.")
        }
    }

    override fun onDetach() {
        mOnTimeNetworkAssignedListener = null
        mOnCountdownRunListener = null
        super.onDetach()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.manualNetworkConnect.setOnClickListener(this)

        // Hides the password field when the selected security type is open and shows it for every
        // other type.
        binding.manualNetworkSecurity.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                if (!isFragmentActive) return

                binding.manualNetworkPasswordContainer.visibility = if (isOpenSecurityType(position)) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>) {}
        }

        binding.manualNetworkPasswordShow.setOnCheckedChangeListener { _, isChecked ->
            if (!isFragmentActive) return@setOnCheckedChangeListener

            // Keeps TYPE_CLASS_TEXT and swaps only the variation, so the same field switches
            // between plain and masked text.
            binding.manualNetworkPassword.inputType =
                InputType.TYPE_CLASS_TEXT or if (isChecked) InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD else InputType.TYPE_TEXT_VARIATION_PASSWORD
            // Puts the cursor back at the end of the text after the input type is replaced.
            binding.manualNetworkPassword.setSelection(binding.manualNetworkPassword.text.length)
        }

        // A checked DHCP box means addresses come automatically, so the static section is
        // requested only when it is unchecked.
        binding.manualNetworkDhcp.setOnCheckedChangeListener { _, isChecked ->
            showDHCPInfo(!isChecked)
        }
    }

    override fun onResume() {
        super.onResume()
        // Listening only between onResume and onPause means status replies that arrive while
        // paused are not handled here.
        BluetoothDispacher.getInstance().addMessageListener(this)
    }

    override fun onPause() {
        super.onPause()
        BluetoothDispacher.getInstance().removeMessageListener(this)
    }

    private fun isOpenSecurityType(index: Int): Boolean {
        return securityTypes[index] == OrbitPbApi.SecType.open
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.manual_network_connect -> {
                connectToNetwork()
            }
        }
    }

    private fun invalidIp(ip: String?): Boolean {
        return ip == null || !Patterns.IP_ADDRESS.matcher(ip).matches()
    }

    /**
     * show is true when static addressing is requested. With no pairing device, visibility simply
     * follows show; otherwise the device must support static IP configuration before the section
     * appears.
     */
    private fun showDHCPInfo(show: Boolean) {
        if (!isFragmentActive) return
        val device = Model.getInstance().pairingDevice
        if (device == null) {
            binding.manualNetworkDhcpInfoContainer.visibility = if (!show) {
                View.GONE
            } else {
                View.VISIBLE
            }
            return
        }

        if (!device.isStaticIpConfigEnabled && show) {
            // Static IP configuration requires a device update; fall back to DHCP
            val builder = OrbitAlertDialogBuilder(requireContext())
            builder.setTitle(R.string.device_update)
            builder.setMessage(R.string.advanced_details_update_message)
            builder.addButton(R.string.okay, null)
            builder.show()

            // The box was unchecked, so checking it fires the DHCP listener again with isChecked
            // true, which calls showDHCPInfo(false) and hides the static section.
            binding.manualNetworkDhcp.isChecked = true
        } else {
            binding.manualNetworkDhcpInfoContainer.visibility = if (!show) {
                View.GONE
            } else {
                View.VISIBLE
            }
        }
    }

    private fun connectToNetwork() {
        if (!isFragmentActive) return

        val ap = TimerJsonSocket.AccessPointDescription()

        // Spinner position indexes securityTypes below; a position outside that array would throw.
        val security = binding.manualNetworkSecurity.selectedItemPosition
        val dhcp = binding.manualNetworkDhcp.isChecked

        ap.ssid = binding.manualNetworkSsid.text.toString()
        ap.securityMode = securityTypes[security]
        // The passphrase field is read whatever the security type, even when it is hidden.
        ap.passPhrase = binding.manualNetworkPassword.text.toString()
        // Stays null in DHCP mode, so both send paths receive a null manual network together with
        // dhcp true.
        var network: TimerJsonSocket.AccessPointManualNetwork? = null
        if (!dhcp) {
            network = TimerJsonSocket.AccessPointManualNetwork()
            network.ipAddress = binding.manualNetworkIp.text.toString()
            // Checks run in field order and the first failure shows its toast and returns before
            // the countdown starts or anything is sent; e.g. a valid IP with subnet "255.255.0"
            // stops at invalid_subnet.
            if (invalidIp(network.ipAddress)) {
                showToast(R.string.invalid_ip)
                return
            }

            network.subnetMask = binding.manualNetworkSubnet.text.toString()
            if (invalidIp(network.subnetMask)) {
                showToast(R.string.invalid_subnet)
                return
            }

            network.gateway = binding.manualNetworkGateway.text.toString()
            if (invalidIp(network.gateway)) {
                showToast(R.string.invalid_gateway)
                return
            }

            network.primaryDns = binding.manualNetworkDnsPrimary.text.toString()
            if (invalidIp(network.primaryDns)) {
                showToast(R.string.invalid_dns_primary)
                return
            }

            network.secondaryDns = binding.manualNetworkDnsSecondary.text.toString()
            if (invalidIp(network.secondaryDns)) {
                showToast(R.string.invalid_dns_secondary)
                return
            }
        }

        // The countdown starts only after every field has passed.
        if (mOnCountdownRunListener != null) {
            mOnCountdownRunListener?.onCountdownRun(true)
        }
        val device = Model.getInstance().pairingDevice
        // Bluetooth is used when the pairing device is known and connected; the outcome then
        // arrives asynchronously through onBluetoothMessageReceived. Note the two senders take
        // dhcp and network in different argument orders.
        if (device != null && BluetoothDeviceFinder.getInstance().isConnected(device)) {
            BluetoothMessageSender.connectDeviceToAccessPoint(device, ap, network, dhcp)
        } else {
            // Once the socket reports back, a listener is placed on OrbitWiFiConnectionManager;
            // when that manager reports a connection, the host is told the timer's network was
            // assigned with false.
            TimerJsonSocket.connectTimerToNetwork(ap, dhcp, network, object : TimerJsonSocket.OnTimerConnectedListener {
                override fun onTimerConnected(successful: Boolean) {
                    if (!isFragmentActive) return
                    OrbitWiFiConnectionManager.getInstance().previousNetworkConnectedListener = object : OrbitWiFiConnectionManager.NetworkConnectedListener {
                        override fun onConnected(success: Boolean) {
                            // The host callback is posted through runOnUiThread, since it touches
                            // UI state from a connection callback.
                            runOnUiThread {
                                mOnTimeNetworkAssignedListener?.onTimerNetworkAssigned(false)
                            }
                        }
                    }
                }
            })
        }
    }

    /**
     * Only Wi-Fi server status messages are handled; every other message type and any null message
     * is ignored. The interface status errors are checked before the connection state.
     */
    override fun onBluetoothMessageReceived(device: OrbitBluetooth.Device?, message: Message?) {
        if (message == null || message.messageCase != Message.MessageCase.WIFISERVERSTATUS) {
            return
        }

        val wifiServerStatus = message.wifiServerStatus
        val wifiInterfaceState = wifiServerStatus.wifiInterfaceState
        val wifiInterfaceStatus = wifiServerStatus.wifiInterfaceStatus

        // Failing to join a found access point is reported as a wrong password, and the countdown
        // is stopped.
        if (wifiInterfaceStatus == OrbitPbApi.WifiServerStatus.WifiInterfaceStatus.wifiInterfaceStatus_error_unableToJoinAp) {
            if (mOnCountdownRunListener != null) {
                mOnCountdownRunListener?.onCountdownRun(false)
            }
            runOnUiThread {
                showToast(R.string.timer_password_wrong)
            }
        } else if (wifiInterfaceStatus == OrbitPbApi.WifiServerStatus.WifiInterfaceStatus.wifiInterfaceStatus_error_unableToFindAp) {
            if (mOnCountdownRunListener != null) {
                mOnCountdownRunListener?.onCountdownRun(false)
            }
            runOnUiThread {
                showToast(R.string.timer_ap_unable_to_find)
            }
        } else if (wifiInterfaceState == OrbitPbApi.WifiServerStatus.WifiInterfaceState.wifiInterfaceState_connected) {
            // A connected interface state ends the flow and tells the host true.
            mOnTimeNetworkAssignedListener?.onTimerNetworkAssigned(true)
        } else {
            // Not settled yet: poll the Wi-Fi status again after a short pause
            val optDevice = Model.getInstance().getDeviceByMac(device?.macAddress)
            // The device is looked up by MAC in Model; if it is unknown or the sender was null, no
            // further status request is sent and polling stops.
            if (optDevice != null) {
                launchIO {
                    // Each reply to this request re-enters this method, so the 1500 ms poll
                    // repeats until an error status or the connected state arrives.
                    delay(1500)
                    BluetoothMessageSender.sendGetWifiStatus(optDevice)
                }
            }
        }
    }
}
