/*
 * Draws a circular cell control: a stroked circle whose clipped interior holds a background color,
 * an optional background image, an optional tinted icon, optional text and a touch highlight, with
 * an optional label line below the circle. XML attributes or the public setters fill the style
 * fields, and initPaints turns those fields plus the ACTIVE, INACTIVE or DISABLED state into Paint
 * objects. onSizeChanged works out the circle center and radius, and onDraw hands the canvas to
 * draw helpers that read these shared fields. A press that starts inside the circle sets a pressed
 * flag, and releasing it can toggle the state before performClick runs. Icon and background
 * bitmaps are rebuilt as square, padded or center-cropped copies so they fit the circle, and the
 * state is kept across restores through SavedState.
 */
package com.mivirel.orbitsmarthome.shared.views

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Parcel
import android.os.Parcelable
import android.text.TextPaint
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import androidx.core.graphics.drawable.toBitmap
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.model.OrbitCache
import com.mivirel.orbitsmarthome.shared.Utilities
import com.mivirel.orbitsmarthome.shared.utils.asPair
import com.mivirel.orbitsmarthome.shared.utils.asTriple
import kotlin.math.min

@Suppress("PropertyName", "InefficientEqualsOverridingMethod", "MemberVisibilityCanBePrivate")
class CellView : View {

    /**
     * Code-only constructor: with no attributes to parse it calls init() directly for the
     * defaults. initPaints must run after that, because it reads the style fields and creates the
     * lateinit paints.
     */
    constructor(context: Context) : super(context) {
        init()
        initPaints()
    }

    /**
     * Inflation constructor: parseAttributes runs init() first and then overwrites the defaults
     * from XML, so initPaints sees the final values.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        parseAttributes(context, attrs)
        initPaints()
    }

    /**
     * Same order as above. defStyleAttr only reaches the superclass, because parseAttributes reads
     * the attributes with no default style.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        parseAttributes(context, attrs)
        initPaints()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        parseAttributes(context, attrs)
        initPaints()
    }

    /**
     * Set from the cellDebug attribute; when true, onDraw draws a grid over the border area before
     * anything else.
     */
    private var DEBUG = false

    // Measurement variables.
    private var mWidth = 0f
    /**
     * Content-box height (view height minus vertical padding), set in onSizeChanged. mWidth above
     * is the matching width.
     */
    private var mHeight = 0f
    /**
     * Height left for the circle after the label text size and label top margin are taken from
     * mHeight.
     */
    private var mBorderHeight = 0f
    /**
     * Circle radius and center in view coordinates, which clipping, drawing and the touch hit test
     * all share. They stay 0 until the first onSizeChanged.
     */
    private var mBorderRadius = 0f
    private var mBorderCX = 0f
    private var mBorderCY = 0f
    private var mLabelTopMargin = 0f
    private var mLabelWidth = 0f
    private var mLabelHeight = 0f
    /**
     * Lets onSizeChanged shrink the content drawable for padding only once, because each shrink
     * replaces mContentDrawable with a smaller bitmap.
     */
    private var mContentPaddingApplied = false
    /**
     * Half the label height; drawLabel halves it again to place the label baseline.
     */
    private var mLabelTopMarginDefaultPadding = 0f

    // Style variables.
    private var mBorderColor = 0
    private var mBorderStrokeWidth = 0f
    private var mLabelColor = 0
    /**
     * Also used as the label's height for layout, instead of the measured text height.
     */
    private var labelTextSize = 0f
        private set
    private var mContentColor = 0
    /**
     * Content and background colors used in place of the normal ones while the cell is ACTIVE.
     */
    private var mContentColorActive = 0
    private var mContentBackgroundColor = 0
    private var mContentBackgroundColorActive = 0
    /**
     * Bit mask ANDed into every color while DISABLED, so any bit clear in the mask is cleared in
     * the drawn color.
     */
    private var mDisabledColor = 0
    /**
     * Moves the content drawable up by this many pixels from the position its gravity mode gives
     * it.
     */
    private var mContentDrawableMarginBottom = 0f
    var contentTextSize = 0f
        private set
    private var mContentGravityBottom = false
    /**
     * When true (and bottom gravity is off), the drawable is drawn at half the circle's diameter
     * instead of the full diameter.
     */
    private var mShrinkContent = false
    /**
     * Controls whether a translucent disc is drawn over the content while a press is active.
     */
    var highlightOnTouch = true

    // Support variables.
    private lateinit var mTextRect: Rect
    private lateinit var mBorderPaint: Paint
    private lateinit var mLabelPaint: Paint
    private lateinit var mContentPaint: Paint
    private lateinit var mContentBackgroundPaint: Paint
    private lateinit var mContentHighlightPaint: Paint
    private var mLabelText: String? = null
    private var mContentText: String? = null
    private var mContentDrawable: Drawable? = null
    private var mContentImageBackground: Drawable? = null
    private var mContentPadding = 0f
    /**
     * Drives both the paint colors in initPaints and the drawable blend mode in
     * drawContentDrawable.
     */
    private var mCellState = CellViewState.INACTIVE
    /**
     * True only while a press that began inside the circle has not been cancelled or dragged out
     * of the view.
     */
    private var mIsTouching = false
    private lateinit var mGridPaint: Paint

    /**
     * Canvas from the current onDraw pass, read by every draw helper; it is null before the first
     * draw.
     */
    private var mCanvas: Canvas? = null
    /**
     * When false, touches go to the superclass and onMeasure asks for the smaller default size.
     */
    var isButton = true
    /**
     * When true, a completed press flips ACTIVE and INACTIVE even if the view is not clickable.
     */
    private var mCanToggleState: Boolean = false
    /**
     * Set by ignoreRestoreState so that a restored SavedState does not overwrite the current cell
     * state.
     */
    private var mIgnoreRestore = false
    /**
     * Circle path rebuilt on every draw and used to clip all content layers.
     */
    private lateinit var mContentClipPath: Path

