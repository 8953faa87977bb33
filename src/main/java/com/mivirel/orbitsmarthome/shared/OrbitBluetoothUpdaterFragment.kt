/*
 * Checks for, downloads and installs firmware over Bluetooth for the fragment's device, driving
 * one shared progress dialog through each phase. updateDevice asks Model for the update image and
 * reports download progress; once the user confirms, startUpdate hands the image to the device's
 * updater, whose callback drives transfer progress, a time estimate and the final result. On
 * success the finder is closed and the device reconnected before the success dialog appears and
 * the caller's listener runs. The screen is kept on from the start of the transfer until the
 * status codes handled in onProgressFinished or a failed start clear it.
 */
package com.mivirel.orbitsmarthome.shared

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Looper
import android.text.format.DateUtils
import android.text.format.Formatter
import android.view.WindowManager
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.model.bluetooth.BluetoothDeviceFinder
import com.mivirel.orbitsmarthome.model.bluetooth.OrbitBluetooth
import com.mivirel.orbitsmarthome.model.bluetooth.UpdateInfo
import com.mivirel.orbitsmarthome.model.bluetooth.UpdateProgressCallback
import com.mivirel.orbitsmarthome.model.bluetooth.debug.BTLog
import com.mivirel.orbitsmarthome.shared.dialogs.OrbitAlertDialogBuilder
import java.util.LinkedList
import java.util.Queue
import kotlin.math.roundToLong

/**
 * Open so other fragments can inherit the update flow; everything goes through the single
 * updateDownloadProgressDialog field.
 */
open class OrbitBluetoothUpdaterFragment(layoutRes: Int = 0) : OrbitBluetoothFragment(layoutRes) {

    /**
     * Shared by the download, connecting and transfer phases; setupDialog only builds a new one
     * when none is showing, so later phases may reuse the earlier dialog.
     */
    private var updateDownloadProgressDialog: OrbitAlertDialogBuilder? = null
    /**
     * When showUpdateDownload is false, no download dialog is built and a failed request or a
     * missing image shows nothing. onUpdateFinishedListener runs only after a successful install
     * and reconnect.
     */
    fun updateDevice(showUpdateDownload: Boolean, onUpdateFinishedListener: () -> Unit = {}) {
        if (showUpdateDownload) {
            setupDialog(R.string.update_checker_downloading,R.raw.downloading_animation)
        }
        Model.getInstance().getOtaUpdateImageList(deviceId, object : Model.ModelNetworkBinaryCallback {
            // Up-to-date is shown only if a progress dialog exists, which normally means
            // showUpdateDownload was true.
            override fun onNetworkRequestSkipped() {
                updateDownloadProgressDialog?.let {
                    dismissOrbitDialog(it)
                    showUpToDate()
                }
            }

            // A first report of 0 bytes switches the bar to determinate, a report at or past the
            // total switches it to indeterminate "finalizing", and anything between sets the
            // maximum and the current position.
            override fun onNetworkRequestProgressUpdated(bytesWritten: Long, bytesTotal: Long) {
                updateDownloadProgressDialog?.let {
                    if (!it.isShowing) {
                        return
                    }
                    if (bytesWritten == 0L) {
                        it.setMessage(getString(R.string.downloading))
                        it.setProgressBarIndeterminate(false)
                    } else if (bytesWritten >= bytesTotal) {
                        it.setMessage(getString(R.string.finalizing))
                        it.setProgressBarIndeterminate(true)
                    } else {
                        it.setProgressBarMaxStatus(bytesTotal.toInt())
                        it.updateProgressBarStatus(bytesWritten.toInt())
                    }
                }
            }

            override fun onNetworkRequestFinished(success: Boolean, updateStuff: UpdateInfo?) {
                dismissOrbitDialog(updateDownloadProgressDialog)

                // A failed request shows an error, while a successful request with no image means
                // no update, so it shows up-to-date; both only when showUpdateDownload is true.
                if (!success || updateStuff == null) {
                    if (showUpdateDownload) {
                        if (!success) {
                            showOrbitAlertDialog(R.string.error, R.string.firmware_update_failed_unknown)
                        } else {
                            showUpToDate()
                        }
                    }

                    return
                }

                // Checked before requireContext below, which would throw once the fragment is
                // detached.
                if (!isFragmentActive(activity)) {
                    return
                }

                val builder = OrbitAlertDialogBuilder(requireContext())
                builder.setTitle(R.string.update_checker_status)
                builder.setMessage(R.string.update_checker_status_updated)
                builder.addButton(R.string.continue_string) {
                    startUpdate(updateStuff, onUpdateFinishedListener)
                }
                builder.show()
            }
        })
    }

