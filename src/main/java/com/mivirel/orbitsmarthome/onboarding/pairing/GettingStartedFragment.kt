/*
 * Drives the first pairing screen, which waits for a device of the requested type to show up in a
 * Bluetooth scan. The device-type argument chooses the instructions, header, footer and device
 * image shown in the view. Tapping the button runs location permission, Bluetooth permission, a
 * scan and a timed progress dialog, in that order. Each device the scan finds either hands its MAC
 * address to the host activity or, if it reports bootloader mode, starts a firmware download and a
 * device update. When the progress dialog fills with no match, the host skips to Wi-Fi pairing or
 * a not-found toast appears.
 */
package com.mivirel.orbitsmarthome.onboarding.pairing

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.format.DateUtils
import android.text.format.Formatter
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import androidx.annotation.UiThread
import androidx.appcompat.widget.Toolbar
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.databinding.FragmentGettingStartedBinding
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
import com.mivirel.orbitsmarthome.shared.dialogs.OrbitAlertDialogBuilder
import com.mivirel.orbitsmarthome.shared.viewBinding
import java.lang.ref.WeakReference
import java.util.LinkedList
import java.util.Queue
import kotlin.math.roundToInt
import kotlin.math.roundToLong

/**
 * Registers itself as the scan listener, the button click handler and the toolbar menu handler,
 * and reports the outcome through OnGotStartedListener.
 */
