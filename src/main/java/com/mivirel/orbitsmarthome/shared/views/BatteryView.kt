/*
 * Draws a battery icon: a rounded body outline, a fill whose width follows the charge fraction, a
 * terminal nub on the right, and the percent text centered in the body. init sets default colors
 * and thresholds, which XML attributes may override. onSizeChanged turns the view size and padding
 * into cached paths and text metrics, and onDraw only paints those. setBatteryPercent updates the
 * text, fraction and color, then reruns onSizeChanged so the paths match the new level before the
 * redraw.
 */
package com.mivirel.orbitsmarthome.shared.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.model.OrbitCache
import com.mivirel.orbitsmarthome.shared.DrawingUtils
import com.mivirel.orbitsmarthome.shared.Utilities
import java.util.Locale

class BatteryView : View {
    companion object {
        /**
         * Body and nub split the inner width 0.9/0.1. The nub height and the corner radius are
         * fractions of the body height.
         */
        private const val BATTERY_PERCENT_WIDTH = 0.9f
        private const val DANGLE_PERCENT_WIDTH = 0.1f
        private const val DANGLE_PERCENT_HEIGHT = 0.4f
        private const val CORNER_RADIUS_PERCENT = 0.1f
    }
    private var mPercentageTextColor: Int = 0
    private var mWarningBatteryPercentColor: Int = 0
    private var mLowBatteryPercentColor: Int = 0
    private var mBatteryPercentColor: Int = 0
    /**
     * Charge stored as a fraction that scales the fill width, e.g. 45 becomes 0.45.
     */
    private var mBatteryPercent: Float = 0.0f
    private var mTextWidth: Float = 0.0f
    private var mTextHeight: Float = 0.0f

    /**
     * Used as the border stroke width: 1dp unless the borderSize attribute overrides it.
     */
    private var mBatteryLevelTextSize: Float = 0.0f
    private val mFillPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val mBorderPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val mPercentageTextPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val mDanglePath = Path()
    private val mBatteryPath = Path()
    private val mBatteryLevelPath = Path()
    private var mWarningBatteryPercent: Float = 0.0f
    private var mLowBatteryPercent: Float = 0.0f
    private var mBatteryPercentText: String = ""
    private var mBodyLeft: Float = 0.0f
    private var mBodyBottom: Float = 0.0f
    private var mBatteryWidth: Float = 0.0f
    private var mHeight: Float = 0.0f