    private fun startUpdate(info: UpdateInfo, onUpdateFinishedListener: () -> Unit) {
        // Set before connecting so the display stays on during the transfer; every exit path that
        // reports a result clears it again.
        activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // Does nothing if the download dialog is still showing, so that dialog would keep its
        // animation.
        setupDialog(R.string.connecting, R.raw.bluetooth_connection_animation)
        val device = device
        if (device == null) {
            dismissOrbitDialog(updateDownloadProgressDialog)
            activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            showOrbitAlertDialog(R.string.error, R.string.firmware_update_failed_unknown)
            return
        }
        device?.let {
            val updater = device.hoseTapUpdater
            BTLog.logE("starting update using updater: $updater")
            updater.startUpdateProcess(info, getUpdateProgressCallback(onUpdateFinishedListener))
        }
    }

    @SuppressLint("DefaultLocale")
    private fun getUpdateProgressCallback(onUpdateFinishedListener: () -> Unit): UpdateProgressCallback {
        // Each update gets a fresh callback, so the timestamp window and estimate start empty
        // every time.
        return object : UpdateProgressCallback {
            private val PROGRESS_FORMAT = getString(R.string.update_checker_status_progress)
            private val CALCULATING_FORMAT = getString(R.string.calculating)
            /**
             * Window length for the time estimate, 150 when the device is null.
             */
            private val QUEUE_SIZE = device?.otaQueueSize ?: 150

            private var mTotalChunkFormat: String? = null
            /**
             * Sliding window of the times when chunks arrived; its oldest entry is the start point
             * of the rate estimate.
             */
            private val mQueue: Queue<Long> = LinkedList()
            private var millisRemaining = 0.toDouble()      //remaining time!

            @SuppressLint("StringFormatInvalid", "StringFormatMatches")
            override fun onProgressUpdated(chunksSent: Int, totalChunks: Int) {
                if (!isFragmentActive()) {
                    return
                }

                updateDownloadProgressDialog?.let { dialog ->
                    if (!dialog.isShowing) {
                        return
                    }

                    // The first chunk records the starting timestamp and switches the dialog to a
                    // determinate bar sized to totalChunks.
                    if (chunksSent <= 1) {
                        //beginning of bluetooth stuff
                        mQueue.add(System.currentTimeMillis())
                        // Chunk counts are scaled by 16 and formatted as a file size; the same
                        // scale is used for chunksSent below so the two figures match.
                        mTotalChunkFormat = Formatter.formatShortFileSize(activity, totalChunks.toLong() * 16)
                        updateDownloadProgressDialog?.apply {
                            setMessage(getString(R.string.updating))
                            makeProgressBar(false)
                            setProgressBarIndeterminate(false, totalChunks)
                        }
                    } else if (chunksSent >= totalChunks) {
                        updateDownloadProgressDialog?.apply {
                            setProgressBarIndeterminate(true)
                            setMessage(R.string.installing)
                        }
                    } else {
                        val currentTime = System.currentTimeMillis()
                        mQueue.add(currentTime)
                        // Keeps the window at QUEUE_SIZE entries at most, so the estimate follows
                        // the recent rate instead of the whole transfer.
                        if (mQueue.size > QUEUE_SIZE) {
                            mQueue.remove()
                        }

                        //only update timer every so often so time doesn't fluctuate too much!
                        if (chunksSent % (QUEUE_SIZE / 7) == 0) {
                            val startTime: Double = mQueue.peek()?.toDouble() ?: 0.toDouble()
                            // Average milliseconds per chunk over the window, times the chunks
                            // left. For example, 151 timestamps (150 intervals) spanning 3000 ms
                            // give 20 ms per chunk, and 500 chunks left give 10,000 ms.
                            millisRemaining = (currentTime - startTime) / (mQueue.size - 1).coerceAtLeast(1) * (totalChunks - chunksSent)
                        }

                        //actually do an update here!
                        updateDownloadProgressDialog?.let {
                            // Until the window is full the rate rests on too few samples, so the
                            // calculating text is shown instead of a time.
                            val progressStringFinal = if (mQueue.size >= QUEUE_SIZE) {
                                String.format(PROGRESS_FORMAT, Formatter.formatShortFileSize(activity, chunksSent.toLong() * 16), mTotalChunkFormat,
                                        DateUtils.formatElapsedTime((millisRemaining / 1000).roundToLong()))
                            } else {
                                CALCULATING_FORMAT
                            }

                            it.updateProgressBarStatus(chunksSent, progressStringFinal)
                        }
                    }
                }
            }

            override fun onProgressFinished(status: Int) {
                // Posted to the main looper so the dialog and window changes below run on the UI
                // thread.
                Handler(Looper.getMainLooper()).post(object : Runnable {
                    override fun run() {
                        when (status) {
                            // Status 0 is success: the dialog is dismissed and the device is
                            // reconnected to confirm the new firmware is running.
                            0 -> {
                                //just disconnect and reconnect and that should be it right?
                                dismissOrbitDialog(updateDownloadProgressDialog)
                                // Closes the finder's current connection before
                                // connectToBluetooth, so the reconnect starts fresh.
                                BluetoothDeviceFinder.getInstance().close()

                                BTLog.logD("Update was success, reconnecting....")
                                connectToBluetooth(deviceId, object : BluetoothDeviceFinder.OnDeviceConnectedListener {
                                    override fun didConnectToDevice(code: Int, device: OrbitBluetooth.Device?) {
                                        showBluetoothToast(code)

                                        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

                                        // A nonzero connect code is reported as a failed update
                                        // even though the transfer itself finished.
                                        if (code != 0) {
                                            dismissOrbitDialog(updateDownloadProgressDialog)
                                            showOrbitAlertDialog(R.string.error, R.string.firmware_update_failed_unknown)
                                            return
                                        }
                                        // The listener is skipped when the fragment is no longer
                                        // active, so callers don't touch a detached view.
                                        if (!isFragmentActive()) {
                                            return
                                        }

                                        showOrbitAlertDialog(R.string.update_checker_status, R.string.update_checker_status_success)
                                        onUpdateFinishedListener()
                                    }
                                })
                            }
                            // Statuses 2, 3 and 4 each clear the keep-on flag, dismiss the dialog
                            // and show their own message; any other status leaves both unchanged.
                            2 -> {
                                activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                                dismissOrbitDialog(updateDownloadProgressDialog)
                                showOrbitAlertDialog(R.string.error, R.string.firmware_update_failed_unknown)
                            }
                            3 -> {
                                activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                                dismissOrbitDialog(updateDownloadProgressDialog)
                                showOrbitAlertDialog(R.string.error, R.string.not_enough_battery_update)
                            }
                            4 -> {
                                activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                                dismissOrbitDialog(updateDownloadProgressDialog)
                                showOrbitAlertDialog(R.string.update_checker_status, R.string.update_checker_status_133)
                            }
                        }
                    }
                })
            }
        }
    }