class GettingStartedFragment : OrbitBluetoothFragment(R.layout.fragment_getting_started),
    View.OnClickListener, BluetoothDeviceFinder.OnTimerUpdatedListener,
    Toolbar.OnMenuItemClickListener {

    private val binding by viewBinding(FragmentGettingStartedBinding::bind)

    /**
     * Host activity callback, set in onAttach and cleared in onDetach, so any outcome reported
     * after detach is silently dropped.
     */
    private var mListener: OnGotStartedListener? = null
    /**
     * Main-looper handler created lazily by startCountdown and reused for every countdown run.
     */
    private var mHandler: Handler? = null
    /**
     * Set once the user taps the button, and only then does scanForTimers show the progress dialog
     * and start the countdown.
     */
    private var mTimerPluggedIn = false
    /**
     * Set when location permission is denied, so onResume can show the explanation dialog once the
     * fragment is active again.
     */
    private var mShowDeniedDialog = false
    /**
     * Forty random step sizes for the fake progress, normalised by startCountdown to add up to
     * 100.
     */
    private lateinit var mIncrementAmounts: DoubleArray
    private var mIncrementIndex = 0
    private var mProgressDialog: OrbitAlertDialogBuilder? = null
    /**
     * True while a scan is wanted, so onResume can restart it after a pause or a permission
     * prompt. Reporting an outcome to the host clears it.
     */
    private var mScanning = false
    /**
     * Weak reference to whichever update dialog is showing, which also tells
     * onBluetoothDeviceFound that an update is already under way.
     */
    private var mWeakDialog: WeakReference<OrbitAlertDialogBuilder>? = null

    /**
     * Reads DEVICE_TYPE from the arguments, using 0 if it is missing, and maps it through
     * DeviceUtils.getDeviceType on every access.
     */
    private val onboardingDeviceType: Int
        get() = DeviceUtils.getDeviceType(arguments?.getInt(DEVICE_TYPE) ?: 0)

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must implement OnGotStartedListener; otherwise the cast failure is rethrown
        // with a message naming the context.
        mListener = try {
            context as OnGotStartedListener
        } catch (e: ClassCastException) {
            throw ClassCastException(
                "$context must implement OnPairingLandingScreenListener"
            )
        }
    }

    override fun onDetach() {
        super.onDetach()
        mListener = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.run {
            binding.backToolbar.root.run {
                setupToolbar(this, R.string.pairing_getting_started_title)
                inflateMenu(R.menu.menu_help)
                setOnMenuItemClickListener(this@GettingStartedFragment)
            }

            gettingStartedButtonPluggedIn.setOnClickListener(this@GettingStartedFragment)

            // Chooses the instruction text by device type, showing the header, footer and line-art
            // image only for the groups that set them visible.
            gettingStartedMessage.text = when (onboardingDeviceType) {
                0, 1, 2, 3, 4, 26 -> {
                    getString(R.string.pairing_getting_started_message)
                }

                // This group and the next two differ only in the footer string they show under the
                // shared hub preparation message.
                5, 7 -> {
                    gettingStartedMessageHeader.visibility = View.VISIBLE
                    gettingStartedConfirmation.setText(R.string.pairing_getting_started_footer_hub)

                    deviceLineArtView.run {
                        visibility = View.VISIBLE
                        setImageDrawable(
                            DeviceUtils.getMacIconDrawable(
                                requireContext(),
                                onboardingDeviceType
                            )
                        )
                    }

                    getString(R.string.pairing_getting_started_prepare_hub)
                }

                6, 21, 22, 23, 24 -> {
                    gettingStartedMessageHeader.visibility = View.VISIBLE
                    gettingStartedConfirmation.setText(R.string.pairing_getting_started_footer_ht)

                    deviceLineArtView.run {
                        visibility = View.VISIBLE
                        setImageDrawable(
                            DeviceUtils.getMacIconDrawable(
                                requireContext(),
                                onboardingDeviceType
                            )
                        )
                    }

                    getString(R.string.pairing_getting_started_prepare_hub)
                }

                13 -> {
                    gettingStartedMessageHeader.visibility = View.VISIBLE
                    gettingStartedConfirmation.setText(R.string.pairing_getting_started_footer_cms)

                    deviceLineArtView.run {
                        visibility = View.VISIBLE
                        setImageDrawable(
                            DeviceUtils.getMacIconDrawable(
                                requireContext(),
                                onboardingDeviceType
                            )
                        )
                    }

                    getString(R.string.pairing_getting_started_prepare_hub)
                }

                // This group shows the device image but no header, and puts the device type's
                // display name into a formatted message.
                8, 9, 10, 12, 18, 19, 20, 25 -> {
                    deviceLineArtView.run {
                        visibility = View.VISIBLE
                        setImageDrawable(
                            DeviceUtils.getMacIconDrawable(
                                requireContext(),
                                onboardingDeviceType
                            )
                        )
                    }

                    getString(
                        R.string.pairing_getting_started_message_specific,
                        getString(DeviceUtils.getDeviceTypeStringResource(onboardingDeviceType))
                    )
                }

                else -> {
                    // Any device type not listed falls back to the generic getting-started
                    // message.
                    getString(R.string.pairing_getting_started_message)
                }
            }
        }

        // Built once per view with a determinate bar whose maximum is 100, matching the percentage
        // steps in startCountdown.
        mProgressDialog = requireContext().run {
            OrbitAlertDialogBuilder(this).apply {
                makeProgressBar(false)
                setMessage(R.string.searching_for_device)
                setProgressBarMaxStatus(100)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropped with the view, so the countdown runnable and askUserIfThisIsTheirDevice become
        // no-ops until the view is recreated.
        mProgressDialog = null
    }

    override fun onResume() {
        super.onResume()
        // The denied dialog takes priority. Otherwise a scan is restarted only when one was wanted
        // and location permission is now held.
        when {
            mShowDeniedDialog -> {
                mShowDeniedDialog = false
                LocationExplanationDialog.newInstance(true, true)
                    .show(childFragmentManager, LOCATION_EXPLANATION_TAG)
            }
            hasLocationPermission() && mScanning -> {
                scanForTimers()
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Stops receiving scan results while paused. onResume registers again through
        // scanForTimers when mScanning is still true.
        BluetoothDeviceFinder.getInstance().removeOnTimerUpdatedListener(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            // Result of the Bluetooth enable request. Refusal leaves the scan and sends the host
            // straight to Wi-Fi pairing.
            BLUETOOTH_REQUEST_CODE -> {
                if (resultCode == Activity.RESULT_OK) {
                    scanForTimers()
                } else {
                    mListener?.let {
                        mScanning = false
                        it.onSkipToWiFiPairing()
                    }
                }
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        when (requestCode) {
            LOCATION_PERMISSION_REQUEST_CODE -> {
                // An empty result array counts as a denial. In both cases only a flag is set here,
                // and onResume acts on it.
                if (grantResults.isEmpty() || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    mShowDeniedDialog = true
                } else {
                    mScanning = true
                }
            }
            else -> super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    override fun onClick(view: View) {
        // Marks the device as plugged in before any permission step, so the scan that eventually
        // runs shows the progress dialog.
        mTimerPluggedIn = true

        when {
            hasLocationPermission() -> {
                scanForTimers()
            }
            // Without permission, the explanation dialog is shown first unless the user chose
            // never to be asked again.
            userDidNotSelectNeverAskAgain() -> {
                LocationExplanationDialog.newInstance(false, true)
                    .show(childFragmentManager, LOCATION_EXPLANATION_TAG)
            }
            // In the never-ask-again case the system request is issued directly, through
            // onLocationDialogDismissed(false).
            !requireActivity().isDestroyed -> {
                onLocationDialogDismissed(false)
            }
        }
    }

    override fun onMenuItemClick(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.help_icon_item -> {
                // Opens the pairing help content inside the help frame and marks the menu item as
                // handled.
                showHelp("https://support.vendor.example/en_us/search?q=pairing", R.id.help_frame)
                true
            }
            else -> {
                false
            }
        }
    }

    override fun onBluetoothDeviceFound(timer: OrbitBluetooth.Device) {
        val activity = activity

        // Scan results can arrive after the fragment has left its activity, and they are ignored
        // then.
        if (!isFragmentActive(activity)) {
            return
        }

        val alreadyInModel = Model.getInstance().getDeviceByMac(timer.macAddress)
        // A device already in the model and set up is not offered for pairing here.
        val seconGenToProvision = alreadyInModel != null && alreadyInModel.isSetUp
        // True while an earlier update dialog is still showing, which stops a second update on
        // repeated scan results.
        val alreadyUpdating = mWeakDialog?.get()?.isShowing ?: false

        if (seconGenToProvision || alreadyUpdating) {
            return
        } else if (timer.isBootloaderMode) {
            BluetoothDeviceFinder.getInstance().removeOnTimerUpdatedListener(this)
            mProgressDialog?.run {
                if (isShowing) {
                    dismiss()
                }
            }

            OrbitAlertDialogBuilder(requireContext()).run {
                makeProgressBar(true)
                setMessage(R.string.initializing)
                setCancelable(false)
                show()
                // Scanning stays stopped during the download and update. onProgressFinished
                // restarts it.
                BluetoothDeviceFinder.getInstance().stopScanningForDevices()
                mWeakDialog = WeakReference(this)

                Model.getInstance().getLastestDeviceImage(
                    timer.deviceType,
                    object : Model.ModelNetworkBinaryCallback {
                        override fun onNetworkRequestProgressUpdated(
                            bytesWritten: Long,
                            bytesTotal: Long
                        ) {
                            val dialog = mWeakDialog?.get()

                            if (dialog != null && dialog.isShowing) {
                                when {
                                    // A zero byte count marks the start of the download and
                                    // switches the dialog from indeterminate to determinate.
                                    bytesWritten == 0L -> {
                                        dialog.run {
                                            setMessage(getString(R.string.downloading))
                                            setProgressBarIndeterminate(false)
                                        }
                                    }
                                    // Byte counts are cast to Int for the progress bar. The text
                                    // shows both sizes, for example "1.2 MB / 3.4 MB".
                                    bytesWritten < bytesTotal -> {
                                        getString(
                                            R.string.dialog_progress_amount_format,
                                            Formatter.formatShortFileSize(
                                                activity,
                                                bytesWritten
                                            ),
                                            Formatter.formatShortFileSize(
                                                activity,
                                                bytesTotal
                                            )
                                        ).let {
                                            dialog.run {
                                                setProgressBarMaxStatus(bytesTotal.toInt())
                                                updateProgressBarStatus(
                                                    bytesWritten.toInt(),
                                                    it
                                                )
                                            }
                                        }
                                    }
                                    else -> {
                                        // Once written bytes reach the total, the bar goes back to
                                        // indeterminate while the download finishes.
                                        dialog.run {
                                            setMessage(getString(R.string.finalizing))
                                            setProgressBarIndeterminate(true)
                                        }
                                    }
                                }
                            }
                        }

                        // No image was needed, so the dialog just closes with no update prompt.
                        override fun onNetworkRequestSkipped() {
                            dismissOrbitDialog(mWeakDialog)
                            mWeakDialog?.clear()
                        }

                        override fun onNetworkRequestFinished(
                            success: Boolean,
                            updateInfo: UpdateInfo?
                        ) {
                            dismissOrbitDialog(mWeakDialog)
                            mWeakDialog?.clear()

                            // An update is offered only when the download succeeded and returned
                            // update info. Otherwise the dialog simply closes.
                            if (success && updateInfo != null) {
                                OrbitAlertDialogBuilder(requireActivity())
                                    .setTitle(R.string.update_checker_status)
                                    .setMessage(R.string.update_checker_status_pre_onboarding_update)
                                    .addButton(
                                        R.string.continue_string
                                    ) {
                                        OrbitAlertDialogBuilder(requireContext()).run {
                                            makeProgressBar(true)
                                            setMessage(R.string.connecting)
                                            setCancelable(false)
                                            show()

                                            // Keeps the screen on for the whole update.
                                            // onProgressFinished clears the flag.
                                            activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

                                            mWeakDialog = WeakReference(this)
                                            timer.macAddress?.let {
                                                // Uses the second-generation updater only for a
                                                // device already in the model that reports itself
                                                // second-gen updatable. Unknown devices use the mesh
                                                // updater.
                                                val updater: HoseTapUpdater =
                                                    if (alreadyInModel != null && alreadyInModel.isSecondGenUpdatable) {
                                                        SecondGenerationUpdater.getUpdater(it)
                                                    } else {
                                                        MeshUpdater.getUpdater(it)
                                                    }

                                                BTLog.logE("starting update using updater: $updater")

                                                updater.startUpdateProcess(updateInfo, object :
                                                    UpdateProgressCallback {
                                                    // The progress and calculating strings are resolved
                                                    // once, when the callback object is created.
                                                    private val PROGRESS_FORMAT =
                                                        getString(R.string.update_checker_status_progress)
                                                    private val CALCULATING_FORMAT =
                                                        getString(R.string.calculating)
                                                    // Number of chunk timestamps kept for the time
                                                    // estimate, taken from the model device or 150 if
                                                    // the device is unknown.
                                                    private val QUEUE_SIZE =
                                                        alreadyInModel?.otaQueueSize ?: 150
                                                    private val mQueue: Queue<Long> =
                                                        LinkedList()
                                                    // Total size text, computed once at the first
                                                    // progress report and reused in every later message.
                                                    private var mTotalChunkFormat: String? = null
                                                    // Last computed time estimate in milliseconds, kept
                                                    // between recalculations.
                                                    private var millisRemaining = 0.0

                                                    override fun onProgressUpdated(
                                                        chunksSent: Int,
                                                        totalChunks: Int
                                                    ) {
                                                        mWeakDialog?.get()?.let { dialog ->

                                                            if (dialog.isShowing) {
                                                                when {
                                                                    // The first report records the start time and
                                                                    // switches the bar to determinate, with totalChunks
                                                                    // as its maximum. Sizes count each chunk as 16
                                                                    // bytes.
                                                                    chunksSent <= 1 -> {
                                                                        mQueue.run {
                                                                            add(System.currentTimeMillis())
                                                                            Formatter.formatShortFileSize(
                                                                                activity,
                                                                                totalChunks.toLong() * 16
                                                                            ).run {
                                                                                mTotalChunkFormat =
                                                                                    this
                                                                            }
                                                                        }
                                                                        dialog.run {
                                                                            setMessage(
                                                                                getString(
                                                                                    R.string.updating
                                                                                )
                                                                            )
                                                                            setProgressBarIndeterminate(
                                                                                false,
                                                                                totalChunks
                                                                            )
                                                                        }
                                                                    }
                                                                    // Each chunk adds a timestamp, and the oldest is
                                                                    // dropped once the queue is full, so the window
                                                                    // slides.
                                                                    chunksSent < totalChunks -> {
                                                                        val current =
                                                                            System.currentTimeMillis()
                                                                        mQueue.add(current)

                                                                        if (mQueue.size > QUEUE_SIZE) {
                                                                            mQueue.remove()
                                                                        }

                                                                        // The estimate is refreshed every 20 chunks as
                                                                        // window span divided by intervals, times remaining
                                                                        // chunks. For example, 150 stamps spanning 30000 ms
                                                                        // with 500 chunks left gives 30000/149×500 ≈ 100671
                                                                        // ms, which is shown as 01:41.
                                                                        if (chunksSent % 20 == 0) {
                                                                            millisRemaining =
                                                                                (current.toDouble() - mQueue.peek()) / (mQueue.size - 1).coerceAtLeast(1) * (totalChunks - chunksSent)
                                                                        }

                                                                        dialog.updateProgressBarStatus(
                                                                            chunksSent,
                                                                            if (mQueue.size < QUEUE_SIZE) {
                                                                                CALCULATING_FORMAT
                                                                            } else {
                                                                                String.format(
                                                                                    PROGRESS_FORMAT,
                                                                                    Formatter.formatShortFileSize(
                                                                                        activity,
                                                                                        chunksSent.toLong() * 16
                                                                                    ),
                                                                                    mTotalChunkFormat,
                                                                                    DateUtils.formatElapsedTime(
                                                                                        (millisRemaining / 1000).roundToLong()
                                                                                    )
                                                                                )
                                                                            }
                                                                        )
                                                                    }
                                                                    else -> {
                                                                        // After the last chunk the device installs the
                                                                        // image, and the bar is indeterminate because no
                                                                        // further counts arrive.
                                                                        dialog.run {
                                                                            setMessage(R.string.installing)
                                                                            setProgressBarIndeterminate(
                                                                                true
                                                                            )
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }

                                                    // Resumes the scan stopped at bootloader detection
                                                    // before reporting completion.
                                                    override fun onProgressFinished(reason: Int) {
                                                        BluetoothDeviceFinder.getInstance()
                                                            .scanForDevices()
                                                        // The window flag and dialogs are handled on the
                                                        // main looper, whatever thread calls the callback.
                                                        Handler(Looper.getMainLooper()).post {
                                                            activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                                                            dismissOrbitDialog(
                                                                mWeakDialog
                                                            )
                                                            OrbitAlertDialogBuilder(requireActivity())
                                                                .setTitle(R.string.device_updated_header)
                                                                .setMessage(R.string.device_updated_body)
                                                                .addButton(
                                                                    R.string.okay,
                                                                    null
                                                                )
                                                                .show()
                                                        }
                                                    }
                                                })
                                            }
                                        }
                                    }.show()
                            }
                        }
                    })
            }
        } else if (OnboardingActivity.getOnboardingDeviceType(timer.deviceType) == onboardingDeviceType) {
            // A device of the matching type is offered only while the search dialog is showing,
            // that is, after the user has tapped the button.
            if (mProgressDialog?.isShowing == true) {
                askUserIfThisIsTheirDevice(timer.macAddress)
            }
        }
    }

    /**
     * Invoked by the explanation dialog, and by onClick in the never-ask-again case. Only a
     * non-denied dismissal requests the permission.
     */
    override fun onLocationDialogDismissed(denied: Boolean) {
        if (!denied) {
            requestLocationPermissions()
        }
    }

    //region interface to parent
    interface OnGotStartedListener {
        /**
         * Called when the scan leads nowhere over Bluetooth, or when the user refuses to enable
         * Bluetooth.
         */
        fun onSkipToWiFiPairing()
        /**
         * Called with the MAC address of a scanned device whose type matches the requested one.
         */
        fun onAskUserIfThisIsTheirDevice(macAddress: String)
    }
    //endregion

    private fun askUserIfThisIsTheirDevice(macAddress: String) {
        // Closes the search dialog first so the host's confirmation step is not covered by it.
        if (mProgressDialog?.isShowing == true) {
            mProgressDialog?.dismiss()
        }

        mListener?.let {
            mScanning = false
            it.onAskUserIfThisIsTheirDevice(macAddress)
        }
    }

    private fun scanForTimers() {
        // Set before the permission check, so if the check returns false, onResume can start the
        // scan again later.
        mScanning = true

        if (!requestBluetoothPermissionsIfUnavailable()) {
            return
        }

        // The finder is closed before this fragment registers as listener and a new scan starts.
        BluetoothDeviceFinder.getInstance().close()
        BluetoothDeviceFinder.getInstance().addOnTimerUpdatedListener(this)
        BluetoothDeviceFinder.getInstance().scanForDevices()

        // Without a tap on the button the scan runs silently, and matches are then ignored because
        // the dialog is not showing.
        if (mTimerPluggedIn) {
            mProgressDialog?.show()
            startCountdown()
        }
    }

    private fun startCountdown() {
        if (mHandler == null) {
            mHandler = Handler(Looper.getMainLooper())
        }

        // Each call restarts the fake progress from zero with new random steps.
        mIncrementIndex = 0
        var total = 0.0
        mIncrementAmounts = DoubleArray(40)
        for (i in mIncrementAmounts.indices) {
            mIncrementAmounts[i] = Math.random()
            total += mIncrementAmounts[i]
        }

        // Normalising makes the 40 steps add up to 100, so the bar fills in about 40 ticks of 250
        // ms, or roughly ten seconds.
        for (i in mIncrementAmounts.indices) {
            mIncrementAmounts[i] = mIncrementAmounts[i] / total * 100
        }

        mProgressDialog?.updateProgressBarStatus(0)
        // Clears any runnable left from an earlier countdown so two loops never advance the same
        // bar.
        mHandler?.removeCallbacksAndMessages(null)
        mHandler?.post(object : Runnable {
            override fun run() {
                // The loop stops quietly once the dialog is gone or has been dismissed, for
                // example after a device match.
                mProgressDialog?.let { dialog ->
                    if (!dialog.isShowing) {
                        return
                    }

                    val cur = dialog.progressBarStatus
                    // The loop ends on reaching the maximum or on running out of steps. Rounding
                    // can leave the rounded sum short of 100, for example 99.
                    if (cur < dialog.progressBarMax && mIncrementIndex < mIncrementAmounts.size) {
                        // Each step is rounded before it is added, for example 2.6 becomes 3, and
                        // the text shows the new percentage.
                        val nextIncrement = cur + mIncrementAmounts[mIncrementIndex++].roundToInt()
                        dialog.updateProgressBarStatus(
                            nextIncrement,
                            String.format(getString(R.string.dialog_percent_format), nextIncrement)
                        )
                        mHandler?.postDelayed(this, 250)
                    } else {
                        // A full bar with no match means the device was not found within the
                        // countdown.
                        dialog.dismiss()
                        mListener?.let {
                            mScanning = false
                            // Device types that can pair over Wi-Fi go to that flow. Others get a
                            // toast naming the device type, and the user stays on this screen.
                            if (DeviceUtils.isWiFiPairable(onboardingDeviceType)) {
                                //device type is not directly BT configurable.
                                mListener?.onSkipToWiFiPairing()
                            } else {
                                runOnUiThread(object : Runnable {
                                    override fun run() {
                                        showToast(
                                            getString(
                                                R.string.pairing_getting_started_preparing_device_not_found,
                                                getString(
                                                    DeviceUtils.getDeviceTypeStringResource(
                                                        onboardingDeviceType
                                                    )
                                                )
                                            )
                                        )
                                    }
                                })
                            }
                        }
                    }
                }
            }
        })
    }

    @UiThread
    companion object {
        @JvmStatic
        private val INSTALLED_DEVICE_KEY = "installed"

        private const val LOCATION_PERMISSION_REQUEST_CODE = 101
        private const val LOCATION_EXPLANATION_TAG = "location"
        private const val DEVICE_TYPE = "DEVICE_TYPE"

        /**
         * Builds the fragment with both values in its arguments. Only DEVICE_TYPE is read back in
         * this class, through onboardingDeviceType.
         */
        @JvmStatic
        fun newInstance(installedDevice: Boolean, type: Int): Fragment {
            return GettingStartedFragment().apply {
                arguments = bundleOf(
                    INSTALLED_DEVICE_KEY to installedDevice,
                    DEVICE_TYPE to type
                )
            }
        }
    }
}
