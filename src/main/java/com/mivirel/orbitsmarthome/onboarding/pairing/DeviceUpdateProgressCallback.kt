/*
 * Reports firmware update progress into a dialog held only weakly, so progress stops being shown
 * once the dialog is collected or closed. onProgressUpdated runs per chunk. The first chunk
 * records a start time and switches the dialog to a determinate bar. Middle chunks push timestamps
 * into a bounded queue that drives the time-left estimate. The last chunk switches the dialog to
 * an indeterminate installing state. onProgressFinished posts to the main thread; for statuses 2
 * to 4 it shows an error dialog, and for status 0 it reconnects over Bluetooth before reporting
 * success.
 */
package com.mivirel.orbitsmarthome.onboarding.pairing

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.format.DateUtils
import android.text.format.Formatter
import android.view.WindowManager

import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.model.Device
import com.mivirel.orbitsmarthome.model.bluetooth.BluetoothDeviceFinder
import com.mivirel.orbitsmarthome.model.bluetooth.UpdateProgressCallback
import com.mivirel.orbitsmarthome.shared.dialogs.OrbitAlertDialogBuilder

import java.lang.ref.WeakReference
import java.util.LinkedList
import java.util.Queue

import kotlin.math.roundToLong

class DeviceUpdateProgressCallback constructor(private val activity:OnboardingActivity,
                                               private val device:Device,
                                               private val weakDialog:WeakReference<OrbitAlertDialogBuilder>) : UpdateProgressCallback {
    /**
     * Filled with bytes sent, total size and time left; read once from resources at construction.
     */
    private val PROGRESS_FORMAT = activity.getString(R.string.update_checker_status_progress)
    private val CALCULATING_FORMAT = activity.getString(R.string.calculating)
    /**
     * Capacity of the timestamp window, taken from the device; it also sets how often the estimate
     * is refreshed.
     */
    private val QUEUE_SIZE = device.otaQueueSize
    /**
     * Sliding window of chunk arrival times with the oldest at the head, which marks the start of
     * the rate measurement.
     */
    private val mQueue:Queue<Long> = LinkedList()
    /**
     * Readable total update size, computed on the first chunk and reused in every progress line.
     */
    private var mTotalChunkFormat:String? = null

    /**
     * Used to calculate the time remaining
     */
    private var millisRemaining = 0.0

    override fun onProgressUpdated(chunksSent:Int, totalChunks:Int) {
        // If the dialog was collected or is no longer showing, the update is dropped.
        val builder = weakDialog.get()
        if (builder != null && builder.isShowing) {
            // First chunk denotes the start
            if (chunksSent <= 1) {
                mQueue.add(System.currentTimeMillis())
                // Sizes assume 16 bytes per chunk, so 1000 chunks are shown as about 16 kB.
                mTotalChunkFormat = Formatter.formatShortFileSize(activity, totalChunks * 16L)
                builder.makeProgressBar(false)
                builder.setMessage(R.string.updating)
                builder.setProgressBarIndeterminate(false, totalChunks)
            } else if (chunksSent >= totalChunks) { // All chunks sent, device is installing
                builder.setMessage(R.string.installing)
                builder.setProgressBarIndeterminate(true)
            } else { // Calculate time remaining and update the progress bar
                val nowMillis = System.currentTimeMillis()
                mQueue.add(nowMillis)
                // Dropping the oldest stamp keeps at most QUEUE_SIZE entries, so the rate follows
                // recent throughput.
                if (mQueue.size > QUEUE_SIZE) {
                    mQueue.remove()
                }
                // Only recalculate the estimate every QUEUE_SIZE / 7 chunks.
                if (chunksSent % (QUEUE_SIZE / 7) == 0) {
                    // The estimate is the average time per interval between stored entries times
                    // the chunks left. For example, 11 stamps spanning 2000 ms give 200 ms each;
                    // with 500 chunks left that is 100000 ms, shown as 01:40.
                    millisRemaining = (nowMillis - (mQueue.peek()?.toDouble() ?: 0.0)) / (mQueue.size - 1).coerceAtLeast(1) * (totalChunks - chunksSent)
                }
                // Until the window has filled, the calculating text is shown instead of sizes and
                // time left.
                val minutesRemaining = if (mQueue.size >= QUEUE_SIZE) String.format(PROGRESS_FORMAT,
                        Formatter.formatShortFileSize(activity, chunksSent * 16L), mTotalChunkFormat, DateUtils.formatElapsedTime((millisRemaining / 1000).roundToLong()))
                else
                    CALCULATING_FORMAT
                builder.updateProgressBarStatus(chunksSent, minutesRemaining)
            }
        }
    }

    /**
     * Any status other than 0, 2, 3 or 4 leaves the dialog and the screen flag unchanged.
     */
    override fun onProgressFinished(status: Int) {
        Handler(Looper.getMainLooper()).post {
            // Error outcomes are dropped when the activity is finishing or destroyed, because a
            // new dialog needs a live window.
            if (status in 2..4 && (activity.isFinishing || activity.isDestroyed)) return@post
            // Keep-screen-on is released for each error outcome; on success it is released only
            // after reconnection succeeds.
            if (status in 2..4) activity.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            when (status) {
                3 -> {
                    // The reference is cleared after dismissal so that any later progress callback
                    // finds no dialog to update.
                    weakDialog.get()?.dismiss()
                    weakDialog.clear()
                    OrbitAlertDialogBuilder(activity)
                        .setTitle(R.string.error)
                        .setMessage(R.string.not_enough_battery_update)
                        .addButton(R.string.okay, null)
                        .show()
                }
                2 -> {
                    weakDialog.get()?.dismiss()
                    weakDialog.clear()
                    OrbitAlertDialogBuilder(activity)
                        .setTitle(R.string.error)
                        .setMessage(R.string.firmware_update_failed_unknown)
                        .addButton(R.string.okay, null)
                        .show()
                }
                4 -> {
                    weakDialog.get()?.dismiss()
                    weakDialog.clear()
                    OrbitAlertDialogBuilder(activity)
                        .setTitle(R.string.update_checker_status)
                        .setMessage(R.string.update_checker_status_133)
                        .addButton(R.string.okay, null)
                        .show()
                }
                0 -> {
                    // Closes the current connection, then reconnects to the device by MAC address;
                    // success is reported only from that callback.
                    BluetoothDeviceFinder.getInstance().close()
                    BluetoothDeviceFinder.getInstance()
                            .findAndConnectToDevice(device.macAddress, BluetoothDeviceFinder.OnDeviceConnectedListener { connectStatus, _ ->
                                if (!activity.isFinishing && !activity.isDestroyed && connectStatus == 0) {
                                    val context: Context = activity
                                    weakDialog.get()?.dismiss()
                                    activity.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                                    OrbitAlertDialogBuilder(context)
                                            .setTitle(R.string.update_checker_status)
                                            .setMessage(R.string.update_checker_status_success)
                                            .addButton(R.string.okay, null)
                                            .show()
                                }
                            })
                }
            }
        }
    }
}
