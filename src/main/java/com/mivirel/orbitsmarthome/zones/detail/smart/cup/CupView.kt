/*
 * Draws a cone-shaped cup with graduated markers and a water fill, and lets the user set the fill
 * level by touching or dragging inside the cup. onSizeChanged derives every coordinate, the
 * sub-cone volumes and the volume scale from one base width, then caches the y of each marker.
 * onDraw only reads those cached values, so geometry changes must go through a size change. Volume
 * runs from 0 to 200: 0 to 100 fills the lower section from mBottomY up to mMidY, and 100 to 200
 * fills the upper section up to mTop200Y. volumeToY and yToVolume convert between volume and y
 * with cone-volume formulas, and setWaterVolume clamps, stores, redraws and notifies the listener
 * when the whole-number volume changes.
 */
package com.mivirel.orbitsmarthome.zones.detail.smart.cup

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.util.SparseArray
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.model.OrbitCache
import com.mivirel.orbitsmarthome.shared.Utilities
import kotlin.math.pow

class CupView : View {
    companion object {
        //-- const --
        private const val mTopWidthScalar = 1f
        /**
         * Widths are fractions of mBaseMeasurement, the full rim width. The mid and bottom
         * sections are centred under the rim, which gives the (1 - 0.485) / 2 = 0.2575 and (1 -
         * 0.18) / 2 = 0.41 offsets in onSizeChanged.
         */
        private const val mMidWidthScalar = 0.485f
        private const val mBottomWidthScalar = 0.18f

        /**
         * Heights are fractions of mBaseMeasurement. Half the rim ellipse, the upper section, the
         * lower section and the bottom arc radius add up to 0.009375 + 0.34 + 0.828 + 0.09 =
         * 1.267375, the height/width ratio used in onMeasure and onSizeChanged.
         */
        private const val mTopEllipseHeightScalar = 0.01875f
        private const val mMidToTopScalar = 0.34f
        private const val mBottomToMidScalar = 0.828f
        /**
         * Fixed-length markers are a fraction of the bottom width, while scaled markers are a
         * fraction of the cup width at the marker's y.
         */
        private const val mFixedMarkerWidthScalar = 0.35f
        private const val mMarkerWidthScalar = 0.4f

        //-- Sub cone const (height per half-width change of each cone section) --
        private const val mMidToTopSlope = 1.3203884f
        /**
         * Each slope equals the section height divided by its half-width change, so it must stay
         * in step with the scalars above: 0.828 / ((0.485 - 0.18) / 2) = 5.4295 and 0.34 / ((1 -
         * 0.485) / 2) = 1.3204.
         */
        private const val mBottomToMidSlope = 5.429508f
    }

    /**
     * parseAttributes maps the integer cup_gravity attribute to these constants by declaration
     * order, so reordering them changes how layouts are read.
     */
    private enum class CupGravity {
        Left, Right, Top, Bottom, Center_horizontal, Center_vertical, Center
    }

    /**
     * Receives the volume floored to an integer, and only when that integer differs from the last
     * one reported.
     */
    interface OnVolumeChangedListener {
        fun onChanged(volume: Int)
    }

    private var mVolumeChangedListener: OnVolumeChangedListener? = null

    /**
     * Floored volume at the end of the previous setWaterVolume call, used to suppress repeat
     * notifications.
     */
    private var mLastVolume: Int = 0

    /**
     * Floors the stored float, so 199.9 reads as 199.
     */
    val waterVolume: Int
        get() = Math.floor(mVolume.toDouble()).toInt()

    /**
     * When true, touches change the volume. init sets it, and the cup_isEditable attribute can
     * override it.
     */
    private var isEditable: Boolean = false

    private var mCenterX: Float = 0.toFloat()

    /**
     * Each paint-related setter rebuilds the paints and redraws; the geometry is left as it is.
     */
    var waterColor: Int
        get() = mWaterColor
        set(color) {
            mWaterColor = color
            initPaints()
            invalidate()
        }


    //-- default value --
    private var mBaseMeasurement = 1f
    /**
     * Extra inset on every side, added to the view's own padding when the content area is
     * computed.
     */
    private var mDefaultPadding: Float = 0.toFloat()

