/*
 * Draws a ring-shaped slider whose filled wedge and handle show a value as turns around a circle,
 * and lets the user drag it round. The position is kept in mRotations (whole plus fractional
 * turns), and value is mRotations times mRotationSize, clamped to minValue..maxValue.
 * onSizeChanged computes the geometry that onDraw uses, and onTouchEvent turns touch angles into
 * rotations through sliderMoved. Programmatic changes go through setValue, which animates only the
 * fractional part of a turn with a ValueAnimator and restores the whole turns when the animation
 * ends.
 */
package com.mivirel.orbitsmarthome.shared.views

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Region
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.mivirel.orbitsmarthome.shared.Utilities
import kotlin.math.roundToInt
import kotlin.ranges.coerceAtLeast
import kotlin.ranges.coerceAtMost

class CircleSelectorView : View {
    private var mOnValueChangedListener: OnValueChangedListener? = null
    private var mTrackPrimaryColor = 0
    private var mTrackBackgroundColor = 0
    private var mTrackBorderColor = 0
    private var mTrackHandleColor = 0
    private var mCenterX = 0
    private var mCenterY = 0
    private var mCircleTop = 0
    private var mCircleLeft = 0
    private lateinit var mStrokePaint: Paint
    private lateinit var mFillPaint: Paint
    private lateinit var mHandlePaint: Paint
    private lateinit var mPath: Path
    private lateinit var mRect: RectF
    private var mOuterRadius = 0f
    private var mInnerRadius = 0f
    private var mSize = 0
    private var mTrackWidthPercentage = 0.25f
    /**
     * Position in turns, not value units; for example 1.25 with a rotation size of 10 means value
     * 12.5, before clamping.
     */
    private var mRotations = 0f
    private var mRotationSize = 1f
    private var minValue = 0f
    private var maxValue = 0f
    private var mRoundValue = false
    /**
     * Set on ACTION_DOWN only when the press lands inside the ring, so a drag that starts in the
     * hole or outside the ring is ignored for the whole gesture.
     */
    private var mSliderTouched = false
    private var mValueAnimator: ValueAnimator? = null
    /**
     * While this is true, onDraw uses the unclamped mRotations, because the animator only sets the
     * fractional turn.
     */
    private var mIsAnimating = false

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    ) {
        init(context)
    }

    private fun init(context: Context) {
        mTrackBackgroundColor = Color.GRAY
        mTrackPrimaryColor = Color.CYAN
        mTrackBorderColor = Color.WHITE
        mTrackHandleColor = Color.WHITE
        mFillPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        mFillPaint.isAntiAlias = true
        mFillPaint.style = Paint.Style.FILL
        mStrokePaint = Paint(Paint.ANTI_ALIAS_FLAG)
        mStrokePaint.isAntiAlias = true
        mStrokePaint.style = Paint.Style.STROKE
        mStrokePaint.strokeWidth = Utilities.convertToPx(context, 2f, 1)
        mHandlePaint = Paint(Paint.ANTI_ALIAS_FLAG)
        mHandlePaint.isAntiAlias = true
        mHandlePaint.style = Paint.Style.STROKE
        mHandlePaint.strokeCap = Paint.Cap.ROUND
        mHandlePaint.strokeWidth = Utilities.convertToPx(context, 5f, 1)
        mPath = Path()
        mRect = RectF()
        mTrackWidthPercentage = 0.25f
        mRotations = 0f
        minValue = 0f
        maxValue = 1f
        mRoundValue = false
        mValueAnimator = ValueAnimator.ofFloat(0f, 1f)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        calculateSizeAndRadii()
    }

    override fun onDraw(canvas: Canvas) {
        // At ACTION_DOWN the squared distance is compared to squared radii, avoiding a square
        // root; for example outer 100 and inner 75 accept 5625..10000.
        var value = if (mIsAnimating) mRotations * mRotationSize else value
        var totalArcAngle = value / mRotationSize * 360F % 360F
        // A whole number of turns gives 0 after the modulo, so at or above the maximum the ring is
        // drawn full instead of empty; with size 10 and max 10, value 10 gives 360.
        if (totalArcAngle <= 0F && value >= maxValue) totalArcAngle += 360F
        canvas.save()
        mPath.reset()
        if (mInnerRadius > 0F) {
            mPath.addCircle(
                mCenterX.toFloat(),
                mCenterY.toFloat(),
                mInnerRadius,
                Path.Direction.CW
            )
        }
        // Cutting the inner circle out of the clip keeps the background and wedge fills to the
        // ring; with no inner radius the path is empty and nothing is cut.
        canvas.clipPath(mPath, Region.Op.DIFFERENCE)
        mFillPaint.setColor(mTrackBackgroundColor)
        canvas.drawCircle(mCenterX.toFloat(), mCenterY.toFloat(), mOuterRadius, mFillPaint)
        mRect[mCircleLeft.toFloat(), mCircleTop.toFloat(), mCircleLeft.toFloat() + mSize] =
            mCircleTop.toFloat() + mSize
        mPath.reset()
        mPath.setLastPoint(mCenterX.toFloat(), mCenterY.toFloat())
        // INITIAL_ANGLE is 270 canvas degrees, the top, and a positive sweep runs clockwise, so
        // the wedge grows clockwise from twelve o'clock.
        mPath.addArc(mRect, INITIAL_ANGLE, totalArcAngle)
        mPath.lineTo(mCenterX.toFloat(), mCenterY.toFloat())
        mPath.close()
        mFillPaint.setColor(mTrackPrimaryColor)
        canvas.drawPath(mPath, mFillPaint)
        val valueAngle = Math.toRadians(INITIAL_ANGLE.toDouble() + totalArcAngle)
        val cos = Math.cos(valueAngle).toFloat()
        val sin = Math.sin(valueAngle).toFloat()
        // The handle is inset by 20% of the track width at both ends, so it covers the middle 60%
        // of the ring's thickness.
        val lineLength = ((mOuterRadius - mInnerRadius) * 0.2).toFloat()
        val x1 = (mOuterRadius - lineLength) * cos
        val y1 = (mOuterRadius - lineLength) * sin
        val x2 = (mInnerRadius + lineLength) * cos
        val y2 = (mInnerRadius + lineLength) * sin
        // Shift the handle sideways along the perpendicular of the radius line
        var xOffset = 0f
        var yOffset = lineLength
        if (y2 != y1) {
            if (x2 == x1) {
                xOffset = lineLength
                yOffset = 0f
            } else {
                // Negative reciprocal of the radial line's slope; the offset vector then has
                // length lineLength along that perpendicular.
                val slope = 1 / -((y1 - y2) / (x1 - x2))
                xOffset = (lineLength / Math.sqrt(1.0 + slope * slope)).toFloat()
                yOffset = slope * xOffset
            }
        }
        var shiftedAngle = (INITIAL_ANGLE + totalArcAngle) % 360
        if (shiftedAngle < 0) shiftedAngle += 360f
        // Flipping here keeps the handle on the filled side of the leading edge: at the top (270)
        // the offset becomes (-L, 0), at the bottom (90) it stays (+L, 0), and at the right (0) it
        // becomes (0, -L).
        if (shiftedAngle <= 0F || shiftedAngle > 180F) {
            xOffset = -xOffset
            yOffset = -yOffset
        }
        mHandlePaint.setColor(mTrackHandleColor)
        canvas.drawLine(
            mCenterX + x2 + xOffset,
            mCenterY + y2 + yOffset,
            mCenterX + x1 + xOffset,
            mCenterY + y1 + yOffset,
            mHandlePaint
        )
        // Borders are drawn after the clip is restored so that the inner circle's outline is not
        // cut away.
        canvas.restore()
        mStrokePaint.setColor(mTrackBorderColor)
        canvas.drawCircle(mCenterX.toFloat(), mCenterY.toFloat(), mOuterRadius, mStrokePaint)
        if (mInnerRadius > 0F) {
            canvas.drawCircle(mCenterX.toFloat(), mCenterY.toFloat(), mInnerRadius, mStrokePaint)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val dX = event.x - mCenterX
        // Y is negated so that up is positive, matching the math convention atan2 expects in
        // sliderMoved.
        val dY = -(event.y - mCenterY)
        val oldValue = value
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                val length = dX * dX + dY.toDouble() * dY.toDouble()
                mSliderTouched =
                    length >= mInnerRadius * mInnerRadius && length <= mOuterRadius * mOuterRadius
                if (mSliderTouched) sliderMoved(dX, dY)
            }
            MotionEvent.ACTION_MOVE -> if (mSliderTouched) sliderMoved(dX, dY)
            MotionEvent.ACTION_UP ->
                if (mRoundValue) {
                    // Snaps to the nearest whole value on release, stored back as rotations; this
                    // runs on every ACTION_UP, even if the gesture did not touch the ring.
                    mRotations = value.roundToInt() / mRotationSize
                }
        }
        // The listener is called on every event, including ones where the value did not change,
        // and every event is consumed.
        if (mOnValueChangedListener != null) {
            mOnValueChangedListener!!.onValueChanged(this, oldValue, value)
        }
        invalidate()
        return true
    }

    // Moves to the touched angle, taking the shortest way round so whole rotations are kept
    private fun sliderMoved(dX: Float, dY: Float) {
        val oldRotations = mRotations.toDouble()
        // Despite its name, this holds the fractional part of the current rotations.
        val floor = mRotations - Math.floor(oldRotations.toDouble())
        // Gives the touch angle as a fraction of a turn clockwise from the top: right is 0.25,
        // bottom 0.5, top 0.
        val frac = (positiveCanonicalAngle(
            2 * Math.PI -
                    Math.atan2(dY.toDouble(), dX.toDouble()) - Math.toRadians(
                INITIAL_ANGLE.toDouble()
            )
        ) / (2 * Math.PI)) % 1
        var delta = frac - floor
        // Wrapping delta into -0.5..0.5 lets crossing the top count as a turn; from 0.95 to a
        // touch at 0.05, delta is +0.1, floor(1.05) is 1, and rotations become 1.05.
        if (delta > .5) delta -= 1.0 else if (delta < -.5) delta += 1.0
        val newRotations = Math.floor(oldRotations + delta)
        // Whole turns may go one below the minimum and up to ceil(max/size), so dragging past an
        // end leaves the getter's clamp holding the value there.
        val minRotations = Math.floor(minValue / mRotationSize - 1.0)
        val maxRotations = Math.ceil(maxValue.toDouble() / mRotationSize)
        mRotations =
            (newRotations.coerceAtLeast(minRotations).coerceAtMost(maxRotations) + frac).toFloat()
    }

    private fun calculateSizeAndRadii() {
        val paddingLeft: Int = paddingLeft
        val paddingTop: Int = paddingTop
        val width = width - paddingLeft - paddingRight
        val height = height - paddingTop - paddingBottom
        mCenterX = paddingLeft + width / 2
        mCenterY = paddingTop + height / 2
        // The ring is a square of the smaller content side centred in the padded area; for 200 px,
        // outer is 100 and inner is 75 at the 0.25 track width.
        mSize = width.coerceAtMost(height)
        mOuterRadius = mSize / 2f
        mInnerRadius =
            (mOuterRadius - mTrackWidthPercentage * mOuterRadius).coerceAtLeast(0f)
        mCircleTop = mCenterY - mSize / 2
        mCircleLeft = mCenterX - mSize / 2
    }

    var value: Float
        get() {
            val value = (mRotations * mRotationSize).coerceAtLeast(minValue)
                .coerceAtMost(maxValue)
            return value
        }
        set(value) {
            // Cancelling first lets the old animator's end listener settle mRotations before it is
            // read as the start position.
            if (mValueAnimator != null && mValueAnimator!!.isRunning) mValueAnimator!!.cancel()
            setValue(mRotations, value)
        }

    private var rotationSize: Float
        get() = mRotationSize
        set(size) {
            val oldValue = value
            mRotationSize = size
            // Rescales the turns so that the value stays the same: value 5 with size 10 is 0.5
            // turns, and with size 20 it is 0.25.
            mRotations = oldValue / mRotationSize
            invalidate()
        }

    private fun setValue(oldRotations: Float, value: Float) {
        val currentRotationSize = mRotationSize
        // Both ends are reduced to within one turn, so the animation sweeps only the fractional
        // part; the whole turns are added back in onAnimationEnd.
        mValueAnimator = ValueAnimator.ofFloat(
            oldRotations % 1 * currentRotationSize,
            value % currentRotationSize
        )
        mValueAnimator!!.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}
            override fun onAnimationEnd(animation: Animator) {
                mIsAnimating = false
                setValueInternal(
                    (Math.floor(value.toDouble() / currentRotationSize) + mRotations % 1).toFloat() * currentRotationSize
                )
            }

            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })
        mValueAnimator!!.addUpdateListener { animation: ValueAnimator ->
            val currentValue = animation.animatedValue as Float
            setValueInternal(currentValue)
        }
        mIsAnimating = true
        mValueAnimator!!.start()
    }

    private fun setValueInternal(value: Float) {
        mRotations = value / mRotationSize
        invalidate()
    }

    private fun setMinMaxValues(minValue: Float, maxValue: Float) {
        // Equal bounds are allowed.
        require(minValue <= maxValue) { "minValue must be less than maxValue" }
        this.minValue = minValue
        this.maxValue = maxValue
        invalidate()
    }

    fun setMinMaxValueRotationSizeAnimated(
        minValue: Float,
        maxValue: Float,
        rotationSize: Float,
        value: Float
    ) {
        if (mValueAnimator != null && mValueAnimator!!.isRunning) mValueAnimator!!.cancel()
        // This is compared against the bounds in effect before setMinMaxValues replaces them.
        val newRotations = value >= this.maxValue
        val oldRotations = mRotations
        setMinMaxValues(minValue, maxValue)
        this.rotationSize = rotationSize
        // A value at or above both the old and new maximum jumps straight there; otherwise it
        // animates from the turns recorded before the rotation size changed.
        if (newRotations && value >= maxValue) setValueInternal(value) else setValue(
            oldRotations,
            value
        )
    }

    fun setShouldRoundValue(roundValue: Boolean) {
        mRoundValue = roundValue
    }

    var trackBackgroundColor: Int
        get() = mTrackBackgroundColor
        set(color) {
            mTrackBackgroundColor = color
            invalidate()
        }
    var trackPrimaryColor: Int
        get() = mTrackPrimaryColor
        set(color) {
            mTrackPrimaryColor = color
            invalidate()
        }
    var trackBorderColor: Int
        get() = mTrackBorderColor
        set(color) {
            mTrackBorderColor = color
            invalidate()
        }
    var trackHandleColor: Int
        get() = mTrackHandleColor
        set(color) {
            mTrackHandleColor = color
            invalidate()
        }

    fun setOnValueChangedListener(valueChangedListener: OnValueChangedListener?) {
        mOnValueChangedListener = valueChangedListener
    }

    interface OnValueChangedListener {
        fun onValueChanged(view: CircleSelectorView?, oldValue: Float, newValue: Float)
    }

    companion object {
        private const val TWO_PI = 2 * Math.PI
        /**
         * Canvas degrees run clockwise from three o'clock, so 270 is straight up.
         */
        private const val INITIAL_ANGLE = (-90 + 360).toFloat()
        private fun positiveCanonicalAngle(angle: Double): Double {
            // Kotlin's % keeps the sign of the dividend, so negative results are shifted up by one
            // turn; for example -π/2 becomes 3π/2.
            val result = angle % TWO_PI
            return if (result < 0) result + TWO_PI else result
        }
    }
}
