/*
 * Draws a filled square with a black outline and cycles its fill color through a list of blinks,
 * each giving a color and how long it shows. One runnable, posted on the view itself, applies the
 * current blink, redraws, and reposts itself after that blink's duration. restartRunnable starts
 * the cycle over from the first blink. With an empty list, the runnable stops rescheduling.
 */
package com.mivirel.orbitsmarthome.settings

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.mivirel.orbitsmarthome.shared.Utilities
import kotlin.math.min

class BlinkingView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    class Blink(val color: Int, val durationMillis: Int) {

        /**
         * A blink built from a duration alone shows gray.
         */
        constructor(durationMillis: Int) : this(Color.GRAY, durationMillis)
    }

    private var mOuterRectPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var mColoredRectPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)

    private var mStrokeTop: Float = 0f
    private var mStrokeBottom: Float = 0f
    private var mStrokeRight: Float = 0f
    private var mStrokeLeft: Float = 0f

    private var mRectTop: Float = 0f
    private var mRectBottom: Float = 0f
    private var mRectLeft: Float = 0f
    private var mRectRight: Float = 0f

    private var mBlinks: Array<out Blink> = arrayOf()

    private var mRunnable: Runnable? = null
    private var mColorIndex: Int = 0

    init {
        mColoredRectPaint.color = Color.GRAY
        mColoredRectPaint.style = Paint.Style.FILL

        mOuterRectPaint.color = Color.BLACK
        mOuterRectPaint.style = Paint.Style.STROKE
        mOuterRectPaint.strokeWidth = Utilities.convertToPx(context, 3f, 1).toFloat()

        restartRunnable()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        canvas.drawRect(mRectLeft, mRectTop, mRectRight, mRectBottom, mColoredRectPaint)

        canvas.drawRect(mStrokeLeft, mStrokeTop, mStrokeRight, mStrokeBottom, mOuterRectPaint)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        // The square's side is the smaller padded dimension, so a 100 by 60 content area gives a
        // 60 square at the top-left padding corner.
        val contentLength = min((w - paddingLeft - paddingRight), (h - paddingTop - paddingBottom)).toFloat()
        val halfOfStroke = mOuterRectPaint.strokeWidth / 2

        mRectTop = paddingTop.toFloat()
        mRectBottom = mRectTop + contentLength
        mRectLeft = paddingLeft.toFloat()
        mRectRight = mRectLeft + contentLength

        // A stroke is centered on its path, so insetting by half its width keeps the whole outline
        // inside the filled square.
        mStrokeTop = mRectTop + halfOfStroke
        mStrokeBottom = mRectBottom - halfOfStroke
        mStrokeLeft = mRectLeft + halfOfStroke
        mStrokeRight = mRectRight - halfOfStroke
    }

    fun restartRunnable() {
        mColorIndex = 0

        if (mRunnable == null) {
            mRunnable = object : Runnable {
                override fun run() {
                    if (mBlinks.isNotEmpty()) {
                        val index = mColorIndex % mBlinks.size

                        val blink = mBlinks[index]

                        mColoredRectPaint.color = blink.color
                        invalidate()

                        // Schedule next toggle
                        this@BlinkingView.postDelayed(this, blink.durationMillis.toLong())

                        mColorIndex++
                    }
                }
            }
        } else {
            // Dropping the pending post first keeps two chains of the runnable from running at
            // once.
            removeCallbacks(mRunnable)
        }

        post(mRunnable)
    }

    fun setBlinks(vararg blinks: Blink) {
        // The runnable reads the new list on its next run. If the previous list was empty, the
        // chain has already stopped, and restartRunnable is needed to resume it.
        mBlinks = blinks
    }
}