    //-- cup coord --
    private var mTopX: Float = 0.toFloat()
    private var mTopY: Float = 0.toFloat()
    private var mMidX: Float = 0.toFloat()
    private var mMidY: Float = 0.toFloat()
    private var mBottomX: Float = 0.toFloat()
    /**
     * Each X is the left edge of a section at its Y. mBottomY is the centre line of the bottom
     * arc, so the drawn cup extends half the bottom width below it.
     */
    private var mBottomY: Float = 0.toFloat()

    private var mTopWidth: Float = 0.toFloat()
    private var mMidWidth: Float = 0.toFloat()
    private var mBottomWidth: Float = 0.toFloat()

    /**
     * Full height of the rim ellipse; mTopY sits at its centre.
     */
    private var mTopEllipseHeight: Float = 0.toFloat()

    /**
     * Pixel height of the lower section, mBottomY - mMidY, which holds volume 0 to 100.
     */
    private var mBottomToMid: Float = 0.toFloat()

    //-- Fixed-length marker --
    private var mFixedMarkerX: Float = 0.toFloat()
    private var mFixedMarkerWidth: Float = 0.toFloat()

    //-- Scaled marker --
    private var mMarkerHeights: SparseArray<Float>

    //-- Volume --
    private var mVolume: Float = 0.toFloat()
    /**
     * Volume of the imaginary cone below each section's narrow end, down to its apex. Subtracting
     * it turns a whole-cone volume into the section's frustum volume.
     */
    private var mBottomSubConeVolume: Float = 0.toFloat()
    private var mTopSubConeVolume: Float = 0.toFloat()
    /**
     * Pixel volume per unit of the 0 to 200 scale, set so that the full lower section equals 100.
     * The upper section reuses the same scalar.
     */
    private var mVolumeScalar: Float = 0.toFloat()
    /**
     * Y of volume 200. The upper section fills to here, which need not reach mTopY.
     */
    private var mTop200Y: Float = 0.toFloat()

    //-- Water level --
    private var mWaterHeight: Float = 0.toFloat()
    /**
     * mWaterPadding insets the water from the outline. mTextPadding is the gap between a marker
     * and its label, and it also sets the text size.
     */
    private var mWaterPadding: Float = 0.toFloat()
    private var mTextPadding: Float = 0.toFloat()

    //-- Draw tool --
    private var mPath: Path
    private var mRectF: RectF
    private var mBorderPaint: Paint
    private var mWaterPaint: Paint
    private var mTextPaint: Paint

    /**
     * Marker volumes: the two NumLists get labels and mFixedLineList draws unlabelled ticks. Each
     * value is a key in the marker height cache, and onDraw reads it back by the same key.
     */
    private val mScaledLineNumList = intArrayOf(200, 175, 150, 125, 100, 75, 50, 25)
    private val mFixedLineNumList = intArrayOf(20, 15, 10, 5)
    private val mFixedLineList = intArrayOf(95, 90, 85, 80, 70, 65, 60, 55, 45, 40, 35, 30)


    //-- Attributes --
    private var mBorderColor: Int = OrbitCache.Colors.getColor(context, R.color.text_color)
    private var mMarkerColor: Int = OrbitCache.Colors.getColor(context, R.color.text_color)
    private var mWaterColor: Int = OrbitCache.Colors.getColor(context, R.color.cup_water)
    private var mBorderWidth: Float = Utilities.convertToPx(context, 1f, TypedValue.COMPLEX_UNIT_DIP)
    private var mMarkerThickness: Float = Utilities.convertToPx(context, 1f, TypedValue.COMPLEX_UNIT_DIP)
    /**
     * Left places the cup at the top-left of the content area, the same as Top.
     */
    private var mGravity: CupGravity = CupGravity.Left


    var cupBorderColor: Int
        get() = mBorderColor
        set(color) {
            mBorderColor = color
            initPaints()
            invalidate()
        }

    var markerColor: Int
        get() = mMarkerColor
        set(color) {
            mMarkerColor = color
            initPaints()
            invalidate()
        }

    var cupBorderWidth: Float
        get() = mBorderWidth
        set(width) {
            mBorderWidth = width
            initPaints()
            invalidate()
        }

