/*
 * Lists nearby Bluetooth devices during onboarding, keeping only those of the device type passed
 * in the arguments, and starts a connection when the user taps one. Scanning goes through the
 * shared BluetoothDeviceFinder singleton. scanForTimers registers this fragment as the
 * found-device and connection listener and starts a scan, and onPause unregisters it and stops the
 * scan. Found devices go into the inner adapter, which keeps one row per MAC address. A device
 * found in bootloader mode starts a firmware download and an over-the-air update with its own
 * dialogs, tracked through weakDialog. Location permission and Bluetooth enabling are requested
 * first, and their denials lead to explanation dialogs.
 */
package com.mivirel.orbitsmarthome.onboarding.pairing

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.format.DateUtils
import android.text.format.Formatter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.databinding.FragmentPairingLandingBinding
import com.mivirel.orbitsmarthome.databinding.ViewHolderPairingLandingDeviceBinding
import com.mivirel.orbitsmarthome.model.DeviceUtils
import com.mivirel.orbitsmarthome.model.HoseTapUpdater
import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.model.bluetooth.BluetoothDeviceFinder
import com.mivirel.orbitsmarthome.model.bluetooth.MeshUpdater
import com.mivirel.orbitsmarthome.model.bluetooth.OrbitBluetooth
import com.mivirel.orbitsmarthome.model.bluetooth.SecondGenerationUpdater
import com.mivirel.orbitsmarthome.model.bluetooth.UpdateInfo
import com.mivirel.orbitsmarthome.model.bluetooth.UpdateProgressCallback
import com.mivirel.orbitsmarthome.model.bluetooth.debug.BTLog
import com.mivirel.orbitsmarthome.shared.OrbitBluetoothFragment
import com.mivirel.orbitsmarthome.shared.Utilities
import com.mivirel.orbitsmarthome.shared.dialogs.OrbitAlertDialogBuilder
import com.mivirel.orbitsmarthome.shared.viewBinding
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.LinkedList
import java.util.Queue
import kotlin.math.roundToLong

/**
 * PairingLandingFragment is the screen that lets user select the device they want to pair.
 * User can skip this screen by tapping on Wi-Fi pairing button.
 * With the nearby argument set, it lists the devices nearby instead.
 */
