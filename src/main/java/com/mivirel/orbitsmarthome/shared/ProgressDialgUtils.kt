/*
 * Static entry points, callable from Java through @JvmStatic, that forward to the ProgressDialog
 * extension functions in ProgressDialgUtilsKt.
 */
package com.mivirel.orbitsmarthome.shared

import android.app.ProgressDialog
import android.text.format.Formatter

object ProgressDialgUtils {
    @JvmStatic
    fun setIndeterminateWithMessage(dialog: ProgressDialog, message: Int) {
        dialog.setIndeterminateWithMessage(message)
    }

    /**
     * Builds a label such as "1.2 MB / 5.0 MB" from both byte counts, formatted for the dialog's
     * context, and passes it with the raw counts to setProgressFormat.
     */
    @JvmStatic
    fun setProgress(dialog: ProgressDialog, bytesWritten: Long, bytesTotal: Long) {
        val context = dialog.context
        val progress = String.format("%s / %s", Formatter.formatShortFileSize(context, bytesWritten)
                , Formatter.formatShortFileSize(context, bytesTotal))
        dialog.setProgressFormat(bytesWritten, bytesTotal, progress)
    }
}