    var cupMarkerThickness: Float
        get() = mMarkerThickness
        set(thickness) {
            mMarkerThickness = thickness
            initPaints()
            invalidate()
        }

    /**
     * Calls init, so the cup is editable, but with no attributes the volume stays 0 and the
     * gravity stays Left.
     */
    constructor(context: Context?) : super(context) {
        val resources = getResources()
        mDefaultPadding = Utilities.convertToPx(resources, 10f, TypedValue.COMPLEX_UNIT_DIP)
        mMarkerHeights = SparseArray<Float>()
        mPath = Path()
        mRectF = RectF()
        mBorderPaint = Paint()
        mWaterPaint = Paint()
        mTextPaint = Paint()
        init()
        initPaints()
    }

    /**
     * parseAttributes runs before initPaints so that the paints pick up the parsed colours and
     * widths.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        val resources = getResources()
        mDefaultPadding = Utilities.convertToPx(resources, 10f, TypedValue.COMPLEX_UNIT_DIP)
        mMarkerHeights = SparseArray<Float>()
        mPath = Path()
        mRectF = RectF()
        mBorderPaint = Paint()
        mWaterPaint = Paint()
        mTextPaint = Paint()
        parseAttributes(context, attrs)
        initPaints()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        val resources = getResources()
        mDefaultPadding = Utilities.convertToPx(resources, 10f, TypedValue.COMPLEX_UNIT_DIP)
        mMarkerHeights = SparseArray<Float>()
        mPath = Path()
        mRectF = RectF()
        mBorderPaint = Paint()
        mWaterPaint = Paint()
        mTextPaint = Paint()
        parseAttributes(context, attrs)
        initPaints()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        val resources = getResources()
        mDefaultPadding = Utilities.convertToPx(resources, 10f, TypedValue.COMPLEX_UNIT_DIP)
        mMarkerHeights = SparseArray<Float>()
        mPath = Path()
        mRectF = RectF()
        mBorderPaint = Paint()
        mWaterPaint = Paint()
        mTextPaint = Paint()
        parseAttributes(context, attrs)
        initPaints()
    }

    /**
     * Sets the editable default before attributes are read; the attribute constructors reach it
     * through parseAttributes.
     */
    private fun init() {
        isEditable = true
    }

    /**
     * Applies the colour and width fields to the three paints. onDraw later overwrites the border
     * paint's colour and width for the markers, so it rereads mBorderColor and mBorderWidth every
     * frame.
     */
    protected fun initPaints() {
        mBorderPaint!!.isAntiAlias = true
        mBorderPaint!!.style = Paint.Style.STROKE
        mBorderPaint!!.strokeWidth = mBorderWidth
        mBorderPaint!!.color = mBorderColor

        mWaterPaint!!.isAntiAlias = true
        mWaterPaint!!.style = Paint.Style.FILL
        mWaterPaint!!.color = mWaterColor

        mTextPaint!!.isAntiAlias = true
        mTextPaint!!.style = Paint.Style.FILL
        mTextPaint!!.color = mMarkerColor
    }

