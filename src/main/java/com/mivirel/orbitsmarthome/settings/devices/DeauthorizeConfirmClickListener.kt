/*
 * Confirming deauthorization calls the parent's fragment to delete the device.
 */
package com.mivirel.orbitsmarthome.settings.devices

import android.view.View

internal class DeauthorizeConfirmClickListener(private val parent: ConfirmDeleteClickListener) : View.OnClickListener {

    override fun onClick(v: View?) {
        parent.fragment.deleteDevice()
    }

}
