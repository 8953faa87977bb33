/*
 * Draws a round cell with a filled, bordered inner disc that holds an optional photo, auto-sized
 * centered text and an optional camera icon, surrounded by a clockwise progress ring. startTesting
 * shrinks the disc through the size animator, which writes mOffsetPercent, and starts a linear
 * countdown animator that writes mProgressPercent from 1 to 0 over mZoneTestingSeconds.
 * stopTesting grows the disc back and cancels the countdown. The registered listener hears start,
 * cancel and completion, and completion is reported only for a countdown that was not canceled.
 * setBitmap keeps an uncropped source, and each size change crops it again to the current
 * diameter.
 */
package com.mivirel.orbitsmarthome.shared.views

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.animation.AnticipateOvershootInterpolator
import android.view.animation.LinearInterpolator
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.model.OrbitCache
import com.mivirel.orbitsmarthome.shared.Utilities
import kotlin.math.floor
import kotlin.math.max
import kotlin.math.min

/**
 * The view is itself the update listener, but only the disc size animator registers it; the
 * countdown uses its own listener.
 */
class TestingViewCell : View, ValueAnimator.AnimatorUpdateListener {
    private lateinit var mTextPaint: Paint
    private lateinit var mBorderPaint: Paint
    private lateinit var mProgressPaint: Paint
    private lateinit var mBackgroundPaint: Paint
    private lateinit var mPath: Path
    private var mText: String? = null
    private var mTextColor: Int = 0
    private var mTextSize: Float = 0.toFloat()
    private var mBitmap: Bitmap? = null
    /**
     * Built once in init as a padded 20dp square, so it matches the icon box drawn in onDraw.
     */
    private var mCameraBitmap: Bitmap? = null
    /**
     * Uncropped original, so each resize crops from the source rather than from an earlier,
     * smaller mBitmap.
     */
    private var mSourceBitmap: Bitmap? = null

    private lateinit var mRect: Rect
    private lateinit var mRectSrc: Rect
    private lateinit var mRectF: RectF

    var isAnimating = false
        private set
    /**
     * Fraction of the radius the inner disc fills: 1 is full size, 0.75 while testing, and the
     * rest of the radius becomes the ring's width.
     */
    private var mOffsetPercent: Float = 1f

    private var mZoneTestingSeconds: Float = 60f
    var isTesting = false
        private set
    /**
     * Fraction of a full circle the ring sweeps; it is reset to 1 whenever testing starts or
     * stops.
     */
    private var mProgressPercent: Float = 1f
    private var mAnimator: ValueAnimator? = null
    private var mSizeAnimator: ValueAnimator? = null
    private var mShowDrawable: Boolean = false

