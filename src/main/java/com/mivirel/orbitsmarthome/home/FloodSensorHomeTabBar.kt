/*
 * Draws a three-slot bottom tab bar and turns touches into slot clicks. onSizeChanged works out
 * where the bar starts and the size and position of the raised center circle. onDraw paints the
 * bar, then lays out the center circle and the left and right slots by reusing one shared Rect,
 * mButtonRect, whose bounds each step changes in order. onTouchEvent splits the width into thirds
 * and records the pressed slot on ACTION_DOWN. It calls handleClick only when ACTION_UP lands in
 * that same slot. The selected slot, mCurrentIndex, tints its icon and label and is kept across
 * state saves through SavedState, while mBadgeArray decides which slots draw a badge.
 */
package com.mivirel.orbitsmarthome.home

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Parcel
import android.os.Parcelable
import android.text.TextPaint
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.HapticFeedbackConstants
import android.view.MotionEvent
import android.view.SoundEffectConstants
import android.view.View
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.floodSensor.global.multiplyDPBy
import com.mivirel.orbitsmarthome.model.OrbitCache
import com.mivirel.orbitsmarthome.shared.Utilities
import com.mivirel.orbitsmarthome.shared.orbitExtensions.setColorFilter

class FloodSensorHomeTabBar : View {

    /**
     * When true, onDrawButtons also draws cyan crosshairs through the center circle and an outline
     * around the whole view.
     */
    private var DEBUG = false

    /**
     * Y coordinate where the filled bar begins, set in onSizeChanged; touches above it in the
     * outer thirds are rejected.
     */
    private var mBarTop: Float = 0f

    private var mHomeButtonCenterX: Float = 0f
    private var mHomeButtonCenterY: Float = 0f
    private var mHomeButtonRadius: Float = 0f

    /**
     * Height of the alerts label plus a 3dp margin, computed once in initStrings; reserves room
     * under each side icon and sets the label baseline.
     */
    private var mTextHeight: Float = 0f
    private val mCyanDebugPaint = Paint()

    private var mBackgroundPaint = Paint(Paint.DITHER_FLAG)
    private var mWhiteAccentPaint = Paint(Paint.DITHER_FLAG)
    private var mHomeBackgroundPaint = Paint(Paint.DITHER_FLAG)
    private var mButtonHighlightPaint = Paint(Paint.DITHER_FLAG)
    private var mTextPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var mTextSize = Utilities.convertToPx(resources, 10f, TypedValue.COMPLEX_UNIT_SP)
    /**
     * Scratch rect rewritten for each slot during onDrawButtons; setupButton reads it and widens
     * it only for the moment it draws, so the order of these steps matters.
     */
    private var mButtonRect = Rect()
    private var mBadgeRect = Rect()

    private var mAlertsBitmap: Bitmap? = null
    private var mHomeBitmap: Bitmap? = null
    private var mSettingsBitmap: Bitmap? = null
    /**
     * Decoded once; setupButton gives it new bounds for each badged slot.
     */
    private var mBadgeDrawable = BitmapDrawable(resources, BitmapFactory.decodeResource(resources, R.drawable.red_circle))

    private lateinit var mAlerts: String
    private lateinit var mSettings: String

    private var mOnButtonClickedListener: OnButtonClickedListener? = null

    /**
     * Slot currently pressed, or -1 when none; drives the highlight fill.
     */
    private var mCurrentTouchIndex = -1
    /**
     * One flag per slot 0..2, all false at construction.
     */
    private lateinit var mBadgeArray: BooleanArray
    /**
     * Selected slot; starts at the center slot, 1.
     */
    private var mCurrentIndex = 1