    // Setters & getters.
    var borderColor: Int
        get() = mBorderColor
        set(color) {
            // Paints copy their colors when they are built, so they must be rebuilt before a new
            // color shows.
            mBorderColor = color
            initPaints()
            invalidateRequest()
        }

    var labelText: String?
        get() = mLabelText
        set(text) {
            mLabelText = text
            // The label width feeds onMeasure, which is why the label bounds are measured again
            // before relayout.
            setLabelBounds()
            invalidateRequest()
        }

    var contentText: String?
        get() = mContentText
        set(text) {
            mContentText = text
            invalidateRequest()
        }

    var contentColor: Int
        get() = mContentColor
        set(color) {
            mContentColor = color
            initPaints()
            invalidateRequest()
        }

    var contentDrawable: Drawable?
        get() = mContentDrawable?.current
        set(drawable) {
            // The drawable is made square first, so the padding applied next scales a square
            // image.
            mContentDrawable = drawable
            makeDrawableSquare()
            updateDrawable()
        }

    var contentPadding: Float
        get() = mContentPadding
        set(paddingPx) {
            // updateDrawable applies the padding only when a drawable or background image is
            // present.
            mContentPadding = paddingPx
            updateDrawable()
        }

    var contentBackgroundColor: Int
        get() = mContentBackgroundColor
        set(color) {
            mContentBackgroundColor = color
            initPaints()
            invalidateRequest()
        }

    var cellState: CellViewState
        get() = mCellState
        set(state) {
            // A new state changes the effective colors, so the paints are rebuilt.
            mCellState = state
            initPaints()
            invalidateRequest()
        }

    private fun init() {
        mTextRect = Rect()

        // Defaults for code-created views; parseAttributes calls this first and then overwrites
        // from XML.
        mBorderColor = 0xFF00FFFF.toInt()
        mBorderStrokeWidth = convertToPx(1f, TypedValue.COMPLEX_UNIT_DIP)

        mLabelColor = 0xFF000000.toInt()
        labelTextSize = convertToPx(12f, TypedValue.COMPLEX_UNIT_SP)

        // Content color starts equal to the border color, and the active color starts equal to the
        // content color.
        mContentColor = mBorderColor
        mContentColorActive = mContentColor
        mContentBackgroundColor = Color.TRANSPARENT
        mContentBackgroundColorActive = Color.TRANSPARENT
        mDisabledColor = 0x80FFFFFF.toInt()
    }

    /**
     * Reads every CellView attribute into the fields. It must run before initPaints, which builds
     * paints from these values.
     */
    protected fun parseAttributes(context: Context, attrs: AttributeSet?) {
        init()

        // Both default style arguments are 0, so only the view's own attributes and the theme are
        // consulted.
        val ta: TypedArray = context.theme.obtainStyledAttributes(attrs, R.styleable.CellView, 0, 0)

        try {
            // Get our style attributes
            mBorderColor = ta.getColor(R.styleable.CellView_cellBorderColor, mBorderColor)
            mBorderStrokeWidth = ta.getDimension(R.styleable.CellView_cellBorderStrokeWidth, mBorderStrokeWidth)
            mLabelText = ta.getString(R.styleable.CellView_cellLabelText)
            mLabelColor = ta.getColor(R.styleable.CellView_cellLabelTextColor, mLabelColor)
            labelTextSize = ta.getDimension(R.styleable.CellView_cellLabelTextSize, labelTextSize)
            mLabelTopMargin = ta.getDimension(R.styleable.CellView_cellLabelTopMargin, 0f)
            // With no content color set in XML, it follows the border color just resolved above,
            // not the init() default.
            mContentColor = if (ta.hasValue(R.styleable.CellView_cellContentColor)) ta.getColor(R.styleable.CellView_cellContentColor, mContentColor) else mBorderColor
            // Without an explicit active color, the active content color matches the resolved
            // content color.
            mContentColorActive = ta.getColor(R.styleable.CellView_cellContentColorActive, mContentColor)
            mContentBackgroundColor = ta.getColor(R.styleable.CellView_cellContentBackgroundColor, mContentBackgroundColor)
            mContentBackgroundColorActive = ta.getColor(R.styleable.CellView_cellContentBackgroundColorActive, mContentBackgroundColorActive)
            mContentText = ta.getString(R.styleable.CellView_cellContentText)
            mContentGravityBottom = ta.getBoolean(R.styleable.CellView_cellContentGravityBottom, mContentGravityBottom)
            mContentPadding = ta.getDimension(R.styleable.CellView_cellContentPadding, 0f)
            contentTextSize = ta.getDimension(R.styleable.CellView_cellContentTextSize, contentTextSize)
            mContentDrawable = ta.getDrawable(R.styleable.CellView_cellContentDrawable)
            mContentImageBackground = ta.getDrawable(R.styleable.CellView_cellContentImageBackground)
            isButton = ta.getBoolean(R.styleable.CellView_cellIsButton, isButton)
            mShrinkContent = ta.getBoolean(R.styleable.CellView_cellShrinkContent, mShrinkContent)
            mContentDrawableMarginBottom = ta.getDimension(R.styleable.CellView_cellContentDrawableMarginBottom, mContentDrawableMarginBottom)
            // The icon is squared as soon as it is loaded, before any padding is applied in
            // onSizeChanged.
            makeDrawableSquare()
            mDisabledColor = ta.getColor(R.styleable.CellView_cellDisabledColor, mDisabledColor)
            // The cell starts DISABLED either when the cellDisabled attribute is true or when the
            // view is already not enabled.
            if (ta.getBoolean(R.styleable.CellView_cellDisabled, false) || !this.isEnabled) mCellState = CellViewState.DISABLED
            highlightOnTouch = ta.getBoolean(R.styleable.CellView_cellHighlightOnTouch, highlightOnTouch)
            mCanToggleState = ta.getBoolean(R.styleable.CellView_cellCanToggleState, mCanToggleState)
            DEBUG = ta.getBoolean(R.styleable.CellView_cellDebug, DEBUG)
        } finally {
            // Runs in finally so the TypedArray is returned even if reading an attribute throws.
            ta.recycle()
        }
    }