    private var mProgressCompleteListener: TestingViewCell.OnTestingListener? = null
    /**
     * Set when the countdown is canceled, so the end callback that follows a cancel does not
     * report completion.
     */
    private var mCanceled: Boolean = false

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    ) {
        init()
    }

    var text: String?
        get() = mText
        set(text) {
            mText = text
            invalidate()
        }

    /**
     * The paints and rects are lateinit, so this must run from every constructor before any draw.
     */
    private fun init() {
        val context = context

        mTextColor = OrbitCache.Colors.getColor(context, R.color.white)
        mTextSize = Utilities.convertToPx(resources, 60f, TypedValue.COMPLEX_UNIT_SP)

        mTextPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        mTextPaint.style = Paint.Style.FILL
        mTextPaint.textAlign = Paint.Align.CENTER
        mTextPaint.color = mTextColor
        mTextPaint.textSize = mTextSize


        mBorderPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        mBorderPaint.style = Paint.Style.STROKE
        mBorderPaint.color = OrbitCache.Colors.getColor(context, R.color.white)
        mBorderPaint.strokeWidth =
            Utilities.convertToPx(resources, 2f, TypedValue.COMPLEX_UNIT_DIP)

        mProgressPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        mProgressPaint.style = Paint.Style.STROKE
        mProgressPaint.color = OrbitCache.Colors.getColor(context, R.color.blue_background)

        mBackgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        mBackgroundPaint.style = Paint.Style.FILL
        mBackgroundPaint.color = OrbitCache.Colors.getColor(context, R.color.gray_background)


        val paddingPx = Utilities.convertToPx(resources, 10f, TypedValue.COMPLEX_UNIT_DIP).toInt()
        // Twice 10dp, the same size as the icon box in onDraw, which is iconSize * 2 on each side.
        val size = 2 * paddingPx


        val adaptedRectangle = Rect(0, 0, size, size)
        val cameraIcon = OrbitCache.Drawables.getDrawable(context, R.drawable.ic_add_a_photo)
        val bitmap = cameraIcon?.let { Utilities.drawableToBitmap(it) }
        // If the drawable is missing, the camera bitmap stays null and onDraw skips the icon.
        mCameraBitmap = bitmap?.let { Utilities.makePaddedBitmap(it, adaptedRectangle.width(), adaptedRectangle.height()) }
        mRect = Rect()
        mRectSrc = Rect()
        mRectF = RectF()

        mPath = Path()

    }

    /**
     * Makes the view square, using the smaller of the measured sides
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Calculate width and height based on smallest size (thus make a circle)
        val minw = View.MeasureSpec.getSize(widthMeasureSpec)
        val minh = View.MeasureSpec.getSize(heightMeasureSpec)
        val w_h =
            if (minw < minh) minw else minh // Determines the smallest side (w or h) and makes the button a square
        // With an EXACTLY spec, resolveSizeAndState returns the spec size, so the view can still
        // be non-square; onDraw copes by using the smaller half side.
        setMeasuredDimension(
            View.resolveSizeAndState(w_h, widthMeasureSpec, 0),
            View.resolveSizeAndState(w_h, heightMeasureSpec, 0)
        )
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val w2f = width / 2.0f // Center X
        val h2f = height / 2.0f // Center Y
        val maxRadius = min(h2f, w2f)
        // The 5dp inset keeps the border stroke inside the view bounds.
        val radius =
            maxRadius - Utilities.convertToPx(resources, 5f, TypedValue.COMPLEX_UNIT_DIP)
        // For example, radius 100 and offset 0.75 give a 75px disc and a 25px gap for the ring.
        val backText = radius * mOffsetPercent
        val progressOffset = radius - backText
        val iconSize = Utilities.convertToPx(resources, 10f, TypedValue.COMPLEX_UNIT_DIP).toInt()

        // A stroke is centered on its path, so the path sits in the middle of the gap: 100 - 25 /
        // 2 = 87.5, which makes the ring span 75 to 100.
        val progressBarRadius = radius - progressOffset / 2
        mRectF.set(
            w2f - progressBarRadius,
            h2f - progressBarRadius,
            w2f + progressBarRadius,
            h2f + progressBarRadius
        )

        mPath.reset()
        // 270 degrees is twelve o'clock and sweeps go clockwise, so a progress of 0.5 draws the
        // right half of the ring.
        mPath.arcTo(mRectF, 270f, 360f * mProgressPercent)
        mProgressPaint.strokeWidth = progressOffset

        canvas.drawPath(mPath, mProgressPaint)

        // The disc and its border are drawn after the ring, so only the part of the ring in the
        // gap stays visible.
        canvas.drawCircle(w2f, h2f, backText, mBackgroundPaint)
        canvas.drawCircle(w2f, h2f, backText, mBorderPaint)

        val bitmap = mBitmap
        if (bitmap != null) {
            mPath.reset()
            mPath.addCircle(w2f, h2f, backText, Path.Direction.CW)
            // No save or restore follows, so the text and icon drawn after this are also clipped
            // to the disc.
            canvas.clipPath(mPath)
            // The bitmap was cropped to the full-size diameter, so while the disc is shrunk its
            // edges fall outside the clip.
            val left = w2f - bitmap.width / 2
            val top = h2f - bitmap.height / 2
            canvas.drawBitmap(bitmap, left, top, mBorderPaint)
        }

        val text = mText
        if (text != null) {
            mTextPaint.textSize = mTextSize
            mTextPaint.getTextBounds(text, 0, text.length, mRect)
            val textWidth = mRect.width()
            // Text height plus room for two icon sizes competes with the text width, so the text
            // leaves space for the camera icon below it.
            val denominator = max(textWidth, mRect.height() + iconSize * 2).toFloat()
            // Scales the text so its larger dimension is 1.5 × backText; for example, 100 × 1.5 /
            // 200 × 180 = 135px.
            val widthAdjustedSize =
                floor((backText * 3 / 2 / denominator * mTextSize).toDouble()).toInt()
            mTextPaint.textSize = widthAdjustedSize.toFloat()
            mTextPaint.getTextBounds(text, 0, text.length, mRect)

            // getTextBounds gives a negative top relative to the baseline, so this places the
            // middle of the glyph bounds on the center.
            val y = h2f - mRect.top - mRect.height() / 2

            canvas.drawText(text, w2f, y, mTextPaint)
        }
        if (mShowDrawable) {

            val left = w2f - iconSize
            val right = w2f + iconSize
            // The icon box is 2 × iconSize tall, and its bottom edge sits 0.5 × iconSize above the
            // disc's bottom; with iconSize 30, it spans from 75 to 15px above the bottom.
            val top = (h2f + backText) - iconSize * 2.5f
            val bottom = (h2f + backText) - iconSize * 0.5f
            this.mRect.set(
                left.toInt(),
                top.toInt(),
                right.toInt(),
                bottom.toInt()
            )
            val cameraBitmap = this.mCameraBitmap
            if (cameraBitmap != null) {
                mRectSrc.set(0, 0, cameraBitmap.width, cameraBitmap.height)
                canvas.drawBitmap(cameraBitmap, mRectSrc, this.mRect, mBorderPaint)
            }
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Restores the source so the crop below works from the original pixels.
        mBitmap = mSourceBitmap
        respectContentAspect()
        invalidate()
    }

    override fun onDetachedFromWindow() {
        // Canceling the countdown reports onTestingCanceled to the listener; the size animator is
        // left running.
        mAnimator?.cancel()
        super.onDetachedFromWindow()
    }

    override fun onAnimationUpdate(animation: ValueAnimator) {
        mOffsetPercent = animation.animatedValue as Float
        invalidate()
    }

    private fun respectContentAspect() {
        val b = mBitmap
        if (b != null) {
            val w2f = width / 2.0f
            val h2f = height / 2.0f
            val maxRadius = min(h2f, w2f)
            val radius =
                maxRadius - Utilities.convertToPx(resources, 5f, TypedValue.COMPLEX_UNIT_DIP)
            val diameter = radius * 2
            val adaptedRectangle = Rect(0, 0, diameter.toInt(), diameter.toInt())
            // Half of the smaller side, giving the largest centered square: a 400x300 image gives
            // 150 and a crop of (50, 0, 350, 300).
            val bitmapSize = min(b.width / 2, b.height / 2)
            val finalCropRectangle = Rect(
                b.width / 2 - bitmapSize,
                b.height / 2 - bitmapSize,
                b.width / 2 + bitmapSize,
                b.height / 2 + bitmapSize
            )

            val retBitmap: Bitmap?

            if (diameter <= 0) {

                val sqrHalfAdapted =
                    Rect(0, 0, min(b.width / 2, b.height / 2), min(b.width / 2, b.height / 2))
                val halfBitmap = Bitmap.createBitmap(
                    min(b.width / 2, b.height / 2),
                    min(b.width / 2, b.height / 2),
                    b.config
                )
                val canvas1 = Canvas(halfBitmap)
                canvas1.drawBitmap(b, finalCropRectangle, sqrHalfAdapted, mBorderPaint)
                retBitmap = BitmapDrawable(resources, halfBitmap).bitmap
            } else {
                val d = Bitmap.createBitmap(diameter.toInt(), diameter.toInt(), b.config)
                val canvas1 = Canvas(d)
                canvas1.drawBitmap(b, finalCropRectangle, adaptedRectangle, mBorderPaint)
                retBitmap = BitmapDrawable(resources, d).bitmap
            }
            mBitmap = retBitmap
        }
    }

    /**
     * Each call creates a new animator and overwrites mSizeAnimator without canceling the old one;
     * callers check isAnimating first.
     */
    private fun startAnimator(startVal: Float, endVal: Float) {
        val anim = ValueAnimator.ofFloat(startVal, endVal)
        mSizeAnimator = anim
        anim.addUpdateListener(this)
        // The value dips below its start, then passes its target before settling, so the disc
        // briefly swells or shrinks past the target.
        anim.interpolator = AnticipateOvershootInterpolator(OVERSHOOT_TENSION)
        anim.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                this@TestingViewCell.isAnimating = true
            }

            override fun onAnimationEnd(animation: Animator) {
                this@TestingViewCell.isAnimating = false
            }

            override fun onAnimationCancel(animation: Animator) {
                this@TestingViewCell.isAnimating = false
            }

            override fun onAnimationRepeat(animation: Animator) {}
        })
        anim.start()
    }

    private fun startProgressAnimator() {
        // The old listeners are removed before canceling, so a restart does not report
        // onTestingCanceled for the replaced countdown.
        mAnimator?.removeAllListeners()
        mAnimator?.cancel()
        mAnimator = ValueAnimator.ofFloat(1f, 0f)
        val animator = mAnimator!!
        // Seconds to milliseconds; the default of 60 gives 60000.
        animator.duration = (1000 * mZoneTestingSeconds).toLong()
        animator.interpolator = LinearInterpolator()
        animator.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(animation: ValueAnimator) {
                mProgressPercent = animation.animatedValue as Float
                invalidate()
            }
        })
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animator: Animator) {
                mCanceled = false
                mProgressCompleteListener?.onTestingStarted(this@TestingViewCell)
            }

            override fun onAnimationEnd(animator: Animator) {
                // Deferred with post, so stopTesting runs outside the animator's own end callback.
                post {
                    stopTesting()
                    // After a cancel, ValueAnimator still calls onAnimationEnd, so this flag is
                    // what stops a canceled run from reporting completion.
                    if (!mCanceled) {
                        mProgressCompleteListener?.onTestingComplete(this@TestingViewCell)
                    }
                }
            }

            override fun onAnimationCancel(animation: Animator) {
                mCanceled = true
                mProgressCompleteListener?.onTestingCanceled(this@TestingViewCell)
            }
        })
        animator.start()
    }

    fun setTextColor(newColor: Int) {
        mTextColor = newColor
        mTextPaint.color = mTextColor
        invalidate()
    }


    /**
     * The disc turns orange and shrinks only if no size animation is running. A call during
     * testing restarts the countdown from a full ring.
     */
    fun startTesting() {
        isTesting = true
        mProgressPercent = 1f
        mBackgroundPaint.color = OrbitCache.Colors.getColor(context, R.color.orange)
        if (!isAnimating) {
            startAnimator(mOffsetPercent, 0.75f)
        }
        startProgressAnimator()
    }

    fun stopTesting() {
        // Taken before the flag is cleared, so a running shrink can be replaced when testing
        // really ends.
        val wasTesting = isTesting
        isTesting = false
        mProgressPercent = 1f
        mBackgroundPaint.color = OrbitCache.Colors.getColor(context, R.color.gray_background)
        // If the shrink animation is still running, it is replaced by one back to full size.
        if (!isAnimating) {
            startAnimator(mOffsetPercent, 1f)
        } else if (wasTesting) {
            mSizeAnimator?.cancel()
            startAnimator(mOffsetPercent, 1f)
        }
        // If the countdown is still running, this triggers onTestingCanceled.
        if (mAnimator != null) {
            mAnimator!!.cancel()
        }
    }

    /**
     * Stores both the source and a working copy, and crops the copy right away; this has no effect
     * while the view is unsized until onSizeChanged crops it again.
     */
    fun setBitmap(bitmap: Bitmap?) {
        mSourceBitmap = bitmap
        mBitmap = bitmap
        respectContentAspect()
        invalidate()
    }

    fun drawCameraIcon(draw: Boolean) {
        mShowDrawable = draw
        invalidate()
    }

    fun setSecondsToRun(seconds: Float) {
        // Zero or negative values keep the previous duration; the new value only applies when the
        // next countdown starts.
        if (seconds > 0) {
            mZoneTestingSeconds = seconds
        }
        invalidate()
    }

    /**
     * Only one listener is kept, so this replaces any earlier one, and null removes it.
     */
    fun setOnTestingCompleteListener(listener: TestingViewCell.OnTestingListener?) {
        mProgressCompleteListener = listener
    }

    interface OnTestingListener {
        fun onTestingStarted(v: TestingViewCell?)
        fun onTestingComplete(v: TestingViewCell?)
        fun onTestingCanceled(v: TestingViewCell?)
    }

    companion object {
        private const val OVERSHOOT_TENSION = 2.75f
    }
}