    /**
     * Delegates to the three-argument constructor, which already calls init, so init runs again
     * here.
     */
    constructor(context: Context): this(context, null) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?): this(context, attrs, 0) {
        init()
    }

    /**
     * Bitmaps and strings are loaded before init because initStrings measures mAlerts, and reading
     * the lateinit field earlier would throw.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr) {
        mAlertsBitmap = BitmapFactory.decodeResource(resources, R.drawable.white_alert)
        mHomeBitmap = BitmapFactory.decodeResource(resources, R.drawable.toolbar_home)
        mSettingsBitmap = BitmapFactory.decodeResource(resources, R.drawable.toolbar_my_bhyve)
        mAlerts = context.getString(R.string.title_alerts)
        mSettings = context.getString(R.string.title_my_bhyve)
        mCurrentTouchIndex = -1
        mBadgeArray = booleanArrayOf(false, false, false)
        mCurrentIndex = 1

        init()
    }

    /**
     * Only the selected index is saved; the press state and the badges are not.
     */
    override fun onSaveInstanceState(): Parcelable? {
        val superState = super.onSaveInstanceState()
        val savedState = SavedState(superState)
        savedState.state = mCurrentIndex
        return savedState
    }

    override fun onRestoreInstanceState(state: Parcelable) {
        // Expects the SavedState built by onSaveInstanceState; any other Parcelable makes this
        // cast throw.
        state as SavedState
        mCurrentIndex = state.state
        super.onRestoreInstanceState(state.getSuperState())
    }

    private fun init() {
        // Clears the will-not-draw flag so onDraw is invoked for this view.
        setWillNotDraw(false)
        initPaints()
        initStrings()
    }

    private fun initPaints() {
        mBackgroundPaint.apply {
            isAntiAlias = true
            color = OrbitCache.Colors.getColor(context, R.color.primary_flood_sensor)
            style = Paint.Style.FILL
        }

        mHomeBackgroundPaint.apply {
            isAntiAlias = true
            color = OrbitCache.Colors.getColor(context, R.color.blue_background)
            style = Paint.Style.FILL
        }

        mWhiteAccentPaint.apply {
            isAntiAlias = true
            color = Color.WHITE
            style = Paint.Style.STROKE
            strokeWidth = Utilities.convertToPx(resources, 1.5f, TypedValue.COMPLEX_UNIT_DIP)
        }

        mButtonHighlightPaint.apply {
            isAntiAlias = true
            color = OrbitCache.Colors.getColor(context, R.color.tab_button_highlight_flood_sensor)
            style = Paint.Style.FILL
        }

        mCyanDebugPaint.apply {
            isAntiAlias = true
            color = Color.CYAN
            style = Paint.Style.STROKE
            strokeWidth = Utilities.convertToPx(resources, 1f, TypedValue.COMPLEX_UNIT_DIP)
        }

        mTextPaint.apply {
            color = Color.WHITE
            style = Paint.Style.FILL
            textAlign = Paint.Align.CENTER
            // mTextSize is 10sp converted to pixels.
            textSize = mTextSize
        }
    }

    private fun initStrings() {
        val tmpRect = Rect()
        // Only the alerts label is measured; its height stands for both labels.
        mTextPaint.getTextBounds(mAlerts, 0, mAlerts.length, tmpRect)
        val margin = Utilities.convertToPx(resources, 3f, TypedValue.COMPLEX_UNIT_DIP).toInt()
        mTextHeight = (margin + tmpRect.height()).toFloat()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        // bar is .727 * height off bottom,
        // centered button vertically on the bar
        // button is 1.5x height of bar
        val barHeight = h * .72727275f
        val tabHeight = barHeight * 1.5f
        mBarTop = h - barHeight
        mHomeButtonCenterX = w * .5f
        // Example: h = 110 gives barHeight 80, tabHeight 120 and mBarTop 30, so centerY = 30 +
        // (120 − 30)·0.5 − 120·0.125 = 60.
        mHomeButtonCenterY = mBarTop + (tabHeight - mBarTop) * .5f - tabHeight * .125f
        // Half of tabHeight minus half the stroke width, so with centerY 60 the outer edge of the
        // white stroke reaches the top of the view.
        mHomeButtonRadius = tabHeight / 2f - mWhiteAccentPaint.strokeWidth / 2.toInt()

    }


    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The bar fills from mBarTop to the bottom, with a white line along its top edge.
        canvas.drawRect(0f, mBarTop, canvas.width.toFloat(), canvas.height.toFloat(), mBackgroundPaint)
        canvas.drawLine(0f, mBarTop, canvas.width.toFloat(), mBarTop, mWhiteAccentPaint)
        onDrawButtons(canvas)
    }

    private fun onDrawButtons(canvas: Canvas) {
        // Both values are converted again on every draw: 5dp for the icon inset and 8dp of padding
        // for the side slots.
        val margin = Utilities.convertToPx(resources, 5f, TypedValue.COMPLEX_UNIT_DIP).toInt()
        val padding = Utilities.convertToPx(resources, 8f, TypedValue.COMPLEX_UNIT_DIP).toInt()
        val tripleMargin = margin * 3

        val color = OrbitCache.Colors.getColor(context, R.color.secondary_flood_sensor)

        if (mCurrentIndex == 1) {
            mHomeBackgroundPaint.color = OrbitCache.Colors.getColor(context, R.color.blue_background)
        } else {
            mHomeBackgroundPaint.color = OrbitCache.Colors.getColor(context, R.color.blue_background)
        }

        // The center icon rect is the circle's bounding square inset by three margins (15dp) on
        // each side.
        mButtonRect.left = (mHomeButtonCenterX - mHomeButtonRadius).toInt() + tripleMargin
        mButtonRect.top = (mHomeButtonCenterY - mHomeButtonRadius).toInt() + tripleMargin
        mButtonRect.right = (mHomeButtonCenterX + mHomeButtonRadius).toInt() - tripleMargin
        mButtonRect.bottom = (mHomeButtonCenterY + mHomeButtonRadius).toInt() - tripleMargin

        // The circle is filled first and then outlined, and the icon is drawn on top.
        canvas.drawCircle(mHomeButtonCenterX, mHomeButtonCenterY, mHomeButtonRadius, mHomeBackgroundPaint)
        canvas.drawCircle(mHomeButtonCenterX, mHomeButtonCenterY, mHomeButtonRadius, mWhiteAccentPaint)

        // The `!!` throws if the resource decode returned null; each icon goes through
        // makePaddedBitmap at the target rect's size and is then bounded by that rect.
        var bitmap: Bitmap = Utilities.makePaddedBitmap(mHomeBitmap!!, mButtonRect.width(), mButtonRect.height())
        var bitmapDrawable: Drawable = BitmapDrawable(resources, bitmap)

        bitmapDrawable.bounds = mButtonRect
        bitmapDrawable.draw(canvas)


        // Drawn after the icon, so the highlight paints over it while the center slot is pressed.
        if (mCurrentTouchIndex == 1) {
            canvas.drawCircle(mHomeButtonCenterX, mHomeButtonCenterY, mHomeButtonRadius, mButtonHighlightPaint)
        }

        // The left slot runs from x = 0 to the circle's left edge, and from padding below the bar
        // top down to padding plus label height above the bottom.
        mButtonRect.left = 0
        mButtonRect.top = (mBarTop + padding).toInt()
        mButtonRect.right = (mHomeButtonCenterX - mHomeButtonRadius).toInt()
        mButtonRect.bottom = (canvas.height * 1f - padding - mTextHeight).toInt()

        // Shared label baseline for both side slots: the icon's bottom plus mTextHeight.
        val yPos = mButtonRect.bottom + mTextHeight

        bitmap = Utilities.makePaddedBitmap(mAlertsBitmap!!, mButtonRect.width(), mButtonRect.height())
        bitmapDrawable = BitmapDrawable(resources, bitmap)
        // mTextPaint is shared, so the else branch must reset it to white or the last tint would
        // carry over to the next label.
        if (mCurrentIndex == 0) {
            bitmapDrawable.setColorFilter(color)
            mTextPaint.color = color
        } else {
            mTextPaint.color = Color.WHITE
        }
        bitmapDrawable.bounds = mButtonRect
        bitmapDrawable.draw(canvas)
        // The label is shortened with an ellipsis to fit the slot width and centered on the rect's
        // centerX, since the paint uses Align.CENTER.
        canvas.drawText(TextUtils.ellipsize(mAlerts, TextPaint(mTextPaint), mButtonRect.width().toFloat(), TextUtils.TruncateAt.END) as String, mButtonRect.centerX() * 1f, yPos, mTextPaint)


        // Must run while mButtonRect still holds the left slot's bounds.
        setupButton(0, padding, canvas)


        // The right slot keeps the left slot's top and bottom; its left edge is the circle's right
        // edge and its right edge works out to the canvas width.
        mButtonRect.left = (mHomeButtonCenterX + mHomeButtonRadius).toInt()
        mButtonRect.right = mButtonRect.left + (canvas.width - mButtonRect.left)


        bitmap = Utilities.makePaddedBitmap(mSettingsBitmap!!, mButtonRect.width(), mButtonRect.height())
        bitmapDrawable = BitmapDrawable(resources, bitmap)
        if (mCurrentIndex == 2) {
            bitmapDrawable.setColorFilter(color)
            mTextPaint.color = color
        } else {
            mTextPaint.color = Color.WHITE
        }
        bitmapDrawable.bounds = mButtonRect
        bitmapDrawable.draw(canvas)
        canvas.drawText(TextUtils.ellipsize(mSettings, TextPaint(mTextPaint), mButtonRect.width().toFloat(), TextUtils.TruncateAt.END) as String, mButtonRect.centerX() * 1f, yPos, mTextPaint)

        setupButton(2, padding, canvas)

        if (DEBUG) {
            canvas.drawLine(mHomeButtonCenterX - mHomeButtonRadius,
                    mHomeButtonCenterY,
                    mHomeButtonCenterX + mHomeButtonRadius,
                    mHomeButtonCenterY,
                    mCyanDebugPaint)
            canvas.drawLine(mHomeButtonCenterX,
                    mHomeButtonCenterY - mHomeButtonRadius,
                    mHomeButtonCenterX,
                    mHomeButtonCenterY + mHomeButtonRadius, mCyanDebugPaint)
            canvas.drawRect(0f, 0f, canvas.width.toFloat(), canvas.height.toFloat(), mCyanDebugPaint)
        }
        // Recycles the right slot's padded bitmap, the last one assigned to bitmap, once it has
        // been drawn.
        bitmap.recycle()
    }


    /**
     * margin receives the 8dp padding. The highlight grows up by margin and down by margin plus
     * label height, so with padding 8 and mTextHeight 14 it spans top−8 to bottom+22, and then the
     * rect is restored for the caller.
     */
    private fun setupButton(index: Int, margin: Int, canvas: Canvas) {
        if (mCurrentTouchIndex == index) {
            mButtonRect.top -= margin
            mButtonRect.bottom += (margin + mTextHeight).toInt()
            canvas.drawRect(mButtonRect, mButtonHighlightPaint)
            mButtonRect.top += margin
            mButtonRect.bottom -= (margin + mTextHeight).toInt()
        }

        if (mBadgeArray[index]) {
            // Integer arithmetic: margin 8 gives 8 − 2 = 6.
            val badgeMargin = (margin - margin / 4)
            mButtonRect.top -= badgeMargin
            mButtonRect.bottom += badgeMargin
            mBadgeRect.set(mButtonRect)

            mButtonRect.top += badgeMargin
            mButtonRect.bottom -= badgeMargin

            // Example: a badge rect 100 wide and 60 high with spacing s gives a circleSize of
            // min(100, 30) = 30. That places a 15×15 badge starting 50+s px right of the rect's
            // left edge and ending 30+s px above its bottom.
            val middleXPos = mBadgeRect.width() / 2
            val middleYPos = mBadgeRect.height() / 2
            val circleSize = Math.min(mBadgeRect.width(), middleYPos)

            val badgeSpacing = 2.multiplyDPBy().toInt()
            mBadgeRect.left = middleXPos + badgeSpacing + mBadgeRect.left
            mBadgeRect.right = mBadgeRect.left + circleSize / 2
            mBadgeRect.bottom = mBadgeRect.bottom - middleYPos - badgeSpacing
            mBadgeRect.top = mBadgeRect.bottom - circleSize / 2

            mBadgeDrawable.bounds = mBadgeRect
            mBadgeDrawable.draw(canvas)
        }
    }


    override fun onTouchEvent(event: MotionEvent): Boolean {

        val x = event.x
        val y = event.y

        val action = event.action

        // Local width shadows the view's width and holds the integer width of one third; an x in
        // the leftover pixels past three thirds reaches super.onTouchEvent.
        val width = width / 3

        for (i in 0..2) {
            if (x < width * (i + 1)) {

                // In the outer thirds only the bar area counts; returning false clears the press.
                if (i != 1) {
                    if (y < mBarTop) {
                        mCurrentTouchIndex = -1
                        invalidate()
                        return false
                    }
                }

                // A y above the view, as during a drag upward, cancels the press.
                if (y < 0) {
                    mCurrentTouchIndex = -1
                    invalidate()
                    return false
                }

                // A click needs ACTION_UP in the same slot that took ACTION_DOWN; the center slot
                // must also still be inside the circle.
                if (event.action == MotionEvent.ACTION_UP &&
                        i == mCurrentTouchIndex) {

                    if (i == 1) {
                        if (isCenterButtonClicked(x, y, i)) {
                            mCurrentTouchIndex = -1
                            invalidate()
                            handleClick(i)
                            return true
                        }
                    } else {
                        mCurrentTouchIndex = -1
                        invalidate()
                        handleClick(i)
                        return true
                    }
                }

                // ACTION_DOWN claims the gesture by returning true: anywhere below the bar for the
                // side slots, only inside the circle for the center.
                if (event.action == MotionEvent.ACTION_DOWN) {

                    if (i == 1) {
                        if (isCenterButtonClicked(x, y, i)) {
                            mCurrentTouchIndex = i
                            invalidate()
                            return true
                        }
                    } else {
                        mCurrentTouchIndex = i
                        invalidate()
                        return true
                    }
                }

                // Dragging into another third clears the press, so an ACTION_UP there cannot
                // click.
                if (action == MotionEvent.ACTION_MOVE && i != mCurrentTouchIndex) {
                    mCurrentTouchIndex = -1
                    invalidate()
                }
                return false
            }
        }

        return super.onTouchEvent(event)
    }


    override fun performClick(): Boolean {
        return super.performClick()
    }


    /**
     * performClick always runs. The sound, haptics, selection change and listener call happen only
     * when a listener is set; the invalidate issued just before in onTouchEvent schedules the
     * redraw.
     */
    private fun handleClick(position: Int) {
        performClick()
        if (mOnButtonClickedListener != null) {
            playSoundEffect(SoundEffectConstants.CLICK)
            performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
            mCurrentIndex = position
            mOnButtonClickedListener!!.onButtonClicked(position)
        }
    }


    /**
     * Euclidean distance from the circle center. Example: center (540, 60), radius 58 and touch
     * (580, 100) give √3200 ≈ 56.6 < 58, which is true.
     */
    private fun isCenterButtonClicked(userClickedX: Float, userClickedY: Float, buttonIndex: Int): Boolean {
        val distance = Math.sqrt(Math.pow(
                (userClickedX - mHomeButtonCenterX).toDouble(),
                2.0
        ) + Math.pow((userClickedY - mHomeButtonCenterY).toDouble(), 2.0))
        return buttonIndex == 1 && distance < mHomeButtonRadius
    }


    /**
     * Set the selected button of the tab bar (0, 1, 2)
     *
     * @param position The index of the selected button
     */
    fun setSelectedIndex(position: Int) {
        // Not range-checked; a value outside 0..2 tints neither side slot.
        mCurrentIndex = position
        invalidate()
    }


    /**
     * Show or hide a red badge on the button at the given index
     *
     * @param index The index of the button on the tab bar
     * @param show True or False
     */
    fun showBadge(index: Int, show: Boolean) {
        // index must be 0..2, or the array access throws.
        mBadgeArray[index] = show
        invalidate()
    }


    fun setOnButtonClickedListener(listener: OnButtonClickedListener) {
        // Holds a single listener, replaced on each call.
        mOnButtonClickedListener = listener
    }


    public interface OnButtonClickedListener {
        fun onButtonClicked(whichButton: Int = 0)
    }


    /**
     * Holds the selected index when the view state is saved.
     */
    class SavedState : View.BaseSavedState {

        /**
         * The selected tab index.
         */
        var state: Int = 0

        constructor(superState: Parcelable?) : super(superState)

        /**
         * Reads in the same order writeToParcel writes: the superclass state first, then the int.
         */
        private constructor(`in`: Parcel) : super(`in`) {
            state = `in`.readInt()
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            super.writeToParcel(out, flags)
            out.writeInt(state)
        }

        companion object {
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