    constructor(context: Context) : super(context) { init(context, null) }
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) { init(context, attrs) }
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) { init(context, attrs) }
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) { init(context, attrs) }

    /**
     * Both thresholds are strict. At exactly 0.20 (the default warning level) the color is the
     * warning one, and at exactly 0.10 it is the low one.
     */
    private fun getCurrentColor(): Int = when {
        mBatteryPercent > mWarningBatteryPercent -> mBatteryPercentColor
        mBatteryPercent > mLowBatteryPercent -> mWarningBatteryPercentColor
        else -> mLowBatteryPercentColor
    }

    /**
     * Defaults are set before parseAttributes so attribute reads can fall back to them. The paints
     * are configured afterwards so they pick up any overridden colors and border size.
     */
    private fun init(context: Context, attrs: AttributeSet?) {
        mPercentageTextColor = OrbitCache.Colors.getColor(context, R.color.white)
        mBatteryPercentColor = OrbitCache.Colors.getColor(context, R.color.battery_green)
        mLowBatteryPercentColor = OrbitCache.Colors.getColor(context, R.color.red_body_background)
        mWarningBatteryPercentColor = OrbitCache.Colors.getColor(context, R.color.yellow_body_background)
        mBatteryLevelTextSize = Utilities.convertToPx(context, 1f, TypedValue.COMPLEX_UNIT_DIP)
        setWarningBatteryPercent(20)
        setLowBatteryPercent(10)
        parseAttributes(context, attrs)

        mFillPaint.apply {
            color = mBatteryPercentColor
            style = Paint.Style.FILL
        }

        mPercentageTextPaint.apply {
            color = mPercentageTextColor
            textSize = Utilities.convertToPx(context, 10f, TypedValue.COMPLEX_UNIT_SP)
        }
        mBorderPaint.apply {
            color = mBatteryPercentColor
            style = Paint.Style.STROKE
            strokeWidth = mBatteryLevelTextSize
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The fill is drawn first so the outline strokes over its edges.
        canvas.drawPath(mBatteryLevelPath, mFillPaint)
        canvas.drawPath(mBatteryPath, mBorderPaint)
        canvas.drawPath(mDanglePath, mBorderPaint)
        // Text is centered in the battery body; the baseline sits half the text height below the center
        canvas.drawText(mBatteryPercentText, mBodyLeft + mBatteryWidth / 2 - mTextWidth / 2, mBodyBottom - (mHeight / 2 - mTextHeight / 2), mPercentageTextPaint)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        // A stroke is centered on its path, so a half-stroke inset keeps the border inside the
        // view.
        val halfBorderWidth = mBorderPaint.strokeWidth / 2.0f
        val top = halfBorderWidth + paddingTop
        // With h=40, no padding and stroke 2: top=1, mBodyBottom=38, mHeight=37.
        mBodyBottom = h - (paddingTop + paddingBottom + 2 * halfBorderWidth)

        mBodyLeft = halfBorderWidth + paddingLeft

        // With w=100, no padding and stroke 2: mBodyLeft=1, right=98, width=97, so the body spans
        // 1 to 88.3 and the nub 88.3 to 98.
        val right = w - (paddingRight + paddingLeft + 2 * halfBorderWidth)

        val width = right - mBodyLeft
        mHeight = mBodyBottom - top
        val batteryHeight = mHeight
        // The body takes 90% of the width and the nub fills the rest. With width 100, the body
        // ends at mBodyLeft+90.
        mBatteryWidth = width * BATTERY_PERCENT_WIDTH

        // Vertical inset of the terminal nub above and below
        val danglePadding = (mHeight - DANGLE_PERCENT_HEIGHT * batteryHeight) / 2.0f

        val bounds: Rect = Rect()
        // Text bounds are measured here, so they reflect the text at the last size change or percent update.
        mPercentageTextPaint.getTextBounds(mBatteryPercentText, 0, mBatteryPercentText.length, bounds)
        mTextHeight = bounds.height().toFloat()
        mTextWidth = bounds.width().toFloat()

        DrawingUtils.getRoundedRect(mBatteryPath, mBodyLeft, top, mBodyLeft + mBatteryWidth, mBodyBottom, CORNER_RADIUS_PERCENT * batteryHeight)
        // The fill shares the body rect but its right edge is scaled by the fraction. For example,
        // 0.5 of a 87.3 width ends at mBodyLeft+43.65.
        DrawingUtils.getRoundedRect(mBatteryLevelPath, mBodyLeft, top, mBodyLeft + mBatteryWidth * mBatteryPercent, mBodyBottom, CORNER_RADIUS_PERCENT * batteryHeight)
        // The nub is 40% of the body height and centered: with mHeight 37 it is inset 11.1 top and
        // bottom, leaving 14.8. No radius is passed.
        DrawingUtils.getRoundedRect(mDanglePath, mBodyLeft + mBatteryWidth, top + danglePadding, right, mBodyBottom - danglePadding)
    }

    /**
     * Both threshold setters take whole percents and store fractions, e.g. 10 becomes 0.1.
     */
    private fun setLowBatteryPercent(lowBatteryPercent: Int) {
        this.mLowBatteryPercent = lowBatteryPercent / 100.0f
        invalidate()
    }

    private fun setWarningBatteryPercent(warningBatteryPercent: Int) {
        this.mWarningBatteryPercent = warningBatteryPercent / 100.0f
        invalidate()
    }

    /**
     * Returns early when the view is created from code without attributes. Each percent read falls
     * back to the current field turned back into a whole percent, so the default survives the
     * divide by 100. The array is recycled in finally, even if a read throws.
     */
    protected fun parseAttributes(context: Context, attrs: AttributeSet?) {
        attrs ?: return
        val array = context.theme.obtainStyledAttributes(attrs, R.styleable.BatteryView, 0, 0)
        try {
            mBatteryPercent = array.getInteger(R.styleable.BatteryView_batteryPercent, (mBatteryPercent * 100).toInt()) / 100f
            mBatteryLevelTextSize = array.getDimension(R.styleable.BatteryView_borderSize, mBatteryLevelTextSize)
            mWarningBatteryPercent = array.getInteger(R.styleable.BatteryView_warningBatteryPercent, (mWarningBatteryPercent * 100).toInt()) / 100f
            mLowBatteryPercent = array.getInteger(R.styleable.BatteryView_lowBatteryPercent, (mLowBatteryPercent * 100).toInt()) / 100f
            mBatteryPercentColor = array.getColor(R.styleable.BatteryView_batteryPercentColor, mBatteryPercentColor)
            mWarningBatteryPercentColor = array.getColor(R.styleable.BatteryView_warningBatteryPercentColor, mWarningBatteryPercentColor)
            mLowBatteryPercentColor = array.getColor(R.styleable.BatteryView_lowBatteryPercentColor, mLowBatteryPercentColor)
            mPercentageTextColor = array.getColor(R.styleable.BatteryView_batteryPercentTextColor, mPercentageTextColor)
        } finally {
            array.recycle()
        }
    }

    fun setBatteryPercent(batteryPercent: Int) {
        // Uses the default locale's digits, e.g. 45 gives "45%". The doubled % yields a literal
        // percent sign.
        this.mBatteryPercentText = String.format(Locale.getDefault(), "%d%%", batteryPercent)
        this.mBatteryPercent = batteryPercent / 100.0f
        val currentColor = getCurrentColor()
        // Border and fill both take the threshold color for the new level.
        mBorderPaint.color = currentColor
        mFillPaint.color = currentColor
        // Rerunning onSizeChanged at the current size rebuilds the fill path and remeasures the
        // new text. invalidate then schedules onDraw.
        onSizeChanged(width, height, width, height)
        requestLayout()
        invalidate()
    }
}
