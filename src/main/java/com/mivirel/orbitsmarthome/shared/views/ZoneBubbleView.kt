/*
 * Draws a round gauge: a dark disc with an outer ring, an inner circle that fills from the bottom
 * with a translucent moving wave up to a percentage, an optional centered number, and an optional
 * handle line that touch can drag. Two animators drive it: a one-shot fill animator raises
 * mCurrentHeightPercent toward 1 while updateFillLevel caps it at mZonePercentage, and an endless
 * sine animator shifts the wave phase and calls invalidate, which is what redraws the view during
 * animation. onSizeChanged derives the radii, offsets and text sizes that onDraw reads. Window
 * attach and detach callbacks start and stop the animators.
 */
package com.mivirel.orbitsmarthome.shared.views

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.view.animation.LinearInterpolator
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.model.OrbitCache
import com.mivirel.orbitsmarthome.shared.OrbitMath
import com.mivirel.orbitsmarthome.shared.Utilities
import com.mivirel.orbitsmarthome.shared.utils.asPair
import java.util.Locale

class ZoneBubbleView : View {

    /**
     * Setting this jumps to the new level with no animation; values outside 0..100 are clamped by
     * setZonePercentage.
     */
    var zonePercentage: Int
        get() = mZonePercentage
        set(value) = setZonePercentage(value, false)

    var isDrawPercentage: Boolean
        get() = mDrawPercentage
        set(value) {
            mDrawPercentage = value
            invalidate()
        }

    /**
     * When true, onDraw adds the handle and onTouchEvent turns touches into new percentages.
     */
    var isAllowEditing: Boolean
        get() = mAllowEditing
        set(value) {
            mAllowEditing = value
            invalidate()
        }
    /**
     * Holds 4 dp in pixels, set in init; used as the gap between the outer ring and the inner
     * circle and as the wave amplitude.
     */
    private var DP10 = 0f
    /**
     * Wave phase as a fraction of one cycle, driven from 1 down to 0 by the sine animator.
     */
    private var mCurrentSineOffset: Float = 0.toFloat()
    /**
     * if true the view should respond to touch events despite overriding `onTouchEvent()`
     */
    private var mAllowEditing: Boolean = false
    private var mFillAnimator: ValueAnimator? = null
    private var mSineAnimator: ValueAnimator? = null
    /**
     * Filled by getTextBounds on each onDraw with the bounds of the percentage number.
     */
    private lateinit var mTextBounds: Rect
    private var mBorderPaint: Paint? = null
    private var mTextPaint: Paint? = null
    private var mPercentTextPaint: Paint? = null
    private var mWaterPaint: Paint? = null
    private var mHandlePaint: Paint? = null
    private var mBlackBackgroundPaint: Paint? = null
    /**
     * Reused on each onDraw, first for the clip circle and then for the water shape.
     */
    private lateinit var mPath: Path
    private var mWidth: Float = 0.toFloat()
    private var mHeight: Float = 0.toFloat()
    private var mRadius: Float = 0.toFloat()
    /**
     * Diameter of the inner circle; the two offsets below place its bounding square centered in
     * the view.
     */
    private var mCircleSize: Float = 0.toFloat()
    private var mCircleHeightOffset: Float = 0.toFloat()
    private var mCircleWidthOffset: Float = 0.toFloat()
    /**
     * Target level in percent, kept within 0..100 by setZonePercentage; 50 until set.
     */
    private var mZonePercentage = 50
    /**
     * Drawn fill level as a fraction 0..1; updateFillLevel never lets it exceed mZonePercentage /
     * 100.
     */
    private var mCurrentHeightPercent: Float = 0.toFloat()
    private var mPercentageText: String? = null
    private var mDrawPercentage = false

    companion object {
        /**
         * The widest label, "100%" in the default locale; onSizeChanged scales the text so this
         * string spans the inner circle.
         */
        private val TEXT: String

        private val CIRCLE_CIRCUMFERENCE = 2.0f * Math.PI.toFloat()
        /**
         * Step in radians between wave points, giving about 63 segments across one cycle.
         */
        private val SIN_SEGMENT_GRANULARITY = .1f
        private val HANDLE_SIZE_PERCENTAGE = 0.1f
        private val HANDLE_INSET_PERCENTAGE = 0.05f
        /**
         * Size of the "%" sign relative to the number's text size.
         */
        private val PERCENT_SIZE_RATIO = .3f

        /**
         * Lives in the companion, so it is shared by every instance and rewritten by each init.
         */
        private var mPercentTextPadding = 0f

        init {
            TEXT = String.format(Locale.getDefault(), "%d%%", 100)
        }
    }