    /**
     * On ACTION_DOWN the touch must fall inside the cup outline to start. After that, each move
     * sets the volume from the finger's y, even outside the outline, and yToVolume limits it to 0
     * to 200.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (isEditable) {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    val y = event.y

                    // Rejects points outside the rim's bounding box. Above the arc's centre line,
                    // it also rejects points wider than the cup's width at that y.
                    when {
                        event.x < mTopX -> return super.onTouchEvent(event)
                        event.x > mTopX + mTopWidth -> return super.onTouchEvent(event)
                        y < mTopY -> return super.onTouchEvent(event)
                        y > mBottomY + mBottomWidth / 2 -> return super.onTouchEvent(event)
                        y < mBottomY -> {
                            when {
                                event.x < mCenterX - getCupWidthAtY(y) / 2 -> return super.onTouchEvent(event)
                                event.x > mCenterX + getCupWidthAtY(y) / 2 -> return super.onTouchEvent(event)
                            }
                        }
                    }

                    // Between the arc's centre line and its lowest point the outline is a half
                    // circle, so the point must lie within half the bottom width of (mCenterX,
                    // mBottomY).
                    if (y >= mBottomY && y <= mBottomY + mBottomWidth / 2) {
                        val testDistance = Math.sqrt(Math.pow(mCenterX.toDouble() - event.x, 2.0) + Math.pow(mBottomY.toDouble() - y, 2.0))
                        if (testDistance > mBottomWidth / 2) return super.onTouchEvent(event)
                    }

                    setWaterVolume(yToVolume(event.y))
                }

                // No hit test here, so dragging keeps adjusting the level once a gesture has begun
                // inside the cup.
                MotionEvent.ACTION_MOVE -> {
                    setWaterVolume(yToVolume(event.y))
                }

                MotionEvent.ACTION_UP -> {

                }

                else -> return super.onTouchEvent(event)
            }
            // Consumes down, move and up while editable.
            return true
        }
        return super.onTouchEvent(event)
    }

    /**
     * Keeps the 1.2673751 height/width ratio where the specs allow it. The default width of 100 dp
     * is kept when both modes are UNSPECIFIED.
     */
    protected override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // 1.2673751f is the height / width ratio of the whole cup
        var desiredWidth = Utilities.convertToPx(context, 100f, TypedValue.COMPLEX_UNIT_DIP).toInt()
        var desiredHeight = (desiredWidth * 1.2673751f).toInt()

        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)

        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)

        // When both sizes are exact they are used as given, and onSizeChanged fits the cup inside
        // them.
        if (widthMode == MeasureSpec.EXACTLY && heightMode == MeasureSpec.EXACTLY) {
            desiredWidth = widthSize
            desiredHeight = heightSize
        } else if (widthMode == MeasureSpec.EXACTLY && heightMode == MeasureSpec.AT_MOST) {
            desiredWidth = widthSize
            desiredHeight = (desiredWidth * 1.2673751f).toInt()
            if (widthSize > heightSize / 1.2673751f) {
                desiredHeight = heightSize
            }
        } else if (widthMode == MeasureSpec.EXACTLY && heightMode == MeasureSpec.UNSPECIFIED) {
            desiredWidth = widthSize
            desiredHeight = (desiredWidth * 1.2673751f).toInt()
        } else if (widthMode == MeasureSpec.AT_MOST && heightMode == MeasureSpec.EXACTLY) {
            desiredWidth = widthSize
            desiredHeight = heightSize
            if (desiredWidth > desiredHeight / 1.2673751f) {
                desiredWidth = (desiredHeight / 1.2673751f).toInt()
            }
        } else if (widthMode == MeasureSpec.AT_MOST && heightMode == MeasureSpec.AT_MOST) {
            // When both sides are bounded, the cup fills whichever side runs out first. For
            // example, 200 by 200 gives 157 x 200, since 200 / 1.2673751 = 157.8.
            val ratioWidth = heightSize / 1.2673751f
            if (widthSize <= ratioWidth) {
                desiredWidth = widthSize
                desiredHeight = (desiredWidth * 1.2673751f).toInt()
            } else {
                desiredHeight = heightSize
                desiredWidth = (desiredHeight / 1.2673751f).toInt()
            }
        } else if (widthMode == MeasureSpec.AT_MOST && heightMode == MeasureSpec.UNSPECIFIED) {
            desiredWidth = widthSize
            desiredHeight = (desiredWidth * 1.2673751f).toInt()
        } else if (widthMode == MeasureSpec.UNSPECIFIED && heightMode == MeasureSpec.EXACTLY) {
            desiredHeight = heightSize
            desiredWidth = (desiredHeight / 1.2673751f).toInt()
        } else if (widthMode == MeasureSpec.UNSPECIFIED && heightMode == MeasureSpec.AT_MOST) {
            desiredHeight = heightSize
            desiredWidth = (desiredHeight / 1.2673751f).toInt()
        }

        setMeasuredDimension(desiredWidth, desiredHeight)
    }

    /**
     * Recomputes all geometry only when the size actually changes. Every value used for drawing
     * and touch comes from here.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        if (w != oldw || h != oldh) {
            val contentWidth = w - paddingLeft - paddingRight - (2 * mDefaultPadding).toInt()
            val contentHeight = h - paddingBottom - paddingTop - (2 * mDefaultPadding).toInt()

            // 1.2673751f is the height / width ratio of the whole cup
            val maxWidth = contentHeight / 1.2673751f
            // mBaseMeasurement is the rim width: the content width, unless that would make the cup
            // taller than the content height.
            mBaseMeasurement = if (contentWidth <= maxWidth)
                contentWidth.toFloat()
            else
                maxWidth

            // The ratios scale half of the free space: 0 puts the cup at the start edge, 1 centres
            // it and 2 pushes it to the end edge.
            var horizontalRatio = 0f
            var verticalRatio = 0f
            when (mGravity) {
                CupGravity.Center_horizontal -> {
                    horizontalRatio = 1f
                    verticalRatio = 0f
                }
                CupGravity.Center_vertical -> {
                    horizontalRatio = 0f
                    verticalRatio = 1f
                }
                CupGravity.Center -> {
                    horizontalRatio = 1f
                    verticalRatio = 1f
                }
                CupGravity.Left -> {
                    horizontalRatio = 0f
                    verticalRatio = 0f
                }
                CupGravity.Right -> {
                    horizontalRatio = 2f
                    verticalRatio = 0f
                }
                CupGravity.Bottom -> {
                    horizontalRatio = 0f
                    verticalRatio = 2f
                }
                CupGravity.Top -> {
                    horizontalRatio = 0f
                    verticalRatio = 0f
                }
            }

            mBottomToMid = mBottomToMidScalar * mBaseMeasurement
            val midToTop = mMidToTopScalar * mBaseMeasurement
            mTopWidth = mTopWidthScalar * mBaseMeasurement
            mMidWidth = mMidWidthScalar * mBaseMeasurement
            mBottomWidth = mBottomWidthScalar * mBaseMeasurement
            mTopEllipseHeight = mTopEllipseHeightScalar * mBaseMeasurement

            mFixedMarkerWidth = mFixedMarkerWidthScalar * mBottomWidth

            //-- calculate the measured cup's coordinates --
            mTopX = mDefaultPadding + paddingLeft + (contentWidth - mTopWidth) * horizontalRatio / 2
            // Adding half the ellipse height keeps the rim's top edge, rather than its centre, at
            // the content top.
            mTopY = mDefaultPadding + paddingTop + mTopEllipseHeight * 0.5f + (contentHeight - mBaseMeasurement * 1.2673751f) * verticalRatio / 2

            mMidX = mTopX + mBaseMeasurement * 0.2575f
            mMidY = mTopY + midToTop

            mBottomX = mTopX + mBaseMeasurement * 0.41f
            mBottomY = mMidY + mBottomToMid

            mCenterX = mTopX + mTopWidth / 2

            //-- calculate X position of the fixed-length marker --
            mFixedMarkerX = mTopX + mTopWidth * 0.5f - mFixedMarkerWidth * 0.5f

            //-- calculate the volume of sub cone --
            val pi = Math.PI.toFloat()
            // A sub-cone's volume is pi * r^2 * h / 3, where r is the narrow half-width and h = r
            // * slope, which gives pi * r^3 * slope / 3.
            mBottomSubConeVolume = (mBottomWidth.toDouble() / 2).pow(3.0).toFloat() * pi * mBottomToMidSlope / 3
            mTopSubConeVolume = pi * (mMidWidth / 2.0).pow(3.0).toFloat() * mMidToTopSlope / 3

            //-- calculate volume scalar between 0 to 100 --
            mVolumeScalar = ((mBottomToMid + (mBottomWidth / 2).toDouble() * mBottomToMidSlope).pow(3.0) * Math.PI / (3 * mBottomToMidSlope * mBottomToMidSlope) - mBottomSubConeVolume).toFloat() / 100f

            // Must come after mVolumeScalar and mTopSubConeVolume, because getTopConeHeight
            // depends on both.
            mTop200Y = mMidY - getTopConeHeight(200f)

            mWaterPadding = mMidWidth * 0.055f
            mTextPadding = mMidWidth * 0.055f

            // Caches the y of each marker volume, keyed by the volume, so that onDraw needs no
            // cube roots.
            for (MarkerValue in mFixedLineList) {
                mMarkerHeights.put(MarkerValue, volumeToY(MarkerValue.toFloat()))
            }
            for (MarkerValue in mFixedLineNumList) {
                mMarkerHeights.put(MarkerValue, volumeToY(MarkerValue.toFloat()))
            }
            for (MarkerValue in mScaledLineNumList) {
                mMarkerHeights.put(MarkerValue, volumeToY(MarkerValue.toFloat()))
            }
            // The stored volume may have been set by parseAttributes before any size was known, so
            // it is converted again with the new geometry.
            mWaterHeight = volumeToY(mVolume)

            // The text size is a quarter of mTextPadding, treated as an sp value and converted to
            // pixels.
            mTextPaint!!.textSize = Utilities.convertToPx(resources, mTextPadding * 0.25f, TypedValue.COMPLEX_UNIT_SP)
        }
    }

    /**
     * Draws the water first, then the outline over it, then the markers, reusing mPath and mRectF
     * for each shape.
     */
    protected override fun onDraw(canvas: Canvas) {
        //-- draw water --
        canvas.save()
        // Clipping from the water surface down to the arc's lowest point turns the full inset cup
        // shape into a fill at the current level.
        canvas.clipRect(mTopX, mWaterHeight, mTopX + mTopWidth, mBottomY + mBottomWidth / 2)
        mPath!!.reset()
        mPath!!.moveTo(mTopX + mWaterPadding, mTopY)
        mPath!!.lineTo(mTopX + mTopWidth - mWaterPadding, mTopY)
        mPath!!.lineTo(mMidX + mMidWidth - mWaterPadding, mMidY)
        mRectF!!.set(mBottomX + mWaterPadding, mBottomY - mBottomWidth * 0.5f + mWaterPadding, mBottomX + mBottomWidth - mWaterPadding, mBottomY + mBottomWidth * 0.5f - mWaterPadding)
        // Android angles run clockwise from three o'clock, so a 160-degree sweep from 10 degrees
        // traces the lower arc from right to left.
        mPath!!.arcTo(mRectF, 10f, 160f)
        mPath!!.lineTo(mMidX + mWaterPadding, mMidY)
        mPath!!.lineTo(mTopX + mWaterPadding, mTopY)
        canvas.drawPath(mPath, mWaterPaint)
        canvas.restore()
        //-- end of water --

        //-- draw cup --
        mPath!!.reset()
        mPath!!.moveTo(mTopX + mTopWidth, mTopY)
        mRectF!!.set(mTopX, mTopY - mTopEllipseHeight * 0.5f, mTopX + mTopWidth, mTopY + mTopEllipseHeight * 0.5f)
        mPath!!.addOval(mRectF, Path.Direction.CW)

        mPath!!.lineTo(mMidX + mMidWidth, mMidY)
        mRectF!!.set(mBottomX, mBottomY - mBottomWidth * 0.5f, mBottomX + mBottomWidth, mBottomY + mBottomWidth * 0.5f)

        mPath!!.arcTo(mRectF, 10f, 160f)
        mPath!!.lineTo(mMidX, mMidY)
        mPath!!.lineTo(mTopX, mTopY)

        // The border paint is shared with the markers below, so its colour and width are restored
        // here on every frame.
        mBorderPaint!!.color = mBorderColor
        mBorderPaint!!.strokeWidth = mBorderWidth
        canvas.drawPath(mPath, mBorderPaint)

        //-- draw fixed-length markers --
        mBorderPaint!!.color = mMarkerColor
        mBorderPaint!!.strokeWidth = mMarkerThickness
        for (marker in mFixedLineList) {
            val markerHeight = mMarkerHeights!!.get(marker)
            canvas.drawLine(mFixedMarkerX, markerHeight, mFixedMarkerX + mFixedMarkerWidth, markerHeight, mBorderPaint)
        }
        for (markerValue in mFixedLineNumList) {
            val markerHeight = mMarkerHeights!!.get(markerValue)
            canvas.drawLine(mFixedMarkerX, markerHeight, mFixedMarkerX + mFixedMarkerWidth, markerHeight, mBorderPaint)
            // Half of ascent plus descent is the offset from the baseline to the text's vertical
            // centre, so subtracting it centres each label on its line.
            val baseLine = (mTextPaint!!.ascent() + mTextPaint!!.descent()) / 2
            canvas.drawText("" + markerValue.toString(), mFixedMarkerX + mFixedMarkerWidth + mTextPadding, markerHeight - baseLine, mTextPaint)
        }

        //-- draw scaled markers --
        for (markerValue in mScaledLineNumList) {
            val markerHeight = mMarkerHeights!!.get(markerValue)
            // Scaled markers span 40 percent of the cup's width at their y and are centred on the
            // rim's midpoint.
            val markertWidth = mMarkerWidthScalar * getCupWidthAtY(markerHeight)
            val markerStopX = mTopX + mTopWidth * 0.5f - markertWidth * 0.5f + markertWidth
            canvas.drawLine(mTopX + mTopWidth * 0.5f - markertWidth * 0.5f, markerHeight, markerStopX, markerHeight, mBorderPaint)

            val baseLine = (mTextPaint!!.ascent() + mTextPaint!!.descent()) / 2
            canvas.drawText("" + markerValue.toString(), markerStopX + mTextPadding, markerHeight - baseLine, mTextPaint)
        }
    }

    /**
     * Reads the CupView styleable attributes, falling back to the current field values.
     */
    private fun parseAttributes(context: Context, attrs: AttributeSet?) {
        init()
        val theme = context.theme
        val typedArray = theme.obtainStyledAttributes(attrs, R.styleable.CupView, 0, 0)

        try {
            isEditable = typedArray.getBoolean(R.styleable.CupView_cup_isEditable, isEditable)
            mBorderColor = typedArray.getColor(R.styleable.CupView_cup_borderColor, mBorderColor)
            mWaterColor = typedArray.getColor(R.styleable.CupView_cup_waterColor, mWaterColor)
            mMarkerColor = typedArray.getColor(R.styleable.CupView_cup_markerColor, mMarkerColor)
            mBorderWidth = typedArray.getDimension(R.styleable.CupView_cup_borderWidth, mBorderWidth)
            mMarkerThickness = typedArray.getDimension(R.styleable.CupView_cup_markerThickness, mMarkerThickness)
            // The initial volume defaults to 150. It is applied before any listener can be
            // registered, so no callback fires.
            setWaterVolume(typedArray.getFloat(R.styleable.CupView_cup_volume, 150f))
            val gravity = typedArray.getInt(R.styleable.CupView_cup_gravity, 0)
            // Out-of-range gravity indices are ignored and Left is kept.
            if (gravity >= 0 && gravity < CupGravity.values().size)
                mGravity = CupGravity.values()[gravity]
        } finally {
            typedArray.recycle()
        }
    }

    /**
     * Maps volume to y: 200 and above go to mTop200Y, values above 100 rise from mMidY through the
     * upper section, values up to 100 rise from mBottomY through the lower one, and 0 or below
     * stays at mBottomY.
     */
    private fun volumeToY(volume: Float): Float {
        if (volume >= 200) return mTop200Y
        if (volume > 100) return mMidY - getTopConeHeight(volume)
        if (volume == 100f) return mMidY
        if (volume > 0) return mBottomY - getBottomConeHeight(volume)
        return mBottomY
    }

    /**
     * utils of volumeToY
     */
    private fun getTopConeHeight(volume: Float): Float {
        if (volume > 200f) return getTopConeHeight(200f)
        if (volume <= 100f) return 0f
        // Inverts the cone formula. The whole-cone height is the cube root of (scaled volume +
        // sub-cone) * 3 * slope^2 / pi, and subtracting the sub-cone height, half-width * slope,
        // leaves the height above mMidY.
        return Math.cbrt((getScaledVolume(volume - 100f) + mTopSubConeVolume) * (3 * mMidToTopSlope * mMidToTopSlope / Math.PI)).toFloat() - mMidWidth / 2 * mMidToTopSlope
    }

    private fun getBottomConeHeight(volume: Float): Float {
        if (volume >= 100f) return mBottomToMid
        if (volume <= 0f) return 0f
        // Same inversion for the lower section. At volume 100 the cube root gives back the H used
        // for mVolumeScalar, so the formula would yield mBottomToMid, which is returned directly
        // instead.
        return Math.cbrt((getScaledVolume(volume) + mBottomSubConeVolume) * (3 * mBottomToMidSlope * mBottomToMidSlope / Math.PI)).toFloat() - mBottomWidth / 2 * mBottomToMidSlope
    }

    /**
     * utils of volumeToY
     * scales a volume in 0~100 to the drawn cone volume
     */
    private fun getScaledVolume(volume: Float): Float {
        return volume * mVolumeScalar
    }

    /**
     * yToVolume
     */
    private fun yToVolume(y: Float): Float {
        // Inverse of volumeToY with the same limits: above mTop200Y is 200 and below mBottomY is
        // 0.
        if (y <= mTop200Y) return 200f
        if (y < mMidY) return getTopConeVolume(y)
        if (y == mMidY) return 100f
        if (y < mBottomY) return getBottomConeVolume(y)
        return 0f
    }

    /**
     * utils of yToVolume
     */
    private fun getTopConeVolume(y: Float): Float {
        if (y <= mTop200Y) return 200f
        if (y >= mMidY) return 100f
        // The height above mMidY plus the sub-cone height is the whole-cone height H. pi * H^3 /
        // (3 * slope^2) minus the sub-cone volume gives the pixel volume, which is rescaled and
        // offset by the lower section's 100.
        return 100f + getVolumeFromScaled(((mMidY - y + (mMidWidth / 2).toDouble() * mMidToTopSlope).pow(3.0) * Math.PI).toFloat() / (3 * mMidToTopSlope * mMidToTopSlope) - mTopSubConeVolume)
    }

    private fun getBottomConeVolume(y: Float): Float {
        if (y <= mMidY) return 100f
        if (y >= mBottomY) return 0f
        // The lower-section counterpart. At y = mBottomY the bracket equals the sub-cone volume,
        // so the result is 0.
        return getVolumeFromScaled(((mBottomY - y + (mBottomWidth / 2).toDouble() * mBottomToMidSlope).pow(3.0) * Math.PI).toFloat() / (3 * mBottomToMidSlope * mBottomToMidSlope) - mBottomSubConeVolume)
    }

    /**
     * utils of yToVolume
     */
    private fun getVolumeFromScaled(scaled: Float): Float {
        return scaled / mVolumeScalar
    }


    /**
     * Width of the cup at the given y
     */
    private fun getCupWidthAtY(y: Float): Float {
        // Linear interpolation along the straight sides: halfway between mTopY and mMidY, the
        // width is halfway between mTopWidth and mMidWidth. Above the rim and below mBottomY, in
        // the arc, it returns 0.
        if (y < mTopY) return 0f
        if (y == mTopY) return mTopWidth
        if (y < mMidY) return mTopWidth - (y - mTopY) / (mMidY - mTopY) * (mTopWidth - mMidWidth)
        if (y == mMidY) return mMidWidth
        if (y < mBottomY) return mMidWidth - (y - mMidY) / (mBottomY - mMidY) * (mMidWidth - mBottomWidth)
        if (y == mBottomY) return mBottomWidth
        return 0f
    }

    /**
     * Set water of volume.
     *
     * @param vol range from 0~200
     */
    fun setWaterVolume(vol: Float) { // 0 ~ 200
        // Clamps to 0 to 200, stores the float volume, moves the surface and redraws. The listener
        // sees the floored value, so going from 150.2 to 150.8 stays silent, while going from
        // 150.8 to 151.1 reports 151.
        var newVolume = vol
        when {
            newVolume >= 200 -> newVolume = 200f
            newVolume <= 0 -> newVolume = 0f
        }
        mVolume = newVolume
        mWaterHeight = volumeToY(newVolume)
        invalidate()
        if (mLastVolume != waterVolume && mVolumeChangedListener != null) {
            mVolumeChangedListener!!.onChanged(waterVolume)
        }
        mLastVolume = waterVolume
    }

    /**
     * Passing null stops notifications; the listener is kept until it is replaced.
     */
    fun setOnVolumeChangedListener(listener: OnVolumeChangedListener?) {
        mVolumeChangedListener = listener
    }
}
