/*
 * Handles the connect button: while a Bluetooth connection is still being attempted, it shows a
 * progress dialog and waits for that connection to finish before continuing; otherwise it
 * continues onboarding at once.
 */
package com.mivirel.orbitsmarthome.onboarding.pairing

import android.view.View
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.shared.dialogs.OrbitAlertDialogBuilder

internal class ConnectButtonClickListener(
    internal val activity: OnboardingActivity,
    internal val deviceType: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        if (activity.tryingToConnectBluetooth) {
            val dialog = OrbitAlertDialogBuilder(activity)
                .makeProgressDialog()
                .setMessage(R.string.validating_bluetooth_connection)
                .show()
            // BluetoothConnectListener later dismisses this dialog and continues.
            activity.subscribeToCompletedConnection(BluetoothConnectListener(this, dialog))
        } else {
            activity.continuePressed(deviceType)
        }
    }
}