    /**
     * Each constructor runs init, so paints, path and animators exist before the first layout.
     */
    constructor(context: Context?) : super(context) {
        init()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        init()
    }

    /**
     * Stopping here keeps the sine animator from invalidating a view that is no longer attached.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopAnimations()
    }

    override fun onStartTemporaryDetach() {
        super.onStartTemporaryDetach()
        stopAnimations()
    }

    /**
     * initAnimations resumes the fill from the current height rather than from empty.
     */
    override fun onFinishTemporaryDetach() {
        super.onFinishTemporaryDetach()
        initAnimations()
    }

    /**
     * Running animators are cancelled and lose their listeners; in every case both references are
     * cleared, so the next initAnimations builds new ones.
     */
    fun stopAnimations() {
        if (mFillAnimator != null && mFillAnimator!!.isRunning) {
            if (mFillAnimator != null) {
                mFillAnimator!!.cancel()
                mFillAnimator!!.removeAllUpdateListeners()
            }
        }
        mFillAnimator = null

        if (mSineAnimator != null && mSineAnimator!!.isRunning) {
            if (mSineAnimator != null) {
                mSineAnimator!!.cancel()
                mSineAnimator!!.removeAllUpdateListeners()
            }
        }
        mSineAnimator = null
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        initAnimations()
    }

    private fun init() {
        mPath = Path()
        mTextBounds = Rect()

        val DP1 = Utilities.convertToPx(resources, 1f, TypedValue.COMPLEX_UNIT_DIP)
        val DP3 = Utilities.convertToPx(resources, 3f, TypedValue.COMPLEX_UNIT_DIP)
        DP10 = Utilities.convertToPx(resources, 4f, TypedValue.COMPLEX_UNIT_DIP)

        mPercentageText = String.format(Locale.getDefault(), "%d", 0)
        mPercentTextPadding = Utilities.convertToPx(resources, 8f, TypedValue.COMPLEX_UNIT_DIP)

        mBorderPaint = Paint().apply {
            isAntiAlias = true
            style = Paint.Style.STROKE
            color = OrbitCache.Colors.getColor(context, R.color.white)
            strokeWidth = DP1
        }

        mTextPaint = Paint().apply {
            isAntiAlias = true
            style = Paint.Style.FILL
            color = OrbitCache.Colors.getColor(context, R.color.white)
            textAlign = Paint.Align.CENTER
            // Initial size only; onSizeChanged rescales it to fit the inner circle.
            textSize = Utilities.convertToPx(resources, 10f, TypedValue.COMPLEX_UNIT_SP)
        }

        mPercentTextPaint = Paint().apply {
            isAntiAlias = true
            style = Paint.Style.FILL
            color = OrbitCache.Colors.getColor(context, R.color.white)
            textAlign = Paint.Align.CENTER
            textSize = mTextPaint?.textSize ?: 0f
        }

        mWaterPaint = Paint(Paint.FILTER_BITMAP_FLAG).apply {
            isAntiAlias = true
            style = Paint.Style.FILL
            color = OrbitCache.Colors.getColor(context, R.color.translucent_blue_background)
            isFilterBitmap = true
        }

        mHandlePaint = Paint().apply {
            isAntiAlias = true
            style = Paint.Style.STROKE
            color = OrbitCache.Colors.getColor(context, R.color.white)
            strokeWidth = DP3
            strokeCap = Paint.Cap.ROUND
        }

        mBlackBackgroundPaint = Paint().apply {
            style = Paint.Style.FILL
            color = OrbitCache.Colors.getColor(context, R.color.mostly_transparent_black_background)
        }

        // New views show the percentage unless isDrawPercentage is set false.
        mDrawPercentage = true

        initAnimations()
    }

