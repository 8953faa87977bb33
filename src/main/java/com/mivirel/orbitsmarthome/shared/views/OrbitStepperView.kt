/*
 * Draws a two-part stepper: a rounded outline split by a vertical divider, with a minus stroke in
 * the left half and a plus in the right, and tracks which half a touch presses. onTouchEvent sets
 * the pressed flags and onDraw reads them to shade the pressed half. On release the pressed side
 * is stored as 0 or 1 before performClick fires, so a click listener can ask wasLastClickedAdd
 * which half was hit. That index goes through onSaveInstanceState and SavedState, so it survives
 * the view being recreated.
 */
package com.mivirel.orbitsmarthome.shared.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.model.OrbitCache
import com.mivirel.orbitsmarthome.shared.Utilities

/**
 * A widget containing a +  and a -  with a rounded rect around them.
 */
class OrbitStepperView : View {
    private lateinit var mBorderPaint: Paint
    private lateinit var mHighlightPaint: Paint
    private lateinit var mBorderPath: Path
    private var mBorderThickness: Float = 0.toFloat()
    private var mBorderRadius: Float = 0.toFloat()
    /**
     * Set on ACTION_DOWN from the half under the finger; at most one of this and mIsTouchingPlus
     * is true, since the two hit rects split the width without overlap.
     */
    private var mIsTouchingMinus: Boolean = false
    private var mIsTouchingPlus: Boolean = false
    /**
     * Stays -1 until the first completed tap; 0 means minus and 1 means plus, and
     * wasLastClickedAdd is true only for 1.
     */
    private var mLastClickedIndex = -1

    /**
     * A view built in code gets only the built-in defaults; no styled attributes are read.
     */
    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        init(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int, defStyleRes: Int) : super(context, attrs, defStyle, defStyleRes) {
        init(context, attrs)
    }

    /**
     * Builds the paints and path before initPaints writes into mBorderPaint, which is why it runs
     * first in both init paths.
     */
    private fun init() {
        mBorderPaint = Paint(Paint.DITHER_FLAG)
        mBorderPaint.isAntiAlias = true
        mBorderPaint.style = Paint.Style.STROKE

        mHighlightPaint = Paint(Paint.DITHER_FLAG)
        mHighlightPaint.style = Paint.Style.FILL
        mHighlightPaint.color = 0x8FFFFFFF.toInt()

        mBorderPath = Path()

        mBorderThickness = Utilities.convertToPx(resources, 1.5f, 1)
        mBorderRadius = Utilities.convertToPx(resources, 4f, 1)

        initPaints()
    }

    private fun init(context: Context, attrs: AttributeSet?) {
        // The defaults are set first, so any attribute missing from the CellView styleable keeps
        // them, and indices 1 and 0 then override thickness and radius.
        init()

        val a = context.theme.obtainStyledAttributes(attrs, R.styleable.CellView, 0, 0)
        try {
            mBorderThickness = a.getFloat(1, mBorderThickness)
            mBorderRadius = a.getFloat(0, mBorderRadius)
        } finally {
            a.recycle()
        }

        // Runs again so the stroke width picks up an overridden thickness.
        initPaints()
    }

    private fun initPaints() {
        mBorderPaint.color = OrbitCache.Colors.getColor(context, R.color.text_color)
        mBorderPaint.strokeWidth = mBorderThickness
    }

