/*
 * Singleton key listener that closes any dialog it is attached to on a Back key event and lets all
 * other keys pass.
 */
package com.mivirel.orbitsmarthome.settings.devices

import android.content.DialogInterface
import android.view.KeyEvent

object BackKeyDismissListener : DialogInterface.OnKeyListener
{
    override fun onKey(dialog: DialogInterface, keyCode: Int, v: KeyEvent?): Boolean
    {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dialog.dismiss()
            return true
        }
        return false
    }
}
