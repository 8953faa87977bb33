package com.mivirel.orbitsmarthome.onboarding.pairing

import android.view.View
import android.view.WindowManager
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.model.HoseTapUpdater
import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.model.bluetooth.MeshUpdater
import com.mivirel.orbitsmarthome.model.bluetooth.SecondGenerationUpdater
import com.mivirel.orbitsmarthome.model.bluetooth.UpdateInfo
import com.mivirel.orbitsmarthome.model.bluetooth.debug.BTLog
import com.mivirel.orbitsmarthome.shared.dialogs.OrbitAlertDialogBuilder
import java.lang.ref.WeakReference

/**
 * When the continue button is clicked, start the firmware update for the connected device.
 */
internal class ContinueClickListener internal constructor(
        private val callback: DeviceConnectedCallback,
        private val updateInfo: UpdateInfo) : View.OnClickListener {
    /**
     * Shows a non-cancelable progress dialog and keeps the screen on while the firmware update
     * runs; both are undone in onNetworkRequestFinished, or at once if no update can start.
     */
    override fun onClick(view: View) {
        val dialog = OrbitAlertDialogBuilder(callback.activity)
                .makeProgressDialog(R.raw.bluetooth_connection_animation)
                .setMessage(R.string.connecting)
                .setCancelable(false)
                .show()
        callback.activity.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // Held weakly so the pending update callback does not keep the dialog alive after the
        // activity goes away.
        val dialogWeakReference = WeakReference(dialog)
        val device = Model.getInstance().getDeviceById(callback.activity.onboardingDeviceId)
        if (device?.macAddress == null) {
            dialog.dismiss()
            callback.activity.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            return
        }
        if (device != null) {
            val macAddress = device.macAddress
            // Without a device or MAC address, no update starts.
            if (macAddress != null) {
                val updater: HoseTapUpdater = when {
                    // HT3X devices use SecondGenerationUpdater and all other types use
                    // MeshUpdater; both are used through the shared HoseTapUpdater interface.
                    callback.activity.isHT3X(callback.device.deviceType) -> {
                        SecondGenerationUpdater.getUpdater(macAddress)
                    }
                    else -> {
                        MeshUpdater.getUpdater(macAddress)
                    }
                }
                BTLog.logE("starting update using updater: $updater")
                updater.startUpdateProcess(updateInfo,
                        DeviceUpdateProgressCallback(callback.activity, callback.device, dialogWeakReference))
            }
        }
    }
}
