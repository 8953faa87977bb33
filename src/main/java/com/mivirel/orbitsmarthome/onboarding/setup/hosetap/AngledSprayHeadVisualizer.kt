/*
 * Draws a circular spray-area wedge covering fillPercentage of a full turn in one color, with a
 * small center dot in another color on top. Every constructor calls init, which builds both paints
 * and the shared path. Assigning fillPercentage invalidates the view. onDraw then rebuilds the
 * single reused Path twice per frame: first as the wedge, then, after a reset, as the center dot.
 * Sizes are derived from the view's current width and height on every draw.
 */
package com.mivirel.orbitsmarthome.onboarding.setup.hosetap

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View

import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.model.OrbitCache
import com.mivirel.orbitsmarthome.shared.Utilities
import com.mivirel.orbitsmarthome.shared.utils.asPair

class AngledSprayHeadVisualizer: View {
    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context)
    }

    /**
     * Reused on every draw to hold the circle's bounds, so onDraw does not allocate a new
     * rectangle.
     */
    private val rect = RectF()
    private var centerPaint: Paint? = null
    private var sprayAreaPaint: Paint? = null
    /**
     * One path serves both shapes, so it must be reset before each shape is built.
     */
    private var toFill: Path? = null
    private fun init(context: Context) {
        toFill = Path()
        val sprayPaint = Paint()
        sprayPaint.color = OrbitCache.Colors.getColor(context, R.color.spray_area_yellow)
        sprayPaint.isAntiAlias = true
        sprayPaint.style = Paint.Style.FILL_AND_STROKE
        sprayAreaPaint = sprayPaint

        val centerCirclePaint = Paint()
        centerCirclePaint.color = OrbitCache.Colors.getColor(context, R.color.spray_head_yellow)
        centerCirclePaint.isAntiAlias = true
        centerCirclePaint.style = Paint.Style.FILL_AND_STROKE
        centerPaint = centerCirclePaint
    }

    //Using 0 to 1 as it's an easy percentage that could be easily converted
    var fillPercentage: Float = 0f
        set(value) {
            field = value
            // Requests a redraw so that a new fill value appears without any other call.
            invalidate()
        }

    override fun onDraw(canvas: Canvas) {
        val canvasWidth = width.toFloat()
        val canvasHeight = height.toFloat()

        // Only the center paint gets the 2dp stroke; the spray-area paint keeps its default stroke
        // width.
        val stroke = Utilities.convertToPx(resources, 2f, TypedValue.COMPLEX_UNIT_DIP)
        centerPaint?.strokeWidth = stroke
        // The radius comes from the shorter side, so the circle fits in the view. For example, a
        // 200x100 view gives radius 50 centered at (100, 50) and a center dot of radius 2.
        val circularDimension = minOf(canvasWidth, canvasHeight)
        val radius = circularDimension / 2
        val bumpRadius = radius * 0.04f
        val centerX = canvasWidth / 2f
        val centerY = canvasHeight / 2f
        //Draw the colored section of the sprayhead.
        toFill?.reset()

        // Values of 1 or more add a complete circle directly instead of sweeping a 360-degree arc.
        if (fillPercentage >= 1) {
            toFill?.addCircle(centerX, centerY, radius, Path.Direction.CW)
        } else {
            rect.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius)
            // The wedge starts at the center, runs out to the 3 o'clock point and then sweeps
            // clockwise. For example, 0.25 sweeps 90 degrees and ends straight below the center.
            toFill?.moveTo(centerX, centerY)
            toFill?.lineTo(centerX + radius, centerY)
            toFill?.arcTo(rect, 0f, fillPercentage * 360f, false)
            toFill?.lineTo(centerX, centerY)
        }
        toFill?.close()
        asPair(toFill, sprayAreaPaint)?.let { pair ->
            val path = pair.first ?: return@let
            val paint = pair.second ?: return@let
            canvas.drawPath(path, paint)
        }

        // Draw the center circle
        toFill?.reset()

        // The dot is drawn after the wedge, so it appears on top of it.
        toFill?.addCircle(centerX, centerY, bumpRadius, Path.Direction.CCW)
        toFill?.close()
        asPair(toFill, centerPaint)?.let { pair ->
            val path = pair.first ?: return@let
            val paint = pair.second ?: return@let
            canvas.drawPath(path, paint)
        }
    }
}
