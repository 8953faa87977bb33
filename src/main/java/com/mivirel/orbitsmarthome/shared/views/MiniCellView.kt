/*
 * Draws a small circle outline with a short text centred in it, "12" until set otherwise. init
 * prepares a stroke paint and a text paint in one color. onMeasure asks for a fixed size,
 * onSizeChanged works out centre and radius from the final size, and onDraw uses them. Nothing
 * measured depends on the text.
 */
package com.mivirel.orbitsmarthome.shared.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.model.OrbitCache
import com.mivirel.orbitsmarthome.shared.Utilities
import kotlin.math.min

class MiniCellView : View {
    private var mBorderCX = 0f
    private var mBorderCY = 0f
    private lateinit var mBorderPaint: Paint
    private var mBorderRadius = 0f
    private var mBorderStrokeWidth = 0f
    private lateinit var mContentPaint: Paint
    private lateinit var mContentText: String
    private lateinit var mTextRect: Rect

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

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
        init()
    }

    private fun init() {
        mTextRect = Rect()
        mContentText = "12"
        mBorderStrokeWidth = Utilities.convertToPx(
            resources, 1f,
            TypedValue.COMPLEX_UNIT_DIP
        )
        mBorderPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG)
        mBorderPaint.setAntiAlias(true)
        mBorderPaint.setColor(
            OrbitCache.Colors.getColor(
                context,
                R.color.text_color
            )
        )
        mBorderPaint.setStyle(Paint.Style.STROKE)
        mBorderPaint.setStrokeWidth(mBorderStrokeWidth)
        mContentPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG)
        mContentPaint.setAntiAlias(true)
        mContentPaint.setColor(
            OrbitCache.Colors.getColor(
                context,
                R.color.text_color
            )
        )
        mContentPaint.setTextSize(
            Utilities.convertToPx(
                resources, 10f,
                TypedValue.COMPLEX_UNIT_SP
            )
        )
        mContentPaint.setTextAlign(Paint.Align.CENTER)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Asks for 17dp plus padding and one stroke width; at density 2 with no padding that is 34
        // + 2 = 36px.
        var desiredWidth =
            Utilities.convertToPx(
                resources, 17f,
                TypedValue.COMPLEX_UNIT_DIP
            ).toInt() + paddingRight + paddingLeft + mBorderStrokeWidth.toInt()
        var desiredHeight =
            Utilities.convertToPx(
                resources, 17f,
                TypedValue.COMPLEX_UNIT_DIP
            ).toInt() + paddingTop + paddingBottom + mBorderStrokeWidth.toInt()
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)
        // EXACTLY takes the parent's size, AT_MOST caps the wish at it (36 under a limit of 30
        // gives 30), and an unspecified mode keeps the wish.
        val width: Int = when (widthMode) {
            MeasureSpec.EXACTLY -> widthSize
            MeasureSpec.AT_MOST -> min(desiredWidth, widthSize)
            else -> desiredWidth
        }
        val height: Int = when (heightMode) {
            MeasureSpec.EXACTLY -> heightSize
            MeasureSpec.AT_MOST -> min(desiredHeight, heightSize)
            else -> desiredHeight
        }
        setMeasuredDimension(width, height)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        val desiredWidth = (width - paddingRight - paddingLeft).toFloat()
        val desiredHeight = (height - paddingTop - paddingBottom).toFloat()
        // The stroke is taken off so the outer edge of the centred stroke stays in the box: at
        // 36x36 with a 2px stroke the radius is (36 - 2) / 2 = 17 and the edge reaches 17 + 1 =
        // 18.
        mBorderRadius = (
                min(desiredWidth - mBorderStrokeWidth, desiredHeight - mBorderStrokeWidth)
                        / 2f)
        mBorderCX = paddingLeft + desiredWidth / 2f
        // Measured from the top, not the middle of the height, so a box 36 wide and 50 tall still
        // puts CY at 0 + 17 + 1 = 18.
        mBorderCY = paddingTop + mBorderRadius + mBorderStrokeWidth / 2f
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawCircle(mBorderCX, mBorderCY, mBorderRadius, mBorderPaint)
        mTextRect.setEmpty()
        var textSize = mContentText.length
        mContentPaint.getTextBounds(mContentText, 0, textSize, mTextRect)
        // Bounds are relative to the baseline with top negative; shifting by -top - height / 2
        // centres the glyphs on CY: top -14 and height 14 give 7, so the text spans CY - 7 to CY +
        // 7.
        var textCY = -mTextRect.top.toFloat()
        textCY -= (mTextRect.height().toFloat() / 2)
        // The paint is centre aligned, so CX as x centres the text sideways.
        canvas.drawText(mContentText, mBorderCX, mBorderCY + textCY, mContentPaint)
    }

    fun setContentText(text: String?) {
        // Null keeps the old text; the view is redrawn either way, and no new layout is needed
        // since the size ignores the text.
        if (text != null) {
            mContentText = text
        }
        invalidate()
    }
}
