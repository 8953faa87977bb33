/*
 * ProgressDialog extensions that switch the dialog between a spinning, text-only state and a
 * byte-count progress state.
 */
@file:JvmName("ProgressDialgUtilsKt")

package com.mivirel.orbitsmarthome.shared

import android.app.ProgressDialog

fun ProgressDialog.setIndeterminateWithMessage(message: Int) {
    setMessage(context.getString(message))
    isIndeterminate = true
    // Clearing both formats hides the number and percent labels while the dialog is indeterminate.
    setProgressNumberFormat(null)
    setProgressPercentFormat(null)
}

fun ProgressDialog.setProgressFormat(bytesWritten: Long, bytesTotal: Long, progress: String) {
    max = bytesTotal.toInt()
    this.progress = bytesWritten.toInt()
    // The preformatted label replaces the default current/max number text.
    setProgressNumberFormat(progress)
}