    /**
     * Silently drops the alert when the fragment is inactive or has no activity, so callbacks that
     * arrive late don't crash.
     */
    private fun showOrbitAlertDialog(title: Int, message: Int) {
        val activity = activity
        if (!isFragmentActive(activity) || activity == null) {
            return
        }

        val builder = OrbitAlertDialogBuilder(activity)
        builder.setTitle(title)
        builder.setMessage(message)
        builder.addButton(R.string.okay, null)
        builder.show()
    }

    /**
     * Returns early when a progress dialog is already showing, so a later phase never stacks a
     * second dialog on top; the dialog can't be cancelled, which keeps the user in the flow until
     * a result dismisses it.
     */
    private fun setupDialog(message: Int, animation: Int = R.raw.progress_circle) {
        if (updateDownloadProgressDialog?.isShowing == true) {
            return
        }

        val activity = requireContext()
        updateDownloadProgressDialog = OrbitAlertDialogBuilder(activity).apply {
            makeProgressDialog(animation)
            setMessage(message)
            setCancelable(false)
            show()
        }
    }

    /**
     * Guards with isFragmentActive first because requireActivity would throw after the fragment
     * detaches.
     */
    private fun showUpToDate() {
        if (!isFragmentActive(activity)) {
            return
        }

        val context = requireActivity()
        val updateBuilder = OrbitAlertDialogBuilder(context)
        updateBuilder.setTitle(R.string.update_checker_status)
        updateBuilder.setMessage(R.string.update_checker_status_up_to_date)
        updateBuilder.addButton(R.string.okay, null)
        updateBuilder.hideCancelButton()
        updateBuilder.show()
    }
}
