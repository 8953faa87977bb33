/*
 * Runs a firmware update for one device and shows its progress. On each resume it asks the model
 * whether an update image is pending. If one is, it sends the update request and then either
 * connects over Bluetooth or polls the device for its update status. Progress arrives both as
 * Bluetooth UPDATEPROGRESS messages and as FirmwareUpdateEvent notifications, and either path
 * updates the progress bar and can start another check. A countdown timer ends the session as not
 * updated unless notifyCallback runs first, and notifyCallback shows a dialog whose button reports
 * the result to the host activity.
 */
package com.mivirel.orbitsmarthome.onboarding.pairing

import android.app.Activity
import android.bluetooth.BluetoothGatt
import android.content.Context
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.view.WindowManager
import androidx.fragment.app.Fragment
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.databinding.FragmentPbUpdaterBinding
import com.mivirel.orbitsmarthome.model.Device
import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.model.bluetooth.BluetoothDeviceFinder
import com.mivirel.orbitsmarthome.model.bluetooth.BluetoothDispacher
import com.mivirel.orbitsmarthome.model.bluetooth.BluetoothMessageSender
import com.mivirel.orbitsmarthome.model.bluetooth.OrbitBluetooth
import com.mivirel.orbitsmarthome.model.bluetooth.OrbitPbApi
import com.mivirel.orbitsmarthome.model.event.FirmwareUpdateEvent
import com.mivirel.orbitsmarthome.model.listeners.DeviceConnectionChangedEvent
import com.mivirel.orbitsmarthome.model.listeners.DeviceConnectionChangedEventWatcher
import com.mivirel.orbitsmarthome.model.listeners.FirmwareUpdateStatusEvent
import com.mivirel.orbitsmarthome.model.listeners.FirmwareUpdateStatusWatcher
import com.mivirel.orbitsmarthome.shared.OrbitBluetoothFragment
import com.mivirel.orbitsmarthome.shared.Utilities
import com.mivirel.orbitsmarthome.shared.dialogs.OrbitAlertDialogBuilder
import com.mivirel.orbitsmarthome.shared.viewBinding
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Listeners live for different spans: the firmware status watcher from onViewCreated to
 * onDestroyView, the connection watcher and Bluetooth message listener only from onResume to
 * onPause.
 */
