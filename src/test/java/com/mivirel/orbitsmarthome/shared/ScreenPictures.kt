package com.mivirel.orbitsmarthome.shared

import android.app.Activity
import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import com.mivirel.orbitsmarthome.AppHost
import java.io.File

/** Pictures of the shared screens at a phone's size (1080x1920), to look at: target/screens/NAME.png. Needs
 *  @GraphicsMode(NATIVE) for the text to draw. */
object ScreenPictures {
    private const val WIDTH = 1080
    private const val HEIGHT = 1920

    private fun file(name: String) = File("target/screens/$name.png")

    /** The activity's screen. */
    fun write(activity: Activity, name: String) = AppHost.writePng(activity, file(name))

    /** The activity's screen, dimmed, with [dialog] over it, centred, as a phone shows a dialog. */
    fun write(activity: Activity, dialog: Dialog, name: String) {
        val bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val screen = activity.window.decorView
        screen.measure(exactly(WIDTH), exactly(HEIGHT))
        screen.layout(0, 0, WIDTH, HEIGHT)
        screen.draw(canvas)
        canvas.drawColor(0x99000000.toInt())
        val window = dialog.window!!.decorView
        window.measure(exactly(WIDTH * 9 / 10), View.MeasureSpec.makeMeasureSpec(HEIGHT, View.MeasureSpec.AT_MOST))
        window.layout(0, 0, window.measuredWidth, window.measuredHeight)
        canvas.save()
        canvas.translate((WIDTH - window.measuredWidth) / 2f, (HEIGHT - window.measuredHeight) / 2f)
        window.draw(canvas)
        canvas.restore()
        file(name).parentFile?.mkdirs()
        file(name).outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    private fun exactly(size: Int) = View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY)
}
