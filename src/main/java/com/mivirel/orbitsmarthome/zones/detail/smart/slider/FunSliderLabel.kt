/*
 * Draws a row of text labels under a Material Slider, spacing them evenly between the slider's
 * left and right edges, each inset by the horizontal activity margin. It draws nothing until both
 * the slider and the strings have been supplied, and setting either one triggers a redraw. Each
 * label is centred on its position but kept inside the view. A vertical line is drawn from just
 * above the label up to the top of the view.
 */
package com.mivirel.orbitsmarthome.zones.detail.smart.slider

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.google.android.material.slider.Slider
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.model.OrbitCache
import com.mivirel.orbitsmarthome.shared.OrbitMath

class FunSliderLabel : View {
    var funSlider: Slider? = null
        set(value) {
            field = value
            invalidate()
        }

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        init()
    }

    private fun init() {
        paint.isAntiAlias = true
        paint.textAlign = Paint.Align.CENTER
        paint.color = OrbitCache.Colors.getColor(context, R.color.text_color_secondary)
    }

    private var strings: Array<String>? = null
    private val paint = Paint()

    fun setStrings(strings: Array<String>) {
        // The array is copied, so later changes to the caller's array do not affect what is drawn.
        this.strings = strings.copyOf()
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        funSlider?.let { slider ->
            strings?.let {
                // The view height is read here because the local height below shadows the View
                // property for the rest of the block.
                val h = height.toFloat()
                val w = width.toFloat()

                // Make the first and last labels line up with the edge of the margins for the first and last marks
                val startX = slider.left.toFloat() + context.resources.getDimension(R.dimen.activity_horizontal_margin)
                val endX = slider.right.toFloat() - context.resources.getDimension(R.dimen.activity_horizontal_margin)

                val numCount = it.count()
                val height = context.resources.getDimension(R.dimen.slider_label)
                paint.textSize = height
                // The first line of each label uses this as its baseline, one text size above the
                // bottom of the view.
                val y = h - height

                for (i in 0 until numCount) {
                    val stringWidth = paint.measureText(it[i])
                    // The fraction runs from 0 for the first label to 1 for the last: with 4
                    // labels, i = 1 gives 1/3 and i = 2 gives 2/3.
                    val percent = i.toFloat() / (numCount - 1)

                    val proposedX = OrbitMath.lerp(percent, startX, endX)
                    // With centred text, keeping x between half the label width and the view width
                    // minus half the label width keeps the whole label inside the view.
                    val x = (OrbitMath.clamp(proposedX, stringWidth * 0.5f, w - stringWidth * 0.5f))

                    var printYPos = y

                    // Could be split into multiple lines
                    it[i].split('\n').forEach { sub ->
                        canvas.drawText(sub, x, printYPos, paint)
                        printYPos += 30 // Space between manual lines
                    }

                    // The line uses the unclamped position so it stays on its slider mark even
                    // when the label is shifted.
                    canvas.drawLine(proposedX, y - height, proposedX, 0f, paint)
                }
            }
        }
    }
}