    private fun initAnimations() {
        // A running fill animator returns early here, which also leaves the sine animator
        // untouched.
        if (mFillAnimator != null && mFillAnimator!!.isRunning) {
            return
        }
        if (mFillAnimator != null) {
            mFillAnimator!!.removeAllUpdateListeners()
        }

        mFillAnimator = null
        // Animates toward 1 and relies on the clamp in updateFillLevel to stop at the target;
        // duration scales with the remaining height, e.g. from 0.4 it lasts 600 ms after the 500
        // ms delay. If the target is below the current height, the first update snaps the level
        // down to it.
        mFillAnimator = ValueAnimator.ofFloat(mCurrentHeightPercent, 1f)
        mFillAnimator?.apply {
            interpolator = LinearInterpolator()
            duration = (1000 * (1 - mCurrentHeightPercent)).toLong()
            startDelay = 500

            // This listener does not invalidate; the sine animator's frames repaint the new level.
            addUpdateListener { updateFillLevel(it.animatedValue as Float) }
            start()
        }

        if (mSineAnimator != null && mSineAnimator!!.isRunning) {
            return
        }
        if (mSineAnimator != null) {
            mSineAnimator!!.removeAllUpdateListeners()
        }

        mSineAnimator = null
        // Phase runs from 1 to 0 every 3 s and restarts; since sine repeats every 2π, the jump
        // back to 1 matches 0 and the wave keeps moving rightward without a seam.
        mSineAnimator = ValueAnimator.ofFloat(1f, 0f)
        mSineAnimator?.apply {
            interpolator = LinearInterpolator()
            duration = 3000L

            addUpdateListener { updateSineWave(it.animatedValue as Float) }
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.RESTART

            start()
        }
    }

    private fun updateFillLevel(value: Float) {
        // Example: target 65 and animated value 0.8 give level 0.65 and text "65"; toInt
        // truncates, so 0.657 would also show "65".
        val clamp = mZonePercentage / 100.0f
        mCurrentHeightPercent = if (value > clamp) clamp else value
        mPercentageText = String.format(Locale.getDefault(), "%d", (mCurrentHeightPercent * 100).toInt())
    }

    private fun updateSineWave(value: Float) {
        mCurrentSineOffset = value
        invalidate()
    }

