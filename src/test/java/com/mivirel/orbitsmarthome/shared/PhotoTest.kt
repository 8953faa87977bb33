package com.mivirel.orbitsmarthome.shared

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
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

/** Jobs: take a photo with the camera, or pick one from the gallery, for a zone or a device; the server then holds it. */
@RunWith(AppTestRunner::class)
class PhotoTest {
    private val app get() = RuntimeEnvironment.getApplication()

    private fun jpeg() = ByteArrayInputStream(ByteArrayOutputStream().also {
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it)
    }.toByteArray())

    @Test
    fun aPhotoPickedFromTheGalleryBecomesTheDevicesImage() {
        val home = SignedInApp.openSettings(R.id.settings_devices)
        SignedInApp.clickText(home, "Front yard")                     // no storage permission: the phone no longer grants it
        SignedInApp.click(home, R.id.device_image_container)
        SignedInApp.pickInDialog(1)                                   // "Choose from library"

        // The gallery answers with the picture the user chose, as a phone's documents app does.
        val asked = shadowOf(home).nextStartedActivityForResult
        assertEquals(Intent.ACTION_CHOOSER, asked.intent.action)
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, asked.intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.action)
        val picture = Uri.parse("content://media/external/images/media/42")
        shadowOf(app.contentResolver).registerInputStream(picture, jpeg())
        shadowOf(home).receiveResult(asked.intent, Activity.RESULT_OK, Intent().setData(picture))

        val device = Model.getInstance().activeTimer!!
        assertTrue(AppHost.runUntil { device.imageUrl?.endsWith(".jpg") == true })
        assertTrue(URL(device.imageUrl).readBytes().isNotEmpty())
    }

    @Test
    fun aPhotoTakenWithTheCameraIsSavedWithTheZone() {
        val home = SignedInApp.start().get()
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
        SignedInApp.click(home, R.id.page_zones)
        SignedInApp.clickText(home, "Roses", R.id.zone_card_view)
        val zone = AppHost.start(shadowOf(home).nextStartedActivity).get()
        SignedInApp.click(zone, R.id.zone_detail_image)
        SignedInApp.pickInDialog(0)                                   // "Take photo"

        // The camera app puts its picture where the app asked (read back through that address), and answers OK.
        val asked = shadowOf(zone).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, asked.intent.action)
        shadowOf(app.contentResolver).registerInputStream(asked.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!, jpeg())
        shadowOf(zone).receiveResult(asked.intent, Activity.RESULT_OK, null)
        assertTrue(Model.getInstance().activeTimer!!.getZone(2).image != null)

        zone.onBackPressed()                                          // leaving the zone's page saves it
        val id = Model.getInstance().activeTimerId!!
        fun serverZone() = SignedInApp.serverDevice(id).getJSONArray("zones").let { z -> (0 until z.length()).map { z.getJSONObject(it) } }.first { it.getInt("station") == 2 }
        assertTrue(AppHost.runUntil { serverZone().optString("image_data").isNotEmpty() || serverZone().has("image_url") })
    }
}
