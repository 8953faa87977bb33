/*
 * Draws six circles in a row whose sizes swell in a wave that sweeps left to right, driven by a
 * looping ValueAnimator built in init(). Each frame stores the animated value as the peak index
 * and invalidates, and onDraw sizes every circle from its distance to that peak. Stopping is
 * cooperative: stop() sets a flag, the next repeat ends the loop, and the end callback posts the
 * stop listener; start() discards the animator and rebuilds it.
 */
package com.mivirel.orbitsmarthome.splash

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.os.PowerManager
import android.provider.Settings
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.model.OrbitCache
import com.mivirel.orbitsmarthome.shared.Utilities
import java.lang.ref.WeakReference

class LoadingCirclesView : View {

    companion object {
        /**
         * Peak extra scale, so the circle at the animating index is drawn at 1 + 1.5 = 2.5 times
         * mRadius.
         */
        private const val MAX_SCALE = 1.5f
    }

    interface OnStopAnimatingListener {
        fun onStopAnimating()
    }

    private val mCirclePaint : Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private lateinit var mAnimatorReference: WeakReference<ValueAnimator>

    private var mWidth: Int = 0
    private var mRadius: Float = 0f

    private var mAnimatingIndex: Float = 0f

    private var mCX: Int = 0
    private var mCY: Int = 0

    /**
     * Set by stop() and read at each repeat to end the infinite loop after the current sweep.
     */
    private var mShouldStop: Boolean = false

    private var mStopListener: OnStopAnimatingListener? = null

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        init()
    }

    private fun init() {
        mCirclePaint.color = OrbitCache.Colors.getColor(context, R.color.white)

        // The range runs past the circle indices 0 to 5 so the peak enters and leaves off screen;
        // at -3 the first circle's factor is only 1.5 / 2^3 = 0.1875.
        val animator = ValueAnimator.ofFloat(-3f, 8f)
        mAnimatorReference = WeakReference(animator)

        mAnimatorReference.get()?.repeatMode = ValueAnimator.RESTART
        mAnimatorReference.get()?.repeatCount = ValueAnimator.INFINITE
        mAnimatorReference.get()?.interpolator = LinearInterpolator()
        mAnimatorReference.get()?.duration = 1000

        mAnimatorReference.get()?.addUpdateListener { animation ->
            updateAnimationIndex(animation.animatedValue as Float)
        }

        mAnimatorReference.get()?.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {
                animationRepeat()
            }

            // Reached after animationRepeat cuts the repeat count to zero; when animations are
            // disabled, stop() has already notified directly.
            override fun onAnimationEnd(animation: Animator) {
                if (areSystemAnimationsEnabled()) {
                    stopAnimating()
                }
            }

            override fun onAnimationCancel(animation: Animator) {

            }

            override fun onAnimationStart(animation: Animator) {

            }

        })

        mAnimatorReference.get()?.start()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        mAnimatorReference.get()?.removeAllListeners()
        mAnimatorReference.get()?.removeAllUpdateListeners()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Each circle gets one sixth of the width and is centred in its cell; w = 600, h = 100
        // gives cells of 100 and the first centre at (50, 50).
        mWidth = w / 6
        mCX = mWidth / 2
        mCY = h / 2

        val innerPadding = Utilities.convertToPx(resources, 5.0f, 1)
        // Dividing by 2.5 lets the peak circle, at 2.5 times this radius, fit half the cell less
        // padding; min(100, 100) / 2 / 2.5 = 20, minus a quarter of the padding.
        mRadius = (Math.min(mWidth, h) / 2) / 2.5f - innerPadding / 4
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        for (i in 0..5) {
            // Circles grow near the animating index, the extra size halving with each step away
            val curvedIndex = mAnimatingIndex
            val delta = Math.abs(curvedIndex - i)
            val curve = 2.0
            val newFactor = MAX_SCALE / Math.pow(curve, delta.toDouble())

            val size = (mRadius * (1 + newFactor)).toFloat()
            val x = mCX + (mWidth * i).toFloat()
            val y = mCY.toFloat()
            val radius = size

            canvas.drawCircle(x, y, radius, mCirclePaint)
        }
    }

    fun stopAnimating() {
        // Posted so the listener runs from the view's message queue after the current animator
        // callback returns.
        post {
            mStopListener?.onStopAnimating()
        }
    }

    fun animationRepeat() {
        if (mShouldStop) {
            // With zero repeats left, the current sweep finishes and onAnimationEnd fires.
            mAnimatorReference.get()?.repeatCount = 0
        }
    }

    fun stop() {
        if (areSystemAnimationsEnabled()) {
            mShouldStop = true
        } else {
            stopAnimating()
        }
    }

    fun start() {
        mShouldStop = false
        // Listeners are removed before cancel so the old animator's end callback cannot notify the
        // stop listener.
        mAnimatorReference.get()?.removeAllListeners()
        mAnimatorReference.get()?.removeAllUpdateListeners()
        mAnimatorReference.get()?.cancel()
        init()
    }

    fun setStopListener(listener: OnStopAnimatingListener?) {
        mStopListener = listener
    }

    private fun updateAnimationIndex(value: Float) {
        mAnimatingIndex = value
        invalidate()
    }

    /**
     * False in power save mode or when either global animation scale is 0; unset settings count as
     * 1.
     */
    private fun areSystemAnimationsEnabled(): Boolean {
        val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager
        val powerSaveMode = powerManager.isPowerSaveMode

        if (powerSaveMode) {
            return false
        }

        val contentResolver = context.contentResolver

        return Settings.Global.getFloat(
            contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 1.0f) != 0.0f &&
                Settings.Global.getFloat(
                    contentResolver,
                    Settings.Global.TRANSITION_ANIMATION_SCALE,
                    1.0f) != 0.0f
    }
}
