package com.mivirel.orbitsmarthome.shared

import androidx.appcompat.app.AppCompatActivity
import com.mivirel.orbitsmarthome.shared.dialogs.OrbitAlertDialogBuilder
import java.lang.ref.WeakReference

/**
 * The base of the app's screens that host fragments.
 */
open class OrbitActivity : AppCompatActivity() {

    /**
     * Dismisses the dialog if it is still there and this activity is alive.
     */
    fun dismissDialog(dialogRef: WeakReference<OrbitAlertDialogBuilder>?) {
        if (!isFinishing && !isDestroyed) {
            dialogRef?.get()?.dismiss()
        }
    }
}
