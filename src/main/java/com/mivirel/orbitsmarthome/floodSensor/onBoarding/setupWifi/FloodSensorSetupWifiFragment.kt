/*
 * Runs the Wi-Fi step of onboarding a flood sensor bridge over Bluetooth. It connects to the
 * device whose MAC is held in the activity view model, asks that device for the access points it
 * can see, and shows them through the setup view model. It then sends the chosen network and reads
 * Wi-Fi status messages until the device reports connected. onResume starts the connect-and-scan,
 * and onPause unregisters both Bluetooth listeners and clears the list. Incoming messages are
 * routed by case either to AP list handling or to status handling, which shows an error dialog,
 * advances the activity, or polls the status again.
 */
package com.mivirel.orbitsmarthome.floodSensor.onBoarding.setupWifi

import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.databinding.FragmentFloodSensorSetupWifiBinding
import com.mivirel.orbitsmarthome.floodSensor.onBoarding.FloodSensorOnBoardingActivity
import com.mivirel.orbitsmarthome.floodSensor.onBoarding.callback.FloodSensorOnBoardingCallback
import com.mivirel.orbitsmarthome.floodSensor.onBoarding.setupWifi.viewModel.FloodSensorSetupWifiViewModel
import com.mivirel.orbitsmarthome.floodSensor.onBoarding.viewModel.FloodSensorOnBoardingActivityViewModel
import com.mivirel.orbitsmarthome.model.Device
import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.model.bluetooth.BluetoothDeviceFinder
import com.mivirel.orbitsmarthome.model.bluetooth.BluetoothDispacher
import com.mivirel.orbitsmarthome.model.bluetooth.BluetoothMessageSender
import com.mivirel.orbitsmarthome.model.bluetooth.OrbitBluetooth
import com.mivirel.orbitsmarthome.model.bluetooth.OrbitPbApi
import com.mivirel.orbitsmarthome.onboarding.pairing.socket.TimerJsonSocket
import com.mivirel.orbitsmarthome.shared.OrbitBluetoothFragment
import com.mivirel.orbitsmarthome.shared.dialogs.OrbitAlertDialogBuilder
import com.mivirel.orbitsmarthome.shared.viewBinding

/**
 * The fragment receives device-connection events only after a successful connect. It receives
 * messages after getSendGetApList runs. Both registrations last until onPause or until a connected
 * Wi-Fi state arrives. The click and item-selection interfaces are implemented with empty bodies.
 */