    /**
     * Builds every Paint from the style fields, adjusted for the current state. Each setter that
     * changes a color or size calls this, because paints hold copies of the values.
     */
    private fun initPaints() {
        // Base colors.
        var borderColor: Int = mBorderColor
        var labelColor: Int = mLabelColor
        var contentColor: Int = mContentColor
        var contentBackgroundColor: Int = mContentBackgroundColor

        // See if we need to override colors because of state.
        if (mCellState == CellViewState.DISABLED) {
            // For example, mask 0x80FFFFFF ANDed with 0xFF336699 gives 0x80336699: only bits set
            // in both survive.
            borderColor = borderColor and mDisabledColor
            labelColor = labelColor and mDisabledColor
            contentColor = contentColor and mDisabledColor
            contentBackgroundColor = contentBackgroundColor and mDisabledColor
        } else if (mCellState == CellViewState.ACTIVE) {
            // ACTIVE swaps only the content and content-background colors; the border and label
            // keep their normal colors.
            contentBackgroundColor = mContentBackgroundColorActive
            contentColor = mContentColorActive
        }

        // A new Paint is created on each call, so no older Paint object keeps stale colors.
        mBorderPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG).apply {
            isAntiAlias = true
            color = borderColor
            style = Paint.Style.STROKE
            strokeWidth = mBorderStrokeWidth
        }

        mLabelPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG).apply {
            isAntiAlias = true
            color = labelColor
            textSize = labelTextSize
            textAlign = Paint.Align.CENTER
        }

        mContentPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG).apply {
            isAntiAlias = true
            color = contentColor
            textSize = contentTextSize
            textAlign = Paint.Align.CENTER
        }

        mContentBackgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG).apply {
            isAntiAlias = true
            color = contentBackgroundColor
            style = Paint.Style.FILL
        }

        mContentHighlightPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG).apply {
            isAntiAlias = true
            // The highlight color is fixed and does not change with the cell state.
            color = 0x80FFFFFF.toInt()
            style = Paint.Style.FILL
        }

        mGridPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG).apply {
            color = Color.LTGRAY
        }

        // A fresh path is also made here, because drawContent resets and reuses it.
        mContentClipPath = Path()

        if (hasLabel()) {
            // Label bounds depend on mLabelPaint's text size, so they are measured again after the
            // paint is rebuilt.
            setLabelBounds()
        }
    }

    /**
     * Saves only the cell state, as its enum ordinal, wrapped around the superclass state.
     */
    override fun onSaveInstanceState(): Parcelable? {
        val parcelable: Parcelable? = super.onSaveInstanceState()
        val savedState = SavedState(parcelable)
        savedState.stateToSave = this.mCellState.ordinal
        return savedState
    }

    override fun onRestoreInstanceState(state: Parcelable) {
        // A Parcelable that is not ours goes straight to the superclass.
        if (state !is SavedState) {
            super.onRestoreInstanceState(state)
            return
        }

        super.onRestoreInstanceState(state.superState)

        // When ignoreRestoreState was called, the saved cell state is dropped and the current
        // state is kept.
        if (!mIgnoreRestore) {
            mIgnoreRestore = false
            // The saved ordinal is mapped back through values(), so reordering CellViewState would
            // change which state gets restored.
            this.mCellState = CellViewState.values()[state.stateToSave]
            initPaints()
            invalidateRequest()
        }
    }

    /**
     * Derives the label size, content box, circle radius and center, then fits the content
     * drawable or background image to the new radius.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        // Placeholder for label bounds.
        var bounds = Rect()

        if (hasLabel()) {
            mLabelText?.let {
                mLabelPaint.getTextBounds(it, 0, it.length, bounds)
            }

            // Label height is the text size, not the measured glyph height, so layout does not
            // change with the label's wording.
            mLabelHeight = labelTextSize
            mLabelWidth = bounds.width().toFloat()
            mLabelTopMarginDefaultPadding = mLabelHeight / 2
        }

        // Padding is removed here, so mWidth and mHeight describe only the content box.
        mWidth = (width - paddingLeft - paddingRight).toFloat()
        mHeight = height.toFloat() - paddingTop - paddingBottom

        // Border center.
        mBorderHeight = mHeight - (if (hasLabel()) labelTextSize else 0f) - mLabelTopMargin
        val borderCenterHorizontal = mWidth
        val borderCenterVertical = mBorderHeight
        val labelHeight = if (hasLabel()) labelTextSize else 0f

        // Continuing with width 100 and stroke 2: min(100-2, 110-2-20)/2 = min(98, 88)/2 = 44.
        mBorderRadius = min(borderCenterHorizontal - mBorderStrokeWidth, borderCenterVertical - mBorderStrokeWidth - labelHeight) / 2
        mBorderCX = mWidth / 2 + paddingLeft
        // Continuing: CX = 100/2 = 50 and CY = 0 + 44 + (2+20)/2 = 55, so the circle sits above
        // the label.
        mBorderCY = paddingTop + mBorderRadius + (mBorderStrokeWidth + labelHeight) / 2

        // If we need to adjust the content drawable, do it.
        if (hasContentDrawable() && mContentPadding != 0f) {
            mBorderRadius.let { borderRadius ->
                mContentPadding.let { contentPadding ->
                    // Adjust magnitude.
                    val baseDiam: Float = borderRadius * 2
                    val padDiam: Float = (borderRadius - contentPadding) * 2
                    // Example: radius 44 and padding 11 give (33*2)/(44*2) = 0.75.
                    val mag = (padDiam / baseDiam).coerceAtLeast(0f)

                    // When padding reaches the radius, mag is 0: the icon is removed and the rest
                    // of this method is skipped.
                    if (mag <= 0) {
                        mContentDrawable = null
                        return
                    }

                    if (!mContentPaddingApplied) {
                        mContentPaddingApplied = true
                        // The layout preview shrinks the drawable through its level instead of
                        // building bitmaps.
                        if (this.isInEditMode) {
                            adjustContentDrawableEditMode(mag)
                        } else {
                            adjustContentDrawable(mag)
                        }
                    }
                }
            }
        } else if (hasContentImageBackground()) {
            // Center-crops the background image to the new circle size.
            respectContentAspect()
        }
    }

    /**
     * Asks for a 44 dip circle (17 dip when not a button), widened to at least the label width.
     * The height also allows for the label, margin and stroke.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Defaults.
        var desiredWidth = convertToPx(44f, TypedValue.COMPLEX_UNIT_DIP).coerceAtLeast(mLabelWidth).toInt() + paddingRight + paddingLeft + mBorderStrokeWidth.toInt() // Size in pixels.
        var desiredHeight = convertToPx(44f, TypedValue.COMPLEX_UNIT_DIP).toInt() + paddingTop + paddingBottom + mLabelHeight.toInt() + mLabelTopMargin.toInt() + mBorderStrokeWidth.toInt() // Size in pixels.

        if (!isButton) {
            desiredWidth = convertToPx(17f, TypedValue.COMPLEX_UNIT_DIP).coerceAtLeast(mLabelWidth).toInt() + paddingRight + paddingLeft + mBorderStrokeWidth.toInt() // Size in pixels.
            desiredHeight = convertToPx(17f, TypedValue.COMPLEX_UNIT_DIP).toInt() + paddingTop + paddingBottom + mLabelHeight.toInt() + mLabelTopMargin.toInt() + mBorderStrokeWidth.toInt() // Size in pixels.
        }

        val widthMode: Int = MeasureSpec.getMode(widthMeasureSpec)
        var widthSize: Int = MeasureSpec.getSize(widthMeasureSpec)
        val heightMode: Int = MeasureSpec.getMode(heightMeasureSpec)
        var heightSize: Int = MeasureSpec.getSize(heightMeasureSpec)

        // Measure Width
        when (widthMode) {
            // EXACTLY keeps the parent's width.
            MeasureSpec.EXACTLY -> {
                // Must be this size, good to go.
            }
            // AT_MOST takes the smaller of the desired width and the limit.
            MeasureSpec.AT_MOST -> {
                // Can't be bigger than...
                widthSize = desiredWidth.coerceAtMost(widthSize)
            }
            // UNSPECIFIED takes the larger of the desired width and the given size.
            MeasureSpec.UNSPECIFIED -> {
                // Be whatever you want, take what we're giving.
                widthSize = desiredWidth.coerceAtLeast(widthSize)
            }
            else -> widthSize = desiredWidth.coerceAtLeast(widthSize)
        }

        // Measure height
        when (heightMode) {
            // EXACTLY keeps the parent's height.
            MeasureSpec.EXACTLY -> {
                // Must be this size, good to go.
                heightSize = heightSize
            }
            MeasureSpec.AT_MOST -> {
                // Can't be bigger than...
                heightSize = desiredHeight.coerceAtMost(heightSize)
            }
            // Unlike the width, an UNSPECIFIED height uses the desired height as is.
            MeasureSpec.UNSPECIFIED -> {
                // Be whatever you want, take what we're giving.
                heightSize = desiredHeight
            }
            else -> heightSize = desiredHeight
        }

        setMeasuredDimension(widthSize, heightSize)
    }

    /**
     * Draw order: debug grid, label, clipped content, then the border last, so its stroke lies on
     * top of the content edge.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Canvas and paint
        mCanvas = canvas

        if (DEBUG) drawGrid()
        drawLabel()
        drawContent()
        drawBackgroundBorder()
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Non-buttons, or views that are neither clickable nor toggleable, get the default View
        // touch handling.
        if (event == null || !isButton || (!isClickable && !mCanToggleState)) {
            return super.onTouchEvent(event)
        }

        // A DISABLED cell consumes nothing, and no press highlight is shown.
        if (mCellState == CellViewState.DISABLED) {
            return false
        }

        val visibleFrame = Rect()
        val eventFrame = Rect()

        when (event.action) {
            MotionEvent.ACTION_UP -> {
                // Only a press that began inside the circle and was not lost counts as a release.
                if (mIsTouching) {
                    mIsTouching = false
                    // Toggling happens before performClick, so click listeners already see the new
                    // state.
                    if (mCanToggleState) {
                        mCellState = when (mCellState) {
                            CellViewState.ACTIVE -> CellViewState.INACTIVE
                            CellViewState.INACTIVE -> CellViewState.ACTIVE
                            CellViewState.DISABLED -> CellViewState.INACTIVE
                        }
                    }
                    initPaints()
                    invalidateRequest()
                    performClick()
                    return true
                }
            }
            MotionEvent.ACTION_DOWN -> {
                // Hit test against the circle. Example: center (50,55), radius 44, touch at
                // (80,90) gives 30²+35² = 2125 < 1936? No, so this press is ignored.
                val x: Float = event.x - mBorderCX
                val y = event.y - mBorderCY

                mIsTouching = (x * x + y * y < mBorderRadius * mBorderRadius)

                // Returning true on every down keeps the following events coming, even when the
                // press missed the circle.
                invalidateRequest()
                return true
            }
            MotionEvent.ACTION_CANCEL -> {
                mIsTouching = false
            }
            MotionEvent.ACTION_MOVE -> {
                if (mIsTouching) {
                    // The hit rect is only used for its size. eventFrame becomes
                    // (0,0,width,height) in the view's own coordinates, matching event.x and
                    // event.y.
                    this.getHitRect(visibleFrame)
                    eventFrame.right = visibleFrame.width()
                    eventFrame.bottom = visibleFrame.height()
                    mIsTouching = eventFrame.contains(event.x.toInt(), event.y.toInt())
                }
            }
        }

        // Redraws so the highlight follows the mIsTouching changes above.
        invalidateRequest()
        return super.onTouchEvent(event)
    }

    /**
     * Measures the label with the current label paint, in the same way as onSizeChanged. Callers
     * need mLabelPaint to exist already.
     */
    private fun setLabelBounds() {
        val bounds = Rect()
        mLabelText?.let {
            mLabelPaint.getTextBounds(it, 0, it.length, bounds)
        }

        mLabelWidth = bounds.width().toFloat()
        mLabelHeight = labelTextSize
        mLabelTopMarginDefaultPadding = mLabelHeight / 2
    }

    /**
     * Debug method.
     */
    private fun drawGrid() {
        // Draws lines every 5 dip across the content width and the circle area height, starting at
        // the top-left padding corner.
        val increment = convertToPx(5f, TypedValue.COMPLEX_UNIT_DIP).toInt()

        var x = paddingLeft
        val x2 = x + mWidth
        var y = paddingTop
        val y2 = y + mBorderHeight

        while (x.toFloat() < x2) {
            mCanvas?.drawLine(x.toFloat(), y.toFloat(), x.toFloat(), y2, mGridPaint)
            x += increment
        }

        while (y.toFloat() < y2) {
            mCanvas?.drawLine(paddingLeft.toFloat(), y.toFloat(), x2, y.toFloat(), mGridPaint)
            y += increment
        }
    }

    /**
     * Draw the label.
     */
    private fun drawLabel() {
        if (hasLabel()) {
            // Baseline = mHeight - h/2 + h/4 + paddingTop; for example, label size 20 and no
            // padding puts it 5 px above the content bottom.
            val x: Float = mWidth / 2 + paddingLeft
            val y: Float = mHeight - mLabelHeight / 2 + mLabelTopMarginDefaultPadding / 2 + paddingTop

            // Shortens the label with an ellipsis at the end so it fits the content width.
            val edgedText = TextUtils.ellipsize(mLabelText!!, TextPaint(mLabelPaint), mWidth, TextUtils.TruncateAt.END) as String
            mCanvas?.drawText(edgedText, x, y, mLabelPaint)
        }
    }

    /**
     * Draw the background and border.
     */
    private fun drawBackgroundBorder() {
        mCanvas?.drawCircle(mBorderCX, mBorderCY, mBorderRadius, mBorderPaint)
    }

    /**
     * Clip and draw all layers of content.
     */
    private fun drawContent() {
        // Everything until restore() is clipped to the circle, so square images and fills show up
        // as discs.
        mContentClipPath.reset()
        mContentClipPath.addCircle(mBorderCX, mBorderCY, mBorderRadius, Path.Direction.CW)

        mCanvas?.save()
        mCanvas?.clipPath(mContentClipPath)

        // Layer order: background fill, background image, icon, text, then the press highlight on
        // top.
        this.drawContentBackground(mBorderRadius)

        if (hasContentImageBackground()) {
            this.drawContentDrawableBackground(mBorderRadius)
        }
        if (hasContentDrawable()) {
            this.drawContentDrawable(mBorderRadius)
        }
        if (hasContentText()) {
            this.drawContentText(mBorderRadius)
        }
        if (mIsTouching && highlightOnTouch) {
            this.drawHighlight(mBorderRadius)
        }

        mCanvas?.restore()
    }

    /**
     * Draw the background of the content view.
     * Background will be from edge of view to edge of inner border.
     *
     * @param r is the about of radius to draw.
     */
    private fun drawContentBackground(r: Float) {
        // Fills the whole circle with the state's content background color.
        mCanvas?.drawCircle(mBorderCX, mBorderCY, r, mContentBackgroundPaint)
    }

    /**
     * Drawn last inside the clip, so it tints every content layer beneath it.
     */
    private fun drawHighlight(r: Float) {
        mCanvas?.drawCircle(mBorderCX, mBorderCY, r, mContentHighlightPaint)
    }

    /**
     * Draw the text of the inner content.
     * Text is center aligned via CX and CY.
     * @param r is the amount of radius to draw.
     */
    private fun drawContentText(r: Float) {
        // The bounds are cleared first, so a null text leaves an empty rect rather than the
        // previous text's bounds.
        mTextRect.setEmpty()
        mContentText?.let {
            mContentPaint.getTextBounds(it, 0, it.length, mTextRect)
        }

        // Example: bounds top -30 and height 30 give y = 30 - 15 = 15, the baseline offset that
        // centers the glyphs on CY.
        val y: Float = -(mTextRect.top.toFloat()) - (mTextRect.height().toFloat() / 2)
        // With bottom gravity the text is centered that same amount above the circle's bottom edge
        // (CY + r).
        val cy: Float = if (mContentGravityBottom) mBorderCY + r - y else mBorderCY + y

        mContentText?.let { mCanvas?.drawText(it, mBorderCX, cy, mContentPaint) }
    }

    /**
     * Draw the inner content's image (if present).
     * Image is center aligned via CX and CY.
     * Dimensions are 1:1 via specified diameter ("d").
     *
     * @param r is the amount of radius to draw.
     */
    private fun drawContentDrawable(r: Float) {
        // Outside edit mode the padding is already in the shrunken bitmap, so only the preview
        // subtracts it from the radius here.
        var rAdjust = r
        if (this.isInEditMode) {
            rAdjust -= mContentPadding
        }

        val d = 2 * rAdjust
        var t = mBorderCY - mContentDrawableMarginBottom

        // Left edge and side length of the drawable bounds.
        val l: Float
        val size: Float
        // Example with r 40 and no margin: bottom gravity draws a 20 px square from CY+20 to
        // CY+40, centered on CX.
        if (mContentGravityBottom) {
            size = rAdjust / 2f
            l = mBorderCX - size / 2f
            t += size
        } else if (mShrinkContent) {
            size = rAdjust
            l = mBorderCX - rAdjust / 2f
            t -= rAdjust / 2f
        } else {
            size = d
            l = mBorderCX - rAdjust
            t -= rAdjust
        }

        // ACTIVE uses SRC_OUT, which paints the color where the icon is transparent, so the icon
        // shows as a cut-out; other states tint the icon's own pixels with SRC_ATOP.
        var mode = if (mCellState == CellViewState.ACTIVE) (PorterDuff.Mode.SRC_OUT) else PorterDuff.Mode.SRC_ATOP
        mContentDrawable?.setBounds(l.toInt(), t.toInt(), (l + size).toInt(), (t + size).toInt())

        val contentColor = if (mCellState == CellViewState.ACTIVE) mContentColorActive else mContentColor
        var contentColorFilter = contentColor
        // DISABLED multiplies the icon by the masked content color.
        if (mCellState == CellViewState.DISABLED) {
            mode = PorterDuff.Mode.MULTIPLY
            contentColorFilter = contentColor and mDisabledColor
        }

        // The preview always tints with SRC_ATOP, whatever the state.
        if (this.isInEditMode) {
            mContentDrawable?.setColorFilter(contentColorFilter, PorterDuff.Mode.SRC_ATOP)
        } else {
            mContentDrawable?.setColorFilter(contentColorFilter, mode)
        }

        mCanvas?.let { mContentDrawable?.draw(it) }
    }

    /**
     * Draw the background image of the content area.
     *
     * @param r is the amount of radius to draw.
     */
    private fun drawContentDrawableBackground(r: Float) {
        // Stretches the background image over the square that bounds the circle; the clip trims
        // its corners.
        val d = 2 * r
        mContentImageBackground?.setDither(true)
        val l: Float = mBorderCX - r
        val t: Float = mBorderCY - r

        mContentImageBackground?.setBounds(l.toInt(), t.toInt(), (l + d).toInt(), (t + d).toInt())

        // A bitmap drawable whose bitmap is missing or recycled is skipped, so the draw does not
        // touch a recycled bitmap.
        if (mContentImageBackground is BitmapDrawable) {
            val bitmapDrawable: BitmapDrawable = mContentImageBackground as BitmapDrawable
            if (bitmapDrawable.bitmap == null || bitmapDrawable.bitmap.isRecycled) {
                return
            }
        }

        mCanvas?.let { cv -> mContentImageBackground?.draw(cv) }
    }

    /**
     * Set the inner content Bitmap via a Drawable.
     */
    private fun adjustContentDrawable(newAdjustedMagnitude: Float) {
        // Create a base Bitmap from the Drawable at its original size, convert to roughly a bitmap.
        var baseBitmap: Bitmap? = null
        // Renders the current drawable to a bitmap, which is then scaled down by the magnitude and
        // centered on a canvas of the original size.
        if (mContentDrawable != null) {
            baseBitmap = Utilities.drawableToBitmap(mContentDrawable!!)
        }

        // Both sizes stay null when there is no drawable, and then no padded bitmap is built.
        val baseBitmapWidth: Int? = baseBitmap?.width
        val baseBitmapHeight: Int? = baseBitmap?.height

        // Now recreate from the adjusted dimensions.
        val finalBitmap: Bitmap? = asTriple(asPair(baseBitmap, baseBitmapWidth), baseBitmapHeight)?.let { (bitmap, width, height) ->
            if (bitmap != null && width != null && height != null) makePaddedBitmap(bitmap, width, height, newAdjustedMagnitude) else null
        }

        // Update drawable with new Bitmap.
        mContentDrawable = BitmapDrawable(resources, finalBitmap)
    }

    /**
     * Maps the 0..1 magnitude onto the standard 0..10000 drawable level range; for example, 0.75
     * becomes level 7500.
     */
    private fun adjustContentDrawableEditMode(newAdjustedMagnitude: Float) {
        // Update the drawable level, this masks off the rest.
        mContentDrawable?.level = (10000 * newAdjustedMagnitude).toInt()
    }

    /**
     * Creates a square version of the specified drawable.
     */
    private fun makeDrawableSquare() {
        // Non-square drawables are redrawn centered on a square transparent bitmap whose side is
        // the larger dimension.
        if (mContentDrawable != null) {
            val intrinsicWidth: Int? = mContentDrawable?.intrinsicWidth
            val intrinsicHeight: Int? = mContentDrawable?.intrinsicHeight
            // A drawable that is already square is kept as it is.
            if (intrinsicWidth != intrinsicHeight) {
                // We have a drawable and it's not square, so we need to fix it.

                // Create a base Bitmap from the Drawable at its original size, convert to roughly a bitmap.
                val baseBitmap: Bitmap? = mContentDrawable?.let { Utilities.drawableToBitmap(it) }

                // Pick the highest square value between the two.
                val squareSize: Int? = asPair(baseBitmap?.width, baseBitmap?.height)?.let { (baseBitmapWidth, baseBitmapHeight) ->
                    if (baseBitmapWidth != null && baseBitmapHeight != null) baseBitmapWidth.coerceAtLeast(baseBitmapHeight) else null
                }

                // Create our square bitmap to be drawn to (acts as our canvas).
                val bitmap: Bitmap? = asPair(baseBitmap, squareSize)?.let { (base, size) ->
                    if (base != null && size != null) Bitmap.createBitmap(size, size, base.config) else null
                }

                val canvas = bitmap?.let { Canvas(it) }
                val src: Rect? = baseBitmap?.let { bb -> Rect(0, 0, bb.width, bb.height) }
                // dest starts as a copy of the source rect and is only shifted, so the image keeps
                // its size and aspect.
                val dest: Rect = Rect(src)

                // Center the original bitmap inside the square.
                asPair(squareSize, src)?.let { (dDest, drawableDest) ->
                    if (dDest != null && drawableDest != null) {
                        // Example: a 40x20 image on a 40 px square is offset by (0, 10), which
                        // centers it vertically.
                        dest.offset((dDest - drawableDest.width()) / 2, (dDest - drawableDest.height()) / 2)
                    }
                }

                // The bitmap is drawn only when both the source bitmap and the target canvas
                // exist.
                if (baseBitmap != null && canvas != null) canvas.drawBitmap(baseBitmap, src, dest, null)

                // Update drawable with new Bitmap.
                mContentDrawable = BitmapDrawable(resources, bitmap)
            }
        }
    }

    /**
     * Create the requested bitmap at the specified dimensions.
     *
     * @param srcBitmap to base on.
     * @param newWidth desired width.
     * @param newHeight desired height.
     * @param newAdjustedMagnitude representing a scale multiplier.
     * @return new`Bitmap`
     */
    private fun makePaddedBitmap(srcBitmap: Bitmap?, newWidth: Int, newHeight: Int, newAdjustedMagnitude: Float): Bitmap? {
        // Example: 100x100 with magnitude 0.75 scales to 75x75.
        val adjustedToNewWidth = (newWidth * newAdjustedMagnitude).toInt()
        val adjustedToNewHeight = (newHeight * newAdjustedMagnitude).toInt()

        // Don't process if we get bad values.
        if (adjustedToNewWidth <= 0 || adjustedToNewHeight <= 0 || srcBitmap == null) {
            // Zero or negative scaled sizes, or a missing source, give null instead of a bitmap.
            return null
        }

        // Create a scaled bitmap for the inner drawable.
        val scaledBitmap: Bitmap = Bitmap.createScaledBitmap(srcBitmap, adjustedToNewWidth, adjustedToNewHeight, true)

        // Create our circle dimensions and our bitmap to be drawn to (acts as our canvas).
        val bitmap: Bitmap = Bitmap.createBitmap(newWidth, newHeight, scaledBitmap.config)
        // The output keeps the original size, so the scaled image sits inside a transparent border
        // that acts as the padding.
        val canvas: Canvas = Canvas(bitmap)

        // Build our bounds so we can draw our scaled bitmap to our circle.
        val src: Rect = Rect(0, 0, scaledBitmap.width, scaledBitmap.height)
        val dest: Rect = Rect(src)

        // Our scaledBitmap should have the same dimensions as our provided minX/Y, but just in case, do this.
        val l: Float = (newWidth - src.width()) / 2f
        val t: Float = (newHeight - src.height()) / 2f
        // Continuing: (100-75)/2 = 12.5 truncates to an offset of 12 on each axis.
        dest.offset(l.toInt(), t.toInt())

        // Draw centered.
        canvas.drawBitmap(scaledBitmap, src, dest, null)
        // Only the padded copy is kept, so the temporary scaled bitmap is released right away.
        scaledBitmap.recycle()

        return bitmap
    }

    /**
     * Respect the aspect of the Bitmap, to do this:
     * 1. Measure the space available to us and draw a circle.
     * 2. Determine which dimension of the loaded image would need to be reduced to fit into this circle, and which one needs to remain unmodified.
     * 3. Determine the dimension we should shrink down based on the remaining dimension.
     * 4. Create the new Bitmap.
     * 5. Replace the image.
     */
    private fun respectContentAspect() {
        // Center-crops the background image to its largest centered square and redraws it at the
        // circle's diameter, based on the current content size.
        val widthAdjust = mWidth - mBorderStrokeWidth
        val heightAdjust = mBorderHeight - mBorderStrokeWidth
        val circleDiameter = widthAdjust.coerceAtMost(heightAdjust)
        val circleRadius = circleDiameter / 2
        // Diameter in whole pixels; for example, width 100, border height 110 and stroke 2 give
        // 98.
        val d = ((circleRadius) * 2).toInt()
        val circle = Rect(0, 0, d, d)

        // 1. Measure the space available to us and draw a circle.
        mContentImageBackground?.setDither(true)
        // Only bitmap-backed images are cropped; any other drawable is left as it is.
        val bmpDrawable: BitmapDrawable? = mContentImageBackground as? BitmapDrawable
        val bmp: Bitmap? = bmpDrawable?.bitmap

        if (bmp != null && !bmp.isRecycled) {
            // 2. Determine which dimension of the loaded image would need to be reduced to fit into this circle, and which one needs to remain unmodified.
            val w = bmp.width
            val h = bmp.height
            // Example: 300x200 gives minXY 200, half-side 100 and centers (150,100), so the crop
            // is (50,0)-(250,200).
            val minXY = Math.min(w, h)

            // 3. Determine our new dimensions based on the remaining dimension.
            // Compute the smallest square captured in image dimensions
            val shout = minXY / 2
            val center1 = (w / 2)
            val center2 = (h / 2)
            val squareRect = Rect(center1 - shout, center2 - shout, center1 + shout, center2 + shout)

            // Before layout the sizes are 0, so the radius is negative and the image is left
            // uncropped until onSizeChanged runs.
            if (circleRadius <= 0) {
                return
            }

            // 4. Create the new Bitmap from our source image and new dimensions.
            val finalBitmap: Bitmap = Bitmap.createBitmap(d, d, bmp.config)
            val canvas: Canvas = Canvas(finalBitmap)
            // The square crop is scaled into the d x d target; only the anti-alias and dither
            // flags of the border paint matter for a bitmap draw.
            canvas.drawBitmap(bmp, squareRect, circle, mBorderPaint)

            // 5. Replace the image.
            mContentImageBackground = BitmapDrawable(resources, finalBitmap)
        }
    }

    /**
     * Update and apply changed to content drawable.
     */
    private fun updateDrawable() {
        // Applies padding to the icon right away when it changes. Before layout the radius is 0,
        // so (-2p)/0 is -Infinity, which is clamped to 0, and nothing is adjusted.
        if (hasContentDrawable() && mContentPadding != 0f) {
            val contentPadding = mContentPadding
            val borderRadius = mBorderRadius

            // Adjust magnitude.
            val baseDiam: Float = borderRadius * 2
            val padDiam: Float = (borderRadius - contentPadding) * 2
            val mag = (padDiam / baseDiam).coerceAtLeast(0f)

            if (mag > 0) {
                // Marks the padding as applied, so the next onSizeChanged does not shrink the icon
                // a second time.
                mContentPaddingApplied = true
                adjustContentDrawable(mag)
            }
        } else if (hasContentImageBackground() && mContentPadding != 0f) {
            // The background image is re-cropped only when padding is non-zero.
            respectContentAspect()
        }
        invalidateRequest()
    }

    private fun convertToPx(value: Float, complexUnit: Int): Float {
        // Delegates the unit conversion to Utilities using this view's resources.
        return Utilities.convertToPx(resources, value, complexUnit)
    }

    // Support methods
    private fun invalidateRequest() {
        // Both calls are needed: colors need a redraw, and label or size changes can change the
        // measured size.
        invalidate()
        requestLayout()
    }

    private fun hasLabel(): Boolean {
        return mLabelText != null
    }

    private fun hasContentText(): Boolean {
        return mContentText != null
    }

    private fun hasContentDrawable(): Boolean {
        return mContentDrawable != null
    }

    private fun hasContentImageBackground(): Boolean {
        return mContentImageBackground != null
    }

    /**
     * Takes a size already in pixels; the paints are rebuilt so the content text uses it.
     */
    fun setContentTextSizeAsPX(px: Float) {
        contentTextSize = px
        initPaints()
        invalidateRequest()
    }

    /**
     * Replaces the background image and crops it to the current circle, or clears it when given
     * null.
     */
    fun setContentBitmap(bitmap: Bitmap?) {
        if (bitmap != null) {
            mContentImageBackground = BitmapDrawable(resources, bitmap)
            respectContentAspect()
        } else {
            mContentImageBackground = null
        }
        // Requests only a redraw, because the image does not affect measurement.
        invalidate()
    }

    fun setContentRes(drawableRes: Int) {
        // A null drawable yields a null bitmap, which clears the background image.
        val drawable: Drawable? = OrbitCache.Drawables.getDrawable(context, drawableRes)
        val bitmap: Bitmap? = drawable?.toBitmap()
        setContentBitmap(bitmap)
    }

    /**
     * Takes effect on the next measure and touch event; no relayout is requested here.
     */
    fun setIsButton(value: Boolean) {
        isButton = value
    }

    /**
     * Active colors only show while ACTIVE, but the paints are rebuilt anyway so the change
     * appears at once.
     */
    fun setActiveContentColor(color: Int) {
        mContentColorActive = color
        initPaints()
        invalidateRequest()
    }

    fun setActiveBackgroundColor(color: Int) {
        mContentBackgroundColorActive = color
        initPaints()
        invalidateRequest()
    }

    /**
     * Affects the next release: if set, completed presses flip ACTIVE and INACTIVE.
     */
    fun setCanToggleState(canToggle: Boolean) {
        mCanToggleState = canToggle
    }

    /**
     * Must be called before the framework restores state for it to have any effect.
     */
    fun ignoreRestoreState() {
        mIgnoreRestore = true
    }

    /**
     * Cell state definitions.
     */
    enum class CellViewState {
        /**
         * Saved by ordinal, so this order is part of the saved-state format.
         */
        ACTIVE, INACTIVE, DISABLED
    }

    /**
     * Parcelable holder for the cell state ordinal on top of the View's own saved state.
     */
    class SavedState : BaseSavedState {
        var stateToSave = 0

        constructor(superState: Parcelable?) : super(superState)
        private constructor(`in`: Parcel) : super(`in`) {
            // Reads the int after the superclass fields, in the same order writeToParcel writes
            // them.
            this.stateToSave = `in`.readInt()
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            super.writeToParcel(out, flags)
            // Written after the superclass data, matching the read order in the private
            // constructor.
            out.writeInt(stateToSave)
        }

        companion object {
            /**
             * JvmField exposes CREATOR as a static field, which is how the Parcelable mechanism
             * finds it.
             */
            @JvmField
            val CREATOR: Parcelable.Creator<SavedState> = object : Parcelable.Creator<SavedState> {
                override fun createFromParcel(`in`: Parcel): SavedState {
                    return SavedState(`in`)
                }

                override fun newArray(size: Int): Array<SavedState?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }
}
