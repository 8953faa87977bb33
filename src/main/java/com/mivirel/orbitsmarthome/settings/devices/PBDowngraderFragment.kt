/*
 * Lists the firmware versions published for a device's hardware and lets the user pick one to
 * install, then shows how far the install has got. Progress comes in two ways: Bluetooth
 * UPDATEPROGRESS messages, which the fragment answers by asking for status again, and socket
 * FirmwareUpdateEvents delivered through FirmwareUpdateStatusEvent. The message listener lives
 * from onResume to onPause, while the status watcher lives from onViewCreated to onDestroyView. A
 * click stores currentFW, which sendUpdate sends and the progress text names. initProgressBar
 * takes -2 to hide, -1 for indeterminate, and any other value as a percentage.
 */
package com.mivirel.orbitsmarthome.settings.devices

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.databinding.FragmentPbDowngraderBinding
import com.mivirel.orbitsmarthome.model.FirmwareVersion
import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.model.bluetooth.BluetoothDeviceFinder
import com.mivirel.orbitsmarthome.model.bluetooth.BluetoothDispacher
import com.mivirel.orbitsmarthome.model.bluetooth.BluetoothMessageSender
import com.mivirel.orbitsmarthome.model.bluetooth.OrbitBluetooth
import com.mivirel.orbitsmarthome.model.bluetooth.OrbitPbApi
import com.mivirel.orbitsmarthome.model.event.FirmwareUpdateEvent
import com.mivirel.orbitsmarthome.model.listeners.FirmwareUpdateStatusEvent
import com.mivirel.orbitsmarthome.model.listeners.FirmwareUpdateStatusWatcher
import com.mivirel.orbitsmarthome.shared.OrbitBluetoothFragment
import com.mivirel.orbitsmarthome.shared.viewBinding
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class PBDowngraderFragment : OrbitBluetoothFragment(R.layout.fragment_pb_downgrader), BluetoothDispacher.BluetoothMessageReceivedListener, DowngradeHolder.FWVersionClickedListener, FirmwareUpdateStatusWatcher {
    private val binding: FragmentPbDowngraderBinding by viewBinding(FragmentPbDowngraderBinding::bind)

    /**
     * Stays null until a version is clicked, but either progress handler can call sendUpdate
     * before that and pass the null to Model.
     */
    private var currentFW: FirmwareVersion? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_pb_downgrader, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar(view, R.string.device_downgrade_setting)

        binding.recycler.layoutManager = LinearLayoutManager(context)

        FirmwareUpdateStatusEvent.add(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        FirmwareUpdateStatusEvent.remove(this)
    }

    override fun onPause() {
        super.onPause()
        BluetoothDispacher.getInstance().removeMessageListener(this)
    }

    override fun onResume() {
        super.onResume()

        device?.let { device ->
            BluetoothDispacher.getInstance().addMessageListener(this)
            // Hides the progress views until an update is started or reported.
            initProgressBar(-2)

            Model.getInstance().getFirmwareVersions(device.hardwareVersionString, object : Model.ModelNetworkCallback {
                override fun onNetworkRequestFinished(success: Boolean, errorMessage: String?) {
                    if (!success) { return }

                    Model.getInstance().getVersions(device.hardwareVersionString)?.let { fwList ->
                        val fwArray = fwList.toList().sortedBy { it.firmwareVersionNumber }

                        // The adapter is set inside runOnUiThread because it touches the binding's
                        // views.
                        runOnUiThread {
                            binding.recycler.adapter = DowngradeRecyclerAdapter(this@PBDowngraderFragment, fwArray)
                        }
                    }
                }
            })

            // Connecting only matters for devices that report progress; the connection result is
            // shown as a toast, and progress then arrives through onBluetoothMessageReceived.
            if (device.canGetUpdateProgress()) {
                // This can be used to get the current progress of the device firmware update
                connectToBluetooth(device.id, object : BluetoothDeviceFinder.OnDeviceConnectedListener {
                    override fun didConnectToDevice(status: Int, device: OrbitBluetooth.Device?) {
                        showBluetoothToast(status)
                    }
                })
            }
        }
    }

    override fun onBluetoothMessageReceived(bluetoothDevice: OrbitBluetooth.Device?, message: OrbitPbApi.Message?) {
        // A null message fails the messageCase comparison and returns here, so message is non-null
        // below.
        if (!isFragmentActive() || message?.messageCase != OrbitPbApi.Message.MessageCase.UPDATEPROGRESS) { return }
        message.let {
            val updateProgress = it.updateProgress
            // Example: offset 512 of size 2048 gives 0.25 * 100 = 25. With both zero the division
            // is NaN, whose toInt is 0, and the next check handles that case.
            val percentComplete = ((updateProgress.imageOffset.toDouble() / updateProgress.imageSize) * 100).toInt()

            // Zero offset and size means nothing has been transferred, so the update request is
            // sent again.
            if (updateProgress.imageOffset == 0 && updateProgress.imageSize == 0) {
                // No progress reported yet
                initProgressBar(-1)

                // Send the update request
                sendUpdate()
            }
            else if (percentComplete < 99) { // TODO Handle installing status
                // Each progress reply below 99 schedules another status request half a second
                // later, which keeps the polling going until 99 is reached.
                GlobalScope.launch {
                    delay(500L) // Half a second delay
                    device?.let { device ->
                        BluetoothMessageSender.sendGetUpdateStatus(device)
                    }
                }
                initProgressBar(percentComplete)
            }
            else {
                // Set indeterminate to wait for installation to finish
                runOnUiThread {
                    binding.progressText.setText(R.string.installing)
                    binding.progressBar.isIndeterminate = true
                }
            }
        }
    }

    override fun onFWVersionClicked(fw: FirmwareVersion) {
        currentFW = fw
        sendUpdate()
    }

    /**
     * Shows an indeterminate bar and hands the chosen version to Model. For connected devices that
     * report progress, one status request two seconds later starts the polling in
     * onBluetoothMessageReceived.
     */
    private fun sendUpdate() {
        initProgressBar(-1)
        Model.getInstance().sendUpdateEvent(deviceId, currentFW)

        device?.let {
            // Only query for updates if we'll get updates
            if (it.canGetUpdateProgress() && BluetoothDeviceFinder.getInstance().isConnected(it)) {
                GlobalScope.launch {
                    delay(2000) // Two seconds delay
                    BluetoothMessageSender.sendGetUpdateStatus(it)
                }
            }
        }
    }

    private fun initProgressBar(progress: Int) {
        // Returns without any UI change when the fragment isn't active, so late callbacks don't
        // touch the views.
        if (!isFragmentActive()) { return }
        runOnUiThread {
            when (progress) {
                -2 -> {
                    binding.progressText.visibility = View.GONE
                    binding.progressBar.visibility = View.GONE
                }
                -1 -> {
                    binding.progressText.visibility = View.VISIBLE
                    binding.progressBar.visibility = View.VISIBLE
                    binding.progressText.text = null
                    binding.progressBar.isIndeterminate = true
                }
                else -> {
                    binding.progressText.visibility = View.VISIBLE
                    binding.progressBar.visibility = View.VISIBLE
                    // The "%%" becomes one percent sign after formatting, so picking file X at 42
                    // gives "Updating to X -- 42%".
                    binding.progressText.text = String.format("Updating to ${currentFW?.firmwareFile} -- $progress"+"%%")
                    binding.progressBar.isIndeterminate = false
                    binding.progressBar.progress = progress
                }
            }
        }
    }

    // This is a sockets event
    override fun onFirmwareUpdate(socketEvent: FirmwareUpdateEvent) {
        // Events for other devices are ignored.
        if (!isFragmentActive() || socketEvent.deviceId != deviceId) { return }
        socketEvent.apply {
            // Socket events are pushed, so unlike the Bluetooth path this one sends no status
            // request of its own.
            val percentComplete = percentComplete
            if (progress == 0L && size == 0L) {
                // No progress reported yet
                initProgressBar(-1)

                // Send the update request
                sendUpdate()
            }
            else if (percentComplete < 99) { // TODO Handle installing status
                initProgressBar(percentComplete)
            }
            else {
                runOnUiThread {
                    // Checked again because the block runs later on the UI thread, and the
                    // fragment may no longer be active by then.
                    if (isFragmentActive()) {
                        // Set indeterminate to wait for installation to finish
                        binding.progressBar.isIndeterminate = true
                    }
                }
            }
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(deviceId: String) = PBDowngraderFragment().apply {
            arguments = Bundle().apply {
                putString("DEVICE_ID_KEY", deviceId)
            }
        }
    }
}