class PairingLandingFragment :
    OrbitBluetoothFragment(R.layout.fragment_pairing_landing),
    View.OnClickListener,
    BluetoothDeviceFinder.OnDeviceConnectionChangedListener,
    BluetoothDeviceFinder.OnTimerUpdatedListener,
    OnPairingLandingFragmentListener {

    /**
     * Bound from the fragment's root view through the FragmentPairingLandingBinding::bind
     * reference, and read only in onViewCreated to set visibilities, click listeners and the
     * recycler.
     */
    private val binding: FragmentPairingLandingBinding by viewBinding(
        FragmentPairingLandingBinding::bind
    )

    /**
     * Created in onViewCreated and nulled in onDestroyView. onBluetoothDeviceFound ignores every
     * device while this is null, so scan results that arrive without a view are dropped.
     */
    private var adapter: BleTimerRecyclerAdapter? = null
    /**
     * Set when the user declines the Bluetooth enable request. While it is true, scanForTimers
     * neither calls requestBluetoothPermissionsIfUnavailable nor scans. It is cleared on RESULT_OK
     * and whenever the fragment is shown again through onHiddenChanged.
     */
    private var didDenyBT = false

    /**
     * The "connecting" dialog, built once per view in onViewCreated. connectToDevice shows it, and
     * connection results, a connected status or a bootloader device dismiss it. Cancelling it
     * closes the shared BluetoothDeviceFinder.
     */
    var progressDialog: OrbitAlertDialogBuilder? = null
    /**
     * The host activity, cast in onAttach and cleared in onDetach. Every call goes through ?. so
     * that dialog buttons pressed after detach do nothing.
     */
    var listener: OnPairingLandingScreenListener? = null
    /**
     * Set by a denied location permission result and consumed once by onResume, which resets it
     * before showing the explanation dialog in its denied form.
     */
    private var showDeniedDialog = false

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // The cast fails at attach time rather than at the first callback. The rethrown
            // exception names the context that is missing the interface.
            listener = context as OnPairingLandingScreenListener
        } catch (e: ClassCastException) {
            throw ClassCastException("$context must implement OnPairingLandingScreenListener")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // this.view is the view just passed in, so the block always runs, with `it` as that view;
        // nearby mode hands it to setupToolbar.
        this.view?.let {
            // Nearby mode swaps the headers and shows the "don't see my device" link only for
            // types that can pair over Wi-Fi. In this mode the enable-pairing and Wi-Fi buttons
            // get no click listeners. In pairing mode both of those buttons get this fragment as
            // their listener.
            if (arguments?.getBoolean(NEARBY_ARGUMENT) == true) {
                binding.pairingLandingPairHeader.visibility = View.GONE
                binding.pairingLandingNearbyHeader.visibility = View.VISIBLE

                if (isWiFiPossible) {
                    binding.pairingLandingDoNotSeeDeviceContainer.visibility = View.VISIBLE
                    binding.pairingLandingDoNotSeeDeviceButton.setOnClickListener(this)
                }
                setupToolbar(it, R.string.settings_devices_nearby_title)
            } else {
                binding.pairingLandingEnablePairingButton.setOnClickListener(this)
                binding.pairingLandingWifiButton.setOnClickListener(this)
            }

            // Applies in both modes: for a type that cannot pair over Wi-Fi, the Wi-Fi button and
            // its hint text are hidden.
            if (!isWiFiPossible) {
                binding.pairingLandingWifiButton.visibility = View.GONE
                binding.cannotSeeWifiText.visibility = View.GONE
            }

            adapter = BleTimerRecyclerAdapter()
            binding.pairingLandingRecycler.layoutManager = LinearLayoutManager(activity)
            binding.pairingLandingRecycler.adapter = adapter

            // Without location permission, a user who can still be asked first sees the
            // explanation dialog, whose dismissal comes back through onLocationDialogDismissed.
            // Otherwise, if the activity is still alive, onLocationDialogDismissed(false) is
            // called directly, so requestLocationPermissions runs at once.
            if (!hasLocationPermission()) {
                if (userDidNotSelectNeverAskAgain()) {
                    LocationExplanationDialog.newInstance(false, true)
                        .show(childFragmentManager, LOCATION_EXPLANATION_TAG)
                } else if (activity?.isDestroyed == false) {
                    onLocationDialogDismissed(false)
                }
            }

            // Built here but not shown. Only connectToDevice shows it, and only when the fragment
            // is active and the dialog is not already showing.
            progressDialog = OrbitAlertDialogBuilder(requireContext()).apply {
                makeProgressDialog()
                setMessage(getString(R.string.connecting_bluetooth))
                setOnCancelListener { BluetoothDeviceFinder.getInstance().close() }
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // A pending denial takes priority, and no scan starts on that resume. With permission
        // granted, the list is emptied and a fresh scan started, so rows come only from the
        // current scan. With no permission and no pending denial, nothing happens here.
        if (showDeniedDialog) {
            showDeniedDialog = false

            LocationExplanationDialog.newInstance(true, true)
                .show(childFragmentManager, LOCATION_EXPLANATION_TAG)
        } else if (hasLocationPermission()) {
            // The whole list is dropped, so a full data-set change is sent. addDevices then
            // re-inserts rows as devices are found again.
            adapter?.mDevices?.clear()
            adapter?.notifyDataSetChanged()

            scanForTimers()
        }
    }

    override fun onPause() {
        super.onPause()

        // Both listeners are removed and scanning stops, so no finder callback reaches the
        // fragment while it is paused. scanForTimers re-registers them on the next resume or show.
        BluetoothDeviceFinder.getInstance().removeOnTimerUpdatedListener(this)
        BluetoothDeviceFinder.getInstance().removeOnDeviceConnectionChangedListener(this)
        BluetoothDeviceFinder.getInstance().stopScanningForDevices()
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // After this, onBluetoothDeviceFound skips devices until onViewCreated makes a new
        // adapter.
        adapter = null
    }

    override fun onDetach() {
        super.onDetach()

        listener = null
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)

        // Showing the fragment again clears the Bluetooth denial, so scanForTimers may ask again.
        // Hiding does nothing here, and scanForTimers itself returns early while hidden.
        if (!hidden) {
            didDenyBT = false
            scanForTimers()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // Only the first grant result is checked. An empty result array, as from an interrupted
        // request, is treated as a denial.
        if (requestCode == LOCATION_PERMISSION_REQUEST_CODE) {
            if (grantResults.isEmpty() || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                // The denied dialog is shown from onResume.
                showDeniedDialog = true
            }
        } else {
            // Results for any other request code go to the superclass unchanged.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    //region Requesting Permissions
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // 1020 is the request code of the Bluetooth enable request
        if (requestCode == BLUETOOTH_REQUEST_CODE) {
            // On RESULT_OK the scan restarts. Otherwise the denial is remembered, and a
            // non-cancelable dialog makes the user choose between going back and, for
            // Wi-Fi-pairable types only, Wi-Fi pairing.
            if (resultCode == Activity.RESULT_OK) {
                didDenyBT = false
                scanForTimers()
            } else {
                didDenyBT = true
                val builder = OrbitAlertDialogBuilder(
                    requireActivity(), "Pairing", "Info", "bluetooth_denied"
                )
                builder.setMessage(R.string.pairing_landing_bluetooth_denied_message)
                builder.setCancelable(false)
                builder.addButton(
                    R.string.pairing_landing_bluetooth_denied_go_back
                ) { listener?.onPairingLandingBackPressed() }
                if (isWiFiPossible) {
                    builder.addButton(
                        R.string.pairing_landing_bluetooth_denied_wifi_pairing
                    ) { listener?.onSkipToWiFiPairing() }
                }
                builder.show()
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * A null device is ignored. Otherwise the same path as a row tap is taken once its own checks
     * pass.
     */
    override fun onDeviceSelectedForConnection(bluetoothDevice: OrbitBluetooth.Device?) {
        if (bluetoothDevice != null) {
            connectToDevice(bluetoothDevice)
        }
    }
    //endregion

    //region View.OnClickListener
    override fun onClick(clickedView: View) {
        // The enable-pairing button opens the help page in the onboarding_frame_full container.
        // Both Wi-Fi buttons lead to the same host call.
        when (clickedView.id) {
            R.id.pairing_landing_enable_pairing_button ->
                showHelp(
                    "https://help.example/en_us/search?q=pairing",
                    R.id.onboarding_frame_full
                )
            R.id.pairing_landing_do_not_see_device_button,
            R.id.pairing_landing_wifi_button ->
                listener?.onSkipToWiFiPairing()
        }
    }
    //endregion

    //region Location dialog
    override fun onLocationDialogDismissed(denied: Boolean) {
        // denied = true leaves the permission unrequested. false requests it, and the outcome
        // arrives in onRequestPermissionsResult.
        if (!denied) {
            requestLocationPermissions()
        }
    }
    //endregion

    //region BluetoothDeviceFinder.OnTimerUpdatedListener
    override fun onBluetoothDeviceFound(device: OrbitBluetooth.Device) {
        // A device is accepted if its onboarding type equals the argument type, or if it has a
        // broken bootloader whatever its type. addDevices returns true only for a MAC not yet in
        // the list, so the update flow below starts at most once per MAC per scan, because
        // onResume empties the list.
        if (adapter != null && (OnboardingActivity.getOnboardingDeviceType(device.deviceType) == type || device.isBrokenBootloader)) {
            if (adapter?.addDevices(device) != false) {
                // A showing weakDialog means a download or update flow is already running, so a
                // second bootloader device does not start another.
                if (weakDialog?.get()?.isShowing == true) {
                    return
                }

                // For a bootloader-mode device, the connect dialog is dismissed. A non-cancelable
                // indeterminate "initializing" dialog then becomes weakDialog, and the latest
                // firmware image for the device type is requested.
                if (device.isBootloaderMode) {
                    progressDialog?.let {
                        if (it.isShowing) {
                            it.dismiss()
                        }
                    }
                    // A snapshot of the host activity, used as the Formatter context inside the
                    // callbacks below.
                    val activity: Activity? = activity
                    OrbitAlertDialogBuilder(requireContext()).apply {
                        makeProgressBar(true)
                        setMessage(R.string.initializing)
                        setCancelable(false)
                        show()
                    }.also {
                        weakDialog = WeakReference(it)
                    }
                    // The three callbacks reach the dialog only through weakDialog, so progress
                    // updates stop once that dialog is dismissed, cleared or collected.
                    Model.getInstance().getLastestDeviceImage(device.deviceType, object : Model.ModelNetworkBinaryCallback {
                        override fun onNetworkRequestProgressUpdated(bytesWritten: Long, bytesTotal: Long) {
                            val builder = weakDialog?.get()
                            if (builder?.isShowing == true) {
                                // Progress is shown in three stages. A first call with 0 bytes
                                // switches to a determinate bar with max bytesTotal. A call with
                                // bytesWritten at or past bytesTotal switches to an indeterminate
                                // "finalizing" bar. Any call in between shows "written of total"
                                // text with the bar at bytesWritten.
                                if (bytesWritten == 0L) {
                                    builder.setMessage(getString(R.string.downloading))
                                    builder.setProgressBarIndeterminate(false, bytesTotal.toInt())
                                } else if (bytesWritten >= bytesTotal) {
                                    builder.setMessage(getString(R.string.finalizing))
                                    builder.setProgressBarIndeterminate(true)
                                } else {
                                    val progressStatus = getString(
                                        R.string.dialog_progress_amount_format,
                                        Formatter.formatShortFileSize(activity, bytesWritten),
                                        Formatter.formatShortFileSize(activity, bytesTotal)
                                    )
                                    builder.setProgressBarIndeterminate(false, bytesTotal.toInt())
                                    builder.updateProgressBarStatus(
                                        bytesWritten.toInt(), progressStatus
                                    )
                                }
                            }
                        }

                        override fun onNetworkRequestFinished(success: Boolean, updateInfo: UpdateInfo?) {
                            // The reference is also cleared, so the guard at the top of
                            // onBluetoothDeviceFound no longer sees a running flow.
                            weakDialog?.let {
                                dismissOrbitDialog(it.get())
                                it.clear()
                            }
                            // Only a successful download with update info leads on. The user must
                            // confirm. Continue then shows a connecting dialog, keeps the screen
                            // on and starts the updater. A failure ends the flow with no message.
                            if (success && updateInfo != null) {
                                OrbitAlertDialogBuilder(requireActivity())
                                    .setTitle(R.string.update_checker_status)
                                    .setMessage(R.string.update_checker_status_pre_onboarding_update)
                                    .addButton(R.string.continue_string) {
                                        OrbitAlertDialogBuilder(requireContext()).apply {
                                            makeProgressDialog(R.raw.bluetooth_connection_animation)
                                            setMessage(R.string.connecting)
                                            setCancelable(false)
                                            show()
                                        }.also { builder ->
                                            activity?.window?.addFlags(
                                                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                                            )
                                            // weakDialog now points at the update dialog, so
                                            // onProgressUpdated drives this dialog.
                                            weakDialog = WeakReference(builder)
                                        }

                                        // The update goes to the device found in bootloader mode.
                                        device.let {
                                            // The update starts only when the device has a MAC
                                            // address, because both updaters are looked up by MAC.
                                            it.macAddress?.let { macAddress ->
                                                val updater: HoseTapUpdater
                                                // Types that DeviceUtils marks as second-gen
                                                // updatable use SecondGenerationUpdater, and all
                                                // others use MeshUpdater.
                                                if (DeviceUtils.isSecondGenUpdatable(device.deviceType)) {
                                                    updater = SecondGenerationUpdater.getUpdater(
                                                        macAddress
                                                    )
                                                } else {
                                                    updater = MeshUpdater.getUpdater(macAddress)
                                                }

                                                BTLog.logE("starting update using updater: $updater")
                                                updater.startUpdateProcess(
                                                    updateInfo,
                                                    object : UpdateProgressCallback {
                                                        // Takes three values in order: bytes sent, total
                                                        // size and time left. Like the fields below, it
                                                        // lives for one update session.
                                                        private val PROGRESS_FORMAT = getString(
                                                            R.string.update_checker_status_progress
                                                        )
                                                        private val CALCULATING_FORMAT =
                                                            getString(R.string.calculating)
                                                        // The number of timestamps kept in the sliding
                                                        // window, which depends on the device type. The time
                                                        // estimate is shown only once the window holds this
                                                        // many.
                                                        private val QUEUE_SIZE =
                                                            DeviceUtils.getOtaQueueSize(device.deviceType)
                                                        // Timestamps of recent progress callbacks, oldest at
                                                        // the head.
                                                        private val mQueue: Queue<Long> = LinkedList()
                                                        // The total size text, formatted once at the start
                                                        // of the transfer.
                                                        private var mTotalChunkFormat: String? = null
                                                        // The last computed estimate, reused between the
                                                        // recalculations that happen every 20 chunks.
                                                        private var millisRemaining = 0.0

                                                        override fun onProgressUpdated(
                                                            chunksSent: Int,
                                                            totalChunks: Int
                                                        ) {
                                                            weakDialog?.get()?.let {
                                                                if (it.isShowing) {
                                                                    // A chunksSent of 0 or 1 marks the start. It seeds
                                                                    // the window, sets the bar max to totalChunks and
                                                                    // formats the total size at 16 bytes per chunk, so
                                                                    // 4096 chunks show as 65536 bytes.
                                                                    if (chunksSent <= 1) {
                                                                        mQueue.add(System.currentTimeMillis())
                                                                        mTotalChunkFormat = Formatter.formatShortFileSize(
                                                                            activity, totalChunks * 16L
                                                                        )
                                                                        it.makeProgressBar(false)
                                                                        it.setProgressBarMaxStatus(totalChunks)
                                                                        it.setMessage(
                                                                            getString(
                                                                                R.string.updating
                                                                            )
                                                                        )
                                                                    } else if (chunksSent >= totalChunks) {
                                                                        // Once every chunk is sent, the bar turns
                                                                        // indeterminate and the message changes to
                                                                        // installing.
                                                                        it.setProgressBarIndeterminate(true)
                                                                        it.setMessage(R.string.installing)
                                                                    } else {
                                                                        val currentTime =
                                                                            System.currentTimeMillis()
                                                                        mQueue.add(currentTime)
                                                                        // Dropping the head keeps the window at QUEUE_SIZE
                                                                        // timestamps, so the rate reflects recent chunks
                                                                        // only.
                                                                        if (mQueue.size > QUEUE_SIZE) {
                                                                            mQueue.remove()
                                                                        }

                                                                        // calculate once per 20 chunks.
                                                                        if (chunksSent % 20 == 0) {
                                                                            // Estimates time left as the average milliseconds
                                                                            // per chunk across the sampled window times the
                                                                            // chunks still to send. For example, 11 timestamps
                                                                            // spanning 5000 ms give 500 ms per chunk, and 200
                                                                            // chunks left give 100000 ms, shown as 01:40. The
                                                                            // queue is never empty here because a timestamp was
                                                                            // just added, so peek() cannot return null. The
                                                                            // estimate is only recomputed when chunksSent is a
                                                                            // multiple of 20; in between, the last value is
                                                                            // shown again.
                                                                            millisRemaining =
                                                                                (currentTime - mQueue.peek()!!).toDouble() / (mQueue.size - 1).coerceAtLeast(1) * (totalChunks - chunksSent)
                                                                        }

                                                                        // Until the window is full, the text stays
                                                                        // "calculating". millisRemaining starts at 0.0 and
                                                                        // changes only at multiples of 20, so the shown time
                                                                        // is zero until the first recalculation.
                                                                        var remaining = CALCULATING_FORMAT
                                                                        if (mQueue.size >= QUEUE_SIZE) {
                                                                            remaining = String.format(
                                                                                PROGRESS_FORMAT,
                                                                                Formatter.formatShortFileSize(
                                                                                    activity,
                                                                                    chunksSent * 16L
                                                                                ),
                                                                                mTotalChunkFormat,
                                                                                DateUtils.formatElapsedTime(
                                                                                    (millisRemaining / 1000).roundToLong()
                                                                                )
                                                                            )
                                                                        }

                                                                        // The bar value is chunksSent, measured against the
                                                                        // totalChunks max set at the start.
                                                                        it.updateProgressBarStatus(
                                                                            chunksSent, remaining
                                                                        )
                                                                    }
                                                                }
                                                            }
                                                        }

                                                        // status is not read here. The scan restarts at
                                                        // once. Then, on the main thread through a
                                                        // main-looper Handler, keep-screen-on is cleared,
                                                        // the update dialog is dismissed and a "device
                                                        // updated" notice is shown.
                                                        override fun onProgressFinished(status: Int) {
                                                            BluetoothDeviceFinder.getInstance().scanForDevices()
                                                            Handler(Looper.getMainLooper()).post {
                                                                activity?.window?.clearFlags(
                                                                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                                                                )
                                                                weakDialog?.let {
                                                                    dismissOrbitDialog(it.get())
                                                                }
                                                                OrbitAlertDialogBuilder(requireContext()).apply {
                                                                    setTitle(R.string.device_updated_header)
                                                                    setMessage(R.string.device_updated_body)
                                                                    addButton(R.string.okay, null)
                                                                    show()
                                                                }
                                                            }
                                                        }
                                                    }
                                                )
                                            }
                                        }
                                    }
                                    .show()
                            }
                        }

                        // No update is run. The "initializing" dialog is dismissed and its
                        // reference cleared, and the screen goes back to scanning.
                        override fun onNetworkRequestSkipped() {
                            weakDialog?.let {
                                dismissOrbitDialog(it.get())
                                it.clear()
                            }
                        }
                    })
                }
            }
        }
    }

    /**
     * Acts only on status 1, with an attached activity and a device whose bootloader is not
     * broken. On the UI thread it dismisses the connecting dialog, and it tells the host only if
     * the finder still knows a device with that MAC.
     */
    override fun onDeviceConnectionChanged(device: OrbitBluetooth.Device, status: Int) {
        val macAddress = device.macAddress
        val activity = activity
        if (status == 1 && activity != null && !device.isBrokenBootloader) {
            runOnUiThread {
                dismissOrbitDialog(progressDialog)
                if (BluetoothDeviceFinder.getInstance().getBluetoothDevice(macAddress) != null) {
                    listener?.onDeviceConnected()
                }
            }
        }
    }
    //endregion

    fun connectToDeviceReTry(macAddress: String) {
        (activity as OnboardingActivity?)?.setmIsPreviouslyInstalledDeviceRouteChosen(false)
        // Marks the retry as an existing device, so isNewDevice reads false. If arguments is null
        // the put is skipped and isNewDevice stays true. The connection starts only if the finder
        // still holds a device with that MAC.
        arguments?.putBoolean(NEW_DEVICE, false)
        BluetoothDeviceFinder.getInstance().getBluetoothDevice(macAddress)?.let {
            connectToDevice(it)
        }
    }

    /**
     * Shows the progress dialog and connects to the given device.
     */
    fun connectToDevice(bluetoothDevice: OrbitBluetooth.Device) {
        // The dialog is shown on the UI thread, while the connection request below is sent at once
        // either way.
        runOnUiThread {
            if (isFragmentActive() && progressDialog != null && !progressDialog!!.isShowing) {
                progressDialog!!.show()
            }
        }

        // isNewDevice is passed through, and the outcome arrives in didConnectToDevice.
        BluetoothDeviceFinder.getInstance()
            .connectToDevice(
                bluetoothDevice,
                isNewDevice,
                object : BluetoothDeviceFinder.OnDeviceConnectedListener {
                    override fun didConnectToDevice(status: Int, bluetoothDevice: OrbitBluetooth.Device?) {

                        val context = activity
                        // When the fragment is no longer active, the result is dropped and the
                        // dialogs are left as they are.
                        if (!isFragmentActive(context)) {
                            return
                        }

                        when (status) {
                            // Status 0 does nothing in this callback, and the connecting dialog
                            // stays up.
                            0 -> {
                            }

                            -2 -> {
                                // The connecting dialog is not dismissed for this status. Reset
                                // Bluetooth turns the adapter off and asks the system to enable it
                                // again. The answer returns to onActivityResult under
                                // BLUETOOTH_REQUEST_CODE, which rescans on success.
                                OrbitAlertDialogBuilder(requireActivity())
                                    .setMessage(R.string.update_checker_status_133_update_finished)
                                    .setTitle(R.string.device_connection_failed_header)
                                    .addButton(R.string.okay, null)
                                    .addButton(
                                        R.string.reset_bluetooth
                                    )
                                    {
                                        // The default adapter can be null on hardware without
                                        // Bluetooth, hence the safe call.
                                        val adapter = BluetoothAdapter.getDefaultAdapter()
                                        adapter?.disable()
                                        startActivityForResult(
                                            Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE),
                                            BLUETOOTH_REQUEST_CODE
                                        )
                                    }
                                    .show()
                            }
                            -1, 1, 2, 3, 5, 6 -> {
                                // These listed codes, like the else branch, end with the dialog
                                // dismissed and a generic error toast.
                                dismissOrbitDialog(progressDialog)
                                showToast(getString(R.string.device_connection_generic_error))
                            }

                            7 -> {
                                // This fragment is passed as the OK button's handler, through the
                                // OnPairingLandingFragmentListener interface it implements.
                                OrbitAlertDialogBuilder(
                                    requireActivity(), "Pairing", "Error", "exist_another_account"
                                )
                                    .setTitle(R.string.pairing_timer_mismatch_title)
                                    .setMessage(R.string.pairing_timer_create_failed)
                                    .addButton(R.string.okay, this@PairingLandingFragment)
                                    .showCancel(false)
                                    .show()
                                dismissOrbitDialog(progressDialog)
                            }

                            4 -> {
                                // The cast requires the host to be an OnboardingActivity and
                                // throws otherwise.
                                dismissOrbitDialog(progressDialog)
                                Utilities.showAlreadyPairedDialog(
                                    requireActivity() as OnboardingActivity,
                                    bluetoothDevice?.macAddress
                                )
                            }

                            else -> {
                                dismissOrbitDialog(progressDialog)
                                showToast(getString(R.string.device_connection_generic_error))
                            }
                        }
                    }
                })
    }

    private fun scanForTimers() {
        // Scanning waits while hidden. onHiddenChanged calls this again once the fragment is
        // shown.
        if (isHidden) {
            return
        }

        // The finder is closed first. Each listener is removed before being added, so this
        // fragment is registered exactly once however often this runs, and only then does the scan
        // start. Nothing happens unless requestBluetoothPermissionsIfUnavailable returns true.
        if (!didDenyBT && requestBluetoothPermissionsIfUnavailable()) {
            BluetoothDeviceFinder.getInstance().close()
            with(BluetoothDeviceFinder.getInstance()) {
                removeOnTimerUpdatedListener(this@PairingLandingFragment)
                addOnTimerUpdatedListener(this@PairingLandingFragment)
                removeOnDeviceConnectionChangedListener(this@PairingLandingFragment)
                addOnDeviceConnectionChangedListener(this@PairingLandingFragment)
                scanForDevices()
            }
        }
    }

    /**
     * True when arguments or the key is missing. It is false only when the key is stored as false,
     * as by newInstance(…, false, …) or connectToDeviceReTry.
     */
    private val isNewDevice: Boolean
        get() {
            val bundle = arguments
            return bundle == null || bundle.getBoolean(NEW_DEVICE, true)
        }

    /**
     * Derived from type, so without arguments it is whatever DeviceUtils reports for type 0.
     */
    private val isWiFiPossible: Boolean
        get() = DeviceUtils.isWiFiPairable(type)

    /**
     * 0 when there are no arguments or no DEVICE_TYPE key.
     */
    private val type: Int
        get() {
            val bundle = arguments
            return bundle?.getInt(DEVICE_TYPE, 0) ?: 0
        }

    //region BleTimerViewHolder
    private inner class BleTimerViewHolder internal constructor(viewBinding: ViewHolderPairingLandingDeviceBinding) :
        RecyclerView.ViewHolder(viewBinding.root), View.OnClickListener {
        var nameTextView: TextView =
            viewBinding.holderPairingLandingDeviceName
        var infoTextView: TextView =
            viewBinding.holderPairingLandingDeviceInfo

        /**
         * The device from the last onBind. onClick uses it, so a recycled holder acts on its
         * current row.
         */
        var bluetoothDevice: OrbitBluetooth.Device? = null

        init {

            // The whole row is the click target.
            viewBinding.root.setOnClickListener(this)
        }

        /**
         * In nearby mode the MAC is wrapped in a status string. A provisioned device reads
         * "paired". An unprovisioned device the Model knows by MAC reads "orphaned", and one it
         * does not know reads "unpaired". Alpha builds append the type string in parentheses.
         */
        fun onBind(device: OrbitBluetooth.Device, nearby: Boolean) {
            bluetoothDevice = device
            var macAddress: String? = device.macAddress
            if (nearby) {
                val resId: Int
                if (device.isProvisioned) {
                    resId = R.string.pairing_landing_paired
                } else {
                    if (Model.getInstance().getDeviceByMac(device.macAddress) != null) {
                        resId = R.string.pairing_landing_orphaned
                    } else {
                        resId = R.string.pairing_landing_unpaired
                    }
                }
                macAddress = getString(resId, macAddress)
            }
            if (Utilities.isAlpha()) {
                nameTextView.text = macAddress + " (" + device.deviceTypeString + ")"
            } else {
                nameTextView.text = macAddress
            }

            infoTextView.setText(device.getDeviceTypeStringResource())
        }

        /**
         * The tapped MAC is first stored as the model's pairing device, then read back. A known
         * device that is connected but not set up gets a choice: yes skips Wi-Fi pairing, and no
         * connects over Bluetooth without the permission check. Any other device connects only
         * once the Bluetooth check passes.
         */
        override fun onClick(view: View) {
            val instance = Model.getInstance()
            instance.setPairingDeviceMac(bluetoothDevice?.macAddress)
            val model = instance.pairingDevice

            if (model != null && !model.isSetUp && model.isConnected) {
                val builder = OrbitAlertDialogBuilder(
                    requireActivity(), "Pairing", "Info", "wifi_already_setup"
                )
                builder.setMessage(R.string.onboarding_provisioned_already_connected_not_setup)
                builder.addButton(R.string.yes) { listener?.onSkipWiFiPairing() }
                builder.addButton(R.string.no) { bluetoothDevice?.let { connectToDevice(it) } }
                builder.show()
            } else if (requestBluetoothPermissionsIfUnavailable()) {
                onDeviceSelectedForConnection(bluetoothDevice)
            }
        }
    }
    //endregion

    //region RecyclerView.Adapter<BleTimerViewHolder>

    private inner class BleTimerRecyclerAdapter :
        RecyclerView.Adapter<BleTimerViewHolder>() {
        /**
         * One entry per MAC, in discovery order. onResume clears it before each new scan.
         */
        var mDevices: MutableList<OrbitBluetooth.Device> = ArrayList()

        override fun onCreateViewHolder(
            parent: ViewGroup, viewType: Int
        ): BleTimerViewHolder {
            return BleTimerViewHolder(
                ViewHolderPairingLandingDeviceBinding.inflate(
                    LayoutInflater.from(requireContext()), parent, false
                )
            )
        }

        override fun onBindViewHolder(holder: BleTimerViewHolder, position: Int) {
            // The nearby flag is read from the arguments on every bind and defaults to false.
            holder.onBind(mDevices[position], arguments?.getBoolean(NEARBY_ARGUMENT) ?: false)
        }

        override fun getItemCount(): Int {
            return mDevices.size
        }

        /**
         * Returns true only when a new MAC is appended. A null device returns false. A known MAC
         * also returns false, and its row is replaced and redrawn only if provisioning or type
         * differ. For example, with [A, B], a changed A replaces index 0 and returns false, while
         * a new C is inserted at index 2 and returns true.
         */
        fun addDevices(deviceToAdd: OrbitBluetooth.Device?): Boolean {
            if (deviceToAdd == null) {
                return false
            }

            for (index in 0 until mDevices.size) {
                val device = mDevices[index]
                if (device.macAddress == deviceToAdd.macAddress) {
                    if (device.isProvisioned != deviceToAdd.isProvisioned ||
                        device.deviceType != deviceToAdd.deviceType) {
                        mDevices[index] = deviceToAdd
                        notifyItemChanged(index)
                    }
                    return false
                }
            }

            val index = mDevices.size
            var success = mDevices.add(deviceToAdd)
            if (success) {
                notifyItemInserted(index)
            }

            return success
        }
    }
    //endregion

    interface OnPairingLandingScreenListener {
        /**
         * Called from the Bluetooth-denied dialog's go-back button.
         */
        fun onPairingLandingBackPressed()

        /**
         * Called from both Wi-Fi buttons and from the Bluetooth-denied dialog.
         */
        fun onSkipToWiFiPairing()

        /**
         * Called after a status 1 connection change for a device the finder still holds.
         */
        fun onDeviceConnected()

        /**
         * Called from the row dialog's yes button for a device that is connected but not set up.
         */
        fun onSkipWiFiPairing()
    }

    companion object {
        private const val NEW_DEVICE = "NEW_DEVICE"
        private const val DEVICE_TYPE = "DEVICE_TYPE"
        private const val NEARBY_ARGUMENT = "NEARBY_ARGUMENT"
        private const val LOCATION_EXPLANATION_TAG = "LOCATION_EXPLANATION_TAG"

        /**
         * Permission results with this code are handled as location results in
         * onRequestPermissionsResult.
         */
        private const val LOCATION_PERMISSION_REQUEST_CODE = 101

        /**
         * Stores the three values in the argument bundle read by the NEARBY_ARGUMENT check,
         * isNewDevice and type.
         */
        @JvmStatic
        fun newInstance(nearby: Boolean, isNewDevice: Boolean, type: Int): PairingLandingFragment {
            val bundle = Bundle()
            bundle.putBoolean(NEARBY_ARGUMENT, nearby)
            bundle.putBoolean(NEW_DEVICE, isNewDevice)
            bundle.putInt(DEVICE_TYPE, type)
            return PairingLandingFragment().apply {
                arguments = bundle
            }
        }
    }
    /**
     * The dialog of the running bootloader download or update flow, held weakly. It is shared by
     * the guard in onBluetoothDeviceFound and by every download and update callback, which check
     * isShowing before touching it.
     */
    var weakDialog : WeakReference<OrbitAlertDialogBuilder>? = null
}