    /**
     * measure our size
     * we have no content so we use a fixed default size
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Worked example: if convertToPx returns 192 and the side paddings are 8 and 8, minWidth
        // is 208; AT_MOST 150 gives 150, EXACTLY 300 gives 300, and UNSPECIFIED gives 208.
        val minWidth = paddingLeft.coerceAtLeast(paddingStart) + paddingRight.coerceAtLeast(paddingEnd) + Utilities.convertToPx(resources, 96f, 1).toInt()
        val minHeight = paddingTop + paddingBottom + Utilities.convertToPx(resources, 48f, 1).toInt()
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)
        val measuredWidth: Int
        val measuredHeight: Int

        when (widthMode) {
            MeasureSpec.AT_MOST -> measuredWidth = minWidth.coerceAtMost(widthSize)
            MeasureSpec.EXACTLY -> measuredWidth = widthSize
            else -> measuredWidth = minWidth
        }

        when (heightMode) {
            MeasureSpec.AT_MOST -> measuredHeight = minHeight.coerceAtMost(heightSize)
            MeasureSpec.EXACTLY -> measuredHeight = heightSize
            else -> measuredHeight = minHeight
        }

        setMeasuredDimension(measuredWidth, measuredHeight)
    }

    /**
     * draw everything
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Takes the larger of the absolute and relative padding on each side, the same way
        // onMeasure does.
        val start = paddingLeft.coerceAtLeast(paddingStart)
        val end = paddingRight.coerceAtLeast(paddingEnd)

        // sizes
        val w = canvas.width - start - end
        // w and h are Ints, so the later w / 4, w / 8, h / 2 and h / 4 use integer division.
        val h = canvas.height - paddingTop - paddingBottom
        val r = start + w
        val t = paddingTop
        val cX = start + w / 2f
        val cY = paddingTop + h / 2f

        // draw the outline
        mBorderPath.rewind()
        // The path starts on the right edge one radius below the top and runs counterclockwise
        // through the top-right corner, top edge, top-left corner, left edge, bottom-left corner,
        // bottom edge and bottom-right corner. Each straight run is the side minus two radii, so
        // with w = 200 and radius 8 the top edge is 184 long.
        mBorderPath.moveTo(r.toFloat(), t + mBorderRadius)
        mBorderPath.rQuadTo(0f, -mBorderRadius, -mBorderRadius, -mBorderRadius)
        mBorderPath.rLineTo(-(w - mBorderRadius * 2f), 0f)
        mBorderPath.rQuadTo(-mBorderRadius, 0f, -mBorderRadius, mBorderRadius)
        mBorderPath.rLineTo(0f, h - mBorderRadius * 2f)
        mBorderPath.rQuadTo(0f, mBorderRadius, mBorderRadius, mBorderRadius)
        mBorderPath.rLineTo(w - mBorderRadius * 2f, 0f)
        mBorderPath.rQuadTo(mBorderRadius, 0f, mBorderRadius, -mBorderRadius)
        mBorderPath.rLineTo(0f, -(h - mBorderRadius * 2f))
        mBorderPath.close()

        // center x's for each symbol
        val cPlusX = cX + w / 4
        val cMinusX = cX - w / 4

        // plus/minus dim
        val dim = (w / 4 - w / 8).coerceAtMost(h / 2 - h / 4)

        // touch highlights
        if (mIsTouchingMinus) {
            // Shades the left half up to the divider; the outline and divider are drawn later and
            // so stay on top.
            canvas.drawRect(start.toFloat(), paddingTop.toFloat(), cX, paddingTop + h.toFloat(), mHighlightPaint)
        }
        canvas.drawLine(cMinusX - dim, cY, cMinusX + dim, cY, mBorderPaint)
        // The plus shading is drawn after the minus stroke but before the plus strokes, so neither
        // symbol is covered by its own highlight.
        if (mIsTouchingPlus) {
            canvas.drawRect(cX, paddingTop.toFloat(), r.toFloat(), paddingTop + h.toFloat(), mHighlightPaint)
        }

        // draw the plus
        canvas.drawLine(cPlusX - dim, cY, cPlusX + dim, cY, mBorderPaint)
        canvas.drawLine(cPlusX, cY - dim, cPlusX, cY + dim, mBorderPaint)

        // outline
        canvas.drawPath(mBorderPath, mBorderPaint)

        // divider
        canvas.drawLine(cX, cY - h / 2, cX, cY + h / 2, mBorderPaint)
    }


    /**
     * where a touch comes in
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // A non-clickable view leaves the pressed flags untouched and defers to View.
        if (!isClickable) {
            return super.onTouchEvent(event)
        }

        // check taps
        val windowRect = Rect()
        val minusHitRect = Rect()
        val plusHitRect = Rect()
        // Only the width and height of this rect are used, so both halves are built from origin
        // 0,0, the same local space as event.x and event.y.
        getHitRect(windowRect)

        // hit windows
        minusHitRect.right = windowRect.width() / 2
        minusHitRect.bottom = windowRect.height()
        plusHitRect.right = windowRect.width()
        plusHitRect.left = windowRect.width() / 2
        plusHitRect.bottom = windowRect.height()

        val action = event.action
        when (action) {
            MotionEvent.ACTION_DOWN -> {
                mIsTouchingMinus = minusHitRect.contains(event.x.toInt(), event.y.toInt())
                mIsTouchingPlus = plusHitRect.contains(event.x.toInt(), event.y.toInt())
                invalidate()
                // Returning true claims the gesture, so the later MOVE and UP events arrive here.
                return true
            }
            MotionEvent.ACTION_CANCEL -> {
                mIsTouchingMinus = false
                mIsTouchingPlus = false
            }
            MotionEvent.ACTION_UP -> {
                if (mIsTouchingMinus || mIsTouchingPlus) {
                    if (mIsTouchingMinus) {
                        mLastClickedIndex = 0
                    }

                    if (mIsTouchingPlus) {
                        mLastClickedIndex = 1
                    }

                    mIsTouchingMinus = false
                    mIsTouchingPlus = false

                    invalidate()
                    // The index is written before performClick, so click listeners that read
                    // wasLastClickedAdd see this tap.
                    performClick()
                    return true
                }
            }
            // Once the finger leaves the pressed half, its flag drops to false and no branch can
            // set it again, so releasing there is not a click.
            MotionEvent.ACTION_MOVE -> if (mIsTouchingMinus) {
                mIsTouchingMinus = minusHitRect.contains(event.x.toInt(), event.y.toInt())
            } else if (mIsTouchingPlus) {
                mIsTouchingPlus = plusHitRect.contains(event.x.toInt(), event.y.toInt())
            }
        }
        // CANCEL, MOVE and an UP with nothing pressed redraw here and then fall through to View's
        // handling.
        invalidate()
        return super.onTouchEvent(event)
    }

    override fun onSaveInstanceState(): Parcelable {
        val superState = super.onSaveInstanceState()
        val ss = SavedState(superState)

        // Only the last clicked index is saved; the pressed flags are not.
        ss.state = mLastClickedIndex

        return ss
    }

    override fun onRestoreInstanceState(state: Parcelable) {
        val ss = state as SavedState
        mLastClickedIndex = ss.state
        super.onRestoreInstanceState(ss.superState)
    }

    fun wasLastClickedAdd(): Boolean {
        return mLastClickedIndex == 1
    }

    class SavedState : View.BaseSavedState {
        var state: Int = 0

        constructor(superState: Parcelable?) : super(superState) {}

        /**
         * Reads fields in the order writeToParcel writes them: the superclass data first, then the
         * index.
         */
        private constructor(parcel: Parcel) : super(parcel) {
            this.state = parcel.readInt()
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            super.writeToParcel(out, flags)
            out.writeInt(this.state)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<SavedState> = object : Parcelable.Creator<SavedState> {
                override fun createFromParcel(parcel: Parcel): SavedState {
                    return SavedState(parcel)
                }

                override fun newArray(size: Int): Array<SavedState?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }
}