class PBUpdaterFragment : OrbitBluetoothFragment(R.layout.fragment_pb_updater), BluetoothDeviceFinder.OnDeviceConnectionChangedListener, BluetoothDispacher.BluetoothMessageReceivedListener,
    View.OnClickListener, FirmwareUpdateStatusWatcher, DeviceConnectionChangedEventWatcher {
    /**
     * Host activity set in onAttach; it receives the final result only when the user presses the
     * dialog button.
     */
    private var onTimerUpdatedListener: OnTimerUpdatedListener? = null
    /**
     * Only one timeout is kept; restartTimeout cancels the old one before creating another, so a
     * stale timer cannot call notifyCallback(false) later.
     */
    private var countDownTimer: CountDownTimer? = null
    private val binding by viewBinding(FragmentPbUpdaterBinding::bind)

    /**
     * Built by the first notifyCallback that has an attached activity, and reused by later calls.
     */
    private var dialog: OrbitAlertDialogBuilder? = null
    /**
     * Result of the latest notifyCallback, read when the button is clicked, so a later call
     * changes what an already built dialog reports.
     */
    private var lastUpdated: Boolean = false

    /**
     * The host activity must implement this; connected is true when the device is reported up to
     * date or the finish button is used, and false on timeout or a failed Bluetooth connection.
     */
    interface OnTimerUpdatedListener {
        fun onTimerUpdated(connected: Boolean)
    }

    companion object {
        /**
         * Timeout in milliseconds (150 s), used from onResume until the first firmware progress
         * event arrives.
         */
        private const val TIMEOUT_INITIAL: Long = 150000
        /**
         * Timeout (60 s) restarted on each firmware event below 99 percent, so the session ends
         * only after a minute without progress.
         */
        private const val TIMEOUT_SHORT: Long = 60000

        @JvmStatic
        fun newInstance(deviceId: String): Fragment {
            val updaterFragment = PBUpdaterFragment()
            val args = Bundle()
            args.putString("DEVICE_ID_KEY", deviceId)
            updaterFragment.arguments = args
            return updaterFragment
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // The cast fails fast when the host lacks the listener, and the exception is rethrown
            // with the context in its message.
            onTimerUpdatedListener = context as OnTimerUpdatedListener
        } catch (e: ClassCastException) {
            throw ClassCastException("$context must 1implement OnTimerUpdatedListener.")
        }
    }

    override fun onDetach() {
        onTimerUpdatedListener = null
        super.onDetach()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar(view, R.string.update_title)
        // The manual control buttons start hidden, so progress is shown only through the header
        // and the progress bar.
        binding.startUpdate.visibility = View.GONE
        binding.connectBt.visibility = View.GONE
        binding.getStatus.visibility = View.GONE
        binding.finish.visibility = View.GONE
        binding.updateStatus.visibility = View.GONE
        // Registered here rather than in onResume, so firmware events still arrive while the
        // fragment is paused; the handler checks isFragmentActive.
        FirmwareUpdateStatusEvent.add(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        FirmwareUpdateStatusEvent.remove(this)
    }

    override fun onResume() {
        super.onResume()
        DeviceConnectionChangedEvent.add(this)
        BluetoothDispacher.getInstance().addMessageListener(this)
        // Each resume checks with sendUpdate = true, so returning to the screen resends the
        // request if an image is still pending, and starts a fresh 150 s timeout.
        checkUpdated(true)
        countDownTimer = getNewCountDownTimer(TIMEOUT_INITIAL)
        activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override fun onPause() {
        // Cancelling here keeps a timeout from ending the session while the fragment is in the
        // background.
        cancelTimeout()
        DeviceConnectionChangedEvent.remove(this)
        BluetoothDispacher.getInstance().removeMessageListener(this)
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        super.onPause()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.start_update -> sendUpdate()
            R.id.connect_bt -> connectToBluetooth(deviceId, object : BluetoothDeviceFinder.OnDeviceConnectedListener {
                override fun didConnectToDevice(result: Int, device: OrbitBluetooth.Device?) {
                    showBluetoothToast(result)
                }
            })

            R.id.get_status -> device?.let { BluetoothMessageSender.sendGetWifiStatus(it) }
            // The finish button reports success directly, without another check.
            R.id.finish -> notifyCallback(true)
            R.id.update_status -> device?.let { BluetoothMessageSender.sendGetUpdateStatus(it) }
        }
    }

    override fun onBluetoothMessageReceived(bluetoothDevice: OrbitBluetooth.Device?, message: OrbitPbApi.Message?) {
        if (!isFragmentActive) return
        if (message?.messageCase == OrbitPbApi.Message.MessageCase.UPDATEPROGRESS) {
            val progress = message.updateProgress
            // Percent is truncated to an integer: offset 45000 of size 100000 gives 45. The case
            // where both offset and size are 0 is tested before percent is used.
            val percent = ((progress.imageOffset.toDouble() / progress.imageSize) * 100).toInt()

            // special try again case
            if (progress.imageOffset == 0 && progress.imageSize == 0) {
                // The device reported no image, so the update is requested again with sendUpdate =
                // true.
                initProgressBar(-1)
                checkUpdated(true)
            } else if (percent < 90) {

                // poll the update status again after a short delay
                GlobalScope.launch {
                    // Each reply below 90 percent schedules one more status request, so polling
                    // continues only as long as replies keep arriving.
                    delay(500)
                    device?.let { BluetoothMessageSender.sendGetUpdateStatus(it) }
                }
                initProgressBar(percent)
            } else {
                runOnUiThread {
                    binding.header.setText(R.string.installing)
                    initProgressBar(-1)
                }
                GlobalScope.launch {
                    delay(2000)
                    checkUpdated(false)
                }
            }
        }
    }

    override fun onDeviceConnectionChanged(bt: OrbitBluetooth.Device, status: Int) {
        if (!isFragmentActive) return
        when (status) {
            0 -> Utilities.logD("CONNECTED")
            // Status 1 triggers a check that does not resend the update; the other statuses are
            // only logged.
            1 -> checkUpdated(false)
            2 -> Utilities.logD("CONNECTING")
            3 -> Utilities.logD("DISCONNECTING")
        }
    }

    override fun onBackPressed(): Boolean {
        return false
    }

    override fun onDeviceConnectionChangedEvent(connected: Boolean, deviceId: String) {
        if (isFragmentActive) {
            // A reconnect of this fragment's device resends the update request through
            // checkUpdated(true).
            if (connected && device?.id == deviceId) {
                checkUpdated(true)
            }
        }
    }

    private fun getNewCountDownTimer(timeout: Long): CountDownTimer {
        // The interval equals the total time, so the timer acts as one delay and only onFinish
        // does work.
        return object : CountDownTimer(timeout, timeout) {
            override fun onTick(millisUntilFinished: Long) {}
            override fun onFinish() {
                if (!isFragmentActive) return
                notifyCallback(false)
            }
        }.start()
    }

    private fun cancelTimeout() {
        countDownTimer?.cancel()
        countDownTimer = null
    }

    private fun restartTimeout() {
        cancelTimeout()
        countDownTimer = getNewCountDownTimer(TIMEOUT_SHORT)
    }

    /**
     * Defaults to the fragment's device. A failed GATT connection ends the session as not updated,
     * and a successful one checks again without resending.
     */
    private fun connectToBluetooth(device: Device? = this@PBUpdaterFragment.device) {
        if (device == null) return
        BluetoothDeviceFinder.getInstance().findAndConnectToDevice(device.macAddress, object : BluetoothDeviceFinder.OnDeviceConnectedListener {
            override fun didConnectToDevice(result: Int, device: OrbitBluetooth.Device?) {
                showBluetoothToast(result)
                if (result != BluetoothGatt.GATT_SUCCESS) {
                    notifyCallback(false)
                } else {
                    checkUpdated(false)
                }
            }
        })
    }

    /**
     * -1 means unknown progress: the text is cleared and the bar is made indeterminate. Posting to
     * the UI thread lets coroutine callers use this method.
     */
    private fun initProgressBar(progress: Int) {
        if (!isFragmentActive) return
        runOnUiThread {
            if (progress != -1) {
                binding.progressText.text = getString(R.string.slider_percent, progress)
                binding.progressBar.isIndeterminate = false
                binding.progressBar.progress = progress
            } else {
                binding.progressText.text = null
                binding.progressBar.isIndeterminate = true
            }
        }
    }

    private fun sendUpdate() {
        Model.getInstance().sendUpdateEvent(device)
    }

    private fun checkUpdated(sendUpdate: Boolean) {
        // The callback decides the outcome: a failed request and "UP_TO_DATE" both end the session
        // as updated, and any other answer keeps the update going.
        Model.getInstance().getOtaUpdateImage(device, object : Model.ModelNetworkCallback {
            override fun onNetworkRequestFinished(success: Boolean, returnString: String?) {
                if (success && returnString != "UP_TO_DATE") {
                    if (sendUpdate) {
                        sendUpdate()
                        initProgressBar(-1)
                    }

                    // connect first if needed, otherwise ask the device for its update status
                    device?.let {
                        // Devices that cannot report progress get no Bluetooth connection or
                        // status poll, so for them only firmware events and the timeout move the
                        // session on.
                        if (it.canGetUpdateProgress()) {
                            if (!BluetoothDeviceFinder.getInstance().isConnected(it)) {
                                connectToBluetooth(it)
                            } else {
                                // wait briefly before requesting the update status
                                GlobalScope.launch {
                                    delay(1500)
                                    BluetoothMessageSender.sendGetUpdateStatus(it)
                                }
                            }
                        }
                    }
                } else {
                    notifyCallback(true)
                }
            }
        })
    }

    private fun notifyCallback(updated: Boolean) {
        // The connection watcher is removed and the timer cancelled before the dialog appears, so
        // a later reconnect or timeout cannot start new checks or report failure over this result.
        DeviceConnectionChangedEvent.remove(this)
        BluetoothDeviceFinder.getInstance().close()
        Model.getInstance().reloadDevices(null)
        cancelTimeout()

        lastUpdated = updated
        val activity: Activity? = getActivity()
        // Without an attached, active activity the result is only stored in lastUpdated and no
        // dialog is shown.
        if (activity != null && isFragmentActive(activity)) {
            // The dialog is built once. Later calls only change its message, and the button
            // reports the result from the latest call.
            if (dialog == null) {
                dialog = OrbitAlertDialogBuilder(activity)
                    .setTitle(R.string.update_checker_status)
                    .setMessage(if (updated) R.string.update_checker_status_success else R.string.update_checker_status_background)
                    .addButton(R.string.okay, View.OnClickListener {
                        onTimerUpdatedListener?.onTimerUpdated(lastUpdated)
                    }).show()
            } else {
                dialog?.setMessage(if (updated) R.string.update_checker_status_success else R.string.update_checker_status_background)
                if (dialog?.isShowing == false) {
                    dialog?.show()
                }
            }
        }
    }

    override fun onFirmwareUpdate(socketEvent: FirmwareUpdateEvent) {
        // Only events for this fragment's device id are handled.
        if (isFragmentActive) {
            if (socketEvent.deviceId == deviceId) {
                val percent = socketEvent.percentComplete
                // Zero progress with zero size is treated as a restart, as on the Bluetooth path,
                // and the update is requested again.
                if (socketEvent.progress == 0L && socketEvent.size == 0L) {
                    initProgressBar(-1)
                    checkUpdated(true)
                } else if (percent < 99) {
                    // Below 99 percent each event shows the value and resets the 60 s timeout; for
                    // example, percentComplete 40 shows 40 percent.
                    initProgressBar(percent)
                    restartTimeout()
                } else {
                    // From 99 percent on, the installing header is shown and the timeout is not
                    // restarted here.
                    runOnUiThread {
                        binding.header.setText(R.string.installing)
                        binding.progressBar.isIndeterminate = true
                    }
                }
            }
        }
    }
}
