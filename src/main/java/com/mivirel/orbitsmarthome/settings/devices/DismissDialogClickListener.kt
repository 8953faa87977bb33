/*
 * Click listener that dismisses the dialog it was built with.
 */
package com.mivirel.orbitsmarthome.settings.devices

import android.view.View
import androidx.appcompat.app.AlertDialog

internal class DismissDialogClickListener(val dialog: AlertDialog) : View.OnClickListener
{
    override fun onClick(v: View?)
    {
        dialog.dismiss()
    }
}