    /**
     * Example with DP10 = 10 px and a 200 x 300 view: smallest is 100, mRadius 90, inner diameter
     * 160, offsets 70 vertical and 20 horizontal. w / 2 is integer division, so odd sizes lose
     * half a pixel.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        mHeight = h.toFloat()
        mWidth = w.toFloat()
        val smallest = Math.min(w / 2, h / 2).toFloat()

        mRadius = smallest - DP10

        val circleSize = mRadius - DP10
        mCircleSize = circleSize * 2f

        mCircleHeightOffset = (mHeight - mCircleSize) / 2f
        mCircleWidthOffset = (mWidth - mCircleSize) / 2f

        // Scales by width ratio, e.g. "100%" measuring 80 px against a 160 px circle doubles the
        // size; because it multiplies the current size, repeated size changes still land on the
        // circle's width.
        asPair(mTextPaint, mPercentTextPaint)?.let { (textPaint, percentPaint) ->
            val textWidth = textPaint.measureText(TEXT)
            val ratio = mCircleSize / textWidth
            textPaint.textSize *= ratio
            percentPaint.textSize = textPaint.textSize * PERCENT_SIZE_RATIO
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val centerX = mWidth / 2f
        val centerY = mHeight / 2f
        // Distance from the top of the inner square down to the waterline, e.g. diameter 160 at
        // level 0.25 gives 120 px.
        var currentFillPixels = mCircleSize * (1 - mCurrentHeightPercent)

        asPair(mPath, mBlackBackgroundPaint)?.let { (path, backgroundPaint) ->
            canvas.drawCircle(centerX, centerY, mRadius, backgroundPaint)

            path.reset()
            // This radius equals mCircleSize / 2, so water is clipped to the inner circle that the
            // border later outlines.
            path.addCircle(centerX, centerY, mRadius - DP10, Path.Direction.CW)

            canvas.save()
            canvas.clipPath(path)

            path.reset()
            // Outline: right edge at the waterline, down to the bottom corners, up the left edge,
            // then the wave runs back to the right; drawPath fills it as a closed shape.
            path.moveTo(mCircleWidthOffset + mCircleSize, mCircleHeightOffset + currentFillPixels)
            path.lineTo(mCircleWidthOffset + mCircleSize, mCircleHeightOffset + mCircleSize)
            path.lineTo(mCircleWidthOffset, mCircleHeightOffset + mCircleSize)
            path.lineTo(mCircleWidthOffset, mCircleHeightOffset + currentFillPixels)
            val start = mCurrentSineOffset * CIRCLE_CIRCUMFERENCE
            val yOffset = mCircleHeightOffset + currentFillPixels
            // An empty level gets a flat line so no wave shows above the bottom.
            val amplitude = DP10 * if (mCurrentHeightPercent == 0f) 0 else 1
            // Maps 0..2π onto the inner diameter, so exactly one wavelength spans the circle.
            val scalar = mCircleSize / CIRCLE_CIRCUMFERENCE
            // The extra step lets the last point reach 2π despite float rounding; any overshoot is
            // clipped.
            val countBound = CIRCLE_CIRCUMFERENCE + SIN_SEGMENT_GRANULARITY
            var x = 0f
            while (x <= countBound) {
                val y = (Math.sin(x.toDouble() + start).toFloat() * amplitude) + yOffset
                path.lineTo(mCircleWidthOffset + scalar * x, y)
                x += SIN_SEGMENT_GRANULARITY
            }
            mWaterPaint?.let {
                canvas.drawPath(path, it)
            }
        }
        canvas.restore()

        // The number's baseline drops by half its bounds height so it sits centered; the "%" goes
        // past its right half plus padding, with a slightly higher baseline.
        if (mDrawPercentage) {
            asPair(mTextPaint, mPercentageText)?.let { (textPaint, percentageText) ->
                textPaint.getTextBounds(percentageText, 0, percentageText.length, mTextBounds)

                asPair(mTextBounds, mPercentTextPaint)?.let { (textBounds, percentPaint) ->
                    canvas.drawText(percentageText, centerX, centerY + textBounds.height() / 2, textPaint)
                    canvas.drawText("%", centerX + textBounds.width() / 2 + mPercentTextPadding, centerY + textBounds.height() * 0.7f / 2f, percentPaint)
                }
            }
        }
        if (mAllowEditing) {
            // This is a length, 95% of the inner diameter, over which the handle travels.
            val handleRadius = (mCircleSize * (1.0 - HANDLE_INSET_PERCENTAGE)).toFloat()
            val handleX = centerX
            // 0% puts the handle handleRadius / 2 below center and 100% the same distance above;
            // with diameter 160, handleRadius is 152 and 50% sits at centerY.
            val handleY = centerY + handleRadius / 2f - (handleRadius * (mZonePercentage.toFloat() / 100f))
            // Integer division: 0.1 × 152 = 15.2 becomes 15, then 7 px half width.
            val handleHalfWidth = (HANDLE_SIZE_PERCENTAGE * handleRadius).toInt() / 2

            mHandlePaint?.let {
                canvas.drawLine(handleX - handleHalfWidth, handleY, handleX + handleHalfWidth, handleY, it)
            }
        }

        mBorderPaint?.let {
            // Inner circle outline first, then the outer ring.
            canvas.drawCircle(centerX, centerY, mCircleSize / 2, it)
            canvas.drawCircle(centerX, centerY, mRadius, it)
        }
    }

    fun setZonePercentage(percentage: Int, animated: Boolean) {
        // Non-animated calls set level and text at once; animated ones restart the fill only if it
        // is idle, since a running fill reads mZonePercentage on every frame.
        mZonePercentage = Utilities.clamp(percentage, 0, 100)
        if (!animated) {
            updateFillLevel(mZonePercentage / 100f)
        } else if (mFillAnimator?.isRunning != true) {
            initAnimations()
        }
        invalidate()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!mAllowEditing) {
            return super.onTouchEvent(event)
        }
        // Inverts the handle formula in onDraw, with lowerBound as the 0% handle y. E.g. height
        // 300, handleRadius 152: lowerBound 226, a touch at y 150 gives 0.5, so 50; touches beyond
        // the range clamp to 0 or 100.
        val radius = height / 2
        val handleRadius = (mCircleSize * (1.0 - HANDLE_INSET_PERCENTAGE)).toFloat()
        val lowerBound = radius + handleRadius / 2
        val percentage = (lowerBound - event.y) / handleRadius
        setZonePercentage((100 * OrbitMath.clamp(percentage, 0f, 1f)).toInt(), false)
        // Every event kind, down, move or up, updates the level, and returning true keeps the
        // gesture coming here.
        return true
    }
}
