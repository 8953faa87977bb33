/*
 * Shared UI helpers for converting dp values and handling runtime permission results with a dialog
 * or toast. They also format dates, pass temperatures through Utilities conversions and
 * Base64-encode bitmaps.
 */
package com.mivirel.orbitsmarthome.floodSensor.global

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.Bitmap
import android.os.Build
import android.util.Base64
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat

import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.shared.Utilities

import java.io.ByteArrayOutputStream

import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

/**
 * Uses the system display density rather than a context's, so a density of 2.0 turns 16 into 32f.
 */
inline fun Int.multiplyDPBy(): Float = this * getDP()

inline fun getDP(): Float = Resources.getSystem().displayMetrics.density

//Required Permission Helpers
fun showRationale(permissions: Array<String>, activity: Activity): Boolean {
    var showRationale = false
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        for (permission in permissions) {
            showRationale = ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)
            if (showRationale) {
                break
            }
        }
    }
    return showRationale
}

/**
 * An empty grantResults array, as when the request is interrupted, does nothing. Full grant runs
 * the callback. Otherwise a rationale dialog or a long toast is shown.
 */
fun onRequestPermissionsResult(
    grantResults: IntArray,
    showRationale: Boolean,
    rationaleMessage: String,
    activity: Activity,
    callback: () -> Unit,
    toastMessage: String = "You have blocked a required permission which is needed for this app to perform this operation."
) {
    if (grantResults.isNotEmpty() && allPermissionsGranted(grantResults)) {
        callback()
    } else if (grantResults.isNotEmpty() && !allPermissionsGranted(grantResults)) {
        if (showRationale) {
            // Because activity is typed Activity, the themed Activity overload is chosen here.
            showAlertModal("Required Permission", rationaleMessage, activity, callback)
        } else {
            Toast.makeText(activity, toastMessage, Toast.LENGTH_LONG).show()
        }
    }
}

fun isPermissionGranted(grantResult: Int): Boolean {
    return grantResult == PackageManager.PERMISSION_GRANTED
}

fun allPermissionsGranted(grantResults: IntArray) = grantResults.all { isPermissionGranted(it) }

fun showAlertModal(title: String, message: String, context: Context, callback: () -> Unit) {
    val builder = AlertDialog.Builder(context)
    showAlertModal(builder, title, message, callback)
}

fun showAlertModal(title: String, message: String, activity: Activity, callback: () -> Unit) {
    val builder = AlertDialog.Builder(activity, R.style.Theme_App_AlertDialog)
    showAlertModal(builder, title, message, callback)
}

fun showAlertModal(
    builder: AlertDialog.Builder,
    title: String,
    message: String,
    callback: () -> Unit
) {
    builder.setTitle(title)
    builder.setMessage(message)
    // The positive button only dismisses the dialog, and the callback runs solely from the
    // negative "No Thanks" button.
    builder.setPositiveButton(R.string.okay) { _, _ -> }
    builder.setNegativeButton("No Thanks") { _, _ ->
        callback()
    }
    builder.show()
}


/**
 * Parses the string with Joda's DateTime object constructor and reformats it with the pattern. A
 * null or empty input returns "".
 */
fun toDateStyle(date: String?, pattern: String): String = when {
    !date.isNullOrEmpty() -> DateTime(date).toString(DateTimeFormat.forPattern(pattern)).toString()
    else -> ""
}

fun getTemperatureDisplayValue(lastTemp: Int?): String {
    return lastTemp?.toString() ?: "--"
}

fun getTemperatureInUserDefinedUnits(temperature: Int?): Int? {
    return temperature?.let { Utilities.getWeatherConversion(it) }
}

fun convertTemperatureToFahrenheit(temperature: Int?): Int? {
    return temperature?.let { Utilities.convertFromCToFIfNecessaryAndRound(it) }
}

//Encode Bitmap to Base64
fun getEncodedImage(imageBitmap: Bitmap?): String? {
    if (imageBitmap != null) {
        val stream = ByteArrayOutputStream()
        imageBitmap.compress(Bitmap.CompressFormat.JPEG, 70, stream)
        val byteArray = stream.toByteArray()
        return Base64.encodeToString(byteArray, Base64.NO_WRAP)
    }
    return null
}
