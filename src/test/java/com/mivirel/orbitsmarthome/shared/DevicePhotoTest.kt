package com.mivirel.orbitsmarthome.shared

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import com.mivirel.orbitsmarthome.AppHost
import com.mivirel.orbitsmarthome.AppTestRunner
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.model.Model
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.net.URL

/** Job: pick a photo for a device from the gallery, in the device's settings; the server then holds it. */
@RunWith(AppTestRunner::class)
class DevicePhotoTest {
    @Test
    fun aPhotoPickedFromTheGalleryBecomesTheDevicesImage() {
        val home = SignedInApp.start().get()
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_MEDIA_LOCATION)
        SignedInApp.click(home, R.id.page_bhyve)
        SignedInApp.click(home, R.id.settings_devices)
        SignedInApp.clickText(home, "Front yard")
        SignedInApp.click(home, R.id.device_image_container)
        SignedInApp.pickInDialog(1)                                   // "Choose from library"

        // The gallery answers with the picture the user chose, as a phone's documents app does.
        val asked = shadowOf(home).nextStartedActivityForResult
        assertEquals(Intent.ACTION_CHOOSER, asked.intent.action)
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, asked.intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.action)
        val picture = Uri.parse("content://media/external/images/media/42")
        val jpeg = ByteArrayOutputStream().also { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        shadowOf(app.contentResolver).registerInputStream(picture, ByteArrayInputStream(jpeg.toByteArray()))
        shadowOf(home).receiveResult(asked.intent, Activity.RESULT_OK, Intent().setData(picture))

        val device = Model.getInstance().activeTimer!!
        assertTrue(AppHost.runUntil { device.imageUrl?.endsWith(".jpg") == true })
        assertTrue(URL(device.imageUrl).readBytes().isNotEmpty())
    }
}
