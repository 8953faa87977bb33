package com.mivirel.orbitsmarthome.shared

import android.graphics.Bitmap
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowLegacyBitmap
import java.nio.Buffer
import java.nio.ByteBuffer

/** Host: Robolectric's plain graphics copy the pixels of 4-byte bitmaps only; an ALPHA_8 bitmap (the app draws each
 *  country's name in one to see whether it prints) gives one byte a pixel, its alpha, as on Android. */
@Implements(value = Bitmap::class, isInAndroidSdk = false)
class AlphaBitmapOnHost : ShadowLegacyBitmap() {
    @Implementation
    override fun copyPixelsToBuffer(dst: Buffer) {
        if (config != Bitmap.Config.ALPHA_8) return super.copyPixelsToBuffer(dst)
        for (y in 0 until height) for (x in 0 until width) (dst as ByteBuffer).put((getPixel(x, y) ushr 24).toByte())
    }
}