class FloodSensorSetupWifiFragment : OrbitBluetoothFragment(R.layout.fragment_flood_sensor_setup_wifi),
    BluetoothDeviceFinder.OnDeviceConnectionChangedListener,
    BluetoothDispacher.BluetoothMessageReceivedListener, View.OnClickListener, AdapterView.OnItemSelectedListener {
    private val binding by viewBinding(FragmentFloodSensorSetupWifiBinding::bind)
    private lateinit var activityViewModel: FloodSensorOnBoardingActivityViewModel
    private lateinit var viewModel: FloodSensorSetupWifiViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both view models come from the activity's provider, so they are shared with the other
        // onboarding fragments. The network list outlives this view, which is why onPause resets
        // it.
        this.activityViewModel = ViewModelProvider(requireActivity())[FloodSensorOnBoardingActivityViewModel::class.java]
        this.viewModel = ViewModelProvider(requireActivity())[FloodSensorSetupWifiViewModel::class.java]
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val toolbar: Toolbar = binding.floodSensorSetupWifiToolbar

        setupToolbar(toolbar, R.string.flood_sensor_setup_wifi_title)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Binding is done here, after onCreate has set the lateinit viewModel. The callback
        // property is already initialised when the fragment is constructed.
        binding.viewModel = viewModel
        binding.setupWifiCallback = setupWifiCallback
    }

    override fun onResume() {
        super.onResume()
        // If any permission is missing, the method returns without connecting. The
        // connect-and-scan only starts on a resume where every permission is already available.
        if (!requestAllPermissionsIfUnavailable(true)) {
            return
        }
        connectAndGetApList()
    }

    override fun onPause() {
        super.onPause()
        // Both listeners are removed and the list is cleared. The next onResume therefore rescans
        // from an empty list.
        BluetoothDispacher.getInstance().removeMessageListener(this)
        BluetoothDeviceFinder.getInstance().removeOnDeviceConnectionChangedListener(this)
        viewModel.resetWifiNetworkList()
    }

    override fun onDeviceConnectionChanged(device: OrbitBluetooth.Device, status: Int) {
        // Events from other devices are ignored, and the MAC match ignores case. When
        // mCurrentDevice is null the comparison fails, so every event is dropped.
        if (!device.macAddress.equals(mCurrentDevice?.macAddress, ignoreCase = true)) {
            return
        }

        // Status 1 resends the AP request over the existing link. Any other status starts a full
        // find-and-connect again.
        if (status == 1) {
            getSendGetApList()
        } else {
            connectAndGetApList()
        }
    }

    override fun onBluetoothMessageReceived(device: OrbitBluetooth.Device?, message: OrbitPbApi.Message?) {
        if (message == null) {
            return
        }
        // Only the AP list and Wi-Fi server status cases are acted on, and every other message is
        // dropped.
        val messageCase = message.messageCase
        if (messageCase == OrbitPbApi.Message.MessageCase.APLIST) {
            handleApList(message.apList)
        } else if(messageCase == OrbitPbApi.Message.MessageCase.WIFISERVERSTATUS){
            handleWifiServerStatus(message)
        }
    }

    fun getSendGetApList(){
        // The fragment is removed before it is added, so repeated calls do not register it twice.
        // The AP disconnect is sent by MAC before the lookup. If the Model has no device for that
        // MAC, no AP list request is sent.
        BluetoothDispacher.getInstance().removeMessageListener(this)
        BluetoothDispacher.getInstance().addMessageListener(this)
        BluetoothMessageSender.sendApDisconnect(activityViewModel.currentDeviceToOnBoardMacAddress)
        val device = Model.getInstance().getDeviceByMac(activityViewModel.currentDeviceToOnBoardMacAddress)
        if(device == null){
            return
        }
        BluetoothMessageSender.sendGetApList(device, null)
    }

    fun connectAndGetApList() {
        // The connection listener is removed here and only re-added after errorCode 0. This stops
        // a reconnect triggered by a connection change from stacking registrations.
        BluetoothDeviceFinder.getInstance().removeOnDeviceConnectionChangedListener(this)

        BluetoothDeviceFinder.getInstance().findAndConnectToDevice(
            activityViewModel.currentDeviceToOnBoardMacAddress,
            object : BluetoothDeviceFinder.OnDeviceConnectedListener {
                override fun didConnectToDevice(
                    errorCode: Int,
                    mDevice: OrbitBluetooth.Device?
                ) {
                    // The connect result can arrive after the fragment has left the screen, and in
                    // that case it is ignored.
                    if (!isFragmentActive) {
                        return
                    }
                    // 0: connected, 2: device not found, anything else: timed out
                    if (errorCode == 0) {
                        val device = Model.getInstance().getDeviceByMac(activityViewModel.currentDeviceToOnBoardMacAddress)
                        // Gives the bridge a default name numbered from its position. For example,
                        // index 0 becomes 1. A MAC that is missing from bridgesToOnBoard gives -1,
                        // which becomes 0.
                        var deviceIndex =
                            activityViewModel.bridgesToOnBoard.indexOfFirst { it.macAddress == activityViewModel.currentDeviceToOnBoardMacAddress}
                        deviceIndex += 1 // display on first index as 1 not 0

                        device?.name = getString(R.string.flood_sensor_bridge_name_default, deviceIndex)

                        Model.getInstance().updateDevice(device)
                        BluetoothDeviceFinder.getInstance()
                            .addOnDeviceConnectionChangedListener(this@FloodSensorSetupWifiFragment)
                        getSendGetApList()
                    } else if (errorCode == 2) {
                        // Both failure dialogs offer a retry of this same method or a restart of
                        // manual onboarding. If there is no context, no dialog is shown.
                        context?.let {
                            OrbitAlertDialogBuilder(it)
                                .setTitle(R.string.error)
                                .setMessage(R.string.flood_device_not_found)
                                .addButton(R.string.flood_device_powered_on) {
                                    connectAndGetApList()
                                }.addButton(R.string.restart) {
                                    (activity as? FloodSensorOnBoardingActivity)?.restartManualOnBoarding()
                                }.show()
                        } ?: return
                    } else {
                        context?.let {
                            OrbitAlertDialogBuilder(it)
                                .setTitle(R.string.error)
                                .setMessage(R.string.flood_device_timed_out)
                                .addButton(R.string.flood_device_powered_on) {
                                    connectAndGetApList()
                                }.addButton(R.string.restart) {
                                    (activity as? FloodSensorOnBoardingActivity)?.restartManualOnBoarding()
                                }.show()
                        } ?: return
                    }
                }
            })
    }

    /**
     * Copies each protobuf entry into an AccessPoint and decodes the SSID as UTF-8. The RSSI sign
     * is flipped, so a reported 60 is stored as -60. The list is sorted by AccessPoint's own
     * ordering and then reversed, and the view model is updated on the UI thread.
     */
    private fun handleApList(apList: OrbitPbApi.ApList) {
        val entriesCount = apList.entriesCount
        val accessPoints = mutableListOf<TimerJsonSocket.AccessPoint>()
        for (i in 0 until entriesCount) {
            val accessPoint = TimerJsonSocket.AccessPoint()
            val entry = apList.getEntries(i)
            accessPoint.channel = entry.channelNumber
            accessPoint.rssi = entry.rssi * -1
            accessPoint.securityMode = entry.secType
            accessPoint.ssid = entry.ssid.toStringUtf8()
            accessPoints.add(accessPoint)
        }
        val ssids = accessPoints
            .sorted()
            .reversed()

        runOnUiThread {
            viewModel.setAccessPointsInAdapter(ssids)
            viewModel.setNetworksFound(true)
        }
    }

    private val setupWifiCallback = object : FloodSensorOnBoardingCallback {
        override fun onClickNext() {
            // INITIALIZED is the lowest state above DESTROYED, so only a destroyed fragment
            // returns here.
            if (!lifecycle.currentState.isAtLeast(Lifecycle.State.INITIALIZED)) {
                return
            }

            // The updating flag stays set after the request is sent and is cleared when no
            // connected device is found or when a join error dialog is dismissed.
            viewModel.setIsUpdatingWiFi(true)

            val device = mCurrentDevice
            // The selected network is sent only over a live connection. The outcome arrives later
            // as a Wi-Fi server status message handled in handleWifiServerStatus.
            if (device != null && BluetoothDeviceFinder.getInstance().isConnected(device)) {
                BluetoothMessageSender.connectDeviceToAccessPoint(
                    device,
                    viewModel.getSelectedWifiDescription(), null, true
                )

                //Reset the password for security, don't leave it in the view model
                viewModel.resetPassword()
                return
            }

            // This is reached when there is no device or it is not connected, so nothing was sent.
            viewModel.setIsUpdatingWiFi(false)
        }

        override fun onClickRefresh() {
            // The list is cleared first. A successful reconnect then calls getSendGetApList, which
            // requests a fresh list.
            viewModel.resetWifiNetworkList()
            connectAndGetApList()
        }

        override fun onClickAdvanced() {
            (activity as? FloodSensorOnBoardingActivity)?.advancedWifiSetupSeletion()
        }
    }

    /**
     * The device is looked up in the Model on every read. It follows the current MAC and can be
     * null.
     */
    private val mCurrentDevice: Device?
        get() = Model.getInstance().getDeviceByMac(activityViewModel.currentDeviceToOnBoardMacAddress)

    /**
     * The interface status is checked before the state, so join and find errors win over any
     * state. A connected state unregisters both listeners and moves the activity on. notConfigured
     * is ignored. Any other state blocks for one second and then requests the status again. The
     * reply comes back through onBluetoothMessageReceived, so this repeats until a handled status
     * or state arrives.
     */
    private fun handleWifiServerStatus(message: OrbitPbApi.Message){
        val wifiInterfaceState = message.wifiServerStatus.wifiInterfaceState
        val wifiInterfaceStatus = message.wifiServerStatus.wifiInterfaceStatus
        if(wifiInterfaceStatus == OrbitPbApi.WifiServerStatus.WifiInterfaceStatus.wifiInterfaceStatus_error_unableToJoinAp){
            runOnUiThread {
                showWiFiError(R.string.timer_password_wrong)
            }
        } else if(wifiInterfaceStatus == OrbitPbApi.WifiServerStatus.WifiInterfaceStatus.wifiInterfaceStatus_error_unableToFindAp){
            runOnUiThread {
                showWiFiError(R.string.timer_ap_unable_to_find)
            }
        } else if (wifiInterfaceState== OrbitPbApi.WifiServerStatus.WifiInterfaceState.wifiInterfaceState_connected){
            BluetoothDispacher.getInstance().removeMessageListener(this)
            BluetoothDeviceFinder.getInstance().removeOnDeviceConnectionChangedListener(this)

            val fragmentActivity =  activity as FloodSensorOnBoardingActivity
            fragmentActivity.next()
        } else if(wifiInterfaceState == OrbitPbApi.WifiServerStatus.WifiInterfaceState.wifiInterfaceState_notConfigured){
            // do nothing
        } else {
            mCurrentDevice?.let {
                Thread.sleep(1000)
                BluetoothMessageSender.sendGetWifiStatus( it)
            }
        }
    }


    /**
     * Dismissing the dialog, however it happens, sets the view model's loading and updating flags
     * back to false.
     */
    private fun showWiFiError(error: Int) {
        context?.let {
            OrbitAlertDialogBuilder(it)
                .setTitle(R.string.error)
                .setMessage(error)
                .addButton(R.string.retry, null)
                .setDismissListener {
                    viewModel.setIsLoading(false)
                    viewModel.setIsUpdatingWiFi(false)
                }.show()
        }
    }

    /**
     * These three overrides are empty. onClickNext reads the chosen network from the view model
     * instead.
     */
    override fun onNothingSelected(parent: AdapterView<*>?) {
        // do nothing
    }

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // do nothing
    }

    override fun onClick(v: View?) {
        // do nothing
    }
}
