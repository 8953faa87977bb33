package com.mivirel.orbitsmarthome.onboarding.setup.hosetap

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View

import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.model.OrbitCache
import com.mivirel.orbitsmarthome.shared.Utilities
import com.mivirel.orbitsmarthome.shared.utils.asPair

class RectangularSprayHeadVisualizer : View {
    /**
     * Creates a spray head visualiser.
     *
     * @param context The application context, used to retrieve colours.
     */
    constructor(context: Context) : super(context) {
        init(context)
    }

    /**
     * Creates a spray head visualiser.
     *
     * @param context The application context, used to retrieve colours.
     * @param attrs The attribute set to create the visualiser with.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
    }

    /**
     * Creates a spray head visualiser.
     *
     * @param context The application context, used to retrieve colours.
     * @param attrs The attribute set to create the visualiser with.
     * @param defStyleAttr The default style using attributes.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init(context)
    }

    var rectHeight = 0f
        set(value) {
            field = value
            invalidate()
        }
    var rectWidth = 0f
        set(value) {
            field = value
            invalidate()
        }
    private var centerPaint: Paint? = null
    private var sprayAreaPaint: Paint? = null
    private var toFill: Path? = null

    /**
     * Sets up the Path view instance
     *
     * @param context the context containing view resources.
     */
    private fun init(context: Context) {
        toFill = Path()
        sprayAreaPaint = Paint().apply {
            color = OrbitCache.Colors.getColor(context, R.color.spray_area_yellow)
            this.isAntiAlias = true
            style = Paint.Style.FILL_AND_STROKE
        }
        centerPaint = Paint().apply {
            color = OrbitCache.Colors.getColor(context, R.color.spray_head_yellow)
            this.isAntiAlias = true
            style = Paint.Style.FILL_AND_STROKE
            strokeWidth = Utilities.convertToPx(resources, 2f, 1).toFloat()
        }
    }

    override fun onDraw(canvas: Canvas) {
        var screenWidth = width.toFloat()
        var screenHeight = height.toFloat()
        // The head radius is 4% of half the smaller view side; for example, a 400x200 view gives
        // 200 / 2 * 0.04 = 4px.
        var sprayHeadRadius = screenWidth.coerceAtMost(screenHeight) / 2f * 0.04f

        // The centre is taken before the sizes below are scaled, so the rectangle stays centred in
        // the view.
        val sprayHeadX = (screenWidth / 2f)
        val sprayHeadY = (screenHeight / 2f)

        // A zero view height or rectHeight would divide by zero, so the rectangle is skipped, but
        // the spray head is still drawn.
        if (screenHeight > 0 && rectHeight > 0) {
            // This fits the rectangle's aspect ratio inside the view by shrinking the longer side.
            // For example, a 400x200 view (ratio 2) with a 3x2 rect (ratio 1.5) gives a width of
            // 400 * 1.5 / 2 = 300.
            if (screenWidth / screenHeight > rectWidth / rectHeight) {
                screenWidth *= rectWidth / rectHeight / (screenWidth / screenHeight)
            } else {
                screenHeight *= screenWidth / screenHeight / (rectWidth / rectHeight)
            }
            sprayAreaPaint?.let { sprayAreaPaint ->
                canvas.drawRect(
                    sprayHeadX - screenWidth / 2f,
                    sprayHeadY - screenHeight / 2f,
                    sprayHeadX + screenWidth / 2f,
                    sprayHeadY + screenHeight / 2f,
                    sprayAreaPaint
                )
            }
        }

        // Resetting the path stops circles piling up across repeated draws.
        toFill?.reset()
        toFill?.addCircle(
            sprayHeadX,
            sprayHeadY,
            sprayHeadRadius,
            Path.Direction.CCW
        )
        toFill?.close()

        // draw the spray head using the centre paint to colour the interior of the path.
        toFill.asPair(centerPaint)?.let { (path, paint) ->
            if (path != null && paint != null) {
                canvas.drawPath(path, paint)
            }
        }
    }
}
